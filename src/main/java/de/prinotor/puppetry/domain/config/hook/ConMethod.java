package de.prinotor.puppetry.domain.config.hook;

import de.prinotor.puppetry.domain.ConErrorSource;
import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static de.prinotor.puppetry.domain.config.connection.ConError.*;
import static de.prinotor.puppetry.domain.config.connection.ConErrorCollections.*;
import static de.prinotor.puppetry.domain.config.hook.ConService.*;

/**
 * Connector operations. Each one is tied to a service, an operation name matched by byName, and
 * the set of errors it may return. That set always holds GENERAL_ERRORS plus the sources given
 * after the name.
 */
public enum ConMethod {

    /* -------------------------------- *
     *   C A R D _ T E R M I N A L _ S E R V I C E
     * -------------------------------- */
    REQUEST_CARD(CARD_TERMINAL_SERVICE, "RequestCard", CARD_ERRORS, E4202_CARD_REQUEST_TIMEOUT, E4222_TERMNINAL_NOT_CONNECTED, E4221_TERMNINAL_NOT_ACTIVE),
    EJECT_CARD(CARD_TERMINAL_SERVICE, "EjectCard", CARD_ERRORS, E4203_CARD_NOT_EJECTED, E4222_TERMNINAL_NOT_CONNECTED, E4221_TERMNINAL_NOT_ACTIVE),

    /* -------------------------------- *
     *   C A R D _ S E R V I C E
     * -------------------------------- */
    AUTHORIZE_SMC(CARD_SERVICE, "AuthorizeSMC", CARD_ERRORS, E4048_CARD_TO_CARD_AUTHENTICATION_FAILED),
    VERIFY_PIN(CARD_SERVICE, "VerifyPin", PIN_ERRORS),
    CHANGE_PIN(CARD_SERVICE, "ChangePin", PIN_ERRORS, E4072_INVALID_CARD_PIN_REF),
    UNBLOCK_PIN(CARD_SERVICE, "UnblockPin", PIN_ERRORS, E4072_INVALID_CARD_PIN_REF),
    ENABLE_PIN(CARD_SERVICE, "EnablePin", PIN_ERRORS, E4072_INVALID_CARD_PIN_REF),
    DISABLE_PIN(CARD_SERVICE, "DisablePin", PIN_ERRORS, E4072_INVALID_CARD_PIN_REF),
    GET_PIN_STATUS(CARD_SERVICE, "GetPinStatus", CARD_ERRORS, E4209_CARD_TYPE_INVALID, E4072_INVALID_CARD_PIN_REF),

    /* -------------------------------- *
     *   E V E N T _ S E R V I C E
     * -------------------------------- */

    GET_CARD_TERMINALS(EVENT_SERVICE, "GetCardTerminals"),
    GET_CARDS(EVENT_SERVICE, "GetCards", TERMINAL_ERRORS, E4096_INVALID_TERMINAL_ID),
    GET_RESOURCE_INFORMATION(EVENT_SERVICE, "GetResourceInformation", TERMINAL_ERRORS, E4098_NO_CARD_IN_SLOT, E4099_NO_CARD_FOR_ICCSN),
    /**
     * No extra sources, so the expected set is exactly GENERAL_ERRORS.
     */
    SUBSCRIBE(EVENT_SERVICE, "Subscribe"),
    UNSUBSRIBE(EVENT_SERVICE, "Unsubscribe", E4102_INVALID_SUBSCRIPTION_ID),
    RENEW_SUBSCRIPTIONS(EVENT_SERVICE, "RenewSubscriptions", E4102_INVALID_SUBSCRIPTION_ID),
    GET_SUBSCRIPTION(EVENT_SERVICE, "GetSubscription", E4102_INVALID_SUBSCRIPTION_ID),

    /* -------------------------------- *
     *   E N C R Y P T I O N _ S E R V I C E
     * -------------------------------- */
    ENCRYPT_DOCUMENT(ENCRYPTION_SERVICE, "EncryptDocument", TUC_KON_070_HYBRID_ENCRYPT_DATA_ERRORS, TUC_KON_072_SYMMETRIC_ENCRYPT_DATA_ERRORS, E4058_INVALID_CALL_FOR_CARD_TYPE),
    DECRYPT_DOCUMENT(ENCRYPTION_SERVICE, "DecryptDocument", TUC_KON_071_HYBRID_DECRYPT_DATA_ERRORS, TUC_KON_073_SYMMETRIC_DECRYPT_DATA_ERRORS, E4058_INVALID_CALL_FOR_CARD_TYPE),


