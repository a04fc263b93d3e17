/*
 * Returns the big-endian magnitude of a BigInteger without the leading sign byte that toByteArray
 * adds.
 */
package de.prinotor.commons.integer;

import de.prinotor.commons.core.annotation.Validated;

import java.math.BigInteger;

@Validated
public enum IntegerBytes {
;

    public static byte[] toUnsignedBytes(BigInteger integer) {
        byte[] signedBytes = integer.toByteArray();
        // Integers without a sign get an additional 0x00 included
        if (signedBytes.length > 1 && signedBytes[0] == 0x00) {
            byte[] unsignedBytes = new byte[signedBytes.length - 1];
            System.arraycopy(signedBytes, 1, unsignedBytes, 0, unsignedBytes.length);
            return unsignedBytes;
        } else {
            return signedBytes;
        }
    }

}
