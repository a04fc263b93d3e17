package de.prinotor.puppetry;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.connector.handler.AddressingValidationHandler;
import de.prinotor.puppetry.connector.handler.CallContextHandler;
import de.prinotor.puppetry.connector.handler.SchemaValidationHandler;
import de.prinotor.puppetry.connector.intercept.RequestCharsetHandler;
import de.prinotor.puppetry.connector.intercept.ResponseInterceptHandler;
import de.prinotor.puppetry.connector.tbauth.PassiveClientEndpoint;
import de.prinotor.puppetry.connector.tbauth.WsSecurityHandler;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.sds.ConnectorServiceDirectoryHandler;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.ws.Binding;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import org.eclipse.jetty.http.spi.JettyHttpContext;
import org.eclipse.jetty.http.spi.JettyHttpServerProvider;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

/**
 * Test helper: the controller hub over a copy of the shipped conf/ in a temp directory, and one
 * Jetty server on a free port of 127.0.0.1 that serves SOAP services published as
 * ConnectorServices.publishEndpoint publishes them (the same handler chain, HTTP contexts through
 * the HTTP SPI, the service directory, the charset and response filters in front) and REST
 * endpoints under /KoPS as JettyService registers them.
 */
public class TestConnector implements AutoCloseable {
	public static final String CLIENT_ID = "6d2e1098-aee8-4c1d-97f1-be766145685d";
	public static final String TERMINAL_ID = "60fc179e-b6e6-4188-8e3e-687dd9340772";
	public static final String EHC_ID = "382bb303-b75e-457f-ad4d-509493abefae";
	public static final String SMCB_ID = "cc3974b4-6be6-4f49-827c-5ed3fea55bf9";
	/** The context of the shipped client and client system, for SOAP requests. */
	public static final String CONTEXT = "<ctx:Context xmlns:ctx='http://ws.dranovia.de/conn/ConnectorContext/v2.0'"
			+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'><cc:MandantId>Mandant1</cc:MandantId>"
			+ "<cc:ClientSystemId>Primaersystem1</cc:ClientSystemId><cc:WorkplaceId>Arbeitsplatz1</cc:WorkplaceId></ctx:Context>";

	public final PuppetryController controller;
	public final int port;
	private final HttpClient http = HttpClient.newHttpClient();
	private final Set<String> registeredEndpoints = new HashSet<>();
	private final List<HttpContext> httpContexts = new ArrayList<>();
	private final ResourceConfig restResources = new ResourceConfig().register(MultiPartFeature.class);
	private final ConnectorServiceDirectoryHandler serviceDirectory;
	private final Server server = new Server();
	private final ContextHandlerCollection contexts = new ContextHandlerCollection();

