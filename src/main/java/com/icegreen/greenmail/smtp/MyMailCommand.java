/*
 * Handles MAIL FROM. It parses the sender from the command line, sets it as the return path and
 * keeps any text after the closing bracket as an extra header, then looks the sender up among the
 * configured users. The reply comes from that user's SMTP account settings, after that account's
 * delay in seconds. Senders without such an account get the incomplete-user-name reply, and a line
 * that does not match the syntax gets 501.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.user.GreenMailUser;

import de.prinotor.puppetry.controller.mail.AccountHolder;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAccount;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;
import de.prinotor.puppetry.domain.helper.mail.InvalidUsernameException;
import de.prinotor.puppetry.domain.helper.mail.MailUserException;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mail Command wird hier ebenfalls überschrieben.
 * <p>
 * <p>
 * Führt in erster Linie nur eine Legitimations-Prüfung durch.
 */
public class MyMailCommand extends AbstractSmtpCommand {

    // Baue einen Mustervergleich auf, mit optionalem Suffix hinter der EMail-Adresse
    static final Pattern PARAM = Pattern.compile(
            "MAIL FROM:\\h*<(.*?)>(.*)", Pattern.CASE_INSENSITIVE);

    private static final Logger LOGGER = LoggerFactory.getLogger(MyMailCommand.class);

    /**
     * @see SmtpCommand#execute(SmtpConnection, SmtpState, SmtpManager, String)
     */

    @Override
    public void execute(SmtpConnection connection, SmtpState smtpState, SmtpManager manager, String commandString) {
        startCommandContext(smtpState, commandString);

        // Eingabe: MAIL FROM:<sender@domain.example>
        Matcher matcher = PARAM.matcher(commandString);
        try {
            if (matcher.matches()) {
                String senderString = matcher.group(1);

                MailAddress sender = new MailAddress(senderString);
                smtpState.getMessage().setReturnPath(sender);

                String mailFromSuffix = matcher.group(2);
                // Stored only when the suffix holds non-whitespace and the state is the extended
                // type; it is kept untrimmed, and a later MAIL FROM overwrites the same key.
                if (null != mailFromSuffix && !mailFromSuffix.trim().isEmpty() && smtpState instanceof MySmtpState) {
                    ((MySmtpState) smtpState).addAdditionalHeaders("X_MAIL_FROM_SUFFIX", mailFromSuffix);
                }

                // The user found here decides the reply; the two user exceptions caught below map
                // to fixed replies instead.
                GreenMailUser user = manager.getUserManager().getUserByEmail(senderString);
                if (user instanceof AccountHolder && ((AccountHolder) user).getAccount() instanceof SMTPAccount) {
                    SMTPAccount smtpAccount = (SMTPAccount) ((AccountHolder) user).getAccount();
                    try {
                        // Blocks this connection's thread for the account's delay; an interrupt is
                        // logged and the reply is still sent.
                        TimeUnit.SECONDS.sleep(smtpAccount.getDelayForTest());
                    } catch (InterruptedException e) {
                        LOGGER.error("Fehler beim Delay abwarten.", e);
                    }
                    // The reply is whatever line the account's configured behaviour holds, so it
                    // may be a success or an error code.
                    sendResponse(connection, smtpAccount.getAntwortverhalten().getCommand());
                } else {
                    sendResponse(connection, SMTPAntwortverhalten.BENUTZERNAME_NICHT_VOLLSTAENDIG.getCommand());
                }
            } else {
                sendResponse(connection, "501 Required syntax: 'MAIL FROM:<email@host>'");
            }
        } catch (InvalidUsernameException e) {
            final String command = SMTPAntwortverhalten.BENUTZERNAME_NICHT_VOLLSTAENDIG.getCommand();
            sendResponse(connection, command);
            LOGGER.warn(command, e);
            return;
        } catch (MailUserException e) {
            final String command = SMTPAntwortverhalten.FALSCHE_AUTHENTISIERUNG.getCommand();
            sendResponse(connection, command);
            LOGGER.warn(command, e);
            return;
        } finally {
            finishCommandContext();
        }

    }
}
