/*
 * Named schema type VSD_StatusType holding three strings: status, timestamp and version. It is
 * created either empty for JAXB or in one step through the three-argument constructor.
 */
package de.dranovia.ws.conn.vsds.vsdservice.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VSD_StatusType", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", propOrder = {
    "status",
    "timestamp",
    "version"
})
public class VSDStatusType {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected String status;
    // xs:dateTime, carried as the lexical value the caller formats
    @XmlElement(name = "Timestamp", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    @XmlSchemaType(name = "dateTime")
    protected String timestamp;
    @XmlElement(name = "Version", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected String version;

    // JAXB needs a no-argument constructor. Because the class declares another constructor, Java
    // no longer supplies this one, so it must stay here explicitly.
    public VSDStatusType() {
    }

    public VSDStatusType(String status, String timestamp, String version) {
        this.status = status;
        this.timestamp = timestamp;
        this.version = version;
    }

}
