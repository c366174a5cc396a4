/*
 * Reads a classpath CSV of appliance models into typed product entries, one token per capability
 * column, and answers capability questions for a model and version. A single lazily created
 * instance loads the resource in its constructor through the inherited CSV loader, and the
 * protected row hook builds one VclassProductEntry per row. Every query goes through
 * getProductEntry, which substitutes a fixed default row when the model and version have no match.
 * Model-name lists are ordered by ModelComparator, which gives numeric order to two model families
 * and puts Generic names first.
 */
package com.oblato.cpm_vclass.util;

import com.welnofen.cpm.util.AbstractProductTable;
import com.welnofen.cpm.util.BaseProductEntry;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Product table whose entries are VclassProductEntry objects, each holding the typed capability
 * values of one CSV row.
 */
public class VclassProductTable extends AbstractProductTable {
	
	/**
	 * Column positions are 1-based token indexes within a row, so the CSV column order must match
	 * these numbers exactly. A new column needs both a constant here and a matching branch in
	 * parseToProductEntry.
	 */
	static final int MODEL			= 1;
	static final int VERSION		= 2;
	static final int DMZ			= 3;
	static final int HA			= 4;
	static final int MINHAINTERVAL		= 5;
	static final int DROUTE		= 6;
	static final int RAS			= 7;
	static final int VLAN			= 8;
	static final int TSWITCH		= 9;
	static final int QOS			= 10;
	static final int B_PRI			= 11;
	static final int B_PUB			= 12;
	static final int VPN_CLIENT		= 13;
	static final int DHCP_PVT		= 14;
	static final int MAX_DHCP_CLIENTS	= 15;
	static final int DYNAMIC_PUB		= 16;
	static final int GRADE			= 17;
	static final int TUNNELED_SNMP		= 18;
	static final int SNMP_EXTENDED1		= 19;
	static final int TENANT_SUPPORT		= 20;
	static final int HA_AA_SUPPORT		= 21;
	static final int TS_FOR_PROFILE_VERSION		= 22;
	static final int ENCRYPT_SECRET		= 23;
	static final int LICENSE		= 24;
	static final int IS_RSSA		= 25;
	static final int IP_DNAT		= 26;
	static final int SUBNET_SNAT		= 27;
	static final int EXPORT_RS_SIG		= 28;
	static final int OSPF_ACTIVE_MODE	= 29;
	static final int NTP			= 30;
	static final int MTU			= 31;
	static final int LINK_SPEED		= 32;
	static final int DMZ2			= 33;
	static final int LOG_FAC_LEVEL		= 34;
	static final int PER_PCY_LOG		= 35;
	static final int PER_TENANT_LOG		= 36;
	static final int ICMP_ERROR_HANDLING	= 37;
	static final int PPPOE_AUTO_DISCONNECT	= 38;
	static final int IPSEC_PASS_THROUGH = 39;
	static final int DUAL_POWER_FAN = 40;
	static final int SYNC_CHECKING = 41;
	static final int INF_NAMES = 42;
	static final int PROXY_HTTP = 43;
	static final int PROXY_SMTP = 44;
	static final int PROXY_DNS = 45;
	static final int BLOCKED_SITES = 46;
	static final int INF_MODE = 47;
	static final int BACKUP_WAN = 48;
 	static final int NAT_TRAVERSAL = 49;
 	static final int ZEBRA_ROUTING = 50;
	static final int DHCP_RELAY = 51;
	static final int MSS = 52;
	static final int PORT_FWD = 53;
	static final int AUTH_DOMAIN = 54;
	static final int WEB_GUI = 55;
	static final int AUTHORIZED_GROUP = 56;
	static final int AES_SUPPORT = 57;
	static final int SERVICE_IDLE_TIMEOUT = 58;
	static final int VPNTS_SUPPORT = 59;
	static final int POLICY_IDLE_TIMEOUT = 60;
	static final int TRI_DES = 61;
	static final int PPPOE_UNNUMBERED = 62;
	static final int PPPOE_RETRY = 63;
	static final int DHCP_START_IP = 64;
	static final int WINS_SERVER = 65;
	static final int MAX_SECOND_IPS = 66;
	static final int USE_HA2 = 67;
	static final int PROXY_FTP = 68;
	static final int WEB_BLOCKER = 69;
	static final int PROXY_HTTP_VERSION = 70;
	static final int PROXY_SMTP_VERSION = 71;
	static final int PROXY_DNS_VERSION = 72;
	static final int PROXY_FTP_VERSION = 73;
	static final int WEB_BLOCKER_VERSION = 74;
	static final int WG_LOGGING = 75;
	static final int ARES_SUPPORT = 76;
	static final int WG_MIB_SUPPORT = 77;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the CSV is read only once
	 * per class loader.
	 */
	private static VclassProductTable instance = null;

