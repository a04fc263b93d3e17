/*
 * Acts as the JAX-WS client for the provisioningService, built on javax.xml.ws.Service. Its static
 * initializer resolves the ProvisioningService WSDL from the classpath once. The two constructors
 * without a URL use that location, while the others take a WSDL URL from the caller and,
 * optionally, a different service QName. getProvisioningPort then returns a typed
 * ProvisioningPortType proxy, with or without WebServiceFeatures.
 */
package de.dranovia.ws.vpnzugd.provisioningservice.wsdl.v1;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "provisioningService", targetNamespace = "http://ws.dranovia.de/vpnzugd/ProvisioningService/WSDL/v1.1", wsdlLocation = "/vpnzugd/ProvisioningService.wsdl")
public class ProvisioningService extends Service {

    private final static URL PROVISIONINGSERVICE_WSDL_LOCATION;
    private final static WebServiceException PROVISIONINGSERVICE_EXCEPTION;
    private final static QName PROVISIONINGSERVICE_QNAME = new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/WSDL/v1.1", "provisioningService");

    static {
        // A leading slash makes getResource resolve from the classpath root rather than from this
        // class's package.
        PROVISIONINGSERVICE_WSDL_LOCATION = ProvisioningService.class.getResource("/vpnzugd/ProvisioningService.wsdl");
        WebServiceException e = null;
        // A missing resource is recorded rather than thrown, because an exception in a static
        // initializer would make the class unusable, even for constructors that supply their own
        // URL.
        if (PROVISIONINGSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '" + "/vpnzugd/ProvisioningService.wsdl" + "' wsdl. Place the resource correctly in the classpath.");
        }
        PROVISIONINGSERVICE_EXCEPTION = e;
    }

    public ProvisioningService() {
        super(__getWsdlLocation(), PROVISIONINGSERVICE_QNAME);
    }

    public ProvisioningService(WebServiceFeature... features) {
        super(__getWsdlLocation(), PROVISIONINGSERVICE_QNAME, features);
    }

    public ProvisioningService(URL wsdlLocation) {
        super(wsdlLocation, PROVISIONINGSERVICE_QNAME);
    }

    public ProvisioningService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, PROVISIONINGSERVICE_QNAME, features);
    }

    public ProvisioningService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ProvisioningService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    @WebEndpoint(name = "provisioningPort")
    public ProvisioningPortType getProvisioningPort() {
        // The port's local name, provisioningPort, starts in lower case and must match the WSDL
        // exactly.
        return super.getPort(new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/WSDL/v1.1", "provisioningPort"), ProvisioningPortType.class);
    }

    @WebEndpoint(name = "provisioningPort")
    public ProvisioningPortType getProvisioningPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.dranovia.de/vpnzugd/ProvisioningService/WSDL/v1.1", "provisioningPort"), ProvisioningPortType.class, features);
    }

    private static URL __getWsdlLocation() {
        // Rethrows the same stored exception instance on every call from a default-location
        // constructor.
        if (PROVISIONINGSERVICE_EXCEPTION != null) {
            throw PROVISIONINGSERVICE_EXCEPTION;
        }
        return PROVISIONINGSERVICE_WSDL_LOCATION;
    }

}
