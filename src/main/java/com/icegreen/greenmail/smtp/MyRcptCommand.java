/*
 * Handles SMTP RCPT TO. It parses the address and any trailing text, checks command order and
 * whether the recipient is accepted, adds the recipient to the message being built, and keeps a
 * non-blank suffix as an extra header in the state. Every path runs inside a command context that
 * is opened at the start and closed in the finally block.
 */
package com.icegreen.greenmail.smtp;

import com.icegreen.greenmail.mail.MailAddress;

import de.prinotor.puppetry.domain.config.card.kim.MailConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RCPT Command, der wie MAIL FROM einen Suffix hinter der Adresse (z.B. "NOTIFY=SUCCESS") erlaubt
 * und ihn als zusätzlichen Header der E-Mail übernimmt.
 */
public class MyRcptCommand extends AbstractSmtpCommand {

    static final Pattern PARAM = Pattern.compile(
            "RCPT TO:\\h*<(.*?)>(.*)", Pattern.CASE_INSENSITIVE);

    @Override
    public void execute(SmtpConnection connection, SmtpState smtpState, SmtpManager manager, String commandString) {
        startCommandContext(smtpState, commandString);

        // Eingabe: RCPT TO:<empfaenger@domain.example> NOTIFY=SUCCESS
        Matcher matcher = PARAM.matcher(commandString);
        try {
            if (!matcher.matches()) {
                sendResponse(connection, "501 Required syntax: 'RCPT TO:<email@host>'");
            } else if (null == smtpState.getMessage().getReturnPath()) {
                sendResponse(connection, "503 MAIL must come before RCPT");
            } else {
                MailAddress recipient = new MailAddress(matcher.group(1));
                String error = manager.checkRecipient(smtpState, recipient);
                // A non-null message from the manager rejects the recipient. Returning here still
                // runs the finally block but skips adding the recipient and the 250 reply.
                if (null != error) {
                    sendResponse(connection, error);
                    return;
                }
                smtpState.getMessage().addRecipient(recipient);

                String rcptToSuffix = matcher.group(2);
                // The suffix is stored untrimmed. It is kept only when it has non-blank content
                // and the state is a MySmtpState; otherwise it is dropped without a reply change.
                if (!rcptToSuffix.trim().isEmpty() && smtpState instanceof MySmtpState) {
                    ((MySmtpState) smtpState).addAdditionalHeaders(MailConst.MAIL_TO_SUFFIX, rcptToSuffix);
                }
                sendResponse(connection, "250 OK");
            }
        } finally {
            finishCommandContext();
        }
    }
}
