/*
 * Simulates an appliance's command-line interface by answering newline-separated command text with
 * canned or lightly randomized replies. processCliMessage splits the text into rows, sends each
 * row by its prefix to one process method, and joins the replies in row order. Ping and traceroute
 * outcomes are drawn from one static Random shared by every instance, and traceroute sleeps the
 * calling thread before returning. Connection replies rotate between two canned tables using a
 * per-instance counter that is bumped once per message. The diagnose brief and log-cache replies
 * come from status-report and traffic-monitor objects held in static fields, so all instances
 * share them.
 */
package com.oblato.cpm_vclass.server.net.simulation;

import com.welnofen.cpm.util.EZLogger;

import java.util.Random;
import java.util.StringTokenizer;

/**
 * One instance stands for one simulated appliance. Its own state is the ipa string shown in log
 * lines, the simappl handed to the status report, and the connection-table counter. The Random,
 * the traffic monitor and the status report are static, so they are shared by every instance.
 */
public class VclassSimCli {
/**
 * Used only as the tag inside parentheses in the log line that processCliMessage writes for each
 * incoming message.
 */
String ipa;
/**
 * Passed as-is to the shared status report when a diagnose brief row is answered. The class itself
 * never reads it.
 */
VclassSimAppl simappl;

	/**
	 * Both values are stored without checks. A null simappl is only touched when a diagnose brief
	 * row arrives.
	 */
	public VclassSimCli (String ipa, VclassSimAppl simappl) {
		this.ipa = ipa;
		this.simappl = simappl;
	}
	
	/**
	 * Returns the concatenation of every row's reply, in row order, with nothing inserted between
	 * them. Most canned replies end in a newline, but the XML stat replies and the unknown-command
	 * text do not, so two such rows in one message run together on one line. Returns null, not an
	 * empty string, for null or empty input.
	 */
	public String processCliMessage (String theCLI) {
// Starts empty so that each row's reply can be appended with +=. A message whose rows are all
// skipped by the tokenizer still returns an empty string.
String replyStr = "";
		// The null check comes first because theCLI.length() would otherwise throw. Returning here
		// also skips the counter increment at the end, so an empty message does not rotate the
		// connection tables.
		if (theCLI == null || theCLI.length() == 0) {
			// The rejection is reported through EZLogger.printStackTrace, and the caller receives
			// null.
			EZLogger.printStackTrace("empty cli command.");
			return null;
		}

		EZLogger.println("SimulatedAppliance", "(" + ipa + ") Sent CLI message:" + theCLI.replaceAll("\\n", "[]"));
		
		// StringTokenizer treats runs of "\n" as a single separator and never yields empty tokens,
		// so blank lines are dropped silently. Only "\n" is a delimiter: a "\r" from CRLF input
		// stays at the end of the row. That still passes the prefix checks below, but it breaks
		// the exact match in processShowConnection.
		StringTokenizer st = new StringTokenizer(theCLI, "\n");

		// Each row is handled on its own, one after another, so a slow traceroute row delays every
		// later row in the same message.
		while (st.hasMoreTokens()) {
		  // The row is passed whole to its handler. Each handler decides how much of it to read:
		  // some slice it at a fixed offset, one matches it exactly, and most ignore it.
		  String oneRow = st.nextToken();
		  // Matching is by case-sensitive prefix, and the first matching branch wins. For example,
		  // "arp del x" goes to processArp and "Show stat av" falls through to Unknown Command.
		  // Any new prefix that starts with an existing one must be placed above it.
		  if (oneRow.startsWith("arp"))  replyStr += processArp(oneRow);
		  else if (oneRow.startsWith("traceroute"))  {
		    // The handler sleeps for 300 ms or 3000 ms before returning, and this holds up the
		    // whole message reply.
		    replyStr += processTraceRoute(oneRow); //this may have a heavy delay
		  }
		  else if (oneRow.startsWith("ping")) replyStr += processPing(oneRow);
		  else if (oneRow.startsWith("diagnose brief"))  replyStr += processDiagnoseBrief(oneRow);
		  else if (oneRow.startsWith("show connection"))  replyStr += processShowConnection(oneRow);
		  else if (oneRow.startsWith("show stat av")) replyStr += processShowAV(oneRow);
		  else if (oneRow.startsWith("show stat ips")) replyStr += processShowIPS(oneRow);
		  else if (oneRow.startsWith("show log-cache")) replyStr += processShowLogCache(oneRow);
		  else if (oneRow.startsWith("show update-history av xml")) replyStr += processShowAVHistory(oneRow);
		  else if (oneRow.startsWith("show update-history IPS xml")) replyStr += processShowIPSHistory(oneRow);
		  else if (oneRow.startsWith("show stat smtp")) replyStr += processShowSmtp(oneRow);
		  else if (oneRow.startsWith("cfm counter")) replyStr += processCfmCounter(oneRow);
		  else replyStr += "Unknown Command: " + oneRow;
		  
		}
		
		// The counter is incremented once per message, not once per row. All show connection rows
		// in one message therefore read the same table, and the next message reads the other one.
		// The increment is not synchronized.
		connReqCount++;
		// The caller receives the joined text, which may be empty but is never null at this point.
		return replyStr;

	}
	
/**
 * A single static generator drives the success or failure draws of ping and traceroute for every
 * instance, so their outcomes are not reproducible between runs.
 */
static Random ranDm = new Random();	
/* canned response for a CLI request */
class ReqResp {
	/**
	 * A command prefix. processArp compares it with startsWith, while processShowConnection
	 * compares it with equals.
	 */
	String req;
	/**
	 * The exact text returned when req matches. It is appended to the message reply without any
	 * changes.
	 */
	String resp;
	/**
	 * Both strings are stored as given. Because this is an inner class, each instance also holds a
	 * reference to its enclosing VclassSimCli.
	 */
	ReqResp (String req, String resp) {
		this.req = req;
		this.resp = resp;
	}
}
	
