package de.dranovia.ws.conn.serviceinformation.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, so renaming _abstract or versions means updating propOrder
 * too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceType", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", propOrder = {
    "_abstract",
    "versions"
})
public class ServiceType {

    // The leading underscore is needed because abstract is a Java keyword. The XML element is
    // still named Abstract.
    @XmlElement(name = "Abstract", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected String _abstract;
    @XmlElement(name = "Versions", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected VersionsType versions;
    // Name is an attribute, so it is left out of propOrder, which orders only child elements.
    @XmlAttribute(name = "Name", required = true)
    protected String name;

    /**
     * Gets the value of the abstract property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAbstract() {
        return _abstract;
    }

    /**
     * Sets the value of the abstract property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAbstract(String value) {
        this._abstract = value;
    }

    /**
     * Gets the value of the versions property.
     * 
     * @return
     *     possible object is
     *     {@link VersionsType }
     *     
     */
    public VersionsType getVersions() {
        return versions;
    }

    /**
     * Sets the value of the versions property.
     * 
     * @param value
     *     allowed object is
     *     {@link VersionsType }
     *     
     */
    public void setVersions(VersionsType value) {
        this.versions = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
