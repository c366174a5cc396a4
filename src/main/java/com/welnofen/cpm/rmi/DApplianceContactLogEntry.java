/*
 * Serializable record of an appId, a Date and entry text, all set by the constructor; the Date
 * reference is stored as given.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Date;

public class DApplianceContactLogEntry implements Serializable {
    public long appId;
    public Date date;
    public String entryStr;

    public DApplianceContactLogEntry(long appId, Date date, String entryStr) {
		this.appId=appId;
		this.date=date;
		this.entryStr=entryStr;
	}
}
