package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.AbstractAccount;

/**
 * The users of the SMTP servers: the SMTP accounts of the KIM SMCBs, looked up as KimUserManager
 * looks up the POP3 accounts.
 */
public class SmtpUserManager extends KimUserManager {

	private final PuppetryController controllerContext;

	public SmtpUserManager(ImapHostManager imapHostManager, PuppetryController controllerContext) {
		super(imapHostManager, controllerContext);
		this.controllerContext = controllerContext;
	}

	@Override
	protected AbstractAccount getAccount(SMCB smcb) {
		return smcb.getKimData().getSmtpAccount();
	}

	@Override
	public GreenMailUser createUser(SMCB smcb) {
		return createSmtpUser(smcb);
	}

	public GreenMailUser createSmtpUser(SMCB smcb) {
		return new AccountHolder(smcb.getKimData().getSmtpAccount(), controllerContext.getCallJournal());
	}
}
