/*
 * Defines a fixed catalog of monitoring probes, each identified by a 32-bit id whose bit fields
 * encode category, probe type, counter type and counter number. Four static tables hold the
 * system, peer, policy and interface probes; they are built once at class load through the private
 * constructor, and no other instances can be created. A lookup goes from an id to its category via
 * getCat, from the category to a table via getProbes, and then a linear scan in getProbe matches
 * the exact id. Each probe also records the version from which it exists, kept as a scaled integer
 * that isSupportedBy compares against a device version.
 */
package com.welnofen.cpm.util;

import java.util.StringTokenizer;

public class Probe 
{
  /**
   * Id layout: bits 28-31 hold the category, 24-27 the probe type, 16-23 the counter type and 0-15
   * the counter number. For example, 0x4202001f splits into category 4 (CAT_IF), probe type 2
   * (PROBE_TYPE_DELTA), counter type 2 (COUNTER_TYPE_COMPOUND) and counter 0x1f.
   */
  public static final int CAT_MASK = 0xf0000000; 
  public static final int PROBE_TYPE_MASK = 0x0f000000; 
  public static final int COUNTER_TYPE_MASK= 0x00ff0000; 
  public static final int COUNTER_MASK= 0x0000ffff; 
  
  /**
   * Category values as returned by getCat. getProbes has a table only for system, policy, peer and
   * interface, so CAT_SA and CAT_IKE ids resolve to no probe, and the constructor would label them
   * with the "Peer: " prefix.
   */
  public static final int CAT_SYSTEM = 0; 
  public static final int CAT_POLICY = 1;
  public static final int CAT_PEER = 2;  
  public static final int CAT_SA = 3;
  public static final int CAT_IF = 4;
  public static final int CAT_IKE = 5;
  
  /**
   * Probe type values, read from bits 24-27 by getProbeType.
   */
  public static final int PROBE_TYPE_ABS = 1;
  public static final int PROBE_TYPE_DELTA = 2;
  public static final int PROBE_TYPE_PERCENT = 3;
  public static final int PROBE_TYPE_THROUGHPUT = 4;
  public static final int PROBE_TYPE_AVG = 5;
  
  /**
   * Counter type values, read from bits 16-23 by getCounterType; some table ids, such as
   * 0x02030004, carry counter type 3, which has no constant here.
   */
  public static final int COUNTER_TYPE_REGULAR = 0;
  public static final int COUNTER_TYPE_AGGREGATE = 1;
  public static final int COUNTER_TYPE_COMPOUND = 2;
  
