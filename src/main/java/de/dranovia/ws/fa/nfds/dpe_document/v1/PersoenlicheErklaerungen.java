/*
 * Maps one XML document of personal declarations to Java objects through JAXB, so a JAXB context
 * can unmarshal it into a PersoenlicheErklaerungen tree and marshal it back. The root holds one
 * required insured-person block, four optional declaration blocks (each a static nested class) and
 * three required attributes: an identifier, a date and a time. The nested classes reuse DPEAdresse
 * for storage locations and addresses, and Vorsorgevollmacht nests one more level for its
 * authorised person. Every property follows the same get/set/isSet triple, where isSet only tests
 * for null, so callers can tell an absent element from a present one. No state is shared between
 * instances and no call order is required.
 */
package de.dranovia.ws.fa.nfds.dpe_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Versicherter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access makes JAXB read and write the protected fields directly, so the getters and setters
 * are never called during marshalling. propOrder fixes the order of the five child elements on
 * output, and reordering it changes the produced XML. The empty type name makes this an anonymous
 * complex type, and the root element name and namespace must match incoming documents for
 * unmarshalling to pick this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dpeVersicherter", "dpeVersicherterEinwilligung", "dpeGewebeOrganspendeerklaerung",
        "dpeVorsorgevollmacht", "dpePatientenverfuegung" })
