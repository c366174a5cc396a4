package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

/**
 * Appliance data structure for ManagementSettings 
 */
public class DApplianceMgmtSettings implements Serializable, Cloneable {
    /**
     * Should not be called as the DApplianceMgmtSettings must be initialized
     * to have valid applId and domainId
     * @see #DApplianceMgmtSettings(long, long)
     * @see #DApplianceMgmtSettings(long, long, int)
     * @see #DApplianceMgmtSettings(long, long, int, String, String)
     */
    protected DApplianceMgmtSettings() {
		// -1 marks an unset applId and domainId.
		this( -1L, -1L, 0);
    }
	
    /**
     * Construct the DApplianceMgmtSettings object by from applId and domainId
     * The mode is set to 0 by default
     * @param applId the AppInstance id
     * @param domainId the Domain id
     * @see #DApplianceMgmtSettings(long, long, int)
     * @see #DApplianceMgmtSettings(long, long, int, String, String)
     */
    protected DApplianceMgmtSettings(long applId, long domainId) {
		this( applId, domainId, 0);
    }
    
    /**
     * Construct the DApplianceMgmtSettings object by from applId
     * it automatically set the values.
     *
     * The mgmtIp and mgmtSn attributes will be an empty string ("")
     * @param applId the AppInstance id
     * @param domainId the Domain id
     * @param mode the management mode of the Appliance
     * @see #DApplianceMgmtSettings(long, long)
     * @see #DApplianceMgmtSettings(long, long, int, String, String)
     */
    protected DApplianceMgmtSettings(long applId, long domainId, int mode) {
		this( applId, domainId, mode, "", "");
    }
    
    /**
     * Constructs the DApplianceMgmtSettings from applId and from the object's value
     * @param applId the AppInstance id
     * @param domainId the Domain id
     * @param mode the management mode of the Appliance
     * @param ip the management IP of the Appliance
     * @param sn the serial number of the management IP
     * @see #DApplianceMgmtSettings(long, long)
     * @see #DApplianceMgmtSettings(long, long, int)   
     */
    protected DApplianceMgmtSettings(long applId, long domainId, int mode, String ip, String sn ) {
		this.applId = applId;
		this.domainId = domainId;
		this.mgmtMode = mode;
		this.mgmtIp = ip;
		this.mgmtSn = sn;
    }
    
    /**
     * Determines if the specified object equals to this DApplianceMgmtSettings
     * the check is based on applId and domainId that were used to identify 
     * the Appliance in Domain
     *
     * @return <tt>true</tt> if the applId and domainId are equal
     */
    public boolean equals(Object o) {		
		if (o == null)
	    	return false;
		
		if (!(o instanceof DApplianceMgmtSettings))
	    	return false;
		
		DApplianceMgmtSettings ams = (DApplianceMgmtSettings) o;
		if (applId != ams.applId || domainId != ams.domainId) {
	    	return false;
		}
		
		return true;
    }
    
    /**
     * Returns the hash code based on applId and domainId
     *
     * @return hashCode of the object.
     */
    public int hashCode() {
		// Identity uses only applId and domainId, in step with equals(); each long is folded to an
		// int by XORing its high and low halves.
		int result = 17;
		result = 37 * result + (int) (applId ^ (applId >>> 32));		
		result = 37 * result + (int) (domainId ^ (domainId >>> 32));		
		return result;
    }
    
    /**
     * Clones interface, basic implementation
     * @return the cloned DApplianceMgmtSettings object
     */
    public Object clone() {
		// Cannot fail because the class implements Cloneable, so the null return is not reached;
		// the copy is shallow, but the fields are primitives or Strings.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
    }
    
    /**
     * Returns the String version of the DApplianceMgmtSettings
     * @return String version of the DApplianceMgmtSettings object
     */
    public String toString() {
		return ObjectAnalyzer.toString(this);
    }
    
    public long applId;
    public long domainId;
    public int mgmtMode;
    public String mgmtIp;
    public String mgmtSn;
}