	public static VclassProductTable getInstance() {
		if (instance == null) {
			instance = new VclassProductTable();
		}
		return instance;
	}

	/**
	 * The resource is looked up by its path on the classpath, and the stream is passed straight to
	 * the inherited loader.
	 */
	private VclassProductTable() {		
		InputStream is = getClass().getClassLoader().getResourceAsStream("com/oblato/cpm_vclass/util/product_table.csv");
		loadProductTableFromCsv(is);
	}
	
	/**
	 * Makes a fresh entry for each row so that no typed field carries over from an earlier row,
	 * then fills it through the public overload.
	 */
	protected BaseProductEntry parseToProductEntry(StringTokenizer st) {
		VclassProductEntry prodEntry = new VclassProductEntry();
		parseToProductEntry(prodEntry, st);
		return prodEntry;
	}

	/**
	 * Walks the row's tokens in order with a counter starting at MODEL (1). Every token is first
	 * kept in the entry's raw value list, then converted by the branch for its column. A row with
	 * fewer tokens leaves the later fields at their defaults. Tokens past the last known column
	 * are kept only as raw values. Integer columns throw NumberFormatException on text that is not
	 * a number.
	 */
	public void parseToProductEntry(VclassProductEntry prodEntry, StringTokenizer st) {
		int field=1; // field (token) number 
		while (st.hasMoreTokens()) {
			String value = st.nextToken();
			prodEntry.addValue(value);
			if (field == MODEL) {
				prodEntry.setModel(value);
			} else if (field == VERSION) {
				// if there is no . (such as 8), add a .0
				if (value.indexOf('.') == -1) {
					value += ".0";
				}
				prodEntry.setVersion(value);
				// The version number is computed after the ".0" padding, so "8" becomes "8.0" and
				// then 8000.
				prodEntry.setVersionNumber(calcVersionNumber(value));
			} else if (field == DMZ) {
				prodEntry.dmz = getBooleanValue(value);
			} else if (field == HA) {
				prodEntry.haCount = Integer.valueOf(value);
			} else if (field == MINHAINTERVAL) {
				prodEntry.haMinInterval = Integer.valueOf(value);
			} else if (field == DROUTE) {
				prodEntry.droute = getBooleanValue(value);
			} else if (field == RAS) {
				prodEntry.rasvpn = getBooleanValue(value);
			} else if (field == VLAN) {
				prodEntry.vlan = getBooleanValue(value);
			} else if (field == TSWITCH) {
				prodEntry.tswitch = getBooleanValue(value);
			} else if (field == QOS) {
				prodEntry.qos = getBooleanValue(value);
			} else if (field == B_PRI) {
				// The private-bandwidth column creates the Qos holder, and the public-bandwidth
				// column writes into that same object. This works only because column 11 is always
				// handled before column 12 within a row.
				prodEntry.dAppQos = new DVclassApplianceConfigInfo.Qos();
				// The last character is treated as a unit letter and removed before the number is
				// parsed. For example, "512K" gives 512 and sets the Kb flag, while "10M" gives 10
				// and leaves the flag at its default. A bandwidth value therefore must end in
				// exactly one unit character.
				prodEntry.dAppQos.pvtBandwidth = Integer.valueOf(value.substring(0, value.length()-1)).intValue();
				if (value.endsWith("K")) {
					prodEntry.dAppQos.pvtBandwidthIsKb = true;
				}
			} else if (field == B_PUB) {
				prodEntry.dAppQos.pubBandwidth = Integer.valueOf(value.substring(0, value.length()-1)).intValue();
				if (value.endsWith("K")) {
					prodEntry.dAppQos.pubBandwidthIsKb = true;
				}
			} else if (field == VPN_CLIENT) {
				prodEntry.isVpnClient = getBooleanValue(value); 
			} else if (field == DHCP_PVT) {
				prodEntry.dhcpPvt = getBooleanValue(value);
			} else if (field == MAX_DHCP_CLIENTS) {
				prodEntry.maxDhcpClients = Integer.valueOf(value);
			} else if (field == DYNAMIC_PUB) {
				prodEntry.dynamicPub = getBooleanValue(value);
			} else if (field == GRADE) {
				prodEntry.grade = Integer.valueOf(value);
			} else if (field == TUNNELED_SNMP) {
				prodEntry.tunneledSnmp = getBooleanValue(value);
			} else if (field == SNMP_EXTENDED1) {
				prodEntry.snmpExtended1 = getBooleanValue(value);
			} else if (field == TENANT_SUPPORT) {
				prodEntry.tenantSupport = getBooleanValue(value);
			} else if (field == HA_AA_SUPPORT) {
				prodEntry.haAASupport = getBooleanValue(value);
			} else if (field == TS_FOR_PROFILE_VERSION) {
				prodEntry.tsForProfileVersion = getBooleanValue(value);
			} else if (field == ENCRYPT_SECRET) {
				prodEntry.encryptSecret = getBooleanValue(value);
			} else if (field == LICENSE) {
				prodEntry.license = getBooleanValue(value);
			} else if (field == IS_RSSA) {
				prodEntry.isRssa = getBooleanValue(value);
			} else if (field == IP_DNAT) {
				prodEntry.hasIpDnat = getBooleanValue(value);
			} else if (field == SUBNET_SNAT) {
				prodEntry.hasSubnetSnat = getBooleanValue(value);
			} else if (field == EXPORT_RS_SIG) {
				prodEntry.exportRsSig = getBooleanValue(value);
			} else if (field == OSPF_ACTIVE_MODE) {
				prodEntry.ospfActiveMode = getBooleanValue(value);
			} else if (field == NTP) {
				prodEntry.ntp = getBooleanValue(value);
			} else if (field == MTU) {
				prodEntry.mtu = getBooleanValue(value);
			} else if (field == LINK_SPEED) {
				prodEntry.linkSpeed = getBooleanValue(value);
			} else if (field == DMZ2) {
				prodEntry.dmz2 = getBooleanValue(value);
			} else if (field == LOG_FAC_LEVEL) {
				prodEntry.logFacLevel = getBooleanValue(value);
			} else if (field == PER_PCY_LOG) {
				prodEntry.perPolicyLog = getBooleanValue(value);
			} else if (field == PER_TENANT_LOG) {
				prodEntry.perTenantLog = getBooleanValue(value);
			} else if (field == ICMP_ERROR_HANDLING) {
				prodEntry.icmpErrorHandling = getBooleanValue(value);
			} else if (field == PPPOE_AUTO_DISCONNECT) {
				prodEntry.pppoeAutoDisconnect = getBooleanValue(value);
			} else if (field == IPSEC_PASS_THROUGH) {
				prodEntry.ipsecPassThrough = getBooleanValue(value);
			} else if (field == DUAL_POWER_FAN) {
				prodEntry.dualPowerFan = getBooleanValue(value);
			} else if (field == SYNC_CHECKING) {
				prodEntry.syncChecking = getBooleanValue(value);
			} else if (field == INF_NAMES) {
				// Interface names are separated by ';' and the interface count is taken from the
				// resulting array. For example, "eth0;eth1;eth2" gives three names and a count of
				// 3.
				prodEntry.setInfNames(getIfNames(value));
				prodEntry.setNumInf(prodEntry.getInfNames().length);
			} else if (field == PROXY_HTTP) {
				prodEntry.proxyHttp = getBooleanValue(value);
			} else if (field == PROXY_SMTP) {
				prodEntry.proxySmtp = getBooleanValue(value);
			} else if (field == PROXY_DNS) {
				prodEntry.proxyDns = getBooleanValue(value);
			} else if (field == BLOCKED_SITES) {
				prodEntry.blockedSite = getBooleanValue(value);
			} else if (field == INF_MODE) {
				prodEntry.infMode = getBooleanValue(value);
			} else if (field == BACKUP_WAN) {
				prodEntry.backupWan = getBooleanValue(value);
			} else if (field == NAT_TRAVERSAL) {
				prodEntry.natTraversal = getBooleanValue(value);
			} else if (field == ZEBRA_ROUTING) {
				prodEntry.zebraRouting = getBooleanValue(value);
			} else if (field == DHCP_RELAY) {
				prodEntry.dhcpRelay = getBooleanValue(value);
			} else if (field == MSS) {
				prodEntry.mss = getBooleanValue(value);
			} else if (field == PORT_FWD) {
				prodEntry.portFwd = getBooleanValue(value);
			} else if (field == AUTH_DOMAIN) {
				prodEntry.authDomain = getBooleanValue(value);
			} else if (field == WEB_GUI) {
				prodEntry.webGUI = getBooleanValue(value);
			} else if (field == AUTHORIZED_GROUP) {
				prodEntry.authorizedGroup = getBooleanValue(value);
			} else if (field == AES_SUPPORT) {
				prodEntry.hasAESSupport = getBooleanValue(value);
			} else if (field == SERVICE_IDLE_TIMEOUT) {
				prodEntry.hasServiceIdleTimeout = getBooleanValue(value);
			} else if (field == VPNTS_SUPPORT) {
				prodEntry.hasVPNTSSupport = getBooleanValue(value);
			} else if (field == POLICY_IDLE_TIMEOUT) {
				prodEntry.hasPolicyIdleTimeout = getBooleanValue(value);
			} else if (field == TRI_DES) {
				prodEntry.triDES = getBooleanValue(value);
			} else if (field == PPPOE_UNNUMBERED) {
				prodEntry.pppoeUnnumbered = getBooleanValue(value);
			} else if (field == PPPOE_RETRY) {
				prodEntry.pppoeRetry = getBooleanValue(value);
			} else if (field == DHCP_START_IP) {
				prodEntry.dhcpStartIp = getBooleanValue(value);
			} else if (field == WINS_SERVER) {
				prodEntry.winsServer = getBooleanValue(value);
			} else if (field == MAX_SECOND_IPS) {
				prodEntry.maxSecondIPs = Integer.valueOf(value);
			} else if (field == USE_HA2) {
				prodEntry.useHA2 = getBooleanValue(value);
			} else if (field == PROXY_FTP) {
				prodEntry.proxyFtp = getBooleanValue(value);
			} else if (field == WEB_BLOCKER) {
				prodEntry.webBlocker = getBooleanValue(value);
			} else if (field == PROXY_HTTP_VERSION) {
				prodEntry.proxyHttpVersion = Integer.valueOf(value);
			} else if (field == PROXY_SMTP_VERSION) {
				prodEntry.proxySmtpVersion = Integer.valueOf(value);
			} else if (field == PROXY_DNS_VERSION) {
				prodEntry.proxyDnsVersion = Integer.valueOf(value);
			} else if (field == PROXY_FTP_VERSION) {
				prodEntry.proxyFtpVersion = Integer.valueOf(value);
			} else if (field == WEB_BLOCKER_VERSION) {
				prodEntry.webBlockerVersion = Integer.valueOf(value);
			} else if (field == WG_LOGGING) {
				prodEntry.wgLogging = getBooleanValue(value);
			} else if (field == ARES_SUPPORT) {
				prodEntry.hasAresSupport = getBooleanValue(value);
			} else if (field == WG_MIB_SUPPORT) {
				prodEntry.hasWgMibSupport = getBooleanValue(value);
			}
			// The counter advances after every token, including tokens with no matching branch, so
			// positions stay aligned with the constants.
			field++;
		}
	}

