/*
 * Serves the ExternalAuthenticate SOAP operation by signing the caller's binary string with the
 * card's AUT private key, or by returning an error selected in that card's QES configuration.
 * externalAuthenticate wraps the work in entering and exiting from the base class.
 * performExternalAuthenticate validates the context, resolves the card, requires an SMC-B or HBA,
 * derives the signature algorithm from the optional inputs, builds the digest input and then
 * switches on the configured outcome. Caught failures become auth-signature faults, and exiting
 * always runs to journal and log the call.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ContextValidator;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.controller.signature.SignatureAlgorithm;
import de.prinotor.puppetry.controller.signature.SignatureFormat;
import de.prinotor.puppetry.controller.signature.SignatureUtil;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.SMCB;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.authsignatureservice.wsdl.v7_4.AuthSignatureServicePortType;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.signatureservice.v7.ExternalAuthenticate;
import de.dranovia.ws.conn.signatureservice.v7.ExternalAuthenticateResponse;

import java.util.Optional;

import javax.jws.WebService;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Signature;
import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.dranovia.ws.conn.authsignatureservice.wsdl.v7_4.AuthSignatureServicePortType")
public class AuthSignatureService extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, AuthSignatureServicePortType {
    private static final Logger logger = LoggerFactory.getLogger(AuthSignatureService.class);
    private static final String INVALID_SELECTION_MESSAGE = "Keine gültige Auswahl für die simulierte ExternalAuthenticate-Antwort.";

    public AuthSignatureService(PuppetryController controller) {
        super(controller);
    }

    @Override
    public String getName() {
        return "AuthSignatureService";
    }

    @Override
    public String getAbstract() {
        return "Diese Operation versieht einen Binärstring der maximalen Länge 512 Bit mit einer " +
                "nicht-qualifizierten elektronischen Signatur (nonQES). Dazu wird das Signaturverfahren PKCS#1 verwendet. " +
                "Das AUT-Zertifikat der SM-B und das AUT-Zertifikat des HBAx werden unterstützt.";
    }

    @Override
    public Version getVersion() {
        // Reports 7.4.0, which matches the v7_4 WSDL package of the implemented port type.
        return new Version(7, 4, 0);
    }

    /**
     * Versieht einen Binärstring mit einer nicht-qualifizierten elektronischen Signatur (nonQES) nach PKCS#1
     * mit dem AUT-Zertifikat einer SM-B oder eines HBAx.
     */
    @Override
    @SneakyThrows
    public ExternalAuthenticateResponse externalAuthenticate(ExternalAuthenticate parameters) {
        // The card handle is optional in the context because the request may omit it; the second
        // Optional stays empty for this operation.
        CallContext ctx = new CallContext(ConMethod.EXTERNAL_AUTHENTICATE, parameters.getContext(),
                Optional.empty(),
                Optional.ofNullable(parameters.getCardHandle()));
        // entering can itself throw a hook-configured error, which the catch below turns into a
        // fault. markFinished runs only after a response exists, so exiting journals a response
        // only on success.
        try {
            entering(ctx);
            ExternalAuthenticateResponse response = performExternalAuthenticate(parameters);
            ctx.markFinished();
            return response;
        } catch (RuntimeException | ConnectorException e) {
            ctx.setError(e);
            throw ErrorResponses.authSignatureFault(this, e);
        } finally {
            exiting(ctx);
        }
    }

    @SneakyThrows
    private ExternalAuthenticateResponse performExternalAuthenticate(ExternalAuthenticate parameters) throws ConnectorException {
        ContextType context = parameters.getContext();
        // Calls this class's own override, which declares no checked exception.
        validateContext(context, parameters.getCardHandle(), ConMethod.EXTERNAL_AUTHENTICATE);
        // Performs the same scoped lookup as getPluggedCard in the base class; an unknown handle
        // maps to E4047 rather than a context error.
        Optional<PluggedCard> pluggedCard = getController().getRuntimeRegistry()
                .findCard(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(),
                        parameters.getCardHandle(), Optional.empty());
        if (!pluggedCard.isPresent()) {
            throw new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID);
        }
        PluggedCard card = pluggedCard.get();
        if (!card.isSMCB() && !card.isHBA()) {
            throw new ConnectorException(ConError.E4209_CARD_TYPE_INVALID, "Die gesteckte Karte ist nicht vom Typ HBA oder SMCB.");
        }
        // May be null for this card; the Optional chain below handles that case.
        SMCB hbaOrSMCB = card.getHBAOrSMCB();
        SignatureAlgorithm algorithm = buildSignatureAlgorithm(parameters.getOptionalInputs());

        byte[] digestInput = SignatureUtil.buildDigestInput(algorithm, parameters.getBinaryString().getBase64Data());
        // If there is no HBA/SMC-B object, no QES data or no configured selection, the default is
        // ERFOLGSFALL, meaning a real signature. The switch therefore never sees null.
        de.prinotor.puppetry.domain.config.card.qes.ExternalAuthenticate externalAuthenticate = Optional.ofNullable(hbaOrSMCB)
                .map(SMCB::getQesData).map(QesData::getExternalAuthenticate)
                .orElse(de.prinotor.puppetry.domain.config.card.qes.ExternalAuthenticate.ERFOLGSFALL);
        // ERFOLGSFALL signs. Each listed error constant throws its own ConError. Any other
        // constant is rejected as a syntax error with the fixed message.
        switch (externalAuthenticate) {
            case ERFOLGSFALL:
                try {
                    // Signs with the private key behind the card's C_AUT certificate, using the
                    // algorithm chosen from the request's optional inputs.
                    byte[] signatureValue = algorithm.sign(digestInput, CardCertificates.getPrivateKey(card, CertRefEnum.C_AUT));
                    ExternalAuthenticateResponse response = new ExternalAuthenticateResponse();
                    response.setStatus(ErrorResponses.okStatus());
                    response.setSignatureObject(new SignatureObject());
                    response.getSignatureObject().setBase64Signature(new Base64Signature());
                    // The signature type is always the PKCS#1 URI, whichever scheme was used for
                    // signing.
                    response.getSignatureObject().getBase64Signature().setType(SignatureFormat.PKCS1.getUri());
                    response.getSignatureObject().getBase64Signature().setValue(signatureValue);
                    return response;
                } catch (SecurityException e) {
                    String errorMessage = "Fehler bei ExternalAuthenticate :" + e.getMessage();
                    logger.error(errorMessage, e);
                    throw new ConnectorException(ConError.E4001_INTERNAL, errorMessage);
                }
            case E4000:
            case E4004:
            case E4005:
            case E4006:
            case E4010:
            case E4011:
            case E4012:
            case E4014:
            case E4058:
            case E4085:
            case E4093:
            case E4094:
            case E4111:
                // Each of these cases takes its error code from the configured enum constant, so
                // adding a case needs a matching getConError mapping.
                throw new ConnectorException(externalAuthenticate.getConError());
            default:
                throw new ConnectorException(ConError.E4000_SYNTAX, INVALID_SELECTION_MESSAGE);
        }
    }

    /**
     * Each value is defaulted independently. A null input object, or a null or empty field, falls
     * back to "urn:ietf:rfc:3447" and "RSASSA-PSS". For example, a given type with empty schemes
     * yields that type with RSASSA-PSS.
     */
    private SignatureAlgorithm buildSignatureAlgorithm(ExternalAuthenticate.OptionalInputs it) {
        String signatureType;
        String signatureSchemes;
        if (it == null) {
            signatureType = "urn:ietf:rfc:3447";
            signatureSchemes = "RSASSA-PSS";
        } else {
            signatureType = it.getSignatureType();
            if (StringUtils.isEmpty(signatureType)) {
                signatureType = "urn:ietf:rfc:3447";
            }
            signatureSchemes = it.getSignatureSchemes();
            if (StringUtils.isEmpty(signatureSchemes)) {
                signatureSchemes = "RSASSA-PSS";
            }
        }
        return SignatureUtil.resolveAlgorithm(signatureType, signatureSchemes);
    }

    /**
     * Makes the same validator call as the base method but declares no checked exception, so
     * performExternalAuthenticate can call it directly.
     */
    @Override
    protected void validateContext(ContextType context, String cardHandle, ConMethod method) {
        // validate context
        ContextValidator contextValidator = new ContextValidator(getController());
        contextValidator.validate(context.getMandantId(), context.getClientSystemId(),
                context.getWorkplaceId(), Optional.ofNullable(context.getUserId()), Optional.empty(), Optional.ofNullable(cardHandle),
                Optional.of(cardHandle != null), Optional.empty(), method);
    }
}
