package de.prinotor.puppetry.controller.config;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.apache.commons.configuration.ConfigurationException;
import org.junit.jupiter.api.Test;

/**
 * Signing a configuration file as StandaloneConfigSigner does behind its licence check: the key
 * comes as PEM text (in the licence as property config.signer), made here by the test.
 */
class ConfigSignerTest {

	@Test
	void signedConfigurationVerifiesUntilItIsChanged() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		String privateKeyPEM = "-----BEGIN PRIVATE KEY-----\n"
				+ Base64.getMimeEncoder().encodeToString(keyPair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n";

		ConfigSigner configSigner = new ConfigSigner(ConfigSigner.readPrivateKey(privateKeyPEM));
		byte[] signed = configSigner.sign(Files.readAllBytes(Paths.get("conf", "testData.xml")));
		XmlSignatureVerifier verifier = new XmlSignatureVerifier(keyPair.getPublic());
		verifier.verify(signed);

		// signing a signed file again replaces its signature: the verifier takes exactly one
		verifier.verify(configSigner.sign(signed));

		byte[] changed = new String(signed, StandardCharsets.UTF_8).replace("Kartenterminal 1", "Kartenterminal 2")
				.getBytes(StandardCharsets.UTF_8);
		assertThrows(IOException.class, () -> verifier.verify(changed));
	}

	@Test
	void aFileThatIsNoXmlIsNotHandedBackUnsigned() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		ConfigSigner configSigner = new ConfigSigner(generator.generateKeyPair().getPrivate());

		assertThrows(ConfigurationException.class, () -> configSigner.sign("no configuration".getBytes(StandardCharsets.UTF_8)));
	}
}
