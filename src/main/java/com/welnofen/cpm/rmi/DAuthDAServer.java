package com.welnofen.cpm.rmi;

/**
 * Adds the directory-server binding and search settings to the shared address, port and password
 * in DAuthServer.
 */
public class DAuthDAServer extends DAuthServer
{
	// The root DN for binding
	public String rootDn;

	// The search base
	public String searchBase;

 	/**
 	 * Hides DAuthServer.serverPort, so code that holds a DAuthServer reference reads the
 	 * superclass field and not this 389.
 	 */
 	public int serverPort = 389;

	// The timeout value
	public int timeout = 10;
 
	// The name of the group attribute
	public String grpAttrName = "memberOf";

	// The following are Transparent Auth specific
	// Transparent Auth Only: the Existence region's IP range
	public String userIp;
	// Transparent Auth Only: the Existence region's IP mask
	public String userIpMask;
	// Transparent Auth Only: the DNS server's IP address
	public String userDnsIp;
	// Transparent Auth Only: the default IP lease time period in minutes for users authenticated in this session
	public int userIpLeaseTime;
	// Transparent Auth Only: user's idle timeout in minutes. 0 means no timeout.
	public int userIdleTimeout;
}
