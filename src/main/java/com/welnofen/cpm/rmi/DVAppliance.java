package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

/**
 * Virtual appliance record sent over RMI.
 */
public class DVAppliance extends DTdObject implements Serializable {
	public String description;

	/**
	 * Declares its own tdId, which hides DTdObject.tdId; getTdId reads this one.
	 */
	public long tdId;	// The cpm defined tdId (0 is default)

	public long getTdId() {
		return tdId;
	}

	public long applId;
	public String applName;
	/**
	 * Defaults to 1, the main interface.
	 */
	public int vaId = 1; // vaid, 1 for main interface, 5K for vlan number
	
	public boolean isRtblIp = false;
	public boolean isDynamicRtblIp = false;
	public String routableIp;

	public String publicIP;
	public String publicMask;
	public int vlanInterface = 0; // which interface the vlan is on

	public String vlanIP;
	public String vlanMask;
	
	public String vlanGateway;
	
	public String udRadiusIP;
	/**
	 * Both RADIUS servers default to port 1645.
	 */
	public int udRadiusPort = 1645;
	public String udRadiusSecret;
	
	public String udRadius2IP;
	public int udRadius2Port = 1645;
	public String udRadius2Secret;
	
	/**
	 * Defaults to 3 for both the timeout and the retry count.
	 */
	public int udRadiusTimeout = 3;
	public int udRadiusRetry = 3;

	public boolean udRadiusLoginRDomain = false;
	public int idleTimeout = 120;
	
	public String tdName;
	/**
	 * -1 means no authentication domain is assigned.
	 */
	public long authDomainId = -1;

        /**
         * Returns true for every vaId of 5000 or above; the default of 1 is not a VLAN.
         */
        public boolean isVlan() { return vaId >= 5000; }

	public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
