/*
 * Produces a single-entry OCSP response for a certificate presented to the connector. The status
 * comes from the configured OCSP store, looked up by the certificate's common name. The
 * certificate is identified by a SHA-256 CertificateID built from the provider's CA certificate
 * and the requested serial number. The response is built with DummyContentSigner, so it has an
 * algorithm identifier but no signature bytes.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.ocsp.OCSPStatus;
import de.prinotor.puppetry.domain.config.ocsp.OCSPStore;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import lombok.SneakyThrows;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OcspResponder {

    private static final Logger log = LoggerFactory.getLogger(OcspResponder.class);

    private final AuthenticationStore authenticationStore;
    private final OCSPStore ocspStore;
    private final CertificateProvider certificateProvider;

    public OcspResponder(PuppetryConfig config, CertificateProvider certificateProvider) {
        authenticationStore = config.getAuthenticationStore();
        ocspStore = authenticationStore.getOcspStore();
        this.certificateProvider = certificateProvider;
    }

    @SneakyThrows
    public BasicOCSPResp buildResponse(X509CertificateHolder requestCert) {
        try {
            DigestCalculator digestCalculator = new BcDigestCalculatorProvider()
                    .get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
            X509Certificate caX509 = certificateProvider.getCertificate();
            X509CertificateHolder caCert = new X509CertificateHolder(caX509.getEncoded());
            // Following the OCSP standard, the CertificateID combines SHA-256 hashes of the CA
            // certificate's name and key with the requested certificate's serial number.
            CertificateID certificateID = new CertificateID(digestCalculator, caCert, requestCert.getSerialNumber());

            // Only the first CN of the subject is used. A subject without a CN makes the [0] index
            // throw ArrayIndexOutOfBoundsException, which the catch below does not handle.
            String commonName = IETFUtils.valueToString(requestCert.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue());
            OCSPStatus ocspStatus = ocspStore.getOCSPStatus(commonName);
            CertificateStatus certStatus;
            switch (ocspStatus) {
                case REVOKED -> {
                    // Revocation is dated one hour (3600000 ms) before now, so a response built at
                    // 12:00 reports revocation at 11:00 with reason unspecified.
                    Date revocationDate = new Date(System.currentTimeMillis() - 3600000);
                    certStatus = new RevokedStatus(revocationDate, CRLReason.unspecified);
                }
                case UNKNOWN -> certStatus = new UnknownStatus();
                case NOT_AVAILABLE -> {
                    // The caller receives null instead of an OCSP structure.
                    return null;
                }
                // GOOD covers every remaining status value.
                default -> certStatus = CertificateStatus.GOOD;
            }
            // The validity window runs from one second before now to one hour after, so a response
            // built at 12:00:00 is valid from 11:59:59 to 13:00:00.
            Date thisUpdate = new Date(System.currentTimeMillis() - 1000);
            Date nextUpdate = new Date(System.currentTimeMillis() + 3600000);

            // The responder is identified by a fixed distinguished name, not one taken from the CA
            // certificate.
            RespID ocspResponder = new RespID(new X500Name("CN=OCSP Signing Unit 1 TEST-ONLY, OU=Sample-CA der Telematikinfrastruktur, O=Sample Medical GmbH, C=DE"));
            BasicOCSPRespBuilder respGen = new BasicOCSPRespBuilder(ocspResponder);
            respGen.addResponse(certificateID, certStatus, thisUpdate, nextUpdate);

            // No certificate chain is attached, and producedAt is the current time.
            return respGen.build(new DummyContentSigner(), null, new Date());
        } catch (IOException | OperatorCreationException | OCSPException | CertificateEncodingException e) {
            log.error("Unable to create OCSP response. Reason: " + e.getMessage(), e);
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }
    }
}
