package de.prinotor.puppetry.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.connector.handler.AddressingValidationHandler;
import de.prinotor.puppetry.connector.handler.CallContextHandler;
import de.prinotor.puppetry.connector.handler.SchemaValidationHandler;
import de.prinotor.puppetry.connector.intercept.RequestCharsetHandler;
import de.prinotor.puppetry.connector.intercept.ResponseInterceptHandler;
import de.prinotor.puppetry.connector.tbauth.WsSecurityHandler;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.domain.ProductInfo;
import de.prinotor.puppetry.domain.PuppetryInfo;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.PINStatus;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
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
import java.util.Base64;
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
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The connector's SOAP services, published as ConnectorServices.publishEndpoint publishes them (the
 * same handler chain, HTTP contexts on Jetty through the HTTP SPI, the charset and response
 * filters in front), called over HTTP as a client system calls them, over a copy of the shipped
 * conf/ with the SMC-B in slot 1 and the eGK in slot 2 of CT1.
 */
class ConnectorSoapServicesTest {
	private static final String CLIENT_ID = "6d2e1098-aee8-4c1d-97f1-be766145685d";
	private static final String TERMINAL_ID = "60fc179e-b6e6-4188-8e3e-687dd9340772";
	private static final String EHC_ID = "382bb303-b75e-457f-ad4d-509493abefae";
	private static final String SMCB_ID = "cc3974b4-6be6-4f49-827c-5ed3fea55bf9";

	private static final String CONTEXT = "<ctx:Context xmlns:ctx='http://ws.dranovia.de/conn/ConnectorContext/v2.0'"
			+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0'><cc:MandantId>Mandant1</cc:MandantId>"
			+ "<cc:ClientSystemId>Primaersystem1</cc:ClientSystemId><cc:WorkplaceId>Arbeitsplatz1</cc:WorkplaceId></ctx:Context>";
	private static final String CARD_SERVICE = "http://ws.dranovia.de/conn/CardService/v8.1";
	private static final String UTF8_XML = "text/xml; charset=UTF-8";

	@TempDir
	Path configDir;

	private final HttpClient http = HttpClient.newHttpClient();
	private final Set<String> registeredEndpoints = new HashSet<>();
	private final List<HttpContext> httpContexts = new ArrayList<>();
	private PuppetryController controller;
	private ConnectorServiceDirectoryHandler serviceDirectory;
	private Server server;
	private int port;
	private String smcbHandle;
	private String ehcHandle;

	@BeforeEach
	void start() throws Exception {
		try (Stream<Path> files = Files.list(Paths.get("conf"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, configDir.resolve(file.getFileName()));
			}
		}
		Properties properties = new Properties();
		properties.put(ConfigLocator.MODULE_CONFIG_DIR_PROPERTY, configDir.toString());
		ConfigLocator.initialize(properties);
		controller = new PuppetryController(new PuppetryInfo("3.1.0", "Praxissoftware GmbH", "4711"), () -> { });

		// the SMC-B with its certificates and a PIN that is verifiable, not yet verified
		SMCB smcb = controller.getCardController().getSmcb(SMCB_ID);
		smcb.setInitialPinStatus(PINStatus.RETRY_COUNTER);
		smcb.setSubjectKeyPair(CertificateAuthority.generateKeyPair());
		smcb.setCertStore(CertificateAuthority.issueCardCertificates(controller.getConfiguration().getAuthenticationStore(), smcb));
		smcbHandle = controller.getTerminalController().insertCard(CLIENT_ID, TERMINAL_ID, 1, SMCB_ID).findCardBySlot(1).get().getCardHandle();
		ehcHandle = controller.getTerminalController().insertCard(CLIENT_ID, TERMINAL_ID, 2, EHC_ID).findCardBySlot(2).get().getCardHandle();

		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);

		// as ConnectorServices.createServer: the SDS servlet, the published services, then the filters
		serviceDirectory = new ConnectorServiceDirectoryHandler(controller);
		ServletContextHandler servletHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		servletHandler.setContextPath("/");
		ServletHolder holder = new ServletHolder(new ServletContainer(new ResourceConfig().register(serviceDirectory)));
		holder.setInitOrder(0);
		servletHandler.addServlet(holder, "/*");
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(servletHandler);
		server.setHandler(contexts);
		JettyHttpServerProvider.setServer(server);
		System.setProperty("com.sun.net.httpserver.HttpServerProvider", JettyHttpServerProvider.class.getName());
		System.setProperty("com.sun.xml.ws.transport.http.HttpAdapter.publishStatusPage", "false");

