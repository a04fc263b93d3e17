/*
 * A mutable bean for one attachment. Each getter returns its field as set, or null until its
 * setter runs.
 */
package de.prinotor.puppetry.domain.mail;

/**
 * An attachment of a mail: file name, MIME type and content.
 */
public class StoredAttachment {

    private String name;
    private String type;
    private byte[] contentBytes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, so writing into it changes this attachment's content.
     */
    public byte[] getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }
}
