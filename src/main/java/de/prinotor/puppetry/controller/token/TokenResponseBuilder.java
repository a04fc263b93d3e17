/*
 * Builds the HTML sign-in page returned to a passive client, and reads stored WS-Trust token
 * responses from configuration files. readToken resolves a per-method file under the config
 * directory and unmarshals it with JAXB. buildTemplate marshals the sign-in token into a
 * RequestSecurityTokenResponseCollection. buildFaultPage serializes a SOAPFault instead. Both then
 * read the same HTML template and fill its $-placeholders with XML-escaped values. File locations
 * come from the injected ConfigLocator and TBAuthConfiguration, and they are resolved again on
 * every call, so nothing is cached between requests.
 */
package de.prinotor.puppetry.controller.token;

import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.Application;
import de.prinotor.puppetry.domain.config.TBAuthConfiguration;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.StringEscapeUtils;
import org.oasis_open.docs.ws_sx.ws_trust._200512.RequestSecurityTokenResponseCollectionType;
import org.oasis_open.docs.ws_sx.ws_trust._200512.RequestSecurityTokenResponseType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenResponseBuilder {

	private static final Logger LOG = LoggerFactory.getLogger(TokenResponseBuilder.class);

	private static final String TEMPLATE_FILE = "passive_client_signin_template.html";
	/**
	 * Literal markers in the template text; String.replace treats them literally, so the leading
	 * '$' needs no regex escaping.
	 */
	private static final String WA_PLACEHOLDER = "$WA";
	private static final String WRESULT_PLACEHOLDER = "$WRESULT";
	private static final String WCTX_PLACEHOLDER = "$WCTX";
	private static final String WTREALM_PLACEHOLDER = "$WTREALM";
	private static final String WTREPLY_PLACEHOLDER = "$WTREPLY";

	private final ConfigLocator configLocator;
	private final TBAuthConfiguration authConfig;

	public TokenResponseBuilder(final ConfigLocator configLocator, final TBAuthConfiguration authConfig) {
		this.configLocator = configLocator;
		this.authConfig = authConfig;
	}

	@SneakyThrows
	public RequestSecurityTokenResponseType readToken(ConMethod conMethod) {
		// Resolved outside the try block, so an IllegalArgumentException for an unsupported method
		// reaches the caller directly instead of becoming E101.
		final Path tokenPath = resolveTokenPath(conMethod);
		try (InputStream tokenData = Files.newInputStream(tokenPath, StandardOpenOption.READ)) {

			Unmarshaller unmarshaller = JAXBContext.newInstance(RequestSecurityTokenResponseType.class).createUnmarshaller();
			// The file's root element must map to RequestSecurityTokenResponseType; a different
			// type makes this cast fail with a ClassCastException, which is not caught below.
			final JAXBElement<RequestSecurityTokenResponseType> rstRaw = (JAXBElement<RequestSecurityTokenResponseType>) unmarshaller.unmarshal(tokenData);
			return rstRaw.getValue();
		} catch (IOException | JAXBException e) {
			LOG.warn("Failed to access or parse token file [{}]", tokenPath, e);
			// The cause is only logged here; the thrown ConnectorException carries just the error
			// code.
			throw new ConnectorException(ConError.E101_CARD_ERRROR);
		}
	}

	/**
	 * Every argument must be non-null: escapeXml returns null for null input, and String.replace
	 * rejects a null replacement. Failures to read the token become E101 in readToken; failures
	 * while marshalling or reading the template become E103 carrying the exception message.
	 */
	@SneakyThrows
	public String buildTemplate(String wa, String wtreply, String wctx, String wtrealm) {
		// inject the token in the template
		try {
			RequestSecurityTokenResponseCollectionType rstcRaw = new RequestSecurityTokenResponseCollectionType();
			// The collection always holds exactly one response, the token configured for SIGN_IN.
			rstcRaw.getRequestSecurityTokenResponse().add(readToken(ConMethod.SIGN_IN));
			// build doc
			QName rstcName = new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityTokenResponseCollection");
			// Wrapping the value in a JAXBElement with an explicit WS-Trust 200512 QName gives the
			// marshaller the element name for the root.
			JAXBElement<RequestSecurityTokenResponseCollectionType> rstc = new JAXBElement<>(
					rstcName, RequestSecurityTokenResponseCollectionType.class, rstcRaw
			);
			JAXBContext context = JAXBContext.newInstance(RequestSecurityTokenResponseType.class);
			StringWriter xmlBody = new StringWriter();
			Marshaller m = context.createMarshaller();
			// remove the XML preamble
			m.setProperty("com.sun.xml.bind.xmlDeclaration", Boolean.FALSE);
			m.marshal(rstc, xmlBody);

			// Template path is base folder, then the TBAUTH folder, then the template name, for
			// example /etc/cfg/main/<tbauth folder>/passive_client_signin_template.html.
			Path templateFile = Paths.get(resolveBaseFolder() + File.separator + Application.TBAUTH.getFoldername() + File.separator + TEMPLATE_FILE);
			// Decoded with the platform default charset, since no charset is passed.
			String templateContent = new String(Files.readAllBytes(templateFile));

			// replace placeholder with actual content
			templateContent = templateContent.replace(WA_PLACEHOLDER, StringEscapeUtils.escapeXml(wa));
			templateContent = templateContent.replace(WCTX_PLACEHOLDER, StringEscapeUtils.escapeXml(wctx));
			// The whole token XML is escaped, so for example "<saml:Assertion>" is inserted as
			// "&lt;saml:Assertion&gt;" and is not parsed as markup in the page.
			templateContent = templateContent.replace(WRESULT_PLACEHOLDER, StringEscapeUtils.escapeXml(xmlBody.toString()));
			templateContent = templateContent.replace(WTREALM_PLACEHOLDER, StringEscapeUtils.escapeXml(wtrealm));
			templateContent = templateContent.replace(WTREPLY_PLACEHOLDER, StringEscapeUtils.escapeXml(wtreply));

			return templateContent;

		} catch (IOException | JAXBException e) {
			throw new ConnectorException(ConError.E103_SOFTWARE_ERROR, e.getMessage());
		}
	}

	/**
	 * Same template filling as buildTemplate, but $WRESULT receives the serialized fault. Read or
	 * transform errors surface as an unchecked IllegalStateException rather than a
	 * ConnectorException.
	 */
	public String buildFaultPage(String wa, String wtreply, String wctx, String wtrealm,
			SOAPFault fault) {

		try {

			// inject fault into the template
			StringWriter faultMessage = new StringWriter();

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// An identity Transformer copies the fault's DOM node to text unchanged; the
			// declaration is omitted so the text can be embedded.
			transformer.transform(new DOMSource(fault), new StreamResult(faultMessage));

			final Path templateFile = Paths.get(resolveBaseFolder() + File.separator + Application.TBAUTH.getFoldername() + File.separator + TEMPLATE_FILE);
			String templateContent = new String(Files.readAllBytes(templateFile));

			// replace placeholder with actual content
			templateContent = templateContent.replace(WA_PLACEHOLDER, StringEscapeUtils.escapeXml(wa));
			templateContent = templateContent.replace(WCTX_PLACEHOLDER, StringEscapeUtils.escapeXml(wctx));
			templateContent = templateContent.replace(WRESULT_PLACEHOLDER, StringEscapeUtils.escapeXml(faultMessage.toString()));
			templateContent = templateContent.replace(WTREALM_PLACEHOLDER, StringEscapeUtils.escapeXml(wtrealm));
			templateContent = templateContent.replace(WTREPLY_PLACEHOLDER, StringEscapeUtils.escapeXml(wtreply));

			return templateContent;

		} catch (IOException | TransformerException e) {
			throw new IllegalStateException("Failed to create fault response", e);
		}
	}

	/**
	 * Each supported method maps to its own file name from TBAuthConfiguration, joined to the
	 * absolute config directory. Any other ConMethod value throws IllegalArgumentException.
	 */
	private Path resolveTokenPath(ConMethod conMethod) {
		switch (conMethod) {
			case ISSUE_TOKEN:
				return Paths.get(configLocator.getConfigDirectory().getAbsolutePath() + File.separator + authConfig.getIssueIdentityAssertion());
			case RENEW_TOKEN:
				return Paths.get(configLocator.getConfigDirectory().getAbsolutePath() + File.separator + authConfig.getRenewIdentityAssertion());
			case CANCEL_TOKEN:
				return Paths.get(configLocator.getConfigDirectory().getAbsolutePath() + File.separator + authConfig.getCancelIdentityAssertion());
			case SIGN_IN:
				return Paths.get(configLocator.getConfigDirectory().getAbsolutePath() + File.separator + authConfig.getSignInIdentityAssertion());
			case SIGN_TOKEN:
				return Paths.get(configLocator.getConfigDirectory().getAbsolutePath() + File.separator + authConfig.getSignTokenIdentityAssertion());
			default:
				throw new IllegalArgumentException(String.format("Illegal method [%s] to obtain token", conMethod));
		}
	}

	/**
	 * Returns the config directory, a separator and the main folder, e.g. "/etc/cfg" and "main"
	 * give "/etc/cfg/main".
	 */
	private String resolveBaseFolder() {
		StringBuilder builder = new StringBuilder();
		String baseFolder = configLocator.getConfigDirectory().getAbsolutePath();
		builder.append(baseFolder);
		builder.append(File.separator);
		String mainfolder = "";
		try {
			mainfolder = configLocator.getMainFolder();
		} catch (ConfigurationException e) {
			// On failure, processing continues with an empty main folder, so the result is just
			// the config directory followed by a separator.
			LOG.warn("Failed to obtain main folder", e);
		}
		builder.append(mainfolder);
		return builder.toString();
	}
}
