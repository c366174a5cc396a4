/*
 * Adds a titled panel with a password label and a change-password button to the appliance settings
 * UI. The button opens a password dialog. When the user confirms, the new password is written into
 * the appliance's management settings and sent to the server as a change-password plugin command.
 * The updated settings are then passed to the appliance list. The appliance and the parent frame
 * given to the constructor are kept for use by that later dialog.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.ApplianceTableHelper;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.console.SetPasswordDialog;
import com.welnofen.cpm.client.console.Top;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DChangePasswordCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VclassMgmtSettingsPanel extends JPanel
{
    /**
     * The appliance whose password is changed; its name titles the dialog, and its management
     * settings carry the new password.
     */
    private VclassAppliance appl = null;
    /**
     * Owner of the dialogs, and the component whose cursor shows that work is in progress.
     */
    private JFrame parent = null;
    
    public VclassMgmtSettingsPanel( VclassAppliance appl, JFrame parent )
    {
        this.appl = appl;
        this.parent = parent;
        
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        // REMAINDER width makes each added component end its row, so label, strut and button stack
        // vertically; setConstraints copies gc, so changing the anchor afterwards leaves
        // components already added unchanged.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0; gc.weighty = 1.0;

        setLayout( gridbag );
        
        setBorder( BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder( 0, 0, 0, 0 ),
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("VclassMgmtSettingsPanel.border")),
                BorderFactory.createEmptyBorder( 5, 5, 5, 5 ))));
        
        JLabel     psswdLbl1  = new JLabel( Resource.getString("VclassMgmtSettingsPanel.psswrd") );
        JButton    psswdButton = new JButton( Resource.getString("VclassMgmtSettingsPanel.chng.psswrd") );
        psswdButton.addActionListener( new ActionListener() { 
            @Override
            public void actionPerformed( ActionEvent e ) {
                doPasswordDialog();
            } });
        Component vspace4 = Box.createVerticalStrut( 5 );
        
        gc.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints( psswdLbl1, gc );
        add( psswdLbl1 );
        gridbag.setConstraints( vspace4, gc );                             
        add( vspace4 );
        gc.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints( psswdButton, gc );
        add( psswdButton );
    }

    private void doPasswordDialog() 
    {
        // manage mode 0: the appliance is reached directly and needs a management IP
        if ( appl.manageMode == 0 ) {
        	// A null or empty management IP stops here with an error before any dialog opens;
        	// other manage modes skip this check.
        	if ( appl.manageViaIp == null || appl.manageViaIp.equals("") ) {
	            CDialog.error(parent, Resource.getString("VclassMgmtSettingsPanel.mgmt.ip"),
    	            Resource.getString("VclassMgmtSettingsPanel.error") );
    	        return;
        	}
        }
        
        SetPasswordDialog dlgSetPass = new SetPasswordDialog( parent,
        	appl.name + Resource.getString("VclassMgmtSettingsPanel.change.title"), true);

        // The two top texts differ depending on whether the appliance's availability is known.
        if ( ApplianceTableHelper.isAvailabilityKnown( appl ) ) {
            dlgSetPass.setTopText1( Resource.getString("VclassMgmtSettingsPanel.choose") );
            dlgSetPass.setTopText2( Resource.getString("VclassMgmtSettingsPanel.server") );
        } 
        else {
            dlgSetPass.setTopText1( Resource.getString("VclassMgmtSettingsPanel.choose1") );
            dlgSetPass.setTopText2( Resource.getString("VclassMgmtSettingsPanel.server1") );
        }
        
        dlgSetPass.snapToCenter();
        // Both fields are cleared and focus is set before showing, so no earlier entry carries
        // over.
        dlgSetPass.varNewPasswd.setText("");
        dlgSetPass.varConfirmPasswd.setText("");
        dlgSetPass.varNewPasswd.requestFocus();

        dlgSetPass.pack();

        dlgSetPass.setVisible( true );
        
        // okClicked is read once setVisible returns; only a confirmed dialog leads to a server
        // call.
        if ( dlgSetPass.okClicked()  ) {
            // The current cursor is saved so it can be put back after the wait cursor, whether the
            // send succeeds or fails.
            Cursor oldCursor = parent.getCursor();

            parent.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

            try {
                DVclassApplianceMgmtSettings mgmtSettings = (DVclassApplianceMgmtSettings)
                	appl.getMgmtSettings();

                // The new password goes into the settings object fetched from the appliance; the
                // appliance list is updated only after sendPluginCommand returns without an
                // exception.
                mgmtSettings.rsPassword = dlgSetPass.getNewPassword();
                
                ManagerCenter.getPluginManager().sendPluginCommand( Top.getSid(),
                	new DChangePasswordCommand(mgmtSettings.applId, mgmtSettings.rsPassword) );
                Top.getApplianceList().updateApplianceMgmtSettings( mgmtSettings );
            }
            catch ( Exception exc ) {
                // A failure in fetching, sending or updating is reported to the user here, and the
                // cursor reset below still runs.
                CErrorHandler.doException( parent, "SetCPMPassword", exc,
                    Resource.getString("VclassMgmtSettingsPanel.psswrd.error") );
            }

            parent.setCursor( oldCursor );
        }
    }
}
