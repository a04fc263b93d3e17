package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.Date;

/**
 * Patient of a medication plan: g given name, f family name, egk insured id, b date of birth, s
 * sex (D, M, W or X), t title, v prefix, z name suffix.
 */
public class P implements Serializable {

	private static final long serialVersionUID = 1L;

	private String g;
	private String f;
	private String egk;
	private Date b;
	private String s;
	private String t;
	private String v;
	private String z;

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getEgk() {
		return egk;
	}

	public void setEgk(String egk) {
		this.egk = egk;
	}

	public Date getB() {
		return b;
	}

	public void setB(Date b) {
		this.b = b;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}
}
