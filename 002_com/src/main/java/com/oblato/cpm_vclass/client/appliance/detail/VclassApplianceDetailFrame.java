/*
 * Builds the detail window for one vclass appliance on top of ApplianceDetailFrame. It creates the
 * monitoring panels, actions, toolbar buttons and menus, then keeps their enabled state, labels
 * and menu membership in step with the appliance's availability, capabilities, zoom view and the
 * user's permissions. updateActionStatus is the central refresh: it enables or disables every
 * action, moves optional Tools menu items in and out at computed positions, and ends with
 * handlePermissions, which only ever switches things off. applianceChanged reacts to availability,
 * profile and info events with error dialogs, panel notifications and adding or removing optional
 * tabs. The index arithmetic in updateActionStatus depends on the exact item order built in
 * initializeActions and buildToolsMenu.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceTableHelper;
import com.welnofen.cpm.client.appliance.detail.AbstractADPanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.ContactLogDialog;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.console.SMConnectDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.ChangePasswordAction;
import com.oblato.cpm_vclass.client.appliance.action.ClearAlarmAction;
import com.oblato.cpm_vclass.client.appliance.action.ClearArpAction;
import com.oblato.cpm_vclass.client.appliance.action.ClearWebBlockerAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterDiscoverAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterFailoverAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterJoinAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterLeaveAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterRebootAction;
import com.oblato.cpm_vclass.client.appliance.action.ClusterShutDownAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.EnableSecondaryAction;
import com.oblato.cpm_vclass.client.appliance.action.FirmwareChecksumAction;
import com.oblato.cpm_vclass.client.appliance.action.HaForceFailoverAction;
import com.oblato.cpm_vclass.client.appliance.action.HaForceFailoverAdminAction;
import com.oblato.cpm_vclass.client.appliance.action.HaRestartPeerAction;
import com.oblato.cpm_vclass.client.appliance.action.HostWatchAction;
import com.oblato.cpm_vclass.client.appliance.action.HotSyncApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.HotSyncHaAction;
import com.oblato.cpm_vclass.client.appliance.action.MultiwanFailbackAction;
import com.oblato.cpm_vclass.client.appliance.action.PolicyManagerAction;
import com.oblato.cpm_vclass.client.appliance.action.RebootApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.action.RestartAction;
import com.oblato.cpm_vclass.client.appliance.action.ShowCertificateApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.ShowLicenseApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.ShutdownApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncFeatureKeyApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncTimeApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncWirelessRadioAction;
import com.oblato.cpm_vclass.client.appliance.action.WidsAction;
import com.oblato.cpm_vclass.client.appliance.detail.chart.BandwidthMeterPanel;
import com.oblato.cpm_vclass.client.appliance.detail.chart.ServicePanel;
import com.oblato.cpm_vclass.client.appliance.detail.chart.TrafficMgmtMonitorPanel;
import com.oblato.cpm_vclass.client.appliance.detail.lv.LogViewerPanel;
import com.oblato.cpm_vclass.client.appliance.detail.lv.TaskDialog;
import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.util.VclassProductEntry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Many methods cast appl to VclassAppliance (updateActionStatus, addTabs, showSettingDialog, the
 * cluster actions), so the frame must be constructed with a VclassAppliance; any other Appliance
 * fails with a ClassCastException there.
 */
public class VclassApplianceDetailFrame extends ApplianceDetailFrame {

	// Panels
	private BlockedIPPanel blockedIPPane;
	/**
	 * Every panel field is created together in createTabPanels; optional panels exist even when
	 * they are not on the tabbed pane, so info_changed can add or remove them later without
	 * creating them again.
	 */
	private BandwidthMeterPanel bandwidthMeterPane;
	private ServicePanel servicePane;
	private FrontPanel frontPane;
	private LogViewerPanel logViewerPane;
	private StatusReportPanel sReportPane;
	private AuthListPanel authListPane;
	private SecurityReportPanel secRptPane;
	/**
	 * licensePane and securityWarnPane are never added to tabbedPane in this class; they are
	 * driven through tabDeselected in addTabs and through refreshLicensePanel and
	 * refreshSecWarnPanel.
	 */
	private LicensePanel licensePane;
	private SecurityWarningPanel securityWarnPane;
	private GatewayWirelessControllerPanel gwcPane;
	private TrafficMgmtMonitorPanel trafficMgmtPanel;
	private UserQuotasPanel userQuotasPanel;

	// Manage all tabs
	private Vector<AbstractADPanel> allTabs;

	// Actions
	private ShowCertificateApplianceAction showCertificateAction;
	/**
	 * Each action is created once in initializeActions and shared by the toolbar buttons and menu
	 * items built from it, so one setEnabled call in updateActionStatus updates every bound
	 * component.
	 */
	private ShowLicenseApplianceAction showLicenseAction;
	private HotSyncApplianceAction hotSyncAction;
	private ShutdownApplianceAction shutdownAction;
	private RebootApplianceAction rebootAction;
	private RestartAction restartAction;
	private SyncTimeApplianceAction syncTimeAction;
	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	private SyncFeatureKeyApplianceAction syncFeatureKeyAction;
	private FirmwareChecksumAction firmwareChecksumAction;
	private SyncWirelessRadioAction wirelessRadioSyncAction;
	private WidsAction widsAction;
	private MultiwanFailbackAction multiwanFailbackAction;
	private PolicyManagerAction policyManagerAction;
	private HostWatchAction hostWatchAction;
	/**
	 * Forwards to showSettingDialog; the method name is passed as a string in initializeActions.
	 */
	private CReflectiveAction settingsAction;
	private ClearArpAction clearArpAction;
	private ClearAlarmAction clearAlarmAction;
	/**
	 * connectAction backs the File menu item and connectBtnAction the toolbar button; both flip
	 * between Connect and Disconnect labels in updateActionStatus according to availability.
	 */
	private CReflectiveAction connectAction;
	private CReflectiveAction connectBtnAction;
	private CReflectiveAction contactLogAction;
	private EnableSecondaryAction resetSecondaryAction;
	private HotSyncHaAction haHotSyncAction;
	private HaRestartPeerAction haRestartPeerAction;
	private HaForceFailoverAdminAction haForceAdminAction;
	private HaForceFailoverAction haForceFailoverAction;
	private ChangePasswordAction changePasswordAction;

	private ClusterDiscoverAction clusterDiscoverAction;
	private ClusterFailoverAction clusterFailoverAction;

	private ClusterLeaveAction clusterLeaveAction;
	private ClusterJoinAction clusterJoinAction;

	/**
	 * These three call doClusterRebootAction, doClusterShutdownAction and
	 * doConnectToClusterMemberAction by name, so those method names and these strings must change
	 * together.
	 */
	private CReflectiveAction clusterRebootAction;
	private CReflectiveAction clusterShutdownAction;
	private CReflectiveAction connectToClusterMemberAction;
	/**
	 * Five localized labels looked up when the frame is constructed; position i holds the text for
	 * the key ending in .i, for i from 0 to 4.
	 */
	private String[] CLUSTER_MEMBER_ROLE_STR = {
		Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.4")
	};

	private CReflectiveAction usbDriveAction;

	private HideShowExpiredServiceWarningsAction hideShowExpiredServiceWarningsAction; // action to show/hide service expire warnings

	private CReflectiveAction diagnosticTasksAction;
	private ClearWebBlockerAction clearWebBlockerAction;

	private boolean firstInfPane		= true;
	private boolean firstClntPane		= true;
	private boolean firstHaPane			= true;
	private boolean firstModuleStatusPane	= true; 
	private boolean firstPlcyPane		= true;
	private boolean firstRasPane		= true;
	private boolean firstTunPane		= true;
	private boolean firstArpPane		= true;
	private boolean firstRtsPane		= true;
	private boolean firstSysPane		= true;
	private boolean firstTrafficPane	= true;
	private boolean firstPowerFanPane	= true;
	private boolean firstBlockedIPPane	= true;
	private boolean firstFrontPane		= true;
	private boolean firstTMonitorPane	= true;
	private boolean firstSReportPane	= true;
	private boolean firstAuthListPane	= true;
	private boolean firstSecRptPane		= true;
	
	private JButton refreshButton;	
	private JButton ignoreButton;	
	private JButton mgmtSettingsButton;	
	private JButton rtChartsConfigButton;	
	private JButton showAlarmsButton;
	private JButton launchVcontrollerButton;
	private JButton exportProfileButton;	
	private JButton importProfileButton;	
	private JButton showLogButton;
	private JButton showCertificateButton;
	private JButton showLicenseButton;
	private JButton showPeerDetailsButton;
	private JButton policyManagerButton;
	private JButton hostWatchButton;
	private JButton logViewerButton;
	private JButton histReportsButton;
	/**
	 * Needed as a field because updateActionStatus changes its tooltip and icon, so buildToolBar
	 * must have created it before the first status update.
	 */
	private JButton connectButton;
	private JMenuItem connectMenuItem;
	private JButton contactLogButton;

