package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;

/**
 * Active ingredient of a medication: w name, s strength or gwe group strength.
 */
public class W implements Serializable {

	private static final long serialVersionUID = 1L;

	private String w;
	private String s;
	private String gwe;

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getGwe() {
		return gwe;
	}

	public void setGwe(String gwe) {
		this.gwe = gwe;
	}
}
