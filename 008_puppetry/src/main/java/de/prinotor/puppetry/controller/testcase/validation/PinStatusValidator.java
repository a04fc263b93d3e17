/*
 * Checks that the card or cards registered under the CARD id all have the PIN status named by
 * PIN_STATUS. The card service may return several cards for one id, and the step passes only when
 * every one of them matches. The failure message tells apart three cases: no card found, cards
 * that disagree with each other, and a consistent mismatch.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.validation.Checks;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.runtime.PluggedCard;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinStatusValidator extends TestCaseStepValidator {

    private static final Logger LOG = LoggerFactory.getLogger(PinStatusValidator.class);

    public static String PARAM_CARD = "CARD";
    public static String PARAM_PIN_STATUS = "PIN_STATUS";


    @Override
    public ValidationResult validate() {
        String cardId = getParameterAsString(PARAM_CARD);
        Checks.Argument.notNull(cardId, "Parameter CARD is required!");

        String pinStatusAsString = getParameterAsString(PARAM_PIN_STATUS);
        Checks.Argument.notNull(pinStatusAsString, "Parameter PIN_STATUS is required!");
        // PIN_STATUS is resolved by its exact constant name, so spelling and letter case must
        // match.
        PINStatus pinStatus = PINStatus.valueOf(pinStatusAsString);

        LOG.debug("Expected PIN-Status: {}", pinStatus);

        // resolve plugged card
        List<PluggedCard> pluggedCards = getController().getCardService().findCardById(cardId);

        // Only an empty result is handled separately; one card and several cards share the default
        // branch.
        switch (pluggedCards.size()) {

            // unable to resolve the plugged card to be validated
            case 0:
                LOG.error("Unable to resolve requested plugged card [id=" + cardId + "]");
                return new ValidationResult(false,
                        "Die zu prüfende Karte konnte nicht ermittelt werden.");

            // one plugged card found --> validate PIN status
            // more than one plugged card found --> validate PIN status of all plugged cards with the same Id
            default:
                // null means no card has been compared yet. The list is not empty here, so result
                // is set by the first card. Traces: [match, match] gives true. [miss, miss] gives
                // false with the flag unset. [match, miss] or [miss, match] gives false with
                // multipleCardsFound set, and later cards cannot reset it.
                Boolean result = null;
                boolean multipleCardsFound = false;
                for (PluggedCard card : pluggedCards) {
                    boolean cardResult = (card.getPinStatus() == pinStatus);
                    if (result == null) {
                        result = cardResult;
                    } else if (result == cardResult) {
                        //do nothing
                    } else {
                        result = false;
                        multipleCardsFound = true;
                    }
                }

                // validation result positive
                if (result == true) {
                    // Unboxing result is valid because the default branch always sees at least one
                    // card.
                    LOG.info("Plugged card's PIN-Status '" + pinStatus + "' matches the exected PIN-Status '" + pinStatus + "'.");
                    return new ValidationResult(true,
                            Formatter.format("Der PIN-Status der zu prüfenden Karte entspricht dem erwarteten PIN-Status '{}'.", pinStatus)
                    );
                }

                // validation result negative because multiple cards with differing PIN status have been found
                if (multipleCardsFound) {
                    // Reached only when the cards disagree; several cards that all miss fall
                    // through to the next message.
                    LOG.error("Found multiple instances of requested plugged card [id=" + cardId + "]");
                    return new ValidationResult(false,
                            Formatter.format("Die zu prüfende Karte konnte nicht eindeutig ermittelt werden. " +
                                    "Nicht alle gefundenen Karten haben den erwarteten PIN-Status '{}'.", pinStatus)
                    );
                }

                // validation result negative
                PluggedCard card = pluggedCards.get(0);
                LOG.error("Plugged card's PIN-Status '" + card.getPinStatus() + "' does not match the exected PIN-Status '" + pinStatus + "'.");
                return new ValidationResult(false,
                        Formatter.format("Der PIN-Status '{}' der zu prüfenden Karte entspricht nicht dem erwarteten PIN-Status '{}'.", card.getPinStatus(), pinStatus)
                );
        }
    }
}
