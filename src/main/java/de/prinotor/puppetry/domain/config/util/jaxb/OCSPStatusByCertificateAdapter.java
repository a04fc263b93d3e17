/*
 * Converts a map of OCSP status by certificate string to and from a list of entry elements.
 * marshal turns each map entry into an Entry, with the certificate as attribute and the status as
 * element text. unmarshal puts every Entry back into a new HashMap. A null map is written as no
 * element, and a missing element is read as an empty map.
 */
package de.prinotor.puppetry.domain.config.util.jaxb;

import de.prinotor.puppetry.domain.config.ocsp.OCSPStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the OCSP status per certificate as a list of entries, e.g.
 * {@code <entry certificate="MIIC...">REVOKED</entry>}.
 */
public class OCSPStatusByCertificateAdapter
    extends XmlAdapter<OCSPStatusByCertificateAdapter.Entries, Map<String, OCSPStatus>> {

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Entries {
    @XmlElement(name = "entry")
    private final List<Entry> entries = new ArrayList<>();
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Entry {
    @XmlAttribute(name = "certificate", required = true)
    private String certificate;
    /**
     * XmlValue writes the status as the element's text, so Entry may have no other child elements.
     */
    @XmlValue
    private OCSPStatus status;
  }

  @Override
  public Map<String, OCSPStatus> unmarshal(Entries entries) {
    Map<String, OCSPStatus> statusByCertificate = new HashMap<>();
    if (entries != null) {
      for (Entry entry : entries.entries) {
        // A certificate listed twice keeps the status of its last entry.
        statusByCertificate.put(entry.certificate, entry.status);
      }
    }
    return statusByCertificate;
  }

  @Override
  public Entries marshal(Map<String, OCSPStatus> statusByCertificate) {
    if (statusByCertificate == null) {
      // Null tells JAXB to omit the element.
      return null;
    }
    Entries entries = new Entries();
    for (Map.Entry<String, OCSPStatus> mapEntry : statusByCertificate.entrySet()) {
      Entry entry = new Entry();
      entry.certificate = mapEntry.getKey();
      entry.status = mapEntry.getValue();
      entries.entries.add(entry);
    }
    return entries;
  }
}
