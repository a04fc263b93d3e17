package de.prinotor.puppetry.domain.config.card;

import de.prinotor.puppetry.domain.config.Version;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Versions a card reports in its card info (CardInfoType.CardVersion). A version left null is
 * left out of the card info.
 */
@XmlRootElement
public class CardVersion {

	private Version atrVersion;
	private Version cardPTPersVersion;
	private Version cosVersion;
	private Version dataStructureVersion;
	private Version gdoVersion;
	private Version keyInfoVersion;
	private Version loggingVersion;
	private Version objectSystemVersion;

	/**
	 * Default version of a card type: the older cards (eGK G1+, HBA-qSig, ZOD 2.0) report 3.0.0,
	 * generation 2 cards 4.0.0 and generation 2.1 cards 4.4.0 as COS and object system version.
	 * KVK and UNKNOWN have no chip versions and give null.
	 */
	public static CardVersion getCardVersionForType(CardType cardType) {
		Version version;
		switch (cardType) {
			case EHC_G1P:
			case HBA_VK_QSIG:
			case HBA_VK_ZOD:
				version = new Version(3, 0, 0);
				break;
			case EHC:
			case HBAX:
			case SMCB:
			case SMCKT:
				version = new Version(4, 0, 0);
				break;
			case EHC_G21:
			case HBA_G21:
			case SMCB_G21:
				version = new Version(4, 4, 0);
				break;
			default:
				return null;
		}
		CardVersion cardVersion = new CardVersion();
		cardVersion.setCosVersion(version);
		cardVersion.setObjectSystemVersion(version);
		return cardVersion;
	}

	public Version getAtrVersion() {
		return atrVersion;
	}

	public void setAtrVersion(Version atrVersion) {
		this.atrVersion = atrVersion;
	}

	public Version getCardPTPersVersion() {
		return cardPTPersVersion;
	}

	public void setCardPTPersVersion(Version cardPTPersVersion) {
		this.cardPTPersVersion = cardPTPersVersion;
	}

	public Version getCosVersion() {
		return cosVersion;
	}

	public void setCosVersion(Version cosVersion) {
		this.cosVersion = cosVersion;
	}

	public Version getDataStructureVersion() {
		return dataStructureVersion;
	}

	public void setDataStructureVersion(Version dataStructureVersion) {
		this.dataStructureVersion = dataStructureVersion;
	}

	public Version getGdoVersion() {
		return gdoVersion;
	}

	public void setGdoVersion(Version gdoVersion) {
		this.gdoVersion = gdoVersion;
	}

	public Version getKeyInfoVersion() {
		return keyInfoVersion;
	}

	public void setKeyInfoVersion(Version keyInfoVersion) {
		this.keyInfoVersion = keyInfoVersion;
	}

	public Version getLoggingVersion() {
		return loggingVersion;
	}

	public void setLoggingVersion(Version loggingVersion) {
		this.loggingVersion = loggingVersion;
	}

	public Version getObjectSystemVersion() {
		return objectSystemVersion;
	}

	public void setObjectSystemVersion(Version objectSystemVersion) {
		this.objectSystemVersion = objectSystemVersion;
	}
}
