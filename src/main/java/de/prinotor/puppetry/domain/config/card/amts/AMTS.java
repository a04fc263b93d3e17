package de.prinotor.puppetry.domain.config.card.amts;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.prinotor.puppetry.domain.SerializedObjects;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.amts.json.MP;
import de.dranovia.ws.fa.amtss.amts_einwilligung_document.v1.Einwilligung;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * eMP/AMTS configuration of an eGK: whether the application is active, the answer behaviour, the
 * revocation status, the usage counter reported by ReadMP, the status of the AMTS PIN and the
 * representative PIN (mrpin is the MR-PIN flag of both), and the medication plan and consent.
 * Plan and consent are shown as JSON but not written to the XML configuration; there they are
 * held as encodedData and encodedEinwilligung, the Base64 form of the serialized object, which is
 * decoded when the object is not set.
 */
@XmlRootElement
public class AMTS {

	private Boolean anwendungsstatus;
	private AmtsAntwortverhalten antwortverhalten;
	private AMTSSperrstatus sperrstatus;
	private Integer usage;
	private PINStatus pinStatus;
	private PINStatus pinStatusVertreterPin;
	private Boolean mrpin;
	// JSON reads the field, since the REST layer also honours the XmlTransient on the getter.
	@JsonProperty
	private MP data;
	private String encodedData;
	// JSON reads the field, since the REST layer also honours the XmlTransient on the getter.
	@JsonProperty
	private Einwilligung einwilligung;
	private String encodedEinwilligung;

	public Boolean getAnwendungsstatus() {
		return anwendungsstatus;
	}

	public void setAnwendungsstatus(Boolean anwendungsstatus) {
		this.anwendungsstatus = anwendungsstatus;
	}

	public AmtsAntwortverhalten getAntwortverhalten() {
		return antwortverhalten;
	}

	public void setAntwortverhalten(AmtsAntwortverhalten antwortverhalten) {
		this.antwortverhalten = antwortverhalten;
	}

	public AMTSSperrstatus getSperrstatus() {
		return sperrstatus;
	}

	public void setSperrstatus(AMTSSperrstatus sperrstatus) {
		this.sperrstatus = sperrstatus;
	}

	public Integer getUsage() {
		return usage;
	}

	public void setUsage(Integer usage) {
		this.usage = usage;
	}

	public PINStatus getPinStatus() {
		return pinStatus;
	}

	public void setPinStatus(PINStatus pinStatus) {
		this.pinStatus = pinStatus;
	}

	public PINStatus getPinStatusVertreterPin() {
		return pinStatusVertreterPin;
	}

	public void setPinStatusVertreterPin(PINStatus pinStatusVertreterPin) {
		this.pinStatusVertreterPin = pinStatusVertreterPin;
	}

	public Boolean getMrpin() {
		return mrpin;
	}

	public void setMrpin(Boolean mrpin) {
		this.mrpin = mrpin;
	}

	@XmlTransient
	public MP getData() {
		if (data == null) {
			data = SerializedObjects.decode(encodedData);
		}
		return data;
	}

	public void setData(MP data) {
		this.data = data;
	}

	/**
	 * The encoded form of the set object, which the configuration saves; else the loaded one.
	 */
	public String getEncodedData() {
		return data != null ? SerializedObjects.encode(data) : encodedData;
	}

	public void setEncodedData(String encodedData) {
		this.encodedData = encodedData;
	}

	@XmlTransient
	public Einwilligung getEinwilligung() {
		if (einwilligung == null) {
			einwilligung = SerializedObjects.decode(encodedEinwilligung);
		}
		return einwilligung;
	}

	public void setEinwilligung(Einwilligung einwilligung) {
		this.einwilligung = einwilligung;
	}

	/**
	 * The encoded form of the set object, which the configuration saves; else the loaded one.
	 */
	public String getEncodedEinwilligung() {
		return einwilligung != null ? SerializedObjects.encode(einwilligung) : encodedEinwilligung;
	}

	public void setEncodedEinwilligung(String encodedEinwilligung) {
		this.encodedEinwilligung = encodedEinwilligung;
	}
}
