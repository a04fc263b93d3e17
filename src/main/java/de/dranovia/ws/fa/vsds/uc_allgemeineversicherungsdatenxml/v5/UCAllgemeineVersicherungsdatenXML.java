package de.dranovia.ws.fa.vsds.uc_allgemeineversicherungsdatenxml.v5;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse f√ºr anonymous complex type.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Versicherter"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CDM_VERSION" use="required" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "versicherter"
})
@XmlRootElement(name = "UC_AllgemeineVersicherungsdatenXML", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
public class UCAllgemeineVersicherungsdatenXML {

    // Access type FIELD means JAXB reads and writes the fields directly and never calls the
    // getters or setters. Checks or side effects added to the accessors therefore do not run
    // during marshalling or unmarshalling. Every element here names the v5.1 namespace explicitly,
    // so the mapping does not depend on package-level namespace defaults. The root is recognized
    // only as UC_AllgemeineVersicherungsdatenXML in exactly that namespace URI.
    @XmlElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
    protected UCAllgemeineVersicherungsdatenXML.Versicherter versicherter;
    // CDM_VERSION is bound as an attribute without a namespace, unlike the child elements, which
    // all carry the v5.1 namespace. JAXB does not enforce "required" unless a schema is set on the
    // unmarshaller or marshaller. A missing attribute leaves this field null, and a null value is
    // left out of the output.
    @XmlAttribute(name = "CDM_VERSION", required = true)
    protected String cdmversion;

    /**
     * Ruft den Wert der versicherter-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter }
     *     
     */
    public UCAllgemeineVersicherungsdatenXML.Versicherter getVersicherter() {
        // Returns null if the document had no Versicherter element or none has been set, because
        // "required" is not checked here. The returned object is the one held by this instance, so
        // changes made through it are seen here.
        return versicherter;
    }

    /**
     * Legt den Wert der versicherter-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter }
     *     
     */
    public void setVersicherter(UCAllgemeineVersicherungsdatenXML.Versicherter value) {
        // Null is accepted without a check. A null Versicherter is omitted when marshalling, which
        // yields a document lacking its only required child.
        this.versicherter = value;
    }

    /**
     * Ruft den Wert der cdmversion-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCDMVERSION() {
        return cdmversion;
    }

    /**
     * Legt den Wert der cdmversion-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCDMVERSION(String value) {
        // Any text is stored as is; the value is not compared against a known version.
        this.cdmversion = value;
    }


    /**
     * <p>Java-Klasse f√ºr anonymous complex type.
     * 
     * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Versicherungsschutz"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Zusatzinfos"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "versicherungsschutz",
        "zusatzinfos"
    })
    public static class Versicherter {

        // Versicherungsschutz and Zusatzinfos are both marked required, and propOrder fixes
        // Versicherungsschutz first in the output. propOrder lists Java field names, not XML
        // names. Renaming a field without updating propOrder makes creating the JAXBContext fail.
        @XmlElement(name = "Versicherungsschutz", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
        protected UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz versicherungsschutz;
        // Zusatzinfos is required even though both of its own children are optional, so an empty
        // Zusatzinfos element is still valid under the schema fragment.
        @XmlElement(name = "Zusatzinfos", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
        protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos zusatzinfos;

        /**
         * Ruft den Wert der versicherungsschutz-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz }
         *     
         */
        public UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz getVersicherungsschutz() {
            return versicherungsschutz;
        }

        /**
         * Legt den Wert der versicherungsschutz-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz }
         *     
         */
        public void setVersicherungsschutz(UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz value) {
            this.versicherungsschutz = value;
        }

        /**
         * Ruft den Wert der zusatzinfos-Eigenschaft ab.
         * 
         * @return
         *     possible object is
         *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos }
         *     
         */
        public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos getZusatzinfos() {
            return zusatzinfos;
        }

        /**
         * Legt den Wert der zusatzinfos-Eigenschaft fest.
         * 
         * @param value
         *     allowed object is
         *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos }
         *     
         */
        public void setZusatzinfos(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos value) {
            this.zusatzinfos = value;
        }


        /**
         * <p>Java-Klasse f√ºr anonymous complex type.
         * 
         * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Beginn"/>
         *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Ende" minOccurs="0"/>
         *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostentraeger"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "beginn",
            "ende",
            "kostentraeger"
        })
        public static class Versicherungsschutz {

            // Beginn is kept as a String. JAXB copies the text without parsing it, so no date
            // format or range is checked by this class.
            @XmlElement(name = "Beginn", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
            protected String beginn;
            // Ende is optional; null means the element is absent, and passing null to setEnde
            // removes it from the output. Nothing here checks that Ende is not earlier than
            // Beginn.
            @XmlElement(name = "Ende", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
            protected String ende;
            // Kostentraeger must follow Ende, or Beginn when Ende is absent, as fixed by
            // propOrder.
            @XmlElement(name = "Kostentraeger", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
            protected UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger kostentraeger;

            /**
             * Ruft den Wert der beginn-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getBeginn() {
                return beginn;
            }

            /**
             * Legt den Wert der beginn-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setBeginn(String value) {
                this.beginn = value;
            }

            /**
             * Ruft den Wert der ende-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getEnde() {
                return ende;
            }

            /**
             * Legt den Wert der ende-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setEnde(String value) {
                this.ende = value;
            }

            /**
             * Ruft den Wert der kostentraeger-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger }
             *     
             */
            public UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger getKostentraeger() {
                return kostentraeger;
            }

            /**
             * Legt den Wert der kostentraeger-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger }
             *     
             */
            public void setKostentraeger(UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger value) {
                this.kostentraeger = value;
            }


            /**
             * <p>Java-Klasse f√ºr anonymous complex type.
             * 
             * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostentraegerkennung"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostentraegerlaendercode"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Name"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}AbrechnenderKostentraeger" minOccurs="0"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "kostentraegerkennung",
                "kostentraegerlaendercode",
                "name",
                "abrechnenderKostentraeger"
            })
            public static class Kostentraeger {

                // The element text is converted to a BigInteger, so its exact spelling is not
                // kept. For example, "0012" reads as 12 and is written back as "12". Code that
                // must reproduce the digits as sent, leading zeros included, cannot get them from
                // this field.
                @XmlElement(name = "Kostentraegerkennung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected BigInteger kostentraegerkennung;
                // Stored as plain text; neither length nor letter case is checked.
                @XmlElement(name = "Kostentraegerlaendercode", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String kostentraegerlaendercode;
                @XmlElement(name = "Name", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String name;
                // Optional; null omits AbrechnenderKostentraeger. It is a separate class from
                // Kostentraeger although both bind Kostentraegerkennung and Name. An instance of
                // one cannot be assigned to a field of the other, so values have to be copied
                // field by field.
                @XmlElement(name = "AbrechnenderKostentraeger", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                protected UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger.AbrechnenderKostentraeger abrechnenderKostentraeger;

                /**
                 * Ruft den Wert der kostentraegerkennung-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getKostentraegerkennung() {
                    return kostentraegerkennung;
                }

                /**
                 * Legt den Wert der kostentraegerkennung-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setKostentraegerkennung(BigInteger value) {
                    this.kostentraegerkennung = value;
                }

                /**
                 * Ruft den Wert der kostentraegerlaendercode-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getKostentraegerlaendercode() {
                    return kostentraegerlaendercode;
                }

                /**
                 * Legt den Wert der kostentraegerlaendercode-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setKostentraegerlaendercode(String value) {
                    this.kostentraegerlaendercode = value;
                }

                /**
                 * Ruft den Wert der name-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Legt den Wert der name-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * Ruft den Wert der abrechnenderKostentraeger-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger.AbrechnenderKostentraeger }
                 *     
                 */
                public UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger.AbrechnenderKostentraeger getAbrechnenderKostentraeger() {
                    return abrechnenderKostentraeger;
                }

                /**
                 * Legt den Wert der abrechnenderKostentraeger-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger.AbrechnenderKostentraeger }
                 *     
                 */
                public void setAbrechnenderKostentraeger(UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger.AbrechnenderKostentraeger value) {
                    this.abrechnenderKostentraeger = value;
                }


                /**
                 * <p>Java-Klasse f√ºr anonymous complex type.
                 * 
                 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostentraegerkennung"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Name"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "kostentraegerkennung",
                    "name"
                })
                public static class AbrechnenderKostentraeger {

                    // Same conversion as the Kostentraegerkennung of Kostentraeger: text becomes a
                    // BigInteger, and leading zeros are not written back.
                    @XmlElement(name = "Kostentraegerkennung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected BigInteger kostentraegerkennung;
                    // Required by the schema fragment, but null is still accepted and then omitted
                    // on output.
                    @XmlElement(name = "Name", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected String name;

                    /**
                     * Ruft den Wert der kostentraegerkennung-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigInteger }
                     *     
                     */
                    public BigInteger getKostentraegerkennung() {
                        return kostentraegerkennung;
                    }

                    /**
                     * Legt den Wert der kostentraegerkennung-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigInteger }
                     *     
                     */
                    public void setKostentraegerkennung(BigInteger value) {
                        this.kostentraegerkennung = value;
                    }

                    /**
                     * Ruft den Wert der name-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getName() {
                        return name;
                    }

                    /**
                     * Legt den Wert der name-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setName(String value) {
                        this.name = value;
                    }

                }

            }

        }


        /**
         * <p>Java-Klasse f√ºr anonymous complex type.
         * 
         * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}ZusatzinfosGKV" minOccurs="0"/>
         *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}ZusatzinfosPKV" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "zusatzinfosGKV",
            "zusatzinfosPKV"
        })
        public static class Zusatzinfos {

            // ZusatzinfosGKV and ZusatzinfosPKV are each optional and independent. This class
            // allows both to be set at once or both to be null; any rule choosing one of them has
            // to be enforced by the caller. When both are present, GKV is written before PKV.
            @XmlElement(name = "ZusatzinfosGKV", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
            protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV zusatzinfosGKV;
            // Null omits ZusatzinfosPKV; setting it replaces the whole subtree, including its
            // StationaereLeistungen list.
            @XmlElement(name = "ZusatzinfosPKV", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
            protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV zusatzinfosPKV;

            /**
             * Ruft den Wert der zusatzinfosGKV-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV }
             *     
             */
            public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV getZusatzinfosGKV() {
                return zusatzinfosGKV;
            }

            /**
             * Legt den Wert der zusatzinfosGKV-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV }
             *     
             */
            public void setZusatzinfosGKV(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV value) {
                this.zusatzinfosGKV = value;
            }

            /**
             * Ruft den Wert der zusatzinfosPKV-Eigenschaft ab.
             * 
             * @return
             *     possible object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV }
             *     
             */
            public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV getZusatzinfosPKV() {
                return zusatzinfosPKV;
            }

            /**
             * Legt den Wert der zusatzinfosPKV-Eigenschaft fest.
             * 
             * @param value
             *     allowed object is
             *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV }
             *     
             */
            public void setZusatzinfosPKV(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV value) {
                this.zusatzinfosPKV = value;
            }


            /**
             * <p>Java-Klasse f√ºr anonymous complex type.
             * 
             * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Rechtskreis"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Versichertenart"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Versichertenstatus_RSA"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Zusatzinfos_Abrechnung_GKV"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "rechtskreis",
                "versichertenart",
                "versichertenstatusRSA",
                "zusatzinfosAbrechnungGKV"
            })
            public static class ZusatzinfosGKV {

                // All four children of ZusatzinfosGKV are required and written in the propOrder
                // sequence. The three String values are copied as text and not checked against any
                // code list.
                @XmlElement(name = "Rechtskreis", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String rechtskreis;
                @XmlElement(name = "Versichertenart", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String versichertenart;
                // The XML name contains an underscore that the Java name drops. The XML is
                // governed only by the name in the annotation, so renaming the field changes
                // nothing in the output as long as propOrder follows the rename.
                @XmlElement(name = "Versichertenstatus_RSA", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String versichertenstatusRSA;
                // Required nested group; null is accepted here but leaves the element out.
                @XmlElement(name = "Zusatzinfos_Abrechnung_GKV", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV zusatzinfosAbrechnungGKV;

                /**
                 * Ruft den Wert der rechtskreis-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getRechtskreis() {
                    return rechtskreis;
                }

                /**
                 * Legt den Wert der rechtskreis-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setRechtskreis(String value) {
                    this.rechtskreis = value;
                }

                /**
                 * Ruft den Wert der versichertenart-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getVersichertenart() {
                    return versichertenart;
                }

                /**
                 * Legt den Wert der versichertenart-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setVersichertenart(String value) {
                    this.versichertenart = value;
                }

                /**
                 * Ruft den Wert der versichertenstatusRSA-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getVersichertenstatusRSA() {
                    return versichertenstatusRSA;
                }

                /**
                 * Legt den Wert der versichertenstatusRSA-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setVersichertenstatusRSA(String value) {
                    this.versichertenstatusRSA = value;
                }

                /**
                 * Ruft den Wert der zusatzinfosAbrechnungGKV-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV }
                 *     
                 */
                public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV getZusatzinfosAbrechnungGKV() {
                    return zusatzinfosAbrechnungGKV;
                }

                /**
                 * Legt den Wert der zusatzinfosAbrechnungGKV-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV }
                 *     
                 */
                public void setZusatzinfosAbrechnungGKV(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV value) {
                    this.zusatzinfosAbrechnungGKV = value;
                }


                /**
                 * <p>Java-Klasse f√ºr anonymous complex type.
                 * 
                 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostenerstattung_ambulant"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kostenerstattung_stationaer"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}WOP" minOccurs="0"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "kostenerstattungAmbulant",
                    "kostenerstattungStationaer",
                    "wop"
                })
                public static class ZusatzinfosAbrechnungGKV {

                    // The element text is converted to a BigInteger, so it accepts integers of any
                    // size and sign, and leading zeros are not preserved. Any range rule must be
                    // checked by the caller.
                    @XmlElement(name = "Kostenerstattung_ambulant", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected BigInteger kostenerstattungAmbulant;
                    // Same conversion and rules as Kostenerstattung_ambulant.
                    @XmlElement(name = "Kostenerstattung_stationaer", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected BigInteger kostenerstattungStationaer;
                    // Optional; null omits WOP. The accessors are named getWOP and setWOP after
                    // the upper-case XML name, not getWop.
                    @XmlElement(name = "WOP", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected String wop;

                    /**
                     * Ruft den Wert der kostenerstattungAmbulant-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigInteger }
                     *     
                     */
                    public BigInteger getKostenerstattungAmbulant() {
                        return kostenerstattungAmbulant;
                    }

                    /**
                     * Legt den Wert der kostenerstattungAmbulant-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigInteger }
                     *     
                     */
                    public void setKostenerstattungAmbulant(BigInteger value) {
                        this.kostenerstattungAmbulant = value;
                    }

                    /**
                     * Ruft den Wert der kostenerstattungStationaer-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigInteger }
                     *     
                     */
                    public BigInteger getKostenerstattungStationaer() {
                        return kostenerstattungStationaer;
                    }

                    /**
                     * Legt den Wert der kostenerstattungStationaer-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigInteger }
                     *     
                     */
                    public void setKostenerstattungStationaer(BigInteger value) {
                        this.kostenerstattungStationaer = value;
                    }

                    /**
                     * Ruft den Wert der wop-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getWOP() {
                        // Returns null when WOP was absent, which is different from an empty
                        // element, which yields an empty String.
                        return wop;
                    }

                    /**
                     * Legt den Wert der wop-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setWOP(String value) {
                        this.wop = value;
                    }

                }

            }


            /**
             * <p>Java-Klasse f√ºr anonymous complex type.
             * 
             * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}PKV_Verbandstarif"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Beihilfeberechtigung" minOccurs="0"/>
             *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}StationaereLeistungen" maxOccurs="unbounded" minOccurs="0"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "pkvVerbandstarif",
                "beihilfeberechtigung",
                "stationaereLeistungen"
            })
            public static class ZusatzinfosPKV {

                // Required String. The accessors are named getPKVVerbandstarif and
                // setPKVVerbandstarif, following the XML name PKV_Verbandstarif.
                @XmlElement(name = "PKV_Verbandstarif", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                protected String pkvVerbandstarif;
                // Optional; when present, its single Kennzeichnung child is required.
                @XmlElement(name = "Beihilfeberechtigung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                protected UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.Beihilfeberechtigung beihilfeberechtigung;
                // JAXB reads and fills this field directly. After unmarshalling a document without
                // StationaereLeistungen it can still be null, so read it through
                // getStationaereLeistungen, not the field. Entries keep the order of the XML, and
                // the schema fragment above sets no upper limit on their number.
                @XmlElement(name = "StationaereLeistungen", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                protected List<UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.StationaereLeistungen> stationaereLeistungen;

                /**
                 * Ruft den Wert der pkvVerbandstarif-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getPKVVerbandstarif() {
                    return pkvVerbandstarif;
                }

                /**
                 * Legt den Wert der pkvVerbandstarif-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setPKVVerbandstarif(String value) {
                    this.pkvVerbandstarif = value;
                }

                /**
                 * Ruft den Wert der beihilfeberechtigung-Eigenschaft ab.
                 * 
                 * @return
                 *     possible object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.Beihilfeberechtigung }
                 *     
                 */
                public UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.Beihilfeberechtigung getBeihilfeberechtigung() {
                    return beihilfeberechtigung;
                }

                /**
                 * Legt den Wert der beihilfeberechtigung-Eigenschaft fest.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.Beihilfeberechtigung }
                 *     
                 */
                public void setBeihilfeberechtigung(UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.Beihilfeberechtigung value) {
                    this.beihilfeberechtigung = value;
                }

                /**
                 * Gets the value of the stationaereLeistungen property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the stationaereLeistungen property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getStationaereLeistungen().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.StationaereLeistungen }
                 * 
                 * 
                 */
                public List<UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.StationaereLeistungen> getStationaereLeistungen() {
                    // The field stays null until this getter first runs, and there is no setter,
                    // so this getter is the only way to read or fill the list. It never returns
                    // null. Calling it only to read creates an empty list, which marshals the same
                    // as a null field: no StationaereLeistungen elements at all.
                    if (stationaereLeistungen == null) {
                        // ArrayList keeps insertion order, which becomes the order of the
                        // StationaereLeistungen elements when marshalling.
                        stationaereLeistungen = new ArrayList<UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosPKV.StationaereLeistungen>();
                    }
                    return this.stationaereLeistungen;
                }


                /**
                 * <p>Java-Klasse f√ºr anonymous complex type.
                 * 
                 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Kennzeichnung"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "kennzeichnung"
                })
                public static class Beihilfeberechtigung {

                    // Kept as text; no allowed values are checked here.
                    @XmlElement(name = "Kennzeichnung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected String kennzeichnung;

                    /**
                     * Ruft den Wert der kennzeichnung-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getKennzeichnung() {
                        return kennzeichnung;
                    }

                    /**
                     * Legt den Wert der kennzeichnung-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setKennzeichnung(String value) {
                        this.kennzeichnung = value;
                    }

                }


                /**
                 * <p>Java-Klasse f√ºr anonymous complex type.
                 * 
                 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
                 *       &lt;sequence>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Stationaere_Wahlleistung_Unterkunft" minOccurs="0"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Prozentwert_Wahlleistung_Unterkunft" minOccurs="0"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}HoechstsatzWahlleistungUnterkunft" minOccurs="0"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Stationaere_Wahlleistung_aerztliche_Behandlung" minOccurs="0"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Prozentwert_Wahlleistung_aerztliche_Behandlung" minOccurs="0"/>
                 *         &lt;element ref="{http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1}Teilnahme_ClinicCard_Verfahren"/>
                 *       &lt;/sequence>
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "stationaereWahlleistungUnterkunft",
                    "prozentwertWahlleistungUnterkunft",
                    "hoechstsatzWahlleistungUnterkunft",
                    "stationaereWahlleistungAerztlicheBehandlung",
                    "prozentwertWahlleistungAerztlicheBehandlung",
                    "teilnahmeClinicCardVerfahren"
                })
                public static class StationaereLeistungen {

                    // Every child of StationaereLeistungen except Teilnahme_ClinicCard_Verfahren
                    // is optional, and each may be null on its own. A null field is omitted, and
                    // the remaining elements keep the propOrder sequence.
                    @XmlElement(name = "Stationaere_Wahlleistung_Unterkunft", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected String stationaereWahlleistungUnterkunft;
                    // BigDecimal keeps the scale of the XML text. "50.0" and "50" therefore read
                    // into values that equals treats as different, although compareTo returns 0
                    // for them. Compare these percentages with compareTo.
                    @XmlElement(name = "Prozentwert_Wahlleistung_Unterkunft", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected BigDecimal prozentwertWahlleistungUnterkunft;
                    // BigDecimal, so the same scale rule applies as for the percentage fields: use
                    // compareTo, not equals, to compare amounts.
                    @XmlElement(name = "HoechstsatzWahlleistungUnterkunft", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected BigDecimal hoechstsatzWahlleistungUnterkunft;
                    // This element is bound to a BigInteger, while its counterpart for Unterkunft
                    // is a String. Code that handles both cannot treat them the same way.
                    @XmlElement(name = "Stationaere_Wahlleistung_aerztliche_Behandlung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected BigInteger stationaereWahlleistungAerztlicheBehandlung;
                    // Same scale rule as Prozentwert_Wahlleistung_Unterkunft: "80" and "80.00"
                    // differ under equals.
                    @XmlElement(name = "Prozentwert_Wahlleistung_aerztliche_Behandlung", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1")
                    protected BigDecimal prozentwertWahlleistungAerztlicheBehandlung;
                    // The only required element of StationaereLeistungen; it is written last
                    // according to propOrder.
                    @XmlElement(name = "Teilnahme_ClinicCard_Verfahren", namespace = "http://ws.dranovia.de/fa/vsds/UC_AllgemeineVersicherungsdatenXML/v5.1", required = true)
                    protected String teilnahmeClinicCardVerfahren;

                    /**
                     * Ruft den Wert der stationaereWahlleistungUnterkunft-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getStationaereWahlleistungUnterkunft() {
                        return stationaereWahlleistungUnterkunft;
                    }

                    /**
                     * Legt den Wert der stationaereWahlleistungUnterkunft-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setStationaereWahlleistungUnterkunft(String value) {
                        this.stationaereWahlleistungUnterkunft = value;
                    }

                    /**
                     * Ruft den Wert der prozentwertWahlleistungUnterkunft-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public BigDecimal getProzentwertWahlleistungUnterkunft() {
                        return prozentwertWahlleistungUnterkunft;
                    }

                    /**
                     * Legt den Wert der prozentwertWahlleistungUnterkunft-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public void setProzentwertWahlleistungUnterkunft(BigDecimal value) {
                        this.prozentwertWahlleistungUnterkunft = value;
                    }

                    /**
                     * Ruft den Wert der hoechstsatzWahlleistungUnterkunft-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public BigDecimal getHoechstsatzWahlleistungUnterkunft() {
                        return hoechstsatzWahlleistungUnterkunft;
                    }

                    /**
                     * Legt den Wert der hoechstsatzWahlleistungUnterkunft-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public void setHoechstsatzWahlleistungUnterkunft(BigDecimal value) {
                        this.hoechstsatzWahlleistungUnterkunft = value;
                    }

                    /**
                     * Ruft den Wert der stationaereWahlleistungAerztlicheBehandlung-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigInteger }
                     *     
                     */
                    public BigInteger getStationaereWahlleistungAerztlicheBehandlung() {
                        return stationaereWahlleistungAerztlicheBehandlung;
                    }

                    /**
                     * Legt den Wert der stationaereWahlleistungAerztlicheBehandlung-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigInteger }
                     *     
                     */
                    public void setStationaereWahlleistungAerztlicheBehandlung(BigInteger value) {
                        this.stationaereWahlleistungAerztlicheBehandlung = value;
                    }

                    /**
                     * Ruft den Wert der prozentwertWahlleistungAerztlicheBehandlung-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public BigDecimal getProzentwertWahlleistungAerztlicheBehandlung() {
                        return prozentwertWahlleistungAerztlicheBehandlung;
                    }

                    /**
                     * Legt den Wert der prozentwertWahlleistungAerztlicheBehandlung-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link BigDecimal }
                     *     
                     */
                    public void setProzentwertWahlleistungAerztlicheBehandlung(BigDecimal value) {
                        this.prozentwertWahlleistungAerztlicheBehandlung = value;
                    }

                    /**
                     * Ruft den Wert der teilnahmeClinicCardVerfahren-Eigenschaft ab.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getTeilnahmeClinicCardVerfahren() {
                        return teilnahmeClinicCardVerfahren;
                    }

                    /**
                     * Legt den Wert der teilnahmeClinicCardVerfahren-Eigenschaft fest.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setTeilnahmeClinicCardVerfahren(String value) {
                        this.teilnahmeClinicCardVerfahren = value;
                    }

                }

            }

        }

    }

}
