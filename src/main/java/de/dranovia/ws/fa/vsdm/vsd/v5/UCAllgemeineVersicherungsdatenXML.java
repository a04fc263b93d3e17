/*
 * Models general insurance data as a tree of nested static classes that JAXB binds to one
 * top-level element. The root holds a Versicherter, which holds coverage (Versicherungsschutz,
 * with a Kostentraeger) and extra information (Zusatzinfos, down to a billing block holding WOP).
 * Each level only stores references set by callers, and JAXB reads the fields directly, so the
 * tree is built top-down by creating each child and passing it to its parent's setter. Child order
 * in the output follows each class's propOrder, and CDM_VERSION is written as an attribute on the
 * root.
 */
package de.dranovia.ws.fa.vsdm.vsd.v5;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Allgemeine Versicherungsdaten (VD) of the VSD 5.2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "versicherter"
})
@XmlRootElement(name = "UC_AllgemeineVersicherungsdatenXML", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
public class UCAllgemeineVersicherungsdatenXML {

    // The schema requires this, but a new instance starts with it null, so callers have to set it
    // before the output can match the schema.
    @XmlElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
    protected UCAllgemeineVersicherungsdatenXML.Versicherter versicherter;
    // Stored as plain text, and no version format is checked here.
    @XmlAttribute(name = "CDM_VERSION", required = true)
    protected String cdmversion;

    public UCAllgemeineVersicherungsdatenXML.Versicherter getVersicherter() {
        return versicherter;
    }

    // Replaces the whole subtree. Only the reference is stored, so later changes to the passed
    // object show up in this tree.
    public void setVersicherter(UCAllgemeineVersicherungsdatenXML.Versicherter value) {
        this.versicherter = value;
    }

    public void setCDMVERSION(String value) {
        this.cdmversion = value;
    }

    // This is an anonymous type (empty name), so it has no schema type name of its own and appears
    // only inside the root element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "versicherungsschutz",
        "zusatzinfos"
    })
    public static class Versicherter {

        // Both children are marked required, and Versicherungsschutz is written before
        // Zusatzinfos.
        @XmlElement(name = "Versicherungsschutz", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz versicherungsschutz;
        @XmlElement(name = "Zusatzinfos", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos zusatzinfos;

        public UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz getVersicherungsschutz() {
            return versicherungsschutz;
        }

        // Stores the caller's object by reference, without copying it.
        public void setVersicherungsschutz(UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz value) {
            this.versicherungsschutz = value;
        }

        public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos getZusatzinfos() {
            return zusatzinfos;
        }

        public void setZusatzinfos(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos value) {
            this.zusatzinfos = value;
        }

        // Holds the coverage period and payer. Beginn and Ende are plain strings, so any date text
        // passes through unchecked. Ende is the only optional child here, while Beginn and
        // Kostentraeger are marked required.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "beginn",
            "ende",
            "kostentraeger"
        })
        public static class Versicherungsschutz {

            @XmlElement(name = "Beginn", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected String beginn;
            @XmlElement(name = "Ende", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
            protected String ende;
            @XmlElement(name = "Kostentraeger", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
            protected UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger kostentraeger;

            public String getBeginn() {
                return beginn;
            }

            public void setBeginn(String value) {
                this.beginn = value;
            }

            public String getEnde() {
                return ende;
            }

            public void setEnde(String value) {
                this.ende = value;
            }

            public UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger getKostentraeger() {
                return kostentraeger;
            }

            public void setKostentraeger(UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger value) {
                this.kostentraeger = value;
            }

            // Holds the payer data. All three children are marked required and are written in the
            // order identifier, country code, name.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "kostentraegerkennung",
                "kostentraegerlaendercode",
                "name"
            })
            public static class Kostentraeger {

                // BigInteger maps to an XML integer, so leading zeros in an identifier do not
                // survive a round trip. For example, the text 0123 reads back as 123.
                @XmlElement(name = "Kostentraegerkennung", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected BigInteger kostentraegerkennung;
                // Held as a String, and the code enforces no length or alphabet for it.
                @XmlElement(name = "Kostentraegerlaendercode", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected String kostentraegerlaendercode;
                @XmlElement(name = "Name", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected String name;

                public BigInteger getKostentraegerkennung() {
                    return kostentraegerkennung;
                }

                public void setKostentraegerkennung(BigInteger value) {
                    this.kostentraegerkennung = value;
                }

                public void setKostentraegerlaendercode(String value) {
                    this.kostentraegerlaendercode = value;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

            }

        }

        // Its only child, ZusatzinfosGKV, is optional and may be null, even though Zusatzinfos
        // itself is required under Versicherter.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "zusatzinfosGKV"
        })
        public static class Zusatzinfos {

            @XmlElement(name = "ZusatzinfosGKV", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
            protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV zusatzinfosGKV;

            public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV getZusatzinfosGKV() {
                return zusatzinfosGKV;
            }

            public void setZusatzinfosGKV(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV value) {
                this.zusatzinfosGKV = value;
            }

            // Within ZusatzinfosGKV both children are marked required, and Versichertenart is
            // written before the billing block.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "versichertenart",
                "zusatzinfosAbrechnungGKV"
            })
            public static class ZusatzinfosGKV {

                // A plain string, with no check on its allowed values in this code.
                @XmlElement(name = "Versichertenart", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected String versichertenart;
                @XmlElement(name = "Zusatzinfos_Abrechnung_GKV", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
                protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV zusatzinfosAbrechnungGKV;

                public String getVersichertenart() {
                    return versichertenart;
                }

                public void setVersichertenart(String value) {
                    this.versichertenart = value;
                }

                public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV getZusatzinfosAbrechnungGKV() {
                    return zusatzinfosAbrechnungGKV;
                }

                public void setZusatzinfosAbrechnungGKV(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV value) {
                    this.zusatzinfosAbrechnungGKV = value;
                }

                // The innermost level of the tree. It holds only the optional WOP string, so an
                // instance with WOP null has no child content.
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "wop"
                })
                public static class ZusatzinfosAbrechnungGKV {

                    // Optional, and the accessors below store and return the value unchanged.
                    @XmlElement(name = "WOP", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
                    protected String wop;

                    public String getWOP() {
                        return wop;
                    }

                    public void setWOP(String value) {
                        this.wop = value;
                    }

                }

            }

        }

    }

}
