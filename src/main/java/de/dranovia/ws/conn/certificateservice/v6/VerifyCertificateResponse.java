/*
 * Response body for certificate verification: a required status, a nested verification status
 * wrapping one result string, and a nested role list of strings, marshalled in that order. Service
 * code builds the nested objects and attaches them through setters, and fills the role list
 * through its lazy getter. getRoleList on this outer class returns null until setRoleList has been
 * called.
 */
package de.dranovia.ws.conn.certificateservice.v6;

import de.dranovia.ws.conn.connectorcommon.v5.Status;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "status",
    "verificationStatus",
    "roleList"
})
@XmlRootElement(name = "VerifyCertificateResponse", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0")
public class VerifyCertificateResponse {

    @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/conn/ConnectorCommon/v5.0", required = true)
    protected Status status;
    // A nested wrapper rather than a bare string, so the result appears inside a
    // VerificationStatus element.
    @XmlElement(name = "VerificationStatus", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    protected VerifyCertificateResponse.VerificationStatus verificationStatus;
    @XmlElement(name = "RoleList", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
    protected VerifyCertificateResponse.RoleList roleList;

    public void setStatus(Status value) {
        this.status = value;
    }

    public void setVerificationStatus(VerifyCertificateResponse.VerificationStatus value) {
        this.verificationStatus = value;
    }

    // A plain getter with no lazy creation, unlike the list getter inside RoleList.
    public VerifyCertificateResponse.RoleList getRoleList() {
        return roleList;
    }

    public void setRoleList(VerifyCertificateResponse.RoleList value) {
        this.roleList = value;
    }

    // Wrapper for zero or more Role elements, each a plain string in this mapping.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "role"
    })
    public static class RoleList {

        @XmlElement(name = "Role", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
        protected List<String> role;

        // Creates the list on the first call and returns the live instance; each string added
        // becomes one Role element when written.
        public List<String> getRole() {
            if (role == null) {
                role = new ArrayList<String>();
            }
            return this.role;
        }
    }

    // Holds a single result string; this class does not restrict its values.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "verificationResult"
    })
    public static class VerificationStatus {

        @XmlElement(name = "VerificationResult", namespace = "http://ws.dranovia.de/conn/CertificateService/v6.0", required = true)
        protected String verificationResult;

        public void setVerificationResult(String value) {
            this.verificationResult = value;
        }
    }
}
