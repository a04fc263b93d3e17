/*
 * Replacement for the JAXB class generated from the OASIS DSS-X verification report profile schema
 * (namespace urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#); only the members this project uses.
 */
package oasis.names.tc.dss_x._1_0.profiles.verificationreport.schema_;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * A JAXB registry whose create methods each return a new empty instance, and whose two element
 * methods wrap a given value under its fixed QName with a null scope, which is how xjc-generated
 * factories build root elements for marshalling.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _VerificationReport_QNAME = new QName("urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", "VerificationReport");
    private final static QName _DetailedSignatureReport_QNAME = new QName("urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", "DetailedSignatureReport");

    public ObjectFactory() {
    }

    public CertificateStatusType createCertificateStatusType() {
        return new CertificateStatusType();
    }

    public ReturnVerificationReport createReturnVerificationReport() {
        return new ReturnVerificationReport();
    }

    public VerificationReportType createVerificationReportType() {
        return new VerificationReportType();
    }

    public DetailedSignatureReportType createDetailedSignatureReportType() {
        return new DetailedSignatureReportType();
    }

    public IdentifierType createIdentifierType() {
        return new IdentifierType();
    }

    public IndividualReportType createIndividualReportType() {
        return new IndividualReportType();
    }

    public SignedObjectIdentifierType createSignedObjectIdentifierType() {
        return new SignedObjectIdentifierType();
    }

    public VerificationResultType createVerificationResultType() {
        return new VerificationResultType();
    }

    public SignedPropertiesType createSignedPropertiesType() {
        return new SignedPropertiesType();
    }

    public SignedSignaturePropertiesType createSignedSignaturePropertiesType() {
        return new SignedSignaturePropertiesType();
    }

    public SignatureValidityType createSignatureValidityType() {
        return new SignatureValidityType();
    }

    public AlgorithmValidityType createAlgorithmValidityType() {
        return new AlgorithmValidityType();
    }

    public CertificatePathValidityType createCertificatePathValidityType() {
        return new CertificatePathValidityType();
    }

    public CertificatePathValidityVerificationDetailType createCertificatePathValidityVerificationDetailType() {
        return new CertificatePathValidityVerificationDetailType();
    }

    public CertificateValidityType createCertificateValidityType() {
        return new CertificateValidityType();
    }

    public OCSPValidityType createOCSPValidityType() {
        return new OCSPValidityType();
    }

    public CertificateStatusType.RevocationEvidence createCertificateStatusTypeRevocationEvidence() {
        return new CertificateStatusType.RevocationEvidence();
    }

    @XmlElementDecl(namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", name = "VerificationReport")
    public JAXBElement<VerificationReportType> createVerificationReport(VerificationReportType value) {
        return new JAXBElement<VerificationReportType>(_VerificationReport_QNAME, VerificationReportType.class, null, value);
    }

    @XmlElementDecl(namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:schema#", name = "DetailedSignatureReport")
    public JAXBElement<DetailedSignatureReportType> createDetailedSignatureReport(DetailedSignatureReportType value) {
        return new JAXBElement<DetailedSignatureReportType>(_DetailedSignatureReport_QNAME, DetailedSignatureReportType.class, null, value);
    }

}
