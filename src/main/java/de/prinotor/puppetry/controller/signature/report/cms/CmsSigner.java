/*
 * Produces CMS signed data with the private key and certificate chain supplied at construction.
 * sign chooses a path by the SignatureTypeMapper value: PARALLEL and both COUNTER kinds parse the
 * input as existing signed data, while any other value signs the raw bytes. Every path builds its
 * generator through newGenerator, which binds the key to chain[0] and adds the chain's
 * certificates. Checked failures are logged and rethrown as a ConnectorException with
 * E4001_INTERNAL.
 */
package de.prinotor.puppetry.controller.signature.report.cms;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.connection.ConError;

import eu.europa.esig.dss.DigestAlgorithm;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CMS signatures with a card's private key. The signer certificate (the first of the chain) and
 * the chain go into the signed data; the signed attributes carry the signing time.
 */
public class CmsSigner {

    private static final Logger log = LoggerFactory.getLogger(CmsSigner.class);

    private final PrivateKey key;
    /**
     * Element 0 must be the signer certificate, because newGenerator reads chain[0]; an empty
     * array makes that read throw.
     */
    private final X509Certificate[] chain;

    public CmsSigner(PrivateKey key, X509Certificate[] chain) {
        this.key = key;
        this.chain = chain;
    }

    /**
     * A new signature over the content (NEW), or the content, itself signed data with its content,
     * gets one more signer (PARALLEL) or a counter signature on each of its signers (COUNTER).
     */
    @SneakyThrows
    public byte[] sign(byte[] content, SignatureTypeMapper type, DigestAlgorithm digestAlgorithm, boolean includeEContent) {
        try {
            // A fresh generator is built on each call, so no generator state carries over between
            // signatures.
            final CMSSignedDataGenerator generator = newGenerator(digestAlgorithm);
            switch (type) {
                case PARALLEL: {
                    final CMSSignedData signed = new CMSSignedData(content);
                    // Copying the existing signer infos keeps the earlier signatures next to the
                    // new one, which is made over the same content.
                    generator.addSigners(signed.getSignerInfos());
                    generator.addCertificates(signed.getCertificates());
                    // The true argument embeds the original content again, so includeEContent has
                    // no effect on this path.
                    return generator.generate(signed.getSignedContent(), true).getEncoded();
                }
                case COUNTER:
                case COUNTER_DOCUMENT_EXCLUDED: {
                    final CMSSignedData signed = new CMSSignedData(content);
                    final List<SignerInformation> signers = new ArrayList<>();
                    for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                        // Each existing signer gets a counter signature over its own signature
                        // value, made with this key; the document content itself is not signed
                        // again.
                        signers.add(SignerInformation.addCounterSigners(signer, generator.generateCounterSigners(signer)));
                    }
                    // replaceSigners swaps in the counter-signed signer infos but keeps the
                    // input's certificate store, which is why the certificates are merged below.
                    final CMSSignedData counterSigned = CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers));
                    // getMatches(null) returns every certificate in the store: the input's
                    // certificates come first and this chain is appended after them.
                    final List<Object> certificates = new ArrayList<>(signed.getCertificates().getMatches(null));
                    certificates.addAll(new JcaCertStore(Arrays.asList(chain)).getMatches(null));
                    // The input's attribute certificates and CRLs are carried over unchanged.
                    return CMSSignedData.replaceCertificatesAndCRLs(counterSigned, new CollectionStore<>(certificates),
                            signed.getAttributeCertificates(), signed.getCRLs()).getEncoded();
                }
                default:
                    // Any other value signs the raw bytes; includeEContent decides whether the
                    // content is embedded (attached) or left out (detached).
                    return generator.generate(new CMSProcessableByteArray(content), includeEContent).getEncoded();
            }
        } catch (IOException | CertificateEncodingException | OperatorCreationException | CMSException ex) {
            log.error("Unable to sign document. Reason: " + ex.getMessage(), ex);
            throw new ConnectorException(ConError.E4001_INTERNAL, ex.getMessage(), ex);
        }
    }

    private CMSSignedDataGenerator newGenerator(DigestAlgorithm digestAlgorithm)
            throws OperatorCreationException, CertificateEncodingException, CMSException {
        final CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // The algorithm name is the DSS digest name followed by "withRSA", so SHA256 gives
        // SHA256withRSA, and the key must therefore be an RSA key.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder(digestAlgorithm.getName() + "withRSA").build(key), chain[0]));
        // The whole chain, chain[0] included, is added to the certificates carried in the output.
        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
        return generator;
    }
}
