package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The IStatusManager interface defines remote method to be used
 * to manage a appliance. Any client objects can use IPC to
 * calls these methods to manage the appliance.
 */
public interface IStatusManager extends Remote {
    
    /**
     * Tracks the appliance's real time status.
     * 
     * @param sid
     * @param basicInfo
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackApplianceRTStatus(long sid, DApplianceBasicInfo basicInfo) 
    throws RemoteException, CpmException;
    
    /**
     * Tracks all the appliances' real time status. All appliances will be tracked using 
     * one session.
     * @param sid
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackAllApplianceRTStatuses(long sid) throws RemoteException, CpmException;
    
    /**
     * Tracks the appliance's real time information.
     * 
     * @param sid
     * @param basicInfo
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackApplianceRTInfo(long sid, DApplianceBasicInfo basicInfo) 
    throws RemoteException, CpmException;
    
    /**
     * Tracks all the appliances' real time information. All appliances will be tracked using 
     * one session.
     * @param sid
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackAllApplianceRTInfos(long sid) throws RemoteException, CpmException;
    
    /**
     * Logs into the appliance. The existing login session ID (if any) will be overwritten.
     * 
     * @param sid
     * @param basicInfo Contain the de facto connection settings. If the basicInfo's basic auth 
     * has not been specified, the global wsm authentication will be used.
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject loginAppliance(long sid, DApplianceBasicInfo basicInfo)
    throws RemoteException, CpmException;
    
    /**
     * Logs out of the appliance. The corresponding session ID will be removed.
     * 
     * @param sid
     * @param applId The appliance's product ID.
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject logoutAppliance(long sid, long applId)
    throws RemoteException, CpmException;
    
    /**
     * Gets the polling intervals of the specified appliances.
     * 
     * @param sid
     * @param applIds The appliances to be checked.
     * @return RObject which contains the Map object containing the appliance product ID as 
     * the keys and Long objects of the polling intervals as the values.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getAppliancesPollingIntervals(long sid, Vector applIds)
    throws RemoteException, CpmException;
    
    /**
     * Gets the polling interval of the specified appliance.
     * 
     * @param sid
     * @param applId which appliance to be checked.
     * @return RObject which contains the Long object of the polling intervals.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getAppliancePollingInterval(long sid, long applId)
    throws RemoteException, CpmException;
    
    /**
     * Sets the polling interval of the specified appliance. Both long sessions and short sessions
     * will use the new polling interval on-the-fly. The new polling interval will be persisted.
     * 
     * @param sid
     * @param applIds The appliances to be set.
     * @param pollingInterval The new polling interval to be used.
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject setAppliancesPollingInterval(long sid, Vector applIds, long pollingInterval)
    throws RemoteException, CpmException;
    
    /**
     * Gets the polling interval. The default one is used only when the individual setting 
     * is not enabled. 
     * 
     * @param sid
     * @return RObject which contains the Long object.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getDefaultPollingInterval(long sid)
    throws RemoteException, CpmException;
    
    /* ApplianceStatus objects persisted in the memory share the common message queue. Both 
     * the long and short session implemenations have their individual set of queues.
     * When one session is refreshed or is closed, queues fromt he old session can still be user.
     * Individual sessions and queues allow faster capturing of information. Each session is running
     * on its own thread group and each queue can be blocked to wait using the queue.take() method.*/

}
