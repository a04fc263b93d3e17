package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.user.UserException;
import com.icegreen.greenmail.user.UserImpl;

import de.prinotor.puppetry.controller.CallJournal;
import de.prinotor.puppetry.domain.config.card.kim.AbstractAccount;
import de.prinotor.puppetry.domain.mail.StoredMail;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

/**
 * The mail user of a KIM account: it logs in with the account's login and password, and its
 * mailbox is named after the login. Logins are written to the live journal.
 */
public class AccountHolder extends UserImpl {

	private final AbstractAccount account;
	private final CallJournal eventLog;

	public AccountHolder(AbstractAccount account, CallJournal eventLog) {
		// The folders are reached through the user managers' host managers, not through the user.
		super(account.getLogin(), account.getLogin(), account.getPassword(), null);
		this.account = account;
		this.eventLog = eventLog;
	}

	public AbstractAccount getAccount() {
		return account;
	}

	/**
	 * The mails stored on the account, read from their eml files; a file that cannot be read is
	 * left out.
	 */
	public List<MimeMessage> getMessages() {
		List<StoredMail> storedMails = account.getStoredMails();
		return storedMails.stream().map(SignatureMailUtils::loadEml).filter(Objects::nonNull).collect(Collectors.toList());
	}

	@Override
	public void authenticate(String password) throws UserException {
		try {
			super.authenticate(password);
			eventLog.logEvent("Anmeldung", String.format("Benutzer '%s' angemeldet", getLogin()));
		} catch (UserException e) {
			eventLog.logEvent("Anmeldung", String.format("Anmeldung von '%s' abgelehnt", getLogin()));
			throw e;
		}
	}
}
