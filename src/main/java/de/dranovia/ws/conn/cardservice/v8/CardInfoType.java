/*
 * JAXB-bound description of one card: its handle, type, optional version details, Iccsn, CtId and
 * slot, insert time, holder name, Kvnr and certificate expiry date. The fields are filled through
 * setters and written as XML in the order given by propOrder, with elements drawn from three
 * schema namespaces. The nested CardVersion class groups up to eight version entries, of which
 * only the COS and object system versions are required. The shown class has no getters, so it
 * offers no accessors to read values back.
 */
package de.dranovia.ws.conn.cardservice.v8;

import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reordering propOrder changes the element order of the XML, and validation against the card
 * service schema can then reject the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CardInfoType", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", propOrder = {
    "cardHandle",
    "cardType",
    "cardVersion",
    "iccsn",
    "ctId",
    "slotId",
    "insertTime",
    "cardHolderName",
    "kvnr",
    "certificateExpirationDate"
})
public class CardInfoType {

    @XmlElement(name = "CardHandle", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String cardHandle;
    // The enum is written as a string, as marked by XmlSchemaType, so only values defined in
    // CardTypeType can appear.
    @XmlElement(name = "CardType", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    @XmlSchemaType(name = "string")
    protected CardTypeType cardType;
    // This is an optional element, so a null value means no version block appears in the XML.
    @XmlElement(name = "CardVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    protected CardInfoType.CardVersion cardVersion;
    @XmlElement(name = "Iccsn", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    protected String iccsn;
    @XmlElement(name = "CtId", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected String ctId;
    // The element is declared as positiveInteger, so valid slot numbers start at 1. BigInteger
    // also accepts 0 or negative values, so callers must pass 1 or more to match the schema.
    @XmlElement(name = "SlotId", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger slotId;
    // Written as xs:dateTime, including the time of day.
    @XmlElement(name = "InsertTime", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar insertTime;
    @XmlElement(name = "CardHolderName", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    protected String cardHolderName;
    @XmlElement(name = "Kvnr", namespace = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0")
    protected String kvnr;
    // Declared as xs:date, so callers should pass a calendar that holds only a date, unlike the
    // insert time above, which uses xs:dateTime.
    @XmlElement(name = "CertificateExpirationDate", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar certificateExpirationDate;

    public void setCardHandle(String value) {
        this.cardHandle = value;
    }

    public void setCardType(CardTypeType value) {
        this.cardType = value;
    }

    public void setCardVersion(CardInfoType.CardVersion value) {
        this.cardVersion = value;
    }

    public void setIccsn(String value) {
        this.iccsn = value;
    }

    public void setCtId(String value) {
        this.ctId = value;
    }

    public void setSlotId(BigInteger value) {
        this.slotId = value;
    }

    public void setInsertTime(XMLGregorianCalendar value) {
        this.insertTime = value;
    }

    public void setCardHolderName(String value) {
        this.cardHolderName = value;
    }

    public void setKvnr(String value) {
        this.kvnr = value;
    }

    public void setCertificateExpirationDate(XMLGregorianCalendar value) {
        this.certificateExpirationDate = value;
    }

    // Anonymous nested type for the CardVersion element, where each entry is a VersionInfoType.
    // The schema requires only COSVersion and ObjectSystemVersion; the other six may stay null and
    // are then left out of the XML.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cosVersion",
        "objectSystemVersion",
        "cardPTPersVersion",
        "dataStructureVersion",
        "loggingVersion",
        "atrVersion",
        "gdoVersion",
        "keyInfoVersion"
    })
    public static class CardVersion {

        // The element names use upper-case acronyms such as COSVersion and ATRVersion. The setter
        // names follow that spelling, while the field names are lower case.
        @XmlElement(name = "COSVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", required = true)
        protected VersionInfoType cosVersion;
        @XmlElement(name = "ObjectSystemVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1", required = true)
        protected VersionInfoType objectSystemVersion;
        @XmlElement(name = "CardPTPersVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType cardPTPersVersion;
        @XmlElement(name = "DataStructureVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType dataStructureVersion;
        @XmlElement(name = "LoggingVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType loggingVersion;
        @XmlElement(name = "ATRVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType atrVersion;
        @XmlElement(name = "GDOVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType gdoVersion;
        @XmlElement(name = "KeyInfoVersion", namespace = "http://ws.dranovia.de/conn/CardService/v8.1")
        protected VersionInfoType keyInfoVersion;

        // Each setter only stores the reference, so one VersionInfoType instance can be shared by
        // several entries.
        public void setCOSVersion(VersionInfoType value) {
            this.cosVersion = value;
        }

        public void setObjectSystemVersion(VersionInfoType value) {
            this.objectSystemVersion = value;
        }

        public void setCardPTPersVersion(VersionInfoType value) {
            this.cardPTPersVersion = value;
        }

        public void setDataStructureVersion(VersionInfoType value) {
            this.dataStructureVersion = value;
        }

        public void setLoggingVersion(VersionInfoType value) {
            this.loggingVersion = value;
        }

        public void setATRVersion(VersionInfoType value) {
            this.atrVersion = value;
        }

        public void setGDOVersion(VersionInfoType value) {
            this.gdoVersion = value;
        }

        public void setKeyInfoVersion(VersionInfoType value) {
            this.keyInfoVersion = value;
        }

    }

}
