package de.prinotor.puppetry.domain.config.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Card types the simulator knows. external() is the card type name of the connector interface
 * (CardTypeType), which several types share, e.g. every eGK generation reports "EGK".
 */
public enum CardType {

	EHC("EGK"),
	EHC_G21("EGK"),
	EHC_G1P("EGK"),
	KVK("KVK"),
	HBAX("HBA"),
	HBA_G21("HBA"),
	HBA_VK_QSIG("HBA-qSig"),
	HBA_VK_ZOD("ZOD_2.0"),
	SMCB("SMC-B"),
	SMCB_G21("SMC-B"),
	SMCKT("SMC-KT"),
	UNKNOWN("UNKNOWN");

	/**
	 * Interface name that stands for every HBA type.
	 */
	private static final String ANY_HBA = "HBAx";
	/**
	 * Interface name that stands for SMC-B and HSM-B.
	 */
	private static final String ANY_SMB = "SM-B";

	private final String external;

	CardType(String external) {
		this.external = external;
	}

	/**
	 * Name of the type on the connector interface.
	 */
	public String external() {
		return external;
	}

	/**
	 * All card types a card type name of the connector interface stands for. "HBAx" gives every
	 * HBA type and "SM-B" every SMC-B type. A null, empty or unknown name gives an empty list.
	 */
	public static List<CardType> tryParse(String external) {
		List<CardType> result = new ArrayList<>();
		if (external == null || external.isEmpty()) {
			return result;
		}
		if (ANY_HBA.equals(external)) {
			result.addAll(Arrays.asList(HBAX, HBA_G21, HBA_VK_QSIG, HBA_VK_ZOD));
		} else if (ANY_SMB.equals(external)) {
			result.addAll(Arrays.asList(SMCB, SMCB_G21));
		} else {
			for (CardType type : values()) {
				if (type.external.equals(external)) {
					result.add(type);
				}
			}
		}
		return result;
	}
}
