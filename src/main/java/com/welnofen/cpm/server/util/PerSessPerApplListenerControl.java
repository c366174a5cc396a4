package com.welnofen.cpm.server.util;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.util.EZLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps, per appliance, the sessions tracking one kind of data, and sends
 * them its change and tracking-stopped events.
 */
public class PerSessPerApplListenerControl
{
   private String name;
   private int evChanged;
   private int evStopped;
   private int evAllStopped;

   // appliance id (Long) -> Vector of Session
   private Hashtable listeners = new Hashtable();

   /**
    * @param name         shown in the log
    * @param evChanged    event type of a change
    * @param evStopped    event type of the end of tracking one appliance
    * @param evAllStopped event type of the end of tracking all appliances
    */
   public PerSessPerApplListenerControl(String name, int evChanged, int evStopped, int evAllStopped)
   {
      this.name = name;
      this.evChanged = evChanged;
      this.evStopped = evStopped;
      this.evAllStopped = evAllStopped;
   }

   public void addListener(Session s, long applId)
   {
      synchronized (listeners)
      {
         // Long keys compare by value, so a fresh Long finds the existing list.
         Vector v = (Vector) listeners.get(new Long(applId));
         if (v == null)
         {
            v = new Vector();
            listeners.put(new Long(applId), v);
         }
         // A session is stored only once per appliance, so it gets one event per change.
         if (!v.contains(s))
         {
            v.addElement(s);
         }
      }
   }

   public void removeListener(Session s, long applId)
   {
      synchronized (listeners)
      {
         Vector v = (Vector) listeners.get(new Long(applId));
         // Lists left empty stay in the table.
         if (v != null)
         {
            v.remove(s);
         }
      }
   }

   /**
    * This removes the session from every appliance it tracks.
    */
   public void removeListener(Session s)
   {
      synchronized (listeners)
      {
         for (Enumeration e = listeners.elements(); e.hasMoreElements();)
         {
            ((Vector) e.nextElement()).remove(s);
         }
      }
   }

   /**
    * Sends the profile to the sessions of the domain that track the appliance.
    */
   public void fireChangeEvent(DProfile data, long domainId, long applId)
   {
      Vector v;
      synchronized (listeners)
      {
         v = (Vector) listeners.get(new Long(applId));
         if (v == null)
         {
            return;
         }
         // The copy lets events be delivered outside the lock. A session removed in the meantime
         // can still receive this event.
         v = (Vector) v.clone();
      }
      // One event object is shared by all receiving sessions.
      EObject eo = new EObject(evChanged, System.currentTimeMillis(), data, 0);
      for (int i = 0; i < v.size(); i++)
      {
         Session s = (Session) v.elementAt(i);
         if (s.getSDId() == domainId)
         {
            s.addEObject(eo);
         }
      }
   }

   /**
    * Tells the session its tracking of the appliance stopped.
    */
   public void fireTrackingStoppedEvent(long sid, long applId)
   {
      fire(sid, new EObject(evStopped, System.currentTimeMillis(), new Long(applId), 0));
   }

   /**
    * Tells the session its tracking of all appliances stopped.
    */
   public void fireTrackingStoppedEvent(long sid)
   {
      fire(sid, new EObject(evAllStopped, System.currentTimeMillis(), null, 0));
   }

   private void fire(long sid, EObject eo)
   {
      try
      {
         SessionManager.getSession(sid).addEObject(eo);
      }
      catch (CpmException x)
      {
         // An unknown session id is only logged, and the event is dropped.
         EZLogger.println(name + ": unknown session " + sid);
      }
   }
}
