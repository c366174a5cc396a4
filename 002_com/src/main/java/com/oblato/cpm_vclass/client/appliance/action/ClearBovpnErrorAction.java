/*
 * Clears BOVPN errors on an appliance: it either flushes the errors of one gateway or tunnel, or
 * deletes one message. The caller picks the target with one of three setters before invoking the
 * action. Each setter relabels the action and resets the other fields. action reads these fields
 * to choose the flush or the delete command, and on success notifies the optional listener.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.Action;

public class ClearBovpnErrorAction extends AbstractApplianceAction {
	/**
	 * Called only after a successful flush or delete, and may be null. Because actionPerformed
	 * moves the work off the event thread, it may be called on a worker thread.
	 */
	private SuccessListener successListener;
	private String gwName, tunnelName, msgId, msgStr;
	private boolean flush; //true if flush errors, false if deleting error
	
	public ClearBovpnErrorAction(Appliance appl, CFrame parent,
			SuccessListener successListener) {
		super(Resource.getString("ClearBovpnErrorAction.title.errors"), appl, parent);
		
		this.successListener = successListener;
	}
	
	public void setGateway(String gwName) {
		putValue(Action.NAME, Resource.getString("ClearBovpnErrorAction.title.errors"));
		
		this.gwName = gwName;
		tunnelName = null;
		msgId = null;
		msgStr = null;
		flush = true;
	}
	
	/**
	 * Flushes by tunnel. The gateway is set to null, so only tunnelName reaches the flush command.
	 */
	public void setTunnel(String tunnelName) {
		putValue(Action.NAME, Resource.getString("ClearBovpnErrorAction.title.errors"));
		
		gwName = null;
		this.tunnelName = tunnelName;
		msgId = null;
		msgStr = null;
		flush = true;
	}
	
	/**
	 * Targets one message and keeps the gateway, tunnel, id and text together for the delete
	 * command.
	 */
	public void setMessageInfo(String gwName, String tunnelName, String idStr,
			String msgStr) {
		putValue(Action.NAME, Resource.getString("ClearBovpnErrorAction.title.error"));
		
		this.gwName = gwName;
		this.tunnelName = tunnelName;
		msgId = idStr;
		this.msgStr = msgStr;
		flush = false;
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception {
		// flush stays false until a setter sets it, so a target must be set before the action
		// runs.
		if(flush) {
			Object resp = processRwRmi(frame, appl,
					Resource.getString("ClearBovpnErrorAction.flush"),
					DAgentManagerCommand.getFlushBovpnErrorsCommand(appl.id,
							gwName, tunnelName));
			
			if(resp != null) {
				if(resp instanceof String) {
					if(((String) resp).length() != 0) {
						CDialog.error(frame, resp,
								Resource.getString("ClearBovpnErrorAction.flush.failure"));
					}
				}
				else {
					CDialog.info(frame,
							Resource.getString("ClearBovpnErrorAction.flush.success"),
							Resource.getString("ClearBovpnErrorAction.flush"));
					
					if(successListener != null) successListener.success();
				}
			}
		}
		else {
			Object resp = processRwRmi(frame, appl,
					Resource.getString("ClearBovpnErrorAction.delete"),
					DAgentManagerCommand.getDeleteBovpnErrorCommand(appl.id,
							gwName, tunnelName, msgId, msgStr));
			
			if(resp != null) {
				if(resp instanceof String) {
					if(((String) resp).length() != 0) {
						CDialog.error(frame, resp,
								Resource.getString("ClearBovpnErrorAction.delete.failure"));
					}
				}
				else {
					CDialog.info(frame,
							Resource.getString("ClearBovpnErrorAction.delete.success"),
							Resource.getString("ClearBovpnErrorAction.delete"));
					if(successListener != null) successListener.success();
				}
			}
		}
	}
	
	public static interface SuccessListener {
		public void success();
	}
}
