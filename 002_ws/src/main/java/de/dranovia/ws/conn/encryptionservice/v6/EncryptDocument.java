package de.dranovia.ws.conn.encryptionservice.v6;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.tc.dss._1_0.core.schema.PropertiesType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "EncryptDocument", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
public class EncryptDocument {

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {})
    public static class OptionalInputs {

        @XmlElement(name = "UnprotectedProperties", namespace = "http://ws.dranovia.de/conn/EncryptionService/v6.1")
        protected PropertiesType unprotectedProperties;

        public PropertiesType getUnprotectedProperties() {
            return unprotectedProperties;
        }
    }
}
