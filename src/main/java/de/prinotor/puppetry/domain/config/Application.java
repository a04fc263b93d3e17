/*
 * Card applications, each carrying a display name, a folder name, a filename suffix and a REST
 * path. byId maps any of these four strings back to its constant.
 */
package de.prinotor.puppetry.domain.config;

public enum Application
{
	// @formatter:off
	//  				 			name			   	 foldername  filenameSuffix		restPath
	VSDM				("VSDM",     					"insuredcard"),
	NFDM				("NFDM",  						"nfd"),
	EMP_AMTS			("eMP | AMTS", 	"AMTS", "AMTS", "amts"),
	QES					("QES",							"qes"),
	KIM					("KIM", 				"KIM", "KIM", "kim"),
	TBAUTH				("TBAuth", 		"TBAuth", ".xml", "tbauth"),
	EPA					("ePA",  				"EPA", "EPA", "epa");
	
	private final String name;
	private final String filenameSuffix;
	private final String foldername;
	private final String restPath;
	
	/**
	 * The short form reuses the name as folder name and filename suffix, so VSDM gets "VSDM" for
	 * both.
	 */
	Application(String name, String restPath)
	{
		this.name = name;
		this.filenameSuffix = name;
		this.foldername = name;
		this.restPath = restPath;
	}
	
	Application(String name, String foldername, String filenameSuffix, String restPath)
	{
		this.name = name;
		this.foldername = foldername;
		this.filenameSuffix = filenameSuffix;
		this.restPath = restPath;
	}
	
	/**
	 * Walks the constants in declaration order and tests name, suffix, folder and REST path,
	 * ignoring case, returning the first hit. For example, "amts" already matches EMP_AMTS through
	 * its suffix "AMTS". A null or unmatched id throws IllegalArgumentException, since
	 * equalsIgnoreCase(null) is false.
	 */
	public  static Application byId(String id) 
	{
		for (Application application : Application.values())
		{
			if(application.name.equalsIgnoreCase(id))
			{
				return application;
			}
			
			if(application.filenameSuffix.equalsIgnoreCase(id))
			{
				return application;
			}
			if(application.foldername.equalsIgnoreCase(id))
			{
				return application;
			}
			if(application.restPath.equalsIgnoreCase(id))
			{
				return application;
			}
		}
		throw new IllegalArgumentException("Could not find any card application for id ["+id+"]");
	}
	
	public String getName()
	{
		return name;
	}

	public String getFilenameSuffix()
	{
		return filenameSuffix;
	}

	public String getFoldername()
	{
		return foldername;
	}

	public String getRestPath()
	{
		return restPath;
	}
	
	
}
