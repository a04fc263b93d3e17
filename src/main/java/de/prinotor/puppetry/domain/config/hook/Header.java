package de.prinotor.puppetry.domain.config.hook;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A HTTP header a service hook adds to its response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Header {

    private String name;
    private String value;

    public Header() {

    }

    public String getName() {

        return name;
    }

    public String getValue() {

        return value;
    }
}
