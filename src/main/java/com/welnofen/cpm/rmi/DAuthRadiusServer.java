package com.welnofen.cpm.rmi;

public class DAuthRadiusServer
	extends DAuthServer
{
	/**
	 * Hides DAuthServer.serverPort in the same way as the directory server subclass.
	 */
	public int serverPort = 1812;

	// Possible authentication method
	public int authMethod = 1;

	// The timeout value
	public int timeout = 10;

	// The number of retries before receiving a response.
	public int retry = 3;

	// The type of the group attribute
	public int grpAttrType = 11;
}
