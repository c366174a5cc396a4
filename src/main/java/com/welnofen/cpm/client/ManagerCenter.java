package com.welnofen.cpm.client;

import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.IApplianceManager;
import com.welnofen.cpm.rmi.ICapabilityManager;
import com.welnofen.cpm.rmi.IMiscManager;
import com.welnofen.cpm.rmi.IPluginManager;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.util.EZLogger;

/**
 * ManagerCenter contains the reference to
 * remote managers, obtained from LightServer.
 */

public class ManagerCenter 
{
	private static IAccountManager accountManager;
	private static IApplianceManager applianceManager;
	private static IAgentManager agentManager;
	private static IStatusManager statusManager;
	private static IMiscManager miscManager;
	private static IPluginManager pluginManager;	
	private static ICapabilityManager capabilityManager;
	private static IWsmPermissionsManager wsmPermissionsManager;
	private static IWsmServerManager wsmServerManager;
	
	private static String regLoc;
    
	private static boolean isInitialized = false;
    
	/**
	* forces the managers to be fetched again
	*/
	public static void reInit() throws Exception 
	{
		// Clearing the flag first is what makes init repeat the lookups instead of returning at
		// once.
		isInitialized = false;
		init();
	}
    
	public static void init() throws Exception 
	{
		// Once initialized, further calls fetch nothing; use reInit to force the stubs to be
		// fetched again.
		if (! isInitialized) {
		    EZLogger.tprint("Main", "ManagerCenter.init()");

		    // initialize Remote Account Manager stub
		    accountManager = LightServer.getAccountManager();              

		    // initialize Remote ApplianceManager stub
		    applianceManager = LightServer.getApplianceManager();
            
		    // initialize Remote Status Manager stub
		    statusManager = LightServer.getStatusManager();

		    // initialize Remote Agent Manager stub
		    agentManager = LightServer.getAgentManager();

		    // initialize Remote Misc Manager stub
		    miscManager = LightServer.getMiscManager();
 
		    // initialize Remote Plugin Manager stub
		    pluginManager = LightServer.getPluginManager();

		    // initialize Remote Capability Manager stub
		    capabilityManager = LightServer.getCapabilityManager();

		    wsmPermissionsManager = LightServer.getWsmPermissionsManager();

		    wsmServerManager = LightServer.getWsmServerManager();

		    // Set only after all nine lookups succeed. If one throws, the flag stays false and the
		    // next init call repeats every lookup, while fields assigned before the failure
		    // already hold the new stubs.
		    isInitialized=true;
		}
    }	
	    
    
	////////////////////////////////////////////////////
	// singleton access functions
	////////////////////////////////////////////////////

    
	/**
	* getAccountManager
	*@return IAccountManager
	*/
	public static IAccountManager getAccountManager(){
		// All getters return null until init has completed, and keep the old stub after a failed
		// reInit.
		return ManagerCenter.accountManager;
	}    
	
	/**
	* getApplianceManager
	*@return IApplianceManager
	*/
	public static IApplianceManager getApplianceManager(){
		return ManagerCenter.applianceManager;
	}

	/**
	* getStatusManager
	*@return IStatusManager
	*/
	public static IStatusManager getStatusManager(){
		return ManagerCenter.statusManager;
	}

	/**   
	 * getAgentManager    
	 * @return IAgentManager
	 */
	public static IAgentManager getAgentManager(){
		return ManagerCenter.agentManager;
	}

	/**   
	* getMiscManager    
	* @return IMiscManager
	*/
	public static IMiscManager getMiscManager(){
		return ManagerCenter.miscManager;
	}

	/**   
	* getPluginManager    
	* @return IPluginManager
	*/
	public static IPluginManager getPluginManager(){
		return ManagerCenter.pluginManager;
	}
    
	public static ICapabilityManager getCapabilityManager() 
	{
		return capabilityManager;		
	}
	
	public static IWsmPermissionsManager getWsmPermissionsManager()
	{
		return wsmPermissionsManager;
	}
	
	public static IWsmServerManager getWsmServerManager()
	{
		return wsmServerManager;
	}
   

}
