/*
 * Resolves mail users from SMCB card data rather than from a registered user list. Logins and
 * email addresses are matched to cards through the controller. A matching card becomes an
 * AccountHolder built from its POP3 account and the call journal.
 */
package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.AbstractAccount;
import de.prinotor.puppetry.domain.config.card.kim.POP3Account;

public class KimUserManager extends UserManager {

	private final PuppetryController controllerContext;

	public KimUserManager(ImapHostManager imapHostManager, PuppetryController controllerContext) {
		super(imapHostManager);
		// Authentication is switched on for every session; credentials are then checked by the
		// parent's test.
		super.setAuthRequired(true);
		this.controllerContext = controllerContext;
	}

	public GreenMailUser getUser(String login) {
		// Looks the login up among this server's accounts of all SMCBs and returns null when none matches.
		return controllerContext.getCardController().findByLogin(login, this::getAccount).map(this::createUser).orElse(null);
	}

	@Override
	public GreenMailUser getUserByEmail(String email) {
		// Only plugged SMCBs are searched by email; null means no plugged card has that address.
		return controllerContext.getCardStore().getPluggedSMCBbyEMail(email).map(this::createUser).orElse(null);
	}

	@Override
	public boolean hasUser(String username) {
		// Uses the same lookup as getUser, so this is true exactly when getUser returns a user.
		return controllerContext.getCardController().findByLogin(username, this::getAccount).isPresent();
	}

	/**
	 * The account of the card that this server takes: the POP3 account.
	 */
	protected AbstractAccount getAccount(SMCB smcb) {
		return smcb.getKimData().getPop3Account();
	}

	public GreenMailUser createUser(SMCB smcb) {
		// Each call builds a new AccountHolder, so no user object is kept between lookups.
		POP3Account account = smcb.getKimData().getPop3Account();
		return new AccountHolder(account, controllerContext.getCallJournal());
	}

	@Override
	public boolean test(String userId, String password) {
		return super.test(userId, password);
	}
}