  /**
   * Packed probe id; the static lookups compare it for exact equality.
   */
  int id;
  /**
   * Category label that getLongName puts before the name, chosen once in the constructor.
   */
  String prefix;
  String name;
  String startVersion;
  /**
   * startVersion converted by calcVersionNumber, e.g. "3.0" gives 3000; isSupportedBy compares
   * against this value.
   */
  int startVersionNum;
  /**
   * System table: every id here has top nibble 0, so getCat maps each one back to this array.
   * Entries follow display grouping, not id order, which is fine because getProbe scans linearly.
   */
  private static final Probe systemProbes[] = new Probe[]
  {
    new Probe(0x02030004, "CPU Util. (%)","3.0"),
    new Probe(0x01030010, "Memory Util. (%)","3.0"),
    new Probe(0x01010039, "PUB Port Status (1=up)","3.0"),
    new Probe(0x0101003a, "PVT Port Status (1=up)","3.0"),
    new Probe(0x0101003b, "DMZ Port Status (1=up)","3.0"),
    
    new Probe(0x02010009, "Total Bytes Recv.","3.0"),
    new Probe(0x02010008, "Total Bytes Sent","3.0"),
    new Probe(0x0201000b, "Total Packets Recv.","3.0"),
    new Probe(0x0201000a, "Total Packets Sent","3.0"),
    // Throughput Probes
    new Probe(0x0401002a, "System Throughput bytes/sec","3.0"),
    new Probe(0x04010028, "Packets Recv/sec","3.0"),
    new Probe(0x04010029, "Packets Sent/sec","3.0"),
    new Probe(0x0401002c, "IPSEC Throughput bytes/sec","3.0"),
    new Probe(0x0401002b, "IPSEC Packets/sec","3.0"),
    
    // Port Statistics
    new Probe(0x0201002d, "PUB Port Recv. (Bytes)","3.0"),
    new Probe(0x0201002f, "PUB Port Sent (Bytes)","3.0"),
    
    new Probe(0x0201002e, "PUB Port Recv. (Packets)","3.0"),
    new Probe(0x02010030, "PUB Port Sent (Packets)","3.0"),

    new Probe(0x0401002d, "PUB Port Recv Throughput, (Bytes/sec)","3.0"),
    new Probe(0x0401002f, "PUB Port Sent Throughput, (Bytes/sec)","3.0"),

    new Probe(0x0401002e, "PUB Port Recv Throughput, (Packets/sec)","3.0"),
    new Probe(0x04010030, "PUB Port Sent Throughput, (Packets/sec)","3.0"),

    
    new Probe(0x02010031, "PVT Port Recv. (Bytes)","3.0"),
    new Probe(0x02010033, "PVT Port Sent (Bytes)","3.0"),
    
    new Probe(0x02010032, "PVT Port Recv. (Packets)","3.0"),
    new Probe(0x02010034, "PVT Port Sent (Packets)","3.0"),
    
    new Probe(0x04010031, "PVT Port Recv Throughput, (Bytes/sec)","3.0"),
    new Probe(0x04010033, "PVT Port Sent Throughput, (Bytes/sec)","3.0"),

    new Probe(0x04010032, "PVT Port Recv Throughput, (Packets/sec)","3.0"),
    new Probe(0x04010034, "PVT Port Sent Throughput, (Packets/sec)","3.0"),
    
    new Probe(0x02010035, "DMZ Port Recv. (Bytes)","3.0"),
    new Probe(0x02010037, "DMZ Port Sent (Bytes)","3.0"),
    
    new Probe(0x02010036, "DMZ Port Recv. (Packets)","3.0"),
    new Probe(0x02010038, "DMZ Port Sent (Packets)","3.0"),
    
    new Probe(0x04010035, "DMZ Port Recv Throughput, (Bytes/sec)","3.0"),
    new Probe(0x04010037, "DMZ Port Sent Throughput, (Bytes/sec)","3.0"),

    new Probe(0x04010036, "DMZ Port Recv Throughput, (Packets/sec)","3.0"),
    new Probe(0x04010038, "DMZ Port Sent Throughput, (Packets/sec)","3.0"),

    // Log Stats.
    // Current Disk Statistics.
    
    new Probe(0x01010019, "Log Disk Total (KB)","3.0"),
    new Probe(0x0101001a, "Log Disk Used (KB)","3.0"),
    new Probe(0x0101001b, "Log Disk Free (KB)","3.0"),
    new Probe(0x0101001c, "Log Disk Used (%)","3.0"),
    new Probe(0x0101001d, "Log Disk Free (%)","3.0"),

    // Current Log Size Statistics.
    new Probe(0x01010015, "Log Directory Size(KB)","3.0"),
    new Probe(0x01010016, "Event Log Size(KB)","3.0"),
    new Probe(0x01010017, "Traffic Log Size(KB)","3.0"),
    new Probe(0x01010018, "Alarm Log Size(KB)","3.0"),

    // Log Increment Stats.
    new Probe(0x02010016, "Event Log Increment(KB)","3.0"),
    new Probe(0x02010017, "Traffic Log Increment(KB)","3.0"),
    new Probe(0x02010018, "Alarm Log Increment(KB)","3.0"),

    // Log Growth_Rate
    new Probe(0x04010016, "Event Log Growth Rate (KB/sec)","3.0"),
    new Probe(0x04010017, "Traffic Log Growth Rate (KB/sec)","3.0"),
    new Probe(0x04010018, "Alarm Log Growth Rate (KB/sec)","3.0"),

    // Stream Session Request Stats
    new Probe(0x0201001e, "Incoming Stream Requests","3.0"),
    new Probe(0x0201001f, "PUB Port Stream Requests","3.0"),
    new Probe(0x02010020, "PVT Port Stream Requests","3.0"),
    new Probe(0x02010021, "DMZ Port Stream Requests","3.0"),

    new Probe(0x0401001e, "Incoming Stream Req./sec","3.0"),
    new Probe(0x0401001f, "PUB Port Stream Req./sec","3.0"),
    new Probe(0x04010020, "PVT Port Stream Req./sec","3.0"),
    new Probe(0x04010021, "DMZ Port Stream Req./sec","3.0"),

    new Probe(0x02010022, "Incoming Stream Requests Denied","3.0"),
    new Probe(0x02010023, "PUB Port Stream Requests Denied","3.0"),
    new Probe(0x02010024, "PVT Port Stream Requests Denied","3.0"),
    new Probe(0x02010025, "DMZ Port Stream Requests Denied","3.0"),

    new Probe(0x04010022, "Incoming Stream Req. Denied/sec","3.0"),
    new Probe(0x04010023, "PUB Port Stream Req. Denied/sec","3.0"),
    new Probe(0x04010024, "PVT Port Stream Req. Denied/sec","3.0"),
    new Probe(0x04010025, "DMZ Port Stream Req. Denied/sec","3.0"),

    // IPSEC Statistics.

    new Probe(0x0201002c, "Total IPSEC Traffic (bytes)","3.0"),
    new Probe(0x0201002b, "Total IPSEC Packets","3.0"),

    // IPSEC Key State Table.
    new Probe(0x0101003e, "Total Tunnel Mode SA","3.0"),
    new Probe(0x0101003f, "Total Transport Mode SA","3.0"),

    new Probe(0x01010040, "Total ESP SA","3.0"),
    new Probe(0x01010041, "Total AH SA","3.0"),

    new Probe(0x01010042, "Total Manual Key SA","3.0"),
    new Probe(0x01010043, "Total Auto Key SA","3.0"),
    new Probe(0x01010044, "Total Expired SA","3.0"),
  };
  
