/*
 * SOAP endpoint for the encryption service that encrypts documents for a set of recipient
 * certificates and decrypts documents with a card's encryption key. Each operation opens a
 * CallContext, calls entering first inside its try, validates the context, and raises any error
 * configured in the card's QES data. It then resolves the encryption scheme and delegates to an
 * encryptor from EncryptorFactory. For encryption, the recipient certificates are parsed,
 * re-signed when both connector key pairs are present, joined by the card certificate and checked
 * for validity at one instant. A failure is recorded on the call and rethrown as an encryption
 * fault, and exiting runs in finally with whatever result holds.
 */
package de.prinotor.puppetry.connector;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.puppetry.controller.CallContext;
import de.prinotor.puppetry.controller.ErrorResponses;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.card.CardFinder;
import de.prinotor.puppetry.controller.encryption.EncryptionType;
import de.prinotor.puppetry.controller.encryption.EncryptorFactory;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocumentResponse;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocumentResponse;
import de.dranovia.ws.conn.encryptionservice.v6.KeyOnCardType;
import de.dranovia.ws.conn.encryptionservice.wsdl.v6_1.EncryptionServicePortType;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.jws.WebService;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This SOAP endpoint handles requests for the EncryptionService.<br/>
 * 
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.encryptionservice.wsdl.v6_1.EncryptionServicePortType")
public class EncryptionService extends AbstractServiceEndpoint implements ServiceEndpointVersionInfo, EncryptionServicePortType {

	private static final Logger log = LoggerFactory.getLogger(EncryptionService.class);

	public EncryptionService(PuppetryController controller) {
		super(controller);
	}

	@Override
	public String getName() {
		return "EncryptionService";
	}

	@Override
	public String getAbstract() {
		return "Der Verschlüsselungsdienst bietet Schnittstellen zum hybriden und symmetrischen Ver- und Entschlüsseln von Dokumenten an.";
	}

	/**
	 * Matches the v6_1 port type named in the WebService annotation.
	 */
	@Override
	public Version getVersion() {
		// CHECKSTYLE:OFF
		return new Version(6, 1, 0);
		// CHECKSTYLE:ON
	}

	@Override
	@SneakyThrows
	public EncryptDocumentResponse encryptDocument(EncryptDocument parameter) {
		// The context is built before the try, so a failure while constructing it is not recorded
		// through call.setError.
		CallContext call = new CallContext(ConMethod.ENCRYPT_DOCUMENT, parameter.getContext(),
				parameter);

		EncryptDocumentResponse result = new EncryptDocumentResponse();

		// entering runs first inside the try, so a failure at any later step is recorded through
		// call.setError. exiting always runs with whatever result holds, which is empty on failure.
		try {
			// Start call
			entering(call);
			String cardHandle = null;

			// Parse request
			EncryptDocument.RecipientKeys recipients = parameter.getRecipientKeys();
			// The card certificate is optional; without it cardHandle stays null, validateContext
			// gets a null handle, and the configured-error check is skipped.
			KeyOnCardType inputKeys = recipients.getCertificateOnCard();

			if (inputKeys != null) {
				cardHandle = inputKeys.getCardHandle();
			}

			DocumentType document = parameter.getDocument();
			EncryptDocument.OptionalInputs options = parameter.getOptionalInputs();

			validateContext(parameter.getContext(), cardHandle, ConMethod.ENCRYPT_DOCUMENT);
			// The card's configured answer to EncryptDocument, if it is an error.
			if (cardHandle != null) {
				throwConfiguredError(cardHandle, QesData::getEncryptDocument, de.prinotor.puppetry.domain.config.card.qes.EncryptDocument::getConError);
			}

			// Determine encryption type
			EncryptionType scheme = resolveEncryptionType(document, options);

			// Load certificates, re-sign them and add card certificate
			List<X509Certificate> certificates = new ArrayList<X509Certificate>();
			for (byte[] cert : recipients.getCertificate()) {
				certificates.add(CertificateConverter.parse(cert).getCertificate());
			}
			// Re-signing happens before the card certificate is added, so only the caller-supplied
			// recipient certificates are re-signed.
			resignCertificates(certificates);
			if (inputKeys != null) {
				certificates.add(loadCardCertificate(inputKeys));
			}

			// Check certificate is currently accepted
			verifyCertificates(certificates);

			// Encrypt data
			EncryptorFactory encryptor = new EncryptorFactory(getController());
			DocumentType output = encryptor.createEncryptor(scheme).encryptForRecipients(document, options, certificates);
			result.setDocument(output);
			// The OK status is set only after the encryption succeeds; on failure exiting sees a
			// response without document or status.
			result.setStatus(ErrorResponses.okStatus());

			call.markFinished();
		} catch (RuntimeException | ConnectorException | GeneralSecurityException e) {
			call.setError(e);
			throw ErrorResponses.encryptionFault(this, e);
		} finally {
			exiting(call, result);
		}

		return result;
	}

