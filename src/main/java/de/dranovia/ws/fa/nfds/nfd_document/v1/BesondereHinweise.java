package de.dranovia.ws.fa.nfds.nfd_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.runtime.ZeroOneBooleanAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Besondere Hinweise
 * 
 * <p>
 * Java-Klasse f√ºr Besondere_Hinweise complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten sein soll.
 * 
 * <pre>
 * &lt;complexType name="Besondere_Hinweise">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Schwangerschaft" type="{}Schwangerschaft" minOccurs="0"/>
 *         &lt;element name="Implantate" type="{}Besondere_Hinweise.Implantate" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Kommunikationsstoerungen" type="{}Besondere_Hinweise.Kommunikationsstoerungen" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Weglaufgefaehrdung" type="{}Weglaufgefaehrdung" minOccurs="0"/>
 *         &lt;element name="Sonstige_Hinweise" type="{}Sonstige_Hinweise" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Besondere_Hinweise", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", propOrder = {
  "schwangerschaft",
  "implantate",
  "kommunikationsstoerungen",
  "weglaufgefaehrdung",
  "sonstigeHinweise"
})
public class BesondereHinweise
    implements Serializable
{

    // The serialVersionUID is fixed, so serialized instances stay readable. Changing it makes
    // previously serialized objects fail to deserialize with InvalidClassException.
    private final static long serialVersionUID = -1L;
    // With FIELD access, JAXB reads and writes these fields directly and never calls the setters
    // during unmarshalling, so checks added to a setter do not apply to parsed input. The
    // propOrder entries above must name these fields exactly, and they fix the order in which the
    // elements are written.
    @XmlElement(name = "Schwangerschaft", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected Schwangerschaft schwangerschaft;
    // This is a repeated element. Each list entry is written as one Implantate element, in list
    // order, and a null or empty list writes none.
    @XmlElement(name = "Implantate", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<Implantate> implantate;
    @XmlElement(name = "Kommunikationsstoerungen", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<Kommunikationsstoerungen> kommunikationsstoerungen;
    @XmlElement(name = "Weglaufgefaehrdung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected Weglaufgefaehrdung weglaufgefaehrdung;
    @XmlElement(name = "Sonstige_Hinweise", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<SonstigeHinweise> sonstigeHinweise;

    /**
     * Gets the value of the schwangerschaft property.
     * 
     * @return possible object is {@link Schwangerschaft }
     * 
     */
    public Schwangerschaft getSchwangerschaft() {
        // Returns null when the element was absent from the input or was never set.
        return schwangerschaft;
    }

    /**
     * Sets the value of the schwangerschaft property.
     * 
     * @param value
     *     allowed object is {@link Schwangerschaft }
     * 
     */
    public void setSchwangerschaft(Schwangerschaft value) {
        this.schwangerschaft = value;
    }

    // This is true for any non-null value. The contents of the nested object are not checked.
    public boolean isSetSchwangerschaft() {
        return (this.schwangerschaft!= null);
    }

    /**
     * Gets the value of the implantate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the implantate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getImplantate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Implantate }
     * 
     * 
     */
    public List<Implantate> getImplantate() {
        // The list is created lazily, so this getter never returns null and callers can always add
        // through the returned reference.
        if (implantate == null) {
            implantate = new ArrayList<Implantate>();
        }
        return this.implantate;
    }

    // An empty list counts as unset, just like null. Calling the getter without adding anything
    // still leaves this false.
    public boolean isSetImplantate() {
        return ((this.implantate!= null)&&(!this.implantate.isEmpty()));
    }

    // Dropping the reference detaches any list a caller still holds. Later additions to that old
    // list no longer reach this object, and the next get starts a fresh empty list.
    public void unsetImplantate() {
        this.implantate = null;
    }

    /**
     * Gets the value of the kommunikationsstoerungen property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the kommunikationsstoerungen property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getKommunikationsstoerungen().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Kommunikationsstoerungen }
     * 
     * 
     */
    public List<Kommunikationsstoerungen> getKommunikationsstoerungen() {
        // Lazy creation as for implantate: this never returns null, and the returned list is the
        // stored one.
        if (kommunikationsstoerungen == null) {
            kommunikationsstoerungen = new ArrayList<Kommunikationsstoerungen>();
        }
        return this.kommunikationsstoerungen;
    }

    // An empty list reports false, the same as null.
    public boolean isSetKommunikationsstoerungen() {
        return ((this.kommunikationsstoerungen!= null)&&(!this.kommunikationsstoerungen.isEmpty()));
    }

    // Any previously returned list is cut off. The next get creates a new empty list.
    public void unsetKommunikationsstoerungen() {
        this.kommunikationsstoerungen = null;
    }

    /**
     * Gets the value of the weglaufgefaehrdung property.
     * 
     * @return possible object is {@link Weglaufgefaehrdung }
     * 
     */
    public Weglaufgefaehrdung getWeglaufgefaehrdung() {
        // Null means the element is absent.
        return weglaufgefaehrdung;
    }

    /**
     * Sets the value of the weglaufgefaehrdung property.
     * 
     * @param value
     *     allowed object is {@link Weglaufgefaehrdung }
     * 
     */
    public void setWeglaufgefaehrdung(Weglaufgefaehrdung value) {
        this.weglaufgefaehrdung = value;
    }

    public boolean isSetWeglaufgefaehrdung() {
        return (this.weglaufgefaehrdung!= null);
    }

    /**
     * Gets the value of the sonstigeHinweise property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the sonstigeHinweise property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSonstigeHinweise().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SonstigeHinweise }
     * 
     * 
     */
    public List<SonstigeHinweise> getSonstigeHinweise() {
        // Lazy creation: this never returns null, and additions to the returned list are stored in
        // this object.
        if (sonstigeHinweise == null) {
            sonstigeHinweise = new ArrayList<SonstigeHinweise>();
        }
        return this.sonstigeHinweise;
    }

    // An empty list reports false, the same as null.
    public boolean isSetSonstigeHinweise() {
        return ((this.sonstigeHinweise!= null)&&(!this.sonstigeHinweise.isEmpty()));
    }

    // Lists already handed out stay detached after this call, so additions to them are lost.
    public void unsetSonstigeHinweise() {
        this.sonstigeHinweise = null;
    }


    // This is an anonymous type (empty name), so it exists only as the content of the Implantate
    // element and cannot be referred to by a type name. propOrder fixes the child order as date,
    // implant, type designation, then diagnostiziert_indiziert.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "datumImplantation",
            "implantate",
            "typenbezeichnung",
            "diagnostiziertIndiziert"
    })
    public static class Implantate
            implements Serializable
    {
        private final static long serialVersionUID = -1L;
        // The JAXBElement wrapper with required=false lets absent and nil be told apart. A null
        // field omits the element, while a wrapper carries the element name and can mark it nil.
        // The value is held as a plain String and is not parsed as a date here.
        @XmlElementRef(name = "Datum_Implantation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", type = JAXBElement.class, required = false)
        protected JAXBElement<String> datumImplantation;
        // The required flag is not checked when marshalling without schema validation. A null
        // value is simply left out, and input that lacks the element leaves this null.
        @XmlElement(name = "Implantate", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String implantate;
        @XmlElement(name = "Typenbezeichnung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected String typenbezeichnung;
        // This is optional. Null omits the block, and the same type serves every hint entry in
        // this class.
        @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected DiagnoseIndikation diagnostiziertIndiziert;

        /**
         * Gets the value of the datumImplantation property.
         * 
         * @return possible object is {@link JAXBElement }{@code <
         *         }{@link String }{@code >}
         * 
         */
        public JAXBElement<String> getDatumImplantation() {
            return datumImplantation;
        }

        /**
         * Sets the value of the datumImplantation property.
         * 
         * @param value
         *     allowed object is {@link JAXBElement }{@code <
         *     }{@link String }{@code >}
         * 
         */
        public void setDatumImplantation(JAXBElement<String> value) {
            this.datumImplantation = value;
        }

        // This only tests the wrapper. A present wrapper may still hold a nil or empty value.
        public boolean isSetDatumImplantation() {
            return (this.datumImplantation!= null);
        }

        /**
         * Gets the value of the implantate property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getImplantate() {
            return implantate;
        }

        /**
         * Sets the value of the implantate property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setImplantate(String value) {
            this.implantate = value;
        }

        // An empty string counts as set.
        public boolean isSetImplantate() {
            return (this.implantate!= null);
        }

        /**
         * Gets the value of the typenbezeichnung property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getTypenbezeichnung() {
            return typenbezeichnung;
        }

        /**
         * Sets the value of the typenbezeichnung property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setTypenbezeichnung(String value) {
            this.typenbezeichnung = value;
        }

        public boolean isSetTypenbezeichnung() {
            return (this.typenbezeichnung!= null);
        }

        /**
         * Gets the value of the diagnostiziertIndiziert property.
         * 
         * @return possible object is {@link DiagnoseIndikation }
         * 
         */
        public DiagnoseIndikation getDiagnostiziertIndiziert() {
            return diagnostiziertIndiziert;
        }

        /**
         * Sets the value of the diagnostiziertIndiziert property.
         * 
         * @param value
         *     allowed object is {@link DiagnoseIndikation }
         * 
         */
        public void setDiagnostiziertIndiziert(DiagnoseIndikation value) {
            this.diagnostiziertIndiziert = value;
        }

        public boolean isSetDiagnostiziertIndiziert() {
            return (this.diagnostiziertIndiziert!= null);
        }

    }

    // This is an anonymous type used only as the content of the Kommunikationsstoerungen element.
    // The text element comes first, then the optional diagnostiziert_indiziert block.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "kommunikationsstoerung",
            "diagnostiziertIndiziert"
    })
    public static class Kommunikationsstoerungen
            implements Serializable
    {
        private final static long serialVersionUID = -1L;
        // This is required by the schema, but a null value is omitted on output rather than
        // rejected.
        @XmlElement(name = "Kommunikationsstoerung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String kommunikationsstoerung;
        @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected DiagnoseIndikation diagnostiziertIndiziert;

        /**
         * Gets the value of the kommunikationsstoerung property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getKommunikationsstoerung() {
            return kommunikationsstoerung;
        }

        /**
         * Sets the value of the kommunikationsstoerung property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setKommunikationsstoerung(String value) {
            this.kommunikationsstoerung = value;
        }

        public boolean isSetKommunikationsstoerung() {
            return (this.kommunikationsstoerung!= null);
        }

        /**
         * Gets the value of the diagnostiziertIndiziert property.
         * 
         * @return possible object is {@link DiagnoseIndikation }
         * 
         */
        public DiagnoseIndikation getDiagnostiziertIndiziert() {
            return diagnostiziertIndiziert;
        }

        /**
         * Sets the value of the diagnostiziertIndiziert property.
         * 
         * @param value
         *     allowed object is {@link DiagnoseIndikation }
         * 
         */
        public void setDiagnostiziertIndiziert(DiagnoseIndikation value) {
            this.diagnostiziertIndiziert = value;
        }

        public boolean isSetDiagnostiziertIndiziert() {
            return (this.diagnostiziertIndiziert!= null);
        }

    }

    // This is an anonymous type used only inside the Schwangerschaft element. propOrder fixes the
    // order as due date, flag, then diagnostiziert_indiziert.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "entbindungsterminErrechnet",
            "schwangerschaft",
            "diagnostiziertIndiziert"
    })
    public static class Schwangerschaft
            implements Serializable
    {
        private final static long serialVersionUID = -1L;
        // This is wrapped like the implant date, so null means absent and a wrapper may carry nil.
        // The calendar value keeps whatever fields were parsed, and no timezone or range is
        // checked here.
        @XmlElementRef(name = "Entbindungstermin_Errechnet", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", type = JAXBElement.class, required = false)
        protected JAXBElement<XMLGregorianCalendar> entbindungsterminErrechnet;
        // In the XML the element is text. ZeroOneBooleanAdapter converts it to and from Boolean,
        // and type=String.class names the XML-side type that the adapter works with, so both
        // annotations must change together.
        @XmlElement(name = "Schwangerschaft", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true, type = String.class)
        @XmlJavaTypeAdapter(ZeroOneBooleanAdapter.class)
        protected Boolean schwangerschaft;
        @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected DiagnoseIndikation diagnostiziertIndiziert;

        /**
         * Gets the value of the entbindungsterminErrechnet property.
         * 
         * @return possible object is {@link JAXBElement }{@code <
         *         }{@link XMLGregorianCalendar }{@code >}
         * 
         */
        public JAXBElement<XMLGregorianCalendar> getEntbindungsterminErrechnet() {
            return entbindungsterminErrechnet;
        }

        /**
         * Sets the value of the entbindungsterminErrechnet property.
         * 
         * @param value
         *     allowed object is {@link JAXBElement }{@code <
         *     }{@link XMLGregorianCalendar }{@code >}
         * 
         */
        public void setEntbindungsterminErrechnet(
                JAXBElement<XMLGregorianCalendar> value) {
            this.entbindungsterminErrechnet = value;
        }

        public boolean isSetEntbindungsterminErrechnet() {
            return (this.entbindungsterminErrechnet!= null);
        }

        /**
         * Gets the value of the schwangerschaft property.
         * 
         * @return possible object is {@link Boolean }
         * 
         */
        public Boolean getSchwangerschaft() {
            // This returns the boxed Boolean. Null means the element was absent, and unboxing it
            // to boolean throws NullPointerException.
            return schwangerschaft;
        }

        /**
         * Sets the value of the schwangerschaft property.
         * 
         * @param value
         *     allowed object is {@link Boolean }
         * 
         */
        public void setSchwangerschaft(Boolean value) {
            this.schwangerschaft = value;
        }

        // This reports false only for null. A value of false counts as set.
        public boolean isSetSchwangerschaft() {
            return (this.schwangerschaft!= null);
        }

        /**
         * Gets the value of the diagnostiziertIndiziert property.
         * 
         * @return possible object is {@link DiagnoseIndikation }
         * 
         */
        public DiagnoseIndikation getDiagnostiziertIndiziert() {
            return diagnostiziertIndiziert;
        }

        /**
         * Sets the value of the diagnostiziertIndiziert property.
         * 
         * @param value
         *     allowed object is {@link DiagnoseIndikation }
         * 
         */
        public void setDiagnostiziertIndiziert(DiagnoseIndikation value) {
            this.diagnostiziertIndiziert = value;
        }

        public boolean isSetDiagnostiziertIndiziert() {
            return (this.diagnostiziertIndiziert!= null);
        }

    }

    // This is an anonymous type. Its inner element name sonstige_Hinweise starts in lower case,
    // unlike the outer Sonstige_Hinweise. XML names are case-sensitive, so both spellings must
    // stay as they are or the element will not bind.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "sonstigeHinweise",
            "diagnostiziertIndiziert"
    })
    public static class SonstigeHinweise
            implements Serializable
    {
        private final static long serialVersionUID = -1L;
        // This is required, but null is written as an omitted element without any error.
        @XmlElement(name = "sonstige_Hinweise", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String sonstigeHinweise;
        @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected DiagnoseIndikation diagnostiziertIndiziert;

        /**
         * Gets the value of the sonstigeHinweise property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getSonstigeHinweise() {
            return sonstigeHinweise;
        }

        /**
         * Sets the value of the sonstigeHinweise property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setSonstigeHinweise(String value) {
            this.sonstigeHinweise = value;
        }

        // An empty string counts as set.
        public boolean isSetSonstigeHinweise() {
            return (this.sonstigeHinweise!= null);
        }

        /**
         * Gets the value of the diagnostiziertIndiziert property.
         * 
         * @return possible object is {@link DiagnoseIndikation }
         * 
         */
        public DiagnoseIndikation getDiagnostiziertIndiziert() {
            return diagnostiziertIndiziert;
        }

        /**
         * Sets the value of the diagnostiziertIndiziert property.
         * 
         * @param value
         *     allowed object is {@link DiagnoseIndikation }
         * 
         */
        public void setDiagnostiziertIndiziert(DiagnoseIndikation value) {
            this.diagnostiziertIndiziert = value;
        }

        public boolean isSetDiagnostiziertIndiziert() {
            return (this.diagnostiziertIndiziert!= null);
        }

    }

    // This is an anonymous type with three children in fixed order. Unlike the Schwangerschaft
    // flag, the flag here is a plain String with no adapter, so any text is accepted.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "weglaufgefaehrdung",
            "weglaufgefaehrdungErlaeuterung",
            "diagnostiziertIndiziert"
    })
    public static class Weglaufgefaehrdung
            implements Serializable
    {
        private final static long serialVersionUID = -1L;
        // This is required but not enforced here. Null leaves the element out.
        @XmlElement(name = "Weglaufgefaehrdung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String weglaufgefaehrdung;
        // This is also marked required, so output written with this field null will not match the
        // schema.
        @XmlElement(name = "Weglaufgefaehrdung_Erlaeuterung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String weglaufgefaehrdungErlaeuterung;
        @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
        protected DiagnoseIndikation diagnostiziertIndiziert;

        /**
         * Gets the value of the weglaufgefaehrdung property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getWeglaufgefaehrdung() {
            return weglaufgefaehrdung;
        }

        /**
         * Sets the value of the weglaufgefaehrdung property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setWeglaufgefaehrdung(String value) {
            this.weglaufgefaehrdung = value;
        }

        // This only tests for null. An empty string counts as set.
        public boolean isSetWeglaufgefaehrdung() {
            return (this.weglaufgefaehrdung!= null);
        }

        /**
         * Gets the value of the weglaufgefaehrdungErlaeuterung property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getWeglaufgefaehrdungErlaeuterung() {
            return weglaufgefaehrdungErlaeuterung;
        }

        /**
         * Sets the value of the weglaufgefaehrdungErlaeuterung property.
         * 
         * @param value
         *     allowed object is {@link String }
         * 
         */
        public void setWeglaufgefaehrdungErlaeuterung(String value) {
            this.weglaufgefaehrdungErlaeuterung = value;
        }

        public boolean isSetWeglaufgefaehrdungErlaeuterung() {
            return (this.weglaufgefaehrdungErlaeuterung!= null);
        }

        /**
         * Gets the value of the diagnostiziertIndiziert property.
         * 
         * @return possible object is {@link DiagnoseIndikation }
         * 
         */
        public DiagnoseIndikation getDiagnostiziertIndiziert() {
            return diagnostiziertIndiziert;
        }

        /**
         * Sets the value of the diagnostiziertIndiziert property.
         * 
         * @param value
         *     allowed object is {@link DiagnoseIndikation }
         * 
         */
        public void setDiagnostiziertIndiziert(DiagnoseIndikation value) {
            this.diagnostiziertIndiziert = value;
        }

        public boolean isSetDiagnostiziertIndiziert() {
            return (this.diagnostiziertIndiziert!= null);
        }

    }

}
