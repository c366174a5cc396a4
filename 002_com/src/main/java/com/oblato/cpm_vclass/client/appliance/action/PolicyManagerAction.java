/*
 * Launches the external pm_fb.exe program from the pm\bin folder under the INSTALL_TOP system
 * property. Login details go to it through the WG_APP_LOAD_CMD_LINE environment variable, not
 * through program arguments. When ManagerCenter returns a WSM server manager, the details come
 * from that manager, with -mng appended for fully managed devices. Otherwise they come from the
 * appliance's management settings and its manageViaIp address. The action returns right after
 * start without waiting for the child process, and any failure while building or starting it is
 * shown in an error dialog and logged.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;

public class PolicyManagerAction extends AbstractApplianceAction
{
	public PolicyManagerAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString("PolicyManagerAction.title"),appl,parent); //$NON-NLS-1$ 
	}
	
	protected void action(final Appliance appl, CFrame frame)
	throws Exception
	{
		try {
			IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
			ProcessBuilder pb = null;
			pb = new ProcessBuilder("\"" + System.getProperty("INSTALL_TOP") + "\\pm\\bin\\pm_fb.exe\"");
	
			Map<String, String> env = pb.environment();
			if(wsmServerManager != null){
				if(wsmServerManager.isFullyManaged()){
					// The user name and password are wrapped in quotes so that values containing
					// spaces stay one token.
					env.put("WG_APP_LOAD_CMD_LINE", 
								"-wsm " + wsmServerManager.getWsmServerIp() + " -login " +
								"\"" + wsmServerManager.getWsmUserName() + "\"" + " -pw " +
								"\"" + wsmServerManager.getWsmUserPassword() + "\"" +
								" -id " + wsmServerManager.getDeviceId() + " -ip " + wsmServerManager.getDeviceIp() + " -mng");
				} else {
					env.put("WG_APP_LOAD_CMD_LINE", 
								"-wsm " + wsmServerManager.getWsmServerIp() + " -login " +
								"\"" + wsmServerManager.getWsmUserName() + "\"" + " -pw " +
								"\"" + wsmServerManager.getWsmUserPassword() + "\"" +
								" -id " + wsmServerManager.getDeviceId() + " -ip " + wsmServerManager.getDeviceIp());
				}
			} else {
				// Each value comes from a fresh getMgmtSettings() call cast to the vclass settings
				// type. Any other settings type throws ClassCastException, which the catch below
				// reports.
				String userId = ((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).userId;
				String password = ((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).rsPassword;
				String domain = ((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).domain;
				
				env.put("WG_APP_LOAD_CMD_LINE", 
							"-ro_user " + "\"" + userId + "\"" + " -appl_ip " + appl.manageViaIp + " -ro_pw " + "\"" + password + "\"" + " -ro_domain " + "\"" + domain + "\"");
			}
			// The child runs with COMMON_TOP\bin as its working directory, not the folder that
			// holds the executable.
			pb = pb.directory(new File(System.getProperty("COMMON_TOP") + "\\bin"));
			// Merging stderr into stdout lets the single reader thread drain both streams.
			pb = pb.redirectErrorStream(true);
			Process p = pb.start();
			final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// drain the process output so it does not block
			new Thread(new Runnable() {
				// Discards each line until end of stream, which comes when the child closes its
				// output. Read errors are only logged and never reach the user.
				public void run() {
					try {
						while(in.readLine() != null);
						in.close();
					} catch(Exception e) {
						EZLogger.printStackTrace(e);
				}
			}}).start();				
		}catch(Exception e) {
			// The exception's toString is appended to the text, so the dialog shows its class and
			// message.
			CDialog.error(frame,Resource.getString("PolicyManagerAction.error.msg") + e,  //$NON-NLS-1$
			Resource.getString("PolicyManagerAction.error") );//$NON-NLS-1$
			EZLogger.printStackTrace(e);
		}
	}
}
