package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.controller.config.SplitConfig;
import de.prinotor.puppetry.controller.epa.GrantedAuthorizationProvider;
import de.prinotor.puppetry.controller.ldap.LdapController;
import de.prinotor.puppetry.controller.mail.MailController;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.util.Collections;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hub through which the endpoints, services and servers reach the simulated world. It loads
 * the configuration through the {@link ConfigLocator} (a single-file configuration of an older
 * version is migrated first) and builds the parts on it. Each part is reached through one getter.
 */
public class PuppetryController
{
  private static final Logger logger = LoggerFactory.getLogger(PuppetryController.class);

  private final PuppetryInfo info;

  private final MainConfig mainConfig;
  private final TestData testData;
  private final RuntimeData runtimeData;
  private final PuppetryConfig configuration;

  private final RuntimeConnector runtimeConnector;
  private final CallJournal callJournal;
  private final EventSubscriptionManager subscriptionManager;
  private final EventNotifier eventNotifier;
  private final ConfigController configController;
  private final TerminalController terminalController;
  private final ServiceHookController serviceHookController;
  private final CardController cardController;
  private final StandardClientSystemController standardClientSystemController;
  private final ConnectorConfigService connectorConfigService;
  private final UserProfileManager userProfileManager;
  private final CardStore cardStore;
  private final Scheduler scheduler;
  private final CardMonitor cardMonitor;
  private final CertificateProvider certificateProvider;
  private final CryptoProvider cryptoProvider;
  private final ConnectorIdentity connectorIdentity;
  private final CardSimulation cardSimulation;
  private final GrantedAuthorizationProvider grantedAuthorizationProvider;
  private final TlsContextFactory tlsContextFactory;
  private final ExchangeRegistry exchangeRegistry;
  private final LdapController ldapController;
  private final MailController mailController;
  private final TestCaseController testCaseController;

  /**
   * A missing configuration file gives the defaults of its class. The system information gets the
   * versions of the loaded configuration.
   *
   * @param backupService restarts the services after a backup is restored; the backup endpoint
   *                      gets it from the web server
   */
  public PuppetryController(PuppetryInfo info, BackupService backupService) throws ConfigurationException {
    logger.debug("loadConfig()...");
    this.info = info;

    boolean success = false;
    try {
      final ConfigLocator configLocator = ConfigLocator.getInstance();
      configLocator.migrateLegacyConfig();

      final MainConfig loadedMainConfig = configLocator.load(MainConfig.class, MainConfig.VERSION);
      this.mainConfig = loadedMainConfig != null ? loadedMainConfig : new MainConfig();
      final TestData loadedTestData = configLocator.load(TestData.class, TestData.VERSION);
      this.testData = loadedTestData != null ? loadedTestData : new TestData();
      final RuntimeData loadedRuntimeData = configLocator.load(RuntimeData.class, RuntimeData.VERSION);
      this.runtimeData = loadedRuntimeData != null ? loadedRuntimeData : new RuntimeData();
      final TBAuthConfiguration loadedTbAuthConfiguration = configLocator.load(TBAuthConfiguration.class, null);

      // The test data is both base and extra data, so new elements are saved with it.
      this.configuration = new SplitConfig(mainConfig, testData, testData, Collections.emptyList(),
          TestCaseController.loadTestCaseSets(configLocator),
          Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap(),
          loadedTbAuthConfiguration != null ? loadedTbAuthConfiguration : new TBAuthConfiguration());

      info.setConfigurationVersion(configuration.getContentVersion());
      info.setTestSetVersion(configuration.getTestSetVersion());
      info.setBasedOnSpec(configuration.getBasedOnSpec());

      info.setVsdmTestDataVersion(configuration.getVsdmTestDataVersion());
      info.setVsdmTestSetVersion(configuration.getVsdmTestSetVersion());
      info.setVsdmSpecificationVersion(configuration.getVsdmSpecificationVersion());

      info.setNfdmTestDataVersion(configuration.getNfdmTestDataVersion());
      info.setNfdmTestSetVersion(configuration.getNfdmTestSetVersion());
      info.setNfdmSpecificationVersion(configuration.getNfdmSpecificationVersion());

      info.setAmtsTestDataVersion(configuration.getAmtsTestDataVersion());
      info.setAmtsTestSetVersion(configuration.getAmtsTestSetVersion());
      info.setAmtsSpecificationVersion(configuration.getAmtsSpecificationVersion());

      info.setKimTestDataVersion(configuration.getKimTestDataVersion());
      info.setKimTestSetVersion(configuration.getKimTestSetVersion());
      info.setKimSpecificationVersion(configuration.getKimSpecificationVersion());

      info.setQesTestDataVersion(configuration.getQesTestDataVersion());
      info.setQesTestSetVersion(configuration.getQesTestSetVersion());
      info.setQesSpecificationVersion(configuration.getQesSpecificationVersion());

      info.setEpaTestDataVersion(configuration.getEpaTestDataVersion());
      info.setEpaTestSetVersion(configuration.getEpaTestSetVersion());
      info.setEpaSpecificationVersion(configuration.getEpaSpecificationVersion());

      this.runtimeConnector = new RuntimeConnector(configuration, runtimeData);
      this.callJournal = new CallJournal(runtimeConnector);
      this.tlsContextFactory = new TlsContextFactory(runtimeConnector, callJournal);
      this.subscriptionManager = new EventSubscriptionManager(runtimeConnector, tlsContextFactory);
      this.eventNotifier = new EventNotifier(callJournal, subscriptionManager);
      this.configController = new ConfigController(configuration, runtimeConnector);
      this.terminalController = new TerminalController(configuration, configController, eventNotifier);
      this.serviceHookController = new ServiceHookController(configuration, configController);
      // Decoupling a card from a slot takes it out of the slot in the runtime data.
      this.cardController = new CardController(configuration, runtimeConnector, (clientId, terminalId, slot) ->
          runtimeData.getOrAddClientById(clientId).getOrAddTerminalById(terminalId).removeCard(slot));
      this.standardClientSystemController = new StandardClientSystemController(configuration);
      this.connectorConfigService = new ConnectorConfigService(mainConfig);
      this.userProfileManager = new UserProfileManager();
      this.cardStore = new CardStore(runtimeData, runtimeConnector, terminalController);
      this.scheduler = new Scheduler();
      this.cardMonitor = new CardMonitor();
      this.certificateProvider = new CertificateProvider(runtimeConnector);
      this.cryptoProvider = new CryptoProvider(runtimeConnector);
      this.connectorIdentity = new ConnectorIdentity();
      this.cardSimulation = new CardSimulation();
      this.grantedAuthorizationProvider = new GrantedAuthorizationProvider(this);
      this.exchangeRegistry = new ExchangeRegistry(runtimeConnector);
      // With an online network config these start the VZD directory and the KIM mail servers.
      this.ldapController = new LdapController(this);
      this.mailController = new MailController(this);
      this.testCaseController = new TestCaseController(this);

      success = true;
    }
    catch (ConfigurationException ex) {
      logger.error("Unable to load puppetry configuration. Reason: " + ex.getMessage(), ex);
      throw ex;
    }
    finally {
      logger.debug("loadConfig()... Done [success={}]", success);
    }
  }

