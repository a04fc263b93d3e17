package de.dranovia.ws.fa.nfds.nfd_document.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the de.dranovia.ws.fa.nfds.nfd_document.v1 package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the namespace and name of the Datum_Implantation declaration below. If they
     * differ, the created JAXBElement no longer corresponds to that declaration.
     */
    public final static QName _BesondereHinweiseImplantateDatumImplantation_QNAME = new QName("http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", "Datum_Implantation");
    /**
     * The same pairing applies to Entbindungstermin_Errechnet inside Schwangerschaft.
     */
    public final static QName _BesondereHinweiseSchwangerschaftEntbindungsterminErrechnet_QNAME = new QName("http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", "Entbindungstermin_Errechnet");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.dranovia.ws.fa.nfds.nfd_document.v1
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Notfalldaten }
     */
    public Notfalldaten createNotfalldaten() {
        // Each create method returns a new, empty instance. Nothing is shared between calls, and
        // no child is pre-filled.
        return new Notfalldaten();
    }

    /**
     * Create an instance of {@link BesondereHinweise }
     */
    public BesondereHinweise createBesondereHinweise() {
        return new BesondereHinweise();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDMedikationseintrag }
     */
    public Notfalldaten.NFDMedikationseintrag createNotfalldatenNFDMedikationseintrag() {
        return new Notfalldaten.NFDMedikationseintrag();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDMedikationseintrag.M }
     */
    public Notfalldaten.NFDMedikationseintrag.M createNotfalldatenNFDMedikationseintragM() {
        return new Notfalldaten.NFDMedikationseintrag.M();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDBefunddaten }
     */
    public Notfalldaten.NFDBefunddaten createNotfalldatenNFDBefunddaten() {
        return new Notfalldaten.NFDBefunddaten();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDBefunddaten.Diagnosen }
     */
    public Notfalldaten.NFDBefunddaten.Diagnosen createNotfalldatenNFDBefunddatenDiagnosen() {
        return new Notfalldaten.NFDBefunddaten.Diagnosen();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDVersicherter }
     */
    public Notfalldaten.NFDVersicherter createNotfalldatenNFDVersicherter() {
        return new Notfalldaten.NFDVersicherter();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDVersicherterEinwilligung }
     */
    public Notfalldaten.NFDVersicherterEinwilligung createNotfalldatenNFDVersicherterEinwilligung() {
        return new Notfalldaten.NFDVersicherterEinwilligung();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDFreiwilligeZusatzinformationen }
     */
    public Notfalldaten.NFDFreiwilligeZusatzinformationen createNotfalldatenNFDFreiwilligeZusatzinformationen() {
        return new Notfalldaten.NFDFreiwilligeZusatzinformationen();
    }

    /**
     * Create an instance of {@link SignatureArzt }
     */
    public SignatureArzt createSignatureArzt() {
        return new SignatureArzt();
    }

    /**
     * Create an instance of {@link NFDDocument }
     */
    public NFDDocument createNFDDocument() {
        // The new document has Notfalldaten, SignatureArzt and NFD_Version all null. The schema
        // marks all three as required, so they must be set before the output can match it.
        return new NFDDocument();
    }

    /**
     * Create an instance of {@link NFDKommunikationsdaten }
     */
    public NFDKommunikationsdaten createNFDKommunikationsdaten() {
        // The returned object has a null Kommunikationsdaten until one is set.
        return new NFDKommunikationsdaten();
    }

    /**
     * Create an instance of {@link DIArzt }
     */
    public DIArzt createDIArzt() {
        return new DIArzt();
    }

    /**
     * Create an instance of {@link DIInstitution }
     */
    public DIInstitution createDIInstitution() {
        return new DIInstitution();
    }

    /**
     * Create an instance of {@link NFDAdresse }
     */
    public NFDAdresse createNFDAdresse() {
        return new NFDAdresse();
    }

    /**
     * Create an instance of {@link MeTyp }
     */
    public MeTyp createMeTyp() {
        return new MeTyp();
    }

    /**
     * Create an instance of {@link DiagnoseIndikation }
     */
    public DiagnoseIndikation createDiagnoseIndikation() {
        return new DiagnoseIndikation();
    }

    /**
     * Create an instance of {@link BesondereHinweise.Schwangerschaft }
     */
    public BesondereHinweise.Schwangerschaft createBesondereHinweiseSchwangerschaft() {
        return new BesondereHinweise.Schwangerschaft();
    }

    /**
     * Create an instance of {@link BesondereHinweise.Implantate }
     */
    public BesondereHinweise.Implantate createBesondereHinweiseImplantate() {
        return new BesondereHinweise.Implantate();
    }

    /**
     * Create an instance of {@link BesondereHinweise.Kommunikationsstoerungen }
     */
    public BesondereHinweise.Kommunikationsstoerungen createBesondereHinweiseKommunikationsstoerungen() {
        return new BesondereHinweise.Kommunikationsstoerungen();
    }

    /**
     * Create an instance of {@link BesondereHinweise.Weglaufgefaehrdung }
     */
    public BesondereHinweise.Weglaufgefaehrdung createBesondereHinweiseWeglaufgefaehrdung() {
        return new BesondereHinweise.Weglaufgefaehrdung();
    }

    /**
     * Create an instance of {@link BesondereHinweise.SonstigeHinweise }
     */
    public BesondereHinweise.SonstigeHinweise createBesondereHinweiseSonstigeHinweise() {
        return new BesondereHinweise.SonstigeHinweise();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDMedikationseintrag.X }
     */
    public Notfalldaten.NFDMedikationseintrag.X createNotfalldatenNFDMedikationseintragX() {
        return new Notfalldaten.NFDMedikationseintrag.X();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDMedikationseintrag.R }
     */
    public Notfalldaten.NFDMedikationseintrag.R createNotfalldatenNFDMedikationseintragR() {
        return new Notfalldaten.NFDMedikationseintrag.R();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDMedikationseintrag.M.W }
     */
    public Notfalldaten.NFDMedikationseintrag.M.W createNotfalldatenNFDMedikationseintragMW() {
        return new Notfalldaten.NFDMedikationseintrag.M.W();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten }
     */
    public Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten createNotfalldatenNFDBefunddatenAllergienUnvertraeglichkeiten() {
        return new Notfalldaten.NFDBefunddaten.AllergienUnvertraeglichkeiten();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem }
     */
    public Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem createNotfalldatenNFDBefunddatenDiagnosenDiagnoseCodeSystem() {
        return new Notfalldaten.NFDBefunddaten.Diagnosen.DiagnoseCodeSystem();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDVersicherter.NFDBehandelnderArztInstitution }
     */
    public Notfalldaten.NFDVersicherter.NFDBehandelnderArztInstitution createNotfalldatenNFDVersicherterNFDBehandelnderArztInstitution() {
        return new Notfalldaten.NFDVersicherter.NFDBehandelnderArztInstitution();
    }

    /**
     * Create an instance of {@link Notfalldaten.NFDVersicherter.NFDBenachrichtigungskontakt }
     */
    public Notfalldaten.NFDVersicherter.NFDBenachrichtigungskontakt createNotfalldatenNFDVersicherterNFDBenachrichtigungskontakt() {
        // Nested types are reached through their outer class, and the method name joins that path.
        return new Notfalldaten.NFDVersicherter.NFDBenachrichtigungskontakt();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", name = "Datum_Implantation", scope = BesondereHinweise.Implantate.class)
    public JAXBElement<String> createBesondereHinweiseImplantateDatumImplantation(String value) {
        // The scope restricts this declaration to Datum_Implantation inside Implantate. The value
        // is carried as a String, so no date format is checked here. A null value gives an element
        // whose isNil() is true.
        return new JAXBElement<String>(_BesondereHinweiseImplantateDatumImplantation_QNAME, String.class, BesondereHinweise.Implantate.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}}
     */
    @XmlElementDecl(namespace = "http://ws.dranovia.de/fa/nfds/NFD_Document/v1.3", name = "Entbindungstermin_Errechnet", scope = BesondereHinweise.Schwangerschaft.class)
    public JAXBElement<XMLGregorianCalendar> createBesondereHinweiseSchwangerschaftEntbindungsterminErrechnet(XMLGregorianCalendar value) {
        // Scoped to Schwangerschaft. The value is an XMLGregorianCalendar, so the text written
        // depends on which calendar fields are set. A null value again makes isNil() true.
        return new JAXBElement<XMLGregorianCalendar>(_BesondereHinweiseSchwangerschaftEntbindungsterminErrechnet_QNAME, XMLGregorianCalendar.class, BesondereHinweise.Schwangerschaft.class, value);
    }

}
