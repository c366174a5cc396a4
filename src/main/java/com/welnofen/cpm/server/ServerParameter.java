package com.welnofen.cpm.server;

import com.welnofen.cpm.util.EZLogger;

import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The server's tunables, read from cpm_server.conf (a resource beside this
 * class); a setting that is missing or bad keeps its default.
 * The licence figures are the defaults no licence has raised.
 */
public class ServerParameter
{
   /**
    * Looked up beside this class on the class path (getResourceAsStream), not in the working
    * directory.
    */
   public final static String CONF_FILE = "cpm_server.conf";

   private static Properties conf = new Properties();

   // set by LightServer.init for the demo (-demo)
   private static boolean simulated = false;

   /**
    * Runs once when the class loads, so every getter reads the same snapshot and an edited file
    * takes effect only after a restart.
    */
   static
   {
      try
      {
         InputStream in = ServerParameter.class.getResourceAsStream(CONF_FILE);
         if (in != null)
         {
            conf.load(in);
            in.close();
         }
         else
         {
            // A missing file is not an error: every getter then returns its default.
            EZLogger.println("ServerParameter: no " + CONF_FILE + ", using defaults");
         }
      }
      catch (Exception e)
      {
         EZLogger.println("ServerParameter: cannot read " + CONF_FILE + ": " + e);
      }
   }

   private static int getInt(String key, int def)
   {
      try
      {
         // A missing key parses the default's own text, so nothing is logged. Example: "noWorker =
         // 12 " gives 12 after the trim; "twelve" logs and gives 10.
         return Integer.parseInt(conf.getProperty(key, "" + def).trim());
      }
      catch (NumberFormatException e)
      {
         EZLogger.println("ServerParameter: bad value for " + key + ", using " + def);
         return def;
      }
   }

   private static String[] getList(String key)
   {
      // Commas and spaces both separate entries, so "a, b,,c" gives three tokens. A missing key
      // gives an empty array, never null.
      StringTokenizer st = new StringTokenizer(conf.getProperty(key, ""), ", ");
      String[] list = new String[st.countTokens()];
      for (int i = 0; i < list.length; i++)
      {
         list[i] = st.nextToken();
      }
      return list;
   }

   public static boolean isSimulated()
   {
      return simulated;
   }

   public static void setSimulated(boolean sim)
   {
      simulated = sim;
   }

   // ---- licence ----

   public static int getMaxAppliancesAllowed()
   {
      // Fixed at the unraised default; no licence is read here.
      return 1;
   }

   /**
    * 0: no expiration date.
    */
   public static long getLicenseExpiration()
   {
      return 0;
   }

   public static String getLicenseIssueTo()
   {
      return "";
   }

   public static String getLicenseRunOn()
   {
      return "";
   }

   public static String getLicenseFeatures()
   {
      return "";
   }

   // ---- tunables ----

   /**
    * Number of worker threads (misc tasks; one notification thread per ten).
    */
   public static int getNoWorker()
   {
      return getInt("noWorker", 10);
   }

   /**
    * Notifications kept per appliance queue.
    */
   public static int getNotifQueueSize()
   {
      return getInt("notifQueueSize", 200);
   }

   /**
    * UDP port the appliance notifications arrive on.
    */
   public static int getSocketPort()
   {
      return getInt("socketPort", 4115);
   }

   /**
    * Block size in bytes of file transfers.
    */
   public static int getBlockSize()
   {
      return getInt("blockSize", 10240);
   }

   /**
    * Minutes between handshakes with an appliance.
    */
   public static int getHandshakeInterval()
   {
      return getInt("handshakeInterval", 1);
   }

   /**
    * Longest delay in ms between the logins to the appliances at start.
    */
   public static long getMaxLoginDelay()
   {
      // Read as an int and widened, so a value beyond the int range fails to parse and falls back
      // to 5000.
      return getInt("maxLoginDelay", 5000);
   }

   public static String getTrapIp()
   {
      return conf.getProperty("trapIp", "127.0.0.1").trim();
   }

   public static String getTrapPort()
   {
      return conf.getProperty("trapPort", "1162").trim();
   }

   /**
    * Enterprise OIDs of the traps to take.
    */
   public static String[] getTrapEOids()
   {
      return getList("trapEOids");
   }

   /**
    * Local ports (Integer) the proxy services may listen on.
    */
   public static Vector getProxyPorts()
   {
      // A bad entry is logged and skipped, so the Vector may be shorter than the list, or empty.
      Vector ports = new Vector();
      String[] list = getList("proxyPorts");
      for (int i = 0; i < list.length; i++)
      {
         try
         {
            ports.add(Integer.valueOf(list[i]));
         }
         catch (NumberFormatException e)
         {
            EZLogger.println("ServerParameter: bad proxy port " + list[i]);
         }
      }
      return ports;
   }

   /**
    * Milliseconds between updates of a packet capture's progress.
    */
   public static int getPcapRefreshDelay()
   {
      return getInt("pcapRefreshDelay", 1000);
   }
}
