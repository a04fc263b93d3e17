/*
 * Compares the insured ID in a parsed plan's patient element with the eHC data's insured ID,
 * logging both and returning true when they differ.
 */
package de.prinotor.puppetry.amts;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.dranovia.ws.fa.amtss.amts_document.v1.MP;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpConsistencyChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(MpConsistencyChecker.class);

    private static final String MISMATCH_MESSAGE =
        "Die EGK auf der EHC({}) stimmt nicht mir der im Datensatz({}) überein";

    /**
     * StringUtils.equals treats two nulls as equal and a single null as a mismatch; mp.getP() and
     * ehc.getData() must be non-null.
     */
    public static boolean isEgkMismatch(MP mp, EHC ehc) {
        boolean isMismatch = false;

        final String mpEgk = mp.getP().getEgk();
        final String ehcEgk = ehc.getData().getInsuredId();
        if (!StringUtils.equals(mpEgk, ehcEgk)) {
            LOGGER.warn(MISMATCH_MESSAGE, ehcEgk, mpEgk);
            isMismatch = true;
        }
        return isMismatch;
    }
}
