/*
 * JAXB binding for the root element UC_GeschuetzteVersichertendatenXML, with two optional child
 * elements, Zuzahlungsstatus and Selektivvertraege, each an anonymous nested type, and the
 * required CDM_VERSION attribute. With field access the marshaller reads and writes the protected
 * fields directly, so the accessors serve only application code. A field left null gives no
 * element in the output.
 */
package de.dranovia.ws.fa.vsdm.vsd.v5;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Geschuetzte Versichertendaten (GVD) of the VSD 5.2.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "zuzahlungsstatus",
    "selektivvertraege"
})
@XmlRootElement(name = "UC_GeschuetzteVersichertendatenXML", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
public class UCGeschuetzteVersichertendatenXML {

    // Child order in the XML follows the class's propOrder, so Zuzahlungsstatus is written before
    // Selektivvertraege whatever order the setters are called in.
    @XmlElement(name = "Zuzahlungsstatus", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
    protected UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus zuzahlungsstatus;
    @XmlElement(name = "Selektivvertraege", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
    protected UCGeschuetzteVersichertendatenXML.Selektivvertraege selektivvertraege;
    // No namespace is given, so the attribute is unqualified while the child elements carry the
    // v5.2 namespace.
    @XmlAttribute(name = "CDM_VERSION", required = true)
    protected String cdmversion;

    public UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus getZuzahlungsstatus() {
        return zuzahlungsstatus;
    }

    public void setZuzahlungsstatus(UCGeschuetzteVersichertendatenXML.Zuzahlungsstatus value) {
        this.zuzahlungsstatus = value;
    }

    public void setSelektivvertraege(UCGeschuetzteVersichertendatenXML.Selektivvertraege value) {
        this.selektivvertraege = value;
    }

    public void setCDMVERSION(String value) {
        this.cdmversion = value;
    }

    // Zuzahlungsstatus block: Status is required and comes first, and Gueltig_bis is optional.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "status",
        "gueltigBis"
    })
    public static class Zuzahlungsstatus {

        // BigInteger takes any integer the XML carries, so a large value cannot overflow as an int
        // would.
        @XmlElement(name = "Status", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected BigInteger status;
        // Kept as plain text, so no date format is checked or converted by this binding.
        @XmlElement(name = "Gueltig_bis", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2")
        protected String gueltigBis;

        public BigInteger getStatus() {
            return status;
        }

        public void setStatus(BigInteger value) {
            this.status = value;
        }

        public void setGueltigBis(String value) {
            this.gueltigBis = value;
        }

    }

    // Selektivvertraege block with two required integer children, always written as Aerztlich
    // first and then Zahnaerztlich.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "aerztlich",
        "zahnaerztlich"
    })
    public static class Selektivvertraege {

        @XmlElement(name = "Aerztlich", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected BigInteger aerztlich;
        @XmlElement(name = "Zahnaerztlich", namespace = "http://ws.dranovia.de/fa/vsdm/vsd/v5.2", required = true)
        protected BigInteger zahnaerztlich;

        public void setAerztlich(BigInteger value) {
            this.aerztlich = value;
        }

        public void setZahnaerztlich(BigInteger value) {
            this.zahnaerztlich = value;
        }

    }

}
