/*
 * Root XML element that describes a product: a timestamp plus three nested blocks for product
 * type, identification and miscellaneous names. The caller fills it through the setters, for
 * example with objects from the package ObjectFactory, and JAXB writes the four children in the
 * order set by propOrder. Access is by field and there are no getters, so the shown class offers
 * no way to read values back except through JAXB.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An empty type name makes this an anonymous type tied to the root element rather than a reusable
 * named schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "informationDate",
    "productTypeInformation",
    "productIdentification",
    "productMiscellaneous"
})
@XmlRootElement(name = "ProductInformation", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1")
public class ProductInformation {

    // Written as an xs:dateTime value built from the calendar's fields.
    @XmlElement(name = "InformationDate", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar informationDate;
    @XmlElement(name = "ProductTypeInformation", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected ProductTypeInformation productTypeInformation;
    @XmlElement(name = "ProductIdentification", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected ProductIdentification productIdentification;
    @XmlElement(name = "ProductMiscellaneous", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected ProductMiscellaneous productMiscellaneous;

    public void setInformationDate(XMLGregorianCalendar value) {
        this.informationDate = value;
    }

    public void setProductTypeInformation(ProductTypeInformation value) {
        this.productTypeInformation = value;
    }

    public void setProductIdentification(ProductIdentification value) {
        this.productIdentification = value;
    }

    public void setProductMiscellaneous(ProductMiscellaneous value) {
        this.productMiscellaneous = value;
    }

}
