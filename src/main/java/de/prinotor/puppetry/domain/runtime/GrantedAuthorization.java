package de.prinotor.puppetry.domain.runtime;

import de.dranovia.ws.fa.phr.v1.RecordIdentifierType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An ePA authorization granted to the practice: the record it is for and until when it holds.
 */
public class GrantedAuthorization {

    private RecordIdentifierType recordIdentifierType;
    private XMLGregorianCalendar validTo;

    public RecordIdentifierType getRecordIdentifierType() {
        return recordIdentifierType;
    }

    public void setRecordIdentifierType(RecordIdentifierType recordIdentifierType) {
        this.recordIdentifierType = recordIdentifierType;
    }

    public XMLGregorianCalendar getValidTo() {
        return validTo;
    }

    public void setValidTo(XMLGregorianCalendar validTo) {
        this.validTo = validTo;
    }
}
