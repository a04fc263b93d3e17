/*
 * Acts as the JAX-WS client entry point for the Konfigurationsdienst service. It looks up the
 * bundled WSDL on the classpath once, when the class loads, and passes it to javax.xml.ws.Service
 * together with the service QName. Callers construct it, optionally with their own WSDL URL,
 * service name or features. They then call getKonfigurationsdienstPort to get a proxy for
 * KonfigurationsdienstPortType.
 */
package de.dranovia.ws.ksr.wsdl.v1;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Konfigurationsdienst", targetNamespace = "http://ws.dranovia.de/ksr/WSDL/v1.1", wsdlLocation = "/ksr/Konfigurationsdienst.wsdl")
public class Konfigurationsdienst extends Service {

    private final static URL KONFIGURATIONSDIENST_WSDL_LOCATION;
    /**
     * Holds the lookup failure rather than throwing from the static block, so the class still
     * loads and only the constructors that rely on the bundled WSDL fail.
     */
    private final static WebServiceException KONFIGURATIONSDIENST_EXCEPTION;
    private final static QName KONFIGURATIONSDIENST_QNAME = new QName("http://ws.dranovia.de/ksr/WSDL/v1.1", "Konfigurationsdienst");

    static {
        KONFIGURATIONSDIENST_WSDL_LOCATION = Konfigurationsdienst.class.getResource("/ksr/Konfigurationsdienst.wsdl");
        WebServiceException e = null;
        if (KONFIGURATIONSDIENST_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '" + "/ksr/Konfigurationsdienst.wsdl" + "' wsdl. Place the resource correctly in the classpath.");
        }
        KONFIGURATIONSDIENST_EXCEPTION = e;
    }

    public Konfigurationsdienst() {
        super(__getWsdlLocation(), KONFIGURATIONSDIENST_QNAME);
    }

    public Konfigurationsdienst(WebServiceFeature... features) {
        super(__getWsdlLocation(), KONFIGURATIONSDIENST_QNAME, features);
    }

    /**
     * Uses the caller's URL as is and skips the classpath check, so this constructor still works
     * when the bundled WSDL is missing.
     */
    public Konfigurationsdienst(URL wsdlLocation) {
        super(wsdlLocation, KONFIGURATIONSDIENST_QNAME);
    }

    public Konfigurationsdienst(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, KONFIGURATIONSDIENST_QNAME, features);
    }

    public Konfigurationsdienst(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Konfigurationsdienst(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "KonfigurationsdienstPort")
    public KonfigurationsdienstPortType getKonfigurationsdienstPort() {
        // The port QName is built anew on each call; its namespace and local name must match the
        // port in the WSDL, or getPort cannot resolve it.
        return super.getPort(new QName("http://ws.dranovia.de/ksr/WSDL/v1.1", "KonfigurationsdienstPort"), KonfigurationsdienstPortType.class);
    }

    @WebEndpoint(name = "KonfigurationsdienstPort")
    public KonfigurationsdienstPortType getKonfigurationsdienstPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.dranovia.de/ksr/WSDL/v1.1", "KonfigurationsdienstPort"), KonfigurationsdienstPortType.class, features);
    }

    private static URL __getWsdlLocation() {
        // The no-argument and features-only constructors reach this check, so with no bundled WSDL
        // they throw before Service is set up.
        if (KONFIGURATIONSDIENST_EXCEPTION != null) {
            throw KONFIGURATIONSDIENST_EXCEPTION;
        }
        return KONFIGURATIONSDIENST_WSDL_LOCATION;
    }

}
