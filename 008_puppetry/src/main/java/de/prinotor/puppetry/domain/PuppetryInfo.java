/*
 * Carries the product version, manufacturer and reference number, plus optional configuration,
 * test-set and spec versions, as a JAXB root element written to and read from XML.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.commons.licence.Licence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB reads and writes the fields directly, not through the getters. configurationVersion,
 * testSetVersion and basedOnSpec stay null until their setters are called, except that the
 * four-argument constructor sets configurationVersion.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PuppetryInfo {

    /**
     * These three fields are fixed at construction; only the three fields below have setters.
     */
    private final String productVersion;
    private final String psManufacturer;
    private final String psReferencenumber;
    private String configurationVersion;
    private String testSetVersion;
    private String basedOnSpec;

    /**
     * JAXB needs a no-argument constructor when unmarshalling; this one gives the three final
     * fields the placeholder "UNKONWN".
     */
    public PuppetryInfo() {
        productVersion = "UNKONWN";
        psManufacturer = "UNKONWN";
        psReferencenumber = "UNKONWN";
    }

    /**
     * Stores all four values as given without checks, so null arguments stay null.
     */
    public PuppetryInfo(final String productVersion, final String psManufacturer, final String psReferencenumber, final String configurationVersion) {
        this.productVersion = productVersion;
        this.psManufacturer = psManufacturer;
        this.psReferencenumber = psReferencenumber;
        this.configurationVersion = configurationVersion;
    }

    /**
     * Reads the manufacturer and reference number from the licence's properties under the keys
     * manufacturer and referencenumber from ProductInfo.Values. licence must not be null, since it
     * is dereferenced at once.
     */
    public PuppetryInfo(final String productVersion, final Licence licence) {
        this.productVersion = productVersion;
        this.psManufacturer = licence.getProperties().getProperty(ProductInfo.Values.MANUFACTURER.getKey());
        this.psReferencenumber = licence.getProperties().getProperty(ProductInfo.Values.REFERENCE_NUMBER.getKey());
    }

    public String getConfigurationVersion() {
        return configurationVersion;
    }

    public void setConfigurationVersion(final String configurationVersion) {
        this.configurationVersion = configurationVersion;
    }

    public String getTestSetVersion() {
        return testSetVersion;
    }

    public void setTestSetVersion(final String testSetVersion) {
        this.testSetVersion = testSetVersion;
    }

    public String getBasedOnSpec() {
        return basedOnSpec;
    }

    public void setBasedOnSpec(final String basedOnSpec) {
        this.basedOnSpec = basedOnSpec;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getPsManufacturer() {
        return psManufacturer;
    }

    public String getPsReferencenumber() {
        return psReferencenumber;
    }

}