	/**
	 * StringTokenizer skips empty pieces, so "a;;b" yields two names and an empty string yields a
	 * zero-length array. The array is sized by countTokens before the tokens are read.
	 */
	private String[] getIfNames(String ifNames) {
		StringTokenizer st = new StringTokenizer(ifNames, ";");
		String[] retStr = new String[st.countTokens()];
		int i=0;
		while (st.hasMoreTokens()) {
			retStr[i++] = st.nextToken();
		}
		return retStr;
	}

	/**
	 * Removes the dots, joins the remaining digit groups, and scales the result by its length: one
	 * digit is multiplied by 1000, two digits by 100, and anything longer by 10. For example,
	 * "8.0" becomes "80" and then 8000, and "7.3.1" becomes "731" and then 7310. A group that is
	 * not numeric makes Integer.valueOf throw NumberFormatException.
	 */
	private int calcVersionNumber(String version) {
		StringTokenizer strTkn = new StringTokenizer(version,".");
		String val = "";
		while (strTkn.hasMoreTokens()) {
			val += strTkn.nextToken();
		}
		if (val.length() == 1) {
			return Integer.valueOf(val).intValue() * 1000;
		} else if (val.length() == 2) {
			return Integer.valueOf(val).intValue() * 100;
		} else {
			return Integer.valueOf(val).intValue() * 10;
		}		
	}
	
