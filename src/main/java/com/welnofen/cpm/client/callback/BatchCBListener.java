package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DBatch;

import java.util.EventListener;

/**
 * The Listener interface for <code>BatchCB</code>.
 * The class that wants to add themselves via <code>addBatchCBListener</code>
 * method of <code>BatchCB</code> must implement this interface.
 *
 * @see BatchCB
 *
 */
public interface BatchCBListener extends EventListener
{
    /**
     * Every callback receives the DBatch; stopping a batch has its own callback apart from
     * batchChanged.
     */
    public void batchAdded(long agentId, DBatch batch);
    public void batchDeleted(long agentId, DBatch batch);
    public void batchChanged(long agentId, DBatch batch);
    public void batchStopped(long agentId, DBatch batch);
}
