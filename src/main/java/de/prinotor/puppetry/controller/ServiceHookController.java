package de.prinotor.puppetry.controller;

import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.prinotor.puppetry.controller.validation.ServiceHookValidator;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.ServiceHook;
import de.prinotor.puppetry.domain.resolver.Reference;
import de.prinotor.puppetry.domain.validation.CardValidationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The registry of the service hooks, which the clients keep in their runtime data: a hook makes
 * the connector delay, fail or answer a method of a service as the user chose. An empty or unknown
 * client or hook id throws IllegalArgumentException. Changes are made in the runtime data and are
 * saved by the caller.
 */
public class ServiceHookController {
    private static final Logger logger = LoggerFactory.getLogger(ServiceHookController.class);

    private final PuppetryConfig config;
    private final ConfigController configController;

    public ServiceHookController(PuppetryConfig config, ConfigController configController) {
        this.config = config;
        this.configController = configController;
    }

    public ServiceHook getServiceHook(String clientId, String serviceHookId) {
        Validate.notEmpty(serviceHookId, "ServiceHook's id must not be null");
        ServiceHook result = getServiceHooks(clientId).stream()
                .filter(hook -> serviceHookId.equals(hook.getId()))
                .findFirst()
                .orElse(null);
        Validate.isTrue(result != null, String.format("ServiceHook with id %s does not exist", serviceHookId));
        return result;
    }

    /**
     * An unsaved hook of the client, without service and method yet.
     */
    public ServiceHook createServiceHook(String clientId) {
        getServiceHooks(clientId);
        return new ServiceHook();
    }

    /**
     * A hook being added must not carry an id yet; it gets a new one, is active and is appended to
     * the client's hooks.
     */
    public ServiceHook addServiceHook(String clientId, ServiceHook serviceHook) {
        logger.debug("addServiceHook({}, {})...", clientId, serviceHook);
        ServiceHook result = null;
        try {
            Validate.notNull(serviceHook, "ServiceHook must not be null");
            Validate.isTrue(serviceHook.getId() == null || serviceHook.getId().isEmpty(), "A new service hook must not have an id");
            List<ServiceHook> serviceHooks = getServiceHooks(clientId);

            result = ServiceHook.createPersistentServiceHook(serviceHook);
            serviceHooks.add(result);

        } finally {
            logger.debug("addServiceHook({}, {})... Done [{}]", clientId, serviceHook, result);
        }

        return result;
    }

    /**
     * Copies the settings of the given hook onto the stored hook found by id.
     */
    public ServiceHook updateServiceHook(String clientId, ServiceHook serviceHook) {
        logger.debug("updateServiceHook({}, {})...", clientId, serviceHook);
        ServiceHook result = null;
        try {
            Validate.notNull(serviceHook, "ServiceHook must not be null");
            result = getServiceHook(clientId, serviceHook.getId());

            result.setServiceMethod(serviceHook.getServiceMethod());
            result.setServiceError(serviceHook.getServiceError());
            result.setInterception(serviceHook.getInterception());
            result.setInterceptionData(serviceHook.getInterceptionData());
            result.setDelayBefore(serviceHook.getDelayBefore());
            result.setDelayAfter(serviceHook.getDelayAfter());
            result.setActive(serviceHook.isActive());
            result.setServiceResponse(serviceHook.getServiceResponse());
            result.setMimefile(serviceHook.getMimefile());
            result.setResponseFileEvaluator(serviceHook.getResponseFileEvaluator());
            result.setHeaders(serviceHook.getHeaders());

        } finally {
            logger.debug("updateServiceHook({}, {})... Done [{}]", clientId, serviceHook, result);
        }

        return result;
    }

    public ServiceHook changeServiceHookState(String clientId, String serviceHookId, boolean active) {
        ServiceHook result = getServiceHook(clientId, serviceHookId);
        result.setActive(active);
        return result;
    }

    public CardValidationResult validateServiceHook(String clientId, ServiceHook serviceHook) {
        ServiceHookValidator serviceHookValidator = new ServiceHookValidator(config, configController.getRuntimeClients());
        return serviceHookValidator.validate(clientId, serviceHook);
    }

    public void removeServiceHook(String clientId, String serviceHookId) {
        getServiceHooks(clientId).remove(getServiceHook(clientId, serviceHookId));
    }

    /**
     * No configured element refers to a service hook, so an existing hook has no references.
     */
    public List<Reference<ServiceHook>> resolveReferences(String clientId, String serviceHookId) {
        getServiceHook(clientId, serviceHookId);
        return new ArrayList<>();
    }

    /**
     * The hook of the call context's client for the method, active or not; empty when the context
     * names no configured client or the client has no hook for the method.
     */
    public Optional<ServiceHook> findHook(ContextType context, ConMethod method) {
        return configController.findClient(context)
                .flatMap(client -> getServiceHooks(client.getId()).stream()
                        .filter(hook -> hook.getServiceMethod() == method)
                        .findFirst());
    }

    /**
     * An active hook of the call's method holds the call for its delay (milliseconds) before the
     * service handles it.
     */
    public void handleDelayBefore(ContextType context, ConMethod method) {
        findActiveHook(context, method).ifPresent(hook -> delay(hook.getDelayBefore()));
    }

    /**
     * An active hook of the call's method holds the answer for its delay (milliseconds).
     */
    public void handleDelayAfter(ContextType context, ConMethod method) {
        findActiveHook(context, method).ifPresent(hook -> delay(hook.getDelayAfter()));
    }

    /**
     * An active hook of the call's method with an error makes the call fail with that error.
     */
    public void handleErrors(ContextType context, ConMethod method) throws ConnectorException {
        Optional<ServiceHook> hook = findActiveHook(context, method);
        if (hook.isPresent() && hook.get().getServiceError() != null) {
            throw new ConnectorException(hook.get().getServiceError());
        }
    }

    private Optional<ServiceHook> findActiveHook(ContextType context, ConMethod method) {
        return findHook(context, method).filter(ServiceHook::isActive);
    }

    @SneakyThrows
    private void delay(long millis) {
        if (millis > 0) {
            Thread.sleep(millis);
        }
    }

    private List<ServiceHook> getServiceHooks(String clientId) {
        return configController.getRuntimeClient(clientId).getRuntimeConfig().getServiceHooks();
    }
}
