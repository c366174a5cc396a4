package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DAddress;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;

import java.util.EventListener;

/**
 * The Listener interface for <code>AddressCB</code>.
 * The class that wants to add themselves via <code>addAddressCBListener</code>
 * method of <code>AddressCB</code> must implement this interface.
 *
 * @see AddressCB
 *
 */
public interface AddressCBListener extends EventListener
{
    /**
     * addressChanged is given a DApplianceBasicInfo named defaultGroup, while addressGroupChanged
     * is given the DAddress.
     */
    public void addressChanged(long agentId, DApplianceBasicInfo defaultGroup);
    public void addressGroupChanged(long agentId, DAddress address);
}
