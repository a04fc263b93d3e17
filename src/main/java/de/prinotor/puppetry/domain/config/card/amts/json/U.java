package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;

/**
 * Condition of the patient (allergy or intolerance): re reaction, su substance, q source
 * ("ärztlich diagnostiziert" or "Eigenangabe").
 */
public class U implements Serializable {

	private static final long serialVersionUID = 1L;

	private String re;
	private String su;
	private String q;

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public String getSu() {
		return su;
	}

	public void setSu(String su) {
		this.su = su;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}
}
