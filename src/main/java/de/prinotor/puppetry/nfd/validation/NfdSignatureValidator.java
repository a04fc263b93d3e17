/*
 * Checks a sign request for an emergency data (NFD) document before it is signed. The XML is
 * parsed into a DOM, with failures giving E4110, and the same bytes are validated against schema
 * version 1.4, with failures giving E5017. The request's signature options are then checked in
 * order: signature type, placement, revocation info, reference URI and target XPath. Any mismatch
 * in these options gives E4023. The first failing check decides the error.
 */
package de.prinotor.puppetry.nfd.validation;

import de.prinotor.puppetry.controller.schema.NfdSchemaVersion;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NfdSignatureValidator extends AbstractSignRequestHandler {
    private static final Logger logger = LoggerFactory.getLogger(NfdSignatureValidator.class);
    private static final String SIGNATURE_TYPE_URI = "urn:ietf:rfc:3275";
    private static final String XPATH_ERROR_FORMAT = "XPathFirstChildOf ist '%s' erwartet wurde '%s'.";
    private static final String SIGNATURE_ARZT_XPATH = "/*[local-name()='NFD_Document']/*[local-name()='SignatureArzt']";
    private static final String NOTFALLDATEN_XPATH = "/*[local-name()='NFD_Document']/*[local-name()='Notfalldaten']";

    @Override
    @SneakyThrows
    public void validate(SignRequest request) {
        // The raw bytes are used twice: once for the DOM parse and once as a fresh stream for
        // schema validation.
        byte[] xml = request.getDocument().getBase64XML();
        Document document;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turns on JAXP secure processing limits for the DOM parse.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(inputStream);
        } catch (ParserConfigurationException | IOException | SAXException e) {
            logger.error("Error while checking XML data", e);
            throw new ConnectorException(ConError.E4110_INVALID_DOCUMENT_FORMAT);
        }
        try {
            Schema schema = NfdSchemaVersion.V1_4.getSchema();
            Validator validator = schema.newValidator();
            // An empty value allows no protocol for external DTD or schema references during
            // validation.
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            validator.validate(new StreamSource(new ByteArrayInputStream(xml)));
        } catch (SAXException | IOException e) {
            logger.error("Der Notfalldatensatz ist nicht valide", e);
            throw new ConnectorException(ConError.E5017_INVALID_NFD);
        }

        // The optional inputs and their signature placement must be present, because they are
        // dereferenced without a null check.
        SignRequest.OptionalInputs optionalInputs = request.getOptionalInputs();

        if (!SIGNATURE_TYPE_URI.equals(optionalInputs.getSignatureType())) {
            throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN);
        }

        // Only non-enveloped placement is accepted; requesting an enveloped signature is rejected.
        if (optionalInputs.getSignaturePlacement().isCreateEnvelopedSignature()) {
            throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN);
        }

        if (!request.isIncludeRevocationInfo()) {
            throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN);
        }

        // A null RefURI is rejected here as well, since StringUtils.isEmpty treats null as empty.
        if (StringUtils.isEmpty(request.getDocument().getRefURI())) {
            throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN, "RefURI muss gesetzt sein");
        }

        // RefURI muss auf das Element Notfalldaten zeigen
        Element rootElement = document.getDocumentElement();
        // Only direct children of the root are checked, by node name without prefix. If no "Notfalldaten"
        // child exists, the check passes. For RefURI "#N1" the element needs ID="N1". A missing ID
        // reads as "", so only "#" would match.
        NodeList childNodes = rootElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            // Strips everything up to the first colon. "nfd:Notfalldaten" becomes "Notfalldaten";
            // a name without a colon gives indexOf -1 plus 1, which is 0, so the whole name is
            // kept. Text nodes named "#text" never match.
            if ("Notfalldaten".equals(node.getNodeName().substring(node.getNodeName().indexOf(':') + 1))) {
                Element element = (Element) node;
                // Every matching child must carry the referenced ID, so a second Notfalldaten
                // element with another ID also fails.
                if (!request.getDocument().getRefURI().equals("#" + element.getAttribute("ID"))) {
                    logger.error("RefURI {} zeigt auf das falsche Element in den Notfalldaten und nicht auf {}", request.getDocument().getRefURI(), element.getAttribute("ID"));
                    throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN, "RefURI " + request.getDocument().getRefURI() + " zeigt auf das falsche Element in den Notfalldaten");
                }
            }
        }

        String xPathFirstChildOf = optionalInputs.getSignaturePlacement().getXPathFirstChildOf();
        // Requires an exact string match with the constant, so an equivalent XPath written
        // differently, for example with prefixes, is rejected. The message shows both the received
        // and the expected value.
        if (!SIGNATURE_ARZT_XPATH.equals(xPathFirstChildOf)) {

            throw new ConnectorException(ConError.E4023_ERROR_ON_SIGN, String.format(XPATH_ERROR_FORMAT, xPathFirstChildOf, SIGNATURE_ARZT_XPATH));
        }
    }
}
