package de.prinotor.puppetry.soap.kvk;

import de.prinotor.dranovia.commons.InstitutionCode;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The data of a KVK as ReadKVK answers them: the KVK template (tag 0x60) with one BER-TLV field
 * per value, the texts in the German 7-bit character set (DIN 66003), closed by the check sum, the
 * XOR of all bytes before it. A value the card data lack is left out.
 */
public class KvkDataBuilder {

	private final VSDMData data;
	private final Date validUntil;

	public KvkDataBuilder(VSDMData data, Date validUntil) {
		this.data = data;
		this.validUntil = validUntil;
	}

	public byte[] build() {
		ByteArrayOutputStream fields = new ByteArrayOutputStream();
		String insuranceId = data.getInsuranceId();
		// Krankenkassenname, Krankenkassennummer (the IK without its class), WOP
		field(fields, 0x80, data.getInsuranceName());
		field(fields, 0x81, insuranceId != null && insuranceId.length() > 7 ? insuranceId.substring(insuranceId.length() - 7) : insuranceId);
		field(fields, 0x8F, InstitutionCode.isValid(insuranceId) ? new InstitutionCode(insuranceId).getWop() : null);
		// Versichertennummer, Versichertenstatus (the Versichertenart and three zeros)
		field(fields, 0x82, data.getInsuredId());
		field(fields, 0x83, data.getInsuranceType() != null ? data.getInsuranceType().getId() + "000" : null);
		// Vorname, Familienname, Geburtsdatum (DDMMYYYY)
		field(fields, 0x85, data.getGivenName());
		field(fields, 0x87, data.getSurname());
		field(fields, 0x88, data.getDateOfBirth() != null ? new SimpleDateFormat("ddMMyyyy").format(data.getDateOfBirth()) : null);
		// Gueltigkeitsdatum (MMYY)
		field(fields, 0x8D, validUntil != null ? new SimpleDateFormat("MMyy").format(validUntil) : null);

		ByteArrayOutputStream template = new ByteArrayOutputStream();
		template.write(0x60);
		length(template, fields.size() + 3);
		template.writeBytes(fields.toByteArray());
		template.write(0x8E);
		template.write(1);
		int checkSum = 0;
		for (byte b : template.toByteArray()) {
			checkSum ^= b;
		}
		template.write(checkSum);
		return template.toByteArray();
	}

	private static void field(ByteArrayOutputStream out, int tag, String value) {
		if (value != null && !value.isEmpty()) {
			byte[] bytes = din66003(value);
			out.write(tag);
			length(out, bytes.length);
			out.writeBytes(bytes);
		}
	}

	/**
	 * BER length: one byte up to 127, else 0x81 and one byte.
	 */
	private static void length(ByteArrayOutputStream out, int length) {
		if (length > 127) {
			out.write(0x81);
		}
		out.write(length);
	}

	/**
	 * ASCII with the umlauts and ß in place of [\]{|}~; other characters become '?'.
	 */
	private static byte[] din66003(String value) {
		byte[] bytes = new byte[value.length()];
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			int umlaut = "ÄÖÜäöüß".indexOf(c);
			bytes[i] = (byte) (umlaut >= 0 ? "[\\]{|}~".charAt(umlaut) : c < 0x80 ? c : '?');
		}
		return bytes;
	}
}
