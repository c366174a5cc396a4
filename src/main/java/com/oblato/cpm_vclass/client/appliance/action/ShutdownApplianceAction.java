/*
 * Sends a shutdown command for the appliance through processRwRmi and reports the outcome. A
 * non-empty String reply is shown as an error, a null or empty String reply shows nothing, and any
 * other reply object shows the shutdown info message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ShutdownApplianceAction extends AbstractApplianceAction
{
	public ShutdownApplianceAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("ShutdownApplianceAction.title"), appl, parent); 
	}

	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		Object resp = processRwRmi(
			frame,
			appl,
			Resource.getString("ShutdownApplianceAction.app.msg"),
			DAgentManagerCommand.getShutdownApplianceCommand(appl.id));
		
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("ShutdownApplianceAction.failure.msg"));
				}
			}
			else
			{
				// Any non-String reply counts as success here, and its content is not inspected.
				CDialog.info(frame, Resource.getString("ShutdownApplianceAction.info.msg"), Resource.getString("ShutdownApplianceAction.app.msg"));
			}
		}
	}
}
