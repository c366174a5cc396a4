/*
 * Shows a login window for connecting to an appliance, or connects straight from given
 * credentials, and records the result in the shared appliance list. A private constructor builds
 * either a modal dialog (when an owner frame is given) or a stand-alone frame, fills the fields
 * from stored preferences, and logs in to the management server first if no session id exists yet.
 * OK or Enter in the passphrase field runs processConnect, which saves the preferences and then
 * either adds a new appliance or updates the management settings of the existing one named by
 * appId. The isNewLogin flag decides both that branch and whether Cancel or closing the window
 * ends the whole process.
 */
package com.welnofen.cpm.client.console;

import com.welnofen.cpm.client.ClientConf;
import com.welnofen.cpm.client.ClientHeartBeatThread;
import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceList;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.Resource;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.client.plugin.IClientPlugin;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.uiutil.PasswordFieldExtended;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Login dialog.
 * 
 * Usage:
 * <ol>
 * <li>cpmclient managment station</li>
 * <li>FSMnconsole add/configure a new appliance (from the applince list
 * frame)</li>
 * <li>FSM GUI read/write operation (from the appliance detail frame)</li>
 * </ol>
 */
@SuppressWarnings({ "serial" })
public class SMConnectDialog implements ActionListener
{
    private static final ImageIcon imgFSMIcon = new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/console/images/SMIcon.gif"));

    private static final String DOMAIN_FB = "Firebox-DB";

    private static final String DOMAIN_AD = "Active Directory";

    // The choices offered in the authentication server combo box; any value outside this array is
    // treated as an Active Directory domain name by domainIsAD.
    private static final String[] DOMAIN_LIST = { DOMAIN_FB, "RADIUS",
            "SecurID", "LDAP", DOMAIN_AD };
    
    private JComboBox cbxFireboxIp = new JComboBox();
    private JTextField txtUsername = new JTextField("status");
    private PasswordFieldExtended txtPassword = new PasswordFieldExtended();
    private JLabel lblDomain = new JLabel(Resource.getString("ReadWriteOpDialog.domain") + ":");
    private JTextField txtDomain = new JTextField();
    private JComboBox cbxAuthServer = new JComboBox(DOMAIN_LIST);
    private JButton btnOK = new JButton(Resource.getString("HOCPanel.ok"));
    private JButton btnCancel = new JButton(Resource.getString("HOCPanel.cancel"));

    // Loaded once per dialog by the constructor; processConnect uses it to create management
    // settings, pick the appliance type and store credentials, so a failed load surfaces there as
    // an exception.
    private IClientPlugin vclassPlugin = null;

    // True unless an init overload was given a positive appId; decides whether Cancel or closing
    // exits the process and whether processConnect adds an appliance or updates one.
    private boolean isNewLogin = true;

    private long appId;

    // Result read by callers after a modal dialog returns: 0 after OK, 2 after Cancel or after the
    // window is closed when isNewLogin is false.
    private int retCode;

    // Cap on how many existing combo entries updateLoginPrefs walks when rebuilding the stored
    // list.
    private static int MRU_IP_LIST_LENGTH = 7;

    private static String MRU_IP_LIST_STR = "fsm.login.mruIpList";

    private static String USERID_STR = "fsm.login.ro_userid";

    private static String USERDOMAIN_STR = "fsm.login.ro_domain";
    
    private static String AUTHSERVER_STR = "fsm.login.ro_authserver";

    private static final String DEFAULT_RO_USERID = "status";

    private static final String DEFAULT_DOMAIN = DOMAIN_FB;

    private Window window;

    Component firstFocusComponent;

    // Builds the window with stored preferences and shows it with no preset address, so OK follows
    // the new-appliance path.
    public static SMConnectDialog init() {
        SMConnectDialog _instance = new SMConnectDialog();
        setupWindow(_instance);
        return _instance;
    }

    // Connects without showing any window, using the default read-only user and the first
    // authentication choice.
    public static SMConnectDialog init(String ip, String password) {
        return init(ip, DEFAULT_RO_USERID, password, DEFAULT_DOMAIN);
    }

