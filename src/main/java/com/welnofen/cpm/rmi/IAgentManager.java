package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IAgentManager interface defines remote method to be used
 * to manage a appliance. Any client objects can use IPC to
 * calls these methods to manage the appliance.
 */
public interface IAgentManager extends Remote {
    
    /**
     * Gets the number of block required to retrieve the specified file.
     * @param dirPath The absolute path of the file's directory.
     * @param fileName The file's name.
     * @return RObject with data as a Long object representing the block count,
     * or error code if there is any error.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getBlockCount(long sid, String dirPath, String fileName) 
    throws RemoteException, CpmException;
    
    /**
     * Gets the file block data from the appliance.
     * 
     * @param dirPath
     * @param fileName
     * @param offset
     * @return RObject contains the DFileBlock object.
     * @throws RemoteException
     * @throws CpmException
     * 
     * The data in RObject can be null with ERR_DATA.
     */
    public RObject getFileBlock(long sid, String dirPath, String fileName, long offset) 
    throws RemoteException, CpmException;
    
    /**
     * Puts the file block data to the appliance.
     * 
     * @param dirPath
     * @param dFileDetail
     * @param checkSum
     * @param offset
     * @return RObject contains the Boolean object whether the block is correctly received 
     * on the appliance.
     * @throws RemoteException
     * @throws CpmException
     * 
     * The data in RObject can be null with ERR_DATA.
     */
    public RObject putFileBlock(long sid, String dirPath, DFileDetail dFileDetail, String checkSum, int offset) 
    throws RemoteException, CpmException;
    
    /**
     * Every call except setRwUserInfo takes the caller's session id as its first argument.
     */
    public RObject setApplMgmtSettings(long sid, DApplianceMgmtSettings mgmtSettings)
    throws RemoteException, CpmException;

    public RObject getApplMgmtSettings(long sid, long applId)
    throws RemoteException, CpmException;
    
    /**
     * Tracking started here should later be ended with stopTrackingMgmtSettings.
     */
    public RObject trackMgmtSettings(long sid) 
    throws RemoteException, CpmException;
    
    public RObject stopTrackingMgmtSettings(long sid) 
    throws RemoteException, CpmException;
    
    /**
     * The PDU is sent as given to the appliance identified by applId.
     */
    public RObject snmpRequest(long sid, long applId, SnmpPDU pdu) 
    throws RemoteException, CpmException;
    
    /** Uses the provided user info for all writing operations to the appliance. */  
    public void setRwUserInfo(String name, String password)
    throws RemoteException;
}
