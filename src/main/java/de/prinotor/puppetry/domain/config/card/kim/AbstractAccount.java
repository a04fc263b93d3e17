package de.prinotor.puppetry.domain.config.card.kim;

import de.prinotor.puppetry.domain.mail.StoredMail;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Mail account of a KIM card: the login and password a mail client authenticates with at the
 * simulator's mail server. delayForTest (seconds the mail server waits before it answers) is
 * set at run time only and is not written to the configuration.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class AbstractAccount {

    @XmlElement
    private boolean enabled;

    @XmlElement
    private String login;

    @XmlElement
    private String password;

    private int delayForTest;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getLogin() {
        return this.login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public int getDelayForTest() {
        return this.delayForTest;
    }

    public void setDelayForTest(final int delayForTest) {
        this.delayForTest = delayForTest;
    }

    public abstract List<StoredMail> getStoredMails();

    public abstract void setStoredMails(List<StoredMail> storedMails);

    public abstract void addStoredMail(StoredMail mail);
}
