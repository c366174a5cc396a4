/*
 * Serializable schedule record that extends DTdObject, so it inherits id, name, TD id and the
 * editable flag; nested DDay and DPeriod types describe day entries and hour-and-minute ranges.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DSchedule extends DTdObject implements Serializable {
    public String description = "";
    public int type;
    /**
     * Raw Vector with no initializer, so it stays null until assigned, unlike description, which
     * defaults to an empty string.
     */
    public Vector days;
    // whether the schedule is for CPM
    public boolean isCpmTime = false;
    
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }

    /**
     * A from-to range given as separate hour and minute ints.
     */
    public static class DPeriod implements Serializable {
        public int fromHour;
        public int fromMinute;
        public int toHour;
        public int toMinute;

        public String toString() {
            return ObjectAnalyzer.toString(this);
        }
    }

    public static class DDay implements Serializable {
        /**
         * Not initialized, so a new DDay has a null list.
         */
        public Vector periodList;

        public String toString() {
            return ObjectAnalyzer.toString(this);
        }
    }
}
