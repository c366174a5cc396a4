/*
 * Holds one V-Class appliance's configuration as public fields with defaults, plus eight nested
 * value objects: DNS, hacker protection, LDAP, logging, NTP, QoS, SNMP and blocked sites. Every
 * constructor passes its argument to the base class. It then either creates fresh nested objects
 * through initInstances or, given another instance of this class, copies that instance's fields
 * and shares its nested objects by reference. clone replaces each nested object with its own
 * clone. The Dns, Ntp, Snmp and BlockedSite clones rebuild their Vectors entry by entry, so the
 * copy's lists can be edited without touching the source's. cloneSecAppl builds on clone to derive
 * the secondary appliance's configuration.
 */
package com.oblato.cpm_vclass.rmi;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DPluginObject;
import com.welnofen.cpm.util.ObjectAnalyzer;

import java.util.Vector;

/**
 *  <p>Title: DVclassApplianceConfigInfo</p>
 *  <p>Description: RSCPM stuff for V-Class appliance</p>
 *
 */

public class DVclassApplianceConfigInfo extends DApplianceConfigInfo implements DPluginObject, Cloneable
{
    public DVclassApplianceConfigInfo(){
        // The base defaults come first, then every nested object gets a fresh default instance, so
        // none of the eight is null after construction.
        super();
        initInstances();
    }
    public DVclassApplianceConfigInfo(DApplianceBasicInfo basicInfo){
        // The base class takes the basic info. The V-Class fields keep their declared defaults,
        // and the nested objects are created fresh.
        super(basicInfo);
        initInstances();

    }
    public DVclassApplianceConfigInfo(DApplianceConfigInfo configInfo){
        super(configInfo);
        // Only a V-Class source carries the fields below. Any other DApplianceConfigInfo falls
        // through to initInstances, so the V-Class fields stay at their declared defaults.
        if(configInfo instanceof DVclassApplianceConfigInfo){

            DVclassApplianceConfigInfo vConfigInfo = (DVclassApplianceConfigInfo)configInfo;

            adminPassword   = vConfigInfo.adminPassword;
            useDhcpServer   = vConfigInfo.useDhcpServer;
            dhcpClientNumber= vConfigInfo.dhcpClientNumber;
            dhcpClientLeaseTime = vConfigInfo.dhcpClientLeaseTime;
            remoteDhcpServer= vConfigInfo.remoteDhcpServer;
            publicIpType    = vConfigInfo.publicIpType;
            dhcpHostId      = vConfigInfo.dhcpHostId;
            dhcpIdentifier  = vConfigInfo.dhcpIdentifier;
            pppOeUserName   = vConfigInfo.pppOeUserName;
            pppOePassword   = vConfigInfo.pppOePassword;
            pppOeDialOnDemand= vConfigInfo.pppOeDialOnDemand ;
            pppOeIdleTO     = vConfigInfo.pppOeIdleTO;
            pppOeRetryDelay = vConfigInfo.pppOeRetryDelay;

            tunnelSwitchEnabled = vConfigInfo.tunnelSwitchEnabled ;
            vlanFwdEnabled  = vConfigInfo.vlanFwdEnabled ;
            ignoreDfOnIpsec = vConfigInfo.ignoreDfOnIpsec;
            ipsecPassThru   = vConfigInfo.ipsecPassThru  ;

            synChckingEnable= vConfigInfo.synChckingEnable;
            allIcmpErrs     = vConfigInfo.allIcmpErrs    ;
            pmtuDiscvry     = vConfigInfo.pmtuDiscvry    ;
            timeExceeded    = vConfigInfo.timeExceeded   ;
            netwkUnrchable  = vConfigInfo.netwkUnrchable ;
            hostUnrchable   = vConfigInfo.hostUnrchable  ;
            portUnrchable   = vConfigInfo.portUnrchable  ;

            mssAdjustmentType   = vConfigInfo.mssAdjustmentType;
            mssAdjustmentLimit  = vConfigInfo.mssAdjustmentLimit;

            // The nested objects are assigned, not cloned, so this object and its source share
            // them. Adding a server to dns.dnsServers through either one shows in both; clone
            // instead gives each copy its own nested objects.
            dns             = vConfigInfo.dns            ;
            hacker          = vConfigInfo.hacker         ;
            ldap            = vConfigInfo.ldap           ;
            log             = vConfigInfo.log            ;
            ntp             = vConfigInfo.ntp            ;
            qos             = vConfigInfo.qos            ;
            snmp            = vConfigInfo.snmp           ;
            blockedSite     = vConfigInfo.blockedSite    ;
            includeGlobalBlockedSite = vConfigInfo.      includeGlobalBlockedSite;

            // The backup WAN settings are copied like the other scalar fields, so the copy starts
            // with the same connection type, addresses and polling values.
            bkwanEnabled        = vConfigInfo.bkwanEnabled;
            bkwanConnectionType = vConfigInfo.bkwanConnectionType;
            bkwanDhcpHostId     = vConfigInfo.bkwanDhcpHostId;
            bkwanPppoeUserName  = vConfigInfo.bkwanPppoeUserName;
            bkwanPppoePassword  = vConfigInfo.bkwanPppoePassword;
            bkwanStaticIp       = vConfigInfo.bkwanStaticIp;
            bkwanStaticMask     = vConfigInfo.bkwanStaticMask;
            bkwanStaticGateway  = vConfigInfo.bkwanStaticGateway;
            bkwanPingIp1        = vConfigInfo.bkwanPingIp1;
            bkwanPingIp2        = vConfigInfo.bkwanPingIp2;
            bkwanPingIp3        = vConfigInfo.bkwanPingIp3;
            bkwanPollInterval   = vConfigInfo.bkwanPollInterval;
            bkwanPollTimeout    = vConfigInfo.bkwanPollTimeout;
            bkwanDormant        = vConfigInfo.bkwanDormant;
        }
        else initInstances();
    }

