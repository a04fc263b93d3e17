/*
 * Groups connector error codes into named sets. There is one set each for general, terminal, card
 * and PIN errors, and one for each numbered TUC_KON use case, so callers can ask which errors an
 * area or use case may raise. Each constant is built from ConErrorSource arguments, which can be
 * single ConError values or earlier constants, and the constructor merges all their errors into
 * one HashSet. Composite constants such as PIN_ERRORS, TUC_KON_150 and TUC_KON_160 therefore hold
 * the union of the constants they list plus their own codes, with each duplicate kept once.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.Collection;
import java.util.HashSet;

/**
 * Because the enum implements ConErrorSource, a constant can be passed as a source to a later
 * constant, in the same way as a single ConError.
 */
public enum ConErrorCollections implements ConErrorSource {
    GENERAL_ERRORS(
            ConError.E0_UNSPECIFIED,
            ConError.E102_HARDWARE_ERROR,
            ConError.E103_SOFTWARE_ERROR,
            ConError.E4000_SYNTAX,
            ConError.E4001_INTERNAL,
            ConError.E4002_CRITICAL_STATUS,
            ConError.E4004_INVALID_PRINCIPAL_ID,
            ConError.E4005_INVALID_CLIENTSYSTEM_ID,
            ConError.E4006_INVALID_WORKPLACE_ID,
            ConError.E4010_INVALID_PRINCIPAL_CLIENTSYSTEM,
            ConError.E4011_INVALID_PRINCIPAL_WORKPLACE,
            ConError.E4012_INVALID_PRINCIPAL_TERMINAL,
            ConError.E4014_INVALID_PRINCIPAL_CLIENTSYSTEM_WORKPLACE,
            ConError.E4019_INVALID_ACCESS_PARAMETERS,
            ConError.E4021_INVALID_CONTEXT_PARAMATER,
            ConError.E4204_CLIENTSYSTEM_IS_NOT_AUTHENTICATED
    ),

    TERMINAL_ERRORS(
            ConError.E4007_INVALID_TERMINAL_ID,
            ConError.E4097_INVALID_SLOT_ID,
            ConError.E4012_INVALID_PRINCIPAL_TERMINAL,
            ConError.E4015_INVALID_WORKPLACE_TERMINAL,
            ConError.E4016_INVALID_WORKPLACE_LOCAL_TERMINAL,
            ConError.E4020_INVALID_PRINCIPAL_CLIENTSYSTEM_TERMINAL,
            ConError.E4044_TERMINAL_USAGE_ERROR
    ),

    CARD_ERRORS(
            ConError.E101_CARD_ERRROR,
            ConError.E105_EHC_NOT_READABLE,
            ConError.E108_EHC_WRITE_AUDIT_ERROR,
            ConError.E109_HBA_READ_ERROR,
            ConError.E110_EHC_PERFORME_COMMAND_ERROR,
            ConError.E111_EHC_READ_ERROR,
            ConError.E112_EHC_WRITE_ERROR,
            ConError.E4045_CARD_ACCESS_ERROR,
            ConError.E4047_CARD_HANDLE_INVALID,
            ConError.E4008_CARD_NOT_PLUGGED,
            ConError.E4094_CARD_TIMEOUT,
            ConError.E4093_CARD_OCCUPIED,
            ConError.E4058_INVALID_CALL_FOR_CARD_TYPE,
            ConError.E4051_WRONG_CARD_TYPE,
            ConError.E4009_SMB_NOT_ADMINISTRATED,
            ConError.E4013_SMB_NOT_ADMINISTRATED_FOR_PRINCIPAL
    ),

