/*
 * Describes what a connector offers: product information, two flags for whether TLS and client
 * authentication are mandatory, and the service list. The directory content is filled through
 * setters and then marshalled as one root element in a fixed order.
 */
package de.dranovia.ws.conn.servicedirectory.v3;

import de.dranovia.ws._int.version.productinformation.v1.ProductInformation;
import de.dranovia.ws.conn.serviceinformation.v2.ServicesType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder makes ProductInformation come first and ServiceInformation last, with the two flags in
 * between.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productInformation",
    "tlsMandatory",
    "clientAutMandatory",
    "serviceInformation"
})
@XmlRootElement(name = "ConnectorServices", namespace = "http://ws.dranovia.de/conn/ServiceDirectory/v3.1")
public class ConnectorServices {

    @XmlElement(name = "ProductInformation", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected ProductInformation productInformation;
    // A primitive boolean is never null, so JAXB always writes this element. A value that was
    // never set appears as false rather than being left out.
    @XmlElement(name = "TLSMandatory", namespace = "http://ws.dranovia.de/conn/ServiceDirectory/v3.1")
    protected boolean tlsMandatory;
    // The same applies here: if setClientAutMandatory is not called, the output states that client
    // authentication is not mandatory.
    @XmlElement(name = "ClientAutMandatory", namespace = "http://ws.dranovia.de/conn/ServiceDirectory/v3.1")
    protected boolean clientAutMandatory;
    // The service list is in the ServiceInformation namespace, not the directory namespace. It is
    // required in the schema but is skipped on output if left null.
    @XmlElement(name = "ServiceInformation", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected ServicesType serviceInformation;

    public void setProductInformation(ProductInformation value) {
        this.productInformation = value;
    }

    public void setTLSMandatory(boolean value) {
        this.tlsMandatory = value;
    }

    public void setClientAutMandatory(boolean value) {
        this.clientAutMandatory = value;
    }

    public void setServiceInformation(ServicesType value) {
        this.serviceInformation = value;
    }

}
