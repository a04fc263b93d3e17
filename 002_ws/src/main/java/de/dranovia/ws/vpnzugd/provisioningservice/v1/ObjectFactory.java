/*
 * Registers with JAXB the request and response classes of the provisioning service v1.1 and
 * declares six global elements that wrap them. By their element names these form three
 * request/response pairs: registerKonnektor, deregisterKonnektor and registerStatus. The
 * create...Type methods return empty beans. The matching create methods that take a value wrap a
 * filled bean in a JAXBElement under the declared element name, so it can be marshalled or
 * unmarshalled as a named document element.
 */
package de.dranovia.ws.vpnzugd.provisioningservice.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _RegisterStatusRequest_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "registerStatusRequest");
    private final static QName _DeregisterKonnektorResponse_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "deregisterKonnektorResponse");
    private final static QName _RegisterKonnektorResponse_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "registerKonnektorResponse");
    private final static QName _DeregisterKonnektorRequest_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "deregisterKonnektorRequest");
    private final static QName _RegisterKonnektorRequest_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "registerKonnektorRequest");
    private final static QName _RegisterStatusResponse_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", "registerStatusResponse");

    public ObjectFactory() {
    }

    /**
     * Plain factories: each returns a new, unpopulated instance that the caller fills before
     * wrapping or sending it.
     */
    public DeregistrationResponseType createDeregistrationResponseType() {
        return new DeregistrationResponseType();
    }

    public RegisterStatusResponseType createRegisterStatusResponseType() {
        return new RegisterStatusResponseType();
    }

    public DeregistrationRequestType createDeregistrationRequestType() {
        return new DeregistrationRequestType();
    }

    public RegistrationRequestType createRegistrationRequestType() {
        return new RegistrationRequestType();
    }

    public RegistrationResponseType createRegistrationResponseType() {
        return new RegistrationResponseType();
    }

    public RegisterStatusRequestType createRegisterStatusRequestType() {
        return new RegisterStatusRequestType();
    }

    /**
     * A null scope declares the element global, so it can appear as a document root rather than
     * only inside another type.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "registerStatusRequest")
    public JAXBElement<RegisterStatusRequestType> createRegisterStatusRequest(RegisterStatusRequestType value) {
        return new JAXBElement<RegisterStatusRequestType>(_RegisterStatusRequest_QNAME, RegisterStatusRequestType.class, null, value);
    }

    /**
     * Element names and type names are worded differently here: deregisterKonnektorResponse
     * carries a DeregistrationResponseType, and registerKonnektor uses RegistrationRequestType and
     * RegistrationResponseType. Look elements up by element name, not by class name.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "deregisterKonnektorResponse")
    public JAXBElement<DeregistrationResponseType> createDeregisterKonnektorResponse(DeregistrationResponseType value) {
        return new JAXBElement<DeregistrationResponseType>(_DeregisterKonnektorResponse_QNAME, DeregistrationResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "registerKonnektorResponse")
    public JAXBElement<RegistrationResponseType> createRegisterKonnektorResponse(RegistrationResponseType value) {
        return new JAXBElement<RegistrationResponseType>(_RegisterKonnektorResponse_QNAME, RegistrationResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "deregisterKonnektorRequest")
    public JAXBElement<DeregistrationRequestType> createDeregisterKonnektorRequest(DeregistrationRequestType value) {
        return new JAXBElement<DeregistrationRequestType>(_DeregisterKonnektorRequest_QNAME, DeregistrationRequestType.class, null, value);
    }

    /**
     * Wraps the given object itself without copying it; passing null gives an element whose isNil
     * reports true.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "registerKonnektorRequest")
    public JAXBElement<RegistrationRequestType> createRegisterKonnektorRequest(RegistrationRequestType value) {
        return new JAXBElement<RegistrationRequestType>(_RegisterKonnektorRequest_QNAME, RegistrationRequestType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/v1.1", name = "registerStatusResponse")
    public JAXBElement<RegisterStatusResponseType> createRegisterStatusResponse(RegisterStatusResponseType value) {
        return new JAXBElement<RegisterStatusResponseType>(_RegisterStatusResponse_QNAME, RegisterStatusResponseType.class, null, value);
    }

}
