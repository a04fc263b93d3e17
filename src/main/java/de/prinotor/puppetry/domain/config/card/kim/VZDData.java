/*
 * Holds the directory entry of one KIM card as a mutable bean with no logic or validation; every
 * field is read and written only through its getter and setter, and each starts at null, false or
 * 0.
 */
package de.prinotor.puppetry.domain.config.card.kim;

import java.util.Date;
import java.util.List;

/**
 * Directory (VZD) entry of a KIM card: the attributes written to the LDAP directory, named as the
 * LDAP attributes (the lists hold the values of the multi-valued attributes mail,
 * userCertificate, specialization, telematikID, entryType, professionOID, usage and domainID).
 * noEncCert marks a card without encryption certificate; mails to it cannot be encrypted.
 */
public class VZDData {

    /**
     * Null until set; nothing here derives it from the other attributes.
     */
    private KIMVersion kimVersion;
    /**
     * The getter hands out the stored Date itself, so calling setTime on the returned object
     * changes this entry.
     */
    private Date changeDateTime;
    /**
     * Single-valued attributes are plain Strings; null means the attribute is not set in this
     * bean.
     */
    private String cn;
    private String displayName;
    private String givenName;
    private String sn;
    private String title;
    private String organization;
    private String otherName;
    private String streetAddress;
    private String postalCode;
    private String localityName;
    private String stateOrProvinceName;
    /**
     * These primitive flags and the count cannot be null, so an entry built without them reads
     * false and 0.
     */
    private boolean personalEntry;
    private boolean dataFromAuthority;
    /**
     * An int with no range check; a negative value is stored as given.
     */
    private int maxKOMLEadr;
    private boolean noEncCert;
    /**
     * Multi-valued attributes: nothing here creates an empty list, so each list may stay null, and
     * callers must check for null before iterating.
     */
    private List<String> mails;
    /**
     * Certificates are held as Strings, one per value; nothing here decodes or checks them.
     */
    private List<String> userCertificates;
    private List<String> specializations;
    private List<String> telematikIDs;
    private List<String> entryTypes;
    private List<String> professionOIDs;
    private List<String> usages;
    private List<String> domainIDs;

    public KIMVersion getKimVersion() {
        return this.kimVersion;
    }

    public void setKimVersion(final KIMVersion kimVersion) {
        this.kimVersion = kimVersion;
    }

    public Date getChangeDateTime() {
        return this.changeDateTime;
    }

    public void setChangeDateTime(final Date changeDateTime) {
        this.changeDateTime = changeDateTime;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(final String cn) {
        this.cn = cn;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getGivenName() {
        return this.givenName;
    }

    public void setGivenName(final String givenName) {
        this.givenName = givenName;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(final String sn) {
        this.sn = sn;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getOrganization() {
        return this.organization;
    }

    public void setOrganization(final String organization) {
        this.organization = organization;
    }

    public String getOtherName() {
        return this.otherName;
    }

    public void setOtherName(final String otherName) {
        this.otherName = otherName;
    }

    public String getStreetAddress() {
        return this.streetAddress;
    }

    public void setStreetAddress(final String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLocalityName() {
        return this.localityName;
    }

    public void setLocalityName(final String localityName) {
        this.localityName = localityName;
    }

    public String getStateOrProvinceName() {
        return this.stateOrProvinceName;
    }

    public void setStateOrProvinceName(final String stateOrProvinceName) {
        this.stateOrProvinceName = stateOrProvinceName;
    }

    public boolean isPersonalEntry() {
        return this.personalEntry;
    }

    public void setPersonalEntry(final boolean personalEntry) {
        this.personalEntry = personalEntry;
    }

    public boolean isDataFromAuthority() {
        return this.dataFromAuthority;
    }

    public void setDataFromAuthority(final boolean dataFromAuthority) {
        this.dataFromAuthority = dataFromAuthority;
    }

    /**
     * Returns 0 when it was never set, which cannot be told apart from an explicit 0.
     */
    public int getMaxKOMLEadr() {
        return this.maxKOMLEadr;
    }

    public void setMaxKOMLEadr(final int maxKOMLEadr) {
        this.maxKOMLEadr = maxKOMLEadr;
    }

    /**
     * Independent of userCertificates: setting this flag does not clear that list, and setting
     * certificates does not clear the flag.
     */
    public boolean isNoEncCert() {
        return this.noEncCert;
    }

    public void setNoEncCert(final boolean noEncCert) {
        this.noEncCert = noEncCert;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this entry.
     */
    public List<String> getMails() {
        return this.mails;
    }

    /**
     * Keeps the caller's list, so later changes the caller makes to that list show up here too.
     */
    public void setMails(final List<String> mails) {
        this.mails = mails;
    }

    public List<String> getUserCertificates() {
        return this.userCertificates;
    }

    public void setUserCertificates(final List<String> userCertificates) {
        this.userCertificates = userCertificates;
    }

    public List<String> getSpecializations() {
        return this.specializations;
    }

    public void setSpecializations(final List<String> specializations) {
        this.specializations = specializations;
    }

    /**
     * Nothing here requires this list to be non-empty or free of duplicates.
     */
    public List<String> getTelematikIDs() {
        return this.telematikIDs;
    }

    public void setTelematikIDs(final List<String> telematikIDs) {
        this.telematikIDs = telematikIDs;
    }

    public List<String> getEntryTypes() {
        return this.entryTypes;
    }

    public void setEntryTypes(final List<String> entryTypes) {
        this.entryTypes = entryTypes;
    }

    public List<String> getProfessionOIDs() {
        return this.professionOIDs;
    }

    public void setProfessionOIDs(final List<String> professionOIDs) {
        this.professionOIDs = professionOIDs;
    }

    /**
     * Like every list getter here, this returns null when no list was set.
     */
    public List<String> getUsages() {
        return this.usages;
    }

    public void setUsages(final List<String> usages) {
        this.usages = usages;
    }

    public List<String> getDomainIDs() {
        return this.domainIDs;
    }

    /**
     * Like the other list setters, this keeps a null as null and shares the given list with the
     * caller.
     */
    public void setDomainIDs(final List<String> domainIDs) {
        this.domainIDs = domainIDs;
    }
}
