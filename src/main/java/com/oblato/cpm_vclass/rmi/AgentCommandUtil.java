/*
 * Stamps agent-manager commands with an appliance's transport and cluster targeting, then sends
 * them to the plugin manager under the console session id. The two-argument overload reads these
 * settings from a VclassAppliance, the useCad overload either defers to it or sends without
 * cluster targeting, and the five-argument overload applies the settings and sends.
 */
package com.oblato.cpm_vclass.rmi;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;

import java.rmi.RemoteException;

public class AgentCommandUtil
{
	public static RObject sendCommand(Appliance appl, DAgentManagerCommand cmd)
		throws CpmException, RemoteException
	{
		// Any appliance other than a VclassAppliance fails here with ClassCastException.
		VclassAppliance vappl = (VclassAppliance) appl; 
		return sendCommand(appl, cmd, vappl.usesXmlRpc(), vappl.isZoomOutView(), ((VclassAppliance)appl).getClusterMemberId());
	}
	
	public static RObject sendCommand(Appliance appl, DAgentManagerCommand cmd, boolean useCad)
		throws CpmException, RemoteException
	{
		if (useCad)
			return sendCommand(appl, cmd);
		
		VclassAppliance vappl = (VclassAppliance) appl;
		return sendCommand(appl, cmd, vappl.usesXmlRpc(), false, null);
	}

	public static RObject sendCommand(Appliance appl, DAgentManagerCommand cmd, boolean usesXmlRpc, boolean isZoomOutView, String clusterMemberId)
		throws CpmException, RemoteException
	{
		cmd.setUseXmlRpc(usesXmlRpc);
		// Zoom-out view takes priority: an aggregate command never also gets a member id, and a
		// null or empty id leaves clusterMemberId as it was.
		if (isZoomOutView)
		{
			cmd.clusterAggregate = true;
		}
		else if (clusterMemberId != null && !clusterMemberId.isEmpty())
		{
			cmd.clusterMemberId = clusterMemberId;
		}
		
		return ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmd);
	}
}
