package de.prinotor.puppetry.soap;

import de.prinotor.commons.crypt.cert.CertificateReader;
import de.prinotor.puppetry.controller.AuthorizationChecker;
import de.prinotor.puppetry.controller.ConnectorCall;
import de.prinotor.puppetry.controller.ErrorUtils;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.controller.encryption.DocumentCipher;
import de.prinotor.puppetry.controller.encryption.EncryptionScheme;
import de.prinotor.puppetry.controller.security.CardKeyStore;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.ServiceEndpointVersionInfo;
import de.prinotor.puppetry.domain.config.Version;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.hook.ConMethod;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.connectorcommon.v5.DocumentType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;
import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.DecryptDocumentResponse;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocument;
import de.dranovia.ws.conn.encryptionservice.v6.EncryptDocumentResponse;
import de.dranovia.ws.conn.encryptionservice.v6.KeyOnCardType;
import de.dranovia.ws.conn.encryptionservice.wsdl.v6.EncryptionServicePortType;

import java.io.IOException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.jws.WebService;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This SOAP endpoint handles requests for the EncryptionService.<br/>
 * 
 */
@WebService(endpointInterface = "de.dranovia.ws.conn.encryptionservice.wsdl.v6.EncryptionServicePortType")
public class EncryptionEndpoint extends EndpointBase implements ServiceEndpointVersionInfo, EncryptionServicePortType {

	private static final Logger log = LoggerFactory.getLogger(EncryptionEndpoint.class);

	public EncryptionEndpoint(PuppetryController controller) {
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

	@Override
	public Version getVersion() {
		// CHECKSTYLE:OFF
		return new Version(6, 1, 0);
		// CHECKSTYLE:ON
	}

	@Override
	public EncryptDocumentResponse encryptDocument(EncryptDocument parameter) {
		ConnectorCall call = new ConnectorCall(ConMethod.ENCRYPT_DOCUMENT, parameter.getContext(),
				parameter);

		EncryptDocumentResponse result = new EncryptDocumentResponse();

		// startCall runs first inside the try, so a failure at any later step is recorded through
		// call.fail. finishCall always runs with whatever result holds, which is empty on failure.
		try {
			// Start call
			startCall(call);
			String cardHandle = null;

			// Parse request
			EncryptDocument.RecipientKeys recipients = parameter.getRecipientKeys();
			// recipientKeys must be present; a missing element raises a runtime exception that is
			// turned into a fault. Without a certificate on a card, cardHandle stays null and the
			// call is authorized without a card.
			KeyOnCardType inputKeys = recipients.getCertificateOnCard();

			if (inputKeys != null) {
				cardHandle = inputKeys.getCardHandle();
			}

			DocumentType document = parameter.getDocument();
			EncryptDocument.OptionalInputs options = parameter.getOptionalInputs();

			authorizeCall(parameter.getContext(), cardHandle, ConMethod.ENCRYPT_DOCUMENT);

			// Determine encryption type
			EncryptionScheme scheme = resolveEncryptionType(document, options);

			// Load certificates, re-sign them and add card certificate
			List<X509Certificate> certificates = new ArrayList<X509Certificate>();
			for (byte[] cert : recipients.getCertificate()) {
				certificates.add(CertificateReader.read(cert).getCertificate());
			}
			// Only recipient certificates are re-signed. The card certificate is added afterwards
			// and stays as read from the card.
			resignCertificates(certificates);
			// It is then verified together with the re-signed recipient certificates.
			if (inputKeys != null) {
				certificates.add(loadCardCertificate(inputKeys));
			}

			// Check certificate is currently accepted
			verifyCertificates(certificates);

			// Encrypt data
			DocumentCipher encryptor = new DocumentCipher(getController());
			DocumentType output = encryptor.forScheme(scheme).encrypt(document, options, certificates);
			result.setDocument(output);
			// Optional outputs are always left empty.
			result.setOptionalOutputs(null);
			result.setStatus(ErrorUtils.okStatus());

			call.complete();
		} catch (RuntimeException | ConnectorException | NoSuchAlgorithmException | KeyException
				| CertificateException | IOException e) {
			call.fail(e);
			throw ErrorUtils.toEncryptionFault(this, e);
		} finally {
			finishCall(call, result);
		}

		return result;
	}

	@Override
	public DecryptDocumentResponse decryptDocument(DecryptDocument parameters) {
		ConnectorCall call = new ConnectorCall(ConMethod.DECRYPT_DOCUMENT, parameters.getContext(),
				parameters);

		DecryptDocumentResponse result = new DecryptDocumentResponse();

		try {
			// Start call

			startCall(call);

			DocumentType document = parameters.getDocument();

			// Get cardHandle
			KeyOnCardType inputKey = parameters.getPrivateKeyOnCard();
			// privateKeyOnCard must be present, so decryption always needs a card handle.
			String cardHandle = inputKey.getCardHandle();

			authorizeCall(parameters.getContext(), cardHandle, ConMethod.ENCRYPT_DOCUMENT);

			// Fetch card certificate for decryption
			X509Certificate cardCert = loadCardCertificate(inputKey);

			// Determine encryption type
			EncryptionScheme type = resolveEncryptionType(document, null);
			DocumentCipher encryptor = new DocumentCipher(getController());
			// The card is looked up by handle alone, and a missing card gives E4047. Decryption
			// uses the card's C_ENC private key together with the matching certificate.
			DocumentType output = encryptor
					.forScheme(type).decrypt(document, cardCert,
							CardKeyStore.getPrivateKey(getController().getConnector().findCardByHandle(cardHandle)
									.orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID)),
									CertRefEnum.C_ENC));
			result.setDocument(output);
			result.setOptionalOutputs(null);
			result.setStatus(ErrorUtils.okStatus());

			call.complete();
		} catch (RuntimeException | ConnectorException e) {
			call.fail(e);
			throw ErrorUtils.toEncryptionFault(this, e);
		} finally {
			finishCall(call, result);
		}

