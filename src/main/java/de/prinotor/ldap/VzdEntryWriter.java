/*
 * Writes, updates and deletes one directory entry per uid under a fixed base DN on an in-memory
 * LDAP server, from a VZDData object. addEntry and modifyEntry first write the single-valued
 * attributes in one request, then call writeAllAttributes. That method rewrites each multi-valued
 * attribute by deleting its old values and adding the distinct trimmed new ones, in separate
 * modify requests. Because the steps are separate requests, a failure partway leaves the entry
 * partly updated. The uid is placed into the DN as given. Null strings become empty values
 * throughout.
 */
package de.prinotor.ldap;

import static com.unboundid.ldap.sdk.ModificationType.ADD;
import static com.unboundid.ldap.sdk.ModificationType.DELETE;
import static com.unboundid.ldap.sdk.ModificationType.REPLACE;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.controls.PermissiveModifyRequestControl;
import com.unboundid.util.StaticUtils;

import de.prinotor.puppetry.domain.config.card.kim.VZDData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An enum with no constants cannot be instantiated, so it serves only as a holder for the static
 * methods.
 */
public enum VzdEntryWriter {
    ;

    /**
     * Every entry DN is built as "uid=<uid>," plus this value. The server must hold a naming
     * context that contains it.
     */
    public static final String BASE_DN = "dc=data,dc=vzd";

    /**
     * For example, uid "abc" gives the DN "uid=abc,dc=data,dc=vzd". The add creates the entry with
     * its single-valued attributes, and the multi-valued ones follow as separate modifies. If one
     * of those fails, the entry stays in place with only part of its data.
     */
    public static void addEntry(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        server.add(new AddRequest(dn, VzdEntryWriter.toAttributes(data)));
        writeAllAttributes(uid, data, server);
    }

    /**
     * The entry must already exist. completeReplacement only changes how KOM-LE-Version is
     * handled, because every other single-valued attribute is always replaced. The multi-valued
     * attributes are then rewritten in full, just as in addEntry.
     */
    public static void modifyEntry(String uid, VZDData data, boolean completeReplacement, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        ModifyRequest modifyRequest = new ModifyRequest(dn, VzdEntryWriter.toModifications(data, completeReplacement));
        // Adding a value the attribute already holds is not treated as an error.
        modifyRequest.addControl(new PermissiveModifyRequestControl());
        server.modify(modifyRequest);
        writeAllAttributes(uid, data, server);
    }

    /**
     * deleteSubtree removes the entry together with any entries below it.
     */
    public static void deleteEntry(String uid, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        server.deleteSubtree(dn);
    }

    /**
     * KOM-LE-Version is left out when no version is set. Every other attribute is always written,
     * with null strings stored as empty values.
     */
    private static List<Attribute> toAttributes(VZDData data) {
        List<Attribute> attributes = new ArrayList<>();
        attributes.add(new Attribute("objectclass", "telematikMember"));
        if (data.getKimVersion() != null) {
            attributes.add(new Attribute("KOM-LE-Version", data.getKimVersion().getLabel()));
        }
        // The change time is stored in LDAP generalized-time syntax, as produced by the UnboundID
        // encoder.
        attributes.add(new Attribute("changeDateTime", StaticUtils.encodeGeneralizedTime(data.getChangeDateTime())));
        attributes.add(new Attribute("givenName", trimOrEmpty(data.getGivenName())));
        attributes.add(new Attribute("sn", trimOrEmpty(data.getSn())));
        attributes.add(new Attribute("postalCode", trimOrEmpty(data.getPostalCode())));
        attributes.add(new Attribute("streetAddress", trimOrEmpty(data.getStreetAddress())));
        attributes.add(new Attribute("localityName", trimOrEmpty(data.getLocalityName())));
        attributes.add(new Attribute("cn", trimOrEmpty(data.getCn())));
        attributes.add(new Attribute("displayName", trimOrEmpty(data.getDisplayName())));
        attributes.add(new Attribute("title", trimOrEmpty(data.getTitle())));
        attributes.add(new Attribute("stateOrProvinceName", trimOrEmpty(data.getStateOrProvinceName())));
        attributes.add(new Attribute("organization", trimOrEmpty(data.getOrganization())));
        attributes.add(new Attribute("otherName", trimOrEmpty(data.getOtherName())));
        // String.valueOf(true).toUpperCase() gives "TRUE", the form that LDAP Boolean syntax uses,
        // and false gives "FALSE".
        attributes.add(new Attribute("personalEntry", String.valueOf(data.isPersonalEntry()).toUpperCase()));
        attributes.add(new Attribute("dataFromAuthority", String.valueOf(data.isDataFromAuthority()).toUpperCase()));
        attributes.add(new Attribute("maxKOMLEadr", String.valueOf(data.getMaxKOMLEadr())));
        // holder receives the same trimmed cn value as the cn attribute.
        attributes.add(new Attribute("holder", trimOrEmpty(data.getCn())));
        return attributes;
    }

