/*
 * Shows a live, regularly refreshed view of the network connections passing through one managed
 * appliance, as a graph above a table in a split window. A background RefreshThread fetches the
 * connection list, either through one XML-RPC status request or through a CLI command whose XML
 * reply is parsed, and turns each entry into a ConnectionInfo. The list is then filtered by the
 * user's policy, host, port and user lists, given per-connection byte rates against the previous
 * poll, and handed to the graph and table panels. Interface choices live in the hwInfs table,
 * whose keys double as positions in the Interface submenu. A small thread pool resolves host names
 * and patches them into the shown data. Connection data is guarded by the static UPDATE_LOCK, view
 * settings persist as preferences, and each open frame is tracked per appliance id in hwFrames.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceChangeListener;
import com.welnofen.cpm.client.appliance.ApplianceTableHelper;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.SMConnectDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.threadpool.Task;
import com.welnofen.cpm.util.threadpool.ThreadPool;
import com.oblato.cpm.util.help.HelpButton;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.AboutDialog;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Listens for availability and profile changes of its appliance. The constructor accepts only a
 * VclassAppliance and starts polling before it returns, so a frame begins talking to the appliance
 * as soon as it is built.
 */
public class HostWatchFrame extends CFrame implements ApplianceChangeListener {
  private ConnectionGraphPanel connGraphPane;
  private ConnectionTablePanel connTablePane;
  private VclassAppliance appl;
  /**
   * Full unfiltered list from the latest poll. It lets filter and interface changes be reapplied
   * without a new poll, and lets the next poll compute data rates against it. Null until the first
   * refresh finishes.
   */
  private Vector lastConnections; // store last version of connections
  private JSplitPane splitPane;
  private JToolBar toolBar;
  private StatusPanel statusPane;
  

  /**
   * -1 means no interface chosen yet; getIfName(-1) returns null, so getConnDirection reports
   * NA_DIRECTION for every connection until this is set. Values are hwInfs keys, which also equal
   * Interface submenu positions.
   */
  private int selectedIfIndex = -1; 
  private int defaultSelectedIfIndex = 1; 
  /**
   * Read by RefreshThread, which idles in 500 ms steps while this is false. Toggled by the pause
   * and continue actions, and cleared when the appliance drops out of contact.
   */
  private boolean refreshing = true;
  /**
   * Delay between polls in milliseconds; setRefreshTime and getRefreshTime convert to and from
   * seconds.
   */
  private long refreshSleepDelay = 5000L;
  private RefreshThread refreshThread;
  private Action pauseAction = new PauseAction();
  private Action continueAction = new ContinueAction();
  private Action filterAction = new FilterAction();
  private Action propertiesAction = new PropertiesAction();
  private Action aboutAction = new AboutAction();
  //filters!
  private Vector serviceFilterList = null;
  /**
   * Each filter list is null when that filter is off; a non-null list keeps only connections
   * matching at least one entry. The getters hand out shallow clones, while the setters store the
   * caller's Vector as is.
   */
  private Vector policyFilterList = null;
  private Vector leftHostsFilterList = null;
  private Vector rightHostsFilterList = null;
  private Vector portsFilterList = null;
  private Vector usersFilterList = null;
  //view properties!
  private boolean isConnListVisible;
  private boolean isToolBarVisible;
  private boolean isStatusPaneVisible;
  //other properties
  private boolean useDns;
  private boolean showUserName;
  private boolean alignText;
  private Color natColor;
  private Color proxyColor;
  private Color normalColor;
  private Color blockedColor;
  /**
   * Maps each IP of the last filtered list to its display name; an entry whose value equals its
   * key still awaits reverse DNS. getFilteredConnections rebuilds it on each update and
   * DnsResolveTask fills in names.
   */
  private Hashtable hostIpToNameMap = new Hashtable();
  /**
   * Protocol number, as a string, to protocol name; filled by the static block at the end of the
   * class and read by getProtoStr.
   */
  private static Hashtable<String, String> protoMap = new Hashtable<String, String>();
  /**
   * Runs DnsResolveTask lookups so reverse DNS never holds up the refresh thread.
   */
  private ThreadPool threadPool = new ThreadPool(1, 10);

  public final static Color BG_COLOR = Color.white;

  public final static int LEFT_TO_RIGHT = 1;
  public final static int RIGHT_TO_LEFT = 2;
  public final static int NA_DIRECTION = 3;

  /**
   * Status paths requested together in one XML-RPC call; refreshConnectionListXmlRpc reads each
   * reply list at the same path plus /conn-detail.
   */
  private static final String XML_RPC_CONN_LIST[] = {
    "/firewall/connection/list",
    "/proxy/conns",
    "/firewall/block/list"
  };

  private static final Image hostWatchImage =
    VclassClientPlugin.getInstance().getImage("HostWatch/HostWatch16-normal.png");
  private static final ImageIcon connectIcon = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Connect16.gif"));
  private static final ImageIcon openIcon =
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Open16.gif"));
  private static final ImageIcon pauseIconE = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Pause16-enabled.png"));
  private static final ImageIcon pauseIconD =
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Pause16-disabled.png"));
  private static final ImageIcon continueIconE = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Continue16-enabled.png"));
  private static final ImageIcon continueIconD = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Continue16-disabled.png"));
  private static final ImageIcon backIcon = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Back16.gif"));
  private static final ImageIcon playbackIcon =
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Playback16.gif"));
  private static final ImageIcon forwardIcon = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Forward16.gif"));
  private static final ImageIcon helpIconE = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Help16-enabled.png"));
  private static final ImageIcon helpIconD = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Help16-disabled.png"));
  public static final  ImageIcon iconOtherS = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Other.gif"));
  public static final  ImageIcon iconOtherM = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/OtherM.gif"));
  public static final  ImageIcon iconMailS = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Smtp.gif"));
  public static final  ImageIcon iconMailM = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/SmtpM.gif"));
  public static final  ImageIcon iconWebS = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Http.gif"));
  public static final  ImageIcon iconWebM = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/HttpM.gif"));
  public static final  ImageIcon iconTelnetS = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Telnet.gif"));
  public static final  ImageIcon iconTelnetM = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/TelnetM.gif"));
  public static final  ImageIcon iconFtpS = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Ftp.gif"));
  public static final  ImageIcon iconFtpM = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/FtpM.gif"));
  public static final  ImageIcon iconBlank = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/Blank.gif"));
  public static final  ImageIcon iconSkinnyBlank = 
    new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/SkinnyBlank16.gif"));

  public static final int MAX_SERVICE_ICONS = 5;
  public static final int INITIAL_DIVIDER_LOC = 300;
  private static final boolean SIMULATION = false;

  public static final int PORT_FTP1 = 20;
  public static final int PORT_FTP2 = 21;
  public static final int PORT_TELNET1 = 22;
  public static final int PORT_TELNET2 = 23;
  public static final int PORT_SMTP1 = 25;
  public static final int PORT_SMTP2 = 109;
  public static final int PORT_SMTP3 = 110;
  public static final int PORT_SMTP4 = 143;
  public static final int PORT_HTTP = 80;
  public static final String INF_NAME_FIREBOX = "Firebox"; 
  public static final String INF_NAME_FIREBOX_NG = ""; 
  public static final String INF_FIREBOX_STR = Resource.getString("HostWatchFrame.menuitem.interface.internal"); 
  public static final String INF_PPTP_STR = "PPTP"; 
  /**
   * Besides labelling the custom interface entry, this is the text
   * InterfaceSubmenu.actionPerformed compares against to tell that the user picked that entry.
   */
  public static final String OTHER_INF_STR = Resource.getString("HostWatchFrame.menuitem.interface.other");
  /**
   * Text the user entered for the custom interface entry. getIfName returns it for that entry's
   * key, it is stored per appliance, and when useOtherInfStrRegex is set it is also compiled into
   * otherInfStrRegex.
   */
  private String otherInfStr = "";
  private boolean useOtherInfStr = false;
  private boolean useOtherInfStrRegex = false;
  private Pattern otherInfStrRegex;

  /**
   * Poll times in ms, set only by the XML-RPC path. updateDataRate runs only while lastRateTime is
   * above zero, so the first poll, and every CLI poll (which zeroes both), produce no rates.
   */
  private long thisRateTime;
  private long lastRateTime;

  /**
   * Restored from preferences for the table panel and read back from it in savePrefs.
   */
  private int sortColumn = 0;

  /**
   * Compiled in the constructor; selects the children of every conn-status element under the
   * synthetic root built for policy-filtered CLI queries.
   */
  private XPath xpath;

  /**
   * Medium date with long time, used for XML-RPC connection-time details and for the status bar
   * date.
   */
  private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

  // Guards the connection data shared by the refresh and DNS threads
  private static final Object UPDATE_LOCK = new UpdateLock();
  /**
   * Because UPDATE_LOCK is static, polls and name patches in every open frame take turns on this
   * one lock, not only those of a single frame.
   */
  private static class UpdateLock {}

  /**
   * Appliance id to a Vector of that appliance's open frames. An id is removed once its last frame
   * unregisters, so hasWindowsVisible reduces to an emptiness check.
   */
  private static Hashtable hwFrames = new Hashtable();

  /**
   * HWInterface kinds. buildHWInfs adds them in this order, and InterfaceSubmenu renders each kind
   * differently.
   */
  public static final int HW_INF_PHYSCIAL = 0;
  public static final int HW_INF_WIRELESS = 1;
  public static final int HW_INF_FIREBOX = 2;
  public static final int HW_INF_PPTP = 3;
  public static final int HW_INF_OTHER = 4;

  /**
   * An Interface object contains as little meaningful data as possible.  Each
   * HWInterface object is added to a hashtable in HostWatchFrame.java.  To get
   * a more accurate representation of what interfaces are available, use
   * getPFInf methods in VclassAppliance.
   */
  public static class HWInterface {

    private int type;
    /**
     * Index within its own category, physical or wireless, used to fetch the appliance's label for
     * the interface; left at 0 for the other kinds.
     */
    private int ifNum;
    /**
     * Defaults to 1, the same value getIfType returns for a missing key.
     */
    private int ifType = 1;
    private String name;
    /**
     * Text getIfName returns. For the custom entry it starts as otherInfStr, but getIfName reads
     * otherInfStr live for that key instead.
     */
    private String disName;
    private boolean enabled = true;
    
