/*
 * Wraps a JAX-WS client service for the certificate service, resolving its WSDL description from
 * the classpath and handing out typed port proxies. The static initializer looks up the WSDL
 * resource once per class load. If the resource is missing, it stores an exception instead of
 * failing. Only the constructors that take no URL read that stored result, and they rethrow the
 * exception, so callers that pass their own WSDL URL are unaffected. After construction, the
 * getter methods ask the runtime for a proxy bound to the single port named in the namespace.
 */
package de.dranovia.ws.conn.certificateservice.wsdl.v6;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CertificateService", targetNamespace = "http://ws.dranovia.de/conn/CertificateService/WSDL/v6.0", wsdlLocation = "/conn/CertificateService.wsdl")
public class CertificateService
    extends Service
{

    private final static URL CERTIFICATESERVICE_WSDL_LOCATION;
    /**
     * Holding the failure here, rather than throwing from the static block, lets the class load
     * even when the WSDL is absent, so the URL-taking constructors still work.
     */
    private final static WebServiceException CERTIFICATESERVICE_EXCEPTION;
    private final static QName CERTIFICATESERVICE_QNAME = new QName("http://ws.dranovia.de/conn/CertificateService/WSDL/v6.0", "CertificateService");

    static {
        // The leading slash resolves the path from the classpath root, and the call yields null
        // when no such resource exists.
        CERTIFICATESERVICE_WSDL_LOCATION = CertificateService.class.getResource("/conn/CertificateService.wsdl");
        WebServiceException e = null;
        if (CERTIFICATESERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/conn/CertificateService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        CERTIFICATESERVICE_EXCEPTION = e;
    }

    public CertificateService() {
        super(__getWsdlLocation(), CERTIFICATESERVICE_QNAME);
    }

    public CertificateService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CERTIFICATESERVICE_QNAME, features);
    }

    public CertificateService(URL wsdlLocation) {
        super(wsdlLocation, CERTIFICATESERVICE_QNAME);
    }

    public CertificateService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CERTIFICATESERVICE_QNAME, features);
    }

    /**
     * The caller's service name replaces the fixed qualified name, so it has to name a service
     * described in the given WSDL.
     */
    public CertificateService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CertificateService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns CertificateServicePortType
     */
    @WebEndpoint(name = "CertificateServicePort")
    public CertificateServicePortType getCertificateServicePort() {
        // The port qualified name is built fresh on each call, and the returned proxy implements
        // CertificateServicePortType against the port element in the WSDL.
        return super.getPort(new QName("http://ws.dranovia.de/conn/CertificateService/WSDL/v6.0", "CertificateServicePort"), CertificateServicePortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns CertificateServicePortType
     */
    @WebEndpoint(name = "CertificateServicePort")
    public CertificateServicePortType getCertificateServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.dranovia.de/conn/CertificateService/WSDL/v6.0", "CertificateServicePort"), CertificateServicePortType.class, features);
    }

    /**
     * Runs while the superclass constructor arguments are being evaluated, so a missing WSDL
     * aborts construction before any Service state exists.
     */
    private static URL __getWsdlLocation() {
        if (CERTIFICATESERVICE_EXCEPTION!= null) {
            throw CERTIFICATESERVICE_EXCEPTION;
        }
        return CERTIFICATESERVICE_WSDL_LOCATION;
    }

}
