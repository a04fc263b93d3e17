/*
 * Fixed list of connector services, each tied to an external service name. byName and fromValue
 * map such a name back to its constant by an exact, case-sensitive comparison. Any name without a
 * match, null included, ends in an IllegalArgumentException.
 */
package de.prinotor.puppetry.domain.config.hook;

/**
 * Enumeration of all puppetable connector services
 *
 */
public enum ConService {

    CARD_TERMINAL_SERVICE("CardTerminalService"),
    CARD_SERVICE("CardService"),
    EVENT_SERVICE("EventService"),
    ENCRYPTION_SERVICE("EncryptionService"),
    SIGNATURE_SERVICE("SignatureService"),
    CERTIFICATE_SERVICE("CertificateService"),
    VSD_SERVICE("VSDService"),
    KVK_SERVICE("KVKService"),
    NFD_SERVICE("NFDService"),
    DPE_SERVICE("DPEService"),
    AMTS_SERVICE("AMTS_Service"),
    PHR_SERVICE("PHRService"),
    I_IDP_AUTH_ACTIVE_CLIENT_SERVICE("IIDPAuthActiveClientService"),
    TBAUTH_PASSIVE_CLIENT("PassiveClientService"),
    I_LOCAL_IDP_SERVICE("ILocalIDPService"),
    PHR_MANAGEMENT_SERVICE("PHRManagementService");
    
    /**
     * External service name. Its form can differ from the constant's, e.g. AMTS_SERVICE holds
     * "AMTS_Service" and TBAUTH_PASSIVE_CLIENT holds "PassiveClientService".
     */
    private String name;
    
    private ConService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * search a service enum via it's name.
     *
     * @param name service name
     * @return matching service
     * @throws IllegalArgumentException if no matching service could be found.
     */
    public static ConService byName(String name) {
    	
      // Linear scan: the first constant whose name equals the argument is returned.
      for (ConService conService : ConService.values()) {
          if (conService.name.equals(name)) {
              return conService;
          }
      }

      throw new IllegalArgumentException("Name ["
          + name + "] is not a valid name for a connector service.");
    }

    /**
     * Delegates to byName, so it matches the same way and throws the same exception.
     */
    public static ConService fromValue(String value) {
    	
        return byName(value);
    }
    
}
