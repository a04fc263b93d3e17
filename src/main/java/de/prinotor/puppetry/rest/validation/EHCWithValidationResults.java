/*
 * Pairs a copy of an EHC card with its CardValidationResult. The copying constructor assigns id
 * directly and carries the card's other values over through the inherited setters.
 */
package de.prinotor.puppetry.rest.validation;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

public class EHCWithValidationResults extends EHC {
    CardValidationResult validationResult;

    /**
     * Leaves validationResult null and every inherited field at its starting value until the
     * setters fill them.
     */
    public EHCWithValidationResults() {
    }

    /**
     * Builds a separate instance, so setters called on it later do not change ehc; ehc must be
     * non-null.
     */
    public EHCWithValidationResults(EHC ehc, CardValidationResult validationResult) {
        this.validationResult = validationResult;
        this.id=ehc.getId();
        this.setCardVersion(ehc.getCardVersion());
        this.setData(ehc.getData());
        this.setIccsn(ehc.getIccsn());
        this.setCardType(ehc.getCardType());
        this.setLabel(ehc.getLabel());
        this.setDescription(ehc.getDescription());
        this.setStatus(ehc.getStatus());
        this.setXmlData(ehc.getXmlData());
        this.setProtected(ehc.isProtected());
        this.setInitialPinStatus(ehc.getInitialPinStatus());
        this.setApplication(ehc.getApplication());
        this.setNfdm(ehc.getNfdm());
        this.setAmts(ehc.getAmts());
        this.setEpa(ehc.getEpa());
    }

    public CardValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(CardValidationResult validationResult) {
        this.validationResult = validationResult;
    }
}