		return result;
	}

	@Override
	protected void authorizeCall(ContextType context, String cardHandle, ConMethod method) {
		AuthorizationChecker checker = new AuthorizationChecker(getController());
		// The flag for a required card is true exactly when a handle was given.
		checker.checkAccess(context.getMandantId(), context.getClientSystemId(), context.getWorkplaceId(), Optional.ofNullable(context.getUserId()),
				Optional.empty(), Optional.ofNullable(cardHandle), Optional.of(cardHandle != null), Optional.empty(), method);
	}
	
	@SneakyThrows
	private EncryptionScheme resolveEncryptionType(DocumentType document,
			EncryptDocument.OptionalInputs options) {
		EncryptionScheme type = null;

		// Precedence is an explicit encryption type in the options, then Base64XML, then
		// Base64Data. For Base64Data only the MIME type "application/pkcs7-mime" selects S/MIME;
		// any other selects CMS. When there is no option, document must not be null.
		if ((options != null) && (options.getEncryptionType() != null)) {
			type = EncryptionScheme.from(options.getEncryptionType());
		} else if (document.getBase64XML() != null) {
			type = EncryptionScheme.XML_ENC;
		} else if (document.getBase64Data() != null) {
			if ("application/pkcs7-mime".equals(document.getBase64Data().getMimeType())) {
				type = EncryptionScheme.S_MIME;
			} else {
				type = EncryptionScheme.CMS;
			}
		}

		// With neither an option nor any content, this gives syntax error E4000, thrown unchecked
		// through @SneakyThrows.
		if (type == null) {
			log.error("Unable to resolve EncryptionType");
			throw new ConnectorException(ConError.E4000_SYNTAX);
		}

		return type;
	}

	@SneakyThrows
	private X509Certificate loadCardCertificate(final KeyOnCardType inputKeys) {
		try {
			return CertificateReader
					.read(getController().getProfileService().readCertificate(inputKeys.getCardHandle(), CertRefEnum.C_ENC).getX509Certificate())
					.getCertificate();
		} catch (ConnectorException e) {
			throw e;
		} catch (RuntimeException | CertificateException | IOException e) {
			throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
		}
	}

	private void verifyCertificates(List<X509Certificate> certificates) throws CertificateEncodingException {
		Date now = new Date();

		for (X509Certificate certificate : certificates) {
			// Each certificate gets a fresh list, so status entries do not carry over. All
			// certificates are checked against the same instant.
			List noStatusInfo = new ArrayList<>();
			getController().getProfileService().verifyCertificate(certificate.getEncoded(), now, noStatusInfo);
		}

	}

	private void resignCertificates(List<X509Certificate> certificates) {
		KeyPair subjectKeyPair = getController().getConnector().getConnectorConfig().getDefaultSubjectKeyPair();
		KeyPair issuerKeyPair = getController().getProfileService().getIssuerKeyPair();

		// Re-signing happens only when both key pairs are configured; otherwise the certificates
		// are used as given. Entries are replaced in place, so their order is kept.
		if ((subjectKeyPair != null) && (issuerKeyPair != null)) {
			for (int i = 0; i < certificates.size(); i++) {
				X509Certificate certificate = certificates.get(i);
				if (subjectKeyPair != null) {
					certificates.set(i,
							CertificateAuthority.resign(certificate, subjectKeyPair, issuerKeyPair).getCertificate());
				}
			}
		}
	}

}
