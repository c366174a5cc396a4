package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceChangeListener;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.client.plugin.IClientPlugin;
import com.welnofen.cpm.util.EZLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Manages the real-time chart frames, their counters and the counter definitions
 * loaded from the client plugins, per appliance.
 */
public class RTChartManager implements ApplianceChangeListener {

  /**
   * The String displayed when an appliance combo box has no appliances to select.
   */
  public static final String NO_APPLIANCES_STR = "<" + Resource.getString("RTChartManager.none") + ">";

  /**
   * The String displayed when the "Select Window" combo box wants to offer a new window.
   */
  public static final String NEW_WINDOW_STR = "<" + Resource.getString("RTChartManager.newWindow") + ">";

  /** A map of appliance types to counter trees keyed by version */
  private TreeMap counterTrees = new TreeMap();

  /** The parser for counter XML files */
  private CounterXMLHandler counterXMLHandler = new CounterXMLHandler();

  /** The "Select Window" combo box */
  private WindowComboBox winComboBox = new WindowComboBox();

  /** The "Select Appliance" List */
  private ApplianceComboBox applianceComboBox = new ApplianceComboBox();

  /** A List of CounterListeners */
  private Vector counterListeners = new Vector();

  /** Collection of Windows */
  private Hashtable chartFrames = new Hashtable();

  /**
   * Collection of Counters. Key is Counter. Value is RTChartFrame.
   */
  private Hashtable counters = new Hashtable();

  /** Number given to the next new chart frame */
  private long chartNumber = 1;

  /**
   * Default directory where historical data files are stored.
   */
  private String dataFileDir;

  /**
   * One manager per appliance, keyed by the appliance id; entries are never removed here.
   */
  private static Hashtable managers = new Hashtable();

  /**
   * Returns the RTChartManager object for the given Appliance.
   *
   * @param app the appliance
   *
   * @return
   * 	RTChartManager; the instance for the given Appliance.
   */
  public static synchronized RTChartManager getInstance(Appliance app) {
    // Synchronized on the class so two callers for the same appliance never create two managers.
    RTChartManager manager = (RTChartManager) managers.get(app.id);
    if (manager == null) {
      manager = new RTChartManager();
      managers.put(app.id, manager);
    }
    return manager;
  }

  /** Instances are obtained through getInstance() */
  protected RTChartManager() {
    // Registering in the constructor means every manager receives appliance change events for all
    // appliances, not only its own, so handlers filter by appliance id.
    Top.getApplianceList().addApplianceChangeListener(this);

    // load the counter definitions from all contactable client plugins
	//
    Vector plugins = ClientPluginCenter.getContactableClientPlugins();
    for( int i = 0; i < plugins.size(); i++ ) {
      IClientPlugin p = (IClientPlugin)plugins.elementAt(i);
      String packageName = p.getCounterPackageName();
      String[] counterXmlVersions = p.getCounterXmlVersions();
      int[] applianceTypes = p.getApplianceTypes();
      Hashtable ct = new Hashtable();
      // Versions with no XML resource are logged and skipped, so the table can end up empty for a
      // plugin.
      for( int j = 0; j < counterXmlVersions.length; j++ ) {
        String resourcePath = packageName.replace('.','/') + "/counter." +
            counterXmlVersions[j] + ".xml";
        URL url = p.getClass().getClassLoader().getResource(resourcePath);
        if( url == null ) {
          EZLogger.println("Cannot load XML file: " + resourcePath);
        }
        else {
          // Only the first appliance type of the plugin is passed to the parser, so every type
          // listed by the plugin shares the same tree contents.
          DefaultMutableTreeNode root = counterXMLHandler.buildTree(url, applianceTypes[0], packageName);
          ct.put(counterXmlVersions[j], root);
          // Every version the parser reports for this file is mapped to the same root, so a single
          // XML file can serve several versions; a later file that reports the same version
          // replaces the earlier mapping.
          Vector vers = counterXMLHandler.getVersions();
          for( int k = 0; k < vers.size(); k++ ) {
            ct.put(vers.elementAt(k), root);
          }
        }
      }
      // for each appliance type that goes with this plugin, map appliance type
	  // to these counter trees
      for( int j = 0; j < applianceTypes.length; j++ ) {
        // All appliance types of a plugin share the same table object, so a change through one
        // type is seen by all of them.
        counterTrees.put(new Integer(applianceTypes[j]), ct);
      }
    }

    // initialize the data file storage location
    dataFileDir = RuntimeEnv.getAppDocsTopDir();
    // Appended after the application documents directory, for example ".../Performance Console
    // Data".
    dataFileDir += File.separator + "Performance Console Data";
  }

