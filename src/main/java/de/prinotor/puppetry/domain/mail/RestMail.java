/*
 * Holds a mail's id, subject, Dienstkennung, text content, attachments and read-receipt and
 * delivery-notice choices in plain fields. These sit behind overridden accessors of
 * AbstractSimpleMail. The copying constructors leave all copying to the superclass constructors,
 * which reach these fields only through the overridden setters. The no-argument constructor leaves
 * every field null, for callers that set them one by one.
 */
package de.prinotor.puppetry.domain.mail;

import java.util.List;

/**
 * A mail as plain fields, as the admin REST API sends and receives it.
 */
public class RestMail extends AbstractSimpleMail {

    /**
     * These fields must stay without initializers: the superclass constructor sets them through the
     * setters, and an initializer would run after it and wipe those values.
     */
    private String id;
    private String subject;
    private String dienstkennung;
    private String contentText;
    /**
     * Stays null unless a copy with attachments or setAttachments fills it.
     */
    private List<StoredAttachment> attachments;
    private MessageDispositionNotification messageDispositionNotification;
    private DeliveryStatusNotification deliveryStatusNotification;

    public RestMail() {
    }

    /**
     * Copies the mail without its attachments.
     */
    public RestMail(SimpleMail simpleMail) {
        super(simpleMail);
    }

    /**
     * withAttachments is passed on unchanged; the superclass decides from it whether the source's
     * attachments are copied.
     */
    public RestMail(SimpleMail simpleMail, boolean withAttachments) {
        super(simpleMail, withAttachments);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getDienstkennung() {
        return dienstkennung;
    }

    @Override
    public void setDienstkennung(String dienstkennung) {
        this.dienstkennung = dienstkennung;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public List<StoredAttachment> getAttachments() {
        // Returns the stored list itself, not a copy, so a caller's changes to it show in this
        // mail.
        return attachments;
    }

    @Override
    public void setAttachments(List<StoredAttachment> attachments) {
        // Keeps the caller's list by reference; later changes to that list change this mail.
        this.attachments = attachments;
    }

    @Override
    public MessageDispositionNotification getMessageDispositionNotification() {
        return messageDispositionNotification;
    }

    @Override
    public void setMessageDispositionNotification(MessageDispositionNotification messageDispositionNotification) {
        this.messageDispositionNotification = messageDispositionNotification;
    }

    @Override
    public DeliveryStatusNotification getDeliveryStatusNotification() {
        return deliveryStatusNotification;
    }

    @Override
    public void setDeliveryStatusNotification(DeliveryStatusNotification deliveryStatusNotification) {
        this.deliveryStatusNotification = deliveryStatusNotification;
    }
}
