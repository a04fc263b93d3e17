/*
 * Builds JAX-WS client proxies for the card service. A static initializer looks up the WSDL on the
 * classpath once, when the class loads. The no-URL constructors reuse that location, and
 * getCardServicePort returns a CardServicePortType proxy bound to the port's qualified name. If
 * the resource is missing, the failure is held back: the class still loads, and only the
 * constructors that need the bundled WSDL throw.
 */
package de.dranovia.ws.conn.cardservice.wsdl.v8;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CardService", targetNamespace = "http://ws.dranovia.de/conn/CardService/WSDL/v8.1", wsdlLocation = "/conn/CardService.wsdl")
public class CardService
    extends Service
{

    /**
     * Null when the classpath lookup failed; CARDSERVICE_EXCEPTION then holds the error instead.
     */
    private final static URL CARDSERVICE_WSDL_LOCATION;
    private final static WebServiceException CARDSERVICE_EXCEPTION;
    private final static QName CARDSERVICE_QNAME = new QName("http://ws.dranovia.de/conn/CardService/WSDL/v8.1", "CardService");

    static {
        // The leading slash resolves the name from the classpath root, not relative to this
        // class's package.
        URL url = CardService.class.getResource("/conn/CardService.wsdl");
        WebServiceException e = null;
        if (url == null) {
            // The exception is only stored here, so a missing WSDL cannot break class
            // initialization.
            e = new WebServiceException("Cannot find '/conn/CardService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        CARDSERVICE_WSDL_LOCATION = url;
        CARDSERVICE_EXCEPTION = e;
    }
    
    public CardService() {
        super(__getWsdlLocation(), CARDSERVICE_QNAME);
    }

    public CardService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CARDSERVICE_QNAME, features);
    }

    /**
     * Uses the caller's WSDL location and skips the bundled resource, so it works even when the
     * classpath lookup failed.
     */
    public CardService(URL wsdlLocation) {
        super(wsdlLocation, CARDSERVICE_QNAME);
    }

    public CardService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CARDSERVICE_QNAME, features);
    }

    public CardService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CardService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "CardServicePort")
    public CardServicePortType getCardServicePort() {
        // The local part selects which port of the WSDL service the proxy binds to.
        return super.getPort(new QName("http://ws.dranovia.de/conn/CardService/WSDL/v8.1", "CardServicePort"), CardServicePortType.class);
    }

    @WebEndpoint(name = "CardServicePort")
    public CardServicePortType getCardServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.dranovia.de/conn/CardService/WSDL/v8.1", "CardServicePort"), CardServicePortType.class, features);
    }

    private static URL __getWsdlLocation() {
        if (CARDSERVICE_EXCEPTION!= null) {
            // Every call that relies on the bundled WSDL throws this same exception instance.
            throw CARDSERVICE_EXCEPTION;
        }
        return CARDSERVICE_WSDL_LOCATION;
    }

}