  /** The given listener will be notified whenever a Counter is added, removed or changed */
  public void addCounterListener(CounterListener cl) {
    counterListeners.add(cl);
  }

  /** The given listener will no longer be notified of Counter changes */
  public void removeCounterListener(CounterListener cl) {
    counterListeners.remove(cl);
  }

  /**
   * Get the counter tree for the given appliance type and version.
   *
   * If there is no tree for exactly that version, the tree for the highest version
   * not greater than it is returned.
   *
   * @param appType the appliance type
   * @param version the version ("1.0.0", "1.0.1", etc.)
   * @return the counter tree, or null if there is none for the appliance type
   */
  public DefaultMutableTreeNode getCounterTree(int appType, String version) {
	// Appliance types are boxed to Integer because the TreeMap is keyed by Integer objects.
	Hashtable ct = (Hashtable)counterTrees.get(new Integer(appType));
	if( ct == null ) {
	  return null;
	}
	// lookup exact version
	if( ct.containsKey(version) ) {
	  return (DefaultMutableTreeNode)ct.get(version);
	}
	else {
	  // look for the next lowest version, checking versions in descending order
      Set<String> keys = ct.keySet();
      // Keys are sorted in descending order, so the first one not greater than the requested
      // version is the highest match.
      String[] versionList = keys.toArray(new String[0]);
      Arrays.sort(versionList,
          new Comparator() {
            public int compare(Object s1, Object s2)
			{
			  return compareVersions((String)s1,(String)s2) * -1;
		    }
			public boolean equals(Object o)
			{return false;}
		  });
      // If no version is lower than or equal to the requested one, the loop ends with cur holding
      // the lowest version, and that tree is returned instead of null.
      String cur = null;
      for( int i = 0; i < versionList.length; i++ ) {
        cur = versionList[i];
        if( compareVersions(cur,version) <= 0 ) {
          // we have a match
          break;
        }
      }
      // cur is null only when the table holds no versions at all.
      if( cur != null ) {
        return (DefaultMutableTreeNode)ct.get(cur);
      }
	}
    return null;
  }

  /**
   * Compares two dot-delimited versions. If one version is a prefix of the other, the longer
   * one is greater. Otherwise the subversions are compared one at a time as integers, and the
   * first non-equal subversion decides.
   *
   * @param version1 the first version (dot-delimited)
   * @param version2 the second version (dot-delimited)
   * @return a negative value, zero or a positive value if version1 is less than, equal to
   *         or greater than version2
   */
  private static int compareVersions(String version1, String version2) {
	if( version1.equals(version2) ) {
      return 0;
	}
	// The prefix check works on the raw strings, so "1.10" starts with "1.1" and counts as greater
	// without a numeric comparison.
	if( version1.startsWith(version2) ) {
      return 1;
	}
	if( version2.startsWith(version1) ) {
      return -1;
	}
    // Dots are escaped because split takes a regular expression; a part that is not an integer
    // throws NumberFormatException.
    String[] vers1 = version1.split("\\.");
	String[] vers2 = version2.split("\\.");
	int result = 0;
	// The loop stops at the shorter length, so "1.2" and "1.2.0" would compare as 0; the guards
	// inside it are always true.
	for( int i = 0; i < vers1.length && i < vers2.length && result == 0; i++ ) {
      int v1 = 0;
      int v2 = 0;
      if( i < vers1.length ) {
        v1 = Integer.parseInt(vers1[i]);
      }
      if( i < vers2.length ) {
        v2 = Integer.parseInt(vers2[i]);
      }
      if( v1 < v2 ) {
        result = -1;
      }
      else if( v2 < v1 ) {
        result = 1;
      }
	}
    return result;
  }

