/*
 * Holds the console client's shared static state: the session id, privilege, server and license
 * details, open detail frames, the appliance list, and a Properties-backed preference store.
 * fakeLogin sets the session id, which builds a new callback center, then privilege and username,
 * loads preferences from the preference file and starts a heartbeat thread. getApplianceList
 * builds the appliance list once and then applies per-appliance ignore flags and status colours
 * read from preferences, so preferences should be loaded before it runs. The typed getPref/setPref
 * pairs store every value as a string, with points, dimensions and rectangles written as
 * comma-separated integers, and savePreference writes the whole set back to the same file.
 */
package com.welnofen.cpm.client.console;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.ClientConf;
import com.welnofen.cpm.client.ClientHeartBeatThread;
import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceList;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.callback.CBCenter;
import com.welnofen.cpm.client.common.AbstractRowRenderer;
import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DPrivilege;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Every member is static, so all callers in the JVM share one copy of this state.
 */
public class Top {
  /**
   * Prints each zone named in Const.TIMEZONE_STRINGS and always returns 0.
   */
  public static int main(String argv[]){
    
    for(int i = 0; i < Const.TIMEZONE_STRINGS.length; i++){
      // substring(1) drops the first character of each entry before the lookup; an empty entry
      // would throw, and an ID that TimeZone does not recognise comes back as GMT rather than
      // failing.
      TimeZone tz = TimeZone.getTimeZone(Const.TIMEZONE_STRINGS[i].substring(1));
      System.out.println(tz);
    }
    
    return 0;
  }
  
  /**
   * Keyed by appliance id (Long). Registering an id twice replaces the earlier frame, and
   * Hashtable rejects a null id or frame with NullPointerException.
   */
  private static Hashtable fsmFrames = new Hashtable(); // id -> frame
  public static void registerFsmFrame(ApplianceDetailFrame frame, Long appId){
    fsmFrames.put(appId, frame);
  }
  public static boolean unregisterFsmFrame(Long appId){
    // True only if a frame was registered under this id.
    return (fsmFrames.remove(appId) != null);
  }
  public static ApplianceDetailFrame getFsmFrame(Long appId){
    return (ApplianceDetailFrame)fsmFrames.get(appId);
  }

  public static int getFsmFrameCount(){
    return fsmFrames.size();
  }
    
  //--- Main
  public static void setStatus(String status){
  }
  
  /**
   * Stays 0 until setSid runs.
   */
  static long sessionId=0;
  static DPrivilege privilege;
  static String cpmIp;
  static String cpmPort;
  static String domain;
  static String tdName;
  static String username;
  static String password;
  static long tdId;
  static ClientHeartBeatThread hbThread;
  static boolean showClientMemory;
  static TimeZone cpmTimeZone;
  static Date cpmDate;
  static String cpmServerVersion;
  static String cpmServerBuild;
  
  static boolean badLicense=false;
  static String licenseNumber="";
  /**
   * License defaults in force until something assigns these fields: an empty license number and a
   * limit of one appliance.
   */
  static int maxAppliancesAllowed=1;
  static long licenseExpiration;
  static String licenseIssueTo;
  static String licenseRunOn;
  static String licenseFeatures;

  static Properties preference;
  static CBCenter cbCenter;
  static ApplianceList applianceList;
  public static CBCenter getCBCenter(){
    return cbCenter;
  }

  //---------------------------- login -------------------------------

  public static void fakeLogin(){
    // Order matters: the config is loaded and the managers are initialised before the remote
    // login, and the session id is set before preferences load and the heartbeat starts. Any
    // exception goes to cpmassert, and fields set before the failure keep their new values.
    try {
      ClientConf.loadClientConf();
      ManagerCenter.init();
      IAccountManager accountManager = ManagerCenter.getAccountManager();
      String domainName = "default";
      String username = "cpmadmin";
      String password = "cpmadmin";
      //----------------- Remote ----------------------
      RObject ro = accountManager.login(domainName, username, password);
      EZLogger.println(ro.getData());

      // The cast assumes the login reply carries a DSession; any other type throws
      // ClassCastException, which the catch below handles.
      DSession mySession = (DSession) ro.getData();
      Main.trySwing();
      // Only cpmIp, the session, privilege and username are set here; tdId keeps 0, so
      // isValidTDomain stays false.
      cpmIp = "127.0.0.1";
      // setSid creates the callback center but does not start it; startCBCenter must be called
      // separately.
      setSid(mySession.sid);
      setPrivilege(mySession.dPrivilege);
      setUsername("cpmadmin");
      // Must run before getApplianceList. If preference were still null, the pref getters would
      // catch the resulting exception and every flag and colour would fall back to its default.
      loadPreference();
      hbThread = new ClientHeartBeatThread();
      hbThread.start();

    } catch (Exception excp){
      EZLogger.cpmassert(false, "Top.fakeLogin(), Failed to login:" + excp);
    }
  }
  
