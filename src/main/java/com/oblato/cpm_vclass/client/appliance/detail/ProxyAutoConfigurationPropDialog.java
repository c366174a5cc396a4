/*
 * Edits a proxy auto-configuration (PAC) file stored on a remote server. The constructor picks one
 * of three modes: new when no entry is given, edit otherwise, and clone when the flag is set. In
 * edit and clone modes initData fetches the stored text with the /proxy/pac/get action, and in
 * clone mode cloneName proposes a name not used by the sibling entries. Save runs saveAction,
 * which checks the name and content and posts them with /proxy/pac/add; for a clone of an active
 * entry it also calls /proxy/pac/active. The dialog closes only after a successful save, and
 * callers read the working entry through getUserObject.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.detail.ProxyAutoConfigurationDialog.PACObj;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ProxyAutoConfigurationPropDialog extends UtilDialog {
    private boolean newMode = true;
    private boolean isClone = false;
    /**
     * Sibling entries used for name checks. In clone mode cloneName iterates this list through
     * contains, so it must be non-null there; saveAction simply skips its duplicate check when it
     * is null.
     */
    private ArrayList<PACObj> pacEntrie = null;
    /**
     * Working entry: a fresh PACObj in new mode, otherwise the object returned by clone(). Its
     * name is set only after a successful save in new or clone mode.
     */
    private PACObj entry = null;
    private RSServer rsServer = null;
    private String title = "";
    private JButton btnSave = new JButton(Resource.getString("ProxyAutoConfigurationPropDialog.save"));
    private JButton btnCancel = new JButton(Resource.getString("ProxyAutoConfigurationPropDialog.cancel"));
    private JLabel lblImportFile = new JLabel(Resource.getString("ProxyAutoConfigurationPropDialog.importFile"));
    private JButton btnImportFile = new JButton(Resource.getString("ProxyAutoConfigurationPropDialog.browser"));
    private JLabel lblName = new JLabel(Resource.getString("ProxyAutoConfigurationPropDialog.name"));
    private JTextField txtName = new JTextField(30);
    private JTextArea areaContent = new JTextArea(15, 50);
    private JScrollPane viewContent = new JScrollPane(areaContent);
    /**
     * Appended to names typed without it, so "office" is saved as "office.pac".
     */
    private static String PAC_SUFFIX = ".pac";
    public ProxyAutoConfigurationPropDialog(Dialog     dialog,
                                            ArrayList<PACObj> pacEntries,
                                            PACObj     entry,
                                            boolean isClone,
                                            RSServer   rsServer) {
        // The title is passed empty here and set below once the mode is known.
        super(dialog, "", true);
        this.pacEntrie = pacEntries;
        this.rsServer    = rsServer;
        this.isClone = isClone;
        if (entry == null) {
            this.entry       = new PACObj();
            newMode = true;
            title = Resource.getString("ProxyAutoConfigurationPropDialog.titleAdd");
            this.setTitle(title);
        } else {
            newMode = false;
            // The setters in this dialog act on the object returned by clone(), and that object is
            // what getUserObject hands back.
            this.entry       = (PACObj) entry.clone();
            title = Resource.getString("ProxyAutoConfigurationPropDialog.titleEdit");
            this.setTitle(title);
        }
        // initData can run before initUI because it only fills txtName and areaContent, which
        // already exist as field initializers; pack comes last so the size covers the loaded text.
        initData();
        initUI();
        initialize();
        guiComponentsState();
        pack();
        this.setResizable(true);
    }

    //***  data manipulation   ***********************

    /**
     * initialize data to show
     */
    private void initData() {
        // A new entry has no stored file to fetch.
        if (newMode)
            return;
        try {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("file", this.entry.getName());
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/proxy/pac/get",
                    params);
            request.setXmlResponse(false);
            Messanger m = Messanger.processMessage(rsServer, request);
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // new String(byte[]) decodes the bytes with the platform default charset.
            areaContent.setText(new String(response.getResultBytes()));
            // In edit mode cloneName returns the name unchanged, and in clone mode it returns a
            // fresh one. Any failure is logged and shown, and the fields keep whatever they held
            // before.
            txtName.setText(cloneName(this.entry.getName()));
        } catch (Throwable e) {
            EZLogger.printStackTrace(e);
            CDialog.error(getParent(), e.getMessage());
        }
    }


    /**
     *  find a new name
     *
     */
    private String cloneName(String pacFullName){
        // The name is split at its last dot, so "web.proxy.pac" gives the base "web.proxy" and the
        // suffix ".pac".
        if(null == pacFullName || ! isClone)
            return pacFullName;
        int index = pacFullName.lastIndexOf(".");
        String pacName = pacFullName.substring(0,index);
        String suffix = pacFullName.substring(index, pacFullName.length());
        // collect the trailing digits of the name
        char[] pacNameArr = pacName.toCharArray();
        StringBuilder digit = new StringBuilder();
        // Walks backwards from the end of the base and stops at the first non-digit, so the digits
        // arrive reversed: "site12" collects "21".
        for (int i = pacNameArr.length - 1; i > -1; i--) {
            String pacNameValue = String.valueOf(pacNameArr[i]);
            if(!pacNameValue.matches("[0-9]+")){
                break;
            }
            digit.append(pacNameValue);
        }
        // With no trailing number, "site.pac" becomes "site1.pac".
        if(digit.length() == 0){
            pacFullName = pacName + "1" + suffix;
        } else {
            // Reversing restores "12", which is then incremented, so "site12.pac" becomes
            // "site13.pac" and "site9.pac" becomes "site10.pac". A digit run too large for int
            // leaves indexValue at 0, so that run is replaced by 1.
            digit = digit.reverse();
            int indexValue = 0;
            try {
                indexValue = Integer.parseInt(digit.toString());
            } catch (NumberFormatException e){
            }
            // lastIndexOf on the digit text finds the trailing run, and everything from there on
            // is cut off before the new number is appended.
            pacFullName = pacName.substring(0,pacName.lastIndexOf(digit.toString())) + String.valueOf(indexValue + 1) + suffix;
        }
        // A taken candidate is fed back through the method, so if "site1.pac" exists the next try
        // is "site2.pac", and so on until a free name is found.
        if(contains(pacFullName)){
            pacFullName = cloneName(pacFullName);
        }
        return pacFullName;
    }
    /**
     *  judge name is exist in rule
     * @param pacFullName  name to look for
     * @return boolean  if true is exist
     */
    private boolean  contains(String pacFullName){
        // The match ignores case, so an existing "Site1.pac" also blocks "site1.pac".
        for (PACObj pacObj : pacEntrie) {
            if(pacFullName.equalsIgnoreCase(pacObj.getName()))
                return true;
        }
        return false;
    }


    //***  UI-specific stuff   ***********************
    private void initUI() {
        JPanel pnlMain = createMainPanel();
        JPanel pnlButton = createButtonPanel();
        JPanel pnlRoot = new JPanel();
        // The main panel fills the center and the buttons sit below it, with a 16-pixel vertical
        // gap.
        pnlRoot.setLayout(new BorderLayout(0, 16));
        pnlRoot.setBorder(new EmptyBorder(12, 12, 11, 11));
        this.getContentPane().add(pnlRoot, BorderLayout.CENTER);
        pnlRoot.add(pnlMain, BorderLayout.CENTER);
        pnlRoot.add(pnlButton, BorderLayout.SOUTH);
    }

    private JPanel createMainPanel() {
        // The import row and the name row share this single left-aligned FlowLayout instance, so
        // any change to it affects both rows.
        FlowLayout layout = new FlowLayout();
        layout.setAlignment(FlowLayout.LEFT);
        layout.setHgap(5);
        layout.setVgap(0);
        JPanel retPanl = new JPanel(new BorderLayout(5, 5));
        JPanel pnlImportFile = new JPanel();
        pnlImportFile.setLayout(layout);
        pnlImportFile.add(lblImportFile);
        pnlImportFile.add(btnImportFile);
        retPanl.add(pnlImportFile,BorderLayout.NORTH);

        JPanel pnlContent = new JPanel(new BorderLayout(5, 5));
        JPanel pnlName = new JPanel();
        pnlName.setLayout(layout);
        pnlName.add(lblName);
        pnlName.add(txtName);
        pnlContent.add(pnlName,BorderLayout.NORTH);

        // Placed in the center, the scroll pane takes the extra space when the dialog is resized,
        // while the rows above keep their preferred height.
        pnlContent.add(viewContent, BorderLayout.CENTER);
        retPanl.add(pnlContent, BorderLayout.CENTER);
        return retPanl;
    }

    private JPanel createButtonPanel() {
        JPanel retPanl = new JPanel();
        FlowLayout layout = new FlowLayout();
        retPanl.setLayout(layout);
        layout.setAlignment(FlowLayout.RIGHT);
        layout.setHgap(0);
        layout.setVgap(0);
        // A one-row GridLayout with zero columns gives Save and Cancel equal widths, sized to the
        // wider button.
        GridLayout gridLayout = new GridLayout();
        gridLayout.setRows(1);
        gridLayout.setColumns(0);
        gridLayout.setHgap(5);
        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(gridLayout);
        pnlButtons.add(btnSave, null);
        pnlButtons.add(btnCancel, null);
        retPanl.add(pnlButtons, null);
        retPanl.setMaximumSize(new Dimension(65535, 47));
        return retPanl;
    }

    private void initialize() {
        // The dialog closes only when saveAction returns 0. Every error path returns -1, which
        // keeps the dialog open for correction.
        btnSave.addActionListener(e -> {
            if (saveAction() != 0)
                return;
            dispose();
            returnCode = 0;
        });

        btnCancel.addActionListener(e -> cancelAction());

        btnImportFile.addActionListener(e -> importFile());
    }


    private void guiComponentsState() {
        // Only a plain edit locks the name; new and clone modes let the user type one.
        if (!this.newMode && !this.isClone)
            txtName.setEditable(false);
    }

    private void importFile() {
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                File file = fc.getSelectedFile();
                // A typed path that does not exist is reported, with the file inserted into the
                // message.
                if (!file.exists()) {
                    Object[] args = {file};
                    String msg = MessageFormat.format(Resource.getString("ProxyAutoConfigurationPropDialog.error.fileNotFoundMsg"), args);
                    UtilDialog.error(this, msg, title);
                    return;
                }
                StringBuilder strBuilder = new StringBuilder();
                // Lines are rejoined with "\n", so CRLF files arrive with LF endings and a
                // trailing newline is always added. FileReader decodes with the default charset.
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                while (line != null) {
                    strBuilder.append(line);
                    strBuilder.append("\n");
                    line = reader.readLine();
                }
                reader.close();
                // The imported text replaces the area's content rather than being appended to it.
                areaContent.setText(strBuilder.toString());
            } catch (Exception ex) {
                EZLogger.printStackTrace(ex);
                CDialog.error(getParent(), ex.getMessage());
            }
        }
    }

    private int saveAction() {
        // In plain edit mode no name checks run, and the read-only field's text is sent as stored.
        String name = txtName.getText().trim();
        if (newMode || isClone) {
            if(name.isEmpty()) {
                UtilDialog.error(this, Resource.getString("ProxyAutoConfigurationPropDialog.error.nameEmpty"), title);
                return -1;
            }
            // endsWith is case-sensitive, so "office.PAC" becomes "office.PAC.pac".
            if(!name.endsWith(PAC_SUFFIX)){
                name = name + PAC_SUFFIX;
            }
            if(pacEntrie != null){
                for(PACObj obj : pacEntrie){
                    // Unlike contains, this is an exact, case-sensitive comparison.
                    if(name.equals(obj.getName())){
                        UtilDialog.error(this, Resource.getString("ProxyAutoConfigurationPropDialog.error.nameExist"), title);
                        return -1;
                    }
                }
            }

        }
        String content = areaContent.getText();
        // Only an empty area is rejected; text made only of whitespace passes.
        if(content.isEmpty()){
            UtilDialog.error(this, Resource.getString("ProxyAutoConfigurationPropDialog.error.contentEmpty"), title);
            return -1;
        }
        try {
            Hashtable<String, String> params = new Hashtable<>();
            // The name and the full file text are sent together in a single add request.
            params.put("name", name);
            params.put("file", content);
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(
                    "/proxy/pac/add", params);
            request.setXmlResponse(false);
            Messanger.processMessage(rsServer, request);
            // The active flag was copied from the source entry, so cloning the active file also
            // activates the copy under its new name.
            if(isClone && this.entry.isActive()){
                //active new pac file
                params = new Hashtable<>();
                params.put("file", name);
                request = WgXmlRpcRequest.createActionRequest(
                        "/proxy/pac/active", params);
                request.setXmlResponse(false);
                Messanger.processMessage(rsServer, request);
            }
        } catch (Throwable e) {
            // One specific MessangerException type gets a dedicated message about invalid content,
            // and any other failure shows its own message. Both paths log the error and keep the
            // dialog open.
            if(e instanceof MessangerException && ((MessangerException)e).getType() == 130){
                UtilDialog.error(this, Resource.getString("ProxyAutoConfigurationPropDialog.error.pacFileContentMaybeInvalid"), title);
            } else {
                CDialog.error(getParent(), e.getMessage());
            }
            EZLogger.printStackTrace(e);
            return -1;
        }
        // The entry's name changes only after every server call above has succeeded.
        if(newMode || isClone){
            this.entry.setName(name);
        }
        return 0;
    }
    public Object getUserObject() {
        return entry;
    }

}
