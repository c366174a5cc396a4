package com.welnofen.cpm.client.appliance.detail;

/**
 * This is a runnable which runs the code in refresh() in a synchronized
 * block that takes a lock in its constructor.
 *
 * This guarantees that there's only one thread executing the refresh() code
 * at a time.
 *
 */
public abstract class SynchronizedRefreshThread implements Runnable
{
    private Object lock;

    /**
     * Only instances built with the same lock object exclude each other; distinct locks give no
     * mutual exclusion.
     */
    public SynchronizedRefreshThread(Object lock)
    {
        this.lock = lock;
    }
    public abstract void refresh();
    @Override
    public void run()
    {
        synchronized (lock)
        {
            refresh();
        }
    }
}
