package com.welnofen.cpm.rmi;

import java.io.Serializable;

/** 
 * This appliance can have user groups for SSLVPN sessions. Each user group has
 * a group of user accounts.
 */

public class DUserGroup implements Serializable {
    /** a group of user accounts */
    public DUserAccount[] users;
}
