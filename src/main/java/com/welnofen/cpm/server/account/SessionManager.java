package com.welnofen.cpm.server.account;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DPrivilege;
import com.welnofen.cpm.rmi.NoPrivilegeException;
import com.welnofen.cpm.rmi.WsmPermissionConst;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;
import com.welnofen.cpm.util.EZLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The logged-in sessions by session id, their security domain and the
 * checks of their rights.
 */
public class SessionManager
{
   /**
    * A session not stamped for this long (ms) is over; clients stamp it every minute.
    */
   public static final long SESSION_TIMEOUT = 5 * 60000L;

   /**
    * Keyed by Long sid. The Hashtable locks each call; there is no lock across calls.
    */
   private static Hashtable sessions = new Hashtable();
   private static long lastSid = 0;

   /**
    * Ids start at 1 and only grow while the process runs. The lock keeps two logins from getting
    * the same id.
    */
   static synchronized long newSid()
   {
      return ++lastSid;
   }

   static void addSession(Session s)
   {
      sessions.put(new Long(s.getSid()), s);
   }

   /**
    * Ends the session: it is forgotten and stops taking events.
    */
   static Session removeSession(long sid) throws CpmException
   {
      // Removed before closing, so a second logout of the same sid throws "Unknown session".
      Session s = (Session) sessions.remove(new Long(sid));
      if (s == null)
      {
         throw new CpmException("Unknown session " + sid);
      }
      s.close();
      // The session also stops getting management-settings events once it is forgotten.
      NetAgent.removeMgmtSettingsListener(s);
      return s;
   }

   /**
    * @throws CpmException if there is no such session or it timed out
    */
   public static Session getSession(long sid) throws CpmException
   {
      Session s = (Session) sessions.get(new Long(sid));
      if (s == null)
      {
         throw new CpmException("Unknown session " + sid);
      }
      // Timeouts are checked only here, when the session is looked up. Example: stamped at t=0, a
      // call at 300001 ms times out; at exactly 300000 ms it still passes.
      if (System.currentTimeMillis() - s.getLastStamp() > SESSION_TIMEOUT)
      {
         EZLogger.println("SessionManager: session " + sid + " timed out");
         removeSession(sid);
         throw new CpmException("Session " + sid + " timed out");
      }
      return s;
   }

   public static Session[] getAllSessions()
   {
      // A snapshot of the table. It can include timed-out sessions that no lookup has removed yet.
      Vector v = new Vector(sessions.values());
      return (Session[]) v.toArray(new Session[v.size()]);
   }

   /**
    * @return the id of the session's security domain
    */
   public static long getSDId(long sid) throws CpmException
   {
      return getSession(sid).getSDId();
   }

   /**
    * @throws NoPrivilegeException if the session lacks the level in the category
    */
   public static void chkPermission(long sid, int cat, int level) throws CpmException
   {
      if (!getSession(sid).getPrivilege().hasPrivilege(cat, level))
      {
         throw new NoPrivilegeException(cat, level);
      }
   }

   /**
    * @throws NoPrivilegeException if the session has neither the first nor the second right
    */
   public static void chkPermissionEither(long sid, int cat1, int level1, int cat2, int level2)
      throws CpmException
   {
      DPrivilege p = getSession(sid).getPrivilege();
      // Passes when either right is held.
      if (!p.hasPrivilege(cat1, level1) && !p.hasPrivilege(cat2, level2))
      {
         throw new NoPrivilegeException(cat1, level1, cat2, level2, true);
      }
   }

   /**
    * The rights the permissions of the management server give: all of them
    * when every operation is allowed (but those always denied); otherwise control of the appliance when
    * some operation is allowed or view-only, its configuration when DEVICE_CONFIG is
    * allowed, clearing alarms when CLEAR_ALARM is allowed.
    */
   static DPrivilege getPrivilege(WsmPermissionsManager pm)
   {
      DPrivilege p = new DPrivilege();
      boolean all = true;
      boolean some = false;
      HashMap perms = pm.getAllPermissions();
      for (Iterator i = perms.keySet().iterator(); i.hasNext();)
      {
         Integer op = (Integer) i.next();
         // all stays true only if every operation is allowed or always denied. An empty permission
         // map leaves it true and grants the admin privilege.
         all &= pm.isAllowPermission(op) || pm.getPermission(op) == WsmPermissionConst.PERMISSION_ALWAYS_DENY;
         some |= pm.isAllowPermission(op) || pm.isViewOnlyPermission(op);
      }
      if (all)
      {
         p.setCpmAdminPrivilege();
         return p;
      }
      // applianceConfig keeps the DPrivilege default unless DEVICE_CONFIG is allowed below.
      p.applianceControl = some ? DPrivilege.YES : DPrivilege.NO;
      p.clearAlarm = pm.isAllowPermission(WsmPermissionConst.CLEAR_ALARM) ? DPrivilege.YES : DPrivilege.NO;
      if (pm.isAllowPermission(WsmPermissionConst.DEVICE_CONFIG))
      {
         p.applianceConfig = DPrivilege.READWRITE;
      }
      return p;
   }
}
