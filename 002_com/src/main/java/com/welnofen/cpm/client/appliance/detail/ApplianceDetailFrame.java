/*
 * A per-appliance detail window: a Swing frame with a toolbar strip, a menu bar, a tab pane of
 * AbstractADPanel pages, and a small reconnect animation. The constructor registers the frame with
 * Top and with the appliance list. After that, appliance change callbacks drive updateInfo, which
 * rebuilds the title from the availability code, shows or hides the reconnect panel, and refreshes
 * the tabs. Child ADFrame windows are tracked in a shared vector so that renames reach them and
 * dispose closes them first. Protected no-op hooks (createTabPanels, addTabs, buildToolsMenu,
 * updateActionStatus and others) are called at fixed points in construction and update. Static
 * helpers format byte counts, percentages, durations and times, and build the button rows used by
 * the tabs.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceChangeListener;
import com.welnofen.cpm.client.appliance.ApplianceTableConst;
import com.welnofen.cpm.client.appliance.ApplianceTableHelper;
import com.welnofen.cpm.client.appliance.action.RTChartsConfigDetailAction;
import com.welnofen.cpm.client.chart.PerformanceConsoleFrame;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.PercentGridLayout;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.uiutil.AboutDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ApplianceDetailFrame extends CFrame
  implements ApplianceTableConst, ApplianceChangeListener, WindowListener 
{

//******************************************************************************
  protected Appliance appl;
  /**
   * Holds AbstractADPanel pages only; updateInfo and dispose cast every component to
   * AbstractADPanel.
   */
  protected JTabbedPane tabbedPane;
  /**
   * Last tab that received tabSelected, so the change listener can send tabDeselected to it before
   * switching.
   */
  protected AbstractADPanel selectedTab;
  protected JMenu menuFile = new JMenu(Resource.getString 
                                       ("ApplianceDetailFrame.file"));
  protected JMenu menuView = new JMenu(Resource.getString 
                                       ("ApplianceDetailFrame.view"));

  /**
   * Created in buildMenus rather than at declaration, so it is null until the constructor reaches
   * that call.
   */
  protected JMenu menuAction;
  /**
   * Built in initializeActions, which the constructor calls before buildMenus, so the action
   * exists when buildToolsMenu runs.
   */
  protected RTChartsConfigDetailAction rtChartsConfigAction;
  protected JButton wanFailbackBtn = new JButton(Resource.getString 
                                       ("ApplianceDetailFrame.wanFailback"));
  /**
   * Created in the constructor after the menus and toolbar, and hidden at once through
   * enableRenewLicenseButton(false,false,null).
   */
  protected RenewLicenseButton renewLicenseBtn; 
  /**
   * Comes from getActivateNowButton and is null unless that hook returns a button; every use
   * checks for null.
   */
  protected JButton activateFBBtn; 
  /**
   * Child ADFrame windows, deduplicated by equals in addADFrame; iteration and add are
   * synchronized on the vector itself.
   */
  protected Vector childFrames = new Vector();

  protected ReconnectStatusPanel reconnectStatusPane;

