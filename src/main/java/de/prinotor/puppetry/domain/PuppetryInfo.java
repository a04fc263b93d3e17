/*
 * Holds the version details reported for the product. Three values are fixed at construction:
 * product version, manufacturer and reference number. The remaining version strings can be
 * changed: one each for the configuration, the test set and the base specification. There are also
 * test data, test set and specification versions for each of six applications: VSDM, NFDM, AMTS,
 * KIM, QES and ePA. JAXB binds the fields directly, so the fields, not the getters, decide the XML
 * content. The mutable strings stay null until a setter fills them.
 */
package de.prinotor.puppetry.domain;

import de.prinotor.commons.licence.Licence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access binds every non-static field, so each field's name becomes its XML element name and
 * renaming a field changes the XML.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PuppetryInfo
{
	/**
	 * These three have no setters, so after construction only a new instance can change them.
	 */
	private final String productVersion;
	private final String psManufacturer;
	private final String psReferencenumber;
	/**
	 * Null until set; JAXB leaves a null field out of the marshalled XML by default.
	 */
	private String configurationVersion;
	private String testSetVersion;
	private String basedOnSpec;
	private String vsdmTestDataVersion;
	private String vsdmTestSetVersion;
	private String vsdmSpecificationVersion;
	private String nfdmTestDataVersion;
	private String nfdmTestSetVersion;
	private String nfdmSpecificationVersion;
	private String amtsTestDataVersion;
	private String amtsTestSetVersion;
	private String amtsSpecificationVersion;
	private String kimTestDataVersion;
	private String kimTestSetVersion;
	private String kimSpecificationVersion;
	private String qesTestDataVersion;
	private String qesTestSetVersion;
	private String qesSpecificationVersion;
	private String epaTestDataVersion;
	private String epaTestSetVersion;
	private String epaSpecificationVersion;

	/**
	 * No-argument constructor for JAXB and default use; it fills the fixed fields with the string
	 * "UNKONWN", so any code checking for this placeholder must compare against exactly that
	 * string.
	 */
	public PuppetryInfo()
	{
		productVersion = "UNKONWN";
		psManufacturer = "UNKONWN";
		psReferencenumber = "UNKONWN";
	}

	/**
	 * Stores all three values as given, with no null or format check.
	 */
	public PuppetryInfo(String productVersion, String psManufacturer, String psReferencenumber)
	{
		this.productVersion = productVersion;
		this.psManufacturer = psManufacturer;
		this.psReferencenumber = psReferencenumber;
	}

	/**
	 * Takes manufacturer and reference number from the licence's properties under the
	 * "manufacturer" and "referencenumber" keys; a null licence throws NullPointerException at the
	 * first getProperties call.
	 */
	public PuppetryInfo(String productVersion, Licence licence)
	{
		this.productVersion = productVersion;
		this.psManufacturer = licence.getProperties().getProperty(ProductInfo.Values.MANUFACTURER.getKey());
		this.psReferencenumber = licence.getProperties().getProperty(ProductInfo.Values.REFERENCE_NUMBER.getKey());
	}

	/**
	 * Returns whatever the last setConfigurationVersion call stored, or null if it was never
	 * called.
	 */
	public String getConfigurationVersion()
	{
		return configurationVersion;
	}

	public void setConfigurationVersion(String configurationVersion)
	{
		this.configurationVersion = configurationVersion;
	}

	public String getTestSetVersion()
	{
		return testSetVersion;
	}

	public void setTestSetVersion(String testSetVersion)
	{
		this.testSetVersion = testSetVersion;
	}

	public String getBasedOnSpec()
	{
		return basedOnSpec;
	}

	public void setBasedOnSpec(String basedOnSpec)
	{
		this.basedOnSpec = basedOnSpec;
	}

	/**
	 * Read-only accessors for the three values fixed at construction.
	 */
	public String getProductVersion()
	{
		return productVersion;
	}

	public String getPsManufacturer()
	{
		return psManufacturer;
	}

	public String getPsReferencenumber()
	{
		return psReferencenumber;
	}

	/**
	 * Per-application getter and setter pairs follow in the order NFDM, AMTS, VSDM, KIM, QES, ePA;
	 * each setter simply replaces the stored string and accepts null.
	 */
	public String getNfdmTestDataVersion()
	{
		return nfdmTestDataVersion;
	}

	public void setNfdmTestDataVersion(String nfdmTestDataVersion)
	{
		this.nfdmTestDataVersion = nfdmTestDataVersion;
	}

	public String getNfdmTestSetVersion()
	{
		return nfdmTestSetVersion;
	}

	public void setNfdmTestSetVersion(String nfdmTestSetVersion)
	{
		this.nfdmTestSetVersion = nfdmTestSetVersion;
	}

	public String getNfdmSpecificationVersion()
	{
		return nfdmSpecificationVersion;
	}

	public void setNfdmSpecificationVersion(String nfdmSpecificationVersion)
	{
		this.nfdmSpecificationVersion = nfdmSpecificationVersion;
	}

	public String getAmtsTestDataVersion()
	{
		return amtsTestDataVersion;
	}

	public void setAmtsTestDataVersion(String amtsTestDataVersion)
	{
		this.amtsTestDataVersion = amtsTestDataVersion;
	}

	public String getAmtsTestSetVersion()
	{
		return amtsTestSetVersion;
	}

	public void setAmtsTestSetVersion(String amtsTestSetVersion)
	{
		this.amtsTestSetVersion = amtsTestSetVersion;
	}

	public String getAmtsSpecificationVersion()
	{
		return amtsSpecificationVersion;
	}

	public void setAmtsSpecificationVersion(String amtsSpecificationVersion)
	{
		this.amtsSpecificationVersion = amtsSpecificationVersion;
	}

	public String getVsdmTestDataVersion()
	{
		return vsdmTestDataVersion;
	}

	public void setVsdmTestDataVersion(String vsdmTestDataVersion)
	{
		this.vsdmTestDataVersion = vsdmTestDataVersion;
	}

	public String getVsdmTestSetVersion()
	{
		return vsdmTestSetVersion;
	}

	public void setVsdmTestSetVersion(String vsdmTestSetVersion)
	{
		this.vsdmTestSetVersion = vsdmTestSetVersion;
	}

	public String getVsdmSpecificationVersion()
	{
		return vsdmSpecificationVersion;
	}

	public void setVsdmSpecificationVersion(String vsdmSpecificationVersion)
	{
		this.vsdmSpecificationVersion = vsdmSpecificationVersion;
	}

	public String getKimTestDataVersion()
	{
		return kimTestDataVersion;
	}

	public void setKimTestDataVersion(String kimTestDataVersion)
	{
		this.kimTestDataVersion = kimTestDataVersion;
	}

	public String getKimTestSetVersion()
	{
		return kimTestSetVersion;
	}

	public void setKimTestSetVersion(String kimTestSetVersion)
	{
		this.kimTestSetVersion = kimTestSetVersion;
	}

	public String getKimSpecificationVersion()
	{
		return kimSpecificationVersion;
	}

	public void setKimSpecificationVersion(String kimSpecificationVersion)
	{
		this.kimSpecificationVersion = kimSpecificationVersion;
	}

	public String getQesTestDataVersion()
	{
		return qesTestDataVersion;
	}

	public void setQesTestDataVersion(String qesTestDataVersion)
	{
		this.qesTestDataVersion = qesTestDataVersion;
	}

	public String getQesTestSetVersion()
	{
		return qesTestSetVersion;
	}

	public void setQesTestSetVersion(String qesTestSetVersion)
	{
		this.qesTestSetVersion = qesTestSetVersion;
	}

	public String getQesSpecificationVersion()
	{
		return qesSpecificationVersion;
	}

	public void setQesSpecificationVersion(String qesSpecificationVersion)
	{
		this.qesSpecificationVersion = qesSpecificationVersion;
	}

	public String getEpaTestDataVersion()
	{
		return epaTestDataVersion;
	}

	public void setEpaTestDataVersion(String epaTestDataVersion)
	{
		this.epaTestDataVersion = epaTestDataVersion;
	}

	public String getEpaTestSetVersion()
	{
		return epaTestSetVersion;
	}

	public void setEpaTestSetVersion(String epaTestSetVersion)
	{
		this.epaTestSetVersion = epaTestSetVersion;
	}

	/**
	 * Adding another application takes a field plus a getter and setter pair; field access then
	 * picks the new field up for XML without further annotation.
	 */
	public String getEpaSpecificationVersion()
	{
		return epaSpecificationVersion;
	}

	public void setEpaSpecificationVersion(String epaSpecificationVersion)
	{
		this.epaSpecificationVersion = epaSpecificationVersion;
	}

}
