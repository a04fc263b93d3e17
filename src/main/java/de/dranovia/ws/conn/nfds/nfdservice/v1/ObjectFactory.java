/*
 * Registers the factory methods JAXB calls to create the six NFD request and reply classes; each
 * returns a fresh object with null references and false flags.
 */
package de.dranovia.ws.conn.nfds.nfdservice.v1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ReadNFD createReadNFD() {
        return new ReadNFD();
    }

    public ReadNFDResponse createReadNFDResponse() {
        return new ReadNFDResponse();
    }

    public WriteNFD createWriteNFD() {
        return new WriteNFD();
    }

    public WriteNFDResponse createWriteNFDResponse() {
        return new WriteNFDResponse();
    }

    public EraseNFD createEraseNFD() {
        return new EraseNFD();
    }

    public EraseNFDResponse createEraseNFDResponse() {
        return new EraseNFDResponse();
    }

}