  /**
   * Synchronized so that concurrent first callers build only one list. Once the field is assigned,
   * later calls return it unchanged, even if the session id changes. If refreshAllAppliances or a
   * pref step throws after the assignment, the field stays set, the call returns null, and the
   * next call returns that list without retrying.
   */
  public static synchronized ApplianceList getApplianceList(){
    try {
      if(applianceList == null){
        applianceList = new ApplianceList(getSid(), ManagerCenter.getApplianceManager(),
          ManagerCenter.getStatusManager());
        applianceList.refreshAllAppliances();
        getAppliancePrefs();
        getColorPrefs();
      }
      return applianceList;
    }catch(Exception excp){
      EZLogger.printStackTrace(excp);
      return null;
    }
  }
  /**
   * Never builds the list; returns null until getApplianceList has assigned it.
   */
  public static ApplianceList getCurrentApplianceList(){
    return applianceList;
  }
  /**
   * Only connectable appliances receive flags. Keys combine the id and the flag name, e.g. id 7
   * gives "appliance.appliance7.ignoreHa", and a missing key yields false.
   */
  private static void getAppliancePrefs(){
    Vector apps = applianceList.getConnectableAppliances();
    Enumeration e = apps.elements();
    while(e.hasMoreElements()){
      Appliance app = (Appliance)e.nextElement();
      app.ignoreAllStatus = getPrefByBoolean("appliance.appliance"+app.id+".ignoreAllStatus",false);
      app.ignoreCfgedModel = getPrefByBoolean("appliance.appliance"+app.id+".ignoreCfgedModel",false);
      app.ignoreCfgedPolicyVersion = getPrefByBoolean("appliance.appliance"+app.id+".ignoreCfgedPolicyVersion",false);
      app.ignoreCfgedRelease = getPrefByBoolean("appliance.appliance"+app.id+".ignoreCfgedRelease",false);
      app.ignoreCfgedSerialNumber = getPrefByBoolean("appliance.appliance"+app.id+".ignoreCfgedSerialNumber",false);
      app.ignoreDmzPort = getPrefByBoolean("appliance.appliance"+app.id+".ignoreDmzPort",false);
      app.ignoreDmz2Port = getPrefByBoolean("appliance.appliance"+app.id+".ignoreDmz2Port",false);
      app.ignoreHa = getPrefByBoolean("appliance.appliance"+app.id+".ignoreHa",false);
      app.ignoreHaPeer = getPrefByBoolean("appliance.appliance"+app.id+".ignoreHaPeer",false);
      app.ignoreHaRemote = getPrefByBoolean("appliance.appliance"+app.id+".ignoreHaRemote",false);
      app.ignorePrivPort = getPrefByBoolean("appliance.appliance"+app.id+".ignorePrivPort",false);
      app.ignorePubPort = getPrefByBoolean("appliance.appliance"+app.id+".ignorePubPort",false);
      app.ignoreAlarms = getPrefByBoolean("appliance.appliance"+app.id+".ignoreAlarms",false);
    }

  }
  private static void getColorPrefs(){
    // Each colour is stored as a decimal int, and the current colour's getRGB() serves as the
    // default. new Color(int) uses only the low 24 bits with full alpha, so a stored -65536 gives
    // pure red. A value Integer.parseInt rejects, such as a hex string, keeps the default.
    AbstractRowRenderer.c_ignored = new Color(getPrefByInt("status.ignored.color", AbstractRowRenderer.c_ignored.getRGB()));
    AbstractRowRenderer.c_dontcare = new Color(getPrefByInt("status.dontcare.color", AbstractRowRenderer.c_dontcare.getRGB()));
    // Each severityColors slot is set right after its field, so both refer to the same Color
    // object. Indices 0 to 7 run from dontcare to critical, so the array needs at least eight
    // slots.
    AbstractRowRenderer.severityColors[0] = AbstractRowRenderer.c_dontcare;
    AbstractRowRenderer.c_unknown = new Color(getPrefByInt("status.unknown.color",AbstractRowRenderer.c_unknown.getRGB()));
    AbstractRowRenderer.severityColors[1] = AbstractRowRenderer.c_unknown;
    AbstractRowRenderer.c_normal = new Color(getPrefByInt("status.normal.color",AbstractRowRenderer.c_normal.getRGB()));
    AbstractRowRenderer.severityColors[2] = AbstractRowRenderer.c_normal;
    AbstractRowRenderer.c_info = new Color(getPrefByInt("status.info.color",AbstractRowRenderer.c_info.getRGB()));
    AbstractRowRenderer.severityColors[3] = AbstractRowRenderer.c_info;
    AbstractRowRenderer.c_admin =  new Color(getPrefByInt("status.admin.color",AbstractRowRenderer.c_admin.getRGB()));
    AbstractRowRenderer.severityColors[4] = AbstractRowRenderer.c_admin;
    AbstractRowRenderer.c_warning = new Color(getPrefByInt("status.warning.color",AbstractRowRenderer.c_warning.getRGB()));
    AbstractRowRenderer.severityColors[5] = AbstractRowRenderer.c_warning;
    AbstractRowRenderer.c_error =  new Color(getPrefByInt("status.error.color",AbstractRowRenderer.c_error.getRGB()));
    AbstractRowRenderer.severityColors[6] = AbstractRowRenderer.c_error;
    AbstractRowRenderer.c_critical = new Color(getPrefByInt("status.critical.color",AbstractRowRenderer.c_critical.getRGB()));
    AbstractRowRenderer.severityColors[7] = AbstractRowRenderer.c_critical;
  }
  