		publishEndpoint("cardservice", new CardServiceEndpoint(controller, new Version(8, 1, 2)), "/conn/CardService_SOAP.xsd");
		publishEndpoint("eventservice", new EventServiceEndpoint(controller), "/conn/EventService_SOAP.xsd");
		publishEndpoint("cardterminalservice", new CardTerminalEndpoint(controller), "/conn/CardTerminalService_SOAP.xsd");
		publishEndpoint("certificateservice", new CertificateEndpoint(controller), "/conn/CertificateService_SOAP.xsd");

		ResponseInterceptHandler responseHandler = new ResponseInterceptHandler(controller);
		responseHandler.setHandler(server.getHandler());
		RequestCharsetHandler charsetHandler = new RequestCharsetHandler();
		charsetHandler.setHandler(responseHandler);
		server.setHandler(charsetHandler);
		for (HttpContext httpContext : httpContexts) {
			setContextRunning(httpContext, true);
		}
		server.start();
	}

	@AfterEach
	void stop() throws Exception {
		server.stop();
	}

	/**
	 * As ConnectorServices.publishEndpoint; without the service's schema on the class path the
	 * schema validation is skipped, as there.
	 */
	@SuppressWarnings("rawtypes")
	private void publishEndpoint(String name, Object endpoint, String schemaPath) throws Exception {
		registeredEndpoints.add(name);
		Endpoint serviceEndpoint = Endpoint.create(endpoint);
		Binding binding = serviceEndpoint.getBinding();
		List<Handler> chain = binding.getHandlerChain();
		URL schema = getClass().getResource(schemaPath);
		if (schema != null && !LicenceManager.getInstance().hasFeature("de.prinotor.kops.v3.1", ProductInfo.Features.NO_SOAP_SCHEMA_VAL.code())) {
			chain.add(new SchemaValidationHandler(schema, ConError.E4000_SYNTAX, false, controller));
		}
		chain.add(new CallContextHandler(controller));
		chain.add(new WsSecurityHandler());
		chain.add(new AddressingValidationHandler(registeredEndpoints));
		binding.setHandlerChain(chain);

		HttpContext httpContext = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0).createContext("/" + name);
		setContextRunning(httpContext, false);
		serviceEndpoint.publish(httpContext);
		serviceDirectory.addServiceInformation(name, (ServiceEndpointVersionInfo) endpoint);
		httpContexts.add(httpContext);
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

	private HttpResponse<String> post(String service, String action, String body, String contentType) throws Exception {
		String envelope = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
		return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/" + service))
				.header("Content-Type", contentType).header("SOAPAction", "\"" + action + "\"")
				.POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> pinCall(String operation, String cardHandle) throws Exception {
		return post("cardservice", CARD_SERVICE + "#" + operation, "<cs:" + operation + " xmlns:cs='" + CARD_SERVICE + "'"
				+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:csc='http://ws.dranovia.de/conn/CardServiceCommon/v2.0'>"
				+ CONTEXT + "<cc:CardHandle>" + cardHandle + "</cc:CardHandle><csc:PinTyp>PIN.SMC</csc:PinTyp></cs:" + operation + ">", UTF8_XML);
	}

	private static String element(String xml, String localName) {
		return xml.replaceAll("(?s).*?<(\\w+:)?" + localName + "[^>]*>([^<]*)</.*", "$2");
	}

	private static void assertFault(ConError error, HttpResponse<String> response) {
		assertEquals(500, response.statusCode(), response.body());
		assertTrue(response.body().contains("<Code>" + error.getCode() + "</Code>"), response.body());
	}

	@Test
	void getCardsListsTheInsertedCardWithItsHandle() throws Exception {
		HttpResponse<String> response = post("eventservice", "http://ws.dranovia.de/conn/EventService/v7.2#GetCards",
				"<evt:GetCards xmlns:evt='http://ws.dranovia.de/conn/EventService/v7.2' mandant-wide='false'>" + CONTEXT + "</evt:GetCards>",
				UTF8_XML);
		assertEquals(200, response.statusCode(), response.body());
		// the SMC-B's entry, from its handle on: type, ICCSN and slot follow the handle
		int entry = response.body().indexOf("CardHandle>" + smcbHandle + "<");
		assertTrue(entry > 0, response.body());
		String smcbCard = response.body().substring(entry);
		assertEquals("SMC-B", element(smcbCard, "CardType"));
		assertEquals("80276001011699910001", element(smcbCard, "Iccsn"));
		assertEquals("1", element(smcbCard, "SlotId"));
	}

	@Test
	void verifiesTheSmcbPinAndReportsItVerified() throws Exception {
		HttpResponse<String> verified = pinCall("VerifyPin", smcbHandle);
		assertEquals(200, verified.statusCode(), verified.body());
		assertEquals("OK", element(verified.body(), "PinResult"));

		HttpResponse<String> status = pinCall("GetPinStatus", smcbHandle);
		assertEquals("VERIFIED", element(status.body(), "PinStatus"));
	}

	@Test
	void answersVerifyPinAsThePinStateSays() throws Exception {
		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.WRONG_PIN);
		smcb.decreasePinRetryCounter(smcb.getBasicPINRef());

		HttpResponse<String> rejected = pinCall("VerifyPin", smcbHandle);
		assertEquals("REJECTED", element(rejected.body(), "PinResult"));
		assertEquals("1", element(rejected.body(), "LeftTries"));
		assertEquals("NOWBLOCKED", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));
		assertEquals("WASBLOCKED", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));

		smcb.setPinStatus(smcb.getBasicPINRef(), PINStatus.TRANSPORT_PIN);
		assertEquals("TRANSPORT_PIN", element(pinCall("VerifyPin", smcbHandle).body(), "PinResult"));
	}

	@Test
	void refusesAnUnknownCardHandleAndACardOfTheWrongType() throws Exception {
		assertFault(ConError.E4047_CARD_HANDLE_INVALID, pinCall("VerifyPin", "unknown-handle"));
		assertFault(ConError.E4209_CARD_TYPE_INVALID, pinCall("VerifyPin", ehcHandle));
	}

	@Test
	void answersWithTheErrorOfAnActiveServiceHook() throws Exception {
		ServiceHook hook = new ServiceHook();
		hook.setServiceMethod(ConMethod.GET_PIN_STATUS);
		hook.setServiceError(ConError.E4093_CARD_OCCUPIED);
		controller.getServiceHookController().addServiceHook(CLIENT_ID, hook);

		assertFault(ConError.E4093_CARD_OCCUPIED, pinCall("GetPinStatus", smcbHandle));
	}

	@Test
	void refusesARequestWithoutUtf8Charset() throws Exception {
		assertEquals(415, post("cardservice", CARD_SERVICE + "#GetPinStatus", "<x/>", "text/xml").statusCode());
	}

	@Test
	void requestCardFindsTheCardInTheSlot() throws Exception {
		HttpResponse<String> response = post("cardterminalservice", "http://ws.dranovia.de/conn/CardTerminalService/v1.1#RequestCard",
				"<ct:RequestCard xmlns:ct='http://ws.dranovia.de/conn/CardTerminalService/v1.1'"
						+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:csc='http://ws.dranovia.de/conn/CardServiceCommon/v2.0'>"
						+ CONTEXT + "<ct:Slot><cc:CtId>CT1</cc:CtId><csc:SlotId>1</csc:SlotId></ct:Slot><ct:TimeOut>1</ct:TimeOut></ct:RequestCard>",
				UTF8_XML);
		assertEquals(200, response.statusCode(), response.body());
		assertEquals("true", element(response.body(), "AlreadyInserted"));
		assertEquals(smcbHandle, element(response.body(), "CardHandle"));
		assertEquals("SMC-B", element(response.body(), "CardType"));
	}

	@Test
	void readCardCertificateReturnsTheCardsCertificate() throws Exception {
		HttpResponse<String> response = post("certificateservice", "http://ws.dranovia.de/conn/CertificateService/v6.0#ReadCardCertificate",
				"<crt:ReadCardCertificate xmlns:crt='http://ws.dranovia.de/conn/CertificateService/v6.0'"
						+ " xmlns:cc='http://ws.dranovia.de/conn/ConnectorCommon/v5.0' xmlns:cmn='http://ws.dranovia.de/conn/CertificateServiceCommon/v2.0'>"
						+ "<cc:CardHandle>" + smcbHandle + "</cc:CardHandle>" + CONTEXT
						+ "<crt:CertRefList><cmn:CertRef>C.AUT</cmn:CertRef></crt:CertRefList></crt:ReadCardCertificate>",
				UTF8_XML);
		assertEquals(200, response.statusCode(), response.body());

		PluggedCard smcb = controller.getRuntimeRegistry().findCardByHandle(smcbHandle).get();
		byte[] expected = CardCertificates.getCertificate2(smcb, CertRefEnum.C_AUT).map(CertificateConverter::getCertificate).get().getEncoded();
		assertEquals(Base64.getEncoder().encodeToString(expected), element(response.body(), "X509Certificate"));
	}

	@Test
	void serviceDirectoryListsThePublishedServices() throws Exception {
		HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/connector.sds")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), response.body());
		for (String service : new String[] { "CardService", "CardTerminalService", "CertificateService", "EventService" }) {
			assertTrue(response.body().contains("Name=\"" + service + "\""), response.body());
		}
		assertTrue(response.body().contains("https://127.0.0.1:80/eventservice"), response.body());
	}
}
