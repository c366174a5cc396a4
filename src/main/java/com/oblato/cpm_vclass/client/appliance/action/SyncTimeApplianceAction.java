/*
 * Sends a time sync command for the appliance and reports the result. A non-empty String reply is
 * shown as an error, a null or empty String reply shows nothing, and any other reply shows the
 * sync info message without being inspected.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class SyncTimeApplianceAction extends AbstractApplianceAction
{
	public SyncTimeApplianceAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("SyncTimeApplianceAction.title"), appl, parent); 
	}

	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		Object resp = processRwRmi(
			frame,
			appl,
			Resource.getString("SyncTimeApplianceAction.time.msg"),
			DAgentManagerCommand.getSyncTimeCommand(appl.id));
		
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("SyncTimeApplianceAction.failure.msg"));
				}
			}
			else
			{
				CDialog.info(frame, Resource.getString("SyncTimeApplianceAction.sync.info"), Resource.getString("SyncTimeApplianceAction.time.msg"));
			}
		}
	}
}
