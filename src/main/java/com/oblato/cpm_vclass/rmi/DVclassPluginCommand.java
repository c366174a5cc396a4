package com.oblato.cpm_vclass.rmi;

import com.welnofen.cpm.rmi.DPluginCommand;
import com.oblato.cpm_vclass.util.plugin.VclassPlugin;

/**
 * Base of the commands for the appliance plug-in: the plug-in manager routes it to the server
 * plug-in registered for APPL_TYPE_VCLASS.
 */
public class DVclassPluginCommand extends DPluginCommand
{
	/**
	 * privCat and privLevel pass through unchanged; the appliance type is always APPL_TYPE_VCLASS.
	 */
	public DVclassPluginCommand(int privCat, int privLevel)
	{
		super(privCat, privLevel, VclassPlugin.APPL_TYPE_VCLASS);
	}
}