//******************************************************************************
  public static Border compoundBorder;

  static {
    // Outer 5px empty margin, then a gray line, then 5px inner padding, combined into one shared
    // static border.
    Border moreBorder = BorderFactory.createEmptyBorder(5,5,5,5);
    Border lineBorder = BorderFactory.createLineBorder(Color.gray);
    Border pinLine = BorderFactory.createEmptyBorder(5,5,5,5);

    Border compound1 = BorderFactory.createCompoundBorder(moreBorder, 
                                                          lineBorder);
    compoundBorder = BorderFactory.createCompoundBorder(compound1, pinLine);
  }

  /**
   * Twelve-hour hour and minute with an AM/PM marker, then month/day/year; one static instance is
   * shared by both time helpers.
   */
  private static SimpleDateFormat formatter 
    = new SimpleDateFormat("hh:mmaa, MM/dd/yyyy");

  public ApplianceDetailFrame(Appliance appl) {
    // The title set here is temporary, because updateInfo replaces it at the end of construction.
    super(Resource.getString("ApplianceDetailFrame.title"));

    this.appl = appl;
    // In the host-watch start mode the constructor stops here, so the frame gets no Top
    // registration, menus, toolbar or tabs.
    if (Main.isStartedWithHW()) {
      popStandaloneHostWatch();
      return;
    }
    Top.registerFsmFrame(this, appl.id);

    // Closing is routed through windowClosing and onExit, so the user can be asked before open
    // console windows are lost.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setIconImage(CUtil.getImage
                 ("com/welnofen/cpm/client/console/images/Fsm24-enabled.png"));

    addWindowListener(this);

    // Must run before buildMenus, because buildToolsMenu may use the action built here.
    initializeActions();

    JMenuBar mainMenuBar = new JMenuBar();
    buildMenus(mainMenuBar);
    setJMenuBar(mainMenuBar);

    JToolBar mainToolBar = new JToolBar();
    buildToolBar(mainToolBar);

    renewLicenseBtn = new RenewLicenseButton();
    activateFBBtn = getActivateNowButton();
    reconnectStatusPane = new ReconnectStatusPanel();

    JPanel toolBarPane = new JPanel(new GridBagLayout());
    
    // Toolbar row from left to right: toolbar, a strut that takes all spare width (weightx 1.0),
    // reconnect status, renew button, WAN failback button, and an optional activate button.
    toolBarPane.add(mainToolBar, new GridBagConstraints
                    (0,0,1,1, 0.0, 0.0
                     ,GridBagConstraints.WEST, GridBagConstraints.NONE
                     ,new Insets(0,0,0,0), 0, 0));

    toolBarPane.add(Box.createHorizontalStrut(5), new GridBagConstraints
                    (1,0,1,1, 1.0, 0.0
                     ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                     ,new Insets(0,0,0,0), 0, 0));

    toolBarPane.add(reconnectStatusPane, new GridBagConstraints
                    (2,0,1,1, 0.0, 0.0
                     ,GridBagConstraints.EAST, GridBagConstraints.NONE
                     ,new Insets(0, 0, 0, 15), 0, 0));

    toolBarPane.add(renewLicenseBtn, new GridBagConstraints
                    (3,0,1,1, 0.0, 0.0
                     ,GridBagConstraints.EAST, GridBagConstraints.NONE
                     ,new Insets(0, 0, 0, 5), 0, 0));

    toolBarPane.add(wanFailbackBtn, new GridBagConstraints
                    (4,0,1,1, 0.0, 0.0
                     ,GridBagConstraints.EAST, GridBagConstraints.NONE
                     ,new Insets(0, 0, 0, 5), 0, 0));

    if (activateFBBtn != null) {
      toolBarPane.add(activateFBBtn, new GridBagConstraints
                      (5,0,1,1, 0.0, 0.0
                       ,GridBagConstraints.EAST, GridBagConstraints.NONE
                       ,new Insets(0, 0, 0, 5), 0, 0));
    }

    // All optional toolbar items start hidden; clearing the feature list also makes a renew click
    // do nothing until features are set.
    enableRenewLicenseButton(false,false,null);
    enableActivateFBButton(false);
    reconnectStatusPane.setVisible(false);
    wanFailbackBtn.setVisible(false);

    getContentPane().setLayout(new BorderLayout()); 
    getContentPane().add(toolBarPane, BorderLayout.NORTH);
 
    tabbedPane = new JTabbedPane();
    JPanel mainPane = new JPanel();
    mainPane.setLayout(new GridBagLayout());
    mainPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5));

    // Runs before the change listener is attached; tabs are added only later, in addTabs.
    createTabPanels();

    // Registered before addTabs, so the selection event fired when the first tab is added already
    // gives that tab tabSelected.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {

        // Shows a wait cursor while the panels deselect and select, because those calls may take
        // time.
        tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if (selectedTab != null)
          selectedTab.tabDeselected();

        selectedTab = (AbstractADPanel) tabbedPane.getSelectedComponent();

        if (selectedTab != null)
          selectedTab.tabSelected();

        handleFirstTabSelection();

        tabbedPane.setCursor(Cursor.getDefaultCursor());
      }
    });

    // Runs after the listener is attached and before updateInfo, which casts the selected tab and
    // would need a tab in place.
    addTabs();

    // Paired with removeApplianceChangeListener in dispose; until then applianceChanged is called
    // for this appliance.
    Top.getApplianceList().addApplianceChangeListener(this,appl);

    // Placed at grid row 1 and stretched both ways, so the tab pane takes all spare space in the
    // center.
    mainPane.add(tabbedPane, new GridBagConstraints(0,1,1,1,1.0,1.0
                                                    ,GridBagConstraints.WEST
                                                    ,GridBagConstraints.BOTH
                                                    ,new Insets(0,0,0,0),0,0));

    getContentPane().add(mainPane, BorderLayout.CENTER);

    // Sets the real title, reconnect state and tab refresh state before pack works out the frame
    // size.
    updateInfo();

    this.pack();
    this.snapToCenter();
  }//ApplianceDetailFrame(Appliance)




//******************************************************************************

  protected void popStandaloneHostWatch() {
    // Empty here; the constructor calls it and returns at once when the host-watch start mode is
    // on.
    return;
  }


//******************************************************************************
  public Appliance getAppliance() {
    return appl;
  }//getAppliance

//******************************************************************************
  public void applianceChanged(Appliance source, int index,
    String action, Object oldValue, Object newValue) {

    // Every event except a new contact log entry rebuilds the title and tab state.
    if (!action.equals("contact_log_entry_added"))
      updateInfo();

    // Only name changes reach child frames; the lock keeps addADFrame from changing the vector
    // during the loop.
    if (action.equals("name_changed") || 
        action.equals("displayed_name_changed")) 
    {
      synchronized (childFrames) 
      {
        for (Enumeration e = childFrames.elements() ; e.hasMoreElements() ;) 
        {
          ((ADFrame)e.nextElement()).updateName();
        }
      }
    }//if
  }//applianceChanged

//******************************************************************************
  public void applianceDeleted(Appliance appll) {
  }

//******************************************************************************
  public void applianceAdded(Appliance appll) {
  }

//******************************************************************************
  public boolean wantsInfoChangeEvent() {
    return true;
  }//wantsInfoChangeEvent

