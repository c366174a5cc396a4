/*
 * Shows, in a modal dialog, the license features currently active on one appliance. The
 * constructor stores the appliance, then builds the layout in jbInit and packs the window. jbInit
 * ends by calling refresh, so the table already holds data when the caller first shows the dialog.
 * refresh sends a plugin command for the appliance id through the plugin manager and hands the
 * returned Vector to the table model that backs the table. The Refresh button repeats that
 * request, and Close only hides the dialog.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CTable;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * 
 * A dialog box for displaying active license features.
 *
 */
public class ActiveFeatureDialog extends CDialog {
	
	BorderLayout contentLayout = new BorderLayout();
	BorderLayout panelLayout = new BorderLayout();

	Box buttonBox;

	Component glue;
	
	JButton btnClose = new JButton();
	JPanel panel = new JPanel();
	CTable tblActiveLicenseFeatures = new CTable();
	JScrollPane scrollPane = new JScrollPane();
	JButton btnRefresh = new JButton();
	Component rigidArea;
	CBorder titledBorder;
	Border panelBorder;
	TableModelActiveFeature tableModelActiveFeature = new
		TableModelActiveFeature();
	Appliance appliance;
	
  public ActiveFeatureDialog(Frame frame, Appliance selectedAppliance) {
	super(frame, Resource.getString("ActiveFeatureDialog.title"), true);
	
	// This must be set before jbInit runs, because jbInit calls refresh, which reads appliance.id;
	// a null appliance there is caught inside refresh and reported through CErrorHandler.
	appliance = selectedAppliance;
	
	try {
	  jbInit();
	  pack();
	}  catch (Exception e) {
	  e.printStackTrace();
	}
  }

  public void jbInit() {
		Container dialogContentPane = getContentPane();

		buttonBox = Box.createHorizontalBox();
		glue = Box.createGlue();
		rigidArea = Box.createRigidArea(new Dimension(10,10));
		titledBorder = new CBorder("");
		panelBorder = BorderFactory.createEmptyBorder(5,5,5,5);
		dialogContentPane.setLayout(contentLayout);
		panel.setLayout(panelLayout);
		panelLayout.setHgap(5);
		panelLayout.setVgap(5);
		
		contentLayout.setVgap(5);
		
		// Set all the button caption.
		btnClose.setText(Resource.getString("DebugLogDialog.button.close"));
		btnRefresh.setText(Resource.getString("DebugLogDialog.button.refresh"));
		  
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This hides the dialog without disposing it, so the same instance and its table
				// model can be shown again.
				setVisible(false);
			}
		});
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		
		panel.setBorder(panelBorder);
		dialogContentPane.add(panel, BorderLayout.CENTER);
		panel.add(scrollPane, BorderLayout.CENTER);
		dialogContentPane.add(buttonBox, BorderLayout.SOUTH);
		buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
		
		// The glue is added first so it takes up the free width, pushing Refresh and Close to the
		// right edge with a 10-pixel rigid gap between them.
		buttonBox.add(glue, null);
		buttonBox.add(btnRefresh, null);
		buttonBox.add(rigidArea, null);
		buttonBox.add(btnClose, null);
		scrollPane.getViewport().add(tblActiveLicenseFeatures, null);
		tblActiveLicenseFeatures.setPreferredScrollableViewportSize(new
				Dimension(400, 300));
		tblActiveLicenseFeatures.getTableHeader().setToolTipText("");
		// The model has to be attached before the refresh call below, or the loaded rows would go
		// into a model the table does not display.
		tblActiveLicenseFeatures.setModel(tableModelActiveFeature);
		
		refresh();

  }
  
  public void refresh() {
	try {
		
		// Send command to get active feature.
		RObject response =
		ManagerCenter.getPluginManager().sendPluginCommand(
		Top.getSid(),
		DAgentManagerCommand.getGetActiveFeatureCommand(appliance.
			id.intValue()));

		// Update the table model. Note: the data returned is a vector.
		Vector activeFeatureList = (Vector)response.getData();
		// If getData is not a Vector, the cast throws, CErrorHandler reports it, and the model
		// keeps whatever list it held before.
		tableModelActiveFeature.setActiveFeatureList(activeFeatureList);
				
	} catch (Exception ex) {
		CErrorHandler.doException(this, ex);
	}
  }
	  
}
