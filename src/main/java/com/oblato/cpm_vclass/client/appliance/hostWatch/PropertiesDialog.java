/*
 * Lets the user edit a HostWatch frame's settings and writes them back. The constructor seeds
 * every control from the frame's getters, lays out a two-column grid, and shows the dialog.
 * Because the dialog is modal, setVisible blocks, and the code after it runs only once the dialog
 * has closed. Only a zero return code copies the controls back through the frame's setters and
 * then calls applyNewProperties. doOk checks the refresh spinner first, and addColorRow ties each
 * color button to a color chooser.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.common.CColorButton;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CNumberSpinner;
import com.welnofen.cpm.client.common.HOCPanel;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Settings of a HostWatch window: refresh interval, name display and the line colors. OK hands
 * them to the frame, which redraws and saves them.
 */
@SuppressWarnings("serial")
public class PropertiesDialog extends CDialog
{
	/**
	 * These bound the refresh spinner, in seconds, with a step of 1; the check in doOk keeps a
	 * value outside them from reaching the frame.
	 */
	private static final int MIN_REFRESH_SECS = 1;
	private static final int MAX_REFRESH_SECS = 300;

	private CNumberSpinner spnRefresh;
	private JCheckBox chkUseDns = new JCheckBox(Resource.getString("PropertiesDialog.useDns"));
	private JCheckBox chkShowUserName = new JCheckBox(Resource.getString("PropertiesDialog.showUserName"));
	private JCheckBox chkAlignText = new JCheckBox(Resource.getString("PropertiesDialog.alignText"));
	private CColorButton btnNormal = new CColorButton(30, 10);
	private CColorButton btnBlocked = new CColorButton(30, 10);
	private CColorButton btnNat = new CColorButton(30, 10);
	private CColorButton btnProxy = new CColorButton(30, 10);

	/** dialog constructor; the dialog is modal, so this returns when it closes */
	public PropertiesDialog(HostWatchFrame hwFrame)
	{
		super(hwFrame, Resource.getString("PropertiesDialog.title"), true);

		// The cast truncates the frame's refresh time to a whole int before it seeds the spinner.
		spnRefresh = new CNumberSpinner((int) hwFrame.getRefreshTime(), MIN_REFRESH_SECS, MAX_REFRESH_SECS, 1);
		chkUseDns.setSelected(hwFrame.isUseDns());
		chkShowUserName.setSelected(hwFrame.isShowUserName());
		chkAlignText.setSelected(hwFrame.isAlignText());
		btnNormal.setColor(hwFrame.getNormalColor());
		btnBlocked.setColor(hwFrame.getBlockedColor());
		btnNat.setColor(hwFrame.getNatColor());
		btnProxy.setColor(hwFrame.getProxyColor());

		// construct the dialog
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.add(new JLabel(Resource.getString("PropertiesDialog.refresh")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(spnRefresh,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		mainPane.add(chkUseDns,
				new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(chkShowUserName,
				new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(chkAlignText,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// Color rows take grid rows 4 to 7, below the refresh row 0 and the check boxes in rows 1
		// to 3; each check box spans both columns.
		addColorRow(mainPane, 4, "PropertiesDialog.normal", btnNormal);
		addColorRow(mainPane, 5, "PropertiesDialog.blocked", btnBlocked);
		addColorRow(mainPane, 6, "PropertiesDialog.nat", btnNat);
		addColorRow(mainPane, 7, "PropertiesDialog.proxy", btnProxy);

		// ok/cancel button panel
		HOCPanel hocPane = new HOCPanel(this);
		hocPane.hideHelp();

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		p.add(mainPane, BorderLayout.CENTER);
		p.add(hocPane, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p, BorderLayout.CENTER);

		// pack runs first so snapToCenter centers the dialog at its final size; setVisible(true)
		// then blocks until the dialog closes.
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		snapToCenter(hwFrame);
		setVisible(true);

		// read return code
		if (getReturnCode() == 0)
		{
			// All eight values are set before applyNewProperties, so the frame applies them in one
			// pass rather than after each setter. getLegalValue supplies the interval, which doOk
			// has already checked.
			hwFrame.setRefreshTime(spnRefresh.getLegalValue());
			hwFrame.setUseDns(chkUseDns.isSelected());
			hwFrame.setShowUserName(chkShowUserName.isSelected());
			hwFrame.setAlignText(chkAlignText.isSelected());
			hwFrame.setNormalColor(btnNormal.getColor());
			hwFrame.setBlockedColor(btnBlocked.getColor());
			hwFrame.setNatColor(btnNat.getColor());
			hwFrame.setProxyColor(btnProxy.getColor());
			hwFrame.applyNewProperties();
		}
	} // PropertiesDialog constructor

	/** a label and a color button that opens a color chooser */
	private void addColorRow(JPanel pane, int row, final String key, final CColorButton btn)
	{
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// showDialog returns null when the chooser is cancelled, so the button keeps its
				// old color; the chooser opens on the button's current color.
				Color c = JColorChooser.showDialog(PropertiesDialog.this, Resource.getString(key), btn.getColor());
				if (c != null) btn.setColor(c);
			}
		});
		pane.add(new JLabel(Resource.getString(key)),
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		pane.add(btn,
				new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
	}

	/** an out-of-range refresh interval keeps the dialog open */
	public void doOk()
	{
		// containValidValue returns an error text, or null when the spinner's value is acceptable.
		String err = spnRefresh.containValidValue();
		if (err != null)
		{
			JOptionPane.showMessageDialog(this, err, getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only a valid interval reaches super.doOk; on an error, the early return leaves the
		// dialog open for correction.
		super.doOk();
	}
}
