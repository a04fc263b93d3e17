package de.prinotor.puppetry.connector.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * The VSD documents and the Prüfungsnachweis go to the client system gzip-compressed, as ReadVSD
 * answers them.
 */
public enum VSDEncoder {
    ;

    /**
     * The gzip-compressed bytes; null stays null.
     */
    public static byte[] encode(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }
}
