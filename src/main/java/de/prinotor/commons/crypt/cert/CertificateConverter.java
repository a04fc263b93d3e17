/*
 * Wraps one X.509 certificate in two views built from the same encoding. The JCA X509Certificate
 * gives the subject and direct access, and a BouncyCastle X509CertificateHolder is used for
 * reading extensions. Every factory method ends in the private constructor, which re-encodes the
 * certificate to build the holder, so both views describe the same bytes. The factories differ
 * only in the form of input they take and in which exceptions they throw.
 */
package de.prinotor.commons.crypt.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

/**
 * An X.509 certificate together with its BouncyCastle view, for reading its names and key
 * identifiers.
 */
public final class CertificateConverter {

    private final X509Certificate certificate;
    private final X509CertificateHolder holder;

    /**
     * getEncoded() gives the DER form that X509CertificateHolder parses. A null certificate fails
     * here with NullPointerException, which from() turns into an IllegalArgumentException by
     * checking first.
     */
    private CertificateConverter(final X509Certificate certificate) throws CertificateException, IOException {
        this.certificate = certificate;
        this.holder = new X509CertificateHolder(certificate.getEncoded());
    }

    /**
     * Reads a DER (or PEM) encoded certificate.
     */
    public static CertificateConverter fromEncoded(final byte[] encoded) throws CertificateException, IOException {
        // The X.509 factory accepts DER bytes or Base64 PEM text. The cast holds because this
        // factory type produces X509Certificate objects.
        final CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return new CertificateConverter((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded)));
    }

    public static CertificateConverter fromCertificate(final X509Certificate certificate) throws CertificateException, IOException {
        return new CertificateConverter(certificate);
    }

    /**
     * Same as {@link #fromCertificate(X509Certificate)}; a null certificate gives
     * IllegalArgumentException.
     */
    public static CertificateConverter from(final X509Certificate certificate) throws CertificateException, IOException {
        if (certificate == null) {
            throw new IllegalArgumentException("Certificate must not be null!");
        }
        return new CertificateConverter(certificate);
    }

    /**
     * Like {@link #fromEncoded(byte[])}, but a certificate that cannot be read gives
     * IllegalArgumentException.
     */
    public static CertificateConverter parse(final byte[] encoded) {
        try {
            return fromEncoded(encoded);
        } catch (CertificateException | IOException e) {
            // Both checked exceptions become one unchecked exception, which keeps the cause and
            // its message.
            throw new IllegalArgumentException("Could not parse certificate: " + e.getMessage(), e);
        }
    }

    /**
     * Works the other way from the constructor: it turns a BouncyCastle holder back into a JCA
     * certificate through JcaX509CertificateConverter.
     */
    public static X509Certificate toX509Certificate(final X509CertificateHolder holder) throws CertificateException {
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public Principal getSubject() {
        return certificate.getSubjectX500Principal();
    }

    /**
     * Null when the certificate has no authority key identifier extension.
     */
    public AuthorityKeyIdentifier getAuthorityKeyIdentifier() {
        // getExtensions() is null for a certificate with no extensions at all; when the extensions
        // exist but lack this one, fromExtensions returns null.
        final Extensions extensions = holder.getExtensions();
        return extensions == null ? null : AuthorityKeyIdentifier.fromExtensions(extensions);
    }

    /**
     * Null when the certificate has no subject key identifier extension.
     */
    public SubjectKeyIdentifier getSubjectKeyIdentifier() {
        // Same null handling as getAuthorityKeyIdentifier, this time for the subject key
        // identifier extension.
        final Extensions extensions = holder.getExtensions();
        return extensions == null ? null : SubjectKeyIdentifier.fromExtensions(extensions);
    }
}