  /* ---[ Queries ]--- */

  /**
   * The product and configuration versions, as the backup stores them in system.info.
   */
  public PuppetryInfo getSystemInfo() {
    return info;
  }

  public PuppetryConfig getConfiguration() {
    return configuration;
  }

  /**
   * The connector at runtime: the clients with their runtime data, their terminals and the cards
   * plugged into them.
   */
  public RuntimeConnector getRuntimeRegistry() {
    return runtimeConnector;
  }

  /**
   * The live journal of connector calls and events.
   */
  public CallJournal getCallJournal() {
    return callJournal;
  }

  public EventNotifier getEventNotifier() {
    return eventNotifier;
  }

  /**
   * The client systems' event subscriptions; it delivers the events by CETP.
   */
  public EventSubscriptionManager getSubscriptionManager() {
    return subscriptionManager;
  }

  /**
   * Clients and client systems of the configuration.
   */
  public ConfigController getClientController() {
    return configController;
  }

  public TerminalController getTerminalController() {
    return terminalController;
  }

  public CardController getCardController() {
    return cardController;
  }

  public ServiceHookController getServiceHookController() {
    return serviceHookController;
  }

  public StandardClientSystemController standardClientSystem() {
    return standardClientSystemController;
  }

  public ConnectorConfigService getConnectorConfigService() {
    return connectorConfigService;
  }

  public UserProfileManager getUserProfileManager() {
    return userProfileManager;
  }

  public CardStore getCardStore() {
    return cardStore;
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  public CardMonitor getCardMonitor() {
    return cardMonitor;
  }

  /**
   * The certificates of the plugged cards, as the certificate service reads and verifies them.
   */
  public CertificateProvider getCertificateService() {
    return certificateProvider;
  }

  /**
   * The connector's own key material.
   */
  public CryptoProvider getCryptoProvider() {
    return cryptoProvider;
  }

  public ConnectorIdentity getConnectorIdentity() {
    return connectorIdentity;
  }

  public CardSimulation getCardSimulation() {
    return cardSimulation;
  }

  /**
   * The ePA authorizations granted to the practice.
   */
  public GrantedAuthorizationProvider getGrantedAuthorizationProvider() {
    return grantedAuthorizationProvider;
  }

  /**
   * The connector's TLS material for the servers it runs (LDAPS, SMTPS, POP3S).
   */
  public TlsContextFactory getTlsContextFactory() {
    return tlsContextFactory;
  }

  /**
   * The recent SMTP and POP3 sessions with their commands and answers.
   */
  public ExchangeRegistry getExchangeRegistry() {
    return exchangeRegistry;
  }

  /**
   * The VZD directory (embedded LDAP server) with an entry per KIM SMC-B.
   */
  public LdapController getLdapService() {
    return ldapController;
  }

  /**
   * The KIM mail servers (SMTP, SMTPS, POP3, POP3S) with the SMC-Bs' mailboxes.
   */
  public MailController getMailServer() {
    return mailController;
  }

  /**
   * The test-case sets of the applications and the runs of their test cases.
   */
  public TestCaseController getTestCaseController() {
    return testCaseController;
  }

  /* ---[ Commands ]--- */

  /**
   * The connector services started on this configuration: they are told when the connector is
   * switched on or off.
   */
  public void setConnectorServices(ConnectionListener connectorServices) {
    connectorConfigService.setConnectionListener(connectorServices);
  }

  /**
   * Saves the main config, the test data, the runtime data and the TBAuth configuration.
   */
  public void saveConfiguration() throws ConfigurationException {
    logger.debug("saveConfig()...");

    boolean success = false;
    try {
      final ConfigLocator configLocator = ConfigLocator.getInstance();
      configLocator.save(mainConfig);
      configLocator.save(testData);
      configLocator.save(runtimeData);
      configLocator.save(configuration.getTbAuthConfiguration());
      success = true;
    }
    catch (ConfigurationException ex) {
      logger.error("Unable to save puppetry configuration. Reason: " + ex.getMessage(), ex);
      throw ex;
    }
    finally {
      logger.debug("saveConfig()... Done [success={}]", success);
    }
  }
}
