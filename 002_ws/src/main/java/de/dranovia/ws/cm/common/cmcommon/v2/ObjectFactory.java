package de.dranovia.ws.cm.common.cmcommon.v2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.dranovia.ws.cm.common.cmcommon.v2
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in th is class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _Iccsn_QNAME = new QName(
			"http://ws.dranovia.de/cm/common/CmCommon/v2.0", "Iccsn");
	private static final QName _Receipt_QNAME = new QName(
			"http://ws.dranovia.de/cm/common/CmCommon/v2.0", "Receipt");
	private static final QName _UpdatePriority_QNAME = new QName(
			"http://ws.dranovia.de/cm/common/CmCommon/v2.0",
			"UpdatePriority");
	private static final QName _ShortDescription_QNAME = new QName(
			"http://ws.dranovia.de/cm/common/CmCommon/v2.0",
			"ShortDescription");
	private static final QName _UpdateId_QNAME = new QName(
			"http://ws.dranovia.de/cm/common/CmCommon/v2.0", "UpdateId");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: de.dranovia.ws.cm.common.cmcommon.v2
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link UpdateFlag }
	 * 
	 */
	public UpdateFlag createUpdateFlag() {
		return new UpdateFlag();
	}

	/**
	 * Create an instance of {@link ServiceLocalization }
	 * 
	 */
	public ServiceLocalization createServiceLocalization() {
		return new ServiceLocalization();
	}

	/**
	 * Create an instance of {@link SessionIdentifier }
	 * 
	 */
	public SessionIdentifier createSessionIdentifier() {
		return new SessionIdentifier();
	}

	/**
	 * Create an instance of {@link ServiceReceipt }
	 * 
	 */
	public ServiceReceipt createServiceReceipt() {
		return new ServiceReceipt();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * }
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/common/CmCommon/v2.0", name = "Iccsn")
	public JAXBElement<String> createIccsn(String value) {
		// Iccsn has no adapter and is carried as plain text.
		return new JAXBElement<String>(_Iccsn_QNAME, String.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/common/CmCommon/v2.0", name = "Receipt")
	public JAXBElement<byte[]> createReceipt(byte[] value) {
		// Unlike UpdateId, Receipt has no HexBinaryAdapter, so JAXB's default base64 mapping
		// applies: bytes {0x0A, 0xFF} are written as "Cv8=", not "0AFF". Keep the two encodings
		// apart when filling these elements.
		return new JAXBElement<byte[]>(_Receipt_QNAME, byte[].class, null,
				((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * }
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/common/CmCommon/v2.0", name = "UpdatePriority")
	public JAXBElement<String> createUpdatePriority(String value) {
		// UpdatePriority is carried as free text, and this method checks no value against a list.
		return new JAXBElement<String>(_UpdatePriority_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
	 * }
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/common/CmCommon/v2.0", name = "ShortDescription")
	public JAXBElement<String> createShortDescription(String value) {
		return new JAXBElement<String>(_ShortDescription_QNAME,
				String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/common/CmCommon/v2.0", name = "UpdateId")
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	public JAXBElement<byte[]> createUpdateId(byte[] value) {
		// Hex encoded, so bytes {0x0A, 0xFF} are written as "0AFF". This differs from Receipt's
		// base64.
		return new JAXBElement<byte[]>(_UpdateId_QNAME, byte[].class,
				null, ((byte[]) value));
	}

}
