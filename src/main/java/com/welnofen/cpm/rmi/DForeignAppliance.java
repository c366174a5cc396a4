/*
 * Identifies an appliance by id, name and IP, with empty-string defaults.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DForeignAppliance implements Serializable
{
	public long id;
	public String name = "";
	public String ip = "";
}
