/*
 * Carries the insurance data of one eGK as a JAXB root element bound through its getter and setter
 * pairs; it has no logic or validation, and every field starts null or false.
 */
package de.prinotor.puppetry.domain.config.card.ehc;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Insurance data of an eGK (VSD) as shown and edited on the card.
 */
@XmlRootElement
public class VSDMData {

	private String insuredId;
	private String givenName;
	private String surname;
	/**
	 * Without an XmlEnumValue mapping, JAXB writes the enum by its constant name (for example
	 * FEMALE rather than the VSD value W). Gender.byId maps a VSD value to a constant, and
	 * renaming a constant breaks files that were already written.
	 */
	private Gender gender;
	/**
	 * JAXB binds java.util.Date as xsd:dateTime, so dates are written with a time part even where
	 * only the day matters.
	 */
	private Date dateOfBirth;
	private String insuranceId;
	private String insuranceName;
	/**
	 * The same enum rule applies here: the value is written as MEMBER, FAMILY_MEMBER or PENSIONER,
	 * not as the ids 1, 3 or 5.
	 */
	private InsuranceType insuranceType;
	private Date startOfInsurance;
	private Date endOfInsurance;
	private Date lastUpdate;
	/**
	 * Free text; nothing here checks it against known schema versions.
	 */
	private String schemaVersion;
	/**
	 * A primitive, so a file without this element reads as false, which is the same as not exempt.
	 */
	private boolean zuzahlungsStatus;

	public String getInsuredId() {
		return insuredId;
	}

	public void setInsuredId(String insuredId) {
		this.insuredId = insuredId;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getInsuranceId() {
		return insuranceId;
	}

	public void setInsuranceId(String insuranceId) {
		this.insuranceId = insuranceId;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public InsuranceType getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(InsuranceType insuranceType) {
		this.insuranceType = insuranceType;
	}

	public Date getStartOfInsurance() {
		return startOfInsurance;
	}

	public void setStartOfInsurance(Date startOfInsurance) {
		this.startOfInsurance = startOfInsurance;
	}

	public Date getEndOfInsurance() {
		return endOfInsurance;
	}

	public void setEndOfInsurance(Date endOfInsurance) {
		this.endOfInsurance = endOfInsurance;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getSchemaVersion() {
		return schemaVersion;
	}

	public void setSchemaVersion(String schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	/**
	 * Whether the insured person is exempt from co-payment (Zuzahlungsstatus of the GVD).
	 */
	public boolean isZuzahlungsStatus() {
		return zuzahlungsStatus;
	}

	public void setZuzahlungsStatus(boolean zuzahlungsStatus) {
		this.zuzahlungsStatus = zuzahlungsStatus;
	}
}
