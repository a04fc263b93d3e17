/*
 * Extends the shared card endpoint with KIM-specific behaviour under /kim/. When an SMC-B is
 * created, edited or removed, it updates the matching LDAP directory entry through VzdEntryWriter.
 * It also serves enum-to-text maps for client choice lists, and lists and edits the mails of each
 * card's POP3 and SMTP mailboxes. Mail operations use two sources: the stored-mail lists kept in
 * the card's account configuration (also saved as EML files through SignatureMailUtils and
 * persisted with editSMCB), and the live mail server folders reached through
 * controller.getMailServer(). Edits and deletes look in the stored list first and otherwise match
 * a server message by its Message-ID. Many failures are only logged, so callers then get an empty
 * list, null or no change.
 */
package de.prinotor.puppetry.rest;

import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.store.StoredMessage;
import com.unboundid.ldap.sdk.LDAPException;

import de.prinotor.ldap.VzdEntryWriter;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.mail.SignatureMailUtils;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.kim.KIMVersion;
import de.prinotor.puppetry.domain.config.card.kim.POP3Antwortverhalten;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;
import de.prinotor.puppetry.domain.mail.DeliveryStatusNotification;
import de.prinotor.puppetry.domain.mail.MailServerProtocol;
import de.prinotor.puppetry.domain.mail.MessageDispositionNotification;
import de.prinotor.puppetry.domain.mail.MimeMail;
import de.prinotor.puppetry.domain.mail.RestMail;
import de.prinotor.puppetry.domain.mail.StoredMail;
import de.prinotor.puppetry.rest.validation.SMCBWithValidationResults;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.mail.MessagingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/kim/")
public class KimCardEndpoint
extends QesAnswerEndpoint
{
  private static final Logger LOG = LoggerFactory.getLogger(KimCardEndpoint.class);

  /**
   * The controller handed up becomes the inherited field used below for card, LDAP and mail server
   * access.
   */
  public KimCardEndpoint(final PuppetryController controller)
  {
    super(controller);
  }

  @GET
  @Path("dienstkennung")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, String> getDienstkennung()
  {
    // The list file sits in the configured data directory and holds one entry per line.
    final File dirDienstkennung = ConfigLocator.getInstance().getDataDirectory();
    final File listDienstkennungen = new File(dirDienstkennung, "dienstkennung.list");

    // Insertion order keeps the file's line order in the JSON. Each line maps to itself, so
    // duplicate lines collapse into one entry.
    final Map<String, String> dienstkennungen = new LinkedHashMap<>();
    // A missing file gives an empty map rather than an error.
    if (listDienstkennungen.exists()) {
      try {
        for (final String dk : Files.readAllLines(listDienstkennungen.toPath())) {
          dienstkennungen.put(dk, dk);
        }
      } catch (final IOException e) {
        LOG.error("Error while loading Dienstkennung.", e);
      }
    }

    return dienstkennungen;
  }

  @PUT
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public SMCBWithValidationResults addSMCB(final SMCB smcb)
  {
    // The base class adds and validates the card first. The LEER-to-null step below therefore only
    // shapes the directory entry written afterwards.
    final SMCBWithValidationResults validation = super.addSMCB(smcb);
    try {
      // if kim version = leer => remove kim version
      if (smcb.getKimData().getVzdData() != null) {
        if (smcb.getKimData().getVzdData().getKimVersion() == KIMVersion.LEER) {
          smcb.getKimData().getVzdData().setKimVersion(null);
        }
      }

      // The entry is keyed by the card id on the running LDAP server. An LDAP error is only
      // logged, so the card stays added and its validation result is still returned.
      VzdEntryWriter.addEntry(
        smcb.getId(),
        smcb.getKimData().getVzdData(),
        controller.getLdapService().getLdapServer().getServer());
    } catch (final LDAPException e) {
      LOG.error("Error while editing LDAP Data.", e);
    }
    return validation;
  }

  @PUT
  @Path("{id}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @Override
  public SMCBWithValidationResults editSMCB(
    @PathParam("id") final String id,
    final SMCB smcb)
  {
    // if kim version = leer => remove kim version
    if (smcb.getKimData() != null) {
      if (smcb.getKimData().getVzdData() != null) {
        if (smcb.getKimData().getVzdData().getKimVersion() == KIMVersion.LEER) {
          smcb.getKimData().getVzdData().setKimVersion(null);
        }
      }
    }

    boolean isKimFachdienst = false;
    try {
      // The card controller's update runs first so that the flag is computed from the updated
      // card. Because LEER was already turned into null above, a request with LEER yields false,
      // while any concrete version yields true.
      final SMCB editedSmcb = controller.getCardController().updateSmcb(smcb);
      if (editedSmcb.getKimData() != null && editedSmcb.getKimData().getVzdData() != null) {
        isKimFachdienst =
          editedSmcb.getKimData().getVzdData().getKimVersion() != KIMVersion.LEER
            && editedSmcb.getKimData().getVzdData().getKimVersion() != null;
      }
    } catch (RuntimeException | ConfigurationException e) {
      LOG.error("Unable to update SMCB. Reason: " + e.getMessage(), e);
      throw createException(e);
    }

    // The base edit runs after the update, and its result supplies the VZD data written to LDAP.
    final SMCBWithValidationResults validation = super.editSMCB(id, smcb);
    try {
      // An LDAP error is only logged; the card edit stays in place and its validation is still
      // returned.
      VzdEntryWriter.modifyEntry(
        smcb.getId(),
        validation.getKimData().getVzdData(),
        isKimFachdienst,
        controller.getLdapService().getLdapServer().getServer());
    } catch (final LDAPException e) {
      LOG.error("Error while editing LDAP Data.", e);
    }
    return validation;
  }

  @DELETE
  @Path("{id}")
  @Override
  public void removeSMCB(
    @PathParam("id") final String id,
    @QueryParam("force") final Boolean force)
  {
    // The base removal runs first, so if it throws, the directory entry is kept. force is a boxed
    // Boolean and is null when the query parameter is absent.
    super.removeSMCB(id, force);
    try {
      VzdEntryWriter.deleteEntry(
        id,
        controller.getLdapService().getLdapServer().getServer());
    } catch (final LDAPException e) {
      LOG.error("Error while deleting LDAP Data.", e);
    }
  }

  @GET
  @Path("pop3-antwortverhalten")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<POP3Antwortverhalten, String> getPOP3Antwortverhalten()
  {
    // EnumMap iterates in enum declaration order, so the JSON keys follow that order. This map
    // uses getLabel, whereas the three lookups below use getMessage.
    final Map<POP3Antwortverhalten, String> values = new EnumMap<>(
        POP3Antwortverhalten.class);
    for (final POP3Antwortverhalten antwortverhalten : POP3Antwortverhalten.values()) {
      values.put(antwortverhalten, antwortverhalten.getLabel());
    }

    return values;
  }

  @GET
  @Path("smtp-antwortverhalten")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<SMTPAntwortverhalten, String> getSMTPAntwortverhalten()
  {
    final Map<SMTPAntwortverhalten, String> values = new EnumMap<>(
      SMTPAntwortverhalten.class);
    for (final SMTPAntwortverhalten antwortverhalten : SMTPAntwortverhalten.values()) {
      values.put(antwortverhalten, antwortverhalten.getMessage());
    }

    return values;
  }

  @GET
  @Path("message-disposition-notification")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<MessageDispositionNotification, String> getMessageDispositionNotification()
  {
    final Map<MessageDispositionNotification, String> values = new EnumMap<>(
      MessageDispositionNotification.class);
    for (final MessageDispositionNotification n : MessageDispositionNotification.values()) {
      values.put(n, n.getMessage());
    }

    return values;
  }

  @GET
  @Path("delivery-status-notification")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<DeliveryStatusNotification, String> getDeliveryStatusNotification()
  {
    final Map<DeliveryStatusNotification, String> values = new EnumMap<>(
      DeliveryStatusNotification.class);
    for (final DeliveryStatusNotification n : DeliveryStatusNotification.values()) {
      values.put(n, n.getMessage());
    }

    return values;
  }

  @GET
  @Path("mailboxes")
  @Produces(MediaType.APPLICATION_JSON)
  public List<Map<String, Object>> loadMailboxes()
  {
    // Only cards of this endpoint's application are listed. Each enabled account adds one row, so
    // a card with both accounts enabled gives two rows and a card with neither gives none.
    final List<Map<String, Object>> mailboxes = new ArrayList<>();

    final List<SMCB> smcbs = controller.getCardController().getSmcbs();
    for (final SMCB smcb : smcbs) {
      if (this.getApplication().equals(smcb.getApplication())) {
        if (smcb.getKimData().getPop3Account().isEnabled()) {
          final Map<String, Object> mailbox = new HashMap<>();
          mailbox.put("smcbId", smcb.getId());
          mailbox.put("smcbType", smcb.getCardType());
          mailbox.put("smcbICCSN", smcb.getIccsn());
          mailbox.put("type", MailServerProtocol.POP3);
          mailbox.put("account", smcb.getKimData().getPop3Account());
          mailbox.put("protected", smcb.isProtected());
          mailboxes.add(mailbox);
        }

        if (smcb.getKimData().getSmtpAccount().isEnabled()) {
          final Map<String, Object> mailbox = new HashMap<>();
          mailbox.put("smcbId", smcb.getId());
          mailbox.put("smcbType", smcb.getCardType());
          mailbox.put("smcbICCSN", smcb.getIccsn());
          mailbox.put("type", MailServerProtocol.SMTP);
          mailbox.put("account", smcb.getKimData().getSmtpAccount());
          mailbox.put("protected", smcb.isProtected());
          mailboxes.add(mailbox);
        }
      }
    }

    return mailboxes;
  }

  @GET
  @Path("mails/{smcbId}/{mailboxType}")
  @Produces(MediaType.APPLICATION_JSON)
  public List<RestMail> loadMailsFromMailbox(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol)
  {
    // Mails come from the live server folder, not from the stored list. Any exception, including
    // an unknown card id, is logged and leaves the list empty.
    List<RestMail> mails = new ArrayList<>();

    try {
      final SMCBWithValidationResults smcb = super.getSMCB(id);
      final List<MimeMail> mimeMails = readMimeMails(smcb, mailServerProtocol);
      mails = mimeMails
        .stream()
        .map(mail -> new RestMail(mail))
        .collect(Collectors.toList());
    } catch (final Exception e) {
      LOG.error("Fehler beim Lesen der E-Mails", e);
    }

    return mails;
  }

  @GET
  @Path("mails/{smcbId}/{mailboxType}/{mailId}")
  @Produces(MediaType.APPLICATION_JSON)
  public RestMail loadMail(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol,
    @PathParam("mailId") final String mailId)
  {
    RestMail restMail = null;

    try {
      final SMCBWithValidationResults smcb = super.getSMCB(id);
      final List<MimeMail> mimeMails = readMimeMails(smcb, mailServerProtocol);
      // Null mails and mails without an id are skipped, and the first id match wins. The method
      // returns null when nothing matches or reading fails.
      final Optional<MimeMail> mailOptional = mimeMails
        .stream()
        .filter(mail -> mail != null)
        .filter(mail -> mail.getId() != null)
        .filter(mail -> mail.getId().equals(mailId))
        .findFirst();
      if (mailOptional.isPresent()) {
        restMail = new RestMail(mailOptional.get(), true);
      }
    } catch (final Exception e) {
      LOG.error("Fehler beim lesen der E-Mails", e);
    }

    return restMail;
  }

  @PUT
  @Path("mails/{smcbId}/{mailboxType}")
  @Consumes(MediaType.APPLICATION_JSON)
  public void addMail(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol,
    final RestMail mail)
  {
    // The card lookup sits outside the try, so an error from it reaches the client.
    final SMCBWithValidationResults smcb = super.getSMCB(id);
    final StoredMail storedMail = new StoredMail(mail, true);

    try {
      // The EML file is written before any list changes. A ConfigurationException here skips both
      // the list update and the persisting below, and is only logged.
      SignatureMailUtils.saveEml(storedMail, smcb);

      switch (mailServerProtocol) {
        case POP3:
          // A POP3 mail also goes straight into the live inbox. An inbox error is only logged, and
          // the stored list is still saved below.
          // The inbox takes it before the stored list does: an inbox opened first here is filled
          // from that list.
          try {
            controller.getMailServer().appendToPop3Inbox(
              smcb,
              storedMail.getMessage());
          } catch (final FolderException e) {
            LOG.error("Cannot read POP3 inbox folder from given smcb.", e);
          }
          smcb.getKimData().getPop3Account().getStoredMails().add(storedMail);
          break;
        case SMTP:
          // SMTP mails go only into the stored list; no server folder is touched here.
          smcb.getKimData().getSmtpAccount().getStoredMails().add(storedMail);
          break;
        default:
          break;
      }

      // Persists the card so that the extended stored-mail list is saved with it.
      super.editSMCB(smcb.getId(), smcb);
    } catch (final ConfigurationException e) {
      LOG.error("Cannot create e-mail message: " + storedMail.getId(), e);
    }
  }

  @PUT
  @Path("mails/{smcbId}/{mailboxType}/{mailId}")
  @Consumes(MediaType.APPLICATION_JSON)
  public void editMail(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol,
    @PathParam("mailId") final String messageId,
    final RestMail restMail)
  {
    final SMCBWithValidationResults smcb = super.getSMCB(id);
    MimeMail mimeMail = null;
    boolean saveEml = false;

    // A mail from the stored list takes precedence; only such a mail also gets its EML file
    // rewritten.
    final Optional<StoredMail> storedMailOptional =
      this.findStoredMail(smcb, mailServerProtocol, messageId);
    if (storedMailOptional.isPresent()) {
      mimeMail = storedMailOptional.get();
      saveEml = true;
    } else {
      final Optional<MimeMail> mimeMailOptional =
        this.findMail(smcb, mailServerProtocol, messageId);
      if (mimeMailOptional.isPresent()) {
        mimeMail = mimeMailOptional.get();
      }
    }

    // If the id is found in neither source, the call does nothing.
    if (mimeMail != null) {
      mimeMail.setSubject(restMail.getSubject());
      mimeMail.setContentText(restMail.getContentText());
      mimeMail.setMessageDispositionNotification(restMail.getMessageDispositionNotification());
      mimeMail.setDeliveryStatusNotification(restMail.getDeliveryStatusNotification());
      mimeMail.setAttachments(restMail.getAttachments());

      if (saveEml) {
        try {
          // The cast holds because saveEml is true only when mimeMail came from the stored list.
          SignatureMailUtils.saveEml((StoredMail) mimeMail, smcb);
        } catch (final ConfigurationException e) {
          LOG.error("Cannot create e-mail message with id: " + mimeMail.getId(), e);
        }
      }

      try {
        // The server copy is updated for both sources. Failures are logged and not returned to the
        // client.
        controller.getMailServer().updateMessage(smcb, mimeMail.getMessage());
      } catch (final FolderException e) {
        LOG.error("Cannot read POP3 inbox folder from given smcb.", e);
      } catch (final MessagingException e) {
        LOG.error("Cannot delete message from POP3 inbox folder.", e);
      }
    }
  }

  @DELETE
  @Path("mails/{smcbId}/{mailboxType}/{mailId}")
  public void deleteMail(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol,
    @PathParam("mailId") final String messageId)
  {
    final SMCBWithValidationResults smcb = super.getSMCB(id);
    MimeMail mimeMail = null;

    final Optional<StoredMail> storedMailOptional =
      this.findStoredMail(smcb, mailServerProtocol, messageId);
    if (storedMailOptional.isPresent()) {
      mimeMail = storedMailOptional.get();
      // readStoredMails returns the account's own list for POP3 and SMTP, so this removal changes
      // the card itself.
      this.readStoredMails(smcb, mailServerProtocol).remove(storedMailOptional.get());

      try {
        // A file that is already gone is logged at info level and is not treated as an error.
        SignatureMailUtils.deleteEml(storedMailOptional.get());
      } catch (final NoSuchFileException e) {
        LOG.info("File with id " + storedMailOptional.get().getId() + " already removed.", e);
      } catch (final IOException e) {
        LOG.error("Cannot delete file with id " + storedMailOptional.get().getId(), e);
      }
    } else {
      final Optional<MimeMail> mimeMailOptional =
        this.findMail(smcb, mailServerProtocol, messageId);
      if (mimeMailOptional.isPresent()) {
        mimeMail = mimeMailOptional.get();
      }
    }

    if (mimeMail != null) {
      try {
        // The server message is removed first. The card is persisted only if that succeeds, so on
        // a folder or messaging error the shortened list is not saved by this call.
        controller.getMailServer().removeMessage(
          smcb,
          mimeMail.getMessage());
        super.editSMCB(smcb.getId(), smcb);
      } catch (final FolderException e) {
        LOG.error("Cannot read POP3 inbox folder from given smcb.", e);
      } catch (final MessagingException e) {
        LOG.error("Cannot delete message from POP3 inbox folder.", e);
      }
    }
  }

  private List<MimeMail> readMimeMails(
    final SMCBWithValidationResults smcb,
    final MailServerProtocol mailServerProtocol)
  {
    final List<MimeMail> mimeMails = new ArrayList<>();

    try {
      List<StoredMessage> smhs = null;
      // Protocols other than POP3 and SMTP leave smhs null and give an empty list.
      if (MailServerProtocol.POP3.equals(mailServerProtocol)) {
        smhs = controller.getMailServer().getPop3Folder(smcb).getMessages();
      } else if (MailServerProtocol.SMTP.equals(mailServerProtocol)) {
        smhs = controller.getMailServer().getSmtpFolder(smcb).getMessages();
      }
      if (smhs != null) {
        for (final StoredMessage smh : smhs) {
          final MimeMail m = new MimeMail(smh.getMimeMessage());
          // The id is taken from the Message-ID header, which findMail and loadMail match against.
          m.setId(smh.getMimeMessage().getMessageID());
          mimeMails.add(m);
        }
      }
    } catch (final FolderException | MessagingException e) {
      LOG.error("Cannot read message folder for given smcb.", e);
    }

    return mimeMails;
  }

  private List<StoredMail> readStoredMails(
    final SMCBWithValidationResults smcb,
    final MailServerProtocol mailServerProtocol)
  {
    // The POP3 and SMTP branches return the account's live list, so callers' changes write through
    // to the card. The default branch returns a fresh empty list.
    switch (mailServerProtocol) {
      case POP3:
        return smcb.getKimData().getPop3Account().getStoredMails();
      case SMTP:
        return smcb.getKimData().getSmtpAccount().getStoredMails();
      default:
        return new ArrayList<>();
    }
  }

  private Optional<StoredMail> findStoredMail(
    final SMCBWithValidationResults smcb,
    final MailServerProtocol mailServerProtocol,
    final String messageId)
  {
    final List<StoredMail> storedMails = this.readStoredMails(smcb, mailServerProtocol);

    // Calls getId on each stored mail, so every stored mail in the list needs an id.
    final Optional<StoredMail> mailOptional = storedMails
      .stream()
      .filter(mail -> mail.getId().equals(messageId))
      .findFirst();

    return mailOptional;
  }

  private Optional<MimeMail> findMail(
    final SMCBWithValidationResults smcb,
    final MailServerProtocol mailServerProtocol,
    final String messageId)
  {
    final List<MimeMail> mails = this.readMimeMails(smcb, mailServerProtocol);

    // Comparing from messageId lets server mails without a Message-ID be skipped.
    final Optional<MimeMail> mailOptional = mails
      .stream()
      .filter(mail -> messageId.equals(mail.getId()))
      .findFirst();

    return mailOptional;
  }

  @GET
  @Path("card-types")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<CardType, String> getCardTypeValues()
  {
    // Insertion order fixes the order clients receive: six card types, each with its display text.
    final Map<CardType, String> cardTypeValues = new LinkedHashMap<>();
    cardTypeValues.put(CardType.HBAX, "HBA G2");
    cardTypeValues.put(CardType.HBA_G21, "HBA G2.1");
    cardTypeValues.put(CardType.HBA_VK_ZOD, "ZOD_2.0");
    cardTypeValues.put(CardType.SMCB, "SMC-B G2");
    cardTypeValues.put(CardType.SMCB_G21, "SMC-B G2.1");
    cardTypeValues.put(CardType.HBA_VK_QSIG, "HBA-qSig");
    return cardTypeValues;
  }

  /**
   * Test method for API tests
   */
  @PUT
  @Path("test/{smcbId}/{mailboxType}/{delay}")
  @Consumes(MediaType.APPLICATION_JSON)
  public void setDelayForTest(
    @PathParam("smcbId") final String id,
    @PathParam("mailboxType") final MailServerProtocol mailServerProtocol,
    @PathParam("delay") final int delay)
  {
    // The delay is set on the loaded card's account, but this method does not call editSMCB to
    // persist it.
    final SMCBWithValidationResults smcb = super.getSMCB(id);

    switch (mailServerProtocol) {
      case POP3:
        smcb.getKimData().getPop3Account().setDelayForTest(delay);
        break;
      case SMTP:
        smcb.getKimData().getSmtpAccount().setDelayForTest(delay);
        break;
      default:
        break;
    }
  }

  /**
   * loadMailboxes filters on this value to list only KIM cards.
   */
  @Override
  Application getApplication()
  {
    return Application.KIM;
  }
}
