/*
 * Maps the namespace and scheme of a signing request to a SignatureAlgorithm and turns the
 * request's binary hash into the exact input that algorithm expects. Input is checked in order:
 * MIME type, then a size from one byte to MAX_DATA_LENGTH, then the hash length the algorithm
 * allows. Every failure is a ConnectorException: E4111 for an unknown namespace, E4001 for an
 * encoding error and E4000 otherwise.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;

import java.io.IOException;

import lombok.SneakyThrows;

import oasis.names.tc.dss._1_0.core.schema.Base64Data;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum without constants, used only as a holder of static helpers.
 */
public enum SignatureUtil {
	/**
	 * Utility Klasse
	 */
	;

	private static final Logger logger = LoggerFactory.getLogger(SignatureUtil.class);
	
	/**
	 * Namen für die Signaturformate
	 */
	public static final String PKCS1_V1_5_SCHEME = "RSASSA-PKCS1-v1_5";
	public static final String PSS_SCHEME = "RSASSA-PSS";
	public static final String RFC3447_NAMESPACE = "urn:ietf:rfc:3447";
	public static final String ECDSA_NAMESPACE = "urn:bsi:tr:03111:ecdsa";

	/**
	 * Hash identifiers with explicit NULL parameters, used in the DigestInfo for PKCS#1 v1.5.
	 */
	private static final AlgorithmIdentifier SHA256_IDENTIFIER = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
	private static final AlgorithmIdentifier SHA384_IDENTIFIER = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha384, DERNull.INSTANCE);
	private static final AlgorithmIdentifier SHA512_IDENTIFIER = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512, DERNull.INSTANCE);

	/**
	 * Maximale Größe der zu verarbeitenden Daten in Byte.
	 */
	public static final int MAX_DATA_LENGTH = 30000000;

	/**
	 * Ermittelt den Signaturalgorithmus anhand von Namespace und Schema.
	 * 
	 * @param namespace
	 * @param scheme
	 * @return der Signaturalgorithmus
	 * @throws ConnectorException fehlerzustand wenn der Namespace oder das Schema ungültig sind
	 */
	@SneakyThrows
	public static SignatureAlgorithm resolveAlgorithm(String namespace, String scheme)
	{
		SignatureAlgorithm algorithm;
		// Unknown or null namespaces fail before the scheme is looked at.
		if (!(RFC3447_NAMESPACE.equals(namespace) || ECDSA_NAMESPACE.equals(namespace)))
		{
			throw new ConnectorException(ConError.E4111_INVALID_SIGNATURE_TYPE_OR_SIGNATURE_VARIANT);
		}

		if (RFC3447_NAMESPACE.equals(namespace))
		{
			if (PSS_SCHEME.equals(scheme))
			{
				algorithm = SignatureAlgorithm.SIGN_PSS;
			}
			else if (PKCS1_V1_5_SCHEME.equals(scheme))
			{
				algorithm = SignatureAlgorithm.SIGN_PKCS1_V1_5;
			}
			else
			{
				throw new ConnectorException(ConError.E4000_SYNTAX, "Ung\u00fcltiger SignatureScheme");
			}
		}
		else
		{
			// The ECDSA namespace selects ECDSA whatever the scheme says.
			algorithm = SignatureAlgorithm.SIGN_ECDSA;
		}
		return algorithm;
	}

  /**
   * Bereitet die zu signierenden Daten für das Signaturverfahren auf
   * 
   * @param algorithm sign mode (PKCS1, PSS, ECDSA)
   * @param binaryString Base64 encoded data
   * @return DigestInfo-Struktur, bei PSS und ECDSA die unveränderten Daten
   * @throws ConnectorException bei ungültigen Eingabedaten
   */
  @SneakyThrows
  public static byte[] buildDigestInput(SignatureAlgorithm algorithm, Base64Data binaryString) {
    // A missing MIME type also fails here, since the constant is compared against it.
    if (!"application/octet-stream".equals(binaryString.getMimeType())) {
      throw new ConnectorException(ConError.E4000_SYNTAX, "Ung\u00fcltiger MimeType");
    }

    byte[] binaryData = binaryString.getValue();

    if (binaryData.length > MAX_DATA_LENGTH) {
      throw new ConnectorException(ConError.E4000_SYNTAX, "Daten zu gro\u00df zum Verarbeiten");
    }
    if (binaryData.length < 1) {
      throw new ConnectorException(ConError.E4000_SYNTAX, "Daten zu klein zum Verarbeiten");
    }

    // PSS and ECDSA setup
    int digestSize = (binaryData.length) * 8;
    // PSS and ECDSA take a 32-byte hash as it is; a 48-byte input gives 384 and is rejected here.
    if (algorithm.equals(SignatureAlgorithm.SIGN_PSS) || algorithm.equals(SignatureAlgorithm.SIGN_ECDSA)) {
      if (digestSize != 256) {
        throw new ConnectorException(ConError.E4000_SYNTAX,
            "BinaryString hat eine ung\u00fcltige L\u00e4nge [" + digestSize + "]. Erlaubt sind nur [256]");
      }
      return binaryData;
    }
    
    //PKCS#1v1_5
    AlgorithmIdentifier algorithmIdentifier = getHashIdentifier(digestSize);
    try {
      DigestInfo digestInfo = new DigestInfo(algorithmIdentifier, binaryData);
      return digestInfo.getEncoded();
    } catch (IOException e) {
      logger.debug("Fehler bei der DigestInfo-Berechnung", e);
      throw new ConnectorException(ConError.E4001_INTERNAL, "Fehler bei der DigestInfo-Berechnung");
    }
  }

	private static AlgorithmIdentifier getHashIdentifier(int digestSize) throws ConnectorException
	{
		// Any other length, e.g. 20 bytes giving 160 bits, falls through to E4000.
		switch (digestSize)
		{
			case 256:
				return SHA256_IDENTIFIER;
			case 384:
				return SHA384_IDENTIFIER;
			case 512:
				return SHA512_IDENTIFIER;
		}

		throw new ConnectorException(ConError.E4000_SYNTAX, "BinaryString hat eine ung\u00fcltige L\u00e4nge [" + digestSize + "]. Erlaubt sind nur [256, 384, 512]");
	}
}
