/*
 * Provides the appliance plugin helper as one lazily created instance and answers DNS server
 * queries by reading the dns group straight from a VclassAppliance.
 */
package com.oblato.cpm_vclass.server.appliance;

import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.AppliancePluginHelper;
import com.oblato.cpm_vclass.server.plugin.VclassServerPlugin;

import java.util.Vector;

public class VclassAppliancePluginHelper
	extends		AppliancePluginHelper
{
	private static VclassAppliancePluginHelper instance = null;

	private VclassAppliancePluginHelper()
	{
		VclassServerPlugin.getInstance();
	}
	
	public static VclassAppliancePluginHelper getInstance()
	{
		if(null == instance)
			instance = new VclassAppliancePluginHelper();
		return instance;
	}

	@Override
	public Vector getDnsServers(Appliance appl)
	{
		// Requires a VclassAppliance whose dns is set; the Vector returned is the appliance's own
		// list, so changes to it change the appliance.
		return ((VclassAppliance)appl).dns.dnsServers;
	}
	
}
