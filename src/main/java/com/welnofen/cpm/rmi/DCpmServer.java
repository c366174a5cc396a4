package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class describes the cpm server's version, time and license.
 */
public class DCpmServer implements Serializable
{
	/** The version string of the cpm server. */
	public String version = "";
	/**
	 * Together with version, these strings identify the server build.
	 */
	public String patch = "";
	public String build = "";

	/** The default Java time zone of the server. */
	public TimeZone timeZone;

	/** The current date/time of the server. */
   public Date date;

	/**
	 * The server license restriction on the number of appliances
	 * that the server is allowed to manage.
	 */
	public int maxAppliancesAllowed = 1;

	/**
	 * The value 0 is the default before any license is read.
	 */
	public long licenseExpiration = 0;
	public String licenseIssueTo = "";
	public String licenseRunOn = ""; //Run on
	public String licenseFeatures = ""; //feature set?

	/**
	 * Port that clients use alongside RMI; its meaning is set by whoever fills it in.
	 */
	public int socketPort;
}
