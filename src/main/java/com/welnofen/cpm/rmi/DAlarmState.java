/*
 * Serializable pair of one new alarm state and the ids it is meant for.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DAlarmState implements Serializable {
	public int newState;
	public long[] ids;
}
