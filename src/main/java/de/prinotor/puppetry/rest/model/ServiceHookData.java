/*
 * Holds one service hook for the REST layer as a mutable bean with an implicit no-argument
 * constructor. It carries the targeted connector service and method, the error text, two delays
 * and an active flag. Fields are set one by one through setters with no checks, so any of them may
 * be null or zero.
 */
package de.prinotor.puppetry.rest.model;

import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.config.hook.ConService;

/**
 * One row of a client's service hook list; the error as "code text", empty without an error.
 */
public class ServiceHookData {

    private String id;
    private String label;
    /**
     * Service and method are stored independently, and nothing here checks that the method belongs
     * to the service.
     */
    private ConService service;
    private ConMethod serviceMethod;
    private String serviceErrorText;
    /**
     * Both delays are plain longs with no unit or range enforced here, and they stay 0 until set.
     */
    private long delayBefore;
    private long delayAfter;
    /**
     * False until set, so a freshly built row is inactive.
     */
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ConService getService() {
        return service;
    }

    public void setService(ConService service) {
        this.service = service;
    }

    public ConMethod getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(ConMethod serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    public String getServiceErrorText() {
        return serviceErrorText;
    }

    public void setServiceErrorText(String serviceErrorText) {
        this.serviceErrorText = serviceErrorText;
    }

    public long getDelayBefore() {
        return delayBefore;
    }

    public void setDelayBefore(long delayBefore) {
        this.delayBefore = delayBefore;
    }

    public long getDelayAfter() {
        return delayAfter;
    }

    public void setDelayAfter(long delayAfter) {
        this.delayAfter = delayAfter;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
