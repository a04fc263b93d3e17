package de.dranovia.ws.cm.uf.cmufserviceresponse.v2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.dranovia.ws.cm.uf.cmufserviceresponse.v2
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

	private static final QName _DeleteUpdateFlagResponse_QNAME = new QName(
			"http://ws.dranovia.de/cm/uf/CmUfServiceResponse/v2.0",
			"DeleteUpdateFlagResponse");
	private static final QName _SetUpdateFlagResponse_QNAME = new QName(
			"http://ws.dranovia.de/cm/uf/CmUfServiceResponse/v2.0",
			"SetUpdateFlagResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * de.dranovia.ws.cm.uf.cmufserviceresponse.v2
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link GetUpdateFlagsResponse }
	 * 
	 */
	public GetUpdateFlagsResponse createGetUpdateFlagsResponse() {
		return new GetUpdateFlagsResponse();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Object
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/uf/CmUfServiceResponse/v2.0", name = "DeleteUpdateFlagResponse")
	public JAXBElement<Object> createDeleteUpdateFlagResponse(
			Object value) {
		// The element is typed as Object, so its content is not tied to one Java class, and the
		// runtime class of the value decides how JAXB writes it.
		return new JAXBElement<Object>(_DeleteUpdateFlagResponse_QNAME,
				Object.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Object
	 * }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.dranovia.de/cm/uf/CmUfServiceResponse/v2.0", name = "SetUpdateFlagResponse")
	public JAXBElement<Object> createSetUpdateFlagResponse(Object value) {
		// As with DeleteUpdateFlagResponse, any value is accepted and the element name comes from
		// the QName above.
		return new JAXBElement<Object>(_SetUpdateFlagResponse_QNAME,
				Object.class, null, value);
	}

}
