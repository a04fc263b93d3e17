/*
 * Status report for the connector: two VPN connection states, each a status string with a
 * timestamp, plus an operating state. Service code builds the nested status objects, fills them
 * through their setters and attaches them with the outer setters. JAXB then writes the fields in
 * the listed order. The two nested classes have the same shape but remain separate types, so each
 * maps to its own element.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "vpntiStatus",
    "vpnsisStatus",
    "operatingState"
})
@XmlRootElement(name = "Connector", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
public class Connector {

    // Required, like the two fields after it, so all three outer setters should be called before
    // the object is marshalled.
    @XmlElement(name = "VPNTIStatus", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Connector.VPNTIStatus vpntiStatus;
    @XmlElement(name = "VPNSISStatus", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Connector.VPNSISStatus vpnsisStatus;
    @XmlElement(name = "OperatingState", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected OperatingState operatingState;

    public void setVPNTIStatus(Connector.VPNTIStatus value) {
        this.vpntiStatus = value;
    }

    public void setVPNSISStatus(Connector.VPNSISStatus value) {
        this.vpnsisStatus = value;
    }

    public void setOperatingState(OperatingState value) {
        this.operatingState = value;
    }

    // Status string and timestamp written inside the VPNSISStatus element. This mapping treats the
    // status as free text.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "connectionStatus",
        "timestamp"
    })
    public static class VPNSISStatus {

        @XmlElement(name = "ConnectionStatus", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
        protected String connectionStatus;
        // The dateTime schema type carries both date and time, and a timezone is written only if
        // the calendar has one defined.
        @XmlElement(name = "Timestamp", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar timestamp;

        public void setConnectionStatus(String value) {
            this.connectionStatus = value;
        }

        public void setTimestamp(XMLGregorianCalendar value) {
            this.timestamp = value;
        }

    }

    // Same shape as VPNSISStatus, but a separate class so that it maps to the VPNTIStatus element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "connectionStatus",
        "timestamp"
    })
    public static class VPNTIStatus {

        @XmlElement(name = "ConnectionStatus", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
        protected String connectionStatus;
        // Follows the same dateTime rules as the VPNSISStatus timestamp: date and time, with a
        // timezone only when the calendar defines one.
        @XmlElement(name = "Timestamp", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar timestamp;

        public void setConnectionStatus(String value) {
            this.connectionStatus = value;
        }

        public void setTimestamp(XMLGregorianCalendar value) {
            this.timestamp = value;
        }

    }

}