  //---------------------------- Access - Account Info -------------------------------
  public static long getSid(){
    return sessionId;
  } 
  public static DPrivilege getPrivilege(){
    return privilege;
  }
  /**
   * Returns false when DPrivilege throws CpmException. A null priv throws NullPointerException,
   * which this catch does not handle.
   */
  public static boolean hasPrivilege(DPrivilege priv, int cat, int reqLevel){
    boolean retVal = false;
    try {
      retVal = priv.hasPrivilege(cat, reqLevel);
    } catch (CpmException e){
      EZLogger.println(e);
    }
    return retVal;
  }
  public static boolean hasPrivilege(int cat, int reqLevel){
    return Top.hasPrivilege(Top.getPrivilege(), cat, reqLevel);
  }
  /**
   * The three shortcuts differ only in the fixed level they pass: 1 here, 3 for read and 4 for
   * write. DPrivilege.hasPrivilege decides what each level grants.
   */
  public static boolean hasYesPrivilege(int cat){
    return Top.hasPrivilege(Top.getPrivilege(), cat, 1);
  }
  public static boolean hasWritePrivilege(int cat){
    return Top.hasPrivilege(Top.getPrivilege(), cat, 4);
  }
  public static boolean hasReadPrivilege(int cat){
    return Top.hasPrivilege(Top.getPrivilege(), cat, 3);
  }
  
  public static String getUsername(){
    return username;
  }
  public static String getDomain(){
    return domain;
  }
  public static String getTDomainName(){
    return tdName;
  }
  public static long getTDomainId(){
    return tdId;
  }
  public static boolean isValidTDomain(){
    // A tdId of 0 counts as no target domain.
    return (tdId != 0);
  }
  public static TimeZone getCpmTimeZone() {
    return cpmTimeZone;
  }
  public static String getCpmIp() {
    return cpmIp;
  }
  public static Date getCpmDate(){
    return cpmDate;
  }

  public static String getCpmServerVersion(){
    return cpmServerVersion;
  }
  
  public static String getCpmServerBuild(){
    return cpmServerBuild;
  }
  
  public static String getCpmClientVersion(){
    return RuntimeEnv.getVersion();
  }
  
  public static String getCpmClientBuild(){
    return RuntimeEnv.getBuildNum();
  }
  
  //license
  public static String getLicenseNumber(){
    return licenseNumber;
  }
  public static int getMaxAppliancesAllowed(){
    return maxAppliancesAllowed;
  }
  public static long getLicenseExpiration(){
    return licenseExpiration;
  }
  public static String getLicenseIssueTo(){
    return licenseIssueTo;
  }
  public static String getLicenseRunOn(){
    return licenseRunOn;
  }
  public static String getLicenseFeatures(){
    return licenseFeatures;
  }
  
