package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DIpsecAction extends DTdObject implements Serializable
{
	public String description = "";

	// Auto (IKE) or manual?
	public int mode;

	// "Regular" or "Tuple" ?
	public int key;

	// PFS enabled?
	public boolean pfs;

	// The DH group for the PFS.
	public int dhGroup;

	/**
	 * This is null by default, unlike several of the other lists, so check before use.
	 */
	public Vector list;
	// if any address networks not specified.
	public boolean useAnyForAddr = false;
	// if any application selected.
	public boolean useAnyForSvc = false;
	// if any Xpolicies selected.
	public boolean sharingXPcy = false;

	/**
	 * Only meaningful in manual mode and null until set.
	 */
	public DManualEspTransform manEspTransform;
	public DManualAhTransform manAhTransform;

	public static class DManualEspTransform
		implements Serializable
	{
		public long localSpi;
		public long peerSpi;

		public int encrypAlgorithm;
		public String encrypKey = "";
		public boolean encrypKeyHex;

		public int authAlgorithm;
		public String authKey = "";
		public boolean authKeyHex;

		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	public static class DManualAhTransform
		implements Serializable
	{
		public long localSpi;
		public long peerSpi;

		public int authAlgorithm;
		/**
		 * This has no empty default, unlike encrypKey in the ESP transform.
		 */
		public String authKey;
		public boolean authKeyHex;

		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	public String toString() {
		// Reflection-based output, which can include the manual keys.
		return ObjectAnalyzer.toString(this);
	}
}
