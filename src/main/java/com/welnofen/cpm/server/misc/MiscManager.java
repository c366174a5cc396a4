/*
 * Acts as the server's single shared handler for miscellaneous remote calls: tracking deploy
 * status per appliance from appliance events, listing and choosing the host's network interface,
 * and handing out and releasing proxy ports. Construction builds the worker pools and synchronized
 * maps, registers with ApplianceManager so appliance add and delete events reach addEObject, and
 * records platform path settings. setNetInterface and both proxy-port calls check the session's
 * permission through SessionManager before delegating to DevDiscovery or PortPool. Failures in the
 * network-interface calls reach the caller as CpmException.
 */
package com.welnofen.cpm.server.misc;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DDeployStatus;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.IMiscManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplListener;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.net.proxy.PortPool;
import com.welnofen.cpm.server.util.XmlTag;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.threadpool.ThreadPool;
import com.oblato.util.comm.devdisc.DevDiscovery;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Miscellaneous functions
 */
public class MiscManager
    implements IMiscManager, XmlTag, Const, ApplListener {

    /**
     * Stays null until the first getInstance call, which also runs the constructor's listener
     * registration.
     */
    private static MiscManager instance = null;

    private String fileSeparator;
    private String tmpDir;

    private boolean isDeploying = false;
    private String  deployStatus;
    private ThreadPool deployThreadPool;
    private ThreadPool deriveThreadPool;

    /**
     * Synchronized on the class so two threads making the first call cannot both see null and
     * build two instances, each registering with ApplianceManager.
     */
    public static synchronized MiscManager getInstance() {
        if (instance == null) {
            instance = new MiscManager();
        }
        return instance;
    }

    private Hashtable deployingTasksUnsynced =
                new Hashtable();
    private Hashtable derivingTasksUnsynced =
                new Hashtable();

    private Map deployingTasks;
    private Map derivingTasks;
    private Hashtable appProfileListUnsynced =
                new Hashtable();
    /**
     * Maps appliance id, boxed as Long, to a DDeployStatus; in the shown code only addEObject
     * fills and empties it.
     */
    private Map  appProfileList;

    private static final Object LOCK_ApplianceDerivation = new Object();
    private static final Object LOCK_PolicyDerivation    = new Object();
    private static final Object LOCK_RasDerivation       = new Object();
    private static final Object LOCK_AlarmDerivation     = new Object();
    private static final Object LOCK_AuthDomainDerivation = new Object();
    private static final Object LOCK_AuthGroupDerivation  = new Object();

    public static final int TIME_INCREMENT = 5;

    /** Constructor */
    protected MiscManager() {
        deployThreadPool =
            new ThreadPool(1, ServerParameter.getNoWorker());

        deriveThreadPool =
            new ThreadPool(1,3);

        // Each wrapper locks on itself, so code that iterates one of these maps must synchronize
        // on the wrapper, not on the Hashtable underneath.
        derivingTasks = Collections.synchronizedMap(derivingTasksUnsynced);
        deployingTasks = Collections.synchronizedMap(deployingTasksUnsynced);
        appProfileList = Collections.synchronizedMap(appProfileListUnsynced);

        // The maps are built before this line because addEObject can be called as soon as this
        // listener is added.
        ApplianceManager.getInstance().addListener(this);

        // Windows paths need the separator escaped
        if (RuntimeEnv.isWindowsPlatform()) {
            // File.separator is a single backslash on Windows, so the stored value is two
            // backslash characters; elsewhere it is File.separator unchanged, such as '/' on
            // Unix-like systems.
            fileSeparator = File.separator + File.separator;
        } else {
            fileSeparator = File.separator;
        }

        tmpDir = RuntimeEnv.getTmpDir();
    }

    /** get file separator */
    public String getFileSeparator() {
        return fileSeparator;
    }

    /** get temp directory name */
    public String getTempDir() {
        return tmpDir;
    }

    //--------------------------------------------------------------------//
    //--------------------- For deploy profile  --------------------------//
    //--------------------------------------------------------------------//

    /**
     * Track deploy status of appliances as they are added or deleted
     */
    public void addEObject(EObject event) {
        // The cast assumes every event sent to this listener carries a DApplianceBasicInfo; any
        // other data raises ClassCastException.
        DApplianceBasicInfo appl = (DApplianceBasicInfo) event.getData();

        // Appliances of any type other than 1 are left out of deploy-status tracking entirely.
        if (appl.type != 1) {
            return;
        }

        if (event.getType() == Const.CBE_APPLIANCE_ADDED) {
            // A repeated add event for the same id replaces the earlier DDeployStatus with a fresh
            // one; event types other than added and deleted change nothing.
            appProfileList.put(new Long(appl.id), new DDeployStatus(appl.id));
        } else if (event.getType() == Const.CBE_APPLIANCE_DELETED) {
            // Removing an id that was never added leaves the map unchanged.
            appProfileList.remove(new Long(appl.id));
        }
    }

    //--------------------------------------------------------------------//
    //--------------------- For RPCM  --------------------------//
    //--------------------------------------------------------------------//

    /**
     * Get the Network Interfaces that are available on this host
     */
    public RObject getNetInterfaces(long sid)
        throws CpmException {

        try {
            // The list comes from resolving the local host's own name, so it holds whatever
            // addresses the resolver returns for that name.
            InetAddress address = InetAddress.getLocalHost();
            String      hostName = address.getHostName();
            EZLogger.println("Localhost name: " + hostName);
            InetAddress[] ips = InetAddress.getAllByName(hostName);

            Vector ipAddresses = new Vector();

            for (int i = 0; i < ips.length; i++) {
                ipAddresses.addElement(ips[i]);
            }
            // The Vector holds InetAddress objects in the order getAllByName returned them.
            return new RObject(ipAddresses);

        } catch (Exception e) {
            // Any failure, including a host name that does not resolve, reaches the caller only as
            // a CpmException carrying the original exception's text.
            throw new CpmException("Error while getting net interfaces:\n" +
                                   e.toString());
        }
    }

    /**
     * Set a default Network Interface
     */
    public RObject setNetInterface(
                long   sid,
                String netInterface)
            throws CpmException {

        // The check runs before the lookup, so the interface is changed only if chkPermission
        // returns normally.
        SessionManager.chkPermission(sid, 1, 1);

        try {
            EZLogger.println("Set server net interface: " + netInterface);
            // getByName accepts either a host name or a literal address string; one that cannot be
            // resolved throws and is reported as CpmException below.
            InetAddress address = InetAddress.getByName(netInterface);

            new DevDiscovery().setInterface(address);

            // Success is signalled by returning null rather than an RObject.
            return null;

        } catch (Exception e) {
            throw new CpmException("Error while setting net interface:\n" +
                                   e.toString());
        }
    }

    /**
     * Acquires an available port for a certain appliance
     *
     */

    public RObject getProxyPort(
            long sid,
            String applAddr)
        throws CpmException{

        SessionManager.chkPermission(sid, 1, 1);

        //return the port
        int proxyPort = PortPool.getInstance().getAvailablePort(sid, applAddr);

        // The int port is boxed into an Integer so it can travel inside RObject; releaseProxyPort
        // hands the same sid and applAddr pair back to PortPool.
        return new RObject(new Integer(proxyPort));
    }

    /**
     * Releases a port for a certain appliance
     */
    public RObject releaseProxyPort(
            long sid,
            String applAddr)
        throws CpmException{

        SessionManager.chkPermission(sid, 1, 1);

        PortPool.getInstance().releasePort(sid, applAddr);

        // As with setNetInterface, a successful release returns null.
        return null;
    }


}
