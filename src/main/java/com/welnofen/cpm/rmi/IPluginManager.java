package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IPluginManager interface defines remote method to be used
 * to manage any number of plugins installed at the server side.
 * Any client objects can use IPC to calls these methods to manage plugins
 * in CPM server.
 */
public interface IPluginManager extends Remote {

    /**
     * This method sends a server side plugin a command. 
     * @param sid the client's session id
     * @param command the DPluginCommand object which hold information to be sent to server side
     * @return The RObject contained the returned DPluginCommand if any
     * @throws CpmException
     * @throws RemoteException
     */
    public RObject sendPluginCommand(long sid, DPluginCommand command) throws CpmException, RemoteException;
}
