/*
 * Converts between the JSON-side personal declaration data held on an EHC and the DPE XML
 * document, in both directions. populateXmlData builds a DPEDocument section by section from the
 * declaration, marshals it and stores the result with version "1.0.0" in the card's XML dataset.
 * readDocument unmarshals bytes and copies each present XML section back onto a given declaration.
 * The write and read helpers mirror each other per section, and the address, date and gender
 * helpers at the end do the field conversions, together with the inherited marshal, unmarshal,
 * dateFormat and XML time helpers.
 */
package de.prinotor.puppetry.controller.schema;

import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.XMLDataset;
import de.prinotor.puppetry.domain.config.card.nfd.json.Bevollmaechtigter;
import de.prinotor.puppetry.domain.config.card.nfd.json.DatensatzPersoenlicheErklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Gender;
import de.prinotor.puppetry.domain.config.card.nfd.json.GewebeOrganspendeerklaerung;
import de.prinotor.puppetry.domain.config.card.nfd.json.NFDMAdresse;
import de.prinotor.puppetry.domain.config.card.nfd.json.NFDMVersicherterEinwilligung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Patientenverfuegung;
import de.prinotor.puppetry.domain.config.card.nfd.json.Vorsorgevollmacht;
import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Adresse;
import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Versicherter;
import de.dranovia.ws.fa.nfds.dpe_document.v1.DPEAdresse;
import de.dranovia.ws.fa.nfds.dpe_document.v1.DPEDocument;
import de.dranovia.ws.fa.nfds.dpe_document.v1.PersoenlicheErklaerungen;

