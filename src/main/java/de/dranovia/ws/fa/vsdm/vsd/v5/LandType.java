/*
 * Wraps a single required country code string as the content of the named LandType in the vsd v5.2
 * namespace. The setter stores the value unchanged, and JAXB reads the field directly.
 */
package de.dranovia.ws.fa.vsdm.vsd.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LandType", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", propOrder = {
    "wohnsitzlaendercode"
})
public class LandType {

    @XmlElement(name = "Wohnsitzlaendercode", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
    protected String wohnsitzlaendercode;

    public void setWohnsitzlaendercode(String value) {
        this.wohnsitzlaendercode = value;
    }

}
