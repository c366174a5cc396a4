/*
 * Simulates a managed appliance in memory, so the server's network layer can run login, handshake,
 * CMM message, CLI and SNMP exchanges against it without real hardware. The constructor reads
 * optional per-address overrides from a properties file, fills the gaps from the product table and
 * fixed defaults, then sizes the per-interface arrays and builds the SNMP object table. timerProc
 * is the clock: each call advances uptime and re-rolls port status, contact loss, the active
 * policy profile and the traffic counters that the reply builders later report. Handshake, CMM and
 * CLI calls throw until a login has succeeded, while SNMP requests skip that check and rebuild the
 * object table on every call.
 */
package com.oblato.cpm_vclass.server.net.simulation;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Counter64;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.IpAddress;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.UnsignedInteger32;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.notif.AlarmNotif;
import com.welnofen.cpm.server.notif.HeartBeat;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p> Description: A simulation of a real appliance, including
 * Vclass cli commands. </p>
 */

public
class VclassSimAppl implements Const, SimAppl {
    // ========== fields ==========

    /** Used for making random decisions. */
    static Random random = new Random();

    /** The id of this appliance in the appliance table. */
    public long id;
    /** The id of the domain that this appliance resides in. */
    public long domainId;

    /** The management IP with respect to which
        the SNMP mibs will be organized. */
    public String ipa;

    /**
     * Addresses reported for the private, DMZ and DMZ2 ports in the handshake's local port list;
     * the public port reports the management address instead.
     */
    public String privPortIp = "10.10.1.1";         // private
    public String dmzPortIp = "10.10.2.1";         // dmz
    public String dmz2PortIp = "10.10.3.1";         // dmz2

    /** The appliance name. */
    public String name;
    /** The model of this appliance. */
    public String model;
    /**
     * Version and patch are reported in the handshake, the MIB and several CMM replies; the
     * version string also picks which HA branch the constructor takes.
     */
    public String version;
    public String patch;
    /**
     * Location and contact come from the appliance record, with fixed defaults when it holds null;
     * update overwrites them later without those defaults.
     */
    public String location;
    public String contact;

    /**
     * The serial number is built once in the constructor from a random long and cut to ten
     * characters. policyVersion is the profile version at profileFileNameIx and changes whenever
     * timerProc rotates the profile.
     */
    public String serialNumber;
    public int policyVersion;
    
    /**
     * Port status codes as used here: 1 is up, 0 is down, and 2 marks a port the product entry
     * lacks. newStatus never changes a port whose status is 2.
     */
    public int pubPortStatus;
    public int privPortStatus;
    public int dmzPortStatus;
    public int dmz2PortStatus;
    /**
     * haPortStatus is not assigned anywhere in this class, so the handshake carries its default of
     * 0.
     */
    public int haPortStatus;
    /**
     * haStatus and haPeerStatus are set once in the constructor, from properties or from the
     * product's HA capability, and are echoed in the handshake.
     */
    public int haStatus;
    public int haPeerStatus;
    /**
     * HA peer addresses and the peer serial number come from properties, with fixed defaults. The
     * handshake reports them as the peer's port addresses and the MIB reports the peer serial.
     */
    public String haPeerPrivIp;
    public String haPeerPubIp;
    public String haPeerDmzIp;
    public String haPeerDmz2Ip;
    public String haPeerSerialNumber;

    /**
     * Starts at a random value below 1,000,000 and grows by one on each timerProc call. The SNMP
     * sysUpTime entry multiplies it by 100, so each tick is reported as one second.
     */
    public int sysUpTime; //in timer ticks

    /**
     * Both counters start at 1. newAlarmNotif advances nextAlarmId, and the handshake and
     * heartbeat echo the current values so the receiver can tell which ids come next.
     */
    public int nextAlarmId;
    public int nextSeqNum;

    /**
     * Re-rolled on every tenth tick. While it is true, getAlarm fails, and so do login and
     * handshake when their ratio is 1.
     */
    public boolean contactLost; //whether contact is lost

    /**
     * Alarm ring buffer. alarmHead is the next slot to write and wraps to 0 after slot 24, so the
     * 26th alarm overwrites the first one created and its id can no longer be found.
     */
    public static final int MAX_ALARM_CNT = 25;
    public AlarmNotif[] alarms = new AlarmNotif[MAX_ALARM_CNT];
    public int alarmHead = 0;

    // Source of the public port address:
    // 1: DHCP client
    // 2: PPPoE client
    public int pubPortSrc = 0;

    /** If loginRatio = 0 then always fail.  
        Otherwise, succeed every loginRatio attempts. */
    public int loginRatio;
    /**
     * Grows only when the ratio test in login is reached; a ratio of 0, or a ratio of 1 with
     * contact lost, stops the check before the increment.
     */
    public int loginCount = 0;
    /** If handShakeRatio = 0 then always fail.  
        Otherwise, succeed every handShakeRatio attempts. */
    public int handshakeRatio;
    /**
     * Counts handshake attempts the same way loginCount counts logins, and is only reached after
     * the loggedIn check has passed.
     */
    public int handshakeCount = 0;
    /** Heartbeat success ratio read from the properties. */
    public int heartbeatRatio;
    public int heartbeatCount = 0;
    /** Alarm rate read from the properties. */
    public int alarmRate;

    /** The probability of a port to be up. */
    public float pubUpRatio;
    /**
     * Each probability is compared against Random.nextFloat, which returns values in [0, 1). A
     * ratio of 1 therefore always yields up and 0 always yields down.
     */
    public float privUpRatio;
    public float dmzUpRatio;
    public float dmz2UpRatio;

    /** The probability for a notification to be lost. */
    public float notifLostProb;
    /**
     * Chance, checked on every tenth tick, that contact is marked lost for the following ten
     * ticks.
     */
    public float contactLostProb;

    /** The xml policy profiles that this appliance uses. */
    public Vector profileFileNames = new Vector();
    /**
     * Parallel to profileFileNames: entry i holds the version parsed from file i. The constructor
     * fills both in the same loop so the indexes stay aligned.
     */
    public Vector policyVersions  = new Vector();

    /** The xml policy profile that this agent is currently using. */
    public int profileFileNameIx;

    /**
     * Fixed map from Integer keys 1 to 3 to address strings, filled in the constructor.
     * getPeerInstances hands out this same table.
     */
    public Hashtable peerInstances;

    /** The monitor that will be used for traffic logs */
    public VclassSimTrafficMonitor vtmonitor = new VclassSimTrafficMonitor();

    /** The monitor that will be used for status reports. */
    public VclassSimStatusReport vsreport = new VclassSimStatusReport();

    /** Holds the authenticated users of the simulated box. */
    public VclassSimAuthList    vauthlist = new VclassSimAuthList();
        
    /** Holds the pptp authed users */
    public VclassSimPPTPAuthList vpptpauthlist = new VclassSimPPTPAuthList();

    /** The format of current system time. */
    public SimpleDateFormat sysTimeFormatter
    = new SimpleDateFormat ("EEE MMM dd HH:mm:ss yyyy", Locale.US);

    /** Number of interfaces on this device*/
    public int numInf;
    /** Number of licensed interfaces on this device*/
    public int numLicInf;
    /**
     * System-wide totals. Each timerProc call adds random amounts, and the firewall status reply
     * (category 1, message 202) reports them. cpuUtil holds a whole number from 0 to 99 stored as
     * a float.
     */
    public long totalInBytes;
    public long totalInPackets;
    public long totalOutBytes;
    public long totalOutPackets;
    public float cpuUtil;
    /**
     * Grows by up to 99 on each tick and is reported as total-denied-packets in the firewall
     * status reply.
     */
    public long totalDeniedPackets;
    
    /** Interface names*/
    public String[] ifNames;

    /** Interface ips*/
    public String[] ifIps;

    /** Interface types*/
    public int[] ifTypes;

    /** Interface MAC Addresses*/
    public String[] ifMacAddr;

    /** Traffic counters for (from,to) interface pairs*/
    public long[][] ifTrafficCounters;

    /** Traffic counters for denied packets*/
    public long[] ifDeniedCounter;
    /**
     * Per-interface counters indexed 0 to numInf-1. The constructor sizes them, timerProc grows
     * them, and setupMib exports them at SNMP interface index i+2.
     */
    public long[] ifInBytes;
    public long[] ifInPackets;
    public long[] ifOutBytes;
    public long[] ifOutPackets;

    /**
     * Re-rolled on every tick to 0–49 and 0–34.
     */
    public int  numConnections;
    public int  numAuthUsers;

    /**
     * Step counter that drives the traffic state machine in timerProc. Unlike sysUpTime it starts
     * at 0, so the first call runs the idle state.
     */
    private int infCounterTimer = 0;

    /**
     * CLI handler built with this appliance's management address and a reference back to it;
     * processCliMessage delegates to it once login is confirmed.
     */
    private VclassSimCli simCli = null;

    /** Expiration time reported for the licensed features */
    private long expiration;

    /**
     * Starts true, so CMM, CLI and handshake calls work before any explicit login. A failed login
     * or resetConnection clears it, and the next successful login sets it again.
     */
    private boolean loggedIn = true;

    /** Name of the simulated agent properties file **/
    private static final String SIMULATED_PROPERTIES_FILE = "simulatedAgent.properties";

    // ========== methods ==========

