package de.prinotor.puppetry.controller;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.connector.amts.AmtsService;
import de.prinotor.puppetry.connector.nfdm.NfdmService;
import de.prinotor.puppetry.controller.schema.OnlineReceiptChecker;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.controller.validation.EhcValidator;
import de.prinotor.puppetry.controller.validation.SmcbValidator;
import de.prinotor.puppetry.controller.vsdm.AbstractXmlMapper;
import de.prinotor.puppetry.controller.vsdm.CdmV52Mapper;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.Terminal;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.CardVersion;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.SMCKT;
import de.prinotor.puppetry.domain.config.card.kim.AbstractAccount;
import de.prinotor.puppetry.domain.config.card.kim.KimData;
import de.prinotor.puppetry.domain.config.card.kim.POP3Account;
import de.prinotor.puppetry.domain.config.card.kim.POP3Antwortverhalten;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAccount;
import de.prinotor.puppetry.domain.config.card.kim.SMTPAntwortverhalten;
import de.prinotor.puppetry.domain.config.card.kim.VZDData;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.Gender;
import de.prinotor.puppetry.domain.config.card.ehc.InsuranceType;
import de.prinotor.puppetry.domain.config.card.ehc.PN;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.resolver.Decoupler;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.resolver.ReferenceResolver;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.prinotor.puppetry.domain.runtime.RuntimeTerminal;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Card controller for card editing operations
 */
public class CardController {

  /**
   * Every generated ICCSN starts with this prefix. Only existing ICCSNs with this prefix are
   * collected, since no other value can equal a generated candidate.
   */
  private static final String ICCSN_PREFIX = "8027699111";

  private static final Logger logger = LoggerFactory.getLogger(CardController.class);

  private final PuppetryConfig config;
  private final RuntimeConnector runtimeConnector;
  private final CardCoupler coupler;
  // makes the VSD documents of an eGK from its data and reads them into it
  private final AbstractXmlMapper vsdMapper = new CdmV52Mapper();

  // registered reference resolvers
  private final List<ReferenceResolver<EHC>> ehcResolvers = new ArrayList<>();
  private final List<ReferenceResolver<SMCB>> smcbResolvers = new ArrayList<>();

  public CardController(final PuppetryConfig puppetryConfig, final RuntimeConnector connector, final CardCoupler coupler) {
    this.config = puppetryConfig;
    this.runtimeConnector = connector;
    this.coupler = coupler;

    // Registration order sets the reference order. The test case definitions of the main
    // version name no cards, so the terminal slots are the only references.
    registerEhcCardResolver();

    registerSmcbCardResolver();
  }

  /**
   * EHC SMCB RESOLVERS
   */

  // a resolver for terminal slots
  private void registerEhcCardResolver() {

    final ReferenceResolver<EHC> slotResolver = new ReferenceResolver<EHC>() {

      @Override
      public List<Reference<EHC>> resolve(final EHC ehc) {
        return findReferences(ehc);
      }

      public List<Reference<EHC>> findReferences(final EHC ehc) {
        final List<Reference<EHC>> references = new ArrayList<>();

        for (final RuntimeClient client : runtimeConnector.getClients()) {
          for (final RuntimeTerminal terminal : client.getTerminals()) {
            // The map goes from slot number to card id. A card placed in two slots of a terminal
            // yields two references, one per slot.
            for (final Map.Entry<Integer, String> entry : terminal.getRuntimeConfig().getCardBySlot().entrySet()) {
              if (ehc.getId().equals(entry.getValue())) {
                references
                    .add(new Reference<>(
                        Formatter.format("{} > {}", client.getClientConfig().getLabel(), terminal.getTerminalConfig().getName()),
                        terminal, ehc, new Decoupler() {

                          public void unlink(final EHC item) {
                            // The decoupler addresses only client, terminal and slot captured at
                            // resolve time, and the card argument is ignored. Decoupling a stale
                            // reference therefore still acts on that slot.
                            coupler.couple(client.getClientConfig().getId(), terminal.getTerminalConfig().getId(), entry.getKey());
                          }

                          public Terminal getTerminal() {
                            return terminal.getTerminalConfig();
                          }

                          @Override
                          public Object getRef() {
                            return getTerminal();
                          }

                          @Override
                          public void decouple(final Object item) {
                            unlink((EHC)item);
                          }

                        }));
              }
            }
          }
        }

        return references;
      }
    };

    addEhcResolver(slotResolver);
  }

  /**
   * Adds EHC reference resolver
   * 
   * @param resolver
   */
  public void addEhcResolver(final ReferenceResolver<EHC> resolver) {
    // Duplicates are dropped by equals. The anonymous resolvers use identity, so only the same
    // instance is ignored. Registration order is the order of the returned references.
    if(!ehcResolvers.contains(resolver)) {
      ehcResolvers.add(resolver);
    }
  }

