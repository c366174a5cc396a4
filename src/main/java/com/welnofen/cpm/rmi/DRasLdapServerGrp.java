/*
 * Serializable record for a named group of LDAP servers, with SSL and NT-directory flags and a
 * priority order kept as a string.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasLdapServerGrp implements Serializable {
    public long id;
    public String name;

    public boolean useSsl;
    public boolean useNtDirectory;
    public String priorityOrder;

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