//******************************************************************************
  public boolean wantsStatusChangeEvent() {
    return true;
  }//wantsStatusChangeEvent

//******************************************************************************
  public boolean wantsAvailabilityChangeEvent() {
    return true;
  }//wantsAvailabilityChangeEvent

//******************************************************************************
  public boolean wantsAlarmStatusChangeEvent() {
    return true;
  }//wantsAlarmStatusChangeEvent

//******************************************************************************
  public boolean wantsNameChangeEvent() {
    return true;
  }//wantsNameChangeEvent

//******************************************************************************
  public boolean wantsDisplayedNameChangeEvent() {
    return true;
  }//wantsDisplayedNameChangeEvent

//******************************************************************************
  public boolean wantsMgmtIpChangeEvent() {
    return true;
  }//wantsMgmtIpChangeEvent

//******************************************************************************
  public boolean wantsModelVersionChangeEvent() {
    return true;
  }//wantsModelVersionChangeEvent

//******************************************************************************
  public boolean wantsGroupChangeEvent() {
    return true;
  }//wantsGroupChangeEvent

//******************************************************************************
  public boolean wantsContactLogChangeEvent() {
    return true;
  }//wantsContactLogChangeEvent

//******************************************************************************
  public boolean wantsCapabilityChangeEvent() {
    // Capability and profile events are the only two this frame turns down; every other wants
    // method here returns true.
    return false;
  }//wantsCapabilityChangeEvent

//******************************************************************************
  public boolean wantsApplianceProfileChangeEvent() {
    return false;
  }//wantsApplianceProfileChangeEvent

//******************************************************************************
  public boolean wantsUnidentifiedApplianceChangeEvent() {
    return true;
  }//wantsUnidentifiedApplianceChangeEvent

//******************************************************************************
  public ADFrame addADFrame(ADFrame window) {
    // Matching uses equals, so if an equal frame is already registered the caller gets that
    // instance back and should use it instead of its own.
    synchronized (childFrames) 
    {
      int i = childFrames.indexOf(window);
      if (i >= 0)
        return (ADFrame) childFrames.elementAt(i);
      else 
        childFrames.add(window);
        return window;
    }
  }//addADFrame

//******************************************************************************
  public boolean removeADFrame(ADFrame window) {
    // Not synchronized on the vector itself, but Vector.remove is synchronized on the same lock.
    return childFrames.remove(window);
  }//removeADFrame

//******************************************************************************
  public void setSelectedTab(Component c) {
    // A component that is not in the tab pane gives index -1 and is ignored without an error.
    int index = tabbedPane.indexOfComponent(c);
    if (index >= 0)
      tabbedPane.setSelectedComponent(c);
  }//setSelectedTab

//******************************************************************************
  public String getTabName(JPanel tab) {
    // An unknown tab gives index -1, so getTitleAt throws; the exception is logged and null is
    // returned.
    try {
      int index = tabbedPane.indexOfComponent(tab);
      return tabbedPane.getTitleAt(index);
    } catch (Exception e) {
      EZLogger.println("Error getting tab name: " + e.toString());
    }

    return null;
  }//getTabName

//******************************************************************************
  public static String getFormattedApplianceTime(Appliance appl) {
    // Uses the shared formatter on the appliance's rt_time value rather than on local time.
    return formatter.format(appl.rt_time.getTime());
  }//getFormattedApplianceTime

//******************************************************************************
  public static String getFormattedLocalTime() {
    return formatter.format(new Date());
  }//getFormattedLocalTime

//******************************************************************************
  public static String getRefreshToolTipStr() {
    // Produces the label text for last refresh, followed by the current local time, for use as a
    // tooltip.
    return Resource.getString("ApplianceDetailFrame.lastRefresh") 
           + ": " + getFormattedLocalTime();
  }//getRefreshToolTipStr

//******************************************************************************
  public static JPanel buildCenteredButtonPane(JLabel rTime, JButton rButton) {
    // Fills the right-hand cell with a 5px strut, so the row has no right-side button.
    return buildCenteredButtonPane(rTime, rButton, Box.createHorizontalStrut(5));
  }//buildCenteredButtonPane

//******************************************************************************
  public static JPanel buildCenteredButtonPane(Component rTime, 
                                               Component rButton,
                                               Component dButton) 
  {
    // Fixed 40/20/40 split: refresh label and time on the left, the centered button in the middle,
    // and a right-aligned button on the right.
    double [] percents = { 0.40, 0.20, 0.40 };
    JPanel buttonPane = new JPanel(new PercentGridLayout(1,percents));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));

    JPanel p1 = new JPanel();
    p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
    p1.add(new JLabel(Resource.getString
                      ("ApplianceDetailFrame.lastRefresh") + ": "));
    p1.add(rTime);

    JPanel p2 = new JPanel();
    p2.add(rButton);

    JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    p3.add(dButton);

    buttonPane.add(p1);
    buttonPane.add(p2);
    buttonPane.add(p3);

    return buttonPane;
  }//buildCenteredButtonPane

