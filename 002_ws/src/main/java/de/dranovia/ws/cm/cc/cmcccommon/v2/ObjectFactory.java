package de.dranovia.ws.cm.cc.cmcccommon.v2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.dranovia.ws.cm.cc.cmcccommon.v2 package.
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

	private static final QName _Command_QNAME = new QName(
			"http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0", "Command");
	private static final QName _StatusCodeExpected_QNAME = new QName(
			"http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0",
			"StatusCodeExpected");
	private static final QName _CommandStatusCode_QNAME = new QName(
			"http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0",
			"CommandStatusCode");
	private static final QName _CommandResponse_QNAME = new QName(
			"http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0",
			"CommandResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: de.dranovia.ws.cm.cc.cmcccommon.v2
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Abort }
	 * 
	 */
	public Abort createAbort() {
		return new Abort();
	}

	/**
	 * Create an instance of {@link CommandItem }
	 * 
	 */
	public CommandItem createCommandItem() {
		return new CommandItem();
	}

	/**
	 * Create an instance of {@link CommandPackage }
	 * 
	 */
	public CommandPackage createCommandPackage() {
		return new CommandPackage();
	}

	/**
	 * Create an instance of {@link Close }
	 * 
	 */
	public Close createClose() {
		return new Close();
	}

	/**
	 * Create an instance of {@link UpdatePerformed }
	 * 
	 */
	public UpdatePerformed createUpdatePerformed() {
		return new UpdatePerformed();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0", name = "Command")
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	public JAXBElement<byte[]> createCommand(byte[] value) {
		// HexBinaryAdapter makes the bytes travel as hex text instead of JAXB's default base64, so
		// bytes {0x0A, 0xFF} are written as "0AFF". The null scope marks a global element, not one
		// local to a type.
		return new JAXBElement<byte[]>(_Command_QNAME, byte[].class, null,
				((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0", name = "StatusCodeExpected")
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	public JAXBElement<byte[]> createStatusCodeExpected(byte[] value) {
		// Hex encoded like Command, so each byte becomes two hex characters.
		return new JAXBElement<byte[]>(_StatusCodeExpected_QNAME,
				byte[].class, null, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0", name = "CommandStatusCode")
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	public JAXBElement<byte[]> createCommandStatusCode(byte[] value) {
		// Hex encoded like Command, so each byte becomes two hex characters.
		return new JAXBElement<byte[]>(_CommandStatusCode_QNAME,
				byte[].class, null, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/cc/CmCcCommon/v2.0", name = "CommandResponse")
	@XmlJavaTypeAdapter(HexBinaryAdapter.class)
	public JAXBElement<byte[]> createCommandResponse(byte[] value) {
		// Hex encoded like Command, so each byte becomes two hex characters.
		return new JAXBElement<byte[]>(_CommandResponse_QNAME,
				byte[].class, null, ((byte[]) value));
	}

}
