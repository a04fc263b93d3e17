/*
 * Describes one hook on a connector service method in a form JAXB can write as XML. It holds the
 * targeted method, an error, interception settings, delays, a response, headers, file settings and
 * an active flag. The service and the label are derived from the method: setServiceMethod updates
 * both, getService fills a missing service from the method on read, and getLabel rebuilds the
 * label on every call. Both factory methods give the hook a fresh id from IdGenerator, while the
 * public no-argument constructor leaves the id null.
 */
package de.prinotor.puppetry.domain.config.hook;

import de.prinotor.puppetry.domain.IdGenerator;
import de.prinotor.puppetry.domain.config.Interception;
import de.prinotor.puppetry.domain.config.connection.ConError;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * With field access JAXB binds every non-static field not marked transient, so any new field
 * becomes part of the XML form unless annotated otherwise.
 */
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
    /**
     * These fields are boxed, so a value can be null. The getters read a null delay as 0 and a
     * null active flag as true.
     */
    private Long delayBefore = 0l;
    private Long delayAfter = 0l;
    private Boolean active = true;
    private String serviceResponse;
    private String mimefile;
    private String responseFileEvaluator;

    @XmlElementWrapper
    @XmlElement(name = "header")
    private List<Header> headers;

    /**
     * Kept out of the XML, so a hook read back from XML starts with false.
     */
    @XmlTransient
    private boolean isProtected = false;
    
    /**
     * No-argument constructor as JAXB requires it; the id stays null here.
     */
    public ServiceHook() {
        
    }

    private ServiceHook(String id) {
    	
        this.id = id;
    }

    public static ServiceHook createPersistentServiceHook() {
    	
        return new ServiceHook(IdGenerator.generateId());
    }

    /**
     * Works in place rather than copying. The given hook gets a new id, replacing any earlier one,
     * is switched active, and the same instance is returned.
     */
    public static ServiceHook createPersistentServiceHook(ServiceHook serviceHook) {
    	
        serviceHook.id = IdGenerator.generateId();
        serviceHook.active = true;
        
        return serviceHook;
    }

    public String getId() {
    	
        return this.id;
    }

    public ConMethod getServiceMethod() {
    	
        return serviceMethod;
    }

    public void setServiceMethod(ConMethod serviceMethod) {
    	
        this.serviceMethod = serviceMethod;
        // Keeps service in step with the method. A null method clears the service, and the label
        // then reads "<unknown> / <unknown>".
        this.service = (this.serviceMethod != null) ? this.serviceMethod.getService() : null;
        refreshLabel();
    }

    public ConService getService() {
    	
    	// service can be null while a method is set, for instance when only the method field was
    	// filled. In that case it is taken from the method and cached.
    	if(service == null){
    		service = (serviceMethod != null) ? this.serviceMethod.getService() : null;
    	}
        return service;
    }

    public String getLabel() {
    	
        // Recomputed on each call, so the result follows the current method and service even when
        // the stored field is stale.
        refreshLabel();
        return label;
    }

    public ConError getServiceError() {
    	
        return serviceError;
    }

    /**
     * set the service error
     */
    public void setServiceError(ConError serviceError) {
    	
        this.serviceError = serviceError;
    }

    public long getDelayBefore() {
    	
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

    public void setProtected(boolean isProtected) {
    	
        this.isProtected = isProtected;
    }

    public String getServiceResponse() {
    	
        return serviceResponse;
    }

    public void setServiceResponse(String serviceResponse) {
    	
        this.serviceResponse = serviceResponse;
    }

    public void refreshLabel(){
    	
        // Goes through getService so that a missing service is first filled from the method.
        // Example: service CARD_SERVICE and no method gives "CardService / <unknown>".
        ConService conService = getService();
        ConMethod serviceMethod = getServiceMethod();
        
        label = (conService != null ? conService.getName() : "<unknown>") + " / "
                + (
                		(serviceMethod != null) ?
                        serviceMethod.getName() :
                        "<unknown>"
                  );
    }

    public List<Header> getHeaders(){
        
    	return headers;
    }
    
    public void setHeaders(List<Header> headers){
        
    	this.headers = headers;
    }

	public void setMimefile(String mimefile) {
		
		this.mimefile = mimefile;
	}

	public String getMimefile() {
		
		return mimefile;
	}

	public void setResponseFileEvaluator(String responseFileEvaluator) {
		
		this.responseFileEvaluator = responseFileEvaluator;
	}

	public String getResponseFileEvaluator() {
		
		return responseFileEvaluator;
	}
}
