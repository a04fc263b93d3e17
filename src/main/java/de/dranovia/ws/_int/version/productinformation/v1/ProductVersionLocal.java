/*
 * JAXB-bound pair of hardware and firmware version strings, nested under ProductVersion as its
 * Local element.
 */
package de.dranovia.ws._int.version.productinformation.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductVersionLocal", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", propOrder = {
    "hwVersion",
    "fwVersion"
})
public class ProductVersionLocal {

    // The field names differ from the element names, so the names in these annotations decide the
    // XML, not the fields. The setters follow the upper-case spelling of the element names.
    @XmlElement(name = "HWVersion", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String hwVersion;
    @XmlElement(name = "FWVersion", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1", required = true)
    protected String fwVersion;

    public void setHWVersion(String value) {
        this.hwVersion = value;
    }

    public void setFWVersion(String value) {
        this.fwVersion = value;
    }

}