  // Default polling interval in minutes
  public static long getDefaultPolling() {
    try {
      IStatusManager statusManager = ManagerCenter.getStatusManager();
      // The server returns milliseconds as a Long.
      RObject ro = statusManager.getDefaultPollingInterval(getSid());
      long mS = (Long)ro.getData();
      // Integer division truncates, so 90000 ms gives 1 minute and anything under 60000 gives 0.
      return (mS / 60000);
    } catch(Exception e) {
      EZLogger.println("Unable to get default polling interval: " + e);
    }
    // Reached after any failure, such as a remote error, null data or a non-Long value. Callers
    // therefore cannot tell a failure from a zero interval.
    return 0;
  }
  
  //------------------------------- Preference -------------------------------
  private static boolean cbCenterStarted = false;
  private static String preferenceFileNameSm;
  static {
    // Creates the preference file's parent directories when the class loads, so that
    // savePreference can create the file. A path with no parent makes getParentFile return null,
    // and the mkdirs call then throws during class initialisation.
    File f = new File(RuntimeEnv.getFsmPreferencePath());
    File d = f.getParentFile();
    d.mkdirs();
    preferenceFileNameSm = RuntimeEnv.getFsmPreferencePath();
  }
  
  static void setSid(long sid){
    // Each call builds a fresh CBCenter for the new sid and marks it not started. The previous
    // center is replaced in the field without being touched.
    cbCenter = new CBCenter(sid,ManagerCenter.getAccountManager());
    sessionId = sid;
    cbCenterStarted = false;
  }
  static void startCBCenter(){
    // cbCenter is null until setSid has run, so calling this first throws NullPointerException.
    cbCenter.start();
    cbCenterStarted = true;
  }
  
  static boolean isCbCenterStarted(){
    return cbCenterStarted;
  }
  
  static void setPrivilege(DPrivilege priv){
    privilege = priv;
  }
  
  static void setUsername(String name){
    username = name;
  }
  
  public static void setShowClientMemory(boolean b) {
    showClientMemory = b;
  }
  
