/*
 * JAXB wrapper that holds the product's version as a single optional Local child of type
 * ProductVersionLocal.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductVersion", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", propOrder = {
    "local"
})
public class ProductVersion {

    // Unlike its siblings, this element is not marked required, so a null value leaves the wrapper
    // without a child in the XML.
    @XmlElement(name = "Local", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1")
    protected ProductVersionLocal local;

    public void setLocal(ProductVersionLocal value) {
        this.local = value;
    }

}
