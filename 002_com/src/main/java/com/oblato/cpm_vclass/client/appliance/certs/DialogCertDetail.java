/*
 * Shows one certificate as field/value rows in a read-only, single-selection table above a text
 * area; selecting a row puts its value in the area, with name fields split into one component per
 * line. After construction, `setParameters` must be called to fill the table. It also stores the
 * certificate and appliance id that `doReviewCsr` later uses to fetch the certificate's CSR text
 * and open it in a `DialogReviewCsr`. The same dialog can be filled again, because `setParameters`
 * clears the rows first.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * This simple dialog describes a certificate as a two column table.
 *
 */
public class DialogCertDetail extends CDialog {
    /**
     * These headers are also the keys passed to `tblFields.getColumn` in `setParameters`, so the
     * two strings must differ.
     */
    private static final String[] COLUMN_NAMES = {
    		Resource.getString("DialogCertDetail.col.field"), 
    		Resource.getString("DialogCertDetail.col.val")
    };
    /**
     * These labels fill the first column, and `getDetails` compares them to pick which rows are
     * split into name components.
     */
    private static final String FIELD_SUBJECT_NAME = Resource.getString("DialogCertDetail.field.subj");
    private static final String FIELD_SUBJECT_ALT_NAME = Resource.getString("DialogCertDetail.field.subjalt");
    private static final String FIELD_ISSUER = Resource.getString("DialogCertDetail.field.issuer");
    private static final String FIELD_VALID_FROM = Resource.getString("DialogCertDetail.field.valfrm");
    private static final String FIELD_VALID_TO = Resource.getString("DialogCertDetail.field.valto");
    private static final String FIELD_ALGORITHM = Resource.getString("DialogCertDetail.field.alg");
    private static final String FIELD_KEY_LENGTH = Resource.getString("DialogCertDetail.field.klen");
    private static final String FIELD_KEY_USAGE = Resource.getString("DialogCertDetail.field.key");
    private static final String FIELD_EXT_KEY_USAGE = Resource.getString("DialogCertDetail.field.extkey");
    private static final String FIELD_FINGERPRINT = Resource.getString("DialogCertDetail.field.fprint");

    /**
     * Set by `setParameters` and read by `doReviewCsr`, so `setParameters` must run before the
     * review button can work.
     */
    private DCertificate cert;
    private String applianceName;
    private long appId;
    private DefaultTableModel modelTbl;
    private JTable tblFields;
    private JTextArea txtDetails = new JTextArea();
    private JButton btnOk = new JButton(Resource.getString("DialogCertDetail.btn.ok"));
    private JButton btnReviewCsr = new JButton(Resource.getString("DialogCertDetail.btn.review"));

    /**
     * Indexed by `cert.algorithm`: 0 gives DSA, 1 RSA and 2 EC. `getCertAlgo` turns any other code
     * into an empty string.
     */
    private static final String[] ALGO_STR = {
            "DSA", "RSA", "EC"
    };

    JSplitPane spltPane;

    /**
     * `jbInit` must build the components before `pack` can size the dialog. The method names
     * passed as strings must match `doOk` and `doReviewCsr`.
     */
    public DialogCertDetail(Frame frame, String title, boolean modal){
        super(frame, title, modal);
        jbInit();
        pack();

        btnOk.addActionListener(new CReflectiveAction(this, "doOk"));
        btnReviewCsr.addActionListener(new CReflectiveAction(this, "doReviewCsr"));
    }

    public void doOk(){
        setVisible(false);
    }