    /** Creates a new VclassSimAppl which will simulate the appliance
        specified by "appl".  "Appl" will not be changed. */
    public
    VclassSimAppl (DApplianceConfigInfo appl) {
        // 
        // This is the ip of this appliance in the CPM network.
        //
        this.ipa = NetAgent.getManagementIp (appl.domainId, appl.id);
        // ipa is assigned above first because every property key below starts with it, for example
        // "10.1.2.3.model" for an appliance managed at 10.1.2.3.
        this.id = appl.id;
        this.domainId = appl.domainId;
        this.name = appl.name;
        // The CLI handler is created before the properties are read, so it exists even when a
        // later step throws into the outer catch.
        this.simCli = new VclassSimCli(this.ipa, this);

        // Feature expiration in seconds: now plus 100,000,000,000 ms, which is 100,000,000 s or
        // about 3.2 years after construction. Every feature in the active feature reply (message
        // 604) reports it.
        this.expiration = (System.currentTimeMillis() + 100000000000L) / 1000L;

        // An appliance whose name is just its management address gets a fixed display name
        // instead.
        if (this.name.equals(this.ipa)) {
            this.name = "Simulated Firebox";
        }

        // Any exception in the rest of the constructor is only logged. Fields not yet assigned
        // keep their defaults, so a failure part way can leave the interface arrays or the MIB
        // null.
        try {
            Properties props = new Properties();
            // A missing or unreadable properties file is logged and ignored, leaving props empty;
            // every getProperty below then returns its default.
            try {
                FileInputStream fis =
                    new FileInputStream (RuntimeEnv.getCpmDir() + File.separator +
                                         SIMULATED_PROPERTIES_FILE);
                props.load(fis);
                EZLogger.println ("Simulated properties loaded for appl " + appl.name + ".");
            } catch (Exception e) {
                EZLogger.println ("Simulated properties file NOT found.");
                // Ignore
            }

            // Model and version default to the appliance record's values; the patch defaults to an
            // empty string.
            this.model =
                props.getProperty(ipa + "." + "model", appl.model);
            this.version =
                props.getProperty(ipa + "." + "version", appl.version);
            this.patch =
                props.getProperty(ipa + "." + "patch", "");

            // A generic model or a version of "0.0" is replaced by the last product entry
            // registered for this appliance type.
            if( "Generic".equals(this.model) || "0.0".equals(this.version)){
                Vector v = ProductTable.getAllProductEntries(appl.type);
                BaseProductEntry pe  = (BaseProductEntry) v.lastElement();
                this.model   = pe.model;
                this.version = pe.version;
            }

            // For type 1 the model and version must name a product entry. If they do not, the
            // first model and its first version are used, so pe stays non-null and the port and HA
            // setup below uses real capabilities.
            BaseProductEntry pe = null;
            if(appl.type == 1){

                pe = ProductTable.getProductEntry(1, 
                                                  this.model, this.version);
                if(pe == null){
                    String[] models = ProductTable.getAllModelNames();     
                    String[] versions = ProductTable.getAllVersionNames(models[0]);
                    pe = ProductTable.getProductEntry(1,
                                                      models[0], versions[0]);
                    this.model   = pe.getModel();
                    this.version = pe.getVersion();                
                    EZLogger.println("Invalid model or version, use "
                                     + this.model + "," + this.version);
                }            
            }else {

                // Other types get a fixed model when the model is null or equals the placeholder
                // string, and a fixed version when it is null; pe stays null, which takes the
                // no-product branch below.
                if (this.model == null 
                    || this.model.equals("RSCP"))  {
                    this.model = "6100";
                }
                    
                if (this.version == null) {
                    this.version = "5.0.0";
                }
            }

            // Fallback text used only when the appliance record holds null.
            this.location = (appl.location == null) ? "my contact" : appl.location ;
            this.contact = (appl.contact == null) ? "my location" : appl.contact;
                
            // Absolute value of a random long, cut to at most ten characters, for example
            // 4821907735 from 4821907735112093461.
            this.serialNumber = "" + Math.abs(random.nextLong());
            if (this.serialNumber.length() > 10) {
                this.serialNumber = this.serialNumber.substring(0, 10);
            }

            // Port-up probabilities default to "1", so ports stay up unless configured otherwise.
            // A value Float.parseFloat cannot read throws into the outer catch.
            String stg = props.getProperty(ipa + "." + "pub_up",
                                           "1");
            this.pubUpRatio = Float.parseFloat(stg);
            stg = props.getProperty(ipa + "." + "priv_up",
                                    "1");
            this.privUpRatio = Float.parseFloat(stg);
            stg = props.getProperty(ipa + "." + "dmz_up",
                                    "1");
            this.dmzUpRatio = Float.parseFloat(stg);
            stg = props.getProperty(ipa + "." + "dmz2_up",
                                    "1");
            this.dmz2UpRatio = Float.parseFloat(stg);
            // Notification-loss and contact-loss probabilities default to 0, so nothing is lost
            // unless configured.
            stg = props.getProperty(ipa + "." + "notif_lost",
                                    "0");
            this.notifLostProb = Float.parseFloat(stg);
            stg = props.getProperty(ipa + "." +
                                    "contact_lost", "0");
            this.contactLostProb = Float.parseFloat(stg);

            // May list several profile files separated by commas, for example "a.xml, b.xml". Each
            // name is trimmed and its version read at once; a missing file throws
            // IllegalArgumentException and ends the constructor through the outer catch.
            String fnames = props.getProperty(ipa + "." + "xml_filename",
                                              "sim_profile.xml");
            StringTokenizer tokernizer = new StringTokenizer(fnames, ",");
                
            while ( tokernizer.hasMoreTokens() ) {
                String fname = tokernizer.nextToken().trim();
                this.profileFileNames.add(fname);
                this.policyVersions.add(new Integer (getProfileVersion(fname)));
            }

            // Starts on the first profile; timerProc moves to the next one every 30 ticks and
            // wraps around.
            this.profileFileNameIx = 0; 
            this.policyVersion = 
                ((Integer)policyVersions.get(this.profileFileNameIx)).intValue();

            // Public and private ports exist on every simulated model, so their initial status is
            // always rolled.
            this.pubPortStatus
                = randomPortStatus(this.pubUpRatio);
            this.privPortStatus
                = randomPortStatus(this.privUpRatio);

            // With a product entry, a DMZ or DMZ2 port is rolled only when the product has it,
            // otherwise it is fixed at 2.
            if (pe != null) {
                this.dmzPortStatus = pe.hasDMZ() ? randomPortStatus(this.dmzUpRatio) 
                                                    : 2;
                this.dmz2PortStatus = pe.hasDMZ2() ? randomPortStatus(this.dmz2UpRatio) 
                                   : 2;

                // For any version other than the four listed 3.x strings, both HA values come from
                // properties and default to 0; a value that cannot be parsed resets both to 0.
                if (!"3.0".equals(this.version) &&
                    !"3.0.1".equals(this.version) &&
                    !"3.1".equals(this.version) &&
                    !"3.2".equals(this.version)) {
                    try {
                        this.haPeerStatus = 
                            Integer.parseInt(props.getProperty(ipa + "." + "haPeerStatus",
                                                               String.valueOf(0)));
                        this.haStatus = 
                            Integer.parseInt(props.getProperty(ipa + "." + "haStatus",
                                                               String.valueOf(0)));
                    }
                    catch (Exception e) {
                        this.haPeerStatus = 0;
                        this.haStatus = 0;
                    }
                }
                else {
                    // For the listed 3.x versions the peer status is forced to 0. haStatus
                    // defaults to 2 when the product supports HA and 11 otherwise, with the same
                    // fallback if parsing fails.
                    try {
                        this.haPeerStatus = 0;
                        this.haStatus = 
                            Integer.parseInt(props.getProperty(ipa + "." + "haStatus",
                                                               String.valueOf
                                                               (pe.hasHA() ? 2 : 11)));
                    }
                    catch (Exception e) {
                        this.haStatus = pe.hasHA() ? 2 : 11;
                    }
                }
            }
            else {
                // Without a product entry, both DMZ ports are marked absent and HA takes the
                // non-HA values.
                this.dmzPortStatus = 2;
                this.dmz2PortStatus = 2;
                this.haPeerStatus = 0;
                this.haStatus = 11; 
            }

            // Peer addresses for the handshake's HA peer ports; the DMZ and DMZ2 defaults are the
            // same address.
            this.haPeerPrivIp = props.getProperty (ipa + "." + "haPeerPrivIp",
                                                   "10.0.0.1");
            this.haPeerPubIp = props.getProperty (ipa + "." + "haPeerPubIp",
                                                  "10.0.0.2");
            this.haPeerDmzIp = props.getProperty (ipa + "." + "haPeerDmzIp",
                                                  "10.0.0.3");
            this.haPeerDmz2Ip = props.getProperty (ipa + "." + "haPeerDmz2Ip",
                                                  "10.0.0.3");
            this.haPeerSerialNumber 
                = props.getProperty (ipa + "." + "haPeerSerialNumber", "987654321");


            // Java bytes are signed, so an octet above 127 arrives negative and adding 256
            // restores 0–255. For example, octet 200 arrives as -56, becomes 200, and 200 % 3 = 2,
            // which turns on PPPoE client mode in the MIB.
            byte lastByte = InetAddress.getByName(ipa).getAddress()[3];
            this.pubPortSrc = (lastByte + (lastByte < 0 ? 256 : 0)) % 3;
            // Random starting uptime, so simulated appliances do not all report the same value.
            this.sysUpTime = random.nextInt (1000000);
            this.nextAlarmId = 1;
            this.nextSeqNum = 1;

            // Login, handshake, heartbeat and alarm-rate ratios default to 1. With login and
            // handshake at 1, every attempt succeeds while contact is not lost; a non-numeric
            // value throws into the outer catch.
            stg = props.getProperty(ipa + "." + "login",
                                    "1");
            this.loginRatio = Integer.parseInt(stg);
            stg = props.getProperty(ipa + "." + "handshake",
                                    "1");
            this.handshakeRatio = Integer.parseInt(stg);
            stg = props.getProperty(ipa + "." + "heartbeat",
                                    "1");
            this.heartbeatRatio = Integer.parseInt(stg);
            stg = props.getProperty(ipa + "." + "alarmRate",
                                    "1");
            this.alarmRate = Integer.parseInt(stg);

            // Initial capacity 5 with a load factor of 5.0; the three fixed entries are what
            // getPeerInstances returns.
            peerInstances = new Hashtable (5, 5.0f);
            peerInstances.put (new Integer (1), "100.1.2.45");
            peerInstances.put (new Integer (2), "100.23.1.02");
            peerInstances.put (new Integer (3), "207.12.3.45");

            // A value of 0, the default, means the interface count is taken from the product table
            // below.
            this.numInf = Integer.parseInt(props.getProperty(ipa + "."
                                                             + "numInf", "0"));

            //hardcoding for VClass model.
            pe = ProductTable.getProductEntry(1, this.model, 
                                              this.version);
            // The product entry is looked up again under type 1 for every appliance type. When no
            // count was configured, it supplies the count, or 3 if there is no entry.
            if(numInf == 0){
                if(pe == null){
                    this.numInf = 3; 
                }else{
                    this.numInf = pe.getNumInf(); 
                } 
            }

                //Set up number of license interfaces - licence will support half the number
                //of physical interfaces
            this.numLicInf = this.numInf/2;

            //read model-specific interface names
            //and use generic names if not found
            if (pe == null){
                // Without a product entry, interfaces get generic names "Interface 0", "Interface
                // 1" and so on.
                this.ifNames = new String[this.numInf];
                for(int i= 0; i< this.numInf; i++){
                    this.ifNames[i] = "Interface " + i;
                }
            }else{
                // The name array comes straight from the product entry; later loops index it up to
                // numInf-1, so it needs at least numInf entries.
                this.ifNames = pe.getInfNames();
            }

            //Set up the ip addresses of interfaces
            this.ifIps = new String[this.numInf];

            // Interface 0 gets type 2, interface 1 gets type 1 and the rest get 3. These values
            // appear as if-property in the policy and runtime replies.
            this.ifTypes = new int[this.numInf];

            this.ifMacAddr = new String[this.numInf];
            byte[] macBytes = new byte[6];

            for(int i = 0; i < this.numInf; i++) {
                // Interface i gets address 192.168.(200+i).i; for example, interface 2 gets
                // 192.168.202.2.
                ifIps[i] = "192.168."+(i+200)+"."+i;
                if(i==0)
                    ifTypes[i] = 2;
                else if(i==1)
                    ifTypes[i] = 1;
                else
                    ifTypes[i] = 3;

                // Six random bytes per interface are turned into a String. Runtime info later
                // hex-encodes it through OctetString, and the MIB reports it as ifPhysAddress.
                random.nextBytes(macBytes);
                ifMacAddr[i] =  new String(macBytes);
            }
                
            // Square matrix indexed [from][to] interface. Like the per-interface arrays below, it
            // starts at zero and is grown only by timerProc.
            ifTrafficCounters = new long[this.numInf][this.numInf];
            
            ifInBytes = new long[this.numInf];
            ifInPackets = new long[this.numInf];
            ifOutBytes = new long[this.numInf];
            ifOutPackets = new long[this.numInf];
            ifDeniedCounter = new long[this.numInf];
            // Builds the MIB once so it exists before the first SNMP request; snmpRequest rebuilds
            // it each time anyway.
            setupMib();
            
        } catch (Exception ignore) {
            EZLogger.printStackTrace (ignore);
        }
    }

    /** Updates the simulated appliance based on the values in "appl".
        This method does not change any of the fields that the user
        declared in simulatedAgent.properties. */
    public
    void update (DApplianceConfigInfo appl) {
        // Only the management address, location and contact are refreshed; everything else set up
        // by the constructor, including pubPortSrc and the CLI handler, keeps its value. Unlike
        // the constructor, a null location or contact is stored as null.
        ipa = NetAgent.getManagementIp (appl.domainId, appl.id);
        location = appl.location;
        contact = appl.contact;
    }

    // ========= implementation of the SimAppl interface ==========

    public
    void login()
        throws MessangerException
    {
        // Success rule: a ratio of 0 always fails, a ratio of 1 succeeds unless contact is lost,
        // and a ratio n above 1 succeeds on every nth attempt whatever the contact state. For
        // example, with ratio 3, attempts 1 and 2 fail and attempt 3 succeeds.
        if ((loginRatio == 1 && !contactOk())
            || loginRatio == 0
            || ((++loginCount) % loginRatio)
                != 0) {
            // Clearing loggedIn makes needsLogin report true, and the handshake, CMM and CLI calls
            // throw until a later login succeeds.
            loggedIn = false;
            throw new MessangerException ("", 16);
        }
        loggedIn = true;
    }

    public
    DHandShake handShake()
        throws MessangerException
    {
        // Refused when not logged in. A failed handshake below does not clear loggedIn, unlike a
        // failed login.
        if (!loggedIn) {
            throw new MessangerException ("", 16);
        }
        // Same ratio rule as login, counted separately in handshakeCount.
        if ((handshakeRatio == 1 && !contactOk())
            || handshakeRatio == 0
            || ((++handshakeCount) % handshakeRatio) != 0) {
            throw new MessangerException ("", 16);
        }
        
        // The handshake snapshots the current simulated state: identity fields, policy version,
        // ports, HA data and the next alarm and sequence numbers.
        DHandShake ret = new DHandShake();
        ret.model = model;
        ret.version = version;
        ret.patch = patch;
        ret.location = location;
        ret.contact = contact;
        ret.serialNumber = serialNumber;
        ret.policyVersion = policyVersion;
        // Four local ports in fixed order: private, public, DMZ, DMZ2. Each port's type and index
        // equal its position in the array.
        ret.localPorts = new DHandShake.Port[4];

        // private is always first
        ret.localPorts[0] = new DHandShake.Port();
        ret.localPorts[0].status = privPortStatus;
        ret.localPorts[0].ip = privPortIp;
        ret.localPorts[0].name = "Private";
        ret.localPorts[0].type = 0;
        ret.localPorts[0].index = 0;
        
        // public in second place
        ret.localPorts[1] = new DHandShake.Port();
        ret.localPorts[1].status = pubPortStatus;
        ret.localPorts[1].ip = ipa; // has to be the mgmt ip
        ret.localPorts[1].name = "Public";
        ret.localPorts[1].type = 1;
        ret.localPorts[1].index = 1;

        ret.localPorts[2] = new DHandShake.Port();
        ret.localPorts[2].status = dmzPortStatus;
        ret.localPorts[2].ip = dmzPortIp;
        ret.localPorts[2].name = "DMZ";
        ret.localPorts[2].type = 2;
        ret.localPorts[2].index = 2;

        ret.localPorts[3] = new DHandShake.Port();
        ret.localPorts[3].status = dmz2PortStatus;
        ret.localPorts[3].ip = dmz2PortIp;
        ret.localPorts[3].name = "DMZ2";
        ret.localPorts[3].type = 3;
        ret.localPorts[3].index = 3;

        // Stays 0, since haPortStatus is not assigned anywhere in this class.
        ret.haPortStatus = haPortStatus;
        ret.haStatus = haStatus;
        ret.haPeerStatus = haPeerStatus;

        ret.haPeerSerialNumber = haPeerSerialNumber;

        // The peer's four ports reuse the local port statuses but carry the peer addresses read in
        // the constructor.
        ret.haPeerPorts = new DHandShake.Port[4];
        ret.haPeerPorts[0] = new DHandShake.Port();
        ret.haPeerPorts[0].status = privPortStatus;
        ret.haPeerPorts[0].ip = haPeerPrivIp;
        ret.haPeerPorts[0].name = "Private";
        ret.haPeerPorts[0].type = 0;
        ret.haPeerPorts[0].index = 0;
        ret.haPeerPorts[1] = new DHandShake.Port();
        ret.haPeerPorts[1].status = pubPortStatus;
        ret.haPeerPorts[1].ip = haPeerPubIp;
        ret.haPeerPorts[1].name =  "Public";
        ret.haPeerPorts[1].type = 1;
        ret.haPeerPorts[1].index = 1;
        ret.haPeerPorts[2] = new DHandShake.Port();
        ret.haPeerPorts[2].status = dmzPortStatus;
        ret.haPeerPorts[2].ip = haPeerDmzIp;
        ret.haPeerPorts[2].name = "DMZ";
        ret.haPeerPorts[2].type = 2;
        ret.haPeerPorts[2].index = 2;
        ret.haPeerPorts[3] = new DHandShake.Port();
        ret.haPeerPorts[3].status = dmz2PortStatus;
        ret.haPeerPorts[3].ip = haPeerDmz2Ip;
        ret.haPeerPorts[3].name = "DMZ2";
        ret.haPeerPorts[3].type = 3;
        ret.haPeerPorts[3].index = 3;

        // Echoes the counters so the receiver can continue the alarm and sequence numbering; the
        // time is the moment the handshake was built.
        ret.nextAlarmId = nextAlarmId;
        ret.nextSeqNum = nextSeqNum;
        ret.time = new GregorianCalendar();

        return ret;
    }

    public
    boolean needsLogin() {
        // True after a failed login or resetConnection, until the next successful login.
        return !loggedIn;
    }

    public
    void resetConnection() {
        // Forces the next handshake, CMM or CLI call to throw until login succeeds again.
        loggedIn = false;
    }

    public
    String getAlarm (int alarmId)
        throws MessangerException
    {
        // Depends only on contact state, not on loggedIn.
        if (!contactOk()) {
            throw new MessangerException ("", 16);
        }
        // Linear scan of all 25 slots. It returns null for an id never issued or already
        // overwritten by a newer alarm.
        for (int i = 0; i < alarms.length; i++) {
            if (alarms[i] != null && alarms[i].getAlarmId() == alarmId) return alarms[i].getAlarmMsg();
        }
        return null;
    }


    public
    Hashtable getPeerInstances() {
        // Returns the shared table itself, so callers see and can change the same entries.
        return peerInstances;
    }

