package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DNat implements Serializable
{
	public long id;
	public String name = "";

	// NAT type
	public int natType;

	// Algorithm (for load blancing)
	public int algorithm = 1;

	// Vector of objects for the following pair of IP address and port (optional)
	public Vector list;

	// VPN NAT Traversal
	public String extIp = "";
	public boolean isSubnet;
	public String snatIp = "";
	public String snatMask = "";
	public int inbndPort = 0;

	// Port forwarding NAT
	public String pnatIp = "";
	public int pnatPort = 0;

	// Dynamic NAT public IP address
	public String dnatPubIp = "";

	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

	/**
	 * This is a mutable static, so changing it shifts the default weight of every DNatItem created
	 * after that.
	 */
	public static int DEFAULT_LB_WEIGHT = 50;

	public String getTypeString() {
		// Several codes share a label; codes that are not listed fall through to "Unknown NAT
		// type".
		switch (natType) {
			case 1:
				return "Load Balancing";
			case 2:
			case 11:
			case 12:
				return "Static NAT";
			case 3:
			case 4:
				return "Dynamic NAT";
			case 7:
				return "Port Forwarding NAT";
		}
		return "Unknown NAT type";
	}

	public static class DNatItem implements Serializable
	{
		public long id;
		public String ip = "";

		// port is optional
		public int port;
		public int weight = DEFAULT_LB_WEIGHT;
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	/**
	 * Does not implement Cloneable; it copies field by field instead.
	 */
	public Object clone()
	{
		DNat ret = new DNat();

		ret.id = id;
		ret.name = name;
		ret.natType = natType;
		ret.algorithm = algorithm;
		// Shares the list Vector with the original, so edits to either list show in both.
		ret.list = list;
		ret.extIp = extIp;
		ret.isSubnet = isSubnet;
		ret.snatIp = snatIp;
		ret.snatMask = snatMask;
		ret.inbndPort = inbndPort;
		ret.dnatPubIp = dnatPubIp;
		ret.pnatIp = pnatIp;
		ret.pnatPort = pnatPort;

		return ret;
	}
}
