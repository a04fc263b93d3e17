/*
 * Defines the read and write view of a whole configuration. It combines content and test-set
 * versions with the connector settings, the authentication store, the lists of clients, eHCs,
 * SMC-Bs and client systems, and the test case lists. It also adds the card and client-system
 * lookups inherited from CardResolver and ClientSystemResolver.
 */
package de.prinotor.puppetry.domain.config;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.testcase.TestCases;

import java.util.List;

public interface PuppetryConfig extends CardResolver, ClientSystemResolver {

  /**
   * A fixed format version shared by every implementation. It is separate from getContentVersion,
   * which each implementation supplies.
   */
  public static final String VERSION = "5";

  String getContentVersion();

  String getTestSetVersion();

  String getBasedOnSpec();

  Connector getConnectorConfig();

  AuthenticationStore getAuthenticationStore();

  List<Client> getClients();

  /**
   * The add and remove methods report success as a boolean, and what counts as success is left to
   * the implementation.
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
}
