/*
 * Models a POP3 mailbox whose reply behaviour and stored mails are the only fields of its own
 * written to XML, since NONE access maps just the annotated fields. The mail list is created
 * lazily, so callers get an empty list rather than null, and addStoredMail goes through the getter
 * for that reason.
 */
package de.prinotor.puppetry.domain.config.card.kim;

import de.prinotor.puppetry.domain.mail.StoredMail;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class POP3Account extends AbstractAccount {

    @XmlElement
    private POP3Antwortverhalten antwortverhalten;

    @XmlElement
    private List<StoredMail> storedMails;

    public POP3Antwortverhalten getAntwortverhalten() {
        return this.antwortverhalten;
    }

    public void setAntwortverhalten(final POP3Antwortverhalten antwortverhalten) {
        this.antwortverhalten = antwortverhalten;
    }

    @Override
    public List<StoredMail> getStoredMails() {
        // Also replaces a null set through setStoredMails, so this getter never returns null.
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
