/*
 * Runs GreenMail-based POP3 and SMTP servers, each on a TLS and a plain port bound to all
 * interfaces, and routes mails between simulated SMC-B cards. Both SMTP servers share one
 * ServerManagers host backed by SmtpUserManager, and both POP3 servers share one backed by
 * KimUserManager. Each pair is built only when the connector is online. deliverMessage takes a
 * mail received over SMTP and keeps a copy in the sender's SMTP folder. For each recipient address
 * it either writes a failure report into the sender's POP3 inbox or appends the mail to the inbox
 * of every matching recipient card. The folder accessors read smtpHost and pop3Host, so the
 * matching start method must have run.
 */
package de.prinotor.puppetry.controller.mail;

import com.icegreen.greenmail.mail.MailAddress;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.pop3.MyPop3Server;
import com.icegreen.greenmail.smtp.MySmtpServer;
import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetup;

import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.KIMVersion;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailController {

    private static final Logger log = LoggerFactory.getLogger(MailController.class);

    private final PuppetryController controllers;
    /**
     * Every started server is kept here so that stopPop3 and stopSmtp can stop it; the lists are
     * never cleared.
     */
    private final List<MyPop3Server> pop3Servers;
    private final List<MySmtpServer> smtpServers;
    private ServerManagers pop3Host;
    private ServerManagers smtpHost;

    public MailController(final PuppetryController controllers) {
        this.controllers = controllers;
        log.debug("MailController wird erstellt");
        pop3Servers = new ArrayList<>();
        smtpServers = new ArrayList<>();
        // Initialized before either start method runs, so it is ready when the first server is
        // created.
        SecureSocketFactory.initialize(controllers.getTlsContextFactory());

        startPop3();
        startSmtp();
    }

    public void startSmtp() {
        if (controllers.getConnectorConfigService().getConnector().isOnline()) {
            // One host manager serves both SMTP ports, so they see the same users and folders.
            // Calling startSmtp again replaces smtpHost and adds two more servers to the list.
            smtpHost = createSmtpHost();

            int smtpsPort = controllers.getConnectorConfigService().getConnector().getSmtpsPort();
            MySmtpServer smtps = createSmtpServer(smtpHost, smtpsPort, "smtps");
            smtpServers.add(smtps);

            int smtpPort = controllers.getConnectorConfigService().getConnector().getSmtpPort();
            MySmtpServer smtp = createSmtpServer(smtpHost, smtpPort, "smtp");
            smtpServers.add(smtp);
        }
    }

    private MySmtpServer createSmtpServer(ServerManagers smtpHost, int smtpsPort, String protocol) {
        ServerSetup setup = new ServerSetup(smtpsPort, "0.0.0.0", protocol);
        MySmtpServer server = new MySmtpServer(setup, smtpHost, controllers);
        server.startService();
        log.info("Started SMTPServer [{}://{}:{}]", setup.getProtocol(), setup.getBindAddress(), setup.getPort());
        return server;
    }

    private ServerManagers createSmtpHost() {
        MailLoadingImapHostManager imapHost = new MailLoadingImapHostManager();
        SmtpUserManager userManager = new SmtpUserManager(imapHost, controllers);
        return new ServerManagers(controllers, userManager);
    }

    public void startPop3() {
        if (controllers.getConnectorConfigService().getConnector().isOnline()) {
            pop3Host = createPop3Host();

            int pop3sPort = controllers.getConnectorConfigService().getConnector().getPop3sPort();
            MyPop3Server pop3s = createPop3Server(pop3Host, pop3sPort, "pop3s");
            pop3Servers.add(pop3s);

            int pop3Port = controllers.getConnectorConfigService().getConnector().getPop3Port();
            MyPop3Server pop3 = createPop3Server(pop3Host, pop3Port, "pop3");
            pop3Servers.add(pop3);
        }
    }

    private ServerManagers createPop3Host() {
        MailLoadingImapHostManager imapHost = new MailLoadingImapHostManager();
        // The POP3 side resolves users through KimUserManager, while the SMTP side uses
        // SmtpUserManager. Each side gets its own MailLoadingImapHostManager, so the two sides
        // have separate mail stores.
        KimUserManager userManager = new KimUserManager(imapHost, controllers);
        return new ServerManagers(controllers, userManager);
    }

    private MyPop3Server createPop3Server(ServerManagers pop3Host, int pop3sPort, String protocol) {
        ServerSetup setup = new ServerSetup(pop3sPort, "0.0.0.0", protocol);
        MyPop3Server server = new MyPop3Server(setup, pop3Host, controllers);
        server.startService();
        log.info("Started POP3sServer [{}://{}:{}]", setup.getProtocol(), setup.getBindAddress(), setup.getPort());
        return server;
    }

    public void stopSmtp() {
        for (MySmtpServer smtpServer : smtpServers) {
            smtpServer.stopService();
        }
    }

    public void stopPop3() {
        for (MyPop3Server pop3Server : pop3Servers) {
            pop3Server.stopService();
        }
    }

    /**
     * Stops the POP3 servers before the SMTP servers.
     */
    public void stop() {
        stopPop3();
        stopSmtp();
    }

    /**
     * Returns the KIMVersion from the VZD data of the plugged SMC-B with the given mail address
     * or KIMVersion.V10 if unknown.
     */
    public KIMVersion getKimVersionByEmail(MailAddress mailAddress) {
        Optional<SMCB> smcb = controllers.getCardStore().getPluggedSMCBbyEMail(mailAddress.getEmail());
        if(smcb.isPresent()){
            // V10 is returned when kimData, vzdData or kimVersion is null, or when the version is
            // LEER. For example, a plugged card with version LEER yields V10.
            if (!(smcb.get().getKimData() != null && smcb.get().getKimData().getVzdData() != null && smcb.get().getKimData().getVzdData().getKimVersion() != null && smcb.get().getKimData().getVzdData().getKimVersion() != KIMVersion.LEER)) {
                //absenden 1.0
                return KIMVersion.V10;
            } else {
                return smcb.get().getKimData().getVzdData().getKimVersion();
            }
        } else {
            return KIMVersion.V10;
        }
    }

    /**
     * Stores the given mail in the SMTP folder of the sending SMC-B and delivers it to the POP3 inboxes
     * of the receiving SMC-Bs, writing DSNs to the sender where required.
     * @param message -  mail to deliver
     * @param addressForNoCertHint -  address of the sender
     */
    public void deliverMessage(MovingMessage message, MailAddress addressForNoCertHint) {
        // Only plugged cards are searched for the sender. If none matches, every sender step is
        // skipped: the SMTP copy, DSNs and notifications. Delivery to the recipients still takes
        // place.
        Optional<SMCB> senderSmcb = controllers.getCardStore().getPluggedSMCBbyEMail(addressForNoCertHint.getEmail());

        /* 0. append to smtp folder  */
        // Add default Dienstekennung from smptp config
        try {
            if (senderSmcb.isPresent()) {
                if (senderSmcb.get().getKimData().getSmtpAccount().getDefaultDienstkennung() != null && !senderSmcb.get().getKimData().getSmtpAccount().getDefaultDienstkennung().isBlank()) {
                    // Add default Dienstekennung from smcb if not already set
                    try {
                        String[] headers = message.getMessage().getHeader("X-KIM-Dienstkennung");

                        // The default is added only when the header is absent, so a Dienstkennung
                        // set by the client is kept.
                        if (null == headers || headers.length == 0) {
                            message.getMessage().addHeader("X-KIM-Dienstkennung", senderSmcb.get().getKimData().getSmtpAccount().getDefaultDienstkennung());
                        }
                    } catch (MessagingException e) {
                        log.error("Cannot add default Dienstkennung [{}] to Message", senderSmcb.get().getKimData().getSmtpAccount().getDefaultDienstkennung(), e);
                    }
                }

                // Stored after the header step, so the SMTP folder copy carries the default
                // Dienstkennung.
                appendToSmtpFolder(senderSmcb.get(), message.getMessage());
            }
        } catch (FolderException exception) {
            log.error("Cannot add Message to SMTP folder from given smcb.", exception);
        }

        /* 1. build receiver smcb list */
        List<MailAddress> receiverMailAddresses = message.getToAddresses();
        // Recipient candidates are all cards from the card controller with application KIM and an
        // enabled POP3 account; unlike the sender lookup, they need not be plugged.
        List<SMCB> receiverSmcbs = controllers.getCardController().getSmcbs().stream().filter(smcb -> Application.KIM.equals(smcb.getApplication())).filter(smcb -> smcb.getKimData().getPop3Account().isEnabled()).collect(Collectors.toList());

        // check size
        boolean exceedsSize = false;
        // If the size cannot be read, exceedsSize stays false and the mail is treated as within
        // the KIM 1.0 limit.
        try {
            // check against the size limit of KIM 1.0
            exceedsSize = SignatureMailUtils.exceedsSize(message.getMessage(), KIMVersion.V10.getMaxSize());
        } catch (MessagingException mex) {
            log.error("Cannot determin Message size.", mex);
        } catch (IOException io) {
            log.error("Cannot determin Message size.", io);
        }

        /* 2. make sure at least one receiver address is not known to be without encryption certificate */
        boolean noCertAtAll = false;
        // noCertAtAll becomes true as soon as one address matches no candidate card, or matches at
        // least one card that has an encryption certificate. An address is passed over only when
        // every matching card reports isNoEncCert. Example: address a matches one card without a
        // certificate and address b matches nothing. Then a is passed over, b sets the flag, and
        // delivery proceeds.
        for (MailAddress mailAddress : receiverMailAddresses) {
            String mail = mailAddress.getEmail();
            List<SMCB> reciverSmcbstmp = receiverSmcbs.stream()
                    .filter(smcb -> smcb.getKimData() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData().getMails() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData().getMails().contains(mail))
                    .collect(Collectors.toList());
            if (!reciverSmcbstmp.isEmpty()) {
                boolean noCert = true;
                for (SMCB smcb : reciverSmcbstmp) {
                    if (!smcb.getKimData().getVzdData().isNoEncCert()) {
                        noCert = false;
                        break;
                    }
                }
                if (noCert) {
                    continue;
                }
            }
            noCertAtAll = true;
            break;
        }

        // Here false means every address matched only cards without a certificate. The exception
        // is thrown after the SMTP folder copy was already stored, and nothing is delivered.
        if(!noCertAtAll) {
            throw new IllegalStateException("Für keine der Adressen ist ein Verschlüsselungszertifikat vorhanden");
        }

        // In the second pass, addresses that match no card are skipped silently. A card that
        // matches several recipient addresses receives one copy per address.
        for (MailAddress mailAddress : receiverMailAddresses) {
            String mail = mailAddress.getEmail();
            List<SMCB> reciverSmcbstmp = receiverSmcbs.stream()
                    .filter(smcb -> smcb.getKimData() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData().getMails() != null)
                    .filter(smcb -> smcb.getKimData().getVzdData().getMails().contains(mail))
                    .collect(Collectors.toList());

            if(!reciverSmcbstmp.isEmpty()) {
                // The checks run per card in a fixed order: size, missing certificate, configured
                // answer, delivery. The first two end with continue and skip delivery, while a
                // configured answer still delivers. Example: an oversized mail to a card whose
                // version is null, LEER or V10 gets a CMGERR_1 DSN. A card with any other version
                // receives the mail.
                for (SMCB reciverSmcbstmpSmcb : reciverSmcbstmp) {
                    /* 3. send DSN if the message exceeds the KIM 1.0 size limit and the receiver has KIM 1.0 or no version */
                    if (senderSmcb.isPresent() && exceedsSize && (reciverSmcbstmpSmcb.getKimData().getVzdData().getKimVersion() == null || reciverSmcbstmpSmcb.getKimData().getVzdData().getKimVersion() == KIMVersion.LEER || reciverSmcbstmpSmcb.getKimData().getVzdData().getKimVersion() == KIMVersion.V10)) {
                        // write DSN "Delivery failure, message size exceeds limit" to senderSmcb
                        try {
                            // The DSN goes into the sender's POP3 inbox, not to the receiver.
                            appendDsnWithBehaviour(senderSmcb.get(), message.getMessage(), mail, SMTPAntwortverhalten.CMGERR_1);
                        } catch (FolderException ex) {
                            log.error("Cannot add DSN to POP3 inbox folder from given smcb.", ex);
                        }
                        continue;
                    }

                    /* 4. No certificate of the receiver */
                    if (reciverSmcbstmpSmcb.getKimData().getVzdData().isNoEncCert()) {
                        // write DSN "Certificate holder not known or address invalid / not known at domain host" to senderSmcb
                        if (senderSmcb.isPresent()) {
                            // The CMGERR_5 DSN needs a known sender, but the continue below skips
                            // delivery to this card in either case.
                            try {
                                appendDsnWithBehaviour(senderSmcb.get(), message.getMessage(), mail, SMTPAntwortverhalten.CMGERR_5);
                            } catch (FolderException ex) {
                                log.error("Cannot add DSN to POP3 inbox folder from given smcb.", ex);
                            }
                        }
                        continue;
                    }

                    /* 5. Sender is configured to report a given status code to the sender */
                    if (senderSmcb.isPresent() && senderSmcb.get().getKimData().getSmtpAccount().getAntwortverhalten().getStatus() != null) {
                        // write DSN "Configured antwortverhalten code" to senderSmcb
                        try {
                            // The configured Antwortverhalten is reported to the sender, and
                            // execution falls through, so the mail is still appended to the
                            // receiver's inbox below.
                            appendDsnWithBehaviour(senderSmcb.get(), message.getMessage(), mail, senderSmcb.get().getKimData().getSmtpAccount().getAntwortverhalten());
                        } catch (FolderException ex) {
                            log.error("Cannot add DSN to POP3 inbox folder from given smcb.", ex);
                        }
                    }

                    /* 6. OK: append to POP3 account */
                    try {
                        appendToPop3Inbox(reciverSmcbstmpSmcb, message.getMessage());
                        /* 6.1. append notification if requested */
                        try {
                            // getHeader with "" as delimiter joins all values of the header. A
                            // notification needs the trimmed result to start with "NOTIFY=" and
                            // contain "SUCCESS", e.g. "NOTIFY=SUCCESS". It is written only after
                            // the inbox append succeeded.
                            String notify = message.getMessage().getHeader("X_MAIL_TO_SUFFIX", "");
                            if (senderSmcb.isPresent() && notify!=null && notify.trim().startsWith("NOTIFY=") && notify.trim().contains("SUCCESS")) {
                                appendNotification(senderSmcb.get(), message.getMessage(), mail);
                            }
                        } catch (MessagingException ex) {
                            log.error("Cannot handle notify header.", ex);
                        }
                    } catch (FolderException ex) {
                        log.error("Cannot add Message to POP3 inbox folder from given smcb.", ex);
                    }
                }
            }
        }
    }

    /**
     * Removes the inbox copy with the same Message-ID and the stored-mail model entry, then
     * appends the message. The result is a replacement that also drops the entry from the
     * account's stored mails.
     */
    public void storeMessage(final SMCB smcb, final MimeMessage message) throws FolderException, MessagingException {
        removeMessage(smcb, message);
        appendToPop3Inbox(smcb, message);
    }

    /**
     * Replaces the POP3 inbox copy with the Message-ID of the given (edited) message by that message;
     * the account's stored mails stay as they are.
     */
    public void updateMessage(final SMCB smcb, final MimeMessage message) throws FolderException, MessagingException {
        MailFolder pop3Inbox = getPop3Folder(smcb);
        for (StoredMessage m : pop3Inbox.getMessages()) {
            // Only the first match is removed; the break stops iteration right after expunge has
            // changed the folder.
            if (message.getMessageID().equals(m.getMimeMessage().getMessageID())) {
                m.setFlag(Flags.Flag.DELETED, true);
                pop3Inbox.expunge();
                break;
            }
        }
        // The edited message may be that inbox copy itself, just flagged Deleted.
        message.setFlag(Flags.Flag.DELETED, false);
        appendToPop3Inbox(smcb, message);
    }

    public void appendToPop3Inbox(SMCB smcb, MimeMessage message) throws FolderException {
        // A signature report is added to the message before it is appended. The empty Flags leave
        // it unread and unmarked, and the current time is used as its internal date.
        getPop3Folder(smcb).appendMessage(SignatureMailUtils.addSignatureReport(message), new Flags(), new Date());
    }

    public void appendToSmtpFolder(SMCB smcb, MimeMessage message) throws FolderException {
        // Unlike the POP3 inbox, the SMTP folder gets the message unchanged, without a signature
        // report.
        getSmtpFolder(smcb).appendMessage(message, new Flags(), new Date());
    }

    public void appendDsnWithBehaviour(SMCB smcb, MimeMessage message, String failedDeliverToMail, SMTPAntwortverhalten behaviour) throws FolderException {
            // The report goes into the POP3 inbox of the given card; deliverMessage passes the
            // sender card here.
            getPop3Folder(smcb).appendMessage(SignatureMailUtils.createFailureReport(message, failedDeliverToMail, behaviour), new Flags(), new Date());
    }

    public void appendNotification(SMCB smcb, MimeMessage message, String deliveredToMail) throws FolderException {
            // The delivery report names the address the mail was delivered to and lands in the
            // given card's POP3 inbox.
            getPop3Folder(smcb).appendMessage(SignatureMailUtils.createDeliveryReport(message, deliveredToMail), new Flags(), new Date());
    }

    public void removeMessage(final SMCB smcb, final MimeMessage message) throws FolderException, MessagingException {

        // Prüfen, ob MimeMessage schon vorhanden ist. Wenn ja, als Deleted markieren und expungen
        MailFolder pop3Inbox = getPop3Folder(smcb);
        @SuppressWarnings("unchecked")
        List<StoredMessage> mails = pop3Inbox.getMessages();
        for (StoredMessage m : mails) {
            // Matching is by Message-ID, and only the first match in the inbox is flagged and
            // expunged.
            if (message.getMessageID().equals(m.getMimeMessage().getMessageID())) {
                m.setFlag(Flags.Flag.DELETED, true);
                pop3Inbox.expunge();
                break;
            }
        }

        // lösche E-Mail aus dem Modell
        try {
            String messageId = message.getMessageID();
            // The model entry whose id equals the Message-ID is removed. Any failure here is only
            // logged, so the folder removal above stands even if the model update fails.
            boolean result = smcb.getKimData().getPop3Account().getStoredMails().removeIf((x) -> x.getId().equals(messageId));
            log.info("E-Mail {} gelöscht = {}", messageId, result);
        } catch (Exception ex) {
            log.error("Fehler beim löschen der E-Mail", ex);
        }

    }

    public MailFolder getSmtpFolder(final SMCB smcb) throws FolderException {
        // The user is resolved through SmtpUserManager and its inbox is taken from that manager's
        // host manager; smtpHost must have been set by startSmtp.
        SmtpUserManager smtpUserManager = (SmtpUserManager) smtpHost.getUserManager();
        GreenMailUser user = smtpUserManager.createSmtpUser(smcb);
        return smtpUserManager.getImapHostManager().getInbox(user);
    }

    public MailFolder getPop3Folder(final SMCB smcb) throws FolderException {
        // The POP3 inbox of the card comes from KimUserManager and its host manager; pop3Host must
        // have been set by startPop3.
        KimUserManager pop3UserManager = (KimUserManager) pop3Host.getUserManager();
        GreenMailUser user = pop3UserManager.createUser(smcb);
        return pop3UserManager.getImapHostManager().getInbox(user);
    }
}
