/*
 * Names a key by the handle of the card that holds it. DecryptDocument uses it for the private key
 * and EncryptDocument for a recipient certificate.
 */
package de.dranovia.ws.conn.encryptionservice.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyOnCardType", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1", propOrder = {
    "cardHandle"
})
public class KeyOnCardType {

    // Uses the same element name and namespace that the ConnectorCommon registry declares as the
    // global CardHandle.
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;

    public String getCardHandle() {
        return cardHandle;
    }
}