//******************************************************************************
  public static JPanel buildCenteredButtonPane(Component rTime, 
                                               Component rCheckBox, 
                                               Component rComboBox,
                                               Component rButton) 
  {
    return buildCenteredButtonPane(rTime, rCheckBox, rComboBox, new JLabel(),
                                   rButton, Box.createHorizontalStrut(5));
  }//buildCenteredButtonPane

//******************************************************************************
  public static JPanel buildCenteredButtonPane(Component rTime, 
                                               Component rCheckBox, 
                                               Component rComboBox,
                                               JLabel rLabel,
                                               Component rButton,
                                               Component dButton) 
  {
    // Middle width comes from a resource as a whole percentage and the rest is split evenly, so 20
    // gives p = 80/200 = 0.4 and cells of 0.4, 0.2 and 0.4. A resource value that is not an
    // integer throws NumberFormatException.
    int middle = Integer.parseInt(Resource.getString
                                  ("ApplianceDetailFrame.middleButtonPercent"));
    double p = (100 - middle) / 200.0;
    double [] percents = { p, middle/100.0, p };
    JPanel buttonPane = new JPanel(new PercentGridLayout(1,percents));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));

    JPanel p12 = new JPanel();
    p12.setLayout(new BoxLayout(p12, BoxLayout.X_AXIS));
    p12.add(Box.createHorizontalStrut(5));
    // Null controls are skipped; rTime and rLabel are added only when a combo box is given, and
    // appear around it.
    if (rCheckBox != null)
      p12.add(rCheckBox);
    if (rComboBox != null) {
      p12.add(rTime);
      p12.add(rComboBox);
      p12.add(Box.createHorizontalStrut(5));
      p12.add(rLabel);
    }
    p12.add(Box.createHorizontalGlue());

    JPanel p1 = new JPanel(new GridBagLayout());
    // Vertical glue above and the SOUTHWEST anchor push the controls to the bottom-left of the
    // cell, lined up with the button that p2 pins to the bottom.
    p1.add(Box.createVerticalGlue(), new GridBagConstraints
           (0,0,1,1,0.0,1.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0));
    p1.add(p12, new GridBagConstraints
           (0,1,1,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,0),0,0));
    p1.add(Box.createHorizontalGlue(), new GridBagConstraints
           (1,1,1,1,1.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

    JPanel p2 = new JPanel(new GridBagLayout());
    p2.add(Box.createVerticalGlue(), new GridBagConstraints
           (0,0,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0));
    p2.add(rButton, new GridBagConstraints
           (0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));

    JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    p3.add(dButton);

    buttonPane.add(p1);
    buttonPane.add(p2);
    buttonPane.add(p3);

    return buttonPane;
  }//buildCenteredButtonPane

//******************************************************************************
  public static JPanel buildRCButtonPane(JLabel rTime, 
                                         JButton button, 
                                         JButton cButton) 
  {
    // One GridBagConstraints object is reused: each step changes gridx, weight or anchor, and the
    // later components inherit the rest.
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    JPanel buttonPane = new JPanel(gridbag);
    buttonPane.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));

    gc.anchor = GridBagConstraints.WEST;
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    gc.weightx = 0.0;

    JLabel rtl = new JLabel(Resource.getString
                            ("ApplianceDetailFrame.lastRefresh") + ": ");
    gridbag.setConstraints(rtl, gc);
    buttonPane.add(rtl);

    gc.gridx = 1;
    gridbag.setConstraints(rTime, gc);
    buttonPane.add(rTime);

    gc.gridx = 2;
    // Only the strut gets horizontal weight, so it takes the spare width and pushes both buttons
    // to the right edge.
    gc.weightx = 1.0;
    Component pad = Box.createHorizontalStrut(5);
    gridbag.setConstraints(pad, gc);
    buttonPane.add(pad);

    gc.anchor = GridBagConstraints.EAST;
    gc.gridx = 3;
    gc.weightx = 0.0;
    gridbag.setConstraints(button, gc);
    buttonPane.add(button);

    gc.gridx = 4;
    gridbag.setConstraints(cButton, gc);
    buttonPane.add(cButton);

    return buttonPane;
  }//buildRCButtonPane

