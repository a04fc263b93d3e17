/*
 * JAXB-bound block inside ProductInformation that holds the vendor name and the product name as
 * plain strings. Both are set through the two setters and written in propOrder sequence.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductMiscellaneous", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", propOrder = {
    "productVendorName",
    "productName"
})
public class ProductMiscellaneous {

    // Both elements are marked required in the schema, but nothing here rejects null, so callers
    // need to set both before marshalling to get a complete document.
    @XmlElement(name = "ProductVendorName", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productVendorName;
    @XmlElement(name = "ProductName", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String productName;

    public void setProductVendorName(String value) {
        this.productVendorName = value;
    }

    public void setProductName(String value) {
        this.productName = value;
    }

}
