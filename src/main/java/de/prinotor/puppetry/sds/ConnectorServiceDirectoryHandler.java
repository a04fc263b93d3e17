/*
 * Serves an XML service directory at /connector.sds. Callers fill a shared map of service entries
 * through addServiceInformation and clearServiceInformations. Each GET request walks that map and
 * groups entries by service name. For each group it adds deprecated, current and future version
 * records, depending on the configured SDSStatus, then marshals the result with JAXB. addVersion
 * turns each record into HTTP and HTTPS endpoint URLs built from a host and the configured ports.
 * createRestHandler registers this same instance with Jersey, so requests see whatever entries
 * were added to this object.
 */
package de.prinotor.puppetry.sds;

import de.prinotor.puppetry.connector.DateHelper;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Connector;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.config.sds.SDSStatus;
import de.dranovia.ws.conn.servicedirectory.v3.ConnectorServices;
import de.dranovia.ws.conn.serviceinformation.v2.EndpointType;
import de.dranovia.ws.conn.serviceinformation.v2.ServiceType;
import de.dranovia.ws.conn.serviceinformation.v2.ServicesType;
import de.dranovia.ws.conn.serviceinformation.v2.VersionType;
import de.dranovia.ws.conn.serviceinformation.v2.VersionsType;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/connector.sds")
public class ConnectorServiceDirectoryHandler
{
  private static final Logger LOG = LoggerFactory.getLogger(ConnectorServiceDirectoryHandler.class);
  /**
   * Keyed by service path, which becomes the last segment of every endpoint URL. Adding the same
   * path twice replaces the earlier entry. Because this is a HashMap, the order in which
   * printConnectorServices visits entries is unspecified.
   */
  private final Map<String, ServiceEndpointVersionInfo> servicelist = new HashMap<String, ServiceEndpointVersionInfo>();
  private final PuppetryController controller;


  public ConnectorServiceDirectoryHandler(final PuppetryController controller)
  {
    this.controller = controller;
  }

  public void addServiceInformation(String service, ServiceEndpointVersionInfo si)
  {
    servicelist.put(service, si);
  }

  public void clearServiceInformations()
  {
    servicelist.clear();
  }


  @GET
  @Produces (MediaType.TEXT_XML)
  public String printConnectorServices(@Context final HttpServletRequest req)
  {
    // CR and LF are stripped so the request URL cannot split the log entry across lines.
    if (LOG.isDebugEnabled()) {
      LOG.debug("SDS has been called using {}", req.getRequestURL().toString().replaceAll("[\r\n]",""));
    }
    // The address the request arrived on is preferred; the configured host is used only when that
    // address is null.
    String host = req.getLocalAddr();
    if (host == null) {
      host = controller.getConfiguration().getConnectorConfig().getHost();
    }

    Connector config = controller.getConfiguration().getConnectorConfig();
    // A missing SDS status falls back to SUPPORTED.
    final SDSStatus sdsStatus = config.getSDSStatus() != null
            ? config.getSDSStatus()
            : SDSStatus.SUPPORTED;

    // TLS counts as mandatory exactly when the service is not configured as open. The flag is
    // written into the document and also stops addVersion from publishing plain HTTP endpoints.
    final boolean tlsMandatory = !config.isServiceOpen();

    final AuthenticationMechanism am = config.getAuthenticationMechanism();

    ConnectorServices cs = new ConnectorServices();
    cs.setProductInformation(DateHelper.toProductInformation(sdsStatus.getConnectorProductTypeVersion()));
    cs.setTLSMandatory(tlsMandatory);
    // Requires a configured authentication mechanism, since it is dereferenced without a null
    // check.
    cs.setClientAutMandatory(am.isClientAutMandatory());

    ServicesType st = new ServicesType();
    // Maps each service name to the element already emitted for it, so that several paths sharing
    // one name become versions of one service element.
    Map<String, ServiceType> nameToServiceTypeMap = new HashMap<>();

    for (String si : servicelist.keySet()) {
      final ServiceEndpointVersionInfo info = servicelist.get(si);
      // Second and later paths with an already-seen name add only their current version to the
      // existing element. Deprecated and future records come from the first path seen for that
      // name only.
      if (nameToServiceTypeMap.containsKey(info.getName())) {
        addCurrent(host, sdsStatus, tlsMandatory, si, info, nameToServiceTypeMap.get(info.getName()).getVersions());
      } else {
        ServiceType ti = new ServiceType();
        ti.setAbstract(info.getAbstract());
        ti.setName(info.getName());
        final VersionsType vt = new VersionsType();
        ti.setVersions(vt);

        // list the deprecated, current and future versions in a random order
        int rand = (int) Math.floor(Math.random()*6);
        // rand lies in 0..5, because Math.random() is below 1. Each value picks one of the six
        // orderings, with 5 landing in default. For example, 0.7 gives floor(4.2) = 4, which
        // yields future, deprecated, current.
        switch (rand) {
          case 0:
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
          case 1:
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
          case 2:
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
          case 3:
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
          case 4:
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
          default:
            addFuture(host, sdsStatus, tlsMandatory, si, info, vt);
            addCurrent(host, sdsStatus, tlsMandatory, si, info, vt);
            addDeprecated(host, sdsStatus, tlsMandatory, si, info, vt);
            break;
        }

        st.getService().add(ti);
        // Registered only after the versions are built, so later paths with the same name append
        // to this element.
        nameToServiceTypeMap.put(info.getName(), ti);
      }

    }

    cs.setServiceInformation(st);

    // convertToString returns null if marshalling fails, so the response body can be null. The
    // event below still fires in that case.
    String xml = convertToString(cs);

    controller.getEventNotifier().sdsCalled();
    return xml;
  }


