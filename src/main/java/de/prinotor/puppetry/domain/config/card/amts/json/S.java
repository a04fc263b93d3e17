package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.List;

/**
 * Section of a medication plan, titled by free text t or by code c from code system cs. mOrXOrR
 * holds its entries: medications, free text lines and prescriptions.
 */
public class S implements Serializable {

	private static final long serialVersionUID = 1L;

	private String t;
	private String c;
	private String cs;
	private List<MeTyp> mOrXOrR;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public List<MeTyp> getmOrXOrR() {
		return mOrXOrR;
	}

	public void setmOrXOrR(List<MeTyp> mOrXOrR) {
		this.mOrXOrR = mOrXOrR;
	}
}
