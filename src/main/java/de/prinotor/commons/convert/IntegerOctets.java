/*
 * Converts BigIntegers and ints to big-endian octet arrays of minimal or fixed length, and
 * converts octets back to BigInteger. toMinimalOctets derives the byte count from the hex digit
 * count and hands off to toFixedOctets, and fromOctets reads a whole array through fromOctetRange.
 * padOctets appends a 0x80 marker and zero bytes by concatenating Hex strings.
 */
package de.prinotor.commons.convert;

import de.prinotor.commons.core.annotation.Specification;
import de.prinotor.commons.core.annotation.Validated;

import java.math.BigInteger;

@Validated
public enum IntegerOctets {
;

    public static byte[] toOctetString(BigInteger i) {
        return toMinimalOctets(i);
    }

    @Specification(
            document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0",
            section = "3.1.2. Conversion between Integers and Octet Strings"
    )
    public static byte[] toMinimalOctets(BigInteger i) {
        // Two hex digits make one byte, rounded up: 255 is "ff", giving 1 byte; 256 is "100",
        // whose 3 digits round to 4, giving 2 bytes; zero gives a single 0x00 byte.
        int length = i.toString(16).length();
        if (length % 2 != 0) length = length + 1;
        return toFixedOctets(i, length / 2);
    }

    public static byte[] padOctets(byte[] input, int blockSize) {
        // 0x80 is appended every time, followed by zero bytes up to the next multiple of
        // blockSize: 3 bytes with block 8 become 4, then 4 zeros fill them to 8; 8 bytes become 9,
        // then 7 zeros give 16.
        byte[] result = Hex.fromHex(Hex.toHex(input) + "80");
        return result.length % blockSize == 0 ? result :
                Hex.fromHex(Hex.toHex(result) + Hex.toHex( new byte[blockSize - result.length % blockSize] ));
    }

    @Specification(
            document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0",
            section = "3.1.2. Conversion between Integers and Octet Strings"
    )
    public static byte[] toFixedOctets(BigInteger i, int l) {
        BigInteger radix = BigInteger.valueOf(256);
        byte[] result = new byte[l];
        // Each round takes the lowest byte and stores it from the end, so the result is
        // big-endian. A value that needs more than l bytes keeps only its low l bytes, and a
        // shorter value is left-padded with zeros.
        for (int index = 0; index < l; index++) {
            BigInteger octet = i.mod(radix);
            i = i.divide(radix);
            result[l - 1 - index] = (byte) octet.intValue();
        }
        return result;
    }

    @Specification(
            document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0",
            section = "3.1.2. Conversion between Integers and Octet Strings"
    )
    public static byte[] intToFixedOctets(int _i, int l) {
        // Uses the same loop as toFixedOctets, for an int argument.
        BigInteger i = BigInteger.valueOf(_i);
        BigInteger radix = BigInteger.valueOf(256);
        byte[] result = new byte[l];
        for (int index = 0; index < l; index++) {
            BigInteger octet = i.mod(radix);
            i = i.divide(radix);
            result[l - 1 - index] = (byte) octet.intValue();
        }
        return result;
    }

    @Specification(
            document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0",
            section = "3.1.2. Conversion between Integers and Octet Strings"
    )
    public static BigInteger fromOctets(byte[] x) {
        if (x == null) throw new IllegalArgumentException();
        return fromOctetRange(x, 0, x.length);
    }

    @Specification(
            document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0",
            section = "3.1.2. Conversion between Integers and Octet Strings"
    )
    public static BigInteger fromOctetRange(byte[] x, int start, int length) {
        if (x == null) throw new IllegalArgumentException();
        BigInteger i = BigInteger.ZERO;
        BigInteger radix = BigInteger.valueOf(256);
        // Accumulates big-endian, with each byte masked to 0..255: {0x01, 0x00} gives 1*256 + 0 =
        // 256, and length 0 gives zero. Indexes outside x throw ArrayIndexOutOfBoundsException.
        for (int index = start; index < start + length; index++) {
            i = i.multiply(radix).add(BigInteger.valueOf((int) x[index] & 0xFF));
        }
        return i;
    }
}
