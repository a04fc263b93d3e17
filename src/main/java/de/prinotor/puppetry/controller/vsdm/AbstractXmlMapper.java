package de.prinotor.puppetry.controller.vsdm;

import de.prinotor.puppetry.domain.config.connection.ConError;
import de.prinotor.puppetry.domain.config.card.EHC;
import de.prinotor.puppetry.domain.config.card.ehc.EHCStateData;
import de.prinotor.puppetry.domain.config.card.ehc.VSDMData;
import de.prinotor.puppetry.domain.config.card.ehc.XMLData;
import de.dranovia.ws.fa.vsdm.pnw.v1.PN;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract Mapper for CDM versions
 */
public abstract class AbstractXmlMapper {

    private static final Logger logger = LoggerFactory.getLogger(AbstractXmlMapper.class);

    /**
     * Eight digits, year then month then day. SimpleDateFormat keeps state, and this single
     * instance is shared by every mapper.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Provides the supported CDM version by this mapper
     * @return cdm version
     */
    protected abstract String getCdmVersion();

    /**
     * Load personal data and load the containing elements into the data container
     * @param dataContainer Container for ehc data
     */
    public void loadPersonalData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        byte[] pdBlob = xmlData.getPd();
        if (pdBlob != null) {
            // Every field the read can set is cleared first, so an element missing from the blob
            // does not leave a value from an earlier load.
            data.setDateOfBirth(null);
            data.setGender(null);
            data.setGivenName(null);
            data.setInsuredId(null);
            data.setSurname(null);
            readPersonalData(pdBlob, data);
            // Set after the read even if the blob failed to parse.
            xmlData.setPdVersion(getCdmVersion());
        }
    }

    /**
     * Parse the binary content and load the content into the data container
     * @param data Binary content
     * @param dataContainer Container for ehc data
     */
    protected abstract void readPersonalData(byte[] data, VSDMData dataContainer);

    /**
     * Load insurance data and load the containing elements into the data container
     * @param dataContainer Container for ehc data
     */
    public void loadInsuranceData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        byte[] vdBlob = xmlData.getVd();
        if (vdBlob != null) {
            data.setStartOfInsurance(null);
            data.setEndOfInsurance(null);
            data.setInsuranceId(null);
            data.setInsuranceName(null);
            data.setInsuranceType(null);
            readInsuranceData(vdBlob, data);
            xmlData.setVdVersion(getCdmVersion());
        }
    }

    /**
     * Parse the binary content and load the content into the data container
     * @param data Binary content
     * @param dataContainer Container for ehc data
     */
    protected abstract void readInsuranceData(byte[] data, VSDMData dataContainer);

    /**
     * Load protected data and load the containing elements into the data container
     * @param dataContainer Container for ehc data
     */
    public void loadProtectedData(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        VSDMData data = dataContainer.getData();

        byte[] gvdBlob = xmlData.getGvd();
        if (gvdBlob != null) {
            // Defaults to false, so a missing Zuzahlungsstatus reads as not set.
            data.setZuzahlungsStatus(false);
            readProtectedData(gvdBlob, data);
            xmlData.setGvdVersion(getCdmVersion());
        }
    }

    /**
     * Parse the binary content and load the content into the data container
     * @param data Binary content
     * @param dataContainer Container for ehc data
     */
    protected abstract void readProtectedData(byte[] data, VSDMData dataContainer);

    /**
     * Load pn and load the containing elements into the data container
     * @param dataContainer Container for ehc data
     */
    public void loadPn(EHC dataContainer) {
        XMLData xmlData = dataContainer.getXmlData();
        EHCStateData ehcState = dataContainer.getStatus();

        byte[] pnBlob = xmlData.getPn();
        if (pnBlob != null) {
            PN pn = unmarshal(pnBlob, PN.class);
            if (pn != null && pn.getE() != null) {
                // Only the event id is read. TS, PZ and EC are ignored here.
                ehcState.setPn(de.prinotor.puppetry.domain.config.card.ehc.PN.byEventIdOrDefault(pn.getE().intValue()));
            }
        }
    }

    /**
     * Method to store pdData from the dataContainer into blob on the blobcontainer
     * @param dataContainer Container with data fields updated
     */
    public abstract void storePersonalData(EHC dataContainer);

    /**
     * Method to store vdData from the dataContainer into blob on the blobcontainer
     * @param dataContainer Container with data fields updated
     */
    public abstract void storeInsuranceData(EHC dataContainer);

    /**
     * Method to store gvdData from the dataContainer into blob on the blobcontainer
     * @param dataContainer Container with data fields updated
     */
    public abstract void storeProtectedData(EHC dataContainer);

    /**
     * Method to set pnData on the blobcontainer depending on container status
     * @param dataContainer Container with data fields updated
     */
    public void storePn(EHC dataContainer) {
        // Writes the container status unchanged, without the outbound state mapping.
        writePn(dataContainer, true);
    }

    /**
     * Method to set pnData on the blobcontainer
     * @param dataContainer Container with data fields updated
     * @param useContainerStatus Enforces container status usage to write to blob
     */
    public void writePn(EHC dataContainer, boolean useContainerStatus) {
        XMLData xmlData = dataContainer.getXmlData();
        EHCStateData ehcState = dataContainer.getStatus();

        PN pn = null;
        byte[] pnBlob = xmlData.getPn();
        if (pnBlob != null) {
            // An unparsable blob leaves pn null, so the stored pn blob is not rewritten.
            pn = unmarshal(pnBlob, PN.class);
        } else {
            pn = new PN();
            // A fresh PN always uses "1.0.0", matching the version recorded after marshalling.
            pn.setCDMVERSION("1.0.0");
        }
        if (pn != null) {
            de.prinotor.puppetry.domain.config.card.ehc.PN pnState = null;
            // For outbound mapping, both update states become NO_ONLINE_CONNECTION and
            // CERT_ONLINE_INVALID becomes ERROR_CERT_CHECK. Every other state is passed through.
            if (!useContainerStatus) {
                //adjust card status for outbound mapping
                if (ehcState.getPn() == de.prinotor.puppetry.domain.config.card.ehc.PN.UPDATED || ehcState.getPn() == de.prinotor.puppetry.domain.config.card.ehc.PN.NO_UPDATES) {
                    pnState = de.prinotor.puppetry.domain.config.card.ehc.PN.NO_ONLINE_CONNECTION;
                } else if (ehcState.getPn() == de.prinotor.puppetry.domain.config.card.ehc.PN.CERT_ONLINE_INVALID) {
                    pnState = de.prinotor.puppetry.domain.config.card.ehc.PN.ERROR_CERT_CHECK;
                } else {
                    pnState = dataContainer.getStatus().getPn();
                }
            } else {
                //else set as in container
                pnState = dataContainer.getStatus().getPn();
            }
            //overwrite existing data if pnState not null
            if (ehcState != null && pnState != null) {
                // Local time as 14 digits, year down to seconds.
                pn.setTS(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                Optional<Integer> eventId = pnState.getEventID();
                if (eventId.isPresent()) {
                    // A state without an event id, check digit or error code clears that element
                    // instead of keeping an old value.
                    pn.setE(BigInteger.valueOf(eventId.get()));
                } else {
                    pn.setE(null);
                }
                Optional<byte[]> pz = pnState.getCheckDigit();
                if (pz.isPresent()) {
                    pn.setPZ(pz.get());
                } else {
                    pn.setPZ(null);
                }
                Optional<ConError> ec = pnState.getErrorCode();
                if (ec.isPresent()) {
                    pn.setEC(BigInteger.valueOf(ec.get().getCode()));
                } else {
                    pn.setEC(null);
                }
            }
            xmlData.setPn(marshal(pn, PN.class));
            xmlData.setPnVersion("1.0.0");
        }
    }

    /**
     * Generate the valid until date, the last day of the current year
     * @return string representation of the valid until date
     */
    protected String getValidUntilDate() {
        // Example: in year Y, adding one year gives Y+1. Day of year 0 rolls back to the last day
        // of Y, which formats as Y1231.
        Calendar validUntil = Calendar.getInstance();
        validUntil.add(Calendar.YEAR, 1);
        validUntil.set(Calendar.DAY_OF_YEAR, 0);
        return dateFormat.format(validUntil.getTime());
    }

    /**
     * Unmarshall data from bytes to class instance
     * @param data Xml data
     * @param type Parsing source class
     * @param <T> extract generic type from type parameter
     * @return Instance of xml data class
     */
    protected <T> T unmarshal(byte[] data, Class<?> type) {
        // Every failure returns null, and callers treat null as "no data".
        if (data == null) {
            logger.error("Unable to unmarshal null data.");
            return null;
        }
        JAXBContext context = null;
        try {
            context = JAXBContext.newInstance(type);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parse without DTDs and external entities
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // DTDs and external entities are switched off before parsing, so card blobs cannot
            // pull in outside content.
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(data));
            return (T) unmarshaller.unmarshal(reader);
        } catch (JAXBException | XMLStreamException e) {
            logger.error("Unable to unmarshal data. Reason: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Marshall xml data to stream
     * @param object Bindings object
     * @param type Output class
     * @return Xml data content
     */
    protected byte[] marshal(Object object, Class<?> type) {
        JAXBContext context = null;

        try {
            context = JAXBContext.newInstance(type);
            Marshaller marshaller = context.createMarshaller();
            // The property name is the standard JAXB encoding key, so the XML declaration and the
            // bytes use ISO-8859-15.
            marshaller.setProperty("jaxb.encoding", "ISO-8859-15");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            marshaller.marshal(object, os);
            return os.toByteArray();
        } catch (JAXBException e) {
            logger.error("Unable to marshall Object. Reason: " + e.getMessage(), e);
        }

        // Callers store this result directly, so a failure replaces the blob with null.
        return null;
    }

}
