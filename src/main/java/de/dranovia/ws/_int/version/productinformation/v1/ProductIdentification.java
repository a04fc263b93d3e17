/*
 * JAXB-bound type that names a product by vendor ID, product code and a nested ProductVersion, and
 * is carried inside ProductInformation. Fields are bound directly, and since there are no getters,
 * the setters are the only accessors in this class.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the child elements in the written XML, so reordering it changes the
 * produced document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductIdentification", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", propOrder = {
    "productVendorID",
    "productCode",
    "productVersion"
})
public class ProductIdentification {

    // required marks the element as mandatory in the schema only; the setter itself does not check
    // the value it receives.
    @XmlElement(name = "ProductVendorID", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productVendorID;
    @XmlElement(name = "ProductCode", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productCode;
    @XmlElement(name = "ProductVersion", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected ProductVersion productVersion;

    public void setProductVendorID(String value) {
        this.productVendorID = value;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    public void setProductVersion(ProductVersion value) {
        this.productVersion = value;
    }

}
