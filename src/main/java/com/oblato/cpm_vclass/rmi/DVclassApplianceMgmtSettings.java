package com.oblato.cpm_vclass.rmi;

import com.welnofen.cpm.rmi.DApplianceMgmtSettings;

/**
 * Management settings of an appliance, with the login the console uses on it.
 */
public class DVclassApplianceMgmtSettings extends DApplianceMgmtSettings {
    public DVclassApplianceMgmtSettings() {
    }

    public DVclassApplianceMgmtSettings(long applId, long domainId) {
        super(applId, domainId);
    }

    public String userId;
    /**
     * changeAccountPassword replaces this when it changes the appliance's status account password.
     */
    public String rsPassword;
    public String domain;
}
