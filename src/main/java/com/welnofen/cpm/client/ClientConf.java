/*
 * Loads the client's settings from a properties file in the install base directory, derives six
 * default working directories from them, and can switch on HTTPS with a local trust store.
 * loadClientConf must run first: it creates the Properties object and the default paths that the
 * getters, setProperty, saveClientConf and checkAndInitSSL all read. The directory getters create
 * their folder on demand, so a folder is only made on disk once something asks for its path.
 * checkAndInitSSL reads the SSL setting and, when it is TRUE, sets JVM-wide SSL properties and the
 * default HTTPS hostname verifier.
 */
package com.welnofen.cpm.client;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.util.EZLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * Utility function to load client configurations.
 */
public class ClientConf
{
    /**
     * Null until loadClientConf runs; the public getProperty checks for this, while the private
     * lookup, setProperty and saveClientConf use it directly.
     */
    private static Properties properties;
    public static final String DEFAULT_CFG_FILENAME = "cpm_client.conf";
    public static final String DEFAULT_CERTSTORE_FILENAME = "cpm_client.certstore";
	public static final String PRODUCT_FILE_NAME= "product_table.csv";


    /**
     * The same file that loadClientConf reads and saveClientConf overwrites.
     */
    private static String userClientConf;

    // For Windows client default
    public static String PARENT_DIR_WINDOWS = "C:\\OblaTo";
    public static String CPM_DIR = "cpm";
    public static String SUB_DIR_BACKUP = "Backup";
    public static String SUB_DIR_SUPPORT = "Support";
    public static String SUB_DIR_APPL_LOG = "ApplLog";
    public static String SUB_DIR_APPL_PROFILE = "ApplProfile";
    public static String SUB_DIR_MISC = "Misc";
    public static String SUB_DIR_CONFIG_PROFILE = "ConfigProfile";

   
    /**
     * Null before loadClientConf; the getters then return null and ensureDirExist skips it.
     */
    private static String defaultBackupDir;
    private static String defaultSupportDir;
    private static String defaultApplLogDir;
    private static String defaultApplProfileDir;
    private static String defaultMiscDir;
    private static String defaultConfigProfileDir;

    public static String getDefaultBackupDir(){
	ensureDirExist(defaultBackupDir);
	return defaultBackupDir; 
    }
    
    public static String getDefaultSupportDir(){
	ensureDirExist(defaultSupportDir);
	return defaultSupportDir; 
    }

    public static String getDefaultApplLogDir(){
	ensureDirExist(defaultApplLogDir);
	return defaultApplLogDir; 
    }

    public static String getDefaultApplProfileDir(){
	ensureDirExist(defaultApplProfileDir);
	return defaultApplProfileDir; 
    }

    public static String getDefaultMiscDir(){
	ensureDirExist(defaultMiscDir);
	return defaultMiscDir; 
    }

    public static String getDefaultConfigProfileDir(){
	ensureDirExist(defaultConfigProfileDir);
	return defaultConfigProfileDir;
    }


    // Make sure the called dir exist. If not, we'll create one.
    private static void ensureDirExist(String dir){
	// A null path comes from a getter called before loadClientConf and is returned without
	// touching the disk.
	if (dir==null) return;
	File d = new File(dir);
	if (!d.exists()){
	    try {
		// mkdirs also builds missing parents; its result is not checked, so the getter returns the
		// path whether or not the folder could be made.
		d.mkdirs();
	    }
	    catch(Exception e){
	    }
	}
    }
    
