/*
 * Presents one managed appliance in a detail window. It adds its own tab panels, toolbar buttons,
 * File, View and Tools menu entries, and the actions behind them, to the base detail frame, and
 * keeps them in step with the appliance. createTabPanels and initializeActions fill the fields
 * that buildToolBar, buildToolsMenu and addTabs later read, so those two must run first.
 * updateActionStatus recomputes enablement, labels and the positions of capability-dependent menu
 * items from the appliance's availability and feature checks, and it ends with permission checks
 * that can only disable. applianceChanged reacts to availability, profile and info events by
 * showing error dialogs, notifying tabs, logging in again, and adding or removing
 * capability-dependent tabs and menu entries.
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
import com.oblato.cpm_vclass.client.appliance.action.DebugLogApplianceAction;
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
import com.oblato.cpm_vclass.client.appliance.action.ProxyAutoConfigurationAction;
import com.oblato.cpm_vclass.client.appliance.action.RebootApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.action.RestartAction;
import com.oblato.cpm_vclass.client.appliance.action.SSOFailoverAction;
import com.oblato.cpm_vclass.client.appliance.action.ShowCertificateApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.ShowLicenseApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.ShutdownApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SupportAccessAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncFeatureKeyApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncTimeApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncWirelessRadioAction;
import com.oblato.cpm_vclass.client.appliance.action.UnlockSimCardAction;
import com.oblato.cpm_vclass.client.appliance.action.UnlockUserAction;
import com.oblato.cpm_vclass.client.appliance.EventNotifDialog;
import com.oblato.cpm_vclass.client.appliance.action.WidsAction;
import com.oblato.cpm_vclass.client.appliance.detail.chart.BandwidthMeterPanel;
import com.oblato.cpm_vclass.client.appliance.detail.chart.SdWanPanel;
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
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class VclassApplianceDetailFrame extends ApplianceDetailFrame
{
    /**
     * Tab panels, all built in createTabPanels from the appliance and this frame. Only some of
     * them are placed in tabbedPane, depending on cloud status and appliance capabilities.
     */
    private BlockedIPPanel             blockedIPPane;
    private BandwidthMeterPanel        bandwidthMeterPane;
    private ServicePanel               servicePane;
    private FrontPanel                 frontPane;
    private LogViewerPanel             logViewerPane;
    private StatusReportPanel          sReportPane;
    private AuthListPanel              authListPane;
    private SecurityReportPanel        secRptPane;
    private LicensePanel               licensePane;
    private SecurityWarningPanel       securityWarnPane;
    private GatewayWirelessControllerPanel           gwcPane;
	private TrafficMgmtMonitorPanel     trafficMgmtPanel;
	private UserQuotasPanel				 userQuotasPanel;
    private VmInformationPanel			 vmInfoPanel;
    private SdWanPanel     sdwanPanel;
    /**
     * Holds every panel created in createTabPanels, whether or not it is currently a tab.
     * applianceChanged walks this list on profile changes, so panels that are not shown still
     * receive them.
     */
    private Vector<AbstractADPanel> allTabs;

    /**
     * Actions are created in initializeActions and shared by menu items and toolbar buttons.
     * Enabling or disabling an action in updateActionStatus therefore changes every component
     * bound to it.
     */
    private ShowCertificateApplianceAction showCertificateAction;
    private ShowLicenseApplianceAction    showLicenseAction;

    private HotSyncApplianceAction        hotSyncAction;
    private ShutdownApplianceAction       shutdownAction;
    private RebootApplianceAction         rebootAction;
    private RestartAction                 restartAction;

    private SyncTimeApplianceAction       syncTimeAction;
    private RekeyBovpnTunnelAction        rekeyAllTunnelsAction;
    private SyncFeatureKeyApplianceAction syncFeatureKeyAction;
    private SyncWirelessRadioAction       wirelessRadioSyncAction;
    private WidsAction                    widsAction;
    private MultiwanFailbackAction        multiwanFailbackAction;
    private PolicyManagerAction           policyManagerAction;
    private HostWatchAction               hostWatchAction;
    /**
     * Each CReflectiveAction field is built with a label, this frame and the name of a public
     * method of this class given as a string, for example "showSettingDialog". The compiler does
     * not check that string against the method, so renaming such a method also requires changing
     * the matching constructor argument.
     */
    private CReflectiveAction             settingsAction;
    private ClearArpAction                clearArpAction;
    private ClearAlarmAction              clearAlarmAction;
    /**
     * Menu and toolbar variants of connect. Both lead to doConnectAction, which receives false
     * from the menu path and true from the button path and uses it to choose between the connect
     * dialog and a direct login.
     */
    private CReflectiveAction             connectAction;
    private CReflectiveAction             connectBtnAction;
    private CReflectiveAction             contactLogAction;

    private EnableSecondaryAction         resetSecondaryAction;
    private HotSyncHaAction               haHotSyncAction;
    private HaRestartPeerAction           haRestartPeerAction;
    private HaForceFailoverAdminAction    haForceAdminAction;
    private HaForceFailoverAction         haForceFailoverAction;
    private ChangePasswordAction          changePasswordAction;

    private ClusterDiscoverAction         clusterDiscoverAction;
    private ClusterFailoverAction         clusterFailoverAction;
    private ClusterLeaveAction            clusterLeaveAction;
    private ClusterJoinAction             clusterJoinAction;
    private SupportAccessAction           supportAccessAction;
    private CReflectiveAction             clusterRebootAction;
    private CReflectiveAction             clusterShutdownAction;
    private CReflectiveAction             connectToClusterMemberAction;
    /**
     * Five localized role labels, read once per frame from resource keys ending in 0 through 4.
     * Any index into this array must stay in the range 0 to 4.
     */
    private String CLUSTER_MEMBER_ROLE_STR []=
    {
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
    	Resource.getString("FrontPanelTreePanel.cluster.member.role.4")
    };
    private CReflectiveAction             usbDriveAction;
    private HideShowExpiredServiceWarningsAction hideShowExpiredServiceWarningsAction;
    private CReflectiveAction             diagnosticTasksAction;
    private ClearWebBlockerAction         clearWebBlockerAction;
    private ProxyAutoConfigurationAction  proxyAutoConfigurationAction;
    private SSOFailoverAction			  ssoFailoverAction;
    private UnlockSimCardAction            unlockSimCardAction;

    private boolean firstInfPane  = true;
    private boolean firstClntPane = true;
    private boolean firstHaPane = true;
    private boolean firstModuleStatusPane = true;
    private boolean firstPlcyPane = true;
    private boolean firstRasPane  = true;
    private boolean firstTunPane  = true;
    private boolean firstArpPane  = true;
    private boolean firstRtsPane  = true;
    private boolean firstSysPane  = true;
    private boolean firstTrafficPane = true;
    private boolean firstPowerFanPane = true;
    private boolean firstBlockedIPPane = true;
    private boolean firstFrontPane = true;
    private boolean firstTMonitorPane = true;
    private boolean firstSReportPane = true;
    private boolean firstAuthListPane = true;
    private boolean firstSecRptPane = true;

    // toolbar buttons
    private JButton                       refreshButton;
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
    private JButton  policyManagerButton;
    private JButton  hostWatchButton;
    private JButton  logViewerButton;
    private JButton  histReportsButton;
    private JButton  connectButton;
    /**
     * Kept in a field so updateActionStatus can switch its mnemonic between D for disconnect and O
     * for connect.
     */
    private JMenuItem connectMenuItem;
    private JButton contactLogButton;

    /**
     * Created lazily by the first showSettingDialog call and reused after that. While it is null,
     * info_changed skips adding or removing the SD-WAN setting page.
     */
    private SettingDialog dlgSetting;
    /**
     * Set by addTabs. Until then, updateActionStatus does not touch the tabs' refresh state.
     */
    private boolean tabsAdded=false;
    /**
     * Written through setAllowBgRefresh and polled once per second by the thread that addTabs
     * starts for a known appliance. That thread waits until this becomes true before it updates
     * the license and security-warning panels.
     */
    private boolean allowBgRefresh = false;

    /**
     * Menu entries whose presence depends on appliance capabilities are held here so
     * updateActionStatus can remove them and reinsert them at computed positions on every status
     * update.
     */
    private JMenu haSubmenu;
    private JMenu clusterSubmenu;
    private JMenuItem rekeyMenuItem;
    private JMenuItem syncFeatureKeyMenuItem;
    private JMenuItem restartMenuItem;
    private JMenuItem wirelessRadioSyncMenuItem;
    private JMenuItem widsMenuItem;
    private JMenuItem clusterLeaveJoinMenuItem;
    private JMenuItem usbDriveMenuItem;
    private JMenuItem diagnosticTasksMenuItem;
    private JMenuItem clearWebBlockerMenuItem;
    private JMenuItem proxyAutoConfigurationMenuItem;
    private JMenuItem remoteSupportAccessMenuItem;
    private JMenuItem hostWatchMenuItem;
    private JMenuItem ssoFailoverMenuItem;
    private FirmwareChecksumAction firmwareChecksumAction;
    private JMenuItem firmwareChecksumMenuItem;
    private UnlockUserAction unlockUserAction;
    private DebugLogApplianceAction debugLogAction;
    private CReflectiveAction eventNotifAction;
    private CReflectiveAction geoIpLookupAction;
    private JMenuItem unlockSimCardMenuItem;

	/**
	 * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000. This value is passed to the
	 * RunGCThread that each constructor call starts.
	 */
	private static final long GC_SLEEP_TIME = 30 * 60 * 1000; // 30 mins
    
	/**
	 * Suffix of a per-appliance preference key. The full key is the appliance's manageViaIp string
	 * followed by this suffix, so each managed address keeps its own hide-warnings choice.
	 */
	private static final String HIDE_EXPIRE_WARNINGS_PREF = ".front_panel.hideServiceExpireWarnings";

	/**
	 * Builds a new HostWatchAction on each call and fires it with a null event, instead of reusing
	 * the hostWatchAction field.
	 */
	@Override
	protected void popStandaloneHostWatch() {
		new HostWatchAction(appl, this).actionPerformed(null);
	}

    /**
     * Each frame that is constructed starts its own named background thread with GC_SLEEP_TIME, so
     * there is one such thread per open detail frame.
     */
    public VclassApplianceDetailFrame(Appliance appl)
    {
        super(appl);
        new Thread(new RunGCThread(GC_SLEEP_TIME), "ForceGC Thread").start();
    }

    /**
     * Keeps the superclass width. On screens whose usable window height is 700 pixels or less, it
     * caps the height at that usable height. For example, a usable area 680 pixels tall gives a
     * preferred height of 680 whatever the superclass asked for. At 701 pixels or more, the
     * superclass size is returned unchanged.
     */
    public Dimension getPreferredSize()
    {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle bounds = env.getMaximumWindowBounds();
        if (bounds.getHeight() <= 700.0)
            return new Dimension((int)super.getPreferredSize().getWidth(),(int)bounds.getHeight());
        else
            return super.getPreferredSize();
    }

    /**
     * Reads action fields set in initializeActions, so it must be called after that method. Every
     * button shows only an icon: its text is cleared and a localized tooltip is set instead.
     */
    protected void buildToolBar(JToolBar mainToolBar)
    {
        mainToolBar.setFloatable(false);
        mainToolBar.setRollover(true);

        // rtChartsConfigAction comes from the base frame. Its icons are loaded by resource path
        // through CUtil, unlike the plugin images used by the other buttons.
        rtChartsConfigButton = new JButton(rtChartsConfigAction);
        rtChartsConfigButton.setText("");
        rtChartsConfigButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.performanceConsole"));
        rtChartsConfigButton.setIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png"))
        );
        rtChartsConfigButton.setDisabledIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/appliance/images/ChartsConfig16-disabled.png"))
        );

        showCertificateButton = new JButton(showCertificateAction);
        showCertificateButton.setText("");
        showCertificateButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.showCerts"));
        showCertificateButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("Certificate16-enabled.png"))
        );
        showCertificateButton.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("Certificate16-disabled.png"))
        );

        showLicenseButton = new JButton(showLicenseAction);
        showLicenseButton.setText("");
        showLicenseButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.showLicenses"));
        showLicenseButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("License16-enabled.png"))
        );
        showLicenseButton.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("License16-disabled.png"))
        );

        policyManagerButton = new JButton(policyManagerAction);
        policyManagerButton.setText("");
        policyManagerButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.policyManager"));
        policyManagerButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("PolicyManager16-enabled.png"))
        );
        policyManagerButton.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("PolicyManager16-disabled.png"))
        );

        hostWatchButton = new JButton(hostWatchAction);
        hostWatchButton.setText("");
        hostWatchButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.hostWatch"));
        hostWatchButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("HostWatch16-enabled.png"))
        );
        hostWatchButton.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("HostWatch16-disabled.png"))
        );

        // Only the enabled connect icon is set here. updateActionStatus later swaps this button's
        // icon, tooltip and action name between connect and disconnect.
        connectButton = new JButton(connectBtnAction);
        connectButton.setText("");
        connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.connect"));
        connectButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("Connect16-enabled.png"))
        );

        // Starts with the Off icon. updateActionStatus shows Off while the appliance is known and
        // On while it is not.
        contactLogButton = new JButton(contactLogAction);
        contactLogButton.setText("");
        contactLogButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.commLog"));
        contactLogButton.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("ContactLogOff16.png"))
        );

        // Resulting toolbar order: connect, then certificates and licenses, then policy manager,
        // host watch and charts configuration, then contact log, with a separator between each
        // group.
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
     * Returns a new button for a SyncFeatureKeyApplianceAction constructed with true, whereas the
     * Tools menu entry uses one constructed with false. When the appliance cannot sync a feature
     * key it returns null, and callers must handle that.
     */
    protected JButton getActivateNowButton()
    {
        if (((VclassAppliance)appl).canSyncFeatureKey())
        {
            return new JButton(new SyncFeatureKeyApplianceAction(appl,this,true));
        }
        else
        {
            return null;
        }
    }

    /**
     * Left empty here. Permission-based disabling happens in handlePermissions at the end of
     * updateActionStatus.
     */
    protected void applyPrivileges()
    {
    }

    protected void createTabPanels()
    {
    	// Base panels are created first. Then every panel this class needs is built up front,
    	// including ones that addTabs may not show, so later info_changed events can add them as
    	// tabs without constructing anything.
    	super.createTabPanels();

    	frontPane 			= new FrontPanel(appl, this);
    	logViewerPane 		= new LogViewerPanel(appl, this);
    	sReportPane 		= new StatusReportPanel(appl, this);
    	bandwidthMeterPane 	= new BandwidthMeterPanel(appl, this);
    	trafficMgmtPanel 	= new TrafficMgmtMonitorPanel(appl, this);
    	servicePane 		= new ServicePanel(appl, this);
    	authListPane 		= new AuthListPanel(appl, this);
    	blockedIPPane 		= new BlockedIPPanel(appl, this);
    	secRptPane 			= new SecurityReportPanel(appl, this);

        licensePane         = new LicensePanel(appl, this);
        securityWarnPane    = new SecurityWarningPanel(appl, this);
        gwcPane    = new GatewayWirelessControllerPanel(appl, this);
        userQuotasPanel = new UserQuotasPanel(appl, this);
        vmInfoPanel = new VmInformationPanel(appl, this);
        sdwanPanel = new SdWanPanel(appl, this);
        
        // The order here differs from the tab order in addTabs. This list is only iterated in
        // applianceChanged to pass profile changes to every panel.
        allTabs 	= new Vector<AbstractADPanel>();
        allTabs.add(frontPane);
        allTabs.add(logViewerPane);
        allTabs.add(sReportPane);
        allTabs.add(bandwidthMeterPane);
        allTabs.add(sdwanPanel);
        allTabs.add(trafficMgmtPanel);
        allTabs.add(servicePane);
        allTabs.add(authListPane);
        allTabs.add(blockedIPPane);
        allTabs.add(secRptPane);
        allTabs.add(licensePane);
        allTabs.add(securityWarnPane);
        allTabs.add(gwcPane);
        allTabs.add(userQuotasPanel);
        allTabs.add(vmInfoPanel);
    }

    /**
     * Creates every action before adding any of them to the File and View menus. buildToolBar,
     * buildToolsMenu and updateActionStatus read these fields and call methods on them directly,
     * so none may be left null.
     */
    protected void initializeActions()
    {
        if (Main.isStartedWithHW())
        {
        }

        super.initializeActions();

        showCertificateAction =  new ShowCertificateApplianceAction(appl, this);
        showLicenseAction     =  new ShowLicenseApplianceAction(appl, this);

        // Action related to buttons or menu items
        hotSyncAction         = new HotSyncApplianceAction(appl, this);
        shutdownAction        = new ShutdownApplianceAction(appl, this);
        rebootAction          = new RebootApplianceAction(appl, this);
        restartAction         = new RestartAction(appl, this);
        syncTimeAction        = new SyncTimeApplianceAction(appl, this);
        rekeyAllTunnelsAction = new RekeyBovpnTunnelAction(appl, this, true);
        syncFeatureKeyAction  = new SyncFeatureKeyApplianceAction(appl,this,false);
        firmwareChecksumAction = new FirmwareChecksumAction(appl, this);
        unlockUserAction      = new UnlockUserAction(appl, this);
        debugLogAction        = new DebugLogApplianceAction(appl, this);
        eventNotifAction      = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.eventNotif") + "...", this, "doEventNotifAction");
        geoIpLookupAction     = new CReflectiveAction(Resource.getString("SecurityReportPanel.geoLookup.dialog.title") + "...", this, "doGeoIpLookupAction");
        wirelessRadioSyncAction = new SyncWirelessRadioAction(appl,this);
        widsAction            = new WidsAction(appl, this);
        multiwanFailbackAction= new MultiwanFailbackAction(appl, this);
        policyManagerAction   = new PolicyManagerAction(appl, this);
        hostWatchAction       = new HostWatchAction(appl, this);
        settingsAction        = new CReflectiveAction(
                            Resource.getString("VclassApplianceDetailFrame.settings") + "...",
                            this, "showSettingDialog");

        clearArpAction        = new ClearArpAction(appl, this);
        clearAlarmAction      = new ClearAlarmAction(appl, this);
        connectAction         = new CReflectiveAction(
                                    Resource.getString("VclassApplianceDetailFrame.connect") + "...",
                                    this, "doConnectAction");
        connectBtnAction      = new CReflectiveAction(
                                    Resource.getString("VclassApplianceDetailFrame.connect") + "..",
                                    this, "doConnectBtnAction");
        contactLogAction      = new CReflectiveAction(
                                    Resource.getString("VclassApplianceDetailFrame.commLog")+ "...",
                                    this, "doContactLogAction");


        resetSecondaryAction	= new EnableSecondaryAction(appl, this);
        haHotSyncAction	= new HotSyncHaAction(appl, this);
        haRestartPeerAction	= new HaRestartPeerAction(appl, this);
        haForceAdminAction	= new HaForceFailoverAdminAction(appl, this);
        haForceFailoverAction	= new HaForceFailoverAction(appl, this);
        changePasswordAction = new ChangePasswordAction(appl, this);
        supportAccessAction  = new SupportAccessAction(appl, this);

        clusterDiscoverAction= new ClusterDiscoverAction(appl, this);
        clusterFailoverAction= new ClusterFailoverAction(appl, this);
        clusterLeaveAction   = new ClusterLeaveAction(appl, this);
        clusterJoinAction    = new ClusterJoinAction(appl, this);
        clusterRebootAction  = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.rebootMember")+"...",
            					this, "doClusterRebootAction");
        clusterShutdownAction  = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.shutDownMember")+"...",
            					this, "doClusterShutdownAction");
        connectToClusterMemberAction= new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.cluster.connectToMember")+"...",
         						this, "doConnectToClusterMemberAction"); 

        usbDriveAction 		   = new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.usbDrive")+"...",
        		this, "doUsbDriveAction"); 
        
        proxyAutoConfigurationAction 		   = new ProxyAutoConfigurationAction(appl, this);
        ssoFailoverAction = new SSOFailoverAction(appl, this);
        unlockSimCardAction = new UnlockSimCardAction(appl,this);
        // Gives the base frame's WAN failback button a tooltip and a listener that forwards the
        // click event to multiwanFailbackAction.
        JButton btnMwan = getWanFailbackBtn();
        btnMwan.setToolTipText(Resource.getString("VclassApplianceDetailFrame.forceWan"));        
        btnMwan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				multiwanFailbackAction.actionPerformed(e);				
			}
        });

		// Built with the management address known at this point. updateHideServiceWarningsItem
		// sets it again once a connection is established, because the preference key the action
		// writes depends on that address.
		hideShowExpiredServiceWarningsAction = new HideShowExpiredServiceWarningsAction(appl.manageViaIp);
        diagnosticTasksAction= new CReflectiveAction(Resource.getString("VclassApplianceDetailFrame.diagnosticTasks")+"...",
                                        this, "doDiagnosticTasksAction"); 
        clearWebBlockerAction= new ClearWebBlockerAction(appl, this);

        // Menu items
        JMenuItem mi;

        // File menu layout after this block: 0 Settings, 1 Connect, 2 separator, 3 Restart, 4
        // Reboot, 5 Shutdown, 6 separator. updateActionStatus relies on Restart sitting at index 3
        // when it reinserts it.
        mi = menuFile.add(settingsAction);
        mi.setMnemonic(KeyEvent.VK_S);
        connectMenuItem = menuFile.add(connectAction);

        menuFile.addSeparator();

        restartMenuItem = menuFile.add(restartAction);
        restartMenuItem.setMnemonic(KeyEvent.VK_T);

        mi = menuFile.add(rebootAction);
        mi.setMnemonic(KeyEvent.VK_R);
        mi = menuFile.add(shutdownAction);
        mi.setMnemonic(KeyEvent.VK_H);
        menuFile.addSeparator();

        // The certificate and license entries reuse the icons of the matching toolbar buttons.
        // They are followed by bulk license import, a separator, the hide-expired-warnings check
        // box and the contact log.
        mi = menuView.add(showCertificateAction);
        mi.setMnemonic(KeyEvent.VK_C);
        mi.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("Certificate16-enabled.png"))
        );
        mi.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("Certificate16-disabled.png"))
        );

        mi = menuView.add(showLicenseAction);
        mi.setMnemonic(KeyEvent.VK_L);
        mi.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("License16-enabled.png"))
        );
        mi.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("License16-disabled.png"))
        );

        menuView.add(VclassClientPlugin.getInstance().getBulkLicenseImportAction());

        menuView.addSeparator();
        // This check box item belongs to hideShowExpiredServiceWarningsAction. Its popup twin is
        // handed out by getHideExpiredWarningsPopupItem, and the action keeps the two in sync.
        menuView.add(hideShowExpiredServiceWarningsAction.getMenuItem());
        menuView.add(contactLogAction);
    }

    /**
     * Builds the Tools menu in the index layout that updateActionStatus counts on: 0 policy
     * manager, 1 host watch, 2 charts configuration, 3 diagnostic tasks, 4 separator, 5 to 7 sync
     * time, clear ARP and clear alarm, 8 to 16 the optional entries from clear web blocker to SSO
     * failover, 17 separator, 18 cluster submenu, 19 separator, 20 change password, 21 remote
     * support access, 22 SIM unlock, then a separator and four fixed entries.
     */
    protected void buildToolsMenu(JMenu menuAction)
    {
        JMenuItem mi;

        mi = menuAction.add(policyManagerAction);
        mi.setMnemonic(KeyEvent.VK_O);
        mi.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("PolicyManager16-enabled.png"))
        );
        mi.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("PolicyManager16-disabled.png"))
        );

        hostWatchMenuItem = menuAction.add(hostWatchAction);
        hostWatchMenuItem.setMnemonic(KeyEvent.VK_H);
        hostWatchMenuItem.setIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("HostWatch16-enabled.png"))
        );
        hostWatchMenuItem.setDisabledIcon(new ImageIcon(
            VclassClientPlugin.getInstance().getImage("HostWatch16-disabled.png"))
        );
        
        mi = menuAction.add(rtChartsConfigAction);
        mi.setMnemonic(KeyEvent.VK_E);
        mi.setIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png"))
        );
        mi.setDisabledIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/appliance/images/ChartsConfig16-disabled.png")));
        diagnosticTasksMenuItem = menuAction.add(diagnosticTasksAction);
		diagnosticTasksMenuItem.setMnemonic(KeyEvent.VK_T);

        menuAction.addSeparator();
        mi = menuAction.add(syncTimeAction);
        mi.setMnemonic(KeyEvent.VK_S);
        mi = menuAction.add(clearArpAction);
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
        proxyAutoConfigurationMenuItem = menuAction.add(proxyAutoConfigurationAction);
        ssoFailoverMenuItem = menuAction.add(ssoFailoverAction);
 
        menuAction.addSeparator();

        // The HA submenu is built here but not added. updateActionStatus inserts either this
        // submenu or the cluster submenu into the same slot, depending on whether the appliance
        // supports clustering.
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

        // The leave/join slot starts bound to clusterLeaveAction. updateActionStatus removes it on
        // every update and rebinds it before adding it back.
        clusterLeaveJoinMenuItem = clusterSubmenu.add(clusterLeaveAction);

        menuAction.add(clusterSubmenu);

        menuAction.addSeparator();

        mi = menuAction.add(changePasswordAction);
        mi.setMnemonic(KeyEvent.VK_P);

        remoteSupportAccessMenuItem = menuAction.add(supportAccessAction);
        remoteSupportAccessMenuItem.setMnemonic(KeyEvent.VK_W);
		unlockSimCardMenuItem = menuAction.add(unlockSimCardAction);
        menuAction.addSeparator();
        menuAction.add(unlockUserAction);
        menuAction.add(debugLogAction);
        menuAction.add(eventNotifAction);
        menuAction.add(geoIpLookupAction);
    }

    /**
     * Recomputes enablement and menu layout from the current appliance state. The unconditional
     * enables come first. The zoom-view checks and handlePermissions further down only disable
     * actions, so they must stay after the enables or the enables would overwrite them.
     */
    protected void updateActionStatus()
    {
        super.updateActionStatus();

        // known is true when the helper reports availability as known or the raw availability is
        // 6. addTabs, doConnectAction and applianceChanged use the same test, and they must agree
        // so that the connect or disconnect label matches what doConnectAction actually does.
        boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) || appl.availability.intValue() == 6;
        // HA counts as in effect for any haStatus other than 0 and 11.
        boolean haEnabled = appl.getRTStatus().haStatus != 0 && appl.getRTStatus().haStatus != 11;
        boolean clusterEnabled = ((VclassAppliance)appl).isClusterEnabled();
        boolean isMaster = ((VclassAppliance)appl).isClusterMaster();

        rtChartsConfigAction.setEnabled(known);

        showCertificateAction.setEnabled(known);

        // Hot sync also needs the helper's hot-sync availability check to pass, not just known.
        hotSyncAction.setEnabled(known && ApplianceTableHelper.isHotSyncAvailable(appl));
        restartAction.setEnabled(known);
        rebootAction.setEnabled(known);
        shutdownAction.setEnabled(known);

        syncTimeAction.setEnabled(known);
        
        // only initiate force fails if known and "ha" is in effect
        resetSecondaryAction.setEnabled(known && !haEnabled);
        // Unlike the secondary-reset action just above, which is offered only while HA is off,
        // these four HA actions are offered only while HA is in effect.
        haHotSyncAction.setEnabled(known && haEnabled);
        haRestartPeerAction.setEnabled(known && haEnabled);
        haForceAdminAction.setEnabled(known && haEnabled);
        haForceFailoverAction.setEnabled(known && haEnabled);

		// Discover, failover and connect-to-member need this appliance to be cluster master.
		// Member reboot and shutdown only need clustering enabled; their do methods then decide
		// whether to ask the user for members or to use this appliance's own serial number.
		clusterDiscoverAction.setEnabled(known && clusterEnabled && isMaster);
	    clusterFailoverAction.setEnabled(known && clusterEnabled && isMaster);
     	clusterRebootAction.setEnabled(known && clusterEnabled);
    	clusterShutdownAction.setEnabled(known && clusterEnabled);
		connectToClusterMemberAction.setEnabled(known && clusterEnabled && isMaster);
             
        // Enabled regardless of availability. The zoom-in and permission checks below may still
        // disable it.
        changePasswordAction.setEnabled(true);

        policyManagerAction.setEnabled(known);
        hostWatchAction.setEnabled(known);
        showLicenseAction.setEnabled(known);

        showLicenseAction.setEnabled(known);
        clearArpAction.setEnabled(known);
        clearAlarmAction.setEnabled(known);
        rekeyAllTunnelsAction.setEnabled(known);
        syncFeatureKeyAction.setEnabled(known);
        firmwareChecksumAction.setEnabled(known);
        // Unlock user and debug log split on usesXmlRpc. An appliance that uses XML-RPC gets
        // unlock user only, one that does not gets debug log only, and both still require known.
        unlockUserAction.setEnabled(known && ((VclassAppliance)appl).usesXmlRpc());
        debugLogAction.setEnabled(known && !((VclassAppliance)appl).usesXmlRpc());
        eventNotifAction.setEnabled(known);
        // Geo IP lookup also requires the appliance to support geolocation.
        geoIpLookupAction.setEnabled(known && ((VclassAppliance)appl).supportsGeoLocation());
        wirelessRadioSyncAction.setEnabled(known);
        widsAction.setEnabled(known);
        usbDriveAction.setEnabled(known);
        diagnosticTasksAction.setEnabled(known);
        clearWebBlockerAction.setEnabled(known);
        proxyAutoConfigurationAction.setEnabled(known);
        supportAccessAction.setEnabled(known);
    	unlockSimCardAction.setEnabled(known);

        // hide failback button if app is in unknown state
        if(!known)
        	wanFailbackBtn.setVisible(false);

        // The connect entries offer the opposite of the current state. A known appliance shows
        // Disconnect, which matches doConnectAction: it logs out when known and logs in otherwise.
        if (known)
        {
            connectAction.putValue(Action.NAME,
            		Resource.getString("VclassApplianceDetailFrame.disconnect")+"...");
            connectMenuItem.setMnemonic(KeyEvent.VK_D);

            connectBtnAction.putValue(
            					Action.NAME, 
            					Resource.getString("VclassApplianceDetailFrame.disconnect")+"...");
            connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.disconnect")); 
            connectButton.setText("");

            connectButton.setIcon(new ImageIcon(
                VclassClientPlugin.getInstance().getImage("Disconnect16-enabled.png"))                         
            );
            
            // While the appliance is known the contact log icon is the Off image. The else branch
            // switches it to On.
            contactLogButton.setIcon(new ImageIcon(
                VclassClientPlugin.getInstance().getImage("ContactLogOff16.png"))
            );
        }
        else
        {
        	connectAction.putValue(Action.NAME,
        			Resource.getString("VclassApplianceDetailFrame.connect")+"...");
        	connectMenuItem.setMnemonic(KeyEvent.VK_O);

        	connectBtnAction.putValue(
        			Action.NAME, 
        			Resource.getString("VclassApplianceDetailFrame.connect")+"...");
        	connectButton.setToolTipText(Resource.getString("VclassApplianceDetailFrame.connect")); 
        	connectButton.setText("");
        	connectButton.setIcon(new ImageIcon(
        			VclassClientPlugin.getInstance().getImage("Connect16-enabled.png"))                         
        	);
            contactLogButton.setIcon(new ImageIcon(
                VclassClientPlugin.getInstance().getImage("ContactLogOn16.png"))
            );
        }
        
        // Rebuilds the conditional Tools entries from top to bottom. Each entry is removed and, if
        // supported, reinserted at itemIndex, which advances only for entries actually inserted;
        // fixed entries are skipped explicitly. Removing an item that is not in the menu has no
        // effect, so the first call also works. Example: with diagnostic tasks shown, itemIndex
        // becomes 4, and adding 4 skips the separator, sync time, clear ARP and clear alarm to
        // reach 8. Without it, 3 + 4 = 7, the slot right after clear alarm.
        int itemIndex = 3;
        menuAction.remove(diagnosticTasksMenuItem);
        if (((VclassAppliance)appl).usesXmlRpc())
        {
        	menuAction.insert(diagnosticTasksMenuItem, itemIndex++);
        }
        itemIndex+=4;

        menuAction.remove(clearWebBlockerMenuItem);
        if (((VclassAppliance)appl).supportsClearWebBlocker())
        {
        	menuAction.insert(clearWebBlockerMenuItem, itemIndex++);
        }
        
    	menuAction.remove(rekeyMenuItem);
        if (((VclassAppliance)appl).canForceRekey())
        {
        	menuAction.insert(rekeyMenuItem, itemIndex++);
        }

        menuAction.remove(syncFeatureKeyMenuItem);
        if (((VclassAppliance)appl).canSyncFeatureKey())
        {
        	menuAction.insert(syncFeatureKeyMenuItem, itemIndex++);
        }
        menuAction.remove(firmwareChecksumMenuItem);
        if (((VclassAppliance)appl).canCalcFirmwareChecksum())
        	menuAction.insert(firmwareChecksumMenuItem, itemIndex++);
        
        menuAction.remove(wirelessRadioSyncMenuItem);
        if (((VclassAppliance)appl).supportsWirelessRadio())
        {
        	menuAction.insert(wirelessRadioSyncMenuItem, itemIndex++);
       }
        menuAction.remove(widsMenuItem);
        if (((VclassAppliance)appl).supportsWids())
        {
        	menuAction.insert(widsMenuItem, itemIndex++);
        }
        
        menuAction.remove(usbDriveMenuItem);
        if (((VclassAppliance)appl).supportsUsbDrive())
        {
        	menuAction.insert(usbDriveMenuItem, itemIndex++);
        }

        menuAction.remove(proxyAutoConfigurationMenuItem);
        if (((VclassAppliance)appl).supportsProxyAutoConfiguration())
        {
        	menuAction.insert(proxyAutoConfigurationMenuItem, itemIndex++);
        }

        menuAction.remove(ssoFailoverMenuItem);
        if (((VclassAppliance)appl).supportsSSOFailover())
        {
        	menuAction.insert(ssoFailoverMenuItem, itemIndex++);
        }
        
        // Skips the separator after the optional block. Example with every optional entry shown:
        // SSO failover lands at 16 and leaves itemIndex at 17, this makes it 18, and the submenu
        // goes back to 18 as in buildToolsMenu.
        itemIndex++;
        // Both submenus are removed so that exactly one is reinserted: the cluster submenu when
        // clustering is supported, otherwise the HA submenu.
        menuAction.remove(clusterSubmenu);
        menuAction.remove(haSubmenu);
        if (((VclassAppliance)appl).supportsCluster())
        {
            menuAction.insert(clusterSubmenu, itemIndex++);
        }
        else
        {
            menuAction.insert(haSubmenu, itemIndex++);
        }
                
        // Passes the appliance's real-ID admin support to the change-password action on each
        // update.
        changePasswordAction.toggleManageAdmins(((VclassAppliance)appl).supportsRealIdAdmins());
        // These two increments skip the separator and the change password entry. With the submenu
        // at 18, remote support access returns to 21 and the SIM unlock entry follows it.
        itemIndex++;
        itemIndex++;
        
        menuAction.remove(remoteSupportAccessMenuItem);
        if (((VclassAppliance)appl).supportsRemoteSupportAccess()) {
            menuAction.insert(remoteSupportAccessMenuItem, itemIndex++);
        }
        menuAction.remove(unlockSimCardMenuItem);
        if (((VclassAppliance)appl).supportsLteModem()) {
        	menuAction.insert(unlockSimCardMenuItem, itemIndex++);
        }
        // Restart goes back to fixed index 3 of the File menu, right after Settings, Connect and
        // the separator, but only when the appliance supports restart.
        menuFile.remove(restartMenuItem);
        if (((VclassAppliance)appl).supportsRestart()) {
        	menuFile.insert(restartMenuItem, 3);
        }

        // Tabs exist only after addTabs has run. Each tab is then told whether it may refresh,
        // following known.
        if (tabsAdded)
        {
            for (int i = 0; i < tabbedPane.getTabCount(); i++)
            {
            	((AbstractADPanel)tabbedPane.getComponent(i)).enableRefresh(known);
			}
        }

        // A zoomed-out view disables reboot, shutdown and firmware checksum. A zoomed-in view of a
        // non-master disables most actions that change the appliance. The separate zoom-in check
        // below applies whether or not the appliance is master, and disables reboot, shutdown and
        // connect-to-member.
        if (((VclassAppliance)appl).isZoomOutView())
        {
            // Disable reboot and shutdown of device that we are zoomed out to
            rebootAction.setEnabled(false);
            shutdownAction.setEnabled(false);
            firmwareChecksumAction.setEnabled(false);
        }
        else if (((VclassAppliance)appl).isZoomInView() && !isMaster)
        {
            syncTimeAction.setEnabled(false);
            clearArpAction.setEnabled(false);
            clearAlarmAction.setEnabled(false);
            rekeyAllTunnelsAction.setEnabled(false);
            syncFeatureKeyAction.setEnabled(false);
            changePasswordAction.setEnabled(false);
            supportAccessAction.setEnabled(false);
            wirelessRadioSyncAction.setEnabled(false);
            widsAction.setEnabled(false);
            proxyAutoConfigurationAction.setEnabled(false);
            
            unlockSimCardAction.setEnabled(false);
        }
        if (((VclassAppliance)appl).isZoomInView())
        {
            rebootAction.setEnabled(false);
            shutdownAction.setEnabled(false);
            connectToClusterMemberAction.setEnabled(false);
        }
        // The leave/join entry is re-added only for a zoomed-in view reached through the
        // management IP. It is bound to join when this appliance is in cluster standby and to
        // leave otherwise, and it is enabled by known in either case.
        clusterSubmenu.remove(clusterLeaveJoinMenuItem);
        if (((VclassAppliance)appl).isZoomInViewViaMgmtIp())
        {
            if (((VclassAppliance) appl).inClusterStandby()) {
                clusterLeaveJoinMenuItem.setAction(clusterJoinAction);
                clusterSubmenu.add(clusterLeaveJoinMenuItem);
                clusterJoinAction.setEnabled(known);
            } else {
                clusterLeaveJoinMenuItem.setAction(clusterLeaveAction);
                clusterSubmenu.add(clusterLeaveJoinMenuItem);
                clusterLeaveAction.setEnabled(known);
            }
        }

        // Runs last so that permission denials override any enabling done above.
        handlePermissions();
    }

    /**
     * Sets tabsAdded first and then adds tabs in display order. The SD-WAN and traffic-management
     * tabs also need real-time info to be known. The wireless controller and user quota tabs are
     * left out for cloud appliances, and the VM information tab appears only for them. The license
     * and security-warning panels are not added as tabs here; they only receive tabDeselected.
     */
    protected void addTabs()
    {
        tabsAdded=true;
        VclassProductEntry appCapability;

        appCapability = (VclassProductEntry) ProductTable.getProductEntry(appl.applianceType, appl.rt_model, appl.rt_version);

        boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) || appl.availability.intValue() == 6;

        VclassAppliance vclassApp = (VclassAppliance) appl;
        // The log viewer panel is labelled with the traffic monitor resource key, the same key
        // used for its setting page title in showSettingDialog.
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.frontPanel"), frontPane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMonitor"), logViewerPane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.bandwidthMeter"), bandwidthMeterPane);
        if (!vclassApp.isRTInfoUnknown() && vclassApp.supportsSdWan())
        	tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.sdwanPanel"), sdwanPanel);        
        if (!vclassApp.isRTInfoUnknown() && vclassApp.supportsNGTrafficMgmt())
        	tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel"), trafficMgmtPanel);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.serviceWatch"), servicePane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.statusReport"), sReportPane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.authList"), authListPane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.blockedSites"), blockedIPPane);
        tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.securityServices"), secRptPane);
        if (!vclassApp.isCloud() && !vclassApp.isRTInfoUnknown() && vclassApp.supportsGatewayWirelessController())
        	tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.GatewayWirelessControllerPanel"),gwcPane);
        if (!vclassApp.isCloud() && !vclassApp.isRTInfoUnknown() && vclassApp.supportsUserQuotas())
        	tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.userQuotasPanel"),userQuotasPanel);
        if (vclassApp.isCloud())
        	tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.vmInformationPanel"),vmInfoPanel);
        
        /* If the device is known, wait until background refresh is allowed
         * and then refresh license and security warning;
         * otherwise refresh them right away.
         */
        if (known)
        {
            // The worker sleeps in one-second steps until allowBgRefresh becomes true. It then
            // uses invokeAndWait so both tabDeselected calls run on the Swing event thread. An
            // interruption, or an exception inside those calls, ends the thread with only a logged
            // stack trace.
            Thread displayLicenseThread = new Thread(new Runnable()
            {
              public void run()
              {
                  try
                  {
                      while (!allowBgRefresh)                      
                          Thread.sleep(1000);
                      SwingUtilities.invokeAndWait(new Runnable()
                      {
                          public void run()
                          {
                              licensePane.tabDeselected();
                              securityWarnPane.tabDeselected();
                          }
                      });
                  }
                  catch (Exception e)
                  {
                      EZLogger.printStackTrace(e);
                  }
              }
          });
          displayLicenseThread.start();
        }
        else
        {
            // When the appliance is not known, allowBgRefresh is reset to false and both panels
            // are updated immediately on the calling thread.
            allowBgRefresh = false;
            licensePane.tabDeselected();
            securityWarnPane.tabDeselected();
        }
    }

    /**
     * Hides the cluster submenu, USB drive entry and host watch entry for cloud appliances, then
     * adjusts separators. A count of visible entries since the last shown separator decides
     * whether the next separator shows. A separator with no visible entry before it is hidden and
     * the count keeps running, so a run of empty groups collapses to one separator. Example: if
     * the cluster submenu is the only entry between two separators and is hidden, the second
     * separator is hidden too.
     */
    private void updateMenusForFireboxCloud(boolean isCloud)
    {
    	// Visibility is a property of each component and survives the remove and insert calls in
    	// updateActionStatus, so these entries stay hidden through later status updates.
    	clusterSubmenu.setVisible(!isCloud);
    	usbDriveMenuItem.setVisible(!isCloud);
    	hostWatchMenuItem.setVisible(!isCloud);
    	
    	int visiableMenuItemCount = 0;
    	for(int i = 0; i < menuAction.getMenuComponentCount(); i++) {
    		Component component = menuAction.getMenuComponent(i);
    		if((component instanceof JMenu || component instanceof JMenuItem) && component.isVisible()) {
    			visiableMenuItemCount++;
    		} else if (component instanceof JPopupMenu.Separator) {
    			if(visiableMenuItemCount == 0)
    				component.setVisible(false);
    			else {
    				component.setVisible(true);
    				visiableMenuItemCount = 0;
    			}
    		}
    	}
    }
    /**
     * For cloud appliances only the host watch toolbar button is hidden; the other buttons are
     * unaffected.
     */
    private void updateToolbarForFireboxCloud(boolean isCloud)
    {
    	hostWatchButton.setVisible(!isCloud);
    }
    protected void handleFirstTabSelection()
    {
        // nothing to do
    }

    /**
     * Only supported model and version pairs get notes. Eight lookups in the applDetail bundle are
     * appended in order: version, version plus patch, short model, short model plus version, short
     * model plus version and patch, then the same three with the full model name. Spaces become
     * underscores, so a model "A B" produces the key Interop_A_B. Any other pair gets the single
     * unsupported-model message.
     */
    public String getInteroperabilityNote() {
        VclassClientPlugin plugin = VclassClientPlugin.getInstance();
        String interopNote = "";

        if (ProductTable.isModelSupported(appl.applianceType, appl.rt_model) &&
            ProductTable.isVersionSupported(appl.applianceType, appl.rt_model, appl.rt_version)) {
            String shortModel = ProductTable.convertModel(appl.applianceType, appl.rt_model).replace(' ', '_');
            String model = appl.rt_model.replace(' ', '_');
            String version = appl.rt_version.replace(' ', '_');
            String patch = appl.rt_patch.replace(' ', '_');

            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + version );
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + version + "_" + patch);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel + "_" + version);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + shortModel + "_" + version + "_" + patch);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model + "_" + version);
            interopNote += plugin.getStringIfFound("applDetail", "Interop_" + model + "_" + version + "_" + patch);
        } else {
            interopNote += plugin.getString("applDetail", "I_UnsupportedModelVersion");
        }
        return interopNote;
    }

    /**
     * Looks up the given id in the same applDetail bundle used for interoperability notes.
     */
    public String getAvailabilityNote(String id) {
        VclassClientPlugin plugin = VclassClientPlugin.getInstance();
        return plugin.getString("applDetail", id);
    }

    public void setAllowBgRefresh(boolean allowBgRefresh) {
        this.allowBgRefresh = allowBgRefresh;
    }

    /**
     * Forwards the warnings to the front panel. Warnings that arrive before createTabPanels has
     * built that panel are dropped.
     */
    public void setWarnings(Vector warnings, int warningType) {
        if (frontPane!=null)
            frontPane.setWarnings(warnings, warningType);
    }

    public AbstractADPanel getSecurityPanel()
    {
        return secRptPane;
    }

    /**
     * Posts the refresh to the Swing event thread, so this method may be called from any thread.
     * It returns before the refresh runs.
     */
    public void refreshLicensePanel()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                licensePane.refresh();
            }
        });
    }

    /**
     * Works like refreshLicensePanel, but for the security warning panel.
     */
    public void refreshSecWarnPanel()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                securityWarnPane.refresh();
            }
        });
    }

    /**
     * Returns false until showSettingDialog creates the dialog for the first time.
     */
    public boolean isSettingDialogShowing()
    {
    	if (dlgSetting==null)
    		return false;
    	
    	return dlgSetting.isShowing();
    }

    /**
     * The setting pages added when the dialog is first built reflect the appliance's capabilities
     * at that moment. After that, only the SD-WAN page is added or removed, by info_changed.
     */
    public void showSettingDialog()
    {
        VclassAppliance vclassApp = (VclassAppliance) appl;
        if (dlgSetting == null)
        {
            dlgSetting = new SettingDialog(this);
            dlgSetting.addSettingPanel(
                logViewerPane.getSettingPanel(),
                Resource.getString("VclassApplianceDetailFrame.trafficMonitor")

                );
            dlgSetting.addSettingPanel(
                bandwidthMeterPane.getSettingPanel(),
                Resource.getString("VclassApplianceDetailFrame.bandwidthMeter")
            );
            // The SD-WAN and traffic-management pages use the same conditions as their tabs in
            // addTabs.
            if (!vclassApp.isRTInfoUnknown() && vclassApp.supportsSdWan())
            dlgSetting.addSettingPanel(
                    sdwanPanel.getSettingPanel(),
                    Resource.getString("VclassApplianceDetailFrame.sdwanPanel")
                );
            dlgSetting.addSettingPanel(
                servicePane.getSettingPanel(),
                Resource.getString("VclassApplianceDetailFrame.serviceWatch")
            );
            if (!vclassApp.isRTInfoUnknown() && vclassApp.supportsNGTrafficMgmt()) {
            	dlgSetting.addSettingPanel(
            			trafficMgmtPanel.getSettingPanel(),
            			Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel")
            	);
            }
            // Packing and centering happen only when the dialog is first built.
            dlgSetting.pack();
            dlgSetting.snapToCenter();
        }

        // Opens on the setting page of the selected tab when that tab has one. Any other tab, such
        // as the front panel, opens page 0, which is the traffic monitor page added first.
        Component selectedTab = tabbedPane.getSelectedComponent();
        if (selectedTab.equals(bandwidthMeterPane))
        {
            dlgSetting.showTab(bandwidthMeterPane.getSettingPanel());
        }
        else if (selectedTab.equals(trafficMgmtPanel))
        {
            dlgSetting.showTab(trafficMgmtPanel.getSettingPanel());
        }
        else if (selectedTab.equals(servicePane))
        {
            dlgSetting.showTab(servicePane.getSettingPanel());
        }
        else if (selectedTab.equals(sdwanPanel))
        {
        	dlgSetting.showTab(sdwanPanel.getSettingPanel());
        }
        else
        {
            dlgSetting.showTab(0);
        }
        dlgSetting.setVisible(true);
    }

    /**
     * Exposes the same action used by File > Settings, so other code can open the setting dialog.
     */
    public javax.swing.Action getSettingsAction()
    {
        return settingsAction;
    }

    /**
     * After the member picker's setVisible returns, reads the chosen serial numbers. Each one
     * becomes a MemberInfo with only serialNumber set and is passed to its own new
     * ConnectToClusterMemberAction, so choosing three members fires three connect actions. An
     * empty list does nothing.
     */
    public void doConnectToClusterMemberAction()
    {
        
    	ClusterActionsDialog dlg = new ClusterActionsDialog(this, Resource.getString("VclassApplianceDetailFrame.cluster.connectToMember"),appl);
        dlg.snapToCenter(this);
        dlg.setVisible(true);
        ArrayList memberIDList;
        memberIDList = dlg.getMemberIDList();

        if (memberIDList.size() != 0) {
        	for (int i = 0; i < memberIDList.size(); i ++) {
        		FrontPanel.ClusterInfo.MemberInfo memberInfo = new FrontPanel.ClusterInfo.MemberInfo();
        		memberInfo.serialNumber = (String) memberIDList.get(i);
        		ConnectToClusterMemberAction clusteMemberAction = new ConnectToClusterMemberAction(appl, this);
        		clusteMemberAction.setUserObj(memberInfo);
        		clusteMemberAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "connect member"));
        	}
        }
    }
    
    /**
     * In a zoomed-out view the user picks members; otherwise the list holds only this appliance's
     * serial number. The shutdown action is fired once with the whole list, and only if the list
     * is not empty.
     */
    public void doClusterShutdownAction()
    {
    	ArrayList memberIDList = new ArrayList();
        if(((VclassAppliance)appl).isZoomOutView()) {
        	ClusterActionsDialog dlg = new ClusterActionsDialog(this, Resource.getString("VclassApplianceDetailFrame.cluster.shutDownMember"),appl);
            dlg.snapToCenter(this);
            dlg.setVisible(true);
            memberIDList = dlg.getMemberIDList();
        } else {
        	memberIDList.add(appl.rt_serialNumber);
        }
        
        if (memberIDList.size() != 0)
            new ClusterShutDownAction(appl, this, memberIDList).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "shutdown member"));
    }
    
    /**
     * Works like doClusterShutdownAction, except that a cluster master is also asked to pick
     * members. Only a non-master outside the zoomed-out view reboots just itself.
     */
    public void doClusterRebootAction()
    {
    	ArrayList memberIDList = new ArrayList();
    	if(((VclassAppliance)appl).isZoomOutView() || ((VclassAppliance)appl).isClusterMaster()) {
	        
	    	ClusterActionsDialog dlg = new ClusterActionsDialog(this, Resource.getString("VclassApplianceDetailFrame.cluster.rebootMember"),appl);
	        dlg.snapToCenter(this);
	        dlg.setVisible(true);
	        memberIDList = dlg.getMemberIDList();
    	} else {
    		memberIDList.add(appl.rt_serialNumber);
    	}
    	
        if (memberIDList.size() != 0)
            new ClusterRebootAction(appl, this, memberIDList).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "reboot member"));
    }
    
    /**
     * Appliances that support USB backup and restore get the newer dialog, and others get the
     * older one. Exceptions are logged and not shown to the user.
     */
    public void doUsbDriveAction()
    {
        try
        {
        	if (((VclassAppliance)appl).supportsUsbBackupRestore()) {
	        	UsbDriveDialogNew dlg = new UsbDriveDialogNew(this, appl);
	            dlg.snapToCenter(this);
	            dlg.setVisible(true);
        	} else {
	        	UsbDriveDialog dlg = new UsbDriveDialog(this, appl);
	            dlg.snapToCenter(this);
	            dlg.setVisible(true);
        	}
        }
        catch (Exception e)
        {
            EZLogger.printStackTrace(e);
        }
    }
    
    public void doEventNotifAction()
    {
    	new EventNotifDialog((VclassAppliance)appl, this, true, null).setVisible(true);
    }

    public void doGeoIpLookupAction()
    {
    	GeoIpLookupDialog dlg = new GeoIpLookupDialog(this, appl);
    	dlg.snapToCenter(this);
    	dlg.setVisible(true);
    }

    /**
     * Opens the task dialog with the IPv4 ping task already selected.
     */
    public void doDiagnosticTasksAction()
    {
    	TaskDialog dlg = new TaskDialog(this, false, appl, TaskDialog.Task.TASK_PING_IPV4, "");
    	dlg.setVisible(true);
    }

    public void doConnectAction()
    {
        doConnectAction(false);
    }

    public void doConnectBtnAction()
    {
        doConnectAction(true);
    }

    /**
     * Uses the same known test as updateActionStatus, so the action does what its label says. When
     * known, it logs out and records a user-disconnect entry in the contact log. Otherwise the
     * menu path opens the connect dialog for the management IP and the button path logs in
     * directly with the stored basic info. The wait cursor is reset in finally, even when a call
     * throws.
     */
    public void doConnectAction(boolean isBtn)
    {
        boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) ||
                        appl.availability.intValue() == 6;

        try
        {
	        setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if (known)
            {
	            ManagerCenter.getStatusManager().logoutAppliance(Top.getSid(), this.appl.id);
                appl.addContactLogEntry(
					new DApplianceContactLogEntry(this.appl.id, new Date(), 
					Resource.getString("VclassApplianceDetailFrame.userDisconnect"))
				);
            }
            else
            {
            	if(!isBtn) {
				    SMConnectDialog.init(appl.getMgmtSettings().mgmtIp, appl.id.longValue(), this);
		    	} else {
                	ManagerCenter.getStatusManager().loginAppliance(Top.getSid(), appl.getBasicInfo());		    		
		    	}
            }
        }
        catch (Exception e)
        {
            EZLogger.printStackTrace(e);
        }
        finally
        {
	        setCursor(Cursor.getDefaultCursor());
        }
    }

    public void doContactLogAction()
    {
        ContactLogDialog.showContactLogDialog(this, appl);
    }

    /**
     * Adds open host watch windows to the base frame's answer.
     */
    public boolean areChildWindowsOpen()
    {
        return super.areChildWindowsOpen() || HostWatchFrame.hasWindowsVisible();
    }

    /**
     * Saves panel preferences and the global preferences while the panels still exist, then
     * deletes this appliance's host watch frames. It then removes the appliance from the appliance
     * list; any error there is only logged, so super.dispose always runs.
     */
    public void dispose()
    {
        frontPane.savePref();
        logViewerPane.savePref();
        bandwidthMeterPane.savePref();
        sdwanPanel.savePref();
        trafficMgmtPanel.savePref();
        servicePane.savePref();
        Top.savePreference();
        HostWatchFrame.deleteAllForAppl(appl);
        try
        {
            Top.getApplianceList().deleteAppliance(appl);
         }
        catch (Exception e)
        {
            EZLogger.printStackTrace(e);
        }
        super.dispose();
    }

    /**
     * Returns true. applianceChanged handles appliance_profile_changed by notifying every panel in
     * allTabs.
     */
    public boolean wantsApplianceProfileChangeEvent()
    {
        return true;
    }

    /**
     * super runs first. Only availability_changed, appliance_profile_changed and info_changed get
     * further handling here; any other action string does nothing more. For availability changes,
     * the old and new values arrive as Integer objects.
     */
    public void applianceChanged(Appliance source, int index, String action, Object oldValue, Object newValue)
    {
        super.applianceChanged(source,index,action,oldValue,newValue);
        if (action.equals("availability_changed"))
        {
            // Access level and availability changes
            int newAvail = ((Integer)newValue).intValue();
            int oldAvail = ((Integer)oldValue).intValue();
            // For 4, when a WSM server manager exists, device passwords are downloaded. A failed
            // download shows a contact-lost error. A successful one stores the device status
            // password in the management settings, saves them and logs in again. Without a
            // manager, the invalid-password dialog is shown instead.
            if (newAvail==4)
            {
                IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
                if (wsmServerManager!=null)
                {
                    if (!wsmServerManager.downloadDevicePasswords())
                    {
                        JOptionPane.showMessageDialog(this,
                        		Resource.getString("VclassApplianceDetailFrame.error.wsm"),
                                Resource.getString("VclassApplianceDetailFrame.error.contactLost"),
                                JOptionPane.ERROR_MESSAGE);

                    }
		            else
                    {
			                try
			                {
			                    // The updated settings are saved before the new login is
			                    // attempted; any exception from these steps is only logged.
			                    DVclassApplianceMgmtSettings mgmtSettings = (DVclassApplianceMgmtSettings)appl.getMgmtSettings();
    			                mgmtSettings.rsPassword=wsmServerManager.getDeviceStatusPassword();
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
            else if (newAvail==12)
            {
                // After the privilege error dialog, 12 is rewritten to 4 so the checks below,
                // including the known comparison, treat it as 4. The password handling above has
                // already been skipped, because that branch ran only when the value was 4 on
                // arrival.
                JOptionPane.showMessageDialog(this,
                        Resource.getString("VclassApplianceDetailFrame.error.privilege"),
                        Resource.getString("VclassApplianceDetailFrame.error.privilege.title"),
                        JOptionPane.ERROR_MESSAGE);
                newAvail=4;
            }
            
            // This dialog needs a new value of 11 together with an old value of 6 or above 101.
            // For example, 6 to 11 and 102 to 11 show it, but 5 to 11 does not.
            if (newAvail == 11 && (oldAvail == 6 || oldAvail > 101)) 
            {
                JOptionPane.showMessageDialog(this,
                    Resource.getString("VclassApplianceDetailFrame.error.firebox"),
                    Resource.getString("VclassApplianceDetailFrame.error.contactLost"),
                    JOptionPane.ERROR_MESSAGE);
            }

            // Shown only for the exact change from 10 to 2.
            if (newAvail==2 && oldAvail==10)
            {
                JOptionPane.showMessageDialog(this,
                        Resource.getString("VclassApplianceDetailFrame.error.pc"),
                        Resource.getString("VclassApplianceDetailFrame.error.connectionFailed"),
                        JOptionPane.ERROR_MESSAGE);
            }

            // On a drop from 6 to either 2 or 9, every current tab is told that the appliance
            // disconnected.
            if ((newAvail==2 || newAvail==9)
                    && oldAvail==6)
            {
            	// tell all tabs that we're disconnected
        		for (int i=0;i < tabbedPane.getTabCount();i++)
        		{
        			((AbstractADPanel)tabbedPane.getComponentAt(i)).appDisconnected();
        		}
            }
            
            // Each of 13, 14 and 15 shows its own connection-failed message; none of them changes
            // newAvail.
            if (newAvail == 13) {
                JOptionPane.showMessageDialog(this,
                        Resource.getString("VclassApplianceDetailFrame.error.userIsTemporarilyLockedOut"),
                        Resource.getString("VclassApplianceDetailFrame.error.connectionFailed"),
                        JOptionPane.ERROR_MESSAGE);
            }
            
            if (newAvail == 14) {
                JOptionPane.showMessageDialog(this,
                        Resource.getString("VclassApplianceDetailFrame.error.userIsPermanentlyLockedOut"),
                        Resource.getString("VclassApplianceDetailFrame.error.connectionFailed"),
                        JOptionPane.ERROR_MESSAGE);
            }

            if (newAvail == 15) {
                JOptionPane.showMessageDialog(this,
                        Resource.getString("VclassApplianceDetailFrame.error.deviceIsUnderCloudControl"),
                        Resource.getString("VclassApplianceDetailFrame.error.connectionFailed"),
                        JOptionPane.ERROR_MESSAGE);
            }
            
            // A connection counts as established only on a change from unknown to known. A change
            // between two known values notifies nothing. On that change, each tab gets
            // appConnected and the hide-warnings item is reloaded for the current management
            // address.
            boolean newKnown =  ApplianceTableHelper.isAvailabilityKnown(newAvail) || newAvail == 6;
            boolean oldKnown =  ApplianceTableHelper.isAvailabilityKnown(oldAvail) || oldAvail == 6;

            // connection established: new status is known and old status was unknown
            if (newKnown && !oldKnown)
            { // tab panels need to perform necessary initializations for successful connection
                for (int i=0;i < tabbedPane.getTabCount();i++)
                {
                    ((AbstractADPanel)tabbedPane.getComponentAt(i)).appConnected();
                }
                updateHideServiceWarningsItem();
            }
        }
        else if (action.equals("appliance_profile_changed"))
        {
            // let every tab react to the profile change
            for (AbstractADPanel tab : allTabs)
            {
                // Iterates allTabs rather than tabbedPane, so panels not currently shown as tabs
                // are notified too.
                tab.appProfileChanged();
            }
        }
        else if (action.equals("info_changed"))
        {
            VclassAppliance vclassApp = (VclassAppliance) appl;
            // The tab layout is left untouched while real-time info is unknown.
            if (vclassApp.isRTInfoUnknown())
            {
                return;
            }
            
            // Each capability block keeps its tab present exactly when the capability is
            // supported. The indexOfComponent checks prevent adding a tab twice or removing one
            // that is absent. addTab appends, so a tab added here appears after the existing tabs
            // rather than at its position from addTabs.
            if (!vclassApp.isCloud() && vclassApp.supportsGatewayWirelessController())
            {
            	if (tabbedPane.indexOfComponent(gwcPane) == -1)
            		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.GatewayWirelessControllerPanel"),gwcPane);
            }
            else
            {
            	if (tabbedPane.indexOfComponent(gwcPane) != -1)
            		tabbedPane.remove(gwcPane);
            }
            
            if (!vclassApp.isRTInfoUnknown() && vclassApp.supportsSdWan())
            {
            	if (tabbedPane.indexOfComponent(sdwanPanel) == -1)
            	{
            		tabbedPane.addTab(
            				Resource.getString("VclassApplianceDetailFrame.sdwanPanel"),
            				sdwanPanel
            		);
            		// add setting panel
            		if (dlgSetting != null)
            		{
	                	// This runs only when the dialog already exists. Otherwise, the dialog's
	                	// first build in showSettingDialog adds the SD-WAN page itself if it is
	                	// supported.
	                	SettingPanel sdwanSettingsPanel = sdwanPanel.getSettingPanel();
	                	if (sdwanSettingsPanel != null)
	                			dlgSetting.addSettingPanel(
	                				sdwanSettingsPanel,               				
	                				Resource.getString("VclassApplianceDetailFrame.sdwanPanel")               				
	            		);
            		}
            	}
            }
            else
            {
            	if (tabbedPane.indexOfComponent(sdwanPanel) != -1)
            	{
            		tabbedPane.remove(sdwanPanel);
            		// remove setting panel
            		if (dlgSetting != null)
            		{
            			SettingPanel sdwanSettingsPanel = sdwanPanel.getSettingPanel();
            			if (sdwanSettingsPanel != null)
            				dlgSetting.removeSettingPanel(sdwanSettingsPanel);
            		}            		
            	}
            }          
            
            if (vclassApp.supportsNGTrafficMgmt())
            {
            	if (tabbedPane.indexOfComponent(trafficMgmtPanel) == -1)
            		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.trafficMgmtPanel"), trafficMgmtPanel);
            }
            else
            {
            	if (tabbedPane.indexOfComponent(trafficMgmtPanel) != -1)
            		tabbedPane.remove(trafficMgmtPanel);
            }
            
            if (!vclassApp.isCloud() && vclassApp.supportsUserQuotas())
            {
            	if (tabbedPane.indexOfComponent(userQuotasPanel) == -1)
            		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.userQuotasPanel"), userQuotasPanel);
            }
            else
            {
            	if (tabbedPane.indexOfComponent(userQuotasPanel) != -1)
            		tabbedPane.remove(userQuotasPanel);
            }
            
            if (vclassApp.isCloud())
            {
            	if (tabbedPane.indexOfComponent(vmInfoPanel) == -1)
            		tabbedPane.addTab(Resource.getString("VclassApplianceDetailFrame.vmInformationPanel"), vmInfoPanel);
            }
            else
            {
            	if (tabbedPane.indexOfComponent(vmInfoPanel) != -1)
            		tabbedPane.remove(vmInfoPanel);
            }
            
            // Menu and toolbar visibility follow cloud status on each info change. This is the
            // only place in this class that calls the two visibility methods.
            updateMenusForFireboxCloud(vclassApp.isCloud());
            updateToolbarForFireboxCloud(vclassApp.isCloud());
        }
    }

    /**
     * Returns null before initializeActions has created the action.
     */
    public JCheckBoxMenuItem getHideExpiredWarningsItem() {
        if(hideShowExpiredServiceWarningsAction != null)
            return hideShowExpiredServiceWarningsAction.getMenuItem();
        else
            return null;
    }
    
    public JCheckBoxMenuItem getHideExpiredWarningsPopupItem() {
        if(hideShowExpiredServiceWarningsAction != null)
            return hideShowExpiredServiceWarningsAction.getPopupMenuItem();
        else
            return null;
    }

    /**
     * Points the action at the current management address and loads that address's stored choice
     * (false when absent) into the menu check box. It then fires the action with the menu item as
     * the source, so the popup item and front panel follow and the value is written back.
     */
    private void updateHideServiceWarningsItem() {                
        String ipStr = appl.manageViaIp;
        hideShowExpiredServiceWarningsAction.setIpStr(ipStr);
        getHideExpiredWarningsItem().setSelected(Top.getPrefByBoolean(ipStr + HIDE_EXPIRE_WARNINGS_PREF, false));
        hideShowExpiredServiceWarningsAction.actionPerformed(new ActionEvent(getHideExpiredWarningsItem(), ActionEvent.ACTION_PERFORMED, "force update"));
    }
    
    /**
     * One action drives two check box items, one in the View menu and one in a popup. Whichever
     * fires, its state is copied to the other, the front panel is refreshed, and the choice is
     * stored under ipStr plus the preference suffix.
     */
    class HideShowExpiredServiceWarningsAction extends AbstractAction {            
        private JCheckBoxMenuItem hideExpiredWarningsItem;
        private JCheckBoxMenuItem hideExpiredWarningsPopupItem;
        private String ipStr;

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
        
        public void setIpStr(String ipStr) {
            this.ipStr = ipStr;
        }
        
        public void actionPerformed(ActionEvent e) {            
            // The event source must be a JCheckBoxMenuItem, or this cast throws.
            // updateHideServiceWarningsItem relies on passing the menu item as the source.
            boolean hideWarnings =((JCheckBoxMenuItem)e.getSource()).isSelected();
            if (e.getSource() == hideExpiredWarningsItem) {
                hideExpiredWarningsPopupItem.setSelected(hideWarnings);
            } else if (e.getSource() == hideExpiredWarningsPopupItem) {
               hideExpiredWarningsItem.setSelected(hideWarnings);
            }
            if(frontPane != null)
                frontPane.refreshExpiredServiceWarnings(hideWarnings);
            Top.setPref(ipStr + HIDE_EXPIRE_WARNINGS_PREF, hideWarnings);
        }
    }

    /**
     * Popup that offers select-all and copy for one table. The copy entry's enabled state is fixed
     * from the table's selection when the menu is built, so a menu created for an empty selection
     * keeps copy disabled.
     */
    public static class CopyPopupMenu extends JPopupMenu
    {
        // Just select all and copy selected rows to clipboard
        public CopyPopupMenu(final JTable table)
        {
            JMenuItem item = new JMenuItem(Resource.getString("VclassApplianceDetailFrame.selectAll"));
            item.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        table.selectAll();
                    }
                }
            );
            add(item);

            item = new JMenuItem(Resource.getString("VclassApplianceDetailFrame.copySelected"));
            item.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The copy action works on the event's source, so the source is switched
                        // from the menu item to the table before Swing's standard copy action
                        // runs. That action copies the selection through the table's transfer
                        // handler.
                        e.setSource(table);
                        TransferHandler.getCopyAction().actionPerformed(e);
                    }
                }
            );

            if (table.getSelectedRowCount()<=0) item.setEnabled(false);
            add(item);
        }
    }

	/**
	 * Only disables; enabling happens earlier in updateActionStatus. Some actions need an explicit
	 * allow (isAllowPermission), while others are blocked only on an explicit deny
	 * (isDenyPermission). Several reboot- and shutdown-type actions share the same permission id.
	 */
	private void handlePermissions()
	{
		IWsmPermissionsManager permManager = ManagerCenter.getWsmPermissionsManager();

		if (!permManager.isAllowPermission(-1))
			restartAction.setEnabled(false);

		if (!permManager.isAllowPermission(205))
			rebootAction.setEnabled(false);

		if (!permManager.isAllowPermission(205))
			shutdownAction.setEnabled(false);

		if (!permManager.isAllowPermission(205))
			clusterRebootAction.setEnabled(false);

		if (!permManager.isAllowPermission(205))
			clusterShutdownAction.setEnabled(false);
		
		if (!permManager.isAllowPermission(205))
			clusterFailoverAction.setEnabled(false);

		if (permManager.isDenyPermission(208))
			showCertificateAction.setEnabled(false);

		if (permManager.isDenyPermission(201))
		{
			policyManagerAction.setEnabled(false);
			proxyAutoConfigurationAction.setEnabled(false);
		}

		if (!permManager.isAllowPermission(330))
			syncTimeAction.setEnabled(false);

		if (!permManager.isAllowPermission(227))
			clearArpAction.setEnabled(false);

		if (!permManager.isAllowPermission(218))
			rekeyAllTunnelsAction.setEnabled(false);

		if (!permManager.isAllowPermission(220))
			syncFeatureKeyAction.setEnabled(false);

		if (!permManager.isAllowPermission(200))
		{
			changePasswordAction.setEnabled(false);
			supportAccessAction.setEnabled(false);
		}
		
	    if (!permManager.isAllowPermission(214))
	    	clearWebBlockerAction.setEnabled(false);
	    
	    // disable the log viewer tab
	    if (permManager.isDenyPermission(104)) {
	    	// Tabs are matched by type rather than by index, so the log viewer tab is disabled
	    	// wherever it sits; it stays in the tab pane.
	    	for (int i=0;i < tabbedPane.getTabCount();i++) {
	    		AbstractADPanel panel = (AbstractADPanel)tabbedPane.getComponent(i);
	    		if (panel instanceof LogViewerPanel)
					tabbedPane.setEnabledAt(i, false);
	    	}
	    }
	}
}
