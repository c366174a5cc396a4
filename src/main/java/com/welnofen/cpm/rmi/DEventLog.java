package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * This class represents a log entry from an appliance.
 */
public class DEventLog implements Serializable
{
	/** The assigned event id from the database. */
	public long id;

	/**
	 * The timestamp created by the appliance.
	 * The string has the format yyyy-MM-dd HH:mm:ss.
	 */
	public String timestamp;

	/**
	 * The following values of logLevel are defined:
	 * 1 - Alert
	 * 2 - Error
	 * 3 - Warning
	 * 4 - Notice
	 * 5 - Info
	 */
	public int logLevel;

	/**
	 * The user operation which resulted in the event, which
	 * could be SYSTEM if the event is issued by the system itself,
	 */
	public String userName;

	/**
	 * The details of the event.
	 */
	public String details;
}
