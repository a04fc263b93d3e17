/*
 * Tests the TBAuth token services and the passive sign-in end to end. start publishes the
 * active-client and local IDP SOAP services and the configuration REST endpoint on a TestConnector
 * over a fresh directory. request posts a SOAP 1.2 RequestSecurityToken with a WS-Addressing
 * action, and signIn sends a GET to the passive client with fixed reply, context and realm values.
 * Tests point the TBAuth configuration at assertion files written by assertion, through the live
 * configuration object or the REST endpoint. The NameID of each answer then shows which file was
 * served.
 */
package de.prinotor.puppetry.connector.tbauth;

import static de.prinotor.puppetry.TestConnector.element;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.prinotor.puppetry.TestConnector;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.rest.TBAuthConfigEndpoint;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TBAuth behind the licence check, over a copy of the shipped conf/: the identity-provider services
 * published as ApplicationEndpoints.TbauthEndpoints publishes them, the passive client on the
 * connector port as ConnectorServices registers it, and the configuration endpoint /tbauth.
 */
class TbAuthTest {
	/**
	 * WS-Trust namespace; request actions and expected reply actions are built by appending paths
	 * such as /RST/Issue.
	 */
	private static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
	/**
	 * Relative to the configuration directory; assertion writes files under it, and the
	 * configuration holds paths in this relative form.
	 */
	private static final String ASSERTIONS = "user/TBAuth/assertions/";

	@TempDir
	Path configDir;

	private TestConnector connector;

	@BeforeEach
	void start() throws Exception {
		connector = new TestConnector(configDir);
		connector.publish("iidpauthactiveclientservice", new IdpAuthActiveClientService(connector.controller), "/ext/ws-trust-1.3_SOAP.xsd")
				.publish("ilocalidpservice", new LocalIdpService(connector.controller), "/ext/ws-trust-1.3_SOAP.xsd")
				.rest(new TBAuthConfigEndpoint(connector.controller)).start();
	}

	@AfterEach
	void stop() throws Exception {
		connector.close();
	}

	/** A token request as a client system sends it: SOAP 1.2 with the WS-Addressing headers. */
	private HttpResponse<String> request(String service, String action) throws Exception {
		// Uses post instead of soap to set the SOAP 1.2 content type and the WS-Addressing header.
		// MessageID is random per call, and To names the service on the connector port.
		return connector.post(service, "application/soap+xml; charset=UTF-8", null, "<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope'"
				+ " xmlns:wsa='http://www.w3.org/2005/08/addressing'><soap:Header><wsa:Action>" + action + "</wsa:Action>"
				+ "<wsa:MessageID>urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID><wsa:To>http://127.0.0.1:" + connector.port + "/"
				+ service + "</wsa:To></soap:Header><soap:Body><wst:RequestSecurityToken xmlns:wst='" + WST + "'>"
				+ "<wst:TokenType>urn:oasis:names:tc:SAML:2.0:assertion</wst:TokenType></wst:RequestSecurityToken></soap:Body></soap:Envelope>");
	}

