/*
 * Holds the ePA settings of a card configuration as a JAXB root element with its fields bound
 * directly, so XML reads and writes bypass the getters and setters. The response pattern and the
 * record-account state come from their enums. The expiration date is copied on every get and set,
 * so callers never share the stored Date.
 */
package de.prinotor.puppetry.domain.config.card.epa;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class EPA {

    private EpaResponsePattern responsePattern;
    private EpaRecordAccountState recordAccountState;
    /**
     * Starts as an empty instance, so getAuthorizationTypes returns non-null until a caller passes
     * null to the setter.
     */
    private EpaAuthorizationTypes authorizationTypes = new EpaAuthorizationTypes();
    private Date expirationDate;
    private String homeCommunityId;

    public Date getExpirationDate() {
        // Returns a copy, so mutating the result leaves the stored value unchanged; null stays
        // null.
        return this.expirationDate == null ? null : (Date) this.expirationDate.clone();
    }

    public void setExpirationDate(final Date expirationDate) {
        this.expirationDate = expirationDate == null ? null : (Date) expirationDate.clone();
    }

    public EpaRecordAccountState getRecordAccountState() {
        return this.recordAccountState;
    }

    public void setRecordAccountState(final EpaRecordAccountState recordAccountState) {
        this.recordAccountState = recordAccountState;
    }

    public String getHomeCommunityId() {
        return this.homeCommunityId;
    }

    public void setHomeCommunityId(final String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
    }

    public EpaResponsePattern getResponsePattern() {
        return this.responsePattern;
    }

    public void setResponsePattern(final EpaResponsePattern responsePattern) {
        this.responsePattern = responsePattern;
    }

    public EpaAuthorizationTypes getAuthorizationTypes() {
        return this.authorizationTypes;
    }

    public void setAuthorizationTypes(final EpaAuthorizationTypes authorizationTypes) {
        this.authorizationTypes = authorizationTypes;
    }
}
