/*
 * Plugs KIM rules into GreenMail's SMTP handling. checkData rejects message data whose attachments
 * exceed the size limit of the sender's KIM version. send copies any extra session headers into
 * the message, records the arrival in the call journal, hands the message to the mail server for
 * delivery and keeps it in the session's mail context.
 */
package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.smtp.MySmtpState;
import com.icegreen.greenmail.smtp.SmtpManager;
import com.icegreen.greenmail.smtp.SmtpState;
import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.card.kim.KIMVersion;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;

import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KimSmtpManager extends SmtpManager {
	private static final Logger log = LoggerFactory.getLogger(KimSmtpManager.class);

	/**
	 * Supplies the mail server, the call journal and the KIM version lookup used by both
	 * callbacks.
	 */
	private final PuppetryController controllerContext;

	public KimSmtpManager(ImapHostManager imapHostManager, UserManager userManager, PuppetryController controllerContext) {
		super(imapHostManager, userManager);
		this.controllerContext = controllerContext;
	}

	@Override
	public String checkData(SmtpState state) {
		// Returns null to accept the data, or an SMTP reply line to reject it. The limit comes
		// from the KIM version found for the return path address. exceedsSize counts only body
		// parts after the first, so a single-part mail is never rejected here.
		try {
			MailAddress sender = state.getMessage().getReturnPath();
			KIMVersion kimVersion = controllerContext.getMailServer().getKimVersionByEmail(sender);

			if (!SignatureMailUtils.exceedsSize(state.getMessage().getMessage(), kimVersion.getMaxSize())) {
				return null;
			}
			return SMTPAntwortverhalten.EMAIL_ZU_GROSS_UEBER_25MB.getCommand();
		} catch (MessagingException | IOException e) {
			log.error("Can not send state '250 OK', aborted.", e);
			// Parse or read errors get a 451 local-error reply instead of accepting the message.
			return "451 Requested action aborted: local error in processing";
		}
	}

	@Override
	public synchronized void send(SmtpState state) {
		MovingMessage message = state.getMessage();
		try {
			// Only MySmtpState carries additional headers. A failure while adding them is logged
			// and delivery still goes ahead.
			if (state instanceof MySmtpState) {
				for (Map.Entry entry : ((MySmtpState) state).getAdditionalHeaders().entrySet()) {
					message.getMessage().addHeader((String) entry.getKey(), (String) entry.getValue());
				}
			}
		} catch (IllegalArgumentException | MessagingException e) {
			log.error("Fehler beim Hinzufügen der zusätzlichen Header", e);
		}
		// IllegalStateException is rethrown without logging; other runtime errors are logged
		// first. Both abort the send.
		try {
			notifyReceived(message, message.getReturnPath());
			storeInSession(state, message);
		} catch (IllegalStateException e) {
			throw e;
		} catch (RuntimeException e) {
			log.error("Fehler beim Verarbeiten der E-Mail", e);
			throw e;
		}
	}

	private void notifyReceived(MovingMessage message, MailAddress sender) {
		String recipients = message.getToAddresses().stream().map(MailAddress::toString)
				.collect(Collectors.joining(", "));
		String s = String.format("E-Mail von '%s' an '%s' eingegangen", sender, recipients);
		// The journal entry is written before delivery, so the arrival is recorded even if
		// delivery throws.
		controllerContext.getCallJournal().logEvent("SMTP", s);
		controllerContext.getMailServer().deliverMessage(message, sender);

	}

	/**
	 * Stores the message in the mail context of the same SMTP session.
	 */
	private void storeInSession(SmtpState state, MovingMessage message) {
		((MySmtpState) state).getMailSessionContext().setMessage(message.getMessage());
	}
}
