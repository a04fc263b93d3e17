/*
 * Pairs a copy of an SMCB card with its CardValidationResult. The copying constructor assigns id
 * directly and carries the remaining values, including the QES, KIM and admission data, over
 * through the inherited setters.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class SMCBWithValidationResults extends SMCB {
    CardValidationResult validationResult;

    /**
     * Leaves validationResult null and every inherited field at its starting value until the
     * setters fill them.
     */
    public SMCBWithValidationResults() {
    }

    /**
     * Builds a separate instance, so changing it afterwards does not alter smcb; smcb must be
     * non-null because its getters are called directly.
     */
    public SMCBWithValidationResults(SMCB smcb, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id=smcb.getId();
        this.setCardHolderName(smcb.getCardHolderName());
        this.setCardVersion(smcb.getCardVersion());
        this.setCertExpirationDate(smcb.getCertExpirationDate());
        this.setIccsn(smcb.getIccsn());
        this.setInitialPinStatus(smcb.getInitialPinStatus());
        this.setLabel(smcb.getLabel());
        this.setDescription(smcb.getDescription());
        this.setCardType(smcb.getCardType());
        this.setProtected(smcb.isProtected());
        this.setAdministrated(smcb.isAdministrated());
        this.setAdmission(smcb.getAdmission());
        this.setQesPinStatus(smcb.getQesPinStatus());
        this.setQesData(smcb.getQesData());
        this.setKimData(smcb.getKimData());
        this.setApplication(smcb.getApplication());
    }

    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }
}