@XmlRootElement(name = "Persoenliche_Erklaerungen", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
public class PersoenlicheErklaerungen implements Serializable {

    // The same fixed value is used in every class here, and changing it makes previously
    // serialized instances fail to deserialize.
    private final static long serialVersionUID = -1L;
    // The only required child element, wrapping the insured person. The required flag shapes the
    // schema but does not stop a null here: marshalling then simply omits the element.
    @XmlElement(name = "DPE_Versicherter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
    protected PersoenlicheErklaerungen.DPEVersicherter dpeVersicherter;
    // Optional: null when the element is absent from the input, and left out of the output when
    // null.
    @XmlElement(name = "DPE_Versicherter_Einwilligung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
    protected PersoenlicheErklaerungen.DPEVersicherterEinwilligung dpeVersicherterEinwilligung;
    @XmlElement(name = "DPE_Gewebe_Organspendeerklaerung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
    protected PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung dpeGewebeOrganspendeerklaerung;
    // The type is the nested class PersoenlicheErklaerungen.DPEVorsorgevollmacht, written without
    // the outer prefix.
    @XmlElement(name = "DPE_Vorsorgevollmacht", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
    protected DPEVorsorgevollmacht dpeVorsorgevollmacht;
    @XmlElement(name = "DPE_Patientenverfuegung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
    protected PersoenlicheErklaerungen.DPEPatientenverfuegung dpePatientenverfuegung;
    // Attributes carry no namespace, so ID_DPE is written unqualified on the root element, unlike
    // the child elements.
    @XmlAttribute(name = "ID_DPE", required = true)
    protected String iddpe;
    // Mapped as xs:time, so only the time-of-day fields of the calendar are written, for example
    // 14:30:00. The matching date lives in the separate attribute below.
    @XmlAttribute(name = "DPE_letzte_Aktualisierung_time", required = true)
    @XmlSchemaType(name = "time")
    protected XMLGregorianCalendar dpeLetzteAktualisierungTime;
    // Mapped as xs:date, so only year, month and day are written, for example 2020-05-17. Together
    // with the time attribute it forms a single moment split across two attributes.
    @XmlAttribute(name = "DPE_letzte_Aktualisierung_date", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dpeLetzteAktualisierungDate;

    // Returns the stored object itself, so changes made through the result show up in this
    // instance.
    public PersoenlicheErklaerungen.DPEVersicherter getDPEVersicherter() {
        return dpeVersicherter;
    }

    // Accepts null, which removes the element from the next marshalled output.
    public void setDPEVersicherter(PersoenlicheErklaerungen.DPEVersicherter value) {
        this.dpeVersicherter = value;
    }

    // True whenever the field is non-null, even if the wrapped Versicherter inside is itself null.
    public boolean isSetDPEVersicherter() {
        return (this.dpeVersicherter!= null);
    }

    public PersoenlicheErklaerungen.DPEVersicherterEinwilligung getDPEVersicherterEinwilligung() {
        return dpeVersicherterEinwilligung;
    }

    public void setDPEVersicherterEinwilligung(PersoenlicheErklaerungen.DPEVersicherterEinwilligung value) {
        this.dpeVersicherterEinwilligung = value;
    }

    public boolean isSetDPEVersicherterEinwilligung() {
        return (this.dpeVersicherterEinwilligung!= null);
    }

    public PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung getDPEGewebeOrganspendeerklaerung() {
        return dpeGewebeOrganspendeerklaerung;
    }

    public void setDPEGewebeOrganspendeerklaerung(PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung value) {
        this.dpeGewebeOrganspendeerklaerung = value;
    }

    public boolean isSetDPEGewebeOrganspendeerklaerung() {
        return (this.dpeGewebeOrganspendeerklaerung!= null);
    }

    // Null means the document has no Vorsorgevollmacht element.
    public DPEVorsorgevollmacht getDPEVorsorgevollmacht() {
        return dpeVorsorgevollmacht;
    }

    public void setDPEVorsorgevollmacht(DPEVorsorgevollmacht value) {
        this.dpeVorsorgevollmacht = value;
    }

    public boolean isSetDPEVorsorgevollmacht() {
        return (this.dpeVorsorgevollmacht!= null);
    }

    public PersoenlicheErklaerungen.DPEPatientenverfuegung getDPEPatientenverfuegung() {
        return dpePatientenverfuegung;
    }

    public void setDPEPatientenverfuegung(PersoenlicheErklaerungen.DPEPatientenverfuegung value) {
        this.dpePatientenverfuegung = value;
    }

    public boolean isSetDPEPatientenverfuegung() {
        return (this.dpePatientenverfuegung!= null);
    }

    // Null until set or unmarshalled, even though the attribute is required.
    public String getIDDPE() {
        return iddpe;
    }

    public void setIDDPE(String value) {
        this.iddpe = value;
    }

    public boolean isSetIDDPE() {
        return (this.iddpe!= null);
    }

    // XMLGregorianCalendar is mutable and returned without a copy, so a caller changing it alters
    // this record.
    public XMLGregorianCalendar getDPELetzteAktualisierungTime() {
        return dpeLetzteAktualisierungTime;
    }

    // Any date fields in the value are dropped on output because the attribute is typed xs:time.
    public void setDPELetzteAktualisierungTime(XMLGregorianCalendar value) {
        this.dpeLetzteAktualisierungTime = value;
    }

    public boolean isSetDPELetzteAktualisierungTime() {
        return (this.dpeLetzteAktualisierungTime!= null);
    }

    public XMLGregorianCalendar getDPELetzteAktualisierungDate() {
        return dpeLetzteAktualisierungDate;
    }

    // Time-of-day fields in the value are dropped on output because the attribute is typed
    // xs:date.
    public void setDPELetzteAktualisierungDate(XMLGregorianCalendar value) {
        this.dpeLetzteAktualisierungDate = value;
    }

    public boolean isSetDPELetzteAktualisierungDate() {
        return (this.dpeLetzteAktualisierungDate!= null);
    }

    // Holds one declaration of the Gewebe_Organspendeerklaerung kind: an optional storage address,
    // a required description text and a required update date written as an attribute.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dpegoAblageort", "dpegoBeschreibung" })
    public static class DPEGewebeOrganspendeerklaerung implements Serializable {

        private final static long serialVersionUID = -1L;
        // Optional location as a DPEAdresse; null leaves out the DPE_GO_Ablageort element.
        @XmlElement(name = "DPE_GO_Ablageort", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
        protected DPEAdresse dpegoAblageort;
        // Required in the schema, but a null value is still accepted here and simply omitted on
        // marshalling.
        @XmlElement(name = "DPE_GO_Beschreibung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected String dpegoBeschreibung;
        // The update date of this declaration alone, as xs:date, separate from the root's date and
        // time attributes.
        @XmlAttribute(name = "DPE_GO_letzte_Aktualisierung", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dpegoLetzteAktualisierung;

        public DPEAdresse getDPEGOAblageort() {
            return dpegoAblageort;
        }

        public void setDPEGOAblageort(DPEAdresse value) {
            this.dpegoAblageort = value;
        }

        public boolean isSetDPEGOAblageort() {
            return (this.dpegoAblageort!= null);
        }

        public String getDPEGOBeschreibung() {
            return dpegoBeschreibung;
        }

        public void setDPEGOBeschreibung(String value) {
            this.dpegoBeschreibung = value;
        }

        // Only a null check: an empty string counts as set and is written as an empty element.
        public boolean isSetDPEGOBeschreibung() {
            return (this.dpegoBeschreibung!= null);
        }

        public XMLGregorianCalendar getDPEGOLetzteAktualisierung() {
            return dpegoLetzteAktualisierung;
        }

        public void setDPEGOLetzteAktualisierung(XMLGregorianCalendar value) {
            this.dpegoLetzteAktualisierung = value;
        }

        public boolean isSetDPEGOLetzteAktualisierung() {
            return (this.dpegoLetzteAktualisierung!= null);
        }

    }

    // Same shape as DPEGewebeOrganspendeerklaerung, with PV-prefixed element and attribute names,
    // so a change to one structure usually has to be mirrored in the other.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dpepvAblageort", "dpepvBeschreibung" })
    public static class DPEPatientenverfuegung implements Serializable {

        private final static long serialVersionUID = -1L;
        // Optional, like the other Ablageort fields in the declaration classes.
        @XmlElement(name = "DPE_PV_Ablageort", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
        protected DPEAdresse dpepvAblageort;
        @XmlElement(name = "DPE_PV_Beschreibung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected String dpepvBeschreibung;
        // Written as xs:date on the DPE_Patientenverfuegung element, not on the root.
        @XmlAttribute(name = "DPE_PV_letzte_Aktualisierung", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dpepvLetzteAktualisierung;

        public DPEAdresse getDPEPVAblageort() {
            return dpepvAblageort;
        }

        public void setDPEPVAblageort(DPEAdresse value) {
            this.dpepvAblageort = value;
        }

        public boolean isSetDPEPVAblageort() {
            return (this.dpepvAblageort!= null);
        }

        public String getDPEPVBeschreibung() {
            return dpepvBeschreibung;
        }

        public void setDPEPVBeschreibung(String value) {
            this.dpepvBeschreibung = value;
        }

        public boolean isSetDPEPVBeschreibung() {
            return (this.dpepvBeschreibung!= null);
        }

        // Returns the stored calendar itself, not a copy.
        public XMLGregorianCalendar getDPEPVLetzteAktualisierung() {
            return dpepvLetzteAktualisierung;
        }

        public void setDPEPVLetzteAktualisierung(XMLGregorianCalendar value) {
            this.dpepvLetzteAktualisierung = value;
        }

        public boolean isSetDPEPVLetzteAktualisierung() {
            return (this.dpepvLetzteAktualisierung!= null);
        }

    }

    // A wrapper whose single child lives in the common namespace instead of the DPE namespace, so
    // the XML nests a foreign-namespace Versicherter inside DPE_Versicherter.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "versicherter" })
    public static class DPEVersicherter implements Serializable {

        private final static long serialVersionUID = -1L;
        // The namespace here differs from all other elements in this class tree and must match the
        // one used by the Versicherter type for unmarshalling to fill this field.
        @XmlElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
        protected Versicherter versicherter;

        public Versicherter getVersicherter() {
            return versicherter;
        }

        public void setVersicherter(Versicherter value) {
            this.versicherter = value;
        }

        // False when the DPE_Versicherter element was present but had no Versicherter child.
        public boolean isSetVersicherter() {
            return (this.versicherter!= null);
        }

    }

    // Unlike the other declaration classes, this block has no update-date attribute, and all three
    // of its elements are marked required. propOrder writes last name before first name.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dpeveArztNachname", "dpeveArztVorname", "dpeveAblageort" })
    public static class DPEVersicherterEinwilligung implements Serializable {

        private final static long serialVersionUID = -1L;
        @XmlElement(name = "DPE_VE_Arzt_Nachname", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected String dpeveArztNachname;
        @XmlElement(name = "DPE_VE_Arzt_Vorname", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected String dpeveArztVorname;
        // Required here, while the Ablageort in the other declaration blocks is optional.
        @XmlElement(name = "DPE_VE_Ablageort", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected DPEAdresse dpeveAblageort;

        public String getDPEVEArztNachname() {
            return dpeveArztNachname;
        }

        public void setDPEVEArztNachname(String value) {
            this.dpeveArztNachname = value;
        }

        public boolean isSetDPEVEArztNachname() {
            return (this.dpeveArztNachname!= null);
        }

        public String getDPEVEArztVorname() {
            return dpeveArztVorname;
        }

        public void setDPEVEArztVorname(String value) {
            this.dpeveArztVorname = value;
        }

        public boolean isSetDPEVEArztVorname() {
            return (this.dpeveArztVorname!= null);
        }

        public DPEAdresse getDPEVEAblageort() {
            return dpeveAblageort;
        }

        public void setDPEVEAblageort(DPEAdresse value) {
            this.dpeveAblageort = value;
        }

        public boolean isSetDPEVEAblageort() {
            return (this.dpeveAblageort!= null);
        }

    }

    // Same three-part pattern as the other declarations, plus a nested block describing the
    // authorised person.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dpevvAblageort", "dpevvBeschreibung", "dpevvBevollmaechtigter" })
    public static class DPEVorsorgevollmacht implements Serializable {

        private final static long serialVersionUID = -1L;
        @XmlElement(name = "DPE_VV_Ablageort", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
        protected DPEAdresse dpevvAblageort;
        @XmlElement(name = "DPE_VV_Beschreibung", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected String dpevvBeschreibung;
        // The nested class is a static member, so instances can be created without a
        // DPEVorsorgevollmacht around them.
        @XmlElement(name = "DPE_VV_Bevollmaechtigter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
        protected DPEVVBevollmaechtigter dpevvBevollmaechtigter;
        // xs:date attribute written on the DPE_Vorsorgevollmacht element.
        @XmlAttribute(name = "DPE_VV_letzte_Aktualisierung", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar dpevvLetzteAktualisierung;

        public DPEAdresse getDPEVVAblageort() {
            return dpevvAblageort;
        }

        public void setDPEVVAblageort(DPEAdresse value) {
            this.dpevvAblageort = value;
        }

        public boolean isSetDPEVVAblageort() {
            return (this.dpevvAblageort!= null);
        }

        public String getDPEVVBeschreibung() {
            return dpevvBeschreibung;
        }

        public void setDPEVVBeschreibung(String value) {
            this.dpevvBeschreibung = value;
        }

        public boolean isSetDPEVVBeschreibung() {
            return (this.dpevvBeschreibung!= null);
        }

        // Returns the nested holder itself; setting its fields through the result changes this
        // object.
        public DPEVVBevollmaechtigter getDPEVVBevollmaechtigter() {
            return dpevvBevollmaechtigter;
        }

        public void setDPEVVBevollmaechtigter(DPEVVBevollmaechtigter value) {
            this.dpevvBevollmaechtigter = value;
        }

        public boolean isSetDPEVVBevollmaechtigter() {
            return (this.dpevvBevollmaechtigter!= null);
        }

        public XMLGregorianCalendar getDPEVVLetzteAktualisierung() {
            return dpevvLetzteAktualisierung;
        }

        public void setDPEVVLetzteAktualisierung(XMLGregorianCalendar value) {
            this.dpevvLetzteAktualisierung = value;
        }

        public boolean isSetDPEVVLetzteAktualisierung() {
            return (this.dpevvLetzteAktualisierung!= null);
        }

        // Details of the authorised person. propOrder puts the two optional contact fields, e-mail
        // and fax, before the four required ones, and it must list every mapped field by its Java
        // name.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "dpevveMail", "dpevvFaxnummer", "dpevvNameBevollmaechtigter", "dpevvVornameBevollmaechtigter", "dpevvTelefonBevollmaechtigter", "dpevvAdresseBevollmaechtigter" })
        public static class DPEVVBevollmaechtigter implements Serializable {

            private final static long serialVersionUID = -1L;
            // The XML name contains a hyphen, which is why the field name differs from the element
            // name; JAXB matches by this annotation, not by the field name.
            @XmlElement(name = "DPE_VV_E-Mail", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
            protected String dpevveMail;
            // Optional: left out of the output when null.
            @XmlElement(name = "DPE_VV_Faxnummer", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0")
            protected String dpevvFaxnummer;
            @XmlElement(name = "DPE_VV_Name_Bevollmaechtigter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
            protected String dpevvNameBevollmaechtigter;
            @XmlElement(name = "DPE_VV_Vorname_Bevollmaechtigter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
            protected String dpevvVornameBevollmaechtigter;
            @XmlElement(name = "DPE_VV_Telefon_Bevollmaechtigter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
            protected String dpevvTelefonBevollmaechtigter;
            // The address reuses DPEAdresse, the same type as the storage locations in the
            // declaration blocks.
            @XmlElement(name = "DPE_VV_Adresse_Bevollmaechtigter", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", required = true)
            protected DPEAdresse dpevvAdresseBevollmaechtigter;

            public String getDPEVVEMail() {
                return dpevveMail;
            }

            public void setDPEVVEMail(String value) {
                this.dpevveMail = value;
            }

            // An empty string still counts as set, because only null is tested.
            public boolean isSetDPEVVEMail() {
                return (this.dpevveMail!= null);
            }

            public String getDPEVVFaxnummer() {
                return dpevvFaxnummer;
            }

            public void setDPEVVFaxnummer(String value) {
                this.dpevvFaxnummer = value;
            }

            public boolean isSetDPEVVFaxnummer() {
                return (this.dpevvFaxnummer!= null);
            }

            public String getDPEVVNameBevollmaechtigter() {
                return dpevvNameBevollmaechtigter;
            }

            public void setDPEVVNameBevollmaechtigter(String value) {
                this.dpevvNameBevollmaechtigter = value;
            }

            public boolean isSetDPEVVNameBevollmaechtigter() {
                return (this.dpevvNameBevollmaechtigter!= null);
            }

            public String getDPEVVVornameBevollmaechtigter() {
                return dpevvVornameBevollmaechtigter;
            }

            public void setDPEVVVornameBevollmaechtigter(String value) {
                this.dpevvVornameBevollmaechtigter = value;
            }

            public boolean isSetDPEVVVornameBevollmaechtigter() {
                return (this.dpevvVornameBevollmaechtigter!= null);
            }

            public String getDPEVVTelefonBevollmaechtigter() {
                return dpevvTelefonBevollmaechtigter;
            }

            public void setDPEVVTelefonBevollmaechtigter(String value) {
                this.dpevvTelefonBevollmaechtigter = value;
            }

            public boolean isSetDPEVVTelefonBevollmaechtigter() {
                return (this.dpevvTelefonBevollmaechtigter!= null);
            }

            public DPEAdresse getDPEVVAdresseBevollmaechtigter() {
                return dpevvAdresseBevollmaechtigter;
            }

            public void setDPEVVAdresseBevollmaechtigter(DPEAdresse value) {
                this.dpevvAdresseBevollmaechtigter = value;
            }

            // Follows the same null test as every other isSet method in this class tree.
            public boolean isSetDPEVVAdresseBevollmaechtigter() {
                return (this.dpevvAdresseBevollmaechtigter!= null);
            }

        }

    }

}
