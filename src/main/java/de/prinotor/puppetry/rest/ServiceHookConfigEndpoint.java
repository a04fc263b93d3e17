package de.prinotor.puppetry.rest;

import de.prinotor.commons.licence.LicenceException;
import de.prinotor.puppetry.controller.ConfigLocator;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.config.Interception;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.ConService;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.rest.model.ConMethodData;
import de.prinotor.puppetry.rest.model.ConServiceData;
import de.prinotor.puppetry.rest.model.InterceptionData;
import de.prinotor.puppetry.rest.model.ServiceHookData;
import de.prinotor.puppetry.rest.validation.ServiceHookWithValidationResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.configuration.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-RS Endpoint for {@link ServiceHook}
 */
@Path(value = "/runtime/client")
public class ServiceHookConfigEndpoint {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceHookConfigEndpoint.class);

    /** PuppetryController */
    private final PuppetryController controller;

    /**
     * Constructor
     * @param controller PuppetryController
     */
    public ServiceHookConfigEndpoint(PuppetryController controller) {

        this.controller = controller;
    }

    /**
     * Get {@link ConService}
     * @return Connector Service
     */
    @GET
    @Path(value = "servicehook/service")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<ConService, ConServiceData> getConnectorServices() {

        // One entry per ConService constant, keyed by the constant. HashMap does not keep
        // declaration order, so the entry order is not fixed.
        Map<ConService, ConServiceData> conServices = new HashMap<>();
        for (ConService conService : ConService.values()) {

            conServices.put(conService, new ConServiceData(conService.getName(), conService));
        }

        return conServices;
    }

    /**
     * Get {@link ConMethod} by {@link ConService}
     * @param serviceName Connector Service Name
     * @return Connector Service Methods
     */
    @GET
    @Path(value = "servicehook/service/{serviceName}/method")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<ConMethod, ConMethodData> getConnectorServiceMethods(@PathParam("serviceName") String serviceName) {

        Map<ConMethod, ConMethodData> conServices = new HashMap<>();
        // valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
        // This method does not catch it.
        for (ConMethod conMethod : ConMethod.byService(ConService.valueOf(serviceName))) {

            conServices.put(conMethod, new ConMethodData(conMethod.getName(), conMethod));
        }

        return conServices;
    }

    /**
     * Get possible {@link ConError} for {@link ConMethod} by method name
     * @param serviceName Connector Service Name
     * @param methodName Connector Method Name
     */
    @GET
    @Path(value = "servicehook/service/{serviceName}/method/{methodName}/error")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<ConError, String> getConnectorServiceMethodErrors(@PathParam("serviceName") String serviceName,
                                                                 @PathParam("methodName") String methodName) {

        // The method is resolved from methodName alone. An unknown name throws
        // IllegalArgumentException, which this method does not catch.
        ConMethod conMethod = ConMethod.valueOf(methodName);

        Map<ConError, String> conMethodErrors = new HashMap<>();
        for (ConError conError : conMethod.getExpectedErrors()) {

            // The value joins code and text with one space, e.g. code 100 and text "Fault" give
            // "100 Fault".
            conMethodErrors.put(conError, conError.getCode() + " " + conError.getErrorText());
        }

        return conMethodErrors;
    }

    /**
     * Read interceptions
     * @return {@link Interception}
     */
    @GET
    @Path(value = "servicehook/interception")
    @Produces(value = MediaType.APPLICATION_JSON)
    public Map<Interception, InterceptionData> getServiceInterceptions() {

        // One entry per Interception constant, with the constant as value and its name as label.
        // Entry order is not fixed.
        Map<Interception, InterceptionData> interceptions = new HashMap<>();
        for (Interception interception : Interception.values()) {

            InterceptionData interceptionData = new InterceptionData();
            interceptionData.setValue(interception);
            interceptionData.setLabel(interception.getName());

            interceptions.put(interception, interceptionData);
        }

        return interceptions;
    }

    /**
     * Read service hooks from client
     * @param clientId Client identifier
     * @return Client's service hooks {@link ServiceHookData}
     */
    @GET
    @Path(value = "{clientId}/servicehook")
    @Produces(value = MediaType.APPLICATION_JSON)
    public List<ServiceHookData> getServiceHooks(@PathParam("clientId") String clientId) {

        List<ServiceHookData> hookDataList = new ArrayList<>();

        // getRuntimeClient's result and its hook list are used without null checks. This method has no
        // catch, so an unknown client ends in an exception that is not turned into a 400 here.
        for (ServiceHook hook : this.controller.getClientController().getRuntimeClient(clientId).getRuntimeConfig().getServiceHooks()) {

            ServiceHookData hookData = new ServiceHookData();
            hookData.setId(hook.getId());
            hookData.setLabel(hook.getLabel());
            hookData.setService(hook.getService());
            hookData.setActive(hook.isActive());
            hookData.setServiceMethod(hook.getServiceMethod());
            // Same "code text" format as the error list. A hook without an error gets an empty
            // string, never null.
            hookData.setServiceErrorText(hook.getServiceError() != null ? hook.getServiceError().getCode() + " " + hook.getServiceError().getErrorText() : "");
            hookData.setDelayBefore(hook.getDelayBefore());
            hookData.setDelayAfter(hook.getDelayAfter());

            hookDataList.add(hookData);
        }

        return hookDataList;
    }

    /**
     * Get {@link ServiceHook} for client
     * @param clientId Client identifier
     * @param serviceHookId Client's service hook identifier
     * @return Client's service hook {@link ServiceHookWithValidationResults}
     */
    @GET
    @Path(value = "{clientId}/servicehook/{serviceHookId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public ServiceHookWithValidationResults getServiceHook(@PathParam("clientId") String clientId,
                                                           @PathParam("serviceHookId") String serviceHookId) {

        try {

            ServiceHook serviceHook = this.controller.getServiceHookController().getServiceHook(clientId, serviceHookId);
            CardValidationResult validationResult = this.validateServiceHook(clientId, serviceHook);
            return new ServiceHookWithValidationResults(serviceHook, validationResult);

        } catch (RuntimeException e) {

            // Unlike the log line, the response body holds only the raw exception message, without
            // the prefix.
            LOG.error("Unable to get ServiceHook for Client. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Initialize new service hook for a client
     * @param clientId Client identifier
     * @return new service hook {@link ServiceHookWithValidationResults}
     */
    @GET
    @Path(value = "{clientId}/servicehook/new")
    @Produces(value = MediaType.APPLICATION_JSON)
    public ServiceHookWithValidationResults createServiceHook(@PathParam("clientId") String clientId) {

        // create the new hook
        ServiceHook serviceHook = this.controller.getServiceHookController().createServiceHook(clientId);

        // get validation
        CardValidationResult validationResult = this.validateServiceHook(clientId, serviceHook);

        // This method does not call saveConfig. It also has no catch, so controller or validation
        // exceptions are not turned into a 400 here.
        return new ServiceHookWithValidationResults(serviceHook, validationResult);
    }

    /**
     * Add service hook data from client
     * @param clientId Client identifier
     * @param serviceHookData ServiceHook data {@link ServiceHook}
     * @return new client's service hook {@link ServiceHookWithValidationResults}
     */
    @PUT
    @Path(value = "{clientId}/servicehook")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.APPLICATION_JSON)
    public ServiceHookWithValidationResults addServiceHook(@PathParam("clientId") String clientId,
                                                           ServiceHook serviceHookData) {
        try {

            // The label is refreshed before the hook is handed to the controller.
            // updateServiceHook does not call refreshLabel.
            serviceHookData.refreshLabel();
            ServiceHook serviceHook = this.controller.getServiceHookController().addServiceHook(clientId, serviceHookData);

            // Saved before validation, so the hook is persisted even when validation reports
            // warnings.
            this.saveConfig();

            CardValidationResult validationResult = this.validateServiceHook(clientId, serviceHook);
            return new ServiceHookWithValidationResults(serviceHook, validationResult);

        } catch (RuntimeException | ConfigurationException e) {

            LOG.error("Unable to add ServiceHook for Client. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Update service hook data from client
     * @param clientId Client identifier
     * @param serviceHookId Client's service hook identifier
     * @param serviceHookData ServiceHook data {@link ServiceHook}
     * @return new client's service hook {@link ServiceHookWithValidationResults}
     */
    @PUT
    @Path(value = "{clientId}/servicehook/{serviceHookId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.APPLICATION_JSON)
    public ServiceHookWithValidationResults updateServiceHook(@PathParam("clientId") String clientId,
                                                              @PathParam("serviceHookId") String serviceHookId,
                                                              ServiceHook serviceHookData) {

        try {

            // never taken; keeps LicenceException valid for the catch below
            if (false) {
                throw (LicenceException) null;
            }

            ServiceHook serviceHook = this.controller.getServiceHookController().updateServiceHook(clientId, serviceHookData);

            this.saveConfig();

            CardValidationResult validationResult = this.validateServiceHook(clientId, serviceHook);
            return new ServiceHookWithValidationResults(serviceHook, validationResult);

        } catch (RuntimeException | ConfigurationException | LicenceException e) {

            LOG.error("Unable to update ServiceHook for Client. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Change hook active state
     * @param clientId Client identifier
     * @return changed client's service hook {@link ServiceHookWithValidationResults}
     */
    @PUT
    @Path(value = "{clientId}/servicehook/{serviceHookId}/active/{state}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public ServiceHookWithValidationResults changeServiceHookState(@PathParam("clientId") String clientId,
                                                                   @PathParam("serviceHookId") String serviceHookId,
                                                                   @PathParam("state") boolean active) {

        try {

            // The save follows the state change. If saving fails, the caller gets a 400 while the
            // change stays in memory.
            ServiceHook serviceHook = this.controller.getServiceHookController().changeServiceHookState(clientId, serviceHookId, active);

            this.saveConfig();

            CardValidationResult validationResult = this.validateServiceHook(clientId, serviceHook);
            return new ServiceHookWithValidationResults(serviceHook, validationResult);

        } catch (RuntimeException | ConfigurationException e) {

            LOG.error("Unable to change ServiceHook state. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Validate {@link ServiceHook}
     * @param serviceHook Service hook
     * @return validation result
     */
    @POST
    @Path(value = "{clientId}/servicehook/warnings")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(value = MediaType.APPLICATION_JSON)
    public CardValidationResult validateServiceHook(@PathParam("clientId") String clientId, ServiceHook serviceHook) {
        // Also called directly by other methods of this class. Inside their try blocks, a
        // RuntimeException from validation becomes a 400.
        return this.controller.getServiceHookController().validateServiceHook(clientId, serviceHook);
    }

    /**
     * Remove client's service hook
     * @param clientId Client identifier
     * @param serviceHookId Client's service hook identifier
     */
    @DELETE
    @Path(value = "{clientId}/servicehook/{serviceHookId}")
    @Produces(value = MediaType.APPLICATION_JSON)
    public void removeServiceHook(@PathParam("clientId") String clientId,
                                  @PathParam("serviceHookId") String serviceHookId) {

        try {

            this.controller.getServiceHookController().removeServiceHook(clientId, serviceHookId);

            this.saveConfig();

        } catch (RuntimeException | ConfigurationException e) {

            LOG.error("Unable to remove ServiceHook for Client. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

// ##### private helper ###############################################################################

    /**
     * Save puppetry configuration (runtime-data).
     * @throws ConfigurationException on failure
     */
    private void saveConfig() throws ConfigurationException {

        // Unlike RuntimeEndpoint.saveConfig, this one is private and rethrows the original
        // exception, keeping its cause and stack trace.
        LOG.debug("saveConfig()...");

        boolean success = false;

        try {

            // get config locator
            ConfigLocator configLocator = ConfigLocator.getInstance();

            // save runtime data
            configLocator.save(this.controller.getRuntimeRegistry().getRuntimeData());

            success = true;

        } catch (ConfigurationException e) {

            String errorMessage = "Unable to save puppetry configuration. Reason: " + e.getMessage();
            LOG.error(errorMessage, e);
            // Every caller logs the rethrown exception again in its own catch, so a save failure
            // appears twice in the error log.
            throw e;

        } finally {

            LOG.debug("saveConfig()... Done [success={}]", success);
        }
    }

    /**
     * Resolve references to a client's service hook.
     *
     * @param clientId the client identification key
     * @param serviceHookId the service hook identification key
     * @return list of service hook references
     */
    @GET
    @Path(value = "{clientId}/servicehook/{serviceHookId}/references")
    @Produces(value = MediaType.APPLICATION_JSON)
    public List<Reference<ServiceHook>> resolveServiceHookReferences(@PathParam("clientId") String clientId,
	    @PathParam("serviceHookId") String serviceHookId) {

        try {

            // A RuntimeException from resolving becomes a 400 with the raw message as plain text.
            return this.controller.getServiceHookController().resolveReferences(clientId, serviceHookId);

        } catch (RuntimeException e) {

            LOG.error("Unable to resolve ServiceHook for Client references. Reason: " + e.getMessage(), e);
            throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
                    .entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }
}
