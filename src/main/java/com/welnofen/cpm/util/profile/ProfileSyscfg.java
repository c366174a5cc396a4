/*
 * Keeps a static registry of system-configuration extractors keyed by appliance type. Extractors
 * are stored with addSyscfg and looked up with getInstance. getSyscfg parses a profile through the
 * shared ProfileVerifier, then hands the Document to the subclass's extractSyscfg.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.rmi.DApplianceConfigInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

public abstract class ProfileSyscfg {
    private static Hashtable syscfgTable = new Hashtable();

    public static void addSyscfg(int appType, ProfileSyscfg syscfg) {
        // A second registration for the same appliance type replaces the first.
        syscfgTable.put(new Integer(appType), syscfg);
    }

    public static ProfileSyscfg getInstance(int appType) {
        // Returns null when no extractor is registered for the type.
        return (ProfileSyscfg)syscfgTable.get(new Integer(appType));
    }

    public static Document parseProfile(String profilePath) throws Exception {
        ProfileVerifier pfVrfr = ProfileVerifier.getInstance();
        return pfVrfr.parsePf(profilePath);
    }

    public DApplianceConfigInfo getSyscfg(String profilePath, Vector infVctr,
                                    String model, String version) throws Exception {
        Document pfDoc = parseProfile(profilePath);
        return extractSyscfg(pfDoc, infVctr, model, version);
    }

    public abstract DApplianceConfigInfo extractSyscfg(Document pfDoc, Vector infVctr,
                                                String model, String version) throws Exception;
}
