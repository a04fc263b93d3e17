/*
 * Three variants, each marked by whether it needs a document and whether it needs a signature
 * object; determine maps that pair of flags back to a variant.
 */
package de.prinotor.puppetry.controller.signature;

import de.prinotor.commons.logging.slf4j.format.Formatter;

public enum SignatureVariant {

    DETACHED(true, true),

    ENVELOPED(true, false),

    ENVELOPING(false, true);

    private boolean requiresDocument;

    private boolean requiresSignatureObject;

    SignatureVariant(boolean requiresDocument, boolean requiresSignatureObject) {

        this.requiresDocument = requiresDocument;
        this.requiresSignatureObject = requiresSignatureObject;
    }

    public static SignatureVariant determine(boolean requiresDocument, boolean requiresSignatureObject) {

        // Each pair occurs at most once, so the search finds a single match; (false, false) has
        // none and raises IllegalArgumentException.
        for (SignatureVariant fmt: values()) {
            if (fmt.requiresDocument == requiresDocument &&
                    fmt.requiresSignatureObject == requiresSignatureObject) return fmt;
        }

        throw new IllegalArgumentException(
                Formatter.format("Unable to resolve SignatureVariant for parameters [requiresDocument={}, requiresSignatureObject={}]",
                        new Object[]{requiresDocument, requiresSignatureObject}));
    }
}
