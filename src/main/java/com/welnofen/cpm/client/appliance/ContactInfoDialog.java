/*
 * Shows which way the server manages one appliance (by management IP or by serial number), with
 * that IP and serial, and lets the user change the setting. The constructor fills three labels
 * from the appliance's own fields. It lays out the label panel, a panel supplied by the plugin for
 * the appliance's type, and a Close button. The labels are re-read from the appliance's settings
 * in two cases: after the Change button's MgmtSettingsDialog returns, and when the appliance list
 * reports a "mgmt_ip_changed" event. For that second case the dialog registers itself as a change
 * listener for this appliance.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ContactInfoDialog extends CApplFrame implements ApplianceChangeListener {
	
	private JLabel modeLbl;
	private JLabel ipLbl;
	private JLabel snLbl;
	
	private Appliance app;

	/**
	 * Fully qualified name of this class, passed to the inherited factory so it can build this
	 * dialog type by name.
	 */
	private static String CLASS_NAME="com.welnofen.cpm.client.appliance.ContactInfoDialog";
	
	/**
	 * Delegates to the inherited createInstance and casts its result; the cast holds only because
	 * CLASS_NAME names this class.
	 */
	public static ContactInfoDialog createInstance(Appliance appl) throws Exception {
		return (ContactInfoDialog) createInstance(CLASS_NAME, appl);
	}

	/** Creates a ContactInfoDialog */
	public ContactInfoDialog(Appliance appl){
		super(appl, "Management Setting / Password");
		setIconImage(CUtil.getImage("com/welnofen/cpm/client/appliance/images/ContactInfo16.gif"));

		app = appl;
		
		//Setup the contact information panel
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		JPanel identityPane = new JPanel();
		identityPane.setLayout(gridbag);
		identityPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(0, 0, 0, 0),
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Management Setting"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5))));

		// mode 0 = managed by IP, mode 1 = managed by serial number
		if(appl.manageMode == 0){
			// The labels are fields rather than locals so that updateMgmtFields can rewrite their
			// text later; any mode other than 0 or 1 shows "<unknown>".
			modeLbl = new JLabel("This appliance is currently managed by Management IP.    ");
		}else if(appl.manageMode == 1){
			modeLbl = new JLabel("This appliance is currently managed by Serial Number.       ");
		}else{
			modeLbl = new JLabel("This appliance is currently managed by <unknown>            ");
		}

		// A null IP or serial shows as an empty value after the caption instead of the text
		// "null".
		ipLbl = new JLabel("  Management IP: " + (appl.manageViaIp==null?"":appl.manageViaIp));
		snLbl = new JLabel("  Serial Number: " + (appl.manageSn==null?"":Appliance.formatSerialNumberString(
			appl.manageSn, true, appl.applianceType, appl.rt_model, appl.rt_version)));
		JLabel updateLbl1 = new JLabel("The management setting will automatically be updated");
		JLabel updateLbl2 = new JLabel("according to the \"How CPM Manages the appliance\"" +
			" setting");
		JLabel updateLbl3 = new JLabel("in its System Configuration after successful deployment.");

		JButton identityButton = new JButton("Change Management Setting...");
		identityButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// updateMgmtFields runs right after setVisible returns, so the labels show
				// whatever settings the appliance reports once the settings dialog is done.
				MgmtSettingsDialog mgmt = new MgmtSettingsDialog(ContactInfoDialog.this, app);
				mgmt.setVisible(true);
				updateMgmtFields();
			}
		});

		Component vspace1 = Box.createVerticalStrut(5);
		Component vspace2 = Box.createVerticalStrut(5);
		Component vspace3 = Box.createVerticalStrut(5);

		//Add all the components to the Contact Info box
		c.gridwidth = GridBagConstraints.REMAINDER;
		// With gridwidth REMAINDER, each component added below takes a full row of its own,
		// stacked top to bottom; the same constraints object is reused and only the anchor
		// changes.
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		gridbag.setConstraints(modeLbl, c);
		identityPane.add(modeLbl);

		gridbag.setConstraints(vspace1, c);
		identityPane.add(vspace1);
		
		gridbag.setConstraints(ipLbl, c);
		identityPane.add(ipLbl);
		
		gridbag.setConstraints(snLbl, c);
		identityPane.add(snLbl);

		gridbag.setConstraints(vspace2, c);
		identityPane.add(vspace2);
		
		gridbag.setConstraints(updateLbl1, c);
		identityPane.add(updateLbl1);
		
		gridbag.setConstraints(updateLbl2, c);
		identityPane.add(updateLbl2);
		
		gridbag.setConstraints(updateLbl3, c);
		identityPane.add(updateLbl3);
		
		gridbag.setConstraints(vspace3, c);
		identityPane.add(vspace3);

		// Only the Change button is right-aligned; every earlier row keeps the WEST anchor.
		c.anchor = GridBagConstraints.EAST;
		gridbag.setConstraints(identityButton, c);
		identityPane.add(identityButton);
		
		//Get additional panel from plugins
		JPanel bottomPane = null;
		// A missing plugin is logged and reported to the user, but the dialog is still built.
		try {
			bottomPane = ClientPluginCenter.getClientPluginFor(
				app.getBasicInfo().type).getBottomMgmtSettingsPanel(
					app, this);
			
		} catch (PluginNotFoundException e) {
			EZLogger.printStackTrace(e);
			CDialog.error(this, "Error loading plugin for appliance type " +
					app.getBasicInfo().type);
		}
		// Falls back to an empty panel so the main layout always gets a component, whether the
		// plugin returned null or the lookup failed.
		if (bottomPane == null){
			// create an empty panel
			bottomPane = new JPanel();
		}
		
		//Make the button panel
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		new JButton("Help");
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ContactInfoDialog.this.dispose();
			}
		});

		buttonPane.add(closeButton);

		//Create the main panel
		JPanel mainPane = new JPanel();
		mainPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
		// The same GridBagLayout instance serves both panels because it keeps constraints per
		// component, and each panel holds different components.
		mainPane.setLayout(gridbag);

		// c still has gridwidth REMAINDER and weights 1.0, so the identity pane, spacer and plugin
		// panel each fill a full row; the button row switches back to no fill and the EAST anchor.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(identityPane, c);
		mainPane.add(identityPane);
		Component vspace5 = Box.createVerticalStrut(3);
		gridbag.setConstraints(vspace5, c);
		mainPane.add(vspace5);
		gridbag.setConstraints(bottomPane, c);
		mainPane.add(bottomPane);
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(buttonPane, c);
		mainPane.add(buttonPane);

		getContentPane().add(mainPane);
		
		// Registers for changes to this appliance only, so applianceChanged can refresh the labels
		// while the dialog is open.
		Top.getApplianceList().addApplianceChangeListener(this, appl);
		// pack must come first so the size is known when the window is centred.
		pack();
		snapToCenter();
	}
	
	/**
	 * Reads from app.getMgmtSettings() rather than the appliance fields used by the constructor;
	 * mgmtMode 0 and 1 map to the same texts as manageMode.
	 */
	private void updateMgmtFields(){
		DApplianceMgmtSettings mgmtSettings = app.getMgmtSettings();
		if(mgmtSettings.mgmtMode == 0){
			modeLbl.setText("This appliance is currently managed by Management IP.    ");
		}else if(mgmtSettings.mgmtMode == 1){
			modeLbl.setText("This appliance is currently managed by Serial Number.       ");
		}else{
			modeLbl.setText("This appliance is currently managed by <unknown>            ");
		}
		
		ipLbl.setText("  Management IP: " + mgmtSettings.mgmtIp);
		snLbl.setText("  Serial Number: " + Appliance.formatSerialNumberString(
			mgmtSettings.mgmtSn,
			true,
			app.applianceType,
			app.rt_model,
			app.rt_version));
	}

	public void applianceChanged(Appliance source, int idx, String fieldName,
			Object oldValue, Object newValue){
		// Only this event name refreshes the labels; every other field change is ignored.
		if (fieldName == "mgmt_ip_changed"){
			updateMgmtFields();
		}
	}
	
	public void applianceAdded(Appliance appliance) {
		// nothing
	}
	
	public void applianceDeleted(Appliance appliance) {
		// nothing
	}
}
