package de.prinotor.puppetry.domain.helper.xmlAdapter;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a key pair as its algorithm, the X.509 encoded public key and the PKCS#8 encoded private
 * key (both Base64 in XML), and reads it back with a KeyFactory for the algorithm.
 */
public class KeyPairAdapter extends XmlAdapter<KeyPairAdapter.EncodedKeyPair, KeyPair> {

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class EncodedKeyPair {

		@XmlAttribute
		private String algorithm;
		@XmlElement
		private byte[] publicKey;
		@XmlElement
		private byte[] privateKey;
	}

	@Override
	public KeyPair unmarshal(EncodedKeyPair encoded) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(encoded.algorithm);
		return new KeyPair(keyFactory.generatePublic(new X509EncodedKeySpec(encoded.publicKey)),
				keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encoded.privateKey)));
	}

	@Override
	public EncodedKeyPair marshal(KeyPair keyPair) throws Exception {
		// JAXB passes an unset key pair in as well; it is left out of the XML.
		if (keyPair == null) {
			return null;
		}
		EncodedKeyPair encoded = new EncodedKeyPair();
		encoded.algorithm = keyPair.getPublic().getAlgorithm();
		encoded.publicKey = keyPair.getPublic().getEncoded();
		encoded.privateKey = keyPair.getPrivate().getEncoded();
		return encoded;
	}
}
