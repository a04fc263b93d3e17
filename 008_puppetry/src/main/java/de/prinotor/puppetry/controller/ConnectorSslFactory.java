/*
 * Builds TLS material for one runtime connector and decides which of its clients a peer may act
 * as. createSslContext and createSslSocketFactory both take the key store from loadKeyStore, which
 * creates or replaces it in the connector configuration when it is missing or was issued for
 * another host. They pair it with a new ConnectorTrustManager that is given this factory and the
 * certificate source. findClientsByCertificate and findClientsByPassword pick each client's
 * effective authentication data, then test a presented certificate against its truststore or a
 * password against its stored password. The static matchers compare certificates by equality, or
 * by principal plus key identifiers.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.builder.common.PasswordProtectedBuilder;
import de.prinotor.commons.crypt.cert.CertificateInfo;
import de.prinotor.commons.crypt.keystore.CryptoKeyStore;
import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.commons.crypt.keystore.builder.KeyStoreBuilder;
import de.prinotor.puppetry.controller.security.ConnectorTrustManager;
import de.prinotor.puppetry.controller.security.DranoviaPSTLSSocketFactory;
import de.prinotor.puppetry.controller.security.KeyStoreGenerator;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorSslFactory {

    private static final Logger logger = LoggerFactory.getLogger(ConnectorSslFactory.class);

    private final CertificateSource certificateSource;
    /**
     * Connector whose configuration supplies the host, the key store and the authentication data;
     * loadKeyStore writes regenerated key stores back into it.
     */
    private final RuntimeConnector connector;

    ConnectorSslFactory(RuntimeConnector connector, CertificateSource certificateSource) {
        this.connector = connector;
        this.certificateSource = certificateSource;
    }

    /**
     * Each call creates a new trust manager and reloads the key store, so a key store regenerated
     * in the meantime is picked up. The null third argument to init lets JSSE choose its default
     * SecureRandom.
     */
    public SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException {

        ConnectorTrustManager trustManager = new ConnectorTrustManager(this, certificateSource);
        CryptoKeyStore keyStore = loadKeyStore();

        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(
            DranoviaPSTLSSocketFactory.getKeyManagers(keyStore, "valid"),
            new TrustManager[]{trustManager},
            null
        );
        return ctx;
    }

    /**
     * Takes the same inputs as createSslContext and passes the literal "valid" in the same
     * position, but wraps them in the project's socket factory instead of a plain SSLContext.
     */
    public SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        ConnectorTrustManager trustManager = new ConnectorTrustManager(this, certificateSource);
        CryptoKeyStore keyStore = loadKeyStore();
        return new DranoviaPSTLSSocketFactory(keyStore, "valid", trustManager);
    }

    /**
     * Returns the connector's key store with key entries and keeps it in line with the configured
     * host. A missing store is generated and saved into the configuration first. A store whose
     * first certificate has a subject DN without CN=<expected name> is regenerated and saved
     * again. Both paths change the connector configuration, so calling this has side effects.
     */
    public CryptoKeyStore loadKeyStore() {
        String connectorHost = connector.getConnectorConfig().getHost();
        byte[] keyStoreBytes = connector.getConnectorConfig().getKeystore();
        if (keyStoreBytes == null) {
            keyStoreBytes = KeyStoreGenerator.createKeyStore(connectorHost);
            connector.getConnectorConfig().setKeystore(keyStoreBytes);
        }
        // Opened with the shared store password and with key entries included, which the key
        // managers need.
        CryptoKeyStore keyStore =
                (CryptoKeyStore) ((PasswordProtectedBuilder) ((KeyStoreBuilder) CryptoKeyStore.builder()
                        .fromBytes(keyStoreBytes))
                        .withKeyEntries())
                        .build(AuthenticationData.STORE_PASS);

        // Only the first entry is inspected; its certificate alone decides whether the store fits
        // the host.
        KeyStoreEntry cryptoEntry = (KeyStoreEntry) keyStore.getFirstEntry().get();
        X509Certificate x509Certificate = (X509Certificate) cryptoEntry.getCertificate().get();
        String certificateSubjectDn = x509Certificate.getSubjectDN().getName();
        // the wildcard address is certified under the name "puppetry"
        String expectedCommonName = connectorHost != null && connectorHost.equals("0.0.0.0") ? "puppetry" : connectorHost;
        if (!certificateSubjectDn.contains("CN=" + expectedCommonName)) {
            keyStoreBytes = KeyStoreGenerator.createKeyStore(connectorHost);
            connector.getConnectorConfig().setKeystore(keyStoreBytes);
            keyStore =
                    (CryptoKeyStore) ((PasswordProtectedBuilder) ((KeyStoreBuilder) CryptoKeyStore.builder()
                            .fromBytes(keyStoreBytes))
                            .withKeyEntries())
                            .build(AuthenticationData.STORE_PASS);
        }
        return keyStore;
    }

    /**
     * Returns every active client whose effective truststore holds a certificate matching
     * ownCertificate; the list is empty when none match. The default authentication data is read
     * once, before filtering.
     */
    public List<RuntimeClient> findClientsByCertificate(CertificateInfo ownCertificate) {
        AuthenticationData defaultAuthenticationData = connector.getConnectorConfig().getDefaultAuthenticationData();
        return connector.getActiveClients().stream()
                .filter(client -> {
                    ClientSystem clientSystem = connector.getClientSystem(client.getClientConfig());
                    // A client system flagged as override uses its own authentication data even
                    // when that is null, and matchesTruststore then rejects the client.
                    AuthenticationData authenticationData = clientSystem.isAuthenticationDataOverride() ? clientSystem.getAuthenticationData() : defaultAuthenticationData;
                    return matchesTruststore(ownCertificate, authenticationData);
                })
                .collect(Collectors.toList());
    }

    /**
     * Narrows the clients registered under username to those whose effective stored password
     * passes passwordTester. The tester receives the stored password, so comparing it with the
     * presented one is left to the caller.
     */
    public List<RuntimeClient> findClientsByPassword(String username, Predicate<String> passwordTester) {
        AuthenticationData defaultAuthenticationData = connector.getConnectorConfig().getDefaultAuthenticationData();
        return connector.findClientByUsername(username).stream()
                .filter(client -> {
                    ClientSystem clientSystem = connector.getClientSystem(client.getClientConfig());
                    AuthenticationData authenticationData = clientSystem.isAuthenticationDataOverride() ? clientSystem.getAuthenticationData() : defaultAuthenticationData;
                    String password = authenticationData != null ? authenticationData.getPassword() : null;
                    // Clients without authentication data or without a password never match, and
                    // the tester is not called for them.
                    return password != null && passwordTester.test(password);
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns true at the first truststore entry whose certificate matches. Returns false when
     * there is no authentication data, no truststore bytes or no matching entry, or when the store
     * cannot be read.
     */
    public static boolean matchesTruststore(CertificateInfo ownCertificate, AuthenticationData authenticationData) {
        if (authenticationData == null || authenticationData.getTruststore() == null) {
            return false;
        }
        byte[] truststoreBytes = authenticationData.getTruststore();
        try {
            // Unlike loadKeyStore, this builder is not asked for key entries, because only
            // certificates are compared.
            CryptoKeyStore truststore =
                    (CryptoKeyStore) ((KeyStoreBuilder) CryptoKeyStore.builder()
                            .fromBytes(truststoreBytes))
                            .build(AuthenticationData.STORE_PASS);

            Enumeration<String> aliases = truststore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                KeyStoreEntry cryptoEntry = truststore.getEntry(alias);
                Optional<Certificate> trustedCertificate = cryptoEntry.getCertificate();
                if (trustedCertificate.isPresent()) {
                    // does matches our identity
                    if (matchesCertificate(ownCertificate, trustedCertificate.get())) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ex) {
            // Any RuntimeException while opening or walking the store is logged at trace level
            // with the store bytes in hex, and is answered as no trust.
            logger.trace("Could not handle truststore [{}]", Hex.toHexString(truststoreBytes), ex);
            // no trust
        }
        return false;
    }

    /**
     * A trusted entry matches in two cases. It may be the very same certificate. Otherwise both
     * principals must be equal and the authority key identifier of ownCertificate must equal, byte
     * for byte, the subject key identifier of the trusted certificate. Non-X.509 entries and
     * certificates that CertificateInfo cannot parse never match.
     */
    public static boolean matchesCertificate(CertificateInfo ownCertificate, Certificate trustedCertificate) {

        Principal ownPrincipal = ownCertificate.getPrincipal();
        AuthorityKeyIdentifier authorityKeyIdentifier = ownCertificate.getAuthorityKeyIdentifier();

        if (trustedCertificate instanceof X509Certificate) {
            // Direct equality is checked before the trusted certificate is parsed.
            if (ownCertificate.getCertificate().equals(trustedCertificate)) {
                return true;
            }

            final CertificateInfo trustCert;
            try {
                trustCert = CertificateInfo.of((X509Certificate) trustedCertificate);
            } catch (IllegalArgumentException | CertificateException | IOException e) {
                logger.trace("Could not handle trustedCertificate [{}]", trustedCertificate, e);
                return false;
            }

            final Principal trustPrincipal = trustCert.getPrincipal();
            final SubjectKeyIdentifier subjectKeyIdentifier = trustCert.getSubjectKeyIdentifier();

            // identifiers matches?
            if (
                ownPrincipal.equals(trustPrincipal) &&
                        Arrays.equals(authorityKeyIdentifier.getKeyIdentifier(), subjectKeyIdentifier.getKeyIdentifier())
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read from the connector configuration on each call, so later configuration changes are seen.
     */
    public AuthenticationMechanism getAuthenticationMechanism2() {
        return this.connector.getConnectorConfig().getAuthenticationMechanism();
    }

    /**
     * Read live from the connector configuration, like the mechanism above.
     */
    public AuthenticationData getDefaultAuthenticationData2() {
        return this.connector.getConnectorConfig().getDefaultAuthenticationData();
    }

}