  /**
   * Get the first Appliance listed in the appliance
   * combo box.
   */
  public Appliance getSelectedAppliance() {
    // Index 0 holds the "None" entry, so index 1 is the first real appliance; with no appliances
    // this returns null.
    return (Appliance)applianceComboBox.getItemAt(1);
  }

  /**
   * Create a new chart for the given Counter and show its window.
   */
  public synchronized void createChart(Counter c) {
	createChart(c, true);
  }
  /**
   * Create a new chart for the given Counter. If the counter's
   * window name is the "New Window" entry, creates a new chart frame,
   * adds a RTChart to it, then starts the chart frame. Otherwise,
   * adds the chart to the named window.
   *
   * @param show Whether or not to show the chart window.
   */
  public synchronized void createChart(Counter c, boolean show) {
    Appliance app = c.getAppliance();
    String wname = c.getWindowName();
    RTChartFrame cf = null;
    boolean newFrame = false;
    // Only the exact "New Window" string creates a new frame; any other name is looked up by its
    // short title.
    if( wname.equals(NEW_WINDOW_STR) ) {
      // create new window
	  cf = new RTChartFrame(chartNumber++, app);
      addChartFrame(cf);
	  newFrame = true;
    }
    else {
      // use existing window
      cf = (RTChartFrame)chartFrames.get(wname);
      if( cf == null ) {
        EZLogger.println("Error: Window " + wname + " not found to put chart into." +
              "  Using new window...");
        cf = new RTChartFrame(chartNumber++, app);
        addChartFrame(cf);
        newFrame = true;
      }
    }
    // The window number is set before the chart is added so the counter already knows its frame.
    c.setWindowNumber(cf.getWindowNumber());
    cf.addRTChart(c);
    if( show ) {
      cf.reShow();
    }
    // Listeners are told of the counter only after the chart is in the frame; the frame is started
    // last and only when it is new.
    addCounter(c, cf);
    if( newFrame ) {
      cf.start();
    }
  }

  /**
   * Sets the number given to the next new frame, so restored frames do not reuse numbers.
   */
  public void setChartNumber(long chartNumber) {
	this.chartNumber = chartNumber;
  }

  /**
   * Registers a frame with an explicit number without touching chartNumber.
   */
  public void createAndAddChartFrame(Appliance app, int num) {
	addChartFrame(new RTChartFrame(num, app));
  }

  /**
   * Get all the chart frames.
   */
  public Collection getAllChartFrames() {
    return chartFrames.values();
  }

  /**
   * Add an existing window.
   */
  public void addChartFrame(RTChartFrame cf) {
    // Frames are keyed by short title, so two frames with the same title replace each other in the
    // map while both appear in the combo box.
    chartFrames.put(cf.getShortTitle(), cf);
    winComboBox.addWindow(cf.getShortTitle());
  }

  /**
   * Remove an existing window
   */
  public void removeChartFrame(RTChartFrame cf) {
    chartFrames.remove(cf.getShortTitle());
    winComboBox.removeWindow(cf.getShortTitle());
  }

  /**
   * Closes all chart frames without any charts.
   */
  public void closeEmptyChartFrames() {
    // The values are copied first because closing a window may remove the frame from the map while
    // the loop runs.
    Object[] cfs = chartFrames.values().toArray();
    for( int i = 0; i < cfs.length; i++ ) {
      if( ((RTChartFrame)cfs[i]).getNumOfCharts() == 0 ) {
        ((RTChartFrame)cfs[i]).this_windowClosing();
      }
    }
  }

  /**
   * Closes all chart frames.
   */
  public void closeAllChartFrames() {
    Object[] cfs = chartFrames.values().toArray();
    for( int i = 0; i < cfs.length; i++ ) {
      ((RTChartFrame)cfs[i]).this_windowClosing();
    }
  }

  /**
   * Adds a Counter to the manager. Notifies all counter listeners.
   */
  public void addCounter(Counter c, RTChartFrame cf) {
    counters.put(c, cf);
    Enumeration e = counterListeners.elements();
    while( e.hasMoreElements() ) {
      ((CounterListener)e.nextElement()).counterAdded(c, cf);
    }
  }

