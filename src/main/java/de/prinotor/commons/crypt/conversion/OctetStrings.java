package de.prinotor.commons.crypt.conversion;

import de.prinotor.commons.lang.annotation.Specification;
import de.prinotor.commons.lang.annotation.Utility;

import java.math.BigInteger;

/**
 * {@link OctetStrings} provides general purpose operations to convert between Octet Strings, Integers and Field Elements.
 *
 *@see  "Technical Guideline TR-03111 Elliptic Curve Cryptography Version 2.0 3.1 Data Formatting and Conversion Primitives"
 */
@Utility
public enum OctetStrings {
    ;
    /**
     * Converts a {@link BigInteger} to a byte[] using "minimum octets padding".<br>
     * This is an alias for {@link #toMinimalOctets(BigInteger)}.
     *
     * @param value a (positive) {@link BigInteger}
     * @return {@code value} as an octet array
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.3. Conversion between Field Elements and Octet Strings")
    public static byte[] toOctets(BigInteger value){
        return toMinimalOctets(value);
    }

    /**
     * Converts a {@link BigInteger} to a byte[] using "fixed octets padding".
     *
     * @param value a (positive) {@link BigInteger}
     * @param length the length of the returned byte array
     * @return the lowest {@code length} octets of {@code value} as an octet array
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.2. Conversion between Integers and Octet Strings")
    public static byte[] toOctetsPadded(BigInteger value, int length){
        BigInteger modulo = BigInteger.valueOf(256);
        byte[] octets = new byte[length];

        for (int i=0; i<length; i++){
            BigInteger moded = value.mod(modulo);
            value = value.divide(modulo);
            octets[length-1-i] = moded.byteValue();
        }

        return octets;
    }

    /**
     * Converts a {@link BigInteger} to a byte[] using "minimum octets padding".
     *
     * @param value a (positive) {@link BigInteger}
     * @return {@code value} as an octet array
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.2. Conversion between Integers and Octet Strings")
    public static byte[] toMinimalOctets(BigInteger value) {
        int hexLength = value.toString(16).length();
        if(hexLength%2 != 0) hexLength++;
        return toOctetsPadded(value, hexLength/2);
    }

    /**
     * Converts a byte array to a (positive) {@link BigInteger}.
     *
     * @param value an byte array
     * @return {@code value} as integer i where {@code 0 <= i}
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.2. Conversion between Integers and Octet Strings")
    public static BigInteger fromOctets(byte[] value) {
        if(value == null) throw new IllegalArgumentException();
        return fromOctetsRange(value, 0, value.length);
    }
    
    /**
     * Converts a range in a byte array to a (positive) {@link BigInteger}.
     *
     * @param value an byte array
     * @param start startpoint in the byte array
     * @param length number of bytes to handle, starting at start
     * @return {@code value} as integer i where {@code 0 <= i}
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.2. Conversion between Integers and Octet Strings")
    public static BigInteger fromOctetsRange(byte[] value, int start, int length){
        if(value == null) throw new IllegalArgumentException();
        BigInteger converted = BigInteger.ZERO;
        BigInteger modulo = BigInteger.valueOf(256);
        for(int i=start; i<start+length; i++){
            int int_value = 0xFF & value[i];
            converted = converted.multiply(modulo);
            converted = converted.add(BigInteger.valueOf(int_value));
        }
        return converted;
    }

    /**
     * Converts a byte array to a (positive) {@link BigInteger} and applies a {@literal modulo} at the same time.
     *
     * @param value an byte array
     * @param modulo a (positive) {@link BigInteger}
     * @return {@code value} as integer i where {@code 0 <= i < modulo}
     */
    @Specification(document = "Technical Guideline TR-03111 - Elliptic Curve Cryptography Version 2.0", section = "3.1.3. Conversion between Field Elements and Octet Strings")
    public static BigInteger fromOctetsModulo(byte[] value, BigInteger modulo){
        return fromOctets(value).mod(modulo);
    }
}
