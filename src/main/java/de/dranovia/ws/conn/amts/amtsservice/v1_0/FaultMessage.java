/*
 * Checked exception that AMTSServicePortType implementations throw to report errors. JAX-WS maps
 * it to a SOAP fault whose detail is the Error object returned by getFaultInfo.
 */
package de.dranovia.ws.conn.amts.amtsservice.v1_0;

import javax.xml.ws.WebFault;

@WebFault(name = "Error", targetNamespace = "http://ws.dranovia.de/tel/error/v2.0")
public class FaultMessage extends Exception {

    /**
     * This field is set only in the constructors, so the fault detail stays as given.
     */
    private de.dranovia.ws.tel.error.v2.Error faultInfo;

    public FaultMessage(String message, de.dranovia.ws.tel.error.v2.Error faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public FaultMessage(String message, de.dranovia.ws.tel.error.v2.Error faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public de.dranovia.ws.tel.error.v2.Error getFaultInfo() {
        return faultInfo;
    }

}