    /**
     * CARD_ERRORS comes first, so this set holds every card error plus the four PIN codes below.
     * This works only because CARD_ERRORS is declared above and already filled when PIN_ERRORS is
     * constructed; naming a constant declared further down here would not compile.
     */
    PIN_ERRORS(
            CARD_ERRORS,
            ConError.E4043_CARD_PIN_TIMEOUT,
            ConError.E4049_CARD_PIN_CANCELED,
            ConError.E4209_CARD_TYPE_INVALID,
            ConError.E4078_INVALID_CLIENTSYSTEM_CARD_PIN
    ),
    TUC_KON_070_HYBRID_ENCRYPT_DATA_ERRORS(
            ConError.E4103_XML_ELEMENT_NOT_FOUND,
            ConError.E4104_XML_ELEMENT_NOT_UNIQUE_IDENTIFIED,
            ConError.E4105_HYBRID_ENCRYPTION_NOT_POSSIBLE,
            ConError.E4200_KEY_DOES_NOT_ALLOW_PERMITTED_ALGORITHM
    ),
    TUC_KON_071_HYBRID_DECRYPT_DATA_ERRORS(
            ConError.E4103_XML_ELEMENT_NOT_FOUND,
            ConError.E4104_XML_ELEMENT_NOT_UNIQUE_IDENTIFIED,
            ConError.E4106_WRONG_KEY,
            ConError.E4107_HYBRID_DECRYPTION_NOT_POSSIBLE,
            ConError.E4201_CRYPTOGRATHIC_ALGORITHM_NOT_SUPPORTED
    ),
    TUC_KON_072_SYMMETRIC_ENCRYPT_DATA_ERRORS(
            ConError.E4108_SYMMETRIC_ENCRYPTION_NOT_POSSIBLE
    ),
    TUC_KON_073_SYMMETRIC_DECRYPT_DATA_ERRORS(
            ConError.E4109_SYMMETRIC_DECRYPTION_NOT_POSSIBLE
    ),
    TUC_KON_151_VERIFY_QES_SIGNATURE_ERRORS(
            ConError.E4115_INVALID_SIGNATURE,
            ConError.E4124_DOCUMENT_NOT_CONFORM_TO_QES_RULES,
            ConError.E4206_UNABLE_TO_RESOLVE_SIGNATURE_CERTIFICATE,
            ConError.E4208_DOCUMENT_NOT_CONFORMING_SIGNATURE_FORMAR_PROFILES
    ),
    /**
     * With no sources this set stays empty, so it adds nothing where TUC_KON_150 lists it.
     */
    TUC_KON_152_SIGN_DOCUMENT_QES_PRECONDITION_ERRORS(
    ),
    TUC_KON_153_SHOW_DOCUMENT_IN_XTV_ERRORS(
    ),
    TUC_KON_154_CREATE_QES_SIGNATURES_ERRORS(
            ConError.E4120_CARD_ERROR,
            ConError.E4123_SIGNING_ERROR
    ),
    TUC_KON_155_PREPARE_DOCUMENT_FOR_SIGNATURE_ERRORS(
            ConError.E4205_NOT_ENOUGH_MEMORY_IN_PDF_DOCUMENT
    ),
    TUC_KON_161_VERIFY_NON_QES_SIGNATURE_ERRORS(
            ConError.E4206_UNABLE_TO_RESOLVE_SIGNATURE_CERTIFICATE,
            ConError.E4112_DOCUMENT_NOT_CONFORM_TO_NON_QES_RULES,
            ConError.E4115_INVALID_SIGNATURE
    ),
    TUC_KON_165_SIGN_DOCUMENT_NON_QES_PRECONDITION_ERRORS(
    ),
    TUC_KON_166_CREATE_NON_QES_SIGNATURE_ERRORS(
            ConError.E4120_CARD_ERROR
    ),
    TUC_KON_168_CREATE_QES_SINGLE_SIGNATURE_ERRORS(
            ConError.E4120_CARD_ERROR
    ),
    TUC_KON_218_SIGN_ERRORS(
            ConError.E4085_ACCESS_NOT_ALLOWED,
            ConError.E4093_CARD_OCCUPIED,
            ConError.E4094_CARD_TIMEOUT
    ),

    /**
     * Merges six earlier sets with its own codes. E4120_CARD_ERROR arrives through both 168 and
     * 154, and E4093 and E4094 arrive through 218, yet the HashSet keeps each only once; the empty
     * 152 and 153 sets contribute nothing.
     */
    TUC_KON_150_SIGN_DOCUMENT_QES_ERRORS(
            TUC_KON_152_SIGN_DOCUMENT_QES_PRECONDITION_ERRORS,
            TUC_KON_153_SHOW_DOCUMENT_IN_XTV_ERRORS,
            TUC_KON_155_PREPARE_DOCUMENT_FOR_SIGNATURE_ERRORS,
            TUC_KON_168_CREATE_QES_SINGLE_SIGNATURE_ERRORS,
            TUC_KON_154_CREATE_QES_SIGNATURES_ERRORS,
            TUC_KON_218_SIGN_ERRORS,
            ConError.E4060_RESOURCE_BUSY,
            ConError.E4110_INVALID_DOCUMENT_FORMAT,
            ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT,
            ConError.E4118_BATCH_SIGNATURES_ONLY_SUPPORTED_FOR_HBA,
            ConError.E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE,
            ConError.E4049_CARD_PIN_CANCELED,
            ConError.E4116_TIMEOUT_USER
    ),
    /**
     * Follows the same pattern as TUC_KON_150 for non-QES signing. The 165 and 153 sets are empty,
     * so its errors are those of 155, 166 and 218 plus the three codes listed directly.
     */
    TUC_KON_160_SIGN_DOCUMENT_NON_QES_ERRORS(
            TUC_KON_165_SIGN_DOCUMENT_NON_QES_PRECONDITION_ERRORS,
            TUC_KON_153_SHOW_DOCUMENT_IN_XTV_ERRORS,
            TUC_KON_155_PREPARE_DOCUMENT_FOR_SIGNATURE_ERRORS,
            TUC_KON_166_CREATE_NON_QES_SIGNATURE_ERRORS,
            TUC_KON_218_SIGN_ERRORS,
            ConError.E4110_INVALID_DOCUMENT_FORMAT,
            ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT,
            ConError.E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE
    );
    /**
     * The final errors
     */
    private final Collection<ConError> errors = new HashSet<>();

    /**
     * Runs once per constant during class initialization, after the field initializer has created
     * the empty set. Each source's errors are added in argument order, and an empty argument list
     * leaves the set empty.
     */
    ConErrorCollections(final ConErrorSource... sources) {
        for (ConErrorSource source : sources) {
            errors.addAll(source.getErrors());
        }
    }

    @Override
    public Collection<ConError> getErrors() {
        // Returns the same set instance the constructor filled, not a copy, on every call.
        return errors;
    }
}
