/*
 * Supplies the connector's TLS material and the trust lookups that go with it. A presented
 * certificate is trusted when a client's truststore holds an equal certificate, or one with a
 * matching subject and key identifier whose key verifies its signature; findClientsTrusting uses
 * this to pick active clients, and findClientsByPassword matches passwords instead.
 * createSslContext and createSocketFactory pair a CertificateTrustManager built on this factory
 * with the client keystore. loadClientKeystore, and likewise loadLdapKeystore, regenerates the
 * keystore and writes it back into the connector configuration when it is missing or its subject
 * lacks the expected CN.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.commons.crypt.keystore.KeyStoreEntry;
import de.prinotor.commons.crypt.store.ManagedKeyStore;
import de.prinotor.puppetry.controller.security.DranoviaPSTLSSocketFactory;
import de.prinotor.puppetry.controller.security.KeyStoreSerializer;
import de.prinotor.puppetry.controller.security.CertificateTrustManager;
import de.prinotor.puppetry.domain.config.ClientSystem;
import de.prinotor.puppetry.domain.config.auth.AuthenticationData;
import de.prinotor.puppetry.domain.config.auth.AuthenticationMechanism;
import de.prinotor.puppetry.domain.runtime.RuntimeClient;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlsContextFactory implements SslFactoryProvider {

    private static final Logger log = LoggerFactory.getLogger(TlsContextFactory.class);

    private final RuntimeConnector connector;
    /**
     * Passed to every CertificateTrustManager this factory creates, and not used otherwise here.
     */
    private final CallJournal trustConfig;

    TlsContextFactory(RuntimeConnector connector, CallJournal trustConfig) {
        this.connector = connector;
        this.trustConfig = trustConfig;
    }

    /**
     * Checks whether the truststore of the given authentication data contains a certificate
     * that is trusted for the given certificate (see {@link #isTrustedCertificate}).
     *
     * @param converter the certificate to check for.
     * @param loginData authentication data holding the truststore.
     * @return {@code true} if such a certificate was found, otherwise {@code false}
     */
    public static boolean containsTrustedCertificate(final CertificateConverter converter, final AuthenticationData loginData) {
        // Missing authentication data or a missing truststore means nothing is trusted, and no
        // store is opened.
        if (loginData == null || loginData.getTruststore() == null) {
            return false;
        }
        final byte[] truststore = loginData.getTruststore();
        try {
            ManagedKeyStore store = ManagedKeyStore.builder().fromBytes(truststore).open(AuthenticationData.STORE_PASS);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                KeyStoreEntry entry = store.getEntry(aliases.nextElement());
                if (entry.getCertificate().isEmpty()) {
                    continue;
                }
                Certificate cert = entry.getCertificate().get();
                // Returns on the first matching entry, so later entries are not examined.
                if (isTrustedCertificate(converter, cert)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException while opening or reading the store ends the check with false,
            // and the whole truststore is logged as hex at trace level.
            log.trace("Could not handle truststore [{}]", Hex.toHexString(truststore), e);
        }
        return false;
    }

    /**
     * Checks whether the given otherCertificate is equal to the certificate of the given converter,
     * or has the same subject and a subject key identifier matching its authority key identifier
     * and a public key that verifies the signature of the certificate of the given converter.
     *
     * @param converter        the certificate to check for.
     * @param otherCertificate certificate to check against.
     * @return {@code true} if the certificate is trusted, otherwise {@code false}
     */
    public static boolean isTrustedCertificate(final CertificateConverter converter, final Certificate otherCertificate) {
        // Both values are read from the presented certificate before the type of the stored one is
        // checked.
        final Principal subject = converter.getSubject();
        final AuthorityKeyIdentifier authorityKeyIdentifier = converter.getAuthorityKeyIdentifier();

        if (otherCertificate instanceof X509Certificate) {
            // An identical stored certificate is accepted at once, without the key identifier or
            // signature checks.
            if (converter.getCertificate().equals(otherCertificate)) {
                return true;
            }
            final CertificateConverter certificate;
            try {
                certificate = CertificateConverter.from((X509Certificate) otherCertificate);
            } catch (IllegalArgumentException | CertificateException | IOException e) {
                log.trace("Could not handle trustedCertificate [{}]", otherCertificate, e);
                // A stored certificate that cannot be parsed is simply not trusted.
                return false;
            }
            final Principal otherSubject = certificate.getSubject();
            final SubjectKeyIdentifier otherSubjectKeyIdentifier = certificate.getSubjectKeyIdentifier();
            // All three conditions must hold. The stored certificate's subject must equal the
            // presented one, its subject key identifier bytes must equal the presented authority
            // key identifier bytes, and its public key must verify the presented certificate's
            // signature.
            return subject.equals(otherSubject) && Arrays.equals(authorityKeyIdentifier.getKeyIdentifier(), otherSubjectKeyIdentifier.getKeyIdentifier())
                    && isSignedBy(converter, otherCertificate);
        }
        return false;
    }

    /**
     * Verifies the presented certificate's signature with the given certificate's public key. It
     * returns false when the presented value is not a Certificate or when verification throws a
     * GeneralSecurityException or RuntimeException.
     */
    private static boolean isSignedBy(final CertificateConverter converter, final Certificate issuerCertificate) {
        final Object presented = converter.getCertificate();
        if (!(presented instanceof Certificate)) {
            return false;
        }
        try {
            ((Certificate) presented).verify(issuerCertificate.getPublicKey());
            return true;
        } catch (GeneralSecurityException | RuntimeException e) {
            log.trace("Signature not verifiable with trustedCertificate [{}]", issuerCertificate, e);
            return false;
        }
    }

    /**
     * Creates a SSLContext for puppetry using the available configuration.
     */
    public SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException {
        // Each call builds a new trust manager and reloads the client keystore, which may
        // regenerate and persist it.
        final CertificateTrustManager trustMgr = new CertificateTrustManager(this, trustConfig);
        ManagedKeyStore ks = loadClientKeystore();
        // Pinned to TLSv1.2. Under the JSSE contract, a null SecureRandom makes the context use
        // its default source of randomness.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(DranoviaPSTLSSocketFactory.getKeyManagers(ks, "valid"), new TrustManager[]{trustMgr}, null);
        return sslContext;
    }

    /**
     * Creates a SSLSocketFactory for puppetry using the available configuration.
     */
    public SSLSocketFactory createSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        final CertificateTrustManager trustMgr = new CertificateTrustManager(this, trustConfig);
        ManagedKeyStore ks = loadClientKeystore();
        return new DranoviaPSTLSSocketFactory(ks, "valid", trustMgr);
    }

    @SneakyThrows
    public ManagedKeyStore loadClientKeystore() {
        final String host = connector.getConnectorConfig().getHost();
        byte[] ks = connector.getConnectorConfig().getKeystore();
        // There is no keystore yet, so one is generated for the configured host and stored back
        // before loading.
        if (ks == null) {
            ks = KeyStoreSerializer.generateClientKeystore(host);
            connector.getConnectorConfig().setKeystore(ks);
        }
        ManagedKeyStore keyStore = ManagedKeyStore.builder().fromBytes(ks).asDefaultType().build(AuthenticationData.STORE_PASS);
        // Uses the first entry's certificate. Optional.get throws NoSuchElementException if the
        // store is empty or that entry has no certificate.
        Certificate cert = keyStore.firstEntry().get().getCertificate().get();
        boolean hostIsocalhost = host != null && host.equals("0.0.0.0");
        String puppetryHost = hostIsocalhost ? "puppetry" : host;
        // This is a substring test on the subject name. A mismatch regenerates, persists and
        // reloads the keystore once, and the new keystore is not checked again.
        if (!((X509Certificate) cert).getSubjectDN().getName().contains("CN=" + puppetryHost)) {
            ks = KeyStoreSerializer.generateClientKeystore(host);
            connector.getConnectorConfig().setKeystore(ks);
            keyStore = ManagedKeyStore.builder().fromBytes(ks).asDefaultType().build(AuthenticationData.STORE_PASS);
        }
        return keyStore;
    }


    /**
     * Applies the same host check as loadClientKeystore to the LDAP keystore. A freshly generated
     * keystore is used without checking its subject, and the bytes end up in a standard PKCS12
     * KeyStore.
     */
    @SneakyThrows
    public KeyStore loadLdapKeystore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ldapKeyStore;
        final String host = connector.getConnectorConfig().getHost();
        byte[] ks = connector.getConnectorConfig().getLdapKeystore();
        if (ks == null) {
            ks = KeyStoreSerializer.generateLdapKeystore(host);
            connector.getConnectorConfig().setLdapKeystore(ks);
        } else {
            // Existing bytes are opened as PKCS12 only to read the first certificate's subject.
            ManagedKeyStore keyStore = ManagedKeyStore.builder().fromBytes(ks).asPkcs12().build(AuthenticationData.STORE_PASS);
            Certificate cert = keyStore.firstEntry().get().getCertificate().get();
            boolean hostIsocalhost = host != null && host.equals("0.0.0.0");
            String puppetryHost = hostIsocalhost ? "puppetry" : host;
            if (!((X509Certificate) cert).getSubjectDN().getName().contains("CN=" + puppetryHost)) {
                ks = KeyStoreSerializer.generateLdapKeystore(host);
                connector.getConnectorConfig().setLdapKeystore(ks);
            }
        }
        ldapKeyStore = KeyStore.getInstance("PKCS12");
        // try-with-resources closes the stream. load throws if the bytes do not open with
        // STORE_PASS.
        try (InputStream ldapKsInput = new ByteArrayInputStream(ks)) {
            ldapKeyStore.load(ldapKsInput, AuthenticationData.STORE_PASS);
        }
        return ldapKeyStore;
    }

    /**
     * Returns, as a new list, the active clients whose effective truststore trusts the given
     * certificate. The list is empty when none does.
     */
    public List<RuntimeClient> findClientsTrusting(final CertificateConverter cnCert) {
        AuthenticationData defaultAuthenticationData = connector.getConnectorConfig().getDefaultAuthenticationData();
        return connector.getActiveClients().stream().filter(rtClient -> {
            ClientSystem currentClient = connector.getClientSystem(rtClient.getClientConfig());
            // A client's own authentication data is used only when its override flag is set.
            // Otherwise the connector default applies; if that is null, the client trusts nothing.
            AuthenticationData authenticationData = currentClient.isAuthenticationDataOverride() ?
                    currentClient.getAuthenticationData() : defaultAuthenticationData;
            return containsTrustedCertificate(cnCert, authenticationData);
        }).collect(Collectors.toList());
    }

    /**
     * Starts from the clients found for the given username rather than from all active clients,
     * then keeps those whose effective password passes the predicate.
     */
    public List<RuntimeClient> findClientsByPassword(String mandant, Predicate<String> passwordPredicate) {
        AuthenticationData defaultAuthenticationData = connector.getConnectorConfig().getDefaultAuthenticationData();
        return connector.findClientByUsername(mandant).stream()
                .filter(rtClient -> {
                    ClientSystem currentClient = connector.getClientSystem(rtClient.getClientConfig());
                    AuthenticationData authenticationData = currentClient.isAuthenticationDataOverride() ?
                            currentClient.getAuthenticationData() : defaultAuthenticationData;
                    String password = authenticationData != null ? authenticationData.getPassword() : null;
                    // Clients without authentication data or without a password are dropped, so
                    // the predicate is never called with null.
                    return password != null && passwordPredicate.test(password);
                }).collect(Collectors.toList());
    }

    public AuthenticationMechanism getAuthenticationMechanism() {
        return connector.getConnectorConfig().getAuthenticationMechanism();
    }

    public AuthenticationData getDefaultAuthenticationData() {
        return connector.getConnectorConfig().getDefaultAuthenticationData();
    }
}
