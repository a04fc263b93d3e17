/*
 * Describes one card terminal for output: product data, terminal id, workplace ids, name, MAC
 * address, optional IP addresses, slot count and two flags. The class offers setters only, so it
 * is built up step by step and then read by JAXB through its fields when marshalled. The nested
 * IPAddress type groups an optional IPv4 and IPv6 string under one element. Fields from three
 * namespaces are mixed here, so each annotation's namespace decides where its element appears.
 */
package de.dranovia.ws.conn.cardterminalinfo.v8;

import de.dranovia.ws._int.version.productinformation.v1.ProductInformation;
import de.dranovia.ws.conn.connectorcommon.v5.WorkplaceIds;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order to this sequence, whatever order the setters were called in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CardTerminalInfoType", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", propOrder = {
    "productInformation",
    "ctId",
    "workplaceIds",
    "name",
    "macAddress",
    "ipAddress",
    "slots",
    "isphysical",
    "connected"
})
public class CardTerminalInfoType {

    // Optional. If it is never set, no ProductInformation element is written.
    @XmlElement(name = "ProductInformation", namespace = "http://ws.dranovia.de/int/version/ProductInformation/v1.1")
    protected ProductInformation productInformation;
    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ctId;
    @XmlElement(name = "WorkplaceIds", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected WorkplaceIds workplaceIds;
    @XmlElement(name = "Name", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", required = true)
    protected String name;
    @XmlElement(name = "MacAddress", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", required = true)
    protected String macAddress;
    // Optional. When it is null, no IPAddress element appears.
    @XmlElement(name = "IPAddress", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
    protected CardTerminalInfoType.IPAddress ipAddress;
    // Typed BigInteger to match positiveInteger. setSlots does not check the value, so callers
    // must pass 1 or more.
    @XmlElement(name = "Slots", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger slots;
    // Primitive flags always appear in output, as false when never set. The annotation, not the
    // field name, decides the XML name IS_PHYSICAL.
    @XmlElement(name = "IS_PHYSICAL", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
    protected boolean isphysical;
    @XmlElement(name = "Connected", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
    protected boolean connected;

    public void setProductInformation(ProductInformation value) {
        this.productInformation = value;
    }

    public void setCtId(String value) {
        this.ctId = value;
    }

    public void setWorkplaceIds(WorkplaceIds value) {
        this.workplaceIds = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setMacAddress(String value) {
        this.macAddress = value;
    }

    public void setIPAddress(CardTerminalInfoType.IPAddress value) {
        this.ipAddress = value;
    }

    public void setSlots(BigInteger value) {
        this.slots = value;
    }

    // The setter's name follows the XML element IS_PHYSICAL, and it writes the field isphysical.
    public void setISPHYSICAL(boolean value) {
        this.isphysical = value;
    }

    public void setConnected(boolean value) {
        this.connected = value;
    }

    // Anonymous schema type nested inside CardTerminalInfoType. Both addresses are optional and a
    // null one is omitted, so an instance with neither set yields an empty IPAddress element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "ipv4Address",
        "ipv6Address"
    })
    public static class IPAddress {

        @XmlElement(name = "IPV4Address", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
        protected String ipv4Address;
        @XmlElement(name = "IPV6Address", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
        protected String ipv6Address;

        public IPAddress() {
        }

        // Either argument may be null to leave that address out.
        public IPAddress(final String ipv4Address, final String ipv6Address) {
            this.ipv4Address = ipv4Address;
            this.ipv6Address = ipv6Address;
        }

    }

}