	/**
	 * Built on the first showSettingDialog call and reused afterwards; null until then, which
	 * isSettingDialogShowing checks.
	 */
	private SettingDialog dlgSetting;
	
	/**
	 * Set by addTabs; updateActionStatus touches the tab panels only once this is true.
	 */
	private boolean tabsAdded = false;
	/**
	 * Polled once per second by the thread started in addTabs; the background license and security
	 * warning refresh waits until setAllowBgRefresh(true) is called.
	 */
	private boolean allowBgRefresh = false;
	
	/**
	 * Both submenus are built in buildToolsMenu, but updateActionStatus keeps exactly one in the
	 * Tools menu: the cluster submenu when supportsCluster() is true, otherwise the HA submenu.
	 */
	private JMenu haSubmenu;
	private JMenu clusterSubmenu;

	/**
	 * Kept as fields so updateActionStatus can remove them and re-insert only those the appliance
	 * supports, in a fixed relative order.
	 */
	private JMenuItem rekeyMenuItem;
	private JMenuItem syncFeatureKeyMenuItem;
	private JMenuItem restartMenuItem;
	private JMenuItem firmwareChecksumMenuItem;
	private JMenuItem wirelessRadioSyncMenuItem;
	private JMenuItem widsMenuItem;
	/**
	 * A single item whose action is swapped between clusterJoinAction and clusterLeaveAction; it
	 * appears only in a zoom-in view reached through the management IP.
	 */
	private JMenuItem clusterLeaveJoinMenuItem;
	
	private JMenuItem usbDriveMenuItem;
	private JMenuItem diagnosticTasksMenuItem;
	private JMenuItem clearWebBlockerMenuItem;

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, passed to the RunGCThread started by each
     * constructor call.
     */
    private final static long GC_SLEEP_TIME = 30 * 60 * 1000; // 30 minutes
    /**
     * Appended to the appliance's manageViaIp string to form the preference key, so each managed
     * address keeps its own hide-warnings choice.
     */
    private static final String HIDE_EXPIRE_WARNINGS_PREF = ".front_panel.hideServiceExpireWarnings";


    /**
     * Runs a newly built HostWatchAction with a null event, so that action's actionPerformed has
     * to cope with a missing event.
     */
    @Override
    protected void popStandaloneHostWatch() {
        // pop host watch frame
		(new HostWatchAction(appl, this)).actionPerformed(null);
    }

	/**************************************************************************************
	 * Constructor
	 **************************************************************************************/
	public VclassApplianceDetailFrame(Appliance appl) {
		super(appl);
		
		// Each constructed frame starts its own RunGCThread named ForceGC Thread, with
		// GC_SLEEP_TIME as its argument.
		new Thread(new RunGCThread(GC_SLEEP_TIME), "ForceGC Thread").start();	
	}

