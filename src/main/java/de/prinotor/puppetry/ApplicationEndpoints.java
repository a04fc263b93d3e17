/*
 * Gates each licensable application's endpoints on a licence check. Every nested class reads one
 * enabled flag from LicenceManager and uses it three ways. cardEndpoint yields a REST resource
 * only when the application is licensed. connectorContexts publishes that application's SOAP
 * services through ConnectorServices only when licensed. openApiPath works the other way round: it
 * yields the application's path only when unlicensed, so the Swagger UI can hide it.
 * LicenceMonitor calls these methods, and each call logs the flag with one of the shared templates
 * below. KimEndpoints has no connector services and VsdmEndpoints has no card endpoint.
 */
package de.prinotor.puppetry;

import com.sun.net.httpserver.HttpContext;

import de.prinotor.commons.licence.LicenceManager;
import de.prinotor.puppetry.connector.AuthSignatureService;
import de.prinotor.puppetry.connector.EncryptionService;
import de.prinotor.puppetry.connector.KvkService;
import de.prinotor.puppetry.connector.SignatureServiceConnector;
import de.prinotor.puppetry.connector.VSDServiceEndpoint;
import de.prinotor.puppetry.connector.amts.AmtsService;
import de.prinotor.puppetry.connector.phr.PhrManagementService;
import de.prinotor.puppetry.connector.phr.PhrService;
import de.prinotor.puppetry.connector.nfdm.DpeService;
import de.prinotor.puppetry.connector.nfdm.NfdmService;
import de.prinotor.puppetry.connector.tbauth.IdpAuthActiveClientService;
import de.prinotor.puppetry.connector.tbauth.LocalIdpService;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.ProductInfo.Applications;
import de.prinotor.puppetry.rest.AMTSCardEndpoint;
import de.prinotor.puppetry.rest.EPACardEndpoint;
import de.prinotor.puppetry.rest.KimCardEndpoint;
import de.prinotor.puppetry.rest.NFDMCardEndpoint;
import de.prinotor.puppetry.rest.QesCardEndpoint;
import de.prinotor.puppetry.rest.TBAuthConfigEndpoint;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationEndpoints {

	/**
	 * Shared SLF4J templates: the first placeholder takes the application name, the second the
	 * boolean flag.
	 */
	private static final String cardEndpointMessage = "Kartenendpunkte der Anwendung [{}] freigeschaltet: [{}]";

	/**
	 * Callers pass the negated flag here, so a logged true means the path is hidden from the
	 * Swagger UI.
	 */
	private static final String swaggerIgnoredMessage = "OpenAPI Endpunkte der Anwendung [{}] im Swagger-UI ignoriert: [{}]";

	private static final String connectorServiceMessage = "Konnektordienst der Anwendung [{}] freigeschaltet: [{}]";

	/**
	 * Never instantiated; only the static nested classes are used.
	 */
	private ApplicationEndpoints() {
	}

	public static class AmtsEndpoints {

		private static final Logger log = LoggerFactory.getLogger(AmtsEndpoints.class);

		/**
		 * Evaluated once, when AmtsEndpoints is first initialised by a call to any of its methods.
		 * Being static final, it keeps that result for the life of the JVM, so a licence change
		 * takes effect only in a new JVM.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.EMP_AMTS.getName());

		private AmtsEndpoints() {
		}

		/**
		 * Logs on every call, then returns a new resource bound to the given controller, which
		 * LicenceMonitor registers with Jersey. Returns empty when unlicensed.
		 */
		public static Optional<AMTSCardEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.EMP_AMTS.getName(), enabled);
			return enabled ? Optional.of(new AMTSCardEndpoint(context)) : Optional.empty();
		}

		/**
		 * publishEndpoint is evaluated only in the licensed branch, so no AMTS service object or
		 * context is created otherwise. The result comes from List.of and is immutable, so callers
		 * copy it with addAll rather than changing it.
		 */
		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.EMP_AMTS.getName(), enabled);
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "amtsservice", new AmtsService(context), "/conn/amtss/AMTSService_SOAP.xsd") //
			) : Collections.emptyList();
		}

		/**
		 * Inverse of the other two methods: "/amts" is returned only when the application is
		 * unlicensed, marking it for exclusion from the Swagger UI.
		 */
		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.EMP_AMTS.getName(), !enabled);
			return enabled ? Optional.empty() : Optional.of("/amts");
		}
	}

	public static class EpaEndpoints {

		private static final Logger log = LoggerFactory.getLogger(EpaEndpoints.class);

		/**
		 * Same one-time check as in AmtsEndpoints, keyed on the EPA application name.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.EPA.getName());

		private EpaEndpoints() {
		}

		public static Optional<EPACardEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.EPA.getName(), enabled);
			return enabled ? Optional.of(new EPACardEndpoint(context)) : Optional.empty();
		}

		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.EPA.getName(), enabled);
			// Publishes two services, each with the extra true argument that the other groups
			// leave out.
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "phrmanagementservice", new PhrManagementService(context), "/conn/phrs/PHRManagementService_SOAP.xsd", true), //
					connectorServices.publishEndpoint(httpUrl, "phrservice", new PhrService(context), "/conn/phrs/PHRService_SOAP.xsd", true) //
			) : Collections.emptyList();
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.EPA.getName(), !enabled);
			// Empty when licensed; "/epa" when not.
			return enabled ? Optional.empty() : Optional.of("/epa");
		}

	}

	public static class KimEndpoints {

		private static final Logger log = LoggerFactory.getLogger(KimEndpoints.class);

		private static final String kimProductName = "KOM-LE";
		/**
		 * Enabled if either the KIM application name or kimProductName is licensed. The ||
		 * short-circuits, so the second licence lookup runs only when the first one fails.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.KIM.getName()) || LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", kimProductName);

		private KimEndpoints() {
		}

		/**
		 * KIM only adds a REST resource; it publishes no SOAP services.
		 */
		public static Optional<KimCardEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.KIM.getName(), enabled);
			return enabled ? Optional.of(new KimCardEndpoint(context)) : Optional.empty();
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.KIM.getName(), !enabled);
			return enabled ? Optional.empty() : Optional.of("/kim");
		}

	}

	public static class NfdmEndpoints {

		private static final Logger log = LoggerFactory.getLogger(NfdmEndpoints.class);

		/**
		 * One-time licence check for NFDM, fixed for the JVM's lifetime.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.NFDM.getName());

		private NfdmEndpoints() {
		}

		public static Optional<NFDMCardEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.NFDM.getName(), enabled);
			return enabled ? Optional.of(new NFDMCardEndpoint(context)) : Optional.empty();
		}

		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.NFDM.getName(), enabled);
			// Publishes two services, each with its own schema under /conn/nfds.
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "nfdmservice", new NfdmService(context), "/conn/nfds/NFDService_SOAP.xsd"), //
					connectorServices.publishEndpoint(httpUrl, "dpeservice", new DpeService(context), "/conn/nfds/DPEService_SOAP.xsd") //
			) : Collections.emptyList();
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.NFDM.getName(), !enabled);
			return enabled ? Optional.empty() : Optional.of("/nfdm");
		}

	}

	public static class QesEndpoints {

		private static final Logger log = LoggerFactory.getLogger(QesEndpoints.class);

		/**
		 * One-time licence check for QES.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.QES.getName());

		private QesEndpoints() {
		}

		public static Optional<QesCardEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.QES.getName(), enabled);
			return enabled ? Optional.of(new QesCardEndpoint(context)) : Optional.empty();
		}

		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.QES.getName(), enabled);
			// Publishes three services; the signature and the auth signature services both use
			// SignatureService_SOAP.xsd.
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "encryptionservice", new EncryptionService(context), "/conn/EncryptionService_SOAP.xsd"), //
					connectorServices.publishEndpoint(httpUrl, "signatureservice", new SignatureServiceConnector(context), "/conn/SignatureService_SOAP.xsd"), //
					connectorServices.publishEndpoint(httpUrl, "authsignatureservice", new AuthSignatureService(context), "/conn/SignatureService_SOAP.xsd") //
			) : Collections.emptyList();
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.QES.getName(), !enabled);
			return enabled ? Optional.empty() : Optional.of("/qes");
		}
	}

	public static class TbauthEndpoints {

		private static final Logger log = LoggerFactory.getLogger(TbauthEndpoints.class);

		/**
		 * One-time licence check for TBAUTH.
		 */
		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.TBAUTH.getName());

		private TbauthEndpoints() {
		}

		/**
		 * For TBAUTH the REST resource added is a configuration endpoint rather than a card
		 * endpoint.
		 */
		public static Optional<TBAuthConfigEndpoint> cardEndpoint(PuppetryController context) {
			log.info(cardEndpointMessage, Applications.TBAUTH.getName(), enabled);
			return enabled ? Optional.of(new TBAuthConfigEndpoint(context)) : Optional.empty();
		}

		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.TBAUTH.getName(), enabled);
			// Both services use the same WS-Trust 1.3 schema from /ext.
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "iidpauthactiveclientservice", new IdpAuthActiveClientService(context), "/ext/ws-trust-1.3_SOAP.xsd"), //
					connectorServices.publishEndpoint(httpUrl, "ilocalidpservice", new LocalIdpService(context), "/ext/ws-trust-1.3_SOAP.xsd") //
			) : Collections.emptyList();
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.TBAUTH.getName(), !enabled);
			return enabled ? Optional.empty() : Optional.of("/tbauth");
		}
	}

	/**
	 * VSDM has no REST resource, so LicenceMonitor never registers a card endpoint for it.
	 */
	public static class VsdmEndpoints {

		private static final Logger log = LoggerFactory.getLogger(VsdmEndpoints.class);

		private static final boolean enabled = LicenceManager.getInstance().isLicensed("de.prinotor.kops.v3.1", Applications.VSDM.getName());

		private VsdmEndpoints() {
		}

		public static Optional<String> openApiPath() {
			log.info(swaggerIgnoredMessage, Applications.VSDM.getName(), !enabled);
			// The hidden path "/insuredcard" does not follow the application name, unlike the
			// other classes.
			return enabled ? Optional.empty() : Optional.of("/insuredcard");
		}

		public static List<HttpContext> connectorContexts(ConnectorServices connectorServices, PuppetryController context, URL httpUrl) {
			log.info(connectorServiceMessage, Applications.VSDM.getName(), enabled);
			// Publishes two services with schemas under /conn/vsds.
			return enabled ? List.of( //
					connectorServices.publishEndpoint(httpUrl, "vsdservice", new VSDServiceEndpoint(context), "/conn/vsds/VSDService_SOAP.xsd"), //
					connectorServices.publishEndpoint(httpUrl, "kvkservice", new KvkService(context), "/conn/vsds/KvkService_SOAP.xsd") //
			) : Collections.emptyList();
		}
	}

}
