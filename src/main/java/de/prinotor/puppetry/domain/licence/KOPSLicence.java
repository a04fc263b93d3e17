/*
 * Takes the product code, dates, features, applications and properties from a Licence once, at
 * construction, and exposes them through getters. Only the applications are changed on the way in.
 * updateApplications replaces any entry named KOM-LE with the KIM application name and returns an
 * unmodifiable set, so callers cannot add or remove entries through it.
 */
package de.prinotor.puppetry.domain.licence;

import de.prinotor.commons.licence.Application;
import de.prinotor.commons.licence.Feature;
import de.prinotor.commons.licence.Licence;
import de.prinotor.puppetry.domain.ProductInfo;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * KOPSLicence wraps a licence
 * 
 *
 */
public class KOPSLicence {
    private final String productCode;
    private final Date issueDate;
    private final Date expireDate;
    private final Set<Feature> features;
    private final Set<Application> applications;
    private final Properties properties;

    public KOPSLicence(Licence licence) {
        this.productCode = licence.getProductCode();
        this.issueDate = licence.getIssueDate();
        this.expireDate = licence.getExpireDate();
        this.features = licence.getFeatures();
        this.applications = updateApplications(licence.getApplications());
        this.properties = licence.getProperties();
    }
   
    /**
     * change KOM-LE to KIM
     * 
     * @return unmodifiable set of the updated applications
     */
    static Set<Application> updateApplications(Set<Application> licenceApplications) {
        // A new set is built, so the licence's own application set is not modified here.
        HashSet<Application> result = new HashSet<>();

        for (Application application : licenceApplications) {

            // Exact, case-sensitive match. Example: {KOM-LE, X} becomes {KIM name, X}, and an
            // empty input gives an empty set.
            if (application.getName().equals("KOM-LE")) {

                result.add(new Application(ProductInfo.Applications.KIM.getName()));
            }
            else {

                result.add(application);
            }
        }

        return Collections.unmodifiableSet(result);
    }
    public Date getExpireDate() {
        return this.expireDate;
    }

    public Date getIssueDate() {
        return this.issueDate;
    }

    public Properties getProperties() {
        return this.properties;
    }

    public Set<Application> getApplications() {
        return applications;
    }

    public Set<Feature> getFeatures() {
        return this.features;
    }
    
    public String getProductCode() {
        return this.productCode;
    }
}
