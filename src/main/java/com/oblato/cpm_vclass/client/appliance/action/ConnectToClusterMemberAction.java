/*
 * Launches fsm.exe from the INSTALL_TOP directory to open a session on one cluster member, picked
 * by the serial number of a FrontPanel member object given through setUserObj. The command line
 * depends on whether ManagerCenter has a WSM server manager: if so, its server, login, device
 * details and, when present, session id are passed; if not, the appliance's own address and
 * management credentials are. The child process is started with its working directory under
 * COMMON_TOP, and a background thread drains its output.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class ConnectToClusterMemberAction extends AbstractApplianceAction {
    private Object userObj = null;

	
	public ConnectToClusterMemberAction(Appliance appl, CFrame parent) {
		super(Resource.getString("ConnectToClusterMemberAction.name") + "...", appl, parent);
	}
	
	
	/**
	 * Must be called with a FrontPanel.ClusterInfo.MemberInfo before action runs; any other value,
	 * the default null included, makes action throw IllegalArgumentException.
	 */
	public void setUserObj(Object obj) {
	    this.userObj = obj;
	}

	
	
	protected void action(Appliance appl, CFrame frame) throws Exception {
		
		if (this.userObj instanceof FrontPanel.ClusterInfo.MemberInfo) {
			
			FrontPanel.ClusterInfo.MemberInfo clusterMemberObj = (FrontPanel.ClusterInfo.MemberInfo)this.userObj;
			
			try {
				ProcessBuilder pb = null;
				IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
				if (wsmServerManager != null) {
					// The -sid pair is added only for a non-null, non-empty session id; otherwise
					// the same arguments are passed without it.
					if (wsmServerManager.getWsmSessionId() != null && wsmServerManager.getWsmSessionId().isEmpty() != true) {
						pb = new ProcessBuilder("\"" + System.getProperty("INSTALL_TOP") + "\\fsm\\bin\\fsm.exe\"", "-wsm", wsmServerManager.getWsmServerIp(), 
								"-login", wsmServerManager.getWsmUserName(), "-pw", wsmServerManager.getWsmUserPassword(),
								"-sid", wsmServerManager.getWsmSessionId(),
								"-id", wsmServerManager.getDeviceId(), 
								"-memberId", clusterMemberObj.serialNumber,
								"-ip", wsmServerManager.getDeviceIp());
					 }
					else {
						pb = new ProcessBuilder("\"" + System.getProperty("INSTALL_TOP") + "\\fsm\\bin\\fsm.exe\"", "-wsm", wsmServerManager.getWsmServerIp(), 
								"-login", wsmServerManager.getWsmUserName(), "-pw", wsmServerManager.getWsmUserPassword(),
								"-id", wsmServerManager.getDeviceId(), 
								"-memberId", clusterMemberObj.serialNumber,
								"-ip", wsmServerManager.getDeviceIp());
					}
				}
				else {
					// The settings casts assume a DVclassApplianceMgmtSettings; a
					// ClassCastException here is caught below and shown in the error dialog like a
					// failed start.
					pb = new ProcessBuilder("\"" + System.getProperty("INSTALL_TOP") + "\\fsm\\bin\\fsm.exe\"", "-memberId", clusterMemberObj.serialNumber, 
						"-appl2", appl.manageViaIp, ((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).userId, 
						((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).rsPassword, ((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).domain);
				}
				
				pb = pb.directory(new File(System.getProperty("COMMON_TOP") + "\\bin"));
				// Merging stderr into stdout lets the single reader thread drain both, so the
				// child cannot stall on a full error pipe.
				pb = pb.redirectErrorStream(true);
				Process p = pb.start();			

			    // We don't want to wait until p terminates.
			    // We only want to read the messages from p.  
			    final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			    new Thread(new Runnable() {
			        public void run() {
			            try {
			                while ((in.readLine()) != null) 
			                    ;
			                in.close();
			            }
			            catch(Exception e) {
			                EZLogger.printStackTrace(e);
			            }
			        }
			    }).start();			        
			} catch (Exception e) {
				// Failures while building or starting the process end here and are not rethrown;
				// the unsupported-type exception below is outside this try and reaches the caller.
				CDialog.error(frame, Resource.getString("ConnectToClusterMemberAction.error.msg") + e, Resource.getString("ConnectToClusterMemberAction.error"));
				EZLogger.printStackTrace(e);
			}
		}
		else {
		    throw new IllegalArgumentException("Unsupported user type: " + this.userObj);
		}
	}

}
