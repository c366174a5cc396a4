/*
 * Modal, fixed-size dialog that shows license details as plain text in a scrolling pane. Callers
 * pass a Vector of DApplianceLicense objects to one of two methods: showLicenseDetail joins each
 * license's raw text, while showLegacyLicenseDetail writes labelled fields for each license. Both
 * build the string on the calling thread and post the pane update to the Swing event thread.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class LicenseDetailDialog extends CDialog
{
    JPanel pnlLicenseD = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel pnlLicenseDetail = new JPanel();
    Border border1;
    CBorder titledBorder_LicenseDetail;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane txpLicenseDetail = new JTextPane();
    BorderLayout borderLayout2 = new BorderLayout();

    HOCPanel hocPanel = new HOCPanel(this);

    public LicenseDetailDialog(Frame frame)
    {
        super(frame, Resource.getString("LicenseDetailDialog.title"), true);
        try
        {
            jbInit();
            pack();
            // The fixed 335 by 410 size set after pack replaces the packed size.
            setSize(335, 410);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        titledBorder_LicenseDetail = new CBorder(Resource.getString("LicenseDetailDialog.title"),5,5,5,5);
        pnlLicenseD.setLayout(borderLayout1);
        borderLayout1.setHgap(5);
        borderLayout1.setVgap(5);
        pnlLicenseD.setBorder(border1);
        pnlLicenseD.setPreferredSize(new Dimension(350, 250));
        pnlLicenseDetail.setLayout(borderLayout2);
        pnlLicenseDetail.setBorder(titledBorder_LicenseDetail);
        pnlLicenseDetail.setMinimumSize(new Dimension(250, 100));
        // In the CENTER of its BorderLayout parent this panel is stretched to the free space, so
        // the tiny preferred size does not shrink it.
        pnlLicenseDetail.setPreferredSize(new Dimension(6, 6));
        txpLicenseDetail.setMinimumSize(new Dimension(250, 100));
        jScrollPane1.setPreferredSize(new Dimension(250, 180));
        getContentPane().add(pnlLicenseD);
        pnlLicenseD.add(pnlLicenseDetail, BorderLayout.CENTER);
        pnlLicenseDetail.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(txpLicenseDetail, null);
        pnlLicenseD.add(hocPanel, BorderLayout.SOUTH);
    }

    public void showLicenseDetail(Vector licenseList)
    {
        String licenseStr = "";
        // Every element must be a DApplianceLicense or the cast throws; licenses follow one
        // another separated by a blank line, and an empty vector yields empty text.
        for (int i = 0; i < licenseList.size(); i++)
        {
            DApplianceLicense license = (DApplianceLicense) licenseList.elementAt(i);
            licenseStr += license.rawLicenseText + "\n\n";
        }
        final String text = licenseStr;
        // The pane is updated later on the event thread; resetting the caret to 0 after setText
        // makes the view start at the first line.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                txpLicenseDetail.setText(text);
                txpLicenseDetail.setCaretPosition(0);
            }
        });
    }
    
    public void showLegacyLicenseDetail(Vector licenseList, String sn)
    {
        String licenseStr = "";
        for (int i = 0; i < licenseList.size(); i++)
        {
            DApplianceLicense license = (DApplianceLicense) licenseList.elementAt(i);
            String featureStr = "";
            // One "Feature:" line per element of the license's features vector, in vector order.
            for (int j = 0; j < license.features.size(); j++)
            {
                featureStr += "Feature: " + license.features.elementAt(j) + "\n";
            }
            
            // The same serial number sn is repeated in every license block, and the version line
            // is always the literal 1, whatever the license holds; two licenses give two such
            // blocks, each ending with its signature and a blank line.
            licenseStr += "Serial Number: " + sn + "\n"
                    + "License ID: " + license.licenseId + "\n"
                    + "Name: " + license.name + "\n"
                    + "Model: " + license.model + "\n"
                    + "Version: " + "1" + "\n"
                    + featureStr
                    + "Expiration: " + license.expireTime + "\n"
                    + "Signature: " + license.signature
                    + "\n\n";
        }
        final String text = licenseStr;
        // Same deferred update and caret reset as in showLicenseDetail.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                txpLicenseDetail.setText(text);
                txpLicenseDetail.setCaretPosition(0);
            }
        });
    }

}
