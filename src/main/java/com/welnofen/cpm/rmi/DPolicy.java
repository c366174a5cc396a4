package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Policy data structure.
 */
public class DPolicy extends DTdObject implements Serializable {

    public String description = "";
    // description of the policy.
    public Vector source; // of long
    public Vector destination; // of long
    public Vector service; // of long
    public boolean bidirection;
    public int firewall;
    public Vector authorizedGroups; //of DUserGroup
    public String ipsec = "";
    public String qos = "";
    public DNat nat;
    public DTos tos;
    public String schedule = "";
    public String proxyAction = "";
    public int proxyTarget;
    public boolean log = true;
    public boolean enable = true;
    public int status = 0; // CPM only
    // CPM only
    public String statusStr = "";

    public boolean useGlobalIcmp = true;
    /**
     * Global ICMP properties in simple structure.
     * all icmp errors / Path MTU Discovery / selected icmp errors
     */
    public boolean allIcmpErrs = true;
    public boolean pmtuDiscvry = false;
    public boolean timeExceeded = false;
    public boolean netwkUnrchable = false;
    public boolean hostUnrchable = false;
    public boolean portUnrchable = false;
    public boolean useGlobalMss = true;
    public int mssAdjustmentType;
    public int mssMaximumLimit;
    public int idleTimeout = 0;

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }

    /**
     * The copy is shallow: the source, destination, service and authorizedGroups vectors and the
     * nat and tos objects are shared with this policy, so changing them through either object
     * shows in both.
     */
    public Object clone() {
        DPolicy ret = new DPolicy();
        // following field are include in DTdObject class
        ret.id = this.id;
        ret.name = this.name;
        ret.tdId = this.tdId;
        ret.editable = this.editable;

        ret.description = this.description;
        ret.source = this.source;
        ret.destination = this.destination;
        ret.service = this.service;
        ret.bidirection = this.bidirection;
        ret.firewall = this.firewall;
        ret.authorizedGroups = this.authorizedGroups;
        ret.ipsec = this.ipsec;
        ret.qos = this.qos;
        ret.nat = this.nat;
        ret.tos = this.tos;
        // proxyAction, proxyTarget, useGlobalMss and idleTimeout are copied here as well, so the clone
        // keeps this policy's values rather than their declared defaults.
        ret.proxyAction = this.proxyAction;
        ret.proxyTarget = this.proxyTarget;
        ret.useGlobalMss = this.useGlobalMss;
        ret.idleTimeout = this.idleTimeout;
        ret.schedule = this.schedule;

        ret.log = this.log;
        ret.enable = this.enable;
        ret.status = this.status;
        ret.statusStr = this.statusStr;

        ret.useGlobalIcmp = this.useGlobalIcmp;
    /**
     * Global ICMP properties in simple structure.
     * all icmp errors / Path MTU Discovery / selected icmp errors
     */
        ret.allIcmpErrs = this.allIcmpErrs;
        ret.pmtuDiscvry = this.pmtuDiscvry;
        ret.timeExceeded = this.timeExceeded;
        ret.netwkUnrchable = this.netwkUnrchable;
        ret.hostUnrchable = this.hostUnrchable;
        ret.portUnrchable = this.portUnrchable;
        /**
         * mss adjustment type
         */
        ret.mssAdjustmentType = this.mssAdjustmentType;
        ret.mssMaximumLimit = this.mssMaximumLimit;
        return ret;
    }

}
