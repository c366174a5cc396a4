package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * The DSession data object containing the client session information.
 */
public class DSession implements Serializable {
    /** The session ID. */
    public long sid;
    
    /** The privilege. */
    public DPrivilege dPrivilege;
    
    /** The name of the TD the client is currently in. */
    public String tdName;
    
    /** The id of TD the client is currently in. */
    public long tdId;
}
