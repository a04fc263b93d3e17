package de.dranovia.ws.fa.nfds.nfd_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Versicherter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java-Klasse f√ºr anonymous complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Versicherter"/>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Versicherter_Einwilligung"/>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Befunddaten" minOccurs="0"/>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Medikationseintrag" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Freiwillige_Zusatzinformationen" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ID_NFD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="NFD_letzte_Aktualisierung_date" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="NFD_letzte_Aktualisierung_time" use="required" type="{http://www.w3.org/2001/XMLSchema}time" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "nfdVersicherter",
    "nfdVersicherterEinwilligung",
    "nfdBefunddaten",
    "nfdMedikationseintrag",
    "nfdFreiwilligeZusatzinformationen"
})
@XmlRootElement(name = "Notfalldaten", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
public class Notfalldaten implements Serializable
{

  // The same serialVersionUID of -1 is used by every class in this file. Changing it stops Java
  // serialization from reading instances written with the current value. FIELD access means JAXB
  // reads and writes the fields directly and never calls the accessors below. Each propOrder entry
  // must name a field of the class exactly; renaming a field without updating propOrder makes
  // JAXBContext creation fail. propOrder also fixes the order in which child elements are written,
  // and that order must follow the schema sequence. This is the only class here with
  // XmlRootElement, so it is the only one that can be marshalled or unmarshalled as a whole
  // document without a JAXBElement wrapper.
  private final static long serialVersionUID = -1L;
  // required = true is not enforced by this class. The setter accepts null, and a document without
  // this element only fails to unmarshal where schema validation is switched on; otherwise the
  // field is simply null. Each element field is matched by both name and namespace. An element
  // with the same local name in another namespace is not bound to the field and leaves it null.
  @XmlElement(name = "NFD_Versicherter", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
  protected NFDVersicherter nfdVersicherter;
  // Required like nfdVersicherter. The consent block must be set before marshalling for the output
  // to follow the schema.
  @XmlElement(name = "NFD_Versicherter_Einwilligung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
  protected NFDVersicherterEinwilligung nfdVersicherterEinwilligung;
  // Optional: when null, no NFD_Befunddaten element is written. Note that the type is the nested
  // Notfalldaten.NFDBefunddaten class.
  @XmlElement(name = "NFD_Befunddaten", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
  protected Notfalldaten.NFDBefunddaten nfdBefunddaten;
  // Zero or more entries. The field is null until first accessed through getNFDMedikationseintrag
  // or set by unmarshalling.
  @XmlElement(name = "NFD_Medikationseintrag", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
  protected List<NFDMedikationseintrag> nfdMedikationseintrag;
  // Optional wrapper element; when null, the whole wrapper is omitted.
  @XmlElement(name = "NFD_Freiwillige_Zusatzinformationen", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
  protected NFDFreiwilligeZusatzinformationen nfdFreiwilligeZusatzinformationen;
  // Plain string attribute with no whitespace adapter. Unlike id, surrounding spaces here are kept
  // as read. Like all attributes in this class it has no namespace, so it is written unqualified.
  @XmlAttribute(name = "ID_NFD", required = true)
  protected String idnfd;
  // CollapsedStringAdapter trims leading and trailing whitespace and collapses inner runs to one
  // space on unmarshal. For example, "  a   b " becomes "a b". Because of XmlID, this value serves
  // as the key that XmlIDREF properties resolve against, so it must be unique within one document.
  // JAXB only accepts XmlID on a String property, so the type must stay String.
  @XmlAttribute(name = "ID", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  @XmlID
  @XmlSchemaType(name = "ID")
  protected String id;
  // Holds only the date part. XmlSchemaType selects the xs:date lexical form (year, month, day,
  // optional timezone) on marshal, so any time fields set on this calendar are not written. The
  // time of day belongs in nfdLetzteAktualisierungTime.
  @XmlAttribute(name = "NFD_letzte_Aktualisierung_date", required = true)
  @XmlSchemaType(name = "date")
  protected XMLGregorianCalendar nfdLetzteAktualisierungDate;
  // Holds only the time part and is written in xs:time form. Date and time are two separate
  // required attributes, so a full update timestamp needs both fields set.
  @XmlAttribute(name = "NFD_letzte_Aktualisierung_time", required = true)
  @XmlSchemaType(name = "time")
  protected XMLGregorianCalendar nfdLetzteAktualisierungTime;

  /**
   * Ruft den Wert der nfdVersicherter-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link Notfalldaten.NFDVersicherter }
   *
   */
  public Notfalldaten.NFDVersicherter getNFDVersicherter()
  {
    // Returns the stored reference. Changes made to the returned object change this document.
    return nfdVersicherter;
  }

  /**
   * Legt den Wert der nfdVersicherter-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link Notfalldaten.NFDVersicherter }
   *
   */
  public void setNFDVersicherter(Notfalldaten.NFDVersicherter value)
  {
    // Stores the reference as given, with no copy, so later changes to value show through here.
    // Passing null removes the element on marshal.
    this.nfdVersicherter = value;
  }

  /**
   * Gibt an, ob der Wert der nfdVersicherter-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDVersicherter()
  {
    return (this.nfdVersicherter != null);
  }

  /**
   * Ruft den Wert der nfdVersicherterEinwilligung-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link NFDVersicherterEinwilligung }
   *
   */
  public NFDVersicherterEinwilligung getNFDVersicherterEinwilligung()
  {
    return nfdVersicherterEinwilligung;
  }

  /**
   * Legt den Wert der nfdVersicherterEinwilligung-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link NFDVersicherterEinwilligung }
   *
   */
  public void setNFDVersicherterEinwilligung(NFDVersicherterEinwilligung value)
  {
    this.nfdVersicherterEinwilligung = value;
  }

  /**
   * Gibt an, ob der Wert der nfdVersicherterEinwilligung-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDVersicherterEinwilligung()
  {
    return (this.nfdVersicherterEinwilligung != null);
  }

  /**
   * Ruft den Wert der nfdBefunddaten-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link Notfalldaten.NFDBefunddaten }
   *
   */
  public Notfalldaten.NFDBefunddaten getNFDBefunddaten()
  {
    return nfdBefunddaten;
  }

  /**
   * Legt den Wert der nfdBefunddaten-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link Notfalldaten.NFDBefunddaten }
   *
   */
  public void setNFDBefunddaten(Notfalldaten.NFDBefunddaten value)
  {
    this.nfdBefunddaten = value;
  }

  /**
   * Gibt an, ob der Wert der nfdBefunddaten-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDBefunddaten()
  {
    return (this.nfdBefunddaten != null);
  }

  /**
   * Gets the value of the nfdMedikationseintrag property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the nfdMedikationseintrag property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getNFDMedikationseintrag().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link NFDMedikationseintrag }
   *
   *
   */
  public List<NFDMedikationseintrag> getNFDMedikationseintrag()
  {
    // Creates the list on first access, so this getter never returns null. The returned list is
    // the field itself: adding, removing or reordering entries changes what gets marshalled.
    // Entries are written in list order.
    if (nfdMedikationseintrag == null) {
      nfdMedikationseintrag = new ArrayList<NFDMedikationseintrag>();
    }
    return this.nfdMedikationseintrag;
  }

  /**
   * Gibt an, ob der Wert der nfdMedikationseintrag-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDMedikationseintrag()
  {
    // Reports false for an empty list as well as for null. For example, on a new object a call to
    // getNFDMedikationseintrag() creates an empty list, and this still returns false. An empty
    // list and a null list both marshal to zero NFD_Medikationseintrag elements.
    return ((this.nfdMedikationseintrag != null) && (!this.nfdMedikationseintrag.isEmpty()));
  }

  /**
   * Macht alle Wert der nfdMedikationseintrag-Eigenschaft ungültig.
   *
   */
  public void unsetNFDMedikationseintrag()
  {
    // Drops the list by setting the field to null. A list obtained from the getter before this
    // call is detached: later changes to it no longer reach this object, and the next getter call
    // creates a new empty list.
    this.nfdMedikationseintrag = null;
  }

  /**
   * Ruft den Wert der nfdFreiwilligeZusatzinformationen-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link NFDFreiwilligeZusatzinformationen }
   *
   */
  public NFDFreiwilligeZusatzinformationen getNFDFreiwilligeZusatzinformationen()
  {
    return nfdFreiwilligeZusatzinformationen;
  }

  /**
   * Legt den Wert der nfdFreiwilligeZusatzinformationen-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link NFDFreiwilligeZusatzinformationen }
   *
   */
  public void setNFDFreiwilligeZusatzinformationen(NFDFreiwilligeZusatzinformationen value)
  {
    this.nfdFreiwilligeZusatzinformationen = value;
  }

  /**
   * Gibt an, ob der Wert der nfdFreiwilligeZusatzinformationen-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDFreiwilligeZusatzinformationen()
  {
    return (this.nfdFreiwilligeZusatzinformationen != null);
  }

  /**
   * Ruft den Wert der idnfd-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link String }
   *
   */
  public String getIDNFD()
  {
    return idnfd;
  }

  /**
   * Legt den Wert der idnfd-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link String }
   *
   */
  public void setIDNFD(String value)
  {
    this.idnfd = value;
  }

  /**
   * Gibt an, ob der Wert der idnfd-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetIDNFD()
  {
    return (this.idnfd != null);
  }

  /**
   * Ruft den Wert der id-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link String }
   *
   */
  public String getID()
  {
    return id;
  }

  /**
   * Legt den Wert der id-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link String }
   *
   */
  public void setID(String value)
  {
    this.id = value;
  }

  /**
   * Gibt an, ob der Wert der id-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetID()
  {
    return (this.id != null);
  }

  /**
   * Ruft den Wert der nfdLetzteAktualisierungDate-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link XMLGregorianCalendar }
   *
   */
  public XMLGregorianCalendar getNFDLetzteAktualisierungDate()
  {
    return nfdLetzteAktualisierungDate;
  }

  /**
   * Legt den Wert der nfdLetzteAktualisierungDate-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link XMLGregorianCalendar }
   *
   */
  public void setNFDLetzteAktualisierungDate(XMLGregorianCalendar value)
  {
    // Stores the given calendar reference. XMLGregorianCalendar is mutable, so later changes to
    // the caller's calendar also change this attribute.
    this.nfdLetzteAktualisierungDate = value;
  }

  /**
   * Gibt an, ob der Wert der nfdLetzteAktualisierungDate-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDLetzteAktualisierungDate()
  {
    return (this.nfdLetzteAktualisierungDate != null);
  }

  /**
   * Ruft den Wert der nfdLetzteAktualisierungTime-Eigenschaft ab.
   *
   * @return
   * possible object is
   * {@link XMLGregorianCalendar }
   *
   */
  public XMLGregorianCalendar getNFDLetzteAktualisierungTime()
  {
    return nfdLetzteAktualisierungTime;
  }

  /**
   * Legt den Wert der nfdLetzteAktualisierungTime-Eigenschaft fest.
   *
   * @param value
   * allowed object is
   * {@link XMLGregorianCalendar }
   *
   */
  public void setNFDLetzteAktualisierungTime(XMLGregorianCalendar value)
  {
    // Stores the given calendar reference, as with the date setter. Mutating the calendar
    // afterwards changes the marshalled time.
    this.nfdLetzteAktualisierungTime = value;
  }

  /**
   * Gibt an, ob der Wert der nfdLetzteAktualisierungTime-Eigenschaft gesetzt wurde.
   *
   */
  public boolean isSetNFDLetzteAktualisierungTime()
  {
    return (this.nfdLetzteAktualisierungTime != null);
  }

  /**
   * <p>
   * Java-Klasse f√ºr anonymous complex type.
   *
   * <p>
   * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
   * Klasse enthalten ist.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
   *       &lt;sequence>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Besondere_Hinweise" minOccurs="0"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Allergien_Unvertraeglichkeiten" maxOccurs="unbounded" minOccurs="0"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnosen" maxOccurs="unbounded" minOccurs="0"/>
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
      "besondereHinweise",
      "allergienUnvertraeglichkeiten",
      "diagnosen"
  })
  public static class NFDBefunddaten implements Serializable
  {

    // Anonymous schema type (XmlType name ""), not a root element. To marshal an instance on its
    // own it must be wrapped in a JAXBElement. All three children are optional, so an instance
    // with nothing set still marshals as an empty NFD_Befunddaten element.
    private final static long serialVersionUID = -1L;
    @XmlElement(name = "Besondere_Hinweise", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected BesondereHinweise besondereHinweise;
    @XmlElement(name = "Allergien_Unvertraeglichkeiten", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten> allergienUnvertraeglichkeiten;
    @XmlElement(name = "Diagnosen", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<Notfalldaten.NFDBefunddaten.Diagnosen> diagnosen;

    /**
     * Ruft den Wert der besondereHinweise-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link BesondereHinweise }
     *
     */
    public BesondereHinweise getBesondereHinweise()
    {
      return besondereHinweise;
    }

    /**
     * Legt den Wert der besondereHinweise-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link BesondereHinweise }
     *
     */
    public void setBesondereHinweise(BesondereHinweise value)
    {
      this.besondereHinweise = value;
    }

    /**
     * Gibt an, ob der Wert der besondereHinweise-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetBesondereHinweise()
    {
      return (this.besondereHinweise != null);
    }

    /**
     * Gets the value of the allergienUnvertraeglichkeiten property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the allergienUnvertraeglichkeiten property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAllergienUnvertraeglichkeiten().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten }
     *
     *
     */
    public List<Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten> getAllergienUnvertraeglichkeiten()
    {
      // Creates the list lazily and returns the field itself, so changes to the returned list are
      // marshalled.
      if (allergienUnvertraeglichkeiten == null) {
        allergienUnvertraeglichkeiten = new ArrayList<Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten>();
      }
      return this.allergienUnvertraeglichkeiten;
    }

    /**
     * Gibt an, ob der Wert der allergienUnvertraeglichkeiten-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetAllergienUnvertraeglichkeiten()
    {
      // False for both null and empty. Calling getAllergienUnvertraeglichkeiten alone does not
      // make this true.
      return ((this.allergienUnvertraeglichkeiten != null) && (!this.allergienUnvertraeglichkeiten.isEmpty()));
    }

    /**
     * Macht alle Wert der allergienUnvertraeglichkeiten-Eigenschaft ungültig.
     *
     */
    public void unsetAllergienUnvertraeglichkeiten()
    {
      // Sets the field to null. Lists returned earlier are no longer attached to this object.
      this.allergienUnvertraeglichkeiten = null;
    }

    /**
     * Gets the value of the diagnosen property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the diagnosen property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDiagnosen().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Notfalldaten.NFDBefunddaten.Diagnosen }
     *
     *
     */
    public List<Notfalldaten.NFDBefunddaten.Diagnosen> getDiagnosen()
    {
      // Never returns null. The returned list is live, and entries are written in list order.
      if (diagnosen == null) {
        diagnosen = new ArrayList<Notfalldaten.NFDBefunddaten.Diagnosen>();
      }
      return this.diagnosen;
    }

    /**
     * Gibt an, ob der Wert der diagnosen-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetDiagnosen()
    {
      // False for both null and empty, just like the other list isSet methods.
      return ((this.diagnosen != null) && (!this.diagnosen.isEmpty()));
    }

    /**
     * Macht alle Wert der diagnosen-Eigenschaft ungültig.
     *
     */
    public void unsetDiagnosen()
    {
      // Detaches any list returned earlier. The next getDiagnosen call starts a new empty list.
      this.diagnosen = null;
    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Substanz" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Reaktion" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}diagnostiziert_indiziert" minOccurs="0"/>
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
        "substanz",
        "reaktion",
        "diagnostiziertIndiziert"
    })
    public static class AllergienUnvertraeglichkeiten implements Serializable
    {

      // Every child is optional. An entry with all three fields null is valid here and marshals as
      // an empty Allergien_Unvertraeglichkeiten element.
      private final static long serialVersionUID = -1L;
      @XmlElement(name = "Substanz", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String substanz;
      @XmlElement(name = "Reaktion", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String reaktion;
      // Uses the same element name, diagnostiziert_indiziert, as the field in Diagnosen and in
      // NFDMedikationseintrag. All three fields share the DiagnoseIndikation type.
      @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected DiagnoseIndikation diagnostiziertIndiziert;

      /**
       * Ruft den Wert der substanz-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getSubstanz()
      {
        return substanz;
      }

      /**
       * Legt den Wert der substanz-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setSubstanz(String value)
      {
        this.substanz = value;
      }

      /**
       * Gibt an, ob der Wert der substanz-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetSubstanz()
      {
        return (this.substanz != null);
      }

      /**
       * Ruft den Wert der reaktion-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getReaktion()
      {
        return reaktion;
      }

      /**
       * Legt den Wert der reaktion-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setReaktion(String value)
      {
        this.reaktion = value;
      }

      /**
       * Gibt an, ob der Wert der reaktion-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetReaktion()
      {
        return (this.reaktion != null);
      }

      /**
       * Ruft den Wert der diagnostiziertIndiziert-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link DiagnoseIndikation }
       *
       */
      public DiagnoseIndikation getDiagnostiziertIndiziert()
      {
        return diagnostiziertIndiziert;
      }

      /**
       * Legt den Wert der diagnostiziertIndiziert-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link DiagnoseIndikation }
       *
       */
      public void setDiagnostiziertIndiziert(DiagnoseIndikation value)
      {
        this.diagnostiziertIndiziert = value;
      }

      /**
       * Gibt an, ob der Wert der diagnostiziertIndiziert-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnostiziertIndiziert()
      {
        return (this.diagnostiziertIndiziert != null);
      }

    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnose_Code" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnose_Text"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnose_Zeitpunkt" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnosesicherheit" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Seitenlokalisation" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Diagnose_Code_System" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}diagnostiziert_indiziert" minOccurs="0"/>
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
        "diagnoseCode",
        "diagnoseText",
        "diagnoseZeitpunkt",
        "diagnosesicherheit",
        "seitenlokalisation",
        "diagnoseCodeSystem",
        "diagnostiziertIndiziert"
    })
    public static class Diagnosen implements Serializable
    {

      // Diagnose_Text is the only required child. All the other fields may stay null and are then
      // left out on marshal.
      private final static long serialVersionUID = -1L;
      @XmlElement(name = "Diagnose_Code", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String diagnoseCode;
      // The one required element in this type. Nothing here rejects null, so a Diagnosen entry
      // without text only fails where validation is applied.
      @XmlElement(name = "Diagnose_Text", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected String diagnoseText;
      // Kept as a plain String; no date format is checked or converted here.
      @XmlElement(name = "Diagnose_Zeitpunkt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String diagnoseZeitpunkt;
      @XmlElement(name = "Diagnosesicherheit", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String diagnosesicherheit;
      @XmlElement(name = "Seitenlokalisation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String seitenlokalisation;
      // Typed as the nested DiagnoseCodeSystem class. When this is set, its kennzeichenCodeSystem
      // should be set too, because the schema requires that element.
      @XmlElement(name = "Diagnose_Code_System", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem diagnoseCodeSystem;
      @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected DiagnoseIndikation diagnostiziertIndiziert;

      /**
       * Ruft den Wert der diagnoseCode-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDiagnoseCode()
      {
        return diagnoseCode;
      }

      /**
       * Legt den Wert der diagnoseCode-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDiagnoseCode(String value)
      {
        this.diagnoseCode = value;
      }

      /**
       * Gibt an, ob der Wert der diagnoseCode-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnoseCode()
      {
        return (this.diagnoseCode != null);
      }

      /**
       * Ruft den Wert der diagnoseText-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDiagnoseText()
      {
        return diagnoseText;
      }

      /**
       * Legt den Wert der diagnoseText-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDiagnoseText(String value)
      {
        this.diagnoseText = value;
      }

      /**
       * Gibt an, ob der Wert der diagnoseText-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnoseText()
      {
        return (this.diagnoseText != null);
      }

      /**
       * Ruft den Wert der diagnoseZeitpunkt-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDiagnoseZeitpunkt()
      {
        return diagnoseZeitpunkt;
      }

      /**
       * Legt den Wert der diagnoseZeitpunkt-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDiagnoseZeitpunkt(String value)
      {
        this.diagnoseZeitpunkt = value;
      }

      /**
       * Gibt an, ob der Wert der diagnoseZeitpunkt-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnoseZeitpunkt()
      {
        return (this.diagnoseZeitpunkt != null);
      }

      /**
       * Ruft den Wert der diagnosesicherheit-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDiagnosesicherheit()
      {
        return diagnosesicherheit;
      }

      /**
       * Legt den Wert der diagnosesicherheit-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDiagnosesicherheit(String value)
      {
        this.diagnosesicherheit = value;
      }

      /**
       * Gibt an, ob der Wert der diagnosesicherheit-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnosesicherheit()
      {
        return (this.diagnosesicherheit != null);
      }

      /**
       * Ruft den Wert der seitenlokalisation-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getSeitenlokalisation()
      {
        return seitenlokalisation;
      }

      /**
       * Legt den Wert der seitenlokalisation-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setSeitenlokalisation(String value)
      {
        this.seitenlokalisation = value;
      }

      /**
       * Gibt an, ob der Wert der seitenlokalisation-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetSeitenlokalisation()
      {
        return (this.seitenlokalisation != null);
      }

      /**
       * Ruft den Wert der diagnoseCodeSystem-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem }
       *
       */
      public Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem getDiagnoseCodeSystem()
      {
        return diagnoseCodeSystem;
      }

      /**
       * Legt den Wert der diagnoseCodeSystem-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem }
       *
       */
      public void setDiagnoseCodeSystem(Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem value)
      {
        this.diagnoseCodeSystem = value;
      }

      /**
       * Gibt an, ob der Wert der diagnoseCodeSystem-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnoseCodeSystem()
      {
        return (this.diagnoseCodeSystem != null);
      }

      /**
       * Ruft den Wert der diagnostiziertIndiziert-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link DiagnoseIndikation }
       *
       */
      public DiagnoseIndikation getDiagnostiziertIndiziert()
      {
        return diagnostiziertIndiziert;
      }

      /**
       * Legt den Wert der diagnostiziertIndiziert-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link DiagnoseIndikation }
       *
       */
      public void setDiagnostiziertIndiziert(DiagnoseIndikation value)
      {
        this.diagnostiziertIndiziert = value;
      }

      /**
       * Gibt an, ob der Wert der diagnostiziertIndiziert-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDiagnostiziertIndiziert()
      {
        return (this.diagnostiziertIndiziert != null);
      }

      /**
       * <p>
       * Java-Klasse f√ºr anonymous complex type.
       *
       * <p>
       * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
       * Klasse enthalten ist.
       *
       * <pre>
       * &lt;complexType>
       *   &lt;complexContent>
       *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
       *       &lt;sequence>
       *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Kennzeichen_Code_System"/>
       *       &lt;/sequence>
       *       &lt;attribute name="DC_Version" type="{http://www.w3.org/2001/XMLSchema}string" />
       *     &lt;/restriction>
       *   &lt;/complexContent>
       * &lt;/complexType>
       * </pre>
       *
       *
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "", propOrder = {
          "kennzeichenCodeSystem"
      })
      public static class DiagnoseCodeSystem implements Serializable
      {

        // Anonymous type nested inside Diagnosen. It has one required child element and one
        // optional attribute.
        private final static long serialVersionUID = -1L;
        // Required child element; null is accepted by the setter and simply not written.
        @XmlElement(name = "Kennzeichen_Code_System", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
        protected String kennzeichenCodeSystem;
        // Optional attribute with no namespace, written unqualified; null leaves it out.
        @XmlAttribute(name = "DC_Version")
        protected String dcVersion;

        /**
         * Ruft den Wert der kennzeichenCodeSystem-Eigenschaft ab.
         *
         * @return
         * possible object is
         * {@link String }
         *
         */
        public String getKennzeichenCodeSystem()
        {
          return kennzeichenCodeSystem;
        }

        /**
         * Legt den Wert der kennzeichenCodeSystem-Eigenschaft
         * fest.
         *
         * @param value
         * allowed object is
         * {@link String }
         *
         */
        public void setKennzeichenCodeSystem(String value)
        {
          this.kennzeichenCodeSystem = value;
        }

        /**
         * Gibt an, ob der Wert der kennzeichenCodeSystem-Eigenschaft
         * gesetzt wurde.
         *
         */
        public boolean isSetKennzeichenCodeSystem()
        {
          return (this.kennzeichenCodeSystem != null);
        }

        /**
         * Ruft den Wert der dcVersion-Eigenschaft ab.
         *
         * @return
         * possible object is
         * {@link String }
         *
         */
        public String getDCVersion()
        {
          return dcVersion;
        }

        /**
         * Legt den Wert der dcVersion-Eigenschaft fest.
         *
         * @param value
         * allowed object is
         * {@link String }
         *
         */
        public void setDCVersion(String value)
        {
          this.dcVersion = value;
        }

        /**
         * Gibt an, ob der Wert der dcVersion-Eigenschaft gesetzt wurde.
         *
         */
        public boolean isSetDCVersion()
        {
          return (this.dcVersion != null);
        }

      }

    }

  }


  /**
   * <p>
   * Java-Klasse f√ºr anonymous complex type.
   *
   * <p>
   * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
   * Klasse enthalten ist.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
   *       &lt;sequence>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}Freiwillige_Zusatzinformationen" minOccurs="0"/>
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
      "freiwilligeZusatzinformationen"
  })
  public static class NFDFreiwilligeZusatzinformationen implements Serializable
  {

    // The wrapper's only child is optional. An instance with freiwilligeZusatzinformationen null
    // still writes an empty NFD_Freiwillige_Zusatzinformationen wrapper, while a null wrapper
    // field in Notfalldaten writes nothing at all.
    private final static long serialVersionUID = -1L;
    @XmlElement(name = "Freiwillige_Zusatzinformationen", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected String freiwilligeZusatzinformationen;

    /**
     * Ruft den Wert der freiwilligeZusatzinformationen-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getFreiwilligeZusatzinformationen()
    {
      return freiwilligeZusatzinformationen;
    }

    /**
     * Legt den Wert der freiwilligeZusatzinformationen-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setFreiwilligeZusatzinformationen(String value)
    {
      this.freiwilligeZusatzinformationen = value;
    }

    /**
     * Gibt an, ob der Wert der freiwilligeZusatzinformationen-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetFreiwilligeZusatzinformationen()
    {
      return (this.freiwilligeZusatzinformationen != null);
    }

  }


  /**
   * <p>
   * Java-Klasse f√ºr anonymous complex type.
   *
   * <p>
   * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
   * Klasse enthalten ist.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
   *       &lt;sequence>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}diagnostiziert_indiziert"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}M" minOccurs="0"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}R" minOccurs="0"/>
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
      "diagnostiziertIndiziert",
      "m",
      "r"
  })
  public static class NFDMedikationseintrag implements Serializable
  {

    // The three children are written in propOrder order: diagnostiziert_indiziert first, then M,
    // then R. M and R are each optional and independent of each other.
    private final static long serialVersionUID = -1L;
    @XmlElement(name = "diagnostiziert_indiziert", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected DiagnoseIndikation diagnostiziertIndiziert;
    // Holds the nested element object of class NFDMedikationseintrag.M. This is not the string
    // attribute m declared inside that class.
    @XmlElement(name = "M", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected Notfalldaten.NFDMedikationseintrag.M m;
    @XmlElement(name = "R", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected Notfalldaten.NFDMedikationseintrag.R r;

    /**
     * Ruft den Wert der diagnostiziertIndiziert-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link DiagnoseIndikation }
     *
     */
    public DiagnoseIndikation getDiagnostiziertIndiziert()
    {
      return diagnostiziertIndiziert;
    }

    /**
     * Legt den Wert der diagnostiziertIndiziert-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link DiagnoseIndikation }
     *
     */
    public void setDiagnostiziertIndiziert(DiagnoseIndikation value)
    {
      this.diagnostiziertIndiziert = value;
    }

    /**
     * Gibt an, ob der Wert der diagnostiziertIndiziert-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetDiagnostiziertIndiziert()
    {
      return (this.diagnostiziertIndiziert != null);
    }

    /**
     * Ruft den Wert der m-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link Notfalldaten.NFDMedikationseintrag.M }
     *
     */
    public Notfalldaten.NFDMedikationseintrag.M getM()
    {
      // Returns the nested M element object. M itself also has a getM, which returns its m
      // attribute as a String.
      return m;
    }

    /**
     * Legt den Wert der m-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link Notfalldaten.NFDMedikationseintrag.M }
     *
     */
    public void setM(Notfalldaten.NFDMedikationseintrag.M value)
    {
      this.m = value;
    }

    /**
     * Gibt an, ob der Wert der m-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetM()
    {
      return (this.m != null);
    }

    /**
     * Ruft den Wert der r-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link Notfalldaten.NFDMedikationseintrag.R }
     *
     */
    public Notfalldaten.NFDMedikationseintrag.R getR()
    {
      return r;
    }

    /**
     * Legt den Wert der r-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link Notfalldaten.NFDMedikationseintrag.R }
     *
     */
    public void setR(Notfalldaten.NFDMedikationseintrag.R value)
    {
      this.r = value;
    }

    /**
     * Gibt an, ob der Wert der r-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetR()
    {
      return (this.r != null);
    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0}MeTyp">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}W" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="p" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *       &lt;attribute name="ps" type="{http://www.w3.org/2001/XMLSchema}string" default="BMP v2.5, Kap 8.3.1, Tab 3" />
     *       &lt;attribute name="a" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="f" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="fs" type="{http://www.w3.org/2001/XMLSchema}string" default="1.2.276.0.76.3.1.1.5.2.40" />
     *       &lt;attribute name="fd" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="m" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="d" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="v" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="h" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="t" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="du" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="dus" type="{http://www.w3.org/2001/XMLSchema}string" default="1.2.276.0.76.3.1.1.5.2.41" />
     *       &lt;attribute name="dud" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="i" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "w"
    })
    public static class M
        extends MeTyp
        implements Serializable
    {

      // Extends MeTyp, so JAXB also binds the properties inherited from MeTyp. Here it adds the W
      // list and a set of unqualified attributes, all optional. p is the only numeric attribute;
      // every other attribute is a String. Like the other nested types this is anonymous and not a
      // root element.
      private final static long serialVersionUID = -1L;
      // List of nested W elements. Each W carries its own required w attribute, which is a String.
      @XmlElement(name = "W", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected List<Notfalldaten.NFDMedikationseintrag.M.W> w;
      // Boxed Integer rather than int, so an absent attribute stays null and is kept apart from an
      // explicit 0. Only values within int range can be held here, although the schema type is
      // xs:integer.
      @XmlAttribute(name = "p")
      protected Integer p;
      // ps, fs and dus stay null when their attributes are absent. Their schema defaults are
      // supplied only by the getters and never stored in the fields.
      @XmlAttribute(name = "ps")
      protected String ps;
      @XmlAttribute(name = "a")
      protected String a;
      @XmlAttribute(name = "f")
      protected String f;
      @XmlAttribute(name = "fs")
      protected String fs;
      @XmlAttribute(name = "fd")
      protected String fd;
      // String attribute named m. Distinct from the class M and from NFDMedikationseintrag.getM.
      @XmlAttribute(name = "m")
      protected String m;
      @XmlAttribute(name = "d")
      protected String d;
      @XmlAttribute(name = "v")
      protected String v;
      @XmlAttribute(name = "h")
      protected String h;
      // Optional attribute here. The t attribute of R, by contrast, is required.
      @XmlAttribute(name = "t")
      protected String t;
      @XmlAttribute(name = "du")
      protected String du;
      @XmlAttribute(name = "dus")
      protected String dus;
      @XmlAttribute(name = "dud")
      protected String dud;
      @XmlAttribute(name = "i")
      protected String i;

      /**
       * Gets the value of the w property.
       *
       * <p>
       * This accessor method returns a reference to the live list,
       * not a snapshot. Therefore any modification you make to the
       * returned list will be present inside the JAXB object.
       * This is why there is not a <CODE>set</CODE> method for the w property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       * <pre>
       *    getW().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list
       * {@link Notfalldaten.NFDMedikationseintrag.M.W }
       *
       *
       */
      public List<Notfalldaten.NFDMedikationseintrag.M.W> getW()
      {
        // Never returns null. The returned list is live, so W entries added to it are marshalled
        // in list order.
        if (w == null) {
          w = new ArrayList<Notfalldaten.NFDMedikationseintrag.M.W>();
        }
        return this.w;
      }

      /**
       * Gibt an, ob der Wert der w-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetW()
      {
        // False for both null and empty, so creating the list through getW does not make this
        // true.
        return ((this.w != null) && (!this.w.isEmpty()));
      }

      /**
       * Macht alle Wert der w-Eigenschaft ungültig.
       *
       */
      public void unsetW()
      {
        // Sets the list to null and detaches any list returned earlier.
        this.w = null;
      }

      /**
       * Ruft den Wert der p-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link Integer }
       *
       */
      public int getP()
      {
        // Unboxes the Integer field, so this throws NullPointerException whenever p is unset. That
        // is the state right after construction, after unsetP, and after unmarshalling XML that
        // has no p attribute. Call isSetP first. The int return type cannot report absence, so a
        // result of 0 always means p was explicitly 0.
        return p;
      }

      /**
       * Legt den Wert der p-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link Integer }
       *
       */
      public void setP(int value)
      {
        // Autoboxes the argument into p. Since an int can never be null, this setter cannot clear
        // p; use unsetP for that.
        this.p = value;
      }

      /**
       * Gibt an, ob der Wert der p-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetP()
      {
        return (this.p != null);
      }

      /**
       * Macht alle Wert der p-Eigenschaft ungültig.
       *
       */
      public void unsetP()
      {
        // After this, getP throws again until setP is called, isSetP is false, and the p attribute
        // is left out on marshal.
        this.p = null;
      }

      /**
       * Ruft den Wert der ps-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getPs()
      {
        // When ps is unset this returns the schema default rather than null, so a non-null result
        // does not show that the attribute was present; use isSetPs for that. The class is bound
        // by field, so JAXB reads ps directly and never calls this getter. A null ps therefore
        // writes no ps attribute on marshal, even though this getter reports the default.
        if (ps == null) {
          return "BMP v2.5, Kap 8.3.1, Tab 3";
        } else {
          return ps;
        }
      }

      /**
       * Legt den Wert der ps-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setPs(String value)
      {
        this.ps = value;
      }

      /**
       * Gibt an, ob der Wert der ps-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetPs()
      {
        return (this.ps != null);
      }

      /**
       * Ruft den Wert der a-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getA()
      {
        return a;
      }

      /**
       * Legt den Wert der a-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setA(String value)
      {
        this.a = value;
      }

      /**
       * Gibt an, ob der Wert der a-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetA()
      {
        return (this.a != null);
      }

      /**
       * Ruft den Wert der f-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getF()
      {
        return f;
      }

      /**
       * Legt den Wert der f-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setF(String value)
      {
        this.f = value;
      }

      /**
       * Gibt an, ob der Wert der f-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetF()
      {
        return (this.f != null);
      }

      /**
       * Ruft den Wert der fs-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getFs()
      {
        // Same pattern as getPs: an unset fs yields the schema default string, not null, while
        // isSetFs stays false and nothing is written for fs on marshal. Setting fs explicitly to
        // the same string as the default makes isSetFs true and writes the attribute out.
        if (fs == null) {
          return "1.2.276.0.76.3.1.1.5.2.40";
        } else {
          return fs;
        }
      }

      /**
       * Legt den Wert der fs-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setFs(String value)
      {
        this.fs = value;
      }

      /**
       * Gibt an, ob der Wert der fs-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetFs()
      {
        return (this.fs != null);
      }

      /**
       * Ruft den Wert der fd-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getFd()
      {
        return fd;
      }

      /**
       * Legt den Wert der fd-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setFd(String value)
      {
        this.fd = value;
      }

      /**
       * Gibt an, ob der Wert der fd-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetFd()
      {
        return (this.fd != null);
      }

      /**
       * Ruft den Wert der m-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getM()
      {
        // Returns the m attribute string of this element, which may be null when the attribute is
        // absent.
        return m;
      }

      /**
       * Legt den Wert der m-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setM(String value)
      {
        this.m = value;
      }

      /**
       * Gibt an, ob der Wert der m-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetM()
      {
        return (this.m != null);
      }

      /**
       * Ruft den Wert der d-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getD()
      {
        return d;
      }

      /**
       * Legt den Wert der d-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setD(String value)
      {
        this.d = value;
      }

      /**
       * Gibt an, ob der Wert der d-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetD()
      {
        return (this.d != null);
      }

      /**
       * Ruft den Wert der v-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getV()
      {
        return v;
      }

      /**
       * Legt den Wert der v-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setV(String value)
      {
        this.v = value;
      }

      /**
       * Gibt an, ob der Wert der v-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetV()
      {
        return (this.v != null);
      }

      /**
       * Ruft den Wert der h-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getH()
      {
        return h;
      }

      /**
       * Legt den Wert der h-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setH(String value)
      {
        this.h = value;
      }

      /**
       * Gibt an, ob der Wert der h-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetH()
      {
        return (this.h != null);
      }

      /**
       * Ruft den Wert der t-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getT()
      {
        return t;
      }

      /**
       * Legt den Wert der t-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setT(String value)
      {
        this.t = value;
      }

      /**
       * Gibt an, ob der Wert der t-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetT()
      {
        return (this.t != null);
      }

      /**
       * Ruft den Wert der du-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDu()
      {
        return du;
      }

      /**
       * Legt den Wert der du-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDu(String value)
      {
        this.du = value;
      }

      /**
       * Gibt an, ob der Wert der du-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDu()
      {
        return (this.du != null);
      }

      /**
       * Ruft den Wert der dus-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDus()
      {
        // Same pattern as getPs and getFs: an unset dus yields the schema default string here,
        // isSetDus stays false, and no dus attribute is written on marshal.
        if (dus == null) {
          return "1.2.276.0.76.3.1.1.5.2.41";
        } else {
          return dus;
        }
      }

      /**
       * Legt den Wert der dus-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDus(String value)
      {
        this.dus = value;
      }

      /**
       * Gibt an, ob der Wert der dus-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDus()
      {
        return (this.dus != null);
      }

      /**
       * Ruft den Wert der dud-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getDud()
      {
        return dud;
      }

      /**
       * Legt den Wert der dud-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setDud(String value)
      {
        this.dud = value;
      }

      /**
       * Gibt an, ob der Wert der dud-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetDud()
      {
        return (this.dud != null);
      }

      /**
       * Ruft den Wert der i-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getI()
      {
        return i;
      }

      /**
       * Legt den Wert der i-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setI(String value)
      {
        this.i = value;
      }

      /**
       * Gibt an, ob der Wert der i-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetI()
      {
        return (this.i != null);
      }

      /**
       * <p>
       * Java-Klasse f√ºr anonymous complex type.
       *
       * <p>
       * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
       * Klasse enthalten ist.
       *
       * <pre>
       * &lt;complexType>
       *   &lt;complexContent>
       *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
       *       &lt;attribute name="w" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
       *       &lt;attribute name="s" type="{http://www.w3.org/2001/XMLSchema}string" />
       *       &lt;attribute name="gwe" type="{http://www.w3.org/2001/XMLSchema}string" />
       *     &lt;/restriction>
       *   &lt;/complexContent>
       * &lt;/complexType>
       * </pre>
       *
       *
       */
      @XmlAccessorType(XmlAccessType.FIELD)
      @XmlType(name = "")
      public static class W implements Serializable
      {

        /**
         * Has attributes only and no child elements. w is required; s and gwe are optional.
         */
        private final static long serialVersionUID = -1L;
        /**
         * Required attribute. The setter still accepts null, and a null w is left out on marshal.
         */
        @XmlAttribute(name = "w", required = true)
        protected String w;
        @XmlAttribute(name = "s")
        protected String s;
        @XmlAttribute(name = "gwe")
        protected String gwe;

        /**
         * Ruft den Wert der w-Eigenschaft ab.
         *
         * @return
         * possible object is
         * {@link String }
         *
         */
        public String getW()
        {
          // Returns the w attribute string of this W element. M.getW, by contrast, returns the
          // list of W elements.
          return w;
        }

        /**
         * Legt den Wert der w-Eigenschaft fest.
         *
         * @param value
         * allowed object is
         * {@link String }
         *
         */
        public void setW(String value)
        {
          this.w = value;
        }

        /**
         * Gibt an, ob der Wert der w-Eigenschaft gesetzt wurde.
         *
         */
        public boolean isSetW()
        {
          return (this.w != null);
        }

        /**
         * Ruft den Wert der s-Eigenschaft ab.
         *
         * @return
         * possible object is
         * {@link String }
         *
         */
        public String getS()
        {
          return s;
        }

        /**
         * Legt den Wert der s-Eigenschaft fest.
         *
         * @param value
         * allowed object is
         * {@link String }
         *
         */
        public void setS(String value)
        {
          this.s = value;
        }

        /**
         * Gibt an, ob der Wert der s-Eigenschaft gesetzt wurde.
         *
         */
        public boolean isSetS()
        {
          return (this.s != null);
        }

        /**
         * Ruft den Wert der gwe-Eigenschaft ab.
         *
         * @return
         * possible object is
         * {@link String }
         *
         */
        public String getGwe()
        {
          return gwe;
        }

        /**
         * Legt den Wert der gwe-Eigenschaft fest.
         *
         * @param value
         * allowed object is
         * {@link String }
         *
         */
        public void setGwe(String value)
        {
          this.gwe = value;
        }

        /**
         * Gibt an, ob der Wert der gwe-Eigenschaft gesetzt wurde.
         *
         */
        public boolean isSetGwe()
        {
          return (this.gwe != null);
        }

      }

    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0}MeTyp">
     *       &lt;attribute name="t" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class R
        extends MeTyp
        implements Serializable
    {

      /**
       * Extends MeTyp, like M, but adds only the single attribute t, which is required here.
       */
      private final static long serialVersionUID = -1L;
      /**
       * Required, unlike the optional t of M. Nothing here rejects null.
       */
      @XmlAttribute(name = "t", required = true)
      protected String t;

      /**
       * Ruft den Wert der t-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getT()
      {
        // May return null until set, or when the source XML lacked the attribute and was not
        // validated.
        return t;
      }

      /**
       * Legt den Wert der t-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setT(String value)
      {
        this.t = value;
      }

      /**
       * Gibt an, ob der Wert der t-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetT()
      {
        return (this.t != null);
      }

    }

    /**
     * Free-text line; created by the ObjectFactory, not part of the v1.3 sequence above.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class X
        extends MeTyp
        implements Serializable
    {

      private final static long serialVersionUID = -1L;

    }

  }


  /**
   * <p>
   * Java-Klasse f√ºr anonymous complex type.
   *
   * <p>
   * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
   * Klasse enthalten ist.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
   *       &lt;sequence>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0}Versicherter"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Behandelnder_Arzt_Institution" maxOccurs="unbounded" minOccurs="0"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Benachrichtigungskontakt" minOccurs="0"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_Versicherter_Kommunikation" maxOccurs="unbounded" minOccurs="0"/>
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
      "versicherter",
      "nfdBehandelnderArztInstitution",
      "nfdBenachrichtigungskontakt",
      "nfdVersicherterKommunikation"
  })
  public static class NFDVersicherter implements Serializable
  {

    // Only versicherter is required. The other three children are optional, and the two lists may
    // hold any number of entries.
    private final static long serialVersionUID = -1L;
    // This is the only element in this file bound to the common namespace rather than the document
    // namespace. The namespace string must match the common schema, or an incoming Versicherter
    // element is not bound and this field stays null.
    @XmlElement(name = "Versicherter", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected Versicherter versicherter;
    @XmlElement(name = "NFD_Behandelnder_Arzt_Institution", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<NFDBehandelnderArztInstitution> nfdBehandelnderArztInstitution;
    @XmlElement(name = "NFD_Benachrichtigungskontakt", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected NFDBenachrichtigungskontakt nfdBenachrichtigungskontakt;
    @XmlElement(name = "NFD_Versicherter_Kommunikation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
    protected List<NFDKommunikationsdaten> nfdVersicherterKommunikation;

    /**
     * Ruft den Wert der versicherter-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link Versicherter }
     *
     */
    public Versicherter getVersicherter()
    {
      return versicherter;
    }

    /**
     * Legt den Wert der versicherter-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link Versicherter }
     *
     */
    public void setVersicherter(Versicherter value)
    {
      this.versicherter = value;
    }

    /**
     * Gibt an, ob der Wert der versicherter-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetVersicherter()
    {
      return (this.versicherter != null);
    }

    /**
     * Gets the value of the nfdBehandelnderArztInstitution property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nfdBehandelnderArztInstitution property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNFDBehandelnderArztInstitution().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NFDBehandelnderArztInstitution }
     *
     *
     */
    public List<NFDBehandelnderArztInstitution> getNFDBehandelnderArztInstitution()
    {
      // Creates the list on first access and returns it live; entries are written in list order.
      if (nfdBehandelnderArztInstitution == null) {
        nfdBehandelnderArztInstitution = new ArrayList<NFDBehandelnderArztInstitution>();
      }
      return this.nfdBehandelnderArztInstitution;
    }

    /**
     * Gibt an, ob der Wert der nfdBehandelnderArztInstitution-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetNFDBehandelnderArztInstitution()
    {
      // False for both null and empty.
      return ((this.nfdBehandelnderArztInstitution != null) && (!this.nfdBehandelnderArztInstitution.isEmpty()));
    }

    /**
     * Macht alle Wert der nfdBehandelnderArztInstitution-Eigenschaft ungültig.
     *
     */
    public void unsetNFDBehandelnderArztInstitution()
    {
      // Sets the field to null. Lists returned earlier no longer affect this object.
      this.nfdBehandelnderArztInstitution = null;
    }

    /**
     * Ruft den Wert der nfdBenachrichtigungskontakt-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link NFDBenachrichtigungskontakt }
     *
     */
    public NFDBenachrichtigungskontakt getNFDBenachrichtigungskontakt()
    {
      return nfdBenachrichtigungskontakt;
    }

    /**
     * Legt den Wert der nfdBenachrichtigungskontakt-Eigenschaft
     * fest.
     *
     * @param value
     * allowed object is
     * {@link NFDBenachrichtigungskontakt }
     *
     */
    public void setNFDBenachrichtigungskontakt(NFDBenachrichtigungskontakt value)
    {
      this.nfdBenachrichtigungskontakt = value;
    }

    /**
     * Gibt an, ob der Wert der nfdBenachrichtigungskontakt-Eigenschaft
     * gesetzt wurde.
     *
     */
    public boolean isSetNFDBenachrichtigungskontakt()
    {
      return (this.nfdBenachrichtigungskontakt != null);
    }

    /**
     * Gets the value of the nfdVersicherterKommunikation property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nfdVersicherterKommunikation property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNFDVersicherterKommunikation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NFDKommunikationsdaten }
     *
     *
     */
    public List<NFDKommunikationsdaten> getNFDVersicherterKommunikation()
    {
      // Never returns null. Changes to the returned list are marshalled.
      if (nfdVersicherterKommunikation == null) {
        nfdVersicherterKommunikation = new ArrayList<NFDKommunikationsdaten>();
      }
      return this.nfdVersicherterKommunikation;
    }

    /**
     * Gibt an, ob der Wert der nfdVersicherterKommunikation-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetNFDVersicherterKommunikation()
    {
      // False for both null and empty.
      return ((this.nfdVersicherterKommunikation != null) && (!this.nfdVersicherterKommunikation.isEmpty()));
    }

    /**
     * Macht alle Wert der nfdVersicherterKommunikation-Eigenschaft ungültig.
     *
     */
    public void unsetNFDVersicherterKommunikation()
    {
      // Detaches any list returned earlier from this object.
      this.nfdVersicherterKommunikation = null;
    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Arzt_Nachname"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Arzt_Vorname" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Institution_Bezeichnung" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Arzt_Bezeichnung" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Adresse" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BAI_Kommunikation" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *       &lt;attribute name="BAI_Art" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "nfdbaiArztNachname",
        "nfdbaiArztVorname",
        "nfdbaiInstitutionBezeichnung",
        "nfdbaiArztBezeichnung",
        "nfdbaiAdresse",
        "nfdbaiKommunikation"
    })
    public static class NFDBehandelnderArztInstitution
        implements Serializable
    {

      // Requires NFD_BAI_Arzt_Nachname, at least one NFD_BAI_Kommunikation entry, and the BAI_Art
      // attribute. The other fields are optional.
      private final static long serialVersionUID = -1L;
      @XmlElement(name = "NFD_BAI_Arzt_Nachname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected String nfdbaiArztNachname;
      @XmlElement(name = "NFD_BAI_Arzt_Vorname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String nfdbaiArztVorname;
      @XmlElement(name = "NFD_BAI_Institution_Bezeichnung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String nfdbaiInstitutionBezeichnung;
      @XmlElement(name = "NFD_BAI_Arzt_Bezeichnung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String nfdbaiArztBezeichnung;
      @XmlElement(name = "NFD_BAI_Adresse", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected NFDAdresse nfdbaiAdresse;
      // The schema expects at least one entry, since the element is required and unbounded. An
      // empty or null list marshals to no entries at all, and isSetNFDBAIKommunikation reports
      // false until one is added.
      @XmlElement(name = "NFD_BAI_Kommunikation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected List<NFDKommunikationsdaten> nfdbaiKommunikation;
      // Required unqualified attribute; a null value is accepted here and omitted on marshal.
      @XmlAttribute(name = "BAI_Art", required = true)
      protected String baiArt;

      /**
       * Ruft den Wert der nfdbaiArztNachname-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBAIArztNachname()
      {
        return nfdbaiArztNachname;
      }

      /**
       * Legt den Wert der nfdbaiArztNachname-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBAIArztNachname(String value)
      {
        this.nfdbaiArztNachname = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiArztNachname-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIArztNachname()
      {
        return (this.nfdbaiArztNachname != null);
      }

      /**
       * Ruft den Wert der nfdbaiArztVorname-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBAIArztVorname()
      {
        return nfdbaiArztVorname;
      }

      /**
       * Legt den Wert der nfdbaiArztVorname-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBAIArztVorname(String value)
      {
        this.nfdbaiArztVorname = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiArztVorname-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIArztVorname()
      {
        return (this.nfdbaiArztVorname != null);
      }

      /**
       * Ruft den Wert der nfdbaiInstitutionBezeichnung-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBAIInstitutionBezeichnung()
      {
        return nfdbaiInstitutionBezeichnung;
      }

      /**
       * Legt den Wert der nfdbaiInstitutionBezeichnung-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBAIInstitutionBezeichnung(String value)
      {
        this.nfdbaiInstitutionBezeichnung = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiInstitutionBezeichnung-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIInstitutionBezeichnung()
      {
        return (this.nfdbaiInstitutionBezeichnung != null);
      }

      /**
       * Ruft den Wert der nfdbaiArztBezeichnung-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBAIArztBezeichnung()
      {
        return nfdbaiArztBezeichnung;
      }

      /**
       * Legt den Wert der nfdbaiArztBezeichnung-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBAIArztBezeichnung(String value)
      {
        this.nfdbaiArztBezeichnung = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiArztBezeichnung-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIArztBezeichnung()
      {
        return (this.nfdbaiArztBezeichnung != null);
      }

      /**
       * Ruft den Wert der nfdbaiAdresse-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link NFDAdresse }
       *
       */
      public NFDAdresse getNFDBAIAdresse()
      {
        return nfdbaiAdresse;
      }

      /**
       * Legt den Wert der nfdbaiAdresse-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link NFDAdresse }
       *
       */
      public void setNFDBAIAdresse(NFDAdresse value)
      {
        this.nfdbaiAdresse = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiAdresse-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIAdresse()
      {
        return (this.nfdbaiAdresse != null);
      }

      /**
       * Gets the value of the nfdbaiKommunikation property.
       *
       * <p>
       * This accessor method returns a reference to the live list,
       * not a snapshot. Therefore any modification you make to the
       * returned list will be present inside the JAXB object.
       * This is why there is not a <CODE>set</CODE> method for the nfdbaiKommunikation property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       * <pre>
       *    getNFDBAIKommunikation().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list
       * {@link NFDKommunikationsdaten }
       *
       *
       */
      public List<NFDKommunikationsdaten> getNFDBAIKommunikation()
      {
        // Never returns null; the returned list is live.
        if (nfdbaiKommunikation == null) {
          nfdbaiKommunikation = new ArrayList<NFDKommunikationsdaten>();
        }
        return this.nfdbaiKommunikation;
      }

      /**
       * Gibt an, ob der Wert der nfdbaiKommunikation-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBAIKommunikation()
      {
        // False for both null and empty. For output that follows the schema, this should be true
        // before marshalling.
        return ((this.nfdbaiKommunikation != null) && (!this.nfdbaiKommunikation.isEmpty()));
      }

      /**
       * Macht alle Wert der nfdbaiKommunikation-Eigenschaft ungültig.
       *
       */
      public void unsetNFDBAIKommunikation()
      {
        // Leaves the required list absent until entries are added again through the getter.
        this.nfdbaiKommunikation = null;
      }

      /**
       * Ruft den Wert der baiArt-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getBAIArt()
      {
        return baiArt;
      }

      /**
       * Legt den Wert der baiArt-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setBAIArt(String value)
      {
        this.baiArt = value;
      }

      /**
       * Gibt an, ob der Wert der baiArt-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetBAIArt()
      {
        return (this.baiArt != null);
      }

    }

    /**
     * <p>
     * Java-Klasse f√ºr anonymous complex type.
     *
     * <p>
     * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
     * Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BK_Bezeichnung"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BK_Nachname"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BK_Vorname" minOccurs="0"/>
     *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_BK_Kommunikation" maxOccurs="unbounded"/>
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
        "nfdbkBezeichnung",
        "nfdbkNachname",
        "nfdbkVorname",
        "nfdbkKommunikation"
    })
    public static class NFDBenachrichtigungskontakt
        implements Serializable
    {

      // Requires Bezeichnung, Nachname, and at least one Kommunikation entry. Vorname is the only
      // optional child.
      private final static long serialVersionUID = -1L;
      @XmlElement(name = "NFD_BK_Bezeichnung", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected String nfdbkBezeichnung;
      @XmlElement(name = "NFD_BK_Nachname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected String nfdbkNachname;
      @XmlElement(name = "NFD_BK_Vorname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3")
      protected String nfdbkVorname;
      // Required and unbounded, so at least one entry is expected. An empty list writes no
      // NFD_BK_Kommunikation elements.
      @XmlElement(name = "NFD_BK_Kommunikation", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
      protected List<NFDKommunikationsdaten> nfdbkKommunikation;

      /**
       * Ruft den Wert der nfdbkBezeichnung-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBKBezeichnung()
      {
        return nfdbkBezeichnung;
      }

      /**
       * Legt den Wert der nfdbkBezeichnung-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBKBezeichnung(String value)
      {
        this.nfdbkBezeichnung = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbkBezeichnung-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBKBezeichnung()
      {
        return (this.nfdbkBezeichnung != null);
      }

      /**
       * Ruft den Wert der nfdbkNachname-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBKNachname()
      {
        return nfdbkNachname;
      }

      /**
       * Legt den Wert der nfdbkNachname-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBKNachname(String value)
      {
        this.nfdbkNachname = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbkNachname-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBKNachname()
      {
        return (this.nfdbkNachname != null);
      }

      /**
       * Ruft den Wert der nfdbkVorname-Eigenschaft ab.
       *
       * @return
       * possible object is
       * {@link String }
       *
       */
      public String getNFDBKVorname()
      {
        return nfdbkVorname;
      }

      /**
       * Legt den Wert der nfdbkVorname-Eigenschaft fest.
       *
       * @param value
       * allowed object is
       * {@link String }
       *
       */
      public void setNFDBKVorname(String value)
      {
        this.nfdbkVorname = value;
      }

      /**
       * Gibt an, ob der Wert der nfdbkVorname-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBKVorname()
      {
        return (this.nfdbkVorname != null);
      }

      /**
       * Gets the value of the nfdbkKommunikation property.
       *
       * <p>
       * This accessor method returns a reference to the live list,
       * not a snapshot. Therefore any modification you make to the
       * returned list will be present inside the JAXB object.
       * This is why there is not a <CODE>set</CODE> method for the nfdbkKommunikation property.
       *
       * <p>
       * For example, to add a new item, do as follows:
       * <pre>
       *    getNFDBKKommunikation().add(newItem);
       * </pre>
       *
       *
       * <p>
       * Objects of the following type(s) are allowed in the list
       * {@link NFDKommunikationsdaten }
       *
       *
       */
      public List<NFDKommunikationsdaten> getNFDBKKommunikation()
      {
        // Never returns null; entries added to the returned list are marshalled in order.
        if (nfdbkKommunikation == null) {
          nfdbkKommunikation = new ArrayList<NFDKommunikationsdaten>();
        }
        return this.nfdbkKommunikation;
      }

      /**
       * Gibt an, ob der Wert der nfdbkKommunikation-Eigenschaft gesetzt wurde.
       *
       */
      public boolean isSetNFDBKKommunikation()
      {
        // False for both null and empty. It should be true before marshalling for output that
        // follows the schema.
        return ((this.nfdbkKommunikation != null) && (!this.nfdbkKommunikation.isEmpty()));
      }

      /**
       * Macht alle Wert der nfdbkKommunikation-Eigenschaft ungültig.
       *
       */
      public void unsetNFDBKKommunikation()
      {
        // Removes the required list, leaving none in the output until entries are added again.
        this.nfdbkKommunikation = null;
      }

    }

  }


  /**
   * <p>
   * Java-Klasse f√ºr anonymous complex type.
   *
   * <p>
   * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
   * Klasse enthalten ist.
   *
   * <pre>
   * &lt;complexType>
   *   &lt;complexContent>
   *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
   *       &lt;sequence>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_VE_Arzt_Nachname"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_VE_Arzt_Vorname"/>
   *         &lt;element ref="{http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3}NFD_VE_Adresse"/>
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
      "nfdveArztNachname",
      "nfdveArztVorname",
      "nfdveAdresse"
  })
  public static class NFDVersicherterEinwilligung
      implements Serializable
  {

    // All three children are required, and none is checked here. Each one that is null is simply
    // left out on marshal.
    private final static long serialVersionUID = -1L;
    @XmlElement(name = "NFD_VE_Arzt_Nachname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String nfdveArztNachname;
    @XmlElement(name = "NFD_VE_Arzt_Vorname", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected String nfdveArztVorname;
    // Address type shared with NFD_BAI_Adresse. The setter stores the given reference without
    // copying it.
    @XmlElement(name = "NFD_VE_Adresse", namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", required = true)
    protected NFDAdresse nfdveAdresse;

    /**
     * Ruft den Wert der nfdveArztNachname-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getNFDVEArztNachname()
    {
      return nfdveArztNachname;
    }

    /**
     * Legt den Wert der nfdveArztNachname-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setNFDVEArztNachname(String value)
    {
      this.nfdveArztNachname = value;
    }

    /**
     * Gibt an, ob der Wert der nfdveArztNachname-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetNFDVEArztNachname()
    {
      return (this.nfdveArztNachname != null);
    }

    /**
     * Ruft den Wert der nfdveArztVorname-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link String }
     *
     */
    public String getNFDVEArztVorname()
    {
      return nfdveArztVorname;
    }

    /**
     * Legt den Wert der nfdveArztVorname-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
     */
    public void setNFDVEArztVorname(String value)
    {
      this.nfdveArztVorname = value;
    }

    /**
     * Gibt an, ob der Wert der nfdveArztVorname-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetNFDVEArztVorname()
    {
      return (this.nfdveArztVorname != null);
    }

    /**
     * Ruft den Wert der nfdveAdresse-Eigenschaft ab.
     *
     * @return
     * possible object is
     * {@link NFDAdresse }
     *
     */
    public NFDAdresse getNFDVEAdresse()
    {
      return nfdveAdresse;
    }

    /**
     * Legt den Wert der nfdveAdresse-Eigenschaft fest.
     *
     * @param value
     * allowed object is
     * {@link NFDAdresse }
     *
     */
    public void setNFDVEAdresse(NFDAdresse value)
    {
      this.nfdveAdresse = value;
    }

    /**
     * Gibt an, ob der Wert der nfdveAdresse-Eigenschaft gesetzt wurde.
     *
     */
    public boolean isSetNFDVEAdresse()
    {
      return (this.nfdveAdresse != null);
    }

  }

}
