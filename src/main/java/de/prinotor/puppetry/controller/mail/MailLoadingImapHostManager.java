/*
 * Makes an IMAP user's inbox appear on first access, already filled with that user's stored
 * messages. When the user is an AccountHolder, each stored message gets the signature report and
 * notice added. It is then appended with empty flags and the current date.
 */
package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.imap.ImapHostManagerImpl;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;

import java.util.Date;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailLoadingImapHostManager extends ImapHostManagerImpl {

    private static final Logger log = LoggerFactory.getLogger(MailLoadingImapHostManager.class);

    @Override
    public MailFolder getInbox(GreenMailUser user) {
        // The inbox is created only when the parent has none for this user, so stored messages are
        // loaded once per inbox.
        if (!hasInbox(user)) {
            createPrivateMailAccount(user);
        }
        return super.getInbox(user);
    }

    private boolean hasInbox(GreenMailUser user) {
        return super.getInbox(user) != null;
    }

    @Override
    @SneakyThrows
    public void createPrivateMailAccount(GreenMailUser user) {
        super.createPrivateMailAccount(user);

        MailFolder inbox = super.getInbox(user);
        if (user instanceof AccountHolder) {
            for (MimeMessage message : ((AccountHolder) user).getMessages()) {
                // A message that fails to load is logged and skipped; the remaining ones are still
                // appended.
                try {
                    MimeMessage msg = SignatureMailUtils.addSignatureReport(message);
                    inbox.appendMessage(msg, new Flags(), new Date());
                } catch (Exception e) {
                    log.error("Error loading Mail from User.", e);
                }
            }
        }
    }
}
