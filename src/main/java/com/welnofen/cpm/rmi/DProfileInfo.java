package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DProfileInfo implements Serializable {
    public String fileName;
    public boolean fromAppl = true; // true, profile from Appliance
    // false, profile from file.
    public long timestamp; // last modified time if from file.
}