	/**
	 * Lookup table for arp rows, scanned in array order by processArp.
	 */
	private ReqResp[] arps = {
			new ReqResp("arp del", ""),
			new ReqResp("arp del", "%Error: -- TBD --- \n"),		
	};
	
	private String processArp (String theCLI) {
		// A linear scan, so entry order decides which response wins when several prefixes match.
		for (int i = 0; i < arps.length; i++){
		 // Uses startsWith, so any extra text after the stored prefix is accepted.
		 if (theCLI.startsWith(arps[i].req)) return arps[i].resp;
		}
		// "???" is returned with no newline, so it joins directly onto the next row's reply.
		return "???";
	}
	
	//ping
	private ReqResp[] pings = {
			new ReqResp("ping 1 ", "PING 1.2.3.4 (1.2.3.4): 56 data bytes\n" +
						   "\n" +
						   "--- 1.2.3.4 ping statistics ---\n" + 
						   "1 packets transmitted, 0 packets received, 100% packet loss\n" ),
			new ReqResp("ping 1 10.10.10.2", "PING 10.10.10.2 (10.10.10.2): 56 data bytes\n" +
					                         "64 bytes from 10.10.10.2: icmp_seq=0 ttl=255 time=0.1 ms\n" + 
						                     "\n" +  
						                     "-- 10.10.10.2 ping statistics ---\n" + 
						                     "1 packets transmitted, 1 packets received, 0% packet loss\n" +
                         					 "round-trip min/avg/max = 0.1/0.1/0.1 ms\n"),			
	};
	
	//this probably should be optimized by parsing
	private String processPing (String theCLI) {
       // Set on both branches below. The null start value is never returned.
       String replyStr = null;
		//for testing: ping 1 ...
       String ip2ping = theCLI.substring(7);
       //reply succeeds 9 times out of 10
       if (ranDm.nextInt(10) > 0) {
           // Success branch: the target address taken from the row is placed in the PING header
           // and the statistics line, followed by one reply line and a round-trip summary.
           replyStr = "PING " + ip2ping + " (" + ip2ping + "): 56 data bytes\n" +
               "64 bytes from 10.10.10.2: icmp_seq=0 ttl=255 time=0.1 ms\n" + 
               "\n" +  
               "-- " + ip2ping + " ping statistics ---\n" + 
               "1 packets transmitted, 1 packets received, 0% packet loss\n" +
               "round-trip min/avg/max = 0.1/0.1/0.1 ms\n";
       }
       else {
           // Failure branch: the same header, no reply line, and a statistics line showing 0
           // received and 100% loss.
           replyStr = "PING " + ip2ping + " (" + ip2ping + "): 56 data bytes\n" +
               "\n" +
               "--- " + ip2ping + " ping statistics ---\n" + 
               "1 packets transmitted, 0 packets received, 100% packet loss\n";				
       }
		// The reply always ends in a newline, so a following row's output starts on a new line.
		return replyStr;
	}
	
