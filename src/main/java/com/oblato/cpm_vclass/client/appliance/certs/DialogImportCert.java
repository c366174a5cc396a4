/*
 * Provides a Swing dialog that imports a certificate into an appliance, either as pasted or loaded
 * PEM text with an optional private key, or as a PFX file protected by a password. The
 * constructors call jbInit, which builds the layout through initCertTab, loadPEM and loadPFX and
 * then sets defaults in myInit, and then initialize, which wires the listeners. Pressing the
 * import button runs btnOk_actionPerformed, which validates the input, works out the purpose and
 * proxy-server naming, and runs ImportCertAction or ImportPfxAction. Those actions send a command
 * through processRwRmi and close the dialog with returnCode 0 on success; cancel sets 2. Behaviour
 * branches on three appliance capabilities (usesXmlRpc, supportsCertPfx,
 * supportsMultipleProxyServerCerts), and proxyServerCertsMap links internal certificate names to
 * display names for duplicate checks and name generation.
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
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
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
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.PasswordFinder;

/**
 * The appliance passed in is cast to VclassAppliance throughout, so any other Appliance type fails
 * with a ClassCastException during construction; the constructor only prints that exception and
 * leaves the dialog partly built.
 */
public class DialogImportCert extends CDialog {
    Appliance appliance;
    String applianceName;
    long appId;
    /**
     * Maps internal certificate file names (keys) to user-visible display names (values). It stays
     * null until setProxyServerCertsMap is called. While it is null, the duplicate-name check is
     * skipped and getProxyServerCertFilename returns "" for new names.
     */
    private HashMap<String, String> proxyServerCertsMap = null;

    /**
     * These three radio buttons choose the import purpose. The import handler maps them to the
     * strings "httpsProxyAuthority", "httpsProxyServer" and "other", and the proxy-server option
     * panels react only to rdbHttpsProxyServer.
     */
    JRadioButton rdbHttpsProxyAuthority = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyAuthority.4"));
    JRadioButton rdbHttpsProxyServer = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyServer.4"));
    JRadioButton rdbOther = new JRadioButton(Resource.getString("DialogImportCert.btn.other.1"));
    CFrame parentFrame;
    JPanel pnlCertPEM = new JPanel();
    JPanel pnlCertPFX = new JPanel();
    /**
     * Filled with the PEM and PFX choices only when the appliance supports PFX; otherwise it is
     * never added to the layout.
     */
    JComboBox cbxCertType = new JComboBox();


    CTextArea textPfxDesc = new CTextArea();
    JLabel lblPassword = new JLabel();
    JPasswordField txtPassword = new JPasswordField();
    JLabel lblImportPfx = new JLabel();
    JTextField txtPfxFilename = new JTextField();
    JButton btnPfxChoose = new JButton();
    JPanel pnlProxyServer1 = new JPanel();
    JPanel pnlProxyServer2 = new JPanel();
    JPanel pnlProxyServer3 = new JPanel();

    /**
     * These three controls sit in pnlProxyServer1..3, which proxyServerCertUIState shows only when
     * the appliance supports multiple proxy-server certificates and the proxy-server purpose is
     * selected.
     */
    JCheckBox ckbImportAsDefaultProxyServerCert = new JCheckBox(Resource.getString("DialogImportCert.ckb.importAsDefaultProxyServerCert"));
    JLabel lblDisplayName = new JLabel(Resource.getString("DialogImportCert.lbl.displayName"));
    JTextField txtDisplayName = new JTextField();
    JCheckBox ckbOverwriteIfCertExists = new JCheckBox(Resource.getString("DialogImportCert.ckb.overwriteIfCertExists"));

    /**
     * Each localized label serves both as a combo item and as the marker stored in curCertType.
     * The import handler compares them with equals, so the two resource values must differ for the
     * PEM and PFX branches to stay apart.
     */
    String certTypePem = Resource.getString("DialogImportCert.certtype.pem");
    String certTypePfx = Resource.getString("DialogImportCert.certtype.pfx");

    /**
     * Set to certTypePem by myInit and switched by the combo listener; it alone decides which half
     * of btnOk_actionPerformed runs.
     */
    String curCertType;

    JButton btnOk = new JButton(Resource.getString("DialogImportCert.btn.import"));
    JButton btnCancel = new JButton(Resource.getString("ChangePasswordsDialog.cancel.txt"));

    HelpButton btnHelp = new HelpButton();

    JTextPane txtCert = new JTextPane();
    JTextPane txtPvtKey = new JTextPane();
    CTextArea textPemDesc = new CTextArea();
    CTextArea textPvtKeyDesc = new CTextArea();
    JPanel pnlCert = new JPanel();
    JButton btnLoadCert = new JButton();
    JPanel panelCombo = new JPanel();
    JPanel curPanel;
    JButton btnPaste = new JButton();

