/*
 * Validates an EHC card entry: the card-level fields and ICCSN, the status data, the VSDM
 * insurance and patient data, and, when present, the raw XML documents checked against the schemas
 * SchemaResolver returns for the data's schemaVersion. All checks add to one ValidationResult, so
 * a single call reports every finding. The status and data blocks are null-guarded: a missing
 * block is reported once and the checks on its fields are skipped.
 */
package de.prinotor.puppetry.controller.validation;

import de.prinotor.dranovia.commons.IdValidation;
import de.prinotor.puppetry.controller.vsdm.SchemaResolver;
import de.prinotor.puppetry.domain.config.PuppetryConfig;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.prinotor.puppetry.domain.validation.ValidationResult;
import de.prinotor.puppetry.domain.validation.Warning;
import de.prinotor.puppetry.domain.validation.WarningId;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class EhcValidator extends ValidatorBase {

    public EhcValidator(PuppetryConfig config) {
        super(config);
    }

    public ValidationResult validateEhc(EHC ehc) {
        ValidationResult result = new ValidationResult();
        checkNotNull(ehc.getCardVersion(), "cardVersion", result);
        checkNotEmpty(ehc.getLabel(), "label", result);
        checkUniqueLabel(ehc.getLabel(), ehc.getId(), result);
        checkNotNull(ehc.getIccsn(), "iccsn", result);
        checkIccsn(ehc.getIccsn(), result);
        checkCard(ehc, result);

        EHCStateData status = ehc.getStatus();
        // Passes no field name because the check covers the whole status object; the guarded block
        // below then reads its fields only when it exists.
        checkNotNull(status, null, result);
        if(status!=null) {
            checkNotNull(status.getCertExpirationDate(), "certExpirationDate", result);
            checkExpiryDate(status.getCertExpirationDate(), "certExpirationDate", result);
            checkNotNull(status.getPn(), "pn", result);
        }

        VSDMData data = ehc.getData();
        checkNotNull(data, null, result);
        if(data!=null) {
            data.getDateOfBirth();
            checkNotNull(data.getDateOfBirth(), "dateOfBirth", result);
            checkPastDate(data.getDateOfBirth(), "dateOfBirth", result);
            checkNotNull(data.getStartOfInsurance(), "startOfInsurance", result);
            checkPastDate(data.getStartOfInsurance(), "startOfInsurance", result);
            checkExpiryDate(data.getEndOfInsurance(), "endOfInsurance", result);
            checkNotNull(data.getGender(), "gender", result);
            checkNotEmpty(data.getSurname(), "surname", result);
            checkNotEmpty(data.getGivenName(), "givenName", result);
            checkNotEmpty(data.getInsuranceId(), "insuranceId", result);
            checkInsuranceId(data.getInsuranceId(), result);
            checkNotEmpty(data.getInsuranceName(), "insuranceName", result);
            checkNotNull(data.getInsuranceType(), "insuranceType", result);
            checkNotEmpty(data.getInsuredId(), "insuredId", result);
            checkInsuredId(data.getInsuredId(), result);
            checkNotNull(data.getLastUpdate(), "lastUpdate", result);
            checkPastDate(data.getLastUpdate(), "lastUpdate", result);
            checkNotEmpty(data.getSchemaVersion(), "schemaVersion", result);

            // The XML documents are checked only when the card carries XMLData; without it, none
            // of the schema or compress checks below run.
            XMLData xmlData = ehc.getXmlData();
            if(xmlData!=null) {
                // A schema version is needed to pick the schema set, so with a null schemaVersion
                // none of the four documents is validated.
                if(data.getSchemaVersion()!=null) {
                    SchemaResolver sr = SchemaResolver.forVersion(data.getSchemaVersion());
                    // Each document gets its own Validator from newValidator(), so one document's
                    // validation state never carries over into the next.
                    validateSchema(sr, xmlData.getPd(), xmlData.isPdOverride(), sr.getPdSchema().newValidator(), "pd", result);
                    validateSchema(sr, xmlData.getVd(), xmlData.isVdOverride(), sr.getVdSchema().newValidator(), "vd", result);
                    validateSchema(sr, xmlData.getGvd(), xmlData.isGvdOverride(), sr.getGvdSchema().newValidator(), "gvd", result);
                    // The pn document is validated only when the status has a pn whose event ID is
                    // present; otherwise the pn XML is not checked at all.
                    if(status!=null && status.getPn()!=null && status.getPn().getEventID().isPresent()) {
                        validateSchema(sr, xmlData.getPn(), xmlData.isPnOverride(), sr.getPnSchema().newValidator(), "pn", result);
                    }
                }
                checkNotNull(xmlData.isPdCompress(), "pdCompress", result);
                checkNotNull(xmlData.isVdCompress(), "vdCompress", result);
                checkNotNull(xmlData.isGvdCompress(), "gvdCompress", result);
                checkNotNull(xmlData.isPnCompress(), "pnCompress", result);
            }
        }
        return result;
    }

    /**
     * Validates one XML document against the given validator's schema. Any SAX or IO failure is
     * recorded as INVALID_SCHEMA under elementName, together with the exception message. When
     * changedByUser is true, a null document is also reported as missing. Null and zero-length
     * arrays are never parsed, so an empty document produces no schema warning.
     */
    protected void validateSchema(SchemaResolver sr, byte[] xml, boolean changedByUser, Validator validator, String elementName, ValidationResult result) {
        if(changedByUser) {
            checkNotNull(xml, elementName, result);
        }
        if(xml!=null && xml.length>0) {
            try {
                validator.validate(new StreamSource(new ByteArrayInputStream(xml)));
            } catch (SAXException | IOException e) {
                result.addWarning(elementName, new Warning(WarningId.INVALID_SCHEMA, e.getMessage()));
            }
        }
    }

    // Warns about ids that start with a capital letter but do not have 10 characters
    protected void checkInsuredId(String insuredId, ValidationResult result) {
        // The empty check has to come before toCharArray()[0], which would throw on an empty
        // string. Only ids that start with A–Z are checked. For example, "A12345" (6 chars) gets a
        // warning, "A123456789" (10 chars) passes, and "1234" passes whatever its length.
        if(insuredId!=null && !insuredId.isEmpty() && insuredId.length()!=10
                && "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(""+insuredId.toCharArray()[0])) {
            result.addWarning("insuredId", new Warning(WarningId.INVALID));
        }
    }

    protected void checkInsuranceId(String insuranceId, ValidationResult result) {
        // Null or empty ids are left to checkNotEmpty. Only a present id is passed to
        // IdValidation.isValidInsuranceId, and a rejected id adds INVALID under "insuranceId".
        if(insuranceId!=null && !insuranceId.isEmpty()) {
            if(!IdValidation.isValidInsuranceId(insuranceId)) {
                result.addWarning("insuranceId", new Warning(WarningId.INVALID));
            }
        }
    }
}
