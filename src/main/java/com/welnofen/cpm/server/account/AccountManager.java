package com.welnofen.cpm.server.account;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DBlob;
import com.welnofen.cpm.rmi.DPrivilege;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;
import com.welnofen.cpm.util.EZLogger;

import java.util.Vector;

/**
 * Logs the console in and out of the in-process server and hands each
 * session its events. The server has one account, the one the console
 * logs in with; its rights come from the permissions manager.
 */
public class AccountManager implements IAccountManager
{
   private static final String ACCOUNT = "default";
   private static final String PASSWORD = "cpmadmin";
   // the security domain of the account
   private static final long SD_ID = 0;
   // how long (ms) grabEObjects waits for an event
   private static final long GRAB_WAIT = 2000;

   /**
    * Created lazily under the class lock in getInstance, so every caller shares one instance and
    * one preferences blob.
    */
   private static AccountManager instance = null;

   // the server preferences, shared by all sessions
   private DBlob preferences = null;

   public static synchronized AccountManager getInstance()
   {
      if (instance == null)
      {
         instance = new AccountManager();
      }
      return instance;
   }

   private AccountManager()
   {
   }

   /**
    * The lookup only checks the session: an unknown or timed-out sid throws. Until setPreferences
    * runs, the result wraps null.
    */
   public RObject getPreferences(long sid) throws CpmException
   {
      SessionManager.getSession(sid);
      return ServerUtil.returnSuccess(preferences);
   }

   public RObject setPreferences(long sid, DBlob blob) throws CpmException
   {
      SessionManager.getSession(sid);
      // One blob is shared by all sessions, and the last writer wins.
      preferences = blob;
      return ServerUtil.returnSuccess();
   }

   public RObject login(String accountName, String password, String ip) throws CpmException
   {
      return login(accountName, password, null, ip);
   }

   /**
    * @return a DSession with the new session id and the session's rights
    */
   public RObject login(String accountName, String password, String authDomain, String ip)
      throws CpmException
   {
      // Both a wrong name and a wrong password get the same message.
      if (!ACCOUNT.equals(accountName) || !PASSWORD.equals(password))
      {
         EZLogger.println("AccountManager.login(): refused " + accountName);
         throw new CpmException("Unknown login name or incorrect password.");
      }
      // Rights are worked out at each login, so a change in the permissions manager reaches only
      // sessions created after it.
      DPrivilege priv = SessionManager.getPrivilege(WsmPermissionsManager.getInstance());
      // Every session made here gets SD_ID, so all of them share one security domain.
      Session s = new Session(SessionManager.newSid(), SD_ID, accountName, authDomain, ip, priv);
      SessionManager.addSession(s);
      EZLogger.println("AccountManager.login(): session " + s.getSid() + " " + priv);

      DSession ds = new DSession();
      ds.sid = s.getSid();
      ds.dPrivilege = new DPrivilege(priv);
      ds.tdId = SD_ID;
      return ServerUtil.returnSuccess(ds);
   }

   public RObject logout(long sid) throws CpmException
   {
      SessionManager.removeSession(sid);
      return ServerUtil.returnSuccess();
   }

   /**
    * @return a Vector of the session's EObjects, waiting a while for one if none is queued
    */
   public RObject grabEObjects(long sid) throws CpmException
   {
      // With an empty queue this blocks up to GRAB_WAIT (2 s), so an idle client's poll returns an
      // empty Vector after about two seconds.
      return ServerUtil.returnSuccess(SessionManager.getSession(sid).grabEObjects(GRAB_WAIT));
   }

   public RObject timeStampSession(long sid) throws CpmException
   {
      SessionManager.getSession(sid).timeStamp();
      return ServerUtil.returnSuccess();
   }

   /**
    * @return a Vector of DSessionInfo, one per session of the caller's security domain
    */
   public RObject getAllTdDSessionInfos(long sid) throws CpmException
   {
      // getSDId checks the sid first, so a timed-out caller gets an exception instead of a list.
      long sdId = SessionManager.getSDId(sid);
      Session[] all = SessionManager.getAllSessions();
      Vector v = new Vector();
      for (int i = 0; i < all.length; i++)
      {
         if (all[i].getSDId() == sdId)
         {
            v.add(all[i].getSessionInfo());
         }
      }
      return ServerUtil.returnSuccess(v);
   }

   public RObject getMySessionInfo(long sid) throws CpmException
   {
      return ServerUtil.returnSuccess(SessionManager.getSession(sid).getSessionInfo());
   }
}