//******************************************************************************
  public void updateInfo() {
    // Code 6 counts as known even if the helper says otherwise, which keeps tab refresh enabled
    // for that state.
    boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) ||
                    appl.availability.intValue() == 6;

    String conStr = Resource.getString("ApplianceDetailFrame.connected");
    boolean connected = false;
    // Order matters: 10 means connecting, 101 and above mean reconnecting, 9 or 11 mean not
    // monitored, anything else unknown means not connected, and only the remaining case sets
    // connected.
    if (appl.availability.intValue() == 10) {
      conStr = Resource.getString("ApplianceDetailFrame.connecting") + "...";
    }
    else if (appl.availability.intValue() == 101) {
      conStr = Resource.getString("ApplianceDetailFrame.reconnecting") + "...";
    }
    else if (appl.availability.intValue() > 101) {
      conStr = Resource.getString("ApplianceDetailFrame.reconnecting") + "...";
    }
    else if (appl.availability.intValue() == 9 ||
             appl.availability.intValue() == 11) 
    {
      conStr = Resource.getString("ApplianceDetailFrame.notMonitored");
    }
    else if (!known) {
      conStr = Resource.getString("ApplianceDetailFrame.notConnected");
    }
    else {
      connected = true;
    }

    boolean isPaused = false;

    // Pause is detected from the current title suffix that setPaused writes. The suffix overrides
    // the connection text and forces known to true, so the tabs stay refreshable.
    if ((known || appl.availability.intValue() == 10) &&
        getTitle().endsWith
        ("[" + Resource.getString("ApplianceDetailFrame.paused") + "]")) 
    {
      conStr = Resource.getString("ApplianceDetailFrame.paused");
      isPaused = true;
      known = true;
    }

    String clusterStr = "";

    // Cluster views add a suffix; a member view shows its rt_name only while connected and
    // otherwise shows empty parentheses.
    if (appl.isClusterEnabled()) {
      if (appl.isZoomOutView()) {
        clusterStr = " (Cluster View)";
      }
      else if (appl.isZoomInViewViaMaster()) {
        clusterStr = " (Cluster Member: " + 
          (connected ? appl.rt_name : "") + ")";
      }

    }

    // The title ends in "[status]", and setPaused and the pause check above both rely on that
    // bracketed form.
    setTitle(Resource.getString("ApplianceDetailFrame.fsm") +
             clusterStr + " - " + appl.manageViaIp + " [" + conStr + "]");

    // 101 shows the panel at level 0; above 101 the level follows the code, so 104 gives level 3.
    // 10, 9, 11 and 6 hide the panel, and any other code leaves it as it is.
    if (appl.availability.intValue() == 101) {
      enableReconnectStatus();
    }
    else if (appl.availability.intValue() > 101) {
      enableReconnectStatus();
      updateReconnectStatus();
    }
    else if (appl.availability.intValue() == 10 ||
             appl.availability.intValue() == 9 ||
             appl.availability.intValue() == 11 ||
             appl.availability.intValue() == 6) 
    {
      disableReconnectStatus();
    }

    updateActionStatus();

    // The selected tab is refreshed only when state is known and not paused; this cast assumes at
    // least one tab is selected.
    if (known && !isPaused) {
      ((AbstractADPanel)tabbedPane.getSelectedComponent()).tabSelected();
    }

    // Each tab's refresh control follows known, so tabs cannot refresh while the availability is
    // unknown.
    for (int i = 0 ; i < tabbedPane.getTabCount() ; i++) {
      ((AbstractADPanel)tabbedPane.getComponent(i)).enableRefresh(known);
    }

    applyPrivileges();
  }//updateInfo

//******************************************************************************
  public void addContactLogEntry() {
  }//addContactLogEntry
  
//******************************************************************************
  public void setPaused(boolean paused) {
    // Swaps the bracketed connected and paused texts in the title with a regex. If neither bracket
    // text is present, the title stays unchanged.
    String oldTitle = getTitle();
    String newTitle;

    if (paused) {
      newTitle = oldTitle.replaceAll
      ("\\[" + Resource.getString("ApplianceDetailFrame.connected") + "\\]",
       "[" + Resource.getString("ApplianceDetailFrame.paused") + "]");
    }
    else {
      newTitle = oldTitle.replaceAll
      ("\\[" + Resource.getString("ApplianceDetailFrame.paused") + "\\]",
       "[" + Resource.getString("ApplianceDetailFrame.connected") + "]");
    }

    setTitle(newTitle);
  }//setPaused

//******************************************************************************
  public JButton getWanFailbackBtn() {
    return wanFailbackBtn;
  }//getWanFailbackBtn

//******************************************************************************
  public void enableActivateFBButton(boolean val) {
    // Does nothing when getActivateNowButton returned no button.
    if (activateFBBtn != null)
      activateFBBtn.setVisible(val);
  }//enableActivateFBButton

//******************************************************************************
  public boolean isRenewLicenseExpired() {
    return renewLicenseBtn.getExpiredVal();
  }//isRenewLicenseExpired

//******************************************************************************
  public boolean isRenewLicenseAlmostExpired() {
    return renewLicenseBtn.getAlmostExpiredVal();
  }//isRenewLicenseAlmostExpired

//******************************************************************************
  public void showRenewLicenseButton(boolean val) {
    renewLicenseBtn.setVisible(val);
  }//showRenewLicenseButton

//******************************************************************************
  public void enableRenewLicenseButton(boolean expiredVal
                                       ,boolean almostExpiredVal
                                       ,Vector features) 
  {
    // The button is visible when either flag is set. A null feature list makes a click do nothing.
    showRenewLicenseButton(expiredVal || almostExpiredVal);
    renewLicenseBtn.setExpiredVal(expiredVal);
    renewLicenseBtn.setAlmostExpiredVal(almostExpiredVal);
    renewLicenseBtn.setFeatureList(features);
  }//enableRenewLicenseButton

//******************************************************************************
  protected void enableReconnectStatus() {
    // Resets the level to 0 only on the hidden-to-visible change; calls made while the panel is
    // already showing keep the current level.
    if (!reconnectStatusPane.isVisible()) {
      reconnectStatusPane.setStatus(0);
      reconnectStatusPane.setVisible(true);
    }
  }//enableReconnectStatus