  /**
   * Peer table (category 2). Entries that share a counter number differ in other fields, e.g.
   * 0x22000003 and 0x24000003 differ only in probe type, so lookups must use the full id.
   */
  private static final Probe peerProbes[] = new Probe[]
  {                                          
    new Probe(0x21010015,"Total Inbound/Tunnel SA","3.0"),             
    new Probe(0x21010016,"Total Outbound/Tunnel SA","3.0"),            
    new Probe(0x2101002d,"Total Tunnel Mode SA","3.0"),    
    new Probe(0x24010017,"Total Inbound Bytes/sec","3.0"),               
    new Probe(0x24010018,"Total Outbound Bytes/sec","3.0"),             
    new Probe(0x24010019,"Total Inbound Pkts/sec","3.0"),              
    new Probe(0x2401001a,"Total Outbound Pkts/sec","3.0"),             
    new Probe(0x22030024,"Total Decryption Error Rate (%)","3.0"),         
    new Probe(0x22030027,"Total Authentication Error Rate (%)","3.0"),     
    new Probe(0x22030028,"Total Replay Error Rate (%)","3.0"),             
    new Probe(0x21000001,"Inbound SA","3.0"),                         
    new Probe(0x21000002,"Outbound SA","3.0"),                        
    new Probe(0x24000003,"Inbound Bytes/sec","3.0"),                   
    new Probe(0x24000004,"Outbound Bytes/sec","3.0"),                  
    new Probe(0x24000005,"Inbound Pkts/sec","3.0"),                    
    new Probe(0x24000006,"Outbound Pkts/sec","3.0"),                   
    new Probe(0x22020029,"Decryption Error Rate (%)","3.0"),               
    new Probe(0x2202002a,"ESP Authentication Error Rate (%)","3.0"),       
    new Probe(0x2202002b,"AH Authentication Error Rate (%)","3.0"),        
    new Probe(0x2202002c,"Replay Error Rate (%)","3.0"),                   
    new Probe(0x22000003,"Inbound Bytes","3.0"),                      
    new Probe(0x22000004,"Outbound Bytes","3.0"),                     
    new Probe(0x22000005,"Inbound Packets","3.0"),                    
    new Probe(0x22000006,"Outbound Packets","3.0"),                   
  };
  
