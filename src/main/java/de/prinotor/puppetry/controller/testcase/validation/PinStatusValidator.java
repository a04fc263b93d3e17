/*
 * Checks that a card in the controller's card store has the expected PIN status. validate reads
 * CARD, PIN_STATUS and the optional PIN_REF, looks up every plugged card with that id and compares
 * each card's status for the chosen PIN reference. Success needs every found card to match. A mix
 * of matches and mismatches is reported as an ambiguous card, and when all cards agree on a
 * mismatch, the last status read is reported.
 */
package de.prinotor.puppetry.controller.testcase.validation;

import de.prinotor.commons.validation.Preconditions;
import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.domain.config.card.PINRef;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.testcase.validation.ValidationResult;
import de.prinotor.puppetry.domain.runtime.PluggedCard;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinStatusValidator extends TestCaseStepValidator {

	private static final Logger LOG = LoggerFactory.getLogger( PinStatusValidator.class );

	public static String PARAM_CARD = "CARD";

	public static String PARAM_PIN_STATUS = "PIN_STATUS";

	public static String PARAM_PIN_REF = "PIN_REF";

	@Override
	public ValidationResult validate() {
		String cardIdString = getParameterAsString( PARAM_CARD );
		Preconditions.ARGUMENT.notNull( cardIdString, "Parameter CARD is required!" );

		String pinStatusString = getParameterAsString( PARAM_PIN_STATUS );
		Preconditions.ARGUMENT.notNull( pinStatusString, "Parameter PIN_STATUS is required!" );

		// valueOf throws on an unknown name, so an invalid PIN_STATUS ends in an exception rather
		// than a failed result.
		PINStatus expectedPINStatus = PINStatus.valueOf( pinStatusString );
		LOG.debug( "Expected PIN-Status: {}", expectedPINStatus );

		String pinRef = getParameterAsString( PARAM_PIN_REF );

		PINStatus pinStatus = null;
		List<PluggedCard> pluggedCards = getController().getCardStore().findCardById( cardIdString );
		switch( pluggedCards.size() ){
			case 0:
				LOG.error( "Unable to resolve requested plugged card [id=" + cardIdString + "]" );
				return new ValidationResult( false, "Die zu prüfende Karte konnte nicht ermittelt werden." );
			// One or more cards: each one is checked, and check records whether they all agree.
			default:
				Boolean check = null;
				boolean multiple = false;
				for( PluggedCard pluggedCard : pluggedCards ){
					PINRef pinRefObject = null;
					// Without PIN_REF the card's basic PIN reference is used; otherwise the name
					// is resolved against the card's type, so the same name can give different
					// references for different card types.
					if (pinRef == null){
						pinRefObject = pluggedCard.getBasicPINRef();
					}else{
						pinRefObject = PINRef.by( pinRef, pluggedCard.getCard().getCardType() );
					}
					LOG.debug("Checked PIN-Ref: {}", pinRefObject );

					pinStatus = pluggedCard.getPinStatus( pinRefObject );

					boolean matches = (pinStatus == expectedPINStatus);
					// check holds the first card's outcome; once a later card disagrees, multiple
					// is set and check is forced to false. E.g. the outcomes true, false, true end
					// with check false and multiple true.
					if( check == null ) {
						check = matches;
					}else if( check != matches ) {
						multiple = true;
						check = Boolean.FALSE;
					}
				}

				// check comes from autoboxing, which yields the cached Boolean.TRUE, so this
				// identity comparison holds whenever every card matched.
				if( check == Boolean.TRUE ) {
					LOG.info( "Plugged card's PIN-Status '" + expectedPINStatus + "' matches the exected PIN-Status '" + expectedPINStatus + "'." );
					return new ValidationResult( true, Formatter.format( "Der PIN-Status der zu prüfenden Karte entspricht dem erwarteten PIN-Status '{}'.", expectedPINStatus ) );
				}else if( multiple ) {
					LOG.error( "Found multiple instances of requested plugged card [id=" + cardIdString + "]" );
					return new ValidationResult( false, Formatter.format( "Die zu prüfende Karte konnte nicht eindeutig ermittelt werden. Nicht alle gefundenen Karten haben den erwarteten PIN-Status '{}'.", expectedPINStatus ) );
				}

				//only show the last pin status/pin ref from list...
				//TODO submit all pin status/pin ref instances
				PluggedCard pluggedCard = pluggedCards.get( 0 );
				LOG.error( "Plugged card's PIN-Status '" + pinStatus + "' does not match the exected PIN-Status '" + expectedPINStatus + "'." );
				// pinStatus is the value read for the last card in the list.
				return new ValidationResult( false, Formatter.format( "Der PIN-Status '{}' der zu prüfenden Karte entspricht nicht dem erwarteten PIN-Status '{}'.", pinStatus, expectedPINStatus ) );
		}
	}

}
