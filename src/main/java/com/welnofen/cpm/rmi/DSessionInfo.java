package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Date;

/**
 * The DSessionInfo data object containing the client session information used to
 * show the clients logged into CPM.
 */
public class DSessionInfo implements Serializable {
    
    /** The user name. */
    public String name;
    
    /** The IP from which the user logged into CPM. */
    public String ip;
    
    /** The login time. */
    public Date loginTime;
    
    /** The authentication domain. */
    public String domain;
    
    /** The name of TD the user is currently in. */
    public String tdName;
    /**
     * Locks held by the session; may be null when none are filled in.
     */
    public DLockInfo[] locks;
}
