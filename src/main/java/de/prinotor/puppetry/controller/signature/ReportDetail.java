package de.prinotor.puppetry.controller.signature;

/**
 * ReportDetail enthält alle Werte für den Report 
 *
 */
public enum ReportDetail
{
	/**
	 * Report ohne Details.
	 */
	NO_DETAILS("noDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:noDetails"),
	/**
	 * Report ohne Pfad-Details.
	 */
	NO_PATH_DETAILS("noPathDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:noPathDetails"),
	/**
	 * Report mit allen Details.
	 */
	ALL_DETAILS("allDetails", "urn:oasis:names:tc:dss-x:1.0:profiles:verificationreport:reportdetail:allDetails");
	
	/**
	 * name is always the last segment of uri, e.g. "noDetails". Both are set only in the
	 * constructor.
	 */
	private String name;
	private String uri;
	
	
	private ReportDetail(String name, String uri)
	{
		this.name = name;
		this.uri = uri;
	}

	/**
	 * liefert den Namen des Details
	 * 
	 * @return details-Name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * liefert die uri des Details
	 * 
	 * @return die uri
	 */
	public String getUri()
	{
		return uri;
	}
	
}