  /**
   * Removes a Counter from the manager. Notifies all counter listeners.
   */
  public void removeCounter(Counter c) {
    // The data file is closed before the counter is removed from the map; a counter that was never
    // added makes cf null and the last line throws.
    c.closeDataFile();
    RTChartFrame cf = (RTChartFrame)counters.remove(c);
    Enumeration e = counterListeners.elements();
    while( e.hasMoreElements() ) {
      ((CounterListener)e.nextElement()).counterRemoved(c, cf);
    }
    cf.counterRemoved(c);
  }

  /** Notifies all counter listeners that the given Counter has changed parameters (including its appliance). */
  public void counterChanged(Counter c) {
    // Throws NullPointerException if the counter was never added, because cf is null.
    RTChartFrame cf = (RTChartFrame)counters.get(c);
    Enumeration e = counterListeners.elements();
    while( e.hasMoreElements() ) {
      ((CounterListener)e.nextElement()).counterChanged(c, cf);
    }
    cf.counterChanged(c);
  }

  public WindowComboBox getWindowComboBox() {
    return winComboBox;
  }

  /**
   * Returns a Set of Counters that have been added to the Manager.
   */
  public Set getCounterList() {
    return counters.keySet();
  }

  /**
   * Returns the Chartframe that owns the given Counter.
   */
  public RTChartFrame getChartFrame(Counter c) {
    return (RTChartFrame)counters.get(c);
  }

  /**
   * Returns the default directory where historical data files are stored.
   *
   * @return
   * 	String; Default directory where historical data files are
   * 	stored.
   */
  public String getDataFileDir() {
    return dataFileDir;
  }

  public ApplianceComboBox getApplianceComboBox() {
    return applianceComboBox;
  }

  /**
   * Adds the new appliance to the appliance combo box.
   */
  public void applianceAdded(Appliance app) {
    applianceComboBox.addAppliance(app);
  }

  /**
   * Changes the appliance's position in the appliance combo box,
   * based on the new name (if any). If the appliance is not available
   * for charting, it is removed from the JCombo box. If the
   * appliance is now available for charting, it is added to the JCombo
   * box.
   *
   * If the appliance changed its profile, updates the counters too.
   */
  public void applianceChanged(Appliance app, int index, String field, Object oldVal, Object newVal) {

    // Profile changes remap rules and interface names of all counters before the generic
    // per-appliance notification below.
    if( field.equals("appliance_profile_changed") ) {
      synchronized( this ) {
        Set counterList = getCounterList();
        Vector policyCounters = new Vector();
        Vector interfaceCounters = new Vector();
        Iterator i = counterList.iterator();
        while( i.hasNext() ) {
          Counter c = (Counter)i.next();
          if( c instanceof PolicyCounter ) {
            policyCounters.add(c);
          }
          else if( c instanceof InterfaceCounter ) {
            interfaceCounters.add(c);
          }
        }

        VariableBinding[][] variableBinds = null;
        if( policyCounters.size() > 0 ) {
          // the rules of the first policy counter are used for all of them
          variableBinds = ((PolicyCounter)policyCounters.elementAt(0)).getRules();
        }

        Enumeration e = policyCounters.elements();
        while( e.hasMoreElements() ) {
          PolicyCounter counter = (PolicyCounter)e.nextElement();
          // Each counter is locked while its rules are saved and remapped, so polling does not see
          // half-updated rules.
          synchronized(counter) {
            counter.saveRules();
            counter.mapRules(variableBinds);
          }
          counterChanged(counter);
        }

        Vector infNames = new Vector();
        if( interfaceCounters.size() > 0 ) {
          // the interface names of the first interface counter are used for all of them
          infNames = ((InterfaceCounter)interfaceCounters.elementAt(0)).getInfNames();
        }

        Enumeration e1 = interfaceCounters.elements();
        while( e1.hasMoreElements() ) {
          InterfaceCounter counter = (InterfaceCounter)e1.nextElement();
          synchronized(counter) {
            counter.updateInfName(infNames);
          }
          counterChanged(counter);
        }

      }
    }

    applianceComboBox.updateAppliance(app);

    // notify counters of appliance change
    //
    Enumeration e = counters.keys();
    while( e.hasMoreElements() ) {
      Counter c = (Counter)e.nextElement();
      if( Objects.equals(c.getAppliance().id, app.id) ) {
        counterChanged(c);
      }
    }
  }

