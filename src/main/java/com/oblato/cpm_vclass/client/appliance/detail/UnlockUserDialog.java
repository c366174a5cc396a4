/*
 * Shows the accounts a server reports as locked out and lets an operator unlock them, optionally
 * resetting a passphrase on the way. At construction it fetches the locked list and the minimum
 * passphrase length over the messaging layer. It then builds a table whose model reads the shared
 * entry list directly, wires the listeners, and starts a background keep-alive that polls the
 * server every 20 seconds. Selection changes decide which controls are usable. Unlocking sends one
 * action request per chosen entry and then drops those entries from the list the table shows.
 * Closing or cancelling disposes the dialog and, when the session holds an id, logs it out and
 * clears the flag the keep-alive loop checks.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.util.WSMServer;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;
import org.jdom.JDOMException;

public class UnlockUserDialog extends UtilDialog
{
    // ************* static components *********************
    private static String title = Resource.getString("ui.unlockUsers");
    /**
     * Minimum and preferred size of the table's scroll pane, applied in createMainPanel so that
     * pack() sizes the viewport to 450 by 300.
     */
    private static int mainTableWidth = 450;
    private static int mainTableHeight = 300;
    private static String topDescrTxt = Resource.getString("UnlockUserDiaglog.ui.descrTxt");
    private static String tableColumnName = Resource.getString("UnlockUserDiaglog.ui.tableColumnName");
    private static String tableColumnUsrType = Resource.getString("UnlockUserDiaglog.ui.tableColumnUsrType");
    private static String tableColumnLockedOutDuration = Resource.getString("UnlockUserDiaglog.ui.tableColumnLockedOutDuration");
    private static String unlockBtn = Resource.getString("UnlockUserDiaglog.ui.unlockBtn");
    private static String closeBtn = Resource.getString("UnlockUserDiaglog.ui.closeBtn");
    private static String areYouSureToUnlockMsg = Resource.getString("UnlockUserDiaglog.msg.areYouSureToUnlockMsg");

    private static String firewallUserTypeDisplay = Resource.getString("UnlockUserDiaglog.ui.firewallUserTypeDisplay");
    private static String mgmtUserTypeDisplay = Resource.getString("UnlockUserDiaglog.ui.mgmtUserTypeDisplay");
    private static String permanentLockoutDisplay = Resource.getString("UnlockUserDiaglog.ui.permanentLockoutDisplay");
    private static String lockerForXMinutes = Resource.getString("UnlockUserDiaglog.ui.lockedForXMinutes");
    private static String resetPassphrase = Resource.getString("UnlockUserDiaglog.ui.resetPassphrase");
    
    /**
     * These codes match the numeric values the server sends: user type comes from the "type" child
     * (0 or 1), and lockout kind comes from "lockout_type" (1 brief, 2 permanent); entries with
     * other lockout codes are never added.
     */
    private static int FIREWALL_USERTYPE = 0;
    private static int MGMT_USERTYPE = 1;
    private static int BRIEF_LOCKOUT = 1;
    private static int PERMANENT_LOCKOUT = 2;
    // ************* end of static components *********************
    // control variables
    private boolean supportUnlockUser = true;
    /**
     * Filled by initData with one entry per locked user the server returns.
     */
    private ArrayList<LockedUserObj> allUserEntries = new ArrayList<LockedUserObj>();
    /**
     * After initData this names the same list object as allUserEntries, so removals and in-place
     * sorts made through it change both; the table model, the selection logic and the unlock code
     * all index into it by table row.
     */
    private ArrayList<LockedUserObj> clonedUserEntries = new ArrayList<LockedUserObj>();
    private RSServer rsServer = null;
    private WSMServer wsmServer = null;
    /**
     * Starts disabled and is enabled only when exactly one management-type row is selected; when
     * checked, unlocking goes through the passphrase reset dialog instead of a plain confirmation.
     */
    private JCheckBox chkEnableCW = new JCheckBox(resetPassphrase);

    // GUI components
    private JLabel lblDescr = new JLabel(topDescrTxt);
    private JScrollPane scpEntries = new JScrollPane();
    /**
     * Replaced by a fresh table in createMainPanel, and that later instance is the one the
     * listeners in initialize attach to.
     */
    private JTable tblEntries = new EntriesTable(new MyTableModel(), new MyCellRenderer());
    private JButton btnUnlock = new JButton(unlockBtn);
    private JButton btnClose = new JButton(closeBtn);
    /**
     * Keep-alive loop condition: set true just before the thread starts and set false by logout.
     */
    private boolean runningThread = false;
    /**
     * Holds 8 until initData overwrites it with the server's configured value; it is passed to the
     * reset dialog.
     */
    private int minPassphaseLen = 8;

    /**
     * Constructor
     * @param frame
     */
    public UnlockUserDialog(Frame frame, RSServer rsServer, boolean modal)
    {
        // The order of the calls below matters: initData fills the entry list the table model
        // reads, initUI builds the table, initialize attaches listeners to that table, and
        // initializeState sets button states and starts the keep-alive.
        super(frame, title, modal);
        try
        {
            this.rsServer = rsServer;
            initData();
            initUI();
            initialize();
            initializeState();
            
            HelpManager.registerHelpKey(this);
        }
        catch(Throwable ex)
        {
            // Any failure during setup is logged and shown in an error box, but the dialog object
            // is still returned to the caller, possibly only partly built.
            EZLogger.printStackTrace(ex);
            CDialog.error(getParent(), ex.getMessage());
        }
    }

    private void initUI()
    {
        JPanel pnlMain = createMainPanel();
        JPanel pnlButton = createButtonPanel();

        JPanel pnlRoot = new JPanel();
        pnlRoot.setLayout(new BorderLayout(0, 16));
        // The outer border pads the content by 12 pixels at the top and left and 11 at the bottom
        // and right; the vertical gap of 16 separates the table area from the button row.
        pnlRoot.setBorder(new EmptyBorder(12, 12, 11, 11));
        getContentPane().add(pnlRoot, BorderLayout.CENTER);

        pnlRoot.add(pnlMain, BorderLayout.CENTER);
        pnlRoot.add(pnlButton, BorderLayout.SOUTH);

        // pack() runs after both panels are added so the preferred sizes set on the scroll pane
        // decide the initial dialog size.
        pack();
        setResizable(true);
    }

    private JPanel createMainPanel()
    {
        JPanel retPanl = new JPanel(new BorderLayout(5, 5));
        {
            JPanel pnlTop = new JPanel(new BorderLayout()); 
            retPanl.add(pnlTop, BorderLayout.NORTH);
            {
                pnlTop.add(lblDescr, BorderLayout.CENTER);    
            }

            scpEntries.setPreferredSize(new Dimension(500, 300));

            // Built before the scroll pane's viewport takes it, so this is the table shown on
            // screen and the one initialize wires up.
            tblEntries = new EntriesTable(new MyTableModel(), new MyCellRenderer());
            // Multiple-interval selection lets the operator pick any set of rows, which
            // handleUnlock handles as a batch.
            tblEntries.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            scpEntries.getViewport().add(tblEntries, null);

            retPanl.add(scpEntries, BorderLayout.CENTER);

            // initialize components status
            lblDescr.setFocusable(false);
            scpEntries.setMinimumSize(new Dimension(mainTableWidth, mainTableHeight));
            scpEntries.setPreferredSize(new Dimension(mainTableWidth, mainTableHeight));
            // A white viewport keeps the area below the last row the same colour as the rows when
            // the list is short.
            scpEntries.getViewport().setBackground(Color.white);
        }

        return retPanl;
    }

    private JPanel createButtonPanel()
    {
        JPanel retPanl = new JPanel();
        FlowLayout layout = new FlowLayout();
        retPanl.setLayout(layout);
        // Right alignment with zero gaps puts the button group flush with the right edge of the
        // dialog.
        layout.setAlignment(FlowLayout.RIGHT);
        layout.setHgap(0);
        layout.setVgap(0);

        GridLayout gridLayout = new GridLayout();
        // One row with zero columns makes GridLayout place every added control in a single row of
        // equal-width cells, spaced 5 pixels apart.
        gridLayout.setRows(1);
        gridLayout.setColumns(0);
        gridLayout.setHgap(5);

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(gridLayout);

        retPanl.add(pnlButtons, null);
        // Caps the button strip at 47 pixels high while leaving its width effectively unbounded.
        retPanl.setMaximumSize(new Dimension(65535, 47));
        {
            chkEnableCW.setEnabled(false);
            pnlButtons.add(chkEnableCW, null);
            pnlButtons.add(btnUnlock, null);
            pnlButtons.add(btnClose, null);
        }

        return retPanl;
    }

    private void initData() throws Throwable
    {
        try
        {
            /**
                <locked_user_list function-name="authentication/user/locked_user_list">
                  <user>
                    <name>admin1</name>
                    <type>1</type>
                    <lockout_type>1</lockout_type>
                    <duration>1</duration>
                  </user>
                  <user>
                    <name>admin2</name>
                    <type>1</type>
                    <lockout_type>2</lockout_type>
                    <duration>2</duration>
                  </user>
                </locked_user_list>
            */
            WgXmlRpcRequest request = null;
            Messanger m = null;
            WgXmlRpcResponse response = null;
            List lockedUserList = null;

            try
            {
                // A status request for the locked-user list; the expected reply shape is shown in
                // the comment above.
                request = WgXmlRpcRequest.createStatusRequest("/authentication/user/locked_user_list");
                m = Messanger.processMessage(rsServer, request);
                response = m.getXmlRpcResponse();

                lockedUserList = response.getList("/authentication/user/locked_user_list/user");
            }
            catch(MessangerException ex)
            {
                // Error type 130 is handled as "feature not available": the flag is cleared and
                // the dialog opens with an empty table. Any other messaging error is rethrown to
                // the outer catch.
                if(ex.getType() == 130)
                {
                    supportUnlockUser = false;
                }
                else
                {
                    throw ex;
                }
            }

            LockedUserObj newEntry = null;
            int lockoutType = 0;
            int userType = 0;
            int duration = 0;
            Element lockedUserElement = null;
            String lockedUserName = "";

            if(supportUnlockUser)
            {
                // lockedUserList is non-null here because supportUnlockUser stays true only when
                // the request above succeeded.
                for(int i = 0; i < lockedUserList.size(); i++)
                {
                    lockedUserElement = (Element) lockedUserList.get(i);

                    lockedUserName = lockedUserElement.getChildText("name");

                    // lockout_type and type must be numeric text; a missing or non-numeric value
                    // throws NumberFormatException and ends the loop in the outer catch, keeping
                    // the entries added so far.
                    lockoutType = Integer.parseInt(lockedUserElement.getChildText("lockout_type"));
                    userType = Integer.parseInt(lockedUserElement.getChildText("type"));
                    // Brief lockouts carry a duration in minutes. For example, lockout_type 1 with
                    // duration 5 becomes an entry whose display text is the "locked for X minutes"
                    // pattern formatted with 5.
                    if(lockoutType == BRIEF_LOCKOUT)
                    {
                        String durationTxt = lockedUserElement.getChildText("duration");
                        if(durationTxt != null)
                        {
                            duration = Integer.parseInt(durationTxt);
                        }

                        newEntry = new LockedUserObj(lockedUserName, "Firebox-DB", "", lockoutType, userType, duration);
                        // The row id records the element's position in the server reply, so it
                        // still says where an entry came from after the table is sorted.
                        newEntry.setRowid(i);
                        allUserEntries.add(newEntry);
                    }
                    else if(lockoutType == PERMANENT_LOCKOUT)
                    {
                        // Permanent lockouts store a duration of 0, since the display for them
                        // never shows one.
                        newEntry = new LockedUserObj(lockedUserName, "Firebox-DB", "", lockoutType, userType, 0);
                        newEntry.setRowid(i);
                        allUserEntries.add(newEntry);
                    }
                }
            }
            // Reached only if the list request and parsing succeeded; on any earlier failure the
            // field keeps its default of 8.
            minPassphaseLen = this.getMinPassphaseLen();
        }
        catch(Throwable ex)
        {
            EZLogger.printStackTrace(ex);
            CDialog.error(getParent(), ex.getMessage());
        }

        // Runs even after a caught failure, so the table always shows whatever was collected.
        clonedUserEntries = allUserEntries;
    }


    /**
     * Reads the profile's auth-domain list with a config-get request and looks for the domain
     * whose name equals the fixed domain string that initData gives every entry. It returns that
     * domain's firebox/min-password-length as an int. If no domain matches, or the child elements
     * are absent, it returns 0. If several domains match, the last one read wins. A non-numeric
     * length throws NumberFormatException to the caller.
     */
    private  int   getMinPassphaseLen() throws MessangerException, JDOMException{
        // send config/get to retrieve passphrase length
        int minPassphaseLen = 0;
        WgXmlRpcRequest request = WgXmlRpcRequest.createConfigGetRequest("/profile/auth-domain-list");
        
        Messanger m = Messanger.processMessage(rsServer, request);
        WgXmlRpcResponse response = m.getXmlRpcResponse();
        List<Element> list = response.getList("auth-domain-list/auth-domain");
        for (int i = 0; i < list.size(); i++) {
          Element se = list.get(i);
          String name = se.getChildText("name");
          if ("Firebox-DB".equals(name)) {
              Element firebox = se.getChild("firebox");
              if (firebox != null) {
                String minPasswdLenNode = firebox.getChildText("min-password-length");
                if (minPasswdLenNode != null) {
                    minPassphaseLen = new Integer(minPasswdLenNode).intValue();
                }
              }
          }
        }
        
        return minPassphaseLen;
    }
    private void initialize()
    {
       tblEntries.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Swing fires a burst of adjusting events while a drag selection is in progress;
                // only the final event updates the controls.
                if(e.getValueIsAdjusting())
                    return;

                guiComponentsState();
            }
        });

       chkEnableCW.addActionListener(new ActionListener() 
                                     {
                public void actionPerformed(ActionEvent e) 
                {
                   
                }
                                     });

        btnUnlock.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The return code is set to 0 only after a completed unlock; handleUnlock returns
                // 1 for no selection, a declined confirmation or a caught error, and the dialog
                // stays open in all cases.
                if(handleUnlock() != 0)
                    return;

                returnCode = 0;
            }
        });

        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeAction();
            }
        });
    }

    public RSServer getRSServer()
    {
        return rsServer;
    }

    public void setRSServer(RSServer val)
    {
        rsServer = val;
    }

    public WSMServer getWSMServer()
    {
        return wsmServer;
    }

    public void setWSMServer(WSMServer val)
    {
        wsmServer = val;
    }

    protected void closeAction()
    {
        // The dialog is disposed before the return code is set and the session logged out; code
        // waiting on a modal setVisible resumes once dispose runs.
        dispose();
        
        returnCode = 0;

        logout();
    }

    protected void cancelAction()
    {
        // Cancel records 2 where close records 0, so callers can tell the two exits apart through
        // the return code.
        returnCode = 2;

        dispose();

        logout();
    }

    private void logout()
    {
        try
        {
            // Logout is skipped when there is no server or its session id is null or empty; in
            // those cases the keep-alive flag is left unchanged.
            if(rsServer == null)
                return;

            if(rsServer.getSid() == null)
                return;

            if(rsServer.getSid().length() == 0)
                return;

            // Clearing the flag lets the keep-alive thread leave its loop after its current sleep
            // ends, at most about 20 seconds later.
            runningThread = false;
            CommCmm.logout(rsServer);
        }
        catch(Throwable ex)
        {
            EZLogger.printStackTrace(ex);
            CDialog.error(getParent(), ex.getMessage());
        }
    }

    private void initializeState()
    {
        // Sets the initial control states before the thread starts; with no selection yet, Unlock
        // starts disabled.
        guiComponentsState();

        /***
         * start thread to keep server's session
         * to vpm so server won't timeout
         */
        Thread tr = new Thread(() -> {
                // Each pass sends a status request for the system version only to keep the session
                // active, discards the reply, and sleeps 20 seconds. A failure is logged and shown
                // but does not end the loop.
                while (runningThread){
                    try{
                        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/version");
                        Messanger m = Messanger.processMessage(rsServer, request);
                        WgXmlRpcResponse response = m.getXmlRpcResponse();
                    }catch(Throwable e){EZLogger.printStackTrace(e); CDialog.error(getParent(), e.getMessage());}
                    try{Thread.sleep(20*1000);}catch(Throwable e) {}
                }});
        // The flag is set before start(), so the thread's first check of the loop condition sees
        // true.
        runningThread = true;
        tr.start();
    }

    private void guiComponentsState()
    {
        // With an empty table, only Unlock is disabled and the checkbox is left as it was.
        if(tblEntries.getRowCount() == 0)
        {
            btnUnlock.setEnabled(false);
            return;
        }

        int[] rows = tblEntries.getSelectedRows();
        if(rows.length == 0)
        {
            chkEnableCW.setEnabled(false);
            chkEnableCW.setSelected(false);
            btnUnlock.setEnabled(false);
        }
        else if(rows.length == 1)
        {
            // Uses the table's row index directly as a list index; this holds because the model
            // returns rows in list order and sorting reorders that same list in place.
            int rowSelected = tblEntries.getSelectedRow();
            LockedUserObj entry = clonedUserEntries.get(rowSelected);
            // Only a management-type user in the fixed domain can have a passphrase reset, so only
            // then is the checkbox offered; otherwise it is disabled and unchecked so a stale tick
            // cannot carry over.
            if(entry.getUserType() == MGMT_USERTYPE
                    && entry.getDomain().equals("Firebox-DB"))
            {
                chkEnableCW.setEnabled(true);
            }
            else
            {
                chkEnableCW.setEnabled(false);
                chkEnableCW.setSelected(false);
            }
            btnUnlock.setEnabled(true);
        }
        else
        {
            // For a multi-row selection the reset option is withdrawn, because the reset dialog
            // works on one entry at a time.
            chkEnableCW.setEnabled(false);
            chkEnableCW.setSelected(false);
            btnUnlock.setEnabled(true);
        }
    }

    public boolean getContentState()
    {
        return true;
    }

    /**
     * Three paths are possible. One row with the reset box checked opens the reset dialog and
     * unlocks only if that dialog returns 0 and hands back a LockedUserObj. One row without the
     * box asks for confirmation and then unlocks. Several rows ask once and unlock each.
     * Afterwards it clears the selection, repaints and recomputes the controls, then returns 0.
     */
    private int handleUnlock()
    {
        try
        {
            int[] rows = tblEntries.getSelectedRows();

            if(rows.length == 0)
                return 1;

            if(rows.length == 1)
            {
                if(chkEnableCW.isSelected())
                {
                    int rowSelected = tblEntries.getSelectedRow();
                    LockedUserObj entry = clonedUserEntries.get(rowSelected);
                    ResetUserPasswordDialog dialog = new ResetUserPasswordDialog(this, rsServer, entry, true, this.minPassphaseLen);
                    dialog.snapToCenter(this);
                    dialog.setVisible(true);
                    if(dialog.getReturnCode() == 0)
                    {
                        Object retObj = dialog.getUserObject();
                        if(retObj instanceof LockedUserObj)
                        {
                            unlockUsersXpath(entry);
                            // remove(Object) relies on LockedUserObj.equals, which compares every
                            // field except the row id, so the first entry equal to this one is the
                            // one dropped.
                            clonedUserEntries.remove(entry);
                        }
                    }
                }
                else
                {
                    // A confirmation result of 1 aborts before anything is sent to the server.
                    int ret = UtilDialog.confirm_yes_no(this, areYouSureToUnlockMsg, title);
                    if(ret == 1)
                        return 1;

                    int rowSelected = tblEntries.getSelectedRow();
                    LockedUserObj entry = clonedUserEntries.get(rowSelected);
                    unlockUsersXpath(entry);
                    clonedUserEntries.remove(entry);
                }
            }
            else
            {
                int ret = UtilDialog.confirm_yes_no(this, areYouSureToUnlockMsg, title);
                if(ret == 1)
                    return 1;

                // Entries are collected first and removed after the loop because removing inside
                // the loop would shift the list and make the later selected row indexes point at
                // the wrong entries. For example, with rows 0 and 2 selected, removing row 0 first
                // would make index 2 refer to what was row 3.
                ArrayList<LockedUserObj> removeUserEntries = new ArrayList<LockedUserObj>();
                for(int i = 0; i < rows.length; i++)
                {
                    int rowSelected = rows[i];
                    LockedUserObj entry = clonedUserEntries.get(rowSelected);
                    unlockUsersXpath(entry);
                    removeUserEntries.add(entry);
                }
                clonedUserEntries.removeAll(removeUserEntries);
            }

            // The selection is cleared before the controls are recomputed, so Unlock ends up
            // disabled until the operator selects again.
            tblEntries.clearSelection();
            tblEntries.repaint();
            tblEntries.revalidate();

            guiComponentsState();

            return 0;
        }
        catch(Throwable ex)
        {
            EZLogger.printStackTrace(ex);
            CDialog.error(getParent(), ex.getMessage());
            return 1;
        }
    }

    /**
     * Sends the unlock action with the entry's numeric user type and name, for example type=1 and
     * name=admin1. Failures are logged and shown here rather than thrown, so handleUnlock goes on
     * to remove the entry from the table either way.
     */
    private void unlockUsersXpath(LockedUserObj entry)
    {
        try
        {
            /**
               /authentication/user/unlock?type=1&name=user1
             */
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/authentication/user/unlock");
            request.addParam("type", Integer.valueOf(entry.getUserType()));
            request.addParam("name", entry.getName());
            Messanger m = Messanger.processMessage(rsServer, request);
            WgXmlRpcResponse response = m.getXmlRpcResponse();
        }
        catch(Throwable ex)
        {
            EZLogger.printStackTrace(ex);
            CDialog.error(getParent(), ex.getMessage());
        }
    }

    /**
     * Locked user entry
     */
    public static class LockedUserObj implements Cloneable
    {
        // control variables
        private String name = "";
        private String domain;
        private String hash = "";
        private int lockoutType = 0;
        private int userType;
        private int duration = 0;
        /**
         * -1 means no position in the server reply was assigned; initData sets it to the element's
         * index.
         */
        private int rowid = -1;

        /**
         * Constructor
         */
        public LockedUserObj()
        {
        }

        /**
         * Constructor
         */
        public LockedUserObj(String name,
                             String domain,
                             String hash,
                             int lockoutType,
                             int userType,
                             int duration)
        {
            // The constructor sets each value through its setter, so a null name, domain or hash
            // is stored as an empty string.
            setDomain(domain);
            setName(name);
            setHash(hash);
            setLockoutType(lockoutType);
            setUserType(userType);
            setDuration(duration);
        }

        /**
         * Sets name
         * @param val
         */
        public void setName(String val)
        {
            if(val == null)
                val = "";

            this.name = val;
        }

        /**
         * Gets name
         *
         * @return
         */
        public String getName()
        {
            return this.name;
        }

        /**
         * Sets domain
         * @param domain
         */
        public void setDomain(String domain)
        {
            if(domain == null)
                domain = "";

            this.domain = domain;
        }

        /**
         * Gets domain
         * @return
         */
        public String getDomain()
        {
            return this.domain;
        }

        /**
         * Sets hash
         *
         * @param val
         */
        public void setHash(String val)
        {
            if(val == null)
                val = "";

            this.hash = val;
        }

        /**
         * Gets hash
         *
         * @return
         */
        public String getHash()
        {
            return hash;
        }

        /**
         * Sets row ID
         *
         * @param val
         */
        public void setRowid(int val)
        {
            this.rowid = val;
        }

        /**
         * Gets row ID
         *
         * @return
         */
        public int getRowid()
        {
            return rowid;
        }

        /**
         * Duration in minutes, used only when the lockout kind is brief.
         */
        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getLockoutType() {
            return lockoutType;
        }

        public void setLockoutType(int lockoutType) {
            this.lockoutType = lockoutType;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        /**
         * Maps user type 1 to the management label and 0 to the firewall label; any other code
         * gives an empty string, which also makes it sort first in the type column.
         */
        public String getUserTypeDisplay() {
            if(this.getUserType() == MGMT_USERTYPE )
                return mgmtUserTypeDisplay;
            else if(this.getUserType() == FIREWALL_USERTYPE )
                return firewallUserTypeDisplay;
            else
                return "";
        }

        /**
         * For a brief lockout, the duration is passed as argument {0} to MessageFormat, so the
         * resource pattern decides how it reads. A permanent lockout gives its fixed label, and
         * any other code gives an empty string.
         */
        public String getLockoutDisplay() {
            if(this.getLockoutType() == BRIEF_LOCKOUT) 
            {
                Object[] args = {new Integer(getDuration())};
                return MessageFormat.format(lockerForXMinutes,args);
            }
            else if(this.getLockoutType() == PERMANENT_LOCKOUT )
                return permanentLockoutDisplay;
            else
                return "";
        }

        /**
         * Equals
         * @param obj
         * @return
         */
        public boolean equals(Object obj)
        {
            // Two entries are equal when name, domain, hash, lockout kind, user type and duration
            // all match; the row id is ignored.
            if((obj instanceof LockedUserObj) == false)
                return false;

            LockedUserObj anotherObj = (LockedUserObj)obj;
            if(name.equals(anotherObj.name) == false)
                return false;

            if(domain.equals(anotherObj.domain) == false)
                return false;

            if(hash.equals(anotherObj.hash) == false)
                return false;

            if(lockoutType != anotherObj.lockoutType)
                return false;

            if(userType != anotherObj.userType)
                return false;

            if(duration != anotherObj.duration)
                return false;

            return true;
        }

        /**
         * copy content of this obj to another obj
         * @param to
         */
        public void copyContentTo(LockedUserObj to)
        {
            // Copies every field, including the row id that equals ignores, so the target keeps
            // the source's position in the server reply.
            to.setName(getName());
            to.setDomain(getDomain());
            to.setHash(getHash());
            to.setLockoutType(getLockoutType());
            to.setUserType(getUserType());
            to.setDuration(getDuration());
            to.setRowid(getRowid());
        }

        /**
         * Clones
         */
        public Object clone()
        {
            // Builds the copy through setters on a new instance rather than through Object.clone,
            // so the copy gets every field, including the row id.
            LockedUserObj theClone = new LockedUserObj();

            theClone.setName(getName());
            theClone.setDomain(getDomain());
            theClone.setHash(getHash());
            theClone.setLockoutType(getLockoutType());
            theClone.setUserType(getUserType());
            theClone.setDuration(getDuration());
            theClone.setRowid(getRowid());

            return theClone;
        }
    }

    /**
     * Table model
     */
    private class MyTableModel extends EntriesTable.EntryTableModel
    {
        /**
         * Column order here must match the col values handled in getValueAt and ColumnComparator:
         * 0 name, 1 user type, 2 lockout text.
         */
        private String[] columnNames = {tableColumnName, tableColumnUsrType, tableColumnLockedOutDuration};

        private int[] columnWidths = {50, 50, 50};

        /**
         * Gets the number of columns
         * @return
         */
        public int getColumnCount()
        {
            return columnNames.length;
        }

        /**
         * Gets column width
         * @param col
         * @return
         */
        public int getColumnWidth(int col)
        {
            // An out-of-range column gets width 0 instead of throwing.
            if(col < 0) return 0;
            if(col >= columnNames.length) return 0;

            return columnWidths[col];
        }

        /**
         * Gets name of column
         * @param col the column index
         * @return column name
         */
        public String getColumnName(int col)
        {
            if(col < 0) return "";
            if(col >= columnNames.length) return "";

            return columnNames[col];
        }

        /**
         * Gets number of rows
         * @return number of rows
         */
        public int getRowCount()
        {
            // The row count reads the shared list live, so removals in handleUnlock show up after
            // the table repaints.
            return clonedUserEntries.size();
        }

        /**
         * Gets value at
         * @param row
         * @param col
         * @return
         */
        @java.lang.SuppressWarnings("all")
        public synchronized Object getValueAt(int row, int col)
        {
            // A row past the end of the list, or a column other than 0 to 2, yields null, which
            // renders as an empty cell.
            if(row >= clonedUserEntries.size())
                return null;

            LockedUserObj entry = clonedUserEntries.get(row);
            if (entry != null)
            {
                if (col == 0)
                {
                    return entry.getName();
                }
                else if (col == 1)
                {
                    return entry.getUserTypeDisplay();
                }
                else if (col == 2)
                {
                    return entry.getLockoutDisplay();
                }
            }
            return null;
        }

        public void doColumnSort(int sortCol, boolean sortAsc)
        {
            // Sorts the shared list in place, which is why row indexes used elsewhere keep
            // matching what the table shows.
            Collections.sort(clonedUserEntries, new ColumnComparator(sortCol, sortAsc));
        }
    }

    class ColumnComparator implements Comparator
    {
        private int sortCol;
        private boolean sortAsc;

        public ColumnComparator(int sortCol, boolean sortAsc)
        {
            this.sortCol = sortCol;
            this.sortAsc = sortAsc;
        }

        /**
         * Compares by the text shown in the chosen column, and any non-LockedUserObj argument or
         * unknown column compares as equal. Descending order just negates the result; for example
         * "alice" versus "bob" gives a negative value ascending and a positive one descending,
         * which puts bob first. Lockout text is compared as strings, so durations sort by their
         * formatted text rather than by number.
         */
        public int compare(Object o1, Object o2)
        {
            if((o1 instanceof LockedUserObj) == false)
                return 0;

            if((o2 instanceof LockedUserObj) == false)
                return 0;

            LockedUserObj entry1 = (LockedUserObj) o1;
            LockedUserObj entry2 = (LockedUserObj) o2;

            if(sortCol == 0)
            {
                String name1 = entry1.getName();
                String name2 = entry2.getName();
                int result = name1.compareTo(name2);
                if(sortAsc == false)
                    result = -result;

                return result;
            }
            else if(sortCol == 1)
            {
                String userType1 = entry1.getUserTypeDisplay();
                String userType2 = entry2.getUserTypeDisplay();
                int result = userType1.compareTo(userType2);
                if(sortAsc == false)
                    result = -result;

                return result;
            }
            else if(sortCol == 2)
            {
                String lockout1 = entry1.getLockoutDisplay();
                String lockout2 = entry2.getLockoutDisplay();
                int result = lockout1.compareTo(lockout2);
                if(sortAsc == false)
                    result = -result;

                return result;
            }

            return 0;
        }
    }

    /**
     * MyCellRenderer
     */
    private class MyCellRenderer
    extends DefaultTableCellRenderer
    {
        /**
         * Constructor
         */
        public MyCellRenderer()
        {
        }

        /**
         * Gets component
         * @param table
         * @param value
         * @param isSelected
         * @param hasFocus
         * @param row
         * @param column
         * @return
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            // Passing false for hasFocus stops the default renderer from drawing its focus border
            // on the focused cell; selection colouring still applies.
            Component comp = super.getTableCellRendererComponent(
                             table, value, isSelected, false,
                             row, column);

            return comp;
        }
    }

}
