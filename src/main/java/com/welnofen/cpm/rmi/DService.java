/*
 * Serializable service definition that extends DTdObject, with a description, an idle timeout
 * defaulting to 0 and a service type; nested DServiceItem holds protocol, port and ICMP fields.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DService extends DTdObject implements Serializable {

    public String description = "";
    public int idleTimeout = 0;
    public int serviceType;
    /**
     * Not initialized, so a new DService has a null list, and a Vector must be assigned before
     * items are added.
     */
    public Vector list; // a list of DServiceItem

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }

    public static class DServiceItem implements Serializable {
        public int itemType;
        public int itemFormat = 1; // the format of the ports
        public int protocol;
        /**
         * Both a single port and a start-end port pair are present, and nothing here keeps them
         * consistent.
         */
        public int serverPort;
        public int startServerPort;
        public int endServerPort;
        public int icmpType;
        public int icmpCode;

        public String toString() {
            return ObjectAnalyzer.toString(this);
        }
    }
}
