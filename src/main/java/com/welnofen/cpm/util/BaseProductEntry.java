package com.welnofen.cpm.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * BaseProductEntry class records capabilities of the specified model and
 * version.
 * 
 */
public abstract class BaseProductEntry implements Cloneable, Serializable{

	//model: name of the model
	public String model;
	
	//version: version of the model
	public String version;
	
	//version number
	public int versionNumber;
	
	public int numInf;
	
	/** Names of interfaces. */
	public String[] infNames;
	
	/**
	 * Raw column values in header order; getValue indexes into this list.
	 */
	public Vector capValues = new Vector();

	
	//dmz: YES if dmz is supported
	public boolean dmz;
	
	public boolean rasvpn;
	
	public boolean dynamicPub;
	
	//snmp extended mib support
	public boolean snmpExtended1;
	
	public boolean tenantSupport;
	
	public boolean haAASupport;
	
	public boolean tsForProfileVersion;
	
	public boolean encryptSecret;
	
	public boolean hasIpDnat;
	
	public boolean hasSubnetSnat;
	
	public boolean dmz2;
	
	public boolean perPolicyLog;
	
	public boolean infMode;
	
	
	public String getModel() {
		return model;
	}
	
	public String getVersion() {
		return version;
	}
	
	public int getVersionNumber() {
		return versionNumber;
	}
	
	//output in string form for table
	public abstract String toTableStr();
	
	//record entry from the table
	public abstract void parseEntry(String entry);

	//haCount: # of device supported in HA
	public int haCount = 0;
	
	//grade: product grading
	public int grade;

	
	/** Maximum count of secondary IP addresses. */
	public int maxSecondIPs = 0;
	
	
	/**
	 * Throws NullPointerException if infNames was never set.
	 */
	public String toString() {
		String inames = "interfaces:";
		for (int i = 0; i < infNames.length; i++) {
			inames += "'" + infNames[i] + "' ";
		}
		return "model :" + model + "\n" + "version :" + version + "\n" + "versionNumber " + versionNumber + "\n" + 
			   "haCount " + haCount + "\n" +
			   "dmz :" + dmz + "\n" +
			   "rasvpn :" + rasvpn + "\n" +
			   "dynamicPub :" + dynamicPub + "\n" + 
			   "grade :" + grade + "\n" + 
			   "snmpExtended1 :" + snmpExtended1 + "\n" + 
			   "tenantSupport :" + tenantSupport + "\n" + 
			   "haAASupport :" + haAASupport + "\n" + 
			   "tsForProfileVersion :" + tsForProfileVersion + "\n" + 
			   "encryptSecret :" + encryptSecret + "\n" + 
			   "hasIpDnat :" + hasIpDnat + "\n" + 
			   "hasSubnetSnat :" + hasSubnetSnat + "\n" +
			   "dmz2 :" + dmz2 + "\n" +
			   "perPolicyLog :" + perPolicyLog + "\n" +
			   "infMode :" + infMode + "\n" +
			   "maxSecondIPs :" + maxSecondIPs + "\n" +
			   inames;
	}
	
	public void addValue(String value) {
		capValues.addElement(value);
	}
	
	
	public String getValue(int index) {
		// An out-of-range index, including the -1 returned for an unknown header, gives "" rather
		// than throwing.
		if (index >= 0 && index < capValues.size()) {
			return capValues.elementAt(index).toString();
		}
		else {
			return "";
		}
	}
	
	public int getProductGrade() {
		return grade;
	}
	
	public boolean hasDMZ() {
		return dmz;
	}
	
	public boolean hasHA() {
		// Any non-zero haCount, even a negative one, counts as HA support.
		return haCount != 0;
	}
	
	public boolean hasRasVpn() {
		return rasvpn;
	}
	
	public boolean hasDynamicPub() {
		return dynamicPub;
	}
	
	public boolean hasSnmpExtended1() {
		return snmpExtended1;
	}
	
	public boolean hasTenantSupport() {
		return tenantSupport;
	}
	
	public boolean hasHaAASupport() {
		return haAASupport;
	}
	
	public boolean hasTSForProfileVersion() {
		return tsForProfileVersion;
	}
	
	public boolean needEncryptSecret() {
		return encryptSecret;
	}
	
	public boolean hasIpDnat() {
		return hasIpDnat;
	}
	
	public boolean hasSubnetSnat() {
		return hasSubnetSnat;
	}
	
	public boolean hasDMZ2() {
		return dmz2;
	}
	
	public boolean hasPerPolicyLog() {
		return perPolicyLog;
	}
	
	public boolean hasInfMode() {
		return infMode;
	}
	
	
	
	public int getNumInf() {
		return numInf;
	}
	
	public String[] getInfNames() {
		return infNames;
	}
	
	
	
	//**** NOTE: not fully supported. always return false
	//check if it can do NatTraversal
	public boolean hasNatTraversal() {
		return false;
	}
	
	
	//**** NOTE: not fully supported. always return false
	//check if is VClass model but not RSSA
	public boolean isVclassButNotRssa() {
		return false;
	}
	
	public int getMax2IPs() {
		return maxSecondIPs;
	}
	
	//return "Y" or "N" for 'boolean' value
	protected String getStrByBoolean(boolean b) {
		return b ? "Y" : "N";
	}
	
	//return interface name separated by ';'
	protected String getIfNames() {
		String ifNames = "";
		// Names are joined with ';', so a name containing ';' cannot be split back apart. A null
		// infNames throws.
		for (int i = 0; i < infNames.length; i++) {
			if (i != 0) {
				ifNames += ";";
			}
			ifNames += infNames[i];
		}
		
		return ifNames;
	}
	
	/**
	 * Shallow copy: the clone shares capValues and infNames with the original.
	 */
	public Object clone() throws CloneNotSupportedException { 
	    return super.clone();
      } 
	
}
