/*
 * Declares the two remote operations of the card terminal port as a JAX-WS service endpoint
 * interface. Its annotations map each Java parameter to an element name and namespace inside
 * request and response wrapper beans named in RequestWrapper and ResponseWrapper. requestCard
 * returns void and hands its three results back through Holder out-parameters, while ejectCard
 * returns its Status directly. Both operations throw FaultMessage when the service answers with a
 * SOAP fault, and the XmlSeeAlso list lets the JAXB context bind every schema type these messages
 * can carry.
 */
package de.dranovia.ws.conn.cardterminalservice.wsdl.v1;

import de.dranovia.ws.conn.cardservice.v8.CardInfoType;
import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.cardterminalservice.v1.Slot;
import de.dranovia.ws.conn.connectorcommon.v5.Status;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.tel.error.v2.ObjectFactory;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * For requestCard, the caller passes empty Holder objects for Status, AlreadyInserted and Card and
 * reads each value field after the call returns; the input side is Context, Slot, CardType,
 * DisplayMsg and TimeOut, in that wrapper order. ejectCard takes the same Context, Slot,
 * DisplayMsg and TimeOut plus a CardHandle string. Each parameter names its own namespace, and
 * these differ between the context, common, card service and terminal schemas.
 */
@WebService(name = "CardTerminalServicePortType", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/WSDL/v1.1")
@XmlSeeAlso({
    // The unqualified ObjectFactory is the imported error schema factory; every other entry is
    // written in full because each shares that simple class name.
    ObjectFactory.class,
    de.dranovia.ws.conn.connectorcommon.v5.ObjectFactory.class,
    oasis.names.tc.dss._1_0.core.schema.ObjectFactory.class,
    de.dranovia.ws.conn.cardservice.v8.ObjectFactory.class,
    de.dranovia.ws._int.version.productinformation.v1.ObjectFactory.class,
    de.dranovia.ws.conn.cardservicecommon.v2.ObjectFactory.class,
    de.dranovia.ws.conn.cardterminalservice.v1.ObjectFactory.class,
    de.dranovia.ws.conn.connectorcontext.v2.ObjectFactory.class,
    oasis.names.tc.saml._1_0.assertion.ObjectFactory.class,
    org.w3._2000._09.xmldsig_.ObjectFactory.class
})
public interface CardTerminalServicePortType {


    /**
     * 
     * @param slot
     * @param context
     * @param cardType
     * @param displayMsg
     * @param card
     * @param timeOut
     * @param alreadyInserted
     * @throws FaultMessage
     */
    @WebMethod(operationName = "RequestCard", action = "http://ws.dranovia.de/conn/CardTerminalService/v1.1#RequestCard")
    @RequestWrapper(localName = "RequestCard", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", className = "de.dranovia.ws.conn.cardterminalservice.v1.RequestCard")
    @ResponseWrapper(localName = "RequestCardResponse", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", className = "de.dranovia.ws.conn.cardterminalservice.v1.RequestCardResponse")
    public void requestCard(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "Slot", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        Slot slot,
        @WebParam(name = "CardType", targetNamespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
        CardTypeType cardType,
        @WebParam(name = "DisplayMsg", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        String displayMsg,
        @WebParam(name = "TimeOut", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        Object timeOut,
        @WebParam(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", mode = WebParam.Mode.OUT)
        Holder<Status> status,
        @WebParam(name = "AlreadyInserted", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", mode = WebParam.Mode.OUT)
        Holder<Boolean> alreadyInserted,
        @WebParam(name = "Card", targetNamespace = "http://ws.dranovia.de/conn/CardService/v8.1", mode = WebParam.Mode.OUT)
        Holder<CardInfoType> card)
        throws FaultMessage
    ;

    /**
     * 
     * @param cardHandle
     * @param slot
     * @param context
     * @param timeOut
     * @param displayMsg
     * @return
     *     returns de.dranovia.ws.conn.connectorcommon.v5.Status
     * @throws FaultMessage
     */
    @WebMethod(operationName = "EjectCard", action = "http://ws.dranovia.de/conn/CardTerminalService/v1.1#EjectCard")
    @WebResult(name = "Status", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    @RequestWrapper(localName = "EjectCard", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", className = "de.dranovia.ws.conn.cardterminalservice.v1.EjectCard")
    @ResponseWrapper(localName = "EjectCardResponse", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", className = "de.dranovia.ws.conn.cardterminalservice.v1.EjectCardResponse")
    public Status ejectCard(
        @WebParam(name = "Context", targetNamespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0")
        ContextType context,
        @WebParam(name = "CardHandle", targetNamespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
        String cardHandle,
        @WebParam(name = "Slot", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        Slot slot,
        @WebParam(name = "DisplayMsg", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        String displayMsg,
        @WebParam(name = "TimeOut", targetNamespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
        Object timeOut)
        throws FaultMessage
    ;

}
