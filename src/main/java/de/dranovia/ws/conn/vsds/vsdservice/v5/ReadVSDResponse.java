/*
 * Response body for ReadVSD, built through setters only: three byte arrays, a status and an
 * optional proof byte array. They are written in the propOrder sequence whatever order the setters
 * run in.
 */
package de.dranovia.ws.conn.vsds.vsdservice.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "persoenlicheVersichertendaten",
    "allgemeineVersicherungsdaten",
    "geschuetzteVersichertendaten",
    "vsdStatus",
    "pruefungsnachweis"
})
@XmlRootElement(name = "ReadVSDResponse", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
public class ReadVSDResponse {

    // byte[] fields are written as base64 text. The setter stores the array by reference, so
    // changing the array after the call changes what is marshalled.
    @XmlElement(name = "PersoenlicheVersichertendaten", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected byte[] persoenlicheVersichertendaten;
    @XmlElement(name = "AllgemeineVersicherungsdaten", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected byte[] allgemeineVersicherungsdaten;
    // This element is optional, as is pruefungsnachweis, and leaving either null omits its
    // element.
    @XmlElement(name = "GeschuetzteVersichertendaten", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
    protected byte[] geschuetzteVersichertendaten;
    // The Java name differs from the element name VSD_Status, and the matching setter is
    // setVSDStatus.
    @XmlElement(name = "VSD_Status", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2", required = true)
    protected VSDStatusType vsdStatus;
    @XmlElement(name = "Pruefungsnachweis", namespace = "http://ws.dranovia.de/conn/vsds/VSDService/v5.2")
    protected byte[] pruefungsnachweis;

    public void setPersoenlicheVersichertendaten(byte[] value) {
        this.persoenlicheVersichertendaten = value;
    }

    public void setAllgemeineVersicherungsdaten(byte[] value) {
        this.allgemeineVersicherungsdaten = value;
    }

    public void setGeschuetzteVersichertendaten(byte[] value) {
        this.geschuetzteVersichertendaten = value;
    }

    public void setVSDStatus(VSDStatusType value) {
        this.vsdStatus = value;
    }

    public void setPruefungsnachweis(byte[] value) {
        this.pruefungsnachweis = value;
    }

}
