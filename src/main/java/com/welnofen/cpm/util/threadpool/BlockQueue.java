package com.welnofen.cpm.util.threadpool;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Not exactly a good queue. Rather, it takes a 'Task' object and sorts
 * the object orderly by delay as it is added ( <i>enqueue</i>). <p>
 *
 * A <i>dequeue</i> operation would not return the task until it is 
 * <i>ready</i> - i.e. until its delay has counted down to zero and it
 * is at the head of the queue.
 */

public class BlockQueue
{
	private LinkedList elements;  

	private boolean closed = false;

	public BlockQueue()
	{
		elements = new LinkedList();
		new TimerThread().start();
	}

	public class Closed extends RuntimeException
	{
		private Closed()
		{ super("Tried to access closed Blocking_queue"); }
	}

	public final synchronized void enqueue(Task new_task) throws Closed
	{
		if (closed)
			throw new Closed ();
		// Scan back from the tail so equal delays keep arrival order: 2,4,4,8 plus a new 4 gives
		// 2,4,4,4,8.
		ListIterator li = elements.listIterator (elements.size());
		// walk back to the last element whose delay does not exceed the new one
		boolean placed = false;
		while (!placed && li.hasPrevious())
			placed = ((Task)li.previous()).getDelay() <= new_task.getDelay();
		// Step back over the matched task; with no match the insert lands at the head.
		if (placed)
			li.next();
		li.add (new_task);
		notify ();
	}

	// block unless queue is nonempty and first element is ready
	// delete first element and return it
	public final synchronized Object dequeue() 
		throws InterruptedException, Closed
	{
		try
		{
			while (true)
			{
				if (elements.size() > 0)
					if (((Task)elements.getFirst()).isReady())
						return elements.removeFirst();
				// Also waits when the head is not ready; the timer's notify each second forces a
				// recheck.
				wait();
				if (closed)
					throw new Closed();
			}
		}
		catch (NoSuchElementException e)
		{
			throw new Error ("Internal error (BlockedQueu)");
		} 
	}

	public final synchronized boolean hasSomething()
	{
		return elements.size() > 0;
	}  

	public final synchronized boolean remove (Task task)
	{
		return elements.remove (task);
	}

	public synchronized void close()
	{
		closed = true;
		notifyAll();
	}

	private class TimerThread extends Thread
	{
		TimerThread ()
		{
			super("Thread Pool Timer Thread");
			setDaemon (true);
		}

		public void run()
		{
			while (!closed)
			{   //this is one place where all synchronized methods need to use the Blocking_queue
				// lock rather than 'this'
				synchronized (BlockQueue.this)
				{
					// Each tick lowers every queued delay by one, so delays count roughly in
					// seconds.
					for (ListIterator li = elements.listIterator(); li.hasNext();)
						((Task)li.next()).decrement();
					BlockQueue.this.notifyAll();
				}
				try
				{ sleep(1000); }
				catch (InterruptedException e)
				{ /*ignore */ }
			}
		}
	}
}
