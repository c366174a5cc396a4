/*
 * Serializable record of an IP, a date-time kept as a String, and a success flag.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DAppliancePing implements Serializable {
	public String ip;
	public String dateTime;
	public boolean success;
}
