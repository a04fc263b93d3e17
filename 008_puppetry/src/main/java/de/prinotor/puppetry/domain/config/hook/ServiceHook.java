/*
 * Holds one configured hook on a service method, bound to XML with field access: the target
 * method, an optional error, an interception with its data, delays before and after, and an active
 * flag. setServiceMethod derives the owning service and a display label together. getService and
 * getLabel rebuild those two lazily when they are null, which covers objects whose fields were
 * filled without that setter, such as by field-based XML binding. Boxed fields with defaults are
 * read through getters that map null to a default.
 */
package de.prinotor.puppetry.domain.config.hook;

import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.Interception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceHook {

    @XmlAttribute(name = "id")
    protected String id;

    private ConMethod serviceMethod;
    private ConService service;
    private String label;
    private ConError serviceError;
    private Interception interception;
    private String interceptionData;
    private Long delayBefore = 0L;
    private Long delayAfter = 0L;
    private Boolean active = true; // Optional

    /**
     * Gives the new hook a fresh generated id; all other fields keep their defaults.
     */
    static public ServiceHook createPersistentServiceHook() {
        return new ServiceHook(IdGenerator.generateId());
    }

    /**
     * Mutates and returns the same instance: it gets a new generated id and is set active again,
     * so it no longer shares its id with any other hook.
     */
    static public ServiceHook createPersistentServiceHook(ServiceHook hook) {
        hook.id = IdGenerator.generateId();
        hook.active = true;
        return hook;
    }

    /**
     * Needed for XML binding; the id stays null until set by binding.
     */
    public ServiceHook() {

    }

    private ServiceHook(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ConMethod getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(ConMethod serviceMethod) {
        this.serviceMethod = serviceMethod;
        // Service and label are recomputed on every call. A null method clears the service and
        // gives the label "<unknown> / <unknown>"; method "Read" of service "Store" gives "Store /
        // Read".
        this.service =  (this.serviceMethod != null) ? this.serviceMethod.getService() : null;
        this.label =
                ((service != null)
                        ? service.getName()
                        : "<unknown>") + " / " +
                ((serviceMethod != null)
                        ? serviceMethod.getName()
                        : "<unknown>");
    }

    public ConService getService() {
        if(service == null) {
            this.service =  (this.serviceMethod != null) ? this.serviceMethod.getService() : null;
        }
        return service;
    }

    public String getLabel() {
        // Once built, the label is cached, and only setServiceMethod replaces it.
        if(this.label == null) {
            this.label =
                    ((getService() != null)
                            ? getService().getName()
                            : "<unknown>") + " / " +
                            ((serviceMethod != null)
                                    ? serviceMethod.getName()
                                    : "<unknown>");
        }
        return this.label;
    }

    public ConError getServiceError() {
        return serviceError;
    }

    public void setServiceError(ConError serviceError) {
        this.serviceError = serviceError;
    }

    public long getDelayBefore() {
        // A null field reads as 0.
        return delayBefore != null ? delayBefore : 0l;
    }

    public void setDelayBefore(long delay) {
        this.delayBefore = delay;
    }

    public long getDelayAfter() {
        return delayAfter != null ? delayAfter : 0l;
    }

    public void setDelayAfter(long delay) {
        this.delayAfter = delay;
    }

    public boolean isActive() {
        // A null flag counts as active.
        return active != null ? active : true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Interception getInterception() {
        return interception;
    }

    public void setInterception(Interception interception) {
        this.interception = interception;
    }

    public String getInterceptionData() {
        return interceptionData;
    }

    public void setInterceptionData(String interceptionData) {
        this.interceptionData = interceptionData;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    /**
     * Excluded from XML, so it stays false after unmarshalling and changes only through
     * setProtected.
     */
    @XmlTransient
    private boolean isProtected = false;
}
