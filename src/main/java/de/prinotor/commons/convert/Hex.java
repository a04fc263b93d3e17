/*
 * Converts between byte arrays and hex text. toHex writes two digits per byte from the digits
 * table, while fromHex reads digit pairs through decodeTable, which the static block fills before
 * either method can run. fromHex skips newline, carriage return, tab and space before, between and
 * after digits, and reports malformed input as IllegalArgumentException.
 */
package de.prinotor.commons.convert;

import de.prinotor.commons.core.annotation.NotNull;
import de.prinotor.commons.core.annotation.Validated;

import java.io.ByteArrayOutputStream;

@Validated
public enum Hex {
;

    /**
     * Indexed by nibble value 0 to 15; the digits are lowercase, so toHex uppercases its result at
     * the end.
     */
    private static final byte[] digits =
            new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * One entry per ASCII code, holding the digit value, or -1 for any character that is not a hex
     * digit.
     */
    private static final byte[] decodeTable = new byte[0x80];

    static {
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 0; i < digits.length; i++) {
            decodeTable[digits[i]] = (byte) i;
        }
        // Uppercase letters copy the values of their lowercase forms, so 'F' and 'f' both decode
        // to 15.
        decodeTable['A'] = decodeTable['a'];
        decodeTable['B'] = decodeTable['b'];
        decodeTable['C'] = decodeTable['c'];
        decodeTable['D'] = decodeTable['d'];
        decodeTable['E'] = decodeTable['e'];
        decodeTable['F'] = decodeTable['f'];
    }

    /**
     * Pairs digits into bytes, high nibble first: "1f" gives high 1 and low 15, so 0x1F = 31, and
     * "1 f" gives the same.
     */
    public static final byte[] fromHex(@NotNull String hex) {
        // Null or blank input yields an empty array rather than an error.
        if (hex == null || hex.trim().isEmpty()) return new byte[0];
        int length = hex.length();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // When the string ends right after a high digit, charAt reads past its end, and the
        // resulting StringIndexOutOfBoundsException is reported as incomplete.
        try {
            // Remove whitespace in back
            while (length > 0 && isWhitespace(hex.charAt(length - 1))) {
                length--;
            }
            // Read content
            int index = 0;
            while (index < length) {
                // Spaces before
                while (index < length && isWhitespace(hex.charAt(index))) {
                    index++;
                }
                // High nibble
                byte high = decodeDigit(hex.charAt(index++));
                // Spaces in between
                while (index < length && isWhitespace(hex.charAt(index))) {
                    index++;
                }
                // Low nibble
                byte low = decodeDigit(hex.charAt(index++));
                // Invalid hex chars
                if ((high | low) < 0) {
                    // A -1 from either digit makes the OR negative, because valid digit values are
                    // 0 to 15.
                    throw new IllegalArgumentException(String.format("Hex string [%s] contains invalid characters", hex));
                }
                // Append
                result.write((high << 4) | low);
            }
            return result.toByteArray();

        } catch (StringIndexOutOfBoundsException ex) {
            throw new IllegalArgumentException(String.format("Hex string [%s] is incomplete", hex), ex);
        }
    }

    public static final String toHex(@NotNull byte... content) {
        if (content == null || content.length == 0) return "";
        byte[] hex = new byte[content.length * 2];
        for (int i = 0; i < content.length; i++) {
            // Masking removes sign extension: (byte) -1 becomes 255 rather than -1, so both table
            // indexes stay within 0..15 and the output is "FF".
            int value = (int) content[i] & 0xFF;
            hex[i * 2] = digits[value >>> 4];
            hex[i * 2 + 1] = digits[value & 0x0F];
        }
        return new String(hex).toUpperCase();
    }

    /**
     * Hex string representations allow only newlines, carriage returns, tabs and spaces as whitespace
     * @param c Char to check
     * @return Is whitespace or not
     */
    private static boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    private static byte decodeDigit(char c) {
        // Characters at or above 0x80 fall outside the table and count as invalid instead of
        // throwing.
        return c < decodeTable.length ? decodeTable[c] : (byte) -1;
    }

}
