/*
 * Acts as a BouncyCastle ContentSigner that signs nothing: every byte written to its stream is
 * discarded and getSignature returns an empty array, while the algorithm identifier still declares
 * SHA256withRSA. OcspResponder passes it to BasicOCSPRespBuilder.build.
 */
package de.prinotor.puppetry.controller;

import java.io.OutputStream;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

public class DummySignatureSigner implements ContentSigner {

    /**
     * Looked up once, when the class is loaded, and shared by every instance.
     */
    static final AlgorithmIdentifier sha256RsaAlgorithm = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");

    @Override
    public byte[] getSignature() {
        return new byte[0];
    }

    @Override
    public OutputStream getOutputStream() {
        return new OutputStream() {

            @Override
            public void write(byte[] b) {
            }

            @Override
            public void write(byte[] b, int off, int len) {
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }

            @Override
            public void write(int b) {
            }

        };
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return sha256RsaAlgorithm;
    }

}
