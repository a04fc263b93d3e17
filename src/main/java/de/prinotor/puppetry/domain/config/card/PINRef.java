package de.prinotor.puppetry.domain.config.card;

import de.prinotor.commons.logging.slf4j.format.Formatter;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;

import java.util.EnumSet;
import java.util.Set;

/**
 * PIN references of the cards. The label is the PinTyp of the connector interface; a label can
 * stand for different references on different card types (PIN.CH is the basic PIN of eGK and HBA).
 */
public enum PINRef {

	EHC_BASIC("PIN.CH", EnumSet.of(CardType.EHC, CardType.EHC_G21, CardType.EHC_G1P)),
	EHC_NFD("MRPIN.NFD", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	EHC_NFD_READ("MRPIN.NFD_READ", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	EHC_DPE("MRPIN.DPE", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	EHC_DPE_READ("MRPIN.DPE_READ", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	EHC_GDD("MRPIN.GDD", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	EHC_OSE("MRPIN.OSE", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	/**
	 * The AMTS PIN has the same label on G2 and G2.1 cards; the card type picks the reference.
	 */
	EHC_AMTS_G2("MRPIN.AMTS", EnumSet.of(CardType.EHC)),
	EHC_AMTS_G21("MRPIN.AMTS", EnumSet.of(CardType.EHC_G21)),
	EHC_AMTS_REP("PIN.AMTS_REP", EnumSet.of(CardType.EHC, CardType.EHC_G21)),
	SMC_BASIC("PIN.SMC", EnumSet.of(CardType.SMCB, CardType.SMCB_G21)),
	HBA_BASIC("PIN.CH", EnumSet.of(CardType.HBAX, CardType.HBA_G21, CardType.HBA_VK_QSIG, CardType.HBA_VK_ZOD)),
	HBA_QES("PIN.QES", EnumSet.of(CardType.HBAX, CardType.HBA_G21, CardType.HBA_VK_QSIG, CardType.HBA_VK_ZOD));

	private final String label;
	private final Set<CardType> cardTypes;

	PINRef(String label, Set<CardType> cardTypes) {
		this.label = label;
		this.cardTypes = cardTypes;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The reference with this label on a card of this type, or null when the card type has no
	 * such PIN.
	 */
	public static PINRef by(String label, CardType cardType) {
		for (PINRef ref : values()) {
			if (ref.label.equals(label) && ref.cardTypes.contains(cardType)) {
				return ref;
			}
		}
		return null;
	}

	/**
	 * As {@link #by(String, CardType)}, but an unknown reference fails with the error the
	 * operation reports for it: E4072 where the operation knows that error, E4209 otherwise.
	 */
	public static PINRef by(String label, CardType cardType, ConMethod method) throws ConnectorException {
		PINRef ref = by(label, cardType);
		if (ref == null) {
			if (method.getExpectedErrors().contains(ConError.E4072_INVALID_CARD_PIN_REF)) {
				throw new ConnectorException(ConError.E4072_INVALID_CARD_PIN_REF);
			}
			throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, Formatter.format(ConError.E4209_CARD_TYPE_INVALID.getErrorText(), cardType.external()));
		}
		return ref;
	}
}
