/*
 * Converts between CDM 5.2.0 XML blobs and the fields of VSDMData. The read methods are reached
 * through the base class load methods, which clear the target fields first. They unmarshal the
 * blob and copy only the elements present, so absent or unparseable values stay null, and parse
 * errors are only logged. The store methods reuse the existing document, or build a new one when
 * there is no blob or when parsing fails without an override flag. They then overwrite the mapped
 * elements, keep every other element, marshal the result back into XMLData and record the version;
 * all dates use the shared yyyyMMdd format.
 */
package de.prinotor.puppetry.controller.vsdm;

import de.prinotor.dranovia.commons.InstitutionCode;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.Gender;
import de.prinotor.puppetry.domain.config.card.ehc.InsuranceType;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.dranovia.ws.fa.vsdm.vsd.v5.LandType;
import de.dranovia.ws.fa.vsdm.vsd.v5.UCAllgemeineVersicherungsdatenXML;
import de.dranovia.ws.fa.vsdm.vsd.v5.UCGeschuetzteVersichertendatenXML;
import de.dranovia.ws.fa.vsdm.vsd.v5.UCPersoenlicheVersichertendatenXML;

import java.math.BigInteger;
import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper for CDM version 5.2.0
 */
public class CdmV52Mapper extends AbstractXmlMapper {

    private static final Logger logger = LoggerFactory.getLogger(CdmV52Mapper.class);

    /**
     * Written both as CDM_VERSION of newly built documents and as the blob version in XMLData
     * after each read or store.
     */
    public static final String cdmVersion = "5.2.0";

    @Override
    protected String getCdmVersion() {
        return cdmVersion;
    }

    @Override
    protected void readPersonalData(byte[] data, VSDMData dataContainer) {
        // unmarshal yields null for a blob that cannot be parsed; nothing is then set, so the
        // fields cleared by loadPersonalData remain null.
        UCPersoenlicheVersichertendatenXML xmlData = unmarshal(data, UCPersoenlicheVersichertendatenXML.class);
        if (xmlData != null) {
            UCPersoenlicheVersichertendatenXML.Versicherter insured = xmlData.getVersicherter();
            if (insured != null) {
                dataContainer.setInsuredId(insured.getVersichertenID());

                UCPersoenlicheVersichertendatenXML.Versicherter.Person person = insured.getPerson();
                if (person != null) {
                    try {
                        // An empty or missing date gives null, and "19800131" becomes 31 Jan 1980.
                        // A ParseException is logged and leaves the field at the null set by
                        // loadPersonalData, so the remaining person fields are still read.
                        dataContainer.setDateOfBirth(person.getGeburtsdatum() != null && !person.getGeburtsdatum().isEmpty() ? dateFormat.parse(person.getGeburtsdatum()) : null);
                    } catch (ParseException e) {
                        logger.error("Unable to parse date of birth. Reason: " + e.getMessage(), e);
                    }
                    try {
                        // Gender.byId rejects unknown ids with IllegalArgumentException; catching
                        // it here keeps the names below from being skipped.
                        dataContainer.setGender(person.getGeschlecht() != null && !person.getGeschlecht().isEmpty() ? Gender.byId(person.getGeschlecht()) : null);
                    } catch (IllegalArgumentException e) {
                        logger.error("Unable to parse gender. Reason: " + e.getMessage(), e);
                    }
                    dataContainer.setGivenName(person.getVorname());
                    dataContainer.setSurname(person.getNachname());
                }
            }
        }
    }