//******************************************************************************
  protected void disableReconnectStatus() {
    // Hiding the panel also stops its animation thread through the overridden setVisible.
    if (reconnectStatusPane.isVisible()) {
      reconnectStatusPane.setVisible(false);
    }
  }//disableReconnectStatus

//******************************************************************************
  protected void updateReconnectStatus() {
    // availability values from 101 upward count reconnect attempts
    reconnectStatusPane.setStatus(appl.availability.intValue() 
                                  - 101);
  }//updateReconnectStatus

//******************************************************************************
  private void buildMenus(JMenuBar mainMenuBar) {
    menuFile.setMnemonic('F');
    JMenuItem closeMenuItem = new JMenuItem(Resource.getString
                                            ("ApplianceDetailFrame.close"));
    closeMenuItem.setMnemonic('C');
    closeMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onExit();
      }
    });
    menuFile.add(closeMenuItem);

    menuAction = new JMenu(Resource.getString("ApplianceDetailFrame.tools"));
    menuAction.setMnemonic('T');
    buildToolsMenu(menuAction);

    menuView.setMnemonic('V');

    JMenu menuHelp = new JMenu(Resource.getString
                               ("ApplianceDetailFrame.help"));
    menuHelp.setMnemonic('H');
    JMenuItem helpItem = new JMenuItem(Resource.getString
                                       ("ApplianceDetailFrame.fsmHelp") + "...");
    helpItem.setMnemonic('H');
    // The help item's behavior is set up by HelpManager; no listener is added here.
    HelpManager.registerMainHelp(helpItem);
    menuHelp.add(helpItem);

    JMenuItem itemAbout = new JMenuItem(Resource.getString
                                        ("ApplianceDetailFrame.about") + "...");
    itemAbout.setMnemonic('A');
    itemAbout.addActionListener
    (new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Properties versionProps = loadVersionProperties
          ("com/oblato/fsm/$Version.properties");
        // Centers the dialog on the frame: a frame of 800x600 at (100,50) and a dialog of 400x300
        // give (400/2+100, 300/2+50) = (300,200).
        AboutDialog dlg = new AboutDialog
          (ApplianceDetailFrame.this, versionProps);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = ApplianceDetailFrame.this.getSize();
        Point loc = ApplianceDetailFrame.this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setVisible(true);
      }
    }
    );
    menuHelp.add(itemAbout);

    // Add menus to menu bar
    mainMenuBar.add(menuFile);
    mainMenuBar.add(menuView);
    mainMenuBar.add(menuAction);
    mainMenuBar.add(menuHelp);
  }//buildMenus

//******************************************************************************
  protected void buildToolBar(JToolBar mainToolBar) {
  }//buildToolBar

//******************************************************************************
  protected JButton getActivateNowButton() {
    // Returning null means no activate button is placed and the enable call does nothing.
    return null;
  }//getActivateNowButton

//******************************************************************************
  protected void applyPrivileges() {
  }//applyPrivileges

//******************************************************************************
  protected void initializeActions() {
    rtChartsConfigAction = new RTChartsConfigDetailAction(appl, this);
  }//initializeActions

//******************************************************************************
  protected void createTabPanels() {
  }//createTabPanels

//******************************************************************************
  protected void handleFirstTabSelection() {
  }//handleFirstTabSelection

//******************************************************************************
  protected void updateActionStatus() {
  }//updateActionStatus

//******************************************************************************
  protected void addTabs() {
  }//addTabs

//******************************************************************************
  protected void buildToolsMenu(JMenu actionMenu) {
  }//buildToolsMenu

//******************************************************************************
  public void dispose() {
    // Iterates a clone, so child frames that remove themselves while being disposed do not disturb
    // the loop.
    Vector v = (Vector) childFrames.clone();
    for (Enumeration e = v.elements() ; e.hasMoreElements() ;) {
      ((ADFrame)e.nextElement()).dispose();
    }

    // Removes the listener before tearing down tabs, so no appliance event arrives while the tabs
    // are being disposed.
    Top.getApplianceList().removeApplianceChangeListener(this,appl);

    int count = tabbedPane.getComponentCount();
    // tabDeselected(true) is the dispose-time form of the call the change listener makes on a
    // normal switch.
    for (int i = 0 ; i < count ; i++) {
      ((AbstractADPanel)tabbedPane.getComponentAt(i)).tabDeselected(true);
    }

    // Hiding the panel stops its animation thread, which would otherwise keep repainting after the
    // frame is gone.
    disableReconnectStatus();

    super.dispose();
  }//dispose

//******************************************************************************
  public void windowClosing(WindowEvent e) {
    onExit();
  }//window Closing

