package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;

import java.util.EventListener;

/**
 * The Listener interface for <code>AppliancesCB</code>.
 * The class that wants to add themselves via <code>addAppliancesCBListener</code>
 * method of <code>AppliancesCB</code> must implement this interface.
 *
 * @see AppliancesCB
 *
 */
public interface AppliancesCBListener extends EventListener
{
    /**
     * Add and delete pass DApplianceBasicInfo and update passes DApplianceConfigInfo.
     * Management-settings changes come through their own callback with DApplianceMgmtSettings.
     */
    public void applianceAdded(long agentId, DApplianceBasicInfo basicInfo);
    public void applianceUpdated(long agentId, DApplianceConfigInfo configInfo);
    public void applianceDeleted(long agentId, DApplianceBasicInfo basicInfo);
    public void
        applianceMgmtSettingsUpdated(long agentId,
                                     DApplianceMgmtSettings mgmtSettings);
}
