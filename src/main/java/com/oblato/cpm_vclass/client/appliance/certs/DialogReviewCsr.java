/*
 * Shows a certificate signing request in a scrolling text area beneath an explanatory message,
 * with a single button that copies the request to the clipboard and hides the dialog. Callers fill
 * it through setParameters, which also selects all the text so that the copy takes the whole
 * request.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogReviewCsr extends CDialog {

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton btnCopy = new JButton();
    CTextArea jTextArea2 = new CTextArea();
    Box box2;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea txtCSR = new JTextArea();
    Component component1;
    CBorder border1;

    public DialogReviewCsr(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DialogReviewCsr(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates with no owner, an empty title and a non-modal setting.
     */
    public DialogReviewCsr() {
        this((Dialog)null, "", false);
    }

    /**
     * Glue placed before the button right-aligns it in the bottom box; pack sizes the dialog
     * around the 455x260 scroll pane.
     */
    void jbInit() throws Exception {
        box2 = Box.createHorizontalBox();
        component1 = Box.createGlue();
        border1 = CBorder.createEmptyBorder();

        panel1.setLayout(borderLayout1);
        
        btnCopy.setToolTipText(Resource.getString("DialogReviewCsr.tooltip.csr"));
        btnCopy.setText(Resource.getString("DialogReviewCsr.btn.cpyclose")); //Copy & Close
        btnCopy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnCopy_actionPerformed(e);
            }
        });

        jTextArea2.setText(Resource.getString("DialogReviewCsr.csr.msg"));
        borderLayout1.setVgap(5);
        jScrollPane1.setPreferredSize(new Dimension(455, 260));
        panel1.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        getContentPane().add(panel1);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        panel1.add(jTextArea2, BorderLayout.NORTH);
        panel1.add(box2, BorderLayout.SOUTH);
        box2.add(component1, null);
        box2.add(btnCopy, null);
        // Style 0 is Font.PLAIN, at size 11.
        txtCSR.setFont(new Font(Resource.getString("DialogCertRequest.fontname.nonospace"), 0, 11));
        jScrollPane1.getViewport().add(txtCSR, null);
        pack();
    }

    /**
     * The text is selected here because JTextArea.copy transfers only the current selection.
     */
    public void setParameters(String csrStr) {
        txtCSR.setText(csrStr);
        txtCSR.selectAll();
    }

    /**
     * If the user has changed the selection since setParameters, only the selected part is copied
     * before the dialog hides.
     */
    void btnCopy_actionPerformed(ActionEvent e) {
        txtCSR.copy();
        setVisible(false);
    }

}
