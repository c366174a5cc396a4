package com.oblato.cpm_vclass.rmi;

/**
 * Command carrying a new password for the appliance with the given id.
 */
public class DChangePasswordCommand extends DVclassPluginCommand
{
	public long applianceId;
	public String password;
	
	/**
	 * Passes the same base arguments (0, 1) as DTestCommand.
	 */
	public DChangePasswordCommand(long applianceId, String password)
	{
		super(0, 1);
		this.applianceId = applianceId;
		this.password = password;
	}

}
