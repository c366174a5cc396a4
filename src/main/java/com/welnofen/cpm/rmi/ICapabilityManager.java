package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The ICapabilityManager interface defines remote method to be used
 * to manage a appliance's capabilities (features). Any client objects 
 * can use IPC to calls these methods to manage the appliance.
 */
public interface ICapabilityManager extends Remote {
    
    /**
     * Gets the applications capabilities in the CPM DB.
     * 
     * @param sid
     * @param capType The capability type.
     * @param applId The product ID of the capability.
     * @return RObject containing the capability object, 
     * or null if no capability's of that type can be found.
     * 
     * @throws RemoteException
     * @throws CpmException
     * 
     * <p>The data in RObject can be null with ERR_DATA.</p>
     * 
     */
    public RObject getCapability(long sid, int capType, long applId)
    throws RemoteException, CpmException;
    
    /**
     * Refreshes the CPM DB capability with the appliance's RT capability.
     * 
     * @param sid
     * @param capType The capability type.
     * @param applId The product ID of the capability.
     * @return RObject containing the capability object of the specified type,
     * or null if no capability's of that type can be found.
     * 
     * @throws RemoteException
     * @throws CpmException
     * 
     * <p>The data in RObject can be null with ERR_DATA.</p>
     * 
     */
    public RObject refreshRTCapability(long sid, int capType, long applId)
    throws RemoteException, CpmException;
    
    /**
     * Migrates the appliance's capability.
     * 
     * @param sid
     * @param capType The capability type.
     * @param dstApplId The product ID of the target appliance.
     * @return RObject containing the capability object of the specified type,
     * or null if no capability's of that type can be found.
     * 
     * @throws RemoteException
     * @throws CpmException
     * 
     * <p>The data in RObject can be null with ERR_DATA.</p>
     * 
     */
    public RObject migrateCapability(long sid, int capType, long dstApplId)
    throws RemoteException, CpmException;

    /**
     * Tracks the appliance's capability. The existing tracking session
     * will be closed and a new one will be started. For now, there is only
     * one tracking session for all capabilities.
     * 
     * @param sid
     * @param capType The capability type.
     * @param applId The product ID of the capability.
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackRTCapability(long sid, int capType, long applId) 
    throws RemoteException, CpmException;
    
    /**
     * Stops tracking the appliance's capability. For now, there is only
     * one tracking session for all capabilities.
     * 
     * @param sid
     * @param capType The capability type. As we only have one tracking session,
     * this parameter is not used.
     * @param applId The product ID of the capability. As we only have one tracking session,
     * this parameter is not used.
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject stopTrackRTCapability(long sid, int capType, long applId) 
    throws RemoteException, CpmException;
    
    /**
     * Updates the capability's information in the DB.
     * 
     * @param sid
     * @param capType The capability type.
     * @param applId The product ID of the capability.
     * @param capability
     * 
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject updateCapability(long sid, int capType, long applId, RObject capability) 
    throws RemoteException, CpmException;
}