    @Override
    protected void readInsuranceData(byte[] data, VSDMData dataContainer) {
        UCAllgemeineVersicherungsdatenXML xmlData = unmarshal(data, UCAllgemeineVersicherungsdatenXML.class);
        if (xmlData != null) {
            UCAllgemeineVersicherungsdatenXML.Versicherter insured = xmlData.getVersicherter();
            if (insured != null) {
                UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz insuranceStatus = insured.getVersicherungsschutz();
                if (insuranceStatus != null) {
                    try {
                        // Same handling as the date of birth: empty gives null, and a malformed
                        // value is logged and leaves the field null.
                        dataContainer.setStartOfInsurance(insuranceStatus.getBeginn() != null && !insuranceStatus.getBeginn().isEmpty() ? dateFormat.parse(insuranceStatus.getBeginn()) : null);
                    } catch (ParseException e) {
                        logger.error("Unable to parse start of insurance. Reason: " + e.getMessage(), e);
                    }
                    try {
                        dataContainer.setEndOfInsurance(insuranceStatus.getEnde() != null && !insuranceStatus.getEnde().isEmpty() ? dateFormat.parse(insuranceStatus.getEnde()) : null);
                    } catch (ParseException e) {
                        logger.error("Unable to parse end of insurance. Reason: " + e.getMessage(), e);
                    }

                    UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger creditor = insuranceStatus.getKostentraeger();
                    if (creditor != null) {
                        // The numeric Kostentraegerkennung is kept as its decimal string, e.g.
                        // 123456789 becomes "123456789". storeInsuranceData parses it back with
                        // new BigInteger.
                        dataContainer.setInsuranceId(creditor.getKostentraegerkennung() != null ? creditor.getKostentraegerkennung().toString() : null);
                        dataContainer.setInsuranceName(creditor.getName());
                    }

                    // This block sits inside the Versicherungsschutz check, so the insurance type
                    // is read only when that element exists as well.
                    UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos additionalInfo = insured.getZusatzinfos();
                    if (additionalInfo != null) {
                        UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV gkvInfos = additionalInfo.getZusatzinfosGKV();
                        if (gkvInfos != null) {
                            try {
                                dataContainer.setInsuranceType(gkvInfos.getVersichertenart() != null && !gkvInfos.getVersichertenart().isEmpty() ? InsuranceType.byId(gkvInfos.getVersichertenart()) : null);
                            } catch (IllegalArgumentException e) {
                                logger.error("Unable to parse insurance type. Reason: " + e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void readProtectedData(byte[] data, VSDMData dataContainer) {
        UCGeschuetzteVersichertendatenXML xmlData = unmarshal(data, UCGeschuetzteVersichertendatenXML.class);
        if (xmlData != null) {
            UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus feeStatus = xmlData.getZuzahlungsstatus();
            if (feeStatus != null) {
                // Only a status value of exactly 1 means true; 0, any other number or a missing
                // status give false. A missing Zuzahlungsstatus element keeps the false set by
                // loadProtectedData.
                dataContainer.setZuzahlungsStatus(feeStatus.getStatus() != null && feeStatus.getStatus().intValue() == 1);
            }
        }
    }

    @Override
    public void storePersonalData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        UCPersoenlicheVersichertendatenXML pdXml = null;
        byte[] pdBff = xmlData.getPd();

        if (pdBff != null) {
            pdXml = unmarshal(pdBff, UCPersoenlicheVersichertendatenXML.class);
        }
        // Cases: no blob builds a new document; a parsed blob is reused. An unparseable blob is
        // replaced by a new document unless the pd override flag is set, in which case pdXml stays
        // null.
        if (pdXml == null && ( pdBff == null || !xmlData.isPdOverride()) ) {
            pdXml = new UCPersoenlicheVersichertendatenXML();
            pdXml.setCDMVERSION(cdmVersion);
        }

        // pdXml is null only for an unparseable blob with override set, and then the stored pd
        // blob and its version stay untouched.
        if (pdXml != null) {
            UCPersoenlicheVersichertendatenXML.Versicherter insured = pdXml.getVersicherter();
            if (insured == null) {
                insured = new UCPersoenlicheVersichertendatenXML.Versicherter();
                pdXml.setVersicherter(insured);
            }
            // Values are copied even when null, so a cleared field in VSDMData removes the element
            // from the re-marshalled XML.
            insured.setVersichertenID(data.getInsuredId());
            UCPersoenlicheVersichertendatenXML.Versicherter.Person person = insured.getPerson();
            // The example address is added only when Person is created here and no override is
            // set; an existing Person keeps its address.
            if (person == null) {
                person = new UCPersoenlicheVersichertendatenXML.Versicherter.Person();
                insured.setPerson(person);
                //set initial address data
                if (!xmlData.isPdOverride()) {
                    UCPersoenlicheVersichertendatenXML.Versicherter.Person.StrassenAdresse adresse = new UCPersoenlicheVersichertendatenXML.Versicherter.Person.StrassenAdresse();
                    adresse.setPostleitzahl("12345");
                    adresse.setOrt("Beispielstadt");
                    LandType land = new LandType();
                    land.setWohnsitzlaendercode("D");
                    adresse.setLand(land);
                    adresse.setStrasse("Beispielweg");
                    adresse.setHausnummer("1");
                    person.setStrassenAdresse(adresse);
                }
            }

            person.setGeburtsdatum(data.getDateOfBirth() != null ? dateFormat.format(data.getDateOfBirth()) : null);
            // A missing gender is written as the UNDEFINED id rather than omitted.
            person.setGeschlecht(data.getGender() != null ? data.getGender().getId() : Gender.UNDEFINED.getId());
            person.setVorname((data.getGivenName()));
            person.setNachname(data.getSurname());

            // marshal returns null when JAXB fails, and that null is what setPd then receives.
            xmlData.setPd(marshal(pdXml, UCPersoenlicheVersichertendatenXML.class));
            xmlData.setPdVersion(cdmVersion);
       }
    }

    @Override
    public void storeInsuranceData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        UCAllgemeineVersicherungsdatenXML vdXml = null;
        byte[] vdBff = xmlData.getVd();

        if (vdBff != null)
            vdXml = unmarshal(vdBff, UCAllgemeineVersicherungsdatenXML.class);

        // Same decision as for personal data: an unparseable blob with the vd override set leaves
        // vdXml null and the blob unchanged.
        if (vdXml == null && (vdBff == null || !xmlData.isVdOverride())) {
            vdXml = new UCAllgemeineVersicherungsdatenXML();
            vdXml.setCDMVERSION(cdmVersion);
        }

        if (vdXml != null) {

            UCAllgemeineVersicherungsdatenXML.Versicherter insured = vdXml.getVersicherter();
            if (insured == null) {
                insured = new UCAllgemeineVersicherungsdatenXML.Versicherter();
                vdXml.setVersicherter(insured);
            }

            UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz insuranceStatus = insured.getVersicherungsschutz();
            if (insuranceStatus == null) {
                insuranceStatus = new UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz();
                insured.setVersicherungsschutz(insuranceStatus);
            }
            // A null start or end date removes the element instead of keeping the old value.
            insuranceStatus.setBeginn(data.getStartOfInsurance() != null ? dateFormat.format(data.getStartOfInsurance()) : null);
            insuranceStatus.setEnde(data.getEndOfInsurance() != null ? dateFormat.format(data.getEndOfInsurance()) : null);

            UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger creditor = insuranceStatus.getKostentraeger();
            if (creditor == null) {
                creditor = new UCAllgemeineVersicherungsdatenXML.Versicherter.Versicherungsschutz.Kostentraeger();
                insuranceStatus.setKostentraeger(creditor);
            }

            // The insurance id must be a decimal integer string. An empty id gives null, and a
            // non-numeric one such as "AB12" is logged and also written as null.
            BigInteger creditorId = null;
            try {
                if (data.getInsuranceId() != null && !data.getInsuranceId().isEmpty()) {
                    creditorId = new BigInteger(data.getInsuranceId());
                }
            } catch (NumberFormatException e) {
                logger.error("InsuranceId is not a valid number! The value will be ignored.");
            }
            creditor.setKostentraegerkennung(creditorId);
            // The country code is set to "D" on every store, whatever the document held before.
            creditor.setKostentraegerlaendercode("D");
            creditor.setName(data.getInsuranceName());

            UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos additionalInfos = insured.getZusatzinfos();
            if (additionalInfos == null) {
                additionalInfos = new UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos();
                insured.setZusatzinfos(additionalInfos);
            }

            UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV gkvInfos = additionalInfos.getZusatzinfosGKV();
            if (gkvInfos == null) {
                gkvInfos = new UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV();
                additionalInfos.setZusatzinfosGKV(gkvInfos);
            }
            gkvInfos.setVersichertenart(data.getInsuranceType() != null ? data.getInsuranceType().getId() : null);

            UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV ik = gkvInfos.getZusatzinfosAbrechnungGKV();
            if (ik == null) {
                ik = new UCAllgemeineVersicherungsdatenXML.Versicherter.Zusatzinfos.ZusatzinfosGKV.ZusatzinfosAbrechnungGKV();
                gkvInfos.setZusatzinfosAbrechnungGKV(ik);
            }

            // WOP is filled only when absent, so a value already in the document survives later
            // stores. It comes from the InstitutionCode of a valid insurance id, otherwise "72".
            if (ik.getWOP() == null) {
                String wop = null;
                if (data.getInsuranceId() != null && InstitutionCode.isValid(data.getInsuranceId())) {
                    wop = new InstitutionCode(data.getInsuranceId()).getWop();
                }
                ik.setWOP(wop != null ? wop : "72");
            }

            xmlData.setVd(marshal(vdXml, UCAllgemeineVersicherungsdatenXML.class));
            xmlData.setVdVersion(cdmVersion);
       }
    }

    @Override
    public void storeProtectedData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        UCGeschuetzteVersichertendatenXML gvdXml = null;
        byte[] gvdBff = xmlData.getGvd();

        if (gvdBff != null)
            gvdXml = unmarshal(gvdBff, UCGeschuetzteVersichertendatenXML.class);

        // As with pd and vd, an unparseable gvd with its override flag set leaves gvdXml null and
        // skips writing.
        if (gvdXml == null && (gvdBff == null || !xmlData.isGvdOverride())) {
            gvdXml = new UCGeschuetzteVersichertendatenXML();
            gvdXml.setCDMVERSION(cdmVersion);
            //a new gvd starts without selective contracts
            UCGeschuetzteVersichertendatenXML.Selektivvertraege selektivvertraege = new UCGeschuetzteVersichertendatenXML.Selektivvertraege();
            gvdXml.setSelektivvertraege(selektivvertraege);
            selektivvertraege.setAerztlich(BigInteger.ZERO);
            selektivvertraege.setZahnaerztlich(BigInteger.ZERO);
        }

        if (gvdXml != null) {
            UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus feeStatus = gvdXml.getZuzahlungsstatus();
            if (feeStatus == null) {
                feeStatus = new UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus();
                gvdXml.setZuzahlungsstatus(feeStatus);
            }

            // True writes status 1 with GueltigBis from getValidUntilDate, which moves to next
            // year and sets day 0, giving 31 December of the current year as yyyyMMdd. False
            // writes 0 and removes GueltigBis.
            feeStatus.setStatus(data.isZuzahlungsStatus() ? BigInteger.ONE : BigInteger.ZERO);
            feeStatus.setGueltigBis(data.isZuzahlungsStatus() ? getValidUntilDate() : null);
            xmlData.setGvd(marshal(gvdXml, UCGeschuetzteVersichertendatenXML.class));
            xmlData.setGvdVersion(cdmVersion);
        }
    }

}
