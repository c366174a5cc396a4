/*
 * Serializable address record holding owner ids, type, category and port, plus a raw Vector list
 * and a nested DAddrItem with host, network-and-mask and start-to-end IP fields.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DAddress extends DTdObject implements Serializable {
	public String description = "";
	public int category = 0;
	public int addrType;
	public long tdId = 0;
	public long applianceId = 0;
	public long cloudId = 0;
    public int appliancePort;
    public long vaId;
    
    public Vector list;
    
	public static class DAddrItem implements Serializable {
		public int itemType;

        /**
         * IP fields start as empty strings rather than null.
         */
        public String hostIp = "";
        public String networkIp = "";
        public String networkMask = "";
        public String startIp = "";
        public String endIp = "";
        
        /**
         * Builds its text from the item's fields through ObjectAnalyzer.
         */
        public String toString() {
        	return ObjectAnalyzer.toString(this);
        }
	}
}
