/*
 * Checks a session's privileges for a plugin command, then hands the command to the server plugin
 * registered for the command's appliance type; one lazily created instance serves all callers.
 */
package com.welnofen.cpm.server.plugin;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DPluginCommand;
import com.welnofen.cpm.rmi.IPluginManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

public class PluginManager implements IPluginManager {
    private static PluginManager instance;

    
    public static synchronized PluginManager getInstance(){
		if (instance == null) {
			instance = new PluginManager();
		}
		
		return instance;
    }
    
    
    private PluginManager(){
    	//Enforce singleton Pattern 
    }
    
    /** Sends a command to a plugin for processessing. 
     *  @return RObject.
     */
    public RObject sendPluginCommand(long sid, DPluginCommand dpc) throws CpmException{
        // The check runs before the plugin lookup, so any exception it throws stops the command
        // before plugin code runs.
        SessionManager.chkPermission(sid, dpc.getPrivCat(), dpc.getPrivLevel());
        //Check user has domain priv 
        SessionManager.getSDId(sid);
        
        try {
            IServerPlugin sp = ServerPluginCenter.getServerPluginFor(dpc.getApplType());
            return sp.processCommand(sid, dpc);
        } catch (PluginNotFoundException pe) {
            // A missing plugin reaches the caller as a CpmException carrying the lookup's message.
            throw new CpmException("Unknown Appliance Type :" + pe.getMessage());
        }
        		
	}
	
}
