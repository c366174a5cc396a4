package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * This class is used for passing the log data for a job.
 */
public class DBatchLogEntry
	implements Serializable
{
	/**
	 * Ties each entry to its DBatch through batchId.
	 */
	public long id;
	public long batchId;
	// the type of the log
	public int type;
	// the message of this entry
	public String message;
}
