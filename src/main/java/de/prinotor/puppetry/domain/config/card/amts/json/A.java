package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Author of a medication plan: t time of printing, n name, s street, z postal code, c city, p
 * phone, e e-mail, and exactly one of lanr (lifelong doctor number), idf (pharmacy id) and kik
 * (hospital id).
 */
public class A implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date t;
	private String n;
	private String s;
	private String z;
	private String c;
	private String p;
	private String e;
	private String lanr;
	private String idf;
	private String kik;

	public Date getT() {
		return t;
	}

	public void setT(Date t) {
		this.t = t;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public String getLanr() {
		return lanr;
	}

	public void setLanr(String lanr) {
		this.lanr = lanr;
	}

	public String getIdf() {
		return idf;
	}

	public void setIdf(String idf) {
		this.idf = idf;
	}

	public String getKik() {
		return kik;
	}

	public void setKik(String kik) {
		this.kik = kik;
	}
}
