/*
 * Answers certificate-service calls for the cards plugged into the simulated terminals, which it
 * finds through the runtime connector it holds as its only state. Reading certificates and
 * verifying a card both look up a configured error in the card's QES data before doing any
 * certificate work, and they throw that error if one is set. The single-reference read is built on
 * the list read. Chain building compares a certificate with the CA certificate that getCertificate
 * fetches from the connector's authentication store.
 */
package de.prinotor.puppetry.controller;

import de.prinotor.commons.crypt.cert.CertificateConverter;
import de.prinotor.puppetry.controller.card.CardFinder;
import de.prinotor.puppetry.controller.security.CertificateAuthority;
import de.prinotor.puppetry.controller.security.CardCertificates;
import de.prinotor.puppetry.domain.ConnectorException;
import de.prinotor.puppetry.domain.config.card.qes.OID;
import de.prinotor.puppetry.domain.config.card.qes.QesData;
import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.runtime.PluggedCard;
import de.prinotor.puppetry.domain.runtime.RuntimeConnector;
import de.dranovia.ws.conn.certificateservice.v6.ReadCardCertificate;
import de.dranovia.ws.conn.certificateservice.v6.VerifyCertificateResponse;
import de.dranovia.ws.conn.certificateservicecommon.v2.CertRefEnum;
import de.dranovia.ws.conn.certificateservicecommon.v2.X509DataInfoListType;
import de.dranovia.ws.conn.connectorcontext.v2.ContextType;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3._2000._09.xmldsig_.X509IssuerSerialType;

/**
 * The certificates of the plugged cards, as the certificate service reads and verifies them. An
 * SMC-B or HBA answers as its QES data is configured to (an error instead of the result).
 */
public class CertificateProvider {

    private static final Logger logger = LoggerFactory.getLogger(CertificateProvider.class);

    private final RuntimeConnector connector;

    public CertificateProvider(RuntimeConnector connector) {
        this.connector = connector;
    }

    /**
     * One entry per requested reference, in the order requested. An unknown card handle gives
     * E4047, a reference the card holds no certificate for E4149.
     */
    public X509DataInfoListType readCardCertificate(String cardHandle, ReadCardCertificate.CertRefList certRefList)
            throws ConnectorException {
        final PluggedCard card = connector.findCardByHandle(cardHandle)
                .orElseThrow(() -> new ConnectorException(ConError.E4047_CARD_HANDLE_INVALID));
        // This chain of Optionals gives null when the card has no QES data, no ReadCardCertificate
        // entry, or an entry without an error; only a non-null error stops the read.
        final ConError configuredError = Optional.ofNullable(CardFinder.extractQesData(card))
                .map(QesData::getReadCardCertificate)
                .map(de.prinotor.puppetry.domain.config.card.qes.ReadCardCertificate::getConError)
                .orElse(null);
        if (configuredError != null) {
            throw new ConnectorException(configuredError);
        }

        final List<X509DataInfoListType.X509DataInfo> infos = new ArrayList<>();
        // Any reference the card cannot resolve aborts the whole call, so the caller gets either
        // every requested entry or only the error, never a partial list.
        for (CertRefEnum certRef : certRefList.getCertRef()) {
            final X509Certificate certificate = CardCertificates.getCertificate(card, certRef)
                    .map(CertificateConverter::getCertificate)
                    .orElseThrow(() -> new ConnectorException(ConError.E4149_INVALID_CERT_REFERENCE));
            final X509DataInfoListType.X509DataInfo.X509Data data = new X509DataInfoListType.X509DataInfo.X509Data();
            // Issuer and subject are written as the RFC 2253 strings that X500Principal.getName()
            // returns.
            data.setX509IssuerSerial(new X509IssuerSerialType(certificate.getIssuerX500Principal().getName(),
                    certificate.getSerialNumber()));
            data.setX509SubjectName(certificate.getSubjectX500Principal().getName());
            try {
                // A DER encoding failure is not a client error, so it is reported as E4001 with
                // the cause attached.
                data.setX509Certificate(certificate.getEncoded());
            } catch (CertificateEncodingException e) {
                throw new ConnectorException(ConError.E4001_INTERNAL, e);
            }
            final X509DataInfoListType.X509DataInfo info = new X509DataInfoListType.X509DataInfo();
            info.setCertRef(certRef);
            info.setX509Data(data);
            infos.add(info);
        }
        logger.debug("Read {} certificate(s) of card [{}]", infos.size(), cardHandle);
        return new X509DataInfoListType(infos);
    }

