package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * The ILocalManager interface defines remote method to be used
 * to manage the CPM server. Any client objects can use IPC to
 * calls these methods to manage the server.
 */
public interface ILocalManager extends Remote {
    
    /**
     * Takes no session id, so it works before any login.
     */
    public String hello() throws CpmException, RemoteException;
    
    /**
     * Takes no session id, so no user session is needed.
     */
    public void shutdownServer() throws CpmException, RemoteException;
    
    /**
     * Gets the installed version information
     * 
     * @return the infos. Currently, the size of the ArrayList is 3.
     * The elements are DbmsConsole.VALUE_LABLE, Boolean, String[], in this
     * sequence.
     */
    public ArrayList getDbAdminInfo(String username) throws CpmException, RemoteException;
    

    /**
     * Updates the various configuration items that are sent from PAS. Currently
     * they are serverName IP, SMTP host name, SMTP sender's email, and administrator
     * email.
     */
    public void setServerConfig() throws CpmException, RemoteException;
}
