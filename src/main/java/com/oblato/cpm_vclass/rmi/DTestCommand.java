package com.oblato.cpm_vclass.rmi;

/**
 * Test command carrying a greeting.
 */
public class DTestCommand extends DVclassPluginCommand
{
	public String greeting;

	/**
	 * Uses the same base arguments (0, 1) as DChangePasswordCommand.
	 */
	public DTestCommand(String greeting)
	{
		super(0, 1);
		
		this.greeting = greeting;
	}
}
