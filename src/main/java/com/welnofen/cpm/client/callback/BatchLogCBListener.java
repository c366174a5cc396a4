package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DBatchLogEntry;

import java.util.EventListener;

/**
 * The Listener interface for <code>BatchLogCB</code>.
 * The class that wants to add themselves via <code>addBatchLogCBListener</code>
 * method of <code>BatchLogCB</code> must implement this interface.
 *
 * @see BatchLogCB
 *
 */
public interface BatchLogCBListener extends EventListener
{
    /**
     * This is called once for each DBatchLogEntry added.
     */
    public void batchLogAdded(long agentId, DBatchLogEntry logEntry);
}
