package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CProgressDialog;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SecurityReportPanel extends DefaultADPanel {
  /**
   * Number of one-second polls refreshUpdatePanelCmm makes while waiting for an available-version
   * result. When the limit is reached, the check is cancelled with an action 2 request and the
   * field shows a timeout, so the wait is about 15 seconds at most.
   */
  public static final int MAX_CHECK_WAIT = 15;

  /**
   * Poll budget, in one-second steps, for an UpdateThread whose update value is anything other
   * than 2; 180 polls is about three minutes of waiting for the result.
   */
  public static final int MAX_UPDATE_WAIT = 180;

  /**
   * Poll budget for an UpdateThread created with update value 2, about six minutes. Every update
   * action in this class passes 2, so this is the limit those updates actually wait for.
   */
  public static final int MAX_FORCE_UPDATE_WAIT = 360;

  /**
   * Minimum gap, in milliseconds, between two available-version checks for the same type while the
   * installed version stays the same: 60 * 60 * 1000 = 3,600,000, which is one hour.
   */
  public static final int NEW_AVAILABLE_CHECK_FREQUENCY = 60 * 60 * 1000;

  /**
   * Short texts indexed by a sigd_code value, used by getSigdMessageShort for the note in
   * parentheses after N/A when an availability check fails. Entries 0 and 1 are resource strings
   * and the rest are just the index as text, so code 7 yields "7".
   */
  private static final String[] SIGD_MESSAGES_SHORT = {
      Resource.getString("SecurityReportPanel.noError"),
      Resource.getString("SecurityReportPanel.resultPending"), "2", "3", "4",
      "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
      "18", "19" };

  /**
   * Long texts for sigd_code values 0 to 19, read through getSigdMessageLong and appended to the
   * failure dialog when a CMM update ends with a code other than done, pending or 16.
   */
  private static final String[] SIGD_MESSAGES_LONG = {
      Resource.getString("SecurityReportPanel.error.0"),
      Resource.getString("SecurityReportPanel.error.1"),
      Resource.getString("SecurityReportPanel.error.2"),
      Resource.getString("SecurityReportPanel.error.3"),
      Resource.getString("SecurityReportPanel.error.4"),
      Resource.getString("SecurityReportPanel.error.5"),
      Resource.getString("SecurityReportPanel.error.6"),
      Resource.getString("SecurityReportPanel.error.7"),
      Resource.getString("SecurityReportPanel.error.8"),
      Resource.getString("SecurityReportPanel.error.9"),
      Resource.getString("SecurityReportPanel.error.10"),
      Resource.getString("SecurityReportPanel.error.11"),
      Resource.getString("SecurityReportPanel.error.12"),
      Resource.getString("SecurityReportPanel.error.13"),
      Resource.getString("SecurityReportPanel.error.14"),
      Resource.getString("SecurityReportPanel.error.15"),
      Resource.getString("SecurityReportPanel.error.16"),
      Resource.getString("SecurityReportPanel.error.17"),
      Resource.getString("SecurityReportPanel.error.18"),
      Resource.getString("SecurityReportPanel.error.19") };

  /**
   * Messages for the last_status code of a finished XML-RPC update, indexed 0 to 14.
   * getUpdateErrorMsg falls back to the bare number for any code outside that range.
   */
  private static final String[] XML_RPC_UPDATE_ERROR_MESSAGES = {
      Resource.getString("SecurityReportPanel.updateError.0"),
      Resource.getString("SecurityReportPanel.updateError.1"),
      Resource.getString("SecurityReportPanel.updateError.2"),
      Resource.getString("SecurityReportPanel.updateError.3"),
      Resource.getString("SecurityReportPanel.updateError.4"),
      Resource.getString("SecurityReportPanel.updateError.5"),
      Resource.getString("SecurityReportPanel.updateError.6"),
      Resource.getString("SecurityReportPanel.updateError.7"),
      Resource.getString("SecurityReportPanel.updateError.8"),
      Resource.getString("SecurityReportPanel.updateError.9"),
      Resource.getString("SecurityReportPanel.updateError.10"),
      Resource.getString("SecurityReportPanel.updateError.11"),
      Resource.getString("SecurityReportPanel.updateError.12"),
      Resource.getString("SecurityReportPanel.updateError.13"),
      Resource.getString("SecurityReportPanel.updateError.14") };

  /**
   * Wall-clock time in milliseconds of the last completed AV signature availability check, or -1
   * when none has run; -1 makes the throttle in refreshUpdatePanel* fail, so the next refresh
   * checks. A background refresh thread writes it, and the CMM path resets it to -1 on the event
   * thread when the AV server URL changes.
   */
  private long lastAvCheckTime = -1;

  /**
   * Same role as lastAvCheckTime for the engine check ("eng" or CMM type 3).
   */
  private long lastAvEngineCheckTime = -1;
  
  /**
   * Same role for the IPS check, which plain IPS and application control share.
   */
  private long lastIpsCheckTime = -1;

  /**
   * Same role for the "dlp" check, which only the XML-RPC path runs.
   */
  private long lastDlpCheckTime = -1;
  
  /**
   * The components from here on are created with the panel and arranged in getTopPane. Value
   * fields start as N/A and are later overwritten by refresh code through
   * SwingUtilities.invokeLater.
   */
  JPanel pnlMain = new JPanel();
  JPanel pnlAV = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel lblFilesScannedName = new JLabel();
  JLabel lblFilesNotScannedName = new JLabel();
  JLabel lblVirusesFoundName = new JLabel();
  JLabel lblVirusesCleanedName = new JLabel();
  JTextField txtFilesScannedValue = new JTextField();
  JTextField txtFilesNotScannedValue = new JTextField();
  JTextField txtVirusesFoundValue = new JTextField();
  JTextField txtVirusesCleanedValue = new JTextField();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JPanel pnlAVEngine = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel lblServerUrlName = new JLabel();
  JTextField txtServerUrlValue = new JTextField();
  JLabel lblCurrentVersionName = new JLabel();
  JTextField txtCurrentVersionValue = new JTextField();
  JLabel lblLastUpdateName = new JLabel();
  JTextField txtLastUpdateValue = new JTextField();
  JLabel lblVersionAvailableName = new JLabel();
  JTextField txtVersionAvailableValue = new JTextField();
  JButton btnAVUpdate = new JButton();
  JPanel pnlIPS = new JPanel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JPanel pnlIPSStatus = new JPanel();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  JLabel lblPayloadName = new JLabel();
  JLabel lblAttackName = new JLabel();
  JLabel lblDropName = new JLabel();
  JTextField txtPayloadValue = new JTextField();
  JTextField txAttackValue = new JTextField();
  JTextField txtDropValue = new JTextField();
  JPanel pnlIPSSignature = new JPanel();
  GridBagLayout gridBagLayout7 = new GridBagLayout();
  JLabel lblIPSServerUrlName = new JLabel();
  JTextField txtIPSServerUrlValue = new JTextField();
  JLabel lblIPSCurrentVersionName = new JLabel();
  JTextField txtIPSCurrentVersionValue = new JTextField();
  JLabel lblIPSLastUpdateName = new JLabel();
  JTextField txtIPSLastUpdateValue = new JTextField();
  JLabel lblIPSVersionAvailableName = new JLabel();
  JTextField txtIPSVersionAvailableValue = new JTextField();
  JButton btnIPSUpdate = new JButton();
  /**
   * Shown by resetView only when none of AV, IPS, spam, pnlRa or application control is active. It
   * sits in the same grid cell as pnlAV, which is hidden in that case.
   */
  JLabel lblNoSupported = new JLabel();
  JButton btnAVHistory = new JButton();
  JButton btnIPSHistory = new JButton();
  /**
   * Occupies the same grid cell as lblCurrentVersionName. After resetView, exactly one of the two
   * is visible, depending on whether AV signature updates are enabled.
   */
  JLabel lblAVRenewNotSupported = new JLabel();
  /**
   * IPS counterpart of lblAVRenewNotSupported; it shares a cell with lblIPSCurrentVersionName and
   * resetView makes the two opposites.
   */
  JLabel lblIPSRenewNotSupported = new JLabel();

  JPanel pnlSpamFilter = new JPanel();
  GridBagLayout gridBagLayout8 = new GridBagLayout();
  JLabel lblSpamBlockedName = new JLabel();
  JTextField txtSpamBlockedValue = new JTextField();
  JLabel lblSpamQuarantinedName = new JLabel();
  JTextField txtSpamQuarantinedValue = new JTextField();
  JLabel lblSpamAllowedName = new JLabel();
  JTextField txtSpamAllowedValue = new JTextField();
  JLabel lblSpamCleanName = new JLabel();
  JTextField txtSpamCleanValue = new JTextField();
  JLabel lblSpamConfirmedName = new JLabel();
  JTextField txtSpamConfirmedValue = new JTextField();
  JLabel lblSpamBulkName = new JLabel();
  JTextField txtSpamBulkValue = new JTextField();
  JLabel lblSpamSuspectName = new JLabel();
  JTextField txtSpamSuspectValue = new JTextField();
  JLabel lblSpamExceptionName = new JLabel();
  JTextField txtSpamExceptionValue = new JTextField();
  JLabel lblSpamTotalName = new JLabel();
  JTextField txtSpamTotalValue = new JTextField();

  JButton btnShowSignatures = new JButton();
  GridLayout gridLayout1 = new GridLayout(1, 2, 5, 5);
  GridLayout gridLayout2 = new GridLayout(1, 2, 5, 5);
  JLabel lblEngineServerUrlName = new JLabel();
  JTextField txtEngineServerUrlValue = new JTextField();
  JLabel lblEngineCurrentVersionName = new JLabel();
  JTextField txtEngineCurrentVersionValue = new JTextField();
  JLabel lblEngineLastUpdateName = new JLabel();
  JTextField txtEngineLastUpdateValue = new JTextField();
  JLabel lblEngineVersionAvailableName = new JLabel();
  JTextField txtEngineVersionAvailableValue = new JTextField();
  JButton btnAVEngineUpdate = new JButton();
  JButton btnAVEngineHistory = new JButton();
  JLabel lblEngineAVRenewNotSupported = new JLabel();

  /**
   * Vertical box that stacks the AV signature panel above the AV engine panel in the right-hand
   * column of pnlAV.
   */
  JPanel avUpdatePanel = new JPanel();

  JPanel pnlRa = new JPanel();
  JLabel lblRaNotSupported = new JLabel();
  JTextField txtRaBypass = new JTextField();
  JTextField txtRaBlock = new JTextField();
  JTextField txtRaUknown = new JTextField();
  JTextField txtRaTotal = new JTextField();

  JPanel pnlDLP = new JPanel();
  /**
   * Switches the DLP signature area between the "support" card, which has version fields and
   * buttons, and the "unsupport" card, which has a single notice. The card names registered in
   * getTopPane must match the names resetView shows.
   */
  CardLayout dlpSignatureCard = new CardLayout();
  JPanel dlpSignaturePanel = new JPanel();

  JTextField txtDLPScansPerformedValue = new JTextField();
  JTextField txtDLPViolationsDetectedValue = new JTextField();
  JTextField txtDLPQuarantinedObjectValue = new JTextField();
  JTextField txtDLPBlockedObjectValue = new JTextField();

  JTextField txtDLPCurrentVersionValue = new JTextField();
  JTextField txtDLPLastUpdateValue = new JTextField();
  JTextField txtDLPVersionAvailableValue = new JTextField();
  JButton btnDLPHistory = new JButton();
  JButton btnDLPUpdate = new JButton();

  JPanel pnlAPT = new JPanel();
  GridBagLayout aptLayout = new GridBagLayout();
  JTextField txtAPTScansPerformedValue = new JTextField();
  JTextField txtAPTPreventedValue = new JTextField();
  JTextField txtAPTNotifiedValue = new JTextField();
  JTextField txtAPTQuarantinedValue = new JTextField();

  /**
   * Default-locale formatter for counters that adds grouping separators; for example, 1234567
   * appears as 1,234,567 in an English locale.
   */
  private NumberFormat numFormater = NumberFormat.getInstance();
  /**
   * Percent formatter for each spam and pnlRa share. With the two fraction digits set in the
   * constructor, a ratio of 1/3 is shown as 33.33%.
   */
  private NumberFormat percNumFormater = NumberFormat.getPercentInstance();

  /** Creates a new instance of SecurityReportPanel */
  public SecurityReportPanel(Appliance appl, ApplianceDetailFrame parentFrame) {
    // The formatter change and the listener wiring run after the superclass constructor. Each
    // string given to CReflectiveAction names one of the public no-argument do* methods defined
    // below, so renaming one of those methods must be matched here.
    super(appl, parentFrame, Resource
        .getString("SecurityReportPanel.title")); //$NON-NLS-1$

    percNumFormater.setMaximumFractionDigits(2);

    buildPanel();

    btnAVUpdate.addActionListener(new CReflectiveAction(this, "doAVUpdate"));
    btnIPSUpdate
        .addActionListener(new CReflectiveAction(this, "doIPSUpdate")); //$NON-NLS-1$
    btnAVEngineUpdate.addActionListener(new CReflectiveAction(this, "doAVEngineUpdate"));
    btnDLPUpdate.addActionListener(new CReflectiveAction(this, "doDLPUpdate"));
    btnAVHistory.addActionListener(new CReflectiveAction(this, "doAVHistory"));
    btnIPSHistory.addActionListener(new CReflectiveAction(this, "doIPSHistory"));
    btnAVEngineHistory.addActionListener(new CReflectiveAction(this, "doAVEngineHistory"));
    btnDLPHistory.addActionListener(new CReflectiveAction(this, "doDLPHistory"));
    btnShowSignatures
        .addActionListener(new CReflectiveAction(this, "doShowSignatures"));
  }

  /**
   * Selects entry 3 of the inherited auto-refresh choices as the default and sets the delay and
   * the display string from that same entry, so the returned index and the two fields always
   * describe one choice.
   */
  @Override
  protected int getDefaultAutoRefreshIndex() {
    autoRefreshDelay = autoRefreshChoicesLongs[3];
    oldAutoRefreshStr = autoRefreshChoices[3];
    return 3;
  }

  /**
   * Builds the whole component tree: the AV block with its signature and engine sub-panels, then
   * the IPS, spam, pnlRa, DLP and APT blocks, stacked in rows 0 to 5 of pnlMain. pnlMain is
   * wrapped in a JScrollPane inside the returned BorderLayout panel. Optional sections start
   * hidden, and resetView and hideShowAvEngine reveal them once data arrives.
   */
  protected JPanel getTopPane() {
    final Color backgroundColor;
    // Read-only value fields get the background of a plain JLabel so they look like labels. The
    // RGB is copied into a new Color, so the fields share a plain colour value rather than the
    // label's own object.
    backgroundColor = new Color(new JLabel().getBackground().getRGB());
    //layout

    BoxLayout boxLayout = new BoxLayout(avUpdatePanel, BoxLayout.Y_AXIS);
    avUpdatePanel.setLayout(boxLayout);

    pnlAV.setLayout(new GridBagLayout());
    // This GridLayout is replaced by the GridBagLayout set further down before any child is added;
    // the GridBagConstraints used for the engine rows need that later layout.
    pnlAVEngine.setLayout(new GridLayout());
    jPanel2.setLayout(gridBagLayout2);

    lblFilesScannedName.setText(Resource
        .getString("SecurityReportPanel.objectsScanned") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
    lblFilesNotScannedName
        .setText(Resource.getString("SecurityReportPanel.objectsNotScanned") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
    lblVirusesFoundName.setText(Resource
        .getString("SecurityReportPanel.virusFound") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
    lblVirusesCleanedName
        .setText(Resource.getString("SecurityReportPanel.virusesCleaned") + ": "); //$NON-NLS-1$ //$NON-NLS-2$
    txtFilesScannedValue.setText("N/A");
    txtFilesScannedValue.setEditable(false);
    txtFilesScannedValue.setBorder(null);
    txtFilesScannedValue.setBackground(backgroundColor);
    txtFilesNotScannedValue.setText("N/A");
    txtFilesNotScannedValue.setEditable(false);
    txtFilesNotScannedValue.setBorder(null);
    txtFilesNotScannedValue.setBackground(backgroundColor);
    txtVirusesFoundValue.setText("N/A");
    txtVirusesFoundValue.setEditable(false);
    txtVirusesFoundValue.setBorder(null);
    txtVirusesFoundValue.setBackground(backgroundColor);
    txtVirusesCleanedValue.setText("N/A");
    txtVirusesCleanedValue.setEditable(false);
    txtVirusesCleanedValue.setBorder(null);
    txtVirusesCleanedValue.setBackground(backgroundColor);
    jPanel3.setLayout(gridBagLayout3);
    jPanel2.setBorder(CBorder.createTitledBorder0505(Resource
        .getString("SecurityReportPanel.activitySinceRestart")));
    // These size hints fix the counter block's minimum and preferred width at 155 pixels and allow
    // it to grow tall. GridBagLayout starts from the preferred sizes before sharing extra width by
    // weight with the signature column.
    jPanel2.setMinimumSize(new Dimension(155, 10));
    jPanel2.setPreferredSize(new Dimension(155, 10));
    jPanel2.setMaximumSize(new Dimension(155, 1000));
    jPanel4.setBorder(CBorder.createTitledBorder0505(Resource
        .getString("SecurityReportPanel.signatures")));
    jPanel4.setLayout(gridBagLayout4);
    pnlAVEngine.setBorder(CBorder.createTitledBorder0505(Resource
        .getString("SecurityReportPanel.engine")));
    pnlAVEngine.setLayout(new GridBagLayout());
    lblServerUrlName.setText(Resource.getString("SecurityReportPanel.serverUrl")
        + ": ");
    txtServerUrlValue.setText("N/A");
    txtServerUrlValue.setEditable(false);
    txtServerUrlValue.setBorder(null);
    txtServerUrlValue.setBackground(backgroundColor);
    lblCurrentVersionName
        .setText(Resource.getString("SecurityReportPanel.installedVersion") + ": ");
    txtCurrentVersionValue.setText("N/A");
    txtCurrentVersionValue.setEditable(false);
    txtCurrentVersionValue.setBorder(null);
    txtCurrentVersionValue.setBackground(backgroundColor);
    lblLastUpdateName.setText(Resource.getString("SecurityReportPanel.lastUpdate")
        + ": ");
    txtLastUpdateValue.setText("N/A");
    txtLastUpdateValue.setEditable(false);
    txtLastUpdateValue.setBorder(null);
    txtLastUpdateValue.setBackground(backgroundColor);
    lblVersionAvailableName.setText(Resource.getString("SecurityReportPanel.versionAvailable")
        + ": ");
    txtVersionAvailableValue.setText("N/A");
    txtVersionAvailableValue.setEditable(false);
    txtVersionAvailableValue.setBorder(null);
    txtVersionAvailableValue.setBackground(backgroundColor);
    btnAVUpdate.setMargin(new Insets(0, 8, 0, 8));
    btnAVUpdate.setText(Resource.getString("SecurityReportPanel.update"));
    btnAVHistory.setMargin(new Insets(0, 8, 0, 8));
    btnAVHistory.setText(Resource.getString("SecurityReportPanel.history"));
    pnlAV.setBorder(CBorder
        .createTitledBorder5_10_10_10(((VclassAppliance) appl).getAvName()));
    lblNoSupported.setText(Resource
        .getString("SecurityReportPanel.noServicesSupported"));
    lblAVRenewNotSupported.setText(Resource
        .getString("SecurityReportPanel.avUpdateNotSupported"));
    lblIPSRenewNotSupported.setText(Resource
        .getString("SecurityReportPanel.ipsUpdateNotSupported"));
    lblEngineServerUrlName.setText(Resource
        .getString("SecurityReportPanel.serverUrl") + ": ");
    txtEngineServerUrlValue.setText("N/A");
    txtEngineServerUrlValue.setEditable(false);
    txtEngineServerUrlValue.setBorder(null);
    txtEngineServerUrlValue.setBackground(backgroundColor);
    lblEngineCurrentVersionName.setText(Resource
        .getString("SecurityReportPanel.installedVersion") + ": ");
    txtEngineCurrentVersionValue.setText("N/A");
    txtEngineCurrentVersionValue.setEditable(false);
    txtEngineCurrentVersionValue.setBorder(null);
    txtEngineCurrentVersionValue.setBackground(backgroundColor);
    lblEngineLastUpdateName.setText(Resource
        .getString("SecurityReportPanel.lastUpdate") + ": ");
    txtEngineLastUpdateValue.setText("N/A");
    txtEngineLastUpdateValue.setEditable(false);
    txtEngineLastUpdateValue.setBorder(null);
    txtEngineLastUpdateValue.setBackground(backgroundColor);
    lblEngineVersionAvailableName.setText(Resource
        .getString("SecurityReportPanel.versionAvailable") + ": ");
    txtEngineVersionAvailableValue.setText("N/A");
    txtEngineVersionAvailableValue.setEditable(false);
    txtEngineVersionAvailableValue.setBorder(null);
    txtEngineVersionAvailableValue.setBackground(backgroundColor);
    btnAVEngineUpdate.setMargin(new Insets(0, 8, 0, 8));
    btnAVEngineUpdate.setText(Resource.getString("SecurityReportPanel.update"));
    btnAVEngineHistory.setMargin(new Insets(0, 8, 0, 8));
    btnAVEngineHistory.setText(Resource.getString("SecurityReportPanel.history"));
    lblEngineAVRenewNotSupported.setText(Resource
        .getString("SecurityReportPanel.avEngineUpdateNotSupported"));

    pnlAV.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(lblVirusesFoundName, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    jPanel2.add(lblFilesScannedName, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    // Only the last row has weighty 1.0, so any extra height collects below the three counters and
    // the rows stay packed at the top.
    jPanel2.add(lblFilesNotScannedName, new GridBagConstraints(0, 2, 1, 1, 0.0,
        1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    jPanel2.add(txtVirusesFoundValue, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(txtFilesScannedValue, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(txtFilesNotScannedValue, new GridBagConstraints(1, 2, 1, 1, 1.0,
        1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    // avUpdatePanel sits in column 1 next to the counter block, with a 5-pixel gap on its left.
    pnlAV.add(avUpdatePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 0), 0, 0));
    avUpdatePanel.add(jPanel4);
    jPanel4.add(lblCurrentVersionName, new GridBagConstraints(0, 4, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 10), 0, 0));
    // Placed in the same cell (0,4) as lblCurrentVersionName. The two overlap, and resetView keeps
    // only one of them visible.
    jPanel4.add(lblAVRenewNotSupported, new GridBagConstraints(0, 4, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 11, 0, 0), 0, 0));

    jPanel4.add(txtCurrentVersionValue,
        new GridBagConstraints(1, 4, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel4.add(lblLastUpdateName, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    jPanel4.add(txtLastUpdateValue,
        new GridBagConstraints(1, 5, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel4.add(lblVersionAvailableName, new GridBagConstraints(0, 6, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    jPanel4.add(txtVersionAvailableValue,
        new GridBagConstraints(1, 6, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel pnlAVSigButtons = new JPanel(new GridLayout(2,1, 0, 5));
    pnlAVSigButtons.add(btnAVHistory);
    pnlAVSigButtons.add(btnAVUpdate);
    // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the History and Update button
    // column spans from row 4 through the last row in column 2.
    jPanel4.add(pnlAVSigButtons, new GridBagConstraints(2, 4, 1, 0, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    avUpdatePanel.add(pnlAVEngine);

    pnlAVEngine.add(lblEngineCurrentVersionName, new GridBagConstraints(0, 4,
        1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    // The engine notice shares cell (0,4) with the engine's installed-version label, in the same
    // way as the AV signature notice.
    pnlAVEngine.add(lblEngineAVRenewNotSupported, new GridBagConstraints(0, 4,
        1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));

    pnlAVEngine.add(txtEngineCurrentVersionValue, new GridBagConstraints(1, 4,
        1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlAVEngine.add(lblEngineLastUpdateName, new GridBagConstraints(0, 5, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    pnlAVEngine.add(txtEngineLastUpdateValue, new GridBagConstraints(1, 5, 1,
        1, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlAVEngine.add(lblEngineVersionAvailableName, new GridBagConstraints(0, 6,
        1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            10), 0, 0));
    pnlAVEngine.add(txtEngineVersionAvailableValue, new GridBagConstraints(1,
        6, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    JPanel pnlAVEngButtons = new JPanel(new GridLayout(2,1,0,5));
    pnlAVEngButtons.add(btnAVEngineHistory);
    pnlAVEngButtons.add(btnAVEngineUpdate);
    
    // REMAINDER height again, so the engine buttons span the version rows on the right.
    pnlAVEngine.add(pnlAVEngButtons, new GridBagConstraints(2, 4, 1, 0, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));

    lblPayloadName.setText(Resource.getString("SecurityReportPanel.scansPerformed")
        + ": ");
    lblAttackName.setText(Resource.getString("SecurityReportPanel.intrusionsDetected")
        + ": ");
    lblDropName.setText(Resource.getString("SecurityReportPanel.intrusionsPrevented")
        + ": ");
    txtPayloadValue.setText("N/A");
    txtPayloadValue.setEditable(false);
    txtPayloadValue.setBorder(null);
    txtPayloadValue.setBackground(backgroundColor);
    txAttackValue.setText("N/A");
    txAttackValue.setEditable(false);
    txAttackValue.setBorder(null);
    txAttackValue.setBackground(backgroundColor);
    txtDropValue.setText("N/A");
    txtDropValue.setEditable(false);
    txtDropValue.setBorder(null);
    txtDropValue.setBackground(backgroundColor);
    lblIPSServerUrlName.setText(Resource.getString("SecurityReportPanel.serverUrl")
        + ": ");
    txtIPSServerUrlValue.setText("N/A");
    txtIPSServerUrlValue.setEditable(false);
    txtIPSServerUrlValue.setBorder(null);
    txtIPSServerUrlValue.setBackground(backgroundColor);
    lblIPSCurrentVersionName.setText(Resource
        .getString("SecurityReportPanel.installedVersion") + ": ");
    txtIPSCurrentVersionValue.setText("N/A");
    txtIPSCurrentVersionValue.setEditable(false);
    txtIPSCurrentVersionValue.setBorder(null);
    txtIPSCurrentVersionValue.setBackground(backgroundColor);
    lblIPSLastUpdateName.setText(Resource.getString("SecurityReportPanel.lastUpdate")
        + ": ");
    txtIPSLastUpdateValue.setText("N/A");
    txtIPSLastUpdateValue.setEditable(false);
    txtIPSLastUpdateValue.setBorder(null);
    txtIPSLastUpdateValue.setBackground(backgroundColor);
    lblIPSVersionAvailableName.setText(Resource.getString("SecurityReportPanel.versionAvailable")
        + ": ");
    txtIPSVersionAvailableValue.setText("N/A");
    txtIPSVersionAvailableValue.setEditable(false);
    txtIPSVersionAvailableValue.setBorder(null);
    txtIPSVersionAvailableValue.setBackground(backgroundColor);
    btnIPSUpdate.setMargin(new Insets(0, 8, 0, 8));
    btnIPSUpdate.setText(Resource.getString("SecurityReportPanel.update"));
    btnIPSHistory.setMargin(new Insets(0, 8, 0, 8));
    btnIPSHistory.setText(Resource.getString("SecurityReportPanel.history"));
    btnShowSignatures.setMargin(new Insets(0, 8, 0, 8));
    btnShowSignatures.setText(Resource.getString("SecurityReportPanel.show"));
    pnlIPSStatus.setBorder(CBorder
        .createTitledBorder0505(Resource.getString("SecurityReportPanel.activitySinceRestartIps")));
    pnlIPSStatus.setLayout(gridBagLayout6);
    // Minimum and preferred width of 220 pixels for the IPS counter block, which is wider than the
    // 155 used for AV.
    pnlIPSStatus.setMinimumSize(new Dimension(220, 10));
    pnlIPSStatus.setPreferredSize(new Dimension(220, 10));
    pnlIPSStatus.setMaximumSize(new Dimension(220, 1000));
    pnlIPSSignature.setBorder(CBorder
        .createTitledBorder0505(Resource.getString("SecurityReportPanel.signatures")));
    pnlIPSSignature.setLayout(gridBagLayout7);
    pnlIPS.setLayout(new GridBagLayout());
    pnlIPS.setBorder(CBorder
        .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.ipsAppControlService")));
    pnlIPS.add(pnlIPSStatus, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlIPSStatus.add(lblPayloadName, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    pnlIPSStatus.add(lblAttackName, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 10), 0, 0));
    // The bottom counter row takes all extra height and adds a 5-pixel bottom inset.
    pnlIPSStatus.add(lblDropName, new GridBagConstraints(0, 2, 1, 1, 0.0,
        1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 10), 0, 0));
    pnlIPSStatus.add(txtPayloadValue, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlIPSStatus.add(txAttackValue, new GridBagConstraints(1, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlIPSStatus.add(txtDropValue, new GridBagConstraints(1, 2, 1, 1, 1.0,
        1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 5, 0), 0, 0));
    pnlIPS.add(pnlIPSSignature, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 0), 0, 0));
    pnlIPSSignature.add(lblIPSCurrentVersionName, new GridBagConstraints(0, 4,
        1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 10), 0, 0));
    // Shares cell (0,4) with lblIPSCurrentVersionName, like the AV notice.
    pnlIPSSignature.add(lblIPSRenewNotSupported, new GridBagConstraints(0, 4, 1,
        1,
        0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 0),
        0, 0));
    pnlIPSSignature.add(txtIPSCurrentVersionValue, new GridBagConstraints(1, 4,
        1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlIPSSignature.add(lblIPSLastUpdateName, new GridBagConstraints(0, 5, 1,
        1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            10), 0, 0));
    pnlIPSSignature.add(txtIPSLastUpdateValue, new GridBagConstraints(1,
        5, 1, 1, 0.8, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlIPSSignature.add(lblIPSVersionAvailableName,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 10), 0, 0));
    pnlIPSSignature.add(txtIPSVersionAvailableValue, new GridBagConstraints(1,
        6, 1, 1, 0.8, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
        
    // The IPS buttons use a small grid: History sits above Update in column 1, and Show signatures
    // sits to the left of Update in row 1 with a 5-pixel gap.
    JPanel pnlIPSSigButtons = new JPanel(new GridBagLayout());
    pnlIPSSigButtons.add(btnIPSHistory, new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
    pnlIPSSigButtons.add(btnShowSignatures, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));
    pnlIPSSigButtons.add(btnIPSUpdate, new GridBagConstraints(1, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));        
        
    // A gridheight of 0 (REMAINDER) again lets the button group span from row 4 onward; the
    // 8-pixel bottom inset adds space below it.
    pnlIPSSignature.add(pnlIPSSigButtons, new GridBagConstraints(2, 4, 1, 0, 0.0,
        0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        new Insets(0, 0, 8, 0), 0, 0));

    pnlSpamFilter.setLayout(gridBagLayout8);
    
    // Spam labels pair with value fields in two column pairs. Columns 0 and 1 hold the content
    // classification counts and the total, and columns 2 and 3 hold the blocked, tagged,
    // quarantined and exception counts.
    lblSpamBlockedName.setText(Resource.getString("SecurityReportPanel.messagesBlocked") + ":");
    lblSpamQuarantinedName.setText(Resource.getString("SecurityReportPanel.messagesQuarantined") + ":");
    lblSpamAllowedName.setText(Resource.getString("SecurityReportPanel.messagesTagged") + ":");

    lblSpamCleanName.setText(Resource.getString("SecurityReportPanel.messagesNotSpam") + ":");
    lblSpamConfirmedName.setText(Resource.getString("SecurityReportPanel.messagesSpam") + ":");
    lblSpamBulkName.setText(Resource.getString("SecurityReportPanel.messagesBulk") + ":");
    lblSpamSuspectName.setText(Resource.getString("SecurityReportPanel.messagesSuspect") + ":");

    lblSpamExceptionName.setText(Resource.getString("SecurityReportPanel.essagesWhiteBlackList") + ":");

    lblSpamTotalName.setText(Resource.getString("SecurityReportPanel.messagesTotal") + ":");
    txtSpamBlockedValue.setText("N/A");
    txtSpamBlockedValue.setEditable(false);
    txtSpamBlockedValue.setBorder(null);
    txtSpamBlockedValue.setBackground(backgroundColor);
    txtSpamQuarantinedValue.setText("N/A");
    txtSpamQuarantinedValue.setEditable(false);
    txtSpamQuarantinedValue.setBorder(null);
    txtSpamQuarantinedValue.setBackground(backgroundColor);
    txtSpamAllowedValue.setText("N/A");
    txtSpamAllowedValue.setEditable(false);
    txtSpamAllowedValue.setBorder(null);
    txtSpamAllowedValue.setBackground(backgroundColor);
    txtSpamCleanValue.setText("N/A");
    txtSpamCleanValue.setEditable(false);
    txtSpamCleanValue.setBorder(null);
    txtSpamCleanValue.setBackground(backgroundColor);
    txtSpamConfirmedValue.setText("N/A");
    txtSpamConfirmedValue.setEditable(false);
    txtSpamConfirmedValue.setBorder(null);
    txtSpamConfirmedValue.setBackground(backgroundColor);
    txtSpamBulkValue.setText("N/A");
    txtSpamBulkValue.setEditable(false);
    txtSpamBulkValue.setBorder(null);
    txtSpamBulkValue.setBackground(backgroundColor);
    txtSpamSuspectValue.setText("N/A");
    txtSpamSuspectValue.setEditable(false);
    txtSpamSuspectValue.setBorder(null);
    txtSpamSuspectValue.setBackground(backgroundColor);
    txtSpamExceptionValue.setText("N/A");
    txtSpamExceptionValue.setEditable(false);
    txtSpamExceptionValue.setBorder(null);
    txtSpamExceptionValue.setBackground(backgroundColor);
    txtSpamTotalValue.setText("N/A");
    txtSpamTotalValue.setEditable(false);
    txtSpamTotalValue.setBorder(null);
    txtSpamTotalValue.setBackground(backgroundColor);

    pnlSpamFilter.setBorder(CBorder
        .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.activitySpamblocker")));

    pnlSpamFilter.add(lblSpamConfirmedName,
        new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamSuspectName,
        new GridBagConstraints(0, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamCleanName,
        new GridBagConstraints(0, 2, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamBulkName,
        new GridBagConstraints(0, 3, 1, 1, 0.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamTotalName,
        new GridBagConstraints(0, 4, 1, 1, 0.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 10), 0, 0));
    pnlSpamFilter.add(lblSpamBlockedName,
        new GridBagConstraints(2, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamAllowedName,
        new GridBagConstraints(2, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(lblSpamQuarantinedName,
        new GridBagConstraints(2, 2, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    // A gridheight of 2 lets the exception row span rows 3 and 4, so the right-hand column lines
    // up with the five rows on the left.
    pnlSpamFilter.add(lblSpamExceptionName,
        new GridBagConstraints(2, 3, 1, 2, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 10), 0, 0));
    
    pnlSpamFilter.add(txtSpamConfirmedValue,
        new GridBagConstraints(1, 0, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamSuspectValue,
        new GridBagConstraints(1, 1, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamCleanValue,
        new GridBagConstraints(1, 2, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamBulkValue,
        new GridBagConstraints(1, 3, 1, 1, 0.5,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamTotalValue,
        new GridBagConstraints(1, 4, 1, 1, 0.5,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 10), 0, 0));
    pnlSpamFilter.add(txtSpamBlockedValue,
        new GridBagConstraints(3, 0, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamAllowedValue,
        new GridBagConstraints(3, 1, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamQuarantinedValue,
        new GridBagConstraints(3, 2, 1, 1, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
    pnlSpamFilter.add(txtSpamExceptionValue,
        new GridBagConstraints(3, 3, 1, 2, 0.5,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));

    // pnlRa uses the same two column pairs: bypass and block on the left, unknown and total on the
    // right.
    pnlRa.setLayout(new GridBagLayout());
    txtRaBypass.setText("N/A");
    txtRaBypass.setEditable(false);
    txtRaBypass.setBorder(null);
    txtRaBypass.setBackground(backgroundColor);
    txtRaBlock.setText("N/A");
    txtRaBlock.setEditable(false);
    txtRaBlock.setBorder(null);
    txtRaBlock.setBackground(backgroundColor);
    txtRaUknown.setText("N/A");
    txtRaUknown.setEditable(false);
    txtRaUknown.setBorder(null);
    txtRaUknown.setBackground(backgroundColor);
    txtRaTotal.setText("N/A");
    txtRaTotal.setEditable(false);
    txtRaTotal.setBorder(null);
    txtRaTotal.setBackground(backgroundColor);

    lblRaNotSupported.setText(Resource
        .getString("SecurityReportPanel.ra.notSupported"));

    pnlRa.setBorder(CBorder.createTitledBorder5_10_10_10(Resource
        .getString("SecurityReportPanel.activityRa")));
    // The not-supported label and the bypass label share cell (0,0); lblRaNotSupported starts
    // hidden.
    pnlRa.add(lblRaNotSupported, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 10), 0, 0));
    pnlRa.add(new JLabel(Resource.getString("SecurityReportPanel.ra.bypass") + ":"),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(new JLabel(Resource.getString("SecurityReportPanel.ra.block") + ":"),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(new JLabel(Resource.getString("SecurityReportPanel.ra.unknown") + ":"),
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
    pnlRa.add(new JLabel(Resource.getString("SecurityReportPanel.ra.total") + ":"),
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(txtRaBypass,
        new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(txtRaBlock,
        new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(txtRaUknown,
        new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pnlRa.add(txtRaTotal,
        new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

    // Stays hidden until resetView finds DLP active.
    pnlDLP.setVisible(false);
    pnlDLP.setLayout(new GridBagLayout());
    pnlDLP.setBorder(CBorder.createTitledBorder0505(Resource.getString("SecurityReportPanel.dlp")));

    // dlpLastRestartPanel holds the four DLP counters in the left half, and dlpSignaturePanel
    // holds the card layout in the right half; both have equal weight.
    JPanel dlpLastRestartPanel = new JPanel();
    pnlDLP.add(dlpLastRestartPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlDLP.add(dlpSignaturePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
    		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    //DLP Status Panel
    dlpLastRestartPanel.setLayout(new GridBagLayout());
    dlpLastRestartPanel.setBorder(CBorder.createTitledBorder0505(Resource
        .getString("SecurityReportPanel.activitySinceRestart")));
    dlpLastRestartPanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.scansPerformed") + ": "),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    dlpLastRestartPanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.violationsDetected") + ": "),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    dlpLastRestartPanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.quarantinedObjects") + ": "),
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    dlpLastRestartPanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.blockedObjects") + ": "),
        new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

    // initValueTextField sets the N/A text, read-only state and empty border. Unlike the manual
    // setup used above, it does not change the background colour.
    initValueTextField(txtDLPScansPerformedValue);
    initValueTextField(txtDLPViolationsDetectedValue);
    initValueTextField(txtDLPQuarantinedObjectValue);
    initValueTextField(txtDLPBlockedObjectValue);

    dlpLastRestartPanel.add(txtDLPScansPerformedValue,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    dlpLastRestartPanel.add(txtDLPViolationsDetectedValue,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    dlpLastRestartPanel.add(txtDLPQuarantinedObjectValue,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    dlpLastRestartPanel.add(txtDLPBlockedObjectValue,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    //DLP Signature Panel
    dlpSignaturePanel.setLayout(dlpSignatureCard);
    dlpSignaturePanel.setBorder(CBorder.createTitledBorder0505(Resource
        .getString("SecurityReportPanel.signatures")));

    JPanel dlpSignatureSupportUpdatePanel = new JPanel();
    JPanel dlpSignatureUnsupportUpdatePanel = new JPanel();
    // The card names "support" and "unsupport" are the keys that resetView passes to
    // dlpSignatureCard.show.
    dlpSignaturePanel.add(dlpSignatureSupportUpdatePanel, "support");
    dlpSignaturePanel.add(dlpSignatureUnsupportUpdatePanel, "unsupport");

    //signature support update panel
    dlpSignatureSupportUpdatePanel.setLayout(new GridBagLayout());

    dlpSignatureUnsupportUpdatePanel.setLayout(new GridBagLayout());
    dlpSignatureUnsupportUpdatePanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.dlpUpdateNotSupported")),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    dlpSignatureSupportUpdatePanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.installedVersion") + ": "),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    dlpSignatureSupportUpdatePanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.lastUpdate") + ": "),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    dlpSignatureSupportUpdatePanel.add(
        new JLabel(Resource.getString("SecurityReportPanel.versionAvailable") + ": "),
        new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

    initValueTextField(txtDLPCurrentVersionValue);
    initValueTextField(txtDLPLastUpdateValue);
    initValueTextField(txtDLPVersionAvailableValue);

    dlpSignatureSupportUpdatePanel.add(txtDLPCurrentVersionValue,
        new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    dlpSignatureSupportUpdatePanel.add(txtDLPLastUpdateValue,
        new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    dlpSignatureSupportUpdatePanel.add(txtDLPVersionAvailableValue,
        new GridBagConstraints(1, 2, 1, 1, 0.8, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel pnlDLPSigButtons = new JPanel(new GridLayout(2, 1, 0, 5));
    pnlDLPSigButtons.add(btnDLPHistory);
    pnlDLPSigButtons.add(btnDLPUpdate);

    btnDLPHistory.setMargin(new Insets(0, 8, 0, 8));
    btnDLPHistory.setText(Resource.getString("SecurityReportPanel.history"));
    btnDLPUpdate.setMargin(new Insets(0, 8, 0, 8));
    btnDLPUpdate.setText(Resource.getString("SecurityReportPanel.update"));

    // A gridheight of 0 (REMAINDER) spans the DLP button group down the remaining rows.
    dlpSignatureSupportUpdatePanel.add(pnlDLPSigButtons, new GridBagConstraints(
        2, 0, 1, 0, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        new Insets(0, 0, 8, 0), 0, 0));

    // APT component
    initValueTextField(txtAPTNotifiedValue);
    initValueTextField(txtAPTPreventedValue);
    initValueTextField(txtAPTQuarantinedValue);
    initValueTextField(txtAPTScansPerformedValue);
    // Stays hidden until resetView sees APT active.
    pnlAPT.setVisible(false);
    pnlAPT.setLayout(aptLayout);
    pnlAPT.setBorder(CBorder.createTitledBorder0505(Resource
	.getString("SecurityReportPanel.activitySinceRestartApt")));
    pnlAPT.add(
	new JLabel(Resource.getString("SecurityReportPanel.apt.scansPerformed")
		+ ": "),
	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 10), 0, 0));
    pnlAPT.add(
	new JLabel(Resource
		.getString("SecurityReportPanel.apt.perventedObjects")
		+ ": "),
	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 10), 0, 0));

    pnlAPT.add(
	new JLabel(Resource
		.getString("SecurityReportPanel.apt.notifiedObjects")
		+ ": "),
	new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 10), 0, 0));
    pnlAPT.add(
	new JLabel(Resource
		.getString("SecurityReportPanel.apt.quarantinedObjects")
		+ ": "),
	new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		new Insets(0, 0, 0, 10), 0, 0));

    pnlAPT.add(txtAPTScansPerformedValue,
	new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 10), 0, 0));
    pnlAPT.add(txtAPTPreventedValue,
	new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 10), 0, 0));

    pnlAPT.add(txtAPTNotifiedValue,
	new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 10), 0, 0));
    pnlAPT.add(txtAPTQuarantinedValue,
	new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 10), 0, 0));

    //Layout pnlMain
    pnlMain.setBorder(ApplianceDetailFrame.compoundBorder);
    pnlMain.setLayout(new GridBagLayout());
    // lblNoSupported and pnlAV share cell (0,0). After resetView at most one of them is visible,
    // because the label needs avSupported to be false and pnlAV needs it to be true.
    pnlMain.add(lblNoSupported, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlMain.add(pnlAV, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlMain.add(pnlIPS, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    pnlMain.add(pnlSpamFilter, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    pnlMain.add(pnlRa, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));

    pnlMain.add(pnlDLP, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    
    pnlMain.add(pnlAPT, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));

    // A 1-pixel strut in row 6 with weighty 1.0 takes up spare height, which keeps the sections
    // aligned to the top of the scroll view.
    pnlMain.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 6, 1, 1,
        0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
    // Initial state before any refresh: the engine panel, pnlRa and every not-supported notice are
    // hidden. resetView and hideShowAvEngine reveal them based on appliance data.
    pnlAVEngine.setVisible(false);
    pnlRa.setVisible(false);
    lblNoSupported.setVisible(false);
    lblAVRenewNotSupported.setVisible(false);
    lblEngineAVRenewNotSupported.setVisible(false);
    lblIPSRenewNotSupported.setVisible(false);
    lblRaNotSupported.setVisible(false);
    // Starts on the card with version fields until resetView learns whether DLP updates are
    // allowed.
    dlpSignatureCard.show(dlpSignaturePanel, "support");
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    JScrollPane pnlMainContainer = new JScrollPane();
    // Each wheel or arrow step scrolls 15 pixels.
    pnlMainContainer.getVerticalScrollBar().setUnitIncrement(15);
    pnlMainContainer.setAutoscrolls(true);
    pnlMainContainer.getViewport().add(pnlMain);
    
    topPanel.add(pnlMainContainer, BorderLayout.CENTER);
    return topPanel;
  }

  /**
   * Re-titles the AV and IPS borders each time the tab is selected, so the titles follow the
   * appliance's current getAvName and supportsAppControl values. It then syncs the engine panel
   * before the superclass handling runs.
   */
  public void tabSelected() {
    pnlAV.setBorder(CBorder
        .createTitledBorder5_10_10_10(((VclassAppliance) appl).getAvName()));
    if (((VclassAppliance) appl).supportsAppControl()) {
      pnlIPS.setBorder(CBorder
          .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.ipsAppControlService")));
      pnlIPSStatus.setBorder(CBorder
          .createTitledBorder0505(Resource.getString("SecurityReportPanel.activitySinceRestartIps")));
    } else {
      pnlIPS.setBorder(CBorder
          .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.ipsService")));
      pnlIPSStatus.setBorder(CBorder
          .createTitledBorder0505(Resource.getString("SecurityReportPanel.activitySinceRestart")));
    }
    hideShowAvEngine();
    super.tabSelected();
  }

  /**
   * Picks the protocol from usesXmlRpc. Either branch runs to completion, including its thread
   * joins, before the engine panel visibility is synced, and exceptions from either branch
   * propagate unchanged.
   */
  public void refreshData() throws RemoteException, CpmException,
      DataNotFoundException, IOException, JDOMException {
    if(((VclassAppliance)appl).usesXmlRpc()) {
      refreshDataXmlRpc();
    }
    else {
      refreshDataCmm();
    }
    hideShowAvEngine();
  }
    
  /**
   * Collects the enabled features, starts the four signature threads, reads counters through one
   * status request, joins the threads and updates visibility. Every flag starts false, and only a
   * feature entry with status 1 can turn it on.
   */
  public void refreshDataXmlRpc() throws RemoteException, CpmException,
      DataNotFoundException, IOException, JDOMException {
    boolean avSupported = false;
    boolean ipsSupported = false;
    boolean avRenewSupported = false;
    boolean ipsRenewSupported = false;
    boolean spamFilterSupported = false;
    boolean avEngineRenewSupported = false;
    boolean raSupported = false;
    boolean appControlSupported = false;
    boolean appControlRenewSupported = false;
    boolean dlpSupported = false;
    boolean dlpRenewSupported = false;
    boolean aptSupported = false;

    // Fetches the appliance's active features. The data is used as a Vector of
    // DApplianceActiveFeature, each entry having a feature name and a status.
    RObject r = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand
        .getGetActiveFeatureCommand(appl.id.longValue()));
    Vector featureList = (Vector) r.getData();
    for (int i = 0; i < featureList.size(); i++) {
      DApplianceActiveFeature feature = (DApplianceActiveFeature) featureList
          .elementAt(i);

      // Base and trial entries feed the same flag through updateEnabledStatus, so AV counts as
      // enabled if either entry has status 1, whatever their order in the list.
      if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {
        avSupported = updateEnabledStatus(avSupported, feature.status);
        if(! ((VclassAppliance) appl).requiresSigUpdateFeature()) {
          // without a separate update feature, the base feature also enables signature updates
          avRenewSupported = updateEnabledStatus(avRenewSupported, feature.status);
        }
      }
      
      if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {
        ipsSupported = updateEnabledStatus(ipsSupported, feature.status);
        
        if(! ((VclassAppliance) appl).requiresSigUpdateFeature()) {
          ipsRenewSupported = updateEnabledStatus(ipsRenewSupported, feature.status);
        }
      }

      // The AV trial entry is matched here as well as above, so one active trial turns on
      // avSupported, avRenewSupported and avEngineRenewSupported together. FEATURE_N_AV_UPDATE
      // alone enables the two update flags but not avSupported, which the threads also require.
      if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV_UPDATE)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {
        avRenewSupported = updateEnabledStatus(avRenewSupported, feature.status);
        avEngineRenewSupported = updateEnabledStatus(avEngineRenewSupported, feature.status);
      }
      
      // Application control is tracked separately from IPS; resetView later ANDs both application
      // control flags with supportsAppControl.
      if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL)) {
        appControlSupported = updateEnabledStatus(appControlSupported, feature.status);
        if(! ((VclassAppliance) appl).requiresSigUpdateFeature()) {
          appControlRenewSupported = updateEnabledStatus(appControlRenewSupported, feature.status);
        }
      }

      // As with AV, the IPS trial also turns on IPS signature updates.
      if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {
        ipsRenewSupported = updateEnabledStatus(ipsRenewSupported, feature.status);
      }
      if (feature.feature
          .equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)) {
        spamFilterSupported = updateEnabledStatus(spamFilterSupported, feature.status);
      }
      // The pnlRa flag also requires supportsRa. When the appliance lacks that support, the flag
      // stays false whatever the feature status.
      if (feature.feature
          .equals(DApplianceActiveFeature.FEATURE_N_RED)
          || feature.feature
              .equals(DApplianceActiveFeature.FEATURE_N_RED_TRIAL)) {
        raSupported = updateEnabledStatus(raSupported, feature.status) && ((VclassAppliance) appl).supportsRa();
      }
      
      // DLP here and APT below follow the same pattern, gated by supportsDlp and supportsApt.
      if(feature.feature
    	.equals(DApplianceActiveFeature.FEATURE_N_DLP)
    	|| feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)){
        dlpSupported = updateEnabledStatus(dlpSupported, feature.status)
      		  	&& ((VclassAppliance) appl).supportsDlp();
      }
      
      if(! ((VclassAppliance) appl).requiresSigUpdateFeature()) {
    	  dlpRenewSupported = updateEnabledStatus(dlpRenewSupported, feature.status)
      			&& ((VclassAppliance) appl).supportsDlp();
      }
      
      // A DLP update entry or a DLP trial entry enables DLP signature updates.
      if(feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE) ||
    	 feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)){
    	  dlpRenewSupported = updateEnabledStatus(dlpRenewSupported, feature.status);
      }
   	  
      if(feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT)
        		|| feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT_TRIAL)){
    	      aptSupported = updateEnabledStatus(aptSupported, feature.status)
    			  		  && ((VclassAppliance) appl).supportsApt();
      }
    }

    VclassAppliance vAppl = ((VclassAppliance) appl);

    // The XML-RPC path writes each element's server-url to all three URL fields and update-button
    // tooltips. With several elements, the runnables run in order on the event thread, so the last
    // element's URL is the one left showing.
    List pfSignatureList = vAppl.getPFSignatureList();
    if (pfSignatureList != null) {
      Iterator ite = pfSignatureList.iterator();
      while (ite.hasNext()) {
        Element element = (Element) ite.next();
        final String url = element.getChildText("server-url");

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            txtServerUrlValue.setText(url);
            btnAVUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
            txtIPSServerUrlValue.setText(url);
            btnIPSUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
            txtEngineServerUrlValue.setText(url);
            btnAVEngineUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
          }
        });
      }
    }
    
    // Final local copies let the anonymous Runnables read the flags computed above.
    final boolean avSupportedFinal = avSupported;
    final boolean avRenewSupportedFinal = avRenewSupported;
    // Each type gets its own thread, so the four version checks, each of which waits on appliance
    // round trips, run alongside each other and alongside the status request below. A thread whose
    // flag pair is not both true does nothing, leaving its fields and check time unchanged.
    Thread avSigThread = new Thread(new Runnable() { 
      public void run() {
        if (avSupportedFinal && avRenewSupportedFinal) {
          // The returned time is stored back in the shared field. It is either the new check time
          // or the old one when the check was skipped or failed, so the next refresh uses it for
          // throttling.
          lastAvCheckTime = refreshUpdatePanelXmlRpc("gav", 
              txtCurrentVersionValue, txtLastUpdateValue, txtVersionAvailableValue, 
              lastAvCheckTime);
        }
      }
    });
    final boolean avEngineRenewSupportedFinal = avEngineRenewSupported;
    Thread avEngThread = new Thread(new Runnable() { 
      public void run() {
        if (avSupportedFinal && avEngineRenewSupportedFinal) {
          lastAvEngineCheckTime = refreshUpdatePanelXmlRpc("eng", 
              txtEngineCurrentVersionValue, txtEngineLastUpdateValue, 
              txtEngineVersionAvailableValue, lastAvEngineCheckTime);
        }
      }
    });
    final boolean ipsSupportedFinal = ipsSupported;
    final boolean ipsRenewSupportedFinal = ipsRenewSupported;
    final boolean appControlSupportedFinal = appControlSupported;
    final boolean appControlRenewSupportedFinal = appControlRenewSupported;
    Thread ipsSigThread = new Thread(new Runnable() { 
      public void run() {
        // IPS fields are refreshed when either plain IPS or application control has both its base
        // flag and its update flag. After the check, the IPS borders are re-titled in the same way
        // tabSelected does it.
        if ((ipsSupportedFinal && ipsRenewSupportedFinal) || (appControlSupportedFinal && appControlRenewSupportedFinal)) {
          lastIpsCheckTime = refreshUpdatePanelXmlRpc("ips", 
              txtIPSCurrentVersionValue, txtIPSLastUpdateValue, txtIPSVersionAvailableValue, 
              lastIpsCheckTime);
          if (((VclassAppliance) appl).supportsAppControl()) {
            pnlIPS.setBorder(CBorder
                .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.ipsAppControlService")));
            pnlIPSStatus.setBorder(CBorder
                .createTitledBorder0505(Resource.getString("SecurityReportPanel.activitySinceRestartIps")));
          } else {
            pnlIPS.setBorder(CBorder
                .createTitledBorder5_10_10_10(Resource.getString("SecurityReportPanel.ipsService")));
            pnlIPSStatus.setBorder(CBorder
                .createTitledBorder0505(Resource.getString("SecurityReportPanel.activitySinceRestart")));
          }
        }
      }
    });
    
	final boolean dlpSupportedFinal = dlpSupported;
    final boolean dlpRenewSupportedFinal = dlpRenewSupported;
    Thread dlpSigThread = new Thread(new Runnable() { 
      public void run() {
        if (dlpSupportedFinal && dlpRenewSupportedFinal) {
          lastDlpCheckTime = refreshUpdatePanelXmlRpc("dlp", 
        		  txtDLPCurrentVersionValue, txtDLPLastUpdateValue, txtDLPVersionAvailableValue, 
              lastDlpCheckTime);
        }
      }
    });
    
    // The threads start only after all four are built, and the status request that follows runs
    // while they work.
    avSigThread.start();
    avEngThread.start();
    ipsSigThread.start();
    dlpSigThread.start();
    
    WgXmlRpcRequest request = null;
    // With application control, one status request asks for both the proxy status and the firewall
    // IPS report, because the IPS counters below may combine the two.
    if (((VclassAppliance) appl).supportsAppControl()) {
      request = WgXmlRpcRequest.createStatusRequest(new String[] {"/proxy/status", "/firewall/ips/report"});
    } else {
      request = WgXmlRpcRequest.createStatusRequest("/proxy/status");
    }
    DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,
        request);
    RObject ro = AgentCommandUtil.sendCommand(appl, msg);

    WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
    // The first element of the proxy status list is the root for every counter read below. An
    // empty list leaves all counters unchanged, but the method still reaches the join and
    // resetView.
    List xmlData = response.getList("/proxy/status");
    if(xmlData.size() > 0) {
      Element root = (Element) xmlData.get(0);
      if (avSupported) {
        // If the av or stat child is missing, getChild returns null and the chained call throws a
        // NullPointerException out of the refresh before resetView runs.
        Element statElement = root.getChild("av").getChild("stat");
        // Scanned objects are shown as num_files minus num_not_scanned. For num_files 1000 and
        // num_not_scanned 40, the fields show 960 scanned and 40 not scanned.
        long tempLong = Long.parseLong(statElement.getChildText("num_files"));
        long tempLong2 = Long.parseLong(statElement.getChildText("num_not_scanned"));
        final String s1 = numFormater.format(tempLong - tempLong2);
        final String s2 = numFormater.format(tempLong2);
        tempLong = Long.parseLong(statElement.getChildText("num_viruses"));
        final String s3 = numFormater.format(tempLong);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            txtFilesScannedValue.setText(s1);
            txtFilesNotScannedValue.setText(s2);
            txtVirusesFoundValue.setText(s3);
          }
        });
      }
      
      if (ipsSupported) {
        final String s1, s2, s3;
        // With user-mode application control, each IPS counter is the firewall report value plus
        // the proxy stat value. For example, scanned 500 plus num_payloads 200 gives 700; detected
        // pairs with num_attacks and blocked with num_dropped in the same way.
        if (((VclassAppliance) appl).supportsUserModeAppControl()) {
          Element statElement = root.getChild("ips").getChild("stat");
          long tempLong_firewall = response.getLong("/firewall/ips/report/scanned");
          long tempLong_stat = Long.parseLong(statElement.getChildText("num_payloads"));
          s1 = numFormater.format(tempLong_firewall + tempLong_stat);
          tempLong_firewall = response.getLong("/firewall/ips/report/detected");
          tempLong_stat = Long.parseLong(statElement.getChildText("num_attacks"));
          s2 = numFormater.format(tempLong_firewall + tempLong_stat);
          tempLong_firewall = response.getLong("/firewall/ips/report/blocked");
          tempLong_stat = Long.parseLong(statElement.getChildText("num_dropped"));
          s3 = numFormater.format(tempLong_firewall + tempLong_stat);
        } else if (((VclassAppliance) appl).supportsAppControl()) {
          long tempLong = response.getLong("/firewall/ips/report/scanned");
          s1 = numFormater.format(tempLong);
          tempLong = response.getLong("/firewall/ips/report/detected");
          s2 = numFormater.format(tempLong);
          tempLong = response.getLong("/firewall/ips/report/blocked");
          s3 = numFormater.format(tempLong);
        } else {
          Element statElement = root.getChild("ips").getChild("stat");
          long tempLong = Long.parseLong(statElement.getChildText("num_payloads"));
          s1 = numFormater.format(tempLong);
          tempLong = Long.parseLong(statElement.getChildText("num_attacks"));
          s2 = numFormater.format(tempLong);

          tempLong = Long.parseLong(statElement.getChildText("num_dropped"));
          s3 = numFormater.format(tempLong);
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            txtPayloadValue.setText(s1);
            txAttackValue.setText(s2);
            txtDropValue.setText(s3);
          }
        });
      }
      
      // The remaining sections each read their own child of the same root, and each helper
      // schedules its own UI update.
      if (spamFilterSupported) {
        refreshSpamPanel(root);
      }
      
      if(raSupported) {
        refreshRaPanel(root);
      }
      
      if(dlpSupported) {
          refreshDlpPanel(root);
      }
      
	  if (aptSupported) {
		refreshAptPanel(root);
	  }
    }
    
    // Joining waits for the four threads, so their writes to the check-time fields are visible to
    // later refreshes. If the wait is interrupted, the exception is only logged and resetView
    // still runs.
    try {
      avSigThread.join();
      avEngThread.join();
      ipsSigThread.join();
      dlpSigThread.join();
    } catch(Exception e) {
      EZLogger.println("Error waiting for renew threads to join: " + e);
      EZLogger.printStackTrace(e);
    }
    
    // resetView receives the raw flags and applies supportsAppControl itself.
    resetView(avSupported, ipsSupported, avRenewSupported, ipsRenewSupported, spamFilterSupported,
        avEngineRenewSupported, raSupported, appControlSupported, appControlRenewSupported, dlpSupported, dlpRenewSupported, 
        aptSupported);
  }
  
  /**
   * Sticky OR used while scanning the feature list: once true it stays true, and otherwise it
   * becomes true only for status 1. For example, (false, 1) gives true, (true, 0) gives true, and
   * (false, 0) or (false, 2) gives false.
   */
  private boolean updateEnabledStatus(boolean currStatus, int featureStatus) {
	  if(currStatus == true)
		  return true;
	  else if(featureStatus == 1)
		  return true;
	  else
		  return false;
  }

  /**
   * CMM counterpart of refreshDataXmlRpc. It reads a smaller feature set, fills URLs by type, runs
   * three version threads, parses the CLI counter output, joins the threads and updates visibility
   * with the newer sections switched off.
   */
  public void refreshDataCmm() throws RemoteException, CpmException,
      DataNotFoundException, IOException, JDOMException {

    // Sends the CMM message with codes 4 and 604 and no payload; the reply's "activeFeature"
    // container lists the features.
    DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,
        null, 4, 604);
    RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(
        Top.getSid(), msg);
    DataContainer dcCapability = (DataContainer) ro.getData();
    dcCapability = dcCapability.getDataContainer("activeFeature");

    boolean avSupported = false;
    boolean ipsSupported = false;
    boolean avRenewSupported = false;
    boolean ipsRenewSupported = false;
    boolean spamFilterSupported = false;
    boolean avEngineRenewSupported = false;

    // The list is walked from the last entry to the first, and each match overwrites its flag. So
    // when a name appears more than once, the entry nearest the start decides, unlike the OR used
    // on the XML-RPC path. Names other than the five checked here are ignored.
    for (int i = dcCapability.size() - 1; i >= 0; i--) {
      DataContainer feature = dcCapability.getDataContainer(i);
      String featurename = feature.getString("feature");
      if (featurename.equals("AV")) {
        avSupported = (feature.getLong("status") == 1);
      } else if (featurename.equals("IPS")) {
        ipsSupported = (feature.getLong("status") == 1);
      } else if (featurename.equals("AV_UPDATE")) {
        // AV_UPDATE sets both the AV signature update flag and the AV engine update flag.
        avRenewSupported = (feature.getLong("status") == 1);
        avEngineRenewSupported = (feature.getLong("status") == 1);
      } else if (featurename.equals("IPS_UPDATE")) {
        ipsRenewSupported = (feature.getLong("status") == 1);
      } else if (featurename.equals("SPAMBLOCKER")) {
        spamFilterSupported = (feature.getLong("status") == 1);
      }
    }

    VclassAppliance vAppl = ((VclassAppliance) appl);

    // Each signature element carries a numeric type that matches the CMM codes used below: 2 for
    // the AV fields, 1 for IPS and 3 for the engine. An element without a type writes its URL to
    // all three fields instead.
    List pfSignatureList = vAppl.getPFSignatureList();
    if (pfSignatureList != null) {
      boolean avProcessed = false;
      boolean ipsProcessed = false;
      boolean avEngineProcessed = false;
      Iterator ite = pfSignatureList.iterator();
      while (ite.hasNext()) {
        Element element = (Element) ite.next();
        String type = element.getChildText("type");
        if (type != null) {
          if (type.equals(String.valueOf(2))) {
            final String str = element.getChildText("server-url");
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
            	// Runs on the event thread. A changed server URL resets that type's check time to
            	// -1, so a later availability check ignores the one-hour window.
            	if(txtServerUrlValue.getText() != null
            			 && ! txtServerUrlValue.getText().equals(str)) {
            	  lastAvCheckTime = -1;
            	}
    	        txtServerUrlValue.setText(str);
    	        btnAVUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + str);
              }
            });
            avProcessed = true;
          }
          if (type.equals(String.valueOf(1))) {
            final String str = element.getChildText("server-url");
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if(txtIPSServerUrlValue.getText() != null
                		 && ! txtIPSServerUrlValue.getText().equals(str)) {
                  lastIpsCheckTime = -1;
                }
        	    txtIPSServerUrlValue.setText(str);
                btnIPSUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + str);
        	  }
        	});
            ipsProcessed = true;
          }
          if (type.equals(String.valueOf(3))) {
            final String str = element.getChildText("server-url");
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if(txtEngineServerUrlValue.getText() != null
                		 && ! txtEngineServerUrlValue.getText().equals(str)) {
                  lastAvEngineCheckTime = -1;
                }
        	    txtEngineServerUrlValue.setText(str);
                btnAVEngineUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + str);
        	  }
        	});
            avEngineProcessed = true;
          }
          // The loop stops once an element of each type has been seen, and later elements are not
          // used.
          if (avProcessed && ipsProcessed && avEngineProcessed) {
            break;
          }
        }
        else {
          final String url = element.getChildText("server-url");
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
	          txtServerUrlValue.setText(url);
	          btnAVUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
	          txtIPSServerUrlValue.setText(url);
	          btnIPSUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
	          txtEngineServerUrlValue.setText(url);
	          btnAVEngineUpdate.setToolTipText(Resource.getString("SecurityReportPanel.serverUrl") + ": " + url);
            }
          });
        }
      }
    }
    
    // Same thread layout as the XML-RPC path, but with numeric types and no DLP thread.
    final boolean avSupportedFinal = avSupported;
    final boolean avRenewSupportedFinal = avRenewSupported;
    Thread avSigThread = new Thread(new Runnable() { 
      public void run() {
        if (avSupportedFinal && avRenewSupportedFinal) {
          lastAvCheckTime = refreshUpdatePanelCmm(2, 
              txtCurrentVersionValue, txtLastUpdateValue, txtVersionAvailableValue, 
              lastAvCheckTime);
        }
      }
    });
    final boolean avEngineRenewSupportedFinal = avEngineRenewSupported;
    Thread avEngThread = new Thread(new Runnable() { 
      public void run() {
        if (avSupportedFinal && avEngineRenewSupportedFinal) {
          lastAvEngineCheckTime = refreshUpdatePanelCmm(3, 
              txtEngineCurrentVersionValue, txtEngineLastUpdateValue, 
              txtEngineVersionAvailableValue, lastAvEngineCheckTime);
        }
      }
    });
    final boolean ipsSupportedFinal = ipsSupported;
    final boolean ipsRenewSupportedFinal = ipsRenewSupported;
    Thread ipsSigThread = new Thread(new Runnable() { 
      public void run() {
        if (ipsSupportedFinal && ipsRenewSupportedFinal) {
          lastIpsCheckTime = refreshUpdatePanelCmm(1, 
              txtIPSCurrentVersionValue, txtIPSLastUpdateValue, txtIPSVersionAvailableValue, 
              lastIpsCheckTime);
        }
      }
    });
    avSigThread.start();
    avEngThread.start();
    ipsSigThread.start();
    
    // On this path, the counters come from the CLI command "cfm counter" rather than from a status
    // request.
    DAgentManagerCommand.CliMessage cliMsg = DAgentManagerCommand.getCliMessageCommand(appl.id,
        "cfm counter");
    ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
        cliMsg);
    String xmlData = (String) ro.getData();
    // The CLI output is wrapped in a <cfm> element so that several top-level elements parse as one
    // document. A null or blank reply skips every counter update, and malformed XML throws
    // JDOMException out of the method.
    if(xmlData != null && xmlData.trim().length()  > 0) {
      xmlData = "<cfm>" + xmlData + "</cfm>";
      SAXBuilder builder = new SAXBuilder();
      StringReader reader = new StringReader(xmlData);
      Document doc = builder.build(reader);
      Element root = doc.getRootElement();
      if (avSupported) {
        Element statElement = root.getChild("av").getChild("stat");
        // Unlike the XML-RPC path, num_files is shown as the scanned count directly, without
        // subtracting num_not_scanned.
        long tempLong = Long.parseLong(statElement.getChildText("num_files"));
        final String s1 = numFormater.format(tempLong);
        tempLong = Long.parseLong(statElement.getChildText("num_not_scanned"));
        final String s2 = numFormater.format(tempLong);
        tempLong = Long.parseLong(statElement.getChildText("num_viruses"));
        final String s3 = numFormater.format(tempLong);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            txtFilesScannedValue.setText(s1);
            txtFilesNotScannedValue.setText(s2);
            txtVirusesFoundValue.setText(s3);
          }
        });
      }
      if (ipsSupported) {
        Element statElement = root.getChild("ips").getChild("stat");
        long tempLong = Long.parseLong(statElement.getChildText("num_payloads"));
        final String s1 = numFormater.format(tempLong);
        tempLong = Long.parseLong(statElement.getChildText("num_attacks"));
        final String s2 = numFormater.format(tempLong);
        tempLong = Long.parseLong(statElement.getChildText("num_dropped"));
        final String s3 = numFormater.format(tempLong);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            txtPayloadValue.setText(s1);
            txAttackValue.setText(s2);
            txtDropValue.setText(s3);
          }
        });
      }
      if (spamFilterSupported) {
        refreshSpamPanel(root);
      }
    }
    
    // Joins the three threads before resetView, as on the XML-RPC path.
    try {
      avSigThread.join();
      avEngThread.join();
      ipsSigThread.join();
    } catch(Exception e) {
      EZLogger.println("Error waiting for renew threads to join: " + e);
      EZLogger.printStackTrace(e);
    }
    
    // The CMM path has no data for pnlRa, application control, DLP or APT, so their flags are
    // passed as false and those sections are hidden.
    resetView(avSupported, ipsSupported, avRenewSupported, ipsRenewSupported, spamFilterSupported, 
        avEngineRenewSupported, false, false, false, false, false, false);
  }

  /**
   * Runs on a background thread for one type ("gav", "eng", "ips" or "dlp"). It reads the
   * installed version and its time, then, unless throttled, asks the appliance for the newest
   * version, shows it and posts a warning. It returns the current time after a completed check,
   * and returns lastCheckTime unchanged when throttled or when one of the three caught exceptions
   * occurs.
   */
  private long refreshUpdatePanelXmlRpc(String type, JTextField currentVersion, 
      JTextField lastUpdate, JTextField versionAvailable, long lastCheckTime) {
    try {
      // The field is read before the new version is written, so it holds the value from the
      // previous refresh. On the first refresh it is "N/A" and lastCheckTime is -1, so the
      // throttle below cannot skip the check.
      final String oldCurrentVersion = currentVersion.getText();
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/version");
      request.addParam("type", type);
      DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,
          request);
      RObject ro = AgentCommandUtil.sendCommand(appl, msg);

      WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
      // The key is built from the type; for example, "gav" reads /signatures/version/gav_version.
      final String sCurrentVersion = response.getString("/signatures/version/" + type + "_version");
      String timestampRaw = null;
      try {
        timestampRaw = response.getString("/signatures/version/" + type + "_time");
      } catch (Exception e1) {
	  // the "_time" entry may be missing; handled below.
      }
      if (timestampRaw != null){	      
        try {
          // A _time value is parsed as UTC with a fixed US-locale pattern and reformatted in the
          // default locale's medium date-time style, so the time is shown in local time. If
          // parsing fails, the raw text is kept and the failure is logged.
          SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
          timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          timestampRaw = DateFormat.getDateTimeInstance(
              DateFormat.MEDIUM, DateFormat.MEDIUM).format(timestampFormat.parse(timestampRaw));
        } catch (Exception e1) {
          EZLogger.println("Unsupported date/time format for " + type + " update: " + timestampRaw);
        }
      }
      else{
	  //If "_time" entry is not available, use the "_date" entry.
          timestampRaw = response.getString("/signatures/version/" + type + "_date");  
          // The _date value is tried against three US-locale patterns in turn: 12-hour with AM/PM,
          // then dash-separated 24-hour, then 24-hour with a zone. The first pattern that parses
          // wins, and if none does the raw text is shown and logged.
          try {	      
	     SimpleDateFormat timestampFormat = new SimpleDateFormat("EEE, MMM dd yyyy hh:mm:ss a", Locale.US);	     
	     timestampRaw = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
		                      DateFormat.MEDIUM).format(timestampFormat.parse(timestampRaw));
	  } catch (Exception e1) {
	     try {
               SimpleDateFormat timestampFormat = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss", Locale.US);
               timestampRaw = DateFormat.getDateTimeInstance(
		            DateFormat.MEDIUM, DateFormat.MEDIUM).format(timestampFormat.parse(timestampRaw));
            } catch (Exception ee) {
	       try {
	          SimpleDateFormat timestampFormat = new SimpleDateFormat("EEE, MMM dd yyyy HH:mm:ss z", Locale.US); 
	          timestampRaw = DateFormat.getDateTimeInstance(
		             DateFormat.MEDIUM, DateFormat.MEDIUM).format(timestampFormat.parse(timestampRaw));
               }
	       catch (Exception eee) {
                   EZLogger.println("Unsupported date/time format for " + type + " update: " + timestampRaw);	       
	       }          
            }   
          } 
      }
      
      final String timestamp = timestampRaw;
      // The installed version and time are scheduled before the throttle test, so they refresh on
      // every call even when the availability check is skipped.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          currentVersion.setText(sCurrentVersion);
          lastUpdate.setText(timestamp);
        }
      });
      
      // The check is skipped only when the appliance does not cache the available version, the
      // installed version is unchanged and a previous check exists. With lastCheckTime T and now T
      // + 1,800,000 ms, T + 3,600,000 is still later, so T is returned and the window is not
      // extended; from T + 3,600,000 on, the check runs.
      if (! ((VclassAppliance) appl).cachesAvailSigVersion()
          && oldCurrentVersion.equals(sCurrentVersion)
    		  && lastCheckTime > 0
          && (lastCheckTime + NEW_AVAILABLE_CHECK_FREQUENCY) > System.currentTimeMillis()) {
        // signature versions are the same, and check was done within one hour.
        return lastCheckTime;
      }
      // An action request runs the check, and its reply is read straight away, without the polling
      // used on the CMM path.
      request = WgXmlRpcRequest.createActionRequest("/signatures/check");
      msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,
              request);
      ro = AgentCommandUtil.sendCommand(appl, msg);
      
      response = (WgXmlRpcResponse) ro.getData();
      response.setCmdPrepend("");
      // Only an ok reply sets the available version; any other reply puts N/A in that field and
      // leaves the warnings untouched.
      if (response.hasString("/signatures/check/ok")) {
        final String availableSignatureVersion = response.getString("/signatures/check/ok/" + type);
        Vector warnings = new Vector();

        final int warningType;
        String warningMsg;
        // Each type maps to the warning type passed to setWarnings: 4 for "gav", 5 for "eng", and
        // 6 with the IPS signature text for every other type.
        if(type.equals("gav")) {
          warningType = 4;
          warningMsg = Resource.getString(
              "SecurityReportPanel.warning.avSignature", availableSignatureVersion);
        }
        else if(type.equals("eng")) {
          warningType = 5;
          warningMsg = Resource.getString(
              "SecurityReportPanel.warning.avEngine", availableSignatureVersion);
        }
        else {
          warningType = 6;
          warningMsg = Resource.getString(
              "SecurityReportPanel.warning.ipSignature", availableSignatureVersion);
        }
        
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            versionAvailable.setText(availableSignatureVersion);
          }
        });
        // A warning is added only when the available version is non-empty and differs from the
        // installed one, and for "eng" only if the appliance supports the engine panel.
        // setWarnings is called with the list, empty or not, for the same warning type, and
        // clicking the warning selects this tab.
        if (!availableSignatureVersion.isEmpty()
            && !availableSignatureVersion.equals(sCurrentVersion)
            && (!type.equals("eng") || (((VclassAppliance) appl).supportsGavEngine()))) {
          warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() { public void warningClicked() {
            parentFrame.setSelectedTab(SecurityReportPanel.this);
          }}));
        }
        ((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType); 
      }
      else {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            versionAvailable.setText("N/A");
          }
        });
      }
      // Time stamp of a completed check, whether or not a newer version was found.
      return System.currentTimeMillis();
    } catch (DataNotFoundException e1) {
      doError(e1, false);
    } catch (RemoteException e1) {
      doError(e1, false);
    } catch (CpmException e1) {
      doError(e1, false);
    }
    return lastCheckTime;
  }

  /**
   * CMM form of the availability check, for numeric type 2, 3 or 1. It reads the installed version
   * with a 4/123 message, opens a check session with a 4/124 action 0 message, and then, unless
   * throttled, polls that session with action 1. It returns the current time once polling ends,
   * even after a timeout or error code, and returns lastCheckTime when throttled or on a caught
   * exception.
   */
  private long refreshUpdatePanelCmm(int type, JTextField currentVersion, 
      JTextField lastUpdate, JTextField versionAvailable, long lastCheckTime) {
    try {
      // A container holding only the type asks the 4/123 command for the installed version and
      // timestamp of that type.
      DataContainer dc = new DataContainer();
      dc.addElement("type", type);
      DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,
          dc, 4, 123);
      RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(
          Top.getSid(), msg);
      
      DataContainer dcResponse = (DataContainer) ro.getData();
      final String oldCurrentVersion = currentVersion.getText();
      final String sCurrentVersion = dcResponse.getString("version");
      final String timestamp = dcResponse.getString("timestamp");
      // The fields are scheduled before the throttle check, so the installed version and time
      // refresh even when the availability check is skipped.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          currentVersion.setText(sCurrentVersion);
          lastUpdate.setText(timestamp);
        }
      });
      // The same container, extended with update 0 and action 0, starts a check session. The
      // returned session id is needed for each poll and for the cancel request.
      dc.addElement("update", 0);
      dc.addElement("action", 0);
      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dc, 4, 124);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      long session = ((DataContainer) ro.getData()).getLong("session");
      
      DataContainer dcCheckResult = new DataContainer();
      dcCheckResult.addElement("type", type);
      dcCheckResult.addElement("update", 0);
      dcCheckResult.addElement("action", 1);
      dcCheckResult.addElement("session", session);
  
      // Unlike the XML-RPC variant, there is no cachesAvailSigVersion condition here; only the
      // one-hour rule applies.
      if (oldCurrentVersion.equals(sCurrentVersion)
    		  && lastCheckTime > 0
          && (lastCheckTime + NEW_AVAILABLE_CHECK_FREQUENCY) > System.currentTimeMillis()) {
        // signature versions are the same, and check was done within one hour.
        return lastCheckTime;
      }
      // Each pass sleeps one second before polling, so a run of pending replies ends after
      // MAX_CHECK_WAIT polls, about 15 seconds. Any reply that is not pending ends the loop
      // through the break.
      int start = 0;
      while (start < MAX_CHECK_WAIT) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          // ignore.
        }
        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,
            dcCheckResult, 4, 124);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
            msg);
        
        DataContainer dcResult = (DataContainer) ro.getData();
        int code = -1;
        boolean sigd = false;
        // A reply carries either "code" or "sigd_code"; if reading "code" fails, the method reads
        // "sigd_code" and marks the reply as sigd. Done is 0 for both, but pending is 2 for "code"
        // and 1 for "sigd_code", so a "code" of 1 goes to the failure branch.
        try {
          code = dcResult.getInt("code");
        } catch(Exception e) {
          // if the "code" attribute could not be read, then retrieve the "sigd_code" attribute
          code = dcResult.getInt("sigd_code");   
          sigd = true;
        }
        final int doneCode, pendingCode;
        if(sigd) {
          doneCode = 0;
          pendingCode = 1;
        }
        else {
          doneCode = 0;
          pendingCode = 2;
        }
      
        if (code == pendingCode) {
          start++;
          continue;
        } else if (code == doneCode) {
          final String availableSignatureVersion = dcResult.getString("version");
          Vector warnings = new Vector();
          
          final int warningType;
          String warningMsg;
          // Type 2 maps to warning type 4, type 3 to 5, and any other type to 6, matching the
          // XML-RPC mapping.
          if(type == 2) {
            warningType = 4;
            warningMsg = Resource.getString(
                "SecurityReportPanel.warning.avSignature", availableSignatureVersion);
          }
          else if(type == 3) {
            warningType = 5;
            warningMsg = Resource.getString(
                "SecurityReportPanel.warning.avEngine", availableSignatureVersion);
          }
          else {
            warningType = 6;
            warningMsg = Resource.getString(
                "SecurityReportPanel.warning.ipSignature", availableSignatureVersion);
          }
          
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              versionAvailable.setText(availableSignatureVersion);
            }
          });
          // A warning is added whenever the available version differs from the installed one, and
          // setWarnings is called in either case.
          if (!availableSignatureVersion.equals(sCurrentVersion)) {
            warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() { public void warningClicked() {
              parentFrame.setSelectedTab(SecurityReportPanel.this);
            }}));
          }
          ((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType); 
        } else {
          // For sigd replies, the short message for the code replaces the reply's message, and
          // non-empty text is wrapped in parentheses. sigd_code 5 shows "N/A (5)", while a code
          // outside 0 to 19 gives empty text and just "N/A ".
          String message = dcResult.getString("message");
          if(sigd) {
            message = getSigdMessageShort(code);
          }
          message = (message != null && !message.equals("")) ? "(" + message + ")" : "";
          final String str1 = message;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              versionAvailable.setText("N/A " + str1);
            }
          });
        }
        break;
      }
  
      // After MAX_CHECK_WAIT pending replies, the field shows a timeout and an action 2 request
      // with the same session asks the appliance to cancel the check.
      if (start >= MAX_CHECK_WAIT) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            versionAvailable.setText("N/A (Timeout)");
          }
        });
        DataContainer dcCancel = new DataContainer();
        dcCancel.addElement("type", type);
        dcCancel.addElement("update", 0);
        dcCancel.addElement("action", 2);
        dcCancel.addElement("session", session);
        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcCancel,
            4, 124);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
            msg);
      } 
      return System.currentTimeMillis();
    } catch (DataNotFoundException e1) {
      doError(e1, false);
    } catch (RemoteException e1) {
      doError(e1, false);
    } catch (CpmException e1) {
      doError(e1, false);
    }
    
    return lastCheckTime;
  }
  
  /**
   * Builds the spam panel texts from three children of the status root. smtp/stat and ctspam/stat
   * must exist, and pop3 is optional, with its counters added only when present. Each counter is
   * shown with its share of the ctspam total.
   */
  private void refreshSpamPanel(Element root) {
    Element statSmtpElement = root.getChild("smtp").getChild("stat");
    Element statPop3Element = root.getChild("pop3");
    if(statPop3Element != null) {
      statPop3Element = statPop3Element.getChild("stat");
    }
    Element ctSpamElement = root.getChild("ctspam").getChild("stat");

    // The total is the sum of the four ctspam classification counts. Its text is formatted before
    // the zero guard, so a total of 0 still shows as 0, while the divisor becomes 1 to avoid NaN
    // shares; with a zero total the four classification shares show 0%.
    long totalLong = 0;
    totalLong += getSpamBlockerCounter(ctSpamElement, "num_clean");
    totalLong += getSpamBlockerCounter(ctSpamElement, "num_confirmed");
    totalLong += getSpamBlockerCounter(ctSpamElement, "num_bulk");
    totalLong += getSpamBlockerCounter(ctSpamElement, "num_suspect");
    
    final String msgTotal = numFormater.format(totalLong);
    if(totalLong == 0) {
      totalLong = 1;
    }
    
    // The blocked, tagged and exception counts add the SMTP and POP3 counters of the same name.
    // For a total of 100 with smtp num_spam_block 20 and pop3 num_spam_block 5, the field shows
    // "25 (25%)".
    long tempLong = getSpamBlockerCounter(statSmtpElement, statPop3Element, "num_spam_block");
    final String msgBlocked = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / totalLong) + ")";

    // Quarantine counts come from SMTP only; passing null as the POP3 counter name skips POP3.
    tempLong = getSpamBlockerCounter(statSmtpElement, "num_spam_quarantine", statPop3Element, null);
    final String msgQuarantined = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / totalLong) + ")";

    tempLong = getSpamBlockerCounter(statSmtpElement, statPop3Element, "num_spam_tag");
    final String msgAllowed = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / totalLong) + ")";

    tempLong = getSpamBlockerCounter(ctSpamElement, "num_clean");
    final String msgClean = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / totalLong) + ")";

    tempLong = getSpamBlockerCounter(ctSpamElement, "num_confirmed");
    final String msgConfirmedSpam = numFormater.format(tempLong) + " (" +    
      percNumFormater.format((double) tempLong / totalLong) + ")";

    tempLong = getSpamBlockerCounter(ctSpamElement, "num_bulk");
    final String msgBulk = numFormater.format(tempLong) + " (" +    
      percNumFormater.format((double) tempLong / totalLong) + ")";
    
    tempLong = getSpamBlockerCounter(ctSpamElement, "num_suspect");
    final String msgSuspect = numFormater.format(tempLong) + " (" +   
      percNumFormater.format((double) tempLong / totalLong) + ")";
    tempLong = getSpamBlockerCounter(statSmtpElement, statPop3Element, "num_spam_exception");

    final String msgException = numFormater.format(tempLong) + " (" +    
      percNumFormater.format((double) tempLong / totalLong) + ")";

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        txtSpamBlockedValue.setText(msgBlocked);
        txtSpamQuarantinedValue.setText(msgQuarantined);
        txtSpamAllowedValue.setText(msgAllowed);
        txtSpamCleanValue.setText(msgClean);
        txtSpamConfirmedValue.setText(msgConfirmedSpam);
        txtSpamBulkValue.setText(msgBulk);
        txtSpamSuspectValue.setText(msgSuspect);
        txtSpamExceptionValue.setText(msgException);
        txtSpamTotalValue.setText(msgTotal);
      }
    });
  }
  
  /**
   * Reads one counter from a single element.
   */
  private long getSpamBlockerCounter(Element element, String counterName) {
    return getSpamBlockerCounter(element, counterName, null, null);
  }

  /**
   * Reads the same-named counter from SMTP and, when the POP3 element is present, from POP3, and
   * adds the two.
   */
  private long getSpamBlockerCounter(Element smtpElement, Element pop3Element, String counterName) {
    return getSpamBlockerCounter(smtpElement, counterName, pop3Element, counterName);
  }

  /**
   * General form: adds the SMTP counter when its name is non-null, and the POP3 counter when both
   * its element and its name are non-null. A missing child gives null text, and Long.parseLong
   * then throws NumberFormatException, which propagates out of the refresh.
   */
  private long getSpamBlockerCounter(Element smtpElement, String smtpCounterName, 
      Element pop3Element, String pop3CounterName) {
    long counter = 0;
    if(smtpCounterName != null) {
      counter += Long.parseLong(smtpElement.getChildText(smtpCounterName));
    }
    if((pop3Element != null) && (pop3CounterName != null)) {
      counter += Long.parseLong(pop3Element.getChildText(pop3CounterName));
    }
    return counter;
  }
  
  /**
   * Reads ra/stat and shows num_high_hit as blocked, num_low_hit as bypassed and num_unknown_hit
   * as unknown, each with its share of num_total_score. A zero total is shown as 0 and divided as
   * 1; for a total of 200 with 50 high hits, the block field shows "50 (25%)".
   */
  private void refreshRaPanel(Element root) {
    Element raElement = root.getChild("ra").getChild("stat");
    long numTotal = Long.parseLong(raElement.getChildText("num_total_score"));
    final String msgTotal = numFormater.format(numTotal);
    if(numTotal == 0) {
      numTotal = 1;
    }
    long tempLong = Long.parseLong(raElement.getChildText("num_high_hit"));
    final String msgBlocked = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / numTotal) + ")";
    tempLong = Long.parseLong(raElement.getChildText("num_unknown_hit"));
    final String msgUnknown = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / numTotal) + ")";
    tempLong = Long.parseLong(raElement.getChildText("num_low_hit"));
    final String msgBypass = numFormater.format(tempLong) + " (" + 
      percNumFormater.format((double) tempLong / numTotal) + ")";

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
	txtRaBlock.setText(msgBlocked);
	txtRaUknown.setText(msgUnknown);
	txtRaBypass.setText(msgBypass);
	txtRaTotal.setText(msgTotal);
      }
    });
  }
  
  /**
   * Returns without touching the fields when the root has no dlp child, so the previous values
   * stay. The counters are copied as raw text without the grouping used elsewhere, and a missing
   * counter gives null text, which clears its field.
   */
  private void refreshDlpPanel(Element root) {
	if(root.getChild("dlp") == null)
	  return;
	  
    Element statElement = root.getChild("dlp").getChild("stat");
    final String msgScanned = statElement.getChildText("num_scanned");
    final String msgViolations = statElement.getChildText("num_violations");
    final String msgQuarantined = statElement.getChildText("num_quarantined");
    final String msgDrop = statElement.getChildText("num_dropped");

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        txtDLPScansPerformedValue.setText(msgScanned);
        txtDLPViolationsDetectedValue.setText(msgViolations);
        txtDLPQuarantinedObjectValue.setText(msgQuarantined);
        txtDLPBlockedObjectValue.setText(msgDrop);
      }
    });
  }
  
  /**
   * Same pattern as refreshDlpPanel for the apt child: it returns early if the child is missing
   * and otherwise copies the raw text into the four fields.
   */
  private void refreshAptPanel(Element root) {
	  if (root.getChild("apt") == null)
		return;

	  Element statElement = root.getChild("apt").getChild("stat");
	  final String msgScanned = statElement.getChildText("num_scanned");
	  final String msgPrevented = statElement.getChildText("num_prevented");
	  final String msgNotified = statElement.getChildText("num_notified");
	  final String msgQuarantined = statElement.getChildText("num_quarantined");

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          txtAPTNotifiedValue.setText(msgNotified);
          txtAPTPreventedValue.setText(msgPrevented);
          txtAPTQuarantinedValue.setText(msgQuarantined);
          txtAPTScansPerformedValue.setText(msgScanned);        
        }
      });
	  
  }

  /**
   * Sets the visibility of every section from the feature flags. The application control flags are
   * ANDed with supportsAppControl first, and the IPS block appears for either IPS or application
   * control. In each signature area the not-supported notice and the version rows are opposites,
   * so one replaces the other in the shared grid cell.
   */
  private void resetView(boolean avSupported, boolean ipsSupported, boolean avRenewSupported, 
		  boolean ipsRenewSupported, boolean spamFilterSupported, boolean avEngineUpdateSupported,
                  boolean raSupported, boolean appControlSupported, boolean appControlRenewSupported,
                  boolean dlpSupported, boolean dlpUpdateSupported, boolean aptSupported) {
    appControlSupported = ((VclassAppliance) appl).supportsAppControl() && appControlSupported;
    appControlRenewSupported = ((VclassAppliance) appl).supportsAppControl() && appControlRenewSupported;
    pnlAV.setVisible(avSupported);
    pnlIPS.setVisible(ipsSupported || appControlSupported);
    // The no-services notice considers AV, IPS, spam, pnlRa and application control; DLP and APT
    // are not part of this condition.
    lblNoSupported.setVisible(!avSupported && !ipsSupported && !spamFilterSupported && !raSupported
                              && !appControlSupported);    
    lblAVRenewNotSupported.setVisible(!avRenewSupported);
    lblServerUrlName.setVisible(avRenewSupported);
    txtServerUrlValue.setVisible(avRenewSupported);
    lblCurrentVersionName.setVisible(avRenewSupported);
    txtCurrentVersionValue.setVisible(avRenewSupported);
    lblLastUpdateName.setVisible(avRenewSupported);
    txtLastUpdateValue.setVisible(avRenewSupported);
    lblVersionAvailableName.setVisible(avRenewSupported);
    txtVersionAvailableValue.setVisible(avRenewSupported);
    btnAVHistory.setVisible(avRenewSupported);
    btnAVUpdate.setVisible(avRenewSupported);
    lblIPSRenewNotSupported.setVisible(!ipsRenewSupported && !appControlRenewSupported);
    lblIPSServerUrlName.setVisible(ipsRenewSupported || appControlRenewSupported);
    txtIPSServerUrlValue.setVisible(ipsRenewSupported || appControlRenewSupported);
    lblIPSCurrentVersionName.setVisible(ipsRenewSupported || appControlRenewSupported);
    txtIPSCurrentVersionValue.setVisible(ipsRenewSupported || appControlRenewSupported);
    lblIPSLastUpdateName.setVisible(ipsRenewSupported || appControlRenewSupported);
    txtIPSLastUpdateValue.setVisible(ipsRenewSupported || appControlRenewSupported);
    lblIPSVersionAvailableName.setVisible(ipsRenewSupported || appControlRenewSupported);
    txtIPSVersionAvailableValue.setVisible(ipsRenewSupported || appControlRenewSupported);
    btnIPSHistory.setVisible(ipsRenewSupported || appControlRenewSupported);
    btnIPSUpdate.setVisible(ipsRenewSupported || appControlRenewSupported);
    btnShowSignatures.setVisible(ipsRenewSupported || appControlRenewSupported);

    lblEngineAVRenewNotSupported.setVisible(!avEngineUpdateSupported);
    lblEngineServerUrlName.setVisible(avEngineUpdateSupported);
    txtEngineServerUrlValue.setVisible(avEngineUpdateSupported);
    lblEngineCurrentVersionName.setVisible(avEngineUpdateSupported);
    txtEngineCurrentVersionValue.setVisible(avEngineUpdateSupported);
    lblEngineLastUpdateName.setVisible(avEngineUpdateSupported);
    txtEngineLastUpdateValue.setVisible(avEngineUpdateSupported);
    lblEngineVersionAvailableName.setVisible(avEngineUpdateSupported);
    txtEngineVersionAvailableValue.setVisible(avEngineUpdateSupported);
    btnAVEngineHistory.setVisible(avEngineUpdateSupported);
    btnAVEngineUpdate.setVisible(avEngineUpdateSupported);
    
    pnlSpamFilter.setVisible(spamFilterSupported);
    pnlRa.setVisible(raSupported);
    
    pnlDLP.setVisible(dlpSupported);
	// Chooses the DLP signature card from the update flag, using the card names registered in
	// getTopPane.
	if (dlpUpdateSupported) {
		dlpSignatureCard.show(dlpSignaturePanel, "support");
	} else {
		dlpSignatureCard.show(dlpSignaturePanel, "unsupport");
	}
	
	// The bulk spam row is shown only when the appliance reports that counter, independent of the
	// spam flag.
	boolean bulkSpamSupported = ((VclassAppliance)appl).supportsBulkSpamCounter();
	lblSpamBulkName.setVisible(bulkSpamSupported);
	txtSpamBulkValue.setVisible(bulkSpamSupported);
	pnlAPT.setVisible(aptSupported);

  }
  
  /**
   * Shows or hides the engine panel to match supportsGavEngine. It schedules a change only when
   * the current visibility differs, and validates pnlMain so the layout is recomputed after the
   * change.
   */
  private void hideShowAvEngine() {
    if (((VclassAppliance) appl).supportsGavEngine() && !pnlAVEngine.isVisible()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          pnlAVEngine.setVisible(true);
          pnlMain.validate();
       }
      });
    } else if (!((VclassAppliance) appl).supportsGavEngine() && pnlAVEngine.isVisible()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          pnlAVEngine.setVisible(false);
          pnlMain.validate();
        }
      });
    }
  }
  
  /**
   * Disables every update, history and signature button while the appliance is disconnected.
   */
  protected void appDisconnectedUI() {
    btnAVUpdate.setEnabled(false);
    btnIPSUpdate.setEnabled(false);
    btnAVEngineUpdate.setEnabled(false);
    btnDLPUpdate.setEnabled(false);
    btnAVHistory.setEnabled(false);
    btnIPSHistory.setEnabled(false);
    btnAVEngineHistory.setEnabled(false);
    btnShowSignatures.setEnabled(false);
    btnDLPHistory.setEnabled(false);
  }
  
  /**
   * On connect, the update buttons follow permission 217 from the permissions manager, while the
   * history and signature buttons are always enabled.
   */
  protected void appConnectedUI() {
    boolean allow = ManagerCenter.getWsmPermissionsManager().isAllowPermission(217);
    btnAVUpdate.setEnabled(allow);
    btnIPSUpdate.setEnabled(allow);
    btnAVEngineUpdate.setEnabled(allow);
    btnDLPUpdate.setEnabled(allow);
    btnAVHistory.setEnabled(true);
    btnIPSHistory.setEnabled(true);
    btnAVEngineHistory.setEnabled(true);
    btnShowSignatures.setEnabled(true);
    btnDLPHistory.setEnabled(true);
  }

  /**
   * AV signature update uses "gav" for XML-RPC and type 2 for CMM. Both pass update value 2, which
   * selects the longer MAX_FORCE_UPDATE_WAIT budget.
   */
  public void doAVUpdate() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doUpdateXmlRpc("gav", 2, Resource.getString("SecurityReportPanel.signature").toLowerCase(),
          txtCurrentVersionValue, txtVersionAvailableValue);
    }
    else {
      doUpdateCmm(2, 2, 
	  Resource.getString("SecurityReportPanel.signature").toLowerCase(), txtCurrentVersionValue, txtVersionAvailableValue);
    }
  }

  /**
   * Engine update uses "eng" or CMM type 3, and its dialog texts use the lower-cased engine
   * resource string.
   */
  public void doAVEngineUpdate() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doUpdateXmlRpc("eng", 2, Resource.getString("SecurityReportPanel.engine").toLowerCase(),
          txtEngineCurrentVersionValue, txtEngineVersionAvailableValue);
    }
    else {
      doUpdateCmm(3, 2, 
  	    Resource.getString("SecurityReportPanel.engine").toLowerCase(), txtEngineCurrentVersionValue,
  	  		txtEngineVersionAvailableValue);
    }
  }

  /**
   * IPS update uses "ips" or CMM type 1.
   */
  public void doIPSUpdate() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doUpdateXmlRpc("ips", 2, Resource.getString("SecurityReportPanel.signature").toLowerCase(),
          txtIPSCurrentVersionValue, txtIPSVersionAvailableValue);
    }
    else {
      doUpdateCmm(1, 2,
	    Resource.getString("SecurityReportPanel.signature").toLowerCase(), 
	    txtIPSCurrentVersionValue, txtIPSVersionAvailableValue);
    }
  }
  
  /**
   * DLP update runs only over XML-RPC; on a CMM appliance this method does nothing.
   */
  public void doDLPUpdate(){
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doUpdateXmlRpc("dlp", 2, Resource.getString("SecurityReportPanel.signature").toLowerCase(),
          txtDLPCurrentVersionValue, txtDLPVersionAvailableValue);
    }
  }

  /**
   * The history dialogs take the same type keys as the update methods.
   */
  public void doAVHistory() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doHistoryXmlRpc("gav");
    }
    else {
      doHistoryCmm(2);
    }
  }

  public void doAVEngineHistory() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doHistoryXmlRpc("eng");
    }
    else {
      doHistoryCmm(3);
    }
  }

  public void doIPSHistory() {
    if(((VclassAppliance) appl).usesXmlRpc()) {
      doHistoryXmlRpc("ips");
    }
    else {
      doHistoryCmm(1);
    }
  }
  
  /**
   * The CMM history type for DLP is 4.
   */
  public void doDLPHistory() {
	if(((VclassAppliance) appl).usesXmlRpc()) {
      doHistoryXmlRpc("dlp");
    }
    else {
      doHistoryCmm(4);	
    }
  }
  
  /**
   * The two history helpers differ only in passing a string type or a numeric type to
   * UpdateHistoryDialog.
   */
  private void doHistoryXmlRpc(String type) {
    UpdateHistoryDialog dlg = new UpdateHistoryDialog(parentFrame, appl, type);
    dlg.snapToCenter(parentFrame);
    dlg.setVisible(true);
  }
  
  private void doHistoryCmm(int type) {
    UpdateHistoryDialog dlg = new UpdateHistoryDialog(parentFrame, appl, type);
    dlg.snapToCenter(parentFrame);
    dlg.setVisible(true);
  }

  /**
   * Index lookups outside the array are caught. The short and long sigd message lookups fall back
   * to an empty string, so code 25 yields "", while getUpdateErrorMsg falls back to the number
   * itself.
   */
  private String getSigdMessageShort(int sigdCode) {
    try {
      return SIGD_MESSAGES_SHORT[sigdCode];
    } catch(Exception e) {
      return "";
    }
  }
  
  private String getSigdMessageLong(int sigdCode) {
    try {
      return SIGD_MESSAGES_LONG[sigdCode];
    } catch(Exception e) {
      return "";
    }
  }
  
  /**
   * Code 20 is past the 15 entries, so the text "20" is returned.
   */
  private String getUpdateErrorMsg(int code) {
    try {
      return XML_RPC_UPDATE_ERROR_MESSAGES[code];
    } catch(Exception e) {
      return "" + code;
    }
  }
  /**
   * Signatures are loaded into the dialog before it is shown.
   */
  public void doShowSignatures() {
    SignaturesDialog dlg = new SignaturesDialog(parentFrame, appl);
    dlg.snapToCenter(parentFrame);
    dlg.initSignatures();
    dlg.setVisible(true);
  }

  /**
   * One progress dialog is shared by every update. Field initializers run after super(...)
   * returns, so parentFrame here holds whatever the superclass constructor stored. UpdateThread
   * disposes the dialog in its finally block when its work ends.
   */
  private final CProgressDialog dlgProgress = new CProgressDialog(
      parentFrame, Resource
          .getString("SecurityReportPanel.progress"), true);

  /**
   * Worker for one signature update, run through the progress dialog. The constructor used decides
   * the protocol: a non-null typeXmlRpc selects runXmlRpc, and otherwise runCmm uses typeCmm. Any
   * exception is kept in error so the caller can rethrow it afterwards.
   */
  class UpdateThread extends Thread {
    String passwd;
    
    boolean forceLogout;
    
    int typeCmm;
    
    String typeXmlRpc;

    int update;

    int maxwait;

    Exception error;
    
    String typeStr;
    
    final JTextField currentVersion;
    final JTextField availVersion;
    
    /**
     * XML-RPC constructor: it sets typeXmlRpc and leaves typeCmm at 0.
     */
    public UpdateThread(String passwd, boolean forceLogout, String type, 
        int update, String typeStr, 
        JTextField currentVersion, JTextField availVersion) {
      this.passwd = passwd;
      this.forceLogout = forceLogout;
      this.typeXmlRpc = type;
      this.update = update;
      this.typeStr = typeStr;
      // Update value 2 gets 360 one-second polls, about six minutes; any other value gets 180.
      if (2 == update) {
        this.maxwait = MAX_FORCE_UPDATE_WAIT;
      } else {
        this.maxwait = MAX_UPDATE_WAIT;
      }
      this.currentVersion = currentVersion;
      this.availVersion = availVersion;
    }
    
    /**
     * CMM constructor: typeXmlRpc stays null, which is how run chooses runCmm.
     */
    public UpdateThread(String passwd, boolean forceLogout, int type,
        int update, String typeStr, 
        JTextField currentVersion, JTextField availVersion) {
      this.passwd = passwd;
      this.forceLogout = forceLogout;
      this.typeCmm = type;
      this.update = update;
      this.typeStr = typeStr;
      if (2 == update) {
        this.maxwait = MAX_FORCE_UPDATE_WAIT;
      } else {
        this.maxwait = MAX_UPDATE_WAIT;
      }
      this.currentVersion = currentVersion;
      this.availVersion = availVersion;
    }

    public void run() {
      if(typeXmlRpc != null) {
        runXmlRpc();
      }
      else {
        runCmm();
      }
    }

    /**
     * In a zoom-in view on a cluster member that is not the master, the update is refused with an
     * error dialog. The return still passes through finally, which closes the progress dialog.
     */
    private void runXmlRpc() {
      error = null;
      try {
        dlgProgress.setMessage(Resource.getString("SecurityReportPanel.updating")); //$NON-NLS-1$
        Vector<String> memberIds = new Vector<String>();
        if (((VclassAppliance) appl).isZoomInView()
            && !((VclassAppliance) appl).isClusterMaster()) {
          CDialog
              .error(
                  parentFrame,
                  Resource.getString("SecurityReportPanel.updateError.nonMaster"));
          return;
        }
        UpdateThreadXmlRpc[] threads;
        if(memberIds.isEmpty()) {
          threads = new UpdateThreadXmlRpc[1];
          threads[0] = new UpdateThreadXmlRpc();
        }
        else {
          threads = new UpdateThreadXmlRpc[memberIds.size()];
          for (int i = 0; i < threads.length; i++) {
            threads[i] = new UpdateThreadXmlRpc(memberIds.get(i));
          }
        }
        // Each worker is started, and this loop then waits in one-second steps until the worker
        // leaves its blocking phase, which happens once the initial update request is answered.
        // Only then does the next worker start, so status polling by started workers can overlap.
        for(int i = 0; i < threads.length; i++) {
          threads[i].start();
          while(threads[i].isBlocking()) {
            Thread.sleep(1000);
          }
        }
        // All workers are joined, so the progress dialog is disposed only after every worker has
        // finished.
        for(int i = 0; i < threads.length; i++) {
          threads[i].join();
        }
      } catch (Exception ex) {
        error = ex;
      } finally {
        dlgProgress.dispose();
      }
    }
    
    /**
     * CMM update: it starts the update in a new session that carries the password and the
     * forceLogout flag, then polls that session with action 1 once per second until a code other
     * than pending arrives or maxwait polls pass. A timeout sends action 2 to cancel and shows an
     * error.
     */
    private void runCmm() {
      error = null;
      try {
        RObject rov = null;
        DataContainer dc = new DataContainer();
        dc.addElement("type", typeCmm);
        dc.addElement("update", update);
        dc.addElement("action", 0);
        dlgProgress.setMessage(Resource.getString("SecurityReportPanel.updating")); //$NON-NLS-1$
        DAgentManagerCommand.CmmMessageWithNewSession cmmMsg = DAgentManagerCommand.getCmmMessageWithNewSessionCommand(
        	appl.getId(), true, passwd, dc, 4, 124, forceLogout);
        rov = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
            cmmMsg);
          
        // The session id from the start reply is reused for each poll and for the cancel request.
        long session = ((DataContainer) rov.getData()).getLong("session");
        dlgProgress.setMessage(Resource.getString("SecurityReportPanel.waiting")); //$NON-NLS-1$
        DataContainer dcCheckResult = new DataContainer();
        dcCheckResult.addElement("type", typeCmm);
        dcCheckResult.addElement("update", update);
        dcCheckResult.addElement("action", 1);
        dcCheckResult.addElement("session", session);
    
        int totalSleep = 0;
        while (totalSleep < maxwait) {
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            // ignore.
          }
          DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,
              dcCheckResult, 4, 124);
          RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
              msg);
          
          DataContainer dcResult = (DataContainer) ro.getData();
          // Same code and sigd_code detection as the availability check: done is 0, and pending is
          // 2 for "code" and 1 for "sigd_code".
          int code = -1;
          boolean sigd = false;
          try {
            code = dcResult.getInt("code");
          } catch(Exception e) {
            // if the "code" attribute could not be read, then retrieve the "sigd_code" attribute
            code = dcResult.getInt("sigd_code");   
            sigd = true;
          }
          final int doneCode, pendingCode;
          if(sigd) {
            doneCode = 0;
            pendingCode = 1;
          }
          else {
            doneCode = 0;
            pendingCode = 2;
          }
          // For sigd replies, the long text for the code replaces the reply's message, and that
          // text is used in the failure dialog.
          String message = dcResult.getString("message");
          if(sigd) {
            message = getSigdMessageLong(code);
          }
          
          if(code == pendingCode)
            totalSleep++;
          else {
            // On done, a sigd reply carries the new version, and both fields are set to it because
            // installed and available are now equal; otherwise refresh() reloads the panel. Either
            // way a success dialog appears and the security warning panel is refreshed.
            if (code == doneCode) {
              if(sigd) {
                final String vStr = dcResult.getString("version");
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    currentVersion.setText(vStr);
                    availVersion.setText(vStr);
                  }
                });
              } else {
                refresh();
              }
              CDialog
                  .info(
                      parentFrame,
                      Resource.getString("SecurityReportPanel.update.success", typeStr));
              ((VclassApplianceDetailFrame)parentFrame).refreshSecWarnPanel();
            }
            else if(sigd && code == 16) {
              // sigd code 16 is reported with the not-needed message rather than as a failure.
              CDialog
                  .info(
                      parentFrame,
                      Resource.getString("SecurityReportPanel.update.notNeeded", typeStr));
            }
            else {
              CDialog
              .error(
                  parentFrame,
                  Resource.getString("SecurityReportPanel.update.failed", typeStr) + ": " + message);
            }
            // Any code that is not pending ends polling after its dialog.
            break;
          }
        } // while
        // Reached only after maxwait pending replies.
        if (totalSleep >= maxwait) {
          DataContainer dcCancel = new DataContainer();
          dcCancel.addElement("type", typeCmm);
          dcCancel.addElement("update", update);
          dcCancel.addElement("action", 2);
          dcCancel.addElement("session", session);
          DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,
              dcCancel, 4, 124);
          ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
              msg);
          CDialog.error(parentFrame, Resource
              .getString("SecurityReportPanel.error.timeout"), 
              Resource.getString("SecurityReportPanel.error")); //$NON-NLS-1$
        }
      } catch (Exception ex) {
        // Stored rather than shown: doUpdateCmm or doUpdateXmlRpc rethrows it and turns it into a
        // dialog.
        error = ex;
      } finally {
        dlgProgress.dispose();
      }
    }


    /**
     * Read by the caller once the progress dialog returns; null means no exception reached the
     * worker.
     */
    public Exception getError() {
      return error;
    }

    /**
     * One update attempt, optionally aimed at a cluster member. It sends the update request, polls
     * its status and reports the result with dialogs. Because it is an inner class, an exception
     * it catches is written to the enclosing UpdateThread's error field.
     */
    class UpdateThreadXmlRpc extends Thread {
      private String memberId;
      /**
       * True until the update request has been answered or the attempt has ended; runXmlRpc waits
       * on this before starting another worker.
       */
      private boolean blocking = true;
      
      public UpdateThreadXmlRpc() {
        this(null);
      }
      
      public UpdateThreadXmlRpc(String memberId) {
        this.memberId = memberId;
      }
      
      public boolean isBlocking() {
        return blocking;
      }
      public void run() {
        try {
          // The update request goes out in a new session that carries the password and forceLogout
          // from the enclosing UpdateThread.
          WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/signatures/update");
          request.addParam("type", typeXmlRpc);
          DAgentManagerCommand.XmlRpcMessageWithNewSession msg = 
              DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(
                  appl.id, true, UpdateThread.this.passwd, request, UpdateThread.this.forceLogout);
          RObject ro;
          // A null memberId uses the plain send; otherwise the member-targeted overload sends the
          // same message to that member.
          if(memberId == null) {
            ro = AgentCommandUtil.sendCommand(appl, msg);
          }
          else {
            ro = AgentCommandUtil.sendCommand(appl, msg, true, false, memberId);
          }
    
          WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
          response.setCmdPrepend("");
          List xmlData = response.getList("/signatures/update");
          // Cleared as soon as the reply arrives, so the next worker may start while this one
          // polls.
          blocking = false;
          boolean success = false;
          // An empty reply list skips polling and the audit log, and shows no dialog.
          if (!xmlData.isEmpty()) {
            Element root = (Element) xmlData.get(0);
            String id = "";
            // An ok reply gives the job id that status replies are compared against below. An
            // error reply is logged and thrown as MessangerException, which ends up in error. If
            // neither child is present, id stays the empty string.
            if (root.getChild("ok") != null) {
              id = root.getChild("ok").getChildText("id");
            } else if (root.getChild("error") != null) {
              String errorMsg = root.getChild("error").getAttributeValue("msg");
              EZLogger.println("Error starting signature update for '" 
                  + typeXmlRpc + "': " + errorMsg);
              throw new MessangerException(errorMsg, 4);
            }
            dlgProgress.setMessage(Resource.getString("SecurityReportPanel.waiting")); //$NON-NLS-1$
            int totalSleep = 0;
            // Polls /signatures/status once per second. totalSleep rises on every pass, including
            // passes whose reply list is empty, so maxwait bounds the loop.
            while (totalSleep < maxwait) {
              try {
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                // ignore.
              }
              // Status requests are sent without a new session.
              request = WgXmlRpcRequest.createStatusRequest("/signatures/status");
              request.addParam("type", typeXmlRpc);
              DAgentManagerCommand.XmlRpcMessage msg2 = DAgentManagerCommand.getXmlRpcMessageCommand(
                  appl.id, request);
              if(memberId == null) {
                ro = AgentCommandUtil.sendCommand(appl, msg2);
              }
              else {
                ro = AgentCommandUtil.sendCommand(appl, msg2, true, false, memberId);
              }

              response = (WgXmlRpcResponse) ro.getData();
              xmlData = response.getList("/signatures/status");
              if(! xmlData.isEmpty()) {
                root = (Element) xmlData.get(0);
                if(root.getChild("state") != null) {
                  String state = root.getChildText("state");
                  // When the updater is idle, a last id equal to this job's id means the job
                  // ended: last_status 0 is success and sets both version fields, and any other
                  // value gives a failure dialog with the matching message. A different last id
                  // cannot be tied to this job, so it is reported as unknown but counted as
                  // success.
                  if("idle".equals(state)) {
                    if(id.equals(root.getChildText("last"))) {
                      VclassAppliance appliance = (VclassAppliance)appl;
                      int code = VclassAppliance.getInt(root, "last_status");
                      if(code == 0) {
                        final String vStr = root.getChildText("version");
                        SwingUtilities.invokeLater(new Runnable() {
                          public void run() {
                            currentVersion.setText(vStr);
                            availVersion.setText(vStr);
                          }
                        });
                        CDialog.info(parentFrame, Resource.getString("SecurityReportPanel.update.success", typeStr));
                        ((VclassApplianceDetailFrame)parentFrame).refreshSecWarnPanel();
                        success = true;
                      }
                      else {
                        CDialog.error(parentFrame, Resource.getString("SecurityReportPanel.update.failed", typeStr) + ": " + getUpdateErrorMsg(code));
                      }
                    }
                    else {
                      CDialog.info(parentFrame, Resource.getString("SecurityReportPanel.update.unknown", typeStr));
                      ((VclassApplianceDetailFrame)parentFrame).refreshSecWarnPanel();
                      success = true;
                    }
                    break;
                  }
                  else {
                    // While the updater is busy, a running id other than this job's id is likewise
                    // reported as unknown, counted as success, and ends the poll.
                    if(! id.equals(root.getChildText("id"))) {
                      CDialog.info(parentFrame, Resource.getString("SecurityReportPanel.update.unknown", typeStr));
                      ((VclassApplianceDetailFrame)parentFrame).refreshSecWarnPanel();
                      success = true;
                      break;
                    }
                  }
                }
                else if (root.getChild("error") != null) {
                  String errorMsg = root.getChild("error").getAttributeValue("msg");
                  EZLogger.println("Error starting signature update for '" 
                      + typeXmlRpc + "': " + errorMsg);
                  throw new MessangerException(errorMsg, 4);
                }
              }
              totalSleep++;
            }
            // A timeout shows an error titled as result pending, and success stays false, so no
            // audit entry is sent.
            if (totalSleep >= maxwait) {
              CDialog.error(parentFrame, Resource
                  .getString("SecurityReportPanel.error.timeout2"), 
                  Resource.getString("SecurityReportPanel.resultPending")); //$NON-NLS-1$
            }
          }
          // Successful and unknown outcomes are audited: 47 for "eng", 48 for "ips", and 46 for
          // "gav" and any other type. The audit log is sent only when a server manager exists, and
          // a failed send is only logged.
          if(success) {
            int auditCode = 46;
            if("gav".equals(typeXmlRpc)) {
              auditCode = 46;
            }
            else if("eng".equals(typeXmlRpc)) {
              auditCode = 47;
            }
            else if("ips".equals(typeXmlRpc)) {
              auditCode = 48;
            }
            if(ManagerCenter.getWsmServerManager() != null && 
                ! ManagerCenter.getWsmServerManager().sendAuditLog(auditCode)) {
              EZLogger.println("Error sending audit log for code=" 
                  + auditCode + ": " + ManagerCenter.getWsmServerManager().getLastError());
            }
          }
        } catch(Exception ex) {
          error = ex;
        }
        finally {
          // Cleared again here, so a failure before the reply cannot leave runXmlRpc waiting.
          blocking = false;
        }
      }
    }
  }

  /**
   * Asks for credentials through ReadWriteOpDialog, pre-filled with the device admin password when
   * a server manager exists, and then runs the update. performAction loops: each pass runs an
   * UpdateThread behind the progress dialog and rethrows its error. A CpmException with code 1004
   * leads to a retry with forceLogout, and any other error shows a dialog and returns an error
   * string.
   */
  private void doUpdateXmlRpc(final String type, final int update, final String typeStr,
      final JTextField currentVersion, final JTextField availVersion) {
    String rwPass = null;
    if (ManagerCenter.getWsmServerManager()!=null){
      rwPass = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
    }
    boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
    ReadWriteOpDialog.showDialog(parentFrame, rwPass, new ReadWriteOpDialog.ReadWriteAction() {
      public Object performAction(final String psswd) throws CpmException {
        boolean forceLogout = false;
        String acctName = null;
        String peerIp = null;
        while (true) {
          try {
            // On a retry, promptLogout is asked first, and a true result returns null without
            // another attempt.
            if (forceLogout
                && AbstractApplianceAction.promptLogout(parentFrame, acctName, peerIp))
              return null;
            RObject rov = null;
  
            // A fresh UpdateThread on each pass carries the current forceLogout value; a Thread
            // object cannot be started twice in any case.
            UpdateThread thread = new UpdateThread(psswd, forceLogout, type, update, typeStr, 
                currentVersion, availVersion);
            dlgProgress.setThreadToRun(thread);
            dlgProgress.snapToCenter(parentFrame);
            dlgProgress.setVisible(true);
  
            // Rethrowing the worker's stored exception hands it to the catch blocks below, which
            // choose between the forced-logout retry and an error dialog.
            if (thread.getError() != null)
              throw thread.getError();
            
            // rov is never assigned, so a successful update returns null.
            return rov;
          } catch (CpmException e) {
            // Error code 1004 sets forceLogout and loops again; the account name and peer IP taken
            // from the exception go to the prompt on the next pass.
            if (e.getErrorCode() == 1004) {
              acctName = AbstractApplianceAction
                  .getAccountName(e);
              peerIp = AbstractApplianceAction
                  .getPeerIp(e);
              forceLogout = true;
            } else {
              CDialog.error(parentFrame, Resource
                  .getString("SecurityReportPanel.error") //$NON-NLS-1$
                  + ": " + e.getMessage()); //$NON-NLS-1$
              return Resource
                  .getString("SecurityReportPanel.error") + ": " + e; //$NON-NLS-1$ //$NON-NLS-2$
            }
          } catch (Exception e) {
            CDialog.error(parentFrame, Resource
                  .getString("SecurityReportPanel.error") //$NON-NLS-1$
                  + ": " + e.getMessage()); //$NON-NLS-1$
            EZLogger.printStackTrace(e);
            return Resource
                .getString("SecurityReportPanel.error") + ": " + e; //$NON-NLS-1$ //$NON-NLS-2$
          } 
        } // while
      }
    }, showUserInfo, Resource
        .getString("SecurityReportPanel.update") + " " + typeStr);
  }
  
  /**
   * Same flow as doUpdateXmlRpc, but with a numeric CMM type and no pre-filled password.
   */
  private void doUpdateCmm(final int type, final int update, final String typeStr,
      final JTextField currentVersion, final JTextField availVersion) {
    boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
    ReadWriteOpDialog.showDialog(parentFrame, new ReadWriteOpDialog.ReadWriteAction() {
      public Object performAction(final String psswd) throws CpmException {
        boolean forceLogout = false;
        String acctName = null;
        String peerIp = null;
        while (true) {
          try {
            if (forceLogout
                && AbstractApplianceAction.promptLogout(parentFrame, acctName, peerIp))
              return null;
            RObject rov = null;
  
            UpdateThread thread = new UpdateThread(psswd, forceLogout, type, update, typeStr,
                currentVersion, availVersion);
            dlgProgress.setThreadToRun(thread);
            dlgProgress.snapToCenter(parentFrame);
            dlgProgress.setVisible(true);
  
            if (thread.getError() != null)
              throw thread.getError();
            
            return rov;
          } catch (CpmException e) {
            if (e.getErrorCode() == 1004) {
              acctName = AbstractApplianceAction
                  .getAccountName(e);
              peerIp = AbstractApplianceAction
                  .getPeerIp(e);
              forceLogout = true;
            } else {
              CDialog.error(parentFrame, Resource
                  .getString("SecurityReportPanel.error") //$NON-NLS-1$
                  + ": " + e.getMessage()); //$NON-NLS-1$
              return Resource
                  .getString("SecurityReportPanel.error") + ": " + e; //$NON-NLS-1$ //$NON-NLS-2$
            }
          } catch (Exception e) {
            CDialog.error(parentFrame, Resource
                  .getString("SecurityReportPanel.error") //$NON-NLS-1$
                  + ": " + e.getMessage()); //$NON-NLS-1$
            EZLogger.printStackTrace(e);
            return Resource
                .getString("SecurityReportPanel.error") + ": " + e; //$NON-NLS-1$ //$NON-NLS-2$
          } 
        } // while
      }
    }, showUserInfo, Resource
        .getString("SecurityReportPanel.update") + " " + typeStr);
  }
  
  /**
   * Common setup for the value fields built after the manual blocks: N/A text, read-only state and
   * no border.
   */
  protected void initValueTextField( JTextField txtField )
  {
      txtField.setText("N/A");
      txtField.setEditable(false);
      txtField.setBorder(null);
  }
}
