/*
 * Validates an EHC card and collects all findings in one result. It checks presence, label and
 * ICCSN uniqueness, and date bounds on the status and the insurance data. Most data fields are
 * reported twice, under a bare name and under a prefixed path such as "dateOfBirth" and
 * "data.dateOfBirth". It then validates the raw pd, vd, gvd and pn XML against the schemas that
 * OnlineReceiptChecker returns for the card's schema version. No check throws for bad card data;
 * everything becomes a warning.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.dranovia.commons.InstitutionCode;
import de.prinotor.puppetry.controller.schema.OnlineReceiptChecker;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.validation.CardValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class EhcValidator extends BaseValidator {

	private static final Logger LOG = LoggerFactory.getLogger(EhcValidator.class);

	public EhcValidator(PuppetryConfig config) {
		super(config);
	}

	public CardValidationResult validate(final EHC ehc) {
		final CardValidationResult result = new CardValidationResult();
		checkPresent(ehc.getCardVersion(), "cardVersion", result);
		checkNotEmpty(ehc.getLabel(), "label", result);
		checkLabelUnique(ehc.getLabel(), ehc.getId(), result);

		checkPresent(ehc.getIccsn(), "iccsn", result);
		checkIccsn(ehc.getIccsn(), result);
		checkCardIccsnUnique(ehc, result);

		final EHCStateData status = ehc.getStatus();
		// A missing status adds an EMPTY warning with a null path, and the nested status checks
		// below are skipped.
		checkPresent(status, null, result);
		if (status != null) {
			checkPresent(status.getCertExpirationDate(), "certExpirationDate", result);
			checkPresent(status.getCertExpirationDate(), "status.certExpirationDate", result);
			checkDateNotInPast(status.getCertExpirationDate(), "certExpirationDate", result);
			checkDateNotInPast(status.getCertExpirationDate(), "status.certExpirationDate", result);
			checkPresent(status.getPn(), "pn", result);
			checkPresent(status.getPn(), "status.pn", result);
		}

		final VSDMData data = ehc.getData();
		// Likewise, a missing data block adds an EMPTY warning with a null path and skips every
		// data check and all XML validation.
		checkPresent(data, null, result);
		if (data != null) {
			checkPresent(data.getDateOfBirth(), "dateOfBirth", result);
			checkDateNotInFuture(data.getDateOfBirth(), "dateOfBirth", result);
			checkPresent(data.getDateOfBirth(), "data.dateOfBirth", result);
			checkDateNotInFuture(data.getDateOfBirth(), "data.dateOfBirth", result);
			checkPresent(data.getStartOfInsurance(), "startOfInsurance", result);
			checkDateNotInFuture(data.getStartOfInsurance(), "startOfInsurance", result);
			checkPresent(data.getStartOfInsurance(), "data.startOfInsurance", result);
			checkDateNotInFuture(data.getStartOfInsurance(), "data.startOfInsurance", result);
			checkDateNotInPast(data.getEndOfInsurance(), "endOfInsurance", result);
			checkDateNotInPast(data.getEndOfInsurance(), "data.endOfInsurance", result);

			checkPresent(data.getGender(), "gender", result);
			checkPresent(data.getGender(), "data.gender", result);
			checkNotEmpty(data.getSurname(), "surname", result);
			checkNotEmpty(data.getGivenName(), "givenName", result);
			checkNotEmpty(data.getSurname(), "data.surname", result);
			checkNotEmpty(data.getGivenName(), "data.givenName", result);
			checkNotEmpty(data.getInsuranceId(), "insuranceId", result);
			checkNotEmpty(data.getInsuranceId(), "data.insuranceId", result);
			// Runs after the emptiness checks; an empty insuranceId is not format-checked, so it
			// produces only EMPTY warnings.
			checkInsuranceId(data.getInsuranceId(), result);
			checkNotEmpty(data.getInsuranceName(), "insuranceName", result);
			checkNotEmpty(data.getInsuranceName(), "data.insuranceName", result);
			checkPresent(data.getInsuranceType(), "insuranceType", result);
			checkPresent(data.getInsuranceType(), "data.insuranceType", result);
			checkNotEmpty(data.getInsuredId(), "insuredId", result);
			checkNotEmpty(data.getInsuredId(), "data.insuredId", result);
			checkInsuredId(data.getInsuredId(), result);
			checkPresent(data.getLastUpdate(), "lastUpdate", result);
			checkDateNotInFuture(data.getLastUpdate(), "lastUpdate", result);
			checkPresent(data.getLastUpdate(), "data.lastUpdate", result);
			checkDateNotInFuture(data.getLastUpdate(), "data.lastUpdate", result);

			checkNotEmpty(data.getSchemaVersion(), "schemaVersion", result);
			checkNotEmpty(data.getSchemaVersion(), "data.schemaVersion", result);
			// vd, gvd, pd und pn gegen das Schema validieren
			final XMLData xmlData = ehc.getXmlData();
			// XML validation needs both the raw XML and a schema version, because the version
			// selects the schema set.
			if (xmlData != null && data.getSchemaVersion() != null) {
				final OnlineReceiptChecker checker = OnlineReceiptChecker.forSchemaVersion(data.getSchemaVersion());
				try {
					// A new Validator is created for every call, so no validator instance is
					// reused between fields.
					validateXml(xmlData.getPd(), xmlData.isPdOverride(), createValidator(checker.getPdSchema()), "pd", result);
					validateXml(xmlData.getPd(), xmlData.isPdOverride(), createValidator(checker.getPdSchema()), "xmlData.pd", result);
					validateXml(xmlData.getVd(), xmlData.isVdOverride(), createValidator(checker.getVdSchema()), "vd", result);
					validateXml(xmlData.getVd(), xmlData.isVdOverride(), createValidator(checker.getVdSchema()), "xmlData.vd", result);
					validateXml(xmlData.getGvd(), xmlData.isGvdOverride(), createValidator(checker.getGvdSchema()), "gvd", result);
					validateXml(xmlData.getGvd(), xmlData.isGvdOverride(), createValidator(checker.getGvdSchema()), "xmlData.gvd", result);
					// pn is validated only when the status carries a pn whose event ID is present.
					if (status != null && status.getPn() != null && status.getPn().getEventID().isPresent()) {
						validateXml(xmlData.getPn(), xmlData.isPnOverride(), createValidator(checker.getPnSchema()), "pn", result);
						validateXml(xmlData.getPn(), xmlData.isPnOverride(), createValidator(checker.getPnSchema()), "xmlData.pn", result);
					}
				} catch (final SAXNotRecognizedException | SAXNotSupportedException e) {
					// The first validator that cannot be configured ends the remaining XML checks.
					// A single warning without a field path is added instead.
					LOG.error("Fehler beim erstellen eines Validators", e);
					result.addWarning(new Warning(WarningId.INVALID, "EHC XML Daten konnte nicht (vollst\u00e4ndi) validiert werden, Fehler beim Erstellen des Validators."));
				}
			}
		}

		return result;
	}

	/**
	 * The two JAXP properties restrict the protocols used to fetch external DTDs and schemas. A
	 * validator that does not support them throws the SAXNot* exceptions that validate handles.
	 */
	private Validator createValidator(final Schema schema) throws SAXNotRecognizedException, SAXNotSupportedException {
		final Validator validator = schema.newValidator();
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		return validator;
	}

	/**
	 * With override set, missing or empty bytes add EMPTY. Without it, empty data is silently
	 * accepted. Any present bytes are schema-validated, and a parse or validation failure adds
	 * INVALID_SCHEMA carrying the exception message.
	 */
	private void validateXml(final byte[] xmlData, final boolean override, final Validator validator, final String fieldName, final CardValidationResult result) {
		if (override) {
			checkBytesNotEmpty(xmlData, fieldName, result);
		}
		if (xmlData != null && xmlData.length > 0) {
			try {
				validator.validate(new StreamSource(new ByteArrayInputStream(xmlData)));
			} catch (SAXException | IOException e) {
				LOG.debug("Invalid Schema", e);
				result.addWarning(fieldName, new Warning(WarningId.INVALID_SCHEMA, e.getMessage()));
			}
		}
	}

	private void checkInsuredId(String insuredId, CardValidationResult result) {
		if (insuredId != null && !insuredId.isEmpty()) {
			// Exactly one uppercase letter followed by nine digits: "A123456789" passes, while
			// "a123456789" and "A12345678" add INVALID under both paths.
			if (!insuredId.matches("^[A-Z][0-9]{9}$")) {
				result.addWarning("insuredId", new Warning(WarningId.INVALID));
				result.addWarning("data.insuredId", new Warning(WarningId.INVALID));
			}
		}
	}

	private void checkInsuranceId(String insuranceId, CardValidationResult result) {
		if (insuranceId != null && !insuranceId.isEmpty()) {
			// Validity is decided entirely by InstitutionCode; a failure is reported under both
			// the bare and the prefixed path.
			if (!InstitutionCode.isValid(insuranceId)) {
				result.addWarning("insuranceId", new Warning(WarningId.INVALID));
				result.addWarning("data.insuranceId", new Warning(WarningId.INVALID));
			}
		}
	}
}
