/*
 * Parses license text made of "Key: value" lines into named fields, keeping the trimmed text in
 * rawLicenseText; the no-argument constructor leaves every field unset except an empty features
 * list.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Vector;

public class DApplianceLicense implements Serializable {
    public DApplianceLicense() {
	}
    
    public DApplianceLicense(String licenseText) {
    	licenseText = licenseText.trim();
    	this.rawLicenseText = licenseText;
    	String[] lines = licenseText.split("\n");
    	
    	for(int i = 0; i < lines.length; i++) {
    		// Removing every space lets "Serial Number: A 1" match the SerialNumber key, and it
    		// also strips spaces from the value, which becomes "A1".
    		lines[i] = lines[i].replaceAll(" ", "");
    		lines[i] = lines[i].trim();
			// The value is everything after the first colon, and a line with no colon yields the
			// whole line; a repeated key overwrites the earlier value, but each Feature line is
			// added to features.
			String value = lines[i].substring(lines[i].indexOf(":")+1);
			if(lines[i].startsWith("SerialNumber")) serialNumber = value;
			else if(lines[i].startsWith("LicenseID")) licenseId = value;
			else if(lines[i].startsWith("Name")) name = value;
			else if(lines[i].startsWith("Model")) model = value;
			else if(lines[i].startsWith("Version")) version = value;
			else if(lines[i].startsWith("Expiration")) expireTime = value;
			else if(lines[i].startsWith("Signature")) signature = value;
			else if(lines[i].startsWith("Feature")) features.add(value);
    	}
    }
    
	public long id;
	public long applId;
	public String name;
	public String licenseId;
	public String serialNumber;
	public String version;
	public String expireTime;
	public String model;
	public String signature;
	public Vector features = new Vector();
	public String rawLicenseText;
}
