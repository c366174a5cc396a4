/*
 * Immutable holder of a privilege category, privilege level and appliance type, set once in the
 * constructor and read through getters.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DPluginCommand
	implements Serializable
{
	private int privCat;
	private int privLevel;
	private int applType;

	public DPluginCommand(int privCat, int privLevel, int applType)
	{
		this.privCat = privCat;
		this.privLevel = privLevel;
		this.applType = applType;
	}

	public int getPrivCat() {
		return privCat;
	}

	public int getPrivLevel() {
		return privLevel;
	}

	public int getApplType() {
		return applType;
	}
}
