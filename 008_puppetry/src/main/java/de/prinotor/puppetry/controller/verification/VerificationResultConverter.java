package de.prinotor.puppetry.controller.verification;

import de.prinotor.puppetry.controller.verification.model.AbstractVerificationResult;
import de.prinotor.puppetry.controller.verification.model.VerificationData;

import oasis.names.tc.dss._1_0.core.schema.InternationalStringType;
import oasis.names.tc.dss._1_0.core.schema.Result;

/**
 * Converts the verification data held by the base class into the DSS Result type and into a VALID
 * or INVALID status string.
 */
public class VerificationResultConverter extends AbstractVerificationResult {

    public VerificationResultConverter() {
        super("VerificationResult", null);
    }

    @Override
    public VerificationData getData() {
        return super.getData();
    }

    /**
     * Data, major and minor must be non-null, or this throws NullPointerException. The message is
     * attached only when one is present, and it is tagged as German.
     */
    public Result toResult() {
        final Result result = new Result();
        final VerificationData data = getData();
        result.setResultMajor(data.getResultMajor().getUri());
        result.setResultMinor(data.getResultMinor().getUri());
        final String printableMessage = data.getMessage();
        if (printableMessage != null) {
            final InternationalStringType internationalStringType = new InternationalStringType(printableMessage, "de");
            result.setResultMessage(internationalStringType);
        }
        return result;
    }

    /**
     * VALID needs both SUCCESS and ON_ALL_DOCUMENTS. Every other pairing, including a null major
     * or minor, gives INVALID. A null data object throws.
     */
    public String getStatus() {
        final VerificationData data = getData();
        final ResultMajor resultMajor = data.getResultMajor();
        final ResultMinor resultMinor = data.getResultMinor();
        final String status;
        if (resultMajor == ResultMajor.SUCCESS) {
            if (resultMinor == ResultMinor.ON_ALL_DOCUMENTS) {
                status = VerificationResult.VALID.name();
            } else {
                status = VerificationResult.INVALID.name();
            }
        } else {
            status = VerificationResult.INVALID.name();
        }

        return status;
    }

}
