/*
 * Serves as the JAXB registry for the card service package. Plain create methods build empty
 * instances of each bound class, and the element-declaration methods wrap a value in a JAXBElement
 * under a fixed qualified name. The wrappers matter because five response elements share one type,
 * PinResponseType, so only the element name tells, say, a ChangePinResponse from a
 * VerifyPinResponse. A JAXB context built from this class learns those element names from the
 * declarations.
 */
package de.dranovia.ws.conn.cardservice.v8;

import de.dranovia.ws.conn.cardservicecommon.v2.PinResponseType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * All names share the service namespace and differ only in the local part. Each must match the
     * XmlElementDecl on the method that uses it. They are built once and shared by every wrapper
     * call.
     */
    private final static QName _Card_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "Card");
    private final static QName _ChangePinResponse_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "ChangePinResponse");
    private final static QName _DisablePinResponse_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "DisablePinResponse");
    private final static QName _EnablePinResponse_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "EnablePinResponse");
    private final static QName _UnblockPinResponse_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "UnblockPinResponse");
    private final static QName _VerifyPinResponse_QNAME = new QName("http://ws.dranovia.de/conn/CardService/v8.1", "VerifyPinResponse");

    /**
     * JAXB creates the registry reflectively, so the public no-argument constructor must stay.
     */
    public ObjectFactory() {
    }

    public CardInfoType createCardInfoType() {
        return new CardInfoType();
    }

    /**
     * CardVersion is a nested class of CardInfoType, which is why its factory method names both.
     */
    public CardInfoType.CardVersion createCardInfoTypeCardVersion() {
        return new CardInfoType.CardVersion();
    }

    public VersionInfoType createVersionInfoType() {
        return new VersionInfoType();
    }

    public Cards createCards() {
        return new Cards();
    }

    public ChangePin createChangePin() {
        return new ChangePin();
    }

    public DisablePin createDisablePin() {
        return new DisablePin();
    }

    public EnablePin createEnablePin() {
        return new EnablePin();
    }

    public GetPinStatus createGetPinStatus() {
        return new GetPinStatus();
    }

    public GetPinStatusResponse createGetPinStatusResponse() {
        return new GetPinStatusResponse();
    }

    public UnblockPin createUnblockPin() {
        return new UnblockPin();
    }

    public VerifyPin createVerifyPin() {
        return new VerifyPin();
    }

    /**
     * Passing null as the scope makes JAXBElement treat Card as a global element rather than one
     * local to an enclosing type.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "Card")
    public JAXBElement<CardInfoType> createCard(CardInfoType value) {
        return new JAXBElement<CardInfoType>(_Card_QNAME, CardInfoType.class, null, value);
    }

    /**
     * Wraps the same PinResponseType under the ChangePinResponse name. If the QName constants were
     * swapped between these methods, a reply would go out under another operation's element.
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "ChangePinResponse")
    public JAXBElement<PinResponseType> createChangePinResponse(PinResponseType value) {
        return new JAXBElement<PinResponseType>(_ChangePinResponse_QNAME, PinResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "DisablePinResponse")
    public JAXBElement<PinResponseType> createDisablePinResponse(PinResponseType value) {
        return new JAXBElement<PinResponseType>(_DisablePinResponse_QNAME, PinResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "EnablePinResponse")
    public JAXBElement<PinResponseType> createEnablePinResponse(PinResponseType value) {
        return new JAXBElement<PinResponseType>(_EnablePinResponse_QNAME, PinResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "UnblockPinResponse")
    public JAXBElement<PinResponseType> createUnblockPinResponse(PinResponseType value) {
        return new JAXBElement<PinResponseType>(_UnblockPinResponse_QNAME, PinResponseType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.dranovia.de/conn/CardService/v8.1", name = "VerifyPinResponse")
    public JAXBElement<PinResponseType> createVerifyPinResponse(PinResponseType value) {
        return new JAXBElement<PinResponseType>(_VerifyPinResponse_QNAME, PinResponseType.class, null, value);
    }

}