  /**
   * Get rid of this appliance in the appliance combo box and remove its counters.
   */
  public void applianceDeleted(Appliance app) {
    applianceComboBox.removeAppliance(app);
    // remove the counters of the deleted appliance
    //
    Enumeration e = counters.keys();
    // removeCounter changes the Hashtable while its key enumeration is walked; Hashtable
    // enumerations do not fail fast, but entries may be skipped.
    while( e.hasMoreElements() ) {
      Counter c = (Counter)e.nextElement();
      if( Objects.equals(c.getAppliance().id, app.id) ) {
        removeCounter(c);
      }
    }
  }

  /** Always returns false */
  public boolean wantsInfoChangeEvent() {
    return false;
  }

  /** Always returns true */
  public boolean wantsStatusChangeEvent() {
    return true;
  }

  /** Always returns true */
  public boolean wantsAvailabilityChangeEvent() {
    return true;
  }

  /** Always returns false */
  public boolean wantsAlarmStatusChangeEvent() {
    return false;
  }

  /** Always returns true */
  public boolean wantsNameChangeEvent() {
    return true;
  }

  /** Always returns true */
  public boolean wantsDisplayedNameChangeEvent() {
    return true;
  }

  /** Always returns false */
  public boolean wantsMgmtIpChangeEvent() {
    return false;
  }

  /** Always returns true */
  public boolean wantsModelVersionChangeEvent() {
    return true;
  }

  /** Always returns false */
  public boolean wantsGroupChangeEvent() {
    return false;
  }

  /** Always returns false */
  public boolean wantsContactLogChangeEvent() {
    return false;
  }

  /** Always returns false */
  public boolean wantsCapabilityChangeEvent() {
    return false;
  }

  /** Always returns true */
  public boolean wantsApplianceProfileChangeEvent() {
    return true;
  }

  /** Always returns false */
  public boolean wantsUnidentifiedApplianceChangeEvent() {
    return false;
  }


  /**
   * A JComboBox that lists appliances available for charting, sorted by appliance names.
   */
  class ApplianceComboBox extends JComboBox {

    public ApplianceComboBox() {
      super();
      reloadList();
    }

    /**
     * Adds a new appliance, which is inserted so that the list stays sorted.
     */
    public synchronized void addAppliance(Appliance appl) {
      int i;
      // index 0 holds the "None" entry, so appliances go after it
      for( i = 1; i < getItemCount(); i++ ) {
        // Inserted before the first entry whose name sorts after it, which keeps the list sorted
        // by toString.
        if( getItemAt(i).toString().compareTo(appl.toString()) > 0 ) {
          // this is where we want to insert it
          break;
        }
      }
      insertItemAt(appl, i);
    }

    /**
     * Removes an appliance from the list in the combo box. If the appliance is
     * selected, then it becomes no longer selected before it's removed.
     */
    public synchronized void removeAppliance(Appliance appl) {
      Object obj = getSelectedItem();
      // Identity comparison: only the exact selected object resets the selection.
      if( obj == appl ) {
        // this item is about to be deleted
        setSelectedIndex(0); // "None" selection
      }
      removeItem(appl);
    }

