/*
 * Root element that holds any number of ErrorState entries, exposed as one lazily created, mutable
 * list with no setter.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorState"
})
@XmlRootElement(name = "OperatingState", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
public class OperatingState {

    @XmlElement(name = "ErrorState", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected List<ErrorState> errorState;

    // Returns the live list, creating an empty one when nothing was unmarshalled or added, so
    // callers never see null and add entries by mutating it.
    public List<ErrorState> getErrorState() {
        if (errorState == null) {
            errorState = new ArrayList<ErrorState>();
        }
        return this.errorState;
    }

}
