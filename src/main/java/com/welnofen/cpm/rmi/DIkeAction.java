/*
 * Describes an IKE action with NAT settings and a list of transforms; the has methods report
 * whether any transform uses a given auth type.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DIkeAction
	extends DTdObject
	implements Serializable
{
	public String description = "";

	// DCpmIpsecIkeMode
	public int mode = 2;

	// For VPN Gateway only
	public boolean doXauth = false;

	// NAT
	public int natEnabled = 1;
	public int natKeepAlive = 20;
	public int natFromPort = 0;
	public int natToPort = 0;
	public int natCheckSumEnabled = 0;
	public boolean natTSupported = true;

	// Vector of DIkeTransform
	public Vector list;

	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

	/**
	 * Scans list in order and returns true at the first transform whose authType matches; a null
	 * or empty list yields false, and an element that is not a DIkeTransform throws
	 * ClassCastException.
	 */
	private boolean hasAuthType(int type) {
		if (list == null || list.size() == 0) return false;
		for (int i = 0; i < list.size(); i++) {
			if (((DIkeTransform) list.elementAt(i)).authType == type)
				return true;
		}
		return false;
	}

	public boolean hasPsk() {
		return hasAuthType(1);
	}

	public boolean hasRSA() {
		return hasAuthType(3);
	}

	public boolean hasDSA() {
		return hasAuthType(2);
	}

	public static class DIkeTransform
		implements Serializable
	{
		/**
		 * Default auth type 1 is the one hasPsk tests for; lifetime and life length start at 0.
		 */
		public int authType = 1;
		public int dh = 1;
		public int encryptAlgorithm = 5;
		public int authAlgorithm = 1;
		public int timeUnit = 2;
		public long lifeTime = 0;
		public long lifeLength = 0;

		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}
}
