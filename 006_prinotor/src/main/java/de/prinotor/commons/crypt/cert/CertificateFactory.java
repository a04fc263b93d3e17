/*
 * Re-signs an existing certificate, optionally with new validity dates, using a private key given
 * directly or read from a key store. The stored certificate is turned back into a to-be-signed
 * structure through CertificateBuilder and signed with SHA256withRSA. The signature is then packed
 * with the structure and the signer's algorithm identifier into an X.509 Certificate sequence,
 * which is wrapped as CertificateData. The signature must be computed over the DER encoding of the
 * to-be-signed structure before the sequence is assembled.
 */
package de.prinotor.commons.crypt.cert;

import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.Date;
import java.util.Optional;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import de.prinotor.commons.crypt.keystore.KeyStoreAccess;
import lombok.SneakyThrows;

public enum CertificateFactory {
    ;
    
    private static final Logger log = LoggerFactory.getLogger(CertificateFactory.class);
    
    /**
     * Fails with IllegalArgumentException when the key store yields no private key, before any
     * certificate work starts.
     */
    public static CertificateData createCertificateFromKeyStore(CertificateData data, Optional<Date> notBefore, Optional<Date> notAfter, KeyStoreAccess keyStore) throws OperatorCreationException {
        return createCertificate(
                data,
                notBefore,
                notAfter,
                keyStore.getPrivateKey().orElseThrow(() -> new IllegalArgumentException("Unable to load private key from key store.")));
    }

    public static CertificateData createCertificate(CertificateData data, Optional<Date> notBefore, Optional<Date> notAfter, PrivateKey privateKey) throws OperatorCreationException {
        // the certificate is rebuilt from a template based on the existing one and signed again
        final CertificateBuilder certificateBuilder = CertificateBuilder.fromCertificate(data.getCertificate());
        // An empty Optional leaves the builder's date as it is.
        notBefore.ifPresent(date -> certificateBuilder.setNotBefore(new Time(date)));
        notAfter.ifPresent(date -> certificateBuilder.setNotAfter(new Time(date)));
        
        // The signer is fixed to SHA256withRSA, so the given key must suit that algorithm or
        // building the signer fails with OperatorCreationException.
        final CertificateData signedCertificate = CertificateData.fromHolder(
                signTbsCertificate(
                        new JcaContentSignerBuilder("SHA256withRSA").build(privateKey),
                        certificateBuilder.toASN1Primitive()));
        log.debug("{}", signedCertificate);
        return signedCertificate;
    }

    private static X509CertificateHolder signTbsCertificate(final ContentSigner contentSigner, final ASN1Primitive tbsObj) {
       // Taking the algorithm identifier from the same signer that produced the signature keeps
       // the two fields of the certificate consistent.
       return new X509CertificateHolder(assembleCertificate(tbsObj, contentSigner.getAlgorithmIdentifier(), computeSignature(contentSigner, tbsObj)));
    }

    private static Certificate assembleCertificate(final ASN1Primitive tbsObj, AlgorithmIdentifier sigAlgId, byte[] signature) {
       // X.509 fixes this order: tbsCertificate, signatureAlgorithm, then signatureValue as a bit
       // string.
       final ASN1EncodableVector v = new ASN1EncodableVector();
       v.add(tbsObj);
       v.add(sigAlgId);
       v.add(new DERBitString(signature));
       return Certificate.getInstance(new DERSequence(v));
    }

    @SneakyThrows
    private static byte[] computeSignature(ContentSigner contentSigner, ASN1Encodable tbsObj) {
       // Closing the stream in try-with-resources finishes feeding bytes to the signer before
       // getSignature reads the result.
       try (final OutputStream sOut = contentSigner.getOutputStream()) {
           new DEROutputStream(sOut).writeObject(tbsObj);
       }
       return contentSigner.getSignature();
    }
    
}
