package com.welnofen.cpm.server.net.snmp;

import com.netaphor.snmp.Address;
import com.netaphor.snmp.GenericAddress;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Session;
import com.netaphor.snmp.TrapEvent;
import com.netaphor.snmp.TrapListener;
import com.netaphor.snmp.TrapPDU;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.status.DApplianceStatus;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.snmp.SnmpUtils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Listens on any number of addresses through one Session. Version 1 traps are filtered by
 * enterprise OID and matched to an appliance by sender IP. v2c and v3 traps are only logged.
 */
public class SnmpTrapReceiver implements TrapListener
{
	private Session session;
	
	/**
	 * Holds only addresses the session accepted. Lookups rely on Address equality, so a new
	 * GenericAddress for the same "ip:port" must equal the stored one.
	 */
	private HashSet addressSet;
	private String defaultIp;
	private String defaultPort;
	
	/**
	 * OID elements. While this is empty, processV1Trap ignores every version 1 trap.
	 */
	private Vector enterpriseIds;
	
	private static final String NAME_SUFFIX = "*";
	
	public SnmpTrapReceiver()
	{
		// Initialize objects
		session = new Session();
		addressSet = new HashSet();
		defaultIp = ServerParameter.getTrapIp();
		defaultPort = ServerParameter.getTrapPort();
		
		enterpriseIds = new Vector();
		
		// Initialize the set of enterprise oids
		String[] eoids = ServerParameter.getTrapEOids();
		// With no configured OIDs, no version 1 trap is processed until addEnterpriseId adds one.
		if (eoids != null)
		{
			for(int i=0;i<eoids.length;i++)
			{
				enterpriseIds.add(new OID(eoids[i]));
			}
		}
	}
	
	/**
	 * Enables the reception of traps on the default trap ip and port set by ServerParameter.
	 * @return  true if successful, false otherwise.
	 */
	public synchronized boolean enableTrapReception()
	{
		return enableTrapReception(defaultIp, defaultPort);
	}	
	
	/**
	 * Enables the reception of traps on the given IP address and port.
	 * @param ip  The ip address to listen for traps on.
	 * @param port  The port to listen for traps on.
	 * @return  true if successful, false otherwise.
	 */
	public synchronized boolean enableTrapReception(String ip, String port)
	{
		Address addr = new GenericAddress(ip + ":" + port);
		return enableTrapReception(addr);
	}
	
	/**
	 * Enables the reception of traps on the given address.
	 * @param addr  The address (ip and port) to listen for traps on.
	 * @return  true if successful, false otherwise.
	 */
	public synchronized boolean enableTrapReception(Address addr)
	{
		// Return true if we are already listening for traps on this address/port
		if (isTrapReceptionEnabled(addr))
		{
			return true;
		}
		
		// The session is asked only for new addresses. The address is recorded only on success, so
		// a failed attempt can be retried later.
		boolean enabled = session.enableTrapReception(addr, this);
		EZLogger.println("Trap reception enabled for " + addr + ": " + enabled);
		if (enabled)
		{
			addressSet.add(addr);
			return true;
		}
		return false;
	}
	
	/**
	 * Disables the reception of traps on the default trap ip and port set by ServerParameter.
	 */
	public synchronized void disableTrapReception()
	{
		disableTrapReception(defaultIp, defaultPort);
	}
	
	/**
	 * Disables the reception of traps on all enabled IP addresses and port numbers.
	 */
	public synchronized void disableAllTrapReception()
	{
		// Iterate over a copy, since disabling removes the address from the set
		Iterator i = new Vector(addressSet).iterator();
		while (i.hasNext())
		{
			disableTrapReception( (Address)i.next() );
		}
	}
	
	/**
	 * Disables the reception of traps on the given IP address and port.
	 * @param ip  The ip address to stop listening for traps on.
	 * @param port  The port to stop listening for traps on.
	 */		
	public synchronized void disableTrapReception(String ip, String port)
	{
		Address addr = new GenericAddress(ip + ":" + port);
		disableTrapReception(addr);
	}	
		
	/**
	 * Disables the reception of traps on the given address.
	 * @param addr  The address (ip and port) to stop listening for traps on.
	 */		
	public synchronized void disableTrapReception(Address addr)
	{
		// The entry is removed and the session is called even for an address that was never
		// enabled.
		addressSet.remove(addr);
		session.disableTrapReception(addr, this);
		EZLogger.println("Trap reception disabled for " + addr + ".");
	}
	
	/**
	 * For a default IP address/port.
	 * @return  true if we are listening for traps on the default IP address/port, false otherwise.
	 */
	public boolean isTrapReceptionEnabled()
	{
		return isTrapReceptionEnabled(defaultIp, defaultPort);
	}
	
