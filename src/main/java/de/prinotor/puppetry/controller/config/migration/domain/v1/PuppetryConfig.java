package de.prinotor.puppetry.controller.config.migration.domain.v1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a configuration written before version 1 (no version attribute, or "1.0.1"). Only the
 * clients are read from it: they still carried the client-system settings that later versions
 * keep as client systems. Everything else is read from the same file with the version 4 model.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PuppetryConfig {
    @XmlAttribute
    private String version;
    @XmlElementWrapper
    @XmlElement(name = "client")
    private List<Client> clients = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public List<Client> getClients() {
        return clients;
    }
}
