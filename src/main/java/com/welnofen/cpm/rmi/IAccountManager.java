package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The AccountManager interface defines remote method to support account operations.
 * Any client objects can use IPC to calls these methods to manage accounts
 * in CPM server.
 *  
 */
public interface IAccountManager extends Remote {
    
    // The following code exposes CPM server preferences so
    // they are available across all WSM sessions.
    
    /**
     * Gets the preferences.
     *
     * @return the return RObject
     *
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject getPreferences(long sid) throws RemoteException, CpmException;
    
    /**
     * Sets the preferences.
     *
     * @param blob the preferences preferences data
     *
     * @return the return RObject
     *
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject setPreferences(long sid, DBlob blob) throws RemoteException, CpmException;
    
    /**
     * Logs the user in.
     *
     * @param accountName the account name
     * @param password the password
     * @param ip the IP of the client
     *
     * @return the return RObject
     *
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject login(String accountName, String password, String ip) throws RemoteException, CpmException;
    
    /**
     * Logs the user in.
     *
     * @param accountName the account name
     * @param password the password
     * @param authDomain the authentication domain
     * @param ip the IP of the client
     *
     * @return the return RObject
     *
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject login(String accountName, String password, String authDomain, String ip) throws RemoteException, CpmException;
    
    /**
     * Logs the user out of CPM.
     *
     * @return the return RObject
     * 
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject logout(long sid) throws RemoteException, CpmException;

    /**
     * Grabs the pending event objects.
     *
     * @return the return RObject, the data of the RObject is a
     * Collection of EObjects in the pool.
     *
     * @throws RemoteException the remote exception
     * @throws CpmException the CPM Exception.
     */
    public RObject grabEObjects(long sid) throws RemoteException, CpmException;

    /**
     * Update "rw" session's last valid time to reflect that user is still
     * using CPM.
     *
     * @return RObject.
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject timeStampSession(long sid) throws RemoteException, CpmException;

    /**
     * Gets session info for all TDs
     *
     * @return RObject containing DSessionInfo objects
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getAllTdDSessionInfos(long sid) throws RemoteException, CpmException;

    /**
     * Gets my session info
     *
     * @return RObject containing DSessionInfo object
     * @throws RemoteException
     * @throws CpmException
     */
    public RObject getMySessionInfo(long sid) throws RemoteException, CpmException;
}