    /**
     * This method must be called (once only)   
     * before getProperty()
     */
    public static void loadClientConf() throws Exception
    {
		// Uses the install base from RuntimeEnv, not the CPM_DIR setting, e.g. base /opt/cpm gives
		// /opt/cpm/cpm_client.conf.
		userClientConf = RuntimeEnv.getCpmDir() + File.separator + DEFAULT_CFG_FILENAME;
		
		properties = new Properties();
	
		// With no file the Properties stay empty, every lookup falls back to its default and
		// CPM_DIR is null, so the platform defaults below apply.
		File f = new File(userClientConf);
		if (f.exists())
		{
			properties.load(new FileInputStream(f));
		}

		// Initialize the Default directories of client.
		String cpmDir = getProperty("CPM_DIR");
		// A set CPM_DIR overrides both platform defaults, e.g. CPM_DIR=/data/x gives
		// /data/x/Backup, /data/x/Support and so on.
		if (cpmDir != null && !cpmDir.equals("")){ // From user's perspective, "null" and "" means the same.
			defaultBackupDir = cpmDir + File.separator + SUB_DIR_BACKUP;			
			defaultSupportDir = cpmDir + File.separator + SUB_DIR_SUPPORT;
			defaultApplLogDir = cpmDir + File.separator + SUB_DIR_APPL_LOG;
			defaultApplProfileDir = cpmDir + File.separator + SUB_DIR_APPL_PROFILE;
			defaultMiscDir = cpmDir + File.separator + SUB_DIR_MISC;
			defaultConfigProfileDir = cpmDir + File.separator + SUB_DIR_CONFIG_PROFILE;
		}else{
			if (RuntimeEnv.isWindowsPlatform()){				
				defaultBackupDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_BACKUP;			
				defaultSupportDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_SUPPORT;
				defaultApplLogDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_APPL_LOG;
				defaultApplProfileDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_APPL_PROFILE;
				defaultMiscDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_MISC;
				defaultConfigProfileDir = PARENT_DIR_WINDOWS + File.separator + CPM_DIR + File.separator + SUB_DIR_CONFIG_PROFILE;
			}else{
				// The non-Windows default sits under the user's home, e.g. /home/u gives
				// /home/u/cpm/Backup.
				defaultBackupDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_BACKUP;			
				defaultSupportDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_SUPPORT;
				defaultApplLogDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_APPL_LOG;
				defaultApplProfileDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_APPL_PROFILE;
				defaultMiscDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_MISC;
				defaultConfigProfileDir = RuntimeEnv.getUserHomeDir() + File.separator + CPM_DIR + File.separator + SUB_DIR_CONFIG_PROFILE;
			}

		}

    }
    
    /**
     * Returns def when the key is absent or the lookup throws.
     */
    public static String getProperty(String key, String def)
    {
		if (properties == null)
		{
			throw new IllegalArgumentException(
				"loadClientConf should be called before getProperty"
			);
		}
		
		try
		{
			String secondTry = properties.getProperty(key, def);
		
			return secondTry;
		}
		catch (Exception e)
		{
			return def;
		}
    }    

    /**
     * Returns null for an absent key; checkAndInitSSL uses the public overload instead, so a
     * missing SSL setting reads as FALSE.
     */
    private static String getProperty(String key)
    {
		return properties.getProperty(key);
    }

    /**
     * Changes only the in-memory table; nothing reaches disk until saveClientConf.
     */
    public static void setProperty(String key, String value)
    {
		properties.setProperty(key, value);
    }
    
    public static void saveClientConf()
    {
		try
		{
			File f = new File(userClientConf);
			// Rewrites the whole file from the in-memory table; any failure is swallowed, so
			// callers get no sign that the save did not happen.
			properties.store(
			new FileOutputStream(f), "Client Configuration"
			);
		}
		catch (Exception e)
		{
		}
    }    
    
    /////////////////////////////////////////////////////////
    // SSL stuff
    /////////////////////////////////////////////////////////    
    
    
    private static boolean sslInitialized = false;
    /**
     * Reflects only the most recent checkAndInitSSL call.
     */
    private static boolean sslNeeded = false;
    
    public static void checkAndInitSSL() throws Exception 
    {     	
    	String useSSL = getProperty("SSL", "FALSE");
    	
    	// The comparison ignores case, so true or True also enable SSL; any other value turns it
    	// off.
    	if (useSSL.equalsIgnoreCase("TRUE"))
    	{
    	    sslNeeded = true;
			// initSSL runs once; if it throws, sslInitialized stays false and the next call tries
			// again.
			if (sslInitialized) return; 
			initSSL();
			sslInitialized = true;
		}
		else
		{
			sslNeeded = false;
		}		    	    
    }
    
    public static boolean isSslNeeded()
    {
    	return sslNeeded;
    }
    
    public static boolean isSslInitialized()
    {
    	return sslInitialized;
    }
            
    private static void initSSL() throws Exception
    {
    	String userCertStore = RuntimeEnv.getCpmDir() + File.separator + DEFAULT_CERTSTORE_FILENAME;
    	File f = new File(userCertStore);

		// Fails before changing any JVM setting when the certstore file is missing from the
		// install base.
		if (!f.exists())
		{
	    	throw new Exception(
			"\"" + DEFAULT_CERTSTORE_FILENAME + "\" not found. " +
			"Please re-install CPM Client"
			);
		}
				    
	    // Sets the JVM-wide default trust store to this file.
	    System.setProperty("javax.net.ssl.trustStore", userCertStore);

        Security.addProvider(Security.getProvider("SunJSSE"));
	    System.setProperty(
			"java.protocol.handler.pkgs",
			"com.sun.net.ssl.internal.www.protocol"
        );
	    HttpsURLConnection.setDefaultHostnameVerifier(
		    new RSNameVerifier()
		);
	    EZLogger.tprintln("Main", "SSL successfully inited");
    }
}
