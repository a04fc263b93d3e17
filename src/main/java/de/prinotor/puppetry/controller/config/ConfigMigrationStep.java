/*
 * Defines each config migration as an enum constant that converts one version of a config class
 * into the next. Each constant carries the class it builds a path for, the class the file is
 * unmarshalled as, and its from and to versions. ConfigMigrationChain matches on the first of
 * these and the versions, calls migrate on the first step of a path so that the file is
 * unmarshalled, and calls applyMigration on the following steps with the previous result. Most
 * steps mutate and return the same PuppetryConfig object, while the two version-4 steps build new
 * SplitConfig or RuntimeData objects from it.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.crypt.keystore.KeyStoreContainer;
import de.prinotor.puppetry.controller.config.migration.domain.v4.Client;
import de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig;
import de.prinotor.puppetry.controller.config.migration.domain.v4.Terminal;
import de.prinotor.puppetry.controller.security.KeyStoreSerializer;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.CardVersion;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.SMCKT;

import java.io.File;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ConfigMigrationStep
{
  /**
   * Reads the file as the v1 model and rebuilds it as the current PuppetryConfig model via
   * migrateFromV1, ending at version "1".
   */
  AUTH_DATA_MOVE(PuppetryConfig.class, de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig.class, "", "1") {
    @Override public Object applyMigration(final Object pSourceObject, final File pConfigFile) throws JAXBException {
      return migrateFromV1(pSourceObject, pConfigFile);
    }
  },
  /**
   * Same conversion as the step above, selected when the file carries version "1.0.1".
   */
  AUTH_DATA_MOVE_DRANOVIA(PuppetryConfig.class, de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig.class, "1.0.1", "1") {
    @Override public Object applyMigration(final Object pSourceObject, final File pConfigFile) throws JAXBException {
      return migrateFromV1(pSourceObject, pConfigFile);
    }
  },
  /**
   * Rewrites each stored truststore through KeyStoreContainer and KeyStoreSerializer and renames
   * its file to .p12. This covers the human CA, the connector keystore, and the authentication
   * data of the connector default and of every client system. The object is then stamped with
   * version "2".
   */
  KEYSTORE_FORMAT(PuppetryConfig.class, PuppetryConfig.class, "1", "2") {
    @Override public Object applyMigration(final Object pSourceObject, final File pConfigFile) {
      PuppetryConfig puppetryConfig = (PuppetryConfig)pSourceObject;

      // auth store
      puppetryConfig.getAuthenticationStore().setHumanCA(encryptTruststore("HumanCA", puppetryConfig.getAuthenticationStore().getHumanCA()));

      // connector
      puppetryConfig.getConnectorConfig().setKeystore(encryptTruststore("ConnectorKeyStore", puppetryConfig.getConnectorConfig().getKeystore()));
      // Default and client-system authentication data are optional, so their truststore and name
      // are left alone when absent.
      if(puppetryConfig.getConnectorConfig().getDefaultAuthenticationData() != null)
      {
        puppetryConfig.getConnectorConfig().getDefaultAuthenticationData().setTruststore(encryptTruststore("DefaultAuthenticationData", puppetryConfig.getConnectorConfig().getDefaultAuthenticationData().getTruststore()));

        puppetryConfig.getConnectorConfig().getDefaultAuthenticationData().setTruststoreName(toP12FileName(puppetryConfig.getConnectorConfig().getDefaultAuthenticationData().getTruststoreName()));
      }

      // client systems
      for (ClientSystem clientSystem : puppetryConfig.getClientSystems())
      {
        if (clientSystem.getAuthenticationData() != null)
        {
          clientSystem.getAuthenticationData().setTruststore(encryptTruststore("ClientSystemAuthenticationData[" + clientSystem.getClientSystemId() + "]", clientSystem.getAuthenticationData().getTruststore()));

          clientSystem.getAuthenticationData().setTruststoreName(toP12FileName(clientSystem.getAuthenticationData().getTruststoreName()));
        }
      }

      puppetryConfig.setVersion(getToVersion());
      return puppetryConfig;
    }

    // Null input stays null. The bytes are opened with AuthenticationData.STORE_PASS and
    // serialized again; a KeyStoreException is logged under pLabel and the store becomes null.
    private byte[] encryptTruststore(String pLabel, byte[] pTrustStore)
    {
      if (pTrustStore == null)
      {
        return null;
      }
      else
      {
        KeyStoreContainer keyStore = KeyStoreContainer.builder().fromBytes(pTrustStore).next().withPassword(AuthenticationData.STORE_PASS);
        try
        {
          return KeyStoreSerializer.serialize(keyStore);
        }
        catch(KeyStoreException e)
        {
          LOG.error("Could not migrate keystore for [" + pLabel + "]", e);
          return null;
        }
      }
    }

    // rename jks to p12
    private String toP12FileName(String pTrustStoreName)
    {
      String p12Filename;
      if (pTrustStoreName == null || pTrustStoreName.isEmpty())
      {
        p12Filename = null;
      }
      else
      {
        // The suffix check ignores case and the name is cut at its last dot. So "auth.JKS" becomes
        // "auth.p12", "auth.pem" becomes "auth.pem.p12" and "auth" becomes "auth.p12"; null or
        // empty names give null.
        if(pTrustStoreName.toLowerCase().endsWith(".jks"))
        {
          p12Filename = pTrustStoreName.substring(0, pTrustStoreName.lastIndexOf(".")) + ".p12";
        }
        else
        {

          p12Filename = pTrustStoreName + ".p12";
        }
      }
      return p12Filename;
    }
  },
  ADD_HTTP_PORT(PuppetryConfig.class, PuppetryConfig.class, "2", "3") {
    @Override public Object applyMigration(final Object pSourceObject, final File pConfigFile) {

      PuppetryConfig puppetryConfig = (PuppetryConfig)pSourceObject;
      // Connectors that used no authentication are moved to a setup without client authentication.
      // The old port becomes the HTTP port and the main port is set to 443, so a connector on 8080
      // ends with httpPort 8080 and port 443, and the service is marked open.
      if (puppetryConfig.getConnectorConfig().getAuthenticationMechanism() == AuthenticationMechanism.NONE)
      {
        puppetryConfig.getConnectorConfig().setHttpPort(puppetryConfig.getConnectorConfig().getPort());
        puppetryConfig.getConnectorConfig().setPort(443);
        puppetryConfig.getConnectorConfig().setAuthenticationMechanism(AuthenticationMechanism.WITHOUT_CLIENT_AUTH);
        puppetryConfig.getConnectorConfig().setServiceOpen(true);
      }
      else
      {
        // Other mechanisms keep their port, get HTTP port 80 and a closed service.
        puppetryConfig.getConnectorConfig().setHttpPort(80);
        puppetryConfig.getConnectorConfig().setServiceOpen(false);
      }

      puppetryConfig.setVersion(getToVersion());
      return puppetryConfig;
    }
  },
  CHANGE_CARD_VERSION(PuppetryConfig.class, PuppetryConfig.class, "3", "4") {
    @Override
    public Object applyMigration(final Object pSourceObject, final File pConfigFile) {

      PuppetryConfig puppetryConfig = (PuppetryConfig)pSourceObject;
      for (EHC ehc : puppetryConfig.getEhcs())
      {
        // Each card's version is derived from its own card type.
        ehc.setCardVersion(CardVersion.getCardVersionForType(ehc.getCardType()));
      }

      for (SMCB smcb : puppetryConfig.getSmcbs())
      {
        smcb.setCardVersion(CardVersion.getCardVersionForType(smcb.getCardType()));
      }

      for (Client client : puppetryConfig.getClients())
      {
        for (Terminal terminal : client.getTerminals())
        {
          SMCKT smcKT = terminal.getSmcKT();
          // Terminals without an SMC-KT are skipped; present ones always take the version for the
          // SMCKT type.
          if (smcKT != null)
          {
            smcKT.setCardVersion(CardVersion.getCardVersionForType(CardType.SMCKT));
          }
        }
      }

      puppetryConfig.setVersion(getToVersion());
      return puppetryConfig;
    }
  },
  /**
   * Splits the single version-4 PuppetryConfig into a SplitConfig. The connector config and
   * authentication store objects are handed to MainConfig as they are, and the five TB auth
   * assertions are copied into a new TBAuthConfiguration. Clients, cards and client systems go
   * into one TestData, which is passed in two argument positions; the remaining arguments are
   * empty.
   */
  SPLIT_CONFIG(SplitConfig.class, PuppetryConfig.class, "4", "5") {
    @Override
    public Object applyMigration(final Object pSourceObject, final File pConfigFile) {

      PuppetryConfig puppetryConfig = (PuppetryConfig)pSourceObject;

      MainConfig mainConfig = new MainConfig();
      mainConfig.setConnectorConfig(puppetryConfig.getConnectorConfig());
      mainConfig.setAuthenticationStore(puppetryConfig.getAuthenticationStore());

      TBAuthConfiguration tbAuthConfiguration = new TBAuthConfiguration(
        puppetryConfig.getTbAuthConfiguration().getIssueIdentityAssertion(),
        puppetryConfig.getTbAuthConfiguration().getRenewIdentityAssertion(),
        puppetryConfig.getTbAuthConfiguration().getCancelIdentityAssertion(),
        puppetryConfig.getTbAuthConfiguration().getSignInIdentityAssertion(),
        puppetryConfig.getTbAuthConfiguration().getSignTokenIdentityAssertion());

      TestData testData = new TestData();

      copyClients(puppetryConfig, testData);

      testData.setEhcs(puppetryConfig.getEhcs());
      testData.setSmcbs(puppetryConfig.getSmcbs());
      testData.setClientSystems(puppetryConfig.getClientSystems());

      Map emptyMap = Collections.emptyMap();
      return new SplitConfig(mainConfig, testData, testData, Collections.emptyList(), emptyMap, Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap(), tbAuthConfiguration);
    }

    // Copies only the descriptive client and terminal fields into merge objects. Active state,
    // service hooks, connection state and inserted cards are instead taken over by
    // SPLIT_CONFIG_RUNTIME.
    public void copyClients(final PuppetryConfig pPuppetryConfig, final TestData pTestData)
    {
      for (Client client : pPuppetryConfig.getClients())
      {
        de.prinotor.puppetry.domain.config.Client mergeClient = de.prinotor.puppetry.domain.config.Client.createMergeClient(client.getId());

        mergeClient.setLabel(client.getLabel());
        mergeClient.setClientSystemId(client.getClientSystemId());
        mergeClient.setPrincipalId(client.getPrincipalId());
        mergeClient.setWorkplaceId(client.getWorkplaceId());

        for (Terminal terminal : client.getTerminals())
        {
          de.prinotor.puppetry.domain.config.Terminal mergeTerminal = de.prinotor.puppetry.domain.config.Terminal.createMergeTerminal(terminal.getId());
          mergeTerminal.setCtId(terminal.getCtId());
          mergeTerminal.setName(terminal.getName());
          mergeTerminal.setMacAddress(terminal.getMacAddress());
          mergeTerminal.setIpv4Address(terminal.getIpv4Address());
          mergeTerminal.setIpv6Address(terminal.getIpv6Address());
          mergeTerminal.setNumberOfSlots(terminal.getNumberOfSlots());
          mergeTerminal.setPhysical(terminal.isPhysical());
          mergeTerminal.setLocal(terminal.isLocal());
          mergeTerminal.setSmcKT(terminal.getSmcKT());

          mergeClient.addTerminal(mergeTerminal);
        }

        pTestData.getClients().add(mergeClient);
      }
    }
  },
  /**
   * Shares the "4" to "5" versions with SPLIT_CONFIG but matches RuntimeData, so the same
   * version-4 file can be migrated separately into its runtime part.
   */
  SPLIT_CONFIG_RUNTIME(RuntimeData.class, PuppetryConfig.class, "4", "5") {
    @Override
    public Object applyMigration(final Object pSourceObject, final File pConfigFile) {
      PuppetryConfig puppetryConfig = (PuppetryConfig)pSourceObject;

      RuntimeData runtimeData = new RuntimeData();

      for (Client client : puppetryConfig.getClients())
      {
        // Runtime entries are looked up or created by the client and terminal ids read from the
        // file.
        RuntimeClientConfig runtimeClientConfig = runtimeData.getOrAddClientById(client.getId());
        runtimeClientConfig.setActive(client.isActive());
        runtimeClientConfig.setServiceHooks(client.getServiceHooks());

        for (Terminal terminal : client.getTerminals())
        {
          RuntimeTerminalConfig runtimeTerminalConfig = runtimeClientConfig.getOrAddTerminalById(terminal.getId());
          runtimeTerminalConfig.setConnected(terminal.isConnected());
          // Copies each slot's card from the terminal's map into the runtime terminal's card map.
          for(int slot : terminal.getCards().keySet())
          {
            runtimeTerminalConfig.getCardBySlot().put(slot, terminal.getCards().get(slot));
          }
        }
      }
      return runtimeData;
    }
  }


  ;

  private final static Logger LOG = LoggerFactory.getLogger(ConfigMigrationStep.class);

  /**
   * Compared with the class the caller wants to load, both when paths are searched and when
   * migration support is checked.
   */
  private final Class<?> sourceClass;
  /**
   * The class that migrate uses to unmarshal the config file, that is, the on-disk model this step
   * reads.
   */
  private final Class<?> targetClass;
  private final String sourceVersion;
  private final String targetVersion;

  private ConfigMigrationStep(final Class<?> pSourceClass, final Class<?> pTargetClass, final String pSourceVersion, final String pTargetVersion)
  {
    sourceClass = pSourceClass;
    targetClass = pTargetClass;
    sourceVersion = pSourceVersion;
    targetVersion = pTargetVersion;
  }

  public Class<?> getSourceClass()
  {
    return sourceClass;
  }

  public String getFromVersion()
  {
    return sourceVersion;
  }

  public String getToVersion()
  {
    return targetVersion;
  }

  /**
   * Reads the config file and applies this migration step
   * @param pConfigFile File
   * @return Object
   * @throws JAXBException Parsing xml failed
   */
  public Object migrate(final File pConfigFile) throws JAXBException {
    // Only the first step of a chain is invoked through here; later steps receive the previous
    // object directly.
    Object runtimeObject = ConfigXmlUtils.unmarshalFile(targetClass, pConfigFile);
    return applyMigration(runtimeObject, pConfigFile);
  }

  /**
   * Applies this migration step to an already read object
   * @param pSourceObject Object
   * @param pConfigFile File
   * @return Object
   * @throws JAXBException Parsing xml failed
   */
  public abstract Object applyMigration(Object pSourceObject, File pConfigFile) throws JAXBException;

  /**
   * Migrate from versionless to version 1
   * @param pSourceObject Object
   * @return PuppetryConfig
   */
  public PuppetryConfig migrateFromV1(Object pSourceObject, final File pConfigFile) throws JAXBException {
    // pSourceObject must be the v1 model. The same file is read a second time as the current
    // PuppetryConfig model so that fields whose format did not change carry over. convertV1 then
    // adds the client systems built from the v1 clients.
    return convertV1((de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig)pSourceObject, ConfigXmlUtils.unmarshalFile(PuppetryConfig.class, pConfigFile));
  }

  /**
   * Keeps the old version as content version and stamps this step's to-version. One ClientSystem
   * is made per distinct clientSystemId, filled from the first client with that id and given an
   * empty description. For example, clients with ids A, B, A give systems A and B, taken from the
   * first A and the B client.
   */
  private PuppetryConfig convertV1(de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig pOldConfig, PuppetryConfig pNewConfig) {
    pNewConfig.setContentVersion(pOldConfig.getVersion());
    pNewConfig.setVersion(this.getToVersion());

    // ClientSystems
    List<ClientSystem> clientSystems = new ArrayList<>();
    Set<String> clientSystemIds = new HashSet<>();
    for (de.prinotor.puppetry.controller.config.migration.domain.v1.Client oldClient : pOldConfig.getClients())
    {
      if (!clientSystemIds.contains(oldClient.getClientSystemId()))
      {
        // Create ClientSystems
        ClientSystem clientSystem = ClientSystem.createPersistentClientSystem();
        clientSystem.setClientSystemId(oldClient.getClientSystemId());
        clientSystem.setAuthenticationDataOverride(oldClient.isAuthenticationDataOverride());
        clientSystem.setAuthenticationData(oldClient.getAuthenticationData());
        clientSystem.setDescription("");
        clientSystem.setProtected(oldClient.isProtected());
        clientSystems.add(clientSystem);

        clientSystemIds.add(oldClient.getClientSystemId());
      }
    }
    pNewConfig.setClientSystems(clientSystems);
    return pNewConfig;
  }
}
