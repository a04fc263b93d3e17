package de.prinotor.puppetry.domain.config.card.ehc;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * State of an eGK for ReadVSD: the Prüfungsnachweis case to simulate, the expiry of the card
 * certificate, and whether every other read returns the alternative data (toggleData;
 * retrievedData remembers which one the last read returned).
 */
@XmlRootElement
public class EHCStateData {

	private PN pn;
	private Date certExpirationDate;
	private boolean toggleData;
	private boolean retrievedData;

	public PN getPn() {
		return pn;
	}

	public void setPn(PN pn) {
		this.pn = pn;
	}

	public Date getCertExpirationDate() {
		return certExpirationDate;
	}

	public void setCertExpirationDate(Date certExpirationDate) {
		this.certExpirationDate = certExpirationDate;
	}

	public boolean isToggleData() {
		return toggleData;
	}

	public void setToggleData(boolean toggleData) {
		this.toggleData = toggleData;
	}

	public boolean isRetrievedData() {
		return retrievedData;
	}

	public void setRetrievedData(boolean retrievedData) {
		this.retrievedData = retrievedData;
	}
}