    /* -------------------------------- *
     *   S I G N A T U R E _ S E R V I C E
     * -------------------------------- */
    SIGN_DOCUMENT(SIGNATURE_SERVICE, "SignDocument", TUC_KON_150_SIGN_DOCUMENT_QES_ERRORS, TUC_KON_160_SIGN_DOCUMENT_NON_QES_ERRORS, E4125_LU_SAK_NOT_ACTIVATED, E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE, E4197_PARAMETER_SIGNATURE_PLACEMENT_IGNORED),
    VERIFY_DOCUMENT(SIGNATURE_SERVICE, "VerifyDocument", TUC_KON_151_VERIFY_QES_SIGNATURE_ERRORS, TUC_KON_161_VERIFY_NON_QES_SIGNATURE_ERRORS, E4125_LU_SAK_NOT_ACTIVATED),
    EXTERNAL_AUTHENTICATE(SIGNATURE_SERVICE, "ExternalAuthenticate", E4058_INVALID_CALL_FOR_CARD_TYPE),
    GET_JOB_NUMBER(SIGNATURE_SERVICE, "GetJobNumber", E4125_LU_SAK_NOT_ACTIVATED),
    STOP_SIGNATURE(SIGNATURE_SERVICE, "StopSignature", E4125_LU_SAK_NOT_ACTIVATED),

    /* -------------------------------- *
     *   C E R T I F I C A T E _ S E R V I C E
     * -------------------------------- */
    READ_CARD_CERTIFICATE(CERTIFICATE_SERVICE, "ReadCardCertificate", CARD_ERRORS, E4149_INVALID_CERT_REFERENCE, E4090_ACCESS_TO_EHC_NOT_PERMITTED),
    CHECK_CERTIFICATE_EXPIRATION(CERTIFICATE_SERVICE, "CheckCertificateExpiration", CARD_ERRORS),
    VERIFY_CERTIFICATE(CERTIFICATE_SERVICE, "VerifyCertificate", E4058_INVALID_CALL_FOR_CARD_TYPE),

    /* -------------------------------- *
     *   V S D _ S E R V I C E
     * -------------------------------- */
    READ_VSD(VSD_SERVICE, "ReadVSD", CARD_ERRORS, E104_FM_ERROR, E106_EHC_CERT_ONLINE_INVALID, E107_EHC_CERT_OFFLINE_INVALID, E113_READ_VSD_FROM_UNKNOWN_CARD, E114_EHC_DISABLED, E3001_INCONSISTENT_VSD, E3011_PROCESSING_VSD_FAILED, E3039_PN_NOT_DECRYPTED, E3040_NO_PN, E3041_SM_B_NOT_ACTIVE, E3042_HBA_NOT_ACTIVE, E4056_CARD_TO_CARD_AUTHENTICATION_FAILED_SOURCE_CARD, E4057_CARD_TO_CARD_AUTHENTICATION_FAILED_TARGET_CARD),

    /* -------------------------------- *
     *   K V K _ S E R V I C E
     * -------------------------------- */
    READ_KVK(KVK_SERVICE, "ReadKVK", CARD_ERRORS, E3020_READ_KVK_ERROR, E3021_READ_KVK_VALUE_ERROR),

    /* -------------------------------- *
     *   N F D _ S E R V I C E
     * -------------------------------- */
    READ_NFD(NFD_SERVICE, "ReadNFD", CARD_ERRORS),
    WRITE_NFD(NFD_SERVICE, "WriteNFD", CARD_ERRORS),
    ERASE_NFD(NFD_SERVICE, "EraseNFD", CARD_ERRORS),

    /* -------------------------------- *
     *   D P E _ S E R V I C E
     * -------------------------------- */
    READ_DPE(DPE_SERVICE, "ReadDPE", CARD_ERRORS),
    WRITE_DPE(DPE_SERVICE, "WriteDPE", CARD_ERRORS),
    ERASE_DPE(DPE_SERVICE, "EraseDPE", CARD_ERRORS),

    /* -------------------------------- *
     *   A M T S _ S E R V I C E
     * -------------------------------- */
    DELETE_CONSENT(AMTS_SERVICE, "DeleteConsent", CARD_ERRORS),
    READ_CONSENT(AMTS_SERVICE, "ReadConsent", CARD_ERRORS),
    READ_MP(AMTS_SERVICE, "ReadMP", CARD_ERRORS),
    WRITE_CONSENT(AMTS_SERVICE, "WriteConsent", CARD_ERRORS),
    WRITE_MP(AMTS_SERVICE, "WriteMP", CARD_ERRORS),

    /* -------------------------------- *
     *   I I D P _ A U T H _ A C T I V E C L I E N T _ S E R V I C E
     * -------------------------------- */
    ISSUE_TOKEN(I_IDP_AUTH_ACTIVE_CLIENT_SERVICE, "Issue", STS_ERRORS),
    RENEW_TOKEN(I_IDP_AUTH_ACTIVE_CLIENT_SERVICE, "Renew", STS_ERRORS),
    CANCEL_TOKEN(I_IDP_AUTH_ACTIVE_CLIENT_SERVICE, "Cancel", STS_ERRORS),

    /* -------------------------------- *
     *   T B A U T H _ P A S S I V E C L I E N T
     * -------------------------------- */
    SIGN_IN(TBAUTH_PASSIVE_CLIENT, "SignIn", STS_ERRORS),
    SIGN_OUT(TBAUTH_PASSIVE_CLIENT, "SignOut", STS_ERRORS),

