package de.prinotor.puppetry.domain.config.ocsp;

import de.prinotor.puppetry.domain.config.util.jaxb.OCSPStatusByCertificateAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps OCSP statuses set per certificate, keyed by its Base64 text and serialized as ocspStatus
 * elements through an adapter. Certificates without an entry report GOOD, so setting a status
 * overrides that default and resetting returns to it.
 */
public class OCSPStore {

    private static final Logger LOG = LoggerFactory.getLogger(OCSPStore.class);

    @XmlElement(name = "ocspStatus")
    @XmlJavaTypeAdapter(OCSPStatusByCertificateAdapter.class)
    private final Map<String, OCSPStatus> ocspStatusByCertificate = new HashMap<>();

    public OCSPStatus getOCSPStatus(final String base64Certificate){
        return ocspStatusByCertificate.getOrDefault(base64Certificate, OCSPStatus.GOOD);
    }

    public void setOCSPStatus(final String base64Certificate, OCSPStatus ocspStatus){
        ocspStatusByCertificate.put(base64Certificate, ocspStatus);
    }

    public void resetOCSPStatus(final String base64Certificate){
        // Removing the entry, rather than storing GOOD, keeps the map limited to overrides.
        ocspStatusByCertificate.remove(base64Certificate);
    }

    public Map<String, OCSPStatus> getOcspStatusByCertificate() {
        // Read-only view; changes go through setOCSPStatus and resetOCSPStatus.
        return Collections.unmodifiableMap(ocspStatusByCertificate);
    }

}
