/*
 * JAXB bean for a document rooted at MP, made of a required P and A element, an optional O
 * element, lists of S and U elements, and nine string attributes. Each S holds an ordered mix of
 * M, X and R entries, and each M may hold a list of W elements. Every class implements
 * Serializable and all binding is by field, so the getters serve only Java readers. Lists are
 * created on first access and are never returned as null.
 */
package de.dranovia.ws.fa.amtss.amts_document.v1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Medication plan (AMTS document) as stored on the eGK: patient P, author A, parameters O,
 * sections S with their medications M, free text lines X and prescriptions R, and conditions U.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "p",
    "a",
    "o",
    "s",
    "u"
})
@XmlRootElement(name = "MP", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
public class MP implements Serializable {

    // Every class in this file uses the same serialVersionUID of -1. Java serialization therefore
    // does not reject a stream written by a form of the class with different fields, while
    // changing the value makes older streams fail to deserialize.
    private static final long serialVersionUID = -1L;

    @XmlElement(name = "P", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4", required = true)
    protected MP.P p;
    @XmlElement(name = "A", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4", required = true)
    protected MP.A a;
    @XmlElement(name = "O", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
    protected MP.O o;
    // This stays null until getS is called or JAXB finds an S element. A null or empty list writes
    // no S elements.
    @XmlElement(name = "S", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
    protected List<MP.S> s;
    @XmlElement(name = "U", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
    protected List<MP.U> u;
    @XmlAttribute(name = "v", required = true)
    protected String v;
    // The U attribute cannot share the field name u or the getter getU with the U element list.
    // Its field and getter are therefore attributeU and getAttributeU, and both map to the name U,
    // one as an attribute and one as child elements.
    @XmlAttribute(name = "U", required = true)
    protected String attributeU;
    @XmlAttribute(name = "l", required = true)
    protected String l;
    @XmlAttribute(name = "llcs", required = true)
    protected String llcs;
    @XmlAttribute(name = "lccs", required = true)
    protected String lccs;
    @XmlAttribute(name = "iv", required = true)
    protected String iv;
    @XmlAttribute(name = "on", required = true)
    protected String on;
    @XmlAttribute(name = "so", required = true)
    protected String so;
    // ko is the only optional attribute of MP. The others are required in the schema, but JAXB
    // does not check that, so any of these getters can return null.
    @XmlAttribute(name = "ko")
    protected String ko;

    public MP.P getP() {
        return p;
    }

    public MP.A getA() {
        return a;
    }

    public MP.O getO() {
        return o;
    }

    // Returns the live list, so adding to it is how S entries are set; the same pattern holds for
    // getU.
    public List<MP.S> getS() {
        if (s == null) {
            s = new ArrayList<>();
        }
        return s;
    }

    public List<MP.U> getU() {
        if (u == null) {
            u = new ArrayList<>();
        }
        return u;
    }

    public String getV() {
        return v;
    }

    public String getAttributeU() {
        return attributeU;
    }

    public String getL() {
        return l;
    }

    public String getLlcs() {
        return llcs;
    }

    public String getLccs() {
        return lccs;
    }

    public String getIv() {
        return iv;
    }

    public String getOn() {
        return on;
    }

    public String getSo() {
        return so;
    }

    public String getKo() {
        return ko;
    }

    // Anonymous type that carries only attributes, so it declares no propOrder. Attribute order in
    // the XML does not matter.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class P implements Serializable {

        private static final long serialVersionUID = -1L;

        @XmlAttribute(name = "g", required = true)
        protected String g;
        @XmlAttribute(name = "f", required = true)
        protected String f;
        @XmlAttribute(name = "egk", required = true)
        protected String egk;
        /**
         * Bound to xs:date, so JAXB reads and writes only the date part of this
         * XMLGregorianCalendar and leaves its time fields undefined.
         */
        @XmlAttribute(name = "b", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar b;
        @XmlAttribute(name = "s", required = true)
        protected String s;
        @XmlAttribute(name = "t")
        protected String t;
        @XmlAttribute(name = "v")
        protected String v;
        @XmlAttribute(name = "z")
        protected String z;

        public String getG() {
            return g;
        }

        public String getF() {
            return f;
        }

        public String getEgk() {
            return egk;
        }

        public XMLGregorianCalendar getB() {
            return b;
        }

        public String getS() {
            return s;
        }

        public String getT() {
            return t;
        }

        public String getV() {
            return v;
        }

        public String getZ() {
            return z;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class A implements Serializable {

        private static final long serialVersionUID = -1L;

        /**
         * Bound to xs:dateTime, unlike P's b, so it carries date and time, plus a time zone offset
         * when the value has one.
         */
        @XmlAttribute(name = "t", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar t;
        @XmlAttribute(name = "n", required = true)
        protected String n;
        @XmlAttribute(name = "s")
        protected String s;
        @XmlAttribute(name = "z")
        protected String z;
        @XmlAttribute(name = "c")
        protected String c;
        @XmlAttribute(name = "p")
        protected String p;
        @XmlAttribute(name = "e")
        protected String e;
        @XmlAttribute(name = "lanr")
        protected String lanr;
        @XmlAttribute(name = "idf")
        protected String idf;
        @XmlAttribute(name = "kik")
        protected String kik;

        public XMLGregorianCalendar getT() {
            return t;
        }

        public String getN() {
            return n;
        }

        public String getS() {
            return s;
        }

        public String getZ() {
            return z;
        }

        public String getC() {
            return c;
        }

        public String getP() {
            return p;
        }

        public String getE() {
            return e;
        }

        public String getLanr() {
            return lanr;
        }

        public String getIdf() {
            return idf;
        }

        public String getKik() {
            return kik;
        }
    }

    // Every attribute of O is optional, so an O element with no attributes yields an object whose
    // getters all return null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class O implements Serializable {

        private static final long serialVersionUID = -1L;

        @XmlAttribute(name = "ai")
        protected String ai;
        @XmlAttribute(name = "aid")
        protected String aid;
        @XmlAttribute(name = "p")
        protected String p;
        @XmlAttribute(name = "pd")
        protected String pd;
        @XmlAttribute(name = "b")
        protected String b;
        @XmlAttribute(name = "bd")
        protected String bd;
        /**
         * The numeric attributes use wrapper types (Double for w and c, Integer for h), so an
         * absent attribute stays null instead of reading as zero.
         */
        @XmlAttribute(name = "w")
        protected Double w;
        @XmlAttribute(name = "wd")
        protected String wd;
        @XmlAttribute(name = "h")
        protected Integer h;
        @XmlAttribute(name = "hd")
        protected String hd;
        @XmlAttribute(name = "c")
        protected Double c;
        @XmlAttribute(name = "cda")
        protected String cda;
        @XmlAttribute(name = "cd")
        protected String cd;
        @XmlAttribute(name = "x")
        protected String x;
        @XmlAttribute(name = "xd")
        protected String xd;

        public String getAi() {
            return ai;
        }

        public String getAid() {
            return aid;
        }

        public String getP() {
            return p;
        }

        public String getPd() {
            return pd;
        }

        public String getB() {
            return b;
        }

        public String getBd() {
            return bd;
        }

        public Double getW() {
            return w;
        }

        public String getWd() {
            return wd;
        }

        public Integer getH() {
            return h;
        }

        public String getHd() {
            return hd;
        }

        public Double getC() {
            return c;
        }

        public String getCda() {
            return cda;
        }

        public String getCd() {
            return cd;
        }

        public String getX() {
            return x;
        }

        public String getXd() {
            return xd;
        }
    }

    // S has no required attributes; t, c and cs may each be null, and its only child content is
    // the mixed entry list.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class S implements Serializable {

        private static final long serialVersionUID = -1L;

        /**
         * Three element names map onto one list. On unmarshal, each M, X or R element becomes an
         * instance of the matching nested class, kept in document order. On marshal, each entry's
         * class decides which element name is written, so an X entry comes out as an X element.
         */
        @XmlElements({
            @XmlElement(name = "M", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4", type = MP.S.M.class),
            @XmlElement(name = "X", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4", type = MP.S.X.class),
            @XmlElement(name = "R", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4", type = MP.S.R.class)
        })
        protected List<MeTyp> mOrXOrR;
        @XmlAttribute(name = "t")
        protected String t;
        @XmlAttribute(name = "c")
        protected String c;
        @XmlAttribute(name = "cs")
        protected String cs;

        public String getT() {
            return t;
        }

        public String getC() {
            return c;
        }

        public String getCs() {
            return cs;
        }

        /**
         * Returns the live list, never null. The order of entries is the order in which the
         * elements are written.
         */
        public List<MeTyp> getMOrXOrR() {
            if (mOrXOrR == null) {
                mOrXOrR = new ArrayList<>();
            }
            return mOrXOrR;
        }

        /**
         * M extends MeTyp so it fits the shared entry list. It is the only entry type with child
         * elements besides attributes.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class M extends MeTyp {

            private static final long serialVersionUID = -1L;

            /**
             * Holds the W children of an M in document order. It is null until getW is called or
             * JAXB finds a W element.
             */
            @XmlElement(name = "W", namespace = "http://ws.dranovia.de/fa/amtss/AMTS_Document/v1.4")
            protected List<MP.S.M.W> w;
            /**
             * p is an Integer rather than an int, so a missing p attribute reads as null; every
             * other attribute of M is a String.
             */
            @XmlAttribute(name = "p")
            protected Integer p;
            @XmlAttribute(name = "ps")
            protected String ps;
            @XmlAttribute(name = "a")
            protected String a;
            @XmlAttribute(name = "f")
            protected String f;
            @XmlAttribute(name = "fs")
            protected String fs;
            @XmlAttribute(name = "fd")
            protected String fd;
            @XmlAttribute(name = "m")
            protected String m;
            @XmlAttribute(name = "d")
            protected String d;
            @XmlAttribute(name = "v")
            protected String v;
            @XmlAttribute(name = "h")
            protected String h;
            @XmlAttribute(name = "t")
            protected String t;
            @XmlAttribute(name = "du")
            protected String du;
            @XmlAttribute(name = "dus")
            protected String dus;
            @XmlAttribute(name = "dud")
            protected String dud;
            @XmlAttribute(name = "i")
            protected String i;
            @XmlAttribute(name = "r")
            protected String r;
            @XmlAttribute(name = "x")
            protected String x;

            public Integer getP() {
                return p;
            }

            public String getPs() {
                return ps;
            }

            public String getA() {
                return a;
            }

            public String getF() {
                return f;
            }

            public String getFs() {
                return fs;
            }

            public String getFd() {
                return fd;
            }

            public String getM() {
                return m;
            }

            public String getD() {
                return d;
            }

            public String getV() {
                return v;
            }

            public String getH() {
                return h;
            }

            public String getT() {
                return t;
            }

            public String getDu() {
                return du;
            }

            public String getDus() {
                return dus;
            }

            public String getDud() {
                return dud;
            }

            public String getI() {
                return i;
            }

            public String getR() {
                return r;
            }

            public String getX() {
                return x;
            }

            public List<MP.S.M.W> getW() {
                if (w == null) {
                    w = new ArrayList<>();
                }
                return w;
            }

            /**
             * Of its three attributes only w is required; s and gwe may be null.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class W implements Serializable {

                private static final long serialVersionUID = -1L;

                @XmlAttribute(name = "w", required = true)
                protected String w;
                @XmlAttribute(name = "s")
                protected String s;
                @XmlAttribute(name = "gwe")
                protected String gwe;

                public String getW() {
                    return w;
                }

                public String getS() {
                    return s;
                }

                public String getGwe() {
                    return gwe;
                }
            }
        }

        /**
         * X extends MeTyp so it can sit in the same list as M and R. Its single attribute t is
         * required.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class X extends MeTyp {

            private static final long serialVersionUID = -1L;

            @XmlAttribute(name = "t", required = true)
            protected String t;

            public String getT() {
                return t;
            }
        }

        /**
         * R is like X but adds an optional x attribute next to the required t.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class R extends MeTyp {

            private static final long serialVersionUID = -1L;

            @XmlAttribute(name = "t", required = true)
            protected String t;
            @XmlAttribute(name = "x")
            protected String x;

            public String getT() {
                return t;
            }

            public String getX() {
                return x;
            }
        }
    }

    // Of its three attributes only q is required; re and su may be null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class U implements Serializable {

        private static final long serialVersionUID = -1L;

        @XmlAttribute(name = "re")
        protected String re;
        @XmlAttribute(name = "su")
        protected String su;
        @XmlAttribute(name = "q", required = true)
        protected String q;

        public String getRe() {
            return re;
        }

        public String getSu() {
            return su;
        }

        public String getQ() {
            return q;
        }
    }

}