    /** Clones this config info together with its sub-objects. */
    public Object clone() throws CloneNotSupportedException
    {
        DVclassApplianceConfigInfo dVapplCfgInfo = (DVclassApplianceConfigInfo) super.clone();
        // Each nested object is replaced by its own clone, so the copy's Vectors, such as
        // dns.dnsServers or blockedSite.blockedList, are separate from this object's. A null
        // nested object here throws NullPointerException.
        dVapplCfgInfo.dns   = (Dns)                 dns.clone();
        dVapplCfgInfo.hacker= (Hacker)              hacker.clone();
        dVapplCfgInfo.ldap  = (Ldap)                ldap.clone();
        dVapplCfgInfo.log   = (Log)                 log.clone();
        dVapplCfgInfo.ntp   = (Ntp)                 ntp.clone();
        dVapplCfgInfo.qos   = (Qos)                qos.clone();
        dVapplCfgInfo.snmp  = (Snmp)                 snmp.clone();
        dVapplCfgInfo.blockedSite=(BlockedSite)       blockedSite.clone();

        return dVapplCfgInfo;
    }

    /** Clone config info for secondary appliance. */
    public DVclassApplianceConfigInfo cloneSecAppl() throws CpmException
    {
        DVclassApplianceConfigInfo sDVapplCfgInfo = null;
        // clone can only fail with CloneNotSupportedException. That exception is rethrown as a
        // CpmException carrying just its toString text, so callers handle a single exception type.
        try {
                sDVapplCfgInfo = (DVclassApplianceConfigInfo)clone();
        }
        catch(CloneNotSupportedException ce) {
                throw new CpmException( ce.toString() );
        }

        // The secondary copy clears the secondary system name and resets the peer id to 0. It then
        // hands this object's haSecInf to the copy's inf.copy; every other setting, including the
        // nested objects, comes from the clone above.
        sDVapplCfgInfo.secSystemName= ""; // not using secondary sysName
        sDVapplCfgInfo.primaryPeerId= 0; // init, not using deviceId for peering
        sDVapplCfgInfo.inf.copy(haSecInf); // copy networking config

        return sDVapplCfgInfo; // secondary network config
    }

    /**
     * Gives each of the eight nested objects a fresh default instance. Every constructor calls
     * this except the copy path with a V-Class source, which shares the source's objects instead.
     */
    private void initInstances()
    {
        dns = new Dns();
        hacker = new Hacker();
        ldap = new Ldap();
        log = new Log();
        ntp = new Ntp();
        qos = new Qos();
        snmp = new Snmp();
        blockedSite = new BlockedSite();

    }

    /**
     * This defaults to null, while every other String field declared here defaults to the empty
     * string, so readers of adminPassword must allow for null.
     */
    public String   adminPassword   = null;
    public int      useDhcpServer   = 0;
    public int      dhcpClientNumber= 5;
    public int      dhcpClientLeaseTime = 604800;
    public String   remoteDhcpServer= "";
    public int      publicIpType    = 1;
    public String   dhcpHostId      = "";
    public String   dhcpIdentifier  = "";
    public String   pppOeUserName   = "";
    public String   pppOePassword   = "";
    public boolean  pppOeDialOnDemand= false;
    public int      pppOeIdleTO     = 20;
    public int      pppOeRetryDelay = 60;