	private HttpResponse<String> signIn(String wa) throws Exception {
		// wctx is sent URL-encoded as rm%3D0; passiveSignInIsTheTemplateWithTheRequestsValues
		// expects the decoded rm=0 in the form.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + connector.port
				+ "/passiveclientservice?wa=" + wa + "&wreply=https://praxis.example/anmeldung&wctx=rm%3D0&wtrealm=urn:praxis")).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/** An assertion file under conf/user whose subject is the name. */
	private String assertion(String name) throws Exception {
		Path file = configDir.resolve(ASSERTIONS + name + ".xml");
		// createDirectories builds any missing parent folders and doesn't fail when they already
		// exist.
		Files.createDirectories(file.getParent());
		// The NameID is set to the name, so a response's NameID tells which file was served.
		Files.writeString(file, "<wst:RequestSecurityTokenResponse xmlns:wst='" + WST + "'><wst:RequestedSecurityToken>"
				+ "<saml:Assertion xmlns:saml='urn:oasis:names:tc:SAML:2.0:assertion'><saml:Subject><saml:NameID>" + name
				+ "</saml:NameID></saml:Subject></saml:Assertion></wst:RequestedSecurityToken></wst:RequestSecurityTokenResponse>");
		// Returns the relative path, the form the configuration setters and the REST body take.
		return ASSERTIONS + name + ".xml";
	}

	@Test
	void eachOperationAnswersWithItsConfiguredAssertion() throws Exception {
		// With the configuration as shipped, Issue answers with the RSTR Issue action and NameID
		// Primaersystem1.
		HttpResponse<String> issued = request("iidpauthactiveclientservice", WST + "/RST/Issue");
		assertEquals(200, issued.statusCode(), issued.body());
		assertTrue(issued.body().contains("RequestSecurityTokenResponse"), issued.body());
		assertEquals(WST + "/RSTR/Issue", element(issued.body(), "Action"));
		assertEquals("Primaersystem1", element(issued.body(), "NameID"));

		TBAuthConfiguration configuration = connector.controller.getConfiguration().getTbAuthConfiguration();
		// Setters on the live configuration take effect on the next request, without saving.
		configuration.setRenewIdentityAssertion(assertion("renewed"));
		configuration.setCancelIdentityAssertion(assertion("cancelled"));
		configuration.setSignTokenIdentityAssertion(assertion("signed"));
		assertEquals("renewed", element(request("iidpauthactiveclientservice", WST + "/RST/Renew").body(), "NameID"));
		assertEquals("cancelled", element(request("iidpauthactiveclientservice", WST + "/RST/Cancel").body(), "NameID"));
		// SignToken goes to the local IDP service under its own action, not a WS-Trust one.
		assertEquals("signed", element(request("ilocalidpservice",
				"http://ws.dranovia.de/conn/tbauth/201612/ILocalIDPService/SignToken").body(), "NameID"));
	}

	@Test
	void passiveSignInIsTheTemplateWithTheRequestsValues() throws Exception {
		// The page echoes wreply as the form action and wctx and wtrealm as fields. It embeds the
		// token response HTML-escaped, so the checks match &lt; and &gt;.
		HttpResponse<String> page = signIn("wsignin1.0");

		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.body().contains("<form method=\"POST\" action=\"https://praxis.example/anmeldung\">"), page.body());
		assertTrue(page.body().contains("name=\"wctx\" value=\"rm=0\""), page.body());
		assertTrue(page.body().contains("name=\"wtrealm\" value=\"urn:praxis\""), page.body());
		assertTrue(page.body().contains("RequestSecurityTokenResponseCollection&gt;"), page.body());
		assertTrue(page.body().contains("&lt;saml:NameID&gt;Primaersystem1&lt;/saml:NameID&gt;"), page.body());
	}

	@Test
	void configurationChangesTheIssuedAssertionAndIsSaved() throws Exception {
		String other = assertion("other");
		// Path of the shipped assertion, used for every operation except Issue.
		String shipped = "dranovia/TBAuth/assertions/identityAssertion.xml";

		HttpResponse<String> put = connector.rest("PUT", "tbauth/configuration", "{\"issueIdentityAssertion\":\"" + other
				+ "\",\"renewIdentityAssertion\":\"" + shipped + "\",\"cancelIdentityAssertion\":\"" + shipped
				+ "\",\"signInIdentityAssertion\":\"" + shipped + "\",\"signTokenIdentityAssertion\":\"" + shipped + "\"}");

		// A 204 answer has no body. The new Issue assertion applies at once, and ConfigLocator
		// loading it back shows it was also saved.
		assertEquals(204, put.statusCode(), put.body());
		assertEquals("other", element(request("iidpauthactiveclientservice", WST + "/RST/Issue").body(), "NameID"));
		assertEquals(other, ConfigLocator.getInstance().load(TBAuthConfiguration.class, null).getIssueIdentityAssertion());
		// listTokens labels each path with the file name and, in parentheses, the top folder it
		// came from.
		String tokens = connector.rest("GET", "tbauth/listTokens", null).body();
		assertTrue(tokens.contains("\"" + other + "\":\"other (user)\""), tokens);
		assertTrue(tokens.contains("\"" + shipped + "\":\"identityAssertion (dranovia)\""), tokens);
	}

	@Test
	void aMissingAssertionAnswersWithTheCardError() throws Exception {
		// Issue and sign-in both point at a file that assertion never wrote.
		connector.controller.getConfiguration().getTbAuthConfiguration().setIssueIdentityAssertion(ASSERTIONS + "missing.xml");
		connector.controller.getConfiguration().getTbAuthConfiguration().setSignInIdentityAssertion(ASSERTIONS + "missing.xml");

		HttpResponse<String> fault = request("iidpauthactiveclientservice", WST + "/RST/Issue");
		// The SOAP call faults with code 101, while sign-in still answers 200 and shows the same
		// fault escaped in the page.
		assertEquals(500, fault.statusCode(), fault.body());
		assertEquals("101", element(fault.body(), "Code"));
		HttpResponse<String> page = signIn("wsignin1.0");
		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.body().contains("Code&gt;101&lt;"), page.body());
	}

	@Test
	void anUnknownActionIsRefused() throws Exception {
		// Validate is not handled, so the service faults naming the action; an unknown wa value on
		// the passive client answers HTTP 400.
		HttpResponse<String> fault = request("iidpauthactiveclientservice", WST + "/RST/Validate");
		assertEquals(500, fault.statusCode(), fault.body());
		assertTrue(fault.body().contains("Action: \"" + WST + "/RST/Validate\" not supported"), fault.body());
		assertEquals(400, signIn("wsignout2.0").statusCode());
	}
}
