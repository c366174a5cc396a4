/*
 * Holds an auth server's address, port and password; clone makes a field-by-field shallow copy.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DAuthServer
	implements Serializable, Cloneable
{
	public String serverIp;
	public int serverPort;
	public String password;

	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
