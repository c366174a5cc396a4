package com.welnofen.cpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IMiscManager interface defines remote method to be used
 * to manage a appliance. Any client objects can use IPC to
 * calls these methods to manage the appliance.
 */
public interface IMiscManager extends Remote {
    
    /**
     * Selection is done with setNetInterface using the interface name.
     */
    public RObject getNetInterfaces(long sid) 
    throws RemoteException, CpmException;

    public RObject setNetInterface(long sid, String interfaceName)
    throws RemoteException, CpmException;

    /**
     * The reason string is sent with both the request and the release, so callers should use the
     * same value when releasing a port.
     */
    public RObject getProxyPort(long sid, String reason)
    throws RemoteException, CpmException;

    public RObject releaseProxyPort(long sid, String reason)
    throws RemoteException, CpmException;
    
}
