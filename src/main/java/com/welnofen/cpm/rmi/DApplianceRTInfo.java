package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Runtime information reported by an appliance, including its local port list.
 */
public class DApplianceRTInfo implements Serializable {
    public String applianceName;
    public long applianceID;
    
    /** The time and timezone plus time adjustment of the appliance*/
    public GregorianCalendar time;

    /** The time diff between the appliances and the clients*/
    public long timeDiff;
    
    public String name;
    public String model;
    public String version;
    public String patch;
    public String location;
    public String contact;
    public String serialNumber;
    
    public int policyVersion;
    public boolean usingCpmProfile;
    
    public long haPeerId;
    public boolean haPrimary;
    
    /** contains a list of the ports of the appliance and their details*/
    public Port[] localPorts;
    
    /**
     * Runtime view of a single port, separate from DApplianceConfigInfo.Inf.Port.
     */
    public static class Port implements Serializable{
        
        /** The index of this port in the list of ports */ 
        public int index;
        
        public int type;
    
        /** The name of the port */
        public String name;
        public int mode=0; 
        /** The IP of the port */ 
        public String ip;
    }
}
