package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IApplianceManager interface defines remote method to be used
 * to manage a appliance. Any client objects can use IPC to
 * calls these methods to manage the appliance.
 */
public interface IApplianceManager extends Remote {
    
    /**
     * Adds the specified appliance to CPM. The basic info will be persisted and all
     * other info will be retrieved from the appliance and persisted into DB.
     *  
     * @param sid
     * @param basicInfo
     * @return RObject containing the new appliance ID.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject addAppliance(long sid, DApplianceBasicInfo basicInfo) 
    throws RemoteException, CpmException;

    /**
     * Deletes the specified appliance from CPM.
     *  
     * @param sid
     * @param basicInfo
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject deleteAppliance(long sid, DApplianceBasicInfo basicInfo) 
    throws RemoteException, CpmException;
    
    /**
     * Tracks all the appliances. All will be tracked using a long session. All 
     * appliances will be in the N version mode. 
     * @param sid
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject trackAllAppliances(long sid) throws RemoteException, CpmException;
    
    /**
     * Gets the applications configuration settings in the CPM DB.
     * 
     * @param sid
     * @param basicInfo.applId
     * @return RObject containing the DApplianceConfigInfo object which contains
     * the data model objects required to manage the AppliancePanel in WSM.
     * It can only be DServerInfo object, or a Ver4/Ver5BasicInfo object, or nothing.
     * The data model can be null or one of them.
     * 
     * @throws RemoteException
     * @throws CpmException
     * 
     * <p>The errorCode in the RObject can be ERR_NO_PRIVILEGE if the applId is -1.</p>
     * <p>The data in RObject can be null with ERR_DATA.</p>
     * 
     */
    public RObject getAppliance(long sid, DApplianceBasicInfo basicInfo)
    throws RemoteException, CpmException;
    
    /**
     * Updates the appliance's configuration (incl. security domain, name, and description 
     * and basic info), and also picks up the basic info and updating the CPM DB. 
     * 
     * @param sid
     * @param configInfo
     * @return RObject containing DBackupObject calss.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject setAppliance(long sid, DApplianceConfigInfo configInfo)
    throws RemoteException, CpmException;
    
    /**
     * Tests if the appliance can be migrated.
     *  
     * @param sid
     * @param sourceBasicInfo
     * @param targetIp
     * @param targetPassword
     * @return RObject containing error if non-GA.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject canMigrate(long sid, DApplianceBasicInfo sourceBasicInfo, String targetIp, String targetPassword)
    throws RemoteException, CpmException;

    /**
     * Migrates the appliance.
     *  
     * @param sid
     * @param sourceBasicInfo
     * @param targetIp
     * @param targetPassword
     * @return RObject containing error if non-GA.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject migrate(long sid, DApplianceBasicInfo sourceBasicInfo, String targetIp, String targetPassword)
    throws RemoteException, CpmException;
}
