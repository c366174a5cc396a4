/*
 * Starts the external program pm_fb.exe from INSTALL_TOP\pm\bin, with COMMON_TOP\bin as its
 * working folder. Its arguments go in the WG_APP_LOAD_CMD_LINE environment variable rather than on
 * the command line. They are built from the WSM server manager when one exists, or else from the
 * appliance's management settings. The child's output is drained on a separate thread, and any
 * failure while preparing or starting it is shown in an error dialog and logged.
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
		super( Resource.getString( "PolicyManagerAction.title" ), appl, parent );
	}

	protected void action( final Appliance appl, final CFrame frame ) throws Exception
	{
		try {
			final IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
			
	    // The executable path uses Windows backslash separators and is wrapped in quotes so that a
	    // folder name with spaces stays one token.
	    ProcessBuilder pb = new ProcessBuilder("\"" + System.getProperty("INSTALL_TOP") + "\\pm\\bin\\" + "pm_fb.exe" + "\"");
	          
	    Map<String, String> env = pb.environment();        
	
      // With a WSM server manager present, the variable carries its server address, login,
      // password, optional session id, device id and device IP, and -mng is appended only when
      // isFullyManaged is true.
      if (wsmServerManager != null) {
    	  String mng = wsmServerManager.isFullyManaged() ? " -mng" : "";
    	  String sessId = wsmServerManager.getWsmSessionId();
          // A null or empty session id drops the -sid option entirely instead of sending an empty
          // value.
          sessId = ((sessId != null) && (!sessId.isEmpty())) ? " -sid " + sessId : "";
          String cmdLine = "-wsm " + wsmServerManager.getWsmServerIp() + 
          	" -login \"" + wsmServerManager.getWsmUserName() + "\"" + 
          	" -pw \"" +  wsmServerManager.getWsmUserPassword() + "\"" + 
          	sessId + " -id " + wsmServerManager.getDeviceId() + " -ip " + wsmServerManager.getDeviceIp() + mng;
          env.put("WG_APP_LOAD_CMD_LINE", cmdLine);
      } else {
      	
      	// Without a WSM server manager, the read-only user, password and domain come from the
      	// appliance's management settings, and the appliance is addressed by manageViaIp.
      	String userId = ((DVclassApplianceMgmtSettings) appl.getMgmtSettings()).userId;
      	String password = ((DVclassApplianceMgmtSettings) appl.getMgmtSettings()).rsPassword;
      	String domain = ((DVclassApplianceMgmtSettings) appl.getMgmtSettings()).domain;
      	env.put("WG_APP_LOAD_CMD_LINE", "-ro_user \"" + userId + "\" -appl_ip " + appl.manageViaIp + " -ro_pw \"" + password + "\" -ro_domain \""
            + domain + "\"");
      }

      pb = pb.directory( new File( System.getProperty( "COMMON_TOP" ) + "\\bin" ) );
      // Merging stderr into stdout leaves a single stream that needs draining.
      pb = pb.redirectErrorStream( true );

      Process p = pb.start();
			
			final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Reading the output on its own thread keeps the child from stalling on a full pipe,
			// while action returns at once without waiting for the child to exit.
			Thread t = new Thread( new Runnable() {

				public void run()
				{
					try {
						while ( in.readLine() != null ) { }
						in.close();
					} catch ( Exception e ) {
						EZLogger.printStackTrace( e );
					}
				}
			} );
			t.start();			

		} catch ( Exception e ) {
			CDialog.error( frame, Resource.getString( "PolicyManagerAction.error.msg" ) +
			    e, Resource.getString( "PolicyManagerAction.error" ) );
			EZLogger.printStackTrace( e );
		}
	}
}