    public HWInterface(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    public int getIfNum() {
      return ifNum;
    }

    public void setIfNum(int ifNum) {
      this.ifNum = ifNum;
    }

    public int getIfType() {
      return ifType;
    }

    public void setIfType(int ifType) {
      this.ifType = ifType;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getDisName() {
      return disName;
    }

    public void setDisName(String disName) {
      this.disName = disName;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

  }

  /**
   * Keyed by Interface submenu position rather than by a dense count. Physical and enabled
   * wireless interfaces take 0..n-1, then one key is skipped before the HW_INF_FIREBOX entry and
   * one before the custom entry, matching the separators the menu inserts. Example: three physical
   * interfaces and no PPTP entry give keys 0,1,2,4,6, so size is 5 and the custom entry sits at
   * size + 1.
   */
  private Hashtable<Integer, HWInterface> hwInfs = new Hashtable();

  /**
   * Returns a shallow clone taken under the table's lock, so callers iterate a snapshot while
   * buildHWInfs may be refilling the table. The HWInterface objects themselves are shared.
   */
  public Hashtable<Integer, HWInterface> getHWInfs() {
    Hashtable<Integer, HWInterface> ret = null;
    synchronized (hwInfs) {
      ret = (Hashtable<Integer, HWInterface>)hwInfs.clone();
    }
    return ret;
  }


  /**
   * Disposes every frame open for the appliance. It iterates a clone because disposing closes the
   * window, and the windowClosed handler then unregisters the frame from the same Vector. Nothing
   * happens when no frame is registered.
   */
  public static void deleteAllForAppl(Appliance app) {
    Vector frames = (Vector)hwFrames.get(app.id);
    if (frames != null) {
      frames = (Vector)frames.clone(); // don't modify the vector while disposing
      Enumeration e = frames.elements();
      while (e.hasMoreElements()) {
        HostWatchFrame frame = (HostWatchFrame)e.nextElement();
        frame.dispose();
      }
    }
  }

  /**
   * Returns true if there are any HostWatch windows open.
   * 
   */
  public static boolean hasWindowsVisible() {
    return !hwFrames.isEmpty();
  }

  /**
   * Order matters here. Interfaces are built before loadPrefs, because loadPrefs compares the
   * saved index with hwInfs.size(). Preferences load before the panels, because the table takes
   * sortColumn. A non-VclassAppliance throws IllegalArgumentException after the superclass has
   * already been given its title.
   */
  public HostWatchFrame(Appliance appl) {
    super(Resource.getString("HostWatchFrame.title") + appl.manageViaIp);
    if (!(appl instanceof VclassAppliance)) {
      throw new IllegalArgumentException(Resource.getString("HostWatchFrame.exception"));
    }

    this.appl = (VclassAppliance)appl;
    setIconImage(hostWatchImage);
    buildHWInfs();
    loadPrefs();
    connGraphPane = new ConnectionGraphPanel(this);
    connTablePane = new ConnectionTablePanel(this,sortColumn);
    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, connGraphPane, connTablePane);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(INITIAL_DIVIDER_LOC);

    toolBar = new JToolBar();
    toolBar.setRollover(true);
    JButton btn = new JButton(pauseAction);
    btn.setIcon(pauseIconE);
    btn.setDisabledIcon(pauseIconD);
    btn.setText("");
    btn.setToolTipText(Resource.getString("HostWatchFrame.tooltip.pause"));
    toolBar.add(btn);
    btn = new JButton(continueAction);
    btn.setIcon(continueIconE);
    btn.setDisabledIcon(continueIconD);
    btn.setText("");
    btn.setToolTipText(Resource.getString("HostWatchFrame.tooltip.cont"));
    toolBar.add(btn);
    toolBar.addSeparator();
    btn = new HelpButton();
    btn.setText("");
    btn.setIcon(helpIconE);
    btn.setDisabledIcon(helpIconD);
    btn.setToolTipText(Resource.getString("HostWatchFrame.tooltip.help"));
    HelpManager.registerHelpKey(btn);
    toolBar.add(btn);
    // Polling starts running at once, so only pause is enabled at first.
    continueAction.setEnabled(false);

    statusPane = new StatusPanel();
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(splitPane, BorderLayout.CENTER);
    getContentPane().add(statusPane, BorderLayout.SOUTH);

    // When the program was launched just for this view, closing the window ends the process;
    // otherwise only the frame goes away.
    if (Main.isStartedWithHW()) {
      setDefaultCloseOperation(EXIT_ON_CLOSE);
    } else {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // Stops the poller, which exits only after its current wait, then drops the frame from
        // hwFrames.
        if (refreshThread != null) refreshThread.terminateRefresh();

        unregisterFrame(HostWatchFrame.this);
      }

      public void windowOpened(WindowEvent e) {
        apSetVisible(isToolBarVisible, toolBar);
        apSetVisible(isStatusPaneVisible, statusPane);
        apConnectionList(isConnListVisible, splitPane);
      }
    });

