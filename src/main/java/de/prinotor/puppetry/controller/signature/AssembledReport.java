package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.controller.signature.check.SignatureCheckResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks made on the signatures of one VerifyDocument request, in the order they were added.
 */
public class AssembledReport {

    private final List<SignatureCheckResult> checks = new ArrayList<>();

    public void add(SignatureCheckResult check) {
        checks.add(check);
    }

    /**
     * VALID when there is at least one check and every check is VALID on all documents; INVALID
     * otherwise.
     */
    public String getHighLevelResult() {
        boolean valid = !checks.isEmpty() && checks.stream()
                .allMatch(check -> check.getState() == CheckState.VALID && check.getScope() == CheckScope.ON_ALL_DOCUMENTS);
        return valid ? CheckState.VALID.getCode() : CheckState.INVALID.getCode();
    }
}
