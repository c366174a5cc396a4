/*
 * Reports an appliance's deploy progress as a status code from the constants below plus a message,
 * along with the version, time and outcome of the last derive and deploy; the copy constructor
 * duplicates all nine instance fields.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * This class describes the deploy status of an appliance.
 */
public class DDeployStatus implements Serializable
{
	// Deploy status constants
	public static final int NONE = 0;
	/**
	 * Codes are grouped by phase in separate decades: derive 1 to 4, deploy 11 to 17, temporary IP
	 * 21 to 25 and miscellaneous 31 to 32.
	 */
	public static final int DERIVE_BEGIN = 1;
	public static final int DERIVE_END = 2;
	public static final int DERIVE_FAILED = 3;
	public static final int DERIVE_CANCELLED = 4;
	public static final int DEPLOY_BEGIN = 11;
	public static final int DEPLOY_END_RESTARTING = 12; // Restarting Appliance
	public static final int DEPLOY_END_RESTARTED = 13; // Appliance Online
	public static final int DEPLOY_END_STILL_RESTARTING = 14; // Appliance Restarting
	public static final int DEPLOY_END_NO_RESPONDING = 15; // Appliance not responding
	public static final int DEPLOY_FAILED = 16;
	public static final int DEPLOY_CANCELLED = 17;

	public static final int SET_TMPIP_BEGIN = 21;
	public static final int SET_TMPIP_END_RESTARTING = 22;
	public static final int SET_TMPIP_END_RESTARTED = 23;
	public static final int SET_TMPIP_END_NO_RESPONDING = 25;

	// Misc file creation
	public static final int MISC_FILE_CREATION = 31;
	// Unknown message
	public static final int MISC_UNKNOWN = 32;

	// The current deploy status
	public int currentStatus;
	public String message;
	public long applianceId;
	public boolean managedViaPublic;
	/**
	 * These default to -1, so a status built from an appliance id alone shows no derive or deploy
	 * history.
	 */
	public long verLastDerived = -1L;
	public long timeLastDerived = -1L;
	public long verLastDeployed = -1L;
	public long timeLastDeployed = -1L;
	public int statusLastDeployAttempt = -1;


	/**
	 * Leaves currentStatus at NONE (0) and message null; only the appliance id is set.
	 */
	public DDeployStatus(long applianceId)
	{
		this.applianceId = applianceId;
	}

	/**
	 * Produces an independent status object; the message string is shared, which is harmless
	 * because strings are immutable.
	 */
	public DDeployStatus(DDeployStatus dds)
	{
		currentStatus = dds.currentStatus;
		message = dds.message;
		applianceId = dds.applianceId;
		managedViaPublic = dds.managedViaPublic;
		verLastDerived = dds.verLastDerived;
		timeLastDerived = dds.timeLastDerived;
		verLastDeployed = dds.verLastDeployed;
		timeLastDeployed = dds.timeLastDeployed;
		statusLastDeployAttempt = dds.statusLastDeployAttempt;
	}
}
