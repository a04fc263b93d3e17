package de.dranovia.ws.conn.serviceinformation.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionsType", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", propOrder = {
    "version"
})
public class VersionsType {

    // This stays null until getVersion is called. A null or empty list is marshalled as no Version
    // elements, whatever required says.
    @XmlElement(name = "Version", namespace = "http://ws.dranovia.de/conn/ServiceInformation/v2.0", required = true)
    protected List<VersionType> version;

    /**
     * Gets the value of the version property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the version property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VersionType }
     * 
     * 
     */
    public List<VersionType> getVersion() {
        // The list is created on first access, so callers never get null. A fresh instance returns
        // an empty list.
        if (version == null) {
            version = new ArrayList<VersionType>();
        }
        return this.version;
    }

}