	/**
	 * For a given IP address/port.
	 * @return  true if we are listening for traps on the given IP address/port, false otherwise.
	 */
	public boolean isTrapReceptionEnabled(String ip, String port)
	{
		Address addr = new GenericAddress(ip + ":" + port);
		return isTrapReceptionEnabled(addr);
	}	
	
	/**
	 * For a given IP address/port.
	 * @return  true if we are listening for traps on the given IP address/port, false otherwise.
	 */
	public boolean isTrapReceptionEnabled(Address addr)
	{
		return addressSet.contains(addr);
	}
	
	/**
	 * @return  The list of enabled IP addresses and port numbers.
	 */
	public synchronized Vector getEnabledAddresses()
	{
		// Returns a copy, so callers can iterate while addresses are enabled or disabled.
		Vector v = new Vector();
		Iterator i = addressSet.iterator();
		while (i.hasNext())
		{
			v.add(i.next());
		}
		return v;
	}
	
	public Vector getEnterpriseOIds()
	{
		// Returns the live Vector, so a caller that changes it changes which traps are accepted.
		return enterpriseIds;
	}
	
	public synchronized void addEnterpriseId(String id)
	{
		enterpriseIds.add(new OID(id));
	}
	
	public synchronized void removeEnterpriseId(String id)
	{
		// Depends on OID equality and removes only the first match, so an OID added twice stays
		// accepted after one removal.
		enterpriseIds.remove(new OID(id));
	}
	
	public void onTrap(TrapEvent evt)
	{
		// Exceptions from processing a version 1 trap are logged here and do not reach the
		// session.
		PDU pdu = evt.getPDU();
		
		// Received a v1 trap
		if (pdu instanceof TrapPDU)
		{
			// Log the trap
			TrapPDU trapPdu = (TrapPDU)pdu;
			String ipa = peerAddressToIp( trapPdu.getPeerAddress().toString() );
			String eoid = trapPdu.getEnterprise().toString();
			String ts = trapPdu.getTimestamp().toString();
			String gt = genericTypeToString( trapPdu.getGenericTrapType().getValue() ) + "(" + trapPdu.getGenericTrapType() + ")";
			String st = trapPdu.getSpecificTrapType().toString();
			
			String vbStr = "";
			VariableBinding[] vb = pdu.getVariableBindingList();
			for(int i=0;i<vb.length;i++)
			{
				if (i != 0)
				{
					vbStr += ",";
				}
				vbStr += "(" + vb[i].getOid() + ", " + SnmpUtils.getPrintableVString(vb[i].getVariable()) + ")";
			}
			if (vbStr.equals(""))
			{
				vbStr = "<none>";
			}
			EZLogger.println("SnmpTrap  : (" + ipa + ") SNNPv1 Trap Received: Enterprise OID=" + eoid + "; Timestamp=" + ts + "; Generic Type=" + gt + "; Specific Type=" + st + "; Variable Bindings=" + vbStr + ".");
			
			try
			{
				processV1Trap( (TrapPDU)pdu );
			}
			catch (Exception exc)
			{
				EZLogger.printStackTrace(exc);
			}
		}
		// Received a v2c/v3 trap
		else
		{
			// Log the trap
			String ipa = peerAddressToIp( pdu.getPeerAddress().toString() );
			String ver;
			// Any version other than 1 is reported as v3. Version 1 traps never reach this branch
			// because they arrive as TrapPDU.
			if ( evt.getVersion() == 1 )
			{
				ver = "v2c";
			}
			else
			{
				ver = "v3";
			}
			 
			String vbStr = "";
			VariableBinding[] vb = pdu.getVariableBindingList();
			
			for(int i=0;i<vb.length;i++)
			{
				if (i != 0)
				{
					vbStr += ",";
				}
				vbStr += "(" + vb[i].getOid() + "),(" + SnmpUtils.getPrintableVString(vb[i].getVariable()) + ")";
			}
			if (vbStr.equals(""))
			{
				vbStr = "<none>";
			}
			
			EZLogger.println("SnmpTrap  : (" + ipa + ") SNNP" + ver + " Trap Received: " + vbStr + ".");
		}
	}
	
