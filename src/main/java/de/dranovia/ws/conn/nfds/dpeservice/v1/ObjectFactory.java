/*
 * Registers the factory methods JAXB uses to instantiate the six request and reply classes of the
 * DPE port; each call returns a new object whose references are null and whose flags are false.
 */
package de.dranovia.ws.conn.nfds.dpeservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ReadDPE createReadDPE() {
        return new ReadDPE();
    }

    public ReadDPEResponse createReadDPEResponse() {
        return new ReadDPEResponse();
    }

    public WriteDPE createWriteDPE() {
        return new WriteDPE();
    }

    public WriteDPEResponse createWriteDPEResponse() {
        return new WriteDPEResponse();
    }

    public EraseDPE createEraseDPE() {
        return new EraseDPE();
    }

    public EraseDPEResponse createEraseDPEResponse() {
        return new EraseDPEResponse();
    }

}
