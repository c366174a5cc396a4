/*
 * Serializable alarm counts for one appliance, split into hi, med, low and info.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DAlarmStats implements Serializable {
	public long appId;
	public int hiCount;
	public int medCount;
	public int lowCount;
	public int infoCount;
}
