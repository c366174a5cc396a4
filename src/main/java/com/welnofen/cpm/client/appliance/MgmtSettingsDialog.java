/*
 * Modal-style dialog that lets the user choose whether an appliance is managed by IP address or by
 * serial number, and saves that choice. The dialog itself is the action listener for OK, for Enter
 * in either text field and for the default button. All three paths run actionPerformed, which
 * validates the input and fetches the appliance's current settings from the agent manager. It then
 * overwrites the IP, serial and mode and, unless setApplyChange(false) was called, pushes them to
 * the appliance list. Callers check ok() and then read the result through the getters. The Edit
 * button opens a separate prompt that saves a new serial directly.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CIPTextField;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class MgmtSettingsDialog extends CDialog implements ActionListener {

	private JRadioButton ipButton;
	private JRadioButton snButton;
	private JButton changeSnButton;
	private CIPTextField ipTextField;
	private JTextField snTextField;

	private ButtonGroup btnGroup = new ButtonGroup();

	private DApplianceMgmtSettings mgmtSettings;

	/**
	 * Set only after actionPerformed saves without error; Cancel and a closed window leave it
	 * unchanged.
	 */
	private boolean okClicked = false;
	
	private Appliance appl;
	/**
	 * When false, OK only fills mgmtSettings for the caller to read and sends nothing to the
	 * appliance list.
	 */
	private boolean applyChange = true;

	public MgmtSettingsDialog(Frame parent, Appliance app) {
		super(parent, app +" - Management Setting", true);
		
		appl = app;

		GridBagConstraints gc = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();

		// the mgmt settings top panel
		JPanel topPane = new JPanel(gridbag);
		topPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.gray),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Rows of topPane: 0 header, 1 spacer, 2 IP radio with its field in column 2, 3 spacer, 4
		// serial radio, field and Edit button, 5 and 7 spacers, 8 the note.
		gc.weightx = 0; gc.weighty = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		
		JLabel header = new JLabel("This appliance is managed by:");
		gridbag.setConstraints(header, gc);
		topPane.add(header);
		
		gc.gridy = 1;
		Component pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);

		gc.gridy = 2;
		// From here each cell is one column wide so the radio buttons, struts and text fields sit
		// side by side.
		gc.gridwidth = 1;
		ipButton = new JRadioButton(" IP Address", true);
		ipButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ipTextField.setEnabled(true);
			}
		});
		gridbag.setConstraints(ipButton, gc);
		topPane.add(ipButton);

		gc.gridx = 1;
		pad = Box.createHorizontalStrut(10);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);

		gc.gridx = 2;
		ipTextField = new CIPTextField();
		ipTextField.setIpStr(app.manageViaIp);
		gridbag.setConstraints(ipTextField, gc);
		topPane.add(ipTextField);

		gc.gridy = 3;
		pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);

		gc.gridy = 4;
		gc.gridx = 0;
		// gridwidth is still 1, left from row 2, so the serial radio lines up under the IP radio
		// in column 0.
		snButton = new JRadioButton(" Serial Number*", false);
		snButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ipTextField.setEnabled(false);
			}
		});
		gridbag.setConstraints(snButton, gc);
		topPane.add(snButton);

		gc.gridx = 2;
		snTextField = new JTextField();
		snTextField.setText(Appliance.formatSerialNumberString(app.manageSn, true, 
				appl.applianceType, appl.rt_model, appl.rt_version));
		gridbag.setConstraints(snTextField, gc);
		topPane.add(snTextField);
		
		gc.gridx = 3; gc.gridy = 4;
		pad = Box.createHorizontalStrut(5);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);
		
		gc.gridx = 4; gc.gridy = 4;
		// The Edit button keeps its own size and is centred in its cell, while the other cells
		// still fill.
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		changeSnButton = new JButton("Edit");
		changeSnButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doEditSn();
			}
		});
		gridbag.setConstraints(changeSnButton, gc);
		topPane.add(changeSnButton);

		gc.gridx = 0; gc.gridy = 5;
		pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);

		gc.gridy = 7;
		pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, gc);
		topPane.add(pad);

		gc.gridx = 0; gc.gridy = 8;
		// The note takes all the remaining width and height and gets the spare space when the
		// dialog grows.
		gc.weightx = 1.0; gc.weighty = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.NORTHWEST;
		JTextArea noteText = new JTextArea(
			"* It is recommended that only appliances which satisfy the following conditions be managed by Serial Number,\n" +
			"  1. The management IP address is assigned by DHCP or PPPoE, and\n" +
			"  2. The configuration is deployed from this CPM"
		);
		noteText.setFont((Font)UIManager.get("Label.font"));
		noteText.setRows(5);
		noteText.setBackground(topPane.getBackground());
		noteText.setLineWrap(true);
		noteText.setWrapStyleWord(true);
		noteText.setEditable(false);
		
		gridbag.setConstraints(noteText, gc);
		topPane.add(noteText);

		// Adds 30 pixels to the height the layout computes for the top panel.
		Dimension d = topPane.getPreferredSize();
		d.setSize(d.getWidth(), d.getHeight() + 30);
		topPane.setPreferredSize(d);

		// the button panel
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JButton okButton = new JButton("OK");
		// OK shares actionPerformed with Enter in both text fields, so every path runs the same
		// validation.
		okButton.addActionListener(this);

		JButton cancelButton = new JButton("Cancel");
		// Cancel only hides the dialog, so okClicked and mgmtSettings keep their earlier values.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});

		buttonPane.add(okButton);
		buttonPane.add(cancelButton);

		// the main panel
		gridbag = new GridBagLayout(); gc = new GridBagConstraints();
		JPanel mainPane = new JPanel(gridbag);
		mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = GridBagConstraints.RELATIVE;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weighty = 1.0;
		gridbag.setConstraints(topPane, gc);
		mainPane.add(topPane);

		gc.weighty = 0.0;
		gridbag.setConstraints(buttonPane, gc);
		mainPane.add(buttonPane);
		
		// altogether
		getContentPane().add(mainPane);
		getRootPane().setDefaultButton(okButton);

		// initialize the button selection & text
		btnGroup.add(ipButton);
		btnGroup.add(snButton);

		// mode 0 = managed by IP
		if (app.manageMode == 0) {
			ipButton.setSelected(true);
			// In both modes the serial field starts disabled, so a serial can only be changed
			// through the Edit button.
			ipTextField.setEnabled(true);
			snTextField.setEnabled(false);
		} else {
			snButton.setSelected(true);
			snTextField.setEnabled(false);
			ipTextField.setEnabled(false);
		}

		ipTextField.addActionListener(this);
		snTextField.addActionListener(this);

		// disable the manage via serial number section if there was no 
		// configuration generated and thus nothing can be deployed
		if(!appl.isCfgedUsed()){
			// Without a used configuration, serial mode cannot be chosen and the Edit button is
			// off.
			snButton.setEnabled(false);
			changeSnButton.setEnabled(false);
		}

		pack();	    
		snapToCenter();
	}

	/**
	 * Only true after a successful save; read it before using the getters.
	 */
	public boolean ok() {
		return okClicked;
	}

	/**
	 * getMode, getIp, getSn and getMgmtSettings read mgmtSettings, which stays null until
	 * actionPerformed has fetched it, so they need a prior successful OK.
	 */
	public int getMode() {
		return mgmtSettings.mgmtMode;
	}

	public String getIp() {
		return mgmtSettings.mgmtIp;
	}

	public String getSn() {
		return mgmtSettings.mgmtSn;
	}
	
	/**
	 * Call before showing the dialog; actionPerformed reads the flag when OK is pressed.
	 */
	public void setApplyChange(boolean b){
		applyChange = b;
	}

	public DApplianceMgmtSettings getMgmtSettings() {
		return mgmtSettings;
	}

	/**
	 * An empty IP string or "..." skips IP validation, so IP mode can be saved with no address; in
	 * serial mode any non-blank text is accepted.
	 */
	public void actionPerformed(ActionEvent event) {
		if (ipButton.isSelected() &&
			!ipTextField.getIpStr().equals("") &&
			!ipTextField.getIpStr().equals("...") &&
			!ipTextField.isValidIp()) {
			error(this, "The specified IP address is invalid.");
			return;
		} else if (snButton.isSelected() &&
			snTextField.getText().trim().length() < 1) {
			error(this, "The specified serial number address is invalid.");
			return;
		}
		try {
			String ipStr;
			// An IP field that reads "..." is saved as an empty string.
			if(ipTextField.getIpStr().equals("...")){
				ipStr = "";
			}else{
				ipStr = ipTextField.getIpStr().trim();
			}
			
			// Starts from the server's current settings so fields this dialog does not edit are
			// kept.
			mgmtSettings = (DApplianceMgmtSettings) ManagerCenter.getAgentManager().getApplMgmtSettings(
				Top.getSid(), appl.id.intValue()).getData();
			mgmtSettings.mgmtIp = ipStr;
			// The serial is taken from the text field in both modes, so saving in IP mode also
			// stores it.
			mgmtSettings.mgmtSn = Appliance.formatUserInputSNString(snTextField.getText().trim());
			if(ipButton.isSelected()){
				mgmtSettings.mgmtMode = 0;
			}else{
				mgmtSettings.mgmtIp = "";
				mgmtSettings.mgmtMode = 1;
			}
			mgmtSettings.applId = appl.id.intValue();
			if (applyChange){
				Top.getApplianceList().updateApplianceMgmtSettings(mgmtSettings);
			}
		} catch (Exception e) {
			// Any failure in the fetch or the save is shown to the user, and the dialog stays open
			// with okClicked unchanged.
			error(this, e.toString());
			return;
		}

		okClicked = true;
		setVisible(false);
	}
	
	/**
	 * Reloads the fields and radio selection from the appliance's own fields, with the same
	 * enabling rules as the constructor.
	 */
	public void resetContent() {
		ipTextField.setIpStr(appl.manageViaIp);
		snTextField.setText(Appliance.formatSerialNumberString(appl.manageSn, true, 
					appl.applianceType, appl.rt_model, appl.rt_version));
		
		if (appl.manageMode == 0) {
			ipButton.setSelected(true);
			ipTextField.setEnabled(true);
			snTextField.setEnabled(false);
		} else {
			snButton.setSelected(true);
			snTextField.setEnabled(false);
			ipTextField.setEnabled(false);
		}

	}
	
	public void doEditSn() {
		// Opens a separate prompt on the parent frame; its text field starts empty, and OK saves
		// the trimmed serial through the appliance's current settings.
		final CDialog dialog = new CDialog((Frame)getParent(), "Change S/N", true);
		final JTextField txtFld = new JTextField();
		JButton btn = new JButton("OK");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String newSn = txtFld.getText().trim();
				DApplianceMgmtSettings mgmtSettings = appl.getMgmtSettings();
				// The new serial is trimmed and passed through formatUserInputSNString as the
				// OK path does. A failed save is only logged, and
				// the prompt closes anyway.
				mgmtSettings.mgmtSn = Appliance.formatUserInputSNString(newSn);
				try {
					Top.getApplianceList().updateApplianceMgmtSettings(mgmtSettings);
				} catch (Exception exc) {
					EZLogger.printStackTrace(exc);
				}
				dialog.setVisible(false);
			}
		});
		
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(txtFld, BorderLayout.NORTH);
		dialog.getContentPane().add(btn, BorderLayout.SOUTH);
		
		// The settings dialog is disposed before the prompt opens, so the prompt appears alone
		// over the parent frame.
		dispose();
		dialog.pack();
		dialog.snapToCenter(getParent());
		dialog.setVisible(true);
		
	}

}
