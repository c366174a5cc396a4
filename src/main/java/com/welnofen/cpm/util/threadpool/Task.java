/*
 * Carries a delay that BlockQueue's timer lowers each second; the task is ready to dequeue once
 * the delay is zero or less.
 */
package com.welnofen.cpm.util.threadpool;

public abstract class Task implements Runnable
{
    private int delay;
   
    public Task()
    { this(0); }
   
    public Task (int delay)
    {
	this.delay = delay;
    }

    public void setDelay (int delay)
    {
        this.delay = delay;
    }
      
    public int getDelay()
    {
	return delay;
    }
   
    public int decrement()
    { return --delay; }
   
    public boolean isReady()
    { return (delay <= 0); }
   
    public int compare (Object o)
    {
	Task t = (Task)o;
	// For example, 3 against 5 gives -2.
	return delay - t.getDelay();
    }
}