	/** Sorts model names: Generic models first, RSSA and Firebox V models by their number, the rest by name. */
	protected void sort(List list) {
		// The comparator throws IllegalArgumentException if the list holds anything other than
		// strings.
		Collections.sort(list, new ModelComparator());
	}
	
	/**
	 * Uses raw types. Names in the RSSA family and names in the Firebox V family are compared
	 * numerically only against names of their own family. Pairs from different families fall
	 * through to the Generic rule and then to plain string order.
	 */
	static class ModelComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof String && o2 instanceof String) {
				String s1 = (String)o1;
				String s2 = (String)o2;
				// The number is read from index 5, one character past the four-letter prefix. For
				// example, "RSSA 50" and "RSSA 200" compare as 50 < 200, so "RSSA 50" sorts first
				// even though string order would put it after.
				if (s1.indexOf("RSSA") == 0 && s2.indexOf("RSSA") == 0) {
					try {
						int i1 = Integer.parseInt(s1.substring(5));
						int i2 = Integer.parseInt(s2.substring(5));
						if (i1==i2) {
							return 0;
						} else if (i1<=i2) {
							return -1;
						} else {
							return 1;
						}
					} catch (Exception e) {
						return s1.compareTo(s2);
					}
				}
				if (s1.indexOf("Firebox V") == 0 && s2.indexOf("Firebox V") == 0) {
					// Index 9 is the length of the "Firebox V" prefix, so only the text after it
					// is split into its numeric part and its trailing letters.
					ModelParts m1 = modelParser(s1.substring(9));
					ModelParts m2 = modelParser(s2.substring(9));

					try {
						int i1 = Integer.parseInt(m1.mainPart);
						int i2 = Integer.parseInt(m2.mainPart);
						if (i1==i2) {
							// When the numbers tie, the suffixes decide the order. For example,
							// "Firebox V60" comes before "Firebox V60T" because "" sorts before
							// "T".
							return m1.secPart.compareTo(m2.secPart);
						} else if (i1<=i2) {
							return -1;
						} else {
							return 1;
						}
					} catch (Exception e) {
						return s1.compareTo(s2);
					}

				}
				// A name starting with Generic sorts before every name that does not, and two
				// Generic names keep plain string order.
				if (s1.indexOf("Generic") == 0) {
					return s2.indexOf("Generic") == 0 ? s1.compareTo(s2) : -1;
				}
				if (s2.indexOf("Generic") == 0) {
					return 1;
				}

				return s1.compareTo(s2);
			} else {
				throw new IllegalArgumentException("Model names must be strings.");
			}

		} // end compare
			
			
		/**
		 * Holds the two pieces produced by modelParser: the leading digit run and whatever text
		 * follows it.
		 */
		class ModelParts {
			String mainPart;
			String secPart;
			
			ModelParts(String m, String s) {
				mainPart = m;
				secPart = s;
			}
			
		} // end ModelParts

		// splits a model suffix into its leading digits and the remainder
		private ModelParts modelParser(String s) {
			// The scan stops at the first character that is not a digit, so i ends up as the
			// length of the leading digit run.
			int i = 0;
			while (i < s.length() && Character.isDigit(s.charAt(i))){
				i++;
			}
			// When every character is a digit the remainder is empty, so "80" gives ("80", "") and
			// "60T" gives ("60", "T").
			if (i == s.length()) {
				return new ModelParts(s, "");
			} else {
				return new ModelParts(s.substring(0,i), s.substring(i));
			}
		}

	
	}

	/**
	 * When no row matches the model and version, the entry for a fixed default model at version
	 * "9.0" is returned instead. The query methods below cast and use the result directly, so they
	 * depend on that default row being present in the CSV.
	 */
	public BaseProductEntry getProductEntry(String model, String version) {
		BaseProductEntry pe = super.getProductEntry(model, version);
		if (pe == null) {
			pe = super.getProductEntry("Firebox X1000", "9.0");
		}
		return pe;
	}

	/**
	 * Proxy type 1 reads the HTTP flag, while types 2 and 3 both read the SMTP flag. Any other
	 * type throws a RuntimeException. The cast relies on the entries having been built by
	 * parseToProductEntry.
	 */
	public boolean isProxyTypeSupported(String model, String version, int proxyType) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		
		switch (proxyType) {
			case 1 : 
				return pe.hasProxyHttp();
			case 2 : 
			case 3 : 
				return pe.hasProxySmtp();
			default: 
				throw new RuntimeException("Unknown proxy type "+proxyType);
		}
	}

	/**
	 * Uses the same type mapping as isProxyTypeSupported but returns the integer version column,
	 * so type 3 also gets the SMTP proxy version.
	 */
	public int getProxyVersionSupported(String model, String version, int proxyType) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		
		switch (proxyType) {
			case 1 : 
				return pe.getProxyHttpVersion();
			case 2 : 
			case 3 : 
				return pe.getProxySmtpVersion();
			default: 
				throw new RuntimeException("Unknown proxy type "+proxyType);
		}
	}

	/**
	 * Each is...Supported method from here on does the same lookup with the default-row fallback
	 * and returns a single parsed flag. An unknown model therefore reports the default row's
	 * capability rather than false.
	 */
	public boolean isQosSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		return pe.hasQos();
	}
	
	/**
	 * Returns the flag parsed from the ICMP error handling column (37).
	 */
	public boolean isICMPErrHndlSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		return pe.hasIcmpErrorHandling();
	}

	/**
	 * Returns the flag parsed from the MSS column (52).
	 */
	public boolean isMssSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		return pe.hasMss();
	}
	
	/**
	 * Returns the flag parsed from the backup WAN column (48).
	 */
	public boolean isBkWanSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		return pe.hasBackupWan();
	}
	
	/**
	 * Returns the flag parsed from the port forwarding column (53).
	 */
	public boolean isPortFwdSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry)getProductEntry(model, version);
		return pe.hasPortFwd();
	}
	
	public boolean isAuthDomainSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasAuthDomain();
	}
	
	public boolean isAuthorizedGroupSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasAuthorizedGroup();
	}
	
	/**
	 * Returns the flag parsed from the AES support column (57).
	 */
	public boolean isAESEncryptAlgmSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasAESSupport();
	}

	public boolean isVPNTSSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasVPNTSSupport();
	}

	public boolean isAresSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasAresSupport();
	}

	/**
	 * Returns the flag parsed from the last known column (77). A new column would be added after
	 * it, with its own query method following this pattern.
	 */
	public boolean isWgMibSupported(String model, String version) {
		VclassProductEntry pe = (VclassProductEntry) getProductEntry(model, version);
		return pe.hasWgMibSupport();
	}
	
} // end VclassProductTable
