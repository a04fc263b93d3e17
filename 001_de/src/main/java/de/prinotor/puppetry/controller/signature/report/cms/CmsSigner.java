package de.prinotor.puppetry.controller.verification.signing;

import de.prinotor.commons.crypt.cms.CmsUtil;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.CardKeyProvider;
import de.prinotor.puppetry.controller.verification.SignatureType;
import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest;
import de.dranovia.ws.conn.signatureservice.v7.SignRequest.OptionalInputs;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse;
import de.dranovia.ws.conn.signatureservice.v7.SignResponse.OptionalOutputs;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.AnyType;
import oasis.names.tc.dss._1_0.core.schema.Base64Signature;
import oasis.names.tc.dss._1_0.core.schema.Properties;
import oasis.names.tc.dss._1_0.core.schema.PropertiesType;
import oasis.names.tc.dss._1_0.core.schema.Property;
import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.Attributes;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * CMS strategy that signs the request's document with the card's C_SIG private key.
 */
public class CmsSigner implements SignerStrategy {

    private static final Logger log = LoggerFactory.getLogger(CmsSigner.class);

    private final SignRequest request;
    private final PuppetryController controller;

    public CmsSigner(PuppetryController controller, SignRequest request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public SignRequest getRequest() {
        return request;
    }

    protected PuppetryController getController() {
        return controller;
    }

    @Override
    public SignatureType getFormat() {
        return SignatureType.CMS;
    }

    @Override
    @SneakyThrows
    public SignResponse sign(PluggedCard card, X509Certificate[] chain, SignRequest request) {
        final SignResponse response = new SignResponse();
        try {
            final PrivateKey key = CardKeyProvider.getPrivateKey(card, CertRefEnum.C_SIG);
            final DocumentType document = request.getDocument();
            final byte[] content = document.getBase64Data().getValue();

            final OptionalInputs optionalInputs = request.getOptionalInputs();
            // Defaults when OptionalInputs or its fields are absent: the flag stays false and the
            // attributes stay null.
            boolean includeEContent = false;
            Attributes signedAttributes = null;
            if (optionalInputs != null) {
                final Boolean econtent = optionalInputs.getIncludeEContent();
                if (econtent != null) {
                    includeEContent = econtent;
                }
                final Properties properties = optionalInputs.getProperties();
                if (properties != null) {
                    final PropertiesType propertiesType = properties.getSignedProperties();
                    if (propertiesType != null) {
                        signedAttributes = toAttributes(propertiesType);
                    }
                }

            }

            final byte[] signed = CmsUtil.sign(content, includeEContent, chain, key, signedAttributes);

            final SignatureObject signObject = new SignatureObject();
            // An empty OptionalOutputs is always set, even though nothing is put into it.
            final OptionalOutputs optionalOutputs = new OptionalOutputs();
            // The signature is tagged with the CMS format URI, so it must match getFormat.
            signObject.setBase64Signature(new Base64Signature(signed, getFormat().getUri()));

            // The response echoes the caller's request ID so the two can be paired.
            response.setRequestID(request.getRequestID());
            response.setSignatureObject(signObject);
            response.setOptionalOutputs(optionalOutputs);
            return response;
        } catch (IOException | CertificateEncodingException | OperatorCreationException | CMSException ex) {
            log.error("Unable to sign document. Reason: " + ex.getMessage(), ex);
            throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
        }
    }

    /**
     * Collects every element named exactly "CMSAttribute", across all properties, in document
     * order. Duplicates are kept. getNodeName includes any prefix, so a prefixed element is
     * skipped. Each text value must be Base64 of one ASN.1 object. Malformed ASN.1 raises
     * IOException, which sign reports as E4001_INTERNAL. With no matches the result is an empty
     * Attributes, not null.
     */
    protected Attributes toAttributes(PropertiesType propertiesType) throws IOException {
        final ASN1EncodableVector toSign = new ASN1EncodableVector();
        if (propertiesType != null) {
            final List<Property> properties = propertiesType.getProperty();
            for (Property property : properties) {
                final AnyType any = property.getValue();
                if (any != null) {
                    final List<Object> anyObject = any.getAny();
                    for (Object obj : anyObject) {
                        if (obj instanceof Element) {
                            Element element = (Element) obj;
                            if ("CMSAttribute".equals(element.getNodeName())) {
                                final String value = element.getTextContent();
                                if (value != null) {
                                    final ASN1Primitive attr = ASN1Primitive.fromByteArray(Base64.decode(value));
                                    toSign.add(attr);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Attributes(toSign);
    }

}
