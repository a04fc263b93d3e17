/*
 * Checks the JAXB binding of the RequestCard message in both directions. A JAXBContext is built
 * from the classes the port type lists in @XmlSeeAlso, and a fixed XML request is unmarshalled
 * with a handler that rejects every validation event. Each field of the resulting object is then
 * asserted. That object is marshalled again, parsed with a namespace-aware DOM parser, and each
 * value must appear exactly once under the expected namespace and local name, so prefixes may
 * differ but placement may not.
 */
package de.dranovia.ws.conn.cardterminalservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.dranovia.ws.conn.cardservicecommon.v2.CardTypeType;
import de.dranovia.ws.conn.cardterminalservice.v1.RequestCard;
import de.dranovia.ws.conn.cardterminalservice.wsdl.v1_1.CardTerminalServicePortType;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A RequestCard as a client system sends it is read into the message class through the JAXB
 * context of the port type and written back to the same elements.
 */
class RequestCardBindingTest {
	/**
	 * Namespace URIs of the four schemas the request mixes. The DOM checks compare against these
	 * URIs, not against prefixes.
	 */
	private static final String CTS = "http://ws.dranovia.de/conn/CardTerminalService/v1.1";
	private static final String CCTX = "http://ws.dranovia.de/conn/ConnectorContext/v2.0";
	private static final String CONN = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0";
	private static final String CARDCMN = "http://ws.dranovia.de/conn/CardServiceCommon/v2.0";

	/**
	 * Slot, DisplayMsg and TimeOut sit in the CTS namespace while SlotId and CardType come from
	 * CARDCMN, and the assertions after marshalling check the same split.
	 */
	private static final String REQUEST =
			"<CTS:RequestCard xmlns:CTS=\"" + CTS + "\" xmlns:CCTX=\"" + CCTX + "\""
			+ " xmlns:CONN=\"" + CONN + "\" xmlns:CARDCMN=\"" + CARDCMN + "\">"
			+ "<CCTX:Context>"
			+ "<CONN:MandantId>Mandant1</CONN:MandantId>"
			+ "<CONN:ClientSystemId>CS1</CONN:ClientSystemId>"
			+ "<CONN:WorkplaceId>WP1</CONN:WorkplaceId>"
			+ "</CCTX:Context>"
			+ "<CTS:Slot><CONN:CtId>CT1</CONN:CtId><CARDCMN:SlotId>2</CARDCMN:SlotId></CTS:Slot>"
			+ "<CARDCMN:CardType>SMC-B</CARDCMN:CardType>"
			+ "<CTS:DisplayMsg>Bitte SMC-B stecken</CTS:DisplayMsg>"
			+ "<CTS:TimeOut>20</CTS:TimeOut>"
			+ "</CTS:RequestCard>";

	@Test
	void requestCardRoundTrip() throws Exception {
		// getAnnotation returns null if the port type has no @XmlSeeAlso, which would end the test
		// here with a NullPointerException.
		final Class<?>[] factories = CardTerminalServicePortType.class.getAnnotation(XmlSeeAlso.class).value();
		final JAXBContext context = JAXBContext.newInstance(factories);

		final Unmarshaller unmarshaller = context.createUnmarshaller();
		// any unexpected element or value fails the test instead of being skipped
		unmarshaller.setEventHandler(event -> false);
		final RequestCard request = (RequestCard) unmarshaller.unmarshal(new StringReader(REQUEST));

		assertEquals("Mandant1", request.getContext().getMandantId());
		assertEquals("CS1", request.getContext().getClientSystemId());
		assertEquals("WP1", request.getContext().getWorkplaceId());
		assertEquals("CT1", request.getSlot().getCtId());
		// SlotId and TimeOut are bound as BigInteger, so the expected values must be BigInteger
		// too, because an int 2 would not be equal.
		assertEquals(BigInteger.valueOf(2), request.getSlot().getSlotId());
		// The text SMC-B maps to the constant SMC_B.
		assertEquals(CardTypeType.SMC_B, request.getCardType());
		assertEquals("Bitte SMC-B stecken", request.getDisplayMsg());
		assertEquals(BigInteger.valueOf(20), request.getTimeOut());

		final StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(request, xml);

		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getNamespaceURI and getLocalName return null and
		// getElementsByTagNameNS finds nothing.
		dbf.setNamespaceAware(true);
		final Element root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement();
		assertEquals(CTS, root.getNamespaceURI());
		assertEquals("RequestCard", root.getLocalName());

		final Element ctx = single(root, CCTX, "Context");
		assertEquals("Mandant1", single(ctx, CONN, "MandantId").getTextContent());
		assertEquals("CS1", single(ctx, CONN, "ClientSystemId").getTextContent());
		assertEquals("WP1", single(ctx, CONN, "WorkplaceId").getTextContent());
		final Element slot = single(root, CTS, "Slot");
		assertEquals("CT1", single(slot, CONN, "CtId").getTextContent());
		// Compared as text, so the BigInteger 2 must be written back as plain 2, for example not
		// as 02.
		assertEquals("2", single(slot, CARDCMN, "SlotId").getTextContent());
		assertEquals("SMC-B", single(root, CARDCMN, "CardType").getTextContent());
		assertEquals("Bitte SMC-B stecken", single(root, CTS, "DisplayMsg").getTextContent());
		assertEquals("20", single(root, CTS, "TimeOut").getTextContent());
	}

	/**
	 * Returns the one element with the given namespace and local name. getElementsByTagNameNS
	 * searches all descendants, not only children, so a nested duplicate also fails the count, and
	 * the name serves as the assertion message.
	 */
	private static Element single(final Element parent, final String ns, final String name) {
		final NodeList nodes = parent.getElementsByTagNameNS(ns, name);
		assertEquals(1, nodes.getLength(), name);
		assertNotNull(nodes.item(0));
		return (Element) nodes.item(0);
	}
}
