/*
 * Registry JAXB consults to build each request, response and nested type of the certificate
 * service package. Every method returns a new empty object. The nested classes (the certificate
 * reference list, the role list and the verification status) have their own creators, so they can
 * be built separately from their enclosing types.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CheckCertificateExpiration createCheckCertificateExpiration() {
        return new CheckCertificateExpiration();
    }

    public CheckCertificateExpirationResponse createCheckCertificateExpirationResponse() {
        return new CheckCertificateExpirationResponse();
    }

    public CertificateExpirationType createCertificateExpirationType() {
        return new CertificateExpirationType();
    }

    public ReadCardCertificate createReadCardCertificate() {
        return new ReadCardCertificate();
    }

    public ReadCardCertificate.CertRefList createReadCardCertificateCertRefList() {
        return new ReadCardCertificate.CertRefList();
    }

    public ReadCardCertificateResponse createReadCardCertificateResponse() {
        return new ReadCardCertificateResponse();
    }

    public VerifyCertificate createVerifyCertificate() {
        return new VerifyCertificate();
    }

    public VerifyCertificateResponse createVerifyCertificateResponse() {
        return new VerifyCertificateResponse();
    }

    public VerifyCertificateResponse.RoleList createVerifyCertificateResponseRoleList() {
        return new VerifyCertificateResponse.RoleList();
    }

    public VerifyCertificateResponse.VerificationStatus createVerifyCertificateResponseVerificationStatus() {
        return new VerifyCertificateResponse.VerificationStatus();
    }

}
