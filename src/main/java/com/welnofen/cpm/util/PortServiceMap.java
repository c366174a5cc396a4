package com.welnofen.cpm.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The PortServiceMap provides a mechanism to map
 * from a port identifier to a service name.
 *
 * getServiceForTcpPort() takes an integer port
 * number and returns the service name as specified
 * within the port-service-map.conf file.
 */
public class PortServiceMap {
    /**
     * Get the service name for the given port.
     *
     * @param port Port
     * @return the service name associated with the given port.
     */
    public static String getServiceForTcpPort(int port) {
	// Returns null for a port with no TCP entry, including every port when the file failed to
	// load.
	return (String)tcpPortMap.get(new Integer(port));
    }
   
    /**
     * Get the service name for the given port.
     *
     * @param port Port
     * @return the service name associated with the given port.
     */
    public static String getServiceForUdpPort(int port) {
	return (String)udpPortMap.get(new Integer(port));
    }
      
    /**
     * 6 and 17 are the IP protocol numbers for TCP and UDP; any other number yields null.
     */
    public static String getServiceForPort(int port,int protocol){
    	if(protocol==6)
    		return getServiceForTcpPort(port);
    	else if(protocol==17)
    		return getServiceForUdpPort(port);
    	else 
    		return null;
    }
    
    /**
     * protocol must not be null; the match ignores case.
     */
    public static String getServiceForPort(int port,String protocol){
    	if(protocol.toLowerCase().equals("tcp"))
    		return getServiceForTcpPort(port);
    	else if(protocol.toLowerCase().equals("udp"))
    		return getServiceForUdpPort(port);
    	else 
    		return null;
    }
    
    /**
     * Get the port for a given service name.
     * @param service Service name
     * @return the port number, -1 if no service found
     */
    public static int getPortForService(String service) {
	Integer port = (Integer)serviceMap.get(service);
	if (port != null) {
	    return port.intValue();
	}
	return -1;
    }
    
    // data fields
    private static Hashtable tcpPortMap = new Hashtable(); //<Integer,String>
    private static Hashtable udpPortMap = new Hashtable(); //<Integer,String>
    /**
     * Maps service name to port regardless of protocol; a later line with the same name overwrites
     * an earlier one, unlike the port maps.
     */
    private static Hashtable serviceMap=new Hashtable();
    
    // relative path of the configuration file
    private final static String FILE_NAME=
            "com"+File.separator+
            "welnofen"+File.separator+
            "cpm"+File.separator+
            "util"+File.separator+
            "port-service-map.conf";
	
    private static boolean DEBUG = false;

    // static init
    static {
        // read in all service types from file
        try {
            // The path is relative, so it resolves against the process working directory, not the
            // classpath.
            File file = new File(FILE_NAME);
            if (DEBUG) System.out.println("filename="+file.getAbsolutePath());
            BufferedReader in = 
		new BufferedReader(new FileReader(file));
            String lineStr = null;
            while ( (lineStr = in.readLine()) != null) { //each line in the configuration
    		// Lines starting with whitespace are skipped like comments, so an entry must begin at
    		// the first column.
    		if (lineStr.length() == 0 ||
        	    lineStr.startsWith(" ") ||
		    lineStr.startsWith("\t") ||
		    lineStr.startsWith("#") ) {
    		    // skip blank lines (for readability) and comments
		    continue;
                }
		// A line with only one token makes the second nextToken throw, which aborts the whole load
		// and keeps only the entries read so far.
		StringTokenizer st = new StringTokenizer(lineStr);
		String serviceName = st.nextToken();
		String portProt = st.nextToken();
		// split port back into portNum and protocol
		final String splitChars = "/";
		int splitIdx = portProt.indexOf(splitChars);
		if (splitIdx == -1) {
		    if (DEBUG) System.out.println("**Skipping: "+lineStr);
		    continue;
		}
		String portStr = portProt.substring(0,splitIdx);
		String protStr = 
		    portProt.substring(splitIdx+splitChars.length(),portProt.length());
		
		// parse port number as an integer
		int port = -1;
		try {
		    port = Integer.parseInt(portStr);
		}
		catch (Exception e) {
		    if (DEBUG) System.out.println("**Skipping: "+lineStr);
		    continue;
		}
		if (DEBUG) System.out.println("Adding: "+serviceName+" ("+port+"/"+protStr+")");
		if (protStr.toLowerCase().equals("tcp")) { // build TCP maps
		    // The first service listed for a port keeps it; later entries for the same TCP port
		    // are ignored.
		    if (tcpPortMap.get(port) == null) { // don't allow dupes, first in first win
			tcpPortMap.put(new Integer(port), serviceName); // port --> service
		    }
		}
		else if (protStr.toLowerCase().equals("udp")) { // build UDP maps
                    if (udpPortMap.get(port) == null) { // don't allow dupes, first in first wins
			udpPortMap.put(new Integer(port),serviceName); // port --> service
		    }
		}
		else {
		    if (DEBUG) System.out.println("Unsupported protocol "+protStr+" for port "+port+" in service map file.");
		}
		// load forward service map
		serviceMap.put(serviceName,new Integer(port));
		
            }
        }
	catch (Exception e) {
	    // Failures are logged rather than thrown so class loading still succeeds; lookups then
	    // return null or -1.
	    EZLogger.println("An error occurred while trying to read from '"+FILE_NAME+"':");
	    EZLogger.printStackTrace(e);
	}
    }
}