    /**
     * Changes the appliance's position based on its name (sorted), or removes it
     * from the list. The selection is maintained.
     */
    public synchronized void updateAppliance(Appliance appl) {
      Object obj = getSelectedItem();
      if( appl != obj ) {
        // simple case. don't have to worry about selection
        removeAppliance(appl);
        if( Top.getApplianceList().getLiveAppliances().contains(appl) ) {
          addAppliance(appl);
        }
      }
      else {
        // not so simple. have to make sure the selection is preserved
        if( Top.getApplianceList().getLiveAppliances().contains(appl) ) {
          // the appliance is still present. just move it into place
          int index = getSelectedIndex();
          // Bubbles neighbours past the selected entry so it moves towards index 1 while staying
          // selected; index 0 ("None") is never passed.
          while( index > 1 && obj.toString().compareTo(getItemAt(index-1).toString()) < 0 ) {
            // move towards beginning of list
            Object tmp = getItemAt(index-1);
            removeItem(tmp);
            insertItemAt(tmp, index--);
          }
          index = getSelectedIndex();
          int size = getItemCount();
          while( index < size-1 && obj.toString().compareTo(getItemAt(index+1).toString()) > 0 ) {
            // move towards end of list
            Object tmp = getItemAt( index+1 );
            removeItem(tmp);
            insertItemAt(tmp, index++);
          }
          // put back the selection
          setSelectedItem(obj);
        }
        else {
          // the appliance is no longer present, and the user selected it
          removeAppliance(appl);
        }
      }
    }

    /**
     * Reloads the list from the live appliances. "None" is the default
     * selection.
     */
    private synchronized void reloadList() {
      Vector v = Top.getApplianceList().getLiveAppliances();
      // Sorted by toString, so two appliances with the same name keep only one entry.
      TreeSet set = new TreeSet(
        new Comparator() {
          public int compare(Object obj1, Object obj2)
		  {return obj1.toString().compareTo(obj2.toString());}
		  public boolean equals(Object obj)
		  {return this == obj;}
        }
      );
      set.addAll(v);
      removeAllItems();
      addItem(NO_APPLIANCES_STR); // "None" = default selection
      Iterator i = set.iterator();
      while( i.hasNext() ) {
        addItem(i.next());
      }
    }
  }


  /**
   * The Poll Time combo box
   */
  static class PollComboBox extends JComboBox implements ActionListener {

    private static String[] POLL_STR = {
      "5 "  + Resource.getString("RTChartManager.seconds"),
      "10 " + Resource.getString("RTChartManager.seconds"),
      "15 " + Resource.getString("RTChartManager.seconds"),
      "30 " + Resource.getString("RTChartManager.seconds"),
      "1 "  + Resource.getString("RTChartManager.minute"),
      "10 " + Resource.getString("RTChartManager.minutes"),
      "1 "  + Resource.getString("RTChartManager.hour") };
    /**
     * Seconds, aligned by index with POLL_STR; both arrays must keep the same length and order.
     */
    private static int[] POLL_VALS = {
      5, 10, 15, 30,
      60, 600, 3600 };

    /**
     * Starts at the value of the first item, which is selected by default.
     */
    private int pollTime = POLL_VALS[0];

    public PollComboBox() {
      super();
      for( int i = 0; i < POLL_STR.length; i++ ) {
        addItem(POLL_STR[i]);
      }
      addActionListener(this);
    }

    /**
     * Get the selected poll interval in seconds.
     */
    public int getInterval() {
      return pollTime;
    }

    /**
     * Get the index of the first instance
     * of "interval" in the POLL_VALS array, or
     * 0 if none.
     */
    public static int getIntervalIndex(long interval) {
      for( int i = 0; i < POLL_VALS.length; i++ ) {
        if( POLL_VALS[i] == interval ) {
          return i;
        }
      }
      // Unknown intervals fall back to index 0, the 5-second entry.
      return 0;
    }

    public void actionPerformed(ActionEvent e) {
      // calculate interval
      String item = (String)getSelectedItem();
      int i;
      for( i = 0; i < POLL_STR.length; i++ ) {
        if( item.equals(POLL_STR[i]) ) {
          break;
        }
      }
      if( i == POLL_STR.length ) {
        // Thrown only if the selected text matches no POLL_STR entry.
        throw new IllegalStateException();
      }
      pollTime = POLL_VALS[i];
    }

  }


  /**
   * The Select Window combo box.
   */
  class WindowComboBox extends JComboBox {

    public WindowComboBox() {
      super();
      // The "New Window" entry always comes first; frame titles follow in the order they were
      // added.
      addItem(NEW_WINDOW_STR);
    }

    public void addWindow(String title) {
      addItem(title);
    }

    public void removeWindow(String title) {
      removeItem(title);
    }

  }

}
