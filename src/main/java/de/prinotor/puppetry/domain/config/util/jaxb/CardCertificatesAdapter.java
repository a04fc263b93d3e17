/*
 * Converts a card's certificates, keyed by certificate reference, to and from a list of JAXB-bound
 * entries. marshal copies each map key into an entry's certRef attribute and each certificate's
 * bytes, keystore, keystore type, file name, password and alias into that entry's fields.
 * unmarshal reverses this: it builds one CardCertificate per entry and files it under its certRef.
 * The two methods share no state, so each call starts from a fresh map or a fresh Entries.
 */
package de.prinotor.puppetry.domain.config.util.jaxb;

import de.prinotor.puppetry.domain.config.card.CardCertificate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the certificates of a card per certificate reference as a list of entries, e.g.
 * {@code <certificate certRef="C.AUT"><bytes>MII...</bytes></certificate>}, in the namespace of
 * the configuration (a plain JAXB map would write its entries without one).
 */
public class CardCertificatesAdapter
    extends XmlAdapter<CardCertificatesAdapter.Entries, Map<String, CardCertificate>> {

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "cardCertificates")
  public static class Entries {
    /**
     * Initialised and final, so marshal can add entries without creating the list first.
     */
    @XmlElement(name = "certificate")
    private final List<Entry> entries = new ArrayList<>();
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "cardCertificate")
  public static class Entry {
    /**
     * The map key on reading; an entry missing it fails schema validation where required
     * attributes are checked.
     */
    @XmlAttribute(name = "certRef", required = true)
    private String certRef;
    private byte[] bytes;
    private byte[] keystore;
    private String keystoreType;
    private String fileName;
    private String password;
    private String alias;
  }

  @Override
  public Map<String, CardCertificate> unmarshal(Entries entries) {
    // A missing certificates element gives an empty map, not null.
    Map<String, CardCertificate> certificates = new HashMap<>();
    if (entries != null) {
      for (Entry entry : entries.entries) {
        // Keystore, file name, password and alias go through the constructor, while bytes and
        // keystore type are set afterwards.
        CardCertificate certificate = new CardCertificate(entry.keystore, entry.fileName, entry.password, entry.alias);
        certificate.setBytes(entry.bytes);
        certificate.setKeystoreType(entry.keystoreType);
        // With two entries of the same certRef, the later one replaces the earlier in the map.
        certificates.put(entry.certRef, certificate);
      }
    }
    return certificates;
  }

  @Override
  public Entries marshal(Map<String, CardCertificate> certificates) {
    if (certificates == null) {
      // Returning null makes JAXB leave the element out, so writing a null map and reading it back
      // yields an empty map.
      return null;
    }
    Entries entries = new Entries();
    // Entries are written in the map's iteration order, which a HashMap from unmarshal does not
    // keep stable.
    for (Map.Entry<String, CardCertificate> mapEntry : certificates.entrySet()) {
      Entry entry = new Entry();
      entry.certRef = mapEntry.getKey();
      entry.bytes = mapEntry.getValue().getBytes();
      entry.keystore = mapEntry.getValue().getKeystore();
      entry.keystoreType = mapEntry.getValue().getKeystoreType();
      entry.fileName = mapEntry.getValue().getFileName();
      entry.password = mapEntry.getValue().getPassword();
      entry.alias = mapEntry.getValue().getAlias();
      entries.entries.add(entry);
    }
    return entries;
  }
}
