package de.dranovia.ws.fa.nfds.common.nfdm_common.v1.runtime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a boolean as "1"/"0"; reads "1" and "true" as true, anything else as false.
 */
public class ZeroOneBooleanAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public Boolean unmarshal(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equals(v);
    }

    @Override
    public String marshal(Boolean value) {
        if (value == null) {
            return null;
        }
        return value ? "1" : "0";
    }

}
