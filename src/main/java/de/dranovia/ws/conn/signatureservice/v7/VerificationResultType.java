/*
 * Holds one signature verification result bound to an XML schema type through JAXB: two
 * whitespace-collapsed string elements and one untyped timestamp element, all declared required.
 * Text output, equality and hashing are not written by hand. Each walks the three fields in the
 * same order and passes every value, plus a flag telling whether it is set, to a jaxb2-basics
 * strategy object. The no-argument overloads plug in the JAXB default strategies with null
 * locators, while the locator-taking overloads let an enclosing object thread its path through.
 * The with-prefixed methods call the plain setters and return this so calls can be chained.
 */
package de.dranovia.ws.conn.signatureservice.v7;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 * <p>Java class for VerificationResultType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerificationResultType", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", propOrder = {
    "highLevelResult",
    "timestampType",
    "timestamp"
})
public class VerificationResultType implements Equals2, HashCode2, ToString2
{

    // On unmarshal, CollapsedStringAdapter trims leading and trailing whitespace and shrinks inner
    // runs to one space. For example, "  VALID \n  " arrives as "VALID".
    @XmlElement(name = "HighLevelResult", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String highLevelResult;
    @XmlElement(name = "TimestampType", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String timestampType;
    // Declared as Object, so its runtime class depends on what the unmarshaller produces.
    // Comparison and hashing therefore rely on the strategy instead of a typed method.
    @XmlElement(name = "Timestamp", namespace = "http://ws.dranovia.de/conn/SignatureService/v7.4", required = true)
    protected Object timestamp;

    // JAXB needs a no-argument constructor to create instances while unmarshalling, and it leaves
    // all fields null.
    public VerificationResultType() {
    }

    // Stores the three references without any check. Null is accepted even though the schema marks
    // each element required, because that flag is only enforced when the XML is validated.
    public VerificationResultType(String highLevelResult, String timestampType, Object timestamp) {
        this.highLevelResult = highLevelResult;
        this.timestampType = timestampType;
        this.timestamp = timestamp;
    }

    /**
     * Gets the value of the highLevelResult property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHighLevelResult() {
        return highLevelResult;
    }

    /**
     * Sets the value of the highLevelResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHighLevelResult(String value) {
        this.highLevelResult = value;
    }

    /**
     * Gets the value of the timestampType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimestampType() {
        return timestampType;
    }

    /**
     * Sets the value of the timestampType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimestampType(String value) {
        this.timestampType = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setTimestamp(Object value) {
        this.timestamp = value;
    }

    // Starts at the root with a null locator, using the shared JAXB to-string strategy singleton
    // and a fresh buffer.
    public String toString() {
        final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Brackets the field output with the strategy's start and end markers and returns the same
    // buffer. A containing object can call this with its own locator to nest this output inside
    // its own.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        {
            String theHighLevelResult;
            theHighLevelResult = this.getHighLevelResult();
            // The final flag lets the strategy tell an unset field apart from a set one when it
            // renders the value.
            strategy.appendField(locator, this, "highLevelResult", buffer, theHighLevelResult, (this.highLevelResult!= null));
        }
        {
            String theTimestampType;
            theTimestampType = this.getTimestampType();
            strategy.appendField(locator, this, "timestampType", buffer, theTimestampType, (this.timestampType!= null));
        }
        {
            Object theTimestamp;
            theTimestamp = this.getTimestamp();
            strategy.appendField(locator, this, "timestamp", buffer, theTimestamp, (this.timestamp!= null));
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy2 strategy) {
        // The exact class test runs before the identity shortcut, so an instance of a subclass is
        // never equal to a VerificationResultType.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final VerificationResultType that = ((VerificationResultType) object);
        {
            String lhsHighLevelResult;
            lhsHighLevelResult = this.getHighLevelResult();
            String rhsHighLevelResult;
            rhsHighLevelResult = that.getHighLevelResult();
            // Each field comparison builds child locators named after the property. The first
            // mismatch returns false at once, so later fields are not compared.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "highLevelResult", lhsHighLevelResult), LocatorUtils.property(thatLocator, "highLevelResult", rhsHighLevelResult), lhsHighLevelResult, rhsHighLevelResult, (this.highLevelResult!= null), (that.highLevelResult!= null))) {
                return false;
            }
        }
        {
            String lhsTimestampType;
            lhsTimestampType = this.getTimestampType();
            String rhsTimestampType;
            rhsTimestampType = that.getTimestampType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "timestampType", lhsTimestampType), LocatorUtils.property(thatLocator, "timestampType", rhsTimestampType), lhsTimestampType, rhsTimestampType, (this.timestampType!= null), (that.timestampType!= null))) {
                return false;
            }
        }
        {
            Object lhsTimestamp;
            lhsTimestamp = this.getTimestamp();
            Object rhsTimestamp;
            rhsTimestamp = that.getTimestamp();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "timestamp", lhsTimestamp), LocatorUtils.property(thatLocator, "timestamp", rhsTimestamp), lhsTimestamp, rhsTimestamp, (this.timestamp!= null), (that.timestamp!= null))) {
                return false;
            }
        }
        return true;
    }

    // Uses the same field order and null-locator convention as hashCode(), so two objects that are
    // equal here also produce matching hash codes under the default strategies.
    public boolean equals(Object object) {
        final EqualsStrategy2 strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Starts at 1 and folds each field in turn into the running code through the strategy.
    // Reordering the three blocks would change every resulting value.
    public int hashCode(ObjectLocator locator, HashCodeStrategy2 strategy) {
        int currentHashCode = 1;
        {
            String theHighLevelResult;
            theHighLevelResult = this.getHighLevelResult();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "highLevelResult", theHighLevelResult), currentHashCode, theHighLevelResult, (this.highLevelResult!= null));
        }
        {
            String theTimestampType;
            theTimestampType = this.getTimestampType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "timestampType", theTimestampType), currentHashCode, theTimestampType, (this.timestampType!= null));
        }
        {
            Object theTimestamp;
            theTimestamp = this.getTimestamp();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "timestamp", theTimestamp), currentHashCode, theTimestamp, (this.timestamp!= null));
        }
        return currentHashCode;
    }

    // Delegates with the JAXB hash code strategy singleton and a null root locator.
    public int hashCode() {
        final HashCodeStrategy2 strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // These methods change this instance in place rather than returning a copy, so chaining
    // several of them mutates one shared object.
    public VerificationResultType withHighLevelResult(String value) {
        setHighLevelResult(value);
        return this;
    }

    public VerificationResultType withTimestampType(String value) {
        setTimestampType(value);
        return this;
    }

    public VerificationResultType withTimestamp(Object value) {
        setTimestamp(value);
        return this;
    }

}
