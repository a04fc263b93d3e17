/*
 * Contract for a mail made of an id, subject, Dienstkennung, text, attachments and two
 * notification settings, each with a getter and setter. MimeMail implements it over a MimeMessage,
 * and the AbstractSimpleMail copy constructor reads a seed through it.
 */
package de.prinotor.puppetry.domain.mail;

import java.util.List;

public interface SimpleMail {
	
	public String getId();
    public void setId(String id);
	
    public String getSubject();
    
    public void setSubject(String subject);
    
    public String getDienstkennung();
    
    public void setDienstkennung(String dienstkennung);
    
    public String getContentText();
    
    public void setContentText( String contentText );

    public List<StoredAttachment> getAttachments();
    
    public void setAttachments( List<StoredAttachment> attachments );

    public MessageDispositionNotification getMessageDispositionNotification();

    public void setMessageDispositionNotification( MessageDispositionNotification messageDispositionNotification );

    public DeliveryStatusNotification getDeliveryStatusNotification();
    
    public void setDeliveryStatusNotification( DeliveryStatusNotification deliveryStatusNotification );

}
