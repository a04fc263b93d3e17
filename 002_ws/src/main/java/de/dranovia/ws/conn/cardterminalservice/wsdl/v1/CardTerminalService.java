/*
 * Provides a JAX-WS client entry point for the card terminal service. A class initializer looks up
 * the WSDL on the classpath once, and each constructor passes a WSDL URL and a service name to
 * Service. The two port getters return proxies that implement CardTerminalServicePortType.
 * Constructors without a URL get it from __getWsdlLocation, which rethrows the error recorded at
 * class load if the resource was missing; constructors that take a URL skip that check.
 */
package de.dranovia.ws.conn.cardterminalservice.wsdl.v1;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CardTerminalService", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1", wsdlLocation = "/conn/CardTerminalService.wsdl")
public class CardTerminalService
    extends Service
{

    /**
     * Set once in the static block; null when the WSDL resource is not on the classpath.
     */
    private final static URL CARDTERMINALSERVICE_WSDL_LOCATION;
    /**
     * Keeps the lookup failure until a no-URL constructor runs, so a missing WSDL does not fail
     * class initialization.
     */
    private final static WebServiceException CARDTERMINALSERVICE_EXCEPTION;
    private final static QName CARDTERMINALSERVICE_QNAME = new QName("http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1", "CardTerminalService");

    static {
        // The leading slash makes getResource search from the classpath root rather than from this
        // class's package.
        CARDTERMINALSERVICE_WSDL_LOCATION = CardTerminalService.class.getResource("/conn/CardTerminalService.wsdl");
        WebServiceException e = null;
        if (CARDTERMINALSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/conn/CardTerminalService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // Stays null when the resource was found, which __getWsdlLocation reads as success.
        CARDTERMINALSERVICE_EXCEPTION = e;
    }

    public CardTerminalService() {
        super(__getWsdlLocation(), CARDTERMINALSERVICE_QNAME);
    }

    public CardTerminalService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CARDTERMINALSERVICE_QNAME, features);
    }

    public CardTerminalService(URL wsdlLocation) {
        super(wsdlLocation, CARDTERMINALSERVICE_QNAME);
    }

    public CardTerminalService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CARDTERMINALSERVICE_QNAME, features);
    }

    /**
     * Only this constructor and the next one let a caller replace the class's own service name.
     */
    public CardTerminalService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CardTerminalService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns CardTerminalServicePortType
     */
    @WebEndpoint(name = "CardTerminalServicePort")
    public CardTerminalServicePortType getCardTerminalServicePort() {
        // A new port name is built on each call, and the returned proxy sends each interface
        // method as a SOAP call.
        return super.getPort(new QName("http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1", "CardTerminalServicePort"), CardTerminalServicePortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CardTerminalServicePortType
     */
    @WebEndpoint(name = "CardTerminalServicePort")
    public CardTerminalServicePortType getCardTerminalServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1", "CardTerminalServicePort"), CardTerminalServicePortType.class, features);
    }

    /**
     * Throws the same exception instance every time the WSDL was missing, so each later no-URL
     * construction fails the same way.
     */
    private static URL __getWsdlLocation() {
        if (CARDTERMINALSERVICE_EXCEPTION!= null) {
            throw CARDTERMINALSERVICE_EXCEPTION;
        }
        return CARDTERMINALSERVICE_WSDL_LOCATION;
    }

}