	/**
	 * The row text is ignored. The reply depends only on simappl and the shared status report.
	 */
	private String processDiagnoseBrief (String theCLI) {
		// vsreport is static, so every simulated appliance asks the same report object, passing
		// its own simappl to tell them apart.
		return vsreport.createStatusReport(this.simappl);
	}
	
	/**
	 * Created once when the class loads and shared by all instances. processShowLogCache reads its
	 * traffic log.
	 */
	static VclassSimTrafficMonitor vtmonitor = new VclassSimTrafficMonitor();
	/**
	 * Created once when the class loads and shared by all instances. processDiagnoseBrief uses it
	 * to build the status text.
	 */
	static VclassSimStatusReport vsreport = new VclassSimStatusReport();


	//traceroute
	
	private ReqResp[] trs = {
			new ReqResp("traceroute 1 10 1.2.3.4", "traceroute to 192.168.130.85 (192.168.130.85), 30 hops max, 38 byte packets\n" + 
												   " 1  192.168.228.254 (192.168.228.254)  39.665 ms  39.057 ms  39.944 ms\n" + 
												   " 2  * * *\n" +
												   " 3  tracehost01.example (192.168.130.85)  118.210 ms  118.432 ms  120.292 ms\n"),
			new ReqResp("traceroute 1 10 3.4.5.6", "traceroute to 3.4.5.6 (3.4.5.6), 30 hops max, 38 byte packets\n" +
												   " 1  * * *\n" +
												   " 2  * * *\n" +
												   " 3  * * *\n" +
												   " 4  * * *\n" +
												   " 5  * * *\n" +
												   " 6  * * *\n" +
												   " 7  * * *\n" +
												   " 8  * * *\n" +
												   " 9  * * *\n" +
												   " 10  * * *\n")
	};
	
	/**
	 * Builds a traceroute reply for the address found after the fixed 16-character prefix
	 * "traceroute 1 10 ". It then sleeps to imitate probe time, so the caller's thread is blocked
	 * for 0.3 s or 3 s.
	 */
	private String processTraceRoute (String theCLI) {
		// Set on both branches below. The null start value is never returned.
		String replyStr = null;
		//for testing: traceroute 1 10 ...
		
		String ip2trace = theCLI.substring(16);
		// nextInt(10) returns 0 to 9, and values 1 to 9 pass this test. The three-hop success path
		// is therefore taken 9 times in 10, and the timeout path once in 10.
		if (ranDm.nextInt(10) > 0) {
		// ip2trace appears only in the header. The three hop lines are the same fixed text for
		// every target.
		replyStr = "traceroute to " + ip2trace + " (" + ip2trace + "), 30 hops max, 38 byte packets\n" + 
								 " 1  192.168.228.254 (192.168.228.254)  39.665 ms  39.057 ms  39.944 ms\n" + 
								 " 2  * * *\n" +
								 " 3  tracehost01.example (192.168.130.85)  118.210 ms  118.432 ms  120.292 ms\n";
		// The short 300 ms delay imitates a trace that reaches its target quickly.
		try {
			// If the sleep is interrupted, the exception is swallowed below and the reply is
			// returned early. Thread.sleep clears the thread's interrupted status when it throws.
			Thread.sleep(300);
		} catch (Exception ee) {
		}
		}
		else {
			// Failure path: the header is followed by ten hops with no answer.
			replyStr = "traceroute to " + ip2trace + " (" + ip2trace + "), 30 hops max, 38 byte packets\n" ;
			// Runs for ii = 1 to 10 inclusive, producing exactly ten hop lines numbered 1 through
			// 10.
			for (int ii = 1; ii <= 10; ii++) {
						// Each hop line has the form " 3  * * *\n": a leading space, the hop
						// number, two spaces and three stars.
						replyStr += " " + ii + "  * * *\n";
			}
			// The longer 3000 ms delay imitates waiting on every unanswered hop.
			try {
				// This is ten times the success delay, so a failed trace holds up its message, and
				// every later row in it, for three seconds.
				Thread.sleep(3000);
			} catch (Exception ee) {
			}
		}
		// The reply always ends in a newline.
		return replyStr;
	}
	
