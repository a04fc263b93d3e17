package de.prinotor.puppetry.domain.mail;

import de.prinotor.puppetry.controller.mail.SignatureMailUtils;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A mail kept on a KIM account of a card. The configuration holds only its id and the path of its
 * eml file (relative to the data directory); the message itself lives in that file.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class StoredMail extends MimeMail {

    /**
     * Without initializer, like the fields of MimeMail; null until the mail is first saved.
     */
    @XmlElement
    private String path;

    public StoredMail() {
    }

    public StoredMail(SimpleMail mailSeed, boolean withAttachments) {
        super(mailSeed, withAttachments);
    }

    @XmlAttribute
    @Override
    public String getId() {
        return super.getId();
    }

    /**
     * Keeps the message's Message-ID header equal to the id.
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        updateMimeMessageId();
    }

    /**
     * A mail read from the configuration takes its message from its eml file, called by JAXB.
     */
    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        if (path != null) {
            setMessage(SignatureMailUtils.loadEml(this));
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
