/*
 * JAXB binding for the root element UC_PersoenlicheVersichertendatenXML, nested four levels deep.
 * The root holds one Versicherter, which holds a Versicherten_ID and a Person, which holds
 * Geburtsdatum, Vorname, Nachname, Geschlecht and an optional StrassenAdresse. Each level is an
 * anonymous static nested type, and field access lets the marshaller fill and read the protected
 * fields without calling the accessors. Child elements come out in each type's propOrder, whatever
 * order the setters were called in, and a null optional field leaves its element out. The root
 * also carries the required, unqualified CDM_VERSION attribute.
 */
package de.dranovia.ws.fa.vsdm.vsd.v5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Persoenliche Versichertendaten (PD) of the VSD 5.2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "versicherter"
})
@XmlRootElement(name = "UC_PersoenlicheVersichertendatenXML", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
public class UCPersoenlicheVersichertendatenXML {

    // Required in the mapping; the Versicherter element is only written when this field has been
    // set.
    @XmlElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
    protected UCPersoenlicheVersichertendatenXML.Versicherter versicherter;
    // The attribute has no namespace, unlike the elements, which all use the v5.2 namespace.
    @XmlAttribute(name = "CDM_VERSION", required = true)
    protected String cdmversion;

    public UCPersoenlicheVersichertendatenXML.Versicherter getVersicherter() {
        return versicherter;
    }

    public void setVersicherter(UCPersoenlicheVersichertendatenXML.Versicherter value) {
        this.versicherter = value;
    }

    public void setCDMVERSION(String value) {
        this.cdmversion = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "versichertenID",
        "person"
    })
    public static class Versicherter {

        // Held as plain text, so no format rule on the ID is checked by this binding.
        @XmlElement(name = "Versicherten_ID", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected String versichertenID;
        @XmlElement(name = "Person", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected UCPersoenlicheVersichertendatenXML.Versicherter.Person person;

        public String getVersichertenID() {
            return versichertenID;
        }

        public void setVersichertenID(String value) {
            this.versichertenID = value;
        }

        public UCPersoenlicheVersichertendatenXML.Versicherter.Person getPerson() {
            return person;
        }

        public void setPerson(UCPersoenlicheVersichertendatenXML.Versicherter.Person value) {
            this.person = value;
        }

        // Every value is a plain string, Geburtsdatum included, so values pass through exactly as
        // written and are never parsed. Of the five children, only StrassenAdresse is optional.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "geburtsdatum",
            "vorname",
            "nachname",
            "geschlecht",
            "strassenAdresse"
        })
        public static class Person {

            @XmlElement(name = "Geburtsdatum", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected String geburtsdatum;
            @XmlElement(name = "Vorname", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected String vorname;
            @XmlElement(name = "Nachname", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected String nachname;
            @XmlElement(name = "Geschlecht", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected String geschlecht;
            // When this is null the Person element has no StrassenAdresse child.
            @XmlElement(name = "StrassenAdresse", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
            protected UCPersoenlicheVersichertendatenXML.Versicherter.Person.StrassenAdresse strassenAdresse;

            public String getGeburtsdatum() {
                return geburtsdatum;
            }

            public void setGeburtsdatum(String value) {
                this.geburtsdatum = value;
            }

            public String getVorname() {
                return vorname;
            }

            public void setVorname(String value) {
                this.vorname = value;
            }

            public String getNachname() {
                return nachname;
            }

            public void setNachname(String value) {
                this.nachname = value;
            }

            public String getGeschlecht() {
                return geschlecht;
            }

            public void setGeschlecht(String value) {
                this.geschlecht = value;
            }

            public void setStrassenAdresse(UCPersoenlicheVersichertendatenXML.Versicherter.Person.StrassenAdresse value) {
                this.strassenAdresse = value;
            }

            // Output order is Postleitzahl, Ort, Land, Strasse, Hausnummer, fixed by propOrder.
            // Only Ort and Land are required.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "postleitzahl",
                "ort",
                "land",
                "strasse",
                "hausnummer"
            })
            public static class StrassenAdresse {

                // Postleitzahl, Strasse and Hausnummer may stay null and are then left out of the
                // XML.
                @XmlElement(name = "Postleitzahl", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
                protected String postleitzahl;
                @XmlElement(name = "Ort", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected String ort;
                // Uses the LandType binding from this package instead of a string.
                @XmlElement(name = "Land", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected LandType land;
                @XmlElement(name = "Strasse", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
                protected String strasse;
                @XmlElement(name = "Hausnummer", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
                protected String hausnummer;

                public void setPostleitzahl(String value) {
                    this.postleitzahl = value;
                }

                public void setOrt(String value) {
                    this.ort = value;
                }

                public void setLand(LandType value) {
                    this.land = value;
                }

                public void setStrasse(String value) {
                    this.strasse = value;
                }

                public void setHausnummer(String value) {
                    this.hausnummer = value;
                }

            }

        }

    }

}
