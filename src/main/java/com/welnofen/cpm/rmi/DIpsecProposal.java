/*
 * Describes an IPsec proposal with its lifetime limits and AH and ESP transform lists; the nested
 * transform classes carry per-transform algorithms and lifetimes, and every class prints itself
 * through ObjectAnalyzer.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DIpsecProposal implements Serializable
{
	public long id;

	// object name
	public String name = "";
	public String description = "";

	// 3DES, DES, ...
	public int type;

	// Authentication Header
	public Vector ahList;

	// Encapsuation Security Protocol
	public Vector espList;

	/**
	 * Left at 0 unless set; no bounds are checked here.
	 */
	public int antiReplayWindow;

	// unit is TdSettings.DIPSEC_TIME_UNIT_* (Sec, Min, Hour, or Day).
	public long lifeTime;

	// 0 is no check.
	public long lifeLength;

	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

	/**
	 * Unlike the proposal, each transform stores its own timeUnit alongside lifeTime.
	 */
	public static class DEspTransform implements Serializable
	{
		public int encrypAlgorithm;
		public int authAlgorithm;
		public long lifeTime;
		public int timeUnit;
		public long lifeLength;

		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	public static class DAhTransform implements Serializable
	{
		public int algorithm;
		public long lifeTime;
		public int timeUnit;
		public long lifeLength;
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}
}
