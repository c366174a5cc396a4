/*
 * Pairs applId with a version number; the constructor sets both, and toString delegates to
 * ObjectAnalyzer.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DProfile implements Serializable {
    public long applId;
    public long version = 0;


    public DProfile(long applId, long version) {
        this.applId = applId;
        this.version = version;
    }


    public String toString() {
        return ObjectAnalyzer.toString(this);
    }

}