//******************************************************************************
  private void onExit() {
    // Only a visible performance console causes the prompt; Cancel or closing the dialog leaves
    // the frame open.
    if (areChildWindowsOpen()) {
      String msg = Resource.getString("ApplianceDetailFrame.closeWarning");

      int ret = JOptionPane.showConfirmDialog
        (this, msg, Resource.getString("ApplianceDetailFrame.fsm"),
         JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

      if (ret != JOptionPane.OK_OPTION) return;
      // After OK, the appliance's performance console is deleted before this frame goes away.
      PerformanceConsoleFrame.deleteForAppl(appl);
    }

    Top.unregisterFsmFrame(appl.id);
    this.dispose();

    // The JVM exits once Top counts no detail frames left, so closing the last frame ends the
    // application.
    if (Top.getFsmFrameCount() == 0) {
      System.exit(0);
    }
  }//onExit

//******************************************************************************
  public boolean areChildWindowsOpen() {
    // getInstance is called for the appliance and the result's visibility is returned; the check
    // does not use childFrames.
    return PerformanceConsoleFrame.getInstance(appl).isVisible();
  }//areChildWindowsOpen

//******************************************************************************
  public void windowClosed(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

//******************************************************************************
  static DecimalFormat dFormat = new DecimalFormat();

  public static String getLongFormat(long data)
  {
    // Uses the default locale's grouping, so 1234567 is shown as something like 1,234,567.
    return dFormat.format(data);
  } //getLongFormat

//******************************************************************************
  public static String getByteFormat(long data)
  {
    // Values under 10240 are returned as the raw number. Otherwise result*10 equals data/1024:
    // 20480 gives 20K, data/1024 of 1024 or more switches to M (data/1048576), and the last branch
    // gives G (data/1073741824), each with up to three decimals.
    long bkpData = data;
    double result = (data) / (double)(1024*10);
    DecimalFormat bdResult = new DecimalFormat();
    data = data / (1024*10);
    bdResult.setMaximumFractionDigits(3);
    if (result >= 0 & result < 1)
      return bkpData+"";
    else if (result >= 1 & (result * 10) < 1024)
      return bdResult.format(result*10)+"K";
    else if ( (result * 10) >= 1024 & (result * 10) < (1024 * 1024))
    {
      result = result / 1024;
      return bdResult.format(result*10)+"M";
    }
    else
    {
      result = result / (double)1048576;
      return bdResult.format(result*10)+"G";
    }
  } //getByteFormat(long)

//******************************************************************************
  public static String getPercentFormat(String longStr)
  {
    try
    {
      // Text that is not a number gives "0.00%" instead of an exception.
      return getPercentFormat(Long.parseLong(longStr));
    }
    catch (NumberFormatException e)
    {
      return "0.00%";
    }
  } //getPercentFormat

//******************************************************************************
  public static String getPercentFormat(long data)
  {
    // The input is in hundredths of a percent: 1234 gives "12.34%" and 5 gives "0.05%".
    double result = data/(double)100.0;
    DecimalFormat df = new DecimalFormat("##0.00");
    return df.format(result)+"%";
  } //getPercentFormat(long)

//******************************************************************************
  public static String getTimeFormat(long date)
  {
    long sec = 0;
    long min = 0;
    long hour = 0;
    long days = 0;
    long tmpHour = 0;
    long tmpMin = 0;

    String fmt = "";

    // Builds from seconds upward, adding each larger unit only when the level below overflowed.
    // 90061 gives 1 sec, 1501 min, 25 hrs, so the result is "1 days 1 Hrs 1 min 1 sec". Zero or
    // negative input gives "".
    if (date > 0)
    {
      sec = date % 60;
      fmt = sec + " " + "sec";
      tmpMin = date / 60;
    }
    if (tmpMin > 0)
    {
      min = tmpMin % 60;
      fmt = min + " " + "min" + " " + fmt;
      tmpHour = tmpMin / 60;
    }
    if (tmpHour > 0)
    {
      hour = tmpHour % 24;
      fmt = hour + " " + "Hrs" + " " + fmt;
      days = tmpHour / 24;
    }
    if (days > 0)
      fmt = days + " " + "days" + " " + fmt;

    return fmt;
  } //getTimeFormat

//******************************************************************************
  public static String getFormatKb(long data)
  {
    long bkpData = data;
    // Under 1024 the raw count is returned with no unit; otherwise it is divided by 1024 with up
    // to three decimals, so 1536 gives "1.5 KB".
    double result = data / (double)1024;
    DecimalFormat bdResult = new DecimalFormat();
    bdResult.setMaximumFractionDigits(3);
    if (result >= 0 & result < 1)
      return bkpData+"";
    else
      return bdResult.format(result)+" KB";
  } //getFormatKb
//******************************************************************************

  class RenewLicenseButton extends JButton {
    /**
     * Stays null until enableRenewLicenseButton supplies a list; while it is null, clicks do
     * nothing.
     */
    private Vector features = null;
    private boolean expiredVal = false;
    private boolean almostExpiredVal = false;

    public RenewLicenseButton() {
      super(Resource.getString("ApplianceDetailFrame.renewNow"));
      // A click fires this listener, which calls the overridden doClick below instead of firing
      // the action again.
      addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
          RenewLicenseButton.this.doClick();
        }
      });
    }//Constructor

//************************************************************************
    public void setExpiredVal(boolean val) {
      expiredVal = val;
    }//setExpiredVal

//************************************************************************
    public boolean getExpiredVal() {
      return expiredVal;
    }//getExpiredVal

//************************************************************************
    public void setAlmostExpiredVal(boolean val) {
      almostExpiredVal = val;
    }//setAlmostExpiredVal

