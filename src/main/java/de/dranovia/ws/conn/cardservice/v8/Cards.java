/*
 * Wraps a sequence of CardInfoType entries in one root element, so a whole card listing can be
 * marshalled or unmarshalled as a single document.
 */
package de.dranovia.ws.conn.cardservice.v8;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "card"
})
@XmlRootElement(name = "Cards", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
public class Cards {

    @XmlElement(name = "Card", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    protected List<CardInfoType> card;

    // If the field is still null, an empty list is created and stored first, so callers never get
    // null; the live list is returned, and adding to it is the only way this class offers to fill
    // it.
    public List<CardInfoType> getCard() {
        if (card == null) {
            card = new ArrayList<CardInfoType>();
        }
        return this.card;
    }

}