  // a resolver for terminal slots
  private void registerSmcbCardResolver() {

    final ReferenceResolver<SMCB> slotResolver = new ReferenceResolver<SMCB>() {

      @Override
      public List<Reference<SMCB>> resolve(final SMCB smcb) {
        return findReferences(smcb);
      }

      public List<Reference<SMCB>> findReferences(final SMCB smcb) {
        final List<Reference<SMCB>> references = new ArrayList<>();

        for (final RuntimeClient client : runtimeConnector.getClients()) {
          for (final RuntimeTerminal terminal : client.getTerminals()) {
            for (final Map.Entry<Integer, String> entry : terminal.getRuntimeConfig().getCardBySlot().entrySet()) {
              if (smcb.getId().equals(entry.getValue())) {
                references
                    .add(new Reference<>(
                        Formatter.format("{} > {}", client.getClientConfig().getLabel(), terminal.getTerminalConfig().getName()),
                        terminal, smcb,
                        new Decoupler() {

                          public void unlink(final SMCB item) {
                            // Only the captured client, terminal and slot are passed on; the item
                            // itself plays no part.
                            coupler.couple(client.getClientConfig().getId(), terminal.getTerminalConfig().getId(), entry.getKey());
                          }

                          public Terminal getTerminal() {
                            return terminal.getTerminalConfig();
                          }

                          @Override
                          public Object getRef() {
                            return getTerminal();
                          }

                          @Override
                          public void decouple(final Object item) {
                            unlink((SMCB)item);
                          }

                        }));
              }
            }
          }
        }

        return references;
      }
    };

    addSmcbResolver(slotResolver);
  }

  /**
   * Adds new smcb resolver
   * 
   * @param resolver
   */
  public void addSmcbResolver(final ReferenceResolver<SMCB> resolver) {
    if(!smcbResolvers.contains(resolver)) {
      smcbResolvers.add(resolver);
    }
  }

  /**
   * Fetches current list of configured SMCBs
   * 
   * @return
   */
  public List<SMCB> getSmcbs() {
    logger.debug("getSmcbs()...");
    // A new list is returned, so adding to or removing from it leaves the configuration untouched.
    // The card objects themselves are shared.
    final List<SMCB> res = new ArrayList<>();
    try {
      res.addAll(config.getSmcbs());
    }
    finally {
      logger.debug("getSmcbs()... Done[{}]", res);
    }
    return res;
  }

  /**
   * Fetches SMCB with given id
   * 
   * @param smcbId
   * @return
   */
  public SMCB getSmcb(final String smcbId) {
    logger.debug("getSmcb({})...", smcbId);

    SMCB smcb = null;
    try {
      Validate.notNull(smcbId, "SMCB's id must not be null");

      // findFirst on a parallel stream still returns the first match in list order.
      final Optional<SMCB> cardRef = config.getSmcbs().parallelStream().filter(candidate -> smcbId.equals(candidate.getId()))
          .findFirst();

      Validate.isTrue(cardRef.isPresent(), String.format("SMCB with id %s does not exist", smcbId));

      smcb = cardRef.get();

    }
    finally {
      logger.debug("getSmcb({})... Done[{}]", smcbId, smcb);
    }
    return smcb;
  }

  /**
   * Finds the KIM SMCB whose mail account of one kind (POP3 or SMTP) has the given login
   * 
   * @param login the login a mail client authenticates with
   * @param account the account of a card that the mail server takes
   * @return the card, empty if no such account has that login
   */
  public Optional<SMCB> findByLogin(final String login, final Function<SMCB, AbstractAccount> account) {
    return config.getSmcbs().stream().filter(smcb -> Application.KIM.equals(smcb.getApplication()))
        .filter(smcb -> hasLogin(account.apply(smcb), login))
        .findFirst();
  }

  private static boolean hasLogin(final AbstractAccount account, final String login) {
    return account != null && login.equals(account.getLogin());
  }

  /**
   * Updates the KIM data of the SMCB (mail accounts, directory entry); editSmcb updates the
   * other properties
   * 
   * @param card
   * @return the stored card
   */
  public SMCB updateSmcb(final SMCB card) throws ConfigurationException {
    final SMCB c = getSmcb(card.getId());
    if (c.isProtected()) {
      throw new ConfigurationException("Changing protected card is forbidden.");
    }
    c.setKimData(card.getKimData());
    return c;
  }

  /**
   * Create a new SMCB card of the given application (null for the plain health cards)
   * 
   * @return the card
   */
  public SMCB createSmcb(final Application application) {

    final SMCB card = new SMCB();
    card.setApplication(application);

    // generate a label
    assignUniqueSmcbLabel(card, "Neue SMCB");

    card.setCardHolderName("Test Praxis");
    card.setIccsn(generateIccsn());

    final Calendar oneYearCal = Calendar.getInstance();
    // The certificate expires five years from now.
    oneYearCal.add(Calendar.YEAR, 5);
    card.setCertExpirationDate(oneYearCal.getTime());
    card.setInitialPinStatus(PINStatus.NO_ERROR);

    card.setCardVersion(new CardVersion());
    card.setCardType(CardType.SMCB);

    // a KIM card has its mail accounts and directory entry, which the mail and LDAP servers read
    if (application == Application.KIM) {
      card.setKimData(new KimData());
      card.getKimData().setPop3Account(new POP3Account());
      card.getKimData().getPop3Account().setAntwortverhalten(POP3Antwortverhalten.ERFOLGREICH);
      card.getKimData().setSmtpAccount(new SMTPAccount());
      card.getKimData().getSmtpAccount().setAntwortverhalten(SMTPAntwortverhalten.ERFOLGREICH);
      card.getKimData().setVzdData(new VZDData());
      card.getKimData().getVzdData().setChangeDateTime(new Date());
    }

    return card;
  }

  /**
   * Creates an unprotected copy of the SMCB with given id
   * 
   * @return the card
   */
  public SMCB cloneSmcb(final String sourceId) throws CloneNotSupportedException {

    final SMCB sourceCard = getSmcb(sourceId);
    final SMCB card = SMCB.copy(sourceCard);

    // generate a label
    assignUniqueSmcbLabel(card, card.getLabel());

    // Protected cards reject update, rename and removal, so the copy is made editable. It is not
    // added to the configuration here.
    card.setProtected(false);

    return card;
  }