    /* -------------------------------- *
     *   I _ L O C A L _ I D P _ S E R V I C E
     * -------------------------------- */
    SIGN_TOKEN(I_LOCAL_IDP_SERVICE, "SignToken", STS_ERRORS),

    /* -------------------------------- *
     *   P H R _ S E R V I C E
     * -------------------------------- */
    PHR_PUT_DOCUMENTS(PHR_SERVICE, "DocumentRepository_ProvideAndRegisterDocumentSet-b", PHR_SERVICE_ERRORS),
    /**
     * PHR operation names are compared in full, including the part before the underscore.
     */
    PHR_FIND(PHR_SERVICE, "DocumentRegistry_RegistryStoredQuery", PHR_SERVICE_ERRORS),
    PHR_GET_DOCUMENTS(PHR_SERVICE, "DocumentRepository_RetrieveDocumentSet", PHR_SERVICE_ERRORS),
    PHR_REMOVE_DOCUMENTS(PHR_SERVICE, "DocumentRepository_RemoveDocuments", PHR_SERVICE_ERRORS),
    PHR_UPDATE_DOCUMENT_SET(PHR_SERVICE, "UpdateResponder_RestrictedUpdateDocumentSet", PHR_SERVICE_ERRORS),

    /* -------------------------------- *
     *   P H R _ M A N A G E M E N T _ S E R V I C E
     * -------------------------------- */
    GET_HOME_COMMUNITY_ID(PHR_MANAGEMENT_SERVICE, "GetHomeCommunityID", PHR_SERVICE_ERRORS),
    GET_AUTHORIZATION_LIST(PHR_MANAGEMENT_SERVICE, "GetAuthorizationList", PHR_SERVICE_ERRORS),
    ACTIVATE_ACCOUNT(PHR_MANAGEMENT_SERVICE, "ActivateAccount", PHR_SERVICE_ERRORS),
    REQUEST_FACILITY_AUTHORIZATION(PHR_MANAGEMENT_SERVICE, "RequestFacilityAuthorization", PHR_SERVICE_ERRORS),

    ;

    private final ConService service;
    /**
     * This is not Enum.name(). name() gives the constant, such as ISSUE_TOKEN, while this field
     * holds the operation name, such as "Issue". printOverview prints both.
     */
    private final String name;
    private final Collection<ConError> expectedErrors;

    /**
     * Starts a fresh set for each constant, so filling it never alters the collections it reads
     * from. Duplicates collapse: GET_CARDS receives E4012_INVALID_PRINCIPAL_TERMINAL from both
     * GENERAL_ERRORS and TERMINAL_ERRORS and holds it once.
     */
    ConMethod(ConService service, String name, ConErrorSource... additionalErrors) {
        this.service = service;
        this.name = name;
        this.expectedErrors = new HashSet<>();
        this.expectedErrors.addAll(GENERAL_ERRORS.getErrors());
        for (ConErrorSource current : additionalErrors) {
            expectedErrors.addAll(current.getErrors());
        }
    }

    public ConService getService() {
        return this.service;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the backing set. A change made through it alters what this constant reports from
     * then on.
     */
    public Collection<ConError> getExpectedErrors() {
        return this.expectedErrors;
    }

    /**
     * Matches services by reference and keeps declaration order. Returns a new list, which is
     * empty when no method belongs to the service.
     */
    public static List<ConMethod> byService(ConService service) {
        return Arrays.stream(ConMethod.values())
                .filter(current -> current.service == service)
                .collect(Collectors.toList());
    }

    /**
     * Exact, case-sensitive match on the operation name, not the constant name. "Issue" finds
     * ISSUE_TOKEN, while "ISSUE_TOKEN" throws. A null name matches nothing and reaches the
     * exception. If two constants shared a name, the first declared would be returned.
     */
    public static ConMethod byName(String name) {
        for (ConMethod current : ConMethod.values()) {
            if (current.name.equals(name)) {
                return current;
            }
        }
        throw new IllegalArgumentException("Name [" + name + "] is not a valid name for a connector method.");
    }

    /**
     * Same lookup as byName, including the IllegalArgumentException for an unknown name.
     */
    public static ConMethod fromValue(String value) {
        return byName(value);
    }

    public static void printOverview() {
        for (ConMethod current : ConMethod.values()) {
            System.out.println(current.name() + " (" + current.getService().getName() + "->" + current.getName() + ")");
            System.out.println("\tErrors:");
            // Copied into a list because the set has no order and the shared set must stay
            // untouched. The list is sorted by ConError's natural ordering.
            List<ConError> errors = new ArrayList<>(current.getExpectedErrors());
            Collections.sort(errors);
            for (ConError error : errors) {
                System.out.println("\t\t" + error.name() + " (Code=" + error.getCode() + ")");
            }
            // The blank line separates one method's block from the next.
            System.out.println("");
        }
    }
}
