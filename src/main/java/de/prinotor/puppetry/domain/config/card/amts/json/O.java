/*
 * Holds the parameters block of a medication plan as a mutable, serializable bean with no logic or
 * validation; every field starts null, and only the setters change it.
 */
package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;

/**
 * Parameters of a medication plan, each value with its companion attribute (suffix d): ai
 * allergies and intolerances, p pregnant and b breastfeeding ("1" when set), w weight, h height,
 * c creatinine (with cda), x free text.
 */
public class O implements Serializable {

	/**
	 * Kept at 1L because plans are also held in serialized form; changing it makes plans
	 * serialized earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String ai;
	private String aid;
	/**
	 * A String, not a Boolean, so that it can carry the "1" the class comment names; null means
	 * the value is not given.
	 */
	private String p;
	private String pd;
	private String b;
	private String bd;
	/**
	 * Weight, height and creatinine use wrapper types so that null can stand for a value that is
	 * not given; unboxing one of them while it is null throws a NullPointerException.
	 */
	private Double w;
	private String wd;
	private Integer h;
	private String hd;
	private Double c;
	/**
	 * The only value with a second companion attribute besides its d attribute.
	 */
	private String cda;
	private String cd;
	private String x;
	private String xd;

	public String getAi() {
		return ai;
	}

	public void setAi(String ai) {
		this.ai = ai;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getPd() {
		return pd;
	}

	public void setPd(String pd) {
		this.pd = pd;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getBd() {
		return bd;
	}

	public void setBd(String bd) {
		this.bd = bd;
	}

	public Double getW() {
		return w;
	}

	public void setW(Double w) {
		this.w = w;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	public Integer getH() {
		return h;
	}

	public void setH(Integer h) {
		this.h = h;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public Double getC() {
		return c;
	}

	public void setC(Double c) {
		this.c = c;
	}

	public String getCda() {
		return cda;
	}

	public void setCda(String cda) {
		this.cda = cda;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getXd() {
		return xd;
	}

	public void setXd(String xd) {
		this.xd = xd;
	}
}