  /**
   * Create a new SMC-KT card
   * 
   * @return the card
   */
  public SMCKT getDefaultSmcKT() {
    final SMCKT kt = new SMCKT();
    kt.setIccsn(generateIccsn());

    // The connector's default key pair is only merged when a connector configuration exists.
    if (config.getConnectorConfig() != null) {
      // merge with connector
      kt.setSubjectKeyPair(config.getConnectorConfig().getDefaultSubjectKeyPair());
    }

    kt.setCardVersion(CardVersion.getCardVersionForType(CardType.SMCKT));
    
    // by default 5 years
    final Calendar oneYearCal = Calendar.getInstance();
    oneYearCal.add(Calendar.YEAR, 5);
    kt.setCertExpirationDate(oneYearCal.getTime());
    
    return kt;
  }

  /**
   * Assigns label to given smcb taking care about uniqueness within current smcb list
   * 
   * @param ref
   * @param base
   */
  private void assignUniqueSmcbLabel(final SMCB ref, final String base) {

    int count = 0;
    String label;
    do {
      count++;
      // First try the base itself, then "base 2", "base 3" and so on. For example, with "Neue
      // SMCB" taken, the label becomes "Neue SMCB 2".
      label = base + (count > 1 ? " " + count : "");
    } while (smcbLabelExists(label));

    ref.setLabel(label);
  }

  /**
   * Checks given label for existence within current smcb list
   * 
   * @param label
   * @return
   */
  private boolean smcbLabelExists(final String label) {
    return config.getSmcbs().stream().filter(v -> label.equals(v.getLabel())).count() > 0;
  }

  /**
   * Adds new SMCB card reference
   * 
   * @param card
   * @return the newly added card
   */
  @SneakyThrows
  public SMCB addSmcb(final SMCB card) {
    logger.debug("addSmcb({})...", card);
    SMCB c = null;
    try {
      Validate.notNull(card, "SMBC must not be null");
      Validate.notNull(card.getLabel(), "SMBC's label must not be null");
      // A card that already has an id is rejected, so this is only for cards not stored yet.
      Validate.isTrue(card.getId() == null || card.getId().isEmpty());

      // Labels must be unique among SMCBs by exact, case-sensitive match.
      Validate.isTrue(getSmcbs().parallelStream().filter(v -> card.getLabel().equals(v.getLabel())).count() == 0,
          String.format("SMCB with label %s already exists", card.getLabel()));

      c = SMCB.createPersistentSMCB(card);

      try {
        // Only missing fields get defaults. The type is set before the version, because the
        // version is derived from the type.
        if (c.getCardType() == null) {
          c.setCardType(CardType.SMCB);
        }

        if (c.getCardVersion() == null) {
          c.setCardVersion(CardVersion.getCardVersionForType(c.getCardType()));
        }

        if (c.getCertExpirationDate() == null) {
          // A fixed default expiry date. The pattern and text are constant, so the catch below
          // only satisfies the checked parse exception.
          c.setCertExpirationDate(new SimpleDateFormat("dd.MM.yyyy").parse("31.12.2048"));
        }

        if (c.getInitialPinStatus() == null) {
          c.setInitialPinStatus(PINStatus.TRANSPORT_PIN);
        }
      }
      catch (final ParseException e) {
        throw new ConfigurationException(e);
      }

      final Connector connectorConfig = config.getConnectorConfig();

      // merge with connector
      if (c.getSubjectKeyPair() == null && connectorConfig != null && connectorConfig.getDefaultSubjectKeyPair() != null) {
        c.setSubjectKeyPair(connectorConfig.getDefaultSubjectKeyPair());
      }

      // Without a key pair of its own or of the connector, the card gets a new one.
      if (c.getSubjectKeyPair() == null) {
        c.setSubjectKeyPair(CertificateAuthority.generateKeyPair());
      }

      // A card that brings no certificates gets them issued by the simulator's CA. The subject
      // names the card id, so this runs after the id is assigned.
      if (c.getCertStore() == null) {
        c.setCertStore(CertificateAuthority.issueCardCertificates(config.getAuthenticationStore(), c));
      }

      config.addSmcb(c);
    }
    finally {
      // Logged in finally, so "Done" also appears on failure, with c null or the unstored card.
      logger.debug("addSmcb({})... Done [{}]", card, c);
    }
    return c;
  }

  /**
   * Validates the SMCB instance
   * 
   * @param smcb the card to be validated
   * @return the validation result
   */
  public CardValidationResult validateSmcb(final SMCB smcb) {
    return new SmcbValidator(config).validate(smcb);
  }

  /**
   * Updates SMCB's properties
   * 
   * @param card
   * @return
   */
  @SneakyThrows
  public SMCB editSmcb(final SMCB card) {
    logger.debug("editSmcb({})...", card);
    SMCB c = null;
    try {
      Validate.notNull(card, "SMBC must not be null");
      Validate.notNull(card.getId(), "SMCB's id not be null");
      Validate.notNull(card.getLabel(), "SMCB's label not be null");

      // Find card
      final String cardId = card.getId();
      final Optional<SMCB> cardOpt = config.getSmcbs().parallelStream().filter(e -> cardId.equals(e.getId())).findFirst();
      Validate.isTrue(cardOpt.isPresent(), String.format("SMCB with id %s does not exist", cardId));
      c = cardOpt.get();
      // Protected cards are rejected before any field is changed.
      if (c.isProtected()) {
        throw new ConfigurationException("Changing protected card is forbidden.");
      }

      // The card itself is excluded, so keeping its current label passes.
      Validate.isTrue(getSmcbs().parallelStream().filter(e -> !cardId.equals(e.getId())).filter(e -> card.getLabel().equals(e.getLabel()))
          .count() == 0, String.format("SMCB with label %s already exists", card.getLabel()));

      // Apply new values
      c.setLabel(card.getLabel());
      c.setDescription(card.getDescription());
      c.setIccsn(card.getIccsn());
      c.setCardHolderName(card.getCardHolderName());
      c.setInitialPinStatus(card.getInitialPinStatus());
      c.setQesPinStatus(card.getQesPinStatus());
      c.setQesData(card.getQesData());
      c.setCertExpirationDate(card.getCertExpirationDate());

      // An explicit card version wins. Otherwise the version is recomputed only when the card type
      // changes, and with the same type and no version the stored one stays. This must run before
      // setCardType below, because it compares against the old type.
      if (card.getCardVersion() != null) {
        c.setCardVersion(card.getCardVersion());
      }
      else if (c.getCardType() != card.getCardType()) {
        c.setCardVersion(CardVersion.getCardVersionForType(card.getCardType()));
      }

      c.setCardType(card.getCardType());

      c.setAdministrated(card.isAdministrated());
    }
    finally {
      logger.debug("editSmcb({})... Done [{}]", card, c);
    }

    return c;
  }

