package de.dranovia.ws.fa.nfds.dpe_document.v1;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the de.dranovia.ws.fa.nfds.dpe_document.v1 package.
 * <p>An ObjectFactory allows you to programmatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
    
    public PersoenlicheErklaerungen createPersoenlicheErklaerungen() {
        return new PersoenlicheErklaerungen();
    }
    
    public PersoenlicheErklaerungen.DPEVorsorgevollmacht createPersoenlicheErklaerungenDPEVorsorgevollmacht() {
        return new PersoenlicheErklaerungen.DPEVorsorgevollmacht();
    }
    
    public PersoenlicheErklaerungen.DPEVersicherter createPersoenlicheErklaerungenDPEVersicherter() {
        return new PersoenlicheErklaerungen.DPEVersicherter();
    }
    
    public PersoenlicheErklaerungen.DPEVersicherterEinwilligung createPersoenlicheErklaerungenDPEVersicherterEinwilligung() {
        return new PersoenlicheErklaerungen.DPEVersicherterEinwilligung();
    }
    
    public PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung createPersoenlicheErklaerungenDPEGewebeOrganspendeerklaerung() {
        return new PersoenlicheErklaerungen.DPEGewebeOrganspendeerklaerung();
    }
    
    public PersoenlicheErklaerungen.DPEPatientenverfuegung createPersoenlicheErklaerungenDPEPatientenverfuegung() {
        return new PersoenlicheErklaerungen.DPEPatientenverfuegung();
    }
    
    public DPEDocument createDPEDocument() {
        return new DPEDocument();
    }
    
    /**
     * DPEAdresse has no root element, so its instances can only be marshalled nested inside
     * another element.
     */
    public DPEAdresse createDPEAdresse() {
        return new DPEAdresse();
    }
    
    public PersoenlicheErklaerungen.DPEVorsorgevollmacht.DPEVVBevollmaechtigter createPersoenlicheErklaerungenDPEVorsorgevollmachtDPEVVBevollmaechtigter() {
        return new PersoenlicheErklaerungen.DPEVorsorgevollmacht.DPEVVBevollmaechtigter();
    }
    
}
