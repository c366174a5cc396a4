/*
 * Holds an appliance's full configuration as a serializable object that extends the basic
 * appliance info with contact, HA peer, routable-IP, system address, management and time zone
 * settings. It also holds four nested groups: interfaces (Inf), routing (Route), HA (Ha) and a
 * second Inf in haSecInf. Inf keeps six ports in a Vector in a fixed order that its getters read
 * by index. Each Port carries addressing, DHCP, PPPoE, backup WAN and routable-IP settings plus a
 * list of secondary IPs, and Port.isIpConflict tests one candidate address against them. The copy
 * constructor shares the nested objects with its source, while clone() gives the copy its own.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;
import com.welnofen.cpm.util.Utils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class DApplianceConfigInfo extends DApplianceBasicInfo implements Serializable, Cloneable, Utils.HasIdName {

      
    public String contact;
    public String location;
    public int profileVersion;
    
    public int configReady=0;
    public long primaryPeerId;
    public String secSystemName;
    
	/**
	 * The same four routable-IP fields, with the same defaults, also exist on each Inf.Port;
	 * isIpConflict reads the port's fields, not these.
	 */
	public boolean isRtblIp = false;
	public boolean isDynamicRtblIp = true;
	public String routableIp = "";
	public String secRoutableIp = "";
    
    public String sysIp;
    public String sysMask;
    
    /**
     * Every new instance starts with its own nested objects and their defaults; the copy
     * constructor then replaces these references with the source's.
     */
    public Inf inf=new Inf();
    public Route route=new Route();
    public Ha ha=new Ha();
    /**
     * A second full Inf, built with the same six default ports as inf.
     */
    public Inf haSecInf=new Inf();
    
    public int manageViaPort=1;
    public boolean manageIpAutochange=true;

    public String timeZone = "(GMT-08:00) Pacific Time (US & Canada); Tijuana";

    /** serial number  */
    public String sn="";
   
    
    /**
     * Leaves every field at its declared default, including fresh nested Inf, Route, Ha and
     * haSecInf objects.
     */
    public DApplianceConfigInfo(){
    }
    
    /**
     * Fills only the DApplianceBasicInfo part from o; every config field here keeps its declared
     * default.
     */
    public DApplianceConfigInfo(DApplianceBasicInfo o){
        super(o);
    }
    
    public DApplianceConfigInfo(DApplianceConfigInfo o){
        super(o);
        contact=o.contact;
        location=o.location;
        profileVersion=o.profileVersion;
        configReady=o.configReady;
        
        primaryPeerId=o.primaryPeerId;
        secSystemName=o.secSystemName;
    	isRtblIp = o.isRtblIp;
    	isDynamicRtblIp = o.isDynamicRtblIp;
    	routableIp = o.routableIp;
	    secRoutableIp = o.secRoutableIp;
        
        // Only the references are copied, so both objects then share the same Inf, Route, Ha and
        // haSecInf, and a change to a port through one is seen through the other; clone() gives
        // separate nested objects.
        inf=o.inf;
        route=o.route;
        ha=o.ha;
        haSecInf=o.haSecInf;
        sysIp=o.sysIp;
        sysMask=o.sysMask;

        manageViaPort=o.manageViaPort;
        manageIpAutochange=o.manageIpAutochange;

        timeZone = o.timeZone;

        sn=o.sn;
    }
    
    /**
     * Starts from super.clone(), which still shares the nested objects, then replaces each of the
     * four with its own clone; Strings and primitives need no further copying because they cannot
     * be changed through the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        DApplianceConfigInfo dcfginfoO=(DApplianceConfigInfo)super.clone();
        dcfginfoO.inf=(Inf)inf.clone();
        dcfginfoO.route=(Route)route.clone();
        dcfginfoO.ha=(Ha)ha.clone();
        dcfginfoO.haSecInf=(Inf)haSecInf.clone();
        
        return dcfginfoO;
    }
    
    /**
     * The result is a new object of the basic type built by its copy constructor, not an instance
     * of this subclass.
     */
    public DApplianceBasicInfo exportBasicData() {
        return new DApplianceBasicInfo(this);
    }
    
    /**
     * Besides the six ports in portList, each Inf has separate ha and adm ports that are not in
     * the list; only list positions decide which port each getter returns.
     */
    public static class Inf implements Serializable, Cloneable {
        // Port types: 0 private, 1 public, 2 DMZ, 3 DMZ2, 6 HA1, 7 HA2
        public Inf() {
            // pub and pvt start with empty ip and mask, while dmz, dmz2, ha1 and ha2 get default
            // addresses.
            Port pub=new Port();
            pub.type=1;
            
            Port pvt=new Port();
            pvt.type=0;
            
            Port dmz=new Port();
            dmz.ip="10.0.2.1";
            dmz.mask="255.255.255.0";
            dmz.type=2;
            
            Port dmz2=new Port();
            dmz2.ip="10.0.3.1";
            dmz2.mask="255.255.255.0";
            dmz2.type=3;
            
            ha=new Port();
            
            adm=new Port();
            
            Port ha1=new Port();
            ha1.ip="1.0.0.3";
            ha1.mask="255.255.255.0";
            ha1.type=6;
            
            Port ha2=new Port();
            ha2.ip="2.0.0.3";
            ha2.mask="255.255.255.0";
            ha2.type=7;
            
            // The insertion order pvt, pub, dmz, dmz2, ha1, ha2 gives indexes 0 to 5, which getPvt
            // through getHa2 depend on; reordering these lines changes what each getter returns.
            portList=new Vector<Port>();
            portList.addElement(pvt);
            portList.addElement(pub);
            portList.addElement(dmz);
            portList.addElement(dmz2);
            portList.addElement(ha1);
            portList.addElement(ha2);
        }
        
        /**
         * Lookup is by position, not by the port's type field, so after copy() from a list in
         * another order the getter returns a different port, and a list shorter than the index
         * makes elementAt throw ArrayIndexOutOfBoundsException.
         */
        public Port getPvt() {
        	return (Port)portList.elementAt(0);
        }
        
        public Port getPub() {
        	return (Port)portList.elementAt(1);
        }
        
        public Port getDmz() {
        	return (Port)portList.elementAt(2);
        }

        public Port getDmz2() {
        	return (Port)portList.elementAt(3);
        }
        
        public Port getHa1() {
        	return (Port)portList.elementAt(4);
        }
        
        public Port getHa2() {
        	return (Port)portList.elementAt(5);
        }
        
        /**
         * Raw Vector whose elements are expected to be Port; the getters, clone and copy all cast
         * them.
         */
        public Vector portList;
        public Port ha;
        public Port adm;
        
        /**
         * Builds a new portList holding a clone of each Port and clones ha and adm too, so the
         * copy shares neither the list nor any port with the original.
         */
        public Object clone() throws CloneNotSupportedException {
            Inf infO=(Inf)super.clone();
            infO.ha=(Port)ha.clone();
            infO.adm=(Port)adm.clone();
            
            infO.portList=new Vector<Port>();
            for (int i=0; i<portList.size(); i++) {
            	infO.portList.addElement(((Port)portList.elementAt(i)).clone());
            }
            
            return infO;
        }

        public String toString() {
            return ObjectAnalyzer.toString(this);
        }

        /**
         * Copies in place: ha and adm keep their identity and take oInf's values, while portList
         * keeps its identity but is refilled with new Port copies in oInf's order.
         */
        public void copy(Inf oInf) {
        	this.ha.copy(oInf.ha);
        	this.adm.copy(oInf.adm);

            // oInf must be a different object from this: the list is emptied before oInf's list is
            // read, so copying from itself would leave portList empty.
            this.portList.removeAllElements();
            for (int i=0; i<oInf.portList.size(); i++) {
            	Port port=(Port)oInf.portList.elementAt(i);
            	Port cPort=new Port();
            	cPort.copy(port);
            	this.portList.addElement(cPort);
            }
        }
        
        public static class Port implements Serializable, Cloneable{
            public long id=0;
            public String name="";
            public int type;
            
            public boolean on;
            public String ip="";
            public String mask="";
            /**
             * 99 is only the initial capacity; the Vector grows past it as entries are added.
             */
            public Vector secondIPs = new Vector<SecondaryIP>(99);
            
            public int mtuSize=1500;
            
            public boolean linkSpeedAuto=true;
            public int linkSpeedMbSec=10;
            public boolean linkSpeedFDplx=true;
            
            public int mode=0;
            
            // DHCP Related
            public int useDhcpServer=0;
            public int dhcpClientNumber=5;
            public int dhcpClientLeaseTime=604800;
            public String remoteDhcpServer="";
            public String dhcpServerStartIp = "";
            
            // PPPoE Related
            public int publicIpType=1;
            public String dhcpHostId="";
            public String dhcpIdentifier="";
            public String pppOeUserName="";
            public String pppOePassword="";
            public boolean pppOeDialOnDemand=false;
            public int pppOeIdleTO = 20;
            public int pppOeRetryDelay = 60;
            public boolean pppOeUnnumberedEnabled=false;
            public String pppOeUnnumberedIp="";
            public int pppOeRetry = 6;
            public int pppOeRetryInterval = 10;
            public int pppOeReauthTotalInterval = 0;
            public int pppOeReauthRetryInterval = 0;
            
            // BkWAN Related
            public boolean bkwanEnabled=false;
            public int bkwanConnectionType=1;
            public String bkwanDhcpHostId="";
            public String bkwanPppoeUserName="";
            public String bkwanPppoePassword="";
            public String bkwanStaticIp="";
            public String bkwanStaticMask="";
            public String bkwanStaticGateway="";
            public String bkwanPingIp1="";
            public String bkwanPingIp2="";
            public String bkwanPingIp3="";
            public long bkwanPollInterval=30;
            public long bkwanPollTimeout=5;
            public long bkwanDormant=10;
            public boolean bkwanPppoeUnnumberedEnabled=false;
            public String bkwanPppoeUnnumberedIp="";
            public int bkwanPppoeRetry = 6;
            public int bkwanPppoeRetryInterval = 10;
            public int bkwanPppoeReauthTotalInterval = 0;
            public int bkwanPppoeReauthRetryInterval = 0;
            
            //Routable IP Related
            public boolean isRtblIp = false;
        	public boolean isDynamicRtblIp = true;
        	public String routableIp = "";
        	public String secRoutableIp = "";
            
            public Port(){
            	
            }
            
            /**
             * Field-wise clone, except that the clone gets its own secondIPs list, filled by copy
             * with new SecondaryIP objects, so the original and the clone don't share it.
             */
            public Object clone() throws CloneNotSupportedException {
                Port prtO=(Port)super.clone();
                // Needed because super.clone() leaves both ports sharing one secondIPs Vector, and
                // copy clears this.secondIPs before reading oPrt's; without a new Vector that
                // clear would empty the shared list and both ports would lose their secondary IPs.
                prtO.secondIPs = new Vector<SecondaryIP>(99);
                prtO.copy(this);
              
                return prtO;
            }
            
            /**
             * Copies every scalar and String field, then rebuilds secondIPs with new SecondaryIP
             * objects holding oPrt's ip and mask, so the two ports never share SecondaryIP
             * objects.
             */
            public void copy(Port oPrt){
            	this.id = oPrt.id;
            	this.name = oPrt.name;
            	this.type = oPrt.type;
            	this.on = oPrt.on;
            	this.ip = oPrt.ip;
            	this.mask = oPrt.mask;
            	this.mtuSize = oPrt.mtuSize;
            	this.linkSpeedAuto = oPrt.linkSpeedAuto;
            	this.linkSpeedMbSec = oPrt.linkSpeedMbSec;
            	this.linkSpeedFDplx = oPrt.linkSpeedFDplx;
            	this.mode = oPrt.mode;
            	this.useDhcpServer = oPrt.useDhcpServer;
            	this.dhcpClientNumber = oPrt.dhcpClientNumber;
            	this.dhcpClientLeaseTime = oPrt.dhcpClientLeaseTime;
            	this.remoteDhcpServer = oPrt.remoteDhcpServer;
            	this.dhcpServerStartIp = oPrt.dhcpServerStartIp;
            	this.publicIpType = oPrt.publicIpType;
            	this.dhcpHostId = oPrt.dhcpHostId;
            	this.dhcpIdentifier = oPrt.dhcpIdentifier;
            	this.pppOeUserName = oPrt.pppOeUserName;
            	this.pppOePassword = oPrt.pppOePassword;
            	this.pppOeDialOnDemand = oPrt.pppOeDialOnDemand;
            	this.pppOeIdleTO = oPrt.pppOeIdleTO;
            	this.pppOeRetryDelay = oPrt.pppOeRetryDelay;
            	this.pppOeUnnumberedEnabled = oPrt.pppOeUnnumberedEnabled;
            	this.pppOeUnnumberedIp = oPrt.pppOeUnnumberedIp;
            	this.pppOeRetry = oPrt.pppOeRetry;
            	this.pppOeRetryInterval = oPrt.pppOeRetryInterval;
            	this.pppOeReauthTotalInterval = oPrt.pppOeReauthTotalInterval;
            	this.pppOeReauthRetryInterval = oPrt.pppOeReauthRetryInterval;
            	this.bkwanEnabled = oPrt.bkwanEnabled;
            	this.bkwanConnectionType = oPrt.bkwanConnectionType;
            	this.bkwanDhcpHostId = oPrt.bkwanDhcpHostId;
            	this.bkwanPppoeUserName = oPrt.bkwanPppoeUserName;
            	this.bkwanPppoePassword = oPrt.bkwanPppoePassword;
            	this.bkwanStaticIp = oPrt.bkwanStaticIp;
            	this.bkwanStaticMask = oPrt.bkwanStaticMask;
            	this.bkwanStaticGateway = oPrt.bkwanStaticGateway;
            	this.bkwanPingIp1 = oPrt.bkwanPingIp1;
            	this.bkwanPingIp2 = oPrt.bkwanPingIp2;
            	this.bkwanPingIp3 = oPrt.bkwanPingIp3;
            	this.bkwanPollInterval = oPrt.bkwanPollInterval;
            	this.bkwanPollTimeout = oPrt.bkwanPollTimeout;
            	this.bkwanDormant = oPrt.bkwanDormant;
            	this.bkwanPppoeUnnumberedEnabled = oPrt.bkwanPppoeUnnumberedEnabled;
            	this.bkwanPppoeUnnumberedIp = oPrt.bkwanPppoeUnnumberedIp;
            	this.bkwanPppoeRetry = oPrt.bkwanPppoeRetry;
            	this.bkwanPppoeRetryInterval = oPrt.bkwanPppoeRetryInterval;
            	this.bkwanPppoeReauthTotalInterval = oPrt.bkwanPppoeReauthTotalInterval;
            	this.bkwanPppoeReauthRetryInterval = oPrt.bkwanPppoeReauthRetryInterval;
            	this.isRtblIp = oPrt.isRtblIp;
            	this.isDynamicRtblIp = oPrt.isDynamicRtblIp;
            	this.routableIp = oPrt.routableIp;
            	this.secRoutableIp = oPrt.secRoutableIp;
            	
            	// this.secondIPs must not be the same Vector as oPrt.secondIPs, or the clear
            	// empties the source before it is enumerated.
            	this.secondIPs.clear();
            	Enumeration ee = oPrt.secondIPs.elements();
            	while(ee.hasMoreElements()) {
            		SecondaryIP osip = (SecondaryIP)ee.nextElement();
            		SecondaryIP nsip = new SecondaryIP();
            		nsip.ip = osip.ip;
            		nsip.mask = osip.mask;
            		this.secondIPs.add(nsip);
            	}
            }
            
            // Maps the port type to 1 public, 2 private, 3 DMZ or 4 other
            public int getFunctionalType() {
                // For example type 3 (DMZ2) returns 3 like DMZ, while the HA types 6 and 7, or any
                // unlisted value, fall through to 4.
                if(type==1) {
                    return 1;
                } else if(type==0) {
                    return 2;
                }else if(type==2) {
                    return 3;
                }else if(type==3) {
                    return 3;
                } else {
                    return 4;
                }
            }
            
            public String toString() {
                return ObjectAnalyzer.toString(this);
            }

       		/**
       		 * Returns true if ipToCheck is already used by this port. skipType 2 always returns false,
       		 * skipType 0 checks only the secondary IPs, skipType 1 checks only the primary
       		 * addresses, and any other value checks both. isHAAA also checks the secondary
       		 * routable IP.
       		 */
       		public boolean isIpConflict(String ipToCheck, int skipType, boolean isHAAA) {
       			if(skipType==2)
       				return false;
       			
       			// Primary-address checks run for any skipType other than 0, and which addresses
       			// count depends on this port's type.
       			if(skipType!=0) {
       				if(1==this.type) {
	       				// On a public port, ip counts only when publicIpType is 1, and the
	       				// unnumbered PPPoE IP counts only when publicIpType is 3 and unnumbered is
	       				// enabled; for any other publicIpType value the ip field is not compared.
	       				if(1==this.publicIpType 
	       						&& this.ip.equals(ipToCheck))
	       					return true;
	       				if(3==this.publicIpType 
	       						&& this.pppOeUnnumberedEnabled && this.pppOeUnnumberedIp.equals(ipToCheck))
	       					return true;
						// Routable IPs count only when routable IP is on and not dynamic;
						// secRoutableIp is compared only when isHAAA is true.
						if (this.isRtblIp && !this.isDynamicRtblIp ) {
					           if (this.routableIp.equals(ipToCheck)) {
					        	   return true;
					           }
					           if (isHAAA) {
					        	   if (this.secRoutableIp.equals(ipToCheck)) {
					        		   return true;
					        	   }
					           }
				       }  
       				} else if(0==this.type) {
       					if(this.ip.equals(ipToCheck))
       						return true;
       					if(Const.DHCP_SERVER==this.useDhcpServer) {
       						int lastDot = this.dhcpServerStartIp.lastIndexOf('.');
       						String dhcpIpPrfx = this.dhcpServerStartIp.substring(0, lastDot+1);
       						int ip4Start = new Integer(this.dhcpServerStartIp.substring(lastDot+1));
       						for(int cc=0; cc<this.dhcpClientNumber; cc++) {
       							int ip4 = ip4Start+cc;
       							String dhcpIp = dhcpIpPrfx+ip4;
       							
       							if(dhcpIp.equals(ipToCheck)) {
               						return true;
       							}
       						}
       					}
       					// The remote server address counts only in DHCP relay mode.
       					if(Const.DHCP_RELAY==this.useDhcpServer && this.remoteDhcpServer.equals(ipToCheck)) {
       						return true;
       					}
       				} else {
       					// Any other port type, such as DMZ or HA, is compared on its ip alone.
       					if(this.ip.equals(ipToCheck))
       						return true;
       				}
       			}

       			// Runs for any skipType other than 1 and compares only each secondary ip, not its
       			// mask; every comparison in this method is an exact string match, so the same
       			// address written differently is not seen as a conflict.
       			if(skipType != 1) {
					Enumeration ee = this.secondIPs.elements();
					while(ee.hasMoreElements()) {
						Inf.Port.SecondaryIP sip = (Inf.Port.SecondaryIP)ee.nextElement();
						if(sip.ip.equals(ipToCheck)) {
							return true;
						}
					}
       			}
       			
    			return false;
       		}
            
            /**
             * Has no clone() override; Port.copy creates new instances field by field instead.
             */
            public static class SecondaryIP implements Serializable, Cloneable {
            	public String ip="";
            	public String mask="";
            }
        }
        
      
    }
    
    public static class Route implements Serializable, Cloneable {
        public Route(){
            // staticRoutes starts empty with capacity 2 and grows by 2 at a time.
            staticRoutes=new Vector(2, 2);
        }
        
        public Object clone() throws CloneNotSupportedException {
            Route rtO=(Route) super.clone();
            
            // staticRoutes is public and may be null, in which case the clone keeps the null from
            // super.clone(); otherwise each RouteEntry is cloned into a new Vector sized to the
            // current count, so list and entries are not shared, and a non-RouteEntry element
            // fails the cast.
            if(staticRoutes!=null){
                rtO.staticRoutes=new Vector(staticRoutes.size(), 2);
                for(int ii=0; ii<staticRoutes.size(); ii++){
                    RouteEntry rtentry=(RouteEntry)staticRoutes.get(ii);
                    rtO.staticRoutes.add(rtentry.clone());
                }
            }
            return rtO;
        }
        
        public String toString() {
            return ObjectAnalyzer.toString(this);
        }

    	public Vector staticRoutes;
    	public int dRouteType=0;
    	public String ospfIp="";
    	public int authType=0;
    	public String authKey = "";
    	public int keyId=0;
    	public int stubArea=0;
        public boolean hasDynamicRouting = false;
        public String ospfConf = "";
        public boolean ospfEnabled = false;
        public String ripConf = "";
        public boolean ripEnabled = false;
        public String bgpConf = "";
        public boolean bgpEnabled = false;

    	public static class RouteEntry implements Serializable, Cloneable {
        	public long id;
        	public String dest="";
        	public String mask="";
        	public String gateway="";
        	public int port;
        	public int metric;
        	
        	/**
        	 * A shallow copy is enough because every field is a primitive or a String.
        	 */
        	public Object clone() throws CloneNotSupportedException {
        	    return super.clone();
        	}
        	
        	public String toString() {
                return ObjectAnalyzer.toString(this);
            }
        	
        }
    }
    
    public static class Ha implements Serializable, Cloneable {
        public Ha() {
        }
        
        /**
         * A shallow copy is enough because every field is a primitive or a String.
         */
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

            public String toString() {
                return ObjectAnalyzer.toString(this);
            }
           
    	public String sharedSecret="";
    	public int haType=2;
    	public boolean haOn=false;
    	public int vrrpId = 3;
    	public int Interval = 1;
		public String masterHaIp = "1.0.0.3";
		public String backupHaIp = "1.0.0.1";
		public String haMask = "255.255.255.0";
        public boolean ha2Enable = true;
		public String masterHa2Ip = "2.0.0.3";
		public String masterHa2Mask = "255.255.255.0";
		public String backupHa2Ip = "2.0.0.1";
		public String backupHa2Mask = "255.255.255.0";
        
        public boolean monitorPublic = true;
        public boolean monitorPvt = true;
        public boolean monitorDmz = true;
        public boolean monitorDmz2 = true;
    }
    
}