  /**
   * Rename a given SMCB
   * 
   * @param id
   * @param label
   * @return
   */
  @SneakyThrows
  public SMCB renameSmcb(final String id, final String label) {
    logger.debug("renameSmcb({}, {})...", id, label);
    SMCB c = null;
    try {
      Validate.notNull(id, "SMCB's id must not be null");
      Validate.notNull(label, "SMCB's new label must not be null");
    
      // The label clash is checked before existence, so an unknown id with a clashing label fails
      // with the label message.
      Validate.isTrue(!config.getSmcbs().parallelStream().filter(e -> !id.equals(e.getId())).filter(e -> label.equals(e.getLabel()))
          .findFirst().isPresent(), String.format("SMCB with new label %s already exists", label));
    
      // Find card
      final Optional<SMCB> cardOpt = config.getSmcbs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardOpt.isPresent(),
          String.format("SMCB with id %s does not exist", id));
      c = cardOpt.get();
    
      if (c.isProtected()) {
        throw new ConfigurationException("Renaming protected card is forbidden.");
      }
    
      // Apply new values
      c.setLabel(label);
    } finally {
      logger.debug("renameSmcb({}, {})... Done [{}]", id, label, c);
    }
  
    return c;
  }

  /**
   * Removes SMCB from config
   * 
   * @param id
   * @param clearReferences
   */
  @SneakyThrows
  public void removeSmcb(final String id, final boolean clearReferences) {
    logger.debug("removeSmcb({}, {})...", id, clearReferences);
    try {
      Validate.notNull(id, "SMCB's id must not be null");
      
      final Optional<SMCB> cardRef = config.getSmcbs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("SMCB with id %s does not exist", id));
      
      // Protected cards cannot be removed even with clearReferences set.
      if (cardRef.get().isProtected()) {
        throw new ConfigurationException("Removing protected card is forbidden.");
      }
      
      if (clearReferences) {
        clearSMCBReferences(id);
      }
      
      // References are resolved again after the optional clearing. Without clearing, any reference
      // blocks removal. With clearing, this confirms the decouplers really freed every slot.
      Validate.isTrue(getSmcbReferences(id).size() == 0, String.format("Unable to remove referenced SMCB with id %s", id));
      
      config.removeSmcb(cardRef.get());
    }
    finally {
      logger.debug("removeSmcb({}, {})... Done [void]", id, clearReferences);
    }
  }
  
  /**
   * Builds up entire list of smcb references
   * 
   * @param smcb
   * @return
   */
  private List<Reference<SMCB>> collectSmcbReferences(final SMCB smcb) {
    final List<Reference<SMCB>> references = new ArrayList<>();
    for (final ReferenceResolver<SMCB> resolver : smcbResolvers) {
      references.addAll(resolver.resolve(smcb));
    }
    return references;
  }

  /**
   * Collects the SMCB references by id
   * 
   * @param id the id of the card
   * @return
   */
  public List<Reference<SMCB>> getSmcbReferences(final String id) {
    logger.debug("getSmcbReferences({})...", id);
    
    final List<Reference<SMCB>> references = new ArrayList<>();
    
    try {
      Validate.notNull(id, "SMCB's id must not be null");
      
      // Find card
      final Optional<SMCB> cardRef = config.getSmcbs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("SMCB with id %s does not exist", id));
      
      references.addAll(collectSmcbReferences(cardRef.get()));
      
    }
    finally {
      logger.debug("getSmcbReferences({})... Done [{}]", id, references);
    }
    
    return references;
  }
  
  /**
   * Clears references from card specified by id
   * 
   * @param id
   */
  private void clearSMCBReferences(final String id) {
    logger.debug("clearSMCBReferences({})...", id);
    
    try {
      Validate.notNull(id, "SMCB's id must not be null");
      
      // Find card
      final Optional<SMCB> cardRef = config.getSmcbs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("SMCB with id %s does not exist", id));
      
      final SMCB card = cardRef.get();
      final List<Reference<SMCB>> references = collectSmcbReferences(card);
  
      // This check covers all references before any is decoupled. If even one reference has no
      // decoupler, nothing is decoupled and the card stays linked everywhere. Test-case references
      // are built without a decoupler.
      Validate.isTrue(references.parallelStream().filter(e -> e.getDecoupler() == null).count() == 0, String.format("SMCB with id %s has critical references!", id));
      
      for (final Reference<SMCB> reference : references) {
        reference.getDecoupler().decouple(card);
      }
    }
    catch (final RuntimeException e) {
      logger.error("Unable to clear references to EHC. Reason: " + e.getMessage(),  e);
      throw e;
    }
    finally {
      logger.debug("clearSMCBReferences({})... Done [void]", id);
    }
  }

  /**
   * Fetches ehc for given id
   * 
   * @param id
   * @return the ehc
   */
  public EHC getEhc(final String id) {
    logger.debug("getEhc({})...", id);
    EHC res = null;
    try {
      Validate.notNull(id, "EHC's id must not be null");
      
      final Optional<EHC> cardRef = config.getEhcs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("EHC with id %s does not exist", id));
      
      res = cardRef.get();
    }
    finally {
      logger.debug("getEhc({})... Done[{}]", id, res);
    }
    return res;
  }

  /**
   * Fetched list of available EHCs
   * 
   * @return the list of ehc
   */
  public List<EHC> getEhcs() {
    logger.debug("getEhcs()...");
    final List<EHC> res = new ArrayList<>();
    try {
      res.addAll(config.getEhcs());
    }
    finally {
      logger.debug("getEhcs()... Done[{}]", res);
    }
    return res;
  }

  /**
   * Create a new EHC card of the given application
   * 
   * @return the ehc card
   */
  public EHC createEhc(final Application application) {

    EHC card = new EHC(application);
    // Defaults come first so getData() and getStatus() are non-null before the test data below is
    // set.
    card = applyEhcDefaults(card);

    // generate a label
    assignUniqueEhcLabel(card, "Neue eGK");

    card.setIccsn(generateIccsn());

    card.setInitialPinStatus(PINStatus.TRANSPORT_PIN);

    card.setCardType(CardType.EHC);

    // some basic test data
    final Calendar birtday = Calendar.getInstance();
    birtday.add(Calendar.YEAR, -35);
    card.getData().setDateOfBirth(birtday.getTime());
    card.getData().setGivenName("Vorname");
    card.getData().setSurname("Nachname");
    card.getData().setGender(Gender.MALE);
    card.getData().setInsuredId(generateInsuredId());
    card.getData().setInsuranceName("Beispiel-Krankenkasse");
    card.getData().setInsuranceId("999567890");
    // Birth is 35 years ago; adding 19 puts the insurance start 16 years ago, at age 19.
    birtday.add(Calendar.YEAR, +19);
    card.getData().setStartOfInsurance(birtday.getTime());
    // No end date, so the insurance is open-ended.
    card.getData().setEndOfInsurance(null);
    card.getData().setInsuranceType(InsuranceType.MEMBER);

    // Resolved after data is filled, so the default "5.2.0" set by applyEhcDefaults drives the
    // choice. The version actually chosen is written back to the card.
    final OnlineReceiptChecker resolver = resolveEhcSchema(card);
    card.getData().setSchemaVersion(resolver.getName());

    storeVsd(card, resolver);

    // the services and endpoints of these applications read the card's settings without a check
    if (application == Application.NFDM) {
      card.setNfdm(NfdmService.defaultNfdm());
    }
    else if (application == Application.EMP_AMTS) {
      card.setAmts(AmtsService.defaultAmts());
    }

    return card;
  }

  /**
   * Creates an unprotected copy of the EHC with given id
   * 
   * @return the ehc card
   */
  public EHC cloneEhc(final String sourceEhcId) throws CloneNotSupportedException {

    final EHC sourceCard = getEhc(sourceEhcId);
    final EHC card = EHC.copy(sourceCard);

    // generate a label
    assignUniqueEhcLabel(card, card.getLabel());
    // Unprotected so the copy can be edited and removed. It is not stored in the configuration
    // here.
    card.setProtected(false);

    return card;
  }

  /**
   * Assigns label to given ehc taking care about uniqueness within current ehc list
   * 
   * @param ref
   * @param base
   */
  private void assignUniqueEhcLabel(final EHC ref, final String base) {

    int i = 0;
    String label;
    do {
      i++;
      // Same scheme as for SMCBs: "Neue eGK", then "Neue eGK 2", and so on.
      label = base + (i > 1 ? " " + i : "");
    } while (ehcLabelExists(label));

    ref.setLabel(label);
  }

  /**
   * Checks given label for existence within current ehc list
   * 
   * @param label
   * @return
   */
  private boolean ehcLabelExists(final String label) {
    return config.getEhcs().stream().filter(v -> label.equals(v.getLabel())).count() > 0;
  }

  /**
   * Adds new EHC card reference
   * 
   * @param ehc
   * @return the newly added ehc
   */
  @SneakyThrows
  public EHC addEhc(final EHC ehc) {
    logger.debug("addEhc({})...", ehc);

    EHC c = null;

    try {
      Validate.notNull(ehc, "EHC must not be null");
      Validate.notNull(ehc.getLabel(), "EHC's label must not be null");
      Validate.isTrue(ehc.getId() == null || ehc.getId().isEmpty());

      Validate.isTrue(getEhcs().parallelStream().filter(v -> ehc.getLabel().equals(v.getLabel())).count() == 0,
          String.format("EHC with label %s already exists", ehc.getLabel()));

      c = EHC.createPersistentEHC(ehc);
      // Defaults are applied before copyEhcData, which relies on status, data and XMLData of the
      // target being present.
      c = applyEhcDefaults(c);
      copyEhcData(ehc, c);

      final Connector connectorConfig = config.getConnectorConfig();

      // merge with connector
      if (c.getSubjectKeyPair() == null && connectorConfig != null && connectorConfig.getDefaultSubjectKeyPair() != null) {
        c.setSubjectKeyPair(connectorConfig.getDefaultSubjectKeyPair());
      }

      // Without a key pair of its own or of the connector, the card gets a new one.
      if (c.getSubjectKeyPair() == null) {
        c.setSubjectKeyPair(CertificateAuthority.generateKeyPair());
      }

      // A card that brings no certificates gets them issued by the simulator's CA, with the
      // insured person's names of the data copied above.
      if (c.getCertStore() == null) {
        c.setCertStore(CertificateAuthority.issueCardCertificates(config.getAuthenticationStore(), c));
      }

      config.addEhc(c);
    }
    finally {
      logger.debug("addEhc({})... Done [{}]", ehc, c);
    }

    return c;
  }

  /**
   * Tries to generate a random insured id that is not in use yet
   * 
   * @return the insured id or null
   */
  private String generateInsuredId() {
    // get the insured ids of all configured EHCs
    final List<String> insuredIds = config.getEhcs().stream()
        .filter(e -> e.getData() != null)
        .filter(e -> e.getData().getInsuredId() != null)
        .map(e -> e.getData().getInsuredId())
        .collect(Collectors.toList());

    // At most 10000 random tries. A candidate is one letter A–Z followed by nine zero-padded
    // digits, e.g. 'K' and 42 give "K000000042". If every try collides, null is returned and
    // createEHC stores it as the insured id.
    for (long i = 0; i < 10000; i++) {
      final Random rand = new Random();
      final int randomNumber = rand.nextInt(1000000000);
      final char initialChar = (char)('A' + rand.nextInt(26));
      final String candidate = initialChar + String.format("%09d", randomNumber);

      // check availability
      if (!insuredIds.contains(candidate)) {
        return candidate;
      }
    }

    // we didn't find one
    return null;
  }

  /**
   * Tries to generate ICCSN with fixed prefix
   * 
   * @return the ICCSN or null
   */
  public String generateIccsn() {
    // get all locally configured ICCSNs of EHCs, SMCBs and SMC-KTs
    final List<String> iccids = config.getEhcs().stream()
        .filter(e -> e.getIccsn() != null)
        .map(e -> e.getIccsn())
        .filter(iccsn -> iccsn.startsWith(ICCSN_PREFIX))
        .collect(Collectors.toList());
    iccids.addAll(config.getSmcbs().stream()
        .filter(e -> e.getIccsn() != null)
        .map(e -> e.getIccsn())
        .filter(iccsn -> iccsn.startsWith(ICCSN_PREFIX))
        .collect(Collectors.toList()));

    // SMC-KT ICCSNs are gathered from the terminals of each configured client, so numbers used
    // there are also excluded.
    final List<String> smckt = new ArrayList<>();
    for (final Client client : config.getClients()) {
      smckt.addAll(client.getTerminals().stream()
          .filter(e -> e.getSmcKT() != null && e.getSmcKT().getIccsn() != null)
          .map(e -> e.getSmcKT().getIccsn())
          .filter(iccsn -> iccsn.startsWith(ICCSN_PREFIX))
          .collect(Collectors.toList()));
    }

    // Takes the first free number counting up from zero: the prefix plus ten zero-padded digits,
    // 20 characters in all. For example, if suffixes 0000000000 and 0000000001 are taken, suffix
    // 0000000002 is returned. The bound is exclusive, so the last candidate tried is 9999999998,
    // and null is returned only when all are taken.
    for (long i = 0; i < 9999999999L; i++) {
      // generate
      final String candidate = ICCSN_PREFIX + String.format("%010d", i);

      // check availability
      if (!iccids.contains(candidate) && !smckt.contains(candidate)) {
        return candidate;
      }
    }

    // we didn't find one
    return null;

  }

  private EHC applyEhcDefaults(final EHC card) {
    if (card.getCardType() == null) {
      card.setCardType(CardType.EHC);
    }

    if (card.getInitialPinStatus() == null) {
      card.setInitialPinStatus(PINStatus.TRANSPORT_PIN);
    }

    if (card.getCardVersion() == null) {
      card.setCardVersion(CardVersion.getCardVersionForType(card.getCardType()));
    }

    if (card.getStatus() == null) {
      card.setStatus(new EHCStateData());
    }
    
    // Status is non-null at this point because of the step above.
    if (card.getStatus().getCertExpirationDate() == null) {
      final Calendar oneYearCal = Calendar.getInstance();
      oneYearCal.add(Calendar.YEAR, 5);
      card.getStatus().setCertExpirationDate(oneYearCal.getTime());
    }
    
    if (card.getStatus().getPn() == null) {
      card.getStatus().setPn(PN.NO_UPDATES);
    }

    if (card.getData() == null) {
      card.setData(new VSDMData());
    }

    if (card.getData().getSchemaVersion() == null) {
      // The default schema version applies only when none is set; an existing version is kept.
      card.getData().setSchemaVersion("5.2.0");
    }

    if (card.getData().getLastUpdate() == null) {
      card.getData().setLastUpdate(new Date());
    }

    if (card.getXmlData() == null) {
      card.setXmlData(new XMLData());
    }

    return card;
  }

  /**
   * Validates the EHC instance
   * 
   * @param ehc the card to be validated
   * @return the validation result
   */
  public CardValidationResult validateEhc(final EHC ehc) {
    return new EhcValidator(config).validate(ehc);
  }

  /**
   * Checks and updates EHC at id
   * 
   * @param ehc
   * @return the updated ehc
   */
  @SneakyThrows
  public EHC updateEhc(final EHC ehc) {
    logger.debug("updateEhc({})...", ehc);

    EHC c = null;

    try {
      Validate.notNull(ehc, "EHC not be null");
      Validate.notNull(ehc.getId(), "EHC's id not be null");
      Validate.notNull(ehc.getLabel(), "EHC's label not be null");

      // Find card
      final String cardId = ehc.getId();

      final Optional<EHC> cardOpt = config.getEhcs().parallelStream().filter(e -> cardId.equals(e.getId())).findFirst();
      Validate.isTrue(cardOpt.isPresent(),
          String.format("EHC with id %s does not exist", cardId));

      c = cardOpt.get();
      // Protected cards are rejected before any field is changed.
      if (c.isProtected()) {
        throw new ConfigurationException("Changing protected card is forbidden.");
      }

      // The edited card is excluded, so its unchanged label is accepted.
      Validate.isTrue(config.getEhcs().parallelStream().filter(e -> !cardId.equals(e.getId()))
              .filter(e -> ehc.getLabel().equals(e.getLabel())).count() == 0,
          String.format("EHC with label %s already exists", ehc.getLabel()));

      // Apply new values
      c.setLabel(ehc.getLabel());
      c.setIccsn(ehc.getIccsn());
      c.setInitialPinStatus(ehc.getInitialPinStatus());

      // Same rule as for SMCBs: an explicit version wins; otherwise it is recomputed only when the
      // type changes, before setCardType overwrites the old type.
      if (ehc.getCardVersion() != null) {
        c.setCardVersion(ehc.getCardVersion());
      }
      else if (c.getCardType() != ehc.getCardType()) {
        c.setCardVersion(CardVersion.getCardVersionForType(ehc.getCardType()));
      }

      c.setCardType(ehc.getCardType());
      c.setDescription(ehc.getDescription());

      copyEhcData(ehc, c);

    }
    finally {
      logger.debug("updateEhc({})... Done [{}]", ehc, c);
    }

    return c;
  }

  /**
   * Copies data from source to target
   * 
   * @param source
   * @param target
   */
  private void copyEhcData(final EHC source, final EHC target) {
    // Status, data and XMLData are each copied only when present in the source; a missing part
    // leaves the target's part as it was.
    if (source.getStatus() != null) {
      target.setStatus(source.getStatus());
    }

    if (source.getData() != null) {
      target.setData(source.getData());
      final OnlineReceiptChecker resolver = resolveEhcSchema(source);

      target.getData().setSchemaVersion(resolver.getName());
      storeVsd(target, resolver);
    }

    if (source.getXmlData() != null) {
      // The target must already have XMLData. addEHC ensures this by running applyEhcDefaults
      // before this copy.
      target.getXmlData().setPdOverride(source.getXmlData().isPdOverride());

      // The flag is always copied, but the PD bytes only when override is set. Otherwise the
      // target keeps its current PD.
      if (target.getXmlData().isPdOverride()) {
        final byte[] pd = source.getXmlData().getPd();
        target.getXmlData().setPd(pd);

        // The schema is taken from the PD bytes when they identify one, else from the card's
        // schema version; its mapper reads the PD into the card data.
        if (hasVsdMapper(resolveSchemaFromData(pd, target))) {
          vsdMapper.loadPersonalData(target);
        }
      }

      target.getXmlData().setVdOverride(source.getXmlData().isVdOverride());

      if (target.getXmlData().isVdOverride()) {
        final byte[] vd = source.getXmlData().getVd();
        target.getXmlData().setVd(vd);

        if (hasVsdMapper(resolveSchemaFromData(vd, target))) {
          vsdMapper.loadInsuranceData(target);
        }
      }

      target.getXmlData().setGvdOverride(source.getXmlData().isGvdOverride());

      if (target.getXmlData().isGvdOverride()) {
        final byte[] gvd = source.getXmlData().getGvd();
        target.getXmlData().setGvd(gvd);

        if (hasVsdMapper(resolveSchemaFromData(gvd, target))) {
          vsdMapper.loadProtectedData(target);
        }
      }

      target.getXmlData().setPnOverride(source.getXmlData().isPnOverride());

      if (target.getXmlData().isPnOverride()) {
        target.getXmlData().setPn(source.getXmlData().getPn());
        // The PN version is fixed and the PN is read into the card's PN setting.
        target.getXmlData().setPnVersion("1.0.0");
        vsdMapper.loadPn(target);
      }
    }

    if (source.getEpa() != null) {
      target.setEpa(source.getEpa());
    }

    if (source.getNfdm() != null) {
      target.setNfdm(source.getNfdm());
    }

    if (source.getAmts() != null) {
      target.setAmts(source.getAmts());
    }
  }

  /**
   * Writes the card's PD, VD and GVD from its data and its PN from its PN setting, when the
   * schema version has a mapper; the documents of a version without one (5.1) are set by hand.
   */
  private void storeVsd(final EHC card, final OnlineReceiptChecker resolver) {
    if (hasVsdMapper(resolver)) {
      vsdMapper.storePersonalData(card);
      vsdMapper.storeInsuranceData(card);
      vsdMapper.storeProtectedData(card);
      vsdMapper.storePn(card);
    }
  }

  private boolean hasVsdMapper(final OnlineReceiptChecker resolver) {
    return CdmV52Mapper.cdmVersion.equals(resolver.getName());
  }

  /**
   * Resolves schema resolver by looking into provided data
   * 
   * @param data
   * @param card
   * @return
   */
  public OnlineReceiptChecker resolveSchemaFromData(final byte[] data, final EHC card) {
    // Bytes come first here and the card's version is only a fallback. resolveEhcSchema uses the
    // opposite order.
    final OnlineReceiptChecker resolverFromData = OnlineReceiptChecker.detect(data);

    return resolverFromData != null ? resolverFromData : resolveEhcSchema(card);
  }

  /**
   * Resolves schema resolver by looking into card data
   * 
   * @param card
   * @return
   */
  public OnlineReceiptChecker resolveEhcSchema(final EHC card) {
    // Priority is the declared schema version, then the PD, VD and GVD bytes (each only when
    // overridden), then the default; the first match wins. card.getData() must be non-null.
    OnlineReceiptChecker resolver = OnlineReceiptChecker.forSchemaVersion(card.getData().getSchemaVersion());

    if (resolver == null) {
      if (card.getXmlData() != null) {
        if (card.getXmlData().isPdOverride()) {
          resolver = OnlineReceiptChecker.detect(card.getXmlData().getPd());
        }

        if (resolver == null && card.getXmlData().isVdOverride()) {
          resolver = OnlineReceiptChecker.detect(card.getXmlData().getVd());
        }

        if (resolver == null && card.getXmlData().isGvdOverride()) {
          resolver = OnlineReceiptChecker.detect(card.getXmlData().getGvd());
        }
      }

      if (resolver == null) {
        // default
        resolver = OnlineReceiptChecker.getDefault();
      }
    }

    return resolver;
  }

  /**
   * Rename an EHC card
   * 
   * @param id
   * @param label
   * @return the renamed ehc
   */
  @SneakyThrows
  public EHC renameEhc(final String id, final String label) {
    logger.debug("renameEhc({}, {})...", id, label);
    EHC c = null;
    try {
      Validate.notNull(id, "EHC's id must not be null");
      Validate.notNull(label, "EHC's new label must not be null");
    
      // The label check comes before the existence check, and the card's own label is excluded.
      Validate.isTrue(!config.getEhcs().parallelStream().filter(e -> !id.equals(e.getId())).filter(e -> label.equals(e.getLabel()))
          .findFirst().isPresent(), String.format("EHC with new label %s already exists", label));
    
      final Optional<EHC> cardOpt = config.getEhcs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardOpt.isPresent(),
          String.format("EHC with id %s does not exist", id));
    
      c = cardOpt.get();
      if (c.isProtected()) {
        throw new ConfigurationException("Renaming protected card is forbidden.");
      }

      c.setLabel(label);
    } finally {
      logger.debug("renameEhc({}, {})... Done [{}]", id, label, c);
    }

    return c;
  }

  /**
   * Removes EHC from config
   * 
   * @param id
   * @param clearReferences
   */
  @SneakyThrows
  public void removeEhc(final String id, final boolean clearReferences) {
    logger.debug("removeEhc({})...", id);
    try {
      Validate.notNull(id, "EHC's id must not be null");
    
      // check existence
      final Optional<EHC> cardRef = config.getEhcs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("EHC with id %s does not exist", id));
    
      if (cardRef.get().isProtected()) {
        throw new ConfigurationException("Removing protected card is forbidden.");
      }
      
      if (clearReferences) {
        clearEHCReferences(id);
      }
      
      // Removal requires zero references after the optional clearing, so a card still named by a
      // test case cannot be removed.
      Validate.isTrue(getEhcReferences(id).size() == 0, String.format("Unable to remove referenced EHC with id %s", id));
    
      config.removeEhc(cardRef.get());
    }
    finally {
      logger.debug("removeEhc({})... Done [void]", id);
    }
  }

  /**
   * Builds up entire list of ehc references
   * 
   * @param ehc
   * @return
   */
  private List<Reference<EHC>> collectEhcReferences(final EHC ehc) {
    final List<Reference<EHC>> references = new ArrayList<>();
    for (final ReferenceResolver<EHC> resolver : ehcResolvers) {
      references.addAll(resolver.resolve(ehc));
    }
    return references;
  }

  /**
   * Collects the EHC references by id
   * 
   * @param id the id of the card
   * @return
   */
  public List<Reference<EHC>> getEhcReferences(final String id) {
    logger.debug("getEhcReferences({})...", id);
    
    final List<Reference<EHC>> references = new ArrayList<>();
    try {
      Validate.notNull(id, "EHC's id must not be null");
      
      // Find card
      final Optional<EHC> cardRef = config.getEhcs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("EHC with id %s does not exist", id));
      
      references.addAll(collectEhcReferences(cardRef.get()));
    }
    finally {
      logger.debug("getEhcReferences({})... Done [{}]", id, references);
    }
    
    return references;
  }

  /**
   * Clears references to card specified by id; fails if any reference
   * cannot be decoupled
   * 
   * @param id
   */
  private void clearEHCReferences(final String id) {
    logger.debug("clearEHCReferences({})...", id);

    try {
      Validate.notNull(id, "EHC id must not be null");

      // Find card
      final Optional<EHC> cardRef = config.getEhcs().parallelStream().filter(e -> id.equals(e.getId())).findFirst();
      Validate.isTrue(cardRef.isPresent(), String.format("EHC with id %s does not exist", id));

      final EHC ehc = cardRef.get();

      // check for references
      final List<Reference<EHC>> references = collectEhcReferences(ehc);
      // All-or-nothing, as for SMCBs: one reference without a decoupler stops the whole clearing
      // before any slot is touched.
      Validate.isTrue(references.parallelStream().filter(e -> e.getDecoupler() == null).count() == 0, String.format("EHC with id %s has critical references!", id));
      for (final Reference<EHC> reference : references) {
        reference.getDecoupler().decouple(ehc);
      }
    }
    catch (final RuntimeException e) {
      logger.error("Unable to clear references to EHC. Reason: " + e.getMessage(), e);
      throw e;
    }
    finally {
      logger.debug("clearEHCReferences({})... Done [void}]", id);
    }
  }
}