  /**
   * Policy table; every id starts with 1, matching CAT_POLICY.
   */
  private static final Probe policyProbes[] = new Probe[]
  {                                          
    new Probe(0x11010051,"Number of Policies","3.0"),
    new Probe(0x12010076,"Packets Disc. by Firewall","3.0"),
    new Probe(0x12030078,"Packets Disc. at PUB Port (%)","3.0"),
    new Probe(0x12030079,"Packets Disc. at PVT Port (%)","3.0"),
    new Probe(0x1203007a,"Packets Disc. at DMZ Port (%)","3.0"),
    new Probe(0x1203007b,"Packets Disc. by IPSEC Error (%)","3.0"),
    new Probe(0x1203007c,"Packets Disc. by Decryption Error (%)","3.0"),
    new Probe(0x1203007d,"Packets Disc. by Authentication Error (%)","3.0"),
    new Probe(0x1203007e,"Packets Disc. by Replay Error (%)","3.0"),
    new Probe(0x12000019,"Traffic (Bytes)","3.0"),        
    new Probe(0x1200001a,"Traffic (Packets)","3.0"),      
    new Probe(0x14000019,"Throughput (Bytes/sec)","3.0"),   
    new Probe(0x1400001a,"Throughput (Pkts/sec)","3.0"),    
    new Probe(0x11000027,"Number of SA","3.0"),                    
    new Probe(0x1202007f,"Packet Disc. (%)","3.0"),              
    new Probe(0x1200001b,"Decryption Error Packets","3.0"),    
    new Probe(0x1200001c,"Authentication Error Packets","3.0"),
    new Probe(0x1200001d,"Replay Error Packets","3.0"),        
    new Probe(0x12020081,"Decryption Error Rate (%)","3.0"),      
    new Probe(0x12020082,"Authentication Error Rate (%)","3.0"),  
    new Probe(0x12020083,"Replay Error Rate (%)","3.0"),            
  };

  /**
   * Interface counter numbers; each except MIA_IF_INVALID_PKTS equals the low 16 bits of a
   * PROBE_IF id below, e.g. MIA_IF_RECV_BYTES 20 is the 0x14 in PROBE_IF_RECV_BYTE 0x42000014.
   */
  public static final int MIA_IF_RECV_BYTES = 20;
  public static final int MIA_IF_RECV_PACKETS = 21;
  public static final int MIA_IF_SEND_BYTES = 22;
  public static final int MIA_IF_SEND_PACKETS = 23;
  public static final int MIA_IF_PCY_DROP = 24;
  public static final int MIA_IF_INVALID_PKTS = 25;
  public static final int MIA_IF_DOS_DROP = 26;
  public static final int MIA_IF_LINK_STATUS = 27;
  public static final int MIA_IF_TOTAL_DROP = 30;
  public static final int MIA_IF_DROP_RATE = 31;
  public static final int MIA_IF_CONN_REQ = 32;
  public static final int MIA_IF_CONN_DROP = 33;

