package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Appliance data structure for Policy 
 * This data object will be sent to the Appliance
 * to define the Policy settings
 */
public class DAppliancePolicy implements Serializable {
	/**
	 * Policy rule data; nat, tos, userIds, userGroups and the address-name lists are null unless
	 * set.
	 */
	public long id;
    public String name="";
    public String description="";
    public String applianceName="";
    public String srcAddr="";
    public String dstAddr="";
    public String service="";
    public boolean blockApplet;
    public boolean bidirection;
    public int firewall;
    public Vector userIds;
    public Vector userGroups;
    public String ipsec="";
    public String qos="";
    public String proxy="";
    public DNat nat;
    public String vlan="";
    public DTos tos;
    public String schedule="";
    public boolean enable;
    public boolean log;
    public int natType;
    public int ipsecKey;
    public boolean swapped=false;
    
    /* Number of seconds a connection may stay idle before it is torn down. */
    public int idleTimeout;
    
    
    /**
     * Null rather than empty when no names are attached.
     */
    public Vector srcAddrNames=null;
    public Vector dstAddrNames=null;
    
    //Icmp
    public boolean useGlobalIcmp=true;
    public boolean allIcmpErrs=true;
    public boolean pmtuDiscvry=false;
    public boolean timeExceeded=false;
    public boolean netwkUnrchable=false;
    public boolean hostUnrchable=false;
    public boolean portUnrchable=false;

    //Tcp MSS Adjustment
    public boolean useGlobalMss=true;
    public int mssAdjustmentType;
    public int mssMaximumLimit;

    /**
     * Returns the String version of the AppliancePolicy
     * @return String version of the AppliancePolicy object
     */
    public String toString() {
		return ObjectAnalyzer.toString(this);
    }
}
