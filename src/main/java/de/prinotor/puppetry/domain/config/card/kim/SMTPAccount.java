/*
 * Models an SMTP mailbox with a reply behaviour, a default Dienstkennung and a lazily created list
 * of stored mails. Under NONE access, only the fields of this class marked @XmlElement take part
 * in XML binding.
 */
package de.prinotor.puppetry.domain.config.card.kim;

import de.prinotor.puppetry.domain.mail.StoredMail;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class SMTPAccount extends AbstractAccount {

    @XmlElement
    private SMTPAntwortverhalten antwortverhalten;

    private List<StoredMail> storedMails;

    @XmlElement
    private String defaultDienstkennung;

    public String getDefaultDienstkennung() {
        return this.defaultDienstkennung;
    }

    public void setDefaultDienstkennung(final String defaultDienstkennung) {
        this.defaultDienstkennung = defaultDienstkennung;
    }

    public SMTPAntwortverhalten getAntwortverhalten() {
        return this.antwortverhalten;
    }

    public void setAntwortverhalten(final SMTPAntwortverhalten antwortverhalten) {
        this.antwortverhalten = antwortverhalten;
    }

    @Override
    public List<StoredMail> getStoredMails() {
        // A null list, including one left by setStoredMails(null), is replaced by an empty list
        // before returning.
        if (this.storedMails == null) {
            this.storedMails = new ArrayList<>();
        }
        return this.storedMails;
    }

    @Override
    public void setStoredMails(final List<StoredMail> storedMails) {
        this.storedMails = storedMails;
    }

    @Override
    public void addStoredMail(final StoredMail mail) {
        getStoredMails().add(mail);
    }

}
