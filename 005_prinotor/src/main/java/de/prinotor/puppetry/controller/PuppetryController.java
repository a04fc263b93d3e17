/*
 * Loads the saved configuration and runtime data, copies the version fields into the info object,
 * then builds the runtime connector and the services on top of it in dependency order. Once
 * everything is wired, it makes sure a human CA and a default subject key pair exist and
 * initializes the connector service, saving the configuration when these steps change it. Getters
 * expose the wired objects. Commands save or dump the configuration or pass action requests to the
 * key pair manager. All services share the same config instance, which is persisted through the
 * AppDirectories singleton.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.security.KeyException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PuppetryController
{
  private static final Logger logger = LoggerFactory.getLogger(PuppetryController.class);

  private final PuppetryInfo info;
  private final RuntimeConnector connector;
  private final PuppetryConfig config;
  private final CardRepository cards;
  private final CardSupport cardSupport;
  private final KeyPairManager keyPairManager;

  private final SessionState sessionState;
  private final ConnectorService connectorService;
  private final TrustService trustService;
  private final CertService certService;
  private final DeviceService deviceService;
  private final ProfileService profileService;
  private final TestDataService testDataService;
  private final EventHandler eventHandler;
  private final RuntimeStore runtimeStore;

  /**
   * A ConfigurationException from anywhere in the body, including saves made by the setup steps,
   * is logged as a load failure and rethrown. Other exceptions propagate unlogged, though the
   * finally block still logs the outcome.
   */
  public PuppetryController(PuppetryInfo info, BackupManager backupManager) throws ConfigurationException {
    logger.debug("loadConfig()...");
    this.info = info;

    // Set to true only after the last step, so the closing debug log reports false for any
    // exception.
    boolean success = false;
    try {
      this.config = AppDirectories.getInstance().loadConfig();

      info.setConfigurationVersion(this.config.getContentVersion());
      info.setTestSetVersion(this.config.getTestSetVersion());
      info.setBasedOnSpec(this.config.getBasedOnSpec());

      info.setNfdmTestDataVersion(config.getNfdmTestDataVersion());
      info.setNfdmTestSetVersion(config.getNfdmTestSetVersion());
      info.setNfdmSpecificationVersion(config.getNfdmSpecificationVersion());

      info.setAmtsTestDataVersion(config.getAmtsTestDataVersion());
      info.setAmtsTestSetVersion(config.getAmtsTestSetVersion());
      info.setAmtsSpecificationVersion(config.getAmtsSpecificationVersion());

      info.setVsdmTestDataVersion(config.getVsdmTestDataVersion());
      info.setVsdmTestSetVersion(config.getVsdmTestSetVersion());
      info.setVsdmSpecificationVersion(config.getVsdmSpecificationVersion());

      // Loaded before the connector is built, because the connector is created from both this data
      // and the config.
      final RuntimeData data = AppDirectories.getInstance().load(RuntimeData.class, "1");

      this.connector = new RuntimeConnector(this.config, data);

      // Construction order matters: the card repository needs the store and card support, device
      // service needs trust service, test data service needs profile service, and cert service
      // needs connector service.
      this.runtimeStore = new RuntimeStore(connector);
      this.cardSupport = new CardSupport(connector, runtimeStore);
      this.cards = new CardRepository(connector, runtimeStore, cardSupport);

      this.profileService = new ProfileService(this.config, connector);
      this.keyPairManager = new KeyPairManager(config, cards);
      this.sessionState = new SessionState();
      this.connectorService = new ConnectorService(this.config, connector);
      this.trustService = new TrustService(config, connector, cards);
      this.deviceService = new DeviceService(config, connector, trustService);
      this.testDataService = new TestDataService(config, profileService);
      this.certService = new CertService(config, connectorService);
      // Receives this controller while the constructor is still running. All fields are already
      // assigned here, but the CA, key pair and service initialization steps below have not yet
      // run.
      this.eventHandler = new EventHandler(this);

      // Runs only after the services exist, because the key pair step reads the key pair manager
      // and device service.
      ensureHumanCa();
      ensureDefaultKeyPair();

      initializeServices();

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

  public PuppetryInfo getInfo() {
    return info;
  }

  public RuntimeConnector getConnector() {
    return connector;
  }

  public de.prinotor.puppetry.domain.config.PuppetryConfig getConfig() {
    return config;
  }

  public CardRepository getCards() {
    return cards;
  }

  public CardSupport getCardSupport() {
    return cardSupport;
  }

  public KeyPairManager getKeyPairManager() {
    return keyPairManager;
  }

  public SessionState getSessionState() {
    return sessionState;
  }

  public ConnectorService getConnectorService() {
    return connectorService;
  }

  public TrustService getTrustService() {
    return trustService;
  }

  public DeviceService getDeviceService() {
    return deviceService;
  }

  public RuntimeStore getRuntimeStore() {
    return runtimeStore;
  }

  public ProfileService getProfileService() {
    return profileService;
  }

  public AuthenticationStore getAuthenticationStore() {
    // Reads through the config on each call instead of caching, so it reflects whatever store the
    // config currently holds.
    return config.getAuthenticationStore();
  }

  public TestDataService getTestDataService() {
    return testDataService;
  }

  public CertService getCertService() {
    return certService;
  }

  public EventHandler getEventHandler() {
    return eventHandler;
  }

  /* ---[ Commands ]--- */

  public void saveConfig() throws ConfigurationException {
    logger.debug("saveConfig()...");

    boolean success = false;
    try {
      AppDirectories.getInstance().saveConfig(config);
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

  public void dumpConfig() {
    logger.debug("dumpConfig()...");
    AppDirectories.getInstance().dumpConfig(config);
  }

  public void dispatch(ActionRequest request) {
    // Every request is handled by the key pair manager; there is no other routing.
    getKeyPairManager().handle(request);
  }

  /**
   * Creates and saves a CA only when none is stored. Generation or save failures are logged and
   * swallowed, so construction continues without a CA.
   */
  private void ensureHumanCa() {
    try {
      AuthenticationStore authenticationStore = config.getAuthenticationStore();
      if (authenticationStore.getHumanCA() == null) {
        authenticationStore.setHumanCA(CertificateAuthority.createHumanCa());
        saveConfig();
      }
    }
    catch (RuntimeException | KeyException | KeyStoreException | InvalidKeySpecException | NoSuchAlgorithmException | ConfigurationException ex) {
      logger.error("Unable to generate CA. Reason: " + ex.getMessage(), ex);
    }
  }

  /* assigns a shared default key pair to every card that has none yet */
  private void ensureDefaultKeyPair() throws ConfigurationException {
    // Only checks whether the default exists. If it is already set, cards without a key pair are
    // left unchanged.
    if (keyPairManager.getSettings().getDefaultSubjectKeyPair() == null) {
      try {
        // One KeyPair object is shared by every EHC and SMCB card that lacks one, while cards that
        // already have a pair keep it.
        final KeyPair keyPair = keyPairManager.generateDefaultKeyPair();
        for (EHC ehc : deviceService.getEhcCards()) {
          if (ehc.getSubjectKeyPair()== null) {
            ehc.setSubjectKeyPair(keyPair);
          }
        }
        for (SMCB smcb : deviceService.getSmcbCards()) {
          if (smcb.getSubjectKeyPair() == null) {
            smcb.setSubjectKeyPair(keyPair);
          }
        }
        // Runs once after both loops. If key generation fails, nothing is saved and the
        // constructor continues, but a save failure propagates out of the constructor.
        saveConfig();
      }
      catch (NoSuchAlgorithmException ex) {
        logger.error("Unable to generate default subject key pair. Reason: " + ex.getMessage(), ex);
      }
    }
  }

  private void initializeServices() throws ConfigurationException {
      // Always saved afterwards, so any config changes made during initialization are persisted,
      // and a save failure aborts construction.
      connectorService.initialize();
      saveConfig();
  }
}