    public
    void timerProc() {
        // One call is one tick. The status, contact and profile steps below run only on ticks
        // whose new uptime is a multiple of 10 or 30.
        sysUpTime++;
        // Ports with status 2 keep it; others are re-rolled from their up ratio, with no memory of
        // their previous state.
        if ((sysUpTime % 10) == 0) {
            pubPortStatus
                = newStatus(pubUpRatio, pubPortStatus, 1);
            privPortStatus
                = newStatus(privUpRatio, privPortStatus, 0);
            dmzPortStatus
                = newStatus(dmzUpRatio, dmzPortStatus, 2);
            dmz2PortStatus
                = newStatus(dmz2UpRatio, dmz2PortStatus, 3);
        }
        // Contact state is re-rolled on the same ten-tick boundary and holds until the next one.
        if ((sysUpTime % 10) == 0) {
            contactLost = random.nextFloat() < contactLostProb;
        }
        // Profile rotation: with two profile files, the reported policy version alternates between
        // their versions every 30 ticks.
        if ((sysUpTime % 30) == 0) {
            profileFileNameIx = (profileFileNameIx + 1) % profileFileNames.size();
            policyVersion = ((Integer)policyVersions.get(profileFileNameIx)).intValue();
        }
        
        // System totals grow on every tick, regardless of the interface state machine below.
        totalInBytes += random.nextInt(1000000);
        totalOutBytes += random.nextInt(1000000);
        totalInPackets += random.nextInt(1000);
        totalOutPackets += random.nextInt(1000);
        totalDeniedPackets += random.nextInt(100);

        // Snapshot values replaced rather than accumulated; cpuUtil is a whole number from 0 to
        // 99.
        numConnections = random.nextInt(50);
        numAuthUsers = random.nextInt(35);
        cpuUtil = (int)(random.nextFloat() * 100.0);



        //Modify traffic by one additional counter at a time
        
        int byteRange = (numInf-1)*1000+2;
        // Ranges grow with the interface count; with 3 interfaces, byteRange is 2002 and
        // packetRange is 20002. Upper bounds shrink by i*100 or i*1000 per interface but stay at
        // least 2 for every i below numInf, so nextInt always gets a positive bound.
        int packetRange = (numInf-1)*10000+2;

        // One idle state, numInf inbound states, numInf outbound states, numInf combined states,
        // and three all-interface states. With 3 interfaces that makes 13: 0 idle, 1–3 inbound,
        // 4–6 outbound, 7–9 combined, then 10, 11 and 12.
        int numStates = numInf*3 + 4;
        int state =   infCounterTimer % numStates;

        // State 0 leaves every per-interface counter unchanged.
        if (state == 0 ){
            // no counter changes in this state
        }else if (state == (numStates -1)){
            // Last state: every interface gains inbound and outbound bytes and packets, and every
            // cell of the from/to matrix grows.
            for(int i = 0; i < numInf; i++){
                //increase the traffic counters (int, ign, non-ign)
                this.ifInBytes[i] += random.nextInt(packetRange - i*1000) + 1;
                this.ifInPackets[i] +=random.nextInt(byteRange - i*100) + 1;
                this.ifOutBytes[i] += random.nextInt(packetRange - i*1000) + 1;
                this.ifOutPackets[i] +=random.nextInt(byteRange - i*100) + 1;
                this.ifDeniedCounter[i] += random.nextInt(1);

                for(int z=0; z < numInf; z++){
                    this.ifTrafficCounters[i][z] += random.nextInt(byteRange - i*100) + 1;   
                    }
                }
        }else if (state == (numStates -2)){
            // Second-to-last state: inbound counters on all interfaces, plus the row of traffic
            // from interface 0 to each interface.
            for(int i = 0; i < numInf; i++){
                //increase the traffic counters (int, ign, non-ign)
                this.ifInBytes[i] += random.nextInt(packetRange - i*1000) + 1;
                this.ifInPackets[i] +=random.nextInt(byteRange -i*100) + 1; 
                this.ifDeniedCounter[i] += random.nextInt(1);
            }
            
            for(int i = 0; i < numInf; i++){
                this.ifTrafficCounters[0][i] += random.nextInt(byteRange - i*100) + 1;   
            }
        }else if (state == (numStates -3)){
            // Third-to-last state: outbound counters on all interfaces, plus the column of traffic
            // from each interface to interface 0.
            for(int i = 0; i < numInf; i++){
                //increase the traffic counters (int, ign, non-ign)
                this.ifOutBytes[i] += random.nextInt(packetRange - i*1000) + 1;
                this.ifOutPackets[i] +=random.nextInt(byteRange -i*100) + 1; 
                this.ifDeniedCounter[i] += random.nextInt(1);

                this.ifTrafficCounters[i][0] += random.nextInt(byteRange - i*100) + 1;             }
        }else{
            // The remaining states each touch one interface, chosen cyclically; with 3 interfaces,
            // state 5 gives inf = 4 % 3 = 1.
            int inf = (state-1) % numInf;
            // States 1 to numInf: inbound counters and the matrix cell from this interface to
            // interface 0.
            if(state <= numInf){
            //increase the traffic counters (int, ign, nonigen)
            this.ifInBytes[inf] += random.nextInt(packetRange - inf*1000) + 1;
            this.ifInPackets[inf] +=random.nextInt(byteRange - inf*100) + 1;   
            this.ifTrafficCounters[inf][0] += random.nextInt(byteRange - inf*100) + 1;               
            }else if (state <= numInf*2){
            // States numInf+1 to 2*numInf: outbound counters and the matrix cell from interface 0
            // to this interface.
            this.ifOutBytes[inf] += random.nextInt(packetRange - inf*1000) + 1;
            this.ifOutPackets[inf] +=random.nextInt(byteRange - inf*100) + 1;             
            this.ifTrafficCounters[0][inf] += random.nextInt(byteRange - inf*100) + 1; 
            }else{
                //increase the traffic counters for all traffic
                this.ifInBytes[inf] += random.nextInt(packetRange - inf*1000) + 1;
                // Combined states add inbound bytes and packets twice and grow both matrix cells
                // between this interface and interface 0.
                this.ifInPackets[inf] +=random.nextInt(byteRange - inf*100) + 1;
                //increase the traffic counters for all traffic
                this.ifInBytes[inf] += random.nextInt(packetRange - inf*1000) + 1;
                this.ifInPackets[inf] +=random.nextInt(byteRange - inf*100) + 1;
                this.ifTrafficCounters[inf][0] += random.nextInt(byteRange - inf*100) + 1;               
                this.ifTrafficCounters[0][inf] += random.nextInt(byteRange - inf*100) + 1;               
            
                
            }
        // Each single-interface state adds exactly one denied packet to the next interface,
        // wrapping round; with 3 interfaces, inf 2 credits interface 0.
        this.ifDeniedCounter[(inf+1)%numInf] += 1;
        }
        
        // Incremented after the state is chosen, so the sequence starts at state 0 and repeats
        // every numStates calls.
        infCounterTimer++;
        }

    private
    int randomPortStatus (float upRatio) {
        // Returns 1 (up) with probability upRatio and 0 (down) otherwise.
        return (random.nextFloat() < upRatio)
            ? 1
            : 0;
    }

    private
    boolean notifOk() {
        // True with probability 1 - notifLostProb; a probability of 0 keeps every notification.
        return random.nextFloat() >= notifLostProb;
    }

    private
    boolean contactOk() {
        // The inverse of contactLost, which timerProc re-rolls every ten ticks.
        return !contactLost;
    }

    private
    int newStatus (float ratio, int status, int portId) {
        // a port that is not in use stays that way
        if (status == 2) {
            return status;
        }
        // For any other status the port is re-rolled, and its previous up or down value has no
        // effect.
        return randomPortStatus (ratio);
    }

    private
    int togglePortStatus (int status) {
        // Maps 0 to 1 and every other value, 2 included, to 0.
        return (status == 0) ? 1 : 0;
    }

    private
    boolean tossCoin (float trueRatio) {
        // Uses <= against nextFloat, so a ratio of 1 is always true and 0 is true only when
        // nextFloat returns exactly 0.
        return random.nextFloat() <= trueRatio;
    }

    private
    HeartBeat newHeartBeat() {
        // The heartbeat snapshots the current uptime, counters and serial; nothing in this object
        // is changed.
        return new HeartBeat (ipa, sysUpTime, nextAlarmId, nextSeqNum, serialNumber);
    }
    
    private
    AlarmNotif newAlarmNotif() {
        // Post-increment: this alarm takes the current id and the field moves on, so consecutive
        // calls produce ids 1, 2, 3 and so on.
        AlarmNotif retVal = new AlarmNotif (ipa, sysUpTime, nextAlarmId++, "");
        // Stores the alarm in the ring so getAlarm can find it by id until 25 newer alarms have
        // overwritten its slot.
        alarms[alarmHead] = retVal;
        alarmHead = (alarmHead + 1) % MAX_ALARM_CNT;
        return retVal;
    }

    private int getProfileVersion( String profileFileName )
    {
        // Returns the integer between the rs-version tags of a profile file in the runtime
        // directory. Only the first 1000 bytes are searched, so the tag must appear near the top.
        int pfVersion = 0;
        BufferedInputStream bis = null;
        try    {
            File fi = new File(RuntimeEnv.getCpmDir()+File.separator + profileFileName);
            FileInputStream fis = new FileInputStream(fi);
            bis = new BufferedInputStream(fis);
            
            // only the head of the profile is searched for the version tag
            byte[] buffer = new byte[1000];
            String pfVersionTag = "<rs-version>";
            int pfVersionIx, pfVersionEnd;
            String pfVersionStr;
            // A single read can return fewer than 1000 bytes; any unread part of the buffer stays
            // zero bytes and is included in the string.
            bis.read(buffer,0,1000);
            
            String pfBuf = new String(buffer);
            
            // For a head containing "<rs-version> 7 </rs-version>", the text between the tags is "
            // 7 ", which trims to "7" and parses to 7. A missing tag or non-numeric text escapes
            // as an unchecked exception, not one of the two rethrown below.
            pfVersionIx = pfBuf.indexOf (pfVersionTag) + pfVersionTag.length();
            pfVersionEnd = pfBuf.indexOf( "</rs-version>", pfVersionIx );
            
            pfVersionStr  = pfBuf.substring( pfVersionIx, pfVersionEnd ).trim();
            pfVersion = Integer.parseInt( pfVersionStr );
        }
        catch ( FileNotFoundException e ) {
            // Open and read failures are rethrown as unchecked IllegalArgumentException, which the
            // constructor's outer catch logs.
            EZLogger.println( "Unable to open simulation file:" + e.getMessage());
            throw new IllegalArgumentException( "Failed to open simulation file:" +
                                                e.getMessage() );    
        }
        catch ( IOException e ) {
            EZLogger.println( "Unable to read simulation file:" + e.getMessage());
            throw new IllegalArgumentException( "Failed to read simulation file:" +
                                                e.getMessage() );    
        }
        finally    {
            // Closing errors are ignored so that they cannot hide the result or the exception
            // already thrown.
            try {
                if (bis != null)
                    bis.close();
            }
            catch (Exception e) {
                // Ignore
            }
        }
        return pfVersion;
    }
    
    // CMM interface 
    public synchronized
    Messanger processCmmMessage (int type, DataContainer sentDC,
                                 int msgCatId, int msgId, String fileName)
        throws MessangerException
    {
        // synchronized makes calls on one instance run one at a time. A logged-out appliance
        // refuses every CMM message with code 16.
        if (!loggedIn) {
            throw new MessangerException ("", 16);
        }

        // Logs the category, message id and request body before dispatch.
        if (sentDC != null) {
            EZLogger.println ("SimulatedAppliance",
                              "(" + ipa
                              + ") DataContainer sent:" 
                              + msgCatId + "|" + msgId + "|"
                              + sentDC.toString());            
        } else {
            EZLogger.println ("SimulatedAppliance",
                              "(" + ipa
                              + ") DataContainer sent:" 
                              + msgCatId + "|" + msgId);            
        }

        Messanger m = null;

        // Category 1 is CMM, 2 PCY, 3 NM and 4 SYS. Only the SYS handler receives fileName, for
        // replies that read or write files. An unknown category throws the unchecked
        // IllegalArgumentException, not MessangerException.
        switch (msgCatId) {
          case 1: // CMM
              m = processCmmMessageCmm(type, sentDC, msgId);
              break;
          case 2: // PCY
              m = processCmmMessagePcy(type, sentDC, msgId);
              break;
          case 3: // NM
              m = processCmmMessageNm(type, sentDC, msgId);
              break;
          case 4: // SYS
              m = processCmmMessageSys(type, sentDC, msgId, fileName);
              break;
          default:
              throw new IllegalArgumentException
                  ("Unknown CMM message category id (" + msgCatId + ")");
        }

        //print returned message
        int max_printed_msg_length = 800;
        // Only the log line is shortened: a 2000-character reply logs as "[partial 800/2000]"
        // followed by its first 800 characters, and the full message is still returned.
        String msg = m.getReturnMsgStr();
        String msgToPrint = (msg.length() > max_printed_msg_length) ?
            "[partial " + max_printed_msg_length + "/" + msg.length() + "]" + msg.substring(0, max_printed_msg_length): msg;
        EZLogger.println ("SimulatedAppliance",
                          "(" + ipa
                          + ") Returned message:" + msgToPrint);

        return m;
    } //end processCmmMessage
        
    /** 
      * Processes CMM messages for category CMM.
      */
    private
    Messanger processCmmMessageCmm(int type, DataContainer dc, int msgId){
        Messanger m;
        // Each case builds a reply from live state or a fixed string; any other id throws
        // IllegalArgumentException.
        switch (msgId) {
        case 14: // authenticated user list
            {
 
                // Message 14 returns the authenticated user list held by vauthlist.
                DataContainer dcAuthList = vauthlist.createAuthList();
                m = new Messanger(dcAuthList, 0, "success");
            }
            break;
            
        case 13: // user logout
            // Message 13 reads the user count and an IP list and removes each user from vauthlist.
            // Missing fields or lookup errors are logged and swallowed, and the request is still
            // echoed back as success.
            try{
                int numUsrs = dc.getInt ("num-user");
                DataContainer dcIpList = dc.getDataContainer ("user-ip-list");  
                for(int ii = 0; ii < numUsrs; ++ii)
                {
                    String aip =  dcIpList.getString(ii);
                    vauthlist.deleteAuthUser(aip);
                }
            }
            catch (Exception exc) {
                EZLogger.println ("Exception in processing MSG_ID_CMM_USER_LOGOUT" + exc.getMessage());
            }            
            m = new Messanger(dc, 0, "success");
            break;

        case 202: // firewall status
            {
                // Traffic totals, uptime and CPU come from fields that timerProc updates; port
                // statuses and the other values in this reply are fixed and do not follow the
                // status fields.
                String msg = "(total_in_byte=S:"+totalInBytes+")"
                + "(total_in_packet=S:"+totalInPackets+")"
                + "(total_out_byte=S:"+totalOutBytes+")"
                + "(total_out_packet=S:"+totalOutPackets+")"
                + "(ipsec_byte=S:0)"
                + "(ipsec_packet=S:0)"
                + "(no_stream=S:15)"
                + "(no_active_stream=S:7)"
                + "(no_sa=S:0)"
                + "(max_sa=S:8000)"
                + "(pub_status=I:1)"
                + "(pvt_status=I:1)"
                + "(dmz_status=I:0)"
                + "(dmz2_status=I:0)"
                + "(sys_up_time=S:"+sysUpTime+")"
                + "(sys_time=S:"+sysTimeFormatter.format(new Date())+"Thu Dec  4 16:40:32 2003)"
                + "(cpu_util_5=S:"+cpuUtil+")"
                + "(no_blocked_ips=S:0)"
                + "(max_blocked_ips=I:2000)"
                + "(total-denied-packets=S:"+totalDeniedPackets+")"
                + "(total-auth-users=S:13)"
                + "(log-server-ip=S:203.0.113.10)"
                + "(log-server-status=S:Connected)";
                // The same text is both parsed into the reply container and kept as the reply's
                // message string.
                m = new Messanger (DataContainer.parseString
                                   (msg), 0, msg);
            }
            break;
        case 203: // all traffic counters
            {
                // Message 203 returns the per-interface from/to traffic matrix and denied counts
                // built by getIfCounters.
                String msg = getIfCounters(dc);
                m = new Messanger (DataContainer.parseString
                                   (msg), 0, msg);           
            }
            break;
        case 211:
                {
                    // Message 211 in this category gets an empty reply.
                    String msg = "";
                    m = new Messanger (DataContainer.parseString
                                       (msg), 0, msg);           
                }
            break;           
        case 603: // HA information
            {
                //VClass simulated box is always a HA Master
                String msg = "(haRemoteStatus=S:1075247520)" +
                    "(hasEnabled=S:0)" +
                    "(isHaMaster=S:1)" +
                    "(model=S:" + this.model + ")" +
                    "(version=S:" + this.version + ")" +
                    "(patch=S:)" +
                    "(location=S:" + this.location + ")" +
                    "(contact=S:" + this.contact + ")" +
                    "(serialNumber=S:" + this.serialNumber + ")" +
                    "(policyVersion=S:" + this.policyVersion + ")" +
                    "(pubPortStatus=S:0)" +
                    "(privPortStatus=S:1)" +
                    "(dmzPortStatus=S:0)" +
                    "(dmz2PortStatus=S:1)" +
                    "(usingCpmProfile=I:1)" +
                    "(nextAlarmId=S:17)" +
                    "(nextSeqNum=I:1)";
                // Only model, version, location, contact, serial number and policy version come
                // from state; every other value in this HA reply is fixed.
                m = new Messanger(DataContainer.parseString
                                  (msg), 0, msg);
            }
            break;            

        default:
            // Unknown ids in this category fail with an unchecked exception naming the id.
            throw new IllegalArgumentException("Unknown CMM message with cat CMM and msgId " + msgId +
                                               ".  See VclassSimAppl.processCmmMessageCmm()");
        }
        return m;
    }

