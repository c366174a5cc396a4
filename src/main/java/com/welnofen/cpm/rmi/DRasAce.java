/*
 * Holds an ACE entry's id, address, default-port flag, port and name; toString delegates to
 * ObjectAnalyzer.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasAce implements Serializable {
    public long id;
    public String ipAddr;
    public boolean useDefaultPort;
    public String port;
    public String name;

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