	/**
	 * Asks the plugin manager for the CSR of the shown certificate and shows the returned data,
	 * cast to String, in a modal review dialog. Any exception on the way is passed to
	 * `CErrorHandler`.
	 */
	public void doReviewCsr() {
		try {
            RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),  DAgentManagerCommand.getGetCSRCommand(appId, cert.certId)); 
            DialogReviewCsr dialogReviewCsr = new DialogReviewCsr(this, Resource.getString("DialogCertDetail.btn.review"), true);
            dialogReviewCsr.snapTo(this, 10, 50);
            dialogReviewCsr.setParameters((String)ro.getData());
            dialogReviewCsr.setVisible(true);	    
	    }
		catch(Exception excp) {
		    CErrorHandler.doException(this, "doReviewCsr", excp);
		}
	}

    /**
     * Sets fields for the given certificate.
     */
    public void setParameters(DCertificate c, Appliance appl) {
        cert = c;
        applianceName = appl.name;
        appId = appl.id;

        String algorithm = getCertAlgo(cert.algorithm);
        String keyLength = String.valueOf(cert.keyLen);
        // `extKeyUsage` is used directly as an index into `usageStrs`, so it must lie within that
        // array.
        String extKeyUsage = AbstractCertList.usageStrs[cert.extKeyUsage];
        // A key usage other than "both", "enc" or "sig" leaves this row empty.
        String keyUsage = "";
        if ( cert.keyUsage.equals("both") ) {
            keyUsage = Resource.getString("DialogCertDetail.both");
        }
        else if (cert.keyUsage.equals("enc")) {
            keyUsage = Resource.getString("DialogCertDetail.encryp");
        }
        else if (cert.keyUsage.equals("sig")) {
            keyUsage = Resource.getString("DialogCertDetail.sig");
        }

        // Clearing first keeps rows from an earlier certificate out of the table.
        modelTbl.setRowCount(0);
        modelTbl.addRow(new Object[] {FIELD_SUBJECT_NAME, cert.subject});
        modelTbl.addRow(new Object[] {FIELD_SUBJECT_ALT_NAME, cert.subjectAlt});
        // A type 0 certificate gets 6 rows: issuer, both validity dates and fingerprint are
        // skipped. Any other type gets 10.
        if(cert.type != 0) {
            modelTbl.addRow(new Object[] {FIELD_ISSUER, cert.issuer});
            modelTbl.addRow(new Object[] {FIELD_VALID_FROM, cert.validFrom});
            modelTbl.addRow(new Object[] {FIELD_VALID_TO, cert.validTo});
        }
        modelTbl.addRow(new Object[] {FIELD_ALGORITHM, algorithm});
        modelTbl.addRow(new Object[] {FIELD_KEY_LENGTH, keyLength});
        modelTbl.addRow(new Object[] {FIELD_KEY_USAGE, keyUsage});
        modelTbl.addRow(new Object[] {FIELD_EXT_KEY_USAGE, extKeyUsage});
        if(cert.type != 0) {
            modelTbl.addRow(new Object[] {FIELD_FINGERPRINT, cert.fingerPrint});
        }
        
        // The review button is only shown for certificate requests
        if(cert.type == 0 && ((VclassAppliance)appl).supportsReviewCsr()) {
        	spltPane.setDividerLocation(121);
        	btnReviewCsr.setVisible(true);
        }
        else {
        	spltPane.setDividerLocation(184);
        	btnReviewCsr.setVisible(false);
        }

        // Widths of 105 and 327 add up to 432, just inside the 435-pixel scroll pane, because
        // auto-resize is off.
        tblFields.getColumn(COLUMN_NAMES[0]).setPreferredWidth(105);
        tblFields.getColumn(COLUMN_NAMES[1]).setPreferredWidth(327);

        // Selecting row 0 fires the selection listener, so the text area shows the subject details
        // as soon as the dialog opens.
        tblFields.getSelectionModel().setSelectionInterval(0, 0);
    }

    private void jbInit() {
        modelTbl = new DefaultTableModel(COLUMN_NAMES, 0);
        // Every cell reports itself non-editable, so the table only displays values.
        tblFields = new JTable(modelTbl) {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };

        // With auto-resize off, the widths set in `setParameters` are kept and a horizontal scroll
        // bar appears when needed.
        tblFields.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblFields.setShowHorizontalLines(false);
        tblFields.setShowVerticalLines(false);
        tblFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tblFields.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events marked as still adjusting are skipped, so the text area is updated only
                // for the final selection.
                if(e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    txtDetails.setText("");
                } else {
                    // Single selection mode makes the lowest selected index the one selected row.
                    int selectedRow = lsm.getMinSelectionIndex();
                    txtDetails.setText(getDetails(selectedRow));
                }
            }
        });

        txtDetails.setEditable(false);

        JScrollPane scpTbl = new JScrollPane(tblFields);
        scpTbl.setPreferredSize(new Dimension(435, 183));
        scpTbl.getViewport().setBackground(Color.white);

        JScrollPane scpTxt = new JScrollPane(txtDetails);
        scpTxt.setPreferredSize(new Dimension(435, 140));

        // The table sits above the text area, and `setParameters` moves the divider depending on
        // whether the review button shows.
        spltPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scpTbl, scpTxt);

        JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttonPane.add(btnReviewCsr, BorderLayout.WEST);
        buttonPane.add(btnOk, BorderLayout.EAST);

	    JPanel mainPane = new JPanel(new BorderLayout());
	    mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
	    mainPane.add(spltPane, BorderLayout.CENTER);
        mainPane.add(buttonPane, BorderLayout.SOUTH);

	    // Pressing Enter triggers OK, which hides the dialog.
	    getRootPane().setDefaultButton(btnOk);
        getContentPane().add(mainPane);
    }

    private String getCertAlgo(int algo){
        if(algo < 0 || algo >= ALGO_STR.length) return "";
        return ALGO_STR[algo];
    }

    // Splits distinguished names into one "key=value" component per line
    private String getDetails(int row) {
        // For subject, alternative name and issuer rows, each '=' marks one component. The code
        // walks back to the previous comma or space for the start, and forward to the next '=' and
        // then back to a comma or space for the end. For "CN=Bob, O=Acme" this gives "CN=Bob," and
        // then "O=Acme", one per line. A value with no '=' gives an empty string, and if a
        // component's end falls before its start, the whole value replaces the text built so far.
        String field = (String)modelTbl.getValueAt(row, 0);
        String value = (String)modelTbl.getValueAt(row, 1);
        String details = "";
        if(FIELD_SUBJECT_NAME.equals(field) || FIELD_SUBJECT_ALT_NAME.equals(field) ||
           FIELD_ISSUER.equals(field)){
            int index = -1;
            // The test is `> 0`, so an '=' at index 0 ends the loop.
            while((index = value.indexOf("=", index+1)) > 0){
                int start = index -1;
                while(start > 0){
                    char c = value.charAt(start);
                    if(c != ',' && c != ' '){
                        start--;
                        continue;
                    }
                    break;
                }
                // The start steps past the comma or space it stopped on. A scan that ran back to
                // index 0 keeps the first character.
                if(start > 0) start++;

                int end = index+1;
                while(end < value.length()){
                    char c = value.charAt(end);
                    if(c == '=') break;
                    end++;
                }

                // The last component has no following '=', so it runs to the end of the value
                // without the backward trim.
                if(end != value.length()){
                    while(end > 0){
                        char c = value.charAt(end);
                        if(c != ',' && c != ' '){
                            end--;
                            continue;
                        }
                        break;
                    }
                }

                if(start <= end){
                    details += value.substring(start, end) + "\n";
                }else{
                    details = value;
                }
            }
        }else{
            details = value;
        }

        return details;
    }
}
