/*
 * Starts the external fsm.exe tool for one cluster member chosen in the front panel. A caller sets
 * the member with setUserObj before the action runs. action then builds the command line, starts
 * the process in the common bin directory, and leaves a background thread reading its output. When
 * a WSM server manager is available, its address, login, device id and IP are passed; otherwise
 * the appliance's own management address and credentials are passed after -appl2.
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

	/**
	 * Must hold a FrontPanel.ClusterInfo.MemberInfo when action runs; anything else, including
	 * null, makes action throw IllegalArgumentException.
	 */
	private Object userObj=null;
	
	public ConnectToClusterMemberAction(Appliance appl,CFrame parent){
		super(Resource.getString("ConnectToClusterMemberAction.name")+"...",appl,parent);
	}
	
	public void setUserObj(Object obj){
		userObj=obj;
	}
	
	@Override
	protected void action(Appliance appl, final CFrame frame) throws Exception {
		if (userObj instanceof FrontPanel.ClusterInfo.MemberInfo){
			FrontPanel.ClusterInfo.MemberInfo clusterMemberObj = (FrontPanel.ClusterInfo.MemberInfo)userObj;
			try {
				IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
				ProcessBuilder pb = null;
				if (wsmServerManager!=null){
					pb = new ProcessBuilder(
							"\""+System.getProperty("INSTALL_TOP")+"\\fsm\\bin\\fsm.exe\""
							,"-wsm", wsmServerManager.getWsmServerIp()
							,"-login",wsmServerManager.getWsmUserName()
							,"-pw",wsmServerManager.getWsmUserPassword()
							,"-id",wsmServerManager.getDeviceId()
							,"-memberId",clusterMemberObj.serialNumber
							,"-ip", wsmServerManager.getDeviceIp());
				}else{

					pb = new ProcessBuilder(
							"\""+System.getProperty("INSTALL_TOP")+"\\fsm\\bin\\fsm.exe\""
							,"-memberId",clusterMemberObj.serialNumber
							,"-appl2",appl.manageViaIp,((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).userId
							,((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).rsPassword
							,((DVclassApplianceMgmtSettings)appl.getMgmtSettings()).domain);
				}
				pb = pb.directory(new File(System.getProperty("COMMON_TOP")+"\\bin"));
				// Merging stderr into stdout means the single reader below is enough to keep both
				// pipes from filling.
				pb = pb.redirectErrorStream(true);
				Process p = pb.start();
				final BufferedReader in = new BufferedReader(
	                    new InputStreamReader(p.getInputStream()));
				// The thread is never joined and the process is not waited for, so action returns
				// as soon as fsm.exe has started.
				new Thread(new Runnable(){
					public void run(){
						try{
							// drain the process output so it does not block
							while(in.readLine()!=null){
							}
							in.close();
						}catch (Exception e){
							EZLogger.printStackTrace(e);
						}
					}
				}).start();
				
				
			}catch (Exception e){
				// Launch failures are shown to the user and logged, not rethrown.
				CDialog.error(frame, Resource.getString("ConnectToClusterMemberAction.error.msg")+e
						,Resource.getString("ConnectToClusterMemberAction.error"));
				EZLogger.printStackTrace(e);
			}
		}else{
			throw new IllegalArgumentException("Unsupported user type: "+userObj);
		}
	}


}
