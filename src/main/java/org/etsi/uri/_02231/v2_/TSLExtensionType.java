package org.etsi.uri._02231.v2_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSeeAlso;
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
 * <p>Java class for TSL_ExtensionType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="TSL_ExtensionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}ExtensionOID"/>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}ExtensionValues"/>
 *         &lt;element ref="{http://uri.etsi.org/02231/v2#}ExtensionValue"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TSL_ExtensionType", namespace = "http://uri.etsi.org/02231/v2#", propOrder = {"extensionOIDAndExtensionValueOrExtensionValues"})
@XmlSeeAlso({
        // Listing the subclass lets a JAXBContext built from this type also bind ExtensionType
        // where this base type is expected.
        ExtensionType.class
})
public class TSLExtensionType implements Equals2, HashCode2, ToString2
{

    @XmlElementRefs({
            // The unbounded choice maps to one mixed list. Each entry's QName tells which of the
            // three elements it is. List order is document order, so reordering entries changes
            // the output.
            @XmlElementRef(name = "ExtensionOID", namespace = "http://uri.etsi.org/02231/v2#", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "ExtensionValues", namespace = "http://uri.etsi.org/02231/v2#", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "ExtensionValue", namespace = "http://uri.etsi.org/02231/v2#", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<?>> extensionOIDAndExtensionValueOrExtensionValues;

    /**
     * Default no-arg constructor
     */
    public TSLExtensionType() {
    }

    /**
     * Fully-initialising value constructor
     */
    public TSLExtensionType(List<JAXBElement<?>> extensionOIDAndExtensionValueOrExtensionValues) {
        // Stores the caller's list itself, so later changes to that list show through this object.
        // Null is accepted and is replaced by an empty list on the first getter call.
        this.extensionOIDAndExtensionValueOrExtensionValues = extensionOIDAndExtensionValueOrExtensionValues;
    }

    /**
     * Gets the value of the extensionOIDAndExtensionValueOrExtensionValues property.
     * <p/>
     * The returned list is the live list of this object, not a copy; an empty list
     * is created on first access if none is set.
     * <p/>
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link OIDType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValuesType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValueType }{@code >}</p>
     */
    public List<JAXBElement<?>> getExtensionOIDAndExtensionValueOrExtensionValues() {
        // Creating the list on first access lets callers add without a null check. Calling this
        // getter therefore turns a null field into an empty list.
        if (extensionOIDAndExtensionValueOrExtensionValues == null) {
            extensionOIDAndExtensionValueOrExtensionValues = new ArrayList<JAXBElement<?>>();
        }
        return this.extensionOIDAndExtensionValueOrExtensionValues;
    }

    /**
     * Sets the value of the extensionOIDAndExtensionValueOrExtensionValues property.
     *
     * @param value the new list
     * @see #getExtensionOIDAndExtensionValueOrExtensionValues()
     */
    public void setExtensionOIDAndExtensionValueOrExtensionValues(List<JAXBElement<?>> value) {
        this.extensionOIDAndExtensionValueOrExtensionValues = value;
    }

    /**
     * Generates a String representation of the contents of this type.
     */
    @Override
    public String toString() {
        final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // A null locator marks this object as the root of the representation.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * Appends this object to a String representation.
     */
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    /**
     * Appends fields to a String representation of the contents of this type.
     */
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        {
            List<JAXBElement<?>> theExtensionOIDAndExtensionValueOrExtensionValues;
            // The field is tested directly, so printing never allocates a list. A null list and an
            // empty list both print as unset.
            theExtensionOIDAndExtensionValueOrExtensionValues = ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty()) ? this.getExtensionOIDAndExtensionValueOrExtensionValues():null);
            strategy.appendField(locator, this, "extensionOIDAndExtensionValueOrExtensionValues", buffer, theExtensionOIDAndExtensionValueOrExtensionValues, ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty())));
        }
        return buffer;
    }

    /**
     * Compares the values of every field using the given strategy.
     */
    @Override
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy2 strategy) {
        // Class equality is tested first, so an ExtensionType never equals a TSLExtensionType,
        // even with the same list.
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final TSLExtensionType that = ((TSLExtensionType) object);
        {
            List<JAXBElement<?>> lhsExtensionOIDAndExtensionValueOrExtensionValues;
            // A null list and an empty list both become null with the "set" flag false, so two
            // such instances are equal.
            lhsExtensionOIDAndExtensionValueOrExtensionValues = ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty()) ? this.getExtensionOIDAndExtensionValueOrExtensionValues():null);
            List<JAXBElement<?>> rhsExtensionOIDAndExtensionValueOrExtensionValues;
            rhsExtensionOIDAndExtensionValueOrExtensionValues = ((that.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!that.extensionOIDAndExtensionValueOrExtensionValues.isEmpty()) ? that.getExtensionOIDAndExtensionValueOrExtensionValues():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "extensionOIDAndExtensionValueOrExtensionValues", lhsExtensionOIDAndExtensionValueOrExtensionValues), LocatorUtils.property(thatLocator, "extensionOIDAndExtensionValueOrExtensionValues", rhsExtensionOIDAndExtensionValueOrExtensionValues), lhsExtensionOIDAndExtensionValueOrExtensionValues, rhsExtensionOIDAndExtensionValueOrExtensionValues, ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty())), ((that.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!that.extensionOIDAndExtensionValueOrExtensionValues.isEmpty())))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object object) {
        final EqualsStrategy2 strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    /**
     * Computes a hash code from the values of every field using the given strategy.
     */
    public int hashCode(ObjectLocator locator, HashCodeStrategy2 strategy) {
        int currentHashCode = 1;
        {
            List<JAXBElement<?>> theExtensionOIDAndExtensionValueOrExtensionValues;
            // Uses the same null-or-empty rule as equals, so an instance with an empty list hashes
            // like one with no list. This keeps equal objects with equal hash codes.
            theExtensionOIDAndExtensionValueOrExtensionValues = ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty()) ? this.getExtensionOIDAndExtensionValueOrExtensionValues():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "extensionOIDAndExtensionValueOrExtensionValues", theExtensionOIDAndExtensionValueOrExtensionValues), currentHashCode, theExtensionOIDAndExtensionValueOrExtensionValues, ((this.extensionOIDAndExtensionValueOrExtensionValues != null)&&(!this.extensionOIDAndExtensionValueOrExtensionValues.isEmpty())));
        }
        return currentHashCode;
    }

    @Override
    public int hashCode() {
        final HashCodeStrategy2 strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    /**
     * Adds the given values to the extensionOIDAndExtensionValueOrExtensionValues property.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link OIDType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValuesType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValueType }{@code >}
     *
     *
     * @param values
     *     Java instances representing xml elements' values.
     * @return
     *     a reference to this object.
     */
    public TSLExtensionType withExtensionOIDAndExtensionValueOrExtensionValues(JAXBElement<?> ... values) {
        // A null array adds nothing. Null entries inside the array are added as they are.
        if (values!= null) {
            for (JAXBElement<?> value: values) {
                this.getExtensionOIDAndExtensionValueOrExtensionValues().add(value);
            }
        }
        return this;
    }

    /**
     * Adds the given values to the extensionOIDAndExtensionValueOrExtensionValues property.
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link OIDType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValuesType }{@code >}
     * {@link JAXBElement }{@code <}{@link ExtensionValueType }{@code >}
     *
     *
     * @param values
     *     Java instances representing the xml elements' values, provided as a Collection.
     * @return
     *     a reference to this object.
     */
    public TSLExtensionType withExtensionOIDAndExtensionValueOrExtensionValues(Collection<JAXBElement<?>> values) {
        if (values!= null) {
            // A null collection adds nothing. Otherwise entries are appended after the existing
            // ones, in the collection's iteration order.
            this.getExtensionOIDAndExtensionValueOrExtensionValues().addAll(values);
        }
        return this;
    }

    /**
     * Replaces the extensionOIDAndExtensionValueOrExtensionValues property with the given list.
     *
     * @param value the new list
     * @return a reference to this object.
     * @see #setExtensionOIDAndExtensionValueOrExtensionValues(List)
     */
    public TSLExtensionType withExtensionOIDAndExtensionValueOrExtensionValues(List<JAXBElement<?>> value) {
        // This replaces the list rather than appending to it. Java picks this overload over the
        // Collection one for any List argument. Passing an ArrayList therefore discards existing
        // entries, while passing a Set appends.
        setExtensionOIDAndExtensionValueOrExtensionValues(value);
        return this;
    }

}
