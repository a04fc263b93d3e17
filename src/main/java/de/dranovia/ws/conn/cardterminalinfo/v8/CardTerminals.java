/*
 * Holds the root CardTerminals XML element, which wraps a sequence of card terminal entries. JAXB
 * binds it through the field, so the list is read and written directly, without accessors.
 */
package de.dranovia.ws.conn.cardterminalinfo.v8;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cardTerminal"
})
@XmlRootElement(name = "CardTerminals", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
public class CardTerminals {

    @XmlElement(name = "CardTerminal", namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0")
    protected List<CardTerminalInfoType> cardTerminal;

    // Creates the list on the first call and returns the live instance, so callers add entries to
    // it directly. A document with no entries yields an empty list here, not null.
    public List<CardTerminalInfoType> getCardTerminal() {
        if (cardTerminal == null) {
            cardTerminal = new ArrayList<CardTerminalInfoType>();
        }
        return this.cardTerminal;
    }

}
