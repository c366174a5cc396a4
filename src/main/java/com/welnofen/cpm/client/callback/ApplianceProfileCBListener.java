package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DProfile;

import java.util.EventListener;

/**
 * The Listener interface for <code>ApplianceProfileCB</code>.
 * The class that wants to add themselves via <code>addApplianceProfileCBListener</code>
 * method of <code>ApplianceProfileCB</code> must implement this interface.
 *
 * @see ApplianceProfileCB
 *
 */
public interface ApplianceProfileCBListener extends EventListener
{
    /**
     * This is the only profile callback; there is none for adding or deleting a profile.
     */
    public void applianceProfileChanged(long agentId, DProfile profile);
}