    // Menu Bar
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    JMenu menu = new JMenu(Resource.getString("HostWatchFrame.menu.file"));
    menu.add(new JMenuItem(pauseAction));
    menu.add(new JMenuItem(continueAction));
    menu.addSeparator();
    menu.add(new JMenuItem(new CloseAction()));
    menuBar.add(menu);
    menu = new JMenu(Resource.getString("HostWatchFrame.menu.view"));
    // Each view toggle applies at once, records the new state and writes all preferences.
    JMenuItem viewItem = new JCheckBoxMenuItem(Resource.getString("HostWatchFrame.menuitem.toolbar"), isToolBarVisible);
    viewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem cbxItem = (JCheckBoxMenuItem)e.getSource();
        apSetVisible(cbxItem.isSelected(), toolBar);
        isToolBarVisible = cbxItem.isSelected();
        savePrefs();
      }
    });
    menu.add(viewItem);
    viewItem = new JCheckBoxMenuItem(Resource.getString("HostWatchFrame.menuitem.statbar"), isStatusPaneVisible);
    viewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem cbxItem = (JCheckBoxMenuItem)e.getSource();
        apSetVisible(cbxItem.isSelected(), statusPane);
        isStatusPaneVisible = cbxItem.isSelected();
        savePrefs();
      }
    });
    menu.add(viewItem);
    viewItem = new JCheckBoxMenuItem(Resource.getString("HostWatchFrame.menuitem.conn"), isConnListVisible);
    viewItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem cbxItem = (JCheckBoxMenuItem)e.getSource();
        apConnectionList(cbxItem.isSelected(), splitPane);
        isConnListVisible = cbxItem.isSelected();
        savePrefs();
      }
    });
    menu.add(viewItem);
    menu.addSeparator();
    menu.add(new JMenuItem(filterAction));
    menu.add(new JMenuItem(propertiesAction));
    menu.addSeparator();
    menu.add(new InterfaceSubmenu());
    menuBar.add(menu);
    menu = new JMenu(Resource.getString("HostWatchFrame.menu.help"));
    JMenuItem helpMenu = new JMenuItem(Resource.getString("HostWatchFrame.menuitem.help"));
    HelpManager.registerHelpKey(helpMenu);
    menu.add(helpMenu);
    JMenuItem aboutMenu = new JMenuItem(aboutAction);
    menu.add(aboutMenu);
    menuBar.add(menu);

    setConnectionInterface(new ConnectionInfo(), "1-Trusted", true);
    setConnectionInterface(new ConnectionInfo(), "0-External", true);

    pack();
    snapToCenter();

    try {
      // Used only by the policy-filtered CLI path; if compiling fails, xpath stays null.
      xpath = XPath.newInstance("conn-status/*");
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
    }

    // Byte columns are shown only for XML-RPC appliances, the only path that reads bytes-in and
    // bytes-out; applianceChanged updates this again.
    connTablePane.setShowBytes(this.appl.usesXmlRpc());

    // Listen for availability and profile changes of the appliance
    Top.getApplianceList().addApplianceChangeListener(this, appl);
    // Polling begins before registerFrame, so a refresh can already be running when the frame
    // enters hwFrames.
    refreshThread = new RefreshThread();
    refreshThread.start();
    registerFrame(this);
  }

  /**
   * Refills hwInfs in menu order. The pre-increments leave a gap before HW_INF_FIREBOX, and the 2
   * + index step leaves another before the custom entry. Example: two physical interfaces and one
   * enabled wireless interface on a CLI appliance give keys 0,1,2 for those, 4 for HW_INF_FIREBOX,
   * 5 for PPTP and 7 for the custom entry. That is six entries, with the custom one at size + 1.
   * Not synchronized itself; applianceChanged calls it under the hwInfs lock.
   */
  private void buildHWInfs() {
    hwInfs.clear();
    int index = 0;

    // get physical interfaces
    for (int ifIndex = 0; ifIndex < appl.getPFInfCount(); ifIndex++) {  
      HWInterface hwInf = new HWInterface(HW_INF_PHYSCIAL);
      hwInf.setIfNum(ifIndex);
      hwInf.setIfType(appl.getPFInfType(ifIndex));
      hwInf.setName(appl.getPFInfName(ifIndex));
      hwInf.setDisName(appl.getPFInfName(ifIndex));
      hwInf.setEnabled(appl.getPFInfEnabled(ifIndex));
      hwInfs.put(index++, hwInf);
    }

    // get wireless interfaces
    if (appl.supportsWirelessIndependentInterface()) {
      for (int ifIndex = 0; ifIndex < appl.getPFWirelessCount(); ifIndex++) {  
        // Only enabled wireless interfaces get an entry. getIfCount adds
        // getPFWirelessEnabledCount, and InterfaceSubmenu uses that count to find where the
        // non-hardware entries start.
        if (appl.getPFWirelessEnabled(ifIndex)) {
          HWInterface hwInf = new HWInterface(HW_INF_WIRELESS);
          hwInf.setIfNum(ifIndex);
          hwInf.setIfType(appl.getPFWirelessType(ifIndex));
          hwInf.setName(appl.getPFWirelessName(ifIndex));
          hwInf.setDisName(appl.getPFWirelessName(ifIndex));
          hwInfs.put(index++, hwInf);
        }
      }
    }

    // gets firebox interface
    HWInterface hwInf = new HWInterface(HW_INF_FIREBOX);
    hwInf.setName(INF_FIREBOX_STR);
    hwInf.setDisName(INF_FIREBOX_STR);
    hwInfs.put(++index, hwInf);

    // get pptp interface
    if (!appl.usesXmlRpc()) {
      hwInf = new HWInterface(HW_INF_PPTP);
      hwInf.setName(INF_PPTP_STR);
      hwInf.setDisName(INF_PPTP_STR);
      hwInfs.put(++index, hwInf);
    }

    // get other; its key ends up at hwInfs.size() + 1
    hwInf = new HWInterface(HW_INF_OTHER);
    hwInf.setName(OTHER_INF_STR);
    // disName captures otherInfStr as it is now; getIfName returns the current otherInfStr for
    // this key instead.
    hwInf.setDisName(otherInfStr);
    hwInfs.put(2 + index++, hwInf);

  }

  private static void registerFrame(HostWatchFrame frame) {
    Vector frames = (Vector)hwFrames.get(frame.getAppl().id);
    if (frames == null) {
      frames = new Vector();
      frames.add(frame);
      hwFrames.put(frame.getAppl().id, frames);
    } else {
      frames.add(frame);
    }
  }

  /**
   * Removing the last frame also removes the id, which hasWindowsVisible depends on.
   */
  private static void unregisterFrame(HostWatchFrame frame) {
    Vector frames = (Vector)hwFrames.get(frame.getAppl().id);
    if (frames == null) {
      EZLogger.println("HW frame was never registered!");
      return;
    }
    frames.remove(frame);
    if (frames.size() == 0) {
      hwFrames.remove(frame.getAppl().id);
    }
  }

  /**
   * Runs one full poll: fetch, filter and publish, then queue reverse lookups for names still
   * unresolved. It holds the static UPDATE_LOCK throughout, remote call included, so a
   * DnsResolveTask waiting to patch names blocks until the poll ends. updateConnections
   * re-acquires the same lock, which Java monitors allow.
   */
  public void refreshConnections() {
    synchronized (UPDATE_LOCK) {
      statusPane.setStatus(Resource.getString("HostWatchFrame.status.refresh"));
      Vector connections = refreshConnectionList();
      updateConnections(connections);
      reverseNameLookup();
      statusPane.setStatus(Resource.getString("HostWatchFrame.status.ready"));
    }
  }

  /**
   * Filters first, then computes rates by matching the new full list against lastConnections, then
   * replaces lastConnections and pushes the filtered list to both panels. Rates are set on
   * ConnectionInfo objects that the filtered list shares, so the panels see them. The graph
   * panel's return value is shown beside the filtered count in the status bar.
   */
  private void updateConnections(Vector connections) {
    Vector filteredConnections = getFilteredConnections(connections);
    // Rates need the previous full list, so they are computed before lastConnections is replaced
    // just below; the two times come from the fetch.
    if (lastRateTime > 0) updateDataRate(lastConnections, connections, thisRateTime, lastRateTime);
    synchronized (UPDATE_LOCK) {
      lastConnections = connections;
      int topConnections = connGraphPane.setConnectionData(filteredConnections);
      connTablePane.setConnectionData(filteredConnections);

      statusPane.setDate(new Date());
      statusPane.setConnectionNum(filteredConnections.size(), topConnections);
    }
  }

  /**
   * Compares interface names, not ids. A connection entering on the selected interface flows left
   * to right, one leaving on it flows right to left, and any other is NA_DIRECTION. With no
   * interface selected, getSelectedIfName is null and equals never matches.
   */
  public int getConnDirection(ConnectionInfo conn) {
    if (conn.infInName.equals(getSelectedIfName())) {
      return LEFT_TO_RIGHT;
    } else if (conn.infOutName.equals(getSelectedIfName())) {
      return RIGHT_TO_LEFT;
    } else {
      return NA_DIRECTION;
    }
  }

  /**
   * Same test as LEFT_TO_RIGHT in getConnDirection; the host filters use it to decide whether
   * srcIp or dstIp is the left-hand host.
   */
  public boolean srcOnLeftPane(ConnectionInfo conn) {
    return conn.infInName.equals(getSelectedIfName());
  }

  public boolean fromToView() {
    return appl.isFromToView();
  }

  public void showConnectionDetailDialog(String ipAddr, String name, Vector conns) {
    connTablePane.showConnectionDetailDialog(ipAddr, name, conns, this);
  }

  /**
   * Works on a snapshot. For the key size + 1 (the custom entry) it returns the current
   * otherInfStr. A missing positive key, such as a skipped gap key, gives the localized unknown
   * label; a missing 0 or negative key gives null. Callers use getIfName(0) == null to tell that
   * the table has no first interface yet.
   */
  public String getIfName(int ifIndex) {
    Hashtable<Integer, HWInterface> hwInfsCopy = getHWInfs();
    HWInterface hwInf = hwInfsCopy.get(ifIndex);
    if (hwInf != null) {
      if (ifIndex == hwInfsCopy.size() + 1) {
        return otherInfStr; // if we're using the other string, return that name
      } else {
        return hwInf.getDisName();
      }
    } else if (ifIndex > 0) {
      return Resource.getString("ConnectionTablePanel.unknown");
    } else {
      return null;
    }
  }

  /**
   * A missing key counts as type 1, matching the HWInterface default.
   */
  public int getIfType(int ifIndex) {
    HWInterface hwInf = getHWInfs().get(ifIndex);
    if (hwInf != null) {
      return hwInf.getIfType();
    } else {
      return 1;
    }
  }

  public boolean getIfEnabled(int ifIndex) {
    HWInterface hwInf = getHWInfs().get(ifIndex);
    if (hwInf != null) {
      return hwInf.isEnabled();
    } else {
      return true; // assume it is enabled by default
    }
  }

  /**
   * Number of hardware entries at the front of hwInfs; InterfaceSubmenu treats menu positions from
   * this count onward as the shifted non-hardware entries.
   */
  public int getIfCount() {
    if (appl.supportsWirelessIndependentInterface()) {
      return appl.getPFInfCount() + appl.getPFWirelessEnabledCount();
    } else {
      return appl.getPFInfCount();
    }
  }

  public String getApplIp() {
    return appl.manageViaIp;
  }

  public long getApplId() {
    return appl.id.longValue();
  }

  public Appliance getAppl() {
    return appl;
  }

  public void setOtherInfStr(String ifStr) {
    otherInfStr = ifStr;
  }

  public String getOtherInfStr() {
    return otherInfStr;
  }

  public void setUseOtherInfStr(boolean useOther) {
    useOtherInfStr = useOther;
  }

  public boolean getUseOtherInfStr() {
    return useOtherInfStr;
  }

  public void setUseOtherInfStrRegex(boolean useRegex) {
    useOtherInfStrRegex = useRegex;
  }

  public boolean getUseOtherInfStrRegex() {
    return useOtherInfStrRegex;
  }

  public void setOtherInfStrRegex(Pattern p) {
    otherInfStrRegex = p;
  }

  public Pattern getOtherInfStrRegex() {
    return otherInfStrRegex;
  }

  /**
   * Selecting the key size + 1 switches to the custom interface text. Keys at size + 2 or higher
   * fall back to 1: with size 5, index 6 picks the custom entry and index 7 becomes 1. Gap keys
   * below that limit pass through and are named as unknown. Interface type 4 brings up an
   * informational dialog, and the stored data is re-filtered without a new poll.
   */
  public void setSelectedIfIndex(int ifIndex) {
    selectedIfIndex = ifIndex;
    Hashtable<Integer, HWInterface> hwInfsCopy = getHWInfs();

    if (ifIndex == hwInfsCopy.size() + 1) {
      useOtherInfStr = true;
    } else {
      useOtherInfStr = false;
    }
    if (ifIndex >= hwInfsCopy.size() + 2) {//added one for firebox
      EZLogger.println("Invalid selected interface index " + ifIndex + ", changing to 1");
      ifIndex = 1;
      selectedIfIndex = ifIndex;
    }
    if (getIfType(ifIndex) == 4) {
      JOptionPane.showMessageDialog(this, 
        Resource.getString("HostWatchFrame.dialog.msg"),
        Resource.getString("HostWatchFrame.dialog.ha"), 
        JOptionPane.INFORMATION_MESSAGE
      );
    }
    updateConnections(lastConnections);
  }

  public int getSelectedIfIndex() {
    return selectedIfIndex;
  }

  public String getSelectedIfName() {
    return getIfName(selectedIfIndex);
  }

  public int getDefaultSelectedIfIndex() {
    return defaultSelectedIfIndex;
  }

  public String getDefaultSelectedIfName() {
    return getIfName(defaultSelectedIfIndex);
  }

  /**
   * Neither fetcher throws; each logs the exception and returns whatever it built before the
   * failure, possibly an empty Vector.
   */
  private Vector refreshConnectionList() {
    if (appl.usesXmlRpc()) {
      return refreshConnectionListXmlRpc();
    } else {
      return refreshConnectionListCmm();
    }
  }

  /**
   * Requests the three lists in one compressed call, re-parses the raw result, and merges the
   * firewall, proxy and blocked lists in that order, numbering connections from 1. Attributes read
   * with getAttribute(...).getValue() must be present. If one is missing, the dereference throws,
   * the outer catch logs it, and the connections parsed so far are returned. Optional attributes
   * go through getOptionalAttribute with 0 or empty defaults.
   */
  private Vector refreshConnectionListXmlRpc() {
    Vector connections = new Vector();

    try {
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(XML_RPC_CONN_LIST);
      request.setCompressResponse(true);
      request.setXmlResponse(false);
      DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
      RObject ro = AgentCommandUtil.sendCommand(appl, msg);
      WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

      // Timestamps are taken after the reply arrives and shifted down, so updateDataRate gets the
      // interval between this poll and the previous one.
      lastRateTime = thisRateTime;
      thisRateTime = System.currentTimeMillis();

      // re-parse the raw result
      response = new WgXmlRpcResponse(response.getRawResult(), true, response.getMethodName(), response.getCmdPrepend());

      List fwConns = response.getList("/firewall/connection/list/conn-detail");
      List proxyConns = response.getList("/proxy/conns/conn-detail");
      List blockedConns = response.getList("/firewall/block/list/conn-detail");

      List conns = new ArrayList(fwConns);
      conns.addAll(proxyConns);
      conns.addAll(blockedConns);

      int i = 1;
      for (Iterator ite = conns.iterator(); ite.hasNext();) {
        Element conn = (Element)ite.next();

        ConnectionInfo connInfo = new ConnectionInfo();
        connInfo.id = i++;
        connInfo.srcIp = conn.getAttribute("src-ip").getValue();
        connInfo.dstIp = conn.getAttribute("dst-ip").getValue();
        connInfo.srcPort = getOptionalAttribute(conn, "src-port", 0);
        connInfo.dstPort = getOptionalAttribute(conn, "dst-port", 0);
        // Protocol arrives as a number and getProtoStr turns it into a name; the CLI path keeps
        // the text as sent.
        connInfo.protocol = getProtoStr(conn.getAttribute("proto").getValue());
        setConnectionInterface(connInfo, conn.getAttribute("in-if").getValue(), true);
        setConnectionInterface(connInfo, conn.getAttribute("out-if").getValue(), false);
        connInfo.policyName = conn.getAttribute("pcy-name").getValue();
        String srcNatIp = getOptionalAttribute(conn, "src-nat-ip", "");
        String srcNatPort = getOptionalAttribute(conn, "src-nat-port", "");
        String dstNatIp = getOptionalAttribute(conn, "dst-nat-ip", "");
        String dstNatPort = getOptionalAttribute(conn, "dst-nat-port", "");
        connInfo.recvBytes = conn.getAttribute("bytes-in").getLongValue();
        connInfo.sendBytes = conn.getAttribute("bytes-out").getLongValue();
        connInfo.recvPackets = getOptionalAttribute(conn, "packets-in", 0L);
        connInfo.sendPackets = getOptionalAttribute(conn, "packets-out", 0L);

        connInfo.connTime = conn.getAttribute("conn-time").getLongValue();

        boolean proxy = false;
        String proxyDetails = "";
        // Each handler child appends its description to proxyDetails; processProxyInfo also sets
        // proxy fields on connInfo.
        List phList = conn.getChildren("handler");
        if (phList != null && ! phList.isEmpty()) {
          proxy = true;
          for (Iterator ite2 = phList.iterator(); ite2.hasNext();) {
            Element ph = (Element)ite2.next();
            proxyDetails += processProxyInfo(connInfo, ph);
          }
        }

        boolean blocked = conn.getAttribute("blocked").getBooleanValue();
        // Any non-empty NAT address or port marks NAT. The chain below ranks blocked over proxy
        // and proxy over NAT, so a blocked NAT connection becomes type 4.
        boolean nat = !"".equals(srcNatIp) || !"".equals(srcNatPort) || !"".equals(dstNatIp) || !"".equals(dstNatPort);
        // connection types: 4 blocked, 3 proxy, 2 nat, 1 normal
        if (blocked) connInfo.connType = 4;
        else if (proxy) connInfo.connType = 3;
        else if (nat) connInfo.connType = 2;
        else connInfo.connType = 1;
        Attribute userAttr = conn.getAttribute("src-user");
        String str = userAttr.getValue();
        // Empty or Any means no authenticated user; the CLI path treats only the empty string this
        // way.
        if ("".equals(str) || "Any".equals(str)) {
          connInfo.userName = null;
          connInfo.isUser = false;
        } else {
          connInfo.userName = str;
          connInfo.isUser = true;
        }

        if (connInfo.connType == 2) {
          if ("".equals(srcNatIp)) {
            connInfo.details = "dst -> " + (dstNatPort.isEmpty() ? dstNatIp+":"+connInfo.dstPort : dstNatIp + ":" + dstNatPort);
          } else if ("".equals(dstNatIp)) {
            connInfo.details = "src -> " + (srcNatPort.isEmpty() ? srcNatIp+":"+connInfo.srcPort : srcNatIp + ":" + srcNatPort);
          } else {
            connInfo.details = srcNatIp + ":" + srcNatPort + " becomes " + dstNatIp + ":" + dstNatPort;
          }
        } else if (connInfo.connType == 3) {
          connInfo.details = proxyDetails;
        } else {
          // conn-time is in seconds and is scaled by 1000 because Date takes milliseconds.
          connInfo.details = dateFormat.format(new Date(conn.getAttribute("conn-time").getLongValue() * 1000));
        }
  
        connections.add(connInfo);
      }
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
    }
    return connections;
  }

  /**
   * Zeroes both rate times, so CLI appliances never get data rates. With a policy filter, the
   * appliance does the filtering: one show connection detail line is sent per policy. The
   * concatenated replies are wrapped in one conns root and read with xpath. A non-null empty
   * filter list sends nothing and shows no connections; a null list fetches everything.
   */
  private Vector refreshConnectionListCmm() {
    Vector connections = new Vector();

    thisRateTime = 0;
    lastRateTime = 0;

    try {
      List conns;
      if (policyFilterList != null) {
        String commandStr = "";
        if (policyFilterList.size() > 0) {
          DAgentManagerCommand.CliMessage msg;
          for (Enumeration e = policyFilterList.elements(); e.hasMoreElements(); ) {
            String policyStr = (String)e.nextElement();
            // Names with a space after the first character are quoted, so My Policy becomes show
            // connection detail "My Policy".
            if (policyStr.indexOf(" ") > 0) {
              commandStr += "show connection detail \"" + policyStr + "\"\n";
            } else {
              commandStr += "show connection detail " + policyStr + "\n";
            }
          }

          msg = DAgentManagerCommand.getCliMessageCommand(appl.id, commandStr);

          // send the command
          RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
          String xmlData = (String)ro.getData();
          xmlData = "<conns>" + xmlData + "</conns>";
          SAXBuilder builder = new SAXBuilder(); 
          // External general and parameter entities in the appliance's XML are not resolved.
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          StringReader reader = new StringReader(xmlData);
          Document doc = builder.build(reader);
          Element root = doc.getRootElement();
          conns = xpath.selectNodes(root);
        } else {
          conns = new Vector();
        }
      } else {
        DAgentManagerCommand.CliMessage msg = DAgentManagerCommand.getCliMessageCommand(appl.id, "show connection detail");
        RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        String xmlData = (String)ro.getData();
        SAXBuilder builder = new SAXBuilder(); 
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        StringReader reader = new StringReader(xmlData);
        Document doc = builder.build(reader);
        Element root = doc.getRootElement();
        conns = root.getChildren("conn-detail");
      }

      int i = 1;
      for (Iterator ite = conns.iterator(); ite.hasNext();) {
        Element conn = (Element)ite.next();

        ConnectionInfo connInfo = new ConnectionInfo();
        connInfo.id = i++;
        connInfo.srcIp = conn.getAttribute("src-ip").getValue();
        connInfo.dstIp = conn.getAttribute("dst-ip").getValue();
        // Every attribute read here, ports and NAT fields included, must be present; a missing one
        // ends parsing as in the XML-RPC path. Byte and packet counts are not read on this path.
        connInfo.dstPort = conn.getAttribute("dst-port").getIntValue();
        connInfo.srcPort = conn.getAttribute("src-port").getIntValue();
        connInfo.protocol = conn.getAttribute("proto").getValue();
        setConnectionInterface(connInfo, conn.getAttribute("in-if").getValue(), true);
        setConnectionInterface(connInfo, conn.getAttribute("out-if").getValue(), false);
        connInfo.policyName = conn.getAttribute("pcy-name").getValue();
        String srcNatIp = conn.getAttribute("src-nat-ip").getValue();
        String srcNatPort = conn.getAttribute("src-nat-port").getValue();
        String dstNatIp = conn.getAttribute("dst-nat-ip").getValue();
        String dstNatPort = conn.getAttribute("dst-nat-port").getValue();

        boolean proxy = false;
        String proxyDetails = "";
        List phList = conn.getChildren("handler");
        if (phList != null && ! phList.isEmpty()) {
          proxy = true;
          for (Iterator ite2 = phList.iterator(); ite2.hasNext();) {
            Element ph = (Element)ite2.next();
            proxyDetails += processProxyInfo(connInfo, ph);
          }
        }

        boolean blocked = conn.getAttribute("blocked").getBooleanValue();
        boolean nat = !"".equals(srcNatIp) || !"".equals(srcNatPort) || !"".equals(dstNatIp) || !"".equals(dstNatPort);
        // connection types: 4 blocked, 3 proxy, 2 nat, 1 normal
        if (blocked) connInfo.connType = 4;
        else if (proxy) connInfo.connType = 3;
        else if (nat) connInfo.connType = 2;
        else connInfo.connType = 1;
        String str = conn.getAttribute("src-user").getValue();
        if ("".equals(str)) {
          connInfo.userName = null;
          connInfo.isUser = false;
        } else {
          connInfo.userName = str;
          connInfo.isUser = true;
        }

        if (connInfo.connType == 2) {
          if ("".equals(srcNatIp)) {
            connInfo.details = "dst -> " + dstNatIp + ":" + dstNatPort;
          } else if ("".equals(dstNatIp)) {
            connInfo.details = "src -> " + srcNatIp + ":" + srcNatPort;
          } else {
            connInfo.details = srcNatIp + ":" + srcNatPort + " becomes " + dstNatIp + ":" + dstNatPort;
          }
        } else if (connInfo.connType == 3) {
          connInfo.details = proxyDetails;
        } else {
          // Uses Date.toString rather than the shared dateFormat that the XML-RPC path uses.
          connInfo.details = (new Date(conn.getAttribute("conn-time").getLongValue() * 1000)).toString();
        }
  
        connections.add(connInfo);
      }
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
    }
    return connections;
  }
  
  /**
   * Matches each old connection to a new one by source ip:port, destination ip:port and connection
   * time. The scan is old × new and stops at the first match. The larger of the send and receive
   * counts is used. Example: 10,000 bytes before and 60,000 now, polls 5,000 ms apart, gives
   * (60000 − 10000) / 5 = 10,000 bytes per second. A new connection with no old match gets no rate
   * assigned here.
   */
  private void updateDataRate(Vector lastConns, Vector newConns, long thisTime, long lastTime) {
    if (lastConns == null || lastConns.isEmpty() || newConns.isEmpty()) return;

    int lastConnsSize = lastConns.size();
    int newConnsSize = newConns.size();
    int j;
    for (int i = 0; i < lastConnsSize; i++) {
      ConnectionInfo oldConn = (ConnectionInfo)lastConns.get(i);
      String oldKey = oldConn.srcIp + ":" + oldConn.srcPort + ":" + oldConn.dstIp + ":" + oldConn.dstPort + ":" + oldConn.connTime;
      for (j = 0; j < newConnsSize; j++) {
        ConnectionInfo newConn = (ConnectionInfo)newConns.get(j);

        String newKey = newConn.srcIp + ":" + newConn.srcPort + ":" + newConn.dstIp + ":" + newConn.dstPort + ":" + newConn.connTime;
        if (oldKey.equals(newKey)) {
          long oldBytes = Math.max(oldConn.sendBytes, oldConn.recvBytes);
          long newBytes = Math.max(newConn.sendBytes, newConn.recvBytes);
          if (newBytes < oldBytes) {
            // byte count went down; keep the previous rate
            newConn.dataRate = oldConn.dataRate;
          } else {
            newConn.dataRate = (double)(newBytes - oldBytes) / ((double)(thisTime - lastTime) / 1000);
          }
          break;
        }
      }
    }
  }

  public Vector getServiceFilterList() {
    return serviceFilterList == null ? null : (Vector)serviceFilterList.clone();
  }
   
  public void setServiceFilterList(Vector list) {
    serviceFilterList = list; 
  }

  public Vector getPolicyFilterList() {
    return policyFilterList == null ? null : (Vector)policyFilterList.clone();
  }
   
  /**
   * Besides the in-memory filter, this list shapes the CLI query in refreshConnectionListCmm, so
   * for CLI appliances a change takes effect only on the next poll.
   */
  public void setPolicyFilterList(Vector list) {
    policyFilterList = list; 
  }

  public Vector getLeftHostsFilterList() {
    return leftHostsFilterList == null ? null : (Vector)leftHostsFilterList.clone();
  }
   
  public void setLeftHostFilterList(Vector list) {
    leftHostsFilterList = list;
  }

  public Vector getRightHostsFilterList() {
    return rightHostsFilterList == null ? null : (Vector)rightHostsFilterList.clone();
  }
   
  public void setRightHostsFilterList(Vector list) {
    rightHostsFilterList = list; 
  }

  public Vector getPortsFilterList() {
    return portsFilterList == null ? null : (Vector)portsFilterList.clone();
  }
   
  public void setPortsFilterList(Vector list) {
    portsFilterList = list; 
  }

  public Vector getUsersFilterList() {
    return usersFilterList == null ? null : (Vector)usersFilterList.clone();
  }
   
  public void setUsersFilterList(Vector list) {
    usersFilterList = list; 
  }

  public Vector getAllServiceNames() {
    return appl.getPFServiceIconNames();
  }

  public Vector getAllPolicyNames() {
    return appl.getPFPolicyNames();
  }

  public Vector getPoliciesForServiceIcon(String svcName) {
    return appl.getPFPoliciesForServiceIcon(svcName);
  }

  /**
   * Re-filters the last poll on a new thread and saves preferences. No new poll is made, so a CLI
   * policy filter change shows only after the next refresh.
   */
  public void applyNewFilters() {
    new Thread(new Runnable() {
      public void run() {
        updateConnections(lastConnections);
        savePrefs();
      }
    }).start();
  }
  
  // Parses "<id>-<name>" or a bare interface id into the in or out interface fields
  private void setConnectionInterface(ConnectionInfo connInfo, String ifData, boolean incoming) {
    int ifId = -1;
    String ifFullName = "";
    // Example: 1-Trusted gives id 1 and name Trusted. abc-x keeps the whole text as the name with
    // id -1, because parsing fails. A bare 3 gives id 3 and whatever getIfName(3) returns, or 3
    // itself when that is null.
    int index = ifData.indexOf("-");
    if (index >= 0) {
      String idStr = ifData.substring(0, index);
      ifFullName = ifData;
      try {
        ifId = Integer.parseInt(idStr);
        ifFullName = ifData.substring(index + 1);
      } catch (Exception e) {
      }
    } else {
      ifFullName = ifData;
      try {
        ifId = Integer.parseInt(ifData);
        String name = getIfName(ifId);
        if (name != null) ifFullName = name;
      } catch (Exception e) {
      }
    }
    // "Firebox" or an empty name stands for the appliance itself
    if ("Firebox".equals(ifFullName) || "".equals(ifFullName)) ifFullName = INF_FIREBOX_STR;

    String ifName = ifFullName;
    String ifType = "";
    // A slash after the first character splits the full name into ifName and ifType: Trusted/x
    // gives Trusted and x. A name without a slash leaves ifType empty.
    index = ifName.indexOf("/");
    if (index > 0) {
      ifName = ifFullName.substring(0, index);
      ifType = ifFullName.substring(index + 1, ifFullName.length());
    }

    // Only one side is written per call; the parsers make one call per direction.
    if (incoming) {
      connInfo.infInId = ifId;
      connInfo.infInFullName = ifFullName;
      connInfo.infInName = ifName;
      connInfo.infInType = ifType;
    } else {
      connInfo.infOutId = ifId;
      connInfo.infOutFullName = ifFullName;
      connInfo.infOutName = ifName;
      connInfo.infOutType = ifType;
    }
  }

  /**
   * Turns one handler element into a line of details and sets proxyType 1–9 by handler name, or 0
   * for an unknown name. outgoing sets chainedProxy instead, and webblocker sets neither. With
   * several handlers, the strings are joined with no separator and the last handler's proxyType
   * wins. A missing name attribute throws inside the try, which yields the placeholder text and
   * logs each attribute of the element.
   */
  private String processProxyInfo(ConnectionInfo connInfo, Element ph) {
    String str = "";
    try {
      String name = ph.getAttribute("name").getValue();
      if ("outgoing".equals(name)) {
        connInfo.chainedProxy = true;
        str = "TCP Proxy";
      } else if ("http".equals(name)) {
        connInfo.proxyType = 1;
        Attribute request = ph.getAttribute("request");
        if (request != null) {
          str = "HTTP: " + request.getValue();
        } else {
          str = "HTTP Proxy";
        }
      } else if ("smtp".equals(name)) {
        connInfo.proxyType = 2;
        Attribute from = ph.getAttribute("from-addr");
        Attribute to = ph.getAttribute("to-addr");
        Attribute num = ph.getAttribute("recipients");
        // The SMTP summary needs all three attributes; if any is absent, only the generic label is
        // used.
        if (from != null && to != null && num != null) {
          str = "SMTP: From-" + from.getValue() + " To-" + to.getValue() + " (" + num.getValue() + ")";
        } else {
          str = "SMTP Proxy";
        }

      } else if ("ftp".equals(name)) {
        connInfo.proxyType = 3;
        Attribute cmd = ph.getAttribute("last_command");
        if (cmd != null) {
          str = "FTP: " + cmd.getValue();
        } else {
          str = "FTP Proxy";
        }
      } else if ("dns".equals(name)) {
        connInfo.proxyType = 4;
        Attribute question = ph.getAttribute("question");
        if (question != null) {
          str = "DNS: " + question.getValue();
        } else {
          str = "DNS Proxy";
        }
      } else if ("webblocker".equals(name)) {
        str = "Webblocker";
      } else if ("https".equals(name)) {
        connInfo.proxyType = 5;
        Attribute question = ph.getAttribute("dstname");
        if (question != null) {
          str = "HTTPS: " + question.getValue();
        } else {
          str = "HTTPS Proxy";
        }
      } else if ("pop3".equals(name)) {
        connInfo.proxyType = 6;
        str = "POP3 Proxy";
      } else if ("sip".equals(name)) {
        connInfo.proxyType = 7;
        str = "SIP Proxy";
      } else if ("h323".equals(name)) {
        connInfo.proxyType = 8;
        str = "H323 Proxy";
      } else if ("quarantine".equals(name)) {
        connInfo.proxyType = 9;
        str = "Quarantine Server";
      } else {
        connInfo.proxyType = 0;
        str = "Unknown proxy type: " + name;
      }
    } catch (Exception e) {
      str = "<no proxy details>";
      EZLogger.println("Error in proxy:");
      for (Iterator i = ph.getAttributes().iterator(); i.hasNext();) {
        EZLogger.println("  " + i.next());
      }
    }

    return str;
  }

  /**
   * Applies the filters in this order: policy, left hosts, right hosts, ports, users. found
   * carries the result from stage to stage, so a connection survives only if every active list has
   * a match. An empty non-null policy list (XML-RPC only) removes everything, while an empty host,
   * port or user list removes nothing, because its loop never runs. Kept connections take names
   * from the old map, and the map is rebuilt with just their IPs, dropping names of hosts no
   * longer shown.
   */
  private Vector getFilteredConnections(Vector conns) {
    Vector fConns = new Vector();
    Hashtable newHostIpToNameMap = new Hashtable();

    // policies are filtered here only for XML-RPC; the CLI query filters them itself
    boolean filterPolicy = appl.usesXmlRpc();
    synchronized (hostIpToNameMap) {

      for (Enumeration e = conns.elements(); e.hasMoreElements();) {
        ConnectionInfo conn = (ConnectionInfo)e.nextElement();

        boolean found = false;
        if (filterPolicy && policyFilterList != null) {
          for (Enumeration ee = policyFilterList.elements(); ee.hasMoreElements();) {
            String policy = (String)ee.nextElement();
            if (policy.equals(conn.policyName)) {
              found = true;
              break;
            }
            found = false;
          }
        } else {
          found = true;
        }

        // The left-hand host is srcIp when the source entered on the selected interface, otherwise
        // dstIp; the right-hand filter below uses the opposite side.
        if (leftHostsFilterList != null && found) {
          for (Enumeration ee = leftHostsFilterList.elements(); ee.hasMoreElements();) {
            String leftHost = (String)ee.nextElement();
            if ((matchesHost(conn.srcIp, leftHost) && srcOnLeftPane(conn)) || 
                (matchesHost(conn.dstIp, leftHost) && !srcOnLeftPane(conn))) {
              found = true;
              break;
            }
            found = false;
          }
        } else if (!filterPolicy) {
          found = true;
        }

        if (rightHostsFilterList != null && found) {
          for (Enumeration ee = rightHostsFilterList.elements(); ee.hasMoreElements();) {
            String rightHost = (String)ee.nextElement();
            if ((matchesHost(conn.srcIp, rightHost) && !srcOnLeftPane(conn)) || 
                (matchesHost(conn.dstIp, rightHost) && srcOnLeftPane(conn))) {
              found = true;
              break;
            }
            found = false;
          }
        }

        if (portsFilterList != null && found) {
          for (Enumeration ee = portsFilterList.elements(); ee.hasMoreElements();) {
            // Only destination ports are compared. Entries are parsed for every connection, and a
            // non-numeric entry throws NumberFormatException out of this method.
            int port = Integer.parseInt((String)ee.nextElement());
            if (conn.dstPort == port) {
              found = true;
              break;
            }
            found = false;
          }
        }

        if (usersFilterList != null && found) {
          for (Enumeration ee = usersFilterList.elements(); ee.hasMoreElements();) {
            String user = (String)ee.nextElement();
            // A connection with no user never passes an active user filter.
            if (conn.userName != null && conn.userName.equals(user)) {
              found = true;
              break;
            }
            found = false;
          }
        }

        if (found) {
          fConns.add(conn);
          String ip = conn.srcIp;
          conn.srcName = ip;
          // An IP not yet in the map is shown as itself and stored mapped to itself, which
          // reverseNameLookup reads as unresolved.
          String host = (String)hostIpToNameMap.get(ip);
          if (host != null) {
            conn.srcName = host;
          }
          ip = conn.dstIp;
          conn.dstName = ip;
          host = (String)hostIpToNameMap.get(ip);
          if (host != null) { 
            conn.dstName = host;
          }
          //save them to a new hashtable
          newHostIpToNameMap.put(conn.srcIp, conn.srcName);
          newHostIpToNameMap.put(conn.dstIp, conn.dstName);
        }
      }
      //replace old hostIpToNameMap with new one
      hostIpToNameMap.clear();
      hostIpToNameMap = newHostIpToNameMap;
    }
    return fConns;
  }

  /**
   * Returns defaultVal when the attribute is missing, because getAttribute then gives null and the
   * dereference throws. The int and long overloads below also fall back when the value does not
   * parse.
   */
  private static String getOptionalAttribute(Element e, String attrName, String defaultVal) {
    String ret = defaultVal;
    try {
      ret = e.getAttribute(attrName).getValue();
    } catch (Exception ex) {
      // Ignore
    }
    return ret;
  }

  private static int getOptionalAttribute(Element e, String attrName, int defaultVal) {
    int ret = defaultVal;
    try {
      ret = e.getAttribute(attrName).getIntValue();
    } catch (Exception ex) {
      // Ignore
    }
    return ret;
  }

  private static long getOptionalAttribute(Element e, String attrName, long defaultVal) {
    long ret = defaultVal;
    try {
      ret = e.getAttribute(attrName).getLongValue();
    } catch (Exception ex) {
      // Ignore
    }
    return ret;
  }

  /**
   * Unknown numbers come back unchanged: 6 becomes tcp, but 250 stays 250.
   */
  private static String getProtoStr(String proto) {
    String protoStr = protoMap.get(proto);
    if (protoStr == null) protoStr = String.valueOf(proto);
    return protoStr;
  }

  public void setUseDns(boolean useDns) {
    this.useDns = useDns;
  }

  public boolean isUseDns() {
    return useDns;
  }

  public void setShowUserName(boolean showUserName) {
    this.showUserName = showUserName;
  }

  public boolean isShowUserName() {
    return showUserName;
  }

  public void setAlignText(boolean alignText) {
    this.alignText = alignText;
  }

  public boolean isAlignText() {
    return alignText;
  }

  public void setNatColor(Color natColor) {
    this.natColor = natColor;
  }

  public Color getNatColor() {
    return natColor;
  }

  public void setProxyColor(Color proxyColor) {
    this.proxyColor = proxyColor;
  }

  public Color getProxyColor() {
    return proxyColor;
  }

  public void setNormalColor(Color normalColor) {
    this.normalColor = normalColor;
  }

  public Color getNormalColor() {
    return normalColor;
  }

  public void setBlockedColor(Color blockedColor) {
    this.blockedColor = blockedColor;
  }

  public Color getBlockedColor() {
    return blockedColor;
  }

  /**
   * Example: 10 seconds stores 10,000 ms, and getRefreshTime returns 10 again. The product is
   * computed as an int before widening.
   */
  public void setRefreshTime(int secs) {
    refreshSleepDelay = secs * 1000;  // stored in milliseconds
  }

  public long getRefreshTime() {
    return refreshSleepDelay / 1000L;
  }

  /**
   * Like applyNewFilters: re-renders the last poll with the new colours and options on a worker
   * thread, then saves.
   */
  public void applyNewProperties() {
    new Thread(new Runnable() {
      public void run() {
        updateConnections(lastConnections);
        savePrefs();
      }
    }).start();
  }

  private void apSetVisible(boolean isSelected, Component comp) {
    comp.setVisible(isSelected);
  }

  /**
   * Showing puts the divider back at INITIAL_DIVIDER_LOC. Hiding moves it to the bottom edge,
   * proportion 1.0, so the graph fills the pane. A divider position the user dragged is not
   * remembered.
   */
  private void apConnectionList(boolean isSelected, JSplitPane splitPane) {
    if (isSelected) {
      splitPane.setDividerLocation(INITIAL_DIVIDER_LOC);
    } else {
      splitPane.setDividerLocation(1.0);
    }
  }

  //get preferences...
  private void loadPrefs() {
    // Global keys hold view and colour settings shared by all appliances; keys prefixed with
    // manageViaIp hold this appliance's interface choice and custom text. Colours are stored as
    // packed RGB ints. Must run after buildHWInfs, since the custom entry is recognised by
    // comparing the saved index with hwInfs.size() + 1.
    refreshSleepDelay = Top.getPrefByLong("fsm.hostwatch.refreshDelay", 5000L);
    useDns = Top.getPrefByBoolean("fsm.hostwatch.useDns", true);
    showUserName = Top.getPrefByBoolean("fsm.hostwatch.showUserName", true);
    alignText = Top.getPrefByBoolean("fsm.hostwatch.alignText", false);
    natColor = new Color(Top.getPrefByInt("fsm.hostwatch.natColor", Color.green.getRGB()));
    proxyColor = new Color(Top.getPrefByInt("fsm.hostwatch.proxyColor", Color.blue.getRGB()));
    normalColor = new Color(Top.getPrefByInt("fsm.hostwatch.normalColor", Color.black.getRGB()));
    blockedColor = new Color(Top.getPrefByInt("fsm.hostwatch.blockedColor", Color.red.getRGB()));
    isToolBarVisible = Top.getPrefByBoolean("fsm.hostwatch.showToolBar", true);
    isStatusPaneVisible = Top.getPrefByBoolean("fsm.hostwatch.showStatusBar", true);
    isConnListVisible = Top.getPrefByBoolean("fsm.hostwatch.showConnList", true);
    defaultSelectedIfIndex = Top.getPrefByInt(appl.manageViaIp + ".fsm.hostwatch.selectedInf", 1); //0 is normally external...so it's safe to default to 1
    otherInfStr = Top.getPref(appl.manageViaIp + ".fsm.hostwatch.otherInfStr", ""); 
    sortColumn = Top.getPrefByInt("fsm.hostwatch.sortedcolumn", 0);
    if (defaultSelectedIfIndex == hwInfs.size() + 1) {
      useOtherInfStr = true;
    }
    useOtherInfStrRegex = Top.getPrefByBoolean(appl.manageViaIp + ".fsm.hostwatch.selectedInf.useRegex", false); 
    // The stored text is compiled here, so an invalid saved pattern throws PatternSyntaxException
    // from the constructor.
    if (useOtherInfStrRegex) otherInfStrRegex = Pattern.compile(otherInfStr);
  }

  /**
   * Writes every preference, reading the sort column back from the table first. The current
   * selectedIfIndex goes under the key that loadPrefs reads as defaultSelectedIfIndex, so the next
   * frame for the same appliance starts on it. Called after each view toggle, filter or property
   * change, interface choice, and from dispose.
   */
  public void savePrefs() {
    sortColumn = connTablePane.getSortColumn();
    Top.setPref("fsm.hostwatch.refreshDelay", refreshSleepDelay);
    Top.setPref("fsm.hostwatch.useDns", useDns);
    Top.setPref("fsm.hostwatch.showUserName", showUserName);
    Top.setPref("fsm.hostwatch.alignText", alignText);
    Top.setPref("fsm.hostwatch.natColor", natColor.getRGB());
    Top.setPref("fsm.hostwatch.proxyColor", proxyColor.getRGB());
    Top.setPref("fsm.hostwatch.normalColor", normalColor.getRGB());
    Top.setPref("fsm.hostwatch.blockedColor", blockedColor.getRGB());
    Top.setPref("fsm.hostwatch.showToolBar", isToolBarVisible);
    Top.setPref("fsm.hostwatch.showStatusBar", isStatusPaneVisible);
    Top.setPref("fsm.hostwatch.showConnList", isConnListVisible);
    Top.setPref("fsm.hostwatch.sortedcolumn", sortColumn);
    Top.setPref(appl.manageViaIp + ".fsm.hostwatch.selectedInf", selectedIfIndex);
    Top.setPref(appl.manageViaIp + ".fsm.hostwatch.otherInfStr", otherInfStr);
    Top.setPref(appl.manageViaIp + ".fsm.hostwatch.selectedInf.useRegex", useOtherInfStrRegex);
  }

  /**
   * With DNS off, the map is cleared, so the next update shows plain IPs. Otherwise each IP still
   * mapped to itself goes to the pool, and a lookup that failed before is queued again on every
   * poll.
   */
  private void reverseNameLookup() {
    synchronized (hostIpToNameMap) {
      if (!useDns) {
        hostIpToNameMap.clear();
      } else { 
        Iterator itr = hostIpToNameMap.entrySet().iterator();
        while (itr.hasNext()) {
          Map.Entry entry = (Map.Entry)itr.next();
          String ip = (String)entry.getKey();
          String name = (String)entry.getValue();
          if (ip.equals(name)) { //ip address is the name
            threadPool.execute(new DnsResolveTask(ip));
          }
        }
      }
    }
  }

  /**
   * With a dialog, it opens the connect dialog for the appliance's management address; without
   * one, it logs in directly through the status manager. Failures are only logged.
   */
  public void doConnect(boolean showDialog) {
    try {
      if (showDialog) {
        SMConnectDialog.init(appl.getMgmtSettings().mgmtIp, appl.id.longValue(), this);
      } else {
        ManagerCenter.getStatusManager().loginAppliance(Top.getSid(), appl.getBasicInfo());
      }
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
    }
  }

  /**
   * Passing false appends the not-connected mark; the pause action passes false and the continue
   * action passes true.
   */
  public void updateTitle(boolean connected) {

    setTitle("HostWatch - " + appl.manageViaIp + (connected ? "" : " [Not Connected]"));
  }

  // Implements ApplianceChangeListener
  public void applianceChanged(Appliance source, int index, String action, Object oldValue, Object newValue) {
    if ("appliance_profile_changed".equals(action)) {
      synchronized (hwInfs) {
        String originalIfName = getSelectedIfName();
        buildHWInfs();
        // Names are compared rather than indexes, because keys can shift after the rebuild. A null
        // previous name, when nothing was selected, skips the reset.
        if (originalIfName != null && !originalIfName.equals(getSelectedIfName())) {
          setSelectedIfIndex(1); // reset to the trusted interface
        }
      }
      return;
    }
    // availability 0 and 6 count as being in contact
    boolean newInContact = ((Integer)newValue).intValue() == 0 ||
      ((Integer)newValue).intValue() == 6;
    boolean oldInContact = ((Integer)oldValue).intValue() == 0 ||
      ((Integer)oldValue).intValue() == 6;
    if (!newInContact && oldInContact) {
      refreshing = false;
      pauseAction.setEnabled(false);
      continueAction.setEnabled(true);
    }
    // Byte columns follow the appliance's current transport on every availability event.
    connTablePane.setShowBytes(((VclassAppliance)source).usesXmlRpc());
    updateTitle(newInContact && !oldInContact);
  }

  public void applianceDeleted(Appliance appl) {
  }

  public void applianceAdded(Appliance appl) {
  }

  /**
   * Only availability and profile events are requested, which is why applianceChanged treats each
   * non-profile event as an availability change.
   */
  public boolean wantsAvailabilityChangeEvent() { return true; }
  public boolean wantsStatusChangeEvent() { return false; }
  public boolean wantsInfoChangeEvent() { return false; }
  public boolean wantsNameChangeEvent() { return false; }
  public boolean wantsDisplayedNameChangeEvent() { return false; }
  public boolean wantsAlarmStatusChangeEvent() { return false; }
  public boolean wantsMgmtIpChangeEvent() { return false; }
  public boolean wantsModelVersionChangeEvent() { return false; }
  public boolean wantsGroupChangeEvent() { return false; }
  public boolean wantsContactLogChangeEvent() { return false; }
  public boolean wantsCapabilityChangeEvent() { return false; }
  public boolean wantsApplianceProfileChangeEvent() { return true; }
  public boolean wantsUnidentifiedApplianceChangeEvent() { return false; }

  // This can match:
  // 1. Exact IP matches like "10.0.0.5"
  // 2. IP networks like "10.0.0.0/24"
  // 3. IP ranges like "10.0.0.0-10.0.0.254"
  private boolean matchesHost(String hostIp, String matchStr) {
    // Each form is tried in turn, and a form only matches when matchStr is valid for it. Any
    // exception from IpHelper is logged and counts as no match.
    try {
      if (IpHelper.isValidIp(matchStr) && 
          (matchStr.equals(hostIp))) {
        return true;
      } else if (IpHelper.isNetwork(matchStr) && 
                 IpHelper.netOverlaps(hostIp, matchStr)) {
        return true;
      } else if (IpHelper.isValidRange(matchStr) && 
                 isIpInRange(hostIp, matchStr)) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      EZLogger.printStackTrace(e);
      return false;
    }
  }

  private boolean isIpInRange(String ipStr, String range) throws Exception {
    String split[] = range.trim().split("[-]");
    long startIp = IpHelper.toLong(split[0]);
    long endIp = IpHelper.toLong(split[1]);
    long ip = IpHelper.toLong(ipStr);
    return (ip >= startIp) && (ip <= endIp);
  }

  /**
   * Reverse-resolves one IP on the pool; getHostName gives back the IP text when no name is found.
   * Only a name that differs from the IP is recorded, so a failed IP stays mapped to itself and is
   * retried on the next poll. On success it updates the map, then, under UPDATE_LOCK, renames
   * matching endpoints in lastConnections and tells both panels.
   */
  class DnsResolveTask extends Task {
    private String ip;
    public DnsResolveTask (String ip) {
      this.ip = ip;
    }

    public void run() {
      try {
        InetAddress host = InetAddress.getByName(ip);
        if (host != null) {
          if (!host.getHostName().equals(ip)) {
            String name = host.getHostName();
            synchronized (hostIpToNameMap) {
              hostIpToNameMap.put(ip, name);
            }
            synchronized (UPDATE_LOCK) {
              Enumeration e = lastConnections.elements();
              while (e.hasMoreElements()) {
                ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                if (conn.srcIp.equals(ip)) {
                  conn.srcName = name;
                }
                if (conn.dstIp.equals(ip)) {
                  conn.dstName = name;
                }
              }
              // The panels get the new name directly, so it shows without waiting for the next
              // poll.
              connGraphPane.ipNameUpdated(ip, name);
              connTablePane.ipNameUpdated(ip, name);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Three-cell status bar: the status text stretches on the left, and the last update time and
   * shown count sit on the right in bevelled boxes.
   */
  class StatusPanel extends JPanel {
    private JLabel statusLbl = new JLabel(Resource.getString("HostWatchFrame.ready"));
    private JLabel dateLbl = new JLabel(Resource.getString("HostWatchFrame.connectionsAt"));
    private JLabel numConnsLbl = new JLabel(Resource.getString("HostWatchFrame.connectionsShown"));

    public StatusPanel() {
      JPanel statusPane = new JPanel(new BorderLayout());
      statusPane.add(statusLbl, BorderLayout.WEST);

      JPanel connTimePane = new JPanel();
      connTimePane.setBorder(BorderFactory.createLoweredBevelBorder());
      connTimePane.add(dateLbl);

      JPanel numConnsPane = new JPanel();
      numConnsPane.setBorder(BorderFactory.createLoweredBevelBorder());
      numConnsPane.add(numConnsLbl);

      setLayout(new GridBagLayout());
      add(statusPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      add(connTimePane, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      add(numConnsPane, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void setStatus(String str) {
      statusLbl.setText(str);
    }

    public void setDate(Date date) {
      dateLbl.setText(Resource.getString("HostWatchFrame.connectionsAt") + " " + dateFormat.format(date));
    }

    /**
     * Shows one number when both agree; otherwise it shows the filtered count with the graph
     * panel's count in parentheses, as in 12 (8).
     */
    public void setConnectionNum(int num, int topNum) {
      if (num == topNum) {
        numConnsLbl.setText(Resource.getString("HostWatchFrame.connectionsShown") + " " + num);
      } else {
        numConnsLbl.setText(Resource.getString("HostWatchFrame.connectionsShown") + " " + num + " (" + topNum + ")");
      }
    }

  }

  /**
   * Toggles refreshing and swaps which of pause and continue is enabled. Pressed while running, it
   * stops polling and marks the title not connected.
   */
  class PauseAction extends AbstractAction {
    public PauseAction() {
      super(Resource.getString("HostWatchFrame.menuitem.pause"), pauseIconE);
    }

    public void actionPerformed(ActionEvent e) {
      continueAction.setEnabled(refreshing);
      setEnabled(!refreshing);
      refreshing = !refreshing;
      updateTitle(false);
    }
  }

  class ContinueAction extends AbstractAction {
    public ContinueAction() {
      super(Resource.getString("HostWatchFrame.menuitem.continue"), continueIconE);
    }
 
    /**
     * If the appliance's availability is unknown and not 6, a login is requested first, without
     * waiting for it, before polling resumes. Toggling works because this action is enabled only
     * while paused.
     */
    public void actionPerformed(ActionEvent e) {
      boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) ||
        appl.availability.intValue() == 6;
      if (!known) {
        // Trying to unpause, but we're not connected.  So, try to connect.
        doConnect(false);
      }
      refreshing = !refreshing;
      pauseAction.setEnabled(refreshing);
      setEnabled(!refreshing);
      updateTitle(true);
    }
  }

  class CloseAction extends AbstractAction {
    public CloseAction() {
      super(Resource.getString("HostWatchFrame.menuitem.close"));
    }

    /**
     * Disposing fires windowClosed, which stops the poller and unregisters the frame; in
     * standalone mode the process then exits.
     */
    public void actionPerformed(ActionEvent e) {
      setVisible(false);
      dispose();
      if (Main.isStartedWithHW()) System.exit(0);
    }
  }

  /**
   * In standalone mode the appliance session is logged out first. Preferences are saved on every
   * dispose, including from deleteAllForAppl.
   */
  public void dispose() {
    if (Main.isStartedWithHW()) {
      try {
        ManagerCenter.getStatusManager().logoutAppliance(Top.getSid(), appl.id);
      } catch (Exception e) {
        EZLogger.printStackTrace(e);
      }
    }
    savePrefs();
    super.dispose();
  }

  class FilterAction extends AbstractAction {
    public FilterAction() {
      super(Resource.getString("HostWatchFrame.menuitem.filter"));
    }

    /**
     * The filter dialog needs the interface list, so it is refused while hwInfs has no key 0.
     */
    public void actionPerformed(ActionEvent e) {
      if (getIfName(0) == null) {
        JOptionPane.showMessageDialog(HostWatchFrame.this, 
          "The Filter dialog cannot be displayed until HostWatch has finished contacting the Firebox.",
          "Error",
          JOptionPane.ERROR_MESSAGE);
      } else {
        new FilterDialog(HostWatchFrame.this);
      }
    }
  }

  class PropertiesAction extends AbstractAction {
    public PropertiesAction() {
      super(Resource.getString("HostWatchFrame.menuitem.settings"));
    }

    public void actionPerformed(ActionEvent e) {
      new PropertiesDialog(HostWatchFrame.this);
    }
  }

  class AboutAction extends AbstractAction {
    public AboutAction() {
      super(Resource.getString("HostWatchFrame.menuitem.about"));
    }

    /**
     * Centres the dialog on the frame: an 800×600 frame at (100, 50) with a 400×300 dialog gives
     * (300, 200).
     */
    public void actionPerformed(ActionEvent e) {
      Properties p = loadVersionProperties("com/oblato/fsm/$Version.hw.properties");
      AboutDialog dlg = new AboutDialog(HostWatchFrame.this, p);
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = HostWatchFrame.this.getSize();
      Point loc = HostWatchFrame.this.getLocation();
      dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                      (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setVisible(true);
    }
  }

  /**
   * Polls in a loop until terminateRefresh. While paused, it waits in 500 ms steps. Between polls
   * it sleeps in 500 ms slices, so the delay rounds up to a multiple of 500: 5000 ms is 10 slices,
   * 1200 ms is 3 slices, or 1500 ms. done is checked only after a full cycle, and exceptions are
   * logged while the loop continues.
   */
  class RefreshThread extends Thread {
    private static final long SLEEP_TIME = 500;
    private boolean done = false;
    public RefreshThread() {
      super("HostWatch Refresh");
    }

    public void terminateRefresh() {
      done = true;
    }

    public void run() { 
      while (!done) {
        try {
          while (!refreshing) {
            sleep(SLEEP_TIME); // wait until refreshing is resumed
          }
          refreshConnections();
          for (long sleepTime = 0; sleepTime < refreshSleepDelay; sleepTime += SLEEP_TIME) sleep(SLEEP_TIME);
        } catch (Exception e) {
          EZLogger.printStackTrace(e);
        }
      }
    }
  }

  /**
   * Rebuilt from a fresh hwInfs snapshot each time it opens. Separators go before the
   * HW_INF_FIREBOX and custom entries, which makes each item's menu position equal its hwInfs key,
   * so a position can be used directly as selectedIfIndex.
   */
  class InterfaceSubmenu extends JMenu implements ActionListener {
    public InterfaceSubmenu() {
      super(Resource.getString("HostWatchFrame.menuitem.interface"));
      addMenuListener(new MenuListener() {
        public void menuSelected(MenuEvent e) {
          removeAll();
          if (getIfName(0) == null) {
            JMenuItem item = new JMenuItem(Resource.getString("HostWatchFrame.menuitem.interface.none"));
            item.setEnabled(false);
            add(item);
          } else {
            int ifCount = getIfCount();
            Hashtable<Integer, HWInterface> hwInfsCopy = getHWInfs();
            for (int i = 0; i < hwInfsCopy.size(); i++) {
              // map the menu position to its hwInfs key; the firebox, pptp
              // and other entries sit after a gap in the keys
              int ifIndex = i;

              if (i == hwInfsCopy.size() - 1) { // the "other" entry
                ifIndex = i + 2;
              } else if (i >= ifCount) {
                ifIndex = i + 1;
              }

              HWInterface hwInf = hwInfsCopy.get(ifIndex);

              JCheckBoxMenuItem item = null;
              // The HW_INF_FIREBOX and HW_INF_OTHER cases add a separator and fall through to
              // default; PPTP reaches default with no separator.
              switch (hwInf.getType()) {
                case HW_INF_PHYSCIAL:
                  // Physical items show the display name, the appliance's label for the interface
                  // number, and a disabled mark when the interface is off.
                  String disabled = 
                    (getIfEnabled(ifIndex)) ? "" : " [" +
                    Resource.getString("HostWatchFrame.menuitem.interface.disabled") + "]";
                  item = new JCheckBoxMenuItem(getIfName(ifIndex) +
                    " (" + appl.getInterfaceLbl(hwInf.getIfNum()) + ")" + disabled);
                  item.addActionListener(InterfaceSubmenu.this);
                  add(item);
                  break;
                case HW_INF_WIRELESS:
                  item = new JCheckBoxMenuItem(getIfName(ifIndex) +
                    " (" + appl.getWirelessInterfaceLbl(hwInf.getIfNum())+ ")");
                  item.addActionListener(InterfaceSubmenu.this);
                  add(item);
                  break;
                case HW_INF_FIREBOX:
                case HW_INF_OTHER:
                  addSeparator();
                default:
                  item = new JCheckBoxMenuItem(hwInf.getName());
                  item.addActionListener(InterfaceSubmenu.this);
                  add(item);
                  break;
              }
            }

            // The check mark goes on the item at the selected index, which works because positions
            // equal hwInfs keys.
            int index = getSelectedIfIndex();
            if (index == getItemCount()) {
              index--;
            }
            ((JCheckBoxMenuItem)getItem(index)).setState(true);
          }
        }

        public void menuCanceled(MenuEvent e) {
        }

        public void menuDeselected(MenuEvent e) {
        }
      });
    }

    /**
     * Choosing the custom entry first asks for its text and whether it is a regular expression;
     * cancelling returns before selectedIfIndex changes. Otherwise the check mark moves to the
     * clicked item. A worker thread then finds the item's position, passes it to
     * setSelectedIfIndex as the new key, and saves the choice.
     */
    public void actionPerformed(ActionEvent e) {
      final JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
      useOtherInfStr = false;
      if (item.getText().equals(OTHER_INF_STR)) { 
        OtherInfDialog dialog = new OtherInfDialog(
          HostWatchFrame.this, otherInfStr, useOtherInfStrRegex);
        if (dialog.showDialog() != JOptionPane.OK_OPTION) {
          return;
        } else {
          useOtherInfStr = true;
          otherInfStr = dialog.getText();
          useOtherInfStrRegex = dialog.getUseRegularExp();
          if (useOtherInfStrRegex) otherInfStrRegex = dialog.getRegex();
        }
      }
      int index = getSelectedIfIndex();
      if (index == getItemCount()) {
        index--;
      }
      ((JCheckBoxMenuItem)getItem(index)).setState(false);
      item.setState(true);
      // apply the selection off the event thread
      new Thread(new Runnable() {
        public void run() {
          for (int i = 0; i < getItemCount(); i++) {
            if ( getItem(i) == item) {
              setSelectedIfIndex(i);
            }
          }
          savePrefs();
        }
      }).start();
    }
  }

  private int pollCounter = 0;

  static {
    // Protocol number strings to names for getProtoStr; numbers absent from this table are shown
    // as sent.
    protoMap.put("0", "hopopt");
    protoMap.put("1", "icmp");
    protoMap.put("2", "igmp");
    protoMap.put("3", "ggp");
    protoMap.put("4", "ip");
    protoMap.put("5", "st");
    protoMap.put("6", "tcp");
    protoMap.put("7", "cbt");
    protoMap.put("8", "egp");
    protoMap.put("9", "igp");
    protoMap.put("10", "bbn-rcc-mon");
    protoMap.put("11", "nvp-ii");
    protoMap.put("12", "pup");
    protoMap.put("13", "argus");
    protoMap.put("14", "emcon");
    protoMap.put("15", "xnet");
    protoMap.put("16", "chaos");
    protoMap.put("17", "udp");
    protoMap.put("18", "mux");
    protoMap.put("19", "dcn-meas");
    protoMap.put("20", "hmp");
    protoMap.put("21", "prm");
    protoMap.put("22", "xns-idp");
    protoMap.put("23", "trunk-1");
    protoMap.put("24", "trunk-2");
    protoMap.put("25", "leaf-1");
    protoMap.put("26", "leaf-2");
    protoMap.put("27", "rdp");
    protoMap.put("28", "irtp");
    protoMap.put("29", "iso-tp4");
    protoMap.put("30", "netblt");
    protoMap.put("31", "mfe-nsp");
    protoMap.put("32", "merit-inp");
    protoMap.put("33", "dccp");
    protoMap.put("34", "3pc");
    protoMap.put("35", "idpr");
    protoMap.put("36", "xtp");
    protoMap.put("37", "ddp");
    protoMap.put("38", "idpr-cmtp");
    protoMap.put("39", "tp++");
    protoMap.put("40", "il");
    protoMap.put("41", "ipv6");
    protoMap.put("42", "sdrp");
    protoMap.put("43", "ipv6-route");
    protoMap.put("44", "ipv6-frag");
    protoMap.put("45", "idrp");
    protoMap.put("46", "rsvp");
    protoMap.put("47", "gre");
    protoMap.put("48", "dsr");
    protoMap.put("49", "bna");
    protoMap.put("50", "esp");
    protoMap.put("51", "ah");
    protoMap.put("52", "i-nlsp");
    protoMap.put("53", "swipe");
    protoMap.put("54", "narp");
    protoMap.put("55", "mobile");
    protoMap.put("56", "tlsp");
    protoMap.put("57", "skip");
    protoMap.put("58", "ipv6-icmp");
    protoMap.put("59", "ipv6-nonxt");
    protoMap.put("60", "ipv6-opts");
    protoMap.put("61", "any");
    protoMap.put("62", "cftp");
    protoMap.put("63", "any");
    protoMap.put("64", "sat-expak");
    protoMap.put("65", "kryptolan");
    protoMap.put("66", "rvd");
    protoMap.put("67", "ippc");
    protoMap.put("68", "any");
    protoMap.put("69", "sat-mon");
    protoMap.put("70", "visa");
    protoMap.put("71", "ipcv");
    protoMap.put("72", "cpnx");
    protoMap.put("73", "cphb");
    protoMap.put("74", "wsn");
    protoMap.put("75", "pvp");
    protoMap.put("76", "br-sat-mon");
    protoMap.put("77", "sun-nd");
    protoMap.put("78", "wb-mon");
    protoMap.put("79", "wb-expak");
    protoMap.put("80", "iso-ip");
    protoMap.put("81", "vmtp");
    protoMap.put("82", "secure-vmtp");
    protoMap.put("83", "vines");
    protoMap.put("84", "ttp");
    protoMap.put("85", "nsfnet-igp");
    protoMap.put("86", "dgp");
    protoMap.put("87", "tcf");
    protoMap.put("88", "eigrp");
    protoMap.put("89", "ospfigp");
    protoMap.put("90", "sprite-rpc");
    protoMap.put("91", "larp");
    protoMap.put("92", "mtp");
    protoMap.put("93", "ax.25");
    protoMap.put("94", "ipip");
    protoMap.put("95", "micp");
    protoMap.put("96", "scc-sp");
    protoMap.put("97", "etherip");
    protoMap.put("98", "encap");
    protoMap.put("99", "any");
    protoMap.put("100", "gmtp");
    protoMap.put("101", "ifmp");
    protoMap.put("102", "pnni");
    protoMap.put("103", "pim");
    protoMap.put("104", "aris");
    protoMap.put("105", "scps");
    protoMap.put("106", "qnx");
    protoMap.put("107", "a/n");
    protoMap.put("108", "ipcomp");
    protoMap.put("109", "snp");
    protoMap.put("110", "compaq-peer");
    protoMap.put("111", "ipx-in-ip");
    protoMap.put("112", "vrrp");
    protoMap.put("113", "pgm");
    protoMap.put("114", "any");
    protoMap.put("115", "l2tp");
    protoMap.put("116", "ddx");
    protoMap.put("117", "iatp");
    protoMap.put("118", "stp");
    protoMap.put("119", "srp");
    protoMap.put("120", "uti");
    protoMap.put("121", "smp");
    protoMap.put("122", "sm");
    protoMap.put("123", "ptp");
    protoMap.put("124", "isis");
    protoMap.put("125", "fire");
    protoMap.put("126", "crtp");
    protoMap.put("127", "crudp");
    protoMap.put("128", "sscopmce");
    protoMap.put("129", "iplt");
    protoMap.put("130", "sps");
    protoMap.put("131", "pipe");
    protoMap.put("132", "sctp");
    protoMap.put("133", "fc");
    protoMap.put("134", "rsvp-e2e-ignore");
    protoMap.put("135", "mobility");
    protoMap.put("136", "udplite");
    protoMap.put("137", "mpls-in-ip");
    protoMap.put("138", "manet");
    protoMap.put("139", "hip");
  }

  private void testHostWatch() {
    new Thread(new Runnable() {
      public void run() {
        try {
        while (true) {
          if (pollCounter % 2 == 0) {
            Vector connections = new Vector();
            ConnectionInfo conn = new ConnectionInfo();
            conn.srcName = "192.168.228.51";
            conn.srcIp = "192.168.228.51";
            conn.dstName = "192.168.228.101";
            conn.dstIp = "192.168.228.101";
            conn.dstPort = 21;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.52";
            conn.srcIp = "192.168.228.52";
            conn.dstName = "192.168.228.101";
            conn.dstIp = "192.168.228.101";
            conn.dstPort = 21;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.52";
            conn.srcIp = "192.168.228.52";
            conn.dstName = "192.168.228.102";
            conn.dstIp = "192.168.228.102";
            conn.dstPort = 80;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.52";
            conn.srcIp = "192.168.228.52";
            conn.dstName = "192.168.228.103";
            conn.dstIp = "192.168.228.103";
            conn.dstPort = 25;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.55";
            conn.srcIp = "192.168.228.55";
            conn.dstName = "192.168.228.104";
            conn.dstIp = "192.168.228.104";
            conn.dstPort = 25;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.55";
            conn.srcIp = "192.168.228.55";
            conn.dstName = "192.168.228.104";
            conn.dstIp = "192.168.228.104";
            conn.dstPort = 8000;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 2;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.105";
            conn.srcIp = "192.168.228.105";
            conn.dstName = "192.168.228.55";
            conn.dstIp = "192.168.228.55";
            conn.dstPort = 8000;
            conn.infInId = 2;
            conn.infInName = "Optional";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 2;
            conn.details = "details";
            connections.add(conn);
            updateConnections(connections);
          } else {
            Vector connections = new Vector();
            ConnectionInfo conn = new ConnectionInfo();
            conn.srcName = "192.168.228.51";
            conn.srcIp = "192.168.228.51";
            conn.dstName = "192.168.228.101";
            conn.dstIp = "192.168.228.101";
            conn.dstPort = 21;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.52";
            conn.srcIp = "192.168.228.52";
            conn.dstName = "192.168.228.101";
            conn.dstIp = "192.168.228.101";
            conn.dstPort = 21;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.50";
            conn.srcIp = "192.168.228.50";
            conn.dstName = "192.168.228.103";
            conn.dstIp = "192.168.228.103";
            conn.dstPort = 80;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.52";
            conn.srcIp = "192.168.228.52";
            conn.dstName = "192.168.228.103";
            conn.dstIp = "192.168.228.103";
            conn.dstPort = 25;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.55";
            conn.srcIp = "192.168.228.55";
            conn.dstName = "192.168.228.104";
            conn.dstIp = "192.168.228.104";
            conn.dstPort = 25;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.55";
            conn.srcIp = "192.168.228.55";
            conn.dstName = "192.168.228.104";
            conn.dstIp = "192.168.228.104";
            conn.dstPort = 8000;
            conn.infInId = 0;
            conn.infInName = "External";
            conn.infOutId = 1;
            conn.infOutName = "Trusted";
            conn.connType = 2;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.106";
            conn.srcIp = "192.168.228.106";
            conn.dstName = "192.168.228.51";
            conn.dstIp = "192.168.228.51";
            conn.dstPort = 8000;
            conn.infInId = 0;
            conn.infInName = "Optional";
            conn.infOutId = 2;
            conn.infOutName = "Trusted";
            conn.connType = 2;
            conn.details = "details";
            connections.add(conn);
            conn = new ConnectionInfo();
            conn.srcName = "192.168.228.107";
            conn.srcIp = "192.168.228.107";
            conn.dstName = "192.168.228.49";
            conn.dstIp = "192.168.228.49";
            conn.dstPort = 80;
            conn.infInId = 0;
            conn.infInName = "Optional";
            conn.infOutId = 2;
            conn.infOutName = "Trusted";
            conn.connType = 1;
            conn.details = "details";
            connections.add(conn);
            updateConnections(connections);
          }
          pollCounter++;
          Thread.sleep(5000L);
        }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  private void toXml(Vector conns) {
    System.out.println("<conn-status>");
    Enumeration e = conns.elements();
    while (e.hasMoreElements()) {
      toXml((ConnectionInfo)e.nextElement());
    }
    System.out.println("</conn-status>");
  }

  private void toXml(ConnectionInfo conn) {
    String type = conn.connType == 2 ? "nat" : "normal";
    System.out.println(
      "                  \"<conn-detail pcy-name=\\\"" + conn.policyName + "\\\" src-ip=\\\"" + conn.srcIp + "\\\" dst-ip=\\\"" + conn.dstIp + "\\\"\"+\n" +
      "                     \" auth-user-name=\\\"\\\" dst-port=\\\"" + conn.dstPort + "\\\" in-if=\\\"" + conn.infInName + "\\\" out-if=\\\""+conn.infOutName+"\\\"\"+\n" +
      "                     \" direction=\\\"OUT\\\" conn-type=\\\"" + type + "\\\" conn-time=\\\"???\\\"\"+\n" +
      "                     \" nat-ip=\\\"\\\" nat-port=\\\"\\\" proxy-detail=\\\"\\\"\"+\n" +
      "                  \"/>\\n\"+"
    );
  } 

}
