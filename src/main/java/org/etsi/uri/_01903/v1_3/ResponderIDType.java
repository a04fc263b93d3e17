package org.etsi.uri._01903.v1_3;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ResponderIDType complex type (a choice of ByName and ByKey, of which only
 * ByName is used).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponderIDType", namespace = "http://uri.etsi.org/01903/v1.3.2#", propOrder = {
    "byName"
})
public class ResponderIDType {

    @XmlElement(name = "ByName", namespace = "http://uri.etsi.org/01903/v1.3.2#")
    protected String byName;

    public void setByName(String value) {
        this.byName = value;
    }

}
