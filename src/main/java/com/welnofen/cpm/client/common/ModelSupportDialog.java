/*
 * Builds a small button that opens a dialog listing which products support a named model feature.
 * Each public createSupportButton overload fills in -1 for a missing application type and null for
 * a missing feature value, builds one dialog owned by the given Frame or Dialog, and passes it to
 * the private helper, which fills the text, centres the dialog and wires the button to show it.
 * The dialog is created once per button and reused on every click; doOk disposes it.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.ProductTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ModelSupportDialog extends CDialog {
    /**
     * Loaded once when the class is initialized and shared by every button the factories create.
     */
    public static ImageIcon supportIcon;
    
    static {
        supportIcon = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/common/images/support1.gif"));
    }

    public static JButton createSupportButton(Dialog d,String header,String featureName) {
        return createSupportButton(d,-1,header,featureName,null);
    }
    
    public static JButton createSupportButton(Dialog d,String header,String featureName,String featureValue) {
        return createSupportButton(d,-1,header,featureName,featureValue);
    }

    public static JButton createSupportButton(Dialog d,int applType,
                                              String header,String featureName) {
        return createSupportButton(d,applType,header,featureName,null);
    }
    
    public static JButton createSupportButton(Dialog d,int applType,
                                              String header,String featureName,
                                              String featureValue) {
        ModelSupportDialog dlg = new ModelSupportDialog(d);
        return createSupportButton(dlg,applType,header,featureName,featureValue);
    }

    public static JButton createSupportButton(Frame f,String header,String featureName) {
        return createSupportButton(f,-1,header,featureName,null);
    }
    
    public static JButton createSupportButton(Frame f,String header,String featureName,String featureValue) {
        return createSupportButton(f,-1,header,featureName,featureValue);
    }

    public static JButton createSupportButton(Frame f,int applType,
                                              String header,String featureName) {
        return createSupportButton(f,applType,header,featureName,null);
    }
    
    public static JButton createSupportButton(Frame f,int applType,
                                              String header,String featureName,
                                              String featureValue) {
        ModelSupportDialog dlg = new ModelSupportDialog(f);
        return createSupportButton(dlg,applType,header,featureName,featureValue);
    }
    
    /**
     * Text is set before snapToCenter so the dialog is positioned with its content in place;
     * header becomes the feature key for the product table lookup, while featureName only appears
     * in the title and message.
     */
    private static JButton createSupportButton(ModelSupportDialog dlg,int applType,
                                               String header,String featureName,
                                               String featureValue) {
        dlg.setFeatureSupported(applType,header,featureValue);
        dlg.setFeatureName(featureName);
        dlg.snapToCenter();
        JButton btn = new JButton(supportIcon);
        btn.addActionListener(new CReflectiveAction(dlg,"show"));
        return btn;
    }
    
    
    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private CTextArea txaSupport = new CTextArea();
    private HOCPanel hocPanel = new HOCPanel(this);
    private CTextArea txaMessage = new CTextArea();
    
    public ModelSupportDialog(Frame frame) {
        super(frame,"Model Version Supported",true);

        // If jbInit throws, the stack trace is printed and construction still completes, leaving
        // the dialog with whatever layout was built up to the failure.
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public ModelSupportDialog(Dialog dlg) {
        super(dlg,"Model Version Supported",true);

        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays out the message above a scrolling support list with the button panel below, hiding its
     * cancel and help buttons; the 200 by 200 preferred size on the scroll pane sets the size that
     * pack() computes after this runs.
     */
    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        borderLayout1.setVgap(20);
        txaMessage.setText("The following products support");
        borderLayout2.setVgap(10);
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        JScrollPane scrollPane = new JScrollPane(txaSupport);
        jPanel1.add(scrollPane, BorderLayout.CENTER);
        jPanel1.add(txaMessage,  BorderLayout.NORTH);
        jPanel1.setBorder(CBorder.createEmptyBorder());
    
        panel1.add(hocPanel, BorderLayout.SOUTH);
        hocPanel.setCancelVisible(false);
        hocPanel.setHelpVisible(false);

        scrollPane.setPreferredSize(new Dimension(200,200));
    }

    /**
     * Picks one of four ProductTable.getModelVerSupport overloads: a negative applType drops the
     * type argument and a null value drops the value argument, so for example applType -1 with
     * value null calls the one-argument form.
     */
    public void setFeatureSupported(int applType,String feature,String value) {
        if (applType < 0) {
            if (value == null) {
                txaSupport.setText(ProductTable.getModelVerSupport(feature));
            }
            else {
                txaSupport.setText(ProductTable.getModelVerSupport(feature,value));
            }
        }
        else {
            if (value == null) {
                txaSupport.setText(ProductTable.getModelVerSupport(applType,feature));
            }
            else {
                txaSupport.setText(ProductTable.getModelVerSupport(applType,feature,value));
            }
        }
    }

    /**
     * For featureName "Export" the title becomes "Export Support" and the message "The following
     * products support Export:".
     */
    public void setFeatureName(String featureName) {
        setTitle(featureName + " Support");
        txaMessage.setText("The following products support " + featureName + ":");
    }

    
    @Override
    public void doOk() {
        dispose();
    }
    
} // end of ModelSupportDialog
