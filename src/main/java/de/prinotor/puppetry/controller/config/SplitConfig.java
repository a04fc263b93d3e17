/*
 * Joins the clients, cards and client systems of a base test-data set, an extra set and any
 * further sets into one merged list per kind, and answers per-application version queries from the
 * test-data and test-case maps. Reads of clients, cards and client systems use only the merged
 * lists. Each add or remove changes both the extra set's list and the merged list, so changes made
 * through this view are written to the extra set. Connector and authentication settings come from
 * the main config, and the version getters without an application name delegate to VSDM or another
 * named application.
 */
package de.prinotor.puppetry.controller.config;

import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.Client;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.MainConfig;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.TestData;
import de.prinotor.puppetry.domain.config.card.Card;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The configuration split into the files of the current layout: the main config, the test data and
 * the TBAuth configuration, with the further test data and the test-case sets of the applications
 * beside them. The SPLIT_CONFIG migration step builds it from a version 4 configuration, and the
 * controller hub reads the configuration through it.
 * <p>
 * A single view over the main config and several TestData sets. The merged lists are built once in
 * the constructor, so changes made directly on a TestData afterwards are not seen here.
 */
public class SplitConfig implements PuppetryConfig
{
    private final MainConfig mainConfig;
    private final TestData baseData;
    /**
     * Receives every add and remove made through this view, beside the merged lists.
     */
    private final TestData extraData;
    private final List<TestData> testDataList;
    /**
     * The test-case set of each application.
     */
    private final Map<Application, TestCases> testCases;
    private final List<TestCases> extraTestCases;
    /**
     * The test data of each application.
     */
    private final Map<Application, TestData> applicationData;
    private final Map<?, ?> extraParts;
    private final TBAuthConfiguration tbAuthConfiguration;

    /**
     * Merged lists, ordered base data first, then extra data, then the further sets in list order;
     * lookups return the first match in this order.
     */
    private final List<Client> clients;
    private final List<EHC> ehcs;
    private final List<SMCB> smcbs;
    private final List<ClientSystem> clientSystems;