	//show connection
	private ReqResp[][] conns = {
			{new ReqResp("show connection count",  
			  		 "<conn-status>\n" +
			  	     "  <conn-num pcy-name=\"pcy1\" cnt=\"3\"/>\n" +
			  	     "  <conn-num pcy-name=\"pcy2\" cnt=\"5\"/>\n" +
			  	     "  <conn-num pcy-name=\"pcy3\" cnt=\"2\"/>\n" +
			  	     "  <conn-num pcy-name=\"pcy4\" cnt=\"4\"/>\n" +
			  	     "  <conn-num pcy-name=\"Http-1\" cnt=\"5\"/>\n" +
			  	     "  <conn-num pcy-name=\"Http-2\" cnt=\"2\"/>\n" +
				     "  <conn-num pcy-name=\"Smtp-1\" cnt=\"1\"/>\n" +
				     "  <conn-num pcy-name=\"Proxy-1\" cnt=\"1\"/>\n" + 
				     "  <conn-num pcy-name=\"PRIVATE_HTTPS\" cnt=\"10\"/>\n" +
			  	     "  <conn-num pcy-name=\"ALLOW_PING_FROM_PVT\" cnt=\"8\"/>\n" +
				     "  <conn-num pcy-name=\"!Heartbeat Tunnel-1\" cnt=\"7\"/>\n" +
				     "  <conn-num pcy-name=\"!Heartbeat Tunnel-2\" cnt=\"13\"/>\n" +
				     "  <conn-num pcy-name=\"HOST_OUT\" cnt=\"20\"/>\n" +
					"</conn-status>\n"),   			
			new ReqResp("show connection count pcy1",  
			  		   "<conn-status>\n" +
			  		   "  <conn-count pcy-name=\"pcy1\" count=\"3\"/>\n" +
			  		   "</conn-status>\n"),
			new ReqResp("show connection count pcy2",  
		  		   "<conn-status>\n" +
		  		   "  <conn-count pcy-name=\"pcy2\" count=\"5\"/>\n" +
		  		   "</conn-status>\n"),
		  	new ReqResp("show connection count pcy3",  
		  		   "<conn-status>\n" +
		  		   "  <conn-count pcy-name=\"pcy3\" count=\"2\"/>\n" +
		  		   "</conn-status>\n"),
		  	new ReqResp("show connection count pcy4",  
		  		   "<conn-status>\n" +
		  		   "  <conn-count pcy-name=\"pcy4\" count=\"4\"/>\n" +
		  		   "</conn-status>\n"),
		  	new ReqResp("show connection count Http-1",
		  		   "<conn-status>\n" +
		  		   "  <conn-count pcy-name=\"Http-1\" count=\"5\"/>\n" + 
		  		   "</conn-status>\n"),
           new ReqResp("show connection count Http-2",
	           "<conn-status>\n" +
	           "  <conn-count pcy-name=\"Http-2\" count=\"2\"/>\n" + 
	           "</conn-status>\n"),
           new ReqResp("show connection count Smtp-1",
	           "<conn-status>\n" +
	           "  <conn-count pcy-name=\"Smtp-1\" count=\"1\"/>\n" +
	           "</conn-status>\n"),
           new ReqResp("show connection count Proxy-1",
	           "<conn-status>\n" +
	           "  <conn-count pcy-name=\"Proxy-1\" count=\"1\"/>\n" + 
	           "</conn-status>\n"),
           new ReqResp("show connection detail",                        
	         "<conn-status>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.51\" " +
           "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"user1\" " +
           "in-if=\"0-External/PPPoE\" out-if=\"1-Trusted\" direction=\"IN\" " +
           "blocked=\"false\" conn-time=\"1077585478\" src-nat-ip=\"\" " +
           "src-nat-port=\"\" dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"\" " +
           "in-if=\"0-External\" out-if=\"1-Trusted\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.102\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
           "in-if=\"0-External\" out-if=\"1-Trusted\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"0-External\" out-if=\"1-Trusted\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"10.10.0.1\" " +
           "dst-ip=\"216.239.57.106\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"1-Trusted\" out-if=\"0-External\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
           "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"0-External\" out-if=\"1-Trusted\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
           "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
           "in-if=\"0-External\" out-if=\"1-Trusted\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"10.10.0.55\" " +
           "dst-nat-port=\"5055\"/>\n" +
           "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.105\" " +
           "dst-ip=\"192.168.228.55\" src-port=\"45261\" dst-port=\"8000\" src-user=\"user1\" " +
           "in-if=\"2-Optional\" out-if=\"0-External\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.105\" src-nat-port=\"50105\" " +
           "dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Proxy-1\" proto=\"tcp\" src-ip=\"192.168.228.109\" " +
           "dst-ip=\"192.168.228.59\" src-port=\"45261\" dst-port=\"8000\" src-user=\"user1\" " +
           "in-if=\"2-Optional\" out-if=\"0-External\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.105\" src-nat-port=\"50105\" " +
           "dst-nat-ip=\"\" dst-nat-port=\"\">\n" + 
           "  <handler name=\"http\" request=\"GET www.google.com\"/>\n" +
           "</conn-detail>\n" +
           "</conn-status>\n"),
        new ReqResp("show connection detail Http-1",                        
         "<conn-status>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.51\" " +
           "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"user1\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" " +
           "blocked=\"false\" conn-time=\"1077585478\" src-nat-ip=\"\" " +
           "src-nat-port=\"\" dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.102\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
           "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"10.10.0.1\" " +
           "dst-ip=\"216.239.57.106\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"1\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "</conn-status>\n"),
        new ReqResp("show connection detail Http-2",                        
           "<conn-status>\n" +
           "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
           "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
           "dst-nat-port=\"\"/>\n" +
           "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
           "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
           "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"10.10.0.55\" " +
           "dst-nat-port=\"5055\"/>\n" +
           "</conn-status>\n"),
        new ReqResp("show connection detail Smtp-1",                        
           "<conn-status>\n" +
           "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.105\" " +
           "dst-ip=\"192.168.228.55\" src-port=\"45261\" dst-port=\"8000\" src-user=\"user1\" " +
           "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.105\" src-nat-port=\"50105\" " +
           "dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
           "</conn-status>\n"),
        new ReqResp("show connection detail Proxy-1",                        
           "<conn-status>\n" +
           "<conn-detail pcy-name=\"Proxy-1\" proto=\"tcp\" src-ip=\"192.168.228.109\" " +
           "dst-ip=\"192.168.228.59\" src-port=\"45261\" dst-port=\"8000\" src-user=\"user1\" " +
           "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
           "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.105\" src-nat-port=\"50105\" " +
           "dst-nat-ip=\"\" dst-nat-port=\"\">\n" + 
           "  <handler name=\"http\" request=\"GET www.google.com\"/>\n" +
           "</conn-detail>\n" +
           "</conn-status>\n")},
           
           {new ReqResp("show connection count",  
              "<conn-status>\n" +
              "  <conn-num pcy-name=\"pcy1\" cnt=\"1\"/>\n" +
              "  <conn-num pcy-name=\"pcy2\" cnt=\"2\"/>\n" +
              "  <conn-num pcy-name=\"pcy3\" cnt=\"4\"/>\n" +
              "  <conn-num pcy-name=\"pcy4\" cnt=\"1\"/>\n" +
              "  <conn-num pcy-name=\"Http-1\" cnt=\"4\"/>\n" +
              "  <conn-num pcy-name=\"Http-2\" cnt=\"6\"/>\n" +
              "  <conn-num pcy-name=\"Smtp-1\" cnt=\"2\"/>\n" +
              "  <conn-num pcy-name=\"Proxy-1\" cnt=\"3\"/>\n" + 
              "  <conn-num pcy-name=\"PRIVATE_HTTPS\" cnt=\"2\"/>\n" +
              "  <conn-num pcy-name=\"ALLOW_PING_FROM_PVT\" cnt=\"15\"/>\n" +
              "  <conn-num pcy-name=\"!Heartbeat Tunnel-1\" cnt=\"6\"/>\n" +
              "  <conn-num pcy-name=\"!Heartbeat Tunnel-2\" cnt=\"10\"/>\n" +
              "  <conn-num pcy-name=\"HOST_OUT\" cnt=\"7\"/>\n" +
              "</conn-status>\n"),             
              new ReqResp("show connection count pcy1",  
                 "<conn-status>\n" +
                 "  <conn-count pcy-name=\"pcy1\" count=\"3\"/>\n" +
                 "</conn-status>\n"),
              new ReqResp("show connection count pcy2",  
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"pcy2\" count=\"5\"/>\n" +
                      "</conn-status>\n"),
               new ReqResp("show connection count pcy3",  
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"pcy3\" count=\"2\"/>\n" +
                      "</conn-status>\n"),
               new ReqResp("show connection count pcy4",  
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"pcy4\" count=\"4\"/>\n" +
                      "</conn-status>\n"),
               new ReqResp("show connection count Http-1",
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"Http-1\" count=\"3\"/>\n" + 
                      "</conn-status>\n"),
               new ReqResp("show connection count Http-2",
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"Http-2\" count=\"5\"/>\n" + 
                      "</conn-status>\n"),
               new ReqResp("show connection count Smtp-1",
                      "<conn-status>\n" +
                      "  <conn-count pcy-name=\"Smtp-1\" count=\"2\"/>\n" +
                      "</conn-status>\n"),
           new ReqResp("show connection detail",                        
              "<conn-status>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.51\" " +
              "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"user1\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
              "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.50\" " +
              "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
              "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
              "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
              "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"10.10.0.55\" " +
              "dst-nat-port=\"5055\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"10.10.0.1\" " +
              "dst-ip=\"216.239.57.106\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"1\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"10.20.0.1\" " +
              "dst-ip=\"66.218.71.205\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.106\" " +
              "dst-ip=\"192.168.228.51\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.106\" src-nat-port=\"50106\" " +
              "dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.107\" " +
              "dst-ip=\"192.168.228.49\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"true\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "</conn-status>\n"),
           new ReqResp("show connection detail Http-1",                        
              "<conn-status>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.51\" " +
              "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"user1\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" " +
              "blocked=\"false\" conn-time=\"1077585478\" src-nat-ip=\"\" " +
              "src-nat-port=\"\" dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
              "dst-ip=\"192.168.228.101\" src-port=\"45261\" dst-port=\"21\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-1\" proto=\"tcp\" src-ip=\"192.168.228.50\" " +
              "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "</conn-status>\n"),
           new ReqResp("show connection detail Http-2",                        
              "<conn-status>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.52\" " +
              "dst-ip=\"192.168.228.103\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
              "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"192.168.228.55\" " +
              "dst-ip=\"192.168.228.104\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
              "in-if=\"0\" out-if=\"1\" direction=\"IN\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"10.10.0.55\" " +
              "dst-nat-port=\"5055\"/>\n" + 
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"10.10.0.1\" " +
              "dst-ip=\"216.239.57.106\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"1\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Http-2\" proto=\"tcp\" src-ip=\"10.20.0.1\" " +
              "dst-ip=\"66.218.71.205\" src-port=\"45261\" dst-port=\"25\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "</conn-status>\n"),
           new ReqResp("show connection detail Smtp-1",                        
              "<conn-status>\n" +
              "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.106\" " +
              "dst-ip=\"192.168.228.51\" src-port=\"45261\" dst-port=\"8000\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"10.10.0.106\" src-nat-port=\"50106\" " +
              "dst-nat-ip=\"\" dst-nat-port=\"\"/>\n" +
              "<conn-detail pcy-name=\"Smtp-1\" proto=\"tcp\" src-ip=\"192.168.228.107\" " +
              "dst-ip=\"192.168.228.49\" src-port=\"45261\" dst-port=\"80\" src-user=\"\" " +
              "in-if=\"2\" out-if=\"0\" direction=\"OUT\" blocked=\"false\" " +
              "conn-time=\"1077585478\" src-nat-ip=\"\" src-nat-port=\"\" dst-nat-ip=\"\" " +
              "dst-nat-port=\"\"/>\n" +
              "</conn-status>\n")
           }};
	
	//this probably should be optimized by parsing
	private int connReqCount = 0;
	//alternates between the canned connection tables on each CLI message
	private String processShowConnection (String theCLI) {
		// With two tables, the index is 0 for the first message and for every even-numbered
		// message after it, and 1 for the others. For example, counts 0, 1 and 2 give indexes 0, 1
		// and 0. Because the modulus uses conns.length, adding a third table would make the
		// rotation three-way with no other change.
		int connsIndex = connReqCount % conns.length;
		// Only the entries of the selected table are scanned. The two tables do not list the same
		// requests: the second has no "show connection count Proxy-1" or "show connection detail
		// Proxy-1" entry.
		for (int i = 0; i < conns[connsIndex].length; i++) {
			// Unlike processArp, this uses an exact equals match. Trailing spaces, a trailing
			// "\r", or different letter case all miss. For example, "show connection count pcy1 "
			// returns "???".
			if (theCLI.equals(conns[connsIndex][i].req)) return conns[connsIndex][i].resp;
		}	
		// A miss returns "???" with no newline. The same request can succeed on one message and
		// miss on the next, depending on which table the counter selects.
		return "???";
	}
		
	//show stat av
	private String processShowAV (String theCLI) {
		// Returns fixed counters with no line breaks between elements. The indentation spaces stay
		// inside one single line of text. The row text is ignored.
		return "<av>" + 
	  	   "  <stat>" +
	  	   "    <num_files>123456789012356</num_files>" +
	  	   "    <num_viruses>5</num_viruses>" +
	  	   "    <num_cleaned>5</num_cleaned>" +
	  	   "    <num_not_scanned>32</num_not_scanned>" +
	  	   "  </stat>" +
			"</av>";
	}
	
	//show stat ips
	private String processShowIPS (String theCLI) {
		// Returns fixed IPS counters in the same single-line layout as the AV reply. The row text
		// is ignored.
		return "<ips>" + 
	  	   "  <stat>" +
	  	   "    <num_payloads>123456789012356</num_payloads>" +
	  	   "    <num_attacks>5</num_attacks>" +
	  	   "    <num_dropped>5</num_dropped>" +
	  	   "  </stat>" +
			"</ips>";
	}

    //show update-history av xml
	private String processShowAVHistory (String theCLI) {
        // Returns two fixed history entries, in the same order on every call. The row text is
        // ignored.
        return "<av-history>" + 
            "  <history time=\"11/23AM, 05/11/2005\" version=\"1.2.1\" status=\"OK\" " +
            "detail=\"Updated successfully\"/>" +
            "  <history time=\"09/22AM, 05/29/2005\" version=\"1.3.4\" status=\"OK\" " +
            "detail=\"Updated successfully\"/>" +
            "</av-history>";
	}
    //show update-history IPS xml
	private String processShowIPSHistory (String theCLI) {
        // The entries are the same as in the AV history, inside an ips-history root element. The
        // row text is ignored.
        return "<ips-history>" + 
            "  <history time=\"11/23AM, 05/11/2005\" version=\"1.2.1\" status=\"OK\" " +
            "detail=\"Updated successfully\"/>" +
            "  <history time=\"09/22AM, 05/29/2005\" version=\"1.3.4\" status=\"OK\" " +
            "detail=\"Updated successfully\"/>" +
            "</ips-history>";
	}
 
    //show stat smtp
	private String processShowSmtp (String theCLI) {
        // Fixed SMTP counters in one line. The row text is ignored. This is reached directly for
        // "show stat smtp" rows and also through processCfmCounter.
        return "<smtp>" + 
            "  <stat>" +
            "    <num_ips>3</num_ips>" + 
            "    <num_connections>121</num_connections>" + 
            "    <num_emails>4526832</num_emails>" + 
            "    <num_envelope>3822</num_envelope>" + 
            "    <num_headers>395873</num_headers>" + 
            "    <num_parts>95425</num_parts>" + 
            "    <num_spam_block>321</num_spam_block>" + 
            "    <num_spam_quarantine>79</num_spam_quarantine>" + 
            "    <num_spam_tag>563470</num_spam_tag>" + 
            "    <num_spam_clean>3556800</num_spam_clean>" + 
            "    <num_spam_confirmed>500</num_spam_confirmed>" + 
            "    <num_spam_bulk>22</num_spam_bulk>" + 
            "    <num_spam_suspect>3219</num_spam_suspect>" + 
            "    <num_spam_exception>790</num_spam_exception>" + 
            "  </stat>" +
            "</smtp>";
	}
	

   //show stat wb
	private String processShowWb (String theCLI) {
        // Every counter is zero. This method is reached only through processCfmCounter, because no
        // row prefix in processCliMessage dispatches to it.
        return "<wb>" + 
          "   <stat>" + 
          "      <requests>0</requests>" + 
          "      <cache>0</cache>" + 
          "      <local>0</local>" + 
          "      <unavailable>0</unavailable>" + 
          "      <deny>0</deny>" + 
          "      <allow>0</allow>" + 
          "   </stat>" + 
        "</wb>";
	}   
   
   
    //show stat pop3
	private String processShowPop3 (String theCLI) {
         // Fixed POP3 counters in one line. Like the wb block, this is reached only through
         // processCfmCounter.
         return "<pop3>" +
          "  <stat>" +
          "    <num_connections>121</num_connections>" +
          "    <num_emails>4526832</num_emails>" +
          "    <num_attach>3822</num_attach>" +
          "    <num_av_files>395873</num_av_files>" +
          "    <num_av_parts>95425</num_av_parts>" +
          "    <num_av_viruses>321</num_av_viruses>" +
          "    <num_ips>79</num_ips>" +
          "    <num_spam_clean>563470</num_spam_clean>" +
          "    <num_spam_confirmed>3556800</num_spam_confirmed>" +
          "    <num_spam_bulk>500</num_spam_bulk>" +
          "    <num_spam_suspect>22</num_spam_suspect>" +
          "    <num_spam_exception>3219</num_spam_exception>" +
          "    <num_spam_block>790</num_spam_block>" +
          "    <num_spam_tag>790</num_spam_tag>" +
          "  </stat>" +
        "</pop3>";
	}   

	
   //show stat ctspam
	private String processShowCtSpam (String theCLI) {  	
  	       // All counters are zero. This is reached only through processCfmCounter.
  	       return "<ctspam>" +
  	              "  <stat>" +
	              "    <num_clean>0</num_clean>" +
	              "    <num_viruses>0</num_viruses>" +
	              "    <num_confirmed>0</num_confirmed>" +
	              "    <num_bulk>0</num_bulk>" +
	              "    <num_suspect>0</num_suspect>" +
                  "  </stat>" +
	             "</ctspam>";  		
	}
  
   //cfm counter
	private String processCfmCounter (String theCLI) {
  		// Joins six stat blocks in a fixed order: av, ips, smtp, wb, pop3 and ctspam. A "\n"
  		// separates each pair, and there is no newline after the last block. None of the builders
  		// reads theCLI, so any row starting with "cfm counter" gets the same text.
  		return processShowAV(theCLI) + "\n" +
  			   processShowIPS(theCLI) + "\n" +
  			   processShowSmtp(theCLI) + "\n" + 
  			   processShowWb(theCLI) + "\n" +
  			   processShowPop3(theCLI) + "\n" +
  			   processShowCtSpam(theCLI);  		
	}
	
	/**
	 * The command text is ignored, so any row starting with "show log-cache" gets the current
	 * traffic log.
	 */
	private String processShowLogCache (String commnad) {
		// vtmonitor is static, so this reads the one traffic monitor shared by all simulated
		// appliances, even though it is accessed through this.
		return this.vtmonitor.createTrafficLog();
	}
}
