/*
 * Serializable settings record for a remote-access user group, covering address management, DNS
 * and WINS servers, session and idle limits, and concurrent logins.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DRasUserGroup implements Serializable {
    public long id;
    public String name;
    public String description;

    public String attribute;
    public String addressMgmtType;
    public boolean enableDns;
    public boolean useSysDns;
    public String dnsServerIp1;
    public String dnsServerIp2;
    public String dnsServerIp3;
    public String winsServerIp;
    /**
     * Each time limit is an int with its own unit string beside it, and nothing here checks that
     * the unit is set.
     */
    public int sessionTimeLimit;
    public String sessionTimeLimitUnit;
    public int idleTimeOut;
    public String idleTimeOutUnit;
    public int concurrentLogins;
    /**
     * Starts as an empty raw Vector, so a new instance never has a null list, but element types
     * are not enforced.
     */
    public Vector addrList = new Vector();

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
