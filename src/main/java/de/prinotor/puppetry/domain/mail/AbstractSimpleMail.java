/*
 * Base for SimpleMail implementations that sets the id during construction. The id is either a
 * random UUID, a given id, or, in the copy case, the seed's id along with its other fields,
 * written through the subclass setters.
 */
package de.prinotor.puppetry.domain.mail;

import java.util.UUID;

/**
 * only helper
 *
 */
public abstract class AbstractSimpleMail implements SimpleMail {
	
	
    AbstractSimpleMail() {
    	
        this.setId( UUID.randomUUID().toString() );
    }
    
    AbstractSimpleMail(String id) {
    	
        this.setId(id);  
    }
    
    AbstractSimpleMail(SimpleMail simpleMail) {
    	
        this(simpleMail, false);
    }
    
    /**
     * Copies through overridable setters, which run before subclass field initialisers.
     * Attachments come last, after the content text, and only when withAttachments is true.
     */
    AbstractSimpleMail(SimpleMail mailSeed, boolean withAttachments) {
        
    	super();
        this.setId( mailSeed.getId() );
        this.setSubject( mailSeed.getSubject() );
        this.setDienstkennung( mailSeed.getDienstkennung() );
        this.setContentText( mailSeed.getContentText() );
        this.setMessageDispositionNotification( mailSeed.getMessageDispositionNotification() );
        this.setDeliveryStatusNotification( mailSeed.getDeliveryStatusNotification() );
        
        if(withAttachments){
        	
            this.setAttachments( mailSeed.getAttachments() );
        }
    }
}
