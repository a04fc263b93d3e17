package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.Managers;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.PuppetryController;

/**
 * The imapHostManager is the user manager's, which the SMTP manager gets and this class exposes, so
 * SMTP, IMAP and the user manager share one mailbox store.
 */
public class ServerManagers extends Managers {
	private final ImapHostManager imapHostManager;
	private final UserManager userManager;
	private final SmtpManager smtpManager;

	public ServerManagers(PuppetryController controllerContext, UserManager userManager) {
		this.userManager = userManager;
		this.imapHostManager = userManager.getImapHostManager();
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