    /**
     * KOM-LE-Version has four cases. A version with completeReplacement replaces all values with
     * the label. A version without it adds the label and keeps the existing values; the permissive
     * control tolerates a label that is already there. No version with completeReplacement removes
     * the attribute. No version without it leaves the attribute untouched. Every later attribute
     * is always replaced.
     */
    private static List<Modification> toModifications(VZDData data, boolean completeReplacement) {
        List<Modification> modifications = new ArrayList<>();
        if (data.getKimVersion() != null) {
            if (completeReplacement) {
                modifications.add(new Modification(REPLACE, "KOM-LE-Version", data.getKimVersion().getLabel()));
            } else {
                modifications.add(new Modification(ADD, "KOM-LE-Version", data.getKimVersion().getLabel()));
            }
        } else if (completeReplacement) {
            // A REPLACE without values deletes every value of the attribute, and succeeds even if
            // the attribute is absent.
            modifications.add(new Modification(REPLACE, "KOM-LE-Version"));
        }
        modifications.add(new Modification(REPLACE, "changeDateTime", StaticUtils.encodeGeneralizedTime(data.getChangeDateTime())));
        modifications.add(new Modification(REPLACE, "givenName", trimOrEmpty(data.getGivenName())));
        modifications.add(new Modification(REPLACE, "sn", trimOrEmpty(data.getSn())));
        modifications.add(new Modification(REPLACE, "postalCode", trimOrEmpty(data.getPostalCode())));
        modifications.add(new Modification(REPLACE, "streetAddress", trimOrEmpty(data.getStreetAddress())));
        modifications.add(new Modification(REPLACE, "localityName", trimOrEmpty(data.getLocalityName())));
        modifications.add(new Modification(REPLACE, "cn", trimOrEmpty(data.getCn())));
        modifications.add(new Modification(REPLACE, "displayName", trimOrEmpty(data.getDisplayName())));
        modifications.add(new Modification(REPLACE, "title", trimOrEmpty(data.getTitle())));
        modifications.add(new Modification(REPLACE, "stateOrProvinceName", trimOrEmpty(data.getStateOrProvinceName())));
        modifications.add(new Modification(REPLACE, "organization", trimOrEmpty(data.getOrganization())));
        modifications.add(new Modification(REPLACE, "otherName", trimOrEmpty(data.getOtherName())));
        modifications.add(new Modification(REPLACE, "personalEntry", String.valueOf(data.isPersonalEntry()).toUpperCase()));
        modifications.add(new Modification(REPLACE, "dataFromAuthority", String.valueOf(data.isDataFromAuthority()).toUpperCase()));
        modifications.add(new Modification(REPLACE, "maxKOMLEadr", String.valueOf(data.getMaxKOMLEadr())));
        modifications.add(new Modification(REPLACE, "holder", trimOrEmpty(data.getCn())));
        return modifications;
    }

    /**
     * Each writer runs its own delete-then-add requests on one attribute, so the order between
     * attributes does not affect the result. The first LDAPException stops all writers after it.
     */
    private static void writeAllAttributes(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        writeMails(uid, data, server);
        writeUserCertificates(uid, data, server);
        writeSpecializations(uid, data, server);
        writeTelematikIDs(uid, data, server);
        writeEntryTypes(uid, data, server);
        writeProfessionOIDs(uid, data, server);
        writeUsages(uid, data, server);
        writeDomainIDs(uid, data, server);
    }

