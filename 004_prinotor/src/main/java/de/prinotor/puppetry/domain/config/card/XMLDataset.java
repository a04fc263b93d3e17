/*
 * Plain data holder for one dataset: a byte array of row data, a version string, and two flags
 * named override and compress. The setter stores the given array itself and the getter returns
 * that same array, so changes a caller makes to it show up here.
 */
package de.prinotor.puppetry.domain.config.card;

public class XMLDataset {
	
	private boolean override;
	private byte[] rowData;
	private String version;
	private boolean compress;
	
	public boolean isOverride() {
		return override;
	}
	public void setOverride(boolean override) {
		this.override = override;
	}
	public byte[] getRowData() {
		return rowData;
	}
	public void setRowData(byte[] rowData) {
		this.rowData = rowData;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public boolean isCompress() {
		return compress;
	}
	public void setCompress(boolean compress) {
		this.compress = compress;
	}

}
