/*
 * Wraps a single Adresse for the DPE document schema and exposes it through a getter, a setter and
 * a null check.
 */
package de.dranovia.ws.fa.nfds.dpe_document.v1;

import de.dranovia.ws.fa.nfds.common.nfdm_common.v1.Adresse;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DPE_Adresse", namespace = "http://ws.dranovia.de/fa/nfds/DPE_Document/v1.0", propOrder = { "adresse" })
public class DPEAdresse
        implements Serializable
{
    private static final long serialVersionUID = -1L;
    // The child element uses the NFDM_Common namespace, not the DPE namespace of this type, so the
    // wrapped Adresse is written under its own namespace.
    @XmlElement(name = "Adresse", namespace = "http://ws.dranovia.de/fa/nfds/common/NFDM_Common/v1.0", required = true)
    protected Adresse adresse;
    
    public Adresse getAdresse() {
        return this.adresse;
    }
    
    public void setAdresse(final Adresse value) {
        this.adresse = value;
    }
    
    public boolean isSetAdresse() {
        return this.adresse != null;
    }
}