    /**
     * Builds the layout first (jbInit), then attaches listeners and the default radio selection
     * (initialize), then packs. Any exception is printed and the dialog is returned as far as it
     * got.
     */
    public DialogImportCert(Dialog parent, Appliance appliance,
        CFrame parentFrame, String title, boolean modal) {
        super(parent, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        appId = appliance.id;
        applianceName = appliance.name;
        try {
            jbInit();
            initialize();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same build order as the Dialog-parented constructor, but it then forces a 500x600 size,
     * which replaces the size computed by pack.
     */
    public DialogImportCert(Frame parent, Appliance appliance,
        CFrame parentFrame, String title, boolean modal) {
        super(parent, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        appId = appliance.id;
        applianceName = appliance.name;
        try {
            jbInit();
            initialize();
            pack();
            setSize(new Dimension(500, 600));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Changes only the enabled flag of the pnlCert container itself, not the flags of the fields
     * and buttons inside it.
     */
    public void setAllowCertImport(boolean allowImportCert) {
        this.pnlCert.setEnabled(allowImportCert);
    }

    /**
     * Builds the upper purpose box (radio buttons plus the three proxy-server option rows) and the
     * lower entry area. With PFX support it adds a type combo and stacks the PEM and PFX panels in
     * one vertical box, showing one at a time; without it only the PEM panel is built.
     */
    void initCertTab() {
        BorderLayout layoutCert = new BorderLayout();
        layoutCert.setVgap(0);
        pnlCert.setLayout(layoutCert);
        pnlCert.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel purposePanel = new JPanel();
        BorderLayout layoutPurpose = new BorderLayout();
        layoutPurpose.setVgap(5);
        purposePanel.setLayout(layoutPurpose);

        // The group keeps at most one purpose selected, so the purpose if-chain in the import
        // handler never sees two buttons selected.
        ButtonGroup grp = new ButtonGroup();
        grp.add(rdbOther);
        grp.add(rdbHttpsProxyAuthority);
        grp.add(rdbHttpsProxyServer);
        rdbOther.setToolTipText(Resource.getString("DialogImportCert.btn.other.tooltip"));
        rdbHttpsProxyAuthority.setToolTipText(Resource.getString("DialogImportCert.btn.httpsProxyAuthority.tooltip"));
        rdbHttpsProxyServer.setToolTipText(Resource.getString("DialogImportCert.btn.httpsProxyServer.tooltip"));
        pnlProxyServer1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlProxyServer1.setBorder(new EmptyBorder(0, 15, 5, 5));
        pnlProxyServer1.add(ckbImportAsDefaultProxyServerCert);

        pnlProxyServer2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlProxyServer2.setBorder(new EmptyBorder(0, 15, 5, 5));
        pnlProxyServer2.add(Box.createHorizontalStrut(3));
        pnlProxyServer2.add(lblDisplayName);
        pnlProxyServer2.add(Box.createHorizontalStrut(9));
        pnlProxyServer2.add(txtDisplayName);

        pnlProxyServer3.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlProxyServer3.setBorder(new EmptyBorder(0, 15, 5, 5));
        pnlProxyServer3.add(ckbOverwriteIfCertExists);

        // Keeps the field's natural height but fixes its width at 200 px, because FlowLayout would
        // otherwise size an empty text field to almost nothing.
        Dimension dim = txtDisplayName.getPreferredSize();
        txtDisplayName.setPreferredSize(new Dimension(200, dim.height));

        panelCombo.setLayout(new GridBagLayout());
        panelCombo.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("DialogImportCert.title.certificateFunction")),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        JLabel chooseLabel = new JLabel(Resource.getString("DialogImportCert.choose.label.1"));
        panelCombo.add(chooseLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(rdbOther, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        panelCombo.add(rdbHttpsProxyAuthority, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(rdbHttpsProxyServer, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(pnlProxyServer1, new GridBagConstraints(0, 4, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(pnlProxyServer2, new GridBagConstraints(0, 5, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(pnlProxyServer3, new GridBagConstraints(0, 6, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        // The glue in column 2 takes all extra width (weightx 2.0), so column 0 with the label and
        // radio buttons stays packed against the left edge.
        panelCombo.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 2.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        panelCombo.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
                0, 0));
        purposePanel.add(panelCombo, BorderLayout.NORTH);

        Box boxCert = Box.createVerticalBox();
        // Only PFX-capable appliances get the type selector. curCertType starts as PEM in either
        // case, so without this branch the import handler can only take the PEM path.
        if (((VclassAppliance) appliance).supportsCertPfx()) {
            JLabel lblCertType = new JLabel(Resource.getString("DialogImportCert.certtype.lbl"));
            cbxCertType.setMaximumSize(new Dimension(300, 20));
            cbxCertType.setPreferredSize(new Dimension(200, 20));
            cbxCertType.setModel(new DefaultComboBoxModel(new String[]{certTypePem, certTypePfx}));
            // Any selection other than the PEM label is treated as PFX. The handler swaps panel
            // visibility and records the type that btnOk_actionPerformed will branch on.
            cbxCertType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String type = (String) cbxCertType.getSelectedItem();
                    if (certTypePem.equals(type)) {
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
            Box boxCertType = Box.createHorizontalBox();
            boxCertType.add(lblCertType, null);
            boxCertType.add(Box.createHorizontalStrut(8), null);
            boxCertType.add(cbxCertType, null);
            boxCertType.setBorder(BorderFactory.createEmptyBorder(0, 2, 10, 0));
            purposePanel.add(boxCertType, BorderLayout.SOUTH);
            // Both sub-panels must be populated before they are added to boxCert. PEM is shown
            // first to match curCertType's initial value from myInit.
            loadPEM();
            loadPFX();
            boxCert.add(pnlCertPEM, null);
            boxCert.add(pnlCertPFX, null);
            pnlCertPEM.setVisible(true);
            pnlCertPFX.setVisible(false);
            pnlCert.add(boxCert, BorderLayout.CENTER);
        } else {
            // Here pnlCertPFX is never filled or shown, so the PFX fields exist only as unused
            // components.
            loadPEM();
            pnlCertPEM.setVisible(true);
            boxCert.add(pnlCertPEM, null);
        }
        pnlCert.add(purposePanel, BorderLayout.NORTH);
        pnlCert.add(boxCert, BorderLayout.CENTER);
    }

    /**
     * Lays out the PEM panel: a description with Paste and Load buttons on top, the certificate
     * text pane in the centre, and the private-key description and text pane at the bottom. The
     * same txtCert receives pasted, loaded or parsed text from btnPaste_actionPerformed and
     * loadCertIntoTextArea.
     */
    void loadPEM() {
        JPanel pnlPem = new JPanel();
        BorderLayout layoutPurpose = new BorderLayout();
        layoutPurpose.setVgap(5);
        pnlPem.setLayout(layoutPurpose);

        textPemDesc.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        textPemDesc.setText(Resource.getString("DialogImportCert.cert.txt.1"));

        btnPaste.setFont(new java.awt.Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnPaste.setMargin(new Insets(0, 4, 0, 4));
        btnPaste.setText(Resource.getString("ImportLicenseDialog.button.paste"));

        btnLoadCert.setFont(new java.awt.Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnLoadCert.setMargin(new Insets(0, 4, 0, 4));
        btnLoadCert.setText(Resource.getString("DialogImportCert.cert.load"));

        // The glue between the two buttons pushes Paste to the left edge and Load to the right
        // edge.
        Box boxPasteLoad = Box.createHorizontalBox();
        boxPasteLoad.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        boxPasteLoad.add(btnPaste, null);
        boxPasteLoad.add(Box.createGlue(), null);
        boxPasteLoad.add(btnLoadCert, null);

        pnlPem.add(textPemDesc, BorderLayout.NORTH);
        pnlPem.add(boxPasteLoad, BorderLayout.CENTER);

        txtCert.setPreferredSize(new Dimension(300, 180));
        txtCert.setMinimumSize(new Dimension(250, 100));

        JScrollPane scrlPnlCert = new JScrollPane();
        scrlPnlCert.setPreferredSize(new Dimension(300, 180));
        scrlPnlCert.getViewport().add(txtCert, null);

        JPanel pnlPvtKey = new JPanel();

        BorderLayout layoutPvtKey = new BorderLayout();
        layoutPvtKey.setVgap(5);
        pnlPvtKey.setLayout(layoutPvtKey);

        textPvtKeyDesc.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        textPvtKeyDesc.setText(Resource.getString("DialogImportCert.pvtkey.txt"));

        txtPvtKey.setPreferredSize(new Dimension(300, 50));
        txtPvtKey.setMinimumSize(new Dimension(250, 20));

        JScrollPane scrlPnlPvtKey = new JScrollPane();
        scrlPnlPvtKey.setPreferredSize(new Dimension(300, 50));
        scrlPnlPvtKey.getViewport().add(txtPvtKey, null);

        pnlPvtKey.add(textPvtKeyDesc, BorderLayout.NORTH);
        pnlPvtKey.add(scrlPnlPvtKey, BorderLayout.CENTER);

        BorderLayout pemLayout = new BorderLayout();
        pemLayout.setVgap(5);
        pnlCertPEM.setLayout(pemLayout);
        pnlCertPEM.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        pnlCertPEM.add(pnlPem, BorderLayout.NORTH);
        pnlCertPEM.add(scrlPnlCert, BorderLayout.CENTER);
        pnlCertPEM.add(pnlPvtKey, BorderLayout.SOUTH);
    }

    /**
     * Lays out the PFX panel: a description above a password row and a file row with a chooser
     * button. Both labels are forced to 100 px wide so that the two input fields line up.
     */
    void loadPFX() {
        textPfxDesc.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        textPfxDesc.setText(Resource.getString("DialogImportCert.cert.pfx.desc"));


        JPanel pnlContent = new JPanel();

        BorderLayout layoutContent = new BorderLayout();
        layoutContent.setVgap(5);
        pnlContent.setLayout(layoutContent);
        pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        JPanel pnlPassword = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lblPassword.setText(Resource.getString("DialogImportCert.cert.pfx.password"));
        Dimension dim = lblPassword.getPreferredSize();
        lblPassword.setPreferredSize(new Dimension(100, dim.height));
        pnlPassword.add(lblPassword);
        txtPassword.setMaximumSize(new Dimension(200, 21));
        txtPassword.setPreferredSize(new Dimension(200, 21));
        pnlPassword.add(txtPassword);

        JPanel pnlImport = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lblImportPfx.setText(Resource.getString("DialogImportCert.cert.pfx.import"));
        // Reuses the password label's preferred height (dim) so both rows have the same label
        // height.
        lblImportPfx.setPreferredSize(new Dimension(100, dim.height));
        // Allows the filename field to grow in width without limit while its preferred width stays
        // 200 px.
        txtPfxFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtPfxFilename.setPreferredSize(new Dimension(200, 21));
        btnPfxChoose.setFont(new java.awt.Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnPfxChoose.setAlignmentY(0.5f);
        btnPfxChoose.setMargin(new Insets(0, 4, 0, 4));
        btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));
        pnlImport.add(lblImportPfx);
        pnlImport.add(txtPfxFilename);
        pnlImport.add(Box.createHorizontalStrut(8));
        pnlImport.add(btnPfxChoose);

        pnlContent.add(pnlPassword, BorderLayout.NORTH);
        pnlContent.add(pnlImport, BorderLayout.CENTER);

        BorderLayout pfxLayout = new BorderLayout();
        pfxLayout.setVgap(5);
        pnlCertPFX.setLayout(pfxLayout);
        pnlCertPFX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlCertPFX.add(textPfxDesc, BorderLayout.NORTH);
        pnlCertPFX.add(pnlContent, BorderLayout.CENTER);
    }

    /**
     * initCertTab must run first because pnlCert is added to the content pane here. myInit runs
     * last, so curPanel and curCertType are set before initialize attaches any listeners.
     */
    void jbInit() throws Exception {

        initCertTab();
        
        JPanel certPanel = new JPanel();
        certPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        BorderLayout borderLayout1 = new BorderLayout();
        borderLayout1.setVgap(5);
        certPanel.setLayout(borderLayout1);

        // Button bar: Help at the left, and the glue pushes Import and Cancel to the right, with 8
        // px between them.
        Box box = Box.createHorizontalBox();
        box.add(btnHelp, null);
        box.add(Box.createGlue(), null);
        box.add(btnOk, null);
        box.add(Box.createHorizontalStrut(8), null);
        box.add(btnCancel, null);

        getContentPane().add(certPanel);
        certPanel.add(pnlCert, BorderLayout.CENTER);
        certPanel.add(box, BorderLayout.SOUTH);

        myInit();
    }

    /**
     * Selects rdbOther as the default purpose before any listener exists, so no action event fires
     * for it. Each radio listener then re-enables the PEM and PFX controls (which hideCrl may have
     * disabled) and recomputes the proxy-server rows.
     */
    void initialize() {
        rdbOther.setSelected(true);
        rdbHttpsProxyAuthority.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbHttpsProxyAuthority.isSelected()) {
                    setPEMUIEnabled(true);
                    setPFXUIEnabled(true);
                }
                proxyServerCertUIState();
            }
        });
        rdbHttpsProxyServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbHttpsProxyServer.isSelected()) {
                    setPEMUIEnabled(true);
                    setPFXUIEnabled(true);
                }
                proxyServerCertUIState();
            }
        });
        rdbOther.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rdbOther.isSelected()) {
                    setPEMUIEnabled(true);
                    setPFXUIEnabled(true);
                }
                proxyServerCertUIState();
            }
        });

        btnLoadCert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadCertIntoTextArea();
            }
        });
        btnPaste.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnPaste_actionPerformed(e);
            }
        });
        btnPfxChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choosePfxFile();
            }
        });
        btnOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });

        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

        // The checkbox listener and the display-name document listener both recompute the option
        // state on every change. For example, typing the first character into an empty name
        // enables the overwrite checkbox, and deleting the last one clears and disables it again.
        ckbImportAsDefaultProxyServerCert.addItemListener(e -> proxyServerCertUIState());

        DocumentListener docListener = new DocumentListener() {
                                           public void changedUpdate(DocumentEvent e) {
                                               proxyServerCertUIState();
                                           }

                                           public void removeUpdate(DocumentEvent e) {
                                               proxyServerCertUIState();
                                           }

                                           public void insertUpdate(DocumentEvent e) {
                                               proxyServerCertUIState();
                                           }
                                       }
                ;
        txtDisplayName.getDocument().addDocumentListener(docListener);
    }

    /**
     * Applies the visibility rules for the proxy-server options. Nothing is shown unless the
     * appliance supports multiple proxy-server certificates and the proxy-server purpose is
     * selected. With "import as default" checked, only that checkbox row is shown. Otherwise the
     * name and overwrite rows appear, and overwrite is usable only for a non-blank name: a name of
     * "  " trims to empty, so overwrite is unchecked and disabled.
     */
    private void proxyServerCertUIState() {
        boolean val = ((VclassAppliance) appliance).supportsMultipleProxyServerCerts();
        if (!val) {
            pnlProxyServer1.setVisible(false);
            pnlProxyServer2.setVisible(false);
            pnlProxyServer3.setVisible(false);
        } else {
            if (rdbHttpsProxyServer.isSelected()) {
                pnlProxyServer1.setVisible(true);
                // Everything is enabled here first, and the nested branch may then disable the
                // overwrite checkbox again for an empty name.
                ckbImportAsDefaultProxyServerCert.setEnabled(true);
                lblDisplayName.setEnabled(true);
                txtDisplayName.setEnabled(true);
                ckbOverwriteIfCertExists.setEnabled(true);
                if (ckbImportAsDefaultProxyServerCert.isSelected()) {
                    pnlProxyServer2.setVisible(false);
                    pnlProxyServer3.setVisible(false);
                } else {
                    pnlProxyServer2.setVisible(true);
                    pnlProxyServer3.setVisible(true);
                    String str = txtDisplayName.getText().trim();
                    if (str.isEmpty()) {
                        ckbOverwriteIfCertExists.setSelected(false);
                        ckbOverwriteIfCertExists.setEnabled(false);
                    } else {
                        ckbOverwriteIfCertExists.setEnabled(true);
                    }
                }
            } else {
                pnlProxyServer1.setVisible(false);
                pnlProxyServer2.setVisible(false);
                pnlProxyServer3.setVisible(false);
            }
        }
    }

    /**
     * Uses setEditable rather than setEnabled on the text panes, so their contents stay readable
     * and selectable when editing is off. The description areas only switch their disabled text
     * colour and are repainted for the change to show.
     */
    void setPEMUIEnabled(boolean enable) {
        btnPaste.setEnabled(enable);
        btnLoadCert.setEnabled(enable);
        txtCert.setEditable(enable);
        txtPvtKey.setEditable(enable);
        textPemDesc.setDisabledTextColor(enable ? Color.BLACK : Color.GRAY);
        textPemDesc.repaint();
        textPvtKeyDesc.setDisabledTextColor(enable ? Color.BLACK : Color.GRAY);
        textPvtKeyDesc.repaint();
    }

    void setPFXUIEnabled(boolean enable) {
        lblPassword.setEnabled(enable);
        txtPassword.setEnabled(enable);
        lblImportPfx.setEnabled(enable);
        txtPfxFilename.setEnabled(enable);
        btnPfxChoose.setEnabled(enable);
        textPfxDesc.setDisabledTextColor(enable ? Color.BLACK : Color.GRAY);
        textPfxDesc.repaint();
    }

    /**
     * curPanel is only assigned here. Starting curCertType at PEM makes the import handler take
     * the PEM path until the combo changes it.
     */
    void myInit() {
        curPanel = pnlCert;
        curCertType = certTypePem;
    }

    /**
     * Hides the whole purpose box, but the radio selection still exists. Unless the caller changes
     * it, imports then go out with the default purpose "other".
     */
    public void hidePurpose() {
        panelCombo.setVisible(false);
    }

    /**
     * Gates only the import button on write access. The method returns true in every case.
     */
    public boolean initUIbyAccessRight(boolean arWritable) {
        btnOk.setEnabled(arWritable);
        return true;
    }

    /**
     * Gives the PEM reader a passphrase when the private key is encrypted. getPassword blocks on a
     * modal info dialog that contains the field and returns whatever was typed, which may be
     * empty. A new instance is built for each parse, so the field starts blank every time.
     */
    class TestPasswordFinder implements PasswordFinder {
        private PasswordFieldExtended txtPassword = new PasswordFieldExtended();
        private char[] password;
        JPanel mainPane = new JPanel();

        public TestPasswordFinder() {
            JPanel textPane = new JPanel(new GridBagLayout());
            JLabel lbl = new JLabel(Resource.getString("DialogImportCert.key.label"));
            // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the heading label spans the
            // rest of its row. A fill of 0 is NONE.
            textPane.add(lbl, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, 0, new Insets(0, 0, 5, 0), 0, 0));

            textPane.add(
                new JLabel(Resource.getString("DialogImportCert.key.passphrase")),
                new GridBagConstraints(
                    1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 0), 0, 0)
            );

            textPane.add(
                txtPassword,
                new GridBagConstraints(
                    2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 0), 0, 0)
            );

            mainPane.setLayout(new GridBagLayout());
            mainPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            mainPane.add(textPane, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 5), 0, 0
            ));

        }

        public char[] getPassword() {
            UtilDialog.info(DialogImportCert.this, mainPane, Resource.getString("DialogImportCert.privkey.title"));
            return txtPassword.getPassword();
        }
    }

    /**
     * Splits a PEM file into certificate text and private-key text, parses the key with the
     * BouncyCastle PEMReader, and puts certificate-then-key into txtCert; txtPvtKey is left alone.
     * Only the first marked block is collected as a block; every later line goes to the other
     * buffer. Example: a file with a certificate block followed by an RSA key block puts the
     * certificate lines in certBuffer and the key lines in privateKeyBuffer. Lines before the
     * first marker line are dropped.
     */
    private void retrieveCertInfo(File selectedFile) {
        // Registers the provider so that the "BC" provider name given to PEMWriter below can be
        // resolved.
        Provider provider = new BouncyCastleProvider();
        Security.addProvider(provider);

        try {
            FileInputStream inStream = new FileInputStream(selectedFile);

            StringBuffer certBuffer = new StringBuffer();
            StringBuffer privateKeyBuffer = new StringBuffer();

            BufferedReader myInput = new BufferedReader(new InputStreamReader(inStream));
            String thisLine;
            String tmpString = null;
            while ((tmpString = myInput.readLine()) != null) {
                if (tmpString.contains("CERTIFICATE")) {//read the cert
                    certBuffer.append(tmpString + "\n");
                    while ((thisLine = myInput.readLine()) != null) {
                        certBuffer.append(thisLine + "\n");
                        if (thisLine.contains("CERTIFICATE")) {
                            break;
                        }
                    }
                    // After the certificate's END line, the rest of the file is assumed to be key
                    // material, so the outer loop ends after this first block.
                    while ((thisLine = myInput.readLine()) != null) {
                        privateKeyBuffer.append(thisLine + "\n");
                    }
                } else if (tmpString.contains("PRIVATE KEY")) {//read the private key
                    privateKeyBuffer.append(tmpString + "\n");
                    while ((thisLine = myInput.readLine()) != null) {
                        privateKeyBuffer.append(thisLine + "\n");
                        if (thisLine.contains("PRIVATE KEY")) {
                            break;
                        }
                    }
                    // In the key-first case the lines after the key land in certBuffer, and the
                    // re-encoded key is still appended after them. The output is therefore always
                    // certificate first, key last.
                    while ((thisLine = myInput.readLine()) != null) {
                        certBuffer.append(thisLine + "\n");
                    }
                }
            }
            PEMReader pemReader = null;
            String temp = "";
            if (privateKeyBuffer.length() != 0) {
                // Drops the final newline added by the read loops before the key text is parsed.
                privateKeyBuffer.deleteCharAt(privateKeyBuffer.length() - 1);
                pemReader = new PEMReader(new StringReader(privateKeyBuffer.toString()), new TestPasswordFinder());
                Object object = pemReader.readObject();
                KeyPair keyPair = null;
                // A key pair or a bare private key is re-encoded below. Any other parsed content
                // is appended to the certificate text as read.
                PrivateKey pkey = null;
                if (object instanceof KeyPair) {
                    keyPair = (KeyPair) object;
                    pkey = keyPair.getPrivate();
                } else if (object instanceof PrivateKey) {
                    pkey = (PrivateKey) object;
                }
                if (pkey != null) {
                    // Writes the key back out as PEM without an encryptor, and trims the trailing
                    // whitespace. Each line in certBuffer already ends with "\n", so the key
                    // starts on its own line after the certificate.
                    StringWriter strWriter = new StringWriter();
                    PEMWriter pemWriter = new PEMWriter(strWriter, "BC");
                    pemWriter.writeObject(pkey);
                    pemWriter.close();
                    temp = new String(strWriter.getBuffer());
                    temp = temp.trim();
                    certBuffer.append(temp);
                } else {
                    // The raw key text is used when the reader returns neither a key pair nor a
                    // private key.
                    certBuffer.append(privateKeyBuffer.toString());
                }
                pemReader.close();
            }
            myInput.close();
            txtCert.setText(certBuffer.toString());
        } catch (FileNotFoundException e1) {
            CDialog.error(this, e1, "Unable to load certificate file: ");
        } catch (IOException e) {
            CDialog.error(this, e, "Unable to load certificate file: ");
        }
    }

    /**
     * Lets the user pick one file and fills txtCert from it, once CUtil.checkSelectedFileToOpen
     * accepts the file. XML-RPC appliances go through retrieveCertInfo, which splits the file and
     * re-encodes the key. Other appliances get the file's text verbatim, read in chunks of 1024
     * chars and appended until read returns -1.
     */
    public void loadCertIntoTextArea() {
        JFileChooser certChooser = new JFileChooser();
        certChooser.setMultiSelectionEnabled(false);
        certChooser.setDialogTitle(Resource.getString("DialogImportCert.select.cert"));
        int returnVal = certChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = certChooser.getSelectedFile();

            if (!CUtil.checkSelectedFileToOpen(selectedFile, this)) {
                return;
            }
            try {
                char buf[] = new char[1024];
                int p;
                StringBuffer str = new StringBuffer();
                FileReader reader = new FileReader(selectedFile);

                if (((VclassAppliance) this.appliance).usesXmlRpc()) {
                    retrieveCertInfo(selectedFile);
                } else {
                    while ((p = reader.read(buf)) != -1) {
                        str.append(buf, 0, p);
                    }
                    txtCert.setText(str.toString());
                }
                reader.close();
            } catch (IOException ioe) {
                CDialog.error(this, ioe, "Unable to load certificate file: ");
            }
        }
    }

    /**
     * Shows a single-file chooser. On approval and acceptance it writes the path into
     * txtPfxFilename and returns it; on cancel or rejection it returns null and leaves the field
     * unchanged. The chooser button and the import handler both use it, and the handler calls it
     * when no filename was entered.
     */
    String choosePfxFile() {
        JFileChooser pfxCertChooser = new JFileChooser();
        pfxCertChooser.setMultiSelectionEnabled(false);
        pfxCertChooser.setDialogTitle(Resource.getString("DialogImportCert.cert.select.pfx"));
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
     * Runs on the import button. Two separate checks on curCertType select the PEM or the PFX
     * flow, and only one matches because curCertType always holds one of the two labels. Each flow
     * validates its input, derives the purpose and the proxy-server naming, and runs the matching
     * action synchronously through actionPerformed.
     */
    void btnOk_actionPerformed(ActionEvent e) {
        if (DialogImportCert.this.certTypePem.equals(DialogImportCert.this.curCertType)) {
            if (txtCert.getText().trim().equals("")) {
                CDialog.error(DialogImportCert.this, Resource.getString("DialogImportCert.error.emptyCert"));
                return;
            }
            // The display name is validated only when it will be used, that is for a non-default
            // proxy-server certificate on a multi-certificate appliance. A blank name passes and
            // later gets a generated internal name.
            if (((VclassAppliance) this.appliance).supportsMultipleProxyServerCerts() &&
                    rdbHttpsProxyServer.isSelected() && !ckbImportAsDefaultProxyServerCert.isSelected()) {
                String str = txtDisplayName.getText().trim();
                if (!str.isEmpty()) {
                    String ret = DialogImportCert.invalidCharsInDisplayName(str);
                    if (ret != null) {
                        CDialog.error(DialogImportCert.this, ret);
                        return;
                    }
                }
            }
            if (!((VclassAppliance) this.appliance).usesXmlRpc()) {
                try {
                    // Builds a capability query for this appliance and sends it through the plugin
                    // manager. The "activeFeature" list in the reply decides whether the import
                    // proceeds without asking the user.
                    DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appliance.id, null,
                            4, 604);
                    RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
                    DataContainer dcCapability = (DataContainer) ro.getData();
                    dcCapability = dcCapability.getDataContainer("activeFeature");

                    boolean vpnCertAllowed = false;

                    // Scans the features from last to first and stops at the first entry named
                    // "FW_PRO" or "VPN_CERT". A reply without "activeFeature", or with a null
                    // feature name, throws and is reported by the catch below.
                    for (int i = dcCapability.size() - 1; i >= 0; i--) {
                        DataContainer feature = dcCapability.getDataContainer(i);
                        String featureStr = feature.getString("feature");
                        if (featureStr.equals("FW_PRO") || featureStr.equals("VPN_CERT")) {
                            vpnCertAllowed = true;
                            break;
                        }
                    }

                    // Thanks to short-circuit evaluation, the confirmation dialog appears only
                    // when neither feature was found. Answering No or closing the dialog skips the
                    // import without any message.
                    if (vpnCertAllowed ||
                            (JOptionPane.showConfirmDialog(DialogImportCert.this,
                                    Resource.getString("DialogImportCert.pro.msg"),
                                    Resource.getString("DialogImportCert.warn"),
                                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION))
                        new ImportCertAction(DialogImportCert.this.appliance,
                                DialogImportCert.this.parentFrame,
                                txtCert.getText().trim(),
                                txtPvtKey.getText().trim()).
                                actionPerformed(new ActionEvent(DialogImportCert.this, ActionEvent.ACTION_PERFORMED, "import cert"));
                } catch (Exception excp) {
                    CErrorHandler.doException(DialogImportCert.this, "DialogImportCert:btnOk_actionPerformed()",
                            excp, Resource.getString("DialogImportCert.error.cert"));
                }
            } else {
                // Maps the radio selection to the purpose string sent to the appliance, with
                // "other" as the fallback.
                String purpose = "other";
                if (rdbHttpsProxyServer.isSelected())
                    purpose = "httpsProxyServer";
                else if (rdbHttpsProxyAuthority.isSelected())
                    purpose = "httpsProxyAuthority";
                String certInternalName = null;
                Boolean overwriteCert = null;
                String displayName = null;
                // Example with the map {"server-1":"web"}. Checking "import as default" gives
                // internal name "selfsignedServer", overwrite true and no display name. The name
                // "web" with overwrite unchecked is rejected as already used; with overwrite
                // checked it maps back to "server-1" and replaces that certificate. The name "api"
                // gets "server-2". For any other purpose or appliance, all three values stay null.
                if (((VclassAppliance) this.appliance).supportsMultipleProxyServerCerts() && purpose.equals("httpsProxyServer")) {
                    if (ckbImportAsDefaultProxyServerCert.isSelected()) {
                        certInternalName = "selfsignedServer";
                        overwriteCert = true;
                    } else {
                        displayName = txtDisplayName.getText().trim();
                        // An empty name can never overwrite, whatever the checkbox shows.
                        // proxyServerCertUIState also keeps the checkbox unchecked in that case.
                        if (displayName.isEmpty()) {
                            overwriteCert = false;
                        } else {
                            overwriteCert = ckbOverwriteIfCertExists.isSelected();
                        }
                        if (!displayName.isEmpty() && !overwriteCert.booleanValue() && proxyServerCertsMap != null) {
                            for (Map.Entry<String, String> entry : proxyServerCertsMap.entrySet()) {
                                String dn = entry.getValue();
                                if (displayName.equals(dn)) {
                                    CDialog.error(this, Resource.getString("DialogImportCert.error.displayNameIsAlreadyUsed"));
                                    return;
                                }
                            }
                        }
                        certInternalName = getProxyServerCertFilename(displayName);
                    }
                }
                new ImportCertAction(DialogImportCert.this.appliance,
                    DialogImportCert.this.parentFrame,
                    txtCert.getText().trim(),
                    txtPvtKey.getText().trim(), purpose, certInternalName, overwriteCert, displayName).
                    actionPerformed(new ActionEvent(DialogImportCert.this, ActionEvent.ACTION_PERFORMED, "import cert"));
            }
        }
        // PFX flow: validate the name as in the PEM flow, require a password, get a file name
        // (asking for one if the field is blank), and check that the file exists and is readable.
        // The command is sent only for XML-RPC appliances; for others the handler returns after
        // these checks.
        if (DialogImportCert.this.certTypePfx.equals(DialogImportCert.this.curCertType)) {
            if (((VclassAppliance) this.appliance).supportsMultipleProxyServerCerts() && rdbHttpsProxyServer.isSelected() && !ckbImportAsDefaultProxyServerCert.isSelected()) {
                String str = txtDisplayName.getText().trim();
                if (!str.isEmpty()) {
                    String ret = DialogImportCert.invalidCharsInDisplayName(str);
                    if (ret != null) {
                        CDialog.error(DialogImportCert.this, ret);
                        return;
                    }
                }
            }
            // A password of only spaces is rejected, and focus returns to the field with its text
            // selected for retyping. A password that passes is sent untrimmed.
            String password = new String(txtPassword.getPassword());
            if (password == null || password.trim().equals("")) {
                CDialog.error(DialogImportCert.this, Resource.getString("DialogImportCert.error.emptypassword"));
                txtPassword.requestFocusInWindow();
                txtPassword.selectAll();
                return;
            }
            String pfxFileName = txtPfxFilename.getText();
            if (pfxFileName == null || pfxFileName.trim().equals("")) {
                pfxFileName = choosePfxFile();
                if (pfxFileName == null) {
                    return;
                }
            }
            // A relative name typed into the field is resolved against the process working
            // directory by java.io.File.
            File pfxFile = new File(pfxFileName);
            if (!pfxFile.exists()) {
                CDialog.error(DialogImportCert.this, Resource.getString("DialogImportCert.error.noexistpfxfile"));
                return;
            }
            if (!pfxFile.canRead()) {
                CDialog.error(DialogImportCert.this, Resource.getString("DialogImportCert.error.readerrorpfxfile"));
                return;
            }
            if (!((VclassAppliance) this.appliance).usesXmlRpc()) {
                return;
            }
            String purpose = "other";
            if (rdbHttpsProxyServer.isSelected())
                purpose = "httpsProxyServer";
            else if (rdbHttpsProxyAuthority.isSelected())
                purpose = "httpsProxyAuthority";
            String certInternalName = null;
            Boolean overwriteCert = null;
            String displayName = null;
            if (((VclassAppliance) this.appliance).supportsMultipleProxyServerCerts() &&
                    purpose.equals("httpsProxyServer")) {
                if (ckbImportAsDefaultProxyServerCert.isSelected()) {
                    certInternalName = "selfsignedServer";
                    overwriteCert = true;
                } else {
                    displayName = txtDisplayName.getText().trim();
                    if (displayName.isEmpty()) {
                        overwriteCert = false;
                    } else {
                        overwriteCert = ckbOverwriteIfCertExists.isSelected();
                    }
                    if (!displayName.isEmpty() && !overwriteCert.booleanValue() && proxyServerCertsMap != null) {
                        for (Map.Entry<String, String> entry : proxyServerCertsMap.entrySet()) {
                            String dn = entry.getValue();
                            if (displayName.equals(dn)) {
                                CDialog.error(this, Resource.getString("DialogImportCert.error.displayNameIsAlreadyUsed"));
                                return;
                            }
                        }
                    }
                    certInternalName = getProxyServerCertFilename(displayName);
                }
            }
            // The command is built from the local path string, not from the file's contents.
            new ImportPfxAction(DialogImportCert.this.appliance, DialogImportCert.this.parentFrame, pfxFileName, purpose,
                    password, certInternalName, overwriteCert, displayName).actionPerformed(new ActionEvent(DialogImportCert.this,
                    ActionEvent.ACTION_PERFORMED, "import cert"));
        }
    }

    /**
     * Code 2 marks cancellation, while the success paths of the import actions set 0. Hiding goes
     * through the override below, which does nothing extra on hide.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        returnCode = 2;
        setVisible(false);
    }

    void btnPaste_actionPerformed(ActionEvent e) {
        if (((VclassAppliance) this.appliance).usesXmlRpc()) {
            // write the clipboard contents to a temporary PEM file and parse it

            JTextArea tmpArea = new JTextArea();
            // Pasting into a JTextArea that is never shown reads the clipboard text without
            // touching the visible fields; retrieveCertInfo then replaces txtCert with the parsed
            // result.
            tmpArea.paste();
            try {
                // In XML-RPC mode the clipboard is routed through a temp file so it can reuse the
                // same split-and-normalise parsing as file loading. The file is deleted
                // afterwards, even if writing or parsing throws.
                File tmpFile = File.createTempFile("tmp", ".pem", new File(Path.getPath(Path.APPDATA_COMMON)));
                try {
                    BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
                    try {
                        out.write(tmpArea.getText());
                    } finally {
                        out.close();
                    }
                    retrieveCertInfo(tmpFile);
                } finally {
                    tmpFile.delete();
                }
            } catch (IOException e1) {
                // Failures here are only printed; the user sees no dialog and txtCert keeps its
                // previous text.
                e1.printStackTrace();
            }
        } else {
            // Without XML-RPC the clipboard is pasted at the caret in txtCert as is, with no
            // splitting or key handling.
            txtCert.paste();
        }
    }

    /**
     * Each time the dialog is shown it clears the certificate, key, password, "import as default"
     * checkbox and display name, then recomputes the proxy-server rows. The purpose radio, the
     * PEM/PFX choice and the PFX filename are kept from the previous use. The overwrite checkbox
     * is unchecked by the recompute only when its row is active and the name is empty.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            txtCert.setText("");
            txtPvtKey.setText("");
            txtPassword.setText("");
            ckbImportAsDefaultProxyServerCert.setSelected(false);
            txtDisplayName.setText("");
            proxyServerCertUIState();
        }
        super.setVisible(visible);
    }

    /**
     * Enables the PEM and PFX controls when any purpose is selected and disables them otherwise.
     */
    public void hideCrl() {
        boolean certFunction = rdbHttpsProxyAuthority.isSelected() || rdbHttpsProxyServer.isSelected() || rdbOther.isSelected();
        setPEMUIEnabled(certFunction);
        setPFXUIEnabled(certFunction);
    }

    /**
     * Imports PEM text. The certificate and key are joined with one newline, so a certificate "A"
     * with an empty key is sent as "A\n". The four-argument constructor serves non-XML-RPC
     * appliances and leaves purpose, internal name, overwrite and display name null.
     */
    class ImportCertAction extends AbstractApplianceAction {
        private String cert;
        private String importPurpose = null;
        private String certName = null;
        private Boolean overwriteCert = null;
        private String displayName = null;

        public ImportCertAction(Appliance appl, CFrame parent, String cert, String pvtKey) {
            super(Resource.getString("DialogImportCert.import.cert"), appl, parent);
            this.cert = cert + "\n" + pvtKey;
        }

        public ImportCertAction(Appliance appl, CFrame parent, String cert, String pvtKey, String importPurpose,
                                String certName, Boolean overwriteCert, String displayName) {
            super(Resource.getString("DialogImportCert.import.cert"), appl, parent);
            this.cert = cert + "\n" + pvtKey;
            this.importPurpose = importPurpose;
            this.certName = certName;
            this.overwriteCert = overwriteCert;
            this.displayName = displayName;
        }

        /**
         * Sends the long XML-RPC form of the import command with purpose and naming, or the short
         * form otherwise. A non-empty String reply is shown as an error; an empty String or null
         * reply does nothing and leaves the dialog open. Any other reply counts as success: the
         * text panes are cleared, a review dialog or an info message is shown, returnCode becomes
         * 0 and the dialog hides.
         */
        protected void action(Appliance appl, CFrame frame) throws Exception {
            Object resp = null;
            Vector<DCertificate> certList = null;
            if (((VclassAppliance) DialogImportCert.this.appliance).usesXmlRpc()) {
                resp = processRwRmi(frame, appl,
                        Resource.getString("DialogImportCert.btn.import"),
                        DAgentManagerCommand.getImportCertificateCommand(DialogImportCert.this.appId, cert, importPurpose, certName, overwriteCert, displayName));
            } else {
                resp = processRwRmi(frame, appl,
                        Resource.getString("DialogImportCert.btn.import"),
                        DAgentManagerCommand.getImportCertificateCommand(DialogImportCert.this.appId, cert));
            }
            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, resp, Resource.getString("DialogImportCert.import.failed"));
                    }
                } else {
                    txtCert.setText("");
                    txtPvtKey.setText("");
                    String msgStr = Resource.getString("DialogImportCert.cert.success");
                    String titleStr = Resource.getString("DialogImportCert.import.success.1");
                    if (resp instanceof RObject) {
                        if (!((VclassAppliance) DialogImportCert.this.appliance).usesXmlRpc()) {
                            DataContainer dc = (DataContainer) ((RObject) resp).getData();
                            // A certId of 0 in the reply switches the message and title to the
                            // certpk.msg / import.ca texts instead of the generic success texts.
                            if (dc.getInt("certId") == 0) {
                                msgStr = Resource.getString("DialogImportCert.certpk.msg");
                                titleStr = Resource.getString("DialogImportCert.import.ca");
                            }
                        } else {
                            // XML-RPC replies carry the imported certificates as a Vector of
                            // DCertificate. This cast is unchecked, so a different payload fails
                            // only when an element is used.
                            certList = (Vector<DCertificate>) ((RObject) resp).getData();
                        }
                    }
                    // A non-empty list opens the review dialog, placed relative to this one by
                    // snapTo(this, 10, 50), and blocks until it closes. An empty or missing list
                    // falls back to the plain info message.
                    if (certList != null && !certList.isEmpty()) {
                        DialogReviewImport dialogReviewImport = new DialogReviewImport(DialogImportCert.this,
                                appl, titleStr, certList, true);
                        dialogReviewImport.snapTo(DialogImportCert.this, 10, 50);
                        dialogReviewImport.setVisible(true);
                        // returnCode is set before hiding, so a caller blocked on this modal
                        // dialog reads 0 once setVisible returns.
                        DialogImportCert.this.returnCode = 0;
                        DialogImportCert.this.setVisible(false);
                    } else {
                        CDialog.info(DialogImportCert.this, msgStr, titleStr);
                        DialogImportCert.this.returnCode = 0;
                        DialogImportCert.this.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Sends a CRL import command built from a file name. A non-empty String reply shows the
     * crl.failed error. Any other non-null reply shows the success info, sets returnCode to 0 and
     * hides the dialog.
     */
    class ImportCrlAction extends AbstractApplianceAction {
        private String fname;

        public ImportCrlAction(Appliance appl, CFrame parent, String fname) {
            super(Resource.getString("DialogImportCert.import.crl"), appl, parent);
            this.fname = fname;
        }

        protected void action(Appliance appl, CFrame frame) throws Exception {
            Object resp = processRwRmi(frame, appl,
                    Resource.getString("DialogImportCert.import.crl"),
                    DAgentManagerCommand.getImportCRLCommand(DialogImportCert.this.appId, fname));
            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, resp, Resource.getString("DialogImportCert.crl.failed"));
                    }
                } else {
                    CDialog.info(DialogImportCert.this,
                            Resource.getString("DialogImportCert.crl.successs"),
                            Resource.getString("DialogImportCert.import.success"));
                    DialogImportCert.this.returnCode = 0;
                    DialogImportCert.this.setVisible(false);
                }
            }
        }
    }

    /**
     * Sends the PFX file name, purpose, password and proxy-server naming as one command. The reply
     * is handled like ImportCertAction's, except that no text fields are cleared and the success
     * title comes from "import.success".
     */
    class ImportPfxAction extends AbstractApplianceAction {
        private String fname;
        private String importPurpose;
        private String importPassword;
        private String certName = null;
        private Boolean overwriteCert = null;
        private String displayName = null;

        public ImportPfxAction(Appliance appl, CFrame parent, String fname, String importPurpose,
                               String importPassword, String certName, Boolean overwriteCert, String displayName) {
            super(Resource.getString("DialogImportCert.import.acert.pfx"), appl, parent);
            this.fname = fname;
            this.importPurpose = importPurpose;
            this.importPassword = importPassword;
            this.certName = certName;
            this.overwriteCert = overwriteCert;
            this.displayName = displayName;
        }

        protected void action(Appliance appl, CFrame frame) throws Exception {
            Object resp = processRwRmi(frame, appl,
                    Resource.getString("DialogImportCert.import.acert.pfx"),
                    DAgentManagerCommand.getImportPfxCommand(DialogImportCert.this.appId, fname, importPurpose, importPassword, certName, overwriteCert, displayName));
            Vector<DCertificate> certList = null;
            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, resp, Resource.getString("DialogImportCert.import.failed"));
                    }
                } else {
                    String msgStr = Resource.getString("DialogImportCert.cert.success");
                    String titleStr = Resource.getString("DialogImportCert.import.success");
                    if (resp instanceof RObject) {
                        if (!((VclassAppliance) DialogImportCert.this.appliance).usesXmlRpc()) {
                            DataContainer dc = (DataContainer) ((RObject) resp).getData();
                            if (dc.getInt("certId") == 0) {
                                msgStr = Resource.getString("DialogImportCert.certpk.msg");
                                titleStr = Resource.getString("DialogImportCert.import.ca");
                            }
                        } else {
                            certList = (Vector<DCertificate>) ((RObject) resp).getData();
                        }
                    }
                    if (certList != null && !certList.isEmpty()) {
                        DialogReviewImport dialogReviewImport = new DialogReviewImport(DialogImportCert.this,
                                appl, titleStr, certList, true);
                        dialogReviewImport.snapTo(DialogImportCert.this, 10, 50);
                        dialogReviewImport.setVisible(true);
                        DialogImportCert.this.returnCode = 0;
                        DialogImportCert.this.setVisible(false);
                    } else {
                        CDialog.info(DialogImportCert.this, msgStr, titleStr);
                        DialogImportCert.this.returnCode = 0;
                        DialogImportCert.this.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Stores the caller's map itself. Its contents at the time the import button is pressed are
     * what the duplicate check and name generation see.
     */
    public void setProxyServerCertsMap(HashMap<String, String> hash) {
        proxyServerCertsMap = hash;
    }

    /**
     * Returns the key whose value equals a non-empty displayName. Otherwise it returns the first
     * "server-n" (n = 1, 2, ...) with no non-null entry in the map. Example: with keys server-1
     * and server-3, the new name "api" yields "server-2". If two keys share the same display name,
     * HashMap iteration order decides which key is returned. A null map yields "".
     */
    private String getProxyServerCertFilename(String displayName) {
        if (proxyServerCertsMap != null) {
            for (Map.Entry<String, String> entry : proxyServerCertsMap.entrySet()) {
                String fileName = entry.getKey();
                String dn = entry.getValue();
                if (displayName != null && !displayName.isEmpty() && displayName.equals(dn)) {
                    return fileName;
                }
            }
        }
        int i = 0;
        String filename = "";
        if (proxyServerCertsMap != null) {
            do {
                i++;
                filename = "server-" + i; // first unused name: server-1, server-2, ...
            }
            while (proxyServerCertsMap.get(filename) != null);
        }
        return filename;
    }

    /**
     * Returns null for a blank or acceptable name, or a localized error message. Length is checked
     * before characters, so a 200-char name with bad characters gets the length message. Example:
     * "web (1)" passes, while "a#b" stops at '#' and returns the invalid-characters message.
     */
    public static String invalidCharsInDisplayName(String domainName) {
        if (domainName == null || domainName.trim().equals("")) { // blank domain is ok
            return null;
        }
        int MAXLEN = 127;
        // The length is measured on the string exactly as passed; both callers trim it first.
        if (domainName.length() > MAXLEN) {
            return Resource.getString("DialogImportCert.error.maxLenDomainName", MAXLEN);
        }
        boolean valid = true;

        for (int i = 0; i < domainName.length(); i++) {
            char ch = domainName.charAt(i); // check certain characters alpha,numeric,
            valid = ((ch >= 'A' && ch <= 'Z') ||
                    (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == ' ' ||
                    ch == ',' || ch == '_' || ch == '+' || ch == '.');
            valid = valid || ch == '*' || ch == ':' || ch == '@' || ch == '/' || ch == '(' || ch == ')' || ch == ';'; // allow wildcard
            if (!valid)
                break;
        }
        if (!valid) {
            return Resource.getString("DialogImportCert.error.invalidDomainNameChars");
        }
        return null;
    }
}