    /**
     * An attribute missing from the data is still cleared, so null or an empty list removes all
     * mail values. For example, [" a@x ", "a@x", null] trims to ["a@x", "a@x", ""], and distinct()
     * leaves "a@x" and "".
     */
    private static void writeMails(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "mail", server);
        if (data.getMails() != null && !data.getMails().isEmpty()) {
            // distinct() drops duplicates after trimming, because adding a value the attribute
            // already holds is rejected.
            List<String> mailsDistinct = data.getMails().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> mailsModification = new ArrayList<>();
            for (String mail : mailsDistinct) {
                mailsModification.add(new Modification(ADD, "mail", trimOrEmpty(mail)));
            }
            // All values go in a single modify request, so they are added together or not at all.
            server.modify(new ModifyRequest(dn, mailsModification));
        }
    }

    /**
     * Same delete-then-add scheme as writeMails, here for specialization values.
     */
    private static void writeSpecializations(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "specialization", server);
        if (data.getSpecializations() != null && !data.getSpecializations().isEmpty()) {
            List<String> specializationsDistinct = data.getSpecializations().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> specializationsModification = new ArrayList<>();
            for (String specialization : specializationsDistinct) {
                specializationsModification.add(new Modification(ADD, "specialization", trimOrEmpty(specialization)));
            }
            server.modify(new ModifyRequest(dn, specializationsModification));
        }
    }

    /**
     * Same delete-then-add scheme for telematikID. Two IDs that differ only in surrounding spaces
     * collapse into one value.
     */
    private static void writeTelematikIDs(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "telematikID", server);
        if (data.getTelematikIDs() != null && !data.getTelematikIDs().isEmpty()) {
            List<String> telematikIDsDistinct = data.getTelematikIDs().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> telematikIDsModification = new ArrayList<>();
            for (String telematikID : telematikIDsDistinct) {
                telematikIDsModification.add(new Modification(ADD, "telematikID", trimOrEmpty(telematikID)));
            }
            server.modify(new ModifyRequest(dn, telematikIDsModification));
        }
    }

    /**
     * Same delete-then-add scheme for entryType values.
     */
    private static void writeEntryTypes(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "entryType", server);
        if (data.getEntryTypes() != null && !data.getEntryTypes().isEmpty()) {
            List<String> entryTypesDistinct = data.getEntryTypes().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> entryTypesModification = new ArrayList<>();
            for (String entryType : entryTypesDistinct) {
                entryTypesModification.add(new Modification(ADD, "entryType", trimOrEmpty(entryType)));
            }
            server.modify(new ModifyRequest(dn, entryTypesModification));
        }
    }

    /**
     * Same delete-then-add scheme for professionOID values.
     */
    private static void writeProfessionOIDs(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "professionOID", server);
        if (data.getProfessionOIDs() != null && !data.getProfessionOIDs().isEmpty()) {
            List<String> professionOIDsDistinct = data.getProfessionOIDs().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> professionOIDsModification = new ArrayList<>();
            for (String professionOID : professionOIDsDistinct) {
                professionOIDsModification.add(new Modification(ADD, "professionOID", trimOrEmpty(professionOID)));
            }
            server.modify(new ModifyRequest(dn, professionOIDsModification));
        }
    }

    /**
     * Same delete-then-add scheme for usage values.
     */
    private static void writeUsages(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "usage", server);
        if (data.getUsages() != null && !data.getUsages().isEmpty()) {
            List<String> usagesDistinct = data.getUsages().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> usagesModification = new ArrayList<>();
            for (String usage : usagesDistinct) {
                usagesModification.add(new Modification(ADD, "usage", trimOrEmpty(usage)));
            }
            server.modify(new ModifyRequest(dn, usagesModification));
        }
    }

    /**
     * Same delete-then-add scheme for domainID values.
     */
    private static void writeDomainIDs(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "domainID", server);
        if (data.getDomainIDs() != null && !data.getDomainIDs().isEmpty()) {
            List<String> domainIDsDistinct = data.getDomainIDs().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> domainIDsModification = new ArrayList<>();
            for (String domainID : domainIDsDistinct) {
                domainIDsModification.add(new Modification(ADD, "domainID", trimOrEmpty(domainID)));
            }
            server.modify(new ModifyRequest(dn, domainIDsModification));
        }
    }

    /**
     * Certificates are handled as strings, trimmed and de-duplicated like the other lists, and
     * stored as the given text.
     */
    private static void writeUserCertificates(String uid, VZDData data, InMemoryDirectoryServer server) throws LDAPException {
        String dn = "uid=" + uid + "," + BASE_DN;
        deleteAttribute(dn, "userCertificate", server);
        if (data.getUserCertificates() != null && !data.getUserCertificates().isEmpty()) {
            List<String> userCertificatesDistinct = data.getUserCertificates().stream().map(VzdEntryWriter::trimOrEmpty).distinct().collect(Collectors.toList());
            List<Modification> userCertificatesModification = new ArrayList<>();
            for (String userCertificate : userCertificatesDistinct) {
                userCertificatesModification.add(new Modification(ADD, "userCertificate", trimOrEmpty(userCertificate)));
            }
            server.modify(new ModifyRequest(dn, userCertificatesModification));
        }
    }

    /**
     * Removes all values of the attribute only when it is present, because an LDAP DELETE of an
     * attribute that is absent fails with noSuchAttribute.
     */
    private static void deleteAttribute(String dn, String attributeName, InMemoryDirectoryServer server) throws LDAPException {
        try {
            // assertAttributeExists throws AssertionError when the check fails. The catch below
            // turns that case into a no-op, while an LDAPException from the modify still reaches
            // the caller.
            server.assertAttributeExists(dn, attributeName);
            server.modify(new ModifyRequest(dn, new Modification(DELETE, attributeName)));
        } catch (AssertionError e) {
            // Attribut existiert nicht in Einträgen, kein delete
        }
    }

    /**
     * Maps null to "" and otherwise removes surrounding whitespace, so " x " becomes "x". Callers
     * therefore never pass null into an Attribute or Modification.
     */
    private static String trimOrEmpty(String s) {
        if (s == null) {
            return "";
        } else {
            return s.trim();
        }
    }

}
