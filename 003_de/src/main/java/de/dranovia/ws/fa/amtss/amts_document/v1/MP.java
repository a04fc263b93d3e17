package de.dranovia.ws.fa.amtss.amts_document.v1;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MP", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
public class MP implements Serializable {

    private static final long serialVersionUID = -1L;

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class S implements Serializable {

        private static final long serialVersionUID = -1L;

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class M extends MeTyp {

            private static final long serialVersionUID = -1L;

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class X extends MeTyp {

            private static final long serialVersionUID = -1L;

        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class R extends MeTyp {

            private static final long serialVersionUID = -1L;

        }

    }

}
