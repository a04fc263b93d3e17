package de.dranovia.ws.conn.serviceinformation.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServicesType", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", propOrder = {
    "service"
})
public class ServicesType {

    // This stays null until getService is called. A null or empty list is marshalled as no Service
    // elements, whatever required says.
    @XmlElement(name = "Service", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected List<ServiceType> service;

    /**
     * Gets the value of the service property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the service property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getService().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServiceType }
     * 
     * 
     */
    public List<ServiceType> getService() {
        // The list is created on first access, so callers never get null. A fresh instance returns
        // an empty list.
        if (service == null) {
            service = new ArrayList<ServiceType>();
        }
        return this.service;
    }

}
