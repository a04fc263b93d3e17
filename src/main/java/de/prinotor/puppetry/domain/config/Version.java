package de.prinotor.puppetry.domain.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Version as major.minor.revision, e.g. 8.1.2: of a connector service, of the connector product
 * type, or of a card (the parts of a CardVersion, stored with the card).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Version {

    @XmlAttribute
    private int major;
    @XmlAttribute
    private int minor;
    @XmlAttribute
    private int revision;

    public Version() {
    }

    public Version(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * The form the service directory publishes, e.g. "7.4.0".
     */
    @Override
    public String toString() {
        return major + "." + minor + "." + revision;
    }
}