    public boolean  tunnelSwitchEnabled = false;
    public boolean  vlanFwdEnabled  = false;
    public boolean  ignoreDfOnIpsec = false;
    public boolean  ipsecPassThru   = false;

    public boolean  synChckingEnable= true;
    public boolean  allIcmpErrs     = true;
    public boolean  pmtuDiscvry     = false;
    public boolean  timeExceeded    = false;
    public boolean  netwkUnrchable  = false;
    public boolean  hostUnrchable   = false;
    public boolean  portUnrchable   = false;

    public int      mssAdjustmentType   = 0;
    public int      mssAdjustmentLimit  = 40; // tcp MSS size

    public boolean  includeGlobalBlockedSite = false;

    //secondary br wan
    public boolean  bkwanEnabled = false;
    public int      bkwanConnectionType = 1;
    public String   bkwanDhcpHostId     ="";
    public String   bkwanPppoeUserName  ="";
    public String   bkwanPppoePassword  ="";
    public String   bkwanStaticIp       ="";
    public String   bkwanStaticMask     ="";
    public String   bkwanStaticGateway  ="";
    public String   bkwanPingIp1        ="";
    public String   bkwanPingIp2        ="";
    public String   bkwanPingIp3        ="";
    public long     bkwanPollInterval   = 30;
    public long     bkwanPollTimeout    =  5;
    public long     bkwanDormant        = 10;

    /////////////////////DNS classes/////////////////////
    public Dns      dns;

    /** Nanny class. */
    public static class Dns implements java.io.Serializable, Cloneable
    {
        public Dns(){
            // The list starts with capacity 2 and grows by 2. Dns.clone casts each entry to
            // String, so entries must be plain Strings; an ApplDnsServer stored here would make
            // cloning throw ClassCastException.
            dnsServers= new Vector(2,2);
        }
        public Object clone() throws CloneNotSupportedException
        {
            // super.clone shares domainName and the WINS strings, which is harmless because
            // Strings are immutable, so only the Vector needs a new instance. The new Vector is
            // sized to the current count: two servers give capacity 2. A null dnsServers stays
            // null in the copy.
            Dns dnso = (Dns) super.clone();
            if(dnsServers != null){
                dnso.dnsServers = new Vector(dnsServers.size());
                for(int ii=0; ii < dnsServers.size(); ii++){
                    String adnssvr = (String)dnsServers.get(ii);
                    dnso.dnsServers.add(adnssvr);
                }
            }
            return dnso;
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }

        public String domainName = "";
        public Vector dnsServers;

        public String winsServer1= "";
        public String winsServer2= "";
        public String winsServer3= "";

        /**
         * Hold DNS server IP and the DB id.
         */
        // (same as ApplSnmpStation)
        public static class ApplDnsServer implements java.io.Serializable, Cloneable
        {
            public  long    id;
            public  String  dnsServerIp;
            public ApplDnsServer(){
                id = 0;
                dnsServerIp = "";
            }
            public ApplDnsServer(long id, String dnsServerIp){
                this.id         = id;
                this.dnsServerIp= dnsServerIp;
            }
            /**
             * Prints as the bare address with the id left out, so a list of these reads as plain
             * IPs.
             */
            public String toString() {
                    return dnsServerIp;
            }
        }
    }

    ////////////////////////Hacker Protection classes/////////
    public Hacker   hacker;
    /** Nanny class. */
    public static class Hacker implements java.io.Serializable, Cloneable
    {
        /**
         * Every field is a primitive, so the shallow clone already yields an independent copy.
         */
        public Object clone() throws CloneNotSupportedException{
            return super.clone();
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }
        ///////flags: icmp flood, sync flood, udp flood, ping of death/////
		public boolean 	icmpFloodAttackOn = true;
        public int      icmpFloodAttackThreadhold   = 1000;
		public boolean 	syncFloodAttackOn = true;
        public int      syncFloodAttackThreadhold   = 5000;
		public boolean 	udpFloodAttackOn = true;
        public int      udpFloodAttackThreadhold   = 1000;
		/**
		 * Ping of death, and the IP source route check below, are switched by a flag alone with no
		 * threshold. The other attack types pair an on flag with a threshold.
		 */
		public boolean 	pingOfDeathOn = true;
		////////flags: Ip source Route, Same Source new connection, new conn to internal srv//////
		public boolean 	ipSourceRouteOn = true;
		public boolean 	sameSourceNewConnectionOn = true;
        public int      sameSourceNewConnectionThreadhold  = 100;
		public boolean 	newConnectionToInternalAttackOn = true;
        public int      newConnectionToInternalAttackThreadhold     = 100;
    }