    private
    Messanger processCmmMessagePcy (int type, DataContainer dc, int msgId) {
        Messanger m;
        // Any id not listed below throws IllegalArgumentException.
        switch (msgId) {
          // Message 504 echoes the request container back as success.
          case 504:
              m = new Messanger(dc, 0, "success");
              break;
          case 605: // all policy objects
          {
              // Message 605 returns the policy object list for the list-name in the request, or an
              // empty string for an unsupported list.
              String msg = pcyGetAllObjects (dc);
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
              break;
          case 582: // PPTP status
              // Message 582 returns the PPTP session list held by vpptpauthlist.
              DataContainer dcPPTPAuthList = vpptpauthlist.createAuthList();
              m = new Messanger(dcPPTPAuthList, 0, "success");
              break;
  
        
          case 584: // kill PPTP session
              // Message 584 removes the session with the given assign-ip. Errors are logged and
              // swallowed, and the request is still echoed back as success.
              try{
                  String aip =  dc.getString("assign-ip");
                  vpptpauthlist.deleteAuthUser(aip);
              }
              catch (Exception exc) {
                  EZLogger.println ("Exception in processing MSG_ID_PCY_KILL_PPTP_SESSION" + exc.getMessage());
              }            
              m = new Messanger(dc, 0, "success");
              break;

          case 505: // L2TP users
              // Message 505 returns two fixed L2TP users whose names carry a random digit 0–9, so
              // the two names can coincide.
              int uNum1 = random.nextInt(10);
              int uNum2 = random.nextInt(10);

              String msg2 = "(num_users=I:2)" + "(users=" 
                  + "(=(userid=S:1)"
                  + "(name=S:User " + uNum1 + ")" 
                  + "(fromip=S:192.168.228.1)" 
                  + "(logonsince=S:3423411)" 
                  + "(assignedip=S:192.168.228.2)" 
                  + "(numtunnels=S:2)" 
                  + "(send-bytes=S:0)"
                  + "(send-packets=S:0)"
                  + "(receive-bytes=S:0)"
                  + "(receive-packets=S:0)"
                  + "(errors=S:0))" 
                  + "(=(userid=S:2)" 
                  + "(name=S:User " + uNum2 + ")" 
                  + "(fromip=S:192.168.228.2)" 
                  + "(logonsince=S:34423411)" 
                  + "(assignedip=S:192.168.228.3)" 
                  + "(numtunnels=S:1)"
                  + "(send-bytes=S:0)"
                  + "(send-packets=S:0)"
                  +"(receive-bytes=S:0)"
                  +"(receive-packets=S:0)"
                  + "(errors=S:2)" 
                  + "))";
              m = new Messanger (DataContainer.parseString (msg2), 0, msg2);
              break;
          case 585: // tunnel list
          {
              // Message 585 returns two fixed tunnels whose user names carry a random digit 0–9.
              int userNum1 = random.nextInt(10);
              int userNum2 = random.nextInt(10);
              String msg = "(num=I:2)(tunnel-list=(=(user=S:User " + userNum1 + ")"
                  + "(real-ip=S:192.168.230.1)(real-port=S:432151)(logon-time=S:3423411)(virtual-ip=S:192.168.230.2)"
                  + "(send-bytes=S:0)(recv-bytes=S:0))"
                  + "(=(user=S:User" + userNum2 + ")"
                  + "(real-ip=S:192.168.230.2)(real-port=S:802375)(logon-time=S:34423411)(virtual-ip=S:192.168.230.3)"
                  + "(send-bytes=S:0)(recv-bytes=S:0)))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
              break;
          default:
              throw new IllegalArgumentException("Unknown PCY message with cat CMM and msgId " + msgId +
                                                 ".  See VclassSimAppl.processCmmMessagePcy()");
        }
        return m;
    }
    
    private
    Messanger processCmmMessageNm (int type, DataContainer dc, int msgId) {
        // No NM message ids are handled, so every call in this category throws
        // IllegalArgumentException.
        switch (msgId) {
          default:
              throw new IllegalArgumentException("Unknown NM message with cat CMM and msgId " + msgId +
                                                 ".  See VclassSimAppl.processCmmMessageNm()");
        }
    }

    //Vclass
    private static int tRefreshCount = 0;
    /**
     * Static like tRefreshCount above, so both are shared by every simulated appliance in the JVM.
     * tRefreshCount counts message 961 requests and shapes the 962 and 963 replies;
     * vlanRefreshCount is only incremented.
     */
    private static int vlanRefreshCount = 0;
    private
    Messanger processCmmMessageSys (int type, DataContainer dc, int msgId,
                                    String fileName) {
        Messanger m;
        // Any id not listed below throws IllegalArgumentException.
        switch (msgId) {
          // Messages 1, 2 and 3 get an empty reply.
          case 1:
          case 2:
          case 3:
            { // dummy message
                String msg = "";
                m = new Messanger (DataContainer.parseString
                                   (msg), 0, msg);
            }
            break;
          case 100: // runtime system info
          {
                  // Message 100 returns interface runtime info when info-type is 2 and an empty
                  // reply otherwise.
                  String msg = getSysRuntimeInfo(dc);
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
            break;
          case 212:
              { // dummy message
                  String msg = "";
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);
              }
             
            break;
          
          case 112: // create report
              // Message 112 writes a report file named by fileName. A missing category field, or a
              // category other than 9 or 12, throws IllegalArgumentException.
              int category_in = -1;
              try{
                  category_in = dc.getInt ("category");
              }
              catch(DataNotFoundException dnfe){
                  throw new IllegalArgumentException("Unknown CMM message with cat SYS, msgId " + msgId
                                                 +" and unknown category.\nSee VclassSimAppl.processCmmMessageSys()");
              }
              
              // Category 9 writes a status report through vsreport, passing this appliance as its
              // data source; category 12 writes a traffic log through vtmonitor. Both then return
              // the same fixed reply, and write errors become IllegalArgumentException.
              switch(category_in){
                  case 9:  //status report
                          EZLogger.println("Creating the log file "+fileName);         
                          try{
                              vsreport.createReportFile(fileName, this);
                          }
                          catch(java.io.IOException ioe){
                              EZLogger.println("Failed to create the status report file.\n"+ioe.getMessage());
                              throw new IllegalArgumentException("Failed to create log file.\n"+ioe.getMessage());
                          }
                  {
                      String msg = "(numIps=S:0)(accessList=)";
                      m = new Messanger (DataContainer.parseString
                                   (msg), 0, msg);
                      // This break leaves only the inner category switch; the break after the
                      // switch ends the message 112 case.
                      break;
                  }                        
                  case 12: //traffic log
                          EZLogger.println("Creating the log file "+fileName);         
                          try{
                              vtmonitor.createTrafficLogFile(fileName);
                          }
                          catch(java.io.IOException ioe){
                              EZLogger.println("Failed to create the status report file.\n"+ioe.getMessage());
                              throw new IllegalArgumentException("Failed to create log file.\n"+ioe.getMessage());
                          }
                  {
                      String msg = "(numIps=S:0)(accessList=)";
                      m = new Messanger (DataContainer.parseString
                                   (msg), 0, msg);
                      break;
                  }                        
                  
                  default:
                      throw new IllegalArgumentException("Unknown CMM message with cat SYS, msgId " + msgId
                                                 +" and category "+category_in+".\nSee VclassSimAppl.processCmmMessageSys()");

              }//end of category switch
              break;
              
          case 123:
          {
              // Messages 123 and 124 return fixed version and timestamp replies.
              String msg = "(version=S:1.3.4)(timestamp=S:Mar-23-2004)";
              m = new Messanger (DataContainer.parseString
                                 (msg), 0, msg);
          }
          break;
          
          case 124:
          {
              String msg = "(version=S:1.3.5)(timestamp=S:Mar-23-2004)"+
                  "(code=I:0)(message=S:Done)" +
                  "(session=S:111111)";
              m = new Messanger (DataContainer.parseString
                                 (msg), 0, msg);
          }
          break;
          
          case 134:{ // certificates
              // Message 134 returns a single fixed certificate entry.
              String msg = "(no_certs=I:1)"+
                  "(certs=(=(type=I:2)(cert_id=S:0)" +
                  "(name=S:cn=OblaTo Web Server Root CA,)"+
                  "(algorithm=I:1)(key_length=I:1024)" +
                  "(key_usage=S:sig)(subject=S:o=WelnoFen Inc.,c=US)" +
                  "(issuer=S:o=WelnoFen Inc.,c=US)" +
                  "(dns_name=S:)(ip_addr=S:)(rfc_name=S:)" +
                  "(valid_from=S:Mar16 23:45:04 2000 GMT)" + 
                  "(valid_to=S:Mar13 23:45:04 2015 GMT)" +
                  "(finger_print=S:B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17)" +
                  "))";
              m = new Messanger (DataContainer.parseString
                                 (msg), 0, msg);
          }
          break;
              
          case 201:{ // system info objects
                 // Message 201 builds the system info reply from the name, contact, location,
                 // version, model, serial and interface count; the policy count is fixed at 14.
                 String msg = "(name=S:" + this.name + 
                      ")(contact=S:" + this.contact + 
                      ")(location=S:" + this.location + 
                      ")(version=S:" + this.version + 
                      ")(package=S:" + this.model + 
                      ")(sn=S:" + this.serialNumber + 
                      ")(feature=S:1)"+
                      "(patch=S:)"+
                      "(no_interface=I:" + this.numInf + ")"+
                      "(no_policy=I:14)";
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);  
              }
              break;

          case 211:
          {
              // In the SYS category, message 211 returns location and contact from state with a
              // fixed time zone, unlike the empty CMM-category 211 reply.
              String msg = "(location=S:" + this.location + ")" +
                  "(systemContact=S:" + this.contact + ")" +
                  "(timeZone=I:1)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 233:
          {
              // Message 233 returns fixed public port assignment values.
              String msg = "(bkwan-flag=S:PRIMARY)(bkwan-enabled=I:0)" +
                  "(public_port_assignment=I:1)(public_port_status=I:4)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 342: // current policy profile, returned or written to fileName
          {
              // Message 342 reads the profile currently selected by profileFileNameIx. With a null
              // fileName the whole file becomes the reply's file contents; otherwise the file is
              // copied to fileName and the contents stay null.
              BufferedInputStream bis = null;
              BufferedOutputStream bos = null;
              String fileContents = null;
              String msg = "";
              try {
                  File fi = new File(RuntimeEnv.getCpmDir() + File.separator
                                     + profileFileNames.get(profileFileNameIx));
                  FileInputStream fis = new FileInputStream(fi);
                  bis = new BufferedInputStream(fis);
                  if (fileName == null) {
                      long len = fi.length();
                      int totalRead = 0;
                      byte[] buffer = new byte[1000];
                      StringBuffer strBuff = new StringBuffer();
                      // Reads in 1000-byte chunks until the file's length is reached or read
                      // reports nothing; a 2500-byte file takes reads of 1000, 1000 and 500.
                      while (totalRead < len) {
                          int read = bis.read(buffer, 0, 1000);
                          if (read <= 0) {
                              break;
                          }
                          totalRead += read;
                          strBuff.append(new String(buffer, 0, read));
                      }
                      fileContents = strBuff.toString();
                  } else {
                      // An existing file at fileName is overwritten.
                      FileOutputStream fos = new FileOutputStream(fileName);
                      bos = new BufferedOutputStream(fos);
                      long len = fi.length();
                      int totalRead = 0;
                      byte[] buffer = new byte[1000];
                      while (totalRead < len) {
                          int read = bis.read(buffer, 0, 1000);
                          if (read <= 0) {
                              break;
                          }
                          totalRead += read;
                          bos.write(buffer, 0, read);
                          // Flushes after every chunk, so the copied bytes reach the file as they
                          // are written.
                          bos.flush();
                      }
                  }
              }
              catch ( FileNotFoundException e ) {
                  // Open and I/O failures become unchecked IllegalArgumentException after logging.
                  EZLogger.println( "Unable to open simulation file:" + e.getMessage());
                  throw new IllegalArgumentException( "Failed to open simulation file:" +
                                                      e.getMessage() );
              }
              catch ( IOException e ) {
                  EZLogger.println( "Unable to read or write simulation file:" + e.getMessage());
                  throw new IllegalArgumentException( "Unable to read or write simulation file:" +
                                                      e.getMessage() );
              }
              finally {
                  // Both streams are closed, and close errors are ignored.
                  try {
                      if (bis != null)
                          bis.close();
                      if (bos != null)
                          bos.close();
                  }
                  catch (Exception e) {
                      // Ignore
                  }
              }
              // The reply message is empty; the profile text travels only through setFileContents,
              // and stays null when the file was copied.
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
              m.setFileContents(fileContents);
          }
          break;

          case 525: // HA status
          {
              // Message 525 returns a fixed HA status.
              String msg = "(enabled=I:1)(ha_type=I:2)(is_primary=I:1)" +
                  "(local_cons_status=S:Active)(peer_cons_status=S:Unavailable)" +
                  "(primary_ha_status=I:1003)(secondary_ha_status=I:1011)" +
                  "(is_active=I:1)(fail_rc=S:)(peer_fail_rc=S:)" +
                  "(primary_db_timestamp=S:1093392981)(secondary_db_timestamp=S:1)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 602: // licenses
          {
              // Message 602 returns three fixed license entries.
              String msg = "(licenses=(=(licenseId=S:ha_aa)(licenseName=S:V80_Test)(model=S:V80)(expirDate=S:Apr-12-2005)" +
                  "(feature=(=S:HA)(=S:HA_AA)(=S:3DES)(=S:UPGRADE)))" +
                  "(=(licenseId=S:test_2)(licenseName=S:V80_Test_2)(model=S:V80)(expirDate=S:Apr-01-2006)" +
                  "(feature=(=S:3DES)(=S:USER_DNAT#10)(=S:HA)))" +
                  "(=(licenseId=S:567)(licenseName=S:V80_AUTH_DOMAIN)(model=S:V80)(expirDate=S:Dec-09-2004)" +
                  "(feature=(=S:AUTH_DOMAIN#10))))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 604: // active features
          {
              // Message 604 gives every feature the same expiration computed in the constructor.
              // Only the INTERFACE_NUM capacity comes from state, namely the interface count.
              String msg = "(activeFeature=(=(feature=S:SNAT)(capacity=S:0)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:USER_DNAT)(capacity=S:0)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:VIP_LB)(capacity=S:0)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:QOS)(capacity=S:100)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:RAS_VPN)(capacity=S:20)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:DYNAMIC_PUBLIC_IF)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:DHCP_SERVER)(capacity=S:253)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:TUNNEL_SWITCH)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:MULTI_TENANT)(capacity=S:200)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:HA_AA)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:HA)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:TUNNELS)(capacity=S:8000)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:FW_USERS)(capacity=S:0)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:3DES)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:OSPF)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:UPGRADE)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:IPSEC_NAT_TRAVERSAL)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:HTTP_PROXY)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:SMTP_PROXY)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:DNS_PROXY)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:BLOCK_IP)(capacity=S:2000)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:TRANSPARENT)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:AUTH_DOMAIN)(capacity=S:10)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:DHCP_RELAY)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:RIP)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:FTP_PROXY)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:AUTHORIZED_GROUPS)(capacity=S:25)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:AUTHENTICATED_USERS)(capacity=S:1000)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:INTERFACE_NUM)(capacity=S:" + numInf
                  + ")(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:AV)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:IPS)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:AV_UPDATE)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:SPAMBLOCKER)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + "))(=(feature=S:IPS_UPDATE)(capacity=S:1)(status=I:1)(expiration=S:" + expiration
                  + ")))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 703: // ipsec peers
          {
              // Message 703 returns two fixed IPsec peers.
              String msg = "(=(ipsecPeerId=S:1)(localIp=S:200.200.201.213)(peerIp=S:200.200.200.215)(numTunnels=S:0))" +
                  "(=(ipsecPeerId=S:2)(localIp=S:200.200.201.213)(peerIp=S:200.200.201.209)(numTunnels=S:1))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 704: // ipsec peer tunnels
          {
              // Message 704 returns one fixed peer with a single tunnel.
              String msg = "(ipsecPeerId=I:2)(inBytes=S:3918140)(outBytes=S:709856)(inPackets=S:66402)(outPackets=S:12676)" +
                  "(tunnelList=(=(tunnelId=S:1)(peerIp=S:200.200.201.209)(security=S:ESP-DES-MD5)(mode=S:Tunnel)" +
                  "(key=S:Auto \\(IKE\\))(sLocalIp=S:192.168.228.68)(sLocalMask=S:255.255.255.255)" +
                  "(sPeerIp=S:200.200.201.209)(sPeerMask=S:255.255.255.255)(sProtocol=S:UDP)" +
                  "(sLocalPort=I:48291)(sPeerPort=I:23)(createTime=S:1068753900)(udpEncap=I:0)" +
                  "(peerUdpPort=I:0)(peerOrigAddr=S:0.0.0.0)(lastHbSent=S:0)(lastHbRecv=S:0)))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 705: // tunnel details
          {
              // Message 705 returns fixed tunnel details.
              String msg = "(tunnelId=I:1)(udpEncap=I:0)(peerUdpPort=I:0)(peerOrigAddr=S:0.0.0.0)(lastHbSent=S:0)(lastHbRecv=S:0)" +
                  "(lifeSize=S:1024000)(lifeTime=S:86400)(accuTime=S:15000)(accuBytes=S:300000)(accuPackets=S:79076)" +
                  "(numRekey=S:171)(iSpi=S:1546995489)(iRemainTime=S:6h56m30s)(iBytes=S:3068)(iPackets=S:52)" +
                  "(totalInBytes=S:2880)(totalInPackets=S:24)(iDecryptErrs=S:0)(iAuthErrs=S:0)(iReplayErrs=S:0)" +
                  "(iOtherErrs=S:0)(oSpi=S:1670256926)(oRemainTime=S:6h56m30s)(oBytes=S:672)(oPackets=S:12)" +
                  "(totalOutBytes=S:1320)(totalOutPackets=S:11)(oDecryptErrs=S:0)(oAuthErrs=S:0)(oReplayErrs=S:0)" +
                  "(oOtherErrs=S:0)(policy-name=S:POLICY_NAME)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 831:
          {
              // Message 831 returns fixed mode values.
              String msg = "(mode=I:0)(drop-in-mode=I:0)(ip=S:0.0.0.0)(netmask=S:0.0.0.0)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 845: // blocked ip list
          {
              // Message 845 returns five blocked addresses. Their expirations are seconds from
              // now: +85000, 0, +50000, +1000 and +5000, so repeated requests show the remaining
              // time shrinking.
              String msg = "(numIps=S:5)(accessList=(=(ipType=I:1)(ipAddr=S:1.10.0.1)(ipMask=S:255.255.255.255)" +
                  "(assignerCode=I:1)(assignedBy=S:Configuration)(reasonCode=S:1)(reason=S:configured by admin)(expiration=S:"
                  + (System.currentTimeMillis() / 1000L + 85000L)
                  + ")(blkType=I:3))(=(ipType=I:1)(ipAddr=S:11.10.0.1)(ipMask=S:255.255.255.255)(assignerCode=I:1)" +
                  "(assignedBy=S:configuration)(reasonCode=S:1)(reason=S:Configured by admin)(expiration=S:0)(blkType=I:3))" +
                  "(=(ipType=I:1)(ipAddr=S:10.10.0.1)(ipMask=S:255.255.255.255)(assignerCode=I:1)(assignedBy=S:configuration)" +
                  "(reasonCode=S:1)(reason=S:Configured by admin)(expiration=S:"
                  + (System.currentTimeMillis() / 1000L + 50000L)
                  + ")(blkType=I:3))(=(ipType=I:1)(ipAddr=S:2.10.0.2)(ipMask=S:255.255.255.255)(assignerCode=I:1)" +
                  "(assignedBy=S:configuration)(reasonCode=S:1)(reason=S:Configured by admin)(expiration=S:"
                  + (System.currentTimeMillis() / 1000L + 1000L)
                  + ")(blkType=I:3))(=(ipType=I:1)(ipAddr=S:10.10.0.3)(ipMask=S:255.255.255.255)(assignerCode=I:3)" +
                  "(assignedBy=S:administrator)(reasonCode=S:2)(reason=S:Blocked by admin)(expiration=S:"
                  + (System.currentTimeMillis() / 1000L + 5000L) + ")(blkType=I:3)))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 846:
          {
              // Message 846 requires the request text to contain "expiration=S:". Everything from
              // that tag on is replaced with an expiration 10000 seconds from now, followed by
              // fixed assignedBy and reason fields.
              String msg = dc.toString();
              int index = msg.indexOf("expiration=S:");
              msg = msg.substring(0, index) + "expiration=S:" + (System.currentTimeMillis() / 1000L + 10000L)
                  + ")(assignedBy=S:administrator)(reason=S:Blocked by admin)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 847:
          {
              // Message 847 follows the same rewrite rule as 846.
              String msg = dc.toString();
              int index = msg.indexOf("expiration=S:");
              msg = msg.substring(0, index) + "expiration=S:" + (System.currentTimeMillis() / 1000L + 10000L)
                  + ")(assignedBy=S:administrator)(reason=S:Blocked by admin)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 848:
          {
              // Message 848 keeps the request text whole and only appends fixed assignedBy and
              // reason fields.
              String msg = dc.toString() + "(assignedBy=S:administrator)(reason=S:Blocked by admin)";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 912: // signatures file
          {
              try {
                  // Message 912 writes a fixed signature list to fileName; any failure becomes
                  // IllegalArgumentException.
                  createSignaturesFile(fileName);
              }
              catch (Exception ie) {
                  throw new IllegalArgumentException("Unable to write simulation file: " + ie.getMessage());
              }
              String msg = "";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 961: // ike policy groups, changing with each refresh
          {
              // Incremented before the reply is chosen. Calls 1–2 return two groups, calls 3–5 one
              // group, and call 6 onward two groups again, counting across all instances.
              tRefreshCount++;
              String msg;
              if (tRefreshCount < 3) {
                  msg = "(ike-policy-group-num=I:2)(ike-policy-group-list=(=(id=S:1)(name=S:Branch-Two)(num=I:1))(=(id=S:2)(name=S:505)(num=I:2)))";
              } else if (tRefreshCount < 6) {
                  msg = "(ike-policy-group-num=I:1)(ike-policy-group-list=(=(id=S:2)(name=S:505)(num=I:2)))";
              } else {
                  msg = "(ike-policy-group-num=I:2)(ike-policy-group-list=(=(id=S:1)(name=S:Branch-Two)(num=I:1))(=(id=S:2)(name=S:505)(num=I:2)))";
              }
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 962: // local/remote pairs of an ike policy group
              try {
                  // Message 962: group 1 always gets one fixed pair. Group 2 depends on
                  // tRefreshCount: below 4, two pairs, the first listing three tunnels; 4–7, one
                  // pair; 8–9, two pairs with one tunnel each; 10 and up, the same as below 4. Any
                  // other group id gets an empty reply.
                  long ikeId = dc.getLong("ike-policy-group-id");
                  String msg;
                  if (ikeId == 1L) {
                      msg = "(active-local-remote-pair-num=I:1)(active-local-remote-pair-list=(=(ipsec-action-id=I:1)(ipsec-action-name=S:2-Branch-Two-Net)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(create-time=S:53428)(key=S:Auto)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:1))))";
                  } else if (ikeId == 2L) {
                      if (tRefreshCount < 4) {
                          msg = "(active-local-remote-pair-num=I:2)(active-local-remote-pair-list=(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:10.158.7.0.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:TCP)(local-port=S:0)(remote-port=S:80)(create-time=S:53428)(key=S:Manual)(security=S:ESP-3DES-SHA1)(total-tunnels=I:3)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:2)(tunnel-id=S:3)(tunnel-id=S:4)))(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:192.168.130.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(create-time=S:53428)(key=S:Auto)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:5))))";
                      } else if (tRefreshCount < 8) {
                          msg = "(active-local-remote-pair-num=I:1)(active-local-remote-pair-list=(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:192.168.130.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(create-time=S:53428)(key=S:Auto)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:5))))";
                      } else if (tRefreshCount < 10) {
                          msg = "(active-local-remote-pair-num=I:2)(active-local-remote-pair-list=(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:10.158.7.0.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:TCP)(local-port=S:0)(remote-port=S:80)(create-time=S:53428)(key=S:Manual)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:3)))(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:192.168.130.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(create-time=S:53428)(key=S:Auto)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:5))))";
                      } else {
                          msg = "(active-local-remote-pair-num=I:2)(active-local-remote-pair-list=(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:10.158.7.0.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:TCP)(local-port=S:0)(remote-port=S:80)(create-time=S:53428)(key=S:Manual)(security=S:ESP-3DES-SHA1)(total-tunnels=I:3)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:2)(tunnel-id=S:3)(tunnel-id=S:4)))(=(ipsec-action-id=I:2)(ipsec-action-name=S:2-505)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:192.168.130.0)(ip-two=S:255.255.255.0))(send-bytes=S:16358912)(send-packets=S:146342)(recv-bytes=S:13862368)(recv-packets=S:144050)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(create-time=S:53428)(key=S:Auto)(security=S:ESP-3DES-SHA1)(total-tunnels=I:1)(total-active-tunnels=I:1)(tunnel-list=(tunnel-id=S:5))))";
                      }
                  } else {
                      msg = "";
                  }
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);
              }
              catch (Exception ie) {
                  // A missing group id, or any other failure, becomes IllegalArgumentException.
                  throw new IllegalArgumentException("Unknown ike policy id: " + ie.getMessage());
              }
              break;

          case 963: // tunnel records
              try {
                  // Message 963 returns a record for each requested tunnel id from 1 to 5. Other
                  // ids add no record but are still counted in total-tunnels.
                  int numTunnels = dc.getInt("tunnel-list-num");
                  DataContainer dcTunnelList = dc.getDataContainer("tunnel-list");
                  String msg = "(total-tunnels=I:" + numTunnels + ")(total-active-tunnels=I:3)(tunnel-list=";
                  for (int i = 0; i < numTunnels; i++) {
                      long tid = dcTunnelList.getLong(i);
                      if (tid == 1L) {
                          msg += "(=(status=I:1)(ike-policy-id=I:1)(ike-policy-name=S:gateway.1)(ike-policy-gorup-id=I:1)(ike-policy-group-name=S:gateway.1)(ipsec-action-id=I:1)(ipsec-action-name=S:2-Branch-Two-Net)(local-gateway-addr=S:192.168.228.254)(remote-gateway-addr=S:203.0.113.100)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(key=S:Auto)(create-time=S:123123)(security=S:ESP-3DES-SHA1)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(tunnel-id=S:"
                              + tid
                              + ")(life-size=S:1024000)(life-time=S:86400)(accu-time=S:15000)(accu-bytes=S:300000)(accu-packets=S:79076)(num-rekey=S:171)(i-spi=S:1546995489)(i-remain-time=S:6h56m30s)(i-sa-bytes=S:3068)(i-sa-packets=S:52)(i-total-bytes=S:2880)(i-total-packets=S:24)(o-spi=S:1670256926)(o-remain-time=S:6h56m30s)(o-sa-bytes=S:672)(o-sa-packets=S:12)(o-total-bytes=S:1320)(o-total-packets=S:11))";
                      } else if (tid == 2L) {
                          // Tunnels 2, 3 and 4 take turns being active: the one that matches
                          // tRefreshCount mod 3 reports status 1. For example, a count of 4 gives
                          // 4 % 3 = 1, so tunnel 3 is active.
                          msg += "(=(status=I:" + (tRefreshCount % 3 == 0 ? "1" : "0")
                              + ")(ike-policy-id=I:2)(ike-policy-name=S:gateway.2)(ike-policy-gorup-id=I:2)(ike-policy-group-name=S:gateway.2)(ipsec-action-id=I:2)(ipsec-action-name=S:2-505-Net)(local-gateway-addr=S:203.0.113.130)(remote-gateway-addr=S:203.0.113.100)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(key=S:Auto)(create-time=S:123123)(security=S:ESP-3DES-SHA1)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(tunnel-id=S:"
                              + tid
                              + ")(life-size=S:1024000)(life-time=S:86400)(accu-time=S:15000)(accu-bytes=S:300000)(accu-packets=S:79076)(num-rekey=S:171)(i-spi=S:1546995489)(i-remain-time=S:6h56m30s)(i-sa-bytes=S:3068)(i-sa-packets=S:52)(i-total-bytes=S:2880)(i-total-packets=S:24)(o-spi=S:1670256926)(o-remain-time=S:6h56m30s)(o-sa-bytes=S:672)(o-sa-packets=S:12)(o-total-bytes=S:1320)(o-total-packets=S:11))";
                      } else if (tid == 3L) {
                          msg += "(=(status=I:" + (tRefreshCount % 3 == 1 ? "1" : "0")
                              + ")(ike-policy-id=I:3)(ike-policy-name=S:gateway.2*1)(ike-policy-gorup-id=I:2)(ike-policy-group-name=S:gateway.2)(ipsec-action-id=I:2)(ipsec-action-name=S:2-505-Net)(local-gateway-addr=S:203.0.113.131)(remote-gateway-addr=S:203.0.113.100)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(key=S:Auto)(create-time=S:123123)(security=S:ESP-3DES-SHA1)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(tunnel-id=S:"
                              + tid
                              + ")(life-size=S:1024000)(life-time=S:86400)(accu-time=S:15000)(accu-bytes=S:300000)(accu-packets=S:79076)(num-rekey=S:171)(i-spi=S:1546995489)(i-remain-time=S:6h56m30s)(i-sa-bytes=S:3068)(i-sa-packets=S:52)(i-total-bytes=S:2880)(i-total-packets=S:24)(o-spi=S:1670256926)(o-remain-time=S:6h56m30s)(o-sa-bytes=S:672)(o-sa-packets=S:12)(o-total-bytes=S:1320)(o-total-packets=S:11))";
                      } else if (tid == 4L) {
                          msg += "(=(status=I:" + (tRefreshCount % 3 == 2 ? "1" : "0")
                              + ")(ike-policy-id=I:4)(ike-policy-name=S:gateway.2*2)(ike-policy-gorup-id=I:2)(ike-policy-group-name=S:gateway.2)(ipsec-action-id=I:2)(ipsec-action-name=S:2-505-Net)(local-gateway-addr=S:203.0.113.132)(remote-gateway-addr=S:203.0.113.100)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(key=S:Auto)(create-time=S:123123)(security=S:ESP-3DES-SHA1)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(tunnel-id=S:"
                              + tid
                              + ")(life-size=S:1024000)(life-time=S:86400)(accu-time=S:15000)(accu-bytes=S:300000)(accu-packets=S:79076)(num-rekey=S:171)(i-spi=S:1546995489)(i-remain-time=S:6h56m30s)(i-sa-bytes=S:3068)(i-sa-packets=S:52)(i-total-bytes=S:2880)(i-total-packets=S:24)(o-spi=S:1670256926)(o-remain-time=S:6h56m30s)(o-sa-bytes=S:672)(o-sa-packets=S:12)(o-total-bytes=S:1320)(o-total-packets=S:11))";
                      } else if (tid == 5L) {
                          msg += "(=(status=I:1)(ike-policy-id=I:5)(ike-policy-name=S:gateway.3)(ike-policy-gorup-id=I:3)(ike-policy-group-name=S:gateway.3)(ipsec-action-id=I:3)(ipsec-action-name=S:2-SJC-Net)(local-gateway-addr=S:203.0.113.131)(remote-gateway-addr=S:203.0.113.100)(mode=S:Tunnel)(protocol=S:Any)(local-port=S:0)(remote-port=S:0)(key=S:Auto)(create-time=S:123123)(security=S:ESP-3DES-SHA1)(selector-local-ip=(ip-type=I:2)(ip-one=S:192.168.228.0)(ip-two=S:255.255.255.0))(selector-remote-ip=(ip-type=I:2)(ip-one=S:172.25.2.0)(ip-two=S:255.255.255.0))(tunnel-id=S:"
                              + tid
                              + ")(life-size=S:1024000)(life-time=S:86400)(accu-time=S:15000)(accu-bytes=S:300000)(accu-packets=S:79076)(num-rekey=S:171)(i-spi=S:1546995489)(i-remain-time=S:6h56m30s)(i-sa-bytes=S:3068)(i-sa-packets=S:52)(i-total-bytes=S:2880)(i-total-packets=S:24)(o-spi=S:1670256926)(o-remain-time=S:6h56m30s)(o-sa-bytes=S:672)(o-sa-packets=S:12)(o-total-bytes=S:1320)(o-total-packets=S:11))";
                      }
                  }
                  // Closes the tunnel-list parenthesis opened in the reply header.
                  msg += ")";
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);
              }
              catch (Exception ie) {
                  throw new IllegalArgumentException("Error getting tunnel record: " + ie.getMessage());
              }
              break;

          case 966:
              {
                  // Message 966 returns an empty container with no parsing step.
                  m = new Messanger (new DataContainer(), 0, "");
              }
            break;

          case 967:
          {
              // Message 967 returns a single fixed tunnel result.
              String msg = "(tunnel-list-num=I:1)(tunnel-list=(=(tunnel-id=S:0)(rc=I:0)))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 971: // vlan info
              try {
                  // Message 971 returns two fixed VLANs and counts the request in
                  // vlanRefreshCount.
                  String msg = "(vlan-info-num=I:2)(vlan-info-list=(=(vlanId=S:1)(name=S:My-VLAN-1)(property=I:1)(ip=S:1.1.1.1)(netmask=S:255.255.255.0)" +
                      "(members=(=(ifNum=I:3)(pvidEnable=I:0))(=(ifNum=I:4)(pvidEnable=I:0)))(recvBytes=S:0)(recvPkts=S:0)(sendBytes=S:0)(sendPkts=S:0))" +
                      "(=(vlanId=S:2)(name=S:My-VLAN-2)(property=I:3)(ip=S:2.2.2.2)(netmask=S:255.255.255.0)" +
                      "(members=(=(ifNum=I:5)(pvidEnable=I:1)))(recvBytes=S:0)(recvPkts=S:0)(sendBytes=S:0)(sendPkts=S:0)))";
                  vlanRefreshCount++;
                  m = new Messanger (DataContainer.parseString (msg), 0, msg);
              }
              catch (Exception ie) {
                  throw new IllegalArgumentException("Error getting tunnel record: " + ie.getMessage());
              }
              break;

          case 991:
          {
              // Message 991 returns one fixed message template.
              String msg = "(num-messages=I:1)(message-id-list=(=(id=S:0000-0100)(msg=S:Failed to open %s: %s.)(on=I:1)))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

          case 993:
          {
              // Message 993 returns one fixed alarm action.
              String msg = "(num-action=I:1)(alarm-action=(name=S:Log-Alarm)(alarm-action-type=S:7)(property=S:0)(enable=S:1)" +
                  "(severity=S:1)(event-type=S:4)(trap-enable=S:0)(remote-enable=S:0)(remote-action=(action-type=S:1))" +
                  "(launch-interval=S:840)(repeat-count=S:9))";
              m = new Messanger (DataContainer.parseString (msg), 0, msg);
          }
          break;

        default:
            // Unknown ids in the SYS category fail with an unchecked exception naming the id.
            throw new IllegalArgumentException ("Unknown CMM message with cat SYS and msgId " + msgId
                                                +".\nSee VclassSimAppl.processCmmMessageSys()");
        }
        
        return m;
    }

    private
    String pcyGetAllObjects (DataContainer dc) {
        // A missing list-name leaves cat null, which falls through to the unsupported branch and
        // an empty reply.
        String cat = null;
        try {
            cat = dc.getString ("list-name");
        } catch (Exception e) {
            // Ignore
        }

        // Only the interface list is supported. It starts with five fixed entries, then adds one
        // entry per physical interface carrying its index, type and address from the constructor
        // arrays.
        if ("interface-list".equals (cat)) {
            String msg = "(interface=(name=S:Any)(description=S:))" +
                   "(interface=(name=S:Any External)(description=S:))"+
                   "(interface=(name=S:Any Trusted)(description=S:))"+
                   "(interface=(name=S:Any Optional)(description=S:))"+
                   "(interface=(name=S:Firebox)(description=S:))";
            for(int i = 0; i < numInf; i++)
               msg += "(interface=(name=S:" + ifNames[i] + ")"+
                      "(description=S:)(if-item-list=(item=(item-type=I:"+
                      1+")"+ 
                                        "(physical-if=(if-num=I:"+i + ")"+ 
                                        "(if-property=I:"+ this.ifTypes[i] + ")"+ 
                                        "(trust-level=S:50)(ip=S:" + this.ifIps[i] + ")"+
                                        "(netmask=S:255.255.255.0)(mtu=I:1500)"+
                                        "(auto-negotiation=S:1)(link-speed=S:100)"+
                                        "(full-duplex=S:1))))" +
                               ")";
            return msg;
        } else {
            EZLogger.println ("Get all policy objects message id " + cat + " not supported in simulated appliance.");
        }
        return "";
    }
    
    private
    String getSysRuntimeInfo (DataContainer dc) {
        // A missing info-type leaves cat at -1, which logs an unsupported message and returns an
        // empty string.
        int cat = -1;
        try {
            cat = dc.getInt ("info-type");
        } catch (Exception e) {
            // Ignore
        }
        switch (cat) {
          case 2: // interface info
              String msg = "(phy-if-num=I:" + this.numInf + ")" +
              "(lic-if-num=I:" + this.numLicInf + ")" +
              "(if-list=";
              // One entry per interface, carrying its name, index, type, address and the hex form
              // of its random MAC; the gateway, netmask and status fields are fixed.
              for(int i = 0; i < numInf; i++){
                  msg += "(if-info=(if-name=S:"+ this.ifNames[i] +")"+ 
                               "(if-num=I:" + i + ")(gateway=S:192.168.200.254)(if-property=I:" + 
                               this.ifTypes[i] + ")" + "(ip=S:" + this.ifIps[i] + ")" + 
                               "(netmask=S:255.255.255.0)(mac=S:" + 
                               new OctetString(this.ifMacAddr[i]).toHexString() +
                               ")(link-status=I:1)(ip-assignment=I:1)(enabled=I:1))";                  
              }
              msg += ")";        
              return msg;
              
          default:
            EZLogger.println ("Runtime System Info message id " + cat + " not supported in simulated appliance.");
        }
        return "";
    }
    
     private
    void createSignaturesFile (String fileName) throws java.io.IOException{
                //write all input into the file
       FileWriter fileWriter = new FileWriter(fileName);
       // The file is created or overwritten; the result is a fixed list of four signatures between
       // the opening and closing tags.
       BufferedWriter writer = new BufferedWriter(fileWriter);
       StringBuffer sb = new StringBuffer();
       sb.append("<signature-list>\n");
       sb.append("  <signature sid=\"303\" category=\"dns\" severity=\"high\" status=\"enabled\" msg=\" DNS EXPLOIT Internal Memory disclosure\"/>\n");
       sb.append("  <signature sid=\"999\" category=\"p2p\" severity=\"low\" status=\"disabled\" msg=\" CHAT IRC nick change\"/>\n");
       sb.append("  <signature sid=\"555\" category=\"dns\" severity=\"high\" status=\"enabled\" msg=\" DNS EXPLOIT Internal Memory disclosure\"/>\n");
       sb.append("  <signature sid=\"1000\" category=\"p2p\" severity=\"low\" status=\"disabled\" msg=\" CHAT IRC nick change\"/>\n");
       sb.append("");
       sb.append("");
       sb.append("");       
       sb.append("");
       sb.append("");
       sb.append("");       
       sb.append("");
       sb.append("");
       sb.append("");       
       sb.append("");
       sb.append("");
       sb.append("");       
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("");
       sb.append("</signature-list>\n");
       writer.write(sb.toString());
       writer.close();
    }
    
    private 
    String getIfCounters(DataContainer dc){
        
        // Produces numInf rows of numInf counters. With 2 interfaces:
        // "(num-if=I:2)(if-counter-list=(=(if-index=I:0)(counters=(=I:a)(=I:b))(denied-packets=I:d))(=(if-index=I:1)...))",
        // where row i lists the counters from interface i to each interface.
        String msg = "(num-if=I:" + this.numInf + ")" + "(if-counter-list=";
        for(int i = 0; i < this.numInf; ++i){
            msg += "(=(if-index=I:"+i+")"+"(counters="; 
            for(int j = 0; j < this.numInf; ++j){
                msg +=  "(=I:" + ifTrafficCounters[i][j] + ")";
            }
            msg += ")" + "(denied-packets=I:" + this.ifDeniedCounter[i] + "))";

        }
        msg += ")";        
        return msg;
    }
            

    // ========= SNMP interface ==========

    public
    SnmpPDU snmpRequest (SnmpPDU request)
    {
        // Logs the request before handling; the same PDU object is filled in and returned as the
        // response.
        EZLogger.println ("SimulatedAppliance",
                          "(" + ipa
                          + ") Sent SNMP message:" + request);            

        // Rebuilt on every request so counter and state values reflect the latest timerProc ticks.
        setupMib();
        
        // PDU type tags read as signed bytes: -96, -95 and -91 are the SNMP tags 0xA0, 0xA1 and
        // 0xA5 for GetRequest, GetNextRequest and GetBulkRequest.
        switch (request.getType()) {
          case -96: // GET
              get (request);
              break;
          case -95: // GETNEXT
              getNext (request);
              break;
          case -91: // GETBULK
              getBulk (request);
              break;
          default:
              // Any other PDU type gets error status 5, which is genErr in SNMP, with error index
              // 0.
              request.setErrorIndex (new Integer32 (0));
              request.setErrorStatus (new Integer32 (5));
              EZLogger.println ("VclassSimAppl.snmpRequest():  Unknown PDU type " + request.getType());
              break;
        }

        EZLogger.println ("SimulatedAppliance",
                          "(" + ipa
                          + ") Returned SNMP message:" + request);            

        return request;
    }

    /** Handles SNMP GET requests. */
    private
    void get (SnmpPDU request) {
        // Resolves bindings in order and stops at the first OID not in the table. Bindings already
        // resolved keep their new values.
        for (int i=0; i<request.length(); i++) {
            VariableBinding vb = request.getVariableBinding (i);
            if (!get (vb)) {
                request.setErrorIndex (new Integer32 (i));
                // Error status 2 is noSuchName; the error index is the zero-based position of the
                // failing binding.
                request.setErrorStatus (new Integer32 (2));
                break;
            }
        }
    }

    private
    boolean get (VariableBinding vb) {
        OID oid = vb.getOid();
        boolean found = false;
        // Exact-match linear scan; the first entry whose OID equals the request wins.
        for (int j=0; !found && j<mib.length; j++) {
            MibObj m = mib[j];
            if (m.isMatched(oid)) {
                vb.setVariable (m.getValue(vb));
                found = true;
            }
        }
        if (!found) return false;
        return true;
    }
    
    /** Handles SNMP GETNEXT requests. */
    private
    void getNext (SnmpPDU request) {
        for (int i=0; i<request.length(); i++) {
            VariableBinding vb = request.getVariableBinding (i);
            if (!getNext (vb)) {
                request.setErrorIndex (new Integer32 (i));
                request.setErrorStatus (new Integer32 (2));
                break;
            }
        }
    }

    private
    boolean getNext (VariableBinding vb) {
        OID oid = vb.getOid();
        // Relies on mib being sorted in OID order. The scan stops at the first entry that
        // leftCompare, over the request's own length, does not place before the request.
        int j = 0;
        int len = oid.length();
        int cmp = 0;

        while (j < mib.length) {
            cmp = oid.leftCompare (len, mib[j].getOID());
            if (cmp <= 0) break;
            j++;
        }

        // If the stopping entry compares equal and has the same length, the request named that
        // exact object, so the next entry is returned instead. A shorter prefix request that
        // compares equal keeps the stopping entry itself.
        if (cmp == 0) {
            if (mib[j].getOID().length() == len)
                j++;
        }

        // Walking past the last entry means there is no next object, which the caller reports as
        // noSuchName.
        if (j >= mib.length) {
            return false;
        }

	// The binding is rewritten in place with the found OID and its value.
	vb.setOid (mib[j].getOID());
	vb.setVariable (mib[j].getValue(vb));

        return true;
    }

    /** Handles SNMP GETBULK requests. */
    private
    void getBulk (SnmpPDU request) {
        int length = request.length();
        // The first nr bindings are non-repeaters, each answered once as a GETNEXT in its own
        // slot.
        int nr = request.getNonRepeaters().getValue();
        for (int i=0; i<nr; i++) {
            VariableBinding vb = request.getVariableBinding (i);
            if (!getNext (vb)) {
                request.setErrorIndex (new Integer32 (i));
                request.setErrorStatus (new Integer32 (2));
                break;
            }
        }

        // Each round j advances the r repeating bindings of the previous round by cloning them and
        // appending the result. With 3 bindings, nr 1 and mr 2, round 0 clones slots 1 and 2 into
        // slots 3 and 4, and round 1 clones slots 3 and 4 into 5 and 6.
        int mr = request.getMaxRepetitions().getValue();
        int r = length - nr;
        for (int j=0; j<mr; j++) {
            int loc = j*r;
            for (int i=nr; i<length; i++) {
                VariableBinding vb
                    = (VariableBinding)request.getVariableBinding (loc+i).clone();
                if (!getNext (vb)) {
                    request.setErrorIndex (new Integer32 (loc+i));
                    request.setErrorStatus (new Integer32 (2));
                    // This break ends only the current round's inner loop; later rounds still run
                    // and start from slots that may not have been filled.
                    break;
                }
                request.append (vb);
            }
        }

        // The original repeater bindings are removed from the highest index down, so the indexes
        // still to be removed do not shift, leaving the non-repeaters followed by the appended
        // results.
        for (int i=length-1; i>=nr; i--) {
            request.removeVariableBinding (i);
        }
    }

    // ========= MIB stuff ========================

    abstract
    class DynamicVariable {
        /**
         * Computes a value at the time of a query instead of storing a fixed one.
         */
        abstract
        Variable run (VariableBinding varbind);
    }

    /**
     * sysUpTime is read when queried, not when the table is built.
     */
    DynamicVariable getSysUpTimeMethod = new DynamicVariable() {
        Variable run (VariableBinding varbind) {
            // "sysUpTime" must be in centiseconds.
            return new TimeTicks (sysUpTime*100);
        }
    };
    
    /**
     * Rebuilt by setupMib on construction and on every SNMP request. getNext needs the entries
     * sorted in OID order.
     */
    MibObj[] mib;

    /**
     * One MIB entry: an OID with either a fixed value or a DynamicVariable that computes the value
     * per query.
     */
    class MibObj {
        OID oid;
        Variable value;
        DynamicVariable method;

        MibObj (String oidString, Variable value) {
            this (new OID (oidString), value);
        }
            
        MibObj (OID oid, Variable value) {
            this.oid = oid;
            this.value = value;
        }
            
        MibObj (String oidString, DynamicVariable method) {
            this (new OID (oidString), method);
        }
            
        MibObj (OID oid, DynamicVariable method) {
            this.oid = oid;
            this.method = method;
        }

        /**
         * Plain OID equality, used by GET; GETNEXT compares OIDs through getOID instead.
         */
        boolean isMatched (OID oid) {
            return this.oid.equals (oid);
        }

        OID getOID() {
            return oid;
        }
            
        /**
         * A dynamic method takes precedence over the stored value whenever one was given.
         */
        Variable getValue (VariableBinding varbind) {
            if (method != null) 
                return method.run(varbind);
            return value;
        }
    }
    
    void setupMib() {
        // The DHCP connection table OIDs are taken as strings so that row suffixes such as ".1"
        // can be appended.
        final String rsInfoDHCPServerConnIPAddr = OIDConst.wgInfoDHCPServerConnIPAddr.toString();
        final String rsInfoDHCPServerConnClientHostName = OIDConst.wgInfoDHCPServerConnClientHostName.toString();
        final String rsInfoDHCPServerConnMACAddr        = OIDConst.wgInfoDHCPServerConnMACAddr.toString();
        final String rsInfoDHCPServerConnTimeStart      = OIDConst.wgInfoDHCPServerConnTimeStart.toString();
        final String rsInfoDHCPServerConnTimeEnd        = OIDConst.wgInfoDHCPServerConnTimeEnd.toString();
        
        // Fixed byte strings reused below for DHCP lease times, a MAC value, the VPN logon time
        // and the tunnel creation time.
        OctetString date1 = new OctetString();
        date1.setValue (new byte[] { 7, -50, 6, 13, 5, 21, 5 }); // some concocted datetime
        OctetString o1 = new OctetString();
        o1.setValue (new byte[] { 0, 0, 0, 0, 0, 20 });
        OctetString date2 = new OctetString();
        date2.setValue (new byte[] { 0, 0, 0, 0, 0, 21, 5 });
        OctetString mac1 = new OctetString();
        mac1.setValue (new byte[] { 0, 0, 0, 0, 21, 5 });


        // Initial capacity only; the vector grows as entries are added.
        Vector mibVector = new Vector (425);
        
        // the oids are always in lexicographical order
        
        // systemGroup
        mibVector.add (new MibObj (OIDConst.sysDescr,
                                   new OctetString ("WelnoFen OS 0.0.0")));
        mibVector.add (new MibObj (OIDConst.sysObjectId,
                                   new OID ("1.3.6.1.4.1.4355")));
        mibVector.add (new MibObj (OIDConst.sysUpTime,
                                   getSysUpTimeMethod));
        mibVector.add (new MibObj (OIDConst.sysContact,
                                   new OctetString (contact)));
        mibVector.add (new MibObj (OIDConst.sysName,
                                   new OctetString (name)));
        mibVector.add (new MibObj (OIDConst.sysLocation,
                                   new OctetString (location)));
        mibVector.add (new MibObj ("1.3.6.1.2.1.1.7.0",
                                   new Integer32 (72)));

        // interfaceGroup
        for(int i = 0; i < numInf+1; i++)
            mibVector.add(new MibObj(OIDConst.ifIndex + "." + (i+1), new Integer32(i+1)));

        // Interface index 1 is the loopback and physical interface i sits at index i+2. With 3
        // interfaces, every interface column has rows 1 to 4.
        mibVector.add(new MibObj(OIDConst.ifDescr + ".1", new OctetString("loopback")));

        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifDescr + "." + (i+2), new OctetString(ifNames[i])));

        mibVector.add(new MibObj(OIDConst.ifType + ".1", new Integer32(24)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifType+ "." + (i+2), new Integer32(6)));

        mibVector.add(new MibObj(OIDConst.ifMtu+ ".1", new Integer32(3942)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifMtu + "." + (i+2), new Integer32(1500)));

        for(int i = 0; i < numInf+1; i++){
            mibVector.add(new MibObj(OIDConst.ifSpeed + "."  + (i+1), new Gauge(10000000)));
        }

        mibVector.add(new MibObj(OIDConst.ifPhysAddress + ".1", new OctetString("abcdef")));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifPhysAddress + "." + (i+2), new OctetString(ifMacAddr[i])));

        for(int i = 0; i < numInf+1; i++)
            mibVector.add(new MibObj(OIDConst.ifAdminStatus + "."  + (i+1), new Integer32(1)));

        for(int i = 0; i < numInf+1; i++)
            mibVector.add(new MibObj(OIDConst.ifOperStatus + "."  + (i+1), new Integer32(1)));
        for(int i = 0; i < numInf+1; i++)
            mibVector.add(new MibObj(OIDConst.ifLastChange + "."  + (i+1), new TimeTicks(0)));
        
        // Octet and packet counters copy the arrays' current values into new objects, so they stay
        // fixed until the next rebuild.
        mibVector.add(new MibObj(OIDConst.ifInOctets + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifInOctets + "." + (i+2), new Counter(ifInBytes[i])));
        
        mibVector.add(new MibObj(OIDConst.ifInUcastPkts + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifInUcastPkts+ "." + (i+2), new Counter(ifInPackets[i])));
        
        mibVector.add(new MibObj(OIDConst.ifInNUcastPkts + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifInNUcastPkts + "." + (i+2), new Counter(0)));
        
        mibVector.add(new MibObj(OIDConst.ifInDiscards + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifInDiscards + "." + (i+2), new Counter(0)));

        mibVector.add(new MibObj(OIDConst.ifInErrors + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifInErrors + "." + (i+2), new Counter(0)));

        mibVector.add(new MibObj(OIDConst.ifOutOctets + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifOutOctets + "." + (i+2), new Counter(ifOutBytes[i])));
        
        mibVector.add(new MibObj(OIDConst.ifOutUcastPkts + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifOutUcastPkts + "." + (i+2), new Counter(ifOutPackets[i])));
        
        mibVector.add(new MibObj(OIDConst.ifOutNUcastPkts+ ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifOutNUcastPkts + "." + (i+2), new Counter(0)));
        
        mibVector.add(new MibObj(OIDConst.ifOutDiscards + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifOutDiscards + "." + (i+2), new Counter(0)));
        
        mibVector.add(new MibObj(OIDConst.ifOutErrors + ".1", new Counter(0)));
        for(int i = 0; i < numInf; i++)
            mibVector.add(new MibObj(OIDConst.ifOutErrors + "." + (i+2), new Counter(0)));

        //atGroup
        mibVector.add (new MibObj (OIDConst.atIfIndex + ".1.10.50.0.1",
                                   new Integer32 (1)));
        // Two fixed address translation rows, keyed by interface 1 and an IPv4 address.
        mibVector.add (new MibObj (OIDConst.atPhysAddress + ".1.10.50.0.1",
                                   new OctetString ("abcdef")));
        mibVector.add (new MibObj (OIDConst.atNetAddress + ".1.10.50.0.1",
                                   new IpAddress ("10.50.0.1")));
        mibVector.add (new MibObj (OIDConst.atIfIndex + ".1.10.50.0.55",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.atPhysAddress + ".1.10.50.0.55",
                                   new OctetString ("ghijkl")));
        mibVector.add (new MibObj (OIDConst.atNetAddress + ".1.10.50.0.55",
                                   new IpAddress ("10.50.0.55")));
        
        // ipGroup
        mibVector.add (new MibObj (OIDConst.ipAdEntAddr + ".1.1.1.1",
                                   new IpAddress ("1.1.1.1")));
        // Four fixed address entries, keyed by the address itself.
        mibVector.add (new MibObj (OIDConst.ipAdEntAddr + ".2.2.2.2",
                                   new IpAddress ("2.2.2.2")));
        mibVector.add (new MibObj (OIDConst.ipAdEntAddr + ".3.3.3.3",
                                   new IpAddress ("3.3.3.3")));
        mibVector.add (new MibObj (OIDConst.ipAdEntAddr + ".127.0.0.1",
                                   new IpAddress ("127.0.0.1")));
        
        mibVector.add (new MibObj (OIDConst.ipAdEntIfIndex + ".1.1.1.1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.ipAdEntIfIndex + ".2.2.2.2",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipAdEntIfIndex + ".3.3.3.3",
                                   new Integer32 (4)));
        mibVector.add (new MibObj (OIDConst.ipAdEntIfIndex + ".127.0.0.1",
                                   new Integer32 (1)));

        mibVector.add (new MibObj (OIDConst.ipAdEntNetMask + ".1.1.1.1",
                                   new OctetString ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.ipAdEntNetMask + ".2.2.2.2",
                                   new OctetString ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.ipAdEntNetMask + ".3.3.3.3",
                                   new OctetString ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.ipAdEntNetMask + ".127.0.0.1",
                                   new OctetString ("255.0.0.0")));

        // Four fixed routes, each column keyed by the destination network.
        mibVector.add (new MibObj (OIDConst.ipRouteDest + ".0.0.0.0",
                                   new IpAddress ("0.0.0.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteDest + ".10.0.1.0",
                                   new IpAddress ("10.0.1.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteDest + ".10.50.0.0",
                                   new IpAddress ("10.0.50.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteDest + ".127.0.0.0",
                                   new IpAddress ("127.0.0.0")));

        mibVector.add (new MibObj (OIDConst.ipRouteIfIndex + ".0.0.0.0",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipRouteIfIndex + ".10.0.1.0",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipRouteIfIndex + ".10.50.0.0",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.ipRouteIfIndex + ".127.0.0.0",
                                   new Integer32 (1)));

        mibVector.add (new MibObj (OIDConst.ipRouteMetric1 + ".0.0.0.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric1 + ".10.0.1.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric1 + ".10.50.0.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric1 + ".127.0.0.0",
                                   new Integer32 (0)));

        mibVector.add (new MibObj (OIDConst.ipRouteMetric2 + ".0.0.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric2 + ".10.0.1.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric2 + ".10.50.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric2 + ".127.0.0.0",
                                   new Integer32 (-1)));

        mibVector.add (new MibObj (OIDConst.ipRouteMetric3 + ".0.0.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric3 + ".10.0.1.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric3 + ".10.50.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric3 + ".127.0.0.0",
                                   new Integer32 (-1)));

        mibVector.add (new MibObj (OIDConst.ipRouteMetric4 + ".0.0.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric4 + ".10.0.1.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric4 + ".10.50.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric4 + ".127.0.0.0",
                                   new Integer32 (-1)));

        mibVector.add (new MibObj (OIDConst.ipRouteNextHop + ".0.0.0.0",
                                   new IpAddress ("1.1.1.1")));
        mibVector.add (new MibObj (OIDConst.ipRouteNextHop + ".10.0.1.0",
                                   new IpAddress ("0.0.0.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteNextHop + ".10.50.0.0",
                                   new IpAddress ("0.0.0.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteNextHop + ".127.0.0.0",
                                   new IpAddress ("0.0.0.0")));

        mibVector.add (new MibObj (OIDConst.ipRouteType + ".0.0.0.0",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipRouteType + ".10.0.1.0",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipRouteType + ".10.50.0.0",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.ipRouteType + ".127.0.0.0",
                                   new Integer32 (3)));

        mibVector.add (new MibObj (OIDConst.ipRouteProto + ".0.0.0.0",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.ipRouteProto + ".10.0.1.0",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.ipRouteProto + ".10.50.0.0",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.ipRouteProto + ".127.0.0.0",
                                   new Integer32 (2)));

        mibVector.add (new MibObj (OIDConst.ipRouteAge + ".0.0.0.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteAge + ".10.0.1.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteAge + ".10.50.0.0",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.ipRouteAge + ".127.0.0.0",
                                   new Integer32 (0)));

        mibVector.add (new MibObj (OIDConst.ipRouteMask + ".0.0.0.0",
                                   new IpAddress ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteMask + ".10.0.1.0",
                                   new IpAddress ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteMask + ".10.50.0.0",
                                   new IpAddress ("0.0.0.0")));
        mibVector.add (new MibObj (OIDConst.ipRouteMask + ".127.0.0.0",
                                   new IpAddress ("0.0.0.0")));

        mibVector.add (new MibObj (OIDConst.ipRouteMetric5 + ".0.0.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric5 + ".10.0.1.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric5 + ".10.50.0.0",
                                   new Integer32 (-1)));
        mibVector.add (new MibObj (OIDConst.ipRouteMetric5 + ".127.0.0.0",
                                   new Integer32 (-1)));

        mibVector.add (new MibObj (OIDConst.ipRouteInfo + ".0.0.0.0",
                                   new OctetString ()));
        mibVector.add (new MibObj (OIDConst.ipRouteInfo + ".10.0.1.0",
                                   new OctetString ()));
        mibVector.add (new MibObj (OIDConst.ipRouteInfo + ".10.50.0.0",
                                   new OctetString ()));
        mibVector.add (new MibObj (OIDConst.ipRouteInfo + ".127.0.0.0",
                                   new OctetString ()));

         
        
        // Device serial number and public port rows. The public address is the management address,
        // so it follows update.
        mibVector.add (new MibObj (OIDConst.wgSysSerialNumber,
                                   new OctetString (serialNumber)));

        mibVector.add (new MibObj (OIDConst.wgDevicePublicIfIndex + ".1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgDevicePublicIpAddr + ".1",
                                   new IpAddress (ipa)));
        mibVector.add (new MibObj (OIDConst.wgDevicePublicMask + ".1",
                                   new IpAddress ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.wgDevicePublicMacAddr + ".1",
                                   new OctetString ("abcdef")));

        // Private and DMZ rows use fixed placeholder addresses and MAC strings, not the port
        // address fields.
        mibVector.add (new MibObj (OIDConst.wgDevicePrivateIfIndex + ".1",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.wgDevicePrivateIpAddr + ".1",
                                   new IpAddress ("0.0.0.1")));
        mibVector.add (new MibObj (OIDConst.wgDevicePrivateMask + ".1",
                                   new IpAddress ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.wgDevicePrivateMacAddr + ".1",
                                   new OctetString ("ghijkl")));

        mibVector.add (new MibObj (OIDConst.wgDeviceDmzIfIndex + ".1",
                                   new Integer32 (4)));
        mibVector.add (new MibObj (OIDConst.wgDeviceDmzIpAddr + ".1",
                                   new IpAddress ("0.0.0.2")));
        mibVector.add (new MibObj (OIDConst.wgDeviceDmzMask + ".1",
                                   new IpAddress ("255.255.255.0")));
        mibVector.add (new MibObj (OIDConst.wgDeviceDmzMacAddr + ".1",
                                   new OctetString ("mnopqr")));

        mibVector.add (new MibObj (OIDConst.wgPolicyToTunnelTunnelID + ".1.1",
                                   new Integer32 (1)));

        // Four fixed policies, each with fixed 64-bit counters in the columns below.
        mibVector.add (new MibObj (OIDConst.wgPolicyID + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgPolicyID + ".2",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgPolicyID + ".3",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.wgPolicyID + ".4",
                                   new Integer32 (4)));

        mibVector.add (new MibObj (OIDConst.wgPolicyName + ".1",
                                   new OctetString ("ALLOW_HTTP")));
        mibVector.add (new MibObj (OIDConst.wgPolicyName + ".2",
                                   new OctetString ("ALLOW_SNMP")));
        mibVector.add (new MibObj (OIDConst.wgPolicyName + ".3",
                                   new OctetString ("ALL_PING")));
        mibVector.add (new MibObj (OIDConst.wgPolicyName + ".4",
                                   new OctetString ("ALL_OUT")));

        mibVector.add (new MibObj (OIDConst.wgPolicyBytes + ".1",
                                   new Counter64 (12345)));
        mibVector.add (new MibObj (OIDConst.wgPolicyBytes + ".2",
                                   new Counter64 (23456)));
        mibVector.add (new MibObj (OIDConst.wgPolicyBytes + ".3",
                                   new Counter64 (34567)));
        mibVector.add (new MibObj (OIDConst.wgPolicyBytes + ".4",
                                   new Counter64 (45678)));

        mibVector.add (new MibObj (OIDConst.wgPolicyPackets + ".1",
                                   new Counter64 (12)));
        mibVector.add (new MibObj (OIDConst.wgPolicyPackets + ".2",
                                   new Counter64 (23)));
        mibVector.add (new MibObj (OIDConst.wgPolicyPackets + ".3",
                                   new Counter64 (34)));
        mibVector.add (new MibObj (OIDConst.wgPolicyPackets + ".4",
                                   new Counter64 (45)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDecryptErr + ".1",
                                   new Counter64 (1)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDecryptErr + ".2",
                                   new Counter64 (2)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDecryptErr + ".3",
                                   new Counter64 (3)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDecryptErr + ".4",
                                   new Counter64 (4)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecAuthErr + ".1",
                                   new Counter64 (2)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecAuthErr + ".2",
                                   new Counter64 (3)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecAuthErr + ".3",
                                   new Counter64 (4)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecAuthErr + ".4",
                                   new Counter64 (5)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecReplayErr + ".1",
                                   new Counter64 (3)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecReplayErr + ".2",
                                   new Counter64 (4)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecReplayErr + ".3",
                                   new Counter64 (5)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecReplayErr + ".4",
                                   new Counter64 (6)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPadErr + ".1",
                                   new Counter64 (4)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPadErr + ".2",
                                   new Counter64 (5)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPadErr + ".3",
                                   new Counter64 (6)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPadErr + ".4",
                                   new Counter64 (7)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPolicyErr + ".1",
                                   new Counter64 (5)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPolicyErr + ".2",
                                   new Counter64 (6)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPolicyErr + ".3",
                                   new Counter64 (7)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecPolicyErr + ".4",
                                   new Counter64 (8)));

        mibVector.add (new MibObj (OIDConst.wgPolicyFwDisc + ".1",
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgPolicyFwDisc + ".2",
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgPolicyFwDisc + ".3",
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgPolicyFwDisc + ".4",
                                   new Counter64 (0)));

        mibVector.add (new MibObj (OIDConst.wgPolicyOtherDisc + ".1",
                                   new Counter64 (6)));
        mibVector.add (new MibObj (OIDConst.wgPolicyOtherDisc + ".2",
                                   new Counter64 (7)));
        mibVector.add (new MibObj (OIDConst.wgPolicyOtherDisc + ".3",
                                   new Counter64 (8)));
        mibVector.add (new MibObj (OIDConst.wgPolicyOtherDisc + ".4",
                                   new Counter64 (9)));

        mibVector.add (new MibObj (OIDConst.wgPolicyActiveStreams + ".1",
                                   new Counter64 (7)));
        mibVector.add (new MibObj (OIDConst.wgPolicyActiveStreams + ".2",
                                   new Counter64 (8)));
        mibVector.add (new MibObj (OIDConst.wgPolicyActiveStreams + ".3",
                                   new Counter64 (9)));
        mibVector.add (new MibObj (OIDConst.wgPolicyActiveStreams + ".4",
                                   new Counter64 (10)));

        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDisc + ".1",
                                   new Counter64 (8)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDisc + ".2",
                                   new Counter64 (9)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDisc + ".3",
                                   new Counter64 (10)));
        mibVector.add (new MibObj (OIDConst.wgPolicyIpsecDisc + ".4",
                                   new Counter64 (11)));

        mibVector.add (new MibObj (OIDConst.wgPolicyDisc + ".1",
                                   new Counter64 (9)));
        mibVector.add (new MibObj (OIDConst.wgPolicyDisc + ".2",
                                   new Counter64 (10)));
        mibVector.add (new MibObj (OIDConst.wgPolicyDisc + ".3",
                                   new Counter64 (11)));
        mibVector.add (new MibObj (OIDConst.wgPolicyDisc + ".4",
                                   new Counter64 (12)));

        mibVector.add (new MibObj (OIDConst.wgPolicyNumTunl + ".1",
                                   new Counter64 (1)));
        mibVector.add (new MibObj (OIDConst.wgPolicyNumTunl + ".2",
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgPolicyNumTunl + ".3",
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgPolicyNumTunl + ".4",
                                   new Counter64 (0)));

        mibVector.add (new MibObj (OIDConst.wgPolicySingleCntrNum + ".1",
                                   new Counter64 (10)));
        mibVector.add (new MibObj (OIDConst.wgPolicySingleCntrNum + ".2",
                                   new Counter64 (11)));
        mibVector.add (new MibObj (OIDConst.wgPolicySingleCntrNum + ".3",
                                   new Counter64 (12)));
        mibVector.add (new MibObj (OIDConst.wgPolicySingleCntrNum + ".4",
                                   new Counter64 (13)));

        // One fixed IPsec endpoint pair and its mapping to tunnel 1.
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairIndex + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairPeerAddr + ".1",
                                   new IpAddress ("10.50.0.131")));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairInAccKBytes + ".1",
                                   new Counter (454)));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairOutAccKBytes + ".1",
                                   new Counter (43)));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairInPackets + ".1",
                                   new Counter (5324)));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairOutPackets + ".1",
                                   new Counter (324)));
        mibVector.add (new MibObj (OIDConst.wgIpsecEndpointPairPeerIPToTunnelTunnelID + ".10.50.0.131.1",
                                   new Integer32 (1)));

        // DHCP server settings, then three fixed connection rows across hostname, address, MAC,
        // start and end columns.
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPServerEnable,
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPServerLeaseTime,
                                   new TimeTicks (72000)));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPServerNum,
                                   new Integer32 (3)));

        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnClientHostName + ".1"),
                                   new OctetString ("host1")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnClientHostName + ".2"),
                                   new OctetString ("host2")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnClientHostName + ".3"),
                                   new OctetString ("host3")));

        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnIPAddr + ".1"),
                                   new IpAddress ("10.50.0.140")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnIPAddr + ".2"),
                                   new IpAddress ("10.50.0.141")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnIPAddr + ".3"),
                                   new IpAddress ("10.50.0.142")));

        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnMACAddr + ".1"),
                                   new OctetString ("stuvwx")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnMACAddr + ".2"),
                                   new OctetString (o1)));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnMACAddr + ".3"),
                                   new OctetString ("EFGHIF")));
            
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeStart + ".1"),
                                   new OctetString (date1)));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeStart + ".2"),
                                   date2));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeStart + ".3"),
                                   new OctetString ("2001-05-12,23:02:15.0,")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeEnd + ".1"),
                                   new OctetString ("2001-04-12,23:02:15.0,")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeEnd + ".2"),
                                   new OctetString ("2001-05-12,23:02:15.0,")));
        mibVector.add (new MibObj (new OID(rsInfoDHCPServerConnTimeEnd + ".3"),
                                   new OctetString ("2001-06-12,23:02:15.0,")));

        // The DHCP client shows as enabled only when pubPortSrc is 1, and the PPPoE client further
        // on only when it is 2; a value of 0 enables neither.
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPClientEnable,
                                   new Integer32 ((pubPortSrc==1) ? 1 : 0)));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPClientDomainName,
                                   new OctetString ("sim-domain.example")));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPClientDefaultGateway,
                                   new IpAddress ("10.50.0.1")));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPClientDNSOne,
                                   new IpAddress ("10.50.0.2")));
        mibVector.add (new MibObj (OIDConst.wgInfoDHCPClientDNSTwo,
                                   new IpAddress ("10.50.0.3")));

        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientEnable,
                                   new Integer32 ((pubPortSrc==2) ? 1 : 0)));
        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientADSLStatus,
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientRemoteIPAddr,
                                   new IpAddress ("10.50.0.1")));
        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientDNSOne,
                                   new IpAddress ("10.50.0.2")));
        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientDNSTwo,
                                   new IpAddress ("10.50.0.3")));
        mibVector.add (new MibObj (OIDConst.wgInfoPPPoEClientConnTime,
                                   new TimeTicks (65000)));

        // CPU and traffic totals here are fixed values and do not follow the counters that
        // timerProc grows.
        mibVector.add (new MibObj (OIDConst.wgSystemCpuUtil,
                                   new Gauge (90)));
        mibVector.add (new MibObj (OIDConst.wgSystemTotalSendBytes,
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgSystemTotalRecvBytes,
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgSystemTotalSendPackets,
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgSystemTotalRecvPackets,
                                   new Counter64 (0)));
        mibVector.add (new MibObj (OIDConst.wgSystemStreamReqTotal,
                                   new Counter64 (95)));
        mibVector.add (new MibObj (OIDConst.wgSystemStreamReqDrop,
                                   new Counter64 (200)));


        // One fixed remote-access VPN user row and its tunnel mapping.
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserGroupID + ".1.1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserID + ".1.1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserName + ".1.1",
                                   new OctetString ("user1")));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserDBType + ".1.1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserLogonFrom + ".1.1",
                                   new IpAddress ("10.50.0.131")));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserLogonSince + ".1.1",
                                   new OctetString (date1)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserInnerIP + ".1.1",
                                   new IpAddress ("10.50.0.136")));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserPhaseOneSA + ".1.1",
                                   new OctetString ("RSA/DES-MD5")));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserSessionTime + ".1.1",
                                   new TimeTicks (65000)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserOnlineTime + ".1.1",
                                   new TimeTicks (55000)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserTotalBytes + ".1.1",
                                   new UnsignedInteger32 (435123)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserTotalPackets + ".1.1",
                                   new UnsignedInteger32 (4321)));
        mibVector.add (new MibObj (OIDConst.wgRASVPNUserTunnelNum + ".1.1",
                                   new UnsignedInteger32 (1)));

        mibVector.add (new MibObj (OIDConst.wgRASVPNToTunnelTunnelID + ".1.1.1",
                                   new Integer32 (1)));


        // One fixed IPsec tunnel row with fixed selectors, counters and zero error counts.
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelID + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelLocalAddr + ".1",
                                   new IpAddress ("10.50.0.132")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelPeerAddr + ".1",
                                   new IpAddress ("10.50.0.131")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInSpi + ".1",
                                   new Integer32 (4351345)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutSpi + ".1",
                                   new Integer32 (4562362)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelCreateTime + ".1",
                                   new OctetString (date1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelDeviceID + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelEncryptAlg + ".1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelAuthAlg + ".1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelAhAuthAlg + ".1",
                                   new Integer32 (3)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelMode + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelKeyMode + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelLifeTime + ".1",
                                   new TimeTicks (46000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelLifeLength + ".1",
                                   new Counter (10000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInSaBytes + ".1",
                                   new Counter (55000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutSaBytes + ".1",
                                   new Counter (54000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelAccSecs + ".1",
                                   new Counter (153)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorProtocol + ".1",
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorSrcIPType + ".1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorSrcIPOne + ".1",
                                   new IpAddress("10.10.0.1")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorSrcIPTwo + ".1",
                                   new IpAddress("255.255.255.255")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorSrcPort + ".1",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorDstIPType + ".1",
                                   new Integer32 (2)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorDstIPOne + ".1",
                                   new IpAddress("10.10.0.2")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorDstIPTwo + ".1",
                                   new IpAddress("255.255.255.255")));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelSelectorDstPort + ".1",
                                   new Integer32 (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelNumRekey + ".1",
                                   new Counter (3)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInKBytes + ".1",
                                   new Counter (34000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutKBytes + ".1",
                                   new Counter (33000)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInPackets + ".1",
                                   new Counter (423)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutPackets + ".1",
                                   new Counter (535)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInDecryptErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInAuthErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInReplayErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelInOtherErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutDecryptErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutAuthErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutReplayErrors + ".1",
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.wgIpsecTunnelOutOtherErrors + ".1",
                                   new Counter (0)));

        // HA status and peer status are fixed at 1 here, independent of the haStatus and
        // haPeerStatus fields; only the peer serial comes from state.
        mibVector.add (new MibObj (OIDConst.wgHAStatus,
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerStatus,
                                   new Integer32 (1)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerSerialNumber,
                                   new OctetString (haPeerSerialNumber)));

        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIndex + ".1",
                                   new Counter64(1)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIndex + ".2",
                                   new Counter64(2)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIndex + ".3",
                                   new Counter64(3)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIndex + ".4",
                                   new Counter64(4)));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIpAddr + ".1",
                                   new IpAddress ("10.8.8.1")));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIpAddr + ".2",
                                   new IpAddress ("10.8.8.2")));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIpAddr + ".3",
                                   new IpAddress ("10.8.8.3")));
        mibVector.add (new MibObj (OIDConst.wgHAPeerIfIpAddr + ".4",
                                   new IpAddress ("10.8.8.4")));

        // Model, version, patch and serial come from state; CPU and memory values are fixed.
        mibVector.add(new MibObj (OIDConst.wgCPSystemCurrentTime, date2));
        mibVector.add(new MibObj (OIDConst.wgCPSystemDescr, new OctetString ("WelnoFen " + model)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemModel, new OctetString (model)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemVersion, new OctetString (version)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemPatch, new OctetString (patch)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemSerialNumber, new OctetString (serialNumber)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemCpuUtil, new Gauge (34*10)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemMemTotal, new Gauge (528388096L)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemMemUsed, new Gauge (97579008L)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemMemAvail, new Gauge (430809088L)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemUpsStatus, new Integer32 (0)));
        mibVector.add(new MibObj (OIDConst.wgCPSystemTotalConnection, new Integer32 (0)));
        // usmStatsGroup
        mibVector.add (new MibObj (OIDConst.usmStatsUnsupportedSecLevels,
                                   new Counter (0)));
        // SNMPv3 statistics counters, all fixed at 0.
        mibVector.add (new MibObj (OIDConst.usmStatsNotInTimeWindows,
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.usmStatsUnknownUserNames,
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.usmStatsUnknownEngineIDs,
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.usmStatsWrongDigests,
                                   new Counter (0)));
        mibVector.add (new MibObj (OIDConst.usmStatsDecryptionErrors,
                                   new Counter (0)));
        
        // Copies the vector into the array that get and getNext scan; the array is replaced whole,
        // not edited in place.
        mib = new MibObj[mibVector.size()];
        for (int i=0; i<mib.length; i++) {
            mib[i] = (MibObj)mibVector.elementAt(i);
        }
    }
    
    public String processCliMessage (String command)
           throws MessangerException {
        // CLI commands need a logged-in session, like CMM messages, and are otherwise handed to
        // the CLI simulator unchanged.
        if (!loggedIn) {
            throw new MessangerException ("", 16);
        }
        
        return simCli.processCliMessage (command);
    }
    
}
