/*
 * Represents one managed appliance on the client and adds three kinds of behaviour to the base
 * Appliance. Feature checks compare the runtime firmware version rt_version, with any build suffix
 * cut off by compareVersion, and the runtime model rt_model against fixed thresholds and ModelInfo
 * lookups. Static name helpers turn a version or a model into display strings. A profile cache is
 * filled by applianceProfileUpdated, which pulls XPath fragments of the appliance profile through
 * getPartialProfile, copies them into the pf_ lists and maps, sends a removeProfileDoc command and
 * then sets pf_loaded. The pf_ getters read that cache afterwards.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.client.appliance.certs.CertList;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.ModelInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;

public class VclassAppliance extends Appliance
{
	/**
	 * Stays null until the first getCertList call, which creates one CertList for this appliance
	 * and returns the same object from then on.
	 */
	public CertList certList;

	/**
	 * Cached answer from the net agent, refreshed on every setRTStatus call; it reads false until
	 * the first runtime status arrives.
	 */
	private boolean usesXmlRpc = false;

	public void setRTStatus(DApplianceRTStatus newRtStatus)
	{
		super.setRTStatus(newRtStatus);
		// Runs after the base class has stored the new status, so each status update also
		// refreshes the XML-RPC flag for this appliance id under the console session id.
		usesXmlRpc = com.oblato.cpm_vclass.server.net.VclassNetAgent.getInstance().getUsesXmlRpc(com.welnofen.cpm.client.console.Top.getSid(), id);
	}

	public boolean canHaveAlarms()
	{
		return true;
	}
	
	public boolean canEndIke()
	{
		return true;
	}
	
	public boolean canStartIke()
	{
		return true;
	}

	public boolean isConnectable()
	{
		return true;
	}
	
	public boolean isConfigurable()
	{
		// Secondary HA interface must not be configurable.
		// Both primary and secondary have ha service interface.
		return primaryPeerId == 0;
	}

	public boolean isCompilable()
	{
		// Secondary HA interface must not be compliable.
		// Both primary and secondary have ha service interface.
		return primaryPeerId == 0;
	}
	
	public boolean isCfgedUsed()
	{		
		return true;
	}
	
	public boolean isDeployable()
	{
		// Secondary HA interface must not be deployable.
		// Both primary and secondary have ha service interface.
		return primaryPeerId == 0;
	}
	
	public boolean isRTInfoUnknown()
	{
		// Both tests must hold: a model of "Unknown" reported together with a real version such as
		// "11.9" does not count as unknown runtime info.
		return rt_model.equals("Unknown") && rt_version.equals("0");
	}
	
	public boolean canHaveDiscovery()
	{
		return true;
	}

	public boolean canHaveVA()
	{
		return true;
	}
	
	public boolean canForceRekey()
	{
		return compareVersion("9.1") >= 0;
	}

	public boolean canSyncFeatureKey()
	{
		return compareVersion("10.0") >= 0;
	}

	public boolean hasSslVpn()
	{
		return compareVersion("10.0") >= 0;
	}

	public boolean canSetEventNotifs()
	{
		return compareVersion("10.0") >= 0;
	}

	public boolean usesRsMib()
	{
		return compareVersion("8.0") >= 0 && compareVersion("9.1") < 0;  // true from 8.0 up to, but not including, 9.1
	}

	public boolean supportsRestart()
	{
		return compareVersion("8.0") >= 0 && compareVersion("11.0") < 0;  // true from 8.0 up to, but not including, 11.0
	}

	public boolean canCalcFirmwareChecksum()
	{
		return compareVersion("11.0") >= 0;  // true for Fireware v11.0+
	}

	public boolean supportsCluster()
	{
		return compareVersion("11.0") >= 0;  // true for Fireware v11.0+
	}

	public boolean supportsGavEngine()
	{
		return compareVersion("8.0") >= 0 && compareVersion("11.0") < 0;  // true from 8.0 up to, but not including, 11.0
	}

	public boolean requiresSigUpdateFeature()
	{
		return compareVersion("8.0") >= 0 && compareVersion("11.0") < 0;  // true from 8.0 up to, but not including, 11.0
	}

	public boolean supportsReviewCsr()
	{
		return compareVersion("8.0") >= 0 && compareVersion("11.0") < 0;  // true from 8.0 up to, but not including, 11.0
	}

	public boolean supportsShowWirelessInf()
	{
		// Needs both the version and a model with wireless radio settings, so a wireless model on
		// 11.6 gets false and a wired model on 12.0 also gets false.
		if (compareVersion("11.7") >= 0 && supportsWirelessRadio())
		{
			return true;
		}
		return false;
	}

	public boolean supportsWirelessRadio()
	{
		// Decided by the runtime model alone; the firmware version plays no part here.
		return ModelInfo.supportsWirelessRadioSettings(rt_model); 
	}

	public boolean supportsActiveHosts()
	{
		return ModelInfo.isXEdgeFirebox(rt_model) && compareVersion("11.2") >= 0;
	}

	public boolean supportsHotspot()
	{
		// Because && binds tighter than ||, this reads as (version >= 11.7.2) or (wireless model
		// and version >= 11.3); an XTM520 on 11.7.2 therefore passes through the first branch even
		// without wireless.
		return (compareVersion("11.7.2") >= 0) || ModelInfo.hasWireless(rt_model) && compareVersion("11.3") >= 0;
	}

	public boolean supportsUsbDrive()
	{
		return ModelInfo.hasUsbPort(rt_model) && compareVersion("11.3") >= 0;
	}

	public boolean supportsRa()
	{
		return compareVersion("11.3") >= 0;
	}
	
	public boolean supportsAppControl()
	{
		return compareVersion("11.4") >= 0;
	}

	public boolean supportsWids()
	{
		return ModelInfo.supportsWirelessRadioSettings(rt_model) && compareVersion("11.4") >= 0;
	}

	public boolean supportsDynRouteStatus()
	{
		// Uses a strict greater-than, so exactly "11.5" gives false while "11.5.1" gives true; a
		// version such as "11.5.B..." is cut to "11.5" and also gives false.
		return compareVersion("11.5") > 0;
	}

	public boolean cachesAvailSigVersion()
	{
		return compareVersion("11.4") >= 0;
	}

	public boolean supportsPcapSave()
	{
		return compareVersion("11.6") >= 0;
	}

	public boolean supportsVpnDiagReport()
	{
		return compareVersion("11.6") >= 0;
	}

	public boolean supportsPcapStreaming()
	{
		return compareVersion("11.7") >= 0;
	}

	public boolean supportsFeatureKeyAutoSync()
	{
		return compareVersion("11.6.3") >= 0;
	}

    public boolean supportsIpv6BlockedSites()
    {
        return compareVersion("11.7") >= 0;
    }
    
    public boolean supportsUserModeAppControl()
    {
        return compareVersion("11.7") >= 0;
    }
    
    public boolean supportsAuthLoginLimit()
    {
        return compareVersion("11.7") >= 0;
    }
    
    public boolean supportsL2TP()
    {
        return compareVersion("11.7") >= 0;
    }
    
    // Not supported on 11.7.1, 11.7.2 and 11.7.3.
    public boolean supportsBulkSpamCounter()
    {
    	// Matches prefixes of the raw rt_version rather than calling compareVersion, so the build
    	// suffix is not stripped first and "11.7.2.B4567" is excluded just as "11.7.2" is.
    	if (rt_version.startsWith("11.7.1") || rt_version.startsWith("11.7.2") || rt_version.startsWith("11.7.3"))
    	{
    		return false;
    	}
        
        return true;
    }
    
    // Wireless Controller needs a supporting model and 11.7.2 or later.
    public boolean supportsGatewayWirelessController()
    {
        if (ModelInfo.supportsGWC(rt_model) && compareVersion("11.7.2") >= 0)
        {
        	return true;
        }
        
        return false;
            		
    }
    
    public boolean supportsDlp()
    {
    	return compareVersion("11.8") >= 0;
    }
    
    public boolean supportsTerminateConnection()
    {
    	return compareVersion("11.8") >= 0;
    }
    
    public boolean supportsMgmtTunnel()
    {
    	return compareVersion("11.8") >= 0;
    }
    
    public boolean supportsManualUpgradeWAPFirmware()
    {
    	return compareVersion("11.8.1") >= 0;
    }
    
    public boolean supportsManualFlashPowerWAPLEDAndRestartWireless()
    {
    	return compareVersion("11.9") >= 0;
    }
        
    public boolean supportsNGTrafficMgmt()
    {
    	return compareVersion("11.9") >= 0;
	}
    
    public boolean supportsPingIPv6()
    {
    	return compareVersion("11.9") >= 0;
	}
    
    public boolean supportsApt()
    {
    	return compareVersion("11.9") >= 0;
	}
    
    public boolean supportsRealIdAdmins()
    {
    	return compareVersion("11.9") >= 0;
	}
    
    public boolean supportsWirelessIndependentInterface()
    {
    	return compareVersion("11.9") >= 0;
	}
    
    public boolean supportsMaxTunnelCounts()
    {
    	return compareVersion("11.9.1") >= 0;
	}
    
    public boolean supportsFaultReport()
  	{
    	return compareVersion("11.9.3") >= 0;
    }
    
    public boolean supportsCertPfx()
  	{
    	return compareVersion("11.9.3") >= 0;
    }
    
    public boolean supportsFQDN()
	{
	  	return compareVersion("11.10") >= 0;
	}
    
    public boolean supportsGuestAdmin()
	{
	  	return compareVersion("11.9.4") >= 0;
	}
	
    public boolean supportsClearWebBlocker()
	{
	  	return compareVersion("11.9.4") >= 0;
	}

    public boolean supportsBovpnErrors()
	{
	  	return compareVersion("11.10") >= 0;
	}
    
    public boolean supportsShowDNSServer()
   	{
   	  	return compareVersion("11.9.4") >= 0;
   	}
    
    public boolean supportsHotspotUserName()
  	{
  	  	return compareVersion("11.9.4") >= 0;
  	}
    
    public boolean supportsUserQuotas()
	{
	  	return compareVersion("11.10") >= 0;
	}
    
    public boolean supportsUpdateTrustedCACertificates()
	{
	  	return compareVersion("11.10") >= 0;
	}
    
    public boolean supportsDimensionUsers()
	{
	  	return compareVersion("11.10") >= 0;
	}
    
    public boolean supportsDimensionCommand()
	{
	  	return compareVersion("11.10.1") >= 0;
	}
    
	// Compares the runtime version (build suffix stripped) with otherVersion;
	// returns below zero, zero or above zero, and zero on error.
	private int compareVersion(final String otherVersion)
	{		
		// A null threshold is compared as an empty string, so the comparison helper never receives
		// null for its second argument.
		final String otherVersionSafe = otherVersion == null? "" : otherVersion;
		String version = null;
	
		// A runtime version of "0" is treated the same as a missing version and compared as an
		// empty string.
		if (rt_version == null || rt_version.equals("0"))
		{
			version = "";
		}
		else if (rt_version.indexOf('B') == -1)
		{
			// With no 'B' in the version string, it is compared exactly as reported.
			version = rt_version;
		}
		else
		{
			// Cuts the 'B' and the character before it; for "11.5.B1234" the 'B' sits at index 5,
			// so substring(0, 4) gives "11.5".
			version = rt_version.substring(0, rt_version.indexOf('B')-1);
		}
		
		try
		{
			// The result is negative, zero or positive, as the feature checks expect.
			return com.oblato.util.CatalogReader.compareVersion(version, otherVersionSafe);
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
			// An error counts as equal versions, so every ">= 0" check in this class passes and
			// every "< 0" check fails; needsUsbBackupPreupdate, for example, then returns false.
			return 0;
		}
	}
	
	public boolean needsUsbBackupPreupdate()
	{		
		// True only below 11.6: "11.5" gives true, while "11.6" and anything later give false.
		return compareVersion("11.6") < 0;
	}

	public boolean usesXmlRpc()
	{
		return usesXmlRpc;
	}

	/**
	 * The plugin singleton goes to the base constructor before the basic info is applied, so the
	 * base object is built before setBasicInfo runs.
	 */
	public VclassAppliance(DApplianceBasicInfo basicInfo)
	{
		super(VclassClientPlugin.getInstance());
		setBasicInfo(basicInfo);
	}

	protected void initConfigInfo()
	{
		// The config info must be a DVclassApplianceConfigInfo, because isDynamicPublicIp casts
		// configInfo to that type to read publicIpType.
		configInfo = new DVclassApplianceConfigInfo();
	}

	public String getDisplayedName()
	{
		return super.getDisplayedName();
	}

	public boolean isModelGeneric()
	{
		// Reads the model from basicInfo rather than from the model field and needs an exact,
		// case-sensitive match with "Generic".
		return basicInfo.model.equals("Generic");
	}

	public boolean isModelMatchRtModel()
	{
		// Compares the configured model with the model the appliance reported at runtime; the
		// matching rule itself lives in ProductTable.
		return ProductTable.compareModels(1, model, rt_model);
	}

	public boolean isVersionMatchRtVersion()
	{
		// Same comparison as for the model, applied to the configured version and the runtime
		// version.
		return ProductTable.compareVersions(1, version, rt_version);
	}

	public boolean isDynamicPublicIp()
	{
		// Looked up by configured model and version, not by runtime values; the cast needs the
		// entry to be a VclassProductEntry, and a missing entry fails on the next line.
		VclassProductEntry pe = (VclassProductEntry) ProductTable.getProductEntry(1, model, version);
		
		// Models whose product entry has no dynamic public address are never dynamic, whatever
		// publicIpType holds.
		if (!pe.hasDynamicPub())
		{
			return false;
		}
		
		// Of the stored publicIpType values, only 2 and 3 count as dynamic; any other value
		// returns false.
		return ((DVclassApplianceConfigInfo) configInfo).publicIpType == 2 ||
		       ((DVclassApplianceConfigInfo) configInfo).publicIpType == 3;
	}
		
	public AbstractCertList getCertList() throws Exception
	{
		// Created on first use and then reused, so every caller shares one CertList; any exception
		// from the CertList constructor reaches the caller, and certList stays null for the next
		// try.
		if (certList == null)
			certList = new CertList(this);
		return certList;
	}
	
	private boolean isSecondaryTakeover()
	{
		// A nonzero primaryPeerId marks this appliance as the secondary of an HA pair, and it
		// counts as taken over only when haStatus equals 7.
		if (primaryPeerId != 0)
		{
			return haStatus.intValue() == 7;
		}
		else
		{
			// A primary appliance, with primaryPeerId of 0, always gives true.
			return true;
		}
	}

	public String getHaPeerMessageInfo()
	{
		try
		{
			// Sends a plugin command for this appliance id under the console session id; the reply
			// data must be a String or the cast fails into the catch below.
			RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(com.welnofen.cpm.client.console.Top.getSid(), DAgentManagerCommand.getGetHaPeerMessageInfo(id));
			return (String) obj.getData();
		}
		catch (Exception e)
		{
			// Every failure, including a failed cast or a null reply, yields an empty string, so
			// callers cannot tell a failure apart from an empty message.
			return "";
		}
	}

	public boolean isBatchOpSupported(int opType)
	{
		// Only operation types 1 and 2 are accepted for batch operations; every other value,
		// including 0 and negatives, returns false.
		switch (opType)
		{
			case 1:
			case 2:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Changed only through setMultiwanFailover and separate from pf_multiwanEnabled, which comes
	 * from the profile's load-balance list.
	 */
	private boolean mwFailoverStatus = false;
	
	public void setMultiwanFailover(boolean status)
	{
		mwFailoverStatus = status;
	}
	
	public boolean isMultiwanFailover()
	{
		return mwFailoverStatus;
	}
	
	/**
	 * FIREWARE and FIREWARE_XTM are the two results of getFirmwareName; FIREBOX and OBLATO_XTM are
	 * the prefixes used by getModelName and show3Des.
	 */
	private static final String FIREWARE        = "Fireware";
	private static final String FIREWARE_XTM    = "Fireware XTM";
	private static final String FIREBOX         = "Firebox";
	private static final String OBLATO_XTM  = "OblaTo";
	private static final String IPS_FIREWARE    = "Intrusion Prevention Service";
	private static final String IPS_XTM         = "IntrusionBlocker";
	private static final String AV_FIREWARE     = "Gateway Antivirus";
	private static final String AV_XTM          = "VirusBlocker";
	private static final String GWC_VERSION     = "11.7.2";
	private static final String MGMT_SSL_VPN_VERSION  = "11.8";
    private static final String MANUAL_UPGRADE_WAP_VERSION  = "11.8.1";
    private static final String MANUAL_FLASH_POWER_WAP_LED_AND_RESTART_WIRELESS_VERSION  = "11.9";
    private static final String WIRELESS_INTERFACE_VERSION = "11.7";
    private static final String TRAFFIC_MGMT_VERSION = "11.9";
    private static final String PING_IPV6_VERSION = "11.9";
    private static final String APT_BLOCKER_VERSION = "11.9";
    private static final String REAL_ID_VERSION = "11.9";
    private static final String WIRELESS_INDEPENDENT_INTERFACE_VERSION = "11.9";
    private static final String FAULT_REPORT_VERSION = "11.9.3";
    private static final String CERT_PFX_VERSION = "11.9.3";
    private static final String GUEST_ADMIN_VERSION = "11.9.4";
    private static final String CLEAR_WEBBLOCKER_VERSION = "11.9.4";
    private static final String BOVPN_ERRORS_VERSION = "11.10";
    private static final String SHOW_DNS_SERVER_VERSION = "11.9.4";
    private static final String SHOW_HOTSPOT_USER_NAME_VERSION = "11.9.4";
    private static final String USER_QUOTAS_VERSION = "11.10";
    private static final String UPDATE_TRUSTED_CA_CERTIFICATES_VERSION = "11.10";
    private static final String DIMENSION_USERS_VERSION = "11.10";
    private static final String FQDN_VERSION = "11.10";
    private static final String DIMENSION_COMMAND_VERSION = "11.10.1";
	
	public String getFirmwareName()
	{
		return getFirmwareName(rt_version);
	}
	
	public static String getFirmwareName(String version)
	{		
		// Major versions 8, 9 and 10, and a null version, map to "Fireware"; anything else, such
		// as "11.10" or "12.0", maps to "Fireware XTM".
		if (version == null || version.startsWith("8.") || version.startsWith("9.") || version.startsWith("10."))
		{
			return FIREWARE;
		}
		else
		{
			return FIREWARE_XTM;
		}
	}
	
	public String getModelName()
	{
		return getModelName(rt_model);
	}
	
	public static String getModelName(String model)
	{
		// Null is returned unchanged. Names already starting with "Firebox" are kept as they are,
		// listed models get the "Firebox" prefix, and any other model gets "OblaTo", for
		// example "XTM520" becomes "OblaTo XTM520".
		if (model == null)
		{
			return model;
		}
		else if (model.startsWith(FIREBOX))
		{
			return model;
		}
		else if (fireboxModelList.contains(model))
		{
			return FIREBOX  + " " + model;
		}
		else
		{
			return OBLATO_XTM + " " + model;
		}
	}
	
	public String getIpsName()
	{
		return getIpsName(rt_model);
	}
	
	public static String getIpsName(String model)
	{		
		// The model argument is not read; every model gets the same IPS name.
		return IPS_FIREWARE;
	}
	
	public String getAvName()
	{
		return getAvName(rt_model);
	}
	
	public static String getAvName(String model)
	{		
		// The model argument is not read; every model gets the same antivirus name.
		return AV_FIREWARE;
	}
	
	public boolean show3Des()
	{
		return show3Des(rt_model);
	}
	
	public static boolean show3Des(String model)
	{
		// Depends on getModelName's prefixing: every model outside the Firebox list is prefixed
		// with "OblaTo" and so hides 3DES. A null model throws here, because getModelName
		// returns null.
		if(getModelName(model).startsWith(OBLATO_XTM))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public String getWirelessInterfaceLbl(int ifNum)
	{
		// Wireless labels are "ath" followed by the number, so interface 0 becomes "ath0", with no
		// model lookup.
		return "ath"+ifNum;
	}
	
	public String getInterfaceLbl(int ifNum)
	{
		String lbl = null;
		try 
		{
			// Any Throwable from the model lookup is logged and swallowed, leaving lbl null, so
			// the code below falls back to the bare "eth" label.
			lbl = ModelInfo.getInterfaceDispName(rt_model, ifNum);
		} catch (Throwable e) {
			EZLogger.printStackTrace(e);
		}
		
        // A display name that does not start with a digit is shown as eth<ifNum>/<lbl>;
        // otherwise only eth<ifNum> is used.
        
        if (lbl != null && !lbl.isEmpty() && !Character.isDigit(lbl.charAt(0)))
        {
            // For example, ifNum 3 with the display name "Trusted" gives "eth3/Trusted", while a
            // display name of "3" gives just "eth3".
            lbl = "eth" + ifNum + "/" + lbl;
        }
        else
        {
            lbl = "eth" + ifNum;
        }
        
        return lbl;
	}
	
	/**
	 * Filled once by the static block below and read by getModelName; entries repeated in the
	 * block do not change what contains() returns.
	 */
	private static Vector fireboxModelList = new Vector();
	static
	{
		fireboxModelList.add("X500");
		fireboxModelList.add("X700");
		fireboxModelList.add("X1000");
		fireboxModelList.add("X2500");
		fireboxModelList.add("X5000");
		fireboxModelList.add("X5000");
		fireboxModelList.add("X6000");
		fireboxModelList.add("X8000");
		fireboxModelList.add("X550e");
		fireboxModelList.add("X750e");
		fireboxModelList.add("X1250e");
		fireboxModelList.add("X5500e");
		fireboxModelList.add("X6500e");
		fireboxModelList.add("X8500e");
		fireboxModelList.add("X8500e-F");
		fireboxModelList.add("X500");
		fireboxModelList.add("X500");
		fireboxModelList.add("X10e");
		fireboxModelList.add("X10e-W");
		fireboxModelList.add("X20e");
		fireboxModelList.add("X20e-W");
		fireboxModelList.add("X55e");
		fireboxModelList.add("X55e-W");		
		fireboxModelList.add("T10");
	}

	/**
	 * Detached clones of the profile's policy-list children; each profile update replaces the list
	 * object rather than changing it in place.
	 */
	private List pf_policyList = new java.util.Vector();

	private List pf_interfaceList = new java.util.Vector();

	private List pf_signatureList = new java.util.Vector();

	private List pf_blockedIpList = new java.util.Vector();

	/**
	 * Text of the profile's policy-view/view element, or null when it is absent; read by
	 * isFromToView and isNetworkObjectView.
	 */
	private String pf_policyViewView;

	/**
	 * Policy names in profile order, taken from the name child of each policy.
	 */
	private Vector pf_policyNames = new Vector();
	
	/**
	 * Service icon names in the order the service-icon list gives them; a service name is also its
	 * icon name.
	 */
	private Vector pf_serviceIconNames = new Vector();
	
	/**
	 * Maps the if-num of an interface's first physical item to the interface name; its key set is
	 * also the set of interface ids.
	 */
	private Hashtable pf_infNameMap = new Hashtable();
	
	/**
	 * Maps the same if-num keys to the parsed if-property value; an entry is missing when that
	 * value could not be parsed.
	 */
	private Hashtable pf_infTypeMap = new Hashtable();

	/**
	 * The same if-property values as pf_infTypeMap, keyed by interface name instead of number.
	 */
	private Hashtable pf_infTypeNameMap = new Hashtable();
	
	/**
	 * Maps if-num to true when the physical item's enabled text parses to 1.
	 */
	private Hashtable pf_infEnabledMap = new Hashtable();

	/**
	 * Service name to the Vector of policy names listed under it.
	 */
	private Hashtable pf_servicePolicyMap = new Hashtable();

	/**
	 * Policy name to its service name; when a policy appears under two services, the one read last
	 * wins.
	 */
	private Hashtable pf_policyServiceMap = new Hashtable();

	/**
	 * Policy name to whether its property text equals "8"; policies without a property map to
	 * false.
	 */
	private Hashtable pf_policyFromDvcpMap = new Hashtable();
	
	/**
	 * if-num to a Vector of secondary networks in slash notation; only interfaces with at least
	 * one secondary address get an entry.
	 */
	private Hashtable pf_secondaryNetMap = new Hashtable();
	
	/**
	 * IKE policy name to the domain-name text under its peer-auth element; policies without that
	 * element have no entry.
	 */
	private Hashtable pf_ikeRemoteDomainNameMap = new Hashtable();
	
	/**
	 * pf_vlanIds and pf_vlanNames are parallel: the id at index i belongs to the interface name at
	 * index i, since both are appended in the same step.
	 */
	private Vector<Integer> pf_vlanIds = new Vector<Integer>();
	private Vector<String> pf_vlanNames = new Vector<String>();
	
    /**
     * Names of the IKE policy groups in profile order.
     */
    private Vector<String> pf_gatewayList = new Vector<String>();
	
	/**
	 * Link-aggregation if-num to interface name.
	 */
	private Hashtable<Integer,String> pf_laNameMap = new Hashtable<Integer, String>();

	/**
	 * Wireless if-num to interface name; its key set gives the wireless ids and count.
	 */
	private Hashtable<Integer,String> pf_wirelessNameMap = new Hashtable<Integer, String>();
    /**
     * Wireless if-num to if-property; left without an entry when that value cannot be parsed.
     */
    private Hashtable<Integer,Integer> pf_wirelessTypeMap = new Hashtable<Integer, Integer>();
    /**
     * Wireless if-num to its enabled flag; a missing or unreadable enable value counts as enabled.
     */
    private Hashtable<Integer,Boolean> pf_wirelessEnabledMap = new Hashtable<Integer, Boolean>();

    // Multi-wan attributes

    private boolean pf_multiwanEnabled = false;
    private boolean pf_multiwanBackupEnabled = false;
	/**
	 * True only when the profile holds exactly one dvcp-client/managed element whose text is "1".
	 */
	private boolean pf_fullyManaged = false;

	/**
	 * Set at the end of a profile update that got past the initial policy-list query, even when
	 * later sections logged errors.
	 */
	private boolean pf_loaded = false;
	/**
	 * Number of wireless items whose enable value is 1, recounted from zero on each update.
	 */
	private int wirelessEnabledCount = 0;

	/**
	 * Returns the live list; because an update builds a new list, a caller holding the old
	 * reference keeps seeing the previous profile.
	 */
	public List getPFPolicyList()
	{
		return pf_policyList;
	}

	public List getPFInterfaceList()
	{
		return pf_interfaceList;
	}
	
	public List getPFSignatureList()
	{
		return pf_signatureList;
	}
	
	public List getPFBlockedIpList()
	{
		return pf_blockedIpList;
	}
	
	public Vector getVlanIds()
	{
		return pf_vlanIds;
	}
	
	public Vector getVlanNames()
	{
		return pf_vlanNames;
	}

	public boolean isConfigLoaded()
	{
		return pf_loaded;
	}

	public boolean isFullyManaged()
	{
		return pf_fullyManaged;
	}

	public synchronized boolean isFromToView()
	{
		// Exact comparison with "From-To"; a null or unknown view gives false.
		return "From-To".equals(pf_policyViewView);
	}

	public synchronized boolean isInOutView()
	{
		// Always false, whatever view the profile names.
		return false;
	}

	public synchronized boolean isNetworkObjectView()
	{
		return "Network-Object".equals(pf_policyViewView);
	}


	public synchronized Vector getPFPoliciesForServiceIcon(String svcIconName)
	{
		// Returns null for a service name that was not in the icon list.
		return (Vector) pf_servicePolicyMap.get(svcIconName);
	}

	public synchronized String getPFServiceForPolicyName(String pcyName)
	{
		return (String) pf_policyServiceMap.get(pcyName);
	}

	public synchronized Vector getPFServiceIconNames()
	{
		return pf_serviceIconNames;
	}

	public synchronized Vector getPFPolicyNames()
	{
		return pf_policyNames;
	}
	
	public synchronized boolean isPolicyFromDvcp(String pcyName)
	{
		Boolean b = (Boolean) pf_policyFromDvcpMap.get(pcyName);
		// Unknown policy names give false instead of throwing.
		return b == null? false : b.booleanValue();
	}
	
	public synchronized String getPFInfName(int ifIndex)
	{
		return (String) pf_infNameMap.get(new Integer(ifIndex));
	}

	public synchronized int getPFInfType(int ifIndex)
	{
		// Unboxing throws a NullPointerException for an index without a type entry, so callers
		// need an index from getPFInfIds whose if-property was parsed.
		return ((Integer) pf_infTypeMap.get(new Integer(ifIndex))).intValue();
	}

	public synchronized int getPFInfType(String ifName)
	{
		// Only names of interfaces with a physical item are keys here, and an unknown name throws
		// on unboxing.
		return ((Integer) pf_infTypeNameMap.get(ifName)).intValue();
	}
	
	public synchronized boolean getPFInfEnabled(int ifIndex)
	{
		// Throws on unboxing when the interface's enabled value was missing or unparsable.
		return ((Boolean) pf_infEnabledMap.get(new Integer(ifIndex))).booleanValue();
	}

	public synchronized java.util.Set getPFInfIds()
	{
		// A Hashtable key set is a view of its map, so this set reflects the map in use at the
		// time of the call and does not follow the new map built by a later update.
		return pf_infNameMap.keySet();
	}
	
	public synchronized int getPFInfCount()
	{
		return pf_infNameMap.keySet().size();
	}
	
	public synchronized Vector getPFSecondaryNets(int ifIndex)
	{
		// Returns null, not an empty Vector, for interfaces without secondary networks.
		return (Vector) pf_secondaryNetMap.get(new Integer(ifIndex));
	}

	public synchronized boolean isMultiwanEnabled()
	{
		return pf_multiwanEnabled;
	}
    
	public synchronized boolean isMultiwanBackupEnabled()
	{
		return pf_multiwanBackupEnabled;
	}
    
	public synchronized String getPFIkeDomainName(String ikePolicyName)
	{
		return (String)pf_ikeRemoteDomainNameMap.get(ikePolicyName);
	}
    
	 public synchronized Vector<String> getPFGatewayList()
	{
		return pf_gatewayList;
	}
	
	public synchronized String getPFLaName(int ifIndex)
	{
		// Keys are boxed so that lookups match the Integer keys stored from parsed if-num text.
		return pf_laNameMap.get(new Integer(ifIndex));
	}
	
	public synchronized String getPFWirelessName(int ifIndex)
	{
		return pf_wirelessNameMap.get(new Integer(ifIndex));
	}
	
	public synchronized int getPFWirelessType(int ifIndex)
	{
		// Throws on unboxing for a wireless id whose if-property could not be parsed.
		return pf_wirelessTypeMap.get(new Integer(ifIndex)).intValue();
	}
	
	public synchronized int getPFWirelessCount()
	{
		return pf_wirelessNameMap.keySet().size();
	}
	
	public synchronized Set<Integer> getPFWirelessIds()
	{
		return pf_wirelessNameMap.keySet();
	}
	
	public synchronized boolean getPFWirelessEnabled(int ifIndex)
	{
		// Always set for every id in pf_wirelessNameMap, since the enabled flag is stored whenever
		// a name is.
		return pf_wirelessEnabledMap.get(new Integer(ifIndex)).booleanValue();
	}
	
	public synchronized int getPFWirelessEnabledCount()
	{
		// Counts enabled wireless items seen in the last update, and is 0 before the first one.
		return wirelessEnabledCount;
	}
	
	protected synchronized void applianceProfileUpdated(com.welnofen.cpm.rmi.DProfile dProfile)
	{
		// When the first query fails, the method returns at once, leaving every cached value and
		// pf_loaded as they were.
		List l = getPartialProfile("profile/policy-list/*");
		if (l == null)
		{
			return;
		}

		// Clones detach each element from the document that the reply came in, so the cache does
		// not keep that document.
		pf_policyList = new java.util.ArrayList(l.size());
		Iterator policyIt = l.iterator();
		while (policyIt.hasNext())
		{
			pf_policyList.add(((Element) policyIt.next()).clone());
		}
		l = getPartialProfile("profile/system-parameters/dvcp-client/managed");
		// Anything other than exactly one managed element, none or several, leaves the appliance
		// not fully managed.
		if(l.size() == 1)
		{
			Element mng = (Element)l.get(0);
			String isManaged = mng.getText();
			if("1".equals(isManaged))
			{
				pf_fullyManaged = true;
			}
			else
			{
				pf_fullyManaged = false;
			}
		}
		else 
		{
			pf_fullyManaged = false;
		}
		// The flag is pushed to the WSM server manager only when one is present.
		if(ManagerCenter.getWsmServerManager() != null)
		{
			ManagerCenter.getWsmServerManager().setFullyManaged(pf_fullyManaged);
		}
		l = getPartialProfile("profile/interface-list/*");
		pf_interfaceList = new java.util.ArrayList(l.size());
		Iterator interfaceIt = l.iterator();
		while (interfaceIt.hasNext())
		{
			pf_interfaceList.add(((Element) interfaceIt.next()).clone());
		}	
		
		l = getPartialProfile("profile/signature-update-list/*");
		// Falls back to the single signature-update element when the signature-update list has no
		// children.
		if(l.size() == 0)
			l = getPartialProfile("profile/signature-update");
		pf_signatureList = new java.util.ArrayList(l.size());
		Iterator signatureIt = l.iterator();
		while (signatureIt.hasNext())
		{
			pf_signatureList.add(((Element) signatureIt.next()).clone());
		}
		
		l = getPartialProfile("profile/system-parameters/blocked-ip-list/*");
		pf_blockedIpList = new java.util.ArrayList(l.size());
		Iterator blockedIt = l.iterator();
		while (blockedIt.hasNext())
		{
			pf_blockedIpList.add(((Element) blockedIt.next()).clone());
		}
		
		List viewList = getPartialProfile("profile/policy-view/view");
		List serviceMapList = getPartialProfile("profile/policy-view/ui-pm/service-icon-list/*");
		
		// When the policy view has no service-icon list, the abstract policy list supplies the
		// service entries, which are read the same way below.
		if (serviceMapList.isEmpty())
		{
			serviceMapList = getPartialProfile("profile/abs-policy-list/*");
		}

		pf_policyViewView = null;
		try
		{
			// Retrieve the view attribute name for the policy manager.
			
			if (viewList != null)
			{
				// Only the first view element is read; an empty list throws inside the try, which
				// is logged and leaves the view null.
				pf_policyViewView = ((Element) viewList.get(0)).getText();
			}
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		// Each service icon is associated with one or more policies; thus
		// the "many to many" relations namely:
		//   (1) servicePolicyMap  records all relations in such a manner
	    //       that all associated policies for a given service can be
	    //       retrieved quickly.
	    //   (2) policyServiceMap, on the other hand records the mapping
	    //       from a policy to its serviceIcon.
	    // Note: the service name is also the service icon name.
		
		pf_servicePolicyMap = new Hashtable();
		// The maps are rebuilt from scratch, so services and secondary networks removed from the
		// profile drop out of the cache.
		pf_policyServiceMap = new Hashtable();
		pf_secondaryNetMap = new Hashtable();
		pf_serviceIconNames = new Vector();
		
		try
		{
			if (serviceMapList != null)
			{
				Iterator serviceMapIt = serviceMapList.iterator();
				while (serviceMapIt.hasNext())
				{
					Element se = (Element) serviceMapIt.next();
					// A service entry without a name child throws here, and the catch below then
					// skips that entry and every entry after it.
					String svcName = se.getChild("name").getText();

					// The list of policies associated with a given service:
					
					Element child = se.getChild("policy-list");
					// A service without a policy-list is logged and kept with an empty policy
					// Vector.
					List pl = new Vector();

					if (child == null)
					{
						EZLogger.println("Missing policy-list for '" + svcName + "'.");
					}
					else
					{
						pl = se.getChild("policy-list").getChildren();
					}
					
					Vector v = new Vector();
					Iterator policyNameIt = pl.iterator();
					while (policyNameIt.hasNext())
					{
						Element pe = (Element) policyNameIt.next();
						String pName = pe.getText();
						v.add(pName);
						// Policies listed under services A and then B end up mapped to B, while
						// both services keep the policy in their own Vectors.
						pf_policyServiceMap.put(pName, svcName);
					}
					pf_servicePolicyMap.put(svcName, v);
					
					pf_serviceIconNames.add(svcName);
				}
			}
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}

		pf_policyNames = new Vector();
		pf_policyFromDvcpMap = new Hashtable();
			
		try
		{
			if (pf_policyList != null)
			{
				Iterator policyListIt = pf_policyList.iterator();
				while (policyListIt.hasNext())
				{
					Element policy = (Element) policyListIt.next();
					// Read from the cloned policy list built earlier in this method, not queried
					// again.
					String name = policy.getChild("name").getText();
					pf_policyNames.add(name);
					// A missing property child throws inside the inner try and leaves this
					// default, so such policies map to false.
					String dvcp = "0"; // (Almost) assume a local (User added) policy.
					try
					{
						dvcp = policy.getChild("property").getText();
					}
					catch (Exception e)
					{
					}
					// Only a property text of exactly "8" marks a policy true; "0", other values
					// and missing values map to false.
					pf_policyFromDvcpMap.put(name, new Boolean("8".equals(dvcp)));
				}
			}
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		// All interface caches are reset before parsing, so interfaces removed from the profile
		// vanish from the getters.
		pf_infNameMap = new Hashtable();
		pf_infTypeMap = new Hashtable();
		pf_infTypeNameMap = new Hashtable();
		pf_infEnabledMap = new Hashtable();
		pf_vlanIds =  new Vector<Integer>();
		pf_vlanNames=  new Vector<String>();
		pf_laNameMap = new Hashtable<Integer,String>();
		
		pf_wirelessNameMap = new Hashtable<Integer, String>();
		pf_wirelessTypeMap = new Hashtable<Integer, Integer>();
		pf_wirelessEnabledMap = new Hashtable<Integer, Boolean>();
		wirelessEnabledCount = 0;

		try
		{		
			if (pf_interfaceList != null)
			{
				Iterator interfaceListIt = pf_interfaceList.iterator();
				while (interfaceListIt.hasNext())
				{
					Element ie = (Element) interfaceListIt.next();
					// An interface without a name child throws into the outer catch, which stops
					// parsing of that interface and of every interface after it.
					String name = ie.getChild("name").getText();
					
					Element ifItemList = ie.getChild("if-item-list");
					
					if (ifItemList != null)
					{
						java.util.List list = ifItemList.getChildren("item");
						Iterator itemIt = list.iterator();
						while (itemIt.hasNext())
						{
							Element item = (Element) itemIt.next();
							String type = item.getChild("item-type").getText();
							// Item type "1" is read as a physical interface; its if-num text is
							// parsed as the map key.
							if ("1".equals(type))
							{   
								Element physicalIf = item.getChild("physical-if");
								String num = physicalIf.getChild("if-num").getText();
								pf_infNameMap.put(new Integer(Integer.parseInt(num)), name);
								try
								{
									// Type and enabled values each have their own try, so a bad
									// value for one leaves the other and the name entry in place.
									int infType = Integer.parseInt(physicalIf.getChild("if-property").getText());
									pf_infTypeMap.put(new Integer(Integer.parseInt(num)), new Integer(infType));
									pf_infTypeNameMap.put(name, infType);
								}
								catch (Exception exc)
								{
									EZLogger.println("Error getting interface type from profile for interface: " + name);
									EZLogger.printStackTrace(exc);
								}
								try
								{
									// Only a parsed value of 1 counts as enabled; the variable
									// reuses the infType name for the enabled value.
									int infType = Integer.parseInt(physicalIf.getChild("enabled").getText());
									pf_infEnabledMap.put(new Integer(Integer.parseInt(num)), new Boolean(infType == 1));
								}
								catch (Exception exc)
								{
									EZLogger.println("Error getting interface type from profile for interface: " + name);
									EZLogger.printStackTrace(exc);
								}
								
								try
								{
									// Moves to the secondary-ip-list child; absence means no
									// secondary networks for this interface.
									physicalIf = physicalIf.getChild("secondary-ip-list");
									if (physicalIf != null)
									{
										java.util.List secondaryNets = physicalIf.getChildren("secondary-ip");
										if (secondaryNets != null && secondaryNets.size() > 0)
										{
											Vector nets = new Vector();
											Iterator secondaryIt = secondaryNets.iterator();
											while (secondaryIt.hasNext())
											{
												Element secondaryIp = (Element) secondaryIt.next();
												String ip = secondaryIp.getChild("ip").getText();
												String netmask = secondaryIp.getChild("netmask").getText();
												// Each address and netmask pair becomes slash
												// notation through IpHelper before it is stored.
												nets.add(IpHelper.toSlashIP(ip, netmask));
											}
											if (nets.size() > 0)
											{
												pf_secondaryNetMap.put(new Integer(Integer.parseInt(num)), nets);
											}
										}
									}
								}
								catch (Exception e)
								{
									EZLogger.printStackTrace(e);
								}
								
								// Only the first physical item of an interface is read.
								break;
							} // end if physical interface
							else if ("2".equals(type))
							{
								// This is a VLAN.
								pf_vlanNames.add(name);
								Element vlanIf = item.getChild("vlan-if");
								String id = vlanIf.getChild("vlan-id").getText();
								// The VLAN name is appended just before the id, keeping the two
								// vectors index-aligned; an unparsable id throws after the name is
								// added, into the outer catch.
								pf_vlanIds.add(Integer.parseInt(id));
							}
							else if("9".equals(type))
							{
								// This is a LINK AGGREGATION
								Element laIf = item.getChild("la-if");
								String id = laIf.getChild("if-num").getText();
								// Link-aggregation items store their own if-num, which can differ
								// from any physical if-num.
								pf_laNameMap.put(Integer.parseInt(id), name);
								
							}
							else if("7".equals(type))
							{
								Element wirelessIf = item.getChild("wireless-if");
								
								// Starts as enabled, so a missing or unparsable enable value still
								// counts the wireless item as enabled.
								int enabled = 1;
								try
								{
									enabled = Integer.parseInt(wirelessIf.getChild("enable").getText());
								}
								catch (Exception exc)
								{
									EZLogger.println("Error getting enable from profile for interface: " + name);
									EZLogger.printStackTrace(exc);
								}

								String id = wirelessIf.getChild("if-num").getText();
								int ifNum = Integer.parseInt(id);									
								// The name goes in before if-property is parsed, so a wireless id
								// can have a name without a type.
								pf_wirelessNameMap.put(ifNum, name);
								
								try
								{
									int infProperty = Integer.parseInt(wirelessIf.getChild("if-property").getText());
									pf_wirelessTypeMap.put(ifNum, infProperty);
								}
								catch (Exception exc)
								{
									EZLogger.println("Error getting interface property from profile for interface: " + name);
									EZLogger.printStackTrace(exc);
								}
									
								// The enabled map and the counter are updated together, so the
								// count equals the number of true entries.
								pf_wirelessEnabledMap.put(ifNum,enabled == 1);
								if (enabled == 1)
								{
									wirelessEnabledCount++;
								}								
							}
						} // end of interface item iteration.
					} // end of if we have interface items.
				} // end of interface iteration.
			} // end of if we have non-null interface list.
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		List mwList = getPartialProfile("profile/load-balance-list/*");
		// Both multi-WAN flags are reset each update, so an empty or failed load-balance query
		// leaves them false.
		pf_multiwanEnabled = false;
		pf_multiwanBackupEnabled = false;
		
		try
		{		
			if (mwList != null)
			{
				Iterator mwIt = mwList.iterator();
				
				while (mwIt.hasNext())
				{
					// Any load-balance entry at all turns multi-WAN on.
					pf_multiwanEnabled = true;

					Element ie = (Element) mwIt.next();
					
					if (ie.getChild("algorithm") != null)
					{
						String algorithm = ie.getChild("algorithm").getText();
						
						// An entry whose algorithm is "2" turns on backup mode and ends the scan
						// at once.
						if ("2".equals(algorithm))
						{
							pf_multiwanBackupEnabled = true;
							break;
						}
					}
				} // end of load balance iteration.
			} // end of if we have non-null load balance list.
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		List ikeGwList = getPartialProfile("profile/ike-policy-group-list/*");
		// Rebuilt on each update; a gateway without a name child throws into the catch below and
		// ends the list there.
		pf_gatewayList = new Vector<String>() ;
		try
		{		
			if (ikeGwList != null)
			{
				Iterator ikeGwIt = ikeGwList.iterator();
				while (ikeGwIt.hasNext())
				{
					Element ie = (Element) ikeGwIt.next();
					String name = ie.getChild("name").getText();
					if(name != null)
					{
						pf_gatewayList.add(name);
					}
				}
			}
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		List ikeList = getPartialProfile("profile/ike-policy-list/*");
		// Rebuilt on each update; only policies with both peer-auth and domain-name get an entry.
		pf_ikeRemoteDomainNameMap = new Hashtable();		
		try
		{		
			if (ikeList != null)
			{
				Iterator ikeIt = ikeList.iterator();
				while (ikeIt.hasNext())
				{
					Element ie = (Element) ikeIt.next();
					String pName = ie.getChild("name").getText();
					Element peer = ie.getChild("peer-auth");
					if(peer != null)
					{
						Element dName = peer.getChild("domain-name");
						if(dName != null)
						{
							pf_ikeRemoteDomainNameMap.put(pName, dName.getText());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		try
		{
			// The removeProfileDoc command comes after every getPartialProfile call in this
			// method, so a query moved below it would be sent after the removal was requested.
			ManagerCenter.getPluginManager().sendPluginCommand(com.welnofen.cpm.client.console.Top.getSid(), DAgentManagerCommand.removeProfileDoc(this.id));
		
			(new Thread(new Runnable()
			{
				// Runs on its own thread named "Profile Cleanup", so the profile update does not
				// wait for garbage collection.
				public void run()
				{
					// Used memory is total heap minus free heap, logged before and after the gc
					// requests.
					EZLogger.println("Forcing the GC to run (using " +
							(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()) +
							" of " + Runtime.getRuntime().totalMemory() + ")");
					// Six gc() requests in a row; the JVM treats each one only as a hint.
					Runtime.getRuntime().gc();
					Runtime.getRuntime().gc();
					Runtime.getRuntime().gc();
					Runtime.getRuntime().gc();
					Runtime.getRuntime().gc();
					Runtime.getRuntime().gc();
					EZLogger.println("GC done (using " +
							(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()) +
							" of " + Runtime.getRuntime().totalMemory() + ")");
					
				}
			}, "Profile Cleanup")).start();
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		
		// Set last, after every section has run or logged its error, so isConfigLoaded turns true
		// only when the method reaches its end.
		pf_loaded = true;
	}

	private List getPartialProfile(String xpath)
	{
		try
		{
			// Sends the XPath and this appliance id as a plugin command under the console session
			// id.
			RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(com.welnofen.cpm.client.console.Top.getSid(), DAgentManagerCommand.getGetPartialProfile(id, xpath));
			// The reply data must be a List of JDOM elements; any other type fails the cast into
			// the catch.
			return (List) obj.getData();
		}
		catch (Exception e)
		{
			// Every failure gives null, which applianceProfileUpdated checks only for some of its
			// queries.
			return null;
		}
	}

	public static String getString(Element e, String name)
	{
		// JDOM's getChildText returns null when no child has that name.
		return e.getChildText(name);
	}

	public static int getInt(Element e, String name)
	{
		// A missing child passes null to parseInt, which throws NumberFormatException, as
		// non-numeric text does.
		return Integer.parseInt(getString(e, name));
	}

	public static long getLong(Element e, String name)
	{
		// Same failure rule as getInt, for 64-bit values.
		return Long.parseLong(getString(e, name));
	}

	public static boolean getBool(Element e, String name)
	{
		String val = getString(e, name);
		// Only "1", "yes" and "on" are true, case-sensitively; a missing child, "true" or "YES"
		// all give false.
		return "1".equals(val) || "yes".equals(val) || "on".equals(val);
	}
	
	/**
	 * Runs the feature checks against set versions and models; the assert statements only run when
	 * the JVM has assertions turned on.
	 */
	private static void testSupportXXXCalls()
	{	
		VclassAppliance appl = new VclassAppliance(new DApplianceBasicInfo());
		// The model and version fields are set directly, so the checks run without any runtime
		// status update.
		appl.rt_model = "XTM520";

		appl.rt_version = "8.0";
		// The version thresholds are inclusive: 9.0 fails and 9.1 passes canForceRekey.
		assert(!appl.canForceRekey());
		appl.rt_version = "9.0";
		assert(!appl.canForceRekey());
		appl.rt_version = "9.1";
		assert(appl.canForceRekey());
		appl.rt_version = "11.10";
		assert(appl.canForceRekey());
		appl.rt_version = "12.0";
		assert(appl.canForceRekey());

		appl.rt_version = "8.0";
		assert(!appl.canSyncFeatureKey());
		appl.rt_version = "10.0";
		assert(appl.canSyncFeatureKey());
		appl.rt_version = "10.1";
		assert(appl.canSyncFeatureKey());
		appl.rt_version = "11.10";
		assert(appl.canSyncFeatureKey());
		appl.rt_version = "12.0";
		assert(appl.canSyncFeatureKey());

		appl.rt_version = "8.0";
		assert(!appl.hasSslVpn());
		appl.rt_version = "10.0";
		assert(appl.hasSslVpn());
		appl.rt_version = "10.1";
		assert(appl.hasSslVpn());
		appl.rt_version = "11.10";
		assert(appl.hasSslVpn());
		appl.rt_version = "12.0";
		assert(appl.hasSslVpn());

		appl.rt_version = "8.0";
		assert(!appl.canSetEventNotifs());
		appl.rt_version = "10.0";
		assert(appl.canSetEventNotifs());
		appl.rt_version = "10.1";
		assert(appl.canSetEventNotifs());
		appl.rt_version = "11.10";
		assert(appl.canSetEventNotifs());
		appl.rt_version = "12.0";
		assert(appl.canSetEventNotifs());

		appl.rt_version = "8.0";
		assert(appl.usesRsMib());
		appl.rt_version = "8.1";
		assert(appl.usesRsMib());
		appl.rt_version = "9.0";
		assert(appl.usesRsMib());
		appl.rt_version = "9.0.1";
		assert(appl.usesRsMib());
		appl.rt_version = "11.1";
		assert(!appl.usesRsMib());

		appl.rt_version = "8.0";
		assert(appl.supportsRestart());
		appl.rt_version = "9.1";
		assert(appl.supportsRestart());
		appl.rt_version = "10.2";
		assert(appl.supportsRestart());
		appl.rt_version = "11.10";
		assert(!appl.supportsRestart());
		appl.rt_version = "12.0";
		assert(!appl.supportsRestart());

		appl.rt_version = "10.0";
		assert(!appl.canCalcFirmwareChecksum());
		appl.rt_version = "11.0";
		assert(appl.canCalcFirmwareChecksum());
		appl.rt_version = "11.1";
		assert(appl.canCalcFirmwareChecksum());
		appl.rt_version = "11.10";
		assert(appl.canCalcFirmwareChecksum());
		appl.rt_version = "12.0";
		assert(appl.canCalcFirmwareChecksum());

		appl.rt_version = "10.0";
		assert(!appl.supportsCluster());
		appl.rt_version = "11.0";
		assert(appl.supportsCluster());
		appl.rt_version = "11.1";
		assert(appl.supportsCluster());
		appl.rt_version = "11.10";
		assert(appl.supportsCluster());
		appl.rt_version = "12.0";
		assert(appl.supportsCluster());

		appl.rt_version = "8.0";
		assert(appl.supportsGavEngine());
		appl.rt_version = "9.1";
		assert(appl.supportsGavEngine());
		appl.rt_version = "10.2";
		assert(appl.supportsGavEngine());
		appl.rt_version = "11.10";
		assert(!appl.supportsGavEngine());
		appl.rt_version = "12.0";
		assert(!appl.supportsGavEngine());

		appl.rt_version = "8.0";
		assert(appl.requiresSigUpdateFeature());
		appl.rt_version = "9.1";
		assert(appl.requiresSigUpdateFeature());
		appl.rt_version = "10.2";
		assert(appl.requiresSigUpdateFeature());
		appl.rt_version = "11.10";
		assert(!appl.requiresSigUpdateFeature());
		appl.rt_version = "12.0";
		assert(!appl.requiresSigUpdateFeature());

		appl.rt_version = "8.0";
		assert(appl.supportsReviewCsr());
		appl.rt_version = "9.1";
		assert(appl.supportsReviewCsr());
		appl.rt_version = "10.2";
		assert(appl.supportsReviewCsr());
		appl.rt_version = "11.10";
		assert(!appl.supportsReviewCsr());
		appl.rt_version = "12.0";
		assert(!appl.supportsReviewCsr());
		
		// The wireless checks depend on ModelInfo treating this model as a wireless radio model.
		appl.rt_model = "XTM21-W";
		{
			appl.rt_version = "10.1";
			assert(!appl.supportsShowWirelessInf());
			appl.rt_version = "11.6";
			assert(!appl.supportsShowWirelessInf());
			appl.rt_version = "11.7";
			assert(appl.supportsShowWirelessInf());
			appl.rt_version = "11.10";
			assert(appl.supportsShowWirelessInf());
			appl.rt_version = "12.0";
			assert(appl.supportsShowWirelessInf());
		}
		
		appl.rt_model = "XTM21-W";
		assert(appl.supportsWirelessRadio());
		appl.rt_model = "XTM21";
		assert(!appl.supportsWirelessRadio());
		
		appl.rt_model = "X10e";
		{
			appl.rt_version = "11.1";
			assert(!appl.supportsActiveHosts());
			appl.rt_version = "11.2";
			assert(appl.supportsActiveHosts());
		}
		appl.rt_model = "XTM520";
		assert(!appl.supportsActiveHosts());
		
		appl.rt_model = "X10e-W";
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsHotspot());
			appl.rt_version = "11.3";
			assert(appl.supportsHotspot());
		}
		
		appl.rt_model = "XTM25-W";
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsHotspot());
			appl.rt_version = "11.3";
			assert(appl.supportsHotspot());
			appl.rt_version = "11.7";
			assert(appl.supportsHotspot());
		}
		appl.rt_model = "XTM520";
		assert(!appl.supportsHotspot());
		
		// The model is still XTM520 here, so these pass through the 11.7.2 branch of
		// supportsHotspot, not through the wireless branch.
		appl.rt_version = "11.7.2";
		assert(appl.supportsHotspot());
		appl.rt_version = "11.10";
		assert(appl.supportsHotspot());
		
		appl.rt_model = "XTM25-W";
		assert(appl.supportsHotspot());
		
		appl.rt_model = "XTM830";
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsUsbDrive());
			appl.rt_version = "11.3";
			assert(appl.supportsUsbDrive());
			appl.rt_version = "11.10";
			assert(appl.supportsUsbDrive());
			appl.rt_version = "12.0";
			assert(appl.supportsUsbDrive());
		}
		
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsRa());
			appl.rt_version = "11.3";
			assert(appl.supportsRa());
			appl.rt_version = "11.10";
			assert(appl.supportsRa());
			appl.rt_version = "12.0";
			assert(appl.supportsRa());
		}
		
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsAppControl());
			appl.rt_version = "11.4";
			assert(appl.supportsAppControl());
			appl.rt_version = "11.10";
			assert(appl.supportsAppControl());
			appl.rt_version = "12.0";
			assert(appl.supportsAppControl());
		}
		
		appl.rt_model = "XTM520";
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsWids());
			appl.rt_version = "11.4";
			assert(!appl.supportsWids());
		}
		appl.rt_model = "XTM22-W";
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsWids());
			appl.rt_version = "11.4";
			assert(appl.supportsWids());
			appl.rt_version = "11.10";
			assert(appl.supportsWids());
			appl.rt_version = "12.0";
			assert(appl.supportsWids());
		}
		
		{
			appl.rt_version = "11.2";
			assert(!appl.supportsDynRouteStatus());
			appl.rt_version = "11.4";
			assert(!appl.supportsDynRouteStatus());
			// The 'B' suffix cut leaves "11.5", which is not strictly greater than 11.5, so the
			// check fails.
			appl.rt_version = "11.5.B";
			assert(!appl.supportsDynRouteStatus());
			appl.rt_version = "11.5.1";
			assert(appl.supportsDynRouteStatus());
			appl.rt_version = "11.10";
			assert(appl.supportsDynRouteStatus());
			appl.rt_version = "12.0";
			assert(appl.supportsDynRouteStatus());
		}
		
		{
			appl.rt_version = "11.2";
			assert(!appl.cachesAvailSigVersion());
			appl.rt_version = "11.4";
			assert(appl.cachesAvailSigVersion());
			appl.rt_version = "11.4.1";
			assert(appl.cachesAvailSigVersion());
			appl.rt_version = "11.10";
			assert(appl.cachesAvailSigVersion());
			appl.rt_version = "12.0";
			assert(appl.cachesAvailSigVersion());
		}
		
		{
			appl.rt_version = "11.5";
			assert(!appl.supportsPcapSave());
			appl.rt_version = "11.6";
			assert(appl.supportsPcapSave());
			appl.rt_version = "11.6.1";
			assert(appl.supportsPcapSave());
			appl.rt_version = "11.10";
			assert(appl.supportsPcapSave());
			appl.rt_version = "12.0";
			assert(appl.supportsPcapSave());
		}
		
		{
			appl.rt_version = "11.5";
			assert(!appl.supportsVpnDiagReport());
			appl.rt_version = "11.6";
			assert(appl.supportsVpnDiagReport());
			appl.rt_version = "11.6.1";
			assert(appl.supportsVpnDiagReport());
			appl.rt_version = "11.10";
			assert(appl.supportsVpnDiagReport());
			appl.rt_version = "12.0";
			assert(appl.supportsVpnDiagReport());
		}

		{
			appl.rt_version = "8.0";
			assert(!appl.supportsPcapStreaming());
			appl.rt_version = "9.1";
			assert(!appl.supportsPcapStreaming());
			appl.rt_version = "10.2";
			assert(!appl.supportsPcapStreaming());
			appl.rt_version = "11.6";
			assert(!appl.supportsPcapStreaming());
			appl.rt_version = "11.7";
			assert(appl.supportsPcapStreaming());
			appl.rt_version = "11.7.1";
			assert(appl.supportsPcapStreaming());
			appl.rt_version = "11.10";
			assert(appl.supportsPcapStreaming());
			appl.rt_version = "12.0";
			assert(appl.supportsPcapStreaming());
		}
		
		{
			// Stripped to "11.6", which is below the 11.6.3 threshold.
			appl.rt_version = "11.6.B";
			assert(!appl.supportsFeatureKeyAutoSync());
			appl.rt_version = "11.6.2";
			assert(!appl.supportsFeatureKeyAutoSync());
			appl.rt_version = "11.6.3";
			assert(appl.supportsFeatureKeyAutoSync());
			appl.rt_version = "11.10";
			assert(appl.supportsFeatureKeyAutoSync());
			appl.rt_version = "12.0";
			assert(appl.supportsFeatureKeyAutoSync());
		}
			
		{
			appl.rt_version = "11.6";
			assert(!appl.supportsIpv6BlockedSites());
			appl.rt_version = "11.7";
			assert(appl.supportsIpv6BlockedSites());
			appl.rt_version = "11.7.1";
			assert(appl.supportsIpv6BlockedSites());
			appl.rt_version = "11.10";
			assert(appl.supportsIpv6BlockedSites());
			appl.rt_version = "12.0";
			assert(appl.supportsIpv6BlockedSites());
		}
		
		{
			appl.rt_version = "11.6";
			assert(!appl.supportsUserModeAppControl());
			appl.rt_version = "11.7";
			assert(appl.supportsUserModeAppControl());
			appl.rt_version = "11.7.1";
			assert(appl.supportsUserModeAppControl());
			appl.rt_version = "11.10";
			assert(appl.supportsUserModeAppControl());
			appl.rt_version = "12.0";
			assert(appl.supportsUserModeAppControl());
		}
		
		{
			appl.rt_version = "11.6";
			assert(!appl.supportsAuthLoginLimit());
			appl.rt_version = "11.7";
			assert(appl.supportsAuthLoginLimit());
			appl.rt_version = "11.7.1";
			assert(appl.supportsAuthLoginLimit());
			appl.rt_version = "11.10";
			assert(appl.supportsAuthLoginLimit());
			appl.rt_version = "12.0";
			assert(appl.supportsAuthLoginLimit());
		}
		
		{
			appl.rt_version = "11.6";
			assert(!appl.supportsL2TP());
			appl.rt_version = "11.7";
			assert(appl.supportsL2TP());
			appl.rt_version = "11.7.1";
			assert(appl.supportsL2TP());
			appl.rt_version = "11.10";
			assert(appl.supportsL2TP());
			appl.rt_version = "12.0";
			assert(appl.supportsL2TP());
		}
		
		{
			appl.rt_version = "11.6";
			assert(appl.supportsBulkSpamCounter());
			appl.rt_version = "11.7";
			assert(appl.supportsBulkSpamCounter());
			appl.rt_version = "11.7.1";
			// Excluded through the prefix list in supportsBulkSpamCounter, while 11.7 and 11.8 are
			// allowed.
			assert(!appl.supportsBulkSpamCounter());
			appl.rt_version = "11.7.2";
			assert(!appl.supportsBulkSpamCounter());
			appl.rt_version = "11.7.3";
			assert(!appl.supportsBulkSpamCounter());
			appl.rt_version = "11.8";
			assert(appl.supportsBulkSpamCounter());
			appl.rt_version = "11.10";
			assert(appl.supportsBulkSpamCounter());
		}
		
		{
			// The XTM21 case depends on ModelInfo.supportsGWC rejecting that model even at 11.9.
			appl.rt_model = "XTM21";
			appl.rt_version = "11.9";
			assert(!appl.supportsGatewayWirelessController());
			appl.rt_model = "XTM520";
			appl.rt_version = "11.7";
			assert(!appl.supportsGatewayWirelessController());
			appl.rt_version = "11.7.2";
			assert(appl.supportsGatewayWirelessController());
			appl.rt_version = "11.10";
			assert(appl.supportsGatewayWirelessController());
			appl.rt_version = "12.0";
			assert(appl.supportsGatewayWirelessController());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsDlp());
			appl.rt_version = "11.8";
			assert(appl.supportsDlp());
			appl.rt_version = "11.8.1";
			assert(appl.supportsDlp());
			appl.rt_version = "11.10";
			assert(appl.supportsDlp());
			appl.rt_version = "12.0";
			assert(appl.supportsDlp());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsTerminateConnection());
			appl.rt_version = "11.8";
			assert(appl.supportsTerminateConnection());
			appl.rt_version = "11.8.1";
			assert(appl.supportsTerminateConnection());
			appl.rt_version = "11.10";
			assert(appl.supportsTerminateConnection());
			appl.rt_version = "12.0";
			assert(appl.supportsTerminateConnection());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsMgmtTunnel());
			appl.rt_version = "11.8";
			assert(appl.supportsMgmtTunnel());
			appl.rt_version = "11.8.1";
			assert(appl.supportsMgmtTunnel());
			appl.rt_version = "11.10";
			assert(appl.supportsMgmtTunnel());
			appl.rt_version = "12.0";
			assert(appl.supportsMgmtTunnel());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsManualUpgradeWAPFirmware());
			appl.rt_version = "11.8";
			assert(!appl.supportsManualUpgradeWAPFirmware());
			appl.rt_version = "11.8.1";
			assert(appl.supportsManualUpgradeWAPFirmware());
			appl.rt_version = "11.8.2";
			assert(appl.supportsManualUpgradeWAPFirmware());
			appl.rt_version = "11.10";
			assert(appl.supportsManualUpgradeWAPFirmware());
			appl.rt_version = "12.0";
			assert(appl.supportsManualUpgradeWAPFirmware());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
			appl.rt_version = "11.8";
			assert(!appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
			appl.rt_version = "11.9";
			assert(appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
			appl.rt_version = "11.10";
			assert(appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
			appl.rt_version = "12.0";
			assert(appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsNGTrafficMgmt());
			appl.rt_version = "11.8";
			assert(!appl.supportsNGTrafficMgmt());
			appl.rt_version = "11.9";
			assert(appl.supportsNGTrafficMgmt());
			appl.rt_version = "11.10";
			assert(appl.supportsNGTrafficMgmt());
			appl.rt_version = "12.0";
			assert(appl.supportsNGTrafficMgmt());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsPingIPv6());
			appl.rt_version = "11.8";
			assert(!appl.supportsPingIPv6());
			appl.rt_version = "11.9";
			assert(appl.supportsPingIPv6());
			appl.rt_version = "11.10";
			assert(appl.supportsPingIPv6());
			appl.rt_version = "12.0";
			assert(appl.supportsPingIPv6());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsApt());
			appl.rt_version = "11.8";
			assert(!appl.supportsApt());
			appl.rt_version = "11.9";
			assert(appl.supportsApt());
			appl.rt_version = "11.10";
			assert(appl.supportsApt());
			appl.rt_version = "12.0";
			assert(appl.supportsApt());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsRealIdAdmins());
			appl.rt_version = "11.8";
			assert(!appl.supportsRealIdAdmins());
			appl.rt_version = "11.9";
			assert(appl.supportsRealIdAdmins());
			appl.rt_version = "11.10";
			assert(appl.supportsRealIdAdmins());
			appl.rt_version = "12.0";
			assert(appl.supportsRealIdAdmins());
		}
		
		{
			appl.rt_version = "11.7";
			assert(!appl.supportsWirelessIndependentInterface());
			appl.rt_version = "11.8";
			assert(!appl.supportsWirelessIndependentInterface());
			appl.rt_version = "11.9";
			assert(appl.supportsWirelessIndependentInterface());
			appl.rt_version = "11.10";
			assert(appl.supportsWirelessIndependentInterface());
			appl.rt_version = "12.0";
			assert(appl.supportsWirelessIndependentInterface());
		}
		
		{
			appl.rt_version = "10.1";
			assert(appl.needsUsbBackupPreupdate());
			appl.rt_version = "11.1";
			assert(appl.needsUsbBackupPreupdate());
			appl.rt_version = "11.5";
			assert(appl.needsUsbBackupPreupdate());
			appl.rt_version = "11.6";
			assert(!appl.needsUsbBackupPreupdate());
			appl.rt_version = "11.10";
			assert(!appl.needsUsbBackupPreupdate());
			appl.rt_version = "12.0";
			assert(!appl.needsUsbBackupPreupdate());
		}		
		
		{
			// The threshold is 11.9.1, so plain 11.9 fails and 11.9.1 passes.
			appl.rt_version = "11.8";
			assert(!appl.supportsMaxTunnelCounts());
			appl.rt_version = "11.9";
			assert(!appl.supportsMaxTunnelCounts());
			appl.rt_version = "11.9.1";
			assert(appl.supportsMaxTunnelCounts());
			appl.rt_version = "11.10";
			assert(appl.supportsMaxTunnelCounts());
			appl.rt_version = "12.0";
			assert(appl.supportsMaxTunnelCounts());
		}
	}
}
