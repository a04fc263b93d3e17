/*
 * Maps the RequestCard request element to a JAXB bean. Field access binds the five fields in
 * propOrder sequence, and only Context and Slot are marked required. toString, equals and hashCode
 * each hand off to shared jaxb2-commons strategy singletons. All three walk the same five fields
 * in the same order and pass a flag telling whether each field is non-null. The with methods call
 * the setters and return this, so a request can be built in one chained expression, and no method
 * checks or copies the values it stores.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.Equals2;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy2;
import org.jvnet.jaxb2_commons.lang.HashCode2;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy2;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString2;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy2;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "slot",
    "cardType",
    "displayMsg",
    "timeOut"
})
@XmlRootElement(name = "RequestCard", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
public class RequestCard
    implements Equals2, HashCode2, ToString2
{

    // required=true only shapes the binding: the value constructor and setContext still accept
    // null.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    @XmlElement(name = "Slot", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1", required = true)
    protected Slot slot;
    // CardType is optional; JAXB leaves a null value out of the marshalled XML.
    @XmlElement(name = "CardType", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    protected CardTypeType cardType;
    @XmlElement(name = "DisplayMsg", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected String displayMsg;
    // The timeout as a non-negative integer. The endpoint reads it as a BigInteger.
    @XmlElement(name = "TimeOut", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected BigInteger timeOut;

    /**
     * Default no-arg constructor
     * 
     */
    public RequestCard() {
        // JAXB needs this no-argument constructor to create the bean when unmarshalling; all
        // fields start null.
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public RequestCard(final ContextType context, final Slot slot, final CardTypeType cardType, final String displayMsg, final BigInteger timeOut) {
        // Arguments follow the propOrder sequence, so positional calls must pass context, slot,
        // cardType, displayMsg and timeOut in that order.
        super();
        this.context = context;
        this.slot = slot;
        this.cardType = cardType;
        this.displayMsg = displayMsg;
        this.timeOut = timeOut;
    }

    /**
     * Gets the value of the context property.
     * 
     * @return
     *     possible object is
     *     {@link ContextType }
     *     
     */
    public ContextType getContext() {
        // Returns the stored reference itself, so changes made to the returned ContextType show up
        // in this request.
        return context;
    }

    /**
     * Sets the value of the context property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContextType }
     *     
     */
    public void setContext(ContextType value) {
        this.context = value;
    }

    /**
     * Gets the value of the slot property.
     * 
     * @return
     *     possible object is
     *     {@link Slot }
     *     
     */
    public Slot getSlot() {
        return slot;
    }

    /**
     * Sets the value of the slot property.
     * 
     * @param value
     *     allowed object is
     *     {@link Slot }
     *     
     */
    public void setSlot(Slot value) {
        this.slot = value;
    }

    /**
     * Gets the value of the cardType property.
     * 
     * @return
     *     possible object is
     *     {@link CardTypeType }
     *     
     */
    public CardTypeType getCardType() {
        return cardType;
    }

    /**
     * Sets the value of the cardType property.
     * 
     * @param value
     *     allowed object is
     *     {@link CardTypeType }
     *     
     */
    public void setCardType(CardTypeType value) {
        this.cardType = value;
    }

    /**
     *  Gets the value of the displayMsg property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayMsg() {
        return displayMsg;
    }

    /**
     * Sets the value of the displayMsg property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayMsg(String value) {
        this.displayMsg = value;
    }

    /**
     * Gets the value of the timeOut property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTimeOut() {
        return timeOut;
    }

    /**
     * Sets the value of the timeOut property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTimeOut(BigInteger value) {
        this.timeOut = value;
    }

    @Override
    public String toString() {
        // Uses a null locator to mark this bean as the root of the output, and the shared
        // JAXBToStringStrategy to format it.
        final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    @Override
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        // appendStart and appendEnd bracket the field list; a containing bean can call append with
        // its own locator to nest this text inside its own.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    @Override
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        {
            ContextType theContext;
            theContext = this.getContext();
            // The value comes from the getter, but the presence flag reads the field directly; the
            // strategy uses the flag to treat an unset field apart from a set one.
            strategy.appendField(locator, this, "context", buffer, theContext, (this.context!= null));
        }
        {
            Slot theSlot;
            theSlot = this.getSlot();
            strategy.appendField(locator, this, "slot", buffer, theSlot, (this.slot!= null));
        }
        {
            CardTypeType theCardType;
            theCardType = this.getCardType();
            strategy.appendField(locator, this, "cardType", buffer, theCardType, (this.cardType!= null));
        }
        {
            String theDisplayMsg;
            theDisplayMsg = this.getDisplayMsg();
            strategy.appendField(locator, this, "displayMsg", buffer, theDisplayMsg, (this.displayMsg!= null));
        }
        {
            BigInteger theTimeOut;
            theTimeOut = this.getTimeOut();
            strategy.appendField(locator, this, "timeOut", buffer, theTimeOut, (this.timeOut!= null));
        }
        return buffer;
    }

    @Override
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy2 strategy) {
        // The class check runs before the identity check and requires exactly the same runtime
        // class, so a subclass instance never equals a RequestCard, even with identical fields.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final RequestCard that = ((RequestCard) object);
        {
            ContextType lhsContext;
            lhsContext = this.getContext();
            ContextType rhsContext;
            rhsContext = that.getContext();
            // LocatorUtils.property builds a child locator that names the field, so the strategy
            // can report which property differed. The first mismatch returns false, and later
            // fields are not compared.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "context", lhsContext), LocatorUtils.property(thatLocator, "context", rhsContext), lhsContext, rhsContext, (this.context!= null), (that.context!= null))) {
                return false;
            }
        }
        {
            Slot lhsSlot;
            lhsSlot = this.getSlot();
            Slot rhsSlot;
            rhsSlot = that.getSlot();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "slot", lhsSlot), LocatorUtils.property(thatLocator, "slot", rhsSlot), lhsSlot, rhsSlot, (this.slot!= null), (that.slot!= null))) {
                return false;
            }
        }
        {
            CardTypeType lhsCardType;
            lhsCardType = this.getCardType();
            CardTypeType rhsCardType;
            rhsCardType = that.getCardType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "cardType", lhsCardType), LocatorUtils.property(thatLocator, "cardType", rhsCardType), lhsCardType, rhsCardType, (this.cardType!= null), (that.cardType!= null))) {
                return false;
            }
        }
        {
            String lhsDisplayMsg;
            lhsDisplayMsg = this.getDisplayMsg();
            String rhsDisplayMsg;
            rhsDisplayMsg = that.getDisplayMsg();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "displayMsg", lhsDisplayMsg), LocatorUtils.property(thatLocator, "displayMsg", rhsDisplayMsg), lhsDisplayMsg, rhsDisplayMsg, (this.displayMsg!= null), (that.displayMsg!= null))) {
                return false;
            }
        }
        {
            BigInteger lhsTimeOut;
            lhsTimeOut = this.getTimeOut();
            BigInteger rhsTimeOut;
            rhsTimeOut = that.getTimeOut();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "timeOut", lhsTimeOut), LocatorUtils.property(thatLocator, "timeOut", rhsTimeOut), lhsTimeOut, rhsTimeOut, (this.timeOut!= null), (that.timeOut!= null))) {
                return false;
            }
        }
        // Reaching this point means all five fields compared equal under the strategy.
        return true;
    }

    @Override
    public boolean equals(Object object) {
        final EqualsStrategy2 strategy = JAXBEqualsStrategy.INSTANCE;
        // Null locators start the comparison at the root. hashCode below uses the matching JAXB
        // strategy over the same fields, in step with this method.
        return equals(null, null, object, strategy);
    }

    @Override
    public int hashCode(ObjectLocator locator, HashCodeStrategy2 strategy) {
        // Starts from 1, and each block passes the running value and the next field to the
        // strategy, which folds them in field order. Reordering the blocks therefore changes the
        // resulting hash.
        int currentHashCode = 1;
        {
            ContextType theContext;
            theContext = this.getContext();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "context", theContext), currentHashCode, theContext, (this.context!= null));
        }
        {
            Slot theSlot;
            theSlot = this.getSlot();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "slot", theSlot), currentHashCode, theSlot, (this.slot!= null));
        }
        {
            CardTypeType theCardType;
            theCardType = this.getCardType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "cardType", theCardType), currentHashCode, theCardType, (this.cardType!= null));
        }
        {
            String theDisplayMsg;
            theDisplayMsg = this.getDisplayMsg();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "displayMsg", theDisplayMsg), currentHashCode, theDisplayMsg, (this.displayMsg!= null));
        }
        {
            BigInteger theTimeOut;
            theTimeOut = this.getTimeOut();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "timeOut", theTimeOut), currentHashCode, theTimeOut, (this.timeOut!= null));
        }
        // Covers the same five fields as equals, so two requests that compare equal go through
        // identical steps.
        return currentHashCode;
    }

    @Override
    public int hashCode() {
        final HashCodeStrategy2 strategy = JAXBHashCodeStrategy.INSTANCE;
        // The null locator marks this bean as the root, as in toString and equals.
        return this.hashCode(null, strategy);
    }

    // Each with method changes this same instance rather than a copy, for example new
    // RequestCard().withContext(ctx).withSlot(slot).withTimeOut(BigInteger.valueOf(30)).
    public RequestCard withContext(ContextType value) {
        setContext(value);
        return this;
    }

    public RequestCard withSlot(Slot value) {
        setSlot(value);
        return this;
    }

    public RequestCard withCardType(CardTypeType value) {
        setCardType(value);
        return this;
    }

    public RequestCard withDisplayMsg(String value) {
        setDisplayMsg(value);
        return this;
    }

    // No range check is made here; the value is stored as given and marshalled from this field.
    public RequestCard withTimeOut(BigInteger value) {
        setTimeOut(value);
        return this;
    }

}
