/*
 * Asks the plugin manager to hot-sync an appliance, using the current session id from
 * Top.getSid(). The command is chosen from the product table entry for the appliance's type, model
 * and version. The call's result is not inspected, so only a thrown exception reaches the caller.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class HotSyncApplianceAction extends AbstractApplianceAction{
	
	public HotSyncApplianceAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HotSyncApplianceAction.title"), appl, parent);
		
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		BaseProductEntry pe = ProductTable.getProductEntry(appl.applianceType, appl.model, appl.version);
		// Appliances with active-active HA support get the AA command with its flag false, as
		// opposed to the true that HotSyncHaAction passes. All others get the plain hot-sync
		// command.
		if(pe.hasHaAASupport()) { //HA activeActive
			ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), 
				DAgentManagerCommand.getHotSyncAACommand(appl.id.intValue(), false));
		} else
			ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), 
				DAgentManagerCommand.getHotSyncCommand(appl.id.intValue()));
	}
}