	/**
	 * Copies the shipped conf/ with its sub-folders into the directory, but for the files a test put
	 * there before, points ConfigLocator at it and builds the hub.
	 */
	public TestConnector(Path configDir) throws Exception {
		try (Stream<Path> files = Files.walk(Paths.get("conf")).skip(1)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = configDir.resolve(Paths.get("conf").relativize(file).toString());
				if (!Files.exists(target)) {
					Files.copy(file, target);
				}
			}
		}
		Properties properties = new Properties();
		properties.put(ConfigLocator.MODULE_CONFIG_DIR_PROPERTY, configDir.toString());
		ConfigLocator.initialize(properties);
		controller = new PuppetryController(new PuppetryInfo("3.1.0", "Praxissoftware GmbH", "4711"), () -> { });
		serviceDirectory = new ConnectorServiceDirectoryHandler(controller);
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		server.setHandler(contexts);
		JettyHttpServerProvider.setServer(server);
		System.setProperty("com.sun.net.httpserver.HttpServerProvider", JettyHttpServerProvider.class.getName());
		System.setProperty("com.sun.xml.ws.transport.http.HttpAdapter.publishStatusPage", "false");
	}

	/** As ConnectorServices.publishEndpoint(url, name, endpoint, schemaPath). */
	public TestConnector publish(String name, Object endpoint, String schemaPath) throws Exception {
		return publish(name, endpoint, schemaPath, false);
	}

	/**
	 * As ConnectorServices.publishEndpoint; without the service's schema on the class path the
	 * schema validation is skipped, as there.
	 */
	@SuppressWarnings("rawtypes")
	public TestConnector publish(String name, Object endpoint, String schemaPath, boolean strictParsing) throws Exception {
		registeredEndpoints.add(name);
		Endpoint serviceEndpoint = Endpoint.create(endpoint);
		Binding binding = serviceEndpoint.getBinding();
		List<Handler> chain = binding.getHandlerChain();
		URL schema = getClass().getResource(schemaPath);
		if (schema != null && !LicenceManager.getInstance().hasFeature("de.prinotor.kops.v3.1", ProductInfo.Features.NO_SOAP_SCHEMA_VAL.code())) {
			chain.add(new SchemaValidationHandler(schema, ConError.E4000_SYNTAX, strictParsing, controller));
		}
		chain.add(new CallContextHandler(controller));
		chain.add(new WsSecurityHandler());
		chain.add(new AddressingValidationHandler(registeredEndpoints));
		binding.setHandlerChain(chain);

		HttpContext httpContext = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0).createContext("/" + name);
		setContextRunning(httpContext, false);
		serviceEndpoint.publish(httpContext);
		if (endpoint instanceof ServiceEndpointVersionInfo) {
			serviceDirectory.addServiceInformation(name, (ServiceEndpointVersionInfo) endpoint);
		}
		httpContexts.add(httpContext);
		return this;
	}

	/** Registers REST endpoints under /KoPS, as JettyService.buildResourceConfig does. */
	public TestConnector rest(Object... resources) {
		for (Object resource : resources) {
			restResources.register(resource);
		}
		return this;
	}

	/** Starts the server: as ConnectorServices.createServer, then the REST servlet under /KoPS. */
	public TestConnector start() throws Exception {
		contexts.addHandler(servlet("/KoPS", restResources));
		contexts.addHandler(servlet("/", new ResourceConfig().register(serviceDirectory).register(new PassiveClientEndpoint(controller))));
		ResponseInterceptHandler responseHandler = new ResponseInterceptHandler(controller);
		responseHandler.setHandler(server.getHandler());
		RequestCharsetHandler charsetHandler = new RequestCharsetHandler();
		charsetHandler.setHandler(responseHandler);
		server.setHandler(charsetHandler);
		for (HttpContext httpContext : httpContexts) {
			setContextRunning(httpContext, true);
		}
		server.start();
		return this;
	}

	private static ServletContextHandler servlet(String contextPath, ResourceConfig resources) {
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath(contextPath);
		ServletHolder holder = new ServletHolder(new ServletContainer(resources));
		holder.setInitOrder(0);
		holder.setInitParameter("jersey.config.server.provider.packages", "org.codehaus.jackson.jaxrs;com.fasterxml.jackson.jaxrs.json");
		handler.addServlet(holder, "/*");
		return handler;
	}

	private static void setContextRunning(HttpContext httpContext, boolean start) throws Exception {
		Method method = JettyHttpContext.class.getDeclaredMethod("getJettyContextHandler");
		method.setAccessible(true);
		ContextHandler handler = (ContextHandler) method.invoke(httpContext);
		if (start) {
			handler.start();
		} else {
			handler.stop();
		}
	}

	/** Inserts a configured card into a slot of the shipped terminal CT1 and returns its handle. */
	public String insertCard(int slot, String cardId) throws Exception {
		return controller.getTerminalController().insertCard(CLIENT_ID, TERMINAL_ID, slot, cardId).findCardBySlot(slot).get()
				.getCardHandle();
	}

	/** A SOAP 1.1 call as a client system sends it: the body in an envelope, UTF-8, SOAPAction. */
	public HttpResponse<String> soap(String service, String action, String body) throws Exception {
		return post(service, "text/xml; charset=UTF-8", action, "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>");
	}

	/** Posts a message to a service path; the SOAPAction header is left out where action is null. */
	public HttpResponse<String> post(String service, String contentType, String action, String message) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + service))
				.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(message));
		if (action != null) {
			request.header("SOAPAction", "\"" + action + "\"");
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A call to the REST API under /KoPS, JSON in and out; body null sends none. */
	public HttpResponse<String> rest(String method, String path, String json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/KoPS/" + path))
				.header("Accept", "application/json");
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A call to the REST API under /KoPS with any body and answer, such as an upload or a download; body null sends none. */
	public HttpResponse<byte[]> send(String method, String path, String contentType, byte[] body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/KoPS/" + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** The text of the first element of that local name in the XML, whatever its prefix. */
	public static String element(String xml, String localName) {
		return xml.replaceAll("(?s).*?<(\\w+:)?" + localName + "(\\s[^>]*)?>([^<]*)</.*", "$3");
	}

	@Override
	public void close() throws Exception {
		server.stop();
	}
}
