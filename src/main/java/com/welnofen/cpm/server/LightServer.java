/*
 * Static holder and bootstrapper for the server's manager singletons. init must run before the
 * getters return anything but null. It records the cluster member id, logs license details and
 * builds a thread pool. If all the management-server values are given, it also downloads device
 * passwords and per-user permissions. It then fetches each manager singleton and sets the
 * permission manager to the downloaded permissions, to deny-all or to allow-all. A getter returns
 * null when init never reached its step or an exception cut the step short, and main starts the
 * server with no management connection.
 */
package com.welnofen.cpm.server;

import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.IApplianceManager;
import com.welnofen.cpm.rmi.ICapabilityManager;
import com.welnofen.cpm.rmi.IMiscManager;
import com.welnofen.cpm.rmi.IPluginManager;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.rmi.WsmPermissionConst;
import com.welnofen.cpm.server.account.AccountManager;
import com.welnofen.cpm.server.agent.AgentManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.capability.CapabilityManager;
import com.welnofen.cpm.server.misc.MiscManager;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.plugin.PluginManager;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.profile.ProfileUtil;
import com.welnofen.cpm.util.threadpool.ThreadPool;
import com.oblato.util.WSMServer;
import com.oblato.wgpr.builtins.Path;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Main server to manage multiple appliances
 */
public class LightServer
{
   /**
    * getKeyStore returns this constant as is; no other location is looked up.
    */
   public final static String DEFAULT_KEY_STORE = "cpm_server.certstore";
   /**
    * Built by init with the arguments 1 and 5, and null until init gets that far.
    */
   private static ThreadPool threadPool = null;

   // Manager instances
   private static IPluginManager pluginManager;
   /**
    * These fields, together with pluginManager above, are assigned only inside init's inner try,
    * in the order they are declared, so an exception there leaves every later field null.
    */
   private static IAccountManager accountManager;
   private static IApplianceManager applianceManager;
   private static IAgentManager agentManager;
   private static IMiscManager miscManager;
   private static IStatusManager statusManager;
   private static ICapabilityManager capabilityManager;
   private static IWsmPermissionsManager wsmPermissionsManager;
   /**
    * Null unless init connected to a management server and downloaded its passwords, so callers
    * must check it before use.
    */
   private static IWsmServerManager wsmServerManager;

   /**
    * @return Returns the threadPool.
    */
   public static ThreadPool getThreadPool()
   {
      return threadPool;
   }

   /**
    * @return Returns the KEY_STORE location.
    */
   public static String getKeyStore()
   {
      return DEFAULT_KEY_STORE;
   }

   /**
    * The cluster member ID that this server will run as.
    */
   private static String clusterMemberId = null;

   /**
    * @return Returns the pluginManager.
    */
   public static IPluginManager getPluginManager()
   {
      return pluginManager;
   }

   /**
    * @return Returns the accountManager.
    */
   public static IAccountManager getAccountManager()
   {
      return accountManager;
   }

   /**
    * @return Returns the applianceManager.
    */
   public static IApplianceManager getApplianceManager()
   {
      return applianceManager;
   }

   /**
    * @return Returns the agentManager.
    */
   public static IAgentManager getAgentManager()
   {
      return agentManager;
   }

   /**
    * @return Returns the miscManager.
    */
   public static IMiscManager getMiscManager()
   {
      return miscManager;
   }

   /**
    * @return Returns the statusManager.
    */
   public static IStatusManager getStatusManager()
   {
      return statusManager;
   }

   /**
    * @return Returns the capabilityManager.
    */
   public static ICapabilityManager getCapabilityManager()
   {
      return capabilityManager;
   }

   /**
    * @return Returns the wsmServerManager.
    */
   public static IWsmServerManager getWsmServerManager()
   {
      return wsmServerManager;
   }

   /**
    * @return Returns the wsmPermissionsManager
    */
   public static IWsmPermissionsManager getWsmPermissionsManager()
   {
      return wsmPermissionsManager;
   }

   /**
    * @return the clusterMemberId
    */
   public static String getClusterMemberId()
   {
      // Holds whatever init received, which is null when started through main.
      return clusterMemberId;
   }

