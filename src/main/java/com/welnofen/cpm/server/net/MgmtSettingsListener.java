/*
 * Single callback that is handed an appliance's DApplianceMgmtSettings when they change.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.DApplianceMgmtSettings;

public interface MgmtSettingsListener {
    public void mgmtSettingsChanged(DApplianceMgmtSettings mgmtSettings);
}
