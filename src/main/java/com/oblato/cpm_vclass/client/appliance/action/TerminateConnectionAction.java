/*
 * Ends one connection listed in the host watch window by sending its source and destination
 * addresses, ports and protocol to the appliance, then reports the result and refreshes the
 * connection list. The constructor disables the action when there is no connection, or when the
 * connection targets the management IP on port 4117, 4118 or 4105.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.hostWatch.ConnectionInfo;
import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class TerminateConnectionAction extends AbstractApplianceAction{
	private HostWatchFrame parentFrame;
	private ConnectionInfo cInfo;
	
	public TerminateConnectionAction(HostWatchFrame parent, Appliance appl, ConnectionInfo cInfo)
	{
		this(parent, appl, cInfo, Resource.getString("TerminateConnectionAction.terminate")+"...");
	}

	public TerminateConnectionAction(HostWatchFrame parent, Appliance appl, ConnectionInfo cInfo, String actionName) {
		super(actionName, appl, parent);
		this.parentFrame = parent;
		this.cInfo = cInfo;
		
		//to disable terminate action without a connection, or for management ip with mgmt port 
		if(cInfo == null || 
				cInfo.dstIp.equals(appl.getMgmtSettings().mgmtIp) && 
				(cInfo.dstPort == 4117 || cInfo.dstPort == 4118 || cInfo.dstPort == 4105))
		{
			// Because && binds tighter than ||, a null cInfo disables the action without reading
			// dstIp. A matching port on any other destination IP leaves the action enabled.
			setEnabled(false);
		}
	}

	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {
		if(cInfo == null) {
			return;
		}
		Object resp = processRwRmi(frame, appl, Resource.getString("TerminateConnectionAction.xmlrpc.msg.title"), 
			DAgentManagerCommand.getTerminateConnection(appl.getId(), cInfo.srcIp, cInfo.srcPort, cInfo.dstIp, cInfo.dstPort, cInfo.protocol));
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("TerminateConnectionAction.error"));
				}
			}
			else
			{
			
				CDialog.info(frame, Resource.getString("TerminateConnectionAction.success"), Resource.getString("TerminateConnectionAction.xmlrpc.msg.title"));
			}
		}
		// This runs after every reply, including errors and null, so the list shows what the
		// appliance now reports.
		parentFrame.refreshConnections();
	}

}
