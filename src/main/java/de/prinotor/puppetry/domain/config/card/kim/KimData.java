/*
 * Groups a card's KIM mail setup into a POP3 account, an SMTP account and VZD data. All three are
 * null until set, with no defaults and no validation.
 */
package de.prinotor.puppetry.domain.config.card.kim;

public class KimData {

	private POP3Account pop3Account;
	private SMTPAccount smtpAccount;
	private VZDData vzdData;

	public POP3Account getPop3Account() {
		return this.pop3Account;
	}

	public void setPop3Account(final POP3Account pop3Account) {
		this.pop3Account = pop3Account;
	}

	public SMTPAccount getSmtpAccount() {
		return this.smtpAccount;
	}

	public void setSmtpAccount(final SMTPAccount smtpAccount) {
		this.smtpAccount = smtpAccount;
	}

	public VZDData getVzdData() {
		return this.vzdData;
	}

	public void setVzdData(final VZDData vzdData) {
		this.vzdData = vzdData;
	}

}
