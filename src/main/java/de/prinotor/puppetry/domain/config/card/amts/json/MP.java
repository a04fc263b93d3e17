package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.List;

/**
 * Medication plan (eMP) as the program shows and edits it. The names are the element and
 * attribute names of the AMTS document: v version, attributeU the instance id (attribute U), l
 * language, llcs and lccs the code systems of language and country, iv, on, so, ko comment, p
 * patient, a author, o parameters, s sections, u conditions. Serializable, because the plan is
 * also held in serialized form.
 */
public class MP implements Serializable {

	private static final long serialVersionUID = 1L;

	private String v;
	private String attributeU;
	private String l;
	private String llcs;
	private String lccs;
	private String iv;
	private String on;
	private String so;
	private String ko;
	private P p;
	private A a;
	private O o;
	private List<S> s;
	private List<U> u;

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getAttributeU() {
		return attributeU;
	}

	public void setAttributeU(String attributeU) {
		this.attributeU = attributeU;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getLlcs() {
		return llcs;
	}

	public void setLlcs(String llcs) {
		this.llcs = llcs;
	}

	public String getLccs() {
		return lccs;
	}

	public void setLccs(String lccs) {
		this.lccs = lccs;
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getSo() {
		return so;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public String getKo() {
		return ko;
	}

	public void setKo(String ko) {
		this.ko = ko;
	}

	public P getP() {
		return p;
	}

	public void setP(P p) {
		this.p = p;
	}

	public A getA() {
		return a;
	}

	public void setA(A a) {
		this.a = a;
	}

	public O getO() {
		return o;
	}

	public void setO(O o) {
		this.o = o;
	}

	public List<S> getS() {
		return s;
	}

	public void setS(List<S> s) {
		this.s = s;
	}

	public List<U> getU() {
		return u;
	}

	public void setU(List<U> u) {
		this.u = u;
	}
}