	/////////////////////LDAP classes/////////////////////
    public Ldap 	ldap;
    /** Nanny class. */
    public static class Ldap implements java.io.Serializable, Cloneable
    {
        /**
         * The fields are primitives and Strings, so a shallow clone is enough for an independent
         * copy.
         */
        public Object clone() throws CloneNotSupportedException{
            return super.clone();
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }
        public boolean useLdap  = false;
        // the server can be accessed by ip or hostname
        public String  ip   = "";
        public String  password = "";
    	/**
    	 * Defaults to 389, the standard LDAP port.
    	 */
    	public int     port = 389;
    }

    /////////////////////LOGGING classes/////////////////////
    public Log		log;
    /** Nanny class. */
    public static class Log implements java.io.Serializable, Cloneable
    {
        /**
         * All fields are primitives or Strings, so the shallow clone copies them fully.
         */
        public Object clone() throws CloneNotSupportedException{
            return super.clone();
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }
        // show traffic log
        public boolean  trafficOn   = false;
        public int      eventLevel  = 3;
        // Allow remote syslog
        public boolean  remoteOn    = false;
        // remote sys log server
        public String   remoteServer= "";

        /**
         * Per-component log levels, each defaulting to 3, the same as eventLevel.
         */
        public int      pmmLevel =  3;
        public int      ikeLevel =  3;
        public int      nmLevel  =  3;
        public int      cmmLevel =  3;
        public int      haLevel  =  3;


        /**
         * Facility and level pairs for each log category. Every level defaults to 8, and the six
         * categories take distinct facilities from 16 through 21.
         */
        public int      alarmFac =  17;
        public int      eventFac =  16;
        public int      trafficFac= 18;
        public int      p1saFac =   21;
        public int      p2saFac =   20;
        public int      rasFac  =   19;
        public int      alarmLev=   8;
        public int      eventLev=   8;
        public int      trafficLev= 8;
        public int      p1saLev =   8;
        public int      p2saLev =   8;
        public int      rasLev  =   8;
        public boolean  wgLogEnabled =  false;
        public boolean  wgLogEncryption = false;
        //service name of the host
        public String   wgLogPrimaryHost    = "";
        public int      wgLogPrimaryPort    = 4107;
        public String   wgLogPrimaryPassword= "";
        public String   wgLogBackupHost1    = "";
        public String   wgLogBackupHost2    = "";
        public String   wgLogBackupHost3    = "";
        public String   wgLogBackupHost4    = "";
    }

    /////////////////////NTP classes/////////////////////
    public Ntp		ntp;
    /** Nanny class. */
    public static class Ntp implements java.io.Serializable, Cloneable
    {
        public Ntp() {
            // Capacity 3, growing by 2. Entries must be NtpServer objects, because Ntp.clone casts
            // each one to NtpServer and clones it.
            ntpServers  = new Vector(3,2);
        }
        public Object clone() throws CloneNotSupportedException{
            // Unlike Dns, each NtpServer is cloned as well, so changing a server's ip in the copy
            // leaves the source's server unchanged. A null ntpServers stays null.
            Ntp ntpo = (Ntp) super.clone();
            if(ntpServers != null){
                ntpo.ntpServers = new Vector(ntpServers.size());
                for(int ii=0; ii < ntpServers.size(); ii++){
                    NtpServer antpsvr = (NtpServer)ntpServers.get(ii);
                    ntpo.ntpServers.add(antpsvr.clone());
                }
            }
            return ntpo;
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }
        // primary and secondary servers
        public  boolean ntpEnable  = false;
        public  Vector ntpServers;

        ///////// (This class is basically a nanny class.) //////////
        public static class NtpServer implements java.io.Serializable, Cloneable
        {
            public NtpServer(String s){
                ip = s;
            }
            public NtpServer(){}
            /**
             * Holds only a long and a String, so the shallow clone is a full copy.
             */
            public Object clone() throws CloneNotSupportedException{
                return super.clone();
            }
            public String toString()
            {
                return ObjectAnalyzer.toString( this );
            }

            public long     id = 0;
            public String   ip = "";
        }
    }

    /////////////////////QOS classes/////////////////////
    public Qos		qos;
    /** Nanny class. */
    public static class Qos implements java.io.Serializable, Cloneable
    {
        /**
         * Only primitives are held, so the shallow clone is already independent.
         */
        public Object clone() throws CloneNotSupportedException{
            return super.clone();
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }
        public boolean  qosOn   = false;
        // public:
        public long      pubBandwidth= 100L;
        public boolean   pubBandwidthIsKb = false;
        // private:
        public long      pvtBandwidth= 100L;
        public boolean   pvtBandwidthIsKb = false;
    }

