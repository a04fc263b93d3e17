/*
 * Pairs an InsurantIdType with an optional home community string as the content of a record
 * identifier. JAXB writes InsurantId before HomeCommunityId, following the propOrder.
 */
package de.dranovia.ws.fa.phr.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RecordIdentifierType", namespace = "http://ws.dranovia.de/fa/phr/v1.1", propOrder = {
    "insurantId",
    "homeCommunityId"
})
public class RecordIdentifierType {

    // The schema marks this as required, while HomeCommunityId below is optional. The setters
    // check neither, so a null here stays null until set.
    @XmlElement(name = "InsurantId", namespace = "http://ws.dranovia.de/fa/phr/v1.1", required = true)
    protected InsurantIdType insurantId;
    @XmlElement(name = "HomeCommunityId", namespace = "http://ws.dranovia.de/fa/phr/v1.1")
    protected String homeCommunityId;

    public InsurantIdType getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(InsurantIdType value) {
        this.insurantId = value;
    }

    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public void setHomeCommunityId(String value) {
        this.homeCommunityId = value;
    }

}
