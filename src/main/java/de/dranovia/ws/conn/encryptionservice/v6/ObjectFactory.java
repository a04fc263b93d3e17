/*
 * Registry for the EncryptionService namespace, with no-arg creators for the four message classes
 * and KeyOnCardType. It declares no elements because the message classes carry @XmlRootElement
 * themselves.
 */
package de.dranovia.ws.conn.encryptionservice.v6;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public EncryptDocument createEncryptDocument() {
        return new EncryptDocument();
    }

    public EncryptDocumentResponse createEncryptDocumentResponse() {
        return new EncryptDocumentResponse();
    }

    public DecryptDocument createDecryptDocument() {
        return new DecryptDocument();
    }

    public DecryptDocumentResponse createDecryptDocumentResponse() {
        return new DecryptDocumentResponse();
    }

    public KeyOnCardType createKeyOnCardType() {
        return new KeyOnCardType();
    }
}