	private void processV1Trap(TrapPDU pdu)
	{
		// Ensure that we have a valid enterprise OID
		OID enterpriseOid = pdu.getEnterprise();
		if (!isValidEnterpriseOid(enterpriseOid))
		{
			EZLogger.println("SnmpTrapReceiver: Ingoring trap because of enterprise OID.");
			return;
		}
		
		/// Convert the IP to the appliance host id and deviceIndex
		String ipa = peerAddressToIp( pdu.getPeerAddress().toString() );
		NetAgent netAgent = NetAgent.getInstance();
		// ids[0] and ids[1] identify the appliance in StatusManager. A null result means the
		// sender IP is unknown, and the trap is dropped before any status lookup.
		long[] ids = netAgent.getIdsFromIP(ipa);
		
		if (ids == null)
		{
			EZLogger.println("SnmpTrapReceiver.processV1Trap(): Unknown appliance IP " + ipa);
			return;
		}
		
		//////// Get the timestamps
		long ts = pdu.getTimestamp().getValue();
		DApplianceStatus stat = StatusManager.getInstance().getStatusCopy(ids[0], ids[1]);
		// The server clock shifted by the appliance's timeDiff. For example, a timeDiff of -5000
		// gives a time 5 seconds earlier than now.
		long time = System.currentTimeMillis() + stat.appInfo.timeDiff;
		
		// Generic types 0 to 5 are the standard SNMPv1 traps. For 6, the specific trap type
		// carries the meaning.
		switch (pdu.getGenericTrapType().getValue())
		{
			case 0: // Cold Start
				handleGenericTrap(pdu, ids, ipa, time, ts, "COLD_START", "", 4,
						"Cold start trap received.");
				break;
			case 1: // Warm Start
				handleGenericTrap(pdu, ids, ipa, time, ts, "WARM_START", "", 4,
						"Warm start trap received.");				
				break;
			case 2: // Link Down
				handleLinkTrap(pdu, ids, ipa, time, ts, "LINK_DOWN", "", 2,
						"Link down trap received: ");
				break;
			case 3: // Link Up
				handleLinkTrap(pdu, ids, ipa, time, ts, "LINK_UP", "", 4,
						"Link up trap received: ");
				break;
			case 4: // Authentication Failure
				handleGenericTrap(pdu, ids, ipa, time, ts, "AUTHENTICATION_FAILURE", "", 4,
						"Authentication failure trap receieved");
				break;
			case 5: // EGP Neighbor Loss
				handleGenericTrap(pdu, ids, ipa, time, ts, "EGP_NEIGHBOR_LOSS", "", 5,
						"EGP neighbor loss trap received.");	
				break;
			case 6: // Enterprise Specific
				handleEnterpriseTrap(pdu, ids, ipa, time, ts);
				break;
			default:
				EZLogger.println("SnmpTrapReceiver: Unknown generic trap type " + pdu.getGenericTrapType().getValue());
				break;
		}
	}
	
		
	private void handleGenericTrap(TrapPDU pdu, long[] ids, String ipa, long time, long ts, String tName,
			String alarmMsg, int severity, String clogMsg)
	{
		StatusManager sm = StatusManager.getInstance();
		
		// Create a contact log entry
		sm.addContactLogEntry(ids, clogMsg);
		
		VariableBinding[] vb = pdu.getVariableBindingList();
		
		alarmMsg = trimMessage(alarmMsg);
	}
	
	private void handleLinkTrap(TrapPDU pdu, long[] ids, String ipa, long time, long ts, String name, String msg, int severity, String log)
	{
		// Determine the interface and port
		int ifIndex = ((Integer32)pdu.getVariableBinding(0).getVariable()).getValue();
		// Bindings are read by position: index 0 must be an Integer32 ifIndex and index 2 an
		// Integer32 ifOperStatus. Fewer bindings or other types throw, and onTrap logs the
		// exception.
		int ifOperStatus = ((Integer32)pdu.getVariableBinding(2).getVariable()).getValue();
		int portId;
		int portStatus;
		String portName;
		String portStatusStr;
		
		// Only ifIndex 2, 3 and 4 map to port ids 0, 1 and 2. Any other value is dropped with no
		// contact log entry and no status change.
		switch (ifIndex)
		{
			// Private port
			case 2:
				portId = 0;
				portName = "private port";
				break;
			case 3: // Public port
				portId = 1;
				portName = "public port";
				break;
			case 4: // DMZ port
				portId = 2;
				portName = "DMZ port";
				break;
			default:
				EZLogger.println("SnmpTrapReceiver.handleLinkTrap(): Unknown ifIndex " + ifIndex);
				return;
		}
		
		// ifOperStatus 1 (up) becomes portStatus 1 and 2 (down) becomes 0. Other states are
		// dropped before anything is recorded.
		if (ifOperStatus == 1)
		{
			portStatus = 1;
			portStatusStr = "UP";
		}
		else if (ifOperStatus == 2)
		{
			portStatus = 0;
			portStatusStr = "DOWN";
		}
		else
		{
			EZLogger.println("SnmpTrapReceiver.handleLinkTrap(): Unknown ifOperStatus " + ifOperStatus);
			return;
		}
		
		// For example: "Link down trap received: public port is now DOWN".
		StatusManager.getInstance().addContactLogEntry(ids, log + portName + " is now " + portStatusStr);
		
		// Update the ApplianceStatus
		StatusManager.getInstance().portStatusReceived(ids, portId, portStatus);
		
		String alarmMsg = msg + portName;
		
		alarmMsg = trimMessage(alarmMsg);
		
		VariableBinding[] vb = pdu.getVariableBindingList();
	}
	
