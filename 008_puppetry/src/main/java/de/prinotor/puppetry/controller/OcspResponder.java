/*
 * Answers OCSP requests for one certificate with a status configured per common name. The
 * certificate ID is built from the certificate's serial number and from the certificate of the
 * CertificateService signer, which is treated as the issuer. The status comes from the OCSPStore
 * inside the configuration's authentication store. The response uses a fixed responder name and is
 * signed with DummySignatureSigner, so it carries an empty signature.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.puppetry.domain.ConError;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.AuthenticationStore;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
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

    private static final Logger logger = LoggerFactory.getLogger(OcspResponder.class);

    private final AuthenticationStore authenticationStore;
    private final OCSPStore ocspStore;
    /**
     * Supplies the issuer certificate for each certificate ID; it is read on every call.
     */
    private final CertificateService signerProvider;

    public OcspResponder(PuppetryConfig puppetryConfig, CertificateService signerProvider) {
        this.authenticationStore = puppetryConfig.getAuthenticationStore();
        this.ocspStore = this.authenticationStore.getOcspStore();
        this.signerProvider = signerProvider;
    }

    @SneakyThrows
    public BasicOCSPResp createOcspResponse(X509CertificateHolder x509CertificateHolder) {
        try {
            DigestCalculator certDigCalc = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
            X509Certificate signingUnitCertificate = signerProvider.getCertificate();
            X509CertificateHolder issuerCertificateHolder = new X509CertificateHolder(signingUnitCertificate.getEncoded());
            CertificateID certificateId = new CertificateID(certDigCalc, issuerCertificateHolder, x509CertificateHolder.getSerialNumber());
            // The status lookup uses the first CN value of the subject as a string; all other DN
            // parts are ignored.
            String commonName = IETFUtils.valueToString(x509CertificateHolder.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue());
            OCSPStatus status = ocspStore.getOCSPStatus(commonName);
            Object certificateStatus;
            switch (status) {
                case REVOKED:
                    // The revocation time is one hour (1000*60*60 ms) before now, and the reason
                    // passed is 0.
                    Date revocedAt = new Date(System.currentTimeMillis() - (1000 * 60 * 60));
                    certificateStatus = new RevokedStatus(revocedAt, 0);
                    break;
                case UNKNOWN:
                    certificateStatus = new UnknownStatus();
                    break;
                case NOT_AVAILABLE:
                    return null;
                case GOOD:
                // GOOD, and any status not listed above, is reported as good.
                default:
                    certificateStatus = CertificateStatus.GOOD;
                    break;
            }
            // Validity window: thisUpdate lies one second in the past and nextUpdate one hour
            // ahead.
            Date thisUpdate = new Date(System.currentTimeMillis() - (1000));
            Date nextUpdate = new Date(System.currentTimeMillis() + (1000 * 60 * 60));

            RespID responderId = new RespID(new X500Name("CN=OCSP Signing Unit 1 TEST-ONLY, OU=Examplecorp-CA der Telematikinfrastruktur, O=Examplecorp, C=DE"));
            BasicOCSPRespBuilder basicOCSPRespBuilder = new BasicOCSPRespBuilder(responderId);
            basicOCSPRespBuilder.addResponse(certificateId, (CertificateStatus) certificateStatus, thisUpdate, nextUpdate);
            // No certificate chain is attached (null), and producedAt is the current time.
            return basicOCSPRespBuilder.build(new DummySignatureSigner(), null, new Date());
        } catch (IOException | OperatorCreationException | OCSPException | CertificateEncodingException e) {
            logger.error("Unable to create OCSP response. Reason: " + e.getMessage(), e);
            throw new ConnectorException(ConError.E4001_INTERNAL, e.getMessage(), e);
        }

    }

}
