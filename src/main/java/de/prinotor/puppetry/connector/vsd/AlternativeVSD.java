package de.prinotor.puppetry.connector.vsd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The alternative VSD an eGK with toggled data returns on every other read: the insured person
 * has moved (PD), is insured as family member instead of member or the other way round (VD), and
 * has the other co-payment status (GVD). An element the document lacks stays absent.
 */
public enum AlternativeVSD {
    ;

    public static byte[] alternatePd(byte[] pd) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerException {
        return alternate(pd, Map.of("Strasse", v -> "Alternativweg", "Hausnummer", v -> "2", "Postleitzahl", v -> "54321", "Ort", v -> "Alternativstadt"));
    }

    public static byte[] alternateVd(byte[] vd) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerException {
        return alternate(vd, Map.of("Versichertenart", v -> "1".equals(v) ? "3" : "1"));
    }

    public static byte[] alternateGvd(byte[] gvd) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerException {
        return alternate(gvd, Map.of("Status", v -> "1".equals(v) ? "0" : "1"));
    }

    /**
     * Replaces the text of every element of the given local names; null stays null.
     */
    private static byte[] alternate(byte[] xml, Map<String, UnaryOperator<String>> values) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, TransformerException {
        if (xml == null) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        for (Map.Entry<String, UnaryOperator<String>> value : values.entrySet()) {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//*[local-name()='" + value.getKey() + "']", document, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                node.setTextContent(value.getValue().apply(node.getTextContent()));
            }
        }
        // the JDK's transformer, in the encoding the document came in
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, document.getXmlEncoding() != null ? document.getXmlEncoding() : "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }
}