    /**
     * The maps and lists passed in are stored as references, not copied. baseData, extraData and
     * testDataList must not be null: the constructor reads from them, and the add and remove
     * methods use extraData.
     */
    public SplitConfig(final MainConfig mainConfig, final TestData baseData, final TestData extraData, final List<TestData> testDataList,
                       final Map<Application, TestCases> testCases, final List<TestCases> extraTestCases,
                       final Map<Application, TestData> applicationData, final Map<?, ?> extraParts,
                       final TBAuthConfiguration tbAuthConfiguration)
    {
        this.mainConfig = mainConfig;
        this.baseData = baseData;
        this.extraData = extraData;
        this.testDataList = testDataList;
        this.testCases = testCases;
        this.extraTestCases = extraTestCases;
        this.applicationData = applicationData;
        this.extraParts = extraParts;
        this.tbAuthConfiguration = tbAuthConfiguration;

        this.clients = new ArrayList<>();
        this.ehcs = new ArrayList<>();
        this.smcbs = new ArrayList<>();
        this.clientSystems = new ArrayList<>();

        //the following code assumes, that elements are unique (aka: clients, cards, clientSystems)
        this.clients.addAll(baseData.getClients());
        this.ehcs.addAll(baseData.getEhcs());
        this.smcbs.addAll(baseData.getSmcbs());
        this.clientSystems.addAll(baseData.getClientSystems());

        // Skips the extra set when it equals the base set, for example when both are the same
        // object, so its entries are not added twice.
        if (!baseData.equals(extraData))
        {
            this.clients.addAll(extraData.getClients());
            this.ehcs.addAll(extraData.getEhcs());
            this.smcbs.addAll(extraData.getSmcbs());
            this.clientSystems.addAll(extraData.getClientSystems());
        }

        // Each further set is appended after base and extra data, in the order of the list.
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

    @Override
    public TBAuthConfiguration getTbAuthConfiguration()
    {
        return tbAuthConfiguration;
    }

    @Override
    public String getContentVersion()
    {
        // Only the base set's version; the extra and further sets are not consulted.
        return this.baseData.getContentVersion();
    }

    /**
     * The general test set is the one of VSDM, the application a test-case set belongs to when
     * none is named.
     */
    @Override
    public String getTestSetVersion()
    {
        return getTestCaseVersion(Application.VSDM);
    }

    @Override
    public String getBasedOnSpec()
    {
        // The VSDM test-case set's basedOnSpec value, or null when VSDM has no set.
        return getSpecificationVersion(Application.VSDM);
    }

    @Override
    public String getVsdmTestDataVersion()
    {
        return getTestDataVersion(Application.VSDM);
    }

    @Override
    public String getVsdmTestSetVersion()
    {
        return getTestCaseVersion(Application.VSDM);
    }

    @Override
    public String getVsdmSpecificationVersion()
    {
        return getSpecificationVersion(Application.VSDM);
    }

    @Override
    public String getNfdmTestDataVersion()
    {
        return getTestDataVersion(Application.NFDM);
    }

    @Override
    public String getNfdmTestSetVersion()
    {
        return getTestCaseVersion(Application.NFDM);
    }

    @Override
    public String getNfdmSpecificationVersion()
    {
        return getSpecificationVersion(Application.NFDM);
    }

    @Override
    public String getAmtsTestDataVersion()
    {
        return getTestDataVersion(Application.EMP_AMTS);
    }

    @Override
    public String getAmtsTestSetVersion()
    {
        return getTestCaseVersion(Application.EMP_AMTS);
    }

    @Override
    public String getAmtsSpecificationVersion()
    {
        return getSpecificationVersion(Application.EMP_AMTS);
    }

    @Override
    public String getKimTestDataVersion()
    {
        return getTestDataVersion(Application.KIM);
    }

    @Override
    public String getKimTestSetVersion()
    {
        return getTestCaseVersion(Application.KIM);
    }

    @Override
    public String getKimSpecificationVersion()
    {
        return getSpecificationVersion(Application.KIM);
    }

    @Override
    public String getQesTestDataVersion()
    {
        return getTestDataVersion(Application.QES);
    }

    @Override
    public String getQesTestSetVersion()
    {
        return getTestCaseVersion(Application.QES);
    }

    @Override
    public String getQesSpecificationVersion()
    {
        return getSpecificationVersion(Application.QES);
    }

    @Override
    public String getEpaTestDataVersion()
    {
        return getTestDataVersion(Application.EPA);
    }

    @Override
    public String getEpaTestSetVersion()
    {
        return getTestCaseVersion(Application.EPA);
    }

    @Override
    public String getEpaSpecificationVersion()
    {
        return getSpecificationVersion(Application.EPA);
    }

    /**
     * Null when the application has no test data of its own.
     */
    @Override
    public String getTestDataVersion(final Application application)
    {
        // An application missing from the map yields null rather than an exception.
        final TestData testData = this.applicationData.get(application);
        return testData != null ? testData.getContentVersion() : null;
    }

    /**
     * Null when the application has no test-case set.
     */
    @Override
    public String getTestCaseVersion(final Application application)
    {
        final TestCases testCaseSet = this.testCases.get(application);
        return testCaseSet != null ? testCaseSet.getContentVersion() : null;
    }

    /**
     * Same lookup as getTestCaseVersion, but reads basedOnSpec, the specification the set was
     * written against.
     */
    private String getSpecificationVersion(final Application application)
    {
        final TestCases testCaseSet = this.testCases.get(application);
        return testCaseSet != null ? testCaseSet.getBasedOnSpec() : null;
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
        // A read-only wrapper around the live merged list, so later adds and removes through this
        // view show up in it.
        return Collections.unmodifiableList(this.clients);
    }

    @Override
    public boolean addClient(final Client client)
    {
        // Both adds run before the result is combined, so the client is added to both lists even
        // when the first add reports false; true only when both report a change.
        final boolean b1 = this.extraData.getClients().add(client);
        final boolean b2 = this.clients.add(client);
        return b1 && b2;
    }

    @Override
    public boolean removeClient(final Client client)
    {
        // Each list loses its first equal element. A client that came from the base data is absent
        // from the extra set, so b1 is false and the method returns false, yet b2 is true and the
        // client is gone from the merged view.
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
        // As with clients, the card goes to the extra set and to the merged list, and the result
        // is true only if both adds report a change.
        final boolean b1 = this.extraData.getEhcs().add(ehc);
        final boolean b2 = this.ehcs.add(ehc);
        return b1 && b2;
    }

    @Override
    public boolean removeEhc(final EHC ehc)
    {
        // As with clients, a card from the base or a further set yields false, yet it is still
        // removed from the merged view.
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
        // The SMC-B goes to the extra set and to the merged list, and the result is true only if
        // both adds report a change.
        final boolean b1 = this.extraData.getSmcbs().add(smcb);
        final boolean b2 = this.smcbs.add(smcb);
        return b1 && b2;
    }

    @Override
    public boolean removeSmcb(final SMCB smcb)
    {
        // An SMC-B that is not in the extra set yields false, yet it is still removed from the
        // merged view.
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
        // The client system goes to the extra set and to the merged list, and the result is true
        // only if both adds report a change.
        final boolean b1 = this.extraData.getClientSystems().add(clientSystem);
        final boolean b2 = this.clientSystems.add(clientSystem);
        return b1 && b2;
    }

    @Override
    public boolean removeClientSystem(final ClientSystem clientSystem)
    {
        // A client system that is not in the extra set yields false, yet it is still removed from
        // the merged view.
        final boolean b1 = this.extraData.getClientSystems().remove(clientSystem);
        final boolean b2 = this.clientSystems.remove(clientSystem);
        return b1 && b2;
    }

    @Override
    public List<TestCases> getTestCasesList()
    {
        // A new list is built each call, so changing it affects nothing.
        final List<TestCases> testcases = new ArrayList<>(this.testCases.values());
        // The extra test-case sets follow the per-application ones; the order of the latter is the
        // iteration order of the map that was passed in.
        testcases.addAll(this.extraTestCases);
        return testcases;
    }

    @Override
    public Card getCardById(final String cardId)
    {
        // EHCs are searched before SMC-Bs, so an id present in both lists returns the EHC. cardId
        // must not be null, since equals is called on it; a card with a null id never matches.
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
        // Unlike getCardById, a missing match throws instead of returning null. The client's
        // system id must not be null; for duplicate ids the first in merged order wins.
        for (final ClientSystem clientSystem : getClientSystems())
        {
            if (client.getClientSystemId().equals(clientSystem.getClientSystemId()))
            {
                return clientSystem;
            }
        }
        // For example, a client whose system id is "CS1" with no matching client system gives
        // "ClientSystem identified by CS1 not found."
        throw new IllegalArgumentException(String.format("ClientSystem identified by %s not found.", client.getClientSystemId()));
    }
}