import java.text.ParseException;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpeXmlConverter extends AbstractXmlConverter {

    private static final Logger logger = LoggerFactory.getLogger(DpeXmlConverter.class);

    /**
     * Written both as the document's DPE version and as the dataset version; it equals the version
     * string of the DpeSchemaVersion entry that creates this converter.
     */
    static final String DPE_VERSION = "1.0.0";

    @Override
    protected String getVersion() {
        return DPE_VERSION;
    }

    /**
     * The EHC must carry NFDM and DPE details, since both are dereferenced without checks. When
     * the declaration data is null nothing is written, and any existing XML dataset stays as it
     * was.
     */
    @Override
    public void populateXmlData(EHC ehc) {
        XMLDataset xmldata = ehc.getNfdm().getDpeDetails().getXmldata();
        DatensatzPersoenlicheErklaerung data = ehc.getNfdm().getDpeDetails().getData();
        if (data != null) {
            DPEDocument document = new DPEDocument();
            document.setDPEVersion(getVersion());
            document.setPersoenlicheErklaerungen(new PersoenlicheErklaerungen());


            // The document's update date and time come from the clock at conversion time, not from
            // any timestamp stored on the declaration.
            XMLGregorianCalendar calendar = toXmlDate(new Date());

            document.getPersoenlicheErklaerungen().setIDDPE("ID1");
            document.getPersoenlicheErklaerungen().setIDDPE("KoPS-DPE-ID");
            document.getPersoenlicheErklaerungen().setDPELetzteAktualisierungDate(calendar);
            document.getPersoenlicheErklaerungen().setDPELetzteAktualisierungTime(toXmlTime(new Date()));

            // Each writer adds its element only when the matching section of the declaration is
            // non-null, so absent sections are simply left out of the XML.
            writeInsured(data, document);
            writeConsent(data, document);
            writeTissueDonation(data, document);
            writePowerOfAttorney(data, document);
            writePatientDirective(data, document);

            // The dataset is created and attached to the DPE details before it is filled, so the
            // marshalled result is reachable from the EHC even on the first conversion.
            if (xmldata == null) {
                xmldata = new XMLDataset();
                ehc.getNfdm().getDpeDetails().setXmldata(xmldata);
            }
            // The marshalled document replaces any earlier row data in the dataset.
            xmldata.setRowData(marshal(document, DPEDocument.class));
            xmldata.setVersion(DPE_VERSION);
        }
    }

    /**
     * The storage location is wrapped in a DPEAdresse only when present, because toDpeAddress
     * dereferences its argument without a null check. The description is copied as is, null
     * included. A null last-update date leaves the XML field unset.
     */
    private void writePatientDirective(DatensatzPersoenlicheErklaerung erklaerung, DPEDocument document) {
        if (erklaerung.getPatientenverfuegung() != null) {
            document.getPersoenlicheErklaerungen().setDPEPatientenverfuegung(new PersoenlicheErklaerungen.DPEPatientenverfuegung());
            PersoenlicheErklaerungen.DPEPatientenverfuegung dpePatientenverfuegung = document.getPersoenlicheErklaerungen().getDPEPatientenverfuegung();

            Patientenverfuegung patientenverfuegung = erklaerung.getPatientenverfuegung();

            if (patientenverfuegung.getAblageort() != null) {
                dpePatientenverfuegung.setDPEPVAblageort(new DPEAdresse());
                dpePatientenverfuegung.getDPEPVAblageort().setAdresse(toDpeAddress(patientenverfuegung.getAblageort()));
            }
            dpePatientenverfuegung.setDPEPVBeschreibung(patientenverfuegung.getBeschreibung());
            if (patientenverfuegung.getLetzteAktualisierung() != null) {
                dpePatientenverfuegung.setDPEPVLetzteAktualisierung(toXmlCalendar(patientenverfuegung.getLetzteAktualisierung()));
            }
        }
    }

    /**
     * Storage location, description and last-update date follow the patient directive's rules. The
     * authorised person's element is created only when that person is present, and its address
     * element only when the person's address is set. Contact and name fields are copied unchecked,
     * so nulls pass through.
     */
    private void writePowerOfAttorney(DatensatzPersoenlicheErklaerung erklaerung, DPEDocument document) {
        if (erklaerung.getVorsorgevollmacht() != null) {
            document.getPersoenlicheErklaerungen().setDPEVorsorgevollmacht(new PersoenlicheErklaerungen.DPEVorsorgevollmacht());
            PersoenlicheErklaerungen.DPEVorsorgevollmacht dpeVorsorgevollmacht = document.getPersoenlicheErklaerungen().getDPEVorsorgevollmacht();
            Vorsorgevollmacht vorsorgevollmacht = erklaerung.getVorsorgevollmacht();
            if (vorsorgevollmacht.getAblageort() != null) {
                dpeVorsorgevollmacht.setDPEVVAblageort(new DPEAdresse());
                dpeVorsorgevollmacht.getDPEVVAblageort().setAdresse(toDpeAddress(vorsorgevollmacht.getAblageort()));
            }
            dpeVorsorgevollmacht.setDPEVVBeschreibung(vorsorgevollmacht.getBeschreibung());
            if (vorsorgevollmacht.getBevollmaechtigter() != null) {
                dpeVorsorgevollmacht.setDPEVVBevollmaechtigter(new PersoenlicheErklaerungen.DPEVorsorgevollmacht.DPEVVBevollmaechtigter());
                if (vorsorgevollmacht.getBevollmaechtigter().getAdresse() != null) {
                    dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVAdresseBevollmaechtigter(new DPEAdresse());
                    dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVAdresseBevollmaechtigter().setAdresse(toDpeAddress(vorsorgevollmacht.getBevollmaechtigter().getAdresse()));
                }
                dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVEMail(vorsorgevollmacht.getBevollmaechtigter().geteMail());
                dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVFaxnummer(vorsorgevollmacht.getBevollmaechtigter().getFaxnummer());
                dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVNameBevollmaechtigter(vorsorgevollmacht.getBevollmaechtigter().getName());
                dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVTelefonBevollmaechtigter(vorsorgevollmacht.getBevollmaechtigter().getTelefon());
                dpeVorsorgevollmacht.getDPEVVBevollmaechtigter().setDPEVVVornameBevollmaechtigter(vorsorgevollmacht.getBevollmaechtigter().getVorname());
            }
            if (vorsorgevollmacht.getLetzteAktualisierung() != null) {
                dpeVorsorgevollmacht.setDPEVVLetzteAktualisierung(toXmlCalendar(vorsorgevollmacht.getLetzteAktualisierung()));
            }
        }
    }

    /**
     * The source field named Adresse fills the XML storage-location element, and the doctor's
     * names are copied as is.
     */
    private void writeConsent(DatensatzPersoenlicheErklaerung erklaerung, DPEDocument document) {
        if (erklaerung.getVersicherterEinwilligung() != null) {
            document.getPersoenlicheErklaerungen().setDPEVersicherterEinwilligung(new PersoenlicheErklaerungen.DPEVersicherterEinwilligung());
            PersoenlicheErklaerungen.DPEVersicherterEinwilligung dpeVersicherterEinwilligung = document.getPersoenlicheErklaerungen().getDPEVersicherterEinwilligung();
            NFDMVersicherterEinwilligung versicherterEinwilligung = erklaerung.getVersicherterEinwilligung();
            if (versicherterEinwilligung.getAdresse() != null) {
                dpeVersicherterEinwilligung.setDPEVEAblageort(new DPEAdresse());
                dpeVersicherterEinwilligung.getDPEVEAblageort().setAdresse(toDpeAddress(versicherterEinwilligung.getAdresse()));
            }
            dpeVersicherterEinwilligung.setDPEVEArztNachname(versicherterEinwilligung.getArztNachname());
            dpeVersicherterEinwilligung.setDPEVEArztVorname(versicherterEinwilligung.getArztVorname());
        }
    }

    /**
     * Uses the same null handling as writePatientDirective.
     */
    private void writeTissueDonation(DatensatzPersoenlicheErklaerung erklaerung, DPEDocument document) {
        if (erklaerung.getGewebeOrganspendeerklaerung() != null) {
            document.getPersoenlicheErklaerungen().setDPEGewebeOrganspendeerklaerung(new PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung());
            PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung dpeGewebeOrganspendeerklaerung = document.getPersoenlicheErklaerungen().getDPEGewebeOrganspendeerklaerung();
            GewebeOrganspendeerklaerung gewebeOrganspendeerklaerung = erklaerung.getGewebeOrganspendeerklaerung();
            if (gewebeOrganspendeerklaerung.getAblageort() != null) {
                dpeGewebeOrganspendeerklaerung.setDPEGOAblageort(new DPEAdresse());
                dpeGewebeOrganspendeerklaerung.getDPEGOAblageort().setAdresse(toDpeAddress(gewebeOrganspendeerklaerung.getAblageort()));
            }
            dpeGewebeOrganspendeerklaerung.setDPEGOBeschreibung(gewebeOrganspendeerklaerung.getBeschreibung());
            if (gewebeOrganspendeerklaerung.getLetzteAktualisierung() != null) {
                dpeGewebeOrganspendeerklaerung.setDPEGOLetzteAktualisierung(toXmlCalendar(gewebeOrganspendeerklaerung.getLetzteAktualisierung()));
            }
        }
    }

    /**
     * Fills a fresh Versicherter. The birth date becomes a string through the inherited
     * dateFormat, and the gender is written as its getValue string; readInsured reverses both
     * steps.
     */
    private void writeInsured(DatensatzPersoenlicheErklaerung erklaerung, DPEDocument document) {
        if (erklaerung.getVersicherter() != null) {
            document.getPersoenlicheErklaerungen().setDPEVersicherter(new PersoenlicheErklaerungen.DPEVersicherter());

            document.getPersoenlicheErklaerungen().getDPEVersicherter().setVersicherter(new Versicherter());
            Versicherter versicherter = document.getPersoenlicheErklaerungen().getDPEVersicherter().getVersicherter();

            de.prinotor.puppetry.domain.config.card.nfd.json.Versicherter versicherter1 = erklaerung.getVersicherter();
            if (versicherter1.getGeburtsdatum() != null) {
                versicherter.setGeburtsdatum(formatDate(versicherter1.getGeburtsdatum()));
            }
            if (versicherter1.getGeschlecht() != null) {
                versicherter.setGeschlecht(versicherter1.getGeschlecht().getValue());
            }
            versicherter.setNachname(versicherter1.getNachname());
            versicherter.setNamenszusatz(versicherter1.getNamenszusatz());
            versicherter.setTitel(versicherter1.getTitel());
            versicherter.setVersichertenID(versicherter1.getVersichertenID());
            versicherter.setVorname(versicherter1.getVorname());
            versicherter.setVorsatzwort(versicherter1.getVorsatzwort());
        }
    }

    /**
     * Fills the given declaration in place and returns nothing; when unmarshal returns null the
     * declaration is left unchanged. A section missing from the XML leaves the declaration's
     * existing section untouched. A present section replaces the old one with a new object, so any
     * field absent inside it ends up null.
     */
    @Override
    public void readDocument(byte[] document, DatensatzPersoenlicheErklaerung erklaerung) {
        DPEDocument dpeDocument = unmarshal(document, DPEDocument.class);
        if (dpeDocument != null) {
            if (erklaerung == null) {
                erklaerung = new DatensatzPersoenlicheErklaerung();
                erklaerung.setId("identifier");
            }
            // Without the PersoenlicheErklaerungen element nothing is copied, not even the update
            // timestamps.
            if (dpeDocument.isSetPersoenlicheErklaerungen()) {
                // Both timestamps go through fromXmlDateTime, keeping date and time in separate
                // fields as the XML does.
                erklaerung.setLetzteAktualisierungTime(fromXmlDateTime(dpeDocument.getPersoenlicheErklaerungen().getDPELetzteAktualisierungTime()));
                erklaerung.setLetzteAktualisierungDate(fromXmlDateTime(dpeDocument.getPersoenlicheErklaerungen().getDPELetzteAktualisierungDate()));
                readInsured(erklaerung, dpeDocument.getPersoenlicheErklaerungen().getDPEVersicherter());
                readConsent(erklaerung, dpeDocument.getPersoenlicheErklaerungen().getDPEVersicherterEinwilligung());
                readTissueDonation(erklaerung, dpeDocument.getPersoenlicheErklaerungen().getDPEGewebeOrganspendeerklaerung());
                readPowerOfAttorney(erklaerung, dpeDocument.getPersoenlicheErklaerungen().getDPEVorsorgevollmacht());
                readPatientDirective(erklaerung, dpeDocument.getPersoenlicheErklaerungen().getDPEPatientenverfuegung());
            }
        }
    }

    /**
     * The address is converted only when the XML storage-location element is set, and toDate maps
     * a missing last-update date to null.
     */
    private void readPatientDirective(DatensatzPersoenlicheErklaerung erklaerung, PersoenlicheErklaerungen.DPEPatientenverfuegung patientenverfuegung) {
        if (patientenverfuegung != null) {
            erklaerung.setPatientenverfuegung(new Patientenverfuegung());
            Patientenverfuegung patientenverfuegung1 = erklaerung.getPatientenverfuegung();
            if (patientenverfuegung.isSetDPEPVAblageort()) {
                patientenverfuegung1.setAblageort(toNfdAddress(patientenverfuegung.getDPEPVAblageort().getAdresse()));
            }
            patientenverfuegung1.setBeschreibung(patientenverfuegung.getDPEPVBeschreibung());
            patientenverfuegung1.setLetzteAktualisierung(toDate(patientenverfuegung.getDPEPVLetzteAktualisierung()));
        }
    }

    /**
     * The authorised person is created only when its XML element is set, and inside it the address
     * only when its own element is set, mirroring writePowerOfAttorney.
     */
    private void readPowerOfAttorney(DatensatzPersoenlicheErklaerung erklaerung, PersoenlicheErklaerungen.DPEVorsorgevollmacht vorsorgevollmacht) {
        if (vorsorgevollmacht != null) {
            erklaerung.setVorsorgevollmacht(new Vorsorgevollmacht());
            Vorsorgevollmacht vorsorgevollmacht1 = erklaerung.getVorsorgevollmacht();
            if (vorsorgevollmacht.isSetDPEVVAblageort()) {
                vorsorgevollmacht1.setAblageort(toNfdAddress(vorsorgevollmacht.getDPEVVAblageort().getAdresse()));
            }
            vorsorgevollmacht1.setBeschreibung(vorsorgevollmacht.getDPEVVBeschreibung());
            vorsorgevollmacht1.setLetzteAktualisierung(toDate(vorsorgevollmacht.getDPEVVLetzteAktualisierung()));
            if (vorsorgevollmacht.isSetDPEVVBevollmaechtigter()) {
                vorsorgevollmacht1.setBevollmaechtigter(new Bevollmaechtigter());
                if (vorsorgevollmacht.getDPEVVBevollmaechtigter().isSetDPEVVAdresseBevollmaechtigter()) {
                    vorsorgevollmacht1.getBevollmaechtigter().setAdresse(toNfdAddress(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVAdresseBevollmaechtigter().getAdresse()));
                }
                vorsorgevollmacht1.getBevollmaechtigter().seteMail(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVEMail());
                vorsorgevollmacht1.getBevollmaechtigter().setFaxnummer(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVFaxnummer());
                vorsorgevollmacht1.getBevollmaechtigter().setName(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVNameBevollmaechtigter());
                vorsorgevollmacht1.getBevollmaechtigter().setTelefon(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVTelefonBevollmaechtigter());
                vorsorgevollmacht1.getBevollmaechtigter().setVorname(vorsorgevollmacht.getDPEVVBevollmaechtigter().getDPEVVVornameBevollmaechtigter());
            }
        }
    }

    /**
     * Uses the same handling as readPatientDirective.
     */
    private void readTissueDonation(DatensatzPersoenlicheErklaerung erklaerung, PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung organspendeerklaerung) {
        if (organspendeerklaerung != null) {
            erklaerung.setGewebeOrganspendeerklaerung(new GewebeOrganspendeerklaerung());
            GewebeOrganspendeerklaerung gewebeOrganspendeerklaerung = erklaerung.getGewebeOrganspendeerklaerung();
            if (organspendeerklaerung.isSetDPEGOAblageort()) {
                gewebeOrganspendeerklaerung.setAblageort(toNfdAddress(organspendeerklaerung.getDPEGOAblageort().getAdresse()));
            }
            gewebeOrganspendeerklaerung.setBeschreibung(organspendeerklaerung.getDPEGOBeschreibung());
            gewebeOrganspendeerklaerung.setLetzteAktualisierung(toDate(organspendeerklaerung.getDPEGOLetzteAktualisierung()));
        }
    }

    /**
     * Puts the XML storage-location address back into the consent's Adresse field.
     */
    private void readConsent(DatensatzPersoenlicheErklaerung erklaerung, PersoenlicheErklaerungen.DPEVersicherterEinwilligung einwilligung) {
        if (einwilligung != null) {
            erklaerung.setVersicherterEinwilligung(new NFDMVersicherterEinwilligung());
            NFDMVersicherterEinwilligung versicherterEinwilligung = erklaerung.getVersicherterEinwilligung();
            if (einwilligung.isSetDPEVEAblageort()) {
                versicherterEinwilligung.setAdresse(toNfdAddress(einwilligung.getDPEVEAblageort().getAdresse()));
            }
            versicherterEinwilligung.setArztNachname(einwilligung.getDPEVEArztNachname());
            versicherterEinwilligung.setArztVorname(einwilligung.getDPEVEArztVorname());
        }
    }

    /**
     * A DPEVersicherter element with no inner Versicherter leaves the declaration's insured person
     * as it was.
     */
    private void readInsured(DatensatzPersoenlicheErklaerung erklaerung, PersoenlicheErklaerungen.DPEVersicherter persoenlicheErklaerungen) {
        if (persoenlicheErklaerungen != null) {
            if (persoenlicheErklaerungen.isSetVersicherter()) {
                erklaerung.setVersicherter(new de.prinotor.puppetry.domain.config.card.nfd.json.Versicherter());
                de.prinotor.puppetry.domain.config.card.nfd.json.Versicherter versicherter = erklaerung.getVersicherter();
                // An empty or unparsable birth date becomes null, and a gender string that matches
                // no constant becomes Gender.EMPTY.
                versicherter.setGeburtsdatum(parseDate(persoenlicheErklaerungen.getVersicherter().getGeburtsdatum()));
                versicherter.setGeschlecht(toGender(persoenlicheErklaerungen.getVersicherter().getGeschlecht()));
                versicherter.setNachname(persoenlicheErklaerungen.getVersicherter().getNachname());
                versicherter.setTitel(persoenlicheErklaerungen.getVersicherter().getTitel());
                versicherter.setVersichertenID(persoenlicheErklaerungen.getVersicherter().getVersichertenID());
                versicherter.setVorname(persoenlicheErklaerungen.getVersicherter().getVorname());
                versicherter.setVorsatzwort(persoenlicheErklaerungen.getVersicherter().getVorsatzwort());
                versicherter.setNamenszusatz(persoenlicheErklaerungen.getVersicherter().getNamenszusatz());
            }
        }
    }

    /**
     * Copies an XML address field by field into a JSON address; unlike toDpeAddress, it accepts
     * null and returns null.
     */
    private NFDMAdresse toNfdAddress(Adresse adresse) {
        if (adresse != null) {
            NFDMAdresse adresse1 = new NFDMAdresse();
            adresse1.setAnschriftenzusatz(adresse.getAnschriftenzusatz());
            adresse1.setHausnummer(adresse.getHausnummer());
            adresse1.setOrt(adresse.getOrt());
            adresse1.setPostleitzahl(adresse.getPostleitzahl());
            adresse1.setStrasse(adresse.getStrasse());
            adresse1.setWohnsitzlaendercode(adresse.getWohnsitzlaendercode());
            return adresse1;
        }
        return null;
    }

    /**
     * Null-safe wrapper around the inherited toXmlDate, used for the optional last-update dates.
     */
    private XMLGregorianCalendar toXmlCalendar(Date date) {
        if (date == null) {
            return null;
        }
        return toXmlDate(date);
    }

    /**
     * Reverses toXmlCalendar by going through a GregorianCalendar to a Date; null stays null.
     */
    private Date toDate(XMLGregorianCalendar calendar) {
        return calendar != null ? calendar.toGregorianCalendar().getTime() : null;
    }

    /**
     * Callers must pass a non-null address; each writer checks before calling.
     */
    private Adresse toDpeAddress(NFDMAdresse adresse) {
        Adresse dpeAdresse1 = new Adresse();
        dpeAdresse1.setAnschriftenzusatz(adresse.getAnschriftenzusatz());
        dpeAdresse1.setHausnummer(adresse.getHausnummer());
        dpeAdresse1.setOrt(adresse.getOrt());
        dpeAdresse1.setPostleitzahl(adresse.getPostleitzahl());
        dpeAdresse1.setStrasse(adresse.getStrasse());
        dpeAdresse1.setWohnsitzlaendercode(adresse.getWohnsitzlaendercode());
        return dpeAdresse1;
    }

    /**
     * Uses the same inherited dateFormat that parseDate reads with.
     */
    private String formatDate(Date input) {
        return input != null ? dateFormat.format(input) : null;
    }

    /**
     * Null and empty strings give null without parsing. A ParseException is logged and also gives
     * null, so a bad birth date does not stop the rest of the read.
     */
    private Date parseDate(String input) {
        try {
            return input != null && !input.isEmpty() ? dateFormat.parse(input) : null;
        } catch (ParseException e) {
            logger.error("Unable to parse date from XML. Reason: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Linear search over the constants, comparing each one's getValue string with the input. For
     * example, a string written earlier by writeInsured finds its constant again, while a string
     * matching no constant yields Gender.EMPTY instead of null.
     */
    private Gender toGender(String value) {
        for (Gender g : Gender.values()) {
            if (g.getValue().equals(value)) {
                return g;
            }
        }
        return Gender.EMPTY;
    }
}