    /////////////////////SNMP classes/////////////////////
    public Snmp		snmp;
    /** Nanny class. */
    public static class Snmp implements java.io.Serializable, Cloneable
    {
        public Snmp(){
            // The list starts with capacity 2 and grows by 2. Snmp.clone casts each entry to
            // String, so entries must be plain Strings rather than ApplSnmpStation objects.
            stations    = new Vector(2,2);
        }
        public Object clone() throws CloneNotSupportedException{
            Snmp snmpo = (Snmp) super.clone();
            // Deep clone stations
            if(stations != null){
                snmpo.stations = new Vector(stations.size());
                for(int ii=0; ii < stations.size(); ii++){
                    String astation = (String)stations.get(ii);
                    snmpo.stations.add(astation);
                }
            }
            // clone communityString
            snmpo.communityString = new String(communityString);

            return snmpo;
        }
        public String toString()
        {
                return ObjectAnalyzer.toString( this );
        }

        public  String  communityString = "";
        public  Vector  stations;

        public  boolean trapOn = false;

        /** Hold SNMP station IP and the DB id. */
        public static class ApplSnmpStation implements java.io.Serializable, Cloneable
        {
            public  long    id;
            public  String  snmpstationIp;
            public ApplSnmpStation(){
                id = 0;
                snmpstationIp = "";
            }
            public ApplSnmpStation(long id, String snmpstationIp){
                this.id = id;
                this.snmpstationIp= snmpstationIp;
            }
            /**
             * Prints as the bare station address, with the id left out.
             */
            public String toString() {
                    return snmpstationIp;
            }
        }
    }

    /////////////////////Blocked Sites classes/////////////////////
    public BlockedSite     blockedSite;
    public static class BlockedSite implements java.io.Serializable, Cloneable
    {
        public BlockedSite(){
            // Both lists hold Site objects. clone casts every element to Site, so anything else
            // stored in them makes cloning throw ClassCastException.
            blockedList     = new Vector<Site>();
            exceptionList   = new Vector<Site>();
        }
        public Object clone() throws CloneNotSupportedException{
            // Both lists are rebuilt with a clone of every Site, so editing a Site in the copy
            // does not reach the source. A null list is left null, and each new Vector is sized to
            // the old one's count.
            BlockedSite bs = (BlockedSite) super.clone();
            //clone blockedlist
            if( blockedList != null){
                bs.blockedList = new Vector<Site>( blockedList.size() );
                for(int i = 0; i < blockedList.size() ; i ++){
                    Site st = (Site)blockedList.elementAt(i);
                    bs.blockedList.addElement( st.clone());
                }
            }
            //clone exceptionlist
            if( exceptionList != null){
                bs.exceptionList = new Vector<Site>( exceptionList.size() );
                for(int i = 0; i < exceptionList.size() ; i ++){
                    Site st = (Site)exceptionList.elementAt(i);
                    bs.exceptionList.addElement( st.clone());
                }
            }
            return bs;
        }
        public String toString()
        {
            return ObjectAnalyzer.toString( this );
        }


        /**
         * Declared as raw Vector even though the constructor stores Vector<Site>, so code reading
         * these lists must cast each element to Site.
         */
        public Vector      blockedList;
        public Vector      exceptionList;

        /** data structure to hold all the blocked sites or exception sites */
        public static class Site implements java.io.Serializable, Cloneable
        {
            /**
             * Every field is a primitive or a String, so the shallow clone is a complete copy.
             */
            public Object clone() throws CloneNotSupportedException{
                return super.clone();
            }
            public String toString()
            {

                // Returns only the address; the mask and every other field are left out of the
                // text.
                return ip;
            }
            public boolean equals(Object obj)
            {
                // Equality compares only ipType, ip and mask, so two Sites that differ in id,
                // reason or expiration compare equal. Vector.contains and indexOf on the lists use
                // this comparison. A null or non-Site argument throws an exception instead of
                // returning false.
                Site site = (Site)obj;
                return (site.ipType == ipType &&
                        site.ip.equals(ip) &&
                            site.mask.equals(mask));
            }


            public long     id = 0;		// database id
            public int      siteType = 1;
            public int      ipType = 1;
            public String   ip = "";
            /**
             * Defaults to an all-ones mask, which covers a single address.
             */
            public String   mask = "255.255.255.255";
            public String   source = "";
            public long     sourceCode = 3;
            public long     reason = 2;
            public String   reasonStr = "";
            public long     expiration = 0;
        }
    }

}
