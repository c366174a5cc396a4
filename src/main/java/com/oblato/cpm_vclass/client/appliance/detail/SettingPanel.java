package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CBorder;

import javax.swing.JPanel;

/**
 * Abstract class of performing appliance settings. Derivatives of the class
 * represents individual configuration setting controls that gets gathered/
 * rendered in SettingDialog.
 * @see SettingDialog
 * 
 */
public abstract class SettingPanel extends JPanel
{
	/**
	 * Only stored and returned here; SettingDialog does not read it.
	 */
	private boolean changed = false;

	/**
	 * Constructor of SettingPanel.
	 */
	public SettingPanel()
	{
		this.setBorder(CBorder.createDialogBorderThin());
	}

	/**
	 * Whether the panel content has been changed.
	 * @return True if has been changed, false otherwise.
	 */
	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * Set whether changing status of panel.
	 * @param b
	 *            True means changed, false means not changed.
	 */
	public void setChanged(boolean b)
	{
		changed = b;
	}

	/**
	 * When the panel is displayed now and the OK or Apply button is pressed,
	 * this method will be called, derivatives must override it to be able to
	 * perform its own actions.
	 */
	abstract public void apply();

	/**
	 * When the panel is displayed now, the Reset button is pressed, derivatives
	 * must override this method.
	 */
	abstract public void reset();

	/**
	 * Process user input data content for a panel.
	 * @return Whether data is valid.
	 */
	abstract public boolean checkValid();

}
