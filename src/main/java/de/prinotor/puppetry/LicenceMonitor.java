/*
 * AspectJ aspect that extends two startup methods after they return. Around
 * ClientServices.resourceConfig it registers the licensed REST resources on the returned Jersey
 * ResourceConfig. Around ConnectorServices.initHttpContexts it appends the licensed SOAP contexts
 * to the returned list. The licence decisions come from the nested classes of
 * ApplicationEndpoints. collectSwaggerIgnoredPaths gathers their unlicensed OpenAPI paths. The
 * single instance is created in the static initialiser, and getInstance reports a failure there as
 * NoAspectBoundException.
 */
package de.prinotor.puppetry;

import com.sun.net.httpserver.HttpContext;

import de.prinotor.puppetry.ApplicationEndpoints.AmtsEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.EpaEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.KimEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.NfdmEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.QesEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.TbauthEndpoints;
import de.prinotor.puppetry.ApplicationEndpoints.VsdmEndpoints;
import de.prinotor.puppetry.controller.PuppetryController;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.glassfish.jersey.server.ResourceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class LicenceMonitor {

	private static final Logger log = LoggerFactory.getLogger(LicenceMonitor.class);

	/* Failure while creating the instance, reported by getInstance(). */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class initialisation from failing; the error is kept so
		// getInstance can report it.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Null only when createInstance failed.
	 */
	public static LicenceMonitor instance;

	@SuppressWarnings("unused")
	@Pointcut(value = "execution(public * de.prinotor.puppetry.ClientServices.resourceConfig(..))")
	private void checkCardEndpoints() {
	}

	@SneakyThrows
	@Around(value = "checkCardEndpoints()")
	public Object addCardEndpoints(ProceedingJoinPoint p) {
		getLogger().debug("checkCardEndpoints Around-Advice aufgerufen für [{}]", p);
		// Proceeds first so the original configuration is built, then adds to it. This assumes the
		// intercepted method returns a ResourceConfig.
		var resourceConfig = (ResourceConfig) p.proceed();

		// Requires the intercepted method's first argument to be a PuppetryController.
		PuppetryController controller = (PuppetryController) p.getArgs()[0];
		// Absent endpoints are skipped by ifPresent, so only licensed applications end up
		// registered.
		AmtsEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		EpaEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		KimEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		NfdmEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		TbauthEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		QesEndpoints.cardEndpoint(controller).ifPresent(resourceConfig::register);
		return resourceConfig;
	}

	@SuppressWarnings("unused")
	@Pointcut(value = "execution(* de.prinotor.puppetry.ConnectorServices.initHttpContexts(..))")
	private void checkConnectorServices() {
	}

	@SneakyThrows
	@Around(value = "checkConnectorServices()")
	public Object addConnectorContexts(ProceedingJoinPoint p) {
		getLogger().debug("checkConnectorServices Around-Advice aufgerufen für [{}]", p);
		@SuppressWarnings("unchecked")
		List<HttpContext> connectoServices = (List<HttpContext>) p.proceed();

		// getThis is the ConnectorServices instance whose initHttpContexts ran; it is the one that
		// publishes the extra endpoints.
		ConnectorServices jettyService = (ConnectorServices) p.getThis();
		PuppetryController context = (PuppetryController) p.getArgs()[0];
		// Requires argument order (PuppetryController, URL) on the intercepted method.
		URL httpUrl = (URL) p.getArgs()[1];

		// Contexts are appended in this fixed order after the original ones.
		connectoServices.addAll(AmtsEndpoints.connectorContexts(jettyService, context, httpUrl));
		connectoServices.addAll(VsdmEndpoints.connectorContexts(jettyService, context, httpUrl));
		connectoServices.addAll(NfdmEndpoints.connectorContexts(jettyService, context, httpUrl));
		connectoServices.addAll(QesEndpoints.connectorContexts(jettyService, context, httpUrl));
		connectoServices.addAll(TbauthEndpoints.connectorContexts(jettyService, context, httpUrl));
		connectoServices.addAll(EpaEndpoints.connectorContexts(jettyService, context, httpUrl));
		return connectoServices;
	}

	/**
	 * Calling this initialises all seven nested classes and so runs their licence checks. For
	 * example, with only EPA and QES licensed the set holds "/amts", "/insuredcard", "/nfdm",
	 * "/kim" and "/tbauth".
	 */
	public static Set<String> collectSwaggerIgnoredPaths() {
		var paths = new HashSet<String>();

		AmtsEndpoints.openApiPath().ifPresent(paths::add);
		VsdmEndpoints.openApiPath().ifPresent(paths::add);
		NfdmEndpoints.openApiPath().ifPresent(paths::add);
		KimEndpoints.openApiPath().ifPresent(paths::add);
		EpaEndpoints.openApiPath().ifPresent(paths::add);
		QesEndpoints.openApiPath().ifPresent(paths::add);
		TbauthEndpoints.openApiPath().ifPresent(paths::add);

		return paths;
	}

	/**
	 * Returns the aspect created in the static initialiser; if that failed, throws
	 * NoAspectBoundException carrying the stored cause.
	 */
	public static LicenceMonitor getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("de.prinotor.puppetry.LicenceMonitor", initError);
		} else {
			return instance;
		}
	}

	/**
	 * Test whether instance has been created.
	 */
	public static boolean isActive() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called once, from the static initialiser.
	 */
	private static void createInstance() {
		instance = new LicenceMonitor();
	}

	public static Logger getLogger() {
		return log;
	}

}