	@Override
	@SneakyThrows
	public DecryptDocumentResponse decryptDocument(DecryptDocument parameters) {
		CallContext call = new CallContext(ConMethod.DECRYPT_DOCUMENT, parameters.getContext(),
				parameters);

		DecryptDocumentResponse result = new DecryptDocumentResponse();

		try {
			// Start call

			entering(call);

			DocumentType document = parameters.getDocument();

			// Get cardHandle
			KeyOnCardType inputKey = parameters.getPrivateKeyOnCard();
			// The private key reference is required here, and its handle selects the card for
			// validation, the configured error and the key.
			String cardHandle = inputKey.getCardHandle();

			validateContext(parameters.getContext(), cardHandle, ConMethod.DECRYPT_DOCUMENT);
			throwConfiguredError(cardHandle, QesData::getDecryptDocument, de.prinotor.puppetry.domain.config.card.qes.DecryptDocument::getConError);

			// Fetch card certificate for decryption
			X509Certificate cardCert = loadCardCertificate(inputKey);

			// Determine encryption type
			EncryptionType type = resolveEncryptionType(document, null);
			EncryptorFactory encryptor = new EncryptorFactory(getController());
			// The card is looked up by handle again to fetch its C_ENC private key; an unknown
			// handle gives E4047.
			DocumentType output = encryptor
					.createEncryptor(type).decryptWithKey(document, cardCert,
							CardCertificates.getPrivateKey(getController().getRuntimeRegistry().findCardByHandle(cardHandle)
									.orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID)),
									CertRefEnum.C_ENC));
			result.setDocument(output);
			result.setStatus(ErrorResponses.okStatus());

			call.markFinished();
		} catch (RuntimeException | ConnectorException e) {
			call.setError(e);
			throw ErrorResponses.encryptionFault(this, e);
		} finally {
			exiting(call, result);
		}

		return result;
	}

	/**
	 * Throws the error the SM-B or HBA with the handle is set to answer with; an unknown handle
	 * gives E4047.
	 */
	private <T> void throwConfiguredError(String cardHandle, Function<QesData, T> answer, Function<T, ConError> error)
			throws ConnectorException {
		// Fails with E4047 when no plugged card has this handle. A card without QES data, or with
		// no entry or error for this operation, passes without an exception.
		PluggedCard card = getController().getRuntimeRegistry().findCardByHandle(cardHandle)
				.orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
		// answer picks the operation's entry from the QES data, such as getEncryptDocument, and
		// error reads that entry's ConError; a null at any step yields no error.
		ConError configured = Optional.ofNullable(CardFinder.extractQesData(card)).map(answer).map(error).orElse(null);
		if (configured != null) {
			throw new ConnectorException(configured);
		}
	}

	@SneakyThrows
	private EncryptionType resolveEncryptionType(DocumentType document,
			EncryptDocument.OptionalInputs options) {
		// Checks in order: the explicit option URI, Base64XML for XMLEnc, then Base64Data, which
		// is S_MIME only for the exact MIME type "application/pkcs7-mime" and CMS otherwise. If
		// none applies, E4000 is thrown.
		EncryptionType type = null;

		if ((options != null) && (options.getEncryptionType() != null)) {
			type = EncryptionType.fromUri(options.getEncryptionType());
		} else if (document.getBase64XML() != null) {
			type = EncryptionType.XMLEnc;
		} else if (document.getBase64Data() != null) {
			if ("application/pkcs7-mime".equals(document.getBase64Data().getMimeType())) {
				type = EncryptionType.S_MIME;
			} else {
				type = EncryptionType.CMS;
			}
		}

		if (type == null) {
			log.error("Unable to resolve EncryptionType");
			throw new ConnectorException(ConError.E4000_SYNTAX);
		}

		return type;
	}

	@SneakyThrows
	private X509Certificate loadCardCertificate(final KeyOnCardType inputKeys) {
		// Reads the C_ENC certificate of the card through the certificate service. A
		// ConnectorException passes through unchanged, and any RuntimeException is wrapped as
		// E4001 with its message.
		try {
			return CertificateConverter
					.parse(getController().getCertificateService().readCardCertificate(inputKeys.getCardHandle(), CertRefEnum.C_ENC).getX509Certificate())
					.getCertificate();
		} catch (ConnectorException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
		}
	}

	private void verifyCertificates(List<X509Certificate> certificates) throws GeneralSecurityException {
		// One timestamp taken before the loop, so a certificate that expires during the loop is
		// still judged at this instant.
		Date now = new Date();

		// All certificates are checked against the same instant.
		for (X509Certificate certificate : certificates) {
			certificate.checkValidity(now);
		}

	}

	private void resignCertificates(List<X509Certificate> certificates) throws GeneralSecurityException {
		// Without either key pair the list is left as parsed. Otherwise each certificate is
		// replaced at its own index, so recipient order is kept.
		KeyPair subjectKeyPair = getController().getRuntimeRegistry().getConnectorConfig().getDefaultSubjectKeyPair();
		KeyPair issuerKeyPair = CertificateAuthority.getIssuerKeyPair(getController().getRuntimeRegistry().getAuthenticationStore());

		if ((subjectKeyPair != null) && (issuerKeyPair != null)) {
			for (int i = 0; i < certificates.size(); i++) {
				X509Certificate certificate = certificates.get(i);
				if (subjectKeyPair != null) {
					certificates.set(i,
							CertificateAuthority.resign(certificate, subjectKeyPair, issuerKeyPair));
				}
			}
		}
	}

}
