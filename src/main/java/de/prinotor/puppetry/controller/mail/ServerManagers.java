package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.imap.ImapHostManagerImpl;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.PuppetryController;

/**
 * The SMTP manager delivers into the same imapHostManager instance that this class exposes, so
 * SMTP and IMAP share one mailbox store.
 */
public class ServerManagers extends Managers {
	private final ImapHostManager imapHostManager = new ImapHostManagerImpl();
	private final UserManager userManager;
	private final SmtpManager smtpManager;

	public ServerManagers(PuppetryController controllerContext, UserManager userManager) {
		this.userManager = userManager;
		this.smtpManager = new KimSmtpManager(imapHostManager, this.userManager, controllerContext);
	}

	@Override
	public SmtpManager getSmtpManager() {
		return smtpManager;
	}

	@Override
	public UserManager getUserManager() {
		return userManager;
	}

	public ImapHostManager getImapHostManager() {
		return imapHostManager;
	}
}
