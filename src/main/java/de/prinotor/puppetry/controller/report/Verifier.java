package de.prinotor.puppetry.controller.report;

import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import oasis.names.tc.dss._1_0.core.schema.ExtendedSignatureObject;

/**
 * Common contract for signature verifiers; verify builds the complete response for one
 * VerifyDocument request.
 */
public interface Verifier {

    /**
     * Prüft anhand des document-Attributs und signatureObject-Attributs (sofern vorhanden)
     * ob es sich um eine QES oder nonQES handelt.
     */
    boolean isQualified(DocumentType document, ExtendedSignatureObject signatureObject);

    VerifyDocumentResponse verify(VerifyDocument request);
}
