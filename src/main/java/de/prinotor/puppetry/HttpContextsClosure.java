package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.PuppetryController;

import java.net.URL;

import lombok.SneakyThrows;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The proceeding of the LicenceMonitor around advice on ConnectorServices.initHttpContexts: the
 * connector's own SOAP endpoints.
 */
public class HttpContextsClosure extends AroundClosure {
    public HttpContextsClosure(Object[] _state) {
        super(_state);
    }

    /**
     * _args is ignored. Everything comes from the state passed to the constructor.
     */
    @SneakyThrows
    public Object run(Object[] _args) {
        Object[] _state = state;
        return ((ConnectorServices) _state[0]).publishHttpContexts((PuppetryController) _state[1], (URL) _state[2]);
    }
}
