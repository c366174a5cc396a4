package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for showing appliance settings.
 * 
 */
public class SettingDialog extends CDialog
{

	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JTabbedPane tbpSettings = new JTabbedPane();
	private HOCPanel hocPanel = new HOCPanel(this);

	/**
	 * Constructor of SettingDialog.
	 * @param f
	 *            The parent frame used to create the dialog instance.
	 */
	public SettingDialog(JFrame f)
	{
		super(f, Resource.getString("SettingDialog.title"), true); //$NON-NLS-1$
		try
		{
			jbInit();
			pack();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		borderLayout1.setVgap(30);
		jPanel1.setLayout(borderLayout1);
		jPanel1.setBorder(CBorder.createDialogBorderThin());
		hocPanel.setBorder(CBorder.createDialogBorder());

		getContentPane().add(jPanel1);
		jPanel1.add(tbpSettings, BorderLayout.CENTER);
		jPanel1.add(hocPanel, BorderLayout.SOUTH);
		
	}

	/**
	 * Add a setting panel to the dialog.
	 * @param p
	 *            The SettingPanel to be added.
	 * @param name
	 *            The tab title the panel is located in.
	 */
	public void addSettingPanel(SettingPanel p, String name)
	{
		tbpSettings.addTab(name, p);
	}

	/**
	 * Remove setting panel from the dialog.
	 * @param p
	 *            The SettingPanel to be removed.
	 */
	public void removeSettingPanel(SettingPanel p)
	{
		tbpSettings.remove(p);
	}

	/**
	 * Show the tab where the SettingPanel is located.
	 * @param p
	 *            The setting panel object.
	 */
	public void showTab(SettingPanel p)
	{
		tbpSettings.setSelectedComponent(p);
	}
	
	public void showTab(int  index)
	{
		tbpSettings.setSelectedIndex(index);
	}
	
	/**
	 * Every SettingPanel is reset before the dialog is shown, so edits from an earlier cancelled
	 * opening are discarded.
	 */
	public void setVisible(boolean b)
	{
		if(b == true)
		{
			Component cs[] = tbpSettings.getComponents();
			for(int i=0; i<cs.length; i++)
			{
				if(cs[i] instanceof SettingPanel)
				{
					SettingPanel sp = (SettingPanel)cs[i];
					sp.reset();
				}
			}
		}
		super.setVisible(b);
	}
	
	/**
	 * Panels are validated and applied one after another; the first invalid panel is selected and
	 * OK stops there. Panels before it are already applied and the dialog stays open.
	 */
	public void doOk()
	{
		Component[] cs = tbpSettings.getComponents();
		for(int i=0; i<cs.length; i++)
		{
			// Every tab component must be a SettingPanel, because this cast is unchecked, unlike
			// the one in setVisible.
			SettingPanel sp = (SettingPanel)cs[i];
			if(!sp.checkValid())
			{
				tbpSettings.setSelectedComponent(sp);
				return;
			}
			sp.apply();
		}
		super.doOk();
	}
	
}
