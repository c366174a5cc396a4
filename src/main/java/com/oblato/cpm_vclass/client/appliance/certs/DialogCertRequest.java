/*
 * Runs a four-step Swing wizard that gathers a certificate subject, domain names and key options,
 * sends a certificate signing request to an appliance over RMI, and shows the CSR text that comes
 * back. setParameters fills in the per-appliance defaults, and each setVisible(true) clears
 * csrRequested and opens step 1. The Next button drives gotoStep: it checks the step-1 fields and
 * builds the subject string, then on the move to step 3 it builds a DCertificateRequest and runs
 * CreateCertRequestAction. That action's success path, not gotoStep, fills in the CSR and shows
 * step 3. Step 4 can hand control to the DialogImportCert given through setImportDialog.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CHelpButton;
import com.welnofen.cpm.client.common.CIPTextField;
import com.welnofen.cpm.client.common.CInvalidFieldException;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.ClientResources;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DialogCertRequest extends CDialog
{
    /**
     * Prefix of the window title; showCard adds " - " and the current step's title after it.
     */
    private static final String DIALOG_TITLE_STR = Resource.getString("DialogCertRequest.create");

    /**
     * Indexed by step number 1 to 4, so index 0 is an empty placeholder and never shown; showCard
     * reads it with stepNum directly, and jbInit uses entries 1 to 4 as the panel border titles.
     */
    private static final String[] STEP_TITLE_STR = {
        "",
        Resource.getString("DialogCertRequest.subj"),
        Resource.getString("DialogCertRequest.domain.usage"),
        Resource.getString("DialogCertRequest.cert.req"),
        Resource.getString("DialogCertRequest.cert.signed")
    };

    /**
     * Number of the card now showing, 1 to 4. Only showCard sets it; it is 0 until
     * setVisible(true) first opens step 1.
     */
    int  curStep;

    /**
     * Filled in the constructor: btnGrp1 holds the key length buttons, btnGrp2 the key usage
     * buttons and btnGrp3 the algorithm buttons.
     */
    ButtonGroup btnGrp1 = new ButtonGroup();
    ButtonGroup btnGrp2 = new ButtonGroup();
    ButtonGroup btnGrp3 = new ButtonGroup();
    /**
     * Target of the step-4 import button, set through setImportDialog; it has to be set before
     * that button is pressed.
     */
    DialogImportCert dialogImportCert;

    /**
     * Receives the step-1 field values when leaving step 1; its toString() is copied into
     * txtSubjectName on step 2.
     */
    SubjectName subjectName = new SubjectName();
    /**
     * Set to true only by CreateCertRequestAction after the appliance returns a CSR; each
     * setVisible(true) sets it back to false, so it describes the latest showing only.
     */
    boolean csrRequested = false;
    /**
     * Set by setParameters; CreateCertRequestAction sends the request to this appliance, so
     * setParameters must run before the user reaches step 3.
     */
    Appliance appliance;
    String applianceName;
    long appId;
    CFrame parentFrame;

    /**
     * Subject fields for step 1; gotoStep copies them into subjectName. CN, O and C must be
     * non-empty to leave step 1.
     */
    CTextField txtO = new CTextField("_",false);
    CTextField txtOU = new CTextField("_",false);
    CTextField txtC = new CTextField("_",false);
    CTextField txtCN = new CTextField("_",false);
    CTextField txtST = new CTextField("_",false);
    CTextField txtL = new CTextField("_",false);

    /**
    * Create a form.
    * @param frame is the owner.
    * @param title is the title showed in the header.
    * @param modal is true if this is a modal dialog
    */
    public DialogCertRequest(CFrame frame, String title, boolean modal)
    {
        // jbInit builds and lays out every component before pack() sizes the dialog to them.
        super(frame, title, modal);
        parentFrame = frame;
        jbInit();
        pack();
        txtC.setText("US");
        // Radio buttons are grouped after jbInit, so each row is mutually exclusive. The defaults
        // (2048, Both, RSA) are selected in jbInit.
        btnGrp1.add(rbtn2048);
        btnGrp1.add(rbtn1024);
        btnGrp2.add(rbtnEncrypt);
        btnGrp2.add(rbtnBoth);
        btnGrp2.add(rbtnSign);
        btnGrp3.add(rbtnRSA);
        btnGrp3.add(rbtnDSA);
    }

    public void setParameters(Appliance appliance, String domainName)
    {
        appId = appliance.id;
        this.appliance = appliance;
        applianceName = appliance.name;
        txtCN.setText("");

        if (domainName.trim().equals(""))
        {
            txtDomainName.setText(applianceName);
            txtUserDomain.setText(Resource.getString("DialogCertRequest.email.format"));
        } else {
            txtDomainName.setText(applianceName + "." + domainName);
            txtUserDomain.setText("admin@" + domainName);
        }
    }

    /**
     * Lets the caller check, after the dialog is hidden, whether this showing got a CSR from the
     * appliance.
     */
    public boolean isCsrRequested()
    {
        return csrRequested;
    }

    /**
     * Shared Next/Finish handler: on step 4 it closes the dialog, otherwise it tries to advance
     * one step. The move from step 2 does not advance by itself; it sends the request (see
     * gotoStep).
     */
    void btnOk_actionPerformed(ActionEvent e)
    {
        if (curStep == 4)
        {
            setVisible(false);
        } else {
            gotoStep(curStep+1);
        }

    }

    /**
     * The Prev button is hidden on step 1, so this never asks for step 0. Backward moves go
     * straight to showCard with no checks; going from 4 back to 3 shows the CSR text kept from
     * before.
     */
    void btnPrev_actionPerformed(ActionEvent e)
    {
        gotoStep(curStep-1);
    }

    /**
     * Only two moves do extra work. 1→2 checks the required fields and builds the subject, and 2→3
     * sends the request and returns without showing a card. Every other move, including 3→4 and
     * every backward move, just calls showCard.
     */
    void gotoStep(int stepNum)
    {
        if (curStep == 1 && stepNum == 2)
        {
            try
            {
                // A failed check ends in CInvalidFieldException, caught below, and the return
                // keeps the wizard on step 1 with curStep unchanged. The checks run in order CN,
                // O, C, so only the first empty field is reported.
                CErrorHandler.cpmassert(this, !txtCN.getText().equals(""), "Name is required. (It will be used as the name of the certificate) e.g. " + applianceName);
                CErrorHandler.cpmassert(this, !txtO.getText().equals(""), "Company Name is required. e.g. " + ClientResources.cpm.getString("CompanyFullName"));
                CErrorHandler.cpmassert(this, !txtC.getText().equals(""), "Country Name is required. e.g. US");
            } catch (CInvalidFieldException ie) {
                return;
            }
            // txtSubjectName is overwritten on every 1→2 move, so edits made to it on step 2 are
            // lost if the user goes back to step 1 and forward again.
            subjectName.CN = txtCN.getText();
            subjectName.O = txtO.getText();
            subjectName.OU = txtOU.getText();
            subjectName.C = txtC.getText();
            subjectName.ST = txtST.getText();
            subjectName.L = txtL.getText();
            txtSubjectName.setText(subjectName.toString());
        }


        // Leaving step 2 sends the request. Step 3 is shown only by the action's success path, so
        // gotoStep itself never shows card 3.
        if (curStep == 2 && stepNum == 3)
        {
            try
            {
                CErrorHandler.cpmassert(this, !txtSubjectName.getText().equals(""), "Subject Name is required.  Please refer to Step 1 to generate an appropriate Subject Name.");
                CErrorHandler.cpmassert(this, !txtDomainName.getText().equals(""), "Domain Name is required. e.g. company.example");
                // The IP address is optional; it is checked only when something was typed into it.
                if (!txtIp.isEmpty())
                    CErrorHandler.cpmassert(this, txtIp.isValidIp(), "IP Address " + txtIp.getIpStr() + " is not valid");
            } catch (CInvalidFieldException ie) {
                return;
            }

            try
            {
                // The values are encoded for the request as follows. algorithm is 1 for RSA and 0
                // for DSA. keyLen is 2048 unless 1024 is selected. keyUsage is "enc", "sig", or
                // "both". An empty IP is sent as "".
                DCertificateRequest request = new DCertificateRequest();
                request.subject = txtSubjectName.getText();
                request.dnsName = txtDomainName.getText();
                request.ipAddr = txtIp.isEmpty() ? "" : txtIp.getIpStr();
                request.rfcName = txtUserDomain.getText();
                request.algorithm = rbtnRSA.isSelected() ? 1 : 0;
                request.keyLen = rbtn1024.isSelected() ? 1024 : 2048;
                request.keyUsage = rbtnEncrypt.isSelected() ? "enc" : (rbtnSign.isSelected() ? "sig" : "both");
                // The action runs at once by calling actionPerformed directly with a made-up
                // event; 1001 is the value of ActionEvent.ACTION_PERFORMED.
                new CreateCertRequestAction(appliance, parentFrame, request).actionPerformed(new ActionEvent(this, 1001, "request cert"));
            } catch (Exception excp) {
                // Errors thrown while building or starting the request are reported here, and the
                // dialog stays on step 2.
                CErrorHandler.doException(this, "DialogCertRequest:gotoStep()", excp, "Error in creating Certificate Signing Request");
            }
            // Skipping showCard keeps step 2 showing and curStep at 2 whether the request worked
            // or not; a success has already switched to card 3 inside the action.
            return;
        }

        showCard(stepNum);
    }

    /**
     * The card names "Step1" to "Step4" must match the names used in jbInit. For example,
     * showCard(3) shows "Step3", shows Prev, keeps the Next label and sets the title to the dialog
     * title plus " - " plus STEP_TITLE_STR[3]. A stepNum outside 0 to 4 makes the STEP_TITLE_STR
     * lookup throw. curStep is updated last, after the card and buttons change.
     */
    public void showCard(int stepNum)
    {
        cardSteps_Cert.show(pnlSteps_Cert, "Step" + stepNum);
        btnPrev.setVisible(stepNum != 1);
        btnOk.setText((stepNum == 4) ? Resource.getString("DialogCertRequest.finish") : Resource.getString("DialogCertRequest.next"));
        setTitle(DIALOG_TITLE_STR + " - " + STEP_TITLE_STR[stepNum]);
        curStep = stepNum;
    }

	public void notifyStart(int msgId) { }


    /**
     * Places the import dialog relative to the steps panel, hides this wizard through the override
     * below, which with false only hides it, and then shows the import dialog.
     */
    void btnGotoImport_actionPerformed(ActionEvent e)
    {
        dialogImportCert.snapTo(pnlSteps_Cert, 0, 0);
        setVisible(false);
        dialogImportCert.setVisible(true);
    }

    /**
     * Only hides the dialog; csrRequested and all field values stay as they were.
     */
    void btnCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
    }

    /**
     * Each showing starts at step 1 with csrRequested false. gotoStep(1) never hits either special
     * move, because those need stepNum 2 or 3, so it only calls showCard(1).
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible == true)
        {
            csrRequested = false;
            gotoStep(1);
        }
        super.setVisible(visible);
    }

    public void setImportDialog(DialogImportCert d)
    {
        dialogImportCert = d;
    }

    /**
     * JTextComponent.copy() copies only the selected text. The action selects all of the CSR after
     * it loads it, so the whole CSR is copied unless the user has changed the selection since.
     */
    void btnCopy_actionPerformed(ActionEvent e)
    {
        txtCSR.copy();

    }

    /**
     * DSA in this dialog allows signing only. Choosing DSA disables Encrypt and Both and forces
     * Sign. Switching back to RSA re-enables them and selects Both. Note that this fires on every
     * state change of the button, but acts only when the selection has really changed.
     */
    void rbtnDSA_stateChanged(ChangeEvent e)
    {
        boolean isDSA = rbtnDSA.isSelected();
        // rbtnBoth is enabled exactly when RSA is in effect, so this compares the wanted state
        // with the current one. Example: once DSA is selected and Both is disabled, isDSA is true
        // and !isEnabled() is true, so repeated change events (arming, pressing, rolling over)
        // return here.
        if (isDSA == !rbtnBoth.isEnabled()) return;
        rbtnBoth.setEnabled(!isDSA);
        rbtnEncrypt.setEnabled(!isDSA);
        // Both buttons are in btnGrp2, so selecting one clears the other usage buttons.
        if (isDSA) rbtnSign.setSelected(true);
        else rbtnBoth.setSelected(true);
    }


    /*################# Actual AWT Display Code ###################*/
    void jbInit()
    {
        box1 = Box.createHorizontalBox();
        component11 = Box.createGlue();
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        component23 = Box.createGlue();
        boxKeyUsage = Box.createHorizontalBox();
        // Horizontal struts put 8 pixels of fixed space between items in the button and key-option
        // rows; the glue parts take up the leftover width.
        component1 = Box.createHorizontalStrut(8);
        boxAlgorithm = Box.createHorizontalBox();
        component24 = Box.createGlue();
        component4 = Box.createHorizontalStrut(8);
        component7 = Box.createHorizontalStrut(8);
        titledBorder1 = CBorder.createTitledBorder(STEP_TITLE_STR[1]);
        titledBorder2 = CBorder.createTitledBorder(STEP_TITLE_STR[2]);
        titledBorder3 = CBorder.createTitledBorder(STEP_TITLE_STR[3]);
        titledBorder4 = CBorder.createTitledBorder(STEP_TITLE_STR[4]);
        titledBorder5 = CBorder.createTitledBorder(Resource.getString("DialogCertRequest.desc"));
        titledBorder5 = CBorder.createTitledBorder(Resource.getString("DialogCertRequest.cert"));
        titledBorder6 = CBorder.createTitledBorder(Resource.getString("DialogCertRequest.step1"));
        titledBorder7 = CBorder.createTitledBorder(Resource.getString("DialogCertRequest.step2"));
        titledBorder8 = CBorder.createTitledBorder(Resource.getString("DialogCertRequest.step3"));
        component8 = Box.createHorizontalStrut(8);
        boxImportNow = Box.createHorizontalBox();
        component9 = Box.createGlue();
        boxKey = Box.createVerticalBox();
        box3 = Box.createHorizontalBox();
        component19 = Box.createGlue();
        component2 = Box.createHorizontalStrut(8);
        component3 = Box.createHorizontalStrut(8);
        component5 = Box.createVerticalStrut(8);
        component6 = Box.createVerticalStrut(8);
        box2 = Box.createHorizontalBox();

        panel1.setLayout(borderLayout1);
        // The defaults selected here are 2048-bit keys, RSA and Both. They fit together, because
        // Both is disabled only when DSA is chosen.
        btnOk.setSelected(true);
        btnOk.setText(Resource.getString("DialogCertRequest.next"));
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }
        });

        panel1.setBorder(border1);
        pnlStep2.setBorder(titledBorder2);
        pnlStep2.setLayout(borderLayout2);
        jLabel1.setText(Resource.getString("DialogCertRequest.dnsname"));
        jLabel5.setText(Resource.getString("DialogCertRequest.ipaddr"));
        jLabel7.setText(Resource.getString("DialogCertRequest.subname"));
        jLabel8.setText(Resource.getString("DialogCertRequest.keyusage"));
        jLabel10.setText(Resource.getString("DialogCertRequest.userdomain"));

        rbtnSign.setAlignmentY((float) 0.5);
        rbtnSign.setText(Resource.getString("DialogCertDetail.sig"));
        rbtnEncrypt.setText(Resource.getString("DialogCertDetail.encryp"));
        rbtnEncrypt.setAlignmentY((float) 0.5);
        rbtnBoth.setText(Resource.getString("DialogCertRequest.both"));
        // The defaults selected here are 2048-bit, RSA, and Both. They fit together, because Both
        // is only disabled when DSA is chosen.
        rbtnBoth.setSelected(true);
        rbtnBoth.setAlignmentY((float) 0.5);
        rbtnRSA.setText(Resource.getString("DialogCertRequest.rsa"));
        rbtnRSA.setSelected(true);
        rbtnRSA.setAlignmentY((float) 0.5);
        jLabel9.setText(Resource.getString("DialogCertRequest.algo"));
        rbtnDSA.setAlignmentY((float) 0.5);
        rbtnDSA.setText(Resource.getString("DialogCertRequest.dsa"));
        rbtnDSA.addChangeListener(new ChangeListener()
        {

            public void stateChanged(ChangeEvent e)
            {
                rbtnDSA_stateChanged(e);
            }
        });

        btnCancel.setText(Resource.getString("ChangePasswordsDialog.cancel.txt"));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        // Holds one card per wizard step, added later in jbInit as "Step1" to "Step4"; showCard
        // switches between them by name.
        pnlSteps_Cert.setLayout(cardSteps_Cert);
        borderLayout1.setVgap(5);
        pnlStep3.setBorder(titledBorder3);
        pnlStep3.setLayout(borderLayout3);
        jTextArea2.setText(Resource.getString("DialogCertRequest.csr.txt"));
        borderLayout3.setVgap(5);
        pnlStep4.setLayout(borderLayout5);
        pnlStep4.setBorder(titledBorder4);
        borderLayout5.setVgap(5);

        jTextArea3.setText(Resource.getString("DialogCertRequest.csr.msg"));
        btnPrev.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPrev_actionPerformed(e);
            }
        });

        btnPrev.setText(Resource.getString("DialogCertRequest.btn.prev"));
        btnPrev.setSelected(true);
        btnGotoImport.setToolTipText(Resource.getString("DialogCertRequest.tooltip.pki"));
        btnGotoImport.setText(Resource.getString("DialogCertRequest.btn.import"));
        btnGotoImport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnGotoImport_actionPerformed(e);
            }
        });


        // The italic 11-point labels are the "required" markers: jLabel2 and jLabel3 sit beside
        // the subject and DNS fields on step 2, and jLabel6, jLabel11 and jLabel17 sit beside
        // name, company and country on step 1. These match the fields that gotoStep checks.
        jLabel2.setFont(new Font(
            Resource.getString("DebugLogDialog.fontname"),
            Font.ITALIC,
            11));
        jLabel2.setText(" " + Resource.getString("DialogCertRequest.req"));
        jLabel3.setText(" " + Resource.getString("DialogCertRequest.req"));
        jLabel3.setFont(new Font(
            Resource.getString("DebugLogDialog.fontname"),
            Font.ITALIC,
            11));
        jLabel4.setText(Resource.getString("DialogCertRequest.com.name") + " ");
        jLabel6.setFont(new Font(
            Resource.getString("DebugLogDialog.fontname"),
            Font.ITALIC,
            11));
        jLabel6.setText(" " + Resource.getString("DialogCertRequest.req"));
        jLabel11.setText(" " + Resource.getString("DialogCertRequest.req"));
        jLabel11.setFont(new Font(
            Resource.getString("DebugLogDialog.fontname"),
            Font.ITALIC,
            11));
        jLabel12.setText(Resource.getString("DialogCertRequest.dept.name") + " ");

        jLabel13.setText(Resource.getString("DialogCertRequest.name") + " ");
        pnlStep1_Cert.setLayout(gridBagLayout1);

        txtC.setText("US");
        jLabel16.setText(Resource.getString("DialogCertRequest.country"));
        jLabel17.setFont(new Font(
            Resource.getString("DebugLogDialog.fontname"),
            Font.ITALIC,
            11));
        jLabel17.setText(" " + Resource.getString("DialogCertRequest.req"));
        jTextArea4.setText(Resource.getString("DialogCertRequest.info"));
        jLabel19.setText(Resource.getString("DialogCertRequest.state"));
        jLabel20.setText(Resource.getString("DialogCertRequest.city"));
        jLabel14.setText(Resource.getString("DialogCertRequest.len") + " ");
        rbtn2048.setAlignmentY((float) 0.5);
        rbtn2048.setText(Resource.getString("DialogCertRequest.btn1"));
        rbtn2048.setSelected(true);
        rbtn1024.setAlignmentY((float) 0.5);
        rbtn1024.setText(Resource.getString("DialogCertRequest.btn2"));
        jSeperator1.setName("");
        jLabel15.setText(Resource.getString("DialogCertRequest.keyalgo"));
        jLabel18.setText(Resource.getString("DialogCertRequest.domain.info"));
        pnlStep1.setLayout(borderLayout4);

        pnlDomain.setLayout(gridBagLayout2);
        // Style 0 is Font.PLAIN. The narrow vertical margin keeps the Copy button short.
        btnCopy.setFont(new java.awt.Font(
            Resource.getString("DebugLogDialog.fontname"),
            0,
            11));
        btnCopy.setMargin(new Insets(0, 14, 0, 14));
        btnCopy.setText(Resource.getString("DialogCertRequest.btn.copy"));
        btnCopy.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnCopy_actionPerformed(e);
            }
        });

        pnlStep1.setBorder(titledBorder1);
        // The outer card layout holds a single card, "pnlSteps", which contains the step cards.
        pnlWizards.setLayout(cardWizards);
        txtCN.setToolTipText(Resource.getString("DialogCertRequest.tooltip.name"));
        getContentPane().add(panel1);
        // Bottom button row, left to right: help, glue that pushes the rest to the right, Prev,
        // Cancel, Next/Finish, with 8-pixel struts between them.
        panel1.add(box1, BorderLayout.SOUTH);

        box1.add(btnHelp, null);
        box1.add(component11, null);
        box1.add(btnPrev, null);
        box1.add(component8, null);
        box1.add(btnCancel, null);
        box1.add(component7, null);
        box1.add(btnOk, null);
        panel1.add(pnlWizards, BorderLayout.CENTER);
        pnlWizards.add(pnlSteps_Cert, "pnlSteps");
        pnlSteps_Cert.add(pnlStep1, "Step1");
        pnlStep1.add(pnlStep1_Cert, BorderLayout.CENTER);
        // Step-1 grid: row 0 is the info text across three columns; rows 1 to 6 are name,
        // department, company, city, state and country; column 2 holds the required markers. In
        // row 7 a label with weighty 1 takes the spare height and pushes the rows up.
        pnlStep1_Cert.add(
            jLabel12,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlStep1_Cert.add(
            txtO,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jTextArea4,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 10));
        pnlStep1_Cert.add(
            jLabel6,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jLabel13,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlStep1_Cert.add(
            txtCN,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            txtOU,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jLabel11,
            new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jLabel4,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        // ipadx 218 adds 218 pixels to the country field's width, which sets the minimum width of
        // the field column.
        pnlStep1_Cert.add(
            txtC,
            new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 218, 0));
        pnlStep1_Cert.add(
            jLabel16,
            new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlStep1_Cert.add(
            jLabel17,
            new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jLabel19,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlStep1_Cert.add(
            txtST,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            jLabel20,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlStep1_Cert.add(
            txtL,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlStep1_Cert.add(
            lblDummy2,
            new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSteps_Cert.add(pnlStep2, "Step2");
        pnlStep2.add(pnlDomain, BorderLayout.CENTER);
        // Step-2 grid: row 0 is the info text, then subject name, DNS name, IP address and user
        // domain in rows 1 to 4. In row 5 a placeholder with weight 1 in both directions takes the
        // spare space.
        pnlDomain.add(
            jLabel7,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlDomain.add(
            jLabel10,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlDomain.add(
            txtSubjectName,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            txtUserDomain,
            new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            jLabel2,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            jLabel1,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlDomain.add(
            txtDomainName,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            jLabel3,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            jLabel5,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 10));
        pnlDomain.add(
            txtIp,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            jLabel18,
            new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlDomain.add(
            lblSpaceHolder,
            new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Below the step-2 grid come a separator, a heading row, a row for algorithm and key
        // length, and a row for key usage.
        pnlStep2.add(boxKey, BorderLayout.SOUTH);

        boxKey.add(jSeperator1, null);
        boxKey.add(component6, null);
        boxKey.add(box3, null);
        box3.add(jLabel15, null);
        box3.add(component19, null);

        boxKey.add(component5, null);
        boxKey.add(boxAlgorithm, null);
        boxAlgorithm.add(component2, null);
        boxAlgorithm.add(jLabel9, null);
        boxAlgorithm.add(component4, null);
        boxAlgorithm.add(rbtnRSA, null);
        boxAlgorithm.add(rbtnDSA, null);
        boxAlgorithm.add(component24, null);
        boxAlgorithm.add(jLabel14, null);
        boxAlgorithm.add(rbtn1024, null);
        boxAlgorithm.add(rbtn2048, null);
        boxKey.add(boxKeyUsage, null);

        boxKeyUsage.add(component3, null);
        boxKeyUsage.add(jLabel8, null);
        boxKeyUsage.add(component1, null);
        boxKeyUsage.add(rbtnEncrypt, null);
        boxKeyUsage.add(rbtnSign, null);
        boxKeyUsage.add(rbtnBoth, null);
        boxKeyUsage.add(component23, null);
        pnlSteps_Cert.add(pnlStep3, "Step3");
        // Step 3: explanation on top, the scrolling CSR text in the centre and the Copy button
        // below.
        pnlStep3.add(jScrollPane1, BorderLayout.CENTER);

        pnlStep3.add(jTextArea2, BorderLayout.NORTH);
        pnlStep3.add(box2, BorderLayout.SOUTH);

        pnlSteps_Cert.add(pnlStep4, "Step4");
        // Step 4: explanation text, with the import button pushed to the right by glue.
        pnlStep4.add(jTextArea3, BorderLayout.CENTER);
        pnlStep4.add(boxImportNow, BorderLayout.SOUTH);
        boxImportNow.add(component9, null);
        boxImportNow.add(btnGotoImport, null);
        box2.add(btnCopy, null);
        // Adding txtCSR to the viewport makes it the scrolling view of jScrollPane1.
        jScrollPane1.getViewport().add(txtCSR, null);
        // Hidden at start because the dialog opens on step 1; after that, showCard decides whether
        // it shows.
        btnPrev.setVisible(false);

        txtCSR.setFont(new java.awt.Font(
            Resource.getString("DialogCertRequest.fontname.nonospace"),
            0, 11));
    }

    /*############### Actual AWT Components Definition Code ################*/
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton btnOk = new JButton();
    Box box1;
    Component component11;
    Border border1;
    JPanel pnlStep2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    Component component23;
    JTextField txtSubjectName = new JTextField();
    JTextField txtDomainName = new JTextField();
    CIPTextField txtIp = new CIPTextField();
    Box boxKeyUsage;
    JLabel jLabel10 = new JLabel();
    JTextField txtUserDomain = new JTextField();
    JRadioButton rbtnSign = new JRadioButton();
    JRadioButton rbtnEncrypt = new JRadioButton();
    JRadioButton rbtnBoth = new JRadioButton();
    Component component1;
    Box boxAlgorithm;
    JRadioButton rbtnRSA = new JRadioButton();
    JLabel jLabel9 = new JLabel();
    Component component24;
    Component component4;
    JRadioButton rbtnDSA = new JRadioButton();
    JButton btnCancel = new JButton();
    CHelpButton btnHelp = new CHelpButton(131085L);

    Component component7;
    Border border2;
    CBorder titledBorder1;
    CBorder titledBorder2;
    CBorder titledBorder3;
    CBorder titledBorder4;
    CBorder titledBorder5;
    CBorder titledBorder6;
    CBorder titledBorder7;
    CBorder titledBorder8;
    CBorder titledBorder9;
    JPanel pnlSteps_Cert = new JPanel();
    CardLayout cardSteps_Cert = new CardLayout();
    JPanel pnlStep3 = new JPanel();
    Border border3;
    Border border4;
    JScrollPane jScrollPane1 = new JScrollPane();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border5;
    JTextArea txtCSR = new JTextArea();
    CTextArea jTextArea2 = new CTextArea();
    JPanel pnlStep4 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    CTextArea jTextArea3 = new CTextArea();
    JButton btnPrev = new JButton();
    Component component8;
    JButton btnGotoImport = new JButton();
    Box boxImportNow;
    Component component9;
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JLabel jLabel13 = new JLabel();
    JPanel pnlStep1_Cert = new JPanel();
    JLabel jLabel16 = new JLabel();
    JLabel jLabel17 = new JLabel();
    JLabel jLabel19 = new JLabel();
    JLabel jLabel20 = new JLabel();
    CTextArea jTextArea4 = new CTextArea();
    JLabel jLabel14 = new JLabel();
    JRadioButton rbtn2048 = new JRadioButton();
    JRadioButton rbtn1024 = new JRadioButton();
    JSeparator jSeperator1 = new JSeparator();
    Box boxKey;
    Box box3;
    JLabel jLabel15 = new JLabel();
    Component component19;
    Component component2;
    Component component3;
    JLabel jLabel18 = new JLabel();
    Component component5;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel pnlStep1 = new JPanel();
    JPanel pnlDomain = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel lblSpaceHolder = new JLabel();
    Component component6;
    JLabel lblDummy2 = new JLabel();
    Box box2;
    JButton btnCopy = new JButton();
    JPanel pnlWizards = new JPanel();
    CardLayout cardWizards = new CardLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * Carries one prepared DCertificateRequest to the appliance through the inherited processRwRmi
     * and turns the reply into changes on the outer dialog.
     */
    class CreateCertRequestAction extends AbstractApplianceAction
    {
        private DCertificateRequest request;

        public CreateCertRequestAction(Appliance appl, CFrame parent, DCertificateRequest request)
        {
            super(Resource.getString("DialogCertRequest.create.cert.req"), appl, parent);
            this.request = request;
        }

        @Override
        protected void action(Appliance appl, CFrame frame) throws Exception
        {
            // Sends the create-certificate-request command built from the appliance id and the
            // request, with a progress message text, and keeps the raw reply for the checks below.
            Object resp = processRwRmi(frame,
                appl,
                Resource.getString("DialogCertRequest.msg.cert.req"),
                DAgentManagerCommand.getCreateCertificateRequestCommand(appl.id, request));

            // A null reply changes nothing, so the wizard stays on step 2.
            if (resp != null)
            {
                // a non-empty String response is an error message
                if (resp instanceof String)
                {
                    // An empty String counts as neither error nor result: nothing is shown and the
                    // wizard stays on step 2.
                    if (((String)resp).length() != 0)
                        CDialog.error(frame, resp, Resource.getString("DialogCertRequest.failed.cert.req"));
                } else {
                    // Any reply other than a String is read as an RObject whose data is the CSR
                    // text. The order matters: the text and flag are set first, then showCard(3)
                    // makes curStep 3 so that Next goes on to step 4, and selectAll last readies
                    // the Copy button.
                    DialogCertRequest.this.txtCSR.setText((String)((RObject)resp).getData());
                    DialogCertRequest.this.csrRequested = true;
                    DialogCertRequest.this.showCard(3);
                    DialogCertRequest.this.txtCSR.selectAll();
                }
            }
        }
    }
}
