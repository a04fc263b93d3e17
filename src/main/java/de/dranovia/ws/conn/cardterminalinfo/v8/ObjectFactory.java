/*
 * Lets JAXB create instances of this package's types, including the nested IP address class. It
 * also declares a global CardTerminal element, so a single terminal entry can be marshalled or
 * read outside the CardTerminals wrapper.
 */
package de.dranovia.ws.conn.cardterminalinfo.v8;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name used by the element declaration below. Its namespace matches the one on the
     * CardTerminals list field, so a lone entry and a listed entry share one element name.
     */
    private final static QName _CardTerminal_QNAME = new QName("http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", "CardTerminal");

    public ObjectFactory() {
    }

    public CardTerminals createCardTerminals() {
        return new CardTerminals();
    }

    public CardTerminalInfoType createCardTerminalInfoType() {
        return new CardTerminalInfoType();
    }

    public CardTerminalInfoType.IPAddress createCardTerminalInfoTypeIPAddress() {
        return new CardTerminalInfoType.IPAddress();
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardTerminalInfo/v8.0", name = "CardTerminal")
    public JAXBElement<CardTerminalInfoType> createCardTerminal(CardTerminalInfoType value) {
        // The null scope makes the element global rather than local to one enclosing type.
        return new JAXBElement<CardTerminalInfoType>(_CardTerminal_QNAME, CardTerminalInfoType.class, null, value);
    }

}
