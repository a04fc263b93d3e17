/*
 * Holds the request body of the EjectCard operation as a JAXB-bound object: a root element with
 * five child elements in a fixed order, mapped straight to the fields. Access goes through getters
 * and setters, and through with* methods that call the setters and return this for chaining.
 * Equality, hashing and toString come from jaxb2-basics strategy objects. Each no-arg overload
 * passes the default JAXB strategy instance and a null locator to a locator-aware overload, which
 * walks the five fields in propOrder.
 */
package de.dranovia.ws.conn.cardterminalservice.v1;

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
 * FIELD access makes JAXB read and write the protected fields directly, never through the
 * accessors, so logic added to a getter or setter does not run during marshalling. The empty type
 * name makes the type anonymous inside the root element. propOrder fixes the order of the child
 * elements and must name every bound field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "context",
    "cardHandle",
    "slot",
    "displayMsg",
    "timeOut"
})
@XmlRootElement(name = "EjectCard", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
public class EjectCard
    implements Equals2, HashCode2, ToString2
{

    // Only Context is marked required. The other four elements are optional.
    @XmlElement(name = "Context", namespace = "http://ws.dranovia.de/conn/ConnectorContext/v2.0", required = true)
    protected ContextType context;
    // Each element carries its own namespace, which can differ from the root element's, and the
    // XML must use exactly that namespace for the element to bind.
    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0")
    protected String cardHandle;
    @XmlElement(name = "Slot", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected Slot slot;
    @XmlElement(name = "DisplayMsg", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected String displayMsg;
    // The timeout as a non-negative integer. The endpoint reads it as a BigInteger.
    @XmlElement(name = "TimeOut", namespace = "http://ws.dranovia.de/conn/CardTerminalService/v1.1")
    protected BigInteger timeOut;

    // JAXB needs this no-arg constructor to create instances when unmarshalling. All fields start
    // as null.
    public EjectCard() {
    }

    // Stores the given references as they are, with no copying or checks, so null is accepted for
    // every field, including the required context.
    public EjectCard(ContextType context, String cardHandle, Slot slot, String displayMsg, BigInteger timeOut) {
        this.context = context;
        this.cardHandle = cardHandle;
        this.slot = slot;
        this.displayMsg = displayMsg;
        this.timeOut = timeOut;
    }

    /**
     * Der Wert der context-Eigenschaft.
     * 
     * @return
     *     possible object is
     *     {@link ContextType }
     *     
     */
    public ContextType getContext() {
        // Returns the stored reference itself, not a copy.
        return context;
    }

    /**
     * Legt den Wert der context-Eigenschaft fest.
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
     * Der Wert der cardHandle-Eigenschaft.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCardHandle() {
        return cardHandle;
    }

    /**
     * Legt den Wert der cardHandle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCardHandle(String value) {
        this.cardHandle = value;
    }

    /**
     * Der Wert der slot-Eigenschaft.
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
     * Legt den Wert der slot-Eigenschaft fest.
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
     * Der Wert der displayMsg-Eigenschaft.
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
     * Legt den Wert der displayMsg-Eigenschaft fest.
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
     * Der Wert der timeOut-Eigenschaft.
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
     * Legt den Wert der timeOut-Eigenschaft fest.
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
        // A null locator marks this object as the root of the path the strategy reports.
        final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    @Override
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        // appendFields is kept apart from the start and end markers, so the field list can also be
        // written on its own between other markers.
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
            // The last argument tells the strategy whether the field is set. It is computed from
            // the field with a null check, so an unset field can be shown differently from a set
            // one.
            strategy.appendField(locator, this, "context", buffer, theContext, (this.context!= null));
        }
        {
            String theCardHandle;
            theCardHandle = this.getCardHandle();
            strategy.appendField(locator, this, "cardHandle", buffer, theCardHandle, (this.cardHandle!= null));
        }
        {
            Slot theSlot;
            theSlot = this.getSlot();
            strategy.appendField(locator, this, "slot", buffer, theSlot, (this.slot!= null));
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
        // The class check comes before the identity check and uses getClass, so an instance of a
        // subclass never equals an EjectCard, even with equal fields. Null gives false.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        // Fields are compared in propOrder, and the first mismatch returns false without checking
        // the rest.
        final EjectCard that = ((EjectCard) object);
        {
            ContextType lhsContext;
            lhsContext = this.getContext();
            ContextType rhsContext;
            rhsContext = that.getContext();
            // LocatorUtils.property extends each locator with the property name, so the strategy
            // can tell where a difference lies. The two booleans say whether each side's field is
            // non-null.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "context", lhsContext), LocatorUtils.property(thatLocator, "context", rhsContext), lhsContext, rhsContext, (this.context!= null), (that.context!= null))) {
                return false;
            }
        }
        {
            String lhsCardHandle;
            lhsCardHandle = this.getCardHandle();
            String rhsCardHandle;
            rhsCardHandle = that.getCardHandle();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "cardHandle", lhsCardHandle), LocatorUtils.property(thatLocator, "cardHandle", rhsCardHandle), lhsCardHandle, rhsCardHandle, (this.cardHandle!= null), (that.cardHandle!= null))) {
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
        // Reached only when all five field comparisons agreed.
        return true;
    }

    @Override
    public boolean equals(Object object) {
        final EqualsStrategy2 strategy = JAXBEqualsStrategy.INSTANCE;
        // Null locators start both comparison paths at the root.
        return equals(null, null, object, strategy);
    }

    @Override
    public int hashCode(ObjectLocator locator, HashCodeStrategy2 strategy) {
        // Starts from 1, and each strategy.hashCode call folds one more field into the running
        // value. It covers the same five fields, in the same order, as equals.
        int currentHashCode = 1;
        {
            ContextType theContext;
            theContext = this.getContext();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "context", theContext), currentHashCode, theContext, (this.context!= null));
        }
        {
            String theCardHandle;
            theCardHandle = this.getCardHandle();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "cardHandle", theCardHandle), currentHashCode, theCardHandle, (this.cardHandle!= null));
        }
        {
            Slot theSlot;
            theSlot = this.getSlot();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "slot", theSlot), currentHashCode, theSlot, (this.slot!= null));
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
        // The result depends on the order of the fields, so reordering the blocks changes every
        // hash value.
        return currentHashCode;
    }

    @Override
    public int hashCode() {
        final HashCodeStrategy2 strategy = JAXBHashCodeStrategy.INSTANCE;
        // Uses the default JAXB strategy with a null locator, matching the root-level equals
        // above.
        return this.hashCode(null, strategy);
    }

    // Changes this instance and returns it rather than a copy. For example, new
    // EjectCard().withContext(c).withTimeOut(BigInteger.TEN) sets two fields and leaves the other
    // three null.
    public EjectCard withContext(ContextType value) {
        setContext(value);
        return this;
    }

    public EjectCard withCardHandle(String value) {
        setCardHandle(value);
        return this;
    }

    public EjectCard withSlot(Slot value) {
        setSlot(value);
        return this;
    }

    public EjectCard withDisplayMsg(String value) {
        setDisplayMsg(value);
        return this;
    }

    // Any value passed here is stored as is, negative or null included; nothing checks it.
    public EjectCard withTimeOut(BigInteger value) {
        setTimeOut(value);
        return this;
    }

}
