/*
 * Shows a given set of certificates in a sortable table, with a single close button. The
 * constructor keeps the certificate vector and wraps the appliance in a CertList table model.
 * jbInit then builds the layout around that model, initialize wires the button and loads the
 * certificates into the model, and pack sizes the dialog. Any exception raised during this setup
 * is printed to standard error rather than thrown, so the dialog object is still returned to the
 * caller.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTable;
import com.welnofen.cpm.rmi.DCertificate;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class DialogReviewImport extends CDialog {
	
	/**
	 * Certificates handed to the constructor; they reach the table only when initialize passes
	 * them to the model.
	 */
	private Vector<DCertificate> addedCertList;
	private CertList certList;
	private CTable tblCert = new CTable();
	private JButton btnClose = new JButton(Resource.getString("DialogReviewImport.close"));
	/**
	 * Minimum and preferred size of the scroll area, in pixels; being static, they are shared by
	 * every instance.
	 */
	private static int certTableWidth = 620;
	private static int certTableHeight = 120;
	
	
	public DialogReviewImport (Dialog parent, Appliance appl, String title, Vector<DCertificate> addedCerts, boolean modal)
	throws Exception {
		super(parent, title, modal);
		
		addedCertList = addedCerts;
		certList = new CertList(appl);
		// jbInit must run before initialize: it attaches the model to the table, and initialize
		// then fills that same model.
		try {
			jbInit();
			initialize();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	void jbInit() throws Exception {
		JPanel certPanel = new JPanel();
		
		/* Get the space around the panel */
        certPanel.setBorder(BorderFactory.createEmptyBorder(7, 10, 10, 10));
        BorderLayout borderLayout1 = new BorderLayout ();
        borderLayout1.setVgap (5);
        certPanel.setLayout (borderLayout1);
        
        
        // Create a JTable to list out certs
        tblCert.setModel (certList);
        // The sorter reorders rows in the view only, so clicking a header does not change the
        // model's row order.
        tblCert.setAutoCreateRowSorter(true);
        
        // Hide the fifth column of the cert list
        TableColumn tc = tblCert.getColumnModel().getColumn(4);
        // Setting width, minimum and maximum all to 0 keeps the column collapsed; with only
        // setWidth, layout or a user drag could widen it again. getColumn(4) needs the model set
        // above to already supply at least five columns.
        tc.setWidth(0);
        tc.setMinWidth(0);
        tc.setMaxWidth(0);
        
        tblCert.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        JScrollPane scpCerts = new JScrollPane (tblCert);
        scpCerts.setMinimumSize (new Dimension (certTableWidth, certTableHeight));
        scpCerts.setPreferredSize (new Dimension (certTableWidth, certTableHeight));
        scpCerts.getViewport().setBackground(Color.white);
       
        /* Create the certificate list pane */
        JPanel certListPane = new JPanel (new GridBagLayout ());
        certListPane.setBorder (BorderFactory.createEmptyBorder (0, 0, 0, 0));
        /* Add the scroller */
        certListPane.add (scpCerts ,new GridBagConstraints (0, 0, 1, 8, 1.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets (0, 0, 3, 8), 0, 0));

     
     // Add buttons and make this dialog cancel default.
        getRootPane().setDefaultButton(btnClose);
        Box box = Box.createHorizontalBox () ;
        box.add (Box.createGlue(), null);
        box.add (btnClose, null);
        
        /* Add them to the dialog */
        getContentPane().add(certPanel);
        certPanel.add(new JLabel (Resource.getString ("DialogReviewImport.lbl.certlist")),
        		BorderLayout.NORTH);
        certPanel.add(certListPane, BorderLayout.CENTER);
        certPanel.add(box, BorderLayout.SOUTH);
        
	}
	
	void initialize () {
		btnClose.addActionListener (new ActionListener () {
            /** Invoked when an action occurs. */
            public void actionPerformed (ActionEvent e) {
            	doCancel();
            }
        });
		
		certList.setAllCerts(addedCertList);
		certList.changeCertView(AbstractCertList.CertView.ALL_WITH_TRUSTED_CA);

	}
}