    // Runs processConnect on the event dispatch thread and waits for it; the window is built but
    // never shown, and isNewLogin keeps its default of true, so the appliance is added as new.
    public static SMConnectDialog init(final String ip, final String userId, final String password, final String domain) {
        final SMConnectDialog _instance = new SMConnectDialog();

        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        _instance.processConnect(ip, userId, password, domain);
                    }
                });
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
            }
        } else {
            _instance.processConnect(ip, userId, password, domain);
        }

        return _instance;
    }

    // An appId of 0 or less means a new login with an editable address; a positive one locks the
    // address field and makes OK update that appliance. With an owner frame the window is a modal
    // dialog, so this returns only after it is hidden.
    public static SMConnectDialog init(String ip, long appId, Frame owner) {
        SMConnectDialog _instance = new SMConnectDialog(owner);

        boolean isNewLogin = (appId > 0) ? false : true;
        _instance.cbxFireboxIp.insertItemAt(ip, 0);
        _instance.cbxFireboxIp.setSelectedItem(ip);
        _instance.cbxFireboxIp.setEnabled(isNewLogin);
        _instance.setIsNewLogin(isNewLogin);
        _instance.setAppId(appId);
        setupWindow(_instance);

        return _instance;
    }

    public static SMConnectDialog init(String ip, String username, String password, String domain, long appId, Frame owner) {
        SMConnectDialog _instance = new SMConnectDialog(owner);

        boolean isNewLogin = (appId > 0) ? false : true;
        _instance.cbxFireboxIp.insertItemAt(ip, 0);
        _instance.cbxFireboxIp.setSelectedItem(ip);
        _instance.txtUsername.setText(username);
        _instance.txtPassword.setText(password);
        // A domain outside DOMAIN_LIST, such as a typed AD domain name, fills the domain field and
        // selects the Active Directory entry; a listed value is selected directly and the domain
        // field stays disabled.
        if (domainIsAD(domain)) {
            _instance.txtDomain.setText(domain);
            _instance.txtDomain.setEnabled(true);
            _instance.lblDomain.setEnabled(true);
            _instance.cbxAuthServer.setSelectedItem(DOMAIN_AD);
        } else {
            _instance.txtDomain.setEnabled(false);
            _instance.lblDomain.setEnabled(false);
            _instance.cbxAuthServer.setSelectedItem(domain);
        }
        _instance.cbxFireboxIp.setEnabled(isNewLogin);
        _instance.setIsNewLogin(isNewLogin);
        _instance.setAppId(appId);
        setupWindow(_instance);

        return _instance;
    }

    /**
     * Setup and display the window.  
     * 
     * @param _instance
     */
    private static void setupWindow(SMConnectDialog _instance) {
        // Centers the window on the screen: a 400x200 window on a 1920x1080 screen goes to (760,
        // 440).
        Window window = _instance.getWindow();
        _instance.setTitle(Resource.getString("SMConnectDialog.title2"));

        Dimension mySize = window.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((screenSize.width - mySize.width) / 2,
                (screenSize.height - mySize.height) / 2);

        // For the modal dialog this call blocks until the window is hidden, which is why
        // getRetCode is valid once init returns.
        window.setVisible(true);
    }

    /**
     * Check if the given domain is on AD.
     * 
     * @param domain
     * @return
     */
    private static boolean domainIsAD(String domain) {
        // True for any value not in DOMAIN_LIST, including an empty string, so it tests membership
        // rather than the form of a domain name.
        return !Arrays.asList(DOMAIN_LIST).contains(domain);
    }

    /**
     * 0 = OK pressed, connecting. 2 = Cancelled out.
     * 
     * @return the return code.
     */
    public int getRetCode() {
        return retCode;
    }

    // Modal variant used when an owner frame is given; the OK button is the root pane default so
    // Enter fires it.
    class ConnectDialog extends JDialog implements HasTitle
    {

        public ConnectDialog(Frame owner) {
            super(owner, true);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            JPanel mainPane = jbInit();
            getContentPane().add(mainPane);
            getRootPane().setDefaultButton(btnOK);
            toFront();

            pack();
        }

    }

    // Stand-alone variant used when there is no owner; it is not modal, so showing it does not
    // block the caller.
    class ConnectFrame extends JFrame implements HasTitle
    {

        public ConnectFrame() {
            setResizable(false);
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setIconImage(CUtil.getImage("com/welnofen/cpm/client/console/images/SMIcon.gif"));

            JPanel mainPane = jbInit();
            getContentPane().add(mainPane);
            getRootPane().setDefaultButton(btnOK);
            toFront();

            pack();
        }

    }
    
    // Lets setTitle work on either window type without knowing whether it is a dialog or a frame.
    interface HasTitle
    {
        void setTitle(String title);
        
        String getTitle();
    }

    private SMConnectDialog() {
        this(null);
    }

    // Order matters: the window constructors call jbInit, which reads preferences and fills the
    // fields, before any listener is attached here, and the server login runs last so its error
    // dialog has a window to attach to.
    private SMConnectDialog(Frame owner) {

        vclassPlugin = ClientPluginCenter.registerClientPlugin("com.oblato.cpm_vclass.client.plugin.VclassClientPlugin");

        if (vclassPlugin == null) {
            EZLogger.println("Error: could not load the vclass plugin!");
        }

        if (owner != null) {
            window =  new ConnectDialog(owner);
        } else {
            window =  new ConnectFrame();
        }
        
        // On a new login closing the window terminates the application; otherwise it only records
        // a cancel code for the caller.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (isNewLogin) {
                    System.exit(0);
                } else {
                    retCode = 2;
                }
            }
        });
        
        btnCancel.addActionListener(this);

        btnOK.addActionListener(this);

        // Pressing Enter in the passphrase field fires this same listener, and actionPerformed
        // treats it like OK.
        txtPassword.addActionListener(this);

        txtPassword.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtPassword.selectAll();
            }
        });

        // Lets Enter activate OK while the button itself has focus, in addition to the root pane
        // default button.
        btnOK.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnOK.doClick();
                }
            }
        });

        // no server session yet: log in first
        if (Top.getSid() == 0) {
            loginToServer();
        }
    }
    
    private Window getWindow() {
        return window;
    }
    
    /**
     * The window's title.
     * 
     * @param title
     */
    private void setTitle(String title) {
        ((HasTitle)window).setTitle(title);
    }

    // Client configuration must be loaded before the manager center is initialised, and both
    // before the login call asks it for the account manager; any failure is shown as an error on
    // this window.
    private void loginToServer() {
        try {
            ClientConf.loadClientConf();
            ManagerCenter.init();

            doServerLogin();
        } catch (Exception e) {
            CErrorHandler.doException(window, e);
        }
    }

    // Synchronized and guarded by visibility so that a second event arriving after the window was
    // hidden does nothing.
    public synchronized void actionPerformed(ActionEvent e) {
        if (!window.isVisible())
            return; // this has been closed already...
        if (isNewLogin && e.getSource() == btnCancel)
            System.exit(0);
        else if (e.getSource() == btnOK || e.getSource() == txtPassword) {
            retCode = 0;
            processConnect();
        } else {
            retCode = 2;
            window.setVisible(false);
        }
    }

    // Loads the stored preferences into the fields before laying them out in a grid: icon,
    // address, user, passphrase, authentication server and domain rows on the left, buttons on the
    // right.
    private JPanel jbInit() {
        JPanel mainPane = new JPanel();

        Top.loadPreference();
        getLoginPrefs();

        cbxFireboxIp.setEditable(true);
        cbxFireboxIp.setPreferredSize(new Dimension(125, cbxFireboxIp.getPreferredSize().height));

        JPanel pnlAll = new JPanel(new BorderLayout());
        pnlAll.setBorder(CBorder.createDialogBorder());
        mainPane.add(pnlAll, BorderLayout.CENTER);

        JPanel pnlLeft = new JPanel(new GridBagLayout());
        pnlLeft.add(new JLabel(imgFSMIcon), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 10), 0, 0));

        pnlLeft.add(new JLabel(Resource.getString("SMConnectDialog.iporname") + ":"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlLeft.add(cbxFireboxIp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                5, 10), 0, 0));
        
        pnlLeft.add(new JLabel(Resource.getString("ReadWriteOpDialog.username") + ":"), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlLeft.add(txtUsername, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5,
                10), 0, 0));

        pnlLeft.add(new JLabel(Resource.getString("ReadWriteOpDialog.passphrase") + ":"), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlLeft.add(txtPassword, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5,
                10), 0, 0));

        pnlLeft.add(new JLabel(Resource.getString("ReadWriteOpDialog.authserver") + ":"), new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlLeft.add(cbxAuthServer, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5,
                10), 0, 0));

        pnlLeft.add(lblDomain, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlLeft.add(txtDomain, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0,
                10), 0, 0));
        
        // Recomputes the domain field state from the combo selection after getLoginPrefs, so the
        // selected authentication server, not domainIsAD, decides the initial state.
        txtDomain.setEnabled(DOMAIN_AD.equals(cbxAuthServer.getSelectedItem()));
        lblDomain.setEnabled(DOMAIN_AD.equals(cbxAuthServer.getSelectedItem()));
        
        cbxAuthServer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                boolean adSelected = DOMAIN_AD.equals(cbxAuthServer.getSelectedItem());
                txtDomain.setEnabled(adSelected);
                lblDomain.setEnabled(adSelected);
            }
        });

        JPanel pnlRight = new JPanel();
        pnlRight.setLayout(new GridBagLayout());
        pnlRight.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
        pnlRight.add(btnOK, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0),
                0, 0));
        pnlRight.add(btnCancel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The strut takes all the extra vertical weight, keeping both buttons pinned to the top of
        // the column.
        pnlRight.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlAll.add(pnlLeft, BorderLayout.WEST);
        pnlAll.add(pnlRight, BorderLayout.EAST);

        return mainPane;
    }

    void setIsNewLogin(boolean isNewLogin) {
        this.isNewLogin = isNewLogin;
    }

    void setAppId(long appId) {
        this.appId = appId;
    }

    void checkButtonOk() {
        if (new String(txtPassword.getPassword()).equals("")) {
            btnOK.setEnabled(false);
        } else {
            btnOK.setEnabled(true);
        }
    }

    /**
     * Reads the dialog's input, stores the login preferences and connects to
     * the given appliance.
     */
    private void processConnect() {
        // Uses the trimmed combo text as the address; for Active Directory the typed domain
        // replaces the combo value as the domain passed on.
        String ipStr = ((String) cbxFireboxIp.getSelectedItem()).trim();
        String userId = txtUsername.getText();
        char[] passwd = txtPassword.getPassword();
        
        String domain = cbxAuthServer.getSelectedItem().toString();
        if (DOMAIN_AD.equals(domain)) {
            domain = txtDomain.getText();
        }
        
        String password = new String(passwd);

        // Preferences are saved before connecting, so they are kept even when the connection then
        // fails.
        updateLoginPrefs(ipStr);

        processConnect(ipStr, userId, password, domain);
    }

    private void processConnect(final String ipStr, final String userId,  
	                            String passwd, final String domain) {
        try {
            ApplianceList applianceList = Top.getApplianceList();
            // Resolves a host name to its numeric address, which is stored as the management IP,
            // while the typed text becomes the appliance name.
            InetAddress addr = InetAddress.getByName(ipStr);
            String ip = addr.getHostAddress();
            
            // New login: register a generic appliance of the plugin's first type in group 1, open
            // its detail frame, then attach the management settings to the id the list returned.
            if (isNewLogin) {
                DApplianceConfigInfo newAppliance = new DApplianceConfigInfo();
                DApplianceMgmtSettings mgmtSettings = vclassPlugin.createDApplianceMgmtSettings();

                newAppliance.name = ipStr;
                newAppliance.type = vclassPlugin.getApplianceTypes()[0];
                newAppliance.model = "Generic";
                newAppliance.version = "0.0";
                newAppliance.groupId = 1;

                // add appliance
                long applId = applianceList.addAppliance(newAppliance.exportBasicData());

                Appliance appl = applianceList.getApplianceById(applId);
                ApplianceDetailFrame applDetailFrame = vclassPlugin.getApplianceDetailFrame(appl);
                // The detail frame is shown only when the client was not started with the HW
                // option.
                if (!Main.isStartedWithHW()) {
                    applDetailFrame.setVisible(true);
                }
                this.window.setVisible(false);

                // start the config backup center if it isn't running yet
                if (!Top.isCbCenterStarted()) {
                    Top.startCBCenter();
                }
                
                mgmtSettings.applId = applId;
                mgmtSettings.mgmtMode = 0;
                mgmtSettings.mgmtIp = ip;
                
                if (passwd == null) {
                    CDialog.error(this.window, Resource.getString("SMConnectDialog.wsmconnect.error"), Resource.getString("CDialog.error"));
                    passwd = "";
                }
               
                vclassPlugin.setMgmtInfo(mgmtSettings, userId, passwd, domain);
                
                applianceList.updateApplianceMgmtSettings(mgmtSettings);
            } else {
                // Existing appliance: update address and credentials on its stored settings, save
                // them, then log it in with the current server session before hiding the window.
                Appliance app = Top.getApplianceList().getApplianceById(appId);
                DApplianceMgmtSettings mgmtSettings = app.getMgmtSettings();
                mgmtSettings.mgmtIp = ip;
                vclassPlugin.setMgmtInfo(mgmtSettings, userId, passwd, domain);
                applianceList.updateApplianceMgmtSettings(mgmtSettings);

                ManagerCenter.getStatusManager().loginAppliance(Top.getSid(), app.getBasicInfo());
                this.window.setVisible(false);
            }
        } catch (UnknownHostException e) {
            EZLogger.printStackTrace(e);
            CDialog.error(this.window, "The host '" + ipStr + "' cannot be found.", "Unknown Host");
        } catch (Exception ex)
        {
            EZLogger.printStackTrace(ex);

            // tell the user bad things happend
            CDialog.error(this.window, ex);
        }
    }

    /**
     * Logs in to the management server and stores the session id and
     * privileges.
     */
    private void doServerLogin() throws Exception {
        // Any login failure is replaced with a fixed message about name and password, dropping the
        // server's own message.
        IAccountManager accountManager = ManagerCenter.getAccountManager();

        RObject ro = null;
        try {
            ro = accountManager.login("default", "cpmadmin", "<server-password>");
        } catch (CpmException e) {
            throw new CpmException(
                    "Unknown login name or incorrect password.\nNote: The login name and password are case sensitive.");
        }

        EZLogger.println(ro.getData());
        DSession mySession = (DSession) ro.getData();
        // The session id and privileges are stored before the heartbeat thread starts; a non-zero
        // id also stops later dialogs from logging in again.
        Top.setSid(mySession.sid);
        Top.setPrivilege(mySession.dPrivilege);
        Top.hbThread = new ClientHeartBeatThread();
        Top.hbThread.start();

    }

    // The address list is stored as one semicolon-separated string; empty tokens are skipped and
    // each remaining entry is added in stored order.
    private void getLoginPrefs() {
        String mruIpList = Top.getPref(MRU_IP_LIST_STR, "");
        StringTokenizer st = new StringTokenizer(mruIpList, ";");
        while (st.hasMoreTokens()) {
            String ip = (String) st.nextElement();
            if (ip.length() > 0) {
                cbxFireboxIp.addItem(ip);
            }
        }

        String userId = Top.getPref(USERID_STR, DEFAULT_RO_USERID);
        String domain = Top.getPref(USERDOMAIN_STR, "");
        String authServer = Top.getPref(AUTHSERVER_STR, DEFAULT_DOMAIN);
        txtUsername.setText(userId);
        txtDomain.setText(domain);
        cbxAuthServer.setSelectedItem(authServer);
        
        // Enables the domain field from the stored domain text; jbInit overrides this afterwards
        // from the combo selection.
        boolean isDomain = domainIsAD(domain);
        lblDomain.setEnabled(isDomain);
        txtDomain.setEnabled(isDomain);
    }

    // Builds the most-recent list with the new address first followed by the other entries from
    // the first seven combo items. With items a, b, c and new address b the stored value is
    // "b;a;c"; with nine items and a new address not among them it holds eight entries.
    private void updateLoginPrefs(String newIp) {
        int count = ((cbxFireboxIp.getItemCount() > MRU_IP_LIST_LENGTH) ? MRU_IP_LIST_LENGTH : cbxFireboxIp.getItemCount());
        String mruIpList = newIp;
        for (int i = 0; i < count; i++) {
            String ip = (String) cbxFireboxIp.getItemAt(i);
            if (!ip.equals(newIp)) {
                mruIpList += (";" + ip);
            }
        }

        Top.setPref(MRU_IP_LIST_STR, mruIpList);

        String authServer = (String)cbxAuthServer.getSelectedItem();
        Top.setPref(AUTHSERVER_STR, authServer);
        
        // The domain is only remembered when Active Directory is selected; any other choice stores
        // an empty domain.
        if (DOMAIN_AD.equals(authServer)) {
            Top.setPref(USERDOMAIN_STR, txtDomain.getText());
        } else {
            Top.setPref(USERDOMAIN_STR, "");
        }
        
        Top.setPref(USERID_STR, txtUsername.getText());

        Top.savePreference();
    }

}
