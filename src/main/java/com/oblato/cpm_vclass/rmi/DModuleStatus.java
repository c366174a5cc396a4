package com.oblato.cpm_vclass.rmi;

import java.io.Serializable;

/**
 * Status of a single module, identified by its module type.
 */
public class DModuleStatus implements Serializable
{
	public int moduleType;
	
	public int status;
	
	public DModuleStatus()
	{
	}
	
	/**
	 * The status field keeps its default of 0 until it is assigned.
	 */
	public DModuleStatus (int moduleType)
	{
		this.moduleType = moduleType;
	}
}
