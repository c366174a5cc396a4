/*
 * Shows and changes the appliance's support-access account. On open, the dialog reads status, the
 * minimum passphrase length and external IPs. The user can enable access with generated or manual
 * credentials and a chosen duration, disable it, regenerate the passphrase or change its
 * expiration. The constructor's order of calls is initData, then initUI, then listeners, then
 * initializeState, which starts a keep-alive poller that logout stops. Each action runs in a
 * SendCommandThread handed to the shared progress dialog. That thread writes username, password
 * and expirationTime back into the outer fields, and the result dialogs read them after the caller
 * checks the thread's success flag.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CProgressDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.AdminUserPropDialog;
import com.oblato.uiutil.PasswordFieldExtended;
import com.oblato.uiutil.SpringUtilities;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.jdom.Element;
import org.jdom.JDOMException;

public class SupportAccessDialog extends CDialog {

    // -- Constants --
    private static String title = Resource.getString("SupportAccessDialog.title");
    /**
     * Fixed dialog size, applied after pack() so it overrides the packed size.
     */
    private static int width = 320;
    private static int height = 275;

    // -- Private Members --
    private final String resOneDay = Resource.getString("SupportAccessDialog.option.oneDay");
    private final String resOneWeek = Resource.getString("SupportAccessDialog.option.oneWeek");
    private final String resOneMonth = Resource.getString("SupportAccessDialog.option.oneMonth");
    private final String resThreeMonths = Resource.getString("SupportAccessDialog.option.threeMonths");
    private final String resUnlimited = Resource.getString("SupportAccessDialog.option.unlimited");
    /**
     * Both combo boxes use this array. getSelectedDuration maps a label back to hours by string
     * equality, so the order here only affects what is displayed.
     */
    private final String[] durationOptions = {resUnlimited, resThreeMonths, resOneMonth, resOneWeek, resOneDay};
    /**
     * Tells SendCommandThread which support request to build and send.
     */
    public enum ActionXpathType
    {
        ENABLE_ACCESS,
        DISABLE_ACCESS,
        RESET_PASSPHRASE,
        CHANGE_EXPIRATION
    }
    private JFrame parent = null;
    private RSServer    rsServer = null;

    private JCheckBox chkEnable = new JCheckBox(Resource.getString("SupportAccessDialog.enableChk"));
    private JLabel lblAgreementDesc = new JLabel(Resource.getString("SupportAccessDialog.agreementDesc"));
    private JLabel lblUsername = new JLabel(Resource.getString("SupportAccessDialog.username"));
    private JLabel lblUserContent = new JLabel();
    private JLabel lblExpires = new JLabel(Resource.getString("SupportAccessDialog.expires"));
    private JLabel lblExpirationTime = new JLabel();

    private JButton btnReset = new JButton(Resource.getString("SupportAccessDialog.resetBtn"));
    private JButton btnChangeExp = new JButton(Resource.getString("SupportAccessDialog.changeExpBtn"));
    private JPanel pnlCenter = null;
    private CardLayout layoutCenter = null;

    private CProgressDialog dlgProgress = new CProgressDialog(this, Resource.getString("SupportAccessDialog.progress"), true);

    private JRadioButton rdbAuto = new JRadioButton(Resource.getString("SupportAccessDialog.radioAuto"));
    private JRadioButton rdbManual = new JRadioButton(Resource.getString("SupportAccessDialog.radioManual"));
    private JLabel lblAccessExpiration = new JLabel(Resource.getString("SupportAccessDialog.accessExpiration"));
    private JComboBox<String> cbxDurations = new JComboBox<>(durationOptions);
    private JLabel lblUsernameInput = new JLabel(Resource.getString("SupportAccessDialog.username"));
    private JLabel lblPassphrase = new JLabel(Resource.getString("SupportAccessDialog.passphrase"));
    private JTextField txtUsername = new JTextField();
    private JPasswordField txtPassphrase = new PasswordFieldExtended();

    /**
     * Keep-alive loop condition. It is set true just before the poller starts and set false only
     * in logout.
     */
    private boolean runningThread = false;
    /**
     * Filled from status in initData and replaced by enableAccess; read by SupportInfoDialog when
     * it builds its text.
     */
    private String username = "";
    /**
     * Stays empty until enableAccess or resetPassphrase returns one, so a dialog opened on an
     * already-enabled account has no passphrase to show.
     */
    private String password = "";
    private String mustBeBetweenTxt;
    /**
     * Expiration in seconds since the epoch (getExpirationDate multiplies by 1000). A value of
     * zero or less is shown as no expiration.
     */
    private long expirationTime = 0;
    /**
     * Appliance state as read in initData and not changed afterwards. doOk compares it with the
     * checkbox to decide whether to enable, disable or send nothing.
     */
    private boolean supportAccessEnabled = false;
    /**
     * Default of 8, kept if the status query fails before getMinPassphaseLen runs;
     * getMinPassphaseLen itself returns 0 when no matching domain is found.
     */
    private int minPassphaseLen = 8;
    private List<String> extIPList = new ArrayList<>();
    private Appliance appl;

    /**
     * The frame is cast to JFrame before the try, so a non-JFrame parent throws out of the
     * constructor instead of being reported.
     */
    public SupportAccessDialog(Frame frame, Appliance appl, RSServer rsServer, boolean modal) {
        super(frame, title, modal);
        this.parent = (JFrame) frame;
        this.rsServer = rsServer;
        this.appl = appl;

        // initUI must run before initializeState because guiComponentsState uses layoutCenter and
        // pnlCenter, which initUI creates. Any failure is reported in an error dialog, and the
        // half-built dialog is still returned.
        try {
            initData();
            initUI();
            initialize();
            initializeState();
        }
        catch (Throwable ex) {
            UtilDialog.error(this, ex.getMessage(), title);
            EZLogger.printStackTrace(ex);
        }
    }

    /**
     * Resets the account fields, then fills them from the /support/status query. A
     * MessangerException is shown as a warning and other failures are only printed. Because all
     * steps share one try, a failure leaves the later steps, including the passphrase length and
     * IP lookup, unrun.
     */
    private void initData()
    {
        expirationTime = 0;
        username = "";
        password = "";

	    try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/support/status");
            Messanger messanger = Messanger.processMessage(rsServer, request);

            WgXmlRpcResponse response = messanger.getXmlRpcResponse();

            supportAccessEnabled = response.getBoolean("/support/status/enabled");
            chkEnable.setSelected(supportAccessEnabled);
            username = response.getString("/support/status/username");
            // The status expiration is read as an int and widened into the long field.
            expirationTime = response.getInt("/support/status/expiration");
            cbxDurations.setSelectedItem(resOneMonth);
            // A non-numeric length value throws NumberFormatException here, which lands in the
            // Throwable catch and leaves the default of 8 and an empty IP list.
            minPassphaseLen = getMinPassphaseLen();

            extIPList = getIP();
	     }
	     catch (MessangerException ex) {
	         CDialog.warn(parent, ex.toString());
	         ex.printStackTrace();
	     }
	     catch (Throwable ex) {
	         ex.printStackTrace();
	     }
    }

    /**
     * Asks the appliance agent for its interface list, going through AgentCommandUtil rather than
     * rsServer, and keeps the ip of each interface whose zone is "External". Any exception is
     * logged and the IPs gathered so far are returned, so the result is never null.
     */
    private List<String> getIP(){
        List<String> extIPList = new ArrayList<>();
        List<Element> list;

        try{
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/network/interface_list");
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

            list = response.getList("/network/interface_list/interface");
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Element element = (Element) iterator.next();
                String zone = element.getChildText("zone");
                // Comparing from the literal side keeps an interface with no zone child from
                // throwing.
                if ("External".equals(zone)) {
                    extIPList.add(element.getChildText("ip"));
                }
            }
        }
        catch (Exception e) {
            EZLogger.printStackTrace(e);
        }
        return extIPList;
    }

    /**
     * Scans the auth-domain list for entries named "Firebox-DB" and reads their
     * firebox/min-password-length. If several match, the last one with a value wins, and 0 is
     * returned when none has one.
     */
    private int getMinPassphaseLen() throws MessangerException, JDOMException {
        int minPassphaseLen = 0;
        WgXmlRpcRequest request = WgXmlRpcRequest.createConfigGetRequest("/profile/auth-domain-list");
        Messanger messanger = Messanger.processMessage(rsServer, request);
        WgXmlRpcResponse response = messanger.getXmlRpcResponse();
        List<Element> list = response.getList("auth-domain-list/auth-domain");
        for (int i=0; i< list.size(); i++) {
            Element element = list.get(i);
            String name = element.getChildText("name");
            if ("Firebox-DB".equals(name)) {
                Element firebox = element.getChild("firebox");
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

    /**
     * Builds three alternative center cards (agreement text, input form, current account info)
     * under the enable checkbox, with the standard button panel at the bottom.
     */
    private void initUI() {
        // Top panel
        JPanel pnlTop = new JPanel();
        pnlTop.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        pnlTop.setLayout(new BoxLayout(pnlTop, BoxLayout.LINE_AXIS));
        pnlTop.add(chkEnable);
        pnlTop.add(Box.createHorizontalGlue());

        JPanel pnlTime = new JPanel();
        pnlTime.setLayout(new BoxLayout(pnlTime, BoxLayout.LINE_AXIS));
        pnlTime.add(lblAccessExpiration);
        pnlTime.add(Box.createHorizontalStrut(3));
        pnlTime.add(cbxDurations);

        // Radio buttons panel
        ButtonGroup rdbGroup = new ButtonGroup();
        rdbGroup.add(rdbAuto);
        rdbGroup.add(rdbManual);
        rdbAuto.setSelected(true);

        rdbAuto.setAlignmentX(LEFT_ALIGNMENT);
        rdbManual.setAlignmentX(LEFT_ALIGNMENT);
        JPanel pnlRadioBtns = new JPanel(new SpringLayout());
        pnlRadioBtns.add(rdbAuto);
        pnlRadioBtns.add(Box.createHorizontalGlue());
        pnlRadioBtns.add(rdbManual);
        pnlRadioBtns.add(Box.createHorizontalGlue());
        // Four cells in a 2x2 grid, each radio button followed by glue, put Auto and Manual on
        // separate rows.
        SpringUtilities.makeCompactGrid(pnlRadioBtns, 2, 2, 3, 3, 3, 3);

        // User info panel
        JPanel pnlUserInfo = new JPanel(new SpringLayout());
        pnlUserInfo.add(lblUsername);
        pnlUserInfo.add(txtUsername);
        pnlUserInfo.add(lblPassphrase);
        pnlUserInfo.add(txtPassphrase);
        // The larger initial x offset (25 versus 3 elsewhere) indents the username and passphrase
        // fields under the radio buttons.
        SpringUtilities.makeCompactGrid(pnlUserInfo, 2, 2, 25, 3, 3, 3);

        // Input panel
        JPanel pnlInput = new JPanel();
        pnlInput.setLayout(new BoxLayout(pnlInput, BoxLayout.PAGE_AXIS));
        pnlInput.add(pnlTime);
        pnlInput.add(pnlRadioBtns);
        pnlInput.add(pnlUserInfo);
        pnlInput.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 15));

        // User panel
        JPanel pnlUser = new JPanel(new SpringLayout());
        pnlUser.add(lblUsernameInput);
        pnlUser.add(lblUserContent);
        pnlUser.add(lblExpires);
        pnlUser.add(lblExpirationTime);
        lblExpires.setLabelFor(lblExpirationTime);
        SpringUtilities.makeCompactGrid(pnlUser, 2, 2, 3, 3, 20, 3);

        // Button panel
        JPanel pnlBtns = new JPanel();
        pnlBtns.setLayout(new BoxLayout(pnlBtns, BoxLayout.LINE_AXIS));
        pnlBtns.add(btnReset);
        pnlBtns.add(Box.createHorizontalStrut(5));
        pnlBtns.add(btnChangeExp);
        pnlBtns.add(Box.createHorizontalGlue());

        // Info panel
        JPanel pnlInfo = new JPanel(new BorderLayout());
        pnlInfo.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 0));
        pnlInfo.add(pnlUser, BorderLayout.CENTER);
        pnlInfo.add(pnlBtns, BorderLayout.SOUTH);

        JPanel pnlAgreement = new JPanel();
        pnlAgreement.setLayout(new BoxLayout(pnlAgreement, BoxLayout.PAGE_AXIS));
        pnlAgreement.add(lblAgreementDesc);
        pnlAgreement.add(Box.createVerticalGlue());

        // Center panel
        layoutCenter = new CardLayout();
        pnlCenter = new JPanel(layoutCenter);
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 0));
        // These card names must match the strings passed to layoutCenter.show in
        // guiComponentsState.
        pnlCenter.add(pnlAgreement, "agreement");
        pnlCenter.add(pnlInput, "input");
        pnlCenter.add(pnlInfo, "info");

        // Bottom component
        HOCPanel pnlBot = new HOCPanel(this);
        pnlBot.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        // This dialog
        JPanel pnlMain = new JPanel(new BorderLayout(0, 16));
        pnlMain.add(pnlTop, BorderLayout.NORTH);
        pnlMain.add(pnlCenter, BorderLayout.CENTER);
        pnlMain.add(pnlBot, BorderLayout.SOUTH);

        add(pnlMain);
        pack();
        // The fixed size replaces the packed one, so contents larger than 320x275 are clipped
        // rather than growing the window.
        setSize(new Dimension(width, height));
    }

    /**
     * Switching radio buttons fires an item event on both buttons, so guiComponentsState runs
     * twice per switch; it only sets state, so repeating it is harmless.
     */
    private void initialize() {
        chkEnable.addActionListener(e -> guiComponentsState());

        btnChangeExp.addActionListener(e -> changeExpiration());

        btnReset.addActionListener(e -> resetPassword());

        rdbAuto.addItemListener(e -> guiComponentsState());

        rdbManual.addItemListener(e -> guiComponentsState());
    }

    /**
     * Asks for a new duration in a modal sub-dialog and returns if it was not confirmed. Otherwise
     * it sends CHANGE_EXPIRATION; on success the thread has already stored the new expirationTime,
     * which the confirmation text and the refreshed info card then show.
     */
    private void changeExpiration() {
        ChangeExpirationDialog dlg = new ChangeExpirationDialog(parent, Resource.getString("ChangeExpirationDialog.title"));
        dlg.snapToCenter();
        dlg.setVisible(true);

        if (dlg.getReturnCode() != 0)
            return;  // cancel action

        // Hours from getSelectedDuration, for example 720 for one month or 0 for unlimited.
        int duration = dlg.getDuration();
        // Update status
        SendCommandThread thread = new SendCommandThread(ActionXpathType.CHANGE_EXPIRATION);
        thread.SetDuration(duration);
        dlgProgress.setThreadToRun(thread);
        dlgProgress.snapToCenter(this);
        dlgProgress.setVisible(true);

        if (thread.success == true)
            CDialog.info(parent, Resource.getString("SupportAccessDialog.changeComplete", getExpirationDate(expirationTime)), title);
        guiComponentsState();
    }

    /**
     * Proceeds only when the confirmation returns 0. On success the thread has stored the new
     * password, and SupportInfoDialog is opened in reset mode to show it together with the
     * existing username and expiration.
     */
    private void resetPassword() {
        int choice = CDialog.confirm_yes_no(parent, Resource.getString("SupportAccessDialog.resetWarning"), title);
        if (choice != 0)
            return;

        // Reset password
        SendCommandThread thread = new SendCommandThread(ActionXpathType.RESET_PASSPHRASE);
        dlgProgress.setThreadToRun(thread);
        dlgProgress.snapToCenter(this);
        dlgProgress.setVisible(true);

        if (thread.success == true) {
            SupportInfoDialog infoDlg = new SupportInfoDialog(parent, extIPList, Resource.getString("SupportInfoDialog.resetTitle"), true);
            infoDlg.snapToCenter();
            infoDlg.setVisible(true);
        }
    }

    /**
     * Shows passphrase characters in plain text, sets the first card, then starts the poller. Each
     * loop sends a /system/version status request, ignores the answer and sleeps 20 seconds. After
     * logout clears the flag, the thread can still run for up to one more sleep.
     */
    private void initializeState() {
        txtPassphrase.setEchoChar((char) 0);
        guiComponentsState();

        // Start a thread which polls the system version
        // every 20 seconds while running, keeping the session active.
        Thread refreshThread = new Thread() {

            @Override
            public void run() {
                while (runningThread == true) {
                    try {
                        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/version");
                        Messanger messanger = Messanger.processMessage(rsServer, request);

                        messanger.getXmlRpcResponse();
                    }
                    catch (Throwable ex) {
                        EZLogger.printStackTrace(ex);
                    }

                    try {
                        Thread.sleep(20000);
                    }
                    catch (Throwable e) {
                    }
                }
            }
        };
        // The flag must be true before start(), otherwise the loop would exit at once.
        runningThread = true;
        refreshThread.start();
    }

    /**
     * Picks the center card from the checkbox and the stored state. Checked and enabled shows the
     * info card; checked and not enabled shows the input card, with credential fields editable
     * only in Manual mode. Unchecked and not enabled shows the agreement card. Unchecked while
     * enabled leaves the current card in place until OK disables access.
     */
    private void guiComponentsState() {
        if (chkEnable.isSelected() == true) {
            if (supportAccessEnabled == true) {
                layoutCenter.show(pnlCenter, "info");
                lblUserContent.setText(username);

                Font font = lblUserContent.getFont();
                // A bold font is derived from the label's current font on every call.
                Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
                lblUserContent.setFont(boldFont);

                lblExpirationTime.setText(getExpirationDate(expirationTime));
                lblExpirationTime.setFont(boldFont);
            } else {
                txtUsername.setEnabled(rdbManual.isSelected());
                txtPassphrase.setEnabled(rdbManual.isSelected());

                layoutCenter.show(pnlCenter, "input");
            }

            if (rdbManual.isSelected() == true){
                // The upper passphrase bound is fixed at 32 and the lower one comes from
                // configuration. With the default of 8, the tooltip states a range of 8 to 32.
                Object[] args = { minPassphaseLen, 32 };
                mustBeBetweenTxt = Resource.getString("SupportInfoDialog.mustBeBetweenTxt", args);
                String toolTip = MessageFormat.format(mustBeBetweenTxt, args);
                txtPassphrase.setToolTipText(toolTip);
            }
        } else {
            // Show the agreement text while support access is off
            if (supportAccessEnabled == false)
                layoutCenter.show(pnlCenter, "agreement");
        }
    }

    /**
     * Converts epoch seconds to milliseconds for Date. The text uses the JVM's default time zone
     * and locale, with a literal "at" between the date and the time.
     */
    private String getExpirationDate(long time) {
        String strDate;
        if (time <= 0) {
            strDate = Resource.getString("SupportAccessDialog.noExpiration");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy 'at' h:mm a");
            strDate = sdf.format(new Date(time * 1000));
        }
        return strDate;
    }

    /**
     * Converts a duration label to hours: one day 24, one week 168, one month 720, three months
     * 2160. "Unlimited", or any other text, falls through to 0. The argument must be non-null
     * because equals is called on it.
     */
    private int getSelectedDuration(String selectedItem) {
        if (selectedItem.equals(resOneDay)) {
            return 24;
        }
        if (selectedItem.equals(resOneWeek)) {
            return 24 * 7;
        }
        if (selectedItem.equals(resOneMonth)) {
            return 24 * 30;
        }
        if (selectedItem.equals(resThreeMonths)) {
            return 24 * 90;
        }
        return 0;
    }

    /**
     * Ends the session and stops the keep-alive poller before the dialog closes.
     */
    @Override
    protected void doClose() {
        logout();
        super.doClose();
    }

    /**
     * Sends a request only when the checkbox differs from the stored state. If they agree, the
     * dialog just closes. On a failed enable or disable, the checkbox is put back and the dialog
     * stays open.
     */
    @Override
    public void doOk() {
        boolean closeDialog = true;
        if ((chkEnable.isSelected() == true) && (supportAccessEnabled == false)) {
            SupportUserInfo info = new SupportUserInfo();
            info.auto = rdbAuto.isSelected();

            if (info.auto == false) {
                // In Manual mode, a failed username or passphrase check returns early with nothing
                // sent and the dialog left open.
                if (AdminUserPropDialog.validateUsername(this, txtUsername, false, null) == false)
                    return;
                if (AdminUserPropDialog.validatePassword(this, txtPassphrase, null, true, minPassphaseLen) == false)
                    return;
            }

            // Read before the credentials and sent in both modes; 0 hours for unlimited.
            info.duration = getSelectedDuration((String) cbxDurations.getSelectedItem());

            if (info.auto == false) {
                info.username = txtUsername.getText().trim();
                // In Auto mode username and password stay empty and enableAccess leaves them out
                // of the request.
                info.password = new String(txtPassphrase.getPassword());
            }

            SendCommandThread thread = new SendCommandThread(ActionXpathType.ENABLE_ACCESS);
            thread.SetUserInfo(info);
            dlgProgress.setThreadToRun(thread);
            dlgProgress.snapToCenter(this);
            dlgProgress.setVisible(true);

            // A non-modal info dialog shows the credentials the thread stored from the enable
            // response.
            if (thread.success == true) {
                SupportInfoDialog infoDlg = new SupportInfoDialog(parent, extIPList, Resource.getString("SupportInfoDialog.enabledTitle"), false);
                infoDlg.snapToCenter();
                infoDlg.setVisible(true);
            } else {
                        chkEnable.setSelected(false);
                        closeDialog = false;
            }
        } else if ((chkEnable.isSelected() == false) && (supportAccessEnabled == true)) {
            // Disable Support Access
            SendCommandThread thread = new SendCommandThread(ActionXpathType.DISABLE_ACCESS);
            dlgProgress.setThreadToRun(thread);
            dlgProgress.snapToCenter(this);
            dlgProgress.setVisible(true);

            if (thread.success == false){
                chkEnable.setSelected(true);
                closeDialog = false;
            }
        }

        if (closeDialog)
            super.doOk();
     }

    /**
     * Does nothing without a session id, and in that case the poller flag is not cleared either.
     * Logout errors are only logged.
     */
    private void logout() {
        try {
            if ((rsServer == null) || (rsServer.getSid() == null) || (rsServer.getSid().length() == 0))
                return;

			runningThread = false;
	        CommCmm.logout(rsServer);
        }
        catch (Throwable ex) {
            EZLogger.printStackTrace(ex);
        }
    }

    /**
     * Carries the enable choices from doOk to the worker thread. username and password are filled
     * only when auto is false, and duration is in hours.
     */
    private class SupportUserInfo {

        public boolean auto = false;
        public String username = "";
        public String password = "";
        public int duration = 0; // hours
    }

    /**
     * Shows the current username, passphrase, expiration and external IPs as HTML text. As an
     * inner class it reads the outer fields once in initUI, so it must be built after the worker
     * thread has stored its results. OK copies the text to the clipboard and Cancel closes the
     * dialog.
     */
    public class SupportInfoDialog extends CDialog {

        private String strUsername;
        private String strPassword;
        private String strExpiration;
        private String strExtInterfaces;
        private JLabel lblInfo = new JLabel();
        private HOCPanel pnlBot = null;
        private boolean reset = false;
        List <String> extIPList;


        public SupportInfoDialog(JFrame f, List <String> extIPList, String titleStr, boolean reset) {
            super(f, titleStr, true);
            this.reset = reset;
            this.extIPList = extIPList;
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            try {
                this.initUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initUI() {
            strUsername = Resource.getString("SupportInfoDialog.username", username);
            strPassword = Resource.getString("SupportInfoDialog.passphrase", password);
            strExpiration = Resource.getString("SupportInfoDialog.expires", getExpirationDate(expirationTime));
            String strDesc = null;
            String ipList="";
            // Each IP is prefixed with a line break, so ["a", "b"] becomes "<br>a<br>b". Both
            // branches produce the same prefix, so the identity comparison with "" has no effect
            // on the result.
            for (String ip:extIPList){
                if (ipList=="")
                    ipList = "<br>" + ip;
                else
                    ipList = ipList + "<br>" + ip;
            }
            strExtInterfaces = Resource.getString("SupportInfoDialog.externalIF", ipList);
            // Reset mode only picks a different description template; the four inserted values are
            // the same.
            if (reset)
                strDesc = Resource.getString("SupportInfoDialog.resetDescription", strUsername, strPassword, strExpiration, strExtInterfaces);
            else
                strDesc = Resource.getString("SupportInfoDialog.enabledDescription", strUsername, strPassword, strExpiration, strExtInterfaces);
            lblInfo.setText(strDesc);
            lblInfo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            this.setLayout(new BorderLayout());
            this.add(lblInfo, BorderLayout.CENTER);

            pnlBot = new HOCPanel(this);
            pnlBot.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
            pnlBot.hideHelp();
            pnlBot.setOkText(Resource.getString("SupportInfoDialog.copyBtn"));
            pnlBot.setCancelText(Resource.getString("SupportInfoDialog.closeBtn"));

            this.add(pnlBot, BorderLayout.SOUTH);
            this.pack();
            // Height grows by 15 pixels per IP, with the growth capped at 375. Three IPs give 225
            // + 45 = 270; 30 IPs would give 450, capped to a total of 600.
            int base = 225;
            int ipSize = 15 * extIPList.size();
            if (ipSize > 375){
                ipSize = 375;
            }
            this.setSize(new Dimension(450, base+ipSize));
        }

        private void copyToClipboard() {
            // The clipboard text puts each piece on its own line, with a blank line before the
            // interface list and its <br> tags turned into newlines.
            String strToCopy = strUsername + "\n" + strPassword + "\n" + strExpiration + "\n\n" + (strExtInterfaces.replaceAll("<br>","\n"));
            StringSelection strSelection = new StringSelection(strToCopy);
            Clipboard board = Toolkit.getDefaultToolkit().getSystemClipboard();
            board.setContents(strSelection, null);
        }

        /**
         * Leaves the dialog open; only the OK button text changes to confirm the copy.
         */
        @Override
        public void doOk() {
            copyToClipboard();
            pnlBot.setOkText(Resource.getString("SupportInfoDialog.copiedBtn"));
        }

        @Override
        public void doCancel() {
            super.doCancel();
        }
    }

    /**
     * Lets the user pick a new duration. duration is set only when OK is pressed, so after a
     * cancel it stays 0, and the caller must check the return code before reading it.
     */
    public class ChangeExpirationDialog extends CDialog {
        private JLabel lblExtendDesc = new JLabel(Resource.getString("ChangeExpirationDialog.changeDesc"));
        private JComboBox<String> cbxExtendDuration = new JComboBox<>(durationOptions);
        private int duration;

        public ChangeExpirationDialog(JFrame f, String titleStr) {
            super(f, titleStr, true);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            try {
                this.initUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initUI() {
            JPanel pnlMain = new JPanel(new FlowLayout());
            pnlMain.add(lblExtendDesc);
            pnlMain.add(cbxExtendDuration);
            pnlMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 10));

            HOCPanel pnlBot = new HOCPanel(this);
            pnlBot.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
            pnlBot.hideHelp();

            this.setLayout(new BorderLayout());
            this.add(pnlMain, BorderLayout.CENTER);
            this.add(pnlBot, BorderLayout.SOUTH);
            // The same default as the main duration combo box, one month.
            cbxExtendDuration.setSelectedItem(resOneMonth);
            this.pack();
        }

        @Override
        public void doOk() {
            duration = getSelectedDuration((String) cbxExtendDuration.getSelectedItem());
            super.doOk();
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Runs one support request off the event thread. The outer method hands it to dlgProgress and
     * reads success after setVisible returns. Results are written directly into the outer
     * username, password and expirationTime fields, and the progress dialog is disposed in every
     * outcome.
     */
    class SendCommandThread extends Thread {

        private ActionXpathType actionType = ActionXpathType.ENABLE_ACCESS;
        private SupportUserInfo info = null;
        private int duration = 0;
        public boolean success = false;

        public SendCommandThread(ActionXpathType type) {
            // Resizes the shared progress dialog each time a thread is created, before it is
            // shown.
            dlgProgress.setSize(200, 100);
            actionType = type;
        }

        public void SetUserInfo(SupportUserInfo info) {
            this.info = info;
        }

        public void SetDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void run() {
            dlgProgress.setMessage(Resource.getString("SupportAccessDialog.sending"));

            try {
                switch(actionType)
                {
                    case ENABLE_ACCESS:
                        enableAccess();
                        break;
                    case DISABLE_ACCESS:
                        disableAccess();
                        break;
                    case RESET_PASSPHRASE:
                        resetPassphrase();
                        break;
                    case CHANGE_EXPIRATION:
                        changeExpiration();
                        break;
                }
                // Reached only if the chosen request and response handling finish without an
                // exception.
                success = true;
            } catch (MessangerException ex) {
                    // A messaging error is shown as a warning over the main frame; any other error
                    // is only printed. Either way success stays false.
                    CDialog.warn(parent, ex.toString());
                    success = false;
            } catch (Throwable ex) {
                    ex.printStackTrace();
                    success = false;
            } finally {
                    dlgProgress.dispose();
            }
        }

        private void changeExpiration()
            throws MessangerException, DataNotFoundException {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/support/newexpiration");
            // Duration in hours as for enabling; 0 is what the unlimited option maps to.
            request.addParam("time",Integer.valueOf(duration));
            Messanger messanger = Messanger.processMessage(rsServer, request);

            WgXmlRpcResponse response = messanger.getXmlRpcResponse();

            expirationTime = response.getLong("/support/newexpiration/expiration");
        }

        private void enableAccess()
            throws MessangerException, DataNotFoundException {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/support/enable");

            // In Auto mode no credentials are sent, and the username and password are taken from
            // the response instead.
            if (info.auto == false) {
                request.addParam("username", info.username);
                request.addParam("password", info.password);
            }

            request.addParam("time", Integer.valueOf(info.duration));
            // The password field is named in both the request and the response hide lists.
            request.setHideParamList(new String[] { "password" });
            request.setHideResponseList(new String[] { "password" });
            Messanger messanger = Messanger.processMessage(rsServer, request);

            WgXmlRpcResponse response = messanger.getXmlRpcResponse();

            username = response.getString("/support/enable/username");
            password = response.getString("/support/enable/password");
            expirationTime = response.getLong("/support/enable/expiration");
        }

        private void disableAccess()
            throws MessangerException {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/support/disable");
            request.setXmlResponse(false);
            Messanger messanger = Messanger.processMessage(rsServer, request);
            messanger.getXmlRpcResponse();
        }

        private void resetPassphrase()
            throws MessangerException, DataNotFoundException {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/support/regenerate");
            request.setHideResponseList(new String[] { "password" });
            Messanger messanger = Messanger.processMessage(rsServer, request);

            WgXmlRpcResponse response = messanger.getXmlRpcResponse();

            // Only the password is replaced; the username and expiration keep the values read in
            // initData.
            password = response.getString("/support/regenerate/password");
        }
   }
}
