package de.prinotor.puppetry.controller.config;

import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single view over the main config and several TestData sets. The merged lists are built once in
 * the constructor, so changes made directly on a TestData afterwards are not seen here.
 */
public class MergedPuppetryConfig implements PuppetryConfig
{
    private final MainConfig mainConfig;
    private final TestData baseData;
    private final TestData extraData;
    private final List<TestData> testDataList;

    final TestCases testCases;
    final List<TestCases> extraTestCases;

    private final List<Client> clients;
    private final List<EHC> ehcs;
    private final List<SMCB> smcbs;
    private final List<ClientSystem> clientSystems;

    public MergedPuppetryConfig(final MainConfig mainConfig, final TestData baseData, final TestData extraData, final List<TestData> testDataList,
                                final TestCases testCases, final List<TestCases> extraTestCases)
    {
        this.mainConfig = mainConfig;
        this.baseData = baseData;
        this.extraData = extraData;
        this.testDataList = testDataList;
        this.testCases = testCases;
        this.extraTestCases = extraTestCases;

        this.clients = new ArrayList<>();
        this.ehcs = new ArrayList<>();
        this.smcbs = new ArrayList<>();
        this.clientSystems = new ArrayList<>();

        //the following code assumes, that elements are unique (aka: clients, cards, clientSystems)
        this.clients.addAll(baseData.getClients());
        this.ehcs.addAll(baseData.getEhcs());
        this.smcbs.addAll(baseData.getSmcbs());
        this.clientSystems.addAll(baseData.getClientSystems());

        // equals prevents double entries when extra data is the base data, as SPLIT_CONFIG passes
        // it.
        if (!baseData.equals(extraData))
        {
            this.clients.addAll(extraData.getClients());
            this.ehcs.addAll(extraData.getEhcs());
            this.smcbs.addAll(extraData.getSmcbs());
            this.clientSystems.addAll(extraData.getClientSystems());
        }

        // testDataList must not be null. An empty list adds nothing.
        for (final TestData testData : testDataList)
        {
            this.clients.addAll(testData.getClients());
            this.ehcs.addAll(testData.getEhcs());
            this.smcbs.addAll(testData.getSmcbs());
            this.clientSystems.addAll(testData.getClientSystems());
        }
    }

    public MainConfig getMainConfig()
    {
        return mainConfig;
    }

    public TestData getBaseData()
    {
        return baseData;
    }

    public TestData getExtraData()
    {
        return extraData;
    }

    public List<TestData> getTestDataList()
    {
        return testDataList;
    }

    public TestCases getTestCases()
    {
        return testCases;
    }

    public List<TestCases> getExtraTestCases()
    {
        return extraTestCases;
    }

    @Override
    public String getContentVersion()
    {
        // Requires a non-null baseData. The two getters below require a non-null testCases.
        return this.baseData.getContentVersion();
    }

    @Override
    public String getTestSetVersion()
    {
        return this.testCases.getContentVersion();
    }

    @Override
    public String getBasedOnSpec()
    {
        return this.testCases.getBasedOnSpec();
    }

    @Override
    public Connector getConnectorConfig()
    {
        return this.mainConfig.getConnectorConfig();
    }

    @Override
    public AuthenticationStore getAuthenticationStore()
    {
        return this.mainConfig.getAuthenticationStore();
    }

    @Override
    public List<Client> getClients()
    {
        // The view cannot be modified. Changes must go through the add and remove methods so that
        // extraData stays in step.
        return Collections.unmodifiableList(this.clients);
    }

    @Override
    public boolean addClient(final Client client)
    {
        // New elements always go to extraData, never to baseData or testDataList. The result is
        // true only if both lists reported a change.
        final boolean b1 = this.extraData.getClients().add(client);
        final boolean b2 = this.clients.add(client);
        return b1 && b2;
    }

    @Override
    public boolean removeClient(final Client client)
    {
        // An element from baseData or testDataList leaves only the merged view. It stays in its
        // own TestData, and the method returns false.
        final boolean b1 = this.extraData.getClients().remove(client);
        final boolean b2 = this.clients.remove(client);
        return b1 && b2;
    }

    @Override
    public List<EHC> getEhcs()
    {
        return Collections.unmodifiableList(this.ehcs);
    }

    @Override
    public boolean addEhc(final EHC ehc)
    {
        final boolean b1 = this.extraData.getEhcs().add(ehc);
        final boolean b2 = this.ehcs.add(ehc);
        return b1 && b2;
    }

    @Override
    public boolean removeEhc(final EHC ehc)
    {
        final boolean b1 = this.extraData.getEhcs().remove(ehc);
        final boolean b2 = this.ehcs.remove(ehc);
        return b1 && b2;
    }

    @Override
    public List<SMCB> getSmcbs()
    {
        return Collections.unmodifiableList(this.smcbs);
    }

    @Override
    public boolean addSmcb(final SMCB smcb)
    {
        final boolean b1 = this.extraData.getSmcbs().add(smcb);
        final boolean b2 = this.smcbs.add(smcb);
        return b1 && b2;
    }

    @Override
    public boolean removeSmcb(final SMCB smcb)
    {
        final boolean b1 = this.extraData.getSmcbs().remove(smcb);
        final boolean b2 = this.smcbs.remove(smcb);
        return b1 && b2;
    }

    @Override
    public List<ClientSystem> getClientSystems()
    {
        return Collections.unmodifiableList(this.clientSystems);
    }

    @Override
    public boolean addClientSystem(final ClientSystem clientSystem)
    {
        final boolean b1 = this.extraData.getClientSystems().add(clientSystem);
        final boolean b2 = this.clientSystems.add(clientSystem);
        return b1 && b2;
    }

    @Override
    public boolean removeClientSystem(final ClientSystem clientSystem)
    {
        final boolean b1 = this.extraData.getClientSystems().remove(clientSystem);
        final boolean b2 = this.clientSystems.remove(clientSystem);
        return b1 && b2;
    }

    @Override
    public List<TestCases> getTestCasesList()
    {
        // A null testCases is skipped here, but extraTestCases must not be null. A new list is
        // built each call, so changing it affects nothing.
        final List<TestCases> testcases = new ArrayList<>();
        if (this.testCases != null)
        {
            testcases.add(this.testCases);
        }
        testcases.addAll(this.extraTestCases);
        return testcases;
    }

    @Override
    public Card getCardById(final String cardId)
    {
        // EHCs are searched before SMCBs and the first id match is returned, or null if none
        // matches. A null cardId throws.
        for (final EHC card : this.ehcs)
        {
            if (cardId.equals(card.getId()))
            {
                return card;
            }
        }

        for (final SMCB card : this.smcbs)
        {
            if (cardId.equals(card.getId()))
            {
                return card;
            }
        }

        return null;
    }

    @Override
    public ClientSystem getClientSystem(final Client client)
    {
        // Returns the first system whose id matches. When none matches it throws instead of
        // returning null.
        for (final ClientSystem clientSystem : getClientSystems())
        {
            if (client.getClientSystemId().equals(clientSystem.getClientSystemId()))
            {
                return clientSystem;
            }
        }
        throw new IllegalArgumentException(String.format("ClientSystem identified by %s not found.", client.getClientSystemId()));
    }
}