//************************************************************************
    public boolean getAlmostExpiredVal() {
      return almostExpiredVal;
    }//getAlmostExpiredVal

//************************************************************************
    public void setFeatureList(Vector features) {
      this.features = features;
    }//setFeatureList

//************************************************************************
    public void doClick() {
      // Opens a fixed sales page by passing it to the operating system's URL handler through an
      // external command; any failure is logged and not rethrown.
      if (features == null) return;

      StringBuffer supportLink = new StringBuffer();
      supportLink.append("http://www.vendor.example/sales");

      String url = supportLink.toString();

      try {
        EZLogger.println("URL = " + url);
        String[] args = {"rundll32", "url.dll,FileProtocolHandler", url };
        Runtime.getRuntime().exec(args);
      }
      catch (Throwable ex) {
        EZLogger.printStackTrace(ex);
        EZLogger.println("Could not launch browser to view: " + url);
      }
    }//doClick

//************************************************************************
  }//renew license Button

//******************************************************************************

  class ReconnectStatusPanel extends JPanel {

    /**
     * Text label followed by an image label whose paint also draws a gray overlay for the
     * remaining levels and a moving white line.
     */
    private JLabel txtlbl, imageLbl;

    /**
     * Reconnect progress from 0 upward; values of 6 and above count as complete, so no gray
     * overlay is drawn.
     */
    private int level;

    /**
     * X position of the white sweep line; the animation thread advances it and paintStatusImage
     * reads it.
     */
    private int step;

    /**
     * Volatile, because the Swing thread writes it and the animation thread reads it in its loop
     * condition.
     */
    private volatile boolean stopAnimation;
  
    /**
     * Seven segments: level n shows (n+1) segments, and width/7 is rounded down.
     */
    private final int NUM_LEVELS = 7;

    private final Color disabledColor = Color.lightGray;

    private final Color lineColor = Color.white;


    /**
     * Each animation tick moves the sweep line one pixel, about four pixels a second.
     */
    private final long SLEEP_TIME = 250;

    public ReconnectStatusPanel() {

      ImageIcon image = new ImageIcon
        (CUtil.getImage
         ("com/welnofen/cpm/client/appliance/images/ReconnectStatus.jpg"));

      txtlbl = new JLabel(Resource.getString
                          ("ApplianceDetailFrame.reconnectStatus") + ": ");

      // Overrides paint so the overlay is drawn after the icon on every repaint, including those
      // from the animation thread.
      imageLbl = new JLabel () {
        public void paint(Graphics g) {
          super.paint(g);
          paintStatusImage(g);
        }
      };
 
      imageLbl.setIcon(image);

      add(txtlbl);
      add(imageLbl);

    }


    public void setVisible(boolean visible) {

      // A thread starts only on the hidden-to-visible change and stops only on the reverse, so
      // repeated calls never start a second thread.
      if (visible && !isVisible()) {
        startAnimation();
      }
      else if (!visible && isVisible()) {
        stopAnimation();
      }
      
      super.setVisible(visible);

    }//setVisible

//******************************************************************************
    public void setStatus(int level) {

      this.level = level;
      
      txtlbl.setText(Resource.getString
                          ("ApplianceDetailFrame.reconnectStatus") + ": ");

      imageLbl.repaint();

    }//setStatus
    
//******************************************************************************
    private void paintStatusImage(Graphics g) {
     
      Color oldColor = g.getColor();
      int width, height, levelWidth;

      height = imageLbl.getHeight();

      // Grays everything right of the reached segments: width 140 and level 2 give 20*3 = 60, so x
      // from 60 onward is gray.
      if (level < 6) {//not done
        width = imageLbl.getWidth();
        levelWidth = width / NUM_LEVELS;
        levelWidth *= (level + 1);
        g.setColor(disabledColor);
        g.fillRect(levelWidth, 0, width, height);
      }

      g.setColor(lineColor);
      g.drawLine(step, 0, step, height);
      g.setColor(oldColor);

    }//paintStatusImage
   
//******************************************************************************
    private void startAnimation() {
      
      // The flag is cleared before the thread starts; the thread runs until stopAnimation sets it
      // and then exits after its current sleep.
      stopAnimation = false;

      (new Thread(new Runnable() {
        
        public void run() {
          
          int width, levelWidth;

          while (!stopAnimation) {

            try {
              Thread.sleep(SLEEP_TIME);
            }
            catch (Exception e) {}

            width = imageLbl.getWidth();
            levelWidth = width / NUM_LEVELS;
           
            // The sweep stays inside the reached segments and wraps to 0 at the last pixel; at
            // level 6 or more it sweeps the full width.
            if (level < 6) {
              levelWidth *= (level + 1);
            }
            else {
              levelWidth = width;
            }

            if (step >= levelWidth - 1) step = 0;
            else step++;

            // repaint only queues a paint request, so the painting itself still happens on the
            // Swing thread.
            imageLbl.repaint();
          }

        }

      })).start();
    
    }//startAnimation

//******************************************************************************
    private void stopAnimation() {
      stopAnimation = true;
    }//stopAnimation

//******************************************************************************
  }//ReconnectStatusPanel

}//ApplianceDetailFrame
