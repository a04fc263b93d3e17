/*
 * Each enum constant is one migration step. It records the class the stored file is read as
 * (sourceClass), the class of the object it returns (configClass), and the version strings it goes
 * from and to. migrate loads the file through ConfigMarshaller as sourceClass and hands the object
 * to the constant's apply, which either edits the v4 PuppetryConfig in place and stamps toVersion,
 * or builds a new structure. The two SPLIT constants read the same version-4 file into different
 * results: a merged main/test configuration, and runtime data. Neither of them sets a version.
 * Nothing here chains steps; the version getters expose the range each constant covers.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.commons.crypt.keystore.KeyStoreContainer;
import de.prinotor.puppetry.controller.config.migration.domain.v4.Client;
import de.prinotor.puppetry.controller.config.migration.domain.v4.PuppetryConfig;
import de.prinotor.puppetry.controller.config.migration.domain.v4.Terminal;
import de.prinotor.puppetry.controller.security.KeyStoreConverter;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.RuntimeClientConfig;
import de.prinotor.puppetry.domain.config.RuntimeData;
import de.prinotor.puppetry.domain.config.RuntimeTerminalConfig;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.card.CardType;
import de.prinotor.puppetry.domain.config.card.CardVersion;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.SMCKT;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.io.File;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ConfigMigration
{
    /**
     * Handles a file whose version string is empty. Like the next constant, it reads the file
     * twice, once as the v1 model and once as the v4 model, as described at convertV1.
     */
    AUTH_DATA_MOVE(PuppetryConfig.class, de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig.class, "", "1")
    {
        @Override
        public Object apply(Object configuration, File configFile) throws JAXBException
        {
            return convertV1(configuration, configFile);
        }
    },
    /**
     * The same conversion, for files that carry version 1.0.1.
     */
    AUTH_DATA_MOVE_DRANOVIA(PuppetryConfig.class, de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig.class, "1.0.1", "1")
    {
        @Override
        public Object apply(Object configuration, File configFile) throws JAXBException
        {
            return convertV1(configuration, configFile);
        }
    },
    KEYSTORE_FORMAT(PuppetryConfig.class, PuppetryConfig.class, "1", "2")
    {
        @Override
        public Object apply(Object configuration, File configFile)
        {
            PuppetryConfig config = (PuppetryConfig) configuration;
            // The HumanCA and connector keystores are converted whether set or not, because
            // convertKeystore returns null for null input.
            config.getAuthenticationStore().setHumanCA(this.convertKeystore("HumanCA", config.getAuthenticationStore().getHumanCA()));

            config.getConnectorConfig().setKeystore(this.convertKeystore("ConnectorKeyStore", config.getConnectorConfig().getKeystore()));
            // Default authentication data is optional, so its truststore bytes and file name are
            // rewritten only when it exists.
            if (config.getConnectorConfig().getDefaultAuthenticationData() != null)
            {
                byte[] keyStore = this.convertKeystore("DefaultAuthenticationData", config.getConnectorConfig().getDefaultAuthenticationData().getTruststore());
                config.getConnectorConfig().getDefaultAuthenticationData().setTruststore(keyStore);
                String keyStoreName = this.convertKeystoreName("DefaultAuthenticationData", config.getConnectorConfig().getDefaultAuthenticationData().getTruststoreName());
                config.getConnectorConfig().getDefaultAuthenticationData().setTruststoreName(keyStoreName);
            }

            for (ClientSystem clientSystem : config.getClientSystems())
            {
                if (clientSystem.getAuthenticationData() != null)
                {
                    byte[] keyStore = this.convertKeystore("ClientSystemAuthenticationData[" + clientSystem.getClientSystemId() + "]", clientSystem.getAuthenticationData().getTruststore());
                    clientSystem.getAuthenticationData().setTruststore(keyStore);
                    String keyStoreName = this.convertKeystoreName("name", clientSystem.getAuthenticationData().getTruststoreName());
                    clientSystem.getAuthenticationData().setTruststoreName(keyStoreName);
                }
            }

            // Stamps "2" on the result, marking the keystores as PKCS12.
            config.setVersion(this.getToVersion());

            return config;
        }

        // Opens the old keystore bytes with the fixed AuthenticationData.STORE_PASS and re-encodes
        // them with KeyStoreConverter.toPkcs12. On a KeyStoreException the id is logged and null
        // is returned. The caller then stores that null in place of the original bytes.
        private byte[] convertKeystore(String id, byte[] keyStoreBytes)
        {
            if (keyStoreBytes == null) return null;

            KeyStoreContainer keyStore = KeyStoreContainer.builder()
                                                       .fromBytes(keyStoreBytes)
                                                       .loader()
                                                       .load(AuthenticationData.STORE_PASS);
            try
            {
                return KeyStoreConverter.toPkcs12(keyStore);
            }
            catch (KeyStoreException e)
            {
                LOGGER.error("Could not migrate keystore for [" + id + "]", e);
                return null;
            }
        }

        // Maps a truststore file name to its .p12 name. For example, "ca.jks" becomes "ca.p12" and
        // "CA.JKS" becomes "CA.p12", because only the final extension is cut. "ca.pem" becomes
        // "ca.pem.p12". A null or empty name yields null.
        private String convertKeystoreName(String id, String keyStoreName)
        {
            if (keyStoreName == null || keyStoreName.isEmpty()) return null;
            if (keyStoreName.toLowerCase().endsWith(".jks"))
            {
                return keyStoreName.substring(0, keyStoreName.lastIndexOf(".")) + ".p12";
            }
            else
            {
                return keyStoreName + ".p12";
            }
        }
    },
    ADD_HTTP_PORT(PuppetryConfig.class, PuppetryConfig.class, "2", "3")
    {
        @Override
        public Object apply(Object configuration, File configFile)
        {
            PuppetryConfig config = (PuppetryConfig) configuration;
            // With no authentication, the connector's configured port becomes the HTTP port, TLS
            // moves to 443 without client authentication, and the service is marked open. For
            // example, port 8080 with NONE ends as httpPort 8080 and port 443. Any other mechanism
            // keeps its port and gets HTTP port 80 with the service closed.
            if (config.getConnectorConfig().getAuthenticationMechanism() == AuthenticationMechanism.NONE)
            {
                config.getConnectorConfig().setHttpPort(config.getConnectorConfig().getPort());
                config.getConnectorConfig().setPort(443);
                config.getConnectorConfig().setAuthenticationMechanism(AuthenticationMechanism.WITHOUT_CLIENT_AUTH);
                config.getConnectorConfig().setServiceOpen(true);
            }
            else
            {
                config.getConnectorConfig().setHttpPort(80);
                config.getConnectorConfig().setServiceOpen(false);
            }

            config.setVersion(this.getToVersion());

            return config;
        }
    },
    CHANGE_CARD_VERSION(PuppetryConfig.class, PuppetryConfig.class, "3", "4")
    {
        @Override
        public Object apply(Object configuration, File configFile)
        {
            final PuppetryConfig config = (PuppetryConfig) configuration;
            // Each EHC and SMC-B gets the version that belongs to its own card type. Terminal
            // SMC-KT cards always get the SMCKT type's version, and terminals without an SMC-KT
            // are skipped.
            for (final EHC ehc : config.getEhcs())
            {
                ehc.setCardVersion(CardVersion.getCardVersionForType(ehc.getCardType()));
            }
            for (final SMCB smcb : config.getSmcbs())
            {
                smcb.setCardVersion(CardVersion.getCardVersionForType(smcb.getCardType()));
            }
            for (final Client client : config.getClients())
            {
                for (final Terminal terminal : client.getTerminals())
                {
                    final SMCKT smcKT = terminal.getSmcKT();
                    if (smcKT != null)
                    {
                        smcKT.setCardVersion(CardVersion.getCardVersionForType(CardType.SMCKT));
                    }
                }
            }

            config.setVersion(this.getToVersion());

            return config;
        }
    },
    /**
     * Reads the v4 file as PuppetryConfig and splits it into parts. The connector configuration
     * and authentication store go into a new MainConfig. Cards, client systems and converted
     * clients go into one TestData.
     */
    SPLIT_CONFIG(MergedPuppetryConfig.class, PuppetryConfig.class, "4", "5")
    {
        @Override
        public Object apply(Object configuration, File configFile)
        {
            final PuppetryConfig config = (PuppetryConfig) configuration;
            final MainConfig puppetryConfig = new MainConfig();
            puppetryConfig.setConnectorConfig(config.getConnectorConfig());
            puppetryConfig.setAuthenticationStore(config.getAuthenticationStore());

            final TestData mergedData = new TestData();
            convertClients(config, mergedData);
            mergedData.setEhcs(config.getEhcs());
            mergedData.setSmcbs(config.getSmcbs());
            mergedData.setClientSystems(config.getClientSystems());

            final TestCases testCases = new TestCases();

            // The same TestData instance is passed in both data positions. The two lists and the
            // TestCases start empty.
            return new MergedPuppetryConfig(puppetryConfig, mergedData, mergedData, Collections.emptyList(), testCases, Collections.emptyList());
        }

        // Copies each v4 client and its terminals field by field into new merge-domain objects.
        // Runtime state is not copied here: the active flag, service hooks, connection status and
        // cards are built by SPLIT_CONFIG_RUNTIME from the same file.
        public void convertClients(final PuppetryConfig source, final TestData target)
        {
            for (final Client sourceClient : source.getClients())
            {
                final de.prinotor.puppetry.domain.config.Client targetClient = de.prinotor.puppetry.domain.config.Client.createMergeClient(
                        sourceClient.getId());
                targetClient.setLabel(sourceClient.getLabel());
                targetClient.setClientSystemId(sourceClient.getClientSystemId());
                targetClient.setPrincipalId(sourceClient.getPrincipalId());
                targetClient.setWorkplaceId(sourceClient.getWorkplaceId());
                for (final Terminal sourceTerminal : sourceClient.getTerminals())
                {
                    final de.prinotor.puppetry.domain.config.Terminal targetTerminal = de.prinotor.puppetry.domain.config.Terminal.createMergeTerminal(
                            sourceTerminal.getId());
                    targetTerminal.setCtId(sourceTerminal.getCtId());
                    targetTerminal.setName(sourceTerminal.getName());
                    targetTerminal.setMacAddress(sourceTerminal.getMacAddress());
                    targetTerminal.setIpv4Address(sourceTerminal.getIpv4Address());
                    targetTerminal.setIpv6Address(sourceTerminal.getIpv6Address());
                    targetTerminal.setNumberOfSlots(sourceTerminal.getNumberOfSlots());
                    targetTerminal.setPhysical(sourceTerminal.isPhysical());
                    targetTerminal.setLocal(sourceTerminal.isLocal());
                    targetTerminal.setSmcKT(sourceTerminal.getSmcKT());

                    targetClient.addTerminal(targetTerminal);
                }

                target.getClients().add(targetClient);
            }
        }
    },
    /**
     * Reads the same version-4 file as SPLIT_CONFIG but keeps only per-client and per-terminal
     * runtime state, addressed by their ids.
     */
    SPLIT_CONFIG_RUNTIME(RuntimeData.class, PuppetryConfig.class, "4", "5")
    {
        @Override
        public Object apply(Object configuration, File configFile)
        {
            final PuppetryConfig config = (PuppetryConfig) configuration;
            final RuntimeData runtimeData = new RuntimeData();
            for (final Client client : config.getClients())
            {
                final RuntimeClientConfig runtimeClient = runtimeData.getOrAddClientById(client.getId());
                runtimeClient.setActive(client.isActive());
                runtimeClient.setServiceHooks(client.getServiceHooks());

                for (final Terminal terminal : client.getTerminals())
                {
                    final RuntimeTerminalConfig runtimeTerminalConfig = runtimeClient.getOrAddTerminalById(
                            terminal.getId());
                    runtimeTerminalConfig.setConnected(terminal.isConnected());

                    // Each slot number from the source terminal's card map is put into the runtime
                    // terminal's map under the same key.
                    for (final int slot : terminal.getCards().keySet())
                    {
                        runtimeTerminalConfig.getCardBySlot().put(slot, terminal.getCards().get(slot));
                    }
                }
            }

            return runtimeData;
        }
    };

    /**
     * Type of the object apply returns. For the SPLIT constants it differs from the PuppetryConfig
     * that is read in.
     */
    private Class<?> configClass;

    /**
     * Class that migrate unmarshals the file as. apply casts its input to this type.
     */
    private Class<?> sourceClass;

    private String fromVersion;

    private String toVersion;

    ConfigMigration(Class<?> configClass, Class<?> sourceClass, String fromVersion, String toVersion)
    {
        this.configClass = configClass;
        this.sourceClass = sourceClass;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    public Class<?> getConfigClass()
    {
        return configClass;
    }

    public String getFromVersion()
    {
        return fromVersion;
    }

    public String getToVersion()
    {
        return toVersion;
    }

    /**
     * Passes the file to apply along with the parsed object, because the v1 steps parse the file a
     * second time.
     */
    public Object migrate(File configFile) throws JAXBException
    {
        final Object config = ConfigMarshaller.loadConfig(sourceClass, configFile);
        return apply(config, configFile);
    }


    public abstract Object apply(Object configuration, File configFile) throws JAXBException;

    /**
     * Parses the same file again as the v4 PuppetryConfig, so elements both models map are taken
     * over as parsed. Client systems, which v1 holds on its clients, are then added from the v1
     * object.
     */
    public PuppetryConfig convertV1(Object configuration, File configFile) throws JAXBException
    {
        return this.convertV1Config((de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig) configuration,
                                    ConfigMarshaller.loadConfig(PuppetryConfig.class, configFile));
    }

    private PuppetryConfig convertV1Config(de.prinotor.puppetry.controller.config.migration.domain.v1.PuppetryConfig sourceConfig, PuppetryConfig puppetryConfig)
    {
        // The old version string moves to contentVersion, and version becomes "1".
        puppetryConfig.setContentVersion(sourceConfig.getVersion());
        puppetryConfig.setVersion(this.getToVersion());

        final List<ClientSystem> clientSystems = new ArrayList<>();
        final Set<String> systemIds = new HashSet<>();

        // Creates one ClientSystem per distinct clientSystemId, taking its settings from the first
        // client that carries that id. Later clients with the same id are ignored, including their
        // authentication data. For example, clients A(sys1), B(sys1) and C(sys2) give two systems,
        // with sys1 built from A.
        for (de.prinotor.puppetry.controller.config.migration.domain.v1.Client client : sourceConfig.getClients())
        {
            if (!systemIds.contains(client.getClientSystemId()))
            {
                final ClientSystem clientSystem = ClientSystem.createPersistentClientSystem();
                clientSystem.setClientSystemId(client.getClientSystemId());
                clientSystem.setAuthenticationDataOverride(client.isAuthenticationDataOverride());
                clientSystem.setAuthenticationData(client.getAuthenticationData());
                clientSystem.setDescription("");
                clientSystem.setProtected(client.isProtected());

                clientSystems.add(clientSystem);
                systemIds.add(client.getClientSystemId());
            }
        }

        puppetryConfig.setClientSystems(clientSystems);
        return puppetryConfig;
    }

    static final Logger LOGGER = LoggerFactory.getLogger(ConfigMigration.class);
}
