package de.prinotor.puppetry.domain.config.card.amts.json;

import java.io.Serializable;
import java.util.List;

/**
 * Medication of a medication plan: p PZN with code system ps, or active ingredients w, a trade
 * name, f dosage form (code, code system fs) or fd free text, dosage m/d/v/h (morning, noon,
 * evening, night) or free text t, du dosage unit (code system dus) or dud free text, i hints, r
 * reason, x additional line.
 */
public class M implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer p;
	private String ps;
	private List<W> w;
	private String a;
	private String f;
	private String fs;
	private String fd;
	private String m;
	private String d;
	private String v;
	private String h;
	private String t;
	private String du;
	private String dus;
	private String dud;
	private String i;
	private String r;
	private String x;

	public Integer getP() {
		return p;
	}

	public void setP(Integer p) {
		this.p = p;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public List<W> getW() {
		return w;
	}

	public void setW(List<W> w) {
		this.w = w;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public String getFd() {
		return fd;
	}

	public void setFd(String fd) {
		this.fd = fd;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getDu() {
		return du;
	}

	public void setDu(String du) {
		this.du = du;
	}

	public String getDus() {
		return dus;
	}

	public void setDus(String dus) {
		this.dus = dus;
	}

	public String getDud() {
		return dud;
	}

	public void setDud(String dud) {
		this.dud = dud;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}
}
