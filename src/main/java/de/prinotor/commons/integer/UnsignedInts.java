/*
 * Widens each byte to an int from 0 to 255 in order, so (byte) -1 becomes 255.
 */
package de.prinotor.commons.integer;

import de.prinotor.commons.core.annotation.Validated;

import java.util.stream.IntStream;

@Validated
public enum UnsignedInts {
;

    public static int[] toUnsignedInts(byte[] data) {
        return IntStream.range(0, data.length)
                .map(i -> Byte.toUnsignedInt(data[i]))
                .toArray();
    }

}
