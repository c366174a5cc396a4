package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The ICpmManager interface defines remote method to be used
 * to connect to the CPM server. Any client objects can use 
 * IPC to calls these methods to communicate with the CPM
 * server.
 */
public interface ICpmManager extends Remote {
    
    /**
     * Gets the CPM server information. There is no authentication needed 
     * for this method call.
     * 
     * @return If no error, then the data in the RObject is DServerInfo object. 
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject getServerInfo() throws CpmException, RemoteException;
    
    /**
     * Verifies the current license.
     *  
     * @return If no error, then the data in the RObject is an object of
     * the array DProduct[], seat count, validation date of support, and 
     * validation date of maintenance.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject verifyLicense(long sid) throws CpmException, RemoteException;
    
    /**
     * Adds the specified security domain record to the database.
     * 
     * @param sid The sid.
     * @param dSecurityDomain The record data object.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject addSecurityDomain(long sid, DSecurityDomain dSecurityDomain) 
    throws CpmException, RemoteException;
    
    /**
     * Deletes the specified security domain record.
     * 
     * @param sid The sid.
     * @param dSecurityDomainName The security domain name to be deleted.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject delSecurityDomain(long sid, String dSecurityDomainName) 
    throws CpmException, RemoteException;
    
    /**
     * Backs up the specified security domain record.
     * 
     * @param sid The sid.
     * @param dSecurityDomainName The security domain name to be backed up.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject backupSecurityDomain(long sid, String dSecurityDomainName) 
    throws CpmException, RemoteException;
    
    /**
     * Restores the specified security domain record.
     * 
     * @param sid The sid.
     * @param dBlob DBlob object containing all database record data.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject restoreSecurityDomain(long sid, DBlob dBlob) 
    throws CpmException, RemoteException;
    
    /**
     * Gets all the security domain records.
     * 
     * @param sid The sid.
     * 
     * @return If no error, then the data in the RObject is the DSecurityDomain[].
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject getAllSecurityDomains(long sid) 
    throws CpmException, RemoteException;
    
    /**
     * Switches to the specified security domain. This essentially logs the
     * user out of the current domain and into the specified domain.
     * 
     * @param newDomainName security domain name.
     */
    public RObject switchSecurityDomain(long sid, String newDomainName) 
    throws CpmException, RemoteException;
    
    /**
     * Backup the CPM database.
     *  
     * @param sid The sid.
     * @param angleSubset An array of the angle names to be included in
     * a partial backup. 
     * 
     * <p>If the array is <null> or empty, then a full backup is performed.</p>
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject backupDatabase(long sid, String[] angleSubset) 
    throws CpmException, RemoteException;

    /**
     * Clears everything from the database and restore to the original.
     * 
     * @param sid The sid.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject restoreDatabaseToFactoryDefault(long sid) 
    throws CpmException, RemoteException;
    
    /**
     * Restores the data from a backup file.
     * 
     * @param sid The sid.
     * @param dFileDetail dFileDetail containing the backup file basic info.
     * 
     * @return If no error, then the data in the RObject is the null.
     * 
     * @throws CpmException 
     * 		an non-connection error that occurred on the server.
     * @throws RemoteException
     * 		the remote error that occurred on the client side.
     */
    public RObject restoreDatabase(long sid, DFileDetail dFileDetail) 
    throws CpmException, RemoteException;

    /**
     * Gets the number of block required to retrieve the specified file.
     * 
     * @param sid The sid.
     * @param fileName The file's name.
     * @return RObject with data as a long object representing the block count,
     * or null if there is any error.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getBlockCount(long sid, String fileName) 
    throws RemoteException, CpmException;

    /**
     * Gets the file block data from the CPM server
     * 
     * @param sid The sid.
     * @param fileName file name
     * @param offset offset
     * @return RObject contains the DFileBlock object containing the buffer in data("dataBuf")
     * that contains the block.
     * @throws CpmException
     * @throws RemoteException
     * 
     * The data in RObject can be null with ERR_DATA.
     */
    public RObject getFileBlock(long sid, String fileName, long offset)
    throws CpmException, RemoteException;

    /**
     * Puts the file block to the server.
     *
     * @param sid sid sid
     * @param dFileDetail info about the file
     * @param data the data in the input stream
     * @param offset offset
     * @return <code>Boolean.TRUE</code> if there
     * is no error in block transfer
     * @throws CpmException
     * @throws RemoteException
     * 
     * The data in RObject can be null with ERR_DATA.
     */
    public RObject putFileBlock(long sid, DFileDetail dFileDetail, DBlob data, long offset)
    throws CpmException, RemoteException;

    /**
     * Removes a file from the CPM server.
     *
     * @param sid sid
     * @param parentDir the file to be deleted
     * @return <code>BLANK_RESPONSE</code>
     * @throws CpmException
     * @throws RemoteException
     */
    public RObject deleteFile(long sid, String parentDir)
    throws CpmException, RemoteException;
    
    
    /**
     * Gets all the event log the server has that has not been sent to a client
     * that asks for it.
     *
     * @param sid the client's session id
     * @return The RObject contained the event logs in Data if no error.
     * @throws CpmException
     * @throws RemoteException
     */

    public RObject getEventLog(long sid) throws CpmException, RemoteException;
    
    /**
     * Needs a session id, unlike the ILocalManager variant, which takes none.
     */
    public RObject shutdownServer(long sid) throws CpmException, RemoteException;

    /**
     * The license key is passed as a raw string.
     */
    public RObject upgradeLicense(long sid, String licenseKey) throws CpmException, RemoteException;
    
    /**
     * Trap reception is switched on and off by this pair; isTrapReceptionEnabled reports the
     * current state.
     */
    public RObject enableTrapReception(long sid) throws CpmException, RemoteException;
    
    public RObject disableTrapReception(long sid) throws CpmException, RemoteException;
    
    public RObject isTrapReceptionEnabled(long sid) throws CpmException, RemoteException;
    
    /**
     * Returns addresses the server listens on for traps.
     */
    public RObject getTrapListenerAddresses(long sid) throws CpmException, RemoteException;

    // get the Enterprise Object IDs that CPM uses to separate different traps
    public RObject getTrapEOids(long sid) throws CpmException, RemoteException;
    
    /**
     * Archives the server log on the CPM server.
     */
    public RObject archiveServerLog(long sid) throws CpmException, RemoteException;

}
