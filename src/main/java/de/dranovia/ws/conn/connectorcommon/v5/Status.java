/*
 * Result of an operation as the Status root element. It carries a required result string followed
 * by an optional Error from the separate error namespace. The encryption service responses take it
 * through setStatus.
 */
package de.dranovia.ws.conn.connectorcommon.v5;

import de.dranovia.ws.tel.error.v2.Error;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result",
    "error"
})
@XmlRootElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
public class Status {

    @XmlElement(name = "Result", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String result;
    // Error is the imported error-namespace type, which shadows java.lang.Error within this file.
    // A null value omits the element.
    @XmlElement(name = "Error", namespace = "http://ws.dranovia.de/tel/error/v2.0")
    protected Error error;

    public String getResult() {
        return result;
    }

    public void setResult(String value) {
        this.result = value;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error value) {
        this.error = value;
    }

}
