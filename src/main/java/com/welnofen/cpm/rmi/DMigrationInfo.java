/*
 * Reports whether migration is possible, with accompanying info strings.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DMigrationInfo implements Serializable
{
	public boolean canMigrate;
	public String[] info;
}
