package com.welnofen.cpm.rmi;

import java.io.Serializable;

/** 
 * This appliance can have user accounts for SSLVPN sessions
 */
public class DUserAccount extends DAccount implements Serializable {
    /* no additional info we track for user account in CPM yet
     * so everything is captured by DAccount */
}
