package de.prinotor.puppetry.controller.verification.signing;

import de.dranovia.ws.conn.signatureservice.v7.DocumentType;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocument;
import de.dranovia.ws.conn.signatureservice.v7.VerifyDocumentResponse;

import oasis.names.tc.dss._1_0.core.schema.SignatureObject;

/**
 * Verifies signed documents. checkSignature tests one document against one signature object.
 */
public interface DocumentVerifier {

    VerifyDocumentResponse verify(VerifyDocument request);

    boolean checkSignature(DocumentType document, SignatureObject signObject);

}
