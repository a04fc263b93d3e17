/*
 * Describes an SSL or TLS protocol by a numeric code, giving each known code a readable
 * description and, where one exists, the name the Java SSL API uses. LOOKUP maps several spellings
 * of each protocol, hex strings such as "0x10", Java names and other forms, to these codes.
 * parseNames uses LOOKUP to turn a list of names into ProtocolVersion objects, skipping names it
 * does not know. A code not among the constants still yields an object, with description "unknown:
 * " followed by the code and a null Java name.
 */
package de.prinotor.commons.crypt;

import java.util.HashMap;
import java.util.Vector;

public class ProtocolVersion {
    public static final int UNENCRYPTED = 0x00;
    public static final int SSL_V2 = 0x01;
    public static final int SSL_V2_HELLO = 0x02;
    public static final int SSL_V3 = 0x03;
    public static final int TLS_V1_0 = 0x10;
    public static final int TLS_AES = 0x11;
    public static final int TLS_V1_1 = 0x20;
    public static final int TLS_V1_2 = 0x40;
    
    /**
     * Keys are matched exactly and by case: "SSLv3" and "SSLV3" are both present, but "tlsv1.2" is
     * not and would be skipped by parseNames.
     */
    public static final HashMap<String, Integer> LOOKUP = buildLookup();

    private final int code;
    private String description;
    private String javaName;

    public ProtocolVersion(int code) {
        this.code = code;
        // UNENCRYPTED and TLS_AES get a description but a null Java name, so callers handing
        // getJavaName to the SSL API must skip null values.
        switch (code) {
        case UNENCRYPTED:
            description = "Unencrypted";
            javaName = null; /* no java enum */
            break;

        case SSL_V2:
            description = "SSL V2.0";
            javaName = "SSLv2";
            break;

        case SSL_V2_HELLO:
            description = "SSL V2.0 (Hello)";
            javaName = "SSLv2Hello";
            break;

        case SSL_V3:
            description = "SSL V3.0";
            javaName = "SSLv3";
            break;

        case TLS_V1_0:
            description = "TLS V1.0";
            javaName = "TLSv1";
            break;

        case TLS_AES:
            description = "TLS and AES";
            javaName = null; /* no java enum */
            break;
            
        case TLS_V1_1:
            description = "TLS V1.1";
            javaName = "TLSv1.1";
            break;

        case TLS_V1_2:
            description = "TLS V1.2";
            javaName = "TLSv1.2";
            break;

        // javaName is left null here; for code 5 the description becomes "unknown: 5".
        default:
            description = "unknown: " + code;
            break;
        }
    }
    
    public static ProtocolVersion[] parseNames(String[] names)
    {
        // A null names array fails here with NullPointerException; an empty one gives an empty
        // result.
        Vector<ProtocolVersion> foundProtocolVersions = new Vector<ProtocolVersion>(names.length);
        for (String name : names){
            Integer version = LOOKUP.get(name);
            if (version != null) {
                // byteValue does not change any code in LOOKUP, since the largest, 0x40 (64), fits
                // in a byte and widens back to 64.
                foundProtocolVersions.add(new ProtocolVersion(version.byteValue()));
            }
        }
        // Sized to the matches, so {"TLSv1.2","foo","0x10"} gives two entries, TLS V1.2 then TLS
        // V1.0, in input order.
        ProtocolVersion[] versions = new ProtocolVersion[foundProtocolVersions.size()];
        foundProtocolVersions.toArray(versions);
        return versions;
    }

    public String getDescription() {
        return description;
    }

    public String getJavaName() {
        return javaName;
    }

    public int getCode() {
        return code;
    }

    private static HashMap<String, Integer> buildLookup()
    {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map = new HashMap<String, Integer>();
        // Each protocol is listed under several keys; any of them yields the same code.
        map.put("UNENCRYPTED", UNENCRYPTED);
        map.put("0x00", UNENCRYPTED);
        map.put("0x01", SSL_V2);
        map.put("SSLv2", SSL_V2);
        map.put("0x02", SSL_V2_HELLO);
        map.put("SSLv2Hello", SSL_V2_HELLO);
        map.put("0x03", SSL_V3);
        map.put("SSLV3", SSL_V3);
        map.put("SSLv3", SSL_V3);
        map.put("0x10", TLS_V1_0);
        map.put("TLSv1.0", TLS_V1_0);
        map.put("TLS_1_0", TLS_V1_0);
        map.put("TLSv1", TLS_V1_0);
        map.put("0x11", TLS_AES);
        map.put("TLS AND AES", TLS_AES);
        map.put("TLS_AES", TLS_AES);
        map.put("0x20", TLS_V1_1);
        map.put("TLS_1_1", TLS_V1_1);
        map.put("TLS V1.1", TLS_V1_1);
        map.put("TLSv1.1", TLS_V1_1);
        map.put("0x40", TLS_V1_2);
        map.put("TLS_1_2", TLS_V1_2);
        map.put("TLS V1.2", TLS_V1_2);
        map.put("TLSv1.2", TLS_V1_2);
        return map;
    }
}
