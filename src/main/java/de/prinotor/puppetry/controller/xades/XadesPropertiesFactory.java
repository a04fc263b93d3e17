/*
 * Declares how XAdES qualifying properties are built, with the XAdES namespace and the two digest
 * URIs XadesPropertiesBuilder maps to algorithm names.
 */
package de.prinotor.puppetry.controller.xades;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.w3c.dom.Element;

public interface XadesPropertiesFactory {

	/** XADES XML Namespace */
	public static final String NS_XADES = "http://uri.etsi.org/01903/v1.3.2#";

	public static final String DIGEST_SHA256_URI = "http://www.w3.org/2001/04/xmlenc#sha256";
	public static final String DIGEST_SHA1_URI   = "http://www.w3.org/2000/09/xmldsig#sha1";
	
	
	/**
	 * Returns the QualifyingProperties element; XadesSigner treats null as no properties.
	 */
	public Element build(String signedPropertiesId, String signatureId, String referenceId, Date signingTime, String digestAlgorithmUri,
			X509Certificate certificate);
}
