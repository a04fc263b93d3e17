/*
 * Returns a new, empty CardValidationResult for every DPE document, including null, without
 * reading the document.
 */
package de.prinotor.puppetry.domain.validation.nfdm;

import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.dranovia.ws.fa.nfds.dpe_document.v1.DPEDocument;

public class DPEValidator
{
    public CardValidationResult checkDPE(DPEDocument dpeDocument)
    {
        return new CardValidationResult();
    }
}
