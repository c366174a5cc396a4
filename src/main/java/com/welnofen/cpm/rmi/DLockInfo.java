package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Date;

public class DLockInfo implements Serializable
{
	// Application config lock
	public static final int APP_CFG_LOCK = 1;
	
	// Policy config lock
	public static final int PCY_CFG_LOCK = 2;
	
	// Deploy lock
	public static final int DEPLOY_LOCK = 3;
	
	// Administrator infomation lock
	public static final int ADM_ACC_LOCK = 4;
	
	// All definition lock (except administrator information)
	public static final int ALM_DEF_LOCK = 5;

	// Domain/Topology config lock
	public static final int TD_CFG_LOCK = 6;
	
	// Batch config lock
	public static final int BATCH_CFG_LOCK = 7;
	
	/**
	 * Indexed by type minus 1, so order must follow the constants from 1 to 7.
	 */
	private static final String[] NAME = {
		"APP_CFG_LOCK",
		"PCY_CFG_LOCK",
		"DEPLOY_LOCK",
		"ADM_ACC_LOCK",
		"ALM_DEF_LOCK",
		"TD_CFG_LOCK",
		"BATCH_CFG_LOCK",
	};
	
	public static String toName(int type) {
		// Out-of-range types return a label instead of throwing; for example, 9 gives
		// "INVALID_LOCK_9".
		if (type < APP_CFG_LOCK || type > BATCH_CFG_LOCK)
			return "INVALID_LOCK_" + type;
		// For example, type 3 reads NAME[2], which is "DEPLOY_LOCK".
		return NAME[type - 1];
	}

	// one of DCpmLockTypes constants
	public int type;
	/* For the following types, the meanings depends on the
	 * the meaning of the sub-type
	 * APP_CFG_LOCK:
	 * 		id of the appliance's web type.
	 * PCY_CFG_LOCK:
	 *		appliance id
	 */
	// one of DCpmLockSubTypes's constant
	// depending on the subtype, the ids mean different ids
	// for domains, it is domain id; for appliance, it is the appliance id;
	public long subType;

	// The string representation of the subType
	public String subTypeName;

	// the user name for the lock
	public String user;

	// the ip address for the lock, only local 127.0.0.1 for now
	public String ip;

	public Date lockTime;

	public String toString() {
		String lockName = toName(type);
		// Only these two types carry a subtype, so subTypeName appears only for them and may print
		// as "null".
		if (type == APP_CFG_LOCK || type == PCY_CFG_LOCK)
			lockName += "(" + subTypeName + ")";
		return lockName;
	}
}
