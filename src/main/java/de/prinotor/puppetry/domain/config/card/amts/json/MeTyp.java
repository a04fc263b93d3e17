package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a section: a medication m, a free text line x or a prescription r, with the
 * attributes every entry has (dm, ied date of entry, ko comment).
 */
public class MeTyp implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean dm;
	private Date ied;
	private String ko;
	private M m;
	private X x;
	private R r;

	public Boolean getDm() {
		return dm;
	}

	public void setDm(Boolean dm) {
		this.dm = dm;
	}

	public Date getIed() {
		return ied;
	}

	public void setIed(Date ied) {
		this.ied = ied;
	}

	public String getKo() {
		return ko;
	}

	public void setKo(String ko) {
		this.ko = ko;
	}

	public M getM() {
		return m;
	}

	public void setM(M m) {
		this.m = m;
	}

	public X getX() {
		return x;
	}

	public void setX(X x) {
		this.x = x;
	}

	public R getR() {
		return r;
	}

	public void setR(R r) {
		this.r = r;
	}
}
