/*
 * Serializable record for one RADIUS server: name, address, a port string with a use-default-port
 * flag, and a secret string.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasRadius implements Serializable {
    public long id;
    public String name;
    
    public String ipAddr;
    public boolean useDefaultPort;
    public String port;
    public String secret;
    
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
