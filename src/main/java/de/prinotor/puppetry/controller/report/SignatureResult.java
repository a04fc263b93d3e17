/*
 * Carries one signer's verification outcome from the verifiers to report building: identity,
 * validity, signing time, raw signature bytes, document name and certificate. Identity and
 * validity can change after construction, while time, signature, document name and certificate are
 * fixed. Policy, detail, signed data and the checked flag start as null or false and are filled in
 * later by setters. hasExplicitPolicy derives the XML policy rule from the policy string.
 */
package de.prinotor.puppetry.controller.report;

import eu.europa.esig.dss.x509.CertificateToken;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.cms.CMSSignedData;

public class SignatureResult {

    private String serialNumber;
    private String policy;
    private String signerName;
    private boolean valid;
    private final Date signingTime;
    private final byte[] signature;
    private final String documentName;
    private final CertificateToken certificate;
    /**
     * Not set by the constructor; null until setSignedData is called.
     */
    private CMSSignedData signedData;
    private String detail = null;
    /**
     * False unless setChecked(true) is called; DocumentVerifier uses it to decide whether a
     * missing explicit policy makes the outcome invalid.
     */
    private boolean checked;

    public SignatureResult(String serialNumber,
                           String signerName,
                           boolean valid,
                           Date signingTime,
                           byte[] signature,
                           String documentName,
                           CertificateToken certificate) {
        this.serialNumber = serialNumber;
        this.signerName = signerName;
        this.valid = valid;
        this.signingTime = signingTime;
        this.signature = signature;
        this.documentName = documentName;
        this.certificate = certificate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setSignedData(CMSSignedData signedData) {
        this.signedData = signedData;
    }

    public CMSSignedData getSignedData() {
        return signedData;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this result.
     */
    public byte[] getSignature() {
        return signature;
    }

    public String getDocumentName() {
        return documentName;
    }

    public CertificateToken getCertificate() {
        return certificate;
    }

    public String getDetail() {
        return detail;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    /**
     * Null, empty and the literal IMPLICIT_POLICY count as implicit; any other string, e.g. "P1",
     * counts as explicit.
     */
    public boolean hasExplicitPolicy() {
        if (StringUtils.isEmpty(policy) || "IMPLICIT_POLICY".equals(policy)) {
            return false;
        } else {
            return true;
        }
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