  public void addFuture(final String host,
                        final SDSStatus sdsStatus,
                        final boolean tlsMandatory,
                        final String si,
                        final ServiceEndpointVersionInfo info,
                        final VersionsType vt)
  {
    if (sdsStatus.isFuture()) {
      // The future version is major plus 10, with minor and patch reset to zero; for example,
      // 3.1.0 becomes 13.0.0. The ".invalid" host suffix uses a reserved top-level domain, so the
      // advertised endpoint cannot resolve.
      Version futureVersion = new Version(info.getVersion().getMajor()+10, 0, 0);
      String futureTargetNS = info.getTargetNamespace(futureVersion);

      addVersion(host+".invalid", vt, futureVersion, futureTargetNS, info.getAbstract(), si, tlsMandatory);
    }
  }


  public void addCurrent(final String host,
                         final SDSStatus sdsStatus,
                         final boolean tlsMandatory,
                         final String si,
                         final ServiceEndpointVersionInfo info,
                         final VersionsType vt)
  {

    if (sdsStatus.isCurrent()) {
      // Only the current version uses a real host, which SDSStatus.changeHost may rewrite per
      // service path.
      String remappedHost = sdsStatus.changeHost(host, si);
      addVersion(remappedHost, vt, info.getVersion(), info.getTargetNamespace(), info.getAbstract(), si, tlsMandatory);
    }

  }


  public void addDeprecated(final String host,
                            final SDSStatus sdsStatus,
                            final boolean tlsMandatory,
                            final String si,
                            final ServiceEndpointVersionInfo info,
                            final VersionsType vt)
  {
    if (sdsStatus.isDeprecated()) {

      // The deprecated version is fixed at 0.5.0 whatever the service's own version is. Like the
      // future record, it is published on a ".invalid" host.
      Version deprecatedVersion = new Version(0, 5, 0);
      String deprecatedTargetNS = info.getTargetNamespace(deprecatedVersion);

      addVersion(host+".invalid", vt, deprecatedVersion, deprecatedTargetNS, info.getAbstract(), si, tlsMandatory);
    }
  }


  private void addVersion(final String host,
                          final VersionsType vt,
                          final Version version,
                          final String targetNS,
                          final String inAbstract,
                          final String servicePath,
                          final boolean tlsMandatory)
  {
    VersionType v = new VersionType();
    v.setAbstract(inAbstract);
    v.setVersion(version.toString());
    v.setTargetNamespace(targetNS);

    // the plain HTTP endpoint is only published when TLS is not mandatory
    if (!tlsMandatory) {
      int httpPort = controller.getConfiguration().getConnectorConfig().getHttpPort();
      EndpointType e2 = new EndpointType();

      String loc2 = "http://" + host+ ":" + httpPort + "/" + servicePath;
      e2.setLocation(loc2);
      v.setEndpoint(e2);
    }

    int port = controller.getConfiguration().getConnectorConfig().getPort();
    EndpointType e = new EndpointType();
    String loc = "https://" + host + ":" + port + "/" + servicePath;

    e.setLocation(loc);
    v.setEndpointTLS(e);

    vt.getVersion().add(v);

  }


  private String convertToString(final ConnectorServices cs)
  {
    try {
      // A new JAXBContext is created on every call. Any JAXBException is logged, and the method
      // then returns null.
      JAXBContext context = JAXBContext.newInstance(ConnectorServices.class);
      StringWriter result = new StringWriter();
      Marshaller marshaller = context.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
      marshaller.marshal(cs, result);
      return result.toString();

    }
    catch (JAXBException e) {
      LOG.error("Message", e);
    }
    return null;
  }


  public ServletContextHandler createRestHandler()
  {
    ServletContextHandler sch = new ServletContextHandler(ServletContextHandler.SESSIONS);
    sch.setContextPath("/");


    ResourceConfig rc = new ResourceConfig()
            .register(this);

    ServletContainer servletContainer = new ServletContainer(rc);
    ServletHolder sh = new ServletHolder(servletContainer);
    sh.setInitOrder(0);
    sh.setInitParameter("jersey.config.server.provider.packages", "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json");

    sch.addServlet(sh, "/*");

    return sch;
  }
}