	private void handleEnterpriseTrap(TrapPDU pdu, long[] ids, String ipa, long time, long ts)
	{
		// Determine which enterprise trap we have received
		int t = pdu.getSpecificTrapType().getValue();
		VariableBinding[] vb;
		String name;
		String alarmMsg;
		
		// Types 10 to 13 get fixed names. Any other type is named from its number, so 27 gives
		// "*SNMP_TRAP_27". NAME_SUFFIX always leads the name.
		switch (t)
		{
			case 10: // rsCPRssnmpStart
				StatusManager.getInstance().addContactLogEntry(ids, "rsCPRssnmpStart trap received.");
				
				name = NAME_SUFFIX + "SNMP_START";
				alarmMsg = "rsCPRssnmpStart trap alarm";
				
				vb = pdu.getVariableBindingList();
				
				alarmMsg = trimMessage(alarmMsg);
				
				break;
			case 11: // rsCPRssnmpShutdown
				StatusManager.getInstance().addContactLogEntry(ids, "rsCPRssnmpShutdown trap received.");
					
				name = NAME_SUFFIX + "SNMP_STOP";
				alarmMsg = "rsCPRssnmpShutdown trap alarm";
				
				vb = pdu.getVariableBindingList();
				
				alarmMsg = trimMessage(alarmMsg);
				
				break;
			case 12: // rsCPDosAttackTrap
				StatusManager.getInstance().addContactLogEntry(ids, "rsCPDosAttackTrap trap received.");
				
				name = NAME_SUFFIX + "DOS_ATTACK";
				alarmMsg = "rsCPDosAttackTrap trap alarm";
				
				vb = pdu.getVariableBindingList();
				
				alarmMsg = trimMessage(alarmMsg);
				
				break;
			case 13: // rsCPUpsTrap
				StatusManager.getInstance().addContactLogEntry(ids, "rsCPUpsTrap trap received.");
				
				name = NAME_SUFFIX + "UPS_TRAP";
				alarmMsg = "rsCPUpsTrap trap alarm";
				
				vb = pdu.getVariableBindingList();
				
				alarmMsg = trimMessage(alarmMsg);
				
				break;
			default:
				StatusManager.getInstance().addContactLogEntry(ids, "Unknown enterprise specific trap received (" + pdu.getSpecificTrapType().getValue() + ").");
				
				name = NAME_SUFFIX + "SNMP_TRAP_" + pdu.getSpecificTrapType().getValue();
				alarmMsg = "Enterprise specific trap alarm (" + pdu.getSpecificTrapType().getValue() + ")";
				
				vb = pdu.getVariableBindingList();
				
				alarmMsg = trimMessage(alarmMsg);
		}
	}
	
	
	/**
	 * Checks if the given OID is one of the enterprise OIDs that we should accept traps from.
	 * @return  true if this should be allowed, false otherwise.
	 */
	private synchronized boolean isValidEnterpriseOid(OID oid)
	{
		// Only exact matches count; an OID below a listed one is rejected. This is synchronized
		// with add and remove so the Vector is not changed mid-scan.
		Enumeration e = enterpriseIds.elements();
		while (e.hasMoreElements())
		{
			OID tmpOid = (OID)e.nextElement();
			if (tmpOid.equals(oid))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Converts the given peer address into just the IP address.
	 */
	private String peerAddressToIp(String peerAddress)
	{
		return peerAddress.substring(0, peerAddress.indexOf(":"));
	}
	
	/**
	 * Shortens messages longer than 127 characters.
	 */
	private String trimMessage(String msg)
	{
		// Messages of 127 characters or fewer are returned unchanged.
		if (msg.length() > 127)
		{
			return msg.substring(0, 126);
		}
		return msg;
	}
	
	/**
	 * Converts the given generic type to a string.
	 */
	public String genericTypeToString(int type)
	{
		// Uses the same numbering as the generic trap switch in processV1Trap.
		switch (type)
		{
			case 0:
				return "Cold Start";
			case 1:
				return "Warm Sart";
			case 2:
				return "Link Down";
			case 3:
				return "Link Up";
			case 4:
				return "Authentication Failure";
			case 5:
				return "EGP Neighbor Loss";
			case 6:
				return "Enterprise Specific";
			default:
				return "Unknown type";
		}
	}
}
