/*
 * Loads one parsed profile DTD per listed version from the classpath when constructed, then maps a
 * requested version string to the entry of the highest listed version not above it. getInstance
 * lazily creates one shared instance, and versions are compared as scaled integers.
 */
package com.oblato.cpm_vclass.util.profile;

import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.profile.CpmDTD;
import com.welnofen.cpm.util.profile.CpmDTDFactory;

import java.net.URL;
import java.util.StringTokenizer;

public class VclassDTDFactory extends CpmDTDFactory {
    private static VclassDTDFactory instance;
    public static VclassDTDFactory getInstance() {
        if(instance == null)
            instance = new VclassDTDFactory();
        return instance;
    }

    public VclassDTDFactory() {
	for(int i=0; i < rsDTDs.length; ++i) {
	    DTDEntry entry = rsDTDs[i];
	    try {
		URL url = getClass()
		    .getClassLoader()
		    .getResource("com/oblato/cpm_vclass/util/profile/"+entry.name+"/profile.dtd");
		entry.rsDTD = new CpmDTD(entry.name, url);
		entry.rsDTD.loadRsDTD();
		if( !entry.rsDTD.isReady() ) {
		    // A null entry makes getDTD return null for requests that fall in this version's
		    // range.
		    entry.rsDTD = null;
		    EZLogger.println("Fail to parse RsDTD for "+entry.name);
		}
	    } catch(Exception e) {
		entry.rsDTD = null;
		EZLogger.println("Fail to load RsDTD for "+entry.name);
		EZLogger.printStackTrace(e);
	    }
	}
    }

    public CpmDTD getDTD(String dtdVersion) { 
	for(int i=rsDTDs.length-1; i >=0; --i) {
	    DTDEntry entry = rsDTDs[i];
	    // Scans from the highest version down, so "5.1.3" (5130) misses "5.2" (5200) and picks
	    // "5.1" (5100), while anything below "3.0" returns null.
	    if( calcVersionNumber(dtdVersion) >= calcVersionNumber(entry.name) )
		return entry.rsDTD;
	}

	return null;
    }

    class DTDEntry {
        String name;
        CpmDTD rsDTD;

	DTDEntry(String name) {
	    this.name = name;
	}
    }
    
    private DTDEntry[] rsDTDs = {
	new DTDEntry("3.0"),
	new DTDEntry("3.1"),
	new DTDEntry("3.2"),
	new DTDEntry("4.0"),
	new DTDEntry("5.0"),
	new DTDEntry("5.1"),
	new DTDEntry("5.2")
    };

    private int calcVersionNumber(String version) {
	StringTokenizer strTkn = new StringTokenizer(version, ".");
		
	String val = "";
	while(strTkn.hasMoreTokens())
	    val += strTkn.nextToken();
		    
	// Dotted parts are concatenated and then scaled by digit count, so "5" gives 5000, "5.2" gives
	// 5200 and "4.0.1" gives 4010.
	if( val.length() == 1 )
	    return Integer.valueOf(val).intValue() * 1000;
	else if( val.length() == 2 )
	    return Integer.valueOf(val).intValue() * 100;
		return Integer.valueOf(val).intValue() * 10;
    }
}
