package com.welnofen.cpm.server.misc;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.util.EZLogger;

import java.io.FileWriter;
import java.io.PrintWriter;

/** Holds a profile with its id, version and status */
public class Profile {
    // Used for storing status/errors
    public int    status = 0;

    /**
     * The version defaults to the creation time in seconds, e.g. 1700000000123 ms gives
     * 1700000000.
     */
    public long   timeStamp = System.currentTimeMillis();
    public long   id        = 0;
    public long   version   = timeStamp / 1000;
    public String profile   = "";

    /** get status */
    public int getStatus() {
        return status;
    }
    public void setStatus(int s) {
        status = s;
    }
    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long t) {
        timeStamp = t;
    }

    /** get id */
    public long getId() {
        return id;
    }

    /** set id */
    public void setId(long i) {
        id = i;
    }

    /** get version */
    public long getVersion() {
        return version;
    }

    /** set version */
    public void setVersion(long v) {
        version = v;
    }

    /** get profile */
    public String getProfile() {
        return profile;
    }

    /** set profile */
    public void setProfile(String p) {
        // A null profile is stored as an empty string, so export and getProfile never see null.
        profile = (p == null) ? "" : p;
    }

    /**
     * export profile to a file
     */
    public void export(String fileName) throws CpmException {

        try {
            // write xml to a file
            PrintWriter out =
                new PrintWriter(
                        new FileWriter(fileName));
            // PrintWriter swallows write errors, so only failures when opening the file reach the
            // catch below.
            out.print(profile);
            out.close();

        } catch (Exception e) {
            EZLogger.println("exportData: " + e.toString());
            // Every failure becomes one generic CpmException; the detail only goes to the log.
            throw new CpmException("Can't write to xmlfile for import");
        }

        return;
    }


}
