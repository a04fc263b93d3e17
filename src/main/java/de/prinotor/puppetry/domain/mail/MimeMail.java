/*
 * Implements SimpleMail on top of a javax.mail MimeMessage. The id lives in a field and is
 * mirrored into the Message-ID header, while subject, Dienstkennung, text, attachments and both
 * notification settings are read from and written to the message itself. The constructors and most
 * message accessors call createMessageIfNotExist, which creates an empty message without a session
 * whenever none is held. Read failures are logged and answered with null, an empty list or the
 * WITHOUT value, and write failures are logged and dropped, so none of the SimpleMail methods
 * throws a checked exception.
 */
package de.prinotor.puppetry.domain.mail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NONE means JAXB binds only members that carry an explicit annotation.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class MimeMail extends AbstractSimpleMail {
    
	private static final Logger LOG = LoggerFactory.getLogger(MimeMail.class);
    
    /**
     * Marker text appended to the sender in X_MAIL_TO_SUFFIX and searched for when that header is
     * read back; it is assigned in the static block.
     */
    private static final CharSequence NOTIFY;
    private static final String DISPOSITION_NOTIFICATION_TO_HEADER_NAME = "Disposition-Notification-To";
    public static final String MIME_MESSAGE_ID_HEADER_NAME = "Message-ID";
    
    /**
     * Has no field initialiser. The value stored by setId while the superclass constructor runs is
     * therefore kept once this class's fields are initialised.
     */
    private String id;
    /**
     * Non-null once any constructor has finished; createMessageIfNotExist restores that even after
     * setMessage(null).
     */
    private MimeMessage message;

    /**
     * super() assigns a UUID id while message is still null, so no header is written at that
     * point. The message created here then receives that id as its Message-ID.
     */
    public MimeMail() {
    	
        createMessageIfNotExist();
    }
    
    /**
     * The id is taken from the incoming message's Message-ID header. setMessage then adopts the
     * message as is, without rewriting that header.
     */
    public MimeMail(MimeMessage mimeMessage) throws MessagingException {
    	
        super(mimeMessage.getMessageID());
        this.setMessage(mimeMessage);
        createMessageIfNotExist();
    }
    
    public MimeMail(SimpleMail mailSeed, boolean withAttachments) {
        
    	super(mailSeed, withAttachments);
        if(withAttachments && mailSeed instanceof MimeMail){
        	
            // With its attachments, the message built from the copied fields is replaced by the
            // seed's own MimeMessage object. Both mails then share and change the same message.
            this.setMessage( ((MimeMail)mailSeed).getMessage() );
        }
        // In the copy case the setters called by the superclass constructor have already created a
        // message, so this call matters only if none exists.
        createMessageIfNotExist( );
    }
    
    private void createMessageIfNotExist() {

        if(message == null){
        	
            // The Session cast selects the MimeMessage(Session) constructor over
            // MimeMessage(MimeMessage).
            message = new MimeMessage( (Session) null);
            updateMimeMessageId();
        }
    }
    
    /**
     * Writes the current id as Message-ID. It does nothing while no message exists, as is the case
     * during the superclass constructor.
     */
    protected void updateMimeMessageId() {
    	
        if(message != null){
        	
            try {
                
            	message.setHeader( MIME_MESSAGE_ID_HEADER_NAME, this.getId() );
            } 
            catch (MessagingException e) {
                
            	LOG.error("Error while setting Message-Id Header", e);
            }
        }
    }
    
    public MimeMessage getMessage(){
    	
    	// Callers never receive null, even after setMessage(null).
    	this.createMessageIfNotExist();
        return message;
    }
    
    
    public void setMessage(MimeMessage message){
    	
        this.message = message;
        this.createMessageIfNotExist();
    }
    
    @Override
    public String getSubject(){
    	
        try {
        	
            createMessageIfNotExist();
            return message.getSubject();
        } 
        catch (MessagingException e) {
            
        	LOG.error("Error while loading subject!", e);
            return null;
        }
    }

    @Override
    public void setSubject(String subject){
    	
        try {
        	
            createMessageIfNotExist();
            message.setSubject(subject);
        } 
        catch (MessagingException e) {

        	LOG.error("Error while saving subject!", e);
        }
    }
    
    @Override
    public String getDienstkennung(){
    	
        try {
        	
            createMessageIfNotExist();
            
            // Only the first value of a repeated header is returned; an absent header gives null.
            String[] header = message.getHeader( "X-KIM-Dienstkennung" );
            
            if(header != null && header.length > 0){
            	
                return header[0];
            }
            return null;
        } 
        catch (MessagingException e) {

        	LOG.error("Error while loading content text!", e);
            return null;
        }
    }

    @Override
    public void setDienstkennung(String dienstkennung){
    	
        try {
        	
            createMessageIfNotExist();
            message.setHeader( "X-KIM-Dienstkennung", dienstkennung);
        } 
        catch (MessagingException e) {

        	LOG.error("Error while saving content text!", e);
        }
    }
    
    @Override
    public String getContentText(){
    	
        try {
        	
            createMessageIfNotExist();
            // A plain String body is returned directly, and a multipart body is searched by
            // readText.
            Object content = message.getContent();
            
            if(content instanceof String){
            	
                return (String) content;
            }
            else if(content instanceof Multipart){
            	
                return readText( (Multipart) content);
            }
            
            return null;
        } 
        catch (IOException | MessagingException e) {
            
        	LOG.error("Error while loading content text!", e);
            return null;
        }
    }

    @Override
    public void setContentText( String text ){
    	
        try {
        	
            createMessageIfNotExist();
            
            // The body is always replaced by a one-part multipart, so any attachments added
            // earlier are dropped. A null text is stored as an empty string.
            BodyPart bodyText = new MimeBodyPart();
            bodyText.setText( text != null ? text : "" );
            
            Multipart bodyTextMultipart = new MimeMultipart();
            bodyTextMultipart.addBodyPart(bodyText);
            
            message.setContent(bodyTextMultipart);
            this.message.saveChanges();
            
            // saveChanges() replaces the Message-ID, so restore it
            message.setHeader( MIME_MESSAGE_ID_HEADER_NAME, this.getId() );
        } 
        catch (MessagingException e) {
            
            LOG.error("Error while saving content text!", e);
        }
    }
    
    @Override
    public List<StoredAttachment> getAttachments(){
    	
        // Collects only top-level parts whose disposition is attachment, in any letter case; parts
        // inside nested multiparts are not searched. On an error, the parts read so far are still
        // returned.
        List<StoredAttachment> result = new ArrayList<>();
        
        try {
        	
            createMessageIfNotExist();
            Object content = message.getContent();
            
            if(content instanceof Multipart){
            	
            	int n = ( (Multipart) content).getCount();
                
            	for(int i = 0;i < n; i++){
                	
                    BodyPart bodyPart = ((Multipart) content).getBodyPart(i);
                    
                    if(Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition())){
                    	
                        StoredAttachment attachment = new StoredAttachment();
                        attachment.setName( bodyPart.getFileName() );
                        // Reads the whole part into memory.
                        attachment.setContentBytes( IOUtils.toByteArray( bodyPart.getInputStream() ) );
                        
                       result.add(attachment);
                    }
                }
            }
        } 
        catch (IOException | MessagingException e) {
            
        	LOG.error("Error while loading attachments!", e);
        }
        
        return result;
    }

    @Override
    public void setAttachments( List<StoredAttachment> attachments ){
    	
        createMessageIfNotExist();
        
        // Each attachment is handled on its own: a failure is logged and the loop goes on with the
        // next one.
        for(StoredAttachment attachment : attachments){
        	
            try {
            	
                MimeBodyPart attachmentPart = new MimeBodyPart();
                // The attachment's type becomes the MIME content type of its data source.
                DataSource ds = new ByteArrayDataSource(attachment.getContentBytes(), attachment.getType());
                ((ByteArrayDataSource)ds).setName( attachment.getName() );
                
                attachmentPart.setDataHandler( new DataHandler(ds) );
                attachmentPart.setFileName( attachment.getName() );
                attachmentPart.setDisposition(Part.ATTACHMENT);
                
                // A String body becomes a multipart holding the text followed by the attachment,
                // and an existing multipart gets the attachment appended. Content of any other
                // type stays as it is, and that attachment is not added.
                if( message.getContent() instanceof String){
                	
                	 String content = (String) message.getContent();
                	 BodyPart bodyText = new MimeBodyPart();
                	 bodyText.setText( content );
                	 Multipart bodyTextMultipart = new MimeMultipart();
                	 bodyTextMultipart.addBodyPart(bodyText);
                	 bodyTextMultipart.addBodyPart(attachmentPart);
                	 message.setContent(bodyTextMultipart);
                	
                }else if(message.getContent() instanceof Multipart){
                	
                	 ((Multipart) message.getContent()).addBodyPart(attachmentPart);
                }
            } catch (MessagingException e) {
            	
                LOG.error("Error while saving attachment!", e);
            } 
            catch (IOException e) {
            	
            	LOG.error("Error while saving attachment!", e);
			}
        }
    }

    @Override
    public MessageDispositionNotification getMessageDispositionNotification(){
    	
        try {
        	
            createMessageIfNotExist();
            
            // Any value in the header counts as enabled. A read failure is logged at debug level
            // and reported as disabled.
            String[] header = message.getHeader(DISPOSITION_NOTIFICATION_TO_HEADER_NAME);
            
            if(header != null && header.length > 0){
            	
                return MessageDispositionNotification.WITH_MESSAGE_DISPOSITION_NOTIFICATION;
            }
            
            return MessageDispositionNotification.WITHOUT_MESSAGE_DISPOSITION_NOTIFICATION;
        } 
        catch (MessagingException e) {
            
        	LOG.debug("MimeMessage Header können nicht gelesen werden", e);
            
            return MessageDispositionNotification.WITHOUT_MESSAGE_DISPOSITION_NOTIFICATION;
        }
    }

    @Override
    public void setMessageDispositionNotification(MessageDispositionNotification messageDispositionNotification){
    	
        // null is treated as WITHOUT, which removes the header.
        if(messageDispositionNotification == null){
        	
            messageDispositionNotification = MessageDispositionNotification.WITHOUT_MESSAGE_DISPOSITION_NOTIFICATION;
        }
        
        // Unlike the other accessors, this does not create the message. It relies on a finished
        // constructor, or, inside the copy constructor, on setSubject having run earlier.
        switch(messageDispositionNotification){
        
        	case WITHOUT_MESSAGE_DISPOSITION_NOTIFICATION:
        	
        		try {
                
        			message.removeHeader(DISPOSITION_NOTIFICATION_TO_HEADER_NAME);
        		} 
        		catch (MessagingException e) {
        		
        			LOG.error("Fehler beim Entfernen der Lesebestätigung.", e);
        		}
        	
        		break;
        		
        	case WITH_MESSAGE_DISPOSITION_NOTIFICATION:
        	
        		try {
        		
        			// The header takes the first From address, or an empty string when there is
        			// none, so a From address set afterwards is not picked up.
        			String mailto = readFromFromMessage();
        			message.setHeader(DISPOSITION_NOTIFICATION_TO_HEADER_NAME, mailto);
        		} 
        		catch (MessagingException e) {
        		
        			LOG.error("Fehler beim Setzen der Lesebestätigung.", e);
        		}

        		default:
        }
    }

    @Override
    public DeliveryStatusNotification getDeliveryStatusNotification(){
    	
        try {
        	
            createMessageIfNotExist();
            
            // Enabled when any value of the header contains NOTIFY=. Example: a message without a
            // From address stores just "NOTIFY=" and still reads back as enabled.
            String[] header = message.getHeader("X_MAIL_TO_SUFFIX");
            
            if(header != null && Stream.of(header).filter( e-> e.contains(NOTIFY)).count() > 0){
            	
                return DeliveryStatusNotification.WITH_DELIVERY_STATUS_NOTIFICATION;
            }
            
            return DeliveryStatusNotification.WITHOUT_DELIVERY_STATUS_NOTIFICATION;
        } 
        catch (MessagingException e) {
            
        	LOG.debug("MimeMessage Header können nicht gelesen werden", e);
            
        	return DeliveryStatusNotification.WITHOUT_DELIVERY_STATUS_NOTIFICATION;
        }
    }

    @Override
    public void setDeliveryStatusNotification(DeliveryStatusNotification deliveryStatusNotification){
    	
        if(deliveryStatusNotification == null){
        	
            deliveryStatusNotification = DeliveryStatusNotification.WITHOUT_DELIVERY_STATUS_NOTIFICATION;
        }
        
        switch(deliveryStatusNotification){
        
        	case WITHOUT_DELIVERY_STATUS_NOTIFICATION:
        	
        		try {
                
        			message.removeHeader("X_MAIL_TO_SUFFIX");
        		} 
        		catch (MessagingException e) {
                
        			LOG.error("Fehler beim Entfernen der Zustellbestätigung.", e);
        		}
        	
        		break;
        		
        	case WITH_DELIVERY_STATUS_NOTIFICATION:
        	
        		try {
        		
        			// The marker is appended directly to the sender text, with no separator
        			// between them.
        			String mailto = readFromFromMessage() + NOTIFY;
        			message.setHeader("X_MAIL_TO_SUFFIX", mailto);
        		} 
        			catch (MessagingException e) {
        		
        			LOG.error("Fehler beim Setzen der Zustellbestätigung.", e);
        		}

        		default:
        }
    }
    
    private String readFromFromMessage() throws MessagingException {
    	
        // Starts empty, so a missing From header yields "" rather than null. Only the first
        // address is used, turned into text by string concatenation.
        String sender = "";
        
        if(message.getFrom() != null){
        	
            if(message.getFrom()[0] != null){
            	
                sender = message.getFrom()[0] + "";
            }
        }
        
        return sender;
    }
    
    /**
     * Depth-first search for text. Attachment parts are skipped, and the first other part with
     * String content wins. The first nested multipart met decides the result, even when it yields
     * null, so later parts are not looked at.
     */
    private String readText(Multipart mimeMultipart) throws IOException, MessagingException {

    	int max = mimeMultipart.getCount();
        
    	for(int i = 0; i < max; i++){
        	
            BodyPart bodyPart = mimeMultipart.getBodyPart(i);
            if(!Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition())){
            	
                Object content = bodyPart.getContent();
                
                if (content instanceof String) {
                	
                    return (String) content;
                }
                else if (content instanceof Multipart) {
                	
                	return readText((Multipart) content);
                }
            }
        }
    	return null;
    }

	@Override
	public String getId() {

		return this.id;
	}

	@Override
	public void setId(String id) {

		this.id = id;
		// Keeps the Message-ID header equal to the id whenever a message already exists.
		updateMimeMessageId();
	}


	static {

		NOTIFY = "NOTIFY=";
		
	}

}