  /**
   * Interface ids reuse one counter across probe types: 0x42000014 (type 2, delta) and 0x44000014
   * (type 4, throughput) both use counter 0x14, while link status alone uses type 1 (absolute).
   */
  public static final int PROBE_IF_RECV_BYTE = 0x42000014;
  public static final int PROBE_IF_SEND_BYTE = 0x42000016;
  public static final int PROBE_IF_RECV_PKT = 0x42000015;
  public static final int PROBE_IF_SEND_PKT = 0x42000017;
  public static final int PROBE_IF_PCY_DROP_PKT = 0x42000018;
  public static final int PROBE_IF_DOS_DROP_PKT = 0x4200001a;
  public static final int PROBE_IF_DROP_PKT = 0x4200001e;
  public static final int PROBE_IF_RECV_BYTE_PER_SEC = 0x44000014;
  public static final int PROBE_IF_SEND_BYTE_PER_SEC = 0x44000016;
  public static final int PROBE_IF_RECV_PKT_PER_SEC = 0x44000015;
  public static final int PROBE_IF_SEND_PKT_PER_SEC = 0x44000017;
  public static final int PROBE_IF_DROP_PKT_PER_SEC = 0x4400001e;
  public static final int PROBE_IF_DROP_RATE = 0x4202001f;
  public static final int PROBE_IF_CONN_REQ = 0x42000020;
  public static final int PROBE_IF_CONN_DROP = 0x42000021;
  public static final int PROBE_IF_CONN_REQ_PER_SEC = 0x44000020;
  public static final int PROBE_IF_CONN_DROP_PER_SEC = 0x44000021;
  public static final int PROBE_IF_LINK_STATUS = 0x4100001b;
  /**
   * Interface table; all entries start at "4.0" (4000), so isSupportedBy is false for a device at
   * "3.0" (3000). It lists every PROBE_IF constant except PROBE_IF_PCY_DROP_PKT and
   * PROBE_IF_DOS_DROP_PKT, so getProbe returns null for those two ids.
   */
  private static final Probe interfaceProbes[] = new Probe[]
  {
    new Probe(PROBE_IF_LINK_STATUS ,"Link Status","4.0"),
    new Probe(PROBE_IF_RECV_BYTE,"Bytes Recv./min","4.0"),
    new Probe(PROBE_IF_RECV_PKT,"Packets Recv./min","4.0"),
    new Probe(PROBE_IF_SEND_BYTE,"Bytes Sent/min","4.0"),
    new Probe(PROBE_IF_SEND_PKT,"Packets Sent/min","4.0"),
    new Probe(PROBE_IF_DROP_PKT,"Packets Dropped/min","4.0"),
    new Probe(PROBE_IF_RECV_BYTE_PER_SEC,"Bytes Recv./sec","4.0"),
    new Probe(PROBE_IF_RECV_PKT_PER_SEC,"Pkts Recv./sec","4.0"),
    new Probe(PROBE_IF_SEND_BYTE_PER_SEC,"Bytes Sent/sec","4.0"),
    new Probe(PROBE_IF_SEND_PKT_PER_SEC,"Pkts Sent/sec","4.0"),
    new Probe(PROBE_IF_DROP_PKT_PER_SEC,"Pkts Drop/sec","4.0"),
    new Probe(PROBE_IF_DROP_RATE,"Pkts Drop %","4.0"),
    new Probe(PROBE_IF_CONN_REQ,"Stream Requests","4.0"),
    new Probe(PROBE_IF_CONN_DROP,"Stream Requests Denied","4.0"),
    new Probe(PROBE_IF_CONN_REQ_PER_SEC,"Stream Requests/sec","4.0"),
    new Probe(PROBE_IF_CONN_DROP_PER_SEC,"Stream Requests Denied/sec","4.0")
  };
  
  /**
   * Returns the short name without the category prefix; getLongName adds the prefix.
   */
  public String toString()
  {
    return name;
  }
  
  /**
   * Private, so the entries of the four static tables are the only Probe instances.
   */
  private Probe(int id, String name, String startVersion)
  {
    this.name = name;
    this.id = id;
    this.startVersion = startVersion;
    // Parsed once here so that isSupportedBy only compares integers; a start version with
    // non-numeric parts would throw NumberFormatException while the tables are built.
    this.startVersionNum = this.calcVersionNumber(startVersion);
    // Relies on id being assigned above, because getCat() reads it. Categories other than system,
    // policy and interface, including CAT_SA and CAT_IKE, all get "Peer: ".
    this.prefix = (getCat() == CAT_SYSTEM)?"System: ":((getCat() == CAT_POLICY)?"Policy: ":((getCat()== CAT_IF)?"Interface: ":"Peer: "));
  }
  
