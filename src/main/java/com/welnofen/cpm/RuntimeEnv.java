package com.welnofen.cpm;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

/**
 * Some parameters established at runtime
 */
public class RuntimeEnv {
    /**
     * Return Version
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Return Build number
     */
    public static String getBuildNum() {
        return buildNumber;
    }

    /**
     * Return cpm base directory.
     *   Note, no / at the end!
     */
    public static String getCpmDir() {
        return baseDir;
    }

    /**
     * returns true if the OS is Windows
     */
    public static boolean isWindowsPlatform() {
        return isWindowsPlatform;
    }

    /**
     * Return user's home directory
     */
    public static String getUserHomeDir(){
	return homeDir;
    }

    /**
     * Return a directory accessible for temporary files
     */
    public static String getTmpDir(){
	return tmpDir;
    }

    /**
     * Return the common top directory of install, sysdata and/or appdata
     */
    public static String getCommonTopDir(){
	return commonTopDir;
    }

    /**
     * Return the folder where the cpm is installed
     */
    public static String getInstallTopDir(){
	return installTopDir;
    }

    /**
     * Return the folder for machine specific data
     */
    public static String getSysDataTopDir(){
	return sysDataTopDir;
    }

    /**
     * Return the folder for user specific data
     */
    public static String getAppDataTopDir(){
	return appDataTopDir;
    }

    /**
     * Return the folder for "default" user specific data
     */
    public static String getAppDataCommonTopDir(){
	return appDataCommonTopDir;
    }

    /**
     * Return the folder for user specific documents 
     */
    public static String getAppDocsTopDir(){
	return appDocsTopDir;
    }

    /**
     * Return the common folder for user specific documents
     */
    public static String getAppDocsCommonTopDir(){
	return appDocsCommonTopDir;
    }


    // FSM related paths
    

    /**
     * Return the folder for log file
     */
    public static String getFsmLogPath(){
	return fsmLogPath;
    }

    /**
     * Return the path of the FSM preference file
     */
    public static String getFsmPreferencePath(){
	return fsmPreferencePath;
    }


    /**
     * Return the path of the FSM configuration file
     */
    public static String getFsmConfigPath(){
	return fsmConfigPath;
    }


    /**
     * Return the support log path for FSM
     */
    public static String getFsmSupportLogPath(){
	return fsmSupportLogPath;
    }

    /**
     * Return the packet capture path for FSM
     */
    public static String getFsmPcapPath(){
	return fsmPcapPath;
    }

    /**
     * Return the help path for FSM
     */
    public static String getFsmHelpPath(){
	return fsmHelpPath;
    }




    private static String buildNumber;
    private static String version;
    private static String baseDir;
    private static boolean isWindowsPlatform = false;
    private static String homeDir=System.getProperty("user.home");
    private static String tmpDir=System.getProperty("java.io.tmpdir");
    private static String commonTopDir;
    private static String installTopDir;
    private static String sysDataTopDir;
    private static String appDataTopDir;
    private static String appDataCommonTopDir;
    private static String appDocsTopDir;
    private static String appDocsCommonTopDir;

    private static String fsmLogPath;
    private static String fsmPreferencePath;
    private static String fsmConfigPath;
    private static String fsmSupportLogPath;
    private static String fsmPcapPath;
    private static String fsmHelpPath;

    static {
	//////////
	// find our current dir
	//////////
	String os_name = System.getProperty("os.name");
 	// Any os.name containing "Windows" counts. The flag also decides whether a leading slash is
 	// stripped from the paths below.
 	isWindowsPlatform = (os_name.indexOf("Windows") >= 0); 

	// getSystemResource returns null when the build file is not on the system class path. The
	// getProtocol call below then throws, and this static initializer fails.
	URL url = ClassLoader.getSystemResource
	    ("com/welnofen/cpm/build");
	String protocol = url.getProtocol();

	if (protocol.equals( "jar" ))
	{
	    // The case when we are running from JAR file
	    URI uri = URI.create( url.getPath () );
	    // For "jar:file:/opt/cpm/lib/cpm.jar!/com/welnofen/cpm/build", path is
	    // "/opt/cpm/lib/cpm.jar!/com/welnofen/cpm/build". Cutting at "!" leaves
	    // "/opt/cpm/lib/cpm.jar". On Windows, "/C:/cpm/cpm.jar" becomes "C:/cpm/cpm.jar".
	    String path = uri.getPath();
	    System.out.println("path=" + path);
	    // strip off !/com/welnofen/cpm/build, and the leading slash on Windows
	    String jarPath = path.substring( isWindowsPlatform ? 1 : 0, path.indexOf( "!" ));
	    System.out.println("jarPath=" + jarPath);
	    File rsjar = new File(jarPath);

	    // The base directory is the folder that holds the jar, for example "/opt/cpm/lib".
	    baseDir = rsjar.getParentFile().getAbsolutePath();
	}
	else
	{
	    // The case when we are running from files
	    String fileStr = url.getFile();
	    // For "/opt/cpm/classes/com/welnofen/cpm/build" this keeps "/opt/cpm/classes/".
	    // File.getPath then drops the trailing slash, giving "/opt/cpm/classes".
	    int idx = fileStr.indexOf("com/welnofen/cpm");
	    // on Windows drop the leading slash before the drive letter
	    fileStr = fileStr.substring(isWindowsPlatform ? 1 : 0, idx);
	    File f = new File(fileStr);
	    baseDir = f.getPath();
	}


	//////////
	// find our build version
	//////////
	Properties settings = new Properties();
	try {
	    // The build resource is read as a properties file, and it must contain both VERSION and
	    // BUILD. A missing key makes trim() throw NullPointerException, which the IOException
	    // handler does not catch. An IOException leaves both values null.
	    settings.load(url.openStream());
	    version = settings.getProperty("VERSION").trim();
	    buildNumber = settings.getProperty("BUILD").trim();

	}
	catch (IOException e) {
	    System.out.println("Bad build, no com/welnofen/cpm/build file");
	}

	//////////
	// find our directories
	//////////

	commonTopDir = System.getProperty("COMMON_TOP");
	// These top directories and COMMON_TOP above come from JVM system properties. Each one stays
	// null when its property is not set, and the paths below concatenate them as they are.
	installTopDir = System.getProperty("INSTALL_TOP");
	sysDataTopDir = System.getProperty("SYSDATA_TOP");
	appDataTopDir = System.getProperty("APPDATA_TOP");
	appDataCommonTopDir = System.getProperty("APPDATA_COMMON_TOP");
	appDocsTopDir = System.getProperty("APPDOCS_TOP");
	appDocsCommonTopDir = System.getProperty("APPDOCS_COMMON_TOP");


	//////////
	// FSM related paths
	/////////
	

	fsmHelpPath = installTopDir + File.separator + "help" + File.separator + "maps" + WgResourceBundleLoader.getBundle("com.welnofen.cpm.client.appliance.detail.Resource").getString("fsm.helpCsvFileDir");

	// The help path above appends the bundle value directly with no separator. These paths join a
	// top directory and a name with File.separator, for example APPDATA_TOP "/var/cpm" gives
	// "/var/cpm/fsm".
	fsmLogPath = appDataTopDir + File.separator + "fsm";
	
	fsmPreferencePath = appDataTopDir + File.separator + "fsm_preference";
	
	fsmConfigPath = appDataCommonTopDir + File.separator + "fsm.conf";

	// Support logs and packet captures share the same documents folder.
	fsmSupportLogPath = appDocsTopDir;

	fsmPcapPath = appDocsTopDir;
	
    }
}
