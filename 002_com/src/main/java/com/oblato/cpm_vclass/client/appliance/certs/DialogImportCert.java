/*
 * A Swing dialog that imports a certificate or a certificate revocation list into one appliance by
 * sending a command built by DAgentManagerCommand through an AbstractApplianceAction. The
 * constructors run jbInit, which builds the certificate tab, the CRL tab and the button row and
 * then calls myInit for the starting state, and then initialize, which attaches every listener.
 * The tab listener keeps curPanel in step with the selected tab, and the type combo keeps
 * curCertType in step with the shown panel. btnOk_actionPerformed reads both values to choose
 * between the PEM, PFX and CRL paths, and each path runs one inner action. For appliances that use
 * XML-RPC, loaded or pasted PEM text first passes through retrieveCertInfo, which separates the
 * certificate from the key and re-encodes the key, asking for a passphrase through
 * TestPasswordFinder when the key needs one.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm.util.help.HelpButton;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.PasswordFieldExtended;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.vpm.ui.util.UtilDialog;
import com.oblato.wgpr.builtins.Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.PasswordFinder;

public class DialogImportCert extends CDialog
{
    /**
     * Target of every import. Its id and name are copied at construction, and the many casts to
     * VclassAppliance mean the dialog works only with that subtype.
     */
    Appliance    appliance;
    String       applianceName;
    long         appId;

    // purpose selection for xmlrpc
    ButtonGroup grp = new ButtonGroup();
    /**
     * PEM purpose choices. All four join grp in loadPEM, and no code selects one, so the dialog
     * opens with none selected and btnOk falls back to the purpose "other".
     */
    JRadioButton rdbHttpsProxyAuthority = new JRadioButton(Resource
            .getString("DialogImportCert.btn.httpsProxyAuthority2"));
    JRadioButton rdbHttpsProxyServer = new JRadioButton(Resource
            .getString("DialogImportCert.btn.httpsProxyServer2"));
    JRadioButton rdbTrustedCAHttpsProxy = new JRadioButton(Resource
            .getString("DialogImportCert.btn.trustedCAhttpsProxy2"));
    JRadioButton rdbOther = new JRadioButton(Resource
            .getString("DialogImportCert.btn.other"));
    /**
     * Parent frame handed to each import action this dialog creates.
     */
    CFrame parentFrame;

    // ==================pfx==================
    JPanel pnlCertPEM = new JPanel();
    JPanel pnlCertPFX = new JPanel();

    /**
     * Switches between the PEM and PFX panels. It is filled and shown only when the appliance
     * supports PFX certificates.
     */
    JComboBox cbxCertType = new JComboBox();

    // componet for certpfx
    ButtonGroup grpForPfx = new ButtonGroup();
    /**
     * PFX purpose choices. They sit in their own group, grpForPfx, so selecting one has no effect
     * on the PEM group, and this list has no trusted-CA option.
     */
    JRadioButton rdbHttpsProxyAuthorityForPfx = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyAuthority2"));
    JRadioButton rdbHttpsProxyServerForPfx = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyServer2"));
    JRadioButton rdbOtherForPfx = new JRadioButton(Resource.getString("DialogImportCert.btn.other"));
    CTextArea textPfxDesc = new CTextArea();
    JLabel lblPassword = new JLabel();
    JPasswordField txtPassword = new JPasswordField();
    JLabel lblImportPfx = new JLabel();
    JTextField txtPfxFilename = new JTextField();
    JButton btnPfxChoose = new JButton();
    /**
     * Replaced by a new chooser on each choosePfxFile call.
     */
    JFileChooser pfxCertChooser;

    /**
     * These localized labels serve both as the combo items and as the type tokens that are
     * compared with curCertType, so the two uses must stay identical.
     */
    String certTypePem = Resource.getString("DialogImportCert.certtype.pem");
    String certTypePfx = Resource.getString("DialogImportCert.certtype.pfx");
    /**
     * Either certTypePem or certTypePfx. myInit sets it to PEM, and only the combo listener
     * changes it.
     */
    String curCertType;
    /**
     * Set to pnlCert or pnlCRL by myInit and the tab listener, and read by btnOk to choose between
     * a certificate import and a CRL import.
     */
    JPanel curPanel;

    public DialogImportCert(Dialog dialog, Appliance appliance,CFrame parentFrame, String title, boolean modal)
    {
        // Any exception thrown while building the dialog is only printed, so the dialog can end up
        // partly assembled but still be returned.
        super(dialog, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        this.appId =  appliance.id;
        this.applianceName =  appliance.name;
        try
        {
            jbInit();
            initialize();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public DialogImportCert(Frame frame, Appliance appliance,CFrame parentFrame, String title, boolean modal)
    {
        // Same build order as the Dialog-owner constructor, except that this one also fixes the
        // size at 450 by 450 after pack.
        super(frame, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        this.appId =  appliance.id;
        this.applianceName =  appliance.name;
        try
        {
            jbInit();
            initialize();
            pack();
            setSize(new Dimension(450, 450));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setAllowCertImport(boolean allowImportCert)
    {
        // Index 0 is the certificate tab and index 1 is the CRL tab, in the order jbInit adds
        // them. setSelectedIndex fires the change listener only when the index actually changes,
        // for example from 0 to 1 when import is disallowed. Otherwise curPanel keeps the value
        // myInit set.
        tpnlImport.setEnabledAt(0, allowImportCert);

        tpnlImport.setSelectedIndex( allowImportCert ? 0: 1);
    }

    void initCertTab()
    {
        // Builds the certificate tab. This runs before myInit, so curCertType is still unset here
        // and only gets its PEM default at the end of jbInit.
        border5 = BorderFactory.createEmptyBorder(5,5,5,5);
        borderLayout2.setVgap(0);
        pnlCert.setLayout(borderLayout2);
        pnlCert.setBorder(border5);

        // With PFX support, both panels sit in one vertical box and the combo toggles which one is
        // visible. Without it, only the PEM panel is added, and curCertType stays PEM for the
        // dialog's whole life.
        if(((VclassAppliance)appliance).supportsCertPfx()) {
            JPanel pnlCertType = new JPanel();
            BorderLayout layoutCertType = new BorderLayout();
            layoutCertType.setVgap(5);
            pnlCertType.setLayout(layoutCertType);
            pnlCertType.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

            JLabel lblCertType = new JLabel(Resource.getString("DialogImportCert.certtype.lbl"));
            cbxCertType.setMaximumSize(new Dimension(300,20));
            cbxCertType.setPreferredSize(new Dimension(200, 20));
            cbxCertType.setModel(new DefaultComboBoxModel( new String[]{certTypePem, certTypePfx}));
            cbxCertType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Any selection other than the PEM label counts as PFX. Both panels stay in
                    // the layout, and only their visibility changes.
                    String type = (String)cbxCertType.getSelectedItem();
                    if(certTypePem.equals(type)) {
                        pnlCertPEM.setVisible(true);
                        pnlCertPFX.setVisible(false);
                        curCertType = certTypePem;
                    } else {
                        pnlCertPEM.setVisible(false);
                        pnlCertPFX.setVisible(true);
                        curCertType = certTypePfx;
                    }
                }
            });
            pnlCertType.add(lblCertType, BorderLayout.NORTH);
            pnlCertType.add(cbxCertType, BorderLayout.WEST);

            // Both panels have to be filled before they are placed in the box below.
            loadPEM();
            loadPFX();

            Box boxCert = Box.createVerticalBox();
            boxCert.add(pnlCertPEM, null);
            boxCert.add(pnlCertPFX, null);
            // default is pem
            pnlCertPEM.setVisible(true);
            pnlCertPFX.setVisible(false);

            pnlCert.add(pnlCertType, BorderLayout.NORTH);
            pnlCert.add(boxCert, BorderLayout.CENTER);
        } else {
            // not support cert.pfx, so just use the original pem panel.
            loadPEM();
            pnlCert.add(pnlCertPEM, BorderLayout.CENTER);
        }
    }

    /**
     * load the components for cert.pem
     */
    void loadPEM() {
        // Fills pnlCertPEM with the purpose radios, a description, the paste and load buttons, and
        // the scrolling text pane whose content becomes the certificate that is sent.
        JPanel purposePanel = new JPanel();
        BorderLayout layoutPurpose = new BorderLayout();
        layoutPurpose.setVgap(5);
        purposePanel.setLayout(layoutPurpose);
        grp.add(rdbHttpsProxyAuthority);
        grp.add(rdbHttpsProxyServer);
        grp.add(rdbTrustedCAHttpsProxy);
        grp.add(rdbOther);
        // Five rows hold the prompt label and the four radios. panelCombo here is the field, which
        // lets hidePurpose hide exactly these rows.
        GridLayout layout = new GridLayout(5,1);
        layout.setVgap(0);
        panelCombo.setLayout(layout);
        panelCombo.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        JLabel chooseLabel = new JLabel(Resource.getString("DialogImportCert.choose.label"));
        panelCombo.add(chooseLabel);
        panelCombo.add(rdbHttpsProxyAuthority);
        panelCombo.add(rdbHttpsProxyServer);
        panelCombo.add(rdbTrustedCAHttpsProxy);
        panelCombo.add(rdbOther);

        jTextArea1.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        jTextArea1.setText(Resource.getString("DialogImportCert.cert.txt"));

        btnPaste.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnPaste.setMargin(new Insets(0, 4, 0, 4));
        btnPaste.setText(Resource.getString("ImportLicenseDialog.button.paste"));
        
        component2 = Box.createGlue();

        btnLoadCert.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnLoadCert.setMargin(new Insets(0, 4, 0, 4));
        btnLoadCert.setText(Resource.getString("DialogImportCert.cert.load"));
        
        box2 = Box.createHorizontalBox();
        box2.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        box2.add(btnPaste, null);
        box2.add(component2, null);
        box2.add(btnLoadCert, null);

        purposePanel.add(panelCombo, BorderLayout.NORTH);
        purposePanel.add(jTextArea1,BorderLayout.CENTER);
        purposePanel.add(box2,BorderLayout.SOUTH);

        // Sizes are set on both the text pane and its scroll pane, and the pane goes into the
        // viewport so that long PEM text scrolls.
        txtCert.setPreferredSize(new Dimension(300, 180));
        txtCert.setMinimumSize(new Dimension(250, 100));
        jScrollPane1.setPreferredSize(new Dimension(300, 180));
        jScrollPane1.getViewport().add(txtCert, null);

        BorderLayout pemLayout = new BorderLayout();
        pemLayout.setVgap(5);
        pnlCertPEM.setLayout(pemLayout);
        pnlCertPEM.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlCertPEM.add(jScrollPane1, BorderLayout.CENTER);
        pnlCertPEM.add(purposePanel, BorderLayout.NORTH);
    }

    /**
     * load the components for cert.pfx
     */
    void loadPFX() {
        // Builds the PFX panel: purpose radios, a description, a password row and a file row with
        // a chooser button.
        grpForPfx.add(rdbHttpsProxyAuthorityForPfx);
        grpForPfx.add(rdbHttpsProxyServerForPfx);
        grpForPfx.add(rdbOtherForPfx);
        // This local panel hides the field of the same name, so hidePurpose leaves the PFX purpose
        // rows visible. Four rows hold the label and three radios.
        JPanel panelCombo = new JPanel();
        GridLayout layout = new GridLayout(4,1);
        layout.setVgap(0);
        panelCombo.setLayout(layout);
        panelCombo.setBorder(BorderFactory.createEmptyBorder(0,2,0,0));
        JLabel chooseLabel = new JLabel(Resource.getString("DialogImportCert.choose.label"));
        panelCombo.add(chooseLabel);
        panelCombo.add(rdbHttpsProxyAuthorityForPfx);
        panelCombo.add(rdbHttpsProxyServerForPfx);
        panelCombo.add(rdbOtherForPfx);

        JPanel pnlPfx = new JPanel();
        BorderLayout layoutPfx = new BorderLayout();
        layoutPfx.setVgap(5);
        pnlPfx.setLayout(layoutPfx);
        pnlPfx.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        textPfxDesc.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        textPfxDesc.setText(Resource.getString("DialogImportCert.cert.pfx.desc"));

        JPanel pnlContent = new JPanel();
        BorderLayout layoutContent = new BorderLayout();
        layoutContent.setVgap(5);
        pnlContent.setLayout(layoutContent);
        pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        JPanel pnlPassword = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lblPassword.setText(Resource.getString("DialogImportCert.cert.pfx.password"));
        // Both labels take a fixed width of 100 and the password label's natural height, so the
        // password and file fields line up in one column.
        Dimension dim = lblPassword.getPreferredSize();
        lblPassword.setPreferredSize( new Dimension(100, dim.height) );
        pnlPassword.add(lblPassword);
        txtPassword.setMaximumSize(new Dimension(200, 21));
        txtPassword.setPreferredSize(new Dimension(200, 21));
        pnlPassword.add(txtPassword);

        JPanel pnlImport = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lblImportPfx.setText(Resource.getString("DialogImportCert.cert.pfx.import"));
        lblImportPfx.setPreferredSize( new Dimension(100, dim.height) );
        txtPfxFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtPfxFilename.setPreferredSize(new Dimension(200, 21));
        btnPfxChoose.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnPfxChoose.setAlignmentY(0.5F);
        btnPfxChoose.setMargin(new Insets(0, 4, 0, 4));
        btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));
        pnlImport.add(lblImportPfx);
        pnlImport.add(txtPfxFilename);
        pnlImport.add(Box.createHorizontalStrut(8));
        pnlImport.add(btnPfxChoose);

        pnlContent.add(pnlPassword, BorderLayout.NORTH);
        pnlContent.add(pnlImport, BorderLayout.CENTER);

        pnlPfx.add(textPfxDesc, BorderLayout.NORTH);
        pnlPfx.add(pnlContent, BorderLayout.CENTER);

        BorderLayout pfxLayout = new BorderLayout();
        pfxLayout.setVgap(5);
        pnlCertPFX.setLayout(pfxLayout);
        pnlCertPFX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlCertPFX.add(panelCombo, BorderLayout.NORTH);
        pnlCertPFX.add(pnlPfx, BorderLayout.CENTER);
    }

    void initCrlTab()
    {
        // Builds the CRL tab from a GridBagLayout with three rows: the instruction text, the
        // filename box, and an empty label.
        border4 = BorderFactory.createEmptyBorder(5,5,5,5);
        
        component1 = Box.createHorizontalStrut(8);

        jTextArea2.setText(Resource.getString("DialogImportCert.select.crl"));

        jLabel1.setText(Resource.getString("DialogImportCert.filename")+" ");
        txtFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtFilename.setPreferredSize(new Dimension(150, 21));

        btnBrowse.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnBrowse.setAlignmentY(0.5F);
        btnBrowse.setMargin(new Insets(0, 4, 0, 4));
        btnBrowse.setText(Resource.getString("DialogImportCert.btn.browse"));

        box3 = Box.createHorizontalBox();
        box3.add(jLabel1, null);
        box3.add(txtFilename, null);
        box3.add(component1, null);
        box3.add(btnBrowse, null);

        pnlCRL.setLayout(gridBagLayout1);
        pnlCRL.setBorder(border4);

        pnlCRL.add(jTextArea2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                 new Insets(0, 0, 10,0), 0, 0));
        // The empty label in row 2 spans two columns and is the only cell with weighty 1.0, so it
        // takes all extra height and keeps rows 0 and 1 at the top.
        pnlCRL.add(lblDummy1, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                 new Insets(0, 0, 0,0), 0, 0));
        pnlCRL.add(box3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                 new Insets(0, 0, 0,0), 0, 0));
    }

    void jbInit()
            throws Exception
    {
        // Tab contents have to exist before they are added to tpnlImport below. The certificate
        // tab is added first, so it is index 0.
        initCertTab();
        initCrlTab();

        component11 = Box.createGlue();
        component7 = Box.createHorizontalStrut(8);
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        panel1.setBorder(border1);
        borderLayout1.setVgap(5);
        panel1.setLayout(borderLayout1);
        btnOk.setText(Resource.getString("DialogImportCert.btn.import"));
        btnCancel.setText(Resource.getString("ChangePasswordsDialog.cancel.txt"));

        
        box1 = Box.createHorizontalBox();
        box1.add(btnHelp, null);
        box1.add(component11, null);
        box1.add(btnOk, null);
        box1.add(component7, null);
        box1.add(btnCancel, null);

        tpnlImport.add(pnlCert, Resource.getString("DialogImportCert.import.acert"));
        tpnlImport.add(pnlCRL, Resource.getString("DialogImportCert.import.crl"));

        getContentPane().add(panel1);
        panel1.add(box1, BorderLayout.SOUTH);
        panel1.add(tpnlImport, BorderLayout.CENTER);

        // myInit runs last, after all panels exist, and sets the initial curPanel and curCertType.
        myInit();
    }

    void initialize()
    {
        // Listeners are attached only after jbInit has built every component they touch. This
        // listener is what keeps curPanel matching the visible tab.
        tpnlImport.addChangeListener(new ChangeListener(){
           public void stateChanged( ChangeEvent e )
           {
               tpnlImport_stateChanged(e);
           } });

        // The purpose radio listeners only ever enable the input controls and never disable them.
        // After hideCrl has disabled the inputs, picking any purpose turns them back on for good.
        rdbHttpsProxyAuthority.addActionListener(new ActionListener(){
           public void actionPerformed( ActionEvent e )
           {
               if (rdbHttpsProxyAuthority.isSelected())
                  { setPEMUIEnabled(true); }
           }});
        
        rdbHttpsProxyServer.addActionListener(new ActionListener(){
           public void actionPerformed( ActionEvent e )
           {
               if (rdbHttpsProxyServer.isSelected())
                 { setPEMUIEnabled(true); }
           }});

        rdbTrustedCAHttpsProxy.addActionListener(new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
                if (rdbTrustedCAHttpsProxy.isSelected()){
                    setPEMUIEnabled(true);
                }
            }});
        
        rdbOther.addActionListener(new ActionListener(){
           public void actionPerformed( ActionEvent e )
           {
               if (rdbOther.isSelected())
                   { setPEMUIEnabled(true); }
           }});

        // The load and paste buttons both fill txtCert, through a file chooser or the clipboard.
        btnLoadCert.addActionListener(new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
                loadCertIntoTextArea();
            }});
        
        btnPaste.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                btnPaste_actionPerformed(e);
            }});

        // Same enable-only behaviour as the PEM radios, applied to the PFX password and file
        // controls.
        rdbHttpsProxyAuthorityForPfx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbHttpsProxyAuthorityForPfx.isSelected()) {
                    setPFXUIEnabled(true);
                }
            }
        });

        rdbHttpsProxyServerForPfx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbHttpsProxyServerForPfx.isSelected()) {
                    setPFXUIEnabled(true);
                }
            }
        });

        rdbOtherForPfx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbOtherForPfx.isSelected()) {
                    setPFXUIEnabled(true);
                }
            }
        });

        btnPfxChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choosePfxFile();
            }
        });

        btnBrowse.addActionListener(new ActionListener(){
            public void actionPerformed( ActionEvent e )
            {
                chooseCrlFile();
            }});

        // Import and cancel route to handlers that set returnCode and hide the dialog.
        btnOk.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }});

        btnCancel.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }});
    }

    void setPEMUIEnabled(boolean enable)
    {
        btnPaste.setEnabled(enable);
        btnLoadCert.setEnabled(enable);
        txtCert.setEditable(enable);
        jTextArea1.setDisabledTextColor( enable ? Color.BLACK: Color.GRAY);
        jTextArea1.repaint();
    }

    void setPFXUIEnabled(boolean enable)
    {
        lblPassword.setEnabled(enable);
        txtPassword.setEnabled(enable);
        lblImportPfx.setEnabled(enable);
        txtPfxFilename.setEnabled(enable);
        btnPfxChoose.setEnabled(enable);
        textPfxDesc.setDisabledTextColor( enable ? Color.BLACK: Color.GRAY);
        textPfxDesc.repaint();
    }

    /**
     * fileChooser and certChooser hold the last CRL and certificate choosers. A new chooser is
     * created on each call.
     */
    JButton btnPaste = new JButton();
    JFileChooser fileChooser;
    JFileChooser certChooser;
    void myInit() 
    {
        // Initial state: the certificate tab with the PEM type, matching the first tab and the
        // first combo item.
        curPanel = pnlCert;
        curCertType = certTypePem;
    }

    public void hidePurpose() {
        // Hides only the PEM purpose panel. The PFX purpose rows are in a different, local panel.
        panelCombo.setVisible(false);
    }

    public boolean initUIbyAccessRight( boolean arWritable )
    {
        btnOk.setEnabled( arWritable );

        return true;
    }

    /////////////////////////////////////////////////
    // import-cert for xmlrpc
    ///////////////////////////////////////////////    
    class TestPasswordFinder implements PasswordFinder {
        private PasswordFieldExtended txtPassword = new PasswordFieldExtended() ;
        private char[] password;
        JPanel mainPane = new JPanel();

        public TestPasswordFinder() {
            JPanel textPane = new JPanel(new GridBagLayout());
            JLabel lbl = new JLabel(Resource.getString("DialogImportCert.key.label"));
            // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the heading label ends its
            // row, while the passphrase label and field share row 1.
            textPane.add(lbl,  new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 0), 0, 0));

            JLabel lblPassword = new JLabel(Resource.getString("DialogImportCert.key.passphrase"));
            textPane.add(lblPassword,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            textPane.add(txtPassword,  new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0), 0, 0));

            mainPane.setLayout(new GridBagLayout());
            mainPane.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));

            mainPane.add(textPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0,5), 0, 0));
        }

        /**
         * Shows the prompt through UtilDialog.info and then returns whatever is in the field,
         * including an empty array when nothing was typed.
         */
        public char[] getPassword() {
            UtilDialog.info(DialogImportCert.this, mainPane, Resource.getString("DialogImportCert.privkey.title"));
            return txtPassword.getPassword();
        }
    }
    
    /**
     * Splits a PEM file into certificate text and key text, then writes txtCert as the certificate
     * followed by the key, re-encoded when it parses as a key. Lines before the first line that
     * contains "CERTIFICATE" or "PRIVATE KEY" are dropped.
     */
    private void retrieveCertInfo(File selectedFile) {
        Provider bc = new BouncyCastleProvider();
        Security.addProvider(bc);

        try {
            FileInputStream inStream = new FileInputStream(selectedFile);
            StringBuffer certBuffer  = new StringBuffer();
            StringBuffer privateKeyBuffer  = new StringBuffer();
            BufferedReader myInput   = new BufferedReader(new InputStreamReader(inStream));
            String tmpString = null;
            String thisLine = "";

            // For a file laid out as BEGIN CERTIFICATE, base64, END CERTIFICATE, BEGIN RSA PRIVATE
            // KEY, base64, END RSA PRIVATE KEY, the first branch copies lines through END
            // CERTIFICATE into certBuffer and all remaining lines into privateKeyBuffer. "RSA
            // PRIVATE KEY" also matches the substring test.
            while ((tmpString = myInput.readLine()) != null) {
                if (tmpString.contains("CERTIFICATE")) {
                    // First grab the Certificate
                    certBuffer.append(tmpString + "\n");
                    // The inner loop stops at the next marker line, which is the END line. The
                    // loop that follows drains the rest of the file, so the outer readLine then
                    // returns null and the outer loop ends after a single pass.
                    while ((thisLine = myInput.readLine()) != null) {
                        certBuffer.append(thisLine + "\n");
                        if (thisLine.contains("CERTIFICATE")) {
                            break;
                        }
                    }
                    // Then grab the Private key
                    while ((thisLine = myInput.readLine()) != null) {
                        privateKeyBuffer.append(thisLine + "\n");
                    }
                } else if (tmpString.contains("PRIVATE KEY")) {
                    privateKeyBuffer.append(tmpString + "\n");
                    while ((thisLine = myInput.readLine()) != null) {
                        privateKeyBuffer.append(thisLine + "\n");
                        if (thisLine.contains("PRIVATE KEY")) {
                            break;
                        }
                    }
                    while ((thisLine = myInput.readLine()) != null) {
                        certBuffer.append(thisLine + "\n");
                    }
                }
            }

            PEMReader pemReader = null;
            String temp = "";
            // With no key text, only the certificate lines reach txtCert. The trailing newline is
            // removed before parsing.
            if (privateKeyBuffer.length() != 0) {
                privateKeyBuffer.deleteCharAt(privateKeyBuffer.length()-1);
                // A TestPasswordFinder is passed, so an encrypted key causes a passphrase prompt
                // during readObject.
                pemReader = new PEMReader(new StringReader(privateKeyBuffer.toString()), new TestPasswordFinder());
                Object object = pemReader.readObject();
                KeyPair keyPair = null;

                // A key pair or a bare private key is re-encoded below. Any other parsed content
                // is appended to the certificate text as read.
                PrivateKey pkey = null;
                // From a key pair, only the private half is kept. Both forms are written out again
                // as PEM through the "BC" provider registered at the start of this method.
                if (object instanceof KeyPair) {
                    keyPair = (KeyPair)object;
                    pkey = keyPair.getPrivate();
                } else if (object instanceof PrivateKey) {
                    pkey = (PrivateKey)object;
                }

                if (pkey != null) {
                    StringWriter strWriter = new StringWriter();

                    PEMWriter pemWriter = new PEMWriter(strWriter, "BC");
                    pemWriter.writeObject(pkey);
                    pemWriter.close();

                    temp = new String(strWriter.getBuffer());
                    // The re-encoded key is trimmed and appended straight after the certificate
                    // text, which already ends with a newline, so the key begins on a new line.
                    temp = temp.trim();

                    certBuffer.append(temp);
                } else {
                    // When the parsed object is not a key, or nothing was parsed, the key lines
                    // are appended exactly as they were read.
                    certBuffer.append(privateKeyBuffer.toString());
                }

                pemReader.close();
            }
            myInput.close();

            // txtCert is replaced with the combined text only after parsing finishes. An
            // IOException skips this line and shows an error, leaving the old text in place.
            txtCert.setText(certBuffer.toString());     

            
            } catch (FileNotFoundException e1) {
                CDialog.error(this, e1, "Unable to load certificate file: ");
            } catch (IOException e) {
                CDialog.error(this, e, "Unable to load certificate file: ");
            }
        
    }

    public void loadCertIntoTextArea()
    {
        // Fills txtCert from a file the user picks. A file rejected by
        // CUtil.checkSelectedFileToOpen, or a cancelled chooser, leaves the text unchanged.
        certChooser = new JFileChooser();
        certChooser.setMultiSelectionEnabled(false);
        certChooser.setDialogTitle(Resource.getString("DialogImportCert.select.cert"));

        int returnVal = certChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = certChooser.getSelectedFile();
            if(!CUtil.checkSelectedFileToOpen(selectedFile, this)) 
                return;
            try {
                int p;
                char[] buf = new char[1024];
                StringBuffer str = new StringBuffer();
                FileReader reader = new FileReader(selectedFile);
                // XML-RPC appliances go through retrieveCertInfo so that the key is parsed and
                // re-encoded. Other appliances get the file text exactly as it is.
                if (((VclassAppliance)this.appliance).usesXmlRpc()) {
                    // Decrypt the cert into readable format
                    retrieveCertInfo(selectedFile);
                } else {
                    // Reads in 1024-character chunks and appends only the count that was read. A
                    // 2500-character file gives 1024, 1024 and 452, then -1.
                    while( (p = reader.read(buf)) != -1 )
                        str.append(buf, 0, p);
                    txtCert.setText(str.toString());
                }              
                reader.close();
            } catch (IOException ioe) {
                CDialog.error(this, ioe, "Unable to load certificate file: ");
            }
        }
    }

    String chooseCrlFile()
    {
        // Returns the chosen CRL path and also puts it in txtFilename. It returns null when the
        // user cancels or the check rejects the file, and btnOk treats null as a reason to stop.
        fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Resource.getString("DialogImportCert.select.crl"));

        int returnVal = fileChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File selectedFile = fileChooser.getSelectedFile();
            if(!CUtil.checkSelectedFileToOpen(selectedFile, this)) 
                return null;
            txtFilename.setText(selectedFile.getPath());
            return selectedFile.getPath();
        }
       return null;
    }

    /**
     * choose the pfx filename
     * @return null for choose error or filename
     */
    String choosePfxFile() 
    {
        // Like chooseCrlFile, but the chosen path goes into txtPfxFilename.
        pfxCertChooser = new JFileChooser();
        pfxCertChooser.setMultiSelectionEnabled(false);
        pfxCertChooser.setDialogTitle( Resource.getString("DialogImportCert.cert.select.pfx") );

        int returnVal = pfxCertChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = pfxCertChooser.getSelectedFile();
            if (!CUtil.checkSelectedFileToOpen(selectedFile, this)) {
                return null;
            }
            txtPfxFilename.setText(selectedFile.getPath());
            return selectedFile.getPath();
        }
        return null;
    }

    /**
     * Sends the CRL import command. fname holds the file path for non-XML-RPC appliances and the
     * file contents for XML-RPC ones, as btnOk sets it.
     */
    class ImportCrlAction extends AbstractApplianceAction
    {
        private String fname;

        public ImportCrlAction(Appliance appl, CFrame parent, String fname)
        {
            super(Resource.getString("DialogImportCert.import.crl"), appl, parent);
            this.fname = fname;
        }

        protected void action( Appliance appl, CFrame frame )
        throws Exception
        {
           Object resp = processRwRmi(frame, appl, Resource.getString("DialogImportCert.import.crl"),
                                      DAgentManagerCommand.getImportCRLCommand(DialogImportCert.this.appId, fname));
           // How the reply is read: a null or an empty String does nothing and leaves the dialog
           // open, a non-empty String is shown as the error, and any other object counts as
           // success, which sets returnCode to 0 and hides the dialog.
           if (resp != null)
           {
               if (resp instanceof String)
               {
                   if(((String)resp).length() != 0) {
                        CDialog.error( frame, resp, Resource.getString("DialogImportCert.crl.failed"));
                   }
               }
               else
               {
                   CDialog.info( DialogImportCert.this, Resource.getString("DialogImportCert.crl.successs"), 
                           Resource.getString("DialogImportCert.import.success"));
                   DialogImportCert.this.returnCode = 0;
                   DialogImportCert.this.setVisible(false);
               }
           }
        }
    }
    /**
     * Sends a PFX import with the file path, the purpose keyword and the password typed by the
     * user. The reply is read the way ImportCrlAction reads it.
     */
    class ImportPfxAction extends AbstractApplianceAction
    {
        private String fname;
        private String importPurpose;
        private String importPassword;

        public ImportPfxAction(Appliance appl, CFrame parent, String fname, String importPurpose, String importPassword)
        {
            super(Resource.getString("DialogImportCert.import.acert.pfx"), appl, parent);
            this.fname = fname;
            this.importPurpose = importPurpose;
            this.importPassword = importPassword;
        }

        protected void action( Appliance appl, CFrame frame )
        throws Exception
        {
           Object resp = processRwRmi(frame, appl, Resource.getString("DialogImportCert.import.acert.pfx"),
                                      DAgentManagerCommand.getImportPfxCommand(DialogImportCert.this.appId, fname, importPurpose, importPassword));
           if (resp != null)
           {
               if (resp instanceof String)
               {
                   if(((String)resp).length() != 0) {
                        CDialog.error( frame, resp, Resource.getString("DialogImportCert.import.failed"));
                   }
               }
               else
               {
                   String msgStr= Resource.getString("DialogImportCert.cert.success");
                   String titleStr=Resource.getString("DialogImportCert.import.success");

                   // A success reply from a non-XML-RPC appliance carries a DataContainer. A
                   // certId of 0 switches the message and the title to the CA wording.
                   if( resp instanceof RObject &&
                       ! ((VclassAppliance)DialogImportCert.this.appliance).usesXmlRpc() )
                   {
                        DataContainer dc = (DataContainer) ((RObject)resp).getData();
                        if ( dc.getInt("certId") == 0 )
                        {
                            msgStr = Resource.getString("DialogImportCert.certpk.msg");
                            titleStr= Resource.getString("DialogImportCert.import.ca");
                        }
                   }
                   CDialog.info( DialogImportCert.this, msgStr, titleStr);
                   DialogImportCert.this.returnCode = 0;
                   DialogImportCert.this.setVisible(false);
               }
           }
        }
    }

    /**
     * Sends PEM text. The three-argument constructor leaves importPurpose and certName null, and
     * action uses that form of the command only for appliances that do not use XML-RPC.
     */
    class ImportCertAction extends AbstractApplianceAction
    {
        private String cert;
        // used for xmlrpc
        private String importPurpose;
        private String certName;

        public ImportCertAction(Appliance appl, CFrame parent, String cert)
        {
            super(Resource.getString("DialogImportCert.import.cert"), appl, parent);
            this.cert = cert;
        }

        // import certificates for xmlrpc
        public ImportCertAction(Appliance appl, CFrame parent, String cert, String importPurpose, String certName)
        {
            super(Resource.getString("DialogImportCert.import.cert"), appl, parent);
            this.cert = cert;
            this.importPurpose = importPurpose;
            this.certName = certName;
        }

        protected void action( Appliance appl, CFrame frame )
        throws Exception
        {

           Object resp = null;
           // XML-RPC appliances receive the purpose and name together with the certificate. Others
           // receive only the appliance id and the text.
           if (((VclassAppliance)DialogImportCert.this.appliance).usesXmlRpc()) {
             resp = processRwRmi(frame, appl, Resource.getString("DialogImportCert.btn.import"),
                                  DAgentManagerCommand.getImportCertificateCommand(DialogImportCert.this.appId, cert, importPurpose, certName));
           } else {
             resp = processRwRmi(frame, appl, Resource.getString("DialogImportCert.btn.import"),
                     DAgentManagerCommand.getImportCertificateCommand(DialogImportCert.this.appId, cert));
           }
           if (resp != null)
           {
               if (resp instanceof String)
               {
                   if(((String)resp).length() != 0) {
                        CDialog.error( frame, resp, Resource.getString("DialogImportCert.import.failed"));
                   }
               }
               else
               {
                   // reset text area while import cert successfully
                   txtCert.setText("");

                   String msgStr= Resource.getString("DialogImportCert.cert.success");
                   String titleStr=Resource.getString("DialogImportCert.import.success");

                   // Same certId check as in ImportPfxAction. A certId of 0 selects the CA
                   // message.
                   if( resp instanceof RObject &&
                       ! ((VclassAppliance)DialogImportCert.this.appliance).usesXmlRpc() )
                   {
                        DataContainer dc = (DataContainer) ((RObject)resp).getData();
                        if ( dc.getInt("certId") == 0 )
                        {
                            msgStr = Resource.getString("DialogImportCert.certpk.msg");
                            titleStr= Resource.getString("DialogImportCert.import.ca");
                        }
                   }
                   CDialog.info( DialogImportCert.this, msgStr, titleStr);
                   DialogImportCert.this.returnCode = 0;
                   DialogImportCert.this.setVisible(false);
               }
           }
        }
    }

    /**
     * Runs the import for the current tab. On the certificate tab, the PEM check and the PFX check
     * below are separate ifs, but curCertType holds only one value, so at most one of them runs.
     */
    void btnOk_actionPerformed(ActionEvent e)
    {
        if( curPanel == pnlCert || curPanel == panel1)
        {
            if ( certTypePem.equals(curCertType) )
            {
                // Text that is blank after trimming is rejected before any command is sent.
                if(txtCert.getText().trim().equals(""))
                {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.emptyCert"));
                    return;
                }

                if (! (((VclassAppliance)this.appliance).usesXmlRpc()) )
                {
                    try
                    {
                        // ask the appliance for its active features
                        DAgentManagerCommand.CmmMessage msg =
                            DAgentManagerCommand.getCmmMessageCommand(
                                    appliance.id, null, 4, 604);
                        RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
                        DataContainer dcCapability =  (DataContainer)ro.getData();
                        dcCapability = dcCapability.getDataContainer("activeFeature");
                        DataContainer feature;
                        boolean vpnCertAllowed = false;
                        for (int i = dcCapability.size() - 1; i >= 0; i--) {
                            feature = dcCapability.getDataContainer(i);
                            String featureStr = feature.getString("feature");
                            if ( featureStr.equals("FW_PRO") || featureStr.equals("VPN_CERT")) {
                                vpnCertAllowed = true;
                                break;
                            }
                        }
                        // When neither feature is found, the user has to confirm with Yes. Any
                        // other answer, closing the prompt included, ends the import.
                        if (!vpnCertAllowed) {
                        if (JOptionPane.showConfirmDialog(this, Resource.getString("DialogImportCert.pro.msg"),
                                Resource.getString("DialogImportCert.warn"),
                                JOptionPane.YES_NO_OPTION)!= JOptionPane.YES_OPTION)
                                return;
                        }

                        (new ImportCertAction(appliance, parentFrame, txtCert.getText())).
                            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
                    }
                    catch (Exception excp)
                    {
                        // Failures from the feature query and from the import action both end up
                        // in CErrorHandler.
                        CErrorHandler.doException(this, "DialogImportCert:btnOk_actionPerformed()", excp,
                                                  Resource.getString("DialogImportCert.error.cert"));
                    }
                }
                else
                {
                    // Maps the selected radio to the keyword the appliance expects. With no
                    // selection, or with rdbOther, the purpose stays "other". certInternalName is
                    // passed exactly as it is.
                    String purpose = "other";
                    if (rdbHttpsProxyServer.isSelected()) {
                       purpose = "httpsProxyServer";
                    } else if (rdbHttpsProxyAuthority.isSelected()) {
                       purpose = "httpsProxyAuthority";
                    } else if (rdbTrustedCAHttpsProxy.isSelected()) {
                       purpose = "proxy/ca";
                    }
                   (new ImportCertAction(appliance, parentFrame, txtCert.getText(), purpose, certInternalName)).
                       actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
                }
            }
            if ( certTypePfx.equals(curCertType) ) {
                // A password that is blank after trimming is refused, and focus returns to the
                // password field with its text selected so it can be typed again.
                String password = new String(txtPassword.getPassword());
                if(password == null || password.trim().equals("")) {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.emptypassword"));
                    txtPassword.requestFocusInWindow();
                    txtPassword.selectAll();
                    return;
                }
                String pfxFileName = txtPfxFilename.getText();
                // An empty filename opens the chooser. A cancelled or rejected choice ends the
                // import without any message.
                if (pfxFileName == null || pfxFileName.trim().equals("")) {
                    pfxFileName = choosePfxFile();
                    if (pfxFileName == null) {
                        return;
                    }
                }
                // The file has to exist and be readable on this machine before its path is sent.
                File pfxFile = new File(pfxFileName);
                if (!pfxFile.exists()) {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.noexistpfxfile"));
                    return;
                } else if (!pfxFile.canRead()) {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.readerrorpfxfile"));
                    return;
                } else {
                    // The PFX import is sent only for XML-RPC appliances. For others, the method
                    // returns at this point without sending anything.
                    if (!( ((VclassAppliance)this.appliance).usesXmlRpc()) ) {
                        return;
                    }
                    // The PFX purposes map like the PEM ones, without the trusted-CA case, so the
                    // result is one of three keywords.
                    String purpose = "other";
                    if (rdbHttpsProxyServerForPfx.isSelected()) {
                        purpose = "httpsProxyServer";
                    } else if (rdbHttpsProxyAuthorityForPfx.isSelected()) {
                        purpose = "httpsProxyAuthority";
                    }
                    (new ImportPfxAction(appliance, parentFrame, pfxFileName, purpose, password)).
                            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
                }
            }
        }
        else
        {
            // CRL tab. An empty or whitespace-only path opens the chooser, and if the chooser
            // returns null the import stops.
            String filename = txtFilename.getText().trim();
            if(Utils.isEmptyAfterTrim(filename))
            {
                if((filename = chooseCrlFile()) == null) 
                    return;
            }

            if (((VclassAppliance)this.appliance).usesXmlRpc()) {
                try {
                    // XML-RPC appliances receive the CRL contents instead of the path. Each line
                    // is joined with "\n", so a file with lines "A" and "B" is sent as "A\nB\n",
                    // whatever line endings the file had.
                    FileInputStream inStream = new FileInputStream(filename);
                    StringBuffer certBuffer  = new StringBuffer();
                    BufferedReader myInput   = new BufferedReader(new InputStreamReader(inStream));
                    String tmpString = "";
                    while ((tmpString = myInput.readLine()) != null)
                    {
                        certBuffer.append(tmpString+"\n");
                    }
                    myInput.close();
                    (new ImportCrlAction(appliance, parentFrame, certBuffer.toString())).
                    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
                } catch (Exception e1) {
                    // A read error reports the problem and stops before any command is sent.
                    CDialog.error( this, e1, "Unable to load CRL: " );
                    return;
                }
            } else {
                (new ImportCrlAction(appliance, parentFrame, filename)).
                    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
            }
        }
    }

    void btnCancel_actionPerformed(ActionEvent e)
    {
        // Cancel sets returnCode to 2, while successful imports set it to 0, so the caller can
        // tell the two outcomes apart after the dialog closes.
        returnCode = 2;
        setVisible(false);
    }

    void tpnlImport_stateChanged( ChangeEvent e )
    {
        // Every tab other than the certificate tab is treated as the CRL tab. The import button's
        // label changes to match the tab.
        Component comp = tpnlImport.getSelectedComponent();
        if( comp == pnlCert )
        {
            btnOk.setText(Resource.getString("DialogImportCert.btn.import")); 
            curPanel = pnlCert;
        }
        else
        {
            btnOk.setText(Resource.getString("DialogImportCert.btn.crl"));
            curPanel = pnlCRL;
        }
    }

    void btnPaste_actionPerformed( ActionEvent e)
    {
        // for xmlrpc the pasted text goes through a temp file so the key can be decrypted
        if (((VclassAppliance)this.appliance).usesXmlRpc())
        {
          // A throwaway JTextArea pastes the clipboard text so that it can be read as a String.
          // That text is written to a temporary .pem file in the common app-data directory and
          // parsed by retrieveCertInfo.
          JTextArea tmpArea = new JTextArea();
          tmpArea.paste();
          try {
              File    tmpFile = File.createTempFile("tmp", ".pem",
                  new File(Path.getPath(Path.APPDATA_COMMON)));
              try {
                  BufferedWriter  out = new BufferedWriter(new FileWriter(tmpFile));
                  try {
                      out.write(tmpArea.getText());
                  } finally {
                      out.close();
                  }
                  retrieveCertInfo(tmpFile);
              } finally {
                  boolean v=false;
                  v=tmpFile.delete();
              }

          } catch (IOException e1) {
              // An I/O failure here is only printed, and txtCert is left as it was.
              e1.printStackTrace();
          }
          
        }
        else
        {
        // Appliances that do not use XML-RPC paste straight into the text pane at the caret.
        txtCert.paste();
        }
    }

    public void setVisible( boolean visible )
    {
        // Each time the dialog is shown, the certificate text and the PFX password are cleared, so
        // earlier input is not carried into a reopened dialog. The file path fields are not
        // cleared.
        if(visible)
        {
            txtCert.setText("");
            txtPassword.setText("");
        }
        super.setVisible(visible);
    }

    /**
     * Sets the enabled state of the PEM and PFX inputs from the current purpose selection: enabled
     * when a purpose is already chosen, disabled when none is. Together with the enable-only radio
     * listeners, this means input becomes possible only after a purpose is picked.
     */
    public void hideCrl() {
        // enable the cert input only when a purpose is selected
        // for pem
        boolean pemCertFunctionEnabled = (rdbHttpsProxyAuthority.isSelected() || 
                rdbHttpsProxyServer.isSelected() || rdbTrustedCAHttpsProxy.isSelected() ||
                rdbOther.isSelected());
        setPEMUIEnabled(pemCertFunctionEnabled);

        // for pfx cert
        boolean pfxCertFunctionEnabled = (rdbHttpsProxyAuthorityForPfx.isSelected() ||
                rdbHttpsProxyServerForPfx.isSelected() || rdbOtherForPfx.isSelected());
        setPFXUIEnabled(pfxCertFunctionEnabled);
    }

    /**
     * Root content panel, holding the tabs in the centre and the help, import and cancel row at
     * the bottom.
     */
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    Component component7;
    JButton btnOk = new JButton();
    JButton btnCancel = new JButton();
    HelpButton btnHelp = new HelpButton();
    Box box1;
    Component component11;
    Border border1;

    JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * The PEM text that is sent as the certificate. The load, paste and setVisible methods all
     * write to it.
     */
    JTextPane txtCert = new JTextPane();
    CTextArea jTextArea1 = new CTextArea();

    JPanel pnlCert = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    Box box2;
    JButton btnLoadCert = new JButton();
   

    /**
     * Holds the certificate tab at index 0 and the CRL tab at index 1.
     */
    JTabbedPane tpnlImport = new JTabbedPane();

    CTextArea jTextArea2 = new CTextArea();
    JButton btnBrowse = new JButton();

    JPanel pnlCRL = new JPanel();

    Border border4;

    Border border5;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    /**
     * Empty filler that takes the extra height in the CRL grid.
     */
    JLabel lblDummy1 = new JLabel();
    /**
     * CRL path. Filled by the chooser or typed by the user, and read by btnOk.
     */
    JTextField txtFilename = new JTextField();
    Box box3;
    Component component1;
    String certInternalName;
    Component component2;
    /**
     * PEM purpose rows. This field is what hidePurpose hides.
     */
    JPanel panelCombo = new JPanel();
}
