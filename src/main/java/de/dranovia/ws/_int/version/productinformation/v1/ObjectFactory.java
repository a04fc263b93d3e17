/*
 * JAXB registry for the product information package. Each factory method returns a new, empty
 * instance of one of the six bound classes, and the binding runtime can use these methods when it
 * builds objects from XML. No state is kept between calls.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ProductInformation createProductInformation() {
        return new ProductInformation();
    }

    public ProductTypeInformation createProductTypeInformation() {
        return new ProductTypeInformation();
    }

    public ProductIdentification createProductIdentification() {
        return new ProductIdentification();
    }

    public ProductVersion createProductVersion() {
        return new ProductVersion();
    }

    public ProductVersionLocal createProductVersionLocal() {
        return new ProductVersionLocal();
    }

    public ProductMiscellaneous createProductMiscellaneous() {
        return new ProductMiscellaneous();
    }

}
