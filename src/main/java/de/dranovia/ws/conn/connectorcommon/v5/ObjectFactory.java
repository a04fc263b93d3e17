/*
 * Acts as the JAXB registry for the ConnectorCommon namespace. It lists no-arg creators for the
 * namespace's element classes and nested Connector types, so a JAXBContext built from this class
 * knows all of them. CardHandle has no class of its own and is declared below as a plain string
 * element.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name reused by every createCardHandle call.
     */
    private final static QName _CardHandle_QNAME = new QName("http://ws.dranovia.de/conn/ConnectorCommon/v5.0", "CardHandle");

    public ObjectFactory() {
    }

    public Status createStatus() {
        return new Status();
    }

    public Connector createConnector() {
        return new Connector();
    }

    public Connector.VPNTIStatus createConnectorVPNTIStatus() {
        return new Connector.VPNTIStatus();
    }

    public Connector.VPNSISStatus createConnectorVPNSISStatus() {
        return new Connector.VPNSISStatus();
    }

    public OperatingState createOperatingState() {
        return new OperatingState();
    }

    public ErrorState createErrorState() {
        return new ErrorState();
    }

    public WorkplaceIds createWorkplaceIds() {
        return new WorkplaceIds();
    }

    /**
     * Declares CardHandle as a global element, since a null scope makes it global, whose content
     * binds to a String. Each call wraps the given value in a new JAXBElement.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", name = "CardHandle")
    public JAXBElement<String> createCardHandle(String value) {
        return new JAXBElement<String>(_CardHandle_QNAME, String.class, null, value);
    }

}
