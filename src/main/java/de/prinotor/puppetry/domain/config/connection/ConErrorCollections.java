/*
 * Groups connector error codes into named sets, where each constant flattens a mix of single
 * ConError values and earlier collections into one set of errors. The constructor asks every
 * source for its getErrors() and merges the results, so a composite such as
 * TUC_KON_150_SIGN_DOCUMENT_QES_ERRORS holds the union of its parts plus its own codes. ConMethod
 * starts every method's expected errors with GENERAL_ERRORS and then adds these sets, so changing
 * a set here changes what many methods expect.
 */
package de.prinotor.puppetry.domain.config.connection;

import de.prinotor.puppetry.domain.ConErrorSource;

import java.util.Collection;
import java.util.HashSet;

/**
 * Collections can nest because the enum implements the same ConErrorSource interface as the single
 * codes it is built from.
 */
public enum ConErrorCollections implements ConErrorSource {

    /**
     * ConMethod adds this set to every method, so codes listed here need not be repeated in the
     * other sets.
     */
    GENERAL_ERRORS(
            // "Non service-specific Errors"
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
    /**
     * E4012_INVALID_PRINCIPAL_TERMINAL is also in GENERAL_ERRORS; when both are combined, the
     * HashSet keeps only one copy.
     */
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
            // "Non PIN-specific Card Errors"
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
     * This is the union of all of CARD_ERRORS and the four PIN-specific codes. CARD_ERRORS must
     * stay declared above this constant. Java rejects a forward reference to a later enum constant
     * in these arguments, and an earlier constant is already fully built when its errors are
     * copied.
     */
    PIN_ERRORS(
            CARD_ERRORS,
            ConError.E4043_CARD_PIN_TIMEOUT,
            ConError.E4049_CARD_PIN_CANCELED,
            ConError.E4209_CARD_TYPE_INVALID,
            ConError.E4078_INVALID_CLIENTSYSTEM_CARD_PIN
    ),
    /**
     * Several codes here also appear in GENERAL_ERRORS and CARD_ERRORS. The overlap is harmless
     * because every consumer merges the sets into a HashSet.
     */
    STS_ERRORS(
            // "Errors that might be returned by a STS Service"
            ConError.E1_CONNECTION_TIMEOUT,
            ConError.E2_CONNECTION_REJECTED,
            ConError.E3_UNSPECIFIED,
            ConError.E4_SCHEMA_VERSION_INCORRECT,
            ConError.E6_PROTOCOL_ERROR,
            ConError.E101_CARD_ERRROR,
            ConError.E103_SOFTWARE_ERROR,
            ConError.E4004_INVALID_PRINCIPAL_ID,
            ConError.E4006_INVALID_WORKPLACE_ID,
            ConError.E4008_CARD_NOT_PLUGGED,
            ConError.E4011_INVALID_PRINCIPAL_WORKPLACE,
            ConError.E4013_SMB_NOT_ADMINISTRATED_FOR_PRINCIPAL,
            ConError.E4045_CARD_ACCESS_ERROR
    ),
    PHR_SERVICE_ERRORS(
            // "Errors that might be returned by the PHR services"
            ConError.E4000_SYNTAX,
            ConError.E7200,
            ConError.E7202,
            ConError.E7205,
            ConError.E7206,
            ConError.E7209,
            ConError.E7211,
            ConError.E7212,
            ConError.E7214,
            ConError.E7215,
            ConError.E7220,
            ConError.E7221,
            ConError.E7400,
            ConError.E7403,
            ConError.E7404,
            ConError.W7406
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
    /**
     * TUC_KON_151, TUC_KON_161, TUC_KON_150 and TUC_KON_160 all include this set. It has to remain
     * above all four of them.
     */
    TUC_KON_080(
            ConError.E4022,
            ConError.E4023_ERROR_ON_SIGN,
            ConError.E4024,
            ConError.E4026
    ),
    TUC_KON_151_VERIFY_QES_SIGNATURE_ERRORS(
            ConError.E4115_INVALID_SIGNATURE,
            ConError.E4124_DOCUMENT_NOT_CONFORM_TO_QES_RULES,
            ConError.E4206_UNABLE_TO_RESOLVE_SIGNATURE_CERTIFICATE,
            ConError.E4208_DOCUMENT_NOT_CONFORMING_SIGNATURE_FORMAR_PROFILES,
            ConError.E4264,
            TUC_KON_080,
            ConError.E4002_CRITICAL_STATUS
    ),
    /**
     * With no arguments, the varargs array is empty, the loop never runs and getErrors() returns
     * an empty set. A composite that includes this constant gains nothing from it.
     */
    TUC_KON_152_SIGN_DOCUMENT_QES_PRECONDITION_ERRORS(
            // no errors
    ),
    TUC_KON_153_SHOW_DOCUMENT_IN_XTV_ERRORS(
            // no errors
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
            ConError.E4115_INVALID_SIGNATURE,
            ConError.E4264,
            TUC_KON_080,
            ConError.E4002_CRITICAL_STATUS
    ),
    TUC_KON_165_SIGN_DOCUMENT_NON_QES_PRECONDITION_ERRORS(
            // no errors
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
     * Merging the sub-steps removes duplicates. For example, TUC_KON_168 gives {E4120} and
     * TUC_KON_154 gives {E4120, E4123}, which leaves E4120 in the result only once. Every constant
     * referenced here must be declared above this one.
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
            ConError.E4116_TIMEOUT_USER,
            TUC_KON_080
    ),
    TUC_KON_160_SIGN_DOCUMENT_NON_QES_ERRORS(
            TUC_KON_165_SIGN_DOCUMENT_NON_QES_PRECONDITION_ERRORS,
            TUC_KON_153_SHOW_DOCUMENT_IN_XTV_ERRORS,
            TUC_KON_155_PREPARE_DOCUMENT_FOR_SIGNATURE_ERRORS,
            TUC_KON_166_CREATE_NON_QES_SIGNATURE_ERRORS,
            TUC_KON_218_SIGN_ERRORS,
            ConError.E4110_INVALID_DOCUMENT_FORMAT,
            ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT,
            ConError.E4126_CARD_TYPE_NOT_ALLOWED_FOR_SIGNATURE,
            TUC_KON_080
    );

    /**
     * Each constant owns one set, which is filled only by its constructor during enum
     * initialisation.
     */
    private final Collection<ConError> errors = new HashSet<>();

    /**
     * The elements are copied at construction time. A composite therefore keeps its own set and
     * does not share the set object of a nested collection.
     */
    ConErrorCollections(ConErrorSource... errorSources) {
        // The order of the sources does not affect the result, since only set membership is kept.
        for (ConErrorSource current : errorSources) {
            errors.addAll(current.getErrors());
        }
    }

    /**
     * The method returns the internal set itself. Anything a caller adds or removes changes this
     * constant's errors for every later caller, and also for any constant that is initialised
     * afterwards and nests this one.
     */
    @Override
    public Collection<ConError> getErrors() {
        return errors;
    }
}
