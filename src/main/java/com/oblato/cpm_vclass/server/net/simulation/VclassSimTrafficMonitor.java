/*
 * Generates simulated firewall log text made of XML-like self-closing elements, each filled with
 * randomized attribute values. createTrafficLog returns the block as a string, and
 * createTrafficLogFile writes a similar block to a file. Both wrap the entries in "-- " and "WG#>"
 * lines, pick a random entry count and a random type for each entry, and build each element as a
 * tag name, then logHeader's seq and log_type attributes, then the attributes from that type's
 * create method. The Random, the nextSeqNum counter and the two date formatters are instance state
 * shared by every call, so seq values keep rising across all logs one instance produces.
 */
package com.oblato.cpm_vclass.server.net.simulation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class VclassSimTrafficMonitor {
	/**
	 * Set to the clock at construction, then overwritten with the current time by each create
	 * method before it builds timestamps.
	 */
	long sysTime = System.currentTimeMillis();
	/**
	 * Formats the d attribute of every entry as year-first with dashes.
	 */
	SimpleDateFormat dformatter;
	/**
	 * Formats create, logon and logoff times as month-first with slashes.
	 */
	SimpleDateFormat dformatter2;
	long lastTime;
	/**
	 * Single random source for entry counts, entry types and every randomized attribute value.
	 */
	Random ranDm = new Random();
	/**
	 * Next seq attribute value; logHeader post-increments it, so it is never reset between logs.
	 */
	int nextSeqNum = 0;
	/**
	 * Type codes 0 to 7; createTrafficLog draws them with nextInt(8), and logHeader maps each one
	 * to a log_type string.
	 */
	final int ALARM_LOG = 0;
	final int TRAFFIC_LOG = 1;
	final int EVENT_LOG = 2; 
	final int P1SA_LOG = 3;
	final int P2SA_LOG = 4; 
	final int RASUSER_LOG = 5;
	final int ADSL_LOG = 6;
	final int STATS_LOG = 7;
	/**
	 * Upper bound passed to nextInt, so it sets the spread of entry counts rather than a hard
	 * maximum.
	 */
	final int MAX_LOG_ENTRIES = 20;
	
	public VclassSimTrafficMonitor()
	{
		lastTime = sysTime;
		dformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dformatter2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	}
	
	/**
	 * Builds the whole log in memory, one entry at a time, and returns it, including the framing
	 * lines.
	 */
	public String createTrafficLog() 
	{
		String logsStr = "";
		logsStr += "-- \n";
		logsStr += "-- \n";
		logsStr += "WG#>\n";
		logsStr += "-- \n";
		logsStr += "-- \n";
		// nextInt(20) gives 0 to 19, so each log has between 3 and 22 entries.
		int numEntries = ranDm.nextInt(MAX_LOG_ENTRIES)+3;
		String msg ="";
		for(int ii = 0; ii < numEntries; ii++)
		{
			// Draws from 0 to 7, so each of the eight types, including STATS_LOG, can appear.
			int logType = ranDm.nextInt(8);
			switch(logType)
			{
			case ALARM_LOG: 
				msg = createAlarm();
				// The header call consumes the next seq number, so seq values follow entry order
				// in the output.
				logsStr += "<Notify "+logHeader(ALARM_LOG) + msg + "/>\n"; 
				break;
			
			case TRAFFIC_LOG:
				msg = createTraffic();
				logsStr += "<SMTPReq "+logHeader(TRAFFIC_LOG) + msg + "/>\n";
				break;
				
			case EVENT_LOG: 
				msg = createEvent();
				logsStr += "<FWStatus "+logHeader(EVENT_LOG) + msg + "/>\n";
				break;
				
			case P1SA_LOG:
				msg = createP1SA();
				logsStr += "<FWStatus "+logHeader(P1SA_LOG) + msg + "/>\n";
				break;
				
			case P2SA_LOG: 
				msg = createP2SA();
				logsStr += "<FWStatus "+logHeader(P2SA_LOG) + msg + "/>\n";
				break;
				
			case RASUSER_LOG: 
				msg = createRASUser();
				logsStr += "<FWRAS "+logHeader(RASUSER_LOG) + msg + "/>\n";
				break;
				
			case ADSL_LOG: 
				msg = createADSL();
				logsStr += "<FWStatus "+logHeader(ADSL_LOG) + msg + "/>\n";
				break;
				
			case STATS_LOG:
				msg = createStats();
				logsStr += "<FWStatus "+logHeader(STATS_LOG) + msg + "/>\n";
				break;
			}
		}
		logsStr += "WG#>\n";
		return logsStr;
	}
	
	/**
	 * Writes the same framing and entry format straight to the named file and replaces any
	 * existing content.
	 */
	public void createTrafficLogFile(String fileName) throws IOException
	{
		File reportFile = new File(fileName);
		BufferedWriter swrtr = new BufferedWriter(new FileWriter(reportFile));
		swrtr.write("-- \n");
		swrtr.write("-- \n");
		swrtr.write("WG#>\n");
		swrtr.write("-- \n");
		swrtr.write("-- \n");
		// Same 3 to 22 entry range as the in-memory log.
		int numEntries = ranDm.nextInt(MAX_LOG_ENTRIES)+3;
		String msg ="";
		for(int ii = 0; ii < numEntries; ii++)
		{
			// nextInt(7) yields 0 to 6, so stats entries never appear in files written here.
			int logType = ranDm.nextInt(7);
			switch(logType)
			{
			case ALARM_LOG: 
				msg = createAlarm();
				swrtr.write("<Notify "+logHeader(ALARM_LOG) + msg + "/>\n"); 
				break;
			
			case TRAFFIC_LOG:
				msg = createTraffic();
				swrtr.write("<SMTPReq "+logHeader(TRAFFIC_LOG) + msg + "/>\n"); 
				break;
				
			case EVENT_LOG: 
				msg = createEvent();
				swrtr.write("<FWStatus "+logHeader(EVENT_LOG) + msg + "/>\n"); 
				break;
				
			case P1SA_LOG:
				msg = createP1SA();
				swrtr.write("<FWStatus "+logHeader(P1SA_LOG) + msg + "/>\n"); 
				break;
				
			case P2SA_LOG: 
				msg = createP2SA();
				swrtr.write("<FWStatus "+logHeader(P2SA_LOG) + msg + "/>\n"); 
				break;
				
			case RASUSER_LOG: 
				msg = createRASUser();
				swrtr.write("<FWRAS "+logHeader(RASUSER_LOG) + msg + "/>\n"); 
				break;
				
			case ADSL_LOG: 
				msg = createADSL();
				swrtr.write("<FWStatus "+logHeader(ADSL_LOG) + msg + "/>\n"); 
				break;
			}
		}
		swrtr.write("WG#>\n");
		// Closing the BufferedWriter flushes the buffered entries to disk.
		swrtr.close();
	}
	
	/**
	 * Returns the seq and log_type attributes with a trailing space, ready to be followed by the
	 * entry body.
	 */
	private String logHeader(int logType)
	{
		// Post-increment means the first header of a new instance gets seq="0", and the counter
		// moves to 1.
		String hdr = "seq=\"" + nextSeqNum++ + "\" log_type=\""; 
		switch(logType)
		{
		case ALARM_LOG:
			hdr += "al\" ";
			break;
			
		case TRAFFIC_LOG:
			hdr += "tr\" ";
			break;
			
		case EVENT_LOG:	
			hdr += "ev\" ";
			break;
		// The P1SA, P2SA, RAS user and ADSL types all share the same log_type value.
		case P1SA_LOG: 
			hdr += "db\" ";
			break;
		case P2SA_LOG:
			hdr += "db\" ";
			break;
		case RASUSER_LOG:
			hdr += "db\" ";
			break;
		case ADSL_LOG:	
			hdr += "db\" ";
			break;
		case STATS_LOG: 
			hdr += "pe\" ";
			break;
		}
		
		return hdr;
	}
	
	/**
	 * Builds a fixed alarm entry, with only the timestamp and the optional repeat count varying.
	 */
	private String createAlarm()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		logMsg += "pri=\"2\" ";
		logMsg += "alarm_name=\"DDOS_ATTACK_DST\" ";
		logMsg += "alarm_id=\"17\" ";
		logMsg += "alarm_type=\"popup\" ";
		logMsg += "msg=\"Denial-of-Service attacks (>100) for destination "
				+ "203.0.113.10/255.255.255.255 detected on device 0, interface 0.\" ";
		// The repeat attribute is added with even odds, and its count ranges from 0 to 20; it
		// comes last and has no trailing space.
		int isRepeat = ranDm.nextInt(2);
		if(isRepeat > 0)
		{
			int repeatCount = ranDm.nextInt(21);
			logMsg += "repeat=\"" + repeatCount + "\"";
		}
		return logMsg;
	}
	
	/**
	 * isAllow drives every branch: 0 gives an allowed HTTPS entry, and 1 gives a denied IGMP
	 * entry.
	 */
	private String createTraffic()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		int isAllow = ranDm.nextInt(2);
		if(0 == isAllow)
			logMsg += "pri=\"6\" ";
		else
			logMsg += "pri=\"1\" ";
		if(0 == isAllow)
			logMsg += "policy=\"PRIVATE_HTTPS\" ";
		else
			logMsg += "policy=\"Outgoing Deny-00\" ";
		if(0 == isAllow)
			logMsg += "src_ip=\"192.168.219.15\" ";
		else
			logMsg += "src_ip=\"192.168.219.25\" ";
		if(0 == isAllow)
			logMsg += "dst_ip=\"10.10.16.211\" ";
		else
			logMsg += "dst_ip=\"224.0.0.1\" ";
		if(0 == isAllow)
			logMsg += "pr=\"https\" ";
		else
			logMsg += "pr=\"igmp\" ";
		// Ports, destination interface, direction, packet length and TTL appear only in the
		// isAllow == 0 entry and are omitted from the denied one.
		if(0 == isAllow)
			logMsg += "src_port=\"4805\" ";
		if(0 == isAllow)
			logMsg += "dst_port=\"443\" ";
		if(0 == isAllow)
			logMsg += "src_intf=\"0-Trusted\" ";
		else
			logMsg += "src_intf=\"1-Trusted\" ";
		if(0 == isAllow)
			logMsg += "dst_intf=\"1-Private\" ";
		if(0 == isAllow)
			logMsg += "rc=\"100\" ";
		else
			logMsg += "rc=\"101\" ";
		if(0 == isAllow)
			logMsg += "disp=\"Allow\" ";
		else
			logMsg += "disp=\"Deny\" ";
		if(0 == isAllow)
			logMsg += "msg=\"firewall pass\" ";
		else
			logMsg += "msg=\"firewall block\" ";
		if(0 == isAllow)
			logMsg += "dir=\"ln\" ";
		if(0 == isAllow)
			logMsg += "pckt_len=\"100\" ";
		if(0 == isAllow)
			logMsg += "ttl=\"10\" ";
		int isRepeat = ranDm.nextInt(2);
		if(isRepeat > 0)
		{
			int repeatCount = ranDm.nextInt(21);
			logMsg += "repeat=\"" + repeatCount + "\"";
		}
		return logMsg;
	}
	
	private String createEvent()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		logMsg += "pri=\"5\" ";
		logMsg += "proc_id=\"cmm_server\" ";
		logMsg += "msg=\"admin log out\" ";
		int isRepeat = ranDm.nextInt(2);
		if(isRepeat > 0)
		{
			int repeatCount = ranDm.nextInt(21);
			logMsg += "repeat=\"" + repeatCount + "\"";
		}
		return logMsg;
	}
	
	/**
	 * Builds a phase-one SA entry; the attributes shared by all variants come first, then one of
	 * four variants is chosen at random.
	 */
	private String createP1SA()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		logMsg += "proc_id=\"mia\" ";
		logMsg += "mode=\"main\" ";
		logMsg += "auth_meth=\"PSK/3DES/MD5\" ";
		logMsg += "dh_group=\"ike_modp_768\" ";
		logMsg += "life_size=\"unrestricted\" ";
		// Peer octets range from 10 to 109, 10 to 18, 10 to 49 and 10 to 129, and port 500 is
		// appended.
		String IP1 = "" + (ranDm.nextInt(100)+ 10);
		String IP2 = "" + (ranDm.nextInt(9)+ 10);
		String IP3 = "" + (ranDm.nextInt(40)+ 10);
		String IP4 = "" + (ranDm.nextInt(120)+ 10);
		String peerIP = IP1 + "." +  IP2 + "." + IP3 + "." + IP4 + ":500";
		// The lifetime runs from 10 to 34 minutes plus 1 to 59 seconds; for example, 12m30s is
		// 12*60000 + 30000 = 750000 ms.
		int lifeTimeM = ranDm.nextInt(25) + 10;
		int lifeTimeS = ranDm.nextInt(59) + 1;
		String lifeTime = "" + lifeTimeM + "m" + lifeTimeS + "s";
		long lifeTimeInMS = lifeTimeM * 60 * 1000 + lifeTimeS*1000;
		String createTime = dformatter2.format(new Date(sysTime));
		// The remote-delete variant dates creation one full lifetime before now, so its creation
		// time plus acc_time lands on the current time.
		String createTime2 = dformatter2.format(new Date(sysTime - lifeTimeInMS));
		// The elapsed time runs from 1 to 4 minutes plus 1 to 59 seconds; for example, 2m5s puts
		// createTime3 125000 ms before sysTime.
		int elpsTimeM = ranDm.nextInt(4) + 1;
		int elpsTimeS = ranDm.nextInt(59) + 1;
		String elpsTime = "" + elpsTimeM + "m" + elpsTimeS + "s";
		String createTime3 = dformatter2.format(new Date(sysTime - (elpsTimeM*60+elpsTimeS)*1000));
		
		logMsg += "peer=\"" + peerIP + "\" ";
		logMsg += "life_time=\"" + lifeTime + "\" ";
		// Variants 0 and 1 share id 1 and its cookies, and variants 2 and 3 share id 2 and theirs,
		// so creation and teardown entries pair up by id.
		int whichOne = ranDm.nextInt(4);
		switch(whichOne)
		{
		case 0:
			logMsg += "id=\"1\" ";
			logMsg += "init_cookie=\"47 2a d7 f6 56 c4 85 8a\" ";
			logMsg += "resp_cookie=\"91 e2 87 f9 e2 2e 18 32\" ";
			logMsg += "create_time=\"" + createTime + "\" ";
			logMsg += "msg=\"Phase one SA created\" ";
			break;
		case 1:
			logMsg += "id=\"1\" ";
			logMsg += "init_cookie=\"47 2a d7 f6 56 c4 85 8a\" ";
			logMsg += "resp_cookie=\"91 e2 87 f9 e2 2e 18 32\" ";
			logMsg += "create_time=\"" + createTime2 + "\" ";
			logMsg += "acc_time=\"" + lifeTime + "\" ";
			logMsg += "acc_bytes=\"0 Bytes\" ";
			logMsg += "msg=\"remote delete\" ";
			break;
		case 2:
			logMsg += "id=\"2\" ";
			logMsg += "init_cookie=\"0f cf da 6f cd bf b1 bc\" ";
			logMsg += "resp_cookie=\"aa 0b 71 02 40 bf 87 5a\" ";
			logMsg += "create_time=\"" + createTime3 + "\" ";
			logMsg += "msg=\"Phase one SA created\" ";
			break;
		case 3:
			logMsg += "id=\"2\" ";
			logMsg += "init_cookie=\"0f cf da 6f cd bf b1 bc\" ";
			logMsg += "resp_cookie=\"aa 0b 71 02 40 bf 87 5a\" ";
			logMsg += "create_time=\"" + createTime3 + "\" ";
			logMsg += "acc_time=\"" + elpsTime + "\" ";
			logMsg += "acc_bytes=\"0 Bytes\" ";
			logMsg += "msg=\"remote user auth failed\" ";
			break;
		}
		return logMsg;
	}
	
	/**
	 * Builds a phase-two SA entry with a random peer, local and remote host, then one of four
	 * created or deleted variants.
	 */
	private String createP2SA()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		logMsg += "prod_id=\"mia\" ";
		logMsg += "policy=\"muvpn_net99\" ";
		logMsg += "tunnel=\"1\" ";
		logMsg += "key=\"auto\" ";
		logMsg += "mode=\"tunnel\" ";
		logMsg += "sec=\"ESP-3DES-SHA\" ";
		logMsg += "service=\"Any\" ";
		logMsg += "life_size=\"1000000KB\" ";
		logMsg += "anti_replay=\"32\" ";
		String IP1 = "" + (ranDm.nextInt(100)+ 10);
		String IP2 = "" + (ranDm.nextInt(9)+ 10);
		String IP3 = "" + (ranDm.nextInt(40)+ 10);
		String IP4 = "" + (ranDm.nextInt(120)+ 10);
		String peerIP = IP1 + "." +  IP2 + "." + IP3 + "." + IP4;
		// Local /32 octets range from 10 to 34, 0 to 8, 10 to 19 and 1 to 10; remote ones use the
		// same pattern, except the first octet runs from 70 to 99.
		String lclIP1 = "" + (ranDm.nextInt(25)+ 10);
		String lclIP2 = "" + ranDm.nextInt(9);
		String lclIP3 = "" + (ranDm.nextInt(10)+ 10);
		String lclIP4 = "" + (ranDm.nextInt(10)+ 1);
		String lclIP = lclIP1 + "." + lclIP2 + "." + lclIP3 + "."+ lclIP4+"/32";
		String rmtIP1 = "" + (ranDm.nextInt(30)+ 70);
		String rmtIP2 = "" + ranDm.nextInt(9);
		String rmtIP3 = "" + (ranDm.nextInt(10)+ 10);
		String rmtIP4 = "" + (ranDm.nextInt(10)+ 1);
		String rmtIP = rmtIP1 + "." + rmtIP2 + "." + rmtIP3 + "."+ rmtIP4+"/32";
		
		int lifeTimeM = ranDm.nextInt(25) + 10;
		int lifeTimeS = ranDm.nextInt(59) + 1;
		String lifeTime = "" + lifeTimeM + "m" + lifeTimeS + "s";
		long lifeTimeInMS = lifeTimeM * 60 * 1000 + lifeTimeS*1000;
		// Created variants 0 and 1 are stamped now, and deleted variants 2 and 3 are stamped
		// elpsTime earlier and report that span as acc_time.
		String createTime = dformatter2.format(new Date(sysTime));
		int elpsTimeM = ranDm.nextInt(4) + 1;
		int elpsTimeS = ranDm.nextInt(59) + 1;
		String elpsTime = "" + elpsTimeM + "m" + elpsTimeS + "s";
		String createTime3 = dformatter2.format(new Date(sysTime - (elpsTimeM*60+elpsTimeS)*1000));
		
		logMsg += "peer=\"" + peerIP + "\" ";
		logMsg += "local_ip=\"" + lclIP + "\" ";
		logMsg += "remote_ip=\"" + rmtIP + "\" ";
		int whichOne = ranDm.nextInt(4);
		switch(whichOne)
		{
		case 0:
			logMsg += "dir=\"inbound\" ";
			logMsg += "spi=\"0x566827bc\" ";
			logMsg += "create_time=\"" + createTime + "\" ";
			logMsg += "life_time=\"" + lifeTime + "\" ";
			logMsg += "msg=\"SA created\" ";
			break;
		case 1:
			logMsg += "dir=\"outbound\" ";
			logMsg += "spi=\"0x42d15b21\" ";
			logMsg += "create_time=\"" + createTime + "\" ";
			logMsg += "life_time=\"" + lifeTime + "\" ";
			logMsg += "msg=\"SA created\" ";
			break;
		
		case 2:
			logMsg += "dir=\"outbound\" ";
			logMsg += "spi=\"0x42d15b21\" ";
			logMsg += "create_time=\"" + createTime3 + "\" ";
			logMsg += "life_time=\"" + lifeTime + "\" ";
			logMsg += "acc_time=\"" + elpsTime + "\" ";
			logMsg += "acc_bytes=\"480 Bytes\" ";
			logMsg += "msg=\"Remove user logoff, SA deleted\" ";
			break;
		case 3:
			logMsg += "dir=\"inbound\" ";
			logMsg += "spi=\"0x566827bc\" ";
			logMsg += "create_time=\"" + createTime3 + "\" ";
			logMsg += "life_time=\"" + lifeTime + "\" ";
			logMsg += "acc_time=\"" + elpsTime + "\" ";
			logMsg += "acc_bytes=\"480 Bytes\" ";
			logMsg += "msg=\"Remove user logoff, SA deleted\" ";
			break;
		}
		return logMsg;
	}
	
	/**
	 * Builds a RAS session entry that is either a logon by a test user or a logoff by a guest
	 * user, chosen with even odds.
	 */
	private String createRASUser()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		logMsg += "proc_id=\"mia\" ";
		logMsg += "session_id=\"1\" ";
		logMsg += "group=\"Default Setting\" ";
		int whichOne = ranDm.nextInt(2);
		if(0 == whichOne)
		{
			String usrname =  "test" + (ranDm.nextInt(10)+1);
			// The trailing + before the line break and the leading + after it form a unary plus,
			// so the random int still joins the string; the first octet here runs from 1 to 19.
			String fromIP = "" + (ranDm.nextInt(19)+1) + "." + ranDm.nextInt(9) + "." +
				+ ranDm.nextInt(30) + "." + (ranDm.nextInt(50)+1);
			String assignIP = "" + (ranDm.nextInt(98)+1) + "." + ranDm.nextInt(9) + "." +
			+ ranDm.nextInt(30) + "." + (ranDm.nextInt(50)+1);
			
			// A logon is placed 1 to 4 seconds in the past, and its logoff, online time and
			// counters are shown as " -- ".
			long loginTime = sysTime - (ranDm.nextInt(4)+1)*1000;
			logMsg +="user=\"" + usrname + "\" ";
			logMsg += "login_from=\"" + fromIP + "\" ";
			logMsg += "assign_ip=\"" + assignIP + "\" ";
			logMsg += "logon_time=\"" + dformatter2.format(new Date(loginTime)) + "\" ";
			logMsg += "logoff_time=\" -- \" ";
			logMsg += "online_time=\" -- \" ";
			logMsg += "acc_bytes=\" -- \" ";
			logMsg += "acc_packets=\" -- \" ";
			logMsg += "msg=\"User logon.\" ";
			
		}
		else
		{
			String usrname = "guest" + (ranDm.nextInt(10) + 1);
			// Guest addresses use separate first-octet ranges, 20 to 38 for the source and 100 to
			// 197 for the assigned address, distinct from the test user's.
			String fromIP = "" + (ranDm.nextInt(19)+20) + "." + ranDm.nextInt(9) + "." +
				+ ranDm.nextInt(30) + "." + (ranDm.nextInt(50)+1);
			String assignIP = "" + (ranDm.nextInt(98)+100) + "." + ranDm.nextInt(9) + "." +
			+ ranDm.nextInt(30) + "." + (ranDm.nextInt(50)+1);
			
			int onlineTimeM = ranDm.nextInt(20)+1;
			int onlineTimeS = ranDm.nextInt(60);
			String onlineTime = "" + onlineTimeM + "m" + onlineTimeS + "s";
			// The logon time is now minus the online time; for example, 3m15s gives sysTime -
			// 195000 ms, while logoff is stamped now.
			long loginTime = sysTime - (onlineTimeM*60+onlineTimeS)*1000;
			// acc_bytes ranges from 365 to 1864, and acc_packets from 5 to 19.
			int accBytes =  ranDm.nextInt(1500) + 365;
			int accPackets = ranDm.nextInt(15) + 5;
			
			logMsg +="user=\"" + usrname + "\" ";
			logMsg += "login_from=\"" + fromIP + "\" ";
			logMsg += "assign_ip=\"" + assignIP + "\" ";
			logMsg += "logon_time=\"" + dformatter2.format(new Date(loginTime)) + "\" ";
			logMsg += "logoff_time=\"" + dformatter2.format(new Date(sysTime)) + "\" ";
			logMsg += "online_time=\"" + onlineTime + "\" ";
			logMsg += "acc_bytes=\"" + accBytes + " bytes\" ";
			logMsg += "acc_packets=\"" + accPackets + "\" ";
			logMsg += "msg=\"Logged off because leased IP 203.0.113.1 has expired (" +
				onlineTime +")." + "\" ";
		}
		return logMsg;
	}
	
	/**
	 * Picks one of two fixed ADSL/PPP messages; unlike most entry types, it adds no repeat
	 * attribute.
	 */
	private String createADSL()
	{
		int whichOne = ranDm.nextInt(2);
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "orig=\"v80\" ";
		if(0 == whichOne)
			logMsg += "proc_id=\"rs-adsl[4359]\" ";
		else
			logMsg += "proc_id=\"pppd[27100]\" ";
		
		if(0 == whichOne)
			logMsg += "level=\"3\" ";
		else
			logMsg += "level=\"5\" ";
		if(0 == whichOne)
			logMsg += "msg=\" [eth1]: ppp is not up, try again    CNT = 1 \" ";
		else
			logMsg += "msg=\"Connect: ppp0 <--> /dev/pts/0\" ";
		
		return logMsg;
	}
	/**
	 * Fixed WAN octet counters; unix_time reads the clock a second time and appends ".30" to that
	 * millisecond value, so it can differ slightly from the d timestamp.
	 */
	private String createStats()
	{
		sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		String logMsg = "d=\"" + dformatter.format(toDay) + "\" ";
		logMsg += "device=\"wan\" "; 
		logMsg += "in_octets=\"123123\" "; 
		logMsg += "out_octets=\"456456\" "; 
		logMsg += "unix_time=\"" + System.currentTimeMillis() + ".30\"";
		
		return logMsg;
	}
}