    /**
     * The certificate of one reference, as {@link #readCardCertificate(String, ReadCardCertificate.CertRefList)}
     * reads it.
     */
    public X509DataInfoListType.X509DataInfo.X509Data readCardCertificate(String cardHandle, CertRefEnum certRef)
            throws ConnectorException {
        final ReadCardCertificate.CertRefList certRefList = new ReadCardCertificate.CertRefList();
        certRefList.getCertRef().add(certRef);
        // The list holds one reference, and each reference yields one entry or an exception, so
        // index 0 is present whenever this line is reached.
        return readCardCertificate(cardHandle, certRefList).getX509DataInfo().get(0).getX509Data();
    }

    /**
     * The certificate of the simulator's certificate authority, which issues the card certificates.
     */
    public X509Certificate getCertificate() throws GeneralSecurityException {
        // The CA is looked up again from the authentication store on every call; nothing is cached
        // here.
        return CertificateAuthority.getHumanCa(connector.getAuthenticationStore()).getCertificate().get();
    }

    /**
     * The certificate followed by the certificate authority's where the authority issued it.
     */
    public X509Certificate[] buildChain(X509Certificate certificate) throws GeneralSecurityException {
        final X509Certificate ca = getCertificate();
        // The match compares the certificate's issuer name with the CA's subject name and checks
        // no signature; a certificate from any other issuer comes back as a one-element array.
        return certificate.getIssuerX500Principal().equals(ca.getSubjectX500Principal())
                ? new X509Certificate[]{certificate, ca} : new X509Certificate[]{certificate};
    }

    /**
     * The SMC-B or HBA plugged for the context answers: VALID while its certificates are valid at
     * the verification time, INVALID after. The roles are the profession of its authentication
     * certificate.
     */
    public VerifyCertificateResponse.VerificationStatus verifyCertificate(ContextType context, Date verificationTime,
                                                                          List<OID> oids) throws ConnectorException {
        // No card handle is passed, so CardFinder chooses the card from the context alone.
        final PluggedCard card = CardFinder.findCard(context, connector, Optional.empty());
        // Same lookup as in the read, but for the VerifyCertificate entry; a configured error
        // replaces the verification result entirely.
        final ConError configuredError = Optional.ofNullable(CardFinder.extractQesData(card))
                .map(QesData::getVerifyCertificate)
                .map(de.prinotor.puppetry.domain.config.card.qes.VerifyCertificate::getConError)
                .orElse(null);
        if (configuredError != null) {
            throw new ConnectorException(configuredError);
        }

        final Date expiration = card.getCard().getCertExpirationDate();
        final VerifyCertificateResponse.VerificationStatus status = new VerifyCertificateResponse.VerificationStatus();
        // A card without an expiration date is always VALID, and before() is strict, so an expiry
        // equal to the verification time still counts as valid: expiry at 12:00 checked at 12:00
        // gives VALID, checked at 12:01 gives INVALID.
        status.setVerificationResult(expiration == null || !expiration.before(verificationTime) ? "VALID" : "INVALID");

        // The roles come from the profession OID of the card's C_AUT certificate profile.
        final String professionOid = CardCertificates.selectCertProfile(card, CertRefEnum.C_AUT).getProfession().getOid();
        // Every OID constant whose profession OID matches is appended to the caller's list, which
        // serves as an output parameter; entries already in it stay, and a second call adds the
        // same roles again.
        for (OID oid : OID.values()) {
            if (oid.getProfessionOID().equals(professionOid)) {
                oids.add(oid);
            }
        }
        return status;
    }
}
