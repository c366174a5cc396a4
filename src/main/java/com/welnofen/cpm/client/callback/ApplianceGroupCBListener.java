package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DApplianceGroup;

import java.util.EventListener;

/**
 * The Listener interface for <code>ApplianceGroupCB</code>.
 * The class that wants to add themselves via <code>addApplianceGroupCBListener</code>
 * method of <code>ApplianceGroupCB</code> must implement this interface.
 *
 * @see ApplianceGroupCB
 *
 */
public interface ApplianceGroupCBListener extends EventListener
{
    /**
     * All three callbacks take the same arguments, so the event kind is known only from which
     * method is called.
     */
    public void applianceGroupAdded(long agentId, DApplianceGroup group);
    public void applianceGroupChanged(long agentId, DApplianceGroup group);
    public void applianceGroupDeleted(long agentId, DApplianceGroup group);
}
