/*
 * Models an event notification as the Event root element, carrying a topic, optional type and
 * severity, a subscription ID and a message of key/value parameters. Event, Message and Parameter
 * each implement ToString2 in the same three steps. toString makes a buffer and calls append with
 * a null locator and the shared JAXBToStringStrategy. append wraps appendFields in the strategy's
 * start and end markers. appendFields passes each field with a flag saying whether it is set.
 */
package de.dranovia.ws.conn.eventservice.v7;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString2;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy2;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "topic",
    "type",
    "severity",
    "subscriptionID",
    "message"
})
@XmlRootElement(name = "Event", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
public class Event
    implements ToString2
{

    @XmlElement(name = "Topic", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected String topic;
    // Type and Severity are enum fields written as their string form, and both are optional.
    @XmlElement(name = "Type", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    @XmlSchemaType(name = "string")
    protected EventType type;
    @XmlElement(name = "Severity", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
    @XmlSchemaType(name = "string")
    protected EventSeverityType severity;
    // Required in the schema. Like every field here, it is omitted on marshal when null.
    @XmlElement(name = "SubscriptionID", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected String subscriptionID;
    @XmlElement(name = "Message", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
    protected Event.Message message;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String value) {
        this.topic = value;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType value) {
        this.type = value;
    }

    public EventSeverityType getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverityType value) {
        this.severity = value;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public void setSubscriptionID(String value) {
        this.subscriptionID = value;
    }

    public Event.Message getMessage() {
        return message;
    }

    public void setMessage(Event.Message value) {
        this.message = value;
    }

    @Override
    public String toString() {
        // A single shared strategy instance, used the same way by all three classes.
        final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // A null locator marks this object as the root of the rendering, so the strategy has no
        // parent path.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    @Override
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        // Markers go before and after the fields, and the same buffer is returned so calls can
        // chain.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    @Override
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
        // The last argument is true only when the field is non-null, letting the strategy tell an
        // unset field from a set one.
        strategy.appendField(locator, this, "topic", buffer, this.getTopic(), (this.topic!= null));
        strategy.appendField(locator, this, "type", buffer, this.getType(), (this.type!= null));
        strategy.appendField(locator, this, "severity", buffer, this.getSeverity(), (this.severity!= null));
        strategy.appendField(locator, this, "subscriptionID", buffer, this.getSubscriptionID(), (this.subscriptionID!= null));
        // The nested Message goes to the strategy as an object, and the strategy receives it as a
        // ToString2 that can render itself.
        strategy.appendField(locator, this, "message", buffer, this.getMessage(), (this.message!= null));
        return buffer;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Message
        implements ToString2
    {

        @XmlElement(name = "Parameter", namespace = "http://ws.dranovia.de/conn/EventService/v7.2")
        protected List<Event.Message.Parameter> parameter;

        // Returns the live list, creating it on first call, so callers add parameters by mutating
        // it.
        public List<Event.Message.Parameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<Event.Message.Parameter>();
            }
            return this.parameter;
        }

        @Override
        public String toString() {
            final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
            final StringBuilder buffer = new StringBuilder();
            append(null, buffer, strategy);
            return buffer.toString();
        }

        @Override
        public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
            strategy.appendStart(locator, this, buffer);
            appendFields(locator, buffer, strategy);
            strategy.appendEnd(locator, this, buffer);
            return buffer;
        }

        @Override
        public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
            // The getter is called only when the list is non-empty, so printing never allocates a
            // list as a side effect. A null list and an empty list both pass value null with flag
            // false. For example, a Message with no parameters reports parameter as unset in
            // either case.
            strategy.appendField(locator, this, "parameter", buffer, (((this.parameter!= null)&&(!this.parameter.isEmpty()))?this.getParameter():null), ((this.parameter!= null)&&(!this.parameter.isEmpty())));
            return buffer;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "key",
            "value"
        })
        public static class Parameter
            implements ToString2
        {

            // Key and Value are both required strings, and nothing checks for duplicate keys
            // across a Message's list.
            @XmlElement(name = "Key", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
            protected String key;
            @XmlElement(name = "Value", namespace = "http://ws.dranovia.de/conn/EventService/v7.2", required = true)
            protected String value;

            public String getKey() {
                return key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                final ToStringStrategy2 strategy = JAXBToStringStrategy.INSTANCE;
                final StringBuilder buffer = new StringBuilder();
                append(null, buffer, strategy);
                return buffer.toString();
            }

            @Override
            public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
                strategy.appendStart(locator, this, buffer);
                appendFields(locator, buffer, strategy);
                strategy.appendEnd(locator, this, buffer);
                return buffer;
            }

            @Override
            public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy2 strategy) {
                // Same pattern as Event, with each flag true only for a non-null field.
                strategy.appendField(locator, this, "key", buffer, this.getKey(), (this.key!= null));
                strategy.appendField(locator, this, "value", buffer, this.getValue(), (this.value!= null));
                return buffer;
            }

        }

    }

}
