/*
 * Satisfies Bouncy Castle's ContentSigner contract without signing anything: it reports
 * SHA256withRSA as its algorithm, discards every byte written to its stream and returns an empty
 * signature, so a structure built with it carries that algorithm identifier and zero signature
 * bytes.
 */
package de.prinotor.puppetry.controller;

import java.io.OutputStream;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

public class DummyContentSigner implements ContentSigner {

    /**
     * Resolved once when the class loads, and every instance reports this same identifier.
     */
    static final AlgorithmIdentifier SIGNATURE_ALGORITHM =
            new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");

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
        return SIGNATURE_ALGORITHM;
    }
}
