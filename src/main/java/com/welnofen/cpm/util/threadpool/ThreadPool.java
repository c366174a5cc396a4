/*
 * Runs Task objects on pooled threads that all belong to this thread group. execute hands each
 * task to a BlockQueue, which holds it until its delay has counted down. While the thread count is
 * below the maximum, execute also starts one more PooledThread. Each pooled thread loops, taking
 * ready tasks and running them, until the pool closes or the queue throws Closed. close sets the
 * flag and closes the queue, so that waiting threads wake and stop.
 */
package com.welnofen.cpm.util.threadpool;

import com.welnofen.cpm.util.EZLogger;

/**
 *  Thread_pool for some (maybe reusable) threads.
 */

public class ThreadPool extends ThreadGroup 
{
   private final BlockQueue queue;   

   private int maximum_size;
 
   private int pool_size = 0;
   private boolean has_closed = false;

   private static int group_number = 0;
   
   private boolean showClosedErrors = true; 

   private class PooledThread extends Thread
   {
      public PooledThread()
      { super (ThreadPool.this, ThreadPool.this.getName () + ":Thread-" + pool_size++); }

      public void run()
      {
         while (!has_closed)
         {
            try
            {
               // Blocks until the head task's delay reaches zero; a task that throws is logged by
               // the handlers below and the thread keeps looping.
               Task t = (Task)queue.dequeue();
               t.run();
            }
            catch (InterruptedException e)
            {
                EZLogger.println("ThreadPool thread terminated: " + e);
               break;
            }
            catch (BlockQueue.Closed e)
            {
                // Closed comes from a dequeue woken by close; it always ends the thread, but the
                // message is logged only when showClosedErrors is set.
                if (showClosedErrors)
                    EZLogger.println("ThreadPool thread terminated: " + e);
                break;
            }
            catch (Exception e)
            {
                EZLogger.printStackTrace(e);
            }
            catch (Error e)
            {
                EZLogger.printStackTrace(e);
            }
         }
      }
   }

   public ThreadPool(int initial_thread_count, int maximum_thread_count)
   {  
       this(initial_thread_count, maximum_thread_count, true);
   }
   
   public ThreadPool(int initial_thread_count, int maximum_thread_count, boolean showClosedErrors)
   {  
      super("Pool-" + group_number++);
      
      this.queue = new BlockQueue();
      
      this.showClosedErrors = showClosedErrors;
      
      // A maximum of zero or less means no practical limit.
      maximum_size = (maximum_thread_count > 0) ? maximum_thread_count : Integer.MAX_VALUE;      

      // sanity check : initial pool size 
      // <= maximum pool size, and >= 1

      int init_pool_size = Math.min (initial_thread_count, maximum_size);
      // For example, (0, 10) starts 1 thread and (20, 5) starts 5.
      init_pool_size = Math.max (init_pool_size, 1);

      for (int i = init_pool_size; i > 0; --i )
         new PooledThread().start();
   }

   // 'return' would be used to remove some command objects
   public synchronized Task execute(Task new_task) throws Closed
   {
      if (has_closed)
         throw new Closed();
      queue.enqueue(new_task);

      // check pool_size, v.v.s maximum,
      // increase pool size by one if possible
      if (pool_size < maximum_size)
         new PooledThread().start();
      return new_task;
   }

   public synchronized boolean remove (Task task)
   {
      // Returns false if the task was already dequeued or was never queued.
      return queue.remove (task);
   }

   public class Closed extends RuntimeException
   { 
       Closed()
       { super("Tried to execute operation on a closed Thread_pool"); }
   }

   public synchronized void close()
   {
      has_closed = true;
      // Closing the queue wakes threads blocked in dequeue so they throw Closed and exit; a thread
      // in the middle of a task finishes it first.
      queue.close();
   }

   public static void main (String[] args)
   {
      new Test();
   }

   public static class Test
   {
      private static ThreadPool pool = new ThreadPool(10,10);

      Test(){
        
         Test test_bed = this; 

         test_bed.fire ("0.1", 0);
         test_bed.fire ("0.2", 0);
         test_bed.fire ("0.3", 0);

         test_bed.fire ("2", 2);
         test_bed.fire ("3", 3);
         test_bed.fire ("4", 4);
         test_bed.fire ("5", 5);
         Task t = test_bed.fire ("8", 8);
         test_bed.fire ("15", 15);
         test_bed.fire ("16", 16);
         test_bed.fire ("14", 14);
         test_bed.fire ("17", 17);

         test_bed.fire ("4.1", 4);
         test_bed.fire ("4.2", 4);
         test_bed.fire ("4.3", 4);
         test_bed.fire ("4.4", 4);
         test_bed.fire ("6.1", 6);
         test_bed.fire ("2.1", 2);
   
         try
         {
            Thread.currentThread().sleep (5000);
            // Task 8 has delay 8 and is removed after about five seconds, so it should still be
            // waiting in the queue.
            pool.remove(t);                    //remove 8
            Thread.currentThread().sleep (10000);
         }
         catch (InterruptedException e) {}
      
         pool.close();
   }
   
   private Task fire (final String id, int delay)
   { 
      return pool.execute (new Task (delay) {
      public void run ()
      {
         System.out.println ("Starting " + id);
         try
         {
            Thread.currentThread().sleep (2000);
         }
         catch (InterruptedException e) {}
         System.out.println ("Stopping " + id);
      }}); 
   }
  }
}
