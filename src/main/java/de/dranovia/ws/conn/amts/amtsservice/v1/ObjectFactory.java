/*
 * JAXB registry for the AMTS message classes. Each method returns a new, empty instance of one
 * request or response type, covering five request and response pairs. The port interface lists
 * this factory in XmlSeeAlso so that the binding context knows these classes.
 */
package de.dranovia.ws.conn.amts.amtsservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ReadMP createReadMP() {
        return new ReadMP();
    }

    public ReadMPResponse createReadMPResponse() {
        return new ReadMPResponse();
    }

    public WriteMP createWriteMP() {
        return new WriteMP();
    }

    public WriteMPResponse createWriteMPResponse() {
        return new WriteMPResponse();
    }

    public ReadConsent createReadConsent() {
        return new ReadConsent();
    }

    public ReadConsentResponse createReadConsentResponse() {
        return new ReadConsentResponse();
    }

    public WriteConsent createWriteConsent() {
        return new WriteConsent();
    }

    public WriteConsentResponse createWriteConsentResponse() {
        return new WriteConsentResponse();
    }

    public DeleteConsent createDeleteConsent() {
        return new DeleteConsent();
    }

    public DeleteConsentResponse createDeleteConsentResponse() {
        return new DeleteConsentResponse();
    }

}
