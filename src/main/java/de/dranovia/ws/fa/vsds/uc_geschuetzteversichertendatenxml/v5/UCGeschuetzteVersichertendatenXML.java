package de.dranovia.ws.fa.vsds.uc_geschuetzteversichertendatenxml.v5;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the UC_GeschuetzteVersichertendatenXML root element.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"zuzahlungsstatus",
		"besonderePersonengruppe",
		"dmpKennzeichnung"
})
@XmlRootElement(name = "UC_GeschuetzteVersichertendatenXML", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1")
public class UCGeschuetzteVersichertendatenXML {

	// JAXB binds these fields directly because of field access, and propOrder lists them by field
	// name, so renaming a field means updating propOrder too. The required flag is not checked
	// while unmarshalling unless a schema is set, so this can still be null.
	@XmlElement(name = "Zuzahlungsstatus", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1", required = true)
	protected UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus zuzahlungsstatus;
	// Optional element; it stays null when the document leaves it out.
	@XmlElement(name = "Besondere_Personengruppe", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1")
	protected String besonderePersonengruppe;
	@XmlElement(name = "DMP_Kennzeichnung", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1")
	protected String dmpKennzeichnung;
	// The attribute has no namespace, so it is read and written unqualified even though the
	// elements are namespaced. Without schema validation it is null when missing.
	@XmlAttribute(name = "CDM_VERSION", required = true)
	protected String cdmversion;

	/**
	 * Gets the value of the zuzahlungsstatus property.
	 * 
	 * @return possible object is {@link UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus }
	 * 
	 */
	public UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus getZuzahlungsstatus() {
		return zuzahlungsstatus;
	}

	/**
	 * Sets the value of the zuzahlungsstatus property.
	 * 
	 * @param value allowed object is {@link UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus }
	 * 
	 */
	public void setZuzahlungsstatus(UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus value) {
		this.zuzahlungsstatus = value;
	}

	/**
	 * Gets the value of the besonderePersonengruppe property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBesonderePersonengruppe() {
		return besonderePersonengruppe;
	}

	/**
	 * Sets the value of the besonderePersonengruppe property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBesonderePersonengruppe(String value) {
		this.besonderePersonengruppe = value;
	}

	/**
	 * Gets the value of the dmpKennzeichnung property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDMPKennzeichnung() {
		return dmpKennzeichnung;
	}

	/**
	 * Sets the value of the dmpKennzeichnung property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDMPKennzeichnung(String value) {
		this.dmpKennzeichnung = value;
	}

	/**
	 * Gets the value of the cdmversion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCDMVERSION() {
		return cdmversion;
	}

	/**
	 * Sets the value of the cdmversion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCDMVERSION(String value) {
		this.cdmversion = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"status",
			"gueltigBis"
	})
	public static class Zuzahlungsstatus {

		// BigInteger takes an integer of any size from the XML, so callers must check the range
		// themselves before narrowing to int.
		@XmlElement(name = "Status", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1", required = true)
		protected BigInteger status;
		// Kept as raw text with no date parsing or format check, and null when the element is
		// absent.
		@XmlElement(name = "Gueltig_bis", namespace = "http://ws.dranovia.de/fa/vsds/UC_GeschuetzteVersichertendatenXML/v5.1")
		protected String gueltigBis;

		/**
		 * Gets the value of the status property.
		 * 
		 * @return possible object is {@link BigInteger }
		 * 
		 */
		public BigInteger getStatus() {
			return status;
		}

		/**
		 * Sets the value of the status property.
		 * 
		 * @param value allowed object is {@link BigInteger }
		 * 
		 */
		public void setStatus(BigInteger value) {
			this.status = value;
		}

		/**
		 * Gets the value of the gueltigBis property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getGueltigBis() {
			return gueltigBis;
		}

		/**
		 * Sets the value of the gueltigBis property.
		 * 
		 * @param value allowed object is {@link String }
		 * 
		 */
		public void setGueltigBis(String value) {
			this.gueltigBis = value;
		}

	}

}