  public static void setPref(String key, String v){
    preference.setProperty(key,v);
  }
  public static String getPref(String key){
    try {
      // Returns the trimmed value, e.g. "  abc " gives "abc". A missing key makes trim() throw on
      // null, which the catch turns into null.
      return preference.getProperty(key).trim();
    } catch (Exception excp) {
      return null;
    }
  }
  public static String getPref(String key, String def){
    try {
      // A non-null default also comes back trimmed, since getProperty returns it before trim()
      // runs. A null default leads to the catch and comes back as null.
      return preference.getProperty(key, def).trim();
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key, boolean v){
    preference.setProperty(key, Boolean.toString(v));
  }
  public static boolean getPrefByBoolean(String key){
    try {
      // Boolean.valueOf is true only for "true" in any letter case; a missing key or any other
      // text gives false.
      return Boolean.valueOf(preference.getProperty(key)).booleanValue();
    } catch (Exception excp) {
      return false;
    }
  }
  public static boolean getPrefByBoolean(String key, boolean def){
    try {
      return Boolean.valueOf(preference.getProperty(key, Boolean.toString(def))).booleanValue();
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key, int v){
    preference.setProperty(key, Integer.toString(v));
  }
  public static void setPref(String key, long v){
    preference.setProperty(key, Long.toString(v));
  }
  public static int getPrefByInt(String key){
    try {
      // A missing key and a non-numeric value both give 0, so callers cannot tell either from a
      // stored 0.
      return Integer.parseInt(preference.getProperty(key));
    } catch (Exception excp) {
      return 0;
    }
  }
  public static int getPrefByInt(String key, int def){
    try {
      // The default is turned into a string and parsed back when the key is missing. A stored
      // value that fails to parse also yields the default.
      return Integer.parseInt(preference.getProperty(key, Integer.toString(def)));
    } catch (Exception excp) {
      return def;
    }
  }
  public static long getPrefByLong(String key){
    try {
      return Long.parseLong(preference.getProperty(key));
    } catch (Exception excp) {
      return 0;
    }
  }
  public static long getPrefByLong(String key, long def){
    try {
      // Same pattern as the int form: a missing key or an unparseable value yields the default.
      return Long.parseLong(preference.getProperty(key, Long.toString(def)));
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key, double v){
    preference.setProperty(key, Double.toString(v));
  }
  public static double getPrefByDouble(String key){
    try {
      return Double.parseDouble(preference.getProperty(key));
    } catch (Exception excp) {
      return 0;
    }
  }
  public static double getPrefByDouble(String key, double def){
    try {
      return Double.parseDouble(preference.getProperty(key, Double.toString(def)));
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key, Point v){
    // Stored as "x,y", e.g. (10, 20) becomes "10,20".
    preference.setProperty(key, Integer.toString(v.x) + "," + Integer.toString(v.y));
  }
  public static Point getPrefByPoint(String key){
    try {
      String prop = preference.getProperty(key);
      // A missing key makes the StringTokenizer constructor throw on null, and fewer than two
      // tokens throws NoSuchElementException; both return null. Tokens beyond the second are
      // ignored.
      StringTokenizer st = new StringTokenizer(prop, ",");
      return new Point(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    } catch (Exception excp) {
      return null;
    }
  }
  public static Point getPrefByPoint(String key, Point def){
    try {
      // Unlike the int and long forms, the default is not routed through getProperty; any failure
      // to read two integers returns it as given.
      String prop = preference.getProperty(key);
      StringTokenizer st = new StringTokenizer(prop, ",");
      return new Point(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key,Dimension v){
    // Stored as "width,height", e.g. 640x480 becomes "640,480".
    preference.setProperty(key, Integer.toString(v.width) + "," + Integer.toString(v.height));
  }
  public static Dimension getPrefByDimension(String key){
    try {
      String prop = preference.getProperty(key);
      StringTokenizer st = new StringTokenizer(prop, ",");
      return new Dimension(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    } catch (Exception excp) {
      return null;
    }
  }
  public static Dimension getPrefByDimension(String key, Dimension def){
    try {
      String prop = preference.getProperty(key);
      StringTokenizer st = new StringTokenizer(prop, ",");
      return new Dimension(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
    } catch (Exception excp) {
      return def;
    }
  }
  public static void setPref(String key, Rectangle v){
    // Stored in x,y,width,height order, e.g. "0,0,800,600", and read back in that same order.
    preference.setProperty(key,
        Integer.toString(v.x) + "," +
        Integer.toString(v.y) + "," +
        Integer.toString(v.width) + "," +
        Integer.toString(v.height));
  }
  public static Rectangle getPrefByRectangle(String key){
    try {
      String prop = preference.getProperty(key);
      StringTokenizer st = new StringTokenizer(prop, ",");
      Rectangle rect = new Rectangle(
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()));
      return rect;
    } catch (Exception excp) {
      return null;
    }
  }
  /**
   * Returns the default on a missing key, fewer than four tokens or a non-integer token.
   */
  public static Rectangle getPrefByRectangle(String key, Rectangle def){
    try {
      String prop = preference.getProperty(key);
      StringTokenizer st = new StringTokenizer(prop, ",");
      return new Rectangle(
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()),
          Integer.parseInt(st.nextToken()));
    } catch (Exception excp) {
      return def;
    }
  }
  
  static void loadPreference(){
    String filename = getPrefFilename();
    // Replaces the store with a new Properties object, so settings not yet saved are dropped. A
    // missing file leaves the store empty, and read errors are logged rather than thrown.
    preference = new Properties();
    try {
      File f = new File(filename);
      if(f.exists()){
        preference.load(new FileInputStream(f));
      }
    } catch(Exception e) {
      EZLogger.printStackTrace(e);
    }
  }

  /**
   * The path is fixed by the static initializer when the class loads.
   */
  static String getPrefFilename(){ return preferenceFileNameSm; };
  static String getPrefHeader(){ return "FSM Profile"; }

  private static void dumpPreference(){
    // Logs each key and its raw, untrimmed value in the form key:value.
    Enumeration e = preference.propertyNames();
    while (e.hasMoreElements()) {
      String propertyName = (String)e.nextElement();
      EZLogger.println(propertyName + ":" + preference.getProperty(propertyName));
    }
  }
  public static void savePreference(){
    String filename = getPrefFilename();
    String header = getPrefHeader();
    try {
      File f = new File(filename);
        // Writes every entry, with the header as a comment line at the top of the file,
        // overwriting any earlier file.
        preference.store(new FileOutputStream(f), header);
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    // Logged after the try block, so this message appears whether or not the store succeeded.
    EZLogger.println("Preferences saved.");
  }
  //------------------------------- End of Preference -------------------------------  
}
