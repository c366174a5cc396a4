/*
 * Lays out a horizontal row of help, Ok and Cancel buttons and routes Ok and Cancel clicks to an
 * owner object. It does this through CReflectiveAction with the names doOk and doCancel. The
 * one-argument constructor builds the layout first, then attaches the owner, and makes Ok the
 * default button when the owner is a JFrame or JDialog. The Ok setters also switch the Cancel
 * label between the HOCPanel.cancel and HOCPanel.close resource strings.
 */
package com.welnofen.cpm.client.common;

import com.oblato.cpm.util.help.HelpButton;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Description: Panel showing Help, Ok, and Cancel buttons.</p>
 */
public class HOCPanel
	extends JPanel
{
	public HOCPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public HOCPanel(Object actionListener)
	{
		this();
		setActionListener(actionListener);
		if (actionListener instanceof JFrame)
		{
			((JFrame)actionListener).getRootPane().setDefaultButton(this.btnOk);
		}
		if (actionListener instanceof JDialog)
		{
			((JDialog)actionListener).getRootPane().setDefaultButton(this.btnOk);
		}
	}

	public void setActionListener(Object actionListener)
	{
		// Each call adds another pair of listeners, so calling it twice makes one click reach the
		// owner twice.
		btnOk.addActionListener(new CReflectiveAction(actionListener, "doOk"));
		btnCancel.addActionListener(new CReflectiveAction(actionListener, "doCancel"));
	}

	public void setHelpId(long helpId)
	{
	}

	public long getHelpId()
	{
		return -1L;
	}

	public void setHelpId(long helpId, int applType)
	{
	}
	public void hideHelp()
	{
		// Removes the help button from the panel, whereas setHelpVisible keeps it as a child and
		// only changes its visibility.
		this.remove(this.btnHelp);
	}

	public void setHelpVisible(boolean v)
	{
		this.btnHelp.setVisible(v);
	}

	public void setOkEnabled(boolean b)
	{
		btnOk.setEnabled(b);
		// Disabling Ok relabels Cancel with the close string, and enabling it restores the cancel
		// string.
		btnCancel.setText(b ? Resource.getString("HOCPanel.cancel") : Resource.getString("HOCPanel.close"));
	}

	public void setOkVisible(boolean v)
	{
		btnOk.setVisible(v);
		btnCancel.setText(v ? Resource.getString("HOCPanel.cancel") : Resource.getString("HOCPanel.close"));
	}

	public void setOkText(String s)
	{
		btnOk.setText(s);
	}

	public JButton getOkButton()
	{
		return btnOk;
	}

	public void setCancelText(String s)
	{
		btnCancel.setText(s);
	}

	public void setCancelEnabled(boolean b)
	{
		btnCancel.setEnabled(b);
	}

	private void jbInit()
		throws Exception
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		btnCancel.setText(Resource.getString("HOCPanel.cancel"));
		btnOk.setText(Resource.getString("HOCPanel.ok"));
		this.add(btnHelp, null);
		// The glue takes up the spare width, which keeps help at the left edge and pushes Ok and
		// Cancel to the right.
		this.add(Box.createGlue());
		this.add(Box.createHorizontalStrut(16));
		this.add(btnOk, null);
		this.add(Box.createHorizontalStrut(8));
		this.add(btnCancel, null);
	}
	public void setCancelVisible(boolean bVisible)
	{
		btnCancel.setVisible(bVisible);
	}
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	JButton btnOk = new JButton();
	JButton btnCancel = new JButton();
	HelpButton btnHelp = new HelpButton();
	JPanel jPanel2 = new JPanel();
}