   /**
    * Initialize the CPM server.
    * 
    * @param isDemo
    * @param deviceIp
    * @param mgmServerIp
    * @param mgmtServerLogin
    * @param mgmtServerPassword
    * @param deviceId
    * @param fullyManaged
    * @return The status password
    */
   public static String init(
         boolean isDemo, 
         String deviceIp, 
         String mgmServerIp, 
         String mgmtServerLogin, 
         String mgmtServerPassword, 
         String deviceId, 
         boolean fullyManaged,
         String clusterMemberId)
   {
      // Set before any step that can throw, so the id is recorded even if the rest of
      // initialization fails.
      LightServer.clusterMemberId = clusterMemberId;
      
      // Set only after a successful password download, so it stays null when the server is
      // unmanaged or the download fails.
      String statusPassword = null;

      // The outer catch takes any Throwable, so init never throws; failures are logged and the
      // caller still gets whatever password was obtained.
      try
      {
         // set system property
         System.setProperty(
               "sun.net.spi.nameservice.provider.1", 
               "NoInvLookupNameService,cpm");

         ServerParameter.setSimulated(isDemo);
         // A failure to resolve the install directory is logged and does not stop startup.
         try
         {
            EZLogger.println("Install Dir: " + Path.getPath(Path.INSTALL));
         }
         catch (Exception e)
         {
            EZLogger.println(
                  "Error getting WSM install directory: " + e.toString());
         }
         EZLogger.println("License Information:");
         EZLogger.println(
               "   Appliances=" + ServerParameter.getMaxAppliancesAllowed());
         // The license expiration is passed to new Date, so it is read as epoch milliseconds and
         // printed as month/day/year.
         EZLogger.println(
               "   Expiration=" +
               new SimpleDateFormat("MM/dd/yyyy").format(
                     new Date(ServerParameter.getLicenseExpiration())));
         EZLogger.println(
               "   IssueTo=" + ServerParameter.getLicenseIssueTo());
         EZLogger.println(
               "   RunOn=" + ServerParameter.getLicenseRunOn());
         EZLogger.println(
               "   Features=" + ServerParameter.getLicenseFeatures());

         threadPool = new ThreadPool(1, 5);

         //
         // Collect information from WSM if managed
         //
         WSMServer wsmServer = null;
         HashMap userPermissions = null;
         // A managed connection is attempted only when these four values are all non-null;
         // deviceIp is not checked and may be null, and main passes nulls, so main always takes
         // the unmanaged path.
         if (mgmServerIp != null &&
             mgmtServerLogin != null &&
             mgmtServerPassword != null &&
             deviceId != null)
         {
            // connect to wsmserver
            EZLogger.println(
                  "Connecting to WSMServer " + mgmServerIp + "; user=" +
                  mgmtServerLogin + "; device=" + deviceId);

            wsmServer = new WSMServer(
                  mgmServerIp, mgmtServerLogin, mgmtServerPassword);
            wsmServer.setCurrentDeviceId(deviceId);
            wsmServer.setCurrentDeviceIp(deviceIp);

            // download information
            if (!wsmServer.downloadDevicesPasswords())
            {
               EZLogger.println(
                     "Could not download passwords from management server: " +
                     wsmServer.getLastError());
               // Dropping the server here makes the rest of init treat the run as unmanaged, so a
               // failed password download ends in allow-all permissions and no wsmServerManager.
               wsmServer = null;
            }
            else
            {
               // save status password
               statusPassword = wsmServer.getCurrentDeviceROPass();
            }

            if (wsmServer != null)
            {
               // The permissions are looked up with WSMServer.IDTYPE_HASHID and the same device id
               // the server was given.
               userPermissions = wsmServer.getUserDeviceOperations(
                     WSMServer.IDTYPE_HASHID, deviceId);
               // A null result is only logged here, and it leads to the deny-all branch below
               // because wsmServer is still set.
               if (userPermissions == null)
               {
                  EZLogger.println(
                        "Error downloading user permissions for user '" +
                        wsmServer.getWSMLogin() + "': " +
                        wsmServer.getLastError());
               }
            }
         }

         // NetAgent is created first, before any manager. An exception anywhere in this block
         // skips the remaining assignments but still lets initDes run after the catch.
         try
         {
            // initialize the network agent
            NetAgent.getInstance();

            // init manager
            pluginManager = PluginManager.getInstance();
            accountManager = AccountManager.getInstance();
            applianceManager = ApplianceManager.getInstance();
            agentManager = AgentManager.getInstance();
            miscManager = MiscManager.getInstance();
            statusManager = StatusManager.getInstance();
            capabilityManager = CapabilityManager.getInstance();

            // There are three outcomes: downloaded permissions are loaded; a connected server with
            // no permissions gives deny-all; no connection, including a failed password download,
            // gives allow-all.
            wsmPermissionsManager = WsmPermissionsManager.getInstance();
            if (userPermissions != null)
            {
               // set permissions from management server
               wsmPermissionsManager.loadPermissions(userPermissions);
            }
            else if (wsmServer != null)
            {
               // managed, but user permissions are unknown: deny all
               wsmPermissionsManager.setAllPermissions(
                     WsmPermissionConst.PERMISSION_DENY);
            }
            else
            {
               // set all permissions to allow
               wsmPermissionsManager.setAllPermissions(
                     WsmPermissionConst.PERMISSION_ALLOW);
            }

            // The manager exists only in managed mode, so fullyManaged has no effect when no
            // server was connected.
            if (wsmServer != null)
            {
               wsmServerManager = WsmServerManager.getInstance();
               wsmServerManager.setWsmServer(wsmServer);
               wsmServerManager.setFullyManaged(fullyManaged);
            }
            else
            {
               wsmServerManager = null;
            }

            // register vclass plugins
            ServerPluginCenter.registerServerPlugin(
                  "com.oblato.cpm_vclass.server.plugin.VclassServerPlugin");
         }
         catch (Exception e)
         {
            // The exception is logged and swallowed, so init continues with some managers possibly
            // still null.
            EZLogger.println("Error: " + e.getMessage());
            e.printStackTrace();
         }

         // This runs whether or not manager setup failed; an exception here falls through to the
         // outer catch.
         ProfileUtil.desTool.initDes();
      }
      catch (Throwable t)
      {
         // Even after an unexpected Throwable, init returns statusPassword normally.
         EZLogger.printStackTrace(t);
      }

      return statusPassword;
   }

   public static void main(String[] args)
   {
      // Unmanaged start: no demo mode, no management server and no cluster member id, so every
      // permission is set to allow and the returned password, always null here, is ignored.
      LightServer.init(false, null, null, null, null, null, false, null);
   }
}
