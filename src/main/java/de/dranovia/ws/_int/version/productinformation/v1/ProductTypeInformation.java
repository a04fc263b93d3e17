/*
 * JAXB-bound block inside ProductInformation that gives the product type and the version of that
 * type as strings. Both are set through setters and written in the order of propOrder.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductTypeInformation", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", propOrder = {
    "productType",
    "productTypeVersion"
})
public class ProductTypeInformation {

    // The type and its version are free strings here. No format is checked, so any value passed to
    // a setter is written as is.
    @XmlElement(name = "ProductType", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productType;
    @XmlElement(name = "ProductTypeVersion", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productTypeVersion;

    public void setProductType(String value) {
        this.productType = value;
    }

    public void setProductTypeVersion(String value) {
        this.productTypeVersion = value;
    }

}
