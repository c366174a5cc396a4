package com.welnofen.cpm.server.account;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DPrivilege;
import com.welnofen.cpm.rmi.DSessionInfo;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.server.appliance.ApplListener;
import com.welnofen.cpm.server.net.MgmtSettingsListener;

import java.util.Date;
import java.util.Vector;

/**
 * A logged-in client: who it is, its rights, and the queue of events
 * waiting for the client to grab them.
 */
public class Session implements ApplListener, MgmtSettingsListener
{
   private long sid;
   private long sdId;
   private String user;
   private String authDomain;
   private String ip;
   private Date loginTime = new Date();
   private DPrivilege privilege;

   /**
    * The clock starts at creation, so a new session has the full SESSION_TIMEOUT before it must be
    * stamped.
    */
   private long lastStamp = System.currentTimeMillis();
   private Vector events = new Vector();
   private boolean closed = false;

   public Session(long sid, long sdId, String user, String authDomain, String ip, DPrivilege privilege)
   {
      this.sid = sid;
      this.sdId = sdId;
      this.user = user;
      this.authDomain = authDomain;
      this.ip = ip;
      this.privilege = privilege;
   }

   public long getSid()
   {
      return sid;
   }

   /**
    * @return the id of the session's security domain
    */
   public long getSDId()
   {
      return sdId;
   }

   public DPrivilege getPrivilege()
   {
      return privilege;
   }

   /**
    * Queues an event for the client; a closed session drops it.
    */
   public synchronized void addEObject(EObject e)
   {
      if (!closed)
      {
         events.addElement(e);
         // Wakes a client blocked in grabEObjects.
         notifyAll();
      }
   }

   public void mgmtSettingsChanged(DApplianceMgmtSettings mgmtSettings)
   {
      addEObject(new EObject(Const.CBE_APPLIANCE_MGMT_SETTINGS_UPDATED,
            System.currentTimeMillis(), mgmtSettings, 0));
   }

   /**
    * Takes every queued event; waits up to maxWait ms for one when none is queued.
    * @return Vector of EObject, maybe empty
    */
   public synchronized Vector grabEObjects(long maxWait)
   {
      // This waits once, not in a loop: a spurious wakeup or close returns an empty Vector early,
      // and callers must accept that.
      if (events.isEmpty() && !closed)
      {
         try
         {
            wait(maxWait);
         }
         catch (InterruptedException e)
         {
            // Restores the interrupt flag so the calling thread still sees it.
            Thread.currentThread().interrupt();
         }
      }
      // The queue is swapped, not copied. The caller owns the returned Vector, and later events go
      // to the new one.
      Vector v = events;
      events = new Vector();
      return v;
   }

   synchronized void timeStamp()
   {
      lastStamp = System.currentTimeMillis();
   }

   synchronized long getLastStamp()
   {
      return lastStamp;
   }

   /**
    * Drops the queued events and wakes a client waiting for them.
    */
   synchronized void close()
   {
      // After this, addEObject drops events and grabEObjects returns at once without waiting.
      closed = true;
      events.clear();
      notifyAll();
   }

   DSessionInfo getSessionInfo()
   {
      DSessionInfo info = new DSessionInfo();
      info.name = user;
      info.ip = ip;
      info.loginTime = loginTime;
      info.domain = authDomain;
      return info;
   }
}
