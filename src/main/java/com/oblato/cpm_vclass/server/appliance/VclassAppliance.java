/*
 * Holds the settings of one appliance of this family as public fields and moves them to and from
 * DVclassApplianceConfigInfo records. importConfigData lets the base class load its part first and
 * then, for plugin records, copies every plugin field across. exportConfigData wraps the base
 * export in a plugin record and fills the same fields back. The grouped settings such as dns and
 * qos move by reference, so appliance and record share those objects. isCompleted,
 * isDynamicPublicIp and getPublicIp look up the product entry for the appliance's type, model and
 * version to decide which interface data must be present and how the public address is found.
 */
package com.oblato.cpm_vclass.server.appliance;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DPluginObject;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.server.util.XmlTag;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.server.plugin.VclassServerPlugin;
import com.oblato.cpm_vclass.util.VclassProductEntry;

import java.io.Serializable;

public class VclassAppliance
	extends			Appliance
	implements		Const, XmlTag, Serializable
{	
	//
	// admin configurations 
	public 					String adminPassword;
	
	//
	// wan configurations 
	public int 				useDhcpServer;
	public int 				dhcpClientNumber;
	public int 				dhcpClientLeaseTime;
	
	public String			remoteDhcpServer;
	
	/**
	 * Read by isCompleted and isDynamicPublicIp: 1 makes the public port be checked as static, and
	 * 3 turns on the PPPoE-unnumbered handling when the product supports it.
	 */
	public int 				publicIpType;
	
	public String 			dhcpHostId; 
	public String 			dhcpIdentifier; 
	public String 			pppOeUserName; 
	public String 			pppOePassword; 
	public boolean 			pppOeDialOnDemand; 
	public int 				pppOeIdleTO; 
	public int 				pppOeRetryDelay;

	//
	// routing configurations
	public boolean 			tunnelSwitchEnabled;
	public boolean 			vlanFwdEnabled;
	
	//
	// ip options
	public boolean			ignoreDfOnIpsec;
	public boolean			ipsecPassThru;
	
	public boolean 			synChckingEnable;
	public boolean			allIcmpErrs;
	public boolean			pmtuDiscvry;

	public boolean			timeExceeded;
	public boolean			netwkUnrchable;
	public boolean			hostUnrchable;
	public boolean			portUnrchable;
	
	public int				mssAdjustmentType;
	public int				mssAdjustmentLimit;

	//
	// web blocking configurations
	public boolean 			includeGlobalBlockedSite;
	
	public boolean 			bkwanEnabled; 
	public int 				bkwanConnectionType; 
	public String 			bkwanDhcpHostId; 
	public String 			bkwanPppoeUserName; 
	public String 			bkwanPppoePassword; 
	public String 			bkwanStaticIp; 
	public String 			bkwanStaticMask; 
	public String 			bkwanStaticGateway; 
	public String 			bkwanPingIp1; 
	public String 			bkwanPingIp2; 
	public String 			bkwanPingIp3; 
	public long				bkwanPollInterval; 
	public long				bkwanPollTimeout;
	public long 			bkwanDormant; 

	/**
	 * These groups are never null-checked in this class; VclassAppliancePluginHelper reads
	 * dns.dnsServers directly, so dns must be set before it is asked for DNS servers.
	 */
	public	DVclassApplianceConfigInfo.Dns				dns;
	public	DVclassApplianceConfigInfo.Hacker			hacker;
	public	DVclassApplianceConfigInfo.Ldap				ldap;
	public	DVclassApplianceConfigInfo.Log				log;
	public	DVclassApplianceConfigInfo.Ntp				ntp;
	public	DVclassApplianceConfigInfo.Qos				qos;
	public	DVclassApplianceConfigInfo.Snmp				snmp;
	public	DVclassApplianceConfigInfo.BlockedSite		blockedSite;
	
	public VclassAppliance()
	{
		// Every appliance of this class is built against the plugin instance that getInstance
		// returns.
		super(1, VclassServerPlugin.getInstance());
	}
	
	public VclassAppliance(DApplianceBasicInfo ci) 
	{
		this();
		// Calls the base import directly rather than the override below, so only the base fields
		// come from the wrapped basic info and the plugin fields keep their defaults of null, 0
		// and false.
		super.importConfigData(new DVclassApplianceConfigInfo(ci));
	}
	
	@Override
	public void importConfigData(DApplianceConfigInfo ci)
	{
		// The base fields load first and the plugin fields are layered on top of them.
		super.importConfigData(ci);

		EZLogger.println("VclassAppliance.importConfigData()");

		// A record that is not a plugin object carries none of the fields below, so the method
		// returns here and the current plugin fields stay as they were.
		if(ci instanceof DPluginObject == false)
			return;
		
		// Precondition: any plugin object passed in must be a DVclassApplianceConfigInfo, or this
		// cast throws ClassCastException.
		DVclassApplianceConfigInfo cji = (DVclassApplianceConfigInfo)ci;
		
		adminPassword				= cji.adminPassword;
		
		useDhcpServer				= cji.useDhcpServer; 
		dhcpClientNumber			= cji.dhcpClientNumber; 
		dhcpClientLeaseTime			= cji.dhcpClientLeaseTime;
		
		remoteDhcpServer			= cji.remoteDhcpServer;
		
		publicIpType				= cji.publicIpType;
		dhcpHostId					= cji.dhcpHostId; 
		dhcpIdentifier				= cji.dhcpIdentifier; 
		pppOeUserName				= cji.pppOeUserName; 
		pppOePassword				= cji.pppOePassword; 
		pppOeDialOnDemand			= cji.pppOeDialOnDemand; 
		pppOeIdleTO					= cji.pppOeIdleTO; 
		pppOeRetryDelay				= cji.pppOeRetryDelay;

		tunnelSwitchEnabled			= cji.tunnelSwitchEnabled;		
		vlanFwdEnabled 				= cji.vlanFwdEnabled;
		
		ignoreDfOnIpsec				= cji.ignoreDfOnIpsec;
		ipsecPassThru				= cji.ipsecPassThru;
		synChckingEnable			= cji.synChckingEnable; 
		allIcmpErrs					= cji.allIcmpErrs; 
		pmtuDiscvry					= cji.pmtuDiscvry; 
		
		timeExceeded				= cji.timeExceeded;
		netwkUnrchable				= cji.netwkUnrchable;
		hostUnrchable				= cji.hostUnrchable;
		portUnrchable				= cji.portUnrchable;
		
		mssAdjustmentType			= cji.mssAdjustmentType;
		mssAdjustmentLimit			= cji.mssAdjustmentLimit;
		
		includeGlobalBlockedSite	= cji.includeGlobalBlockedSite;	
		
		bkwanEnabled 				= cji.bkwanEnabled; 
		bkwanConnectionType 		= cji.bkwanConnectionType; 
		bkwanDhcpHostId 			= cji.bkwanDhcpHostId; 
		bkwanPppoeUserName 			= cji.bkwanPppoeUserName;
		bkwanPppoePassword 			= cji.bkwanPppoePassword;
		bkwanStaticIp 				= cji.bkwanStaticIp;
		bkwanStaticMask 			= cji.bkwanStaticMask;
		bkwanStaticGateway 			= cji.bkwanStaticGateway;
		bkwanPingIp1 				= cji.bkwanPingIp1;
		bkwanPingIp2 				= cji.bkwanPingIp2;
		bkwanPingIp3 				= cji.bkwanPingIp3;
		bkwanPollInterval 			= cji.bkwanPollInterval;
		bkwanPollTimeout 			= cji.bkwanPollTimeout;
		bkwanDormant				= cji.bkwanDormant;

		// The groups are shared with the incoming record, not copied, so later edits to those
		// objects through the record also change this appliance.
		dns							= cji.dns;
		hacker						= cji.hacker;
		ldap						= cji.ldap;
		log							= cji.log;
		ntp							= cji.ntp;
		qos							= cji.qos;
		snmp						= cji.snmp;
		blockedSite					= cji.blockedSite;
	}

	@Override
	public DApplianceConfigInfo exportConfigData()
	{
		EZLogger.println("VclassAppliance.exportConfigData(), "+name);

		// Starting from the base export keeps the base fields, and each plugin field is then
		// copied on top.
		DVclassApplianceConfigInfo ci = new DVclassApplianceConfigInfo(super.exportConfigData());
		
		ci.adminPassword				= adminPassword;

		ci.useDhcpServer				= useDhcpServer; 
		ci.dhcpClientNumber				= dhcpClientNumber; 
		ci.dhcpClientLeaseTime			= dhcpClientLeaseTime;
		
		ci.remoteDhcpServer				= remoteDhcpServer;
		
		ci.publicIpType					= publicIpType;
		ci.dhcpHostId					= dhcpHostId; 
		ci.dhcpIdentifier				= dhcpIdentifier; 
		ci.pppOeUserName				= pppOeUserName; 
		ci.pppOePassword				= pppOePassword; 
		ci.pppOeDialOnDemand			= pppOeDialOnDemand; 
		ci.pppOeIdleTO					= pppOeIdleTO; 
		ci.pppOeRetryDelay				= pppOeRetryDelay;
		
		ci.tunnelSwitchEnabled 			= tunnelSwitchEnabled;
		ci.vlanFwdEnabled 				= vlanFwdEnabled;
		
		ci.ignoreDfOnIpsec				= ignoreDfOnIpsec;
		ci.ipsecPassThru				= ipsecPassThru;
		ci.synChckingEnable				= synChckingEnable; 
		ci.allIcmpErrs					= allIcmpErrs; 
		ci.pmtuDiscvry					= pmtuDiscvry; 
		
		ci.timeExceeded					= timeExceeded;
		ci.netwkUnrchable				= netwkUnrchable;
		ci.hostUnrchable				= hostUnrchable;
		ci.portUnrchable				= portUnrchable;
		
		ci.mssAdjustmentType			= mssAdjustmentType;
		ci.mssAdjustmentLimit			= mssAdjustmentLimit;
		
		ci.includeGlobalBlockedSite		= includeGlobalBlockedSite;	
		
		ci.bkwanEnabled 				= bkwanEnabled; 
		ci.bkwanConnectionType 			= bkwanConnectionType; 
		ci.bkwanDhcpHostId 				= bkwanDhcpHostId; 
		ci.bkwanPppoeUserName 			= bkwanPppoeUserName;
		ci.bkwanPppoePassword 			= bkwanPppoePassword;
		ci.bkwanStaticIp 				= bkwanStaticIp;			
		ci.bkwanStaticMask 				= bkwanStaticMask;			
		ci.bkwanStaticGateway 			= bkwanStaticGateway;		
		ci.bkwanPingIp1 				= bkwanPingIp1;				
		ci.bkwanPingIp2 				= bkwanPingIp2;				
		ci.bkwanPingIp3 				= bkwanPingIp3;				
		ci.bkwanPollInterval 			= bkwanPollInterval;		
		ci.bkwanPollTimeout 			= bkwanPollTimeout;
		ci.bkwanDormant					= bkwanDormant;
		
		// As in import, the caller receives this appliance's own group objects, so editing them
		// through the record edits the appliance.
		ci.dns							= dns;
		ci.hacker						= hacker;
		ci.ldap							= ldap;
		ci.log							= log;
		ci.ntp							= ntp;
		ci.qos							= qos;
		ci.snmp							= snmp;
		ci.blockedSite					= blockedSite;
		
		return ci;
	}
	
	@Override
	public int getPublicIpType()
	{
		// These getters answer base-class queries straight from the values last imported, with no
		// product lookup.
		return publicIpType;
	}
	
	@Override
	public boolean getBkWanEnabled()
	{
		return bkwanEnabled;
	}
	
	@Override
	public String getBkWanStaticIp()
	{
		return bkwanStaticIp;
	}

	@Override
	public int getBkWanConnectionType()
	{
		return bkwanConnectionType;
	}

	@Override
	public String getPassword()
	{
		// The admin password set by import is what the base class gets as the appliance password.
		return adminPassword;
	}

	/**
	 * All six capability answers from here down to expectsHeartbeats are fixed at true, whatever
	 * the configuration.
	 */
	@Override
	public boolean isConnectable()
	{
		return true;
	}

	@Override
	public boolean isConfigurable()
	{
		return true;
	}

	@Override
	public boolean isCompilable()
	{
		return true;
	}

	@Override
	public boolean isDeployable()
	{
		return true;
	}

	@Override
	public boolean hasAlarms()
	{
		return true;
	}

	@Override
	public boolean expectsHeartbeats()
	{
		return true;
	}

	@Override
	public boolean isCompleted()
	{
		// Without interface data nothing can be checked, so the appliance counts as incomplete.
		if(null == inf)
			return false;
		
		DApplianceConfigInfo.Inf data = inf;
		// The product entry decides which ports must be filled: the public port only when it is
		// static, and DMZ and the second DMZ only when the product has them.
		BaseProductEntry pe = ProductTable.getProductEntry(type, model, version);
		
		// the wan port may be dynamic or static;
		// products without dynamic public support are always static
		if(pe.hasDynamicPub() == false || publicIpType == 1)
		{
			// The public port must exist in this static branch before its mode can be read.
			if(null == data.getPub())
				return false;
	
			// Public mode 1 returns at once, skipping the private and DMZ checks below. For
			// example, with sysIp and sysMask set and no private port, the result is still true.
			if(1 == data.getPub().mode)
			{
				// netmask mode is complete once the system IP and mask are set
				if(ServerUtil.isEmpty(sysIp) || ServerUtil.isEmpty(sysMask))
					return false;
				return true;
			}
			else
			{
				// Any other static mode needs the public IP filled before the private port is
				// checked.
				if(ServerUtil.isEmpty(data.getPub().ip))
					return false;
			}
		}
		
		// the private port is always present
		if(null == data.getPvt())
			return false;
		// A private port with an empty IP is as incomplete as a missing one.
		if(ServerUtil.isEmpty(data.getPvt().ip))
			return false;
		
		// Example: a product with DMZ but without DMZ2 needs the private and DMZ IPs filled, and
		// the second DMZ is never looked at.
		if(pe.hasDMZ())
		{
			if(null == data.getDmz())
				return false;
			if(ServerUtil.isEmpty(data.getDmz().ip))
				return false;
		}
		if(pe.hasDMZ2())
		{
			if(null == data.getDmz2())
				return false;
			if(ServerUtil.isEmpty(data.getDmz2().ip))
				return false;
		}
		
		return true;
	}
	
	@Override
	public boolean isDynamicPublicIp() throws CpmException
	{
		// vClass maybe has PPPoE-Unnumbered
		VclassProductEntry appCapability = (VclassProductEntry)ProductTable.getProductEntry(getApplianceType(), getModel(), getVersion());
		// With PPPoE-unnumbered support and publicIpType 3, the base check is skipped. The address
		// counts as dynamic unless the public port has unnumbered mode switched on.
		if(appCapability.hasPPPoEUnnumbered() && 
		   3 == publicIpType)
		{
			if(inf.getPub().pppOeUnnumberedEnabled)
				return false;
			return true;
		}
		
		// In every other case the answer is exactly the base class's, and any CpmException it
		// throws passes through.
		boolean b = super.isDynamicPublicIp();
		if(b)
			return b;
		
		return false;
	}

	@Override
	public String getPublicIp()
	{
		// get PPPoE-Unnumbered IP
		VclassProductEntry appCapability = (VclassProductEntry)ProductTable.getProductEntry(getApplianceType(), getModel(), getVersion());
		// Falls back to the base lookup when inf or its public port is not yet set.
		if(appCapability.hasPPPoEUnnumbered() && null != inf && null != inf.getPub() && inf.getPub().pppOeUnnumberedEnabled)
			return inf.getPub().pppOeUnnumberedIp;
	
		// This is also reached when the product lacks PPPoE-unnumbered support or the public port
		// has it switched off.
		return super.getPublicIp();
	}
	
}
