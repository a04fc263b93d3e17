/*
 * Starts the whole program through Starter.startServer over a fresh copy of the shipped conf/,
 * with mainConfig.xml edited for each test, then checks it from outside over HTTP, HTTPS and plain
 * sockets. The checks cover the admin REST API and web pages on adminPort, and SOAP GetCards and
 * the service directory on connectorPort. They also cover a restart after a restored backup,
 * switching the connector off and on, client-certificate and basic authentication, and the banner
 * without a licence. Each test calls start itself, and the @AfterEach shuts the returned
 * ServiceManager down.
 */
package de.prinotor.puppetry;

import static de.prinotor.puppetry.TestConnector.CLIENT_ID;
import static de.prinotor.puppetry.TestConnector.CONTEXT;
import static de.prinotor.puppetry.TestConnector.EHC_ID;
import static de.prinotor.puppetry.TestConnector.TERMINAL_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.prinotor.puppetry.domain.PuppetryInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The program as Starter starts it behind the licence check: startServer over a copy of the
 * shipped conf/ in the working directory (a folder of this test's own, see pom.xml), with the
 * connector switched on at a free port of 127.0.0.1, its service directory also on port 80.
 */
class StarterTest {
	/**
	 * Admin API path segment of the standard client system, whose truststore and basic-auth data
	 * the authentication tests change.
	 */
	private static final String STANDARD_CLIENT_SYSTEM = "clientsystem/00000000-0000-0000-0000-000000000000";
	/**
	 * GetCards for the shipped context with mandant-wide false; getCards wraps it in a SOAP
	 * envelope.
	 */
	private static final String GET_CARDS = "<evt:GetCards xmlns:evt='http://ws.dranovia.de/conn/EventService/v7.2' mandant-wide='false'>"
			+ CONTEXT + "</evt:GetCards>";

	static {
		// the connector's TLS certificate names its host, not the address the tests call
		System.setProperty("jdk.internal.httpclient.disableHostnameVerification", "true");
	}

	/**
	 * Redirects are not followed, so the test on / sees the 302 and its Location header itself.
	 */
	private final HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
	/**
	 * JUnit builds a new instance for each test, so each test probes its own pair of ports.
	 */
	private final int adminPort = freePort();
	private final int connectorPort = freePort();
	private ServiceManager services;

	/**
	 * Binds port 0 and closes the socket, returning a port free at that moment; the IOException is
	 * wrapped as unchecked so this works in field initialisers.
	 */
	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void start(String authenticationMechanism) throws Exception {
		start(authenticationMechanism, Map.of());
	}

	/** With settings of the connector that replace those the shipped mainConfig.xml has. */
	private void start(String authenticationMechanism, Map<String, Object> settings) throws Exception {
		// Relative to the working directory, which is where startServer reads its configuration.
		Path conf = Paths.get("conf");
		Path shipped = Paths.get(System.getProperty("shipped.conf"));
		// run in a working directory of its own, never over the shipped conf/
		assertNotEquals(shipped.toRealPath(), conf.toAbsolutePath().normalize());
		if (Files.exists(conf)) {
			try (Stream<Path> files = Files.walk(conf)) {
				// walk lists a folder before its contents, so the reverse order deletes files
				// before the folders that hold them.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		try (Stream<Path> files = Files.walk(shipped)) {
			// walk yields shipped itself first, which maps onto conf, so Files.copy creates conf
			// and each sub-folder before the files inside them.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, conf.resolve(shipped.relativize(file).toString()));
			}
		}
		// The test's settings go in first and the fixed ones overwrite them, so on, port, SDSOpen
		// and the authentication mechanism always take these values.
		Map<String, Object> connector = new HashMap<>(settings);
		connector.put("on", true);
		connector.put("port", connectorPort);
		connector.put("SDSOpen", true);
		connector.put("authenticationMechanism", authenticationMechanism);
		Path mainConfig = conf.resolve("mainConfig.xml");
		String xml = Files.readString(mainConfig);
		for (Map.Entry<String, Object> setting : connector.entrySet()) {
			// Replaces only the first element of that name, together with its text up to the next
			// '<'. For example "<port>…<" becomes "<port>" plus connectorPort plus "<". A name
			// with no such element leaves the XML unchanged.
			xml = xml.replaceFirst("<" + setting.getKey() + ">[^<]*<", "<" + setting.getKey() + ">" + setting.getValue() + "<");
		}
		Files.writeString(mainConfig, xml);
		// Must come after the rewrite, since startServer reads the edited conf/; the
		// ServiceManager is kept for the shutdown.
		services = new Starter().startServer("127.0.0.1", adminPort, new PuppetryInfo("3.1.0", "Praxissoftware GmbH", "4711"));
	}

	@AfterEach
	void stop() {
		// services is null when start failed before assigning it, or when a test has already shut
		// down itself.
		if (services != null) {
			services.shutdown();
		}
	}

	/**
	 * Plain HTTP to the admin port; a null body sends none and a null contentType sends no
	 * Content-Type header.
	 */
	private HttpResponse<String> admin(String method, String path, String contentType, byte[] body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + adminPort + path));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		return http.send(request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
				.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * scheme picks http or https on the same connector port; the SOAPAction value is quoted, as
	 * SOAP 1.1 sends it.
	 */
	private HttpResponse<String> getCards(HttpClient client, String scheme, String authorization) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(scheme + "://127.0.0.1:" + connectorPort + "/eventservice"))
				.header("Content-Type", "text/xml; charset=UTF-8").header("SOAPAction", "\"http://ws.dranovia.de/conn/EventService/v7.2#GetCards\"")
				.POST(HttpRequest.BodyPublishers.ofString("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
						+ GET_CARDS + "</soap:Body></soap:Envelope>"));
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> getCards() throws Exception {
		return getCards(http, "http", null);
	}

	private interface Call {
		HttpResponse<String> send() throws Exception;
	}

	/** Polls until the call is answered with 200 again, after a restart. */
	private static HttpResponse<String> await(Call call) throws Exception {
		// Tries up to 60 times, 500 ms apart, about 30 s in all. An IOException counts as still
		// down, including one the call throws itself to mean "not yet", and a status other than
		// 200 is tried again. After the last try the call runs once more, and its answer or
		// exception goes to the test.
		for (int i = 0; i < 60; i++) {
			try {
				HttpResponse<String> response = call.send();
				if (response.statusCode() == 200) {
					return response;
				}
			} catch (IOException stillDown) {
				// the server is not up yet
			}
			Thread.sleep(500);
		}
		return call.send();
	}

	@Test
	void servesTheAdminApiTheWebPageAndTheSwaggerUi() throws Exception {
		start("NONE");
		HttpResponse<String> clients = admin("GET", "/KoPS/client", null, null);
		assertEquals(200, clients.statusCode(), clients.body());
		assertTrue(clients.body().contains("Mandant 1"), clients.body());

		HttpResponse<String> root = admin("GET", "/", null, null);
		// / redirects to the web page, which links the Swagger UI, whose initializer loads the
		// OpenAPI document checked below.
		assertEquals(302, root.statusCode());
		assertTrue(root.headers().firstValue("Location").get().endsWith("/KoPS/web"), root.headers().toString());
		assertTrue(admin("GET", "/KoPS/web/", null, null).body().contains("/KoPS/swagger/"));
		assertTrue(admin("GET", "/KoPS/swagger/", null, null).body().contains("swagger-ui"));
		assertTrue(admin("GET", "/KoPS/swagger/swagger-initializer.js", null, null).body().contains("/KoPS/openapi.json"));
		HttpResponse<String> openApi = admin("GET", "/KoPS/openapi.json", null, null);
		assertEquals(200, openApi.statusCode());
		assertTrue(openApi.body().contains("\"/client\""), openApi.body());
	}

	@Test
	void servesGetCardsAndTheServiceDirectoryOnTheConnectorPortAndPort80() throws Exception {
		start("NONE");
		HttpResponse<String> cards = getCards();
		assertEquals(200, cards.statusCode(), cards.body());
		assertTrue(cards.body().contains("GetCardsResponse"), cards.body());

		// The service directory must answer on port 80 too, so this test needs port 80 to be
		// bindable on the host.
		for (int port : new int[] { connectorPort, 80 }) {
			HttpResponse<String> sds = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/connector.sds")).build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(200, sds.statusCode(), sds.body());
			assertTrue(sds.body().contains("Name=\"EventService\""), sds.body());
		}
	}

	@Test
	void restartsTheServicesOnARestoredBackup() throws Exception {
		// online, with the KIM mail servers and the VZD directory, which must give their ports free
		int smtpPort = freePort();
		start("NONE", Map.of("online", true, "smtpPort", smtpPort, "smtpsPort", freePort(), "pop3Port", freePort(), "pop3sPort", freePort(),
				"ldapPort", freePort(), "ldapsPort", freePort()));
		// The backup is taken before the card is inserted, so restoring it must bring back a
		// configuration without that card.
		HttpResponse<byte[]> backup = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + adminPort + "/KoPS/config/before.puppetbox"))
				.build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, backup.statusCode());
		// Admin path of slot 1 of the shipped terminal with the health card; the PUT inserts the
		// card, whose number then shows up in GetCards.
		String slot = "/KoPS/runtime/client/" + CLIENT_ID + "/terminal/" + TERMINAL_ID + "/1/card/" + EHC_ID;
		assertEquals(200, admin("PUT", slot, null, null).statusCode());
		assertTrue(getCards().body().contains("80276001011699900001"));

		// A multipart/form-data body built by hand with boundary b: one part named file that holds
		// the backup bytes, closed by --b--.
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		form.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"backup.puppetbox\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		form.write(backup.body());
		form.write("\r\n--b--\r\n".getBytes(StandardCharsets.US_ASCII));
		assertEquals(204, admin("PUT", "/KoPS/config/restore", "multipart/form-data; boundary=b", form.toByteArray()).statusCode());

		// the services stop and start again on the restored files, which have no card inserted
		HttpResponse<String> cards = await(() -> {
			HttpResponse<String> response = getCards();
			if (response.body().contains("80276001011699900001")) {
				// Throwing IOException makes await treat answers from the not yet restarted
				// services as "still down" and try again.
				throw new IOException("not restarted yet");
			}
			return response;
		});
		assertEquals(200, cards.statusCode(), cards.body());
		assertEquals(200, await(() -> admin("GET", "/KoPS/client", null, null)).statusCode());
		try (Socket smtp = new Socket("127.0.0.1", smtpPort)) {
			// A line starting with "220" is the SMTP greeting, so the mail server is up again
			// after the restart.
			assertTrue(new BufferedReader(new InputStreamReader(smtp.getInputStream(), StandardCharsets.US_ASCII)).readLine().startsWith("220"));
		}
		// the shutdown stops the mail servers with the rest, those of the first start too
		services.shutdown();
		// Cleared so that the @AfterEach does not shut the services down a second time.
		services = null;
		// A refused connection shows that nothing listens on smtpPort any more.
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", smtpPort).close());
	}

	@Test
	void switchesTheConnectorOffAndOnOverRest() throws Exception {
		start("NONE");
		String connector = admin("GET", "/KoPS/connector", null, null).body();
		// The connector settings are read as JSON and written back with on set to false; the
		// unchanged text is PUT later to switch the connector on again.
		assertEquals(200, admin("PUT", "/KoPS/connector", "application/json",
				connector.replace("\"on\":true", "\"on\":false").getBytes(StandardCharsets.UTF_8)).statusCode());
		// With the connector off, its port takes no connections, so the call fails with an
		// IOException rather than an HTTP status.
		assertThrows(IOException.class, this::getCards);

		assertEquals(200, admin("PUT", "/KoPS/connector", "application/json", connector.getBytes(StandardCharsets.UTF_8)).statusCode());
		// await covers the time the connector needs to come up again.
		assertEquals(200, await(this::getCards).statusCode());
	}

	@Test
	void servesAClientWithATrustedCertificateAndRefusesOneWithout() throws Exception {
		start("CLIENT_AUTH");
		// the standard client system's truststore, generated with the client system's key
		assertEquals(200, admin("POST", "/KoPS/" + STANDARD_CLIENT_SYSTEM + "/authentication/truststore", "multipart/form-data; boundary=b",
				"--b--\r\n".getBytes(StandardCharsets.US_ASCII)).statusCode());
		// The downloaded PKCS12 store is opened with the password 123456 and then serves as the
		// client's key material for TLS.
		byte[] truststore = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + adminPort + "/KoPS/" + STANDARD_CLIENT_SYSTEM
				+ "/authentication/truststore")).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		KeyStore clientKey = KeyStore.getInstance("PKCS12");
		clientKey.load(new ByteArrayInputStream(truststore), "123456".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(clientKey, "123456".toCharArray());

		// The client presenting that key gets 200; the one built with tls(null) fails during the
		// handshake, which surfaces as an IOException.
		HttpResponse<String> served = getCards(HttpClient.newBuilder().sslContext(tls(keyManagers)).build(), "https", null);
		assertEquals(200, served.statusCode(), served.body());
		assertThrows(IOException.class, () -> getCards(HttpClient.newBuilder().sslContext(tls(null)).build(), "https", null));
	}

	@Test
	void refusesAWrongBasicAuthPassword() throws Exception {
		start("BASIC_AUTH");
		// Sets user Mandant1 with password geheim for the standard client system over the admin
		// API, before the two calls below.
		assertEquals(200, admin("PUT", "/KoPS/" + STANDARD_CLIENT_SYSTEM, "application/json",
				"{\"authenticationData\":{\"username\":\"Mandant1\",\"password\":\"geheim\"}}".getBytes(StandardCharsets.UTF_8)).statusCode());
		HttpClient client = HttpClient.newBuilder().sslContext(tls(null)).build();

		assertEquals(200, getCards(client, "https", basic("Mandant1:geheim")).statusCode());
		// Same client and user, but a different password, and the answer is 401.
		assertEquals(401, getCards(client, "https", basic("Mandant1:falsch")).statusCode());
	}

	private static String basic(String credentials) {
		// Builds the Authorization value "Basic " plus the Base64 of user:password in UTF-8; for
		// example "a:b" gives "Basic YTpi".
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
	}

	/** A client TLS context that trusts the connector's certificate, with the client key if given. */
	private static SSLContext tls(KeyManagerFactory keyManagers) throws Exception {
		// The trust manager's checks do nothing and it names no accepted issuers, so the
		// connector's certificate passes without a truststore; with keyManagers null, init gets
		// null key managers.
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		context.init(keyManagers == null ? null : keyManagers.getKeyManagers(), new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		return context;
	}

	@Test
	void mainWithoutALicencePrintsTheBanner() {
		// Captures System.err and supplies an empty System.in while main runs; the finally
		// restores both so later tests see the real streams.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		java.io.InputStream systemIn = System.in;
		System.setErr(new PrintStream(err, true));
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try {
			// Passes host, admin port and a licence file name; the assertions below expect the
			// banner saying KoPS could not start for lack of a valid licence.
			Starter.main(new String[] { "127.0.0.1", String.valueOf(adminPort), "missing.lic" });
		} finally {
			System.setErr(systemErr);
			System.setIn(systemIn);
		}
		String banner = err.toString(StandardCharsets.UTF_8);
		assertTrue(banner.contains("KoPS 3.1 konnte nicht gestartet werden!"), banner);
		assertTrue(banner.contains("Es liegt keine g\u00fcltige Lizenz vor!"), banner);
	}
}