	/**
	 * get preferred size
	 */
	public Dimension getPreferredSize() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle bounds = env.getMaximumWindowBounds();
		// When the usable screen height is at most 700px, use the full height
		if(bounds.getHeight() <= 700) {
			// Example: with usable bounds of 1024x680 the result is the superclass width by 680;
			// with a usable height of 768 the superclass size is returned unchanged.
			return new Dimension((int)super.getPreferredSize().getWidth(), (int)bounds.getHeight());
		}
		else {
			return super.getPreferredSize();
		}
	}

	/**************************************************************************************
	 * Build the tool bar
	 * 
	 * @param mainToolBar Main tool bar
	 **************************************************************************************/
	protected void buildToolBar(JToolBar mainToolBar) {
		// The toolbar can't be torn off and shows rollover borders on its buttons.
		mainToolBar.setFloatable(false);
		mainToolBar.setRollover(true);

		// Each button takes its enabled state and behavior from an action created in
		// initializeActions; setText("") drops the action's name so only the icon shows, and the
		// tooltip supplies the label.
		rtChartsConfigButton = new JButton(rtChartsConfigAction);
		rtChartsConfigButton.setText("");
		rtChartsConfigButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.performanceConsole"));
		rtChartsConfigButton.setIcon(
				new ImageIcon(CUtil.getImage(
						"com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png")));
		rtChartsConfigButton.setDisabledIcon(new ImageIcon(CUtil.getImage(
				"com/welnofen/cpm/client/appliance/images/ChartsConfig16-disabled.png")));

		showCertificateButton = new JButton(showCertificateAction);
		showCertificateButton.setText("");
		showCertificateButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.showCerts"));
		showCertificateButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Certificate16-enabled.png")));
		showCertificateButton.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Certificate16-disabled.png")));

		showLicenseButton = new JButton(showLicenseAction);
		showLicenseButton.setText("");
		showLicenseButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.showLicenses"));
		showLicenseButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("License16-enabled.png")));
		showLicenseButton.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("License16-disabled.png")));

		policyManagerButton = new JButton(policyManagerAction);
		policyManagerButton.setText("");
		policyManagerButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.policyManager"));
		policyManagerButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("PolicyManager16-enabled.png")));
		policyManagerButton.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("PolicyManager16-disabled.png")));

		hostWatchButton = new JButton(hostWatchAction);
		hostWatchButton.setText("");
		hostWatchButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.hostWatch"));
		hostWatchButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch16-enabled.png")));
		hostWatchButton.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch16-disabled.png")));

		// The connect button has no disabled icon; updateActionStatus swaps its icon between
		// Connect16 and Disconnect16 as availability changes.
		connectButton = new JButton(connectBtnAction);
		connectButton.setText("");
		connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.connect"));
		connectButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Connect16-enabled.png")));

		// Starts with the ContactLogOff16 icon; updateActionStatus switches it to ContactLogOn16
		// while availability is not known and back to Off when it is.
		contactLogButton = new JButton(contactLogAction);
		contactLogButton.setText("");
		contactLogButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.commLog"));
		contactLogButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("ContactLogOff16.png")));

		// Toolbar order: connect, then certificates and licenses, then policy manager, host watch
		// and charts, then the contact log, with separators between groups.
		mainToolBar.add(connectButton);
		mainToolBar.addSeparator();
		mainToolBar.add(showCertificateButton);
		mainToolBar.add(showLicenseButton);
		mainToolBar.addSeparator();
		mainToolBar.add(policyManagerButton);
		mainToolBar.add(hostWatchButton);
		mainToolBar.add(rtChartsConfigButton);
		mainToolBar.addSeparator();

		mainToolBar.add(contactLogButton);
	}
	
	/**
	 * Gets the activate button. Returns a button that syncs the feature key
	 * when the appliance supports it, otherwise null.
	 * 
	 * @return Activate button.
	 */
	protected JButton getActivateNowButton() {
		// Returns null when canSyncFeatureKey() is false, so callers must handle a missing button;
		// each call that succeeds builds a new button with a new action instance.
		if(((VclassAppliance)appl).canSyncFeatureKey()) {
			return new JButton(new SyncFeatureKeyApplianceAction(appl, this, true));			
		}
		else {
			return null;
		}
	}
	
	/**************************************************************************************
	 * If special privileges are needed for the current user,
	 * override this method.
	 **************************************************************************************/		
	protected void applyPrivileges() {
	}
	
	/***************************************************************************
	 * Create the tab panels
	 **************************************************************************/
	protected void createTabPanels() {
		// The superclass panels are created first; the vclass panels follow, each bound to appl
		// and to this frame.
		super.createTabPanels();

		frontPane = new FrontPanel(appl , this);		
		logViewerPane	= new LogViewerPanel(appl, this);		
		sReportPane	= new StatusReportPanel(appl, this);		
		bandwidthMeterPane	= new BandwidthMeterPanel(appl, this);
		trafficMgmtPanel	= new TrafficMgmtMonitorPanel(appl, this);
		servicePane		= new ServicePanel(appl, this);
		authListPane	= new AuthListPanel(appl, this);
		blockedIPPane	= new BlockedIPPanel(appl, this);
		secRptPane	= new SecurityReportPanel(appl, this);
		licensePane	= new LicensePanel(appl, this);
		securityWarnPane	= new SecurityWarningPanel(appl, this);
		gwcPane	= new GatewayWirelessControllerPanel(appl, this);
		userQuotasPanel = new UserQuotasPanel(appl, this);

		/*******************************************************************
		 * Put all tabs in the vector
		 *******************************************************************/
		allTabs = new Vector<AbstractADPanel>();		
		// allTabs holds all thirteen panels, including licensePane and securityWarnPane that never
		// go on the tabbed pane, so appliance_profile_changed in applianceChanged reaches every
		// panel whether it is shown or not.
		allTabs.add(frontPane);
		allTabs.add(logViewerPane);
		allTabs.add(sReportPane);
		allTabs.add(bandwidthMeterPane);
		allTabs.add(trafficMgmtPanel);
		allTabs.add(servicePane);
		allTabs.add(authListPane);	
		allTabs.add(blockedIPPane);
		allTabs.add(secRptPane);
		allTabs.add(licensePane);
		allTabs.add(securityWarnPane);
		allTabs.add(gwcPane);
		allTabs.add(userQuotasPanel);
	}
	
	/****************************************************************************
	 * Initialize the actions and the menus
	 ***************************************************************************/
	protected void initializeActions() {
		
		if(Main.isStartedWithHW()) {
		}
		
		super.initializeActions();

		showCertificateAction = new ShowCertificateApplianceAction(appl, this);
		showLicenseAction = new ShowLicenseApplianceAction(appl, this);
		hotSyncAction = new HotSyncApplianceAction(appl , this);
		shutdownAction = new ShutdownApplianceAction(appl , this);
		rebootAction = new RebootApplianceAction(appl, this);
		restartAction = new RestartAction(appl, this);
		syncTimeAction = new SyncTimeApplianceAction(appl, this);
		rekeyAllTunnelsAction = new RekeyBovpnTunnelAction(appl, this, true);
		syncFeatureKeyAction = new SyncFeatureKeyApplianceAction(appl, this, false);
		firmwareChecksumAction = new FirmwareChecksumAction(appl, this);		
		wirelessRadioSyncAction = new SyncWirelessRadioAction(appl, this);		
		widsAction = new WidsAction(appl, this);
		multiwanFailbackAction = new MultiwanFailbackAction(appl, this);
		policyManagerAction = new PolicyManagerAction(appl, this);
		hostWatchAction = new HostWatchAction(appl, this);
		// The method names given to CReflectiveAction here (showSettingDialog, doConnectAction,
		// doConnectBtnAction, doContactLogAction, the cluster, USB and diagnostic methods) match
		// public no-argument methods of this frame; those methods and these strings must stay in
		// step.
		settingsAction = new CReflectiveAction(
				Resource.getString("VclassApplianceDetailFrame.settings") + "...", this, "showSettingDialog");
		clearArpAction = new ClearArpAction(appl, this);
		clearAlarmAction = new ClearAlarmAction(appl, this);
		// The menu label ends in three dots and the button label in two; updateActionStatus later
		// replaces both names with the Disconnect or Connect text plus three dots.
		connectAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.connect")+"...", this, "doConnectAction");
		connectBtnAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.connect")+"..", this, "doConnectBtnAction");		
		contactLogAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.commLog")+"...", this, "doContactLogAction");
		resetSecondaryAction = new EnableSecondaryAction(appl, this);
		haHotSyncAction = new HotSyncHaAction(appl , this);
		haRestartPeerAction = new HaRestartPeerAction(appl, this);
		haForceAdminAction = new HaForceFailoverAdminAction(appl, this);
		haForceFailoverAction = new HaForceFailoverAction(appl, this);
		changePasswordAction = new ChangePasswordAction(appl, this);
		
		clusterDiscoverAction = new ClusterDiscoverAction(appl, this);
		clusterFailoverAction = new ClusterFailoverAction(appl, this);
		clusterLeaveAction = new ClusterLeaveAction(appl, this);
		clusterJoinAction = new ClusterJoinAction(appl, this);
		clusterRebootAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.rebootMember")+"...", this, "doClusterRebootAction");
		clusterShutdownAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.shutDownMember")+"...", this, "doClusterShutdownAction");
		connectToClusterMemberAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.connectToMember")+"...", this, "doConnectToClusterMemberAction");
		usbDriveAction = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.usbDrive")+"...", this, "doUsbDriveAction");
		
		// Forward WAN failback button clicks to the failback action
		final JButton btnMwan = getWanFailbackBtn();
		btnMwan.setToolTipText(Resource.getString("VclassApplianceDetailFrame.forceWan"));
		btnMwan.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Passes the button's own event on, so the failback action runs exactly as if it
				// had been invoked directly.
				multiwanFailbackAction.actionPerformed(e);
			}
		});
		
		// Created with the current manageViaIp; updateHideServiceWarningsItem resets the address
		// when connectivity returns, because the preference key depends on it.
		hideShowExpiredServiceWarningsAction = new HideShowExpiredServiceWarningsAction(appl.manageViaIp); 

		diagnosticTasksAction = new CReflectiveAction(
				Resource.getString("VclassApplianceDetailFrame.diagnosticTasks") + "...", this, "doDiagnosticTasksAction");

		clearWebBlockerAction = new ClearWebBlockerAction(appl, this);
		
		/***************************************************************
		 * Add menu items to menu
		 ***************************************************************/		
		JMenuItem mi;
		// updateActionStatus re-inserts restartMenuItem at index 3, which is its place only if
		// settings, connect and the separator are the first three entries of menuFile.
		mi = menuFile.add(settingsAction);
		mi.setMnemonic(KeyEvent.VK_S);
		connectMenuItem = menuFile.add(connectAction)	;
		menuFile.addSeparator();	
		restartMenuItem = menuFile.add(restartAction);
		restartMenuItem.setMnemonic(KeyEvent.VK_T);
		mi = menuFile.add(rebootAction);
		mi.setMnemonic(KeyEvent.VK_R);
		mi = menuFile.add(shutdownAction);
		mi.setMnemonic(KeyEvent.VK_H);
		menuFile.addSeparator();
		
		mi = menuView.add(showCertificateAction);
		mi.setMnemonic(KeyEvent.VK_C);
		mi.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Certificate16-enabled.png")));
		mi.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Certificate16-disabled.png")));
		
		mi = menuView.add(showLicenseAction);
		mi.setMnemonic(KeyEvent.VK_L);
		mi.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("License16-enabled.png")));
		mi.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("License16-disabled.png")));		
		menuView.addSeparator();
		// The check box item comes from the action, which also owns a popup twin that
		// getHideExpiredWarningsPopupItem exposes; the action keeps the two selections in step.
		menuView.add(hideShowExpiredServiceWarningsAction.getMenuItem());
		menuView.add(contactLogAction);
	}
	
	/**
	 * Build the items of the tools menu
	 *
	 */
	protected void buildToolsMenu(JMenu menuAction) {
		
		// This order is the layout that updateActionStatus's index arithmetic assumes: three fixed
		// items (policy manager, host watch, charts), the diagnostic tasks slot, a separator and
		// three fixed items (sync time, clear ARP, clear alarm), the optional items, a separator,
		// the cluster or HA submenu, a separator and change password.
		JMenuItem mi;
		/***************************************************************
		 * Add menu items to menu
		 ***************************************************************/		
		mi = menuAction.add(policyManagerAction);
		mi.setMnemonic(KeyEvent.VK_O);
		mi.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("PolicyManager16-enabled.png")));
		mi.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("PolicyManager16-disabled.png")));		
		
		mi = menuAction.add(hostWatchAction);
		mi.setMnemonic(KeyEvent.VK_H);
		mi.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch16-enabled.png")));
		mi.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch16-disabled.png")));
		
		mi = menuAction.add(rtChartsConfigAction);
		mi.setMnemonic(KeyEvent.VK_E);
		mi.setIcon(new ImageIcon(CUtil.getImage(
				"com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png")));
		mi.setDisabledIcon(new ImageIcon(CUtil.getImage(
				"com/welnofen/cpm/client/appliance/images/ChartsConfig16-disabled.png")));
				
		// Stored so updateActionStatus can take it out of the menu when usesXmlRpc() is false.
		diagnosticTasksMenuItem = menuAction.add(diagnosticTasksAction);
		diagnosticTasksMenuItem.setMnemonic(KeyEvent.VK_T);
        
		menuAction.addSeparator();
		mi = menuAction.add(syncTimeAction);
		mi.setMnemonic(KeyEvent.VK_S);
		
		mi =menuAction.add(clearArpAction);
		mi.setMnemonic(KeyEvent.VK_C);
		
		mi = menuAction.add(clearAlarmAction);
		mi.setMnemonic(KeyEvent.VK_M);

		clearWebBlockerMenuItem = menuAction.add(clearWebBlockerAction);
		clearWebBlockerMenuItem.setMnemonic(KeyEvent.VK_W);

		rekeyMenuItem = menuAction.add(rekeyAllTunnelsAction);
		rekeyMenuItem.setMnemonic(KeyEvent.VK_X);
		
		syncFeatureKeyMenuItem = menuAction.add(syncFeatureKeyAction);
		firmwareChecksumMenuItem = menuAction.add(firmwareChecksumAction);
		wirelessRadioSyncMenuItem = menuAction.add(wirelessRadioSyncAction);
		widsMenuItem = menuAction.add(widsAction);
		usbDriveMenuItem = menuAction.add(usbDriveAction);
		
		menuAction.addSeparator();
		// haSubmenu is built here but not added; only updateActionStatus places it, and only when
		// the appliance does not support clusters.
		haSubmenu = new JMenu(Resource.getString("VclassApplianceDetailFrame.ha"));
		mi = haSubmenu.add(resetSecondaryAction);
		mi.setMnemonic(KeyEvent.VK_S);
		mi = haSubmenu.add(haHotSyncAction);
		mi.setMnemonic(KeyEvent.VK_A);
		mi = haSubmenu.add(haForceFailoverAction);
		mi.setMnemonic(KeyEvent.VK_F);
		mi = haSubmenu.add(haForceAdminAction);
		mi.setMnemonic(KeyEvent.VK_A);
		mi = haSubmenu.add(haRestartPeerAction);
		mi.setMnemonic(KeyEvent.VK_R);
		
		// cluster submenu
		clusterSubmenu = new JMenu(Resource.getString("VclassApplianceDetailFrame.cluster"));
		mi = clusterSubmenu.add(clusterDiscoverAction);
		mi.setMnemonic(KeyEvent.VK_D);
		mi = clusterSubmenu.add(clusterFailoverAction);
		mi.setMnemonic(KeyEvent.VK_F);
		mi = clusterSubmenu.add(clusterRebootAction);
		mi.setMnemonic(KeyEvent.VK_A);
		mi = clusterSubmenu.add(clusterShutdownAction);
		mi.setMnemonic(KeyEvent.VK_S);
		mi = clusterSubmenu.add(connectToClusterMemberAction);
		mi.setMnemonic(KeyEvent.VK_C);
		// Starts bound to clusterLeaveAction; updateActionStatus removes it on every run and
		// re-adds it with the join or leave action only where the view calls for it.
		clusterLeaveJoinMenuItem = clusterSubmenu.add(clusterLeaveAction);
		
		// The cluster submenu is the default entry; updateActionStatus may replace it with the HA
		// submenu at the same position.
		menuAction.add(clusterSubmenu);
		
		menuAction.addSeparator();
		mi = menuAction.add(changePasswordAction);
		mi.setMnemonic(KeyEvent.VK_P);

	}
	
	/**************************************************************************************
	 * Enable and disable actions
	 **************************************************************************************/
	protected void updateActionStatus() {		
		// The superclass status update runs first, so the vclass rules below override any enabled
		// state it sets on shared actions.
		super.updateActionStatus();

		// The conditional operator binds last, so this reads as (isAvailabilityKnown(appl) ||
		// availability == 6); addTabs, doConnectAction and applianceChanged repeat the same test,
		// and a change to it belongs in all of them.
		boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) || 
			(appl.availability.intValue() == 6) ? true : false;
		// HA counts as enabled unless haStatus is 0 or 11; for example haStatus 3 enables the four
		// HA actions and disables resetSecondaryAction, while 0 does the reverse.
		boolean haEnabled = (appl.getRTStatus().haStatus == 0) || (appl.getRTStatus().haStatus == 11) ?
						false : true;
		boolean clusterEnabled = ((VclassAppliance)appl).isClusterEnabled();
		boolean isMaster = ((VclassAppliance)appl).isClusterMaster();
		
		rtChartsConfigAction.setEnabled(known);
		showCertificateAction.setEnabled(known);

		hotSyncAction.setEnabled(known && ApplianceTableHelper.isHotSyncAvailable(appl));
		restartAction.setEnabled(known);
		rebootAction.setEnabled(known);
		shutdownAction.setEnabled(known);
		syncTimeAction.setEnabled(known);
		resetSecondaryAction.setEnabled(known && !haEnabled);
		haHotSyncAction.setEnabled(known && haEnabled);
		haRestartPeerAction.setEnabled(known && haEnabled);
		haForceAdminAction.setEnabled(known && haEnabled);
		haForceFailoverAction.setEnabled(known && haEnabled);

		// Discover, failover and connect-to-member require this appliance to be the cluster
		// master, while member reboot and shutdown only need clustering enabled; the zoom-view
		// checks further down narrow these again.
		clusterDiscoverAction.setEnabled(known && clusterEnabled && isMaster);
		clusterFailoverAction.setEnabled(known && clusterEnabled && isMaster);		
		
		clusterRebootAction.setEnabled(known && clusterEnabled);
		clusterShutdownAction.setEnabled(known && clusterEnabled);
		connectToClusterMemberAction.setEnabled(known && clusterEnabled && isMaster);
		
		// Always enabled at this step; the zoom-in non-master branch and handlePermissions can
		// still turn it off.
		changePasswordAction.setEnabled(true);
		policyManagerAction.setEnabled(known);
		hostWatchAction.setEnabled(known);		
		showLicenseAction.setEnabled(known);

		showLicenseAction.setEnabled(known);

		clearArpAction.setEnabled(known);
		clearAlarmAction.setEnabled(known);
		rekeyAllTunnelsAction.setEnabled(known );
		syncFeatureKeyAction.setEnabled(known);
		firmwareChecksumAction.setEnabled(known);
		wirelessRadioSyncAction.setEnabled(known);
		widsAction.setEnabled(known);
				
		usbDriveAction.setEnabled(known);		
		diagnosticTasksAction.setEnabled(known);
		
		clearWebBlockerAction.setEnabled(known);

		if(!known) {
			wanFailbackBtn.setVisible(false);
		}
				
		// The "Name" key is Action.NAME, so the bound menu item and button pick up the new label;
		// while known the UI offers Disconnect with mnemonic D, otherwise Connect with mnemonic O.
		if(known) {
			connectAction.putValue("Name", Resource.getString("VclassApplianceDetailFrame.disconnect")+ "..." );	
			connectMenuItem.setMnemonic('D');
			
			connectBtnAction.putValue("Name", Resource.getString("VclassApplianceDetailFrame.disconnect")+ "..." );
			connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.disconnect"));
			connectButton.setText("");
			connectButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Disconnect16-enabled.png")));
			contactLogButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("ContactLogOff16.png")));
		}
		else {			
			connectAction.putValue("Name", Resource.getString("VclassApplianceDetailFrame.connect")+ "..." );
			connectMenuItem.setMnemonic('O');
			
			connectBtnAction.putValue("Name", Resource.getString("VclassApplianceDetailFrame.connect")+ "..." );
			connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.connect"));
			connectButton.setText("");
			connectButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Connect16-enabled.png")));
			contactLogButton.setIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("ContactLogOn16.png")));
		}
		
		// Dynamically add menu items to the TOOLS menu
		int itemIndex = 0 + 3; // static items
		
		// Each optional item is removed and then inserted at itemIndex only if supported;
		// positions 0 to itemIndex-1 then already hold exactly the items that belong ahead of it,
		// so repeated runs never duplicate or reorder entries.
		menuAction.remove(diagnosticTasksMenuItem);
		if(((VclassAppliance)appl).usesXmlRpc()) { 
			menuAction.insert(diagnosticTasksMenuItem, itemIndex++);
		}
		
		// Skips the separator, sync time, clear ARP and clear alarm; with diagnostic tasks present
		// itemIndex goes from 4 to 8, without it from 3 to 7.
		itemIndex += 4; // static items
		menuAction.remove(clearWebBlockerMenuItem);
		if(((VclassAppliance)appl).supportsClearWebBlocker()) {
			menuAction.insert(clearWebBlockerMenuItem, itemIndex++);
		}
		
		// Each supported optional item takes the next slot and advances itemIndex; an unsupported
		// one leaves itemIndex as it is so the following items close the gap.
		menuAction.remove(rekeyMenuItem);
		if(((VclassAppliance)appl).canForceRekey()) {
			menuAction.insert(rekeyMenuItem, itemIndex++);
		}
		
		menuAction.remove(syncFeatureKeyMenuItem);
		if(((VclassAppliance)appl).canSyncFeatureKey()) {
			menuAction.insert(syncFeatureKeyMenuItem, itemIndex++);
		}
		
		menuAction.remove(firmwareChecksumMenuItem);
		if(((VclassAppliance)appl).canCalcFirmwareChecksum()) {
			menuAction.insert(firmwareChecksumMenuItem, itemIndex++);
		}
		
		menuAction.remove(wirelessRadioSyncMenuItem);
		if(((VclassAppliance)appl).supportsWirelessRadio()) {
			menuAction.insert(wirelessRadioSyncMenuItem, itemIndex++);
		}
		
		menuAction.remove(widsMenuItem);
		if(((VclassAppliance)appl).supportsWids()) {
			menuAction.insert(widsMenuItem, itemIndex++);
		}

		menuAction.remove(usbDriveMenuItem);
		if(((VclassAppliance)appl).supportsUsbDrive()) {
			menuAction.insert(usbDriveMenuItem, itemIndex++);
		}
		
		// Skips the separator after the optional items; for example with diagnostic tasks, clear
		// web blocker and rekey supported and nothing else, itemIndex reaches 10 and the submenu
		// is inserted there.
		itemIndex += 1; // static items
		// Both submenus are removed before one is inserted, so exactly one of them is in the menu
		// after every run.
		menuAction.remove(clusterSubmenu);
		menuAction.remove(haSubmenu);
		
		if(((VclassAppliance)appl).supportsCluster()) {
			menuAction.insert(clusterSubmenu, itemIndex++);
		}
		else {
			menuAction.insert(haSubmenu, itemIndex++);
		}
		
		// Same remove-then-insert pattern for the File menu: restart returns at index 3 only when
		// supportsRestart() is true.
		menuFile.remove(restartMenuItem);
		if(((VclassAppliance)appl).supportsRestart()) {		
			menuFile.insert(restartMenuItem, 0 + 3);
		}

		changePasswordAction.toggleManageAdmins(((VclassAppliance)appl).supportsRealIdAdmins());
		
		// tabbedPane is read only after addTabs has run; each tab's refresh follows the same
		// availability flag as the actions.
		if(tabsAdded) {
		  for(int i=0; i<tabbedPane.getTabCount(); i++) {
			  ((AbstractADPanel)tabbedPane.getComponent(i)).enableRefresh(known);
		  }
		}

		// Zoom-out disables reboot, shutdown and firmware checksum; a zoom-in view on a non-master
		// member instead disables the configuration-changing actions listed in the second branch.
		if(((VclassAppliance)appl).isZoomOutView()) {
			rebootAction.setEnabled(false);
			shutdownAction.setEnabled(false);
			firmwareChecksumAction.setEnabled(false);
		}
		else if(((VclassAppliance)appl).isZoomInView() && !isMaster) {
			syncTimeAction.setEnabled(false);
			clearArpAction.setEnabled(false);
			clearAlarmAction.setEnabled(false);
			rekeyAllTunnelsAction.setEnabled(false );
			syncFeatureKeyAction.setEnabled(false);;
			changePasswordAction.setEnabled(false);
			wirelessRadioSyncAction.setEnabled(false);
			widsAction.setEnabled(false);		
		}
				
		// Applied after the branch above, so in any zoom-in view reboot, shutdown and
		// connect-to-member end disabled, including on the master.
		if(((VclassAppliance)appl).isZoomInView()) {
			rebootAction.setEnabled(false);
			shutdownAction.setEnabled(false);
			connectToClusterMemberAction.setEnabled(false);
		}
		
		// Removed on every run so it is never added twice; re-added at the end of the cluster
		// submenu only for a zoom-in view through the management IP, with join while in cluster
		// standby and leave otherwise.
		clusterSubmenu.remove(clusterLeaveJoinMenuItem);
		
		if(((VclassAppliance)appl).isZoomInViewViaMgmtIp()) {
			
			if(((VclassAppliance)appl).inClusterStandby()) {
				clusterLeaveJoinMenuItem.setAction(clusterJoinAction);				
				clusterSubmenu.add(clusterLeaveJoinMenuItem);
				clusterJoinAction.setEnabled(known);
			}
			else {
				clusterLeaveJoinMenuItem.setAction(clusterLeaveAction);
				clusterSubmenu.add(clusterLeaveJoinMenuItem);
				clusterLeaveAction.setEnabled(known);
			}
		}
						
		// Runs last because it only ever disables actions; run earlier, the enables above would
		// undo its restrictions.
		handlePermissions();
	}
	
	/****************************************************************************
	 * Add tabs to tabbed pane.
	 * Optional tabs are added only when the appliance supports them.
	 * When the availability is known, the license and security warning
	 * panels are refreshed in the background once refresh is allowed.
	 ***************************************************************************/
	protected void addTabs() {

		// Set before any tab is added, which lets later updateActionStatus calls iterate the tabs.
		tabsAdded = true;
		
		VclassProductEntry appCapability = 
			(VclassProductEntry)ProductTable.getProductEntry(appl.applianceType, appl.rt_model, appl.rt_version);
		boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) || 
			(appl.availability.intValue() == 6) ? 
				true : false;

		// Fixed tabs go in a set order; traffic management, gateway wireless controller and user
		// quotas are added only when RT info is known and the feature is supported, and
		// info_changed events can later append or remove them.
		VclassAppliance vclassApp = (VclassAppliance)appl;

		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.frontPanel"), frontPane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMonitor"), logViewerPane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.bandwidthMeter"), bandwidthMeterPane);
		
		if(!vclassApp.isRTInfoUnknown() && vclassApp.supportsNGTrafficMgmt()) {
			tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel"), trafficMgmtPanel);
		}
		
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.serviceWatch"), servicePane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.statusReport"), sReportPane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.authList"), authListPane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.blockedSites"), blockedIPPane);
		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.securityServices"), secRptPane);
		
		if(!vclassApp.isRTInfoUnknown() && vclassApp.supportsGatewayWirelessController()) {
			tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.GatewayWirelessControllerPanel"), gwcPane);
		}

		if(!vclassApp.isRTInfoUnknown() && vclassApp.supportsUserQuotas()) {
			tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.userQuotasPanel"), userQuotasPanel);
		}

		// When availability is known the license and security warning refresh is deferred to a
		// background thread until the frame allows it; otherwise it runs at once on the calling
		// thread.
		if(known) {
			// Start a thread to do license refresh
			new Thread(new Runnable() {
				public void run() {
					try {
						// Checks once per second; if setAllowBgRefresh(true) is never called the
						// thread keeps sleeping and the refresh never happens.
						while(allowBgRefresh == false) {
							Thread.sleep(1000);
						}
						
						// invokeAndWait runs the two tabDeselected calls on the Swing event thread
						// and blocks this worker until they finish.
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run() {
								licensePane.tabDeselected();
								securityWarnPane.tabDeselected();
							}
						});						
					}
					catch(Exception e) {
						// Any failure, including an interrupted sleep or an exception thrown
						// inside the Swing task, is only logged and the thread ends without
						// refreshing.
						EZLogger.printStackTrace(e);
					}
				}
			}).start();
		}
		else {	
			// Clears the flag before calling tabDeselected on both panels directly.
			allowBgRefresh = false;
			licensePane.tabDeselected();
			securityWarnPane.tabDeselected();
		}	
		
	}

	protected void handleFirstTabSelection() {
	}

	/***************************************************************************************
	 * Get string for interoperability note.
	 * 
	 * @return Interoperability Note.
	 ***************************************************************************************/
	public String getInteroperabilityNote()
	{
		// Builds the note from up to eight bundle lookups; for rt_model "AB 100", rt_version "1.2"
		// and rt_patch "U 1" the keys include Interop_1.2, Interop_1.2_U_1, Interop_AB_100,
		// Interop_AB_100_1.2 and Interop_AB_100_1.2_U_1, plus the same three with the converted
		// short model.
		VclassClientPlugin plugin = VclassClientPlugin.getInstance();
		String interopNote = "";

		if(ProductTable.isModelSupported(appl.applianceType, appl.rt_model) && 
				ProductTable.isVersionSupported(appl.applianceType, appl.rt_model, appl.rt_version))
		{
			// Spaces become underscores so the values can form resource keys; rt_model, rt_version
			// and rt_patch must be non-null because replace is called on each.
			String shortModel = ProductTable.convertModel(appl.applianceType, appl.rt_model).replace(' ', '_');
			String model = appl.rt_model.replace(' ', '_');
			String version = appl.rt_version.replace(' ', '_');
			String patch = appl.rt_patch.replace(' ', '_');

			// Results are appended in this order with no separator, from the most general key to
			// the most specific.
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + version);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + version + "_" + patch);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel + "_" + version);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel + "_" + version + "_" + patch);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model + "_" + version);
			interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model + "_" + version + "_" + patch);
		}
		else
		{
			// add unsupported model/version message
			interopNote += plugin.getString("applDetail", "I_UnsupportedModelVersion");
		}
		// An unsupported model or version yields only the I_UnsupportedModelVersion text, with no
		// interop lookups.
		return interopNote;
	}
	
	/**
	 * Get String for Availability Note.
	 * 
	 * @param id Availability flag to be associated with this note.
	 * @return Availability Note.
	 */
	public String getAvailabilityNote(String id)
	{
		// Uses id directly as the key in the applDetail bundle.
		return VclassClientPlugin.getInstance().getString("applDetail", id);
	}

	/**
	 * Passing true releases the waiting refresh thread started in addTabs within about a second.
	 */
	public void setAllowBgRefresh(boolean allowBgRefresh) {
		this.allowBgRefresh = allowBgRefresh;
	}

	/**
	 * Forwards to the front panel; calls made before createTabPanels are ignored because frontPane
	 * is still null.
	 */
	public void setWarnings(Vector warnings, int warningType) {
		if(frontPane != null) {
			frontPane.setWarnings(warnings, warningType);			
		}
	}
	
	public AbstractADPanel getSecurityPanel() {
		return secRptPane;
	}
	
	/**
	 * Queued on the Swing event thread, so this can be called from any thread and returns before
	 * the refresh runs.
	 */
	public void refreshLicensePanel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				licensePane.refresh();
			}
		});
	}
	
	public void refreshSecWarnPanel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				securityWarnPane.refresh();
			}
		});
	}	
	
	/**
	 * False until showSettingDialog has been called at least once.
	 */
	public boolean isSettingDialogShowing() {
		if(dlgSetting == null) {
			return false;
		}
		
		return dlgSetting.isShowing();
	}
	
	/**
	 * Builds the settings dialog on first use and reuses it afterwards, then opens it on the page
	 * that matches the currently selected tab.
	 */
	public void showSettingDialog() {
		VclassAppliance vclassApp = (VclassAppliance)appl;
		
		if (dlgSetting == null) {
			dlgSetting = new SettingDialog(this);
			dlgSetting.addSettingPanel(logViewerPane.getSettingPanel(),
					Resource.getString("VclassApplianceDetailFrame.trafficMonitor"));
			dlgSetting.addSettingPanel(bandwidthMeterPane.getSettingPanel(),
					Resource.getString("VclassApplianceDetailFrame.bandwidthMeter"));
			dlgSetting.addSettingPanel(servicePane.getSettingPanel(),
					Resource.getString("VclassApplianceDetailFrame.serviceWatch"));
			
			// The traffic management page is added only if the feature is supported when the
			// dialog is first built; later support changes don't add or remove the page.
			if(!vclassApp.isRTInfoUnknown() && vclassApp.supportsNGTrafficMgmt()) {			
				dlgSetting.addSettingPanel(trafficMgmtPanel.getSettingPanel(),
						Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel"));
			}

			dlgSetting.pack();
			dlgSetting.snapToCenter();
		}

		// Bandwidth meter, traffic management and service watch tabs open their own settings page;
		// any other tab opens page 0, which is the traffic monitor settings added first above.
		Component selectedTab = tabbedPane.getSelectedComponent();
		if(selectedTab.equals(bandwidthMeterPane)) {
			dlgSetting.showTab(bandwidthMeterPane.getSettingPanel());
		}
		else if(selectedTab.equals(trafficMgmtPanel)) {
			dlgSetting.showTab(trafficMgmtPanel.getSettingPanel());
		}
		else if(selectedTab.equals(servicePane)) {
			dlgSetting.showTab(servicePane.getSettingPanel());
		}
		else{
			dlgSetting.showTab(0);
		}
		
		dlgSetting.setVisible(true);
	}
	
	/**
	 * Exposes the same action instance that backs the File menu Settings item.
	 */
	public javax.swing.Action getSettingsAction() {
		return settingsAction;
	}
	
	/**
	 * Connect to the cluster members chosen in the dialog.
	 * 
	 */
	public void doConnectToClusterMemberAction() {
		
		// The member IDs are read once setVisible returns, so the selection is only complete if
		// the dialog blocks until closed.
		ClusterActionsDialog dlg = new ClusterActionsDialog(this,  
				 Resource.getString("VclassApplianceDetailFrame.cluster.connectToMember"), appl);
		dlg.snapToCenter(this);		
		dlg.setVisible(true);
		
		ArrayList memberIDList = dlg.getMemberIDList();

		// Closing the dialog with nothing chosen leaves the loop below without work.
		if(memberIDList.size() == 0) {
			return;
		}
		
		// Each chosen member gets its own ConnectToClusterMemberAction carrying a MemberInfo whose
		// only field set is the serial number.
		for(int i=0; i<memberIDList.size(); i++) {
			final FrontPanel.ClusterInfo.MemberInfo memberInfo = new FrontPanel.ClusterInfo.MemberInfo();
			memberInfo.serialNumber = (String)memberIDList.get(i);
			ConnectToClusterMemberAction clusteMemberAction = new ConnectToClusterMemberAction(appl, this);
			clusteMemberAction.setUserObj(memberInfo); // param passing
			// 1001 is ActionEvent.ACTION_PERFORMED, the event id a normal click would produce.
			clusteMemberAction.actionPerformed(new ActionEvent(this, 1001, "connect member"));
		}
	}
	
	/**
	 * Shut down cluster members: chosen in a dialog when zoomed out,
	 * otherwise the connected member.
	 * 
	 */
	public void doClusterShutdownAction() {
		// Starts empty; it is either replaced by the dialog's selection or given the connected
		// member's serial number.
		ArrayList memberIDList = new ArrayList();
		
		if(((VclassAppliance)appl).isZoomOutView()) {
		
			ClusterActionsDialog dlg = new ClusterActionsDialog(this,  
					 Resource.getString("VclassApplianceDetailFrame.cluster.shutDownMember"), appl);
			dlg.snapToCenter(this);
			dlg.setVisible(true);
			
			memberIDList = dlg.getMemberIDList();
		}
		else { // just shut down the member you're connected to
			// Outside the zoom-out view no dialog appears and only the member currently shown is
			// shut down.
			memberIDList.add(appl.rt_serialNumber);
		}
		
		// An empty selection skips the action entirely.
		if(memberIDList.size() != 0) {
			new ClusterShutDownAction(appl, this, memberIDList).actionPerformed(new ActionEvent(this, 1001, "shutdown member"));
		}
	}	
	
	/**
	 * Reboot cluster members: chosen in a dialog when zoomed out or
	 * connected to the master, otherwise the connected member.
	 * 
	 */
	public void doClusterRebootAction() {
		ArrayList memberIDList = new ArrayList();
		
		// The condition reduces to zoom-out view or cluster master; only a non-master member in a
		// zoom-in view reboots itself without a dialog.
		if(((VclassAppliance)appl).isZoomOutView() || // Zoom out
		   (!((VclassAppliance)appl).isZoomOutView() && ((VclassAppliance)appl).isClusterMaster()) // Current member is master
		) {
			ClusterActionsDialog dlg = new ClusterActionsDialog(this,  
					 Resource.getString("VclassApplianceDetailFrame.cluster.rebootMember"), appl);
			dlg.snapToCenter(this);
			dlg.setVisible(true);			
			memberIDList = dlg.getMemberIDList();
		}
		else { // just reboot the member you're connected to
			memberIDList.add(appl.rt_serialNumber);
		}

		// An empty list, from cancelling the dialog, runs no reboot.
		if(memberIDList.size() != 0) {
			new ClusterRebootAction(appl, this, memberIDList).actionPerformed(new ActionEvent(this, 1001, "reboot member"));
		}		
	}
	
	/**
	 * usb drive
	 * 
	 */
	public void doUsbDriveAction() {
		// A new dialog is built on every call, centered on this frame.
		UsbDriveDialog dlg = new UsbDriveDialog(this, appl);		
		dlg.snapToCenter(this);
		dlg.setVisible(true);
	}
	
	/**
	 * Diagnostic Tasks
	 * 
	 */
	public void doDiagnosticTasksAction() {
		// Opens a new task dialog with the IPv4 ping task selected and an empty string argument.
		new TaskDialog(
        		this,
        		false,
        		appl,
        		TaskDialog.Task.TASK_PING_IPV4, "").setVisible(true);
	}
	
	/**
	 * Menu entry point: when not connected it opens the connect dialog instead of logging in
	 * directly.
	 */
	public void doConnectAction() {		
		this.doConnectAction(false);
	}
	
	/**
	 * Toolbar entry point: when not connected it logs in at once with the stored basic info.
	 */
	public void doConnectBtnAction() {		
		this.doConnectAction(true);
	}
	
	/**
	 * Disconnect when connected; otherwise connect, directly from the button
	 * or through the connect dialog from the menu.
	 * 
	 */
	public void doConnectAction(boolean isBtn) {
		// Same availability test as updateActionStatus, so the action taken matches the Connect or
		// Disconnect label shown.
		boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) || 
			(appl.availability.intValue() == 6) ? 
				true : false;
				
		try {
			// The wait cursor is reset in finally, so it never stays on after a failed call.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if (known) {
				ManagerCenter.getStatusManager().logoutAppliance(Top.getSid(), appl.id);
				// A disconnect also records a contact log entry timestamped now with the localized
				// user-disconnect text.
				appl.addContactLogEntry(new DApplianceContactLogEntry(appl.id, new Date(), Resource.getString("VclassApplianceDetailFrame.userDisconnect")));
			} else {
				if(!isBtn) {
					// The connect dialog is prefilled with the management IP and the appliance id.
					SMConnectDialog.init(appl.getMgmtSettings().mgmtIp, appl.id.longValue(), this);
				}
				else {
					ManagerCenter.getStatusManager().loginAppliance(Top.getSid(), appl.getBasicInfo());
				}
			}
		} catch (Exception e2) {
			// Connection failures are logged only; the user gets no dialog from this method.
			EZLogger.printStackTrace(e2);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Show the contact log dialog
	 * 
	 */
	public void doContactLogAction() {		
		// Delegates to the shared dialog helper with this frame as parent.
		ContactLogDialog.showContactLogDialog(this, appl);
	}
	
	// Also counts visible HostWatch windows as open child windows
	public boolean areChildWindowsOpen() {
		return super.areChildWindowsOpen() || HostWatchFrame.hasWindowsVisible();                          
	}
	
	/**************************************************************************************
	 * Override dispose to save preferences and release the appliance
	 **************************************************************************************/
	public void dispose() {

		// Preferences of the five panels with settings are saved first, then Top.savePreference
		// writes them out before the frame's resources go away.
		frontPane.savePref();
		logViewerPane.savePref();
		bandwidthMeterPane.savePref();
		trafficMgmtPanel.savePref();
		servicePane.savePref();
		
		Top.savePreference();

		// Host watch windows for this appliance are closed along with the frame.
		HostWatchFrame.deleteAllForAppl(appl);
		
		try {
			// A failure removing the appliance from the list is logged so that super.dispose still
			// runs.
			Top.getApplianceList().deleteAppliance(appl);
		}
		catch (Exception e) {			
			EZLogger.printStackTrace(e);
		}
		
		super.dispose();
	}
	
	/**
	 * Always true; applianceChanged handles the resulting appliance_profile_changed events by
	 * notifying every panel in allTabs.
	 */
	public boolean wantsApplianceProfileChangeEvent() {
		return true;
	}
	
	/****************************************************************************************
	 * Handles appliance events
	 ****************************************************************************************/
	public void applianceChanged(
		Appliance source, int index, String action, Object oldValue, Object newValue) 
	{
		// The superclass handles the event first; the vclass reactions below come after it.
		super.applianceChanged(source, index, action, oldValue, newValue);
		
		if(action.equals("availability_changed")) {

			// availability_changed events must carry Integer old and new values, or these casts
			// fail.
			int newAvail = ((Integer)newValue).intValue();
			int oldAvail = ((Integer)oldValue).intValue();		
		
			// For code 4 a password manager, when present, is asked for fresh passwords; without
			// one the invalid password dialog is shown.
			if(newAvail == 4)
			{
				/************************************************************
				 * If WSM has a new password, update automatically
				 ************************************************************/
				IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
				if(wsmServerManager != null)
				{
					// Captured before downloading so the new value can be compared with it.
					String oldRoPass = wsmServerManager.getDeviceStatusPassword();

					// A failed download shows an error and stops; a download that returns the same
					// password shows the invalid password error; only a changed password is stored
					// and used to log in again.
					if(!wsmServerManager.downloadDevicePasswords()) {						
						javax.swing.JOptionPane.showMessageDialog(this, 
							Resource.getString("VclassApplianceDetailFrame.error.wsm"), 
							Resource.getString("VclassApplianceDetailFrame.error.contactLost"), 
							javax.swing.JOptionPane.ERROR_MESSAGE);
					}
					else if(oldRoPass.equals(wsmServerManager.getDeviceStatusPassword())) {
						javax.swing.JOptionPane.showMessageDialog(this, 
						Resource.getString("VclassApplianceDetailFrame.error.wsm.devicepassword"), 
						Resource.getString("VclassApplianceDetailFrame.error.invalidPassword"), 
						javax.swing.JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						try
						{
							// The management settings must be a DVclassApplianceMgmtSettings for
							// the new password to be stored.
							DVclassApplianceMgmtSettings mgmtSettings = 
								(DVclassApplianceMgmtSettings)appl.getMgmtSettings();

							mgmtSettings.rsPassword = wsmServerManager.getDeviceStatusPassword();
							
							// The settings are saved before the login call, so the login uses the
							// updated password.
							Top.getApplianceList().updateApplianceMgmtSettings(mgmtSettings);
							ManagerCenter.getStatusManager().loginAppliance(Top.getSid(), appl.getBasicInfo());						
						}
						catch (Exception e)
						{
							EZLogger.printStackTrace(e);
						}					
					}
				}
				else
				{
					InvalidPasswordDialog.show(this, appl);
				}
			}			
			else if(newAvail == 12)
			{
				javax.swing.JOptionPane.showMessageDialog(
						this, 
						Resource.getString("VclassApplianceDetailFrame.error.privilege"), 
						Resource.getString("VclassApplianceDetailFrame.error.privilege.title"), 
						javax.swing.JOptionPane.ERROR_MESSAGE);
				
				// Code 12 is reported and then handled as 4 by the checks below; the password
				// branch above has already been passed, so it does not run for 12.
				newAvail = 4;
			}

			// notify users that contact to the firebox was lost
			if (newAvail == 11
					&& (oldAvail == 6 ||
							oldAvail > 101)) {
				// Example: old availability 102 or 6 with new availability 11 shows the
				// contact-lost dialog; old 101 does not.
				javax.swing.JOptionPane.showMessageDialog(this, 
						Resource.getString("VclassApplianceDetailFrame.error.firebox"), 
						Resource.getString("VclassApplianceDetailFrame.error.contactLost"), 
						javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			
			// Only the change from 10 to 2 produces the connection-failed message.
			if(newAvail == 2 &&
					oldAvail == 10) {
				javax.swing.JOptionPane.showMessageDialog(this, 
						Resource.getString("VclassApplianceDetailFrame.error.pc"), 
						Resource.getString("VclassApplianceDetailFrame.error.connectionFailed"), 
						javax.swing.JOptionPane.ERROR_MESSAGE);	
			}
			
			// notify panels of the disconnection
			if((newAvail == 2 ||
					newAvail == 9) &&
					oldAvail == 6) {
				
				// Every tab on the pane is told about the disconnection when availability leaves 6
				// for 2 or 9; panels not on the pane are not notified.
				for(int i=0; i<tabbedPane.getTabCount(); i++) {
					((AbstractADPanel)tabbedPane.getComponentAt(i)).appDisconnected();
				}
			}			
			
			// notify panels when connectivity is regained
			boolean newKnown = ApplianceTableHelper.isAvailabilityKnown(newAvail) ||
				(newAvail == 6) ? true : false;
			// Same known test as elsewhere, applied to the raw codes of the event rather than to
			// appl.
			boolean oldKnown = ApplianceTableHelper.isAvailabilityKnown(oldAvail) ||
				(oldAvail == 6) ? true : false;
			
			// Only a change from unknown to known counts as a connection; known-to-known changes
			// notify nothing here.
			if(newKnown && !oldKnown) { // connected
				
				for(int i=0; i<tabbedPane.getTabCount(); i++) {
					((AbstractADPanel)tabbedPane.getComponentAt(i)).appConnected();
				}
				
				// Reloads the saved hide-warnings choice for the current address and applies it to
				// the front panel.
				updateHideServiceWarningsItem();
			}
		}
		else if(action.equals("appliance_profile_changed"))
		{
			// Unlike the availability loops, this reaches every panel in allTabs, including ones
			// not on the tabbed pane.
			for (AbstractADPanel tab : allTabs) {
				tab.appProfileChanged();
			}
		}
		else if(action.equals("info_changed")) {
			
			VclassAppliance vclassApp = (VclassAppliance)appl;
			
			// Without RT info no capability is trusted, so the optional tabs stay as they are.
			if(vclassApp.isRTInfoUnknown()) {
				return;
			}
		
			/***************************************************
			 *Support controller? remove/add tab
			 ***************************************************/
			if(vclassApp.supportsGatewayWirelessController()) {
				// Tabs added here go to the end of the pane, so their position can differ from the
				// one addTabs gives them.
				if(tabbedPane.indexOfComponent(gwcPane) == -1) {
					tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.GatewayWirelessControllerPanel"), gwcPane);				
				}
			}
			else {
				if(tabbedPane.indexOfComponent(gwcPane) != -1) {
					tabbedPane.remove(gwcPane);
				}				
			}
			
			/***************************************************
			 *Support traffic management? remove/add tab
			 ***************************************************/
			if(vclassApp.supportsNGTrafficMgmt()) {
				if(tabbedPane.indexOfComponent(trafficMgmtPanel) == -1) {			
					tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel"), trafficMgmtPanel);			
				}
			}
			else {
				if(tabbedPane.indexOfComponent(trafficMgmtPanel) != -1) {
					tabbedPane.remove(trafficMgmtPanel);
				}				
			}	

			if(vclassApp.supportsUserQuotas()) 
			{
			    if(tabbedPane.indexOfComponent(userQuotasPanel) == -1) 
			    {
			        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.userQuotasPanel"), userQuotasPanel);
			    }
			}
			else 
			{
			    if(tabbedPane.indexOfComponent(userQuotasPanel) != -1) 
			    {
			        tabbedPane.remove(userQuotasPanel);
			    }
			}
			
		}
	}
	
	/**
	 * Returns null before initializeActions has created the action.
	 */
	public JCheckBoxMenuItem getHideExpiredWarningsItem() {
		if (hideShowExpiredServiceWarningsAction != null) {
			return hideShowExpiredServiceWarningsAction.getMenuItem();
		} else {
			return null;
		}
	}

	/**
	 * Same null rule as getHideExpiredWarningsItem, for the popup twin.
	 */
	public JCheckBoxMenuItem getHideExpiredWarningsPopupItem() {
		if (hideShowExpiredServiceWarningsAction != null) {
			return hideShowExpiredServiceWarningsAction.getPopupMenuItem();
		} else {
			return null;
		}
	}
	
	/**
	 * Loads the saved choice, defaulting to false, into the menu item, then fires the action with
	 * that item as source so the popup twin, the front panel and the stored preference all follow
	 * it.
	 */
	private void updateHideServiceWarningsItem() {
		String ipStr = appl.manageViaIp;
		hideShowExpiredServiceWarningsAction.setIpStr(ipStr);
		getHideExpiredWarningsItem().setSelected(
				Top.getPrefByBoolean(ipStr + HIDE_EXPIRE_WARNINGS_PREF, false));
		hideShowExpiredServiceWarningsAction.actionPerformed(
				new ActionEvent(getHideExpiredWarningsItem(), 1001, "force update"));	
	}
	
	// action to show/hide expired service warnings
	@SuppressWarnings("serial")
	class HideShowExpiredServiceWarningsAction extends AbstractAction {
		/**
		 * Both check box items share this action; actionPerformed keeps their selection identical.
		 */
		private JCheckBoxMenuItem hideExpiredWarningsItem;
		private JCheckBoxMenuItem hideExpiredWarningsPopupItem;
		private String ipStr;
		
		/**
		 * The address given here forms the preference key until setIpStr replaces it.
		 */
		public HideShowExpiredServiceWarningsAction(String ipStr) {
			super(Resource.getString("VclassApplianceDetailFrame.hideExpiredServiceWarnings"));
			this.ipStr = ipStr;
			hideExpiredWarningsItem = new JCheckBoxMenuItem(this);
			hideExpiredWarningsPopupItem = new JCheckBoxMenuItem(this);
		}
		
		public JCheckBoxMenuItem getMenuItem() {
			return hideExpiredWarningsItem;
		}
		
		public JCheckBoxMenuItem getPopupMenuItem() {
			return hideExpiredWarningsPopupItem;
		}
		
		/**
		 * Changes which preference key later toggles are saved under.
		 */
		public void setIpStr(String ipStr) {
			this.ipStr = ipStr;
		}
		
		/**
		 * Mirrors the clicked item's state onto the other item, refreshes the front panel's expiry
		 * warnings and stores the choice under ipStr plus HIDE_EXPIRE_WARNINGS_PREF.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The event source must be a JCheckBoxMenuItem; updateHideServiceWarningsItem passes
			// the menu item for that reason.
			boolean hideWarnings = ((JCheckBoxMenuItem)(e.getSource())).isSelected();
			if (e.getSource() == hideExpiredWarningsItem) {
				hideExpiredWarningsPopupItem.setSelected(hideWarnings);
			} else if (e.getSource() == hideExpiredWarningsPopupItem) {
				hideExpiredWarningsItem.setSelected(hideWarnings);
			}
			
			// frontPane may still be null if the action fires before createTabPanels.
			if (frontPane != null) {
				frontPane.refreshExpiredServiceWarnings(hideWarnings);
			}

			// ip address preference			
			Top.setPref(ipStr + HIDE_EXPIRE_WARNINGS_PREF, hideWarnings);
		}

	}

	/**
	 * Context menu for any JTable offering select all and copy; the menu is built for a single
	 * table and its copy entry reflects that table's selection at construction time.
	 */
	@SuppressWarnings("serial")
	public static class CopyPopupMenu extends JPopupMenu {
		public CopyPopupMenu(final JTable table) {
			super();
			
			JMenuItem item = new JMenuItem(
					Resource.getString("VclassApplianceDetailFrame.selectAll"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					table.selectAll();
				}
			});
			add(item);
			
			item = new JMenuItem(
					Resource.getString("VclassApplianceDetailFrame.copySelected"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// TransferHandler's copy action works on the component that is the event
					// source, so the source is set to the table before delegating.
					e.setSource(table);
					javax.swing.TransferHandler.getCopyAction().
						actionPerformed(e);
				}
			});
			// The copy entry is disabled only when no rows are selected at the moment the menu is
			// built; it is not updated afterwards.
			if (table.getSelectedRowCount() <= 0) {
				item.setEnabled(false);
			}
			add(item);
		}
	}
	
	/**
	 * Disable the actions the current user has no permission for
	 * 
	 */
	private void handlePermissions() {
		// Only ever disables actions, so it narrows the state set by updateActionStatus and never
		// widens it.
		IWsmPermissionsManager permManager = ManagerCenter.getWsmPermissionsManager();
		
		// Restart needs permission -1 to be allowed; reboot, shutdown, cluster reboot, cluster
		// shutdown and cluster failover all share permission 205.
		if(!permManager.isAllowPermission(-1)) {
			restartAction.setEnabled(false);
		}
		if(!permManager.isAllowPermission(205)) {
			rebootAction.setEnabled(false);
		}
		if(!permManager.isAllowPermission(205)) {
			shutdownAction.setEnabled(false);
		}
		if(!permManager.isAllowPermission(205)) {
			clusterRebootAction.setEnabled(false);
		}
		
		if(!permManager.isAllowPermission(205)) {
			clusterShutdownAction.setEnabled(false);
		}
		
		if(!permManager.isAllowPermission(205)) {
			clusterFailoverAction.setEnabled(false);
		}
		// Certificates and policy manager use isDenyPermission, so unlike the other checks they
		// are disabled only when that call reports a denial.
		if(permManager.isDenyPermission(208)) {
			showCertificateAction.setEnabled(false);
		}

		if(permManager.isDenyPermission(201)) {
			policyManagerAction.setEnabled(false);
		}
		if(!permManager.isAllowPermission(330)) {
			syncTimeAction.setEnabled(false);
		}						

		if(!permManager.isAllowPermission(227)) {
			clearArpAction.setEnabled(false);
		}	
		
		if(!permManager.isAllowPermission(218)) {
			rekeyAllTunnelsAction.setEnabled(false);
		}	

		if(!permManager.isAllowPermission(220)) {
			syncFeatureKeyAction.setEnabled(false);
		}	

		if(!permManager.isAllowPermission(200)) {
			changePasswordAction.setEnabled(false);
		}
		
		if(!permManager.isAllowPermission(214)) {
			clearWebBlockerAction.setEnabled(false);
		}
		
		// Disable the log viewer tab when viewing logs is denied
		if(permManager.isDenyPermission(104)) {
			// When permission 104 is denied, every tab holding a LogViewerPanel is disabled,
			// though it stays on the tabbed pane.
			for(int i=0; i<tabbedPane.getTabCount(); i++) {
				AbstractADPanel panel = (AbstractADPanel)tabbedPane.getComponent(i);

				if(panel instanceof LogViewerPanel) {
					tabbedPane.setEnabledAt(i, false);
				}
				
			}
		}
	}
}
