/*
 * Root element listing workplace identifiers, which can be set only through the constructor and
 * are written by JAXB from the field.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "workplaceId"
})
@XmlRootElement(name = "WorkplaceIds", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
public class WorkplaceIds {

    @XmlElement(name = "WorkplaceId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected List<String> workplaceId;

    // JAXB needs this no-arg constructor to create instances on unmarshal, and ObjectFactory calls
    // it too.
    public WorkplaceIds() {
    }

    // Keeps the caller's list by reference, so later changes to that list show up when
    // marshalling. A null list writes no WorkplaceId elements.
    public WorkplaceIds(final List<String> workplaceId) {
        this.workplaceId = workplaceId;
    }

}
