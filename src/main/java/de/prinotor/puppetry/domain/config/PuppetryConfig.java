/*
 * Contract for the full configuration. It exposes content and per-application version strings, the
 * connector, the authentication store and the TBAuth settings. It also exposes lists of clients,
 * cards, client systems and test cases, with add and remove methods. It extends CardResolver and
 * ClientSystemResolver as well.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.util.List;

public interface PuppetryConfig extends CardResolver, ClientSystemResolver
{

	/**
	 * Format version constant, kept as a String and separate from getContentVersion.
	 */
	public static final String VERSION = "5";

	String getContentVersion();
	
	String getTestSetVersion();

	String getBasedOnSpec();
	
	String getVsdmTestDataVersion();
	String getVsdmTestSetVersion();
	String getVsdmSpecificationVersion();
	
	String getNfdmTestDataVersion();
	String getNfdmTestSetVersion();
	String getNfdmSpecificationVersion();
	
	String getAmtsTestDataVersion();
	String getAmtsTestSetVersion();
	String getAmtsSpecificationVersion();
	
	String getKimTestDataVersion();
	String getKimTestSetVersion();
	String getKimSpecificationVersion();
	
	String getQesTestDataVersion();
	String getQesTestSetVersion();
	String getQesSpecificationVersion();
	
	String getEpaTestDataVersion();
	String getEpaTestSetVersion();
	String getEpaSpecificationVersion();

	Connector getConnectorConfig();

	AuthenticationStore getAuthenticationStore();

	TBAuthConfiguration getTbAuthConfiguration();

	List<Client> getClients();

	/**
	 * Each add and remove method returns a boolean whose meaning is left to the implementation.
	 */
	boolean addClient(Client client);

	boolean removeClient(Client client);

	List<EHC> getEhcs();

	boolean addEhc(EHC ehc);

	boolean removeEhc(EHC ehc);

	List<SMCB> getSmcbs();

	boolean addSmcb(SMCB smcb);

	boolean removeSmcb(SMCB smcb);

	List<ClientSystem> getClientSystems();

	boolean addClientSystem(ClientSystem clientSystem);

	boolean removeClientSystem(ClientSystem clientSystem);

	List<TestCases> getTestCasesList();

	/**
	 * Both lookups take the config Application enum, not ProductInfo.Applications.
	 */
	String getTestDataVersion(Application application);

	String getTestCaseVersion(Application application);
}