  public String getName()
  {
    return name;
  }

  public String getStartVersion()
  {
    return startVersion;
  }
  
  public String getLongName()
  {
    return prefix + name;
  }

  /**
   * versionNum must be on the calcVersionNumber scale, e.g. 3000 for "3.0"; a raw 3 would be below
   * every table entry.
   */
  public boolean isSupportedBy(int versionNum)
  {
    return versionNum >= this.startVersionNum;
  }
  
  /**
   * Scales the given version the same way, so "3.0" (3000) supports the system probes but not the
   * interface probes starting at "4.0" (4000).
   */
  public boolean isSupportedBy(String version)
  {
    return this.calcVersionNumber(version) >= this.startVersionNum;
  }
  
  // Joins the dotted parts ("3.0" -> "30") and scales by digit count
  private int calcVersionNumber(String version)
  {
    // The dot-separated tokens are concatenated, so "3.0.1" becomes "301".
    StringTokenizer strTkn = new StringTokenizer(version, ".");
    String val="";
    while(strTkn.hasMoreTokens())
    {
      val += strTkn.nextToken();
    }
    // The multiplier depends only on the digit count: "3" gives 3*1000=3000, "3.0" gives
    // 30*100=3000, and "3.0.1" gives 301*10=3010.
    if (val.length() == 1)
      return Integer.valueOf(val).intValue() * 1000;
    else if (val.length() == 2)
      return Integer.valueOf(val).intValue() * 100;
    else
      return Integer.valueOf(val).intValue() * 10;
  }
  
  public int getId()
  {
    return this.id;
  }
  
  /**
   * The instance getters decode this probe's id through the static decoders below, so both paths
   * give the same result.
   */
  public int getCat()
  {
    return getCat(id);
  }
  
  public int getProbeType()
  {
    return getProbeType(id);
  }
  
  public int getCounterType()
  {
    return getCounterType(id);
  }
  
  /**
   * Returns the class's own table array, not a copy, so every call for a category yields the same
   * array. CAT_SA, CAT_IKE and any other value give null.
   */
  public static Probe[] getProbes(int cat)
  {
    switch(cat)
    {
      case CAT_SYSTEM:
        return systemProbes;
      case CAT_POLICY:
        return policyProbes;
      case CAT_PEER:
        return peerProbes;
      case CAT_IF:
        return interfaceProbes;
      default:
        return null;
    }
  }
  
  /**
   * Searches only the table for cat, so an id from another category is not found and null is
   * returned.
   */
  public static Probe getProbe(int cat, int id)
  {
    return getProbe(getProbes(cat), id);
  }
  
  /**
   * Picks the table from the id's top four bits, e.g. 0x4100001b goes to the interface table; ids
   * whose category has no table return null.
   */
  public static Probe getProbe(int id)
  {
    return getProbe(getProbes(getCat(id)), id);
  }
  
  public static int getCat(int id)
  {
    // Shifts the top four bits down, e.g. 0x24010017 gives 2 (CAT_PEER).
    return id >> 28;
  }
  
  public static int getProbeType(int id)
  {
    // Masks before shifting so the result is 0-15, e.g. 0x24010017 gives 4
    // (PROBE_TYPE_THROUGHPUT).
    return (id & PROBE_TYPE_MASK) >> 24;
  }
  
  public static int getCounterType(int id)
  {
    // Keeps bits 16-23, giving 0-255, e.g. 0x24010017 gives 1 (COUNTER_TYPE_AGGREGATE).
    return (id & COUNTER_TYPE_MASK)  >> 16;
  }
  
  /**
   * Linear scan for an exact id match. The ret == null test in the loop condition stops at the
   * first hit, so if ids repeat, the earlier entry wins. A null array or no match returns null.
   */
  public static Probe getProbe(Probe counters[], int id)
  {
    Probe ret = null;
    if (counters != null)
    {
      for (int i = 0; ret == null && i < counters.length; i++)
      {
        if (counters[i].id == id)
        {
          ret = counters[i];
        }
      }
    }
    return ret;
  }
}
