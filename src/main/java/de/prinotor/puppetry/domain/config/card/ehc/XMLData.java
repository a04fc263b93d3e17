package de.prinotor.puppetry.domain.config.card.ehc;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VSD files of an eGK as XML: persönliche Versichertendaten (pd), allgemeine
 * Versicherungsdaten (vd), geschützte Versichertendaten (gvd) and the Prüfungsnachweis (pn). An
 * override flag marks a file that is set by hand instead of being generated from the card data;
 * the version of each file is the schema version it was last written or read in.
 */
@XmlRootElement
public class XMLData {

	private byte[] pd;
	private byte[] vd;
	private byte[] gvd;
	private byte[] pn;
	private boolean pdOverride;
	private boolean vdOverride;
	private boolean gvdOverride;
	private boolean pnOverride;
	private String pdVersion;
	private String vdVersion;
	private String gvdVersion;
	private String pnVersion;

	public byte[] getPd() {
		return pd;
	}

	public void setPd(byte[] pd) {
		this.pd = pd;
	}

	public byte[] getVd() {
		return vd;
	}

	public void setVd(byte[] vd) {
		this.vd = vd;
	}

	public byte[] getGvd() {
		return gvd;
	}

	public void setGvd(byte[] gvd) {
		this.gvd = gvd;
	}

	public byte[] getPn() {
		return pn;
	}

	public void setPn(byte[] pn) {
		this.pn = pn;
	}

	public boolean isPdOverride() {
		return pdOverride;
	}

	public void setPdOverride(boolean pdOverride) {
		this.pdOverride = pdOverride;
	}

	public boolean isVdOverride() {
		return vdOverride;
	}

	public void setVdOverride(boolean vdOverride) {
		this.vdOverride = vdOverride;
	}

	public boolean isGvdOverride() {
		return gvdOverride;
	}

	public void setGvdOverride(boolean gvdOverride) {
		this.gvdOverride = gvdOverride;
	}

	public boolean isPnOverride() {
		return pnOverride;
	}

	public void setPnOverride(boolean pnOverride) {
		this.pnOverride = pnOverride;
	}

	public String getPdVersion() {
		return pdVersion;
	}

	public void setPdVersion(String pdVersion) {
		this.pdVersion = pdVersion;
	}

	public String getVdVersion() {
		return vdVersion;
	}

	public void setVdVersion(String vdVersion) {
		this.vdVersion = vdVersion;
	}

	public String getGvdVersion() {
		return gvdVersion;
	}

	public void setGvdVersion(String gvdVersion) {
		this.gvdVersion = gvdVersion;
	}

	public String getPnVersion() {
		return pnVersion;
	}

	public void setPnVersion(String pnVersion) {
		this.pnVersion = pnVersion;
	}
}
