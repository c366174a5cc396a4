/*
 * Modal dialog that collects license text for one appliance and uploads it. The user either pastes
 * into the text pane or loads a .lic file, whose whole contents replace the pane's text. doOk then
 * sends that text and the appliance id as an upload-new-license plugin command, and closes only if
 * the send raises no exception. Showing the dialog clears the pane, so each opening starts empty,
 * and file or read problems are reported in error dialogs without touching the pane.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

public class ImportLicenseDialog extends CDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border1;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane txtLicense = new JTextPane();
    CTextArea jTextArea1 = new CTextArea();
    JPanel pnlLicense = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    Box box2;
    JButton btnLoadLicense = new JButton();
    Component component2;
    JButton btnPaste = new JButton();

    HOCPanel hocPanel = new HOCPanel(this);
    /**
     * Target appliance whose id goes out with the license in doOk; set once by the constructor.
     */
    Appliance appliance;

    public ImportLicenseDialog(Frame frame, Appliance appl)
    {
        super(frame, Resource.getString("ImportLicenseDialog.title"), true);
        appliance = appl;
        // A failure while building components is only printed, so the dialog still exists,
        // possibly only partly laid out.
        try
        {
            jbInit();
            // pack sizes the dialog from the preferred sizes set in jbInit, such as the 300 by 180
            // scroll pane.
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        box2 = Box.createHorizontalBox();
        component2 = Box.createGlue();
        panel1.setLayout(borderLayout1);
        panel1.setBorder(border1);
        borderLayout1.setVgap(5);
        jTextArea1.setText(Resource.getString("ImportLicenseDialog.lic.paste"));
        txtLicense.setPreferredSize(new Dimension(300, 180));
        txtLicense.setMinimumSize(new Dimension(250, 100));
        pnlLicense.setLayout(borderLayout2);
        btnLoadLicense.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnLoadLicense.setMargin(new Insets(0, 4, 0, 4));
        btnLoadLicense.setText(Resource.getString("ImportLicenseDialog.lic.load"));
        btnLoadLicense.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnLoadLicense_actionPerformed(e);
            }
        });

        borderLayout2.setVgap(5);
        jScrollPane1.setPreferredSize(new Dimension(300, 180));
        btnPaste.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), 0, 11));
        btnPaste.setMargin(new Insets(0, 4, 0, 4));
        btnPaste.setText(Resource.getString("ImportLicenseDialog.button.paste"));
        btnPaste.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnPaste_actionPerformed(e);
            }
        });

        getContentPane().add(panel1);
        panel1.add(hocPanel, BorderLayout.SOUTH);
        hocPanel.setOkText(Resource.getString("ImportLicenseDialog.title"));
        hocPanel.setHelpId(131175L, 1);
        panel1.add(pnlLicense, BorderLayout.CENTER);
        pnlLicense.add(jScrollPane1, BorderLayout.CENTER);
        pnlLicense.add(jTextArea1, BorderLayout.NORTH);
        // The bottom row holds the paste button at the left and the load button at the right, with
        // the glue between them taking the extra width.
        pnlLicense.add(box2, BorderLayout.SOUTH);
        box2.add(btnPaste, null);
        box2.add(component2, null);
        box2.add(btnLoadLicense, null);
        // The license pane sits in the scroll pane's viewport, so long licenses scroll instead of
        // growing the dialog.
        jScrollPane1.getViewport().add(txtLicense, null);
    }

    void btnLoadLicense_actionPerformed(ActionEvent e)
    {
        // let the user pick a single .lic file
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(Resource.getString("ImportLicenseDialog.select.lic"));
        chooser.setApproveButtonText(Resource.getString("ImportLicenseDialog.button.sel"));
        chooser.setFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Directories are accepted so the user can still navigate into folders in the
                // chooser.
                if (f.isDirectory())
                {
                    return true;
                }
                String ext = null;
                String fn = f.getName();
                int i = fn.lastIndexOf('.');

                // An extension is taken only when the last dot is neither first nor last: "a.LIC"
                // gives "lic" and is shown, while ".lic" (dot at 0) and "key." (dot at the end)
                // leave ext null and are hidden.
                if (i > 0 && i < fn.length() - 1)
                {
                    ext = fn.substring(i + 1).toLowerCase();
                };
                return "lic".equals(ext);
            }

            public String getDescription()
            {
                return Resource.getString("ImportLicenseDialog.lic");
            }
        });

        File sessionFile = CUtil.showBrowseDialog(chooser, "", ImportLicenseDialog.this);

        // Null means the user left the chooser without picking a file, so nothing changes.
        if (sessionFile == null)
        {
            return;
        }

        if (!sessionFile.exists())
        {
            CDialog.error(ImportLicenseDialog.this, Resource.getString("ImportLicenseDialog.file.error"));
            return;
        }

        if (!sessionFile.canRead())
        {
            CDialog.error(ImportLicenseDialog.this, Resource.getString("ImportLicenseDialog.read.error"));
            return;
        }

        try
        {
            // Reads in 1024-character chunks until read returns -1; FileReader decodes with the
            // platform default charset, and try-with-resources closes the reader even when a read
            // fails.
            char[] buf = new char[1024];
            int n;
            StringBuffer text = new StringBuffer();
            try (FileReader in = new FileReader(sessionFile))
            {
                while ((n = in.read(buf))!= -1)
                {
                    text.append(buf, 0, n);
                }
            }
            // The pane is replaced only after the whole file is read, so a failed read keeps the
            // earlier text.
            txtLicense.setText(text.toString());
        }
        catch (IOException ioe)
        {
            CDialog.error(ImportLicenseDialog.this, Resource.getString("ImportLicenseDialog.read.error"));
        }
        catch (Exception excp)
        {
            // Any other exception goes to the shared handler, labelled with this method for
            // context.
            CErrorHandler.doException(this, "DialogImportLicense:btnLoadLicense_actionPerformed()", excp);
        }
    }

    void btnPaste_actionPerformed(ActionEvent e)
    {
        // Pastes the clipboard at the caret, replacing any selected text, so existing text is kept
        // rather than cleared.
        txtLicense.paste();
    }

    public String getLicense()
    {
        return txtLicense.getText();
    }

    public void doOk()
    {
        try
        {
            // The pane's text is sent as it stands, with no check for empty text; super.doOk runs
            // only after sendPluginCommand returns, so on an exception the error is handled below
            // and the dialog stays open for another try.
            ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), DAgentManagerCommand.getUploadNewLicenseCommand(appliance.id, getLicense()));
            super.doOk();
        }
        catch (Exception ex)
        {
            CErrorHandler.doException(this, ex);
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Clearing before showing drops text left from an earlier use of the same dialog;
            // hiding leaves the text in place.
            txtLicense.setText("");
        }
        super.setVisible(visible);
    }
}
