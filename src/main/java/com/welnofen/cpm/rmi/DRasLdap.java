/*
 * Serializable record describing one LDAP server: name, address, a port string with a
 * use-default-port flag, root and search base DNs, and a password.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasLdap implements Serializable {
    public long id;
    public String name;
    
    public String ipAddr;
    public boolean useDefaultPort;
    public String port;
    public String rootDn;
    public String searchBaseDn;
    public String password;
    
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
