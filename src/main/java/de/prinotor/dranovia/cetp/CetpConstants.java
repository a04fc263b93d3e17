/*
 * Fixes the CETP frame parameters shared by the codec, the client and the server: the header tag
 * and its byte form, the length field's size and byte order, the XML charset and the URI scheme.
 * HEADER_TAG_BYTES and HEADER_TAG_LENGTH are derived from HEADER_TAG and CHARSET at class
 * initialisation. Changing either of those therefore changes the prefix that both sides write and
 * expect.
 */
package de.prinotor.dranovia.cetp;

import de.prinotor.commons.base.annotation.Utility;
import de.prinotor.dranovia.annotation.Requirement;
import de.prinotor.dranovia.spec.RequirementId;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

/**
 * Constants for CETP protocol
 */
@Utility
@Requirement(id = RequirementId.TIP1_A_4596)
public enum CetpConstants {
	/**
	 * No constants are declared, so the enum serves only as a holder of static fields.
	 */
	;

	@Requirement(
			id = RequirementId.TIP1_A_4596,
			text = "Der Konnektor MUSS die Nachrichten mit der Zeichenkette „CETP“ beginnen [...]."
	)
    public static final String HEADER_TAG = "CETP";
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * These are the bytes encodeFrame writes first and the server compares against the first bytes
     * it reads.
     */
    public static final byte[] HEADER_TAG_BYTES = HEADER_TAG.getBytes(CHARSET);
    /**
     * For "CETP" in UTF-8 this is 4, the number of bytes the server reads before the length field.
     */
    public static final int HEADER_TAG_LENGTH = HEADER_TAG_BYTES.length;

	@Requirement(
			id = RequirementId.TIP1_A_4596,
			text = "Das vier Byte lange Längenfeld [...]."
	)
    public static final int LENGTH_FIELD_SIZE = 4;

	@Requirement(
			id = RequirementId.TIP1_A_4596,
			text = "Das vier Byte lange Längenfeld MUSS in der Byte-Reihenfolge Big-Endian codiert werden [...]."
	)
    public static final ByteOrder BYTE_ORDER = ByteOrder.BIG_ENDIAN;

	@Requirement(
			id = RequirementId.TIP1_A_4596,
			text = "Das XML-Dokument MUSS UTF-8-codiert sein."
	)
    public static final Charset XML_CHARSET = StandardCharsets.UTF_8;

    @Requirement(
    		id = RequirementId.TIP1_A_4608,
    		text = "EventTo [...] Syntax: cetp://host:port"
    )
    public static final String SCHEME = "cetp";

    public static final QName NODE_QNAME = XPathConstants.NODE;

}
