/*
 * Carries the state array built by JettyService.resourceConfig and, when run is called, unpacks it
 * to invoke JettyService.buildResourceConfig.
 */
package de.prinotor.puppetry;

import de.prinotor.puppetry.controller.PuppetryController;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResourceConfigClosure extends AroundClosure {
    public ResourceConfigClosure(Object[] _state) {
        super(_state);
    }

    public Object run(Object[] _args) {
        Object[] _state = state;
        return JettyService.buildResourceConfig((JettyService) _state[0], (PuppetryController) _state[1], (JoinPoint) _state[2]);
    }
}
