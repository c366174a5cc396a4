/*
 * Shows one appliance's log messages in a Swing panel. A toolbar of type toggles and an editable
 * search box passes filter settings to LogViewerTable, and refreshData pulls new entries and
 * appends them to that table. Entries come either from a CLI "show log-cache" command or from
 * XML-RPC /syslog/xml requests; in zoom-out view there is one such request per cluster member.
 * Each source keeps the last sequence number seen, so later polls ask only for newer lines.
 * parseLogs turns lines into typed LogEntry objects, and getRowStrings/getRowColors turn each
 * entry into matching lists of text fragments and colors. Display preferences, per-field colors
 * and search history are kept in static fields or persisted through Top under the "fsm.tmonitor."
 * prefix.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.JXSplitButton;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.SettingPanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.client.appliance.detail.lv.LogEntry.LogType;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.CliMessage;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.XmlRpcMessage;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdom.Element;

/**
 * Overrides getTopPane, tabSelected, refreshData, refreshUI and the connection callbacks of
 * DefaultADPanel, and keeps its fetch state (logSeq, logSeqMap, serialNumber) between refreshes.
 */
public class LogViewerPanel extends DefaultADPanel {

	/* 
	 * Format for displaying timestamp.
	 */
	public static SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Receives the first selected entry through setSelectedEntry; null clears it.
	 */
	private LogDetailPanel detailPane;
	private LogViewerTable lvTable;
	private JScrollPane tableScrollPane;
	
	/* 
	 * The sequence number of the last log entry displayed
	 */
	long logSeq = 0;
	/* 
	 * log sequence numbers for vclass appliances zoomed out
	 */
	HashMap<String, Long> logSeqMap = new HashMap<String, Long>();
	/**
	 * Scratch map used only inside getLogsZoomOut to rebuild logSeqMap from the current member
	 * list; it is emptied again after each rebuild.
	 */
	HashMap<String, Long> tmpSeqMap = new HashMap<String, Long>();
	private String serialNumber = ""; // used to reset logSeq when the serial number changes
	/**
	 * Written by appConnectedUI/appDisconnectedUI and read only through isConnected().
	 */
	private boolean isConnected = false;
	
	/**
	 * Rows appendData reports as removed, written on the event dispatch thread inside
	 * invokeAndWait and copied to a final local before the scroll adjustment runs.
	 */
	private int removedRows = 0;
	/**
	 * Model index of the row at the top of the viewport just before new logs are appended, so the
	 * same entry can be brought back into view after rows are trimmed.
	 */
	private int visibleRow = 0;
	
	/* 
	 * Default preferences.
	 */
	public static final int MAX_LOG_ENTRIES = 1000;
	public static final boolean DISPLAY_LOGS_IN_COLOR = true;
	public static final boolean SHOW_FIELD_NAMES = false; // Show field names next to each value
	public static final boolean USE_REGEX_FILTERING = false; // Use regular expression to filter results instead of exact matching
	public static final Color TP_BACKGROUND = Color.black;
	public static final Color HIGHLIGHT_COLOR = Color.blue;
	
	/*
	 * Current preferences, loaded from persistent data.
	 */
	public static boolean prefsChanged = false;
	/**
	 * These preference fields are static, so every LogViewerPanel in the JVM shares them.
	 * loadPrefs in any constructor overwrites them, and savePref writes them back.
	 */
	public static int maxLogEntries = MAX_LOG_ENTRIES;
	public static boolean displayLogsInColor = DISPLAY_LOGS_IN_COLOR;
	public static boolean showFieldNames = SHOW_FIELD_NAMES;
	public static boolean useRegexFiltering = USE_REGEX_FILTERING;
	public static Color tpBackground = TP_BACKGROUND;
	public static Color highlightColor = HIGHLIGHT_COLOR;
	/**
	 * Cap on the search combo history. When a new string pushes the item count past 5, the last
	 * item (the oldest) is removed.
	 */
	private static final int MAX_SEARCH_HISTORY = 5;

	/*
	 * Settings for the log viewer panel.
	 */
	private LogType viewFilter = LogType.ALL;
	/**
	 * Last search text pushed to the table; refilter reapplies it unchanged.
	 */
	private String searchStr = "";
	/**
	 * True when the filter menu item is selected and false when the highlight item is selected. It
	 * is passed to the table with every filter change.
	 */
	private boolean isSearchFilter = false;
	
	/* 
	 * GUI components 
	 */
	private JComboBox cbxSearch = new JComboBox();
	private JXSplitButton btnSearch;
	private JButton btnClear;
	private JToggleButton btnAllLogs;
	private JToggleButton btnTraffic;
	private JToggleButton btnAlarm;
	private JToggleButton btnEvent;
	private JToggleButton btnDebug;
	private JToggleButton btnStats;
	private JRadioButtonMenuItem highlightMenuItem;
	private JRadioButtonMenuItem filterMenuItem;
	/**
	 * Created last in the constructor, so getSettingPanel returns null and setSelectedEntry cannot
	 * update it until construction finishes.
	 */
	private LogViewerSettingsPanel lvSettingPnl;

	/* 
	 * Data display format for the log text.
	 */
	public static final int TMONITOR_FONT_SIZE = 12;
	/**
	 * These spacing values, with the font size and family below, are what setFontSpacing copies
	 * into a style.
	 */
	public static final float TMONITOR_LINE_SPACING = 0;
	public static final float TMONITOR_SPACE_ABOVE = -1;
	public static final float TMONITOR_SPACE_BELOW = -0.0F;
	/**
	 * Java logical SansSerif font, plain, at TMONITOR_FONT_SIZE points; getLogFont returns this
	 * single shared instance.
	 */
	public static final Font MSSANSSERIF = new Font("SansSerif", Font.PLAIN, TMONITOR_FONT_SIZE);

	/**
	 * Instance fields may refer to the static defaults declared below, because static fields are
	 * set when the class loads, before any constructor runs. These colors are read only by
	 * getLogTypeColor.
	 */
	private Color colorForegroundTraffic = DEFAULT_COLOR_TRAFFIC;
	private Color colorForegroundAlarm = DEFAULT_COLOR_ALARM;
	private Color colorForegroundEvent = DEFAULT_COLOR_EVENT;
	private Color colorForegroundDebug = DEFAULT_COLOR_DEBUG;
	private Color colorForegroundStats = DEFAULT_COLOR_STATS;
	private static final Color DEFAULT_COLOR_TRAFFIC = new Color(0, 175, 0);
	private static final Color DEFAULT_COLOR_ALARM = new Color(235, 185, 15);
	private static final Color DEFAULT_COLOR_EVENT = new Color(24, 200, 231);
	private static final Color DEFAULT_COLOR_DEBUG = Color.black;
	private static final Color DEFAULT_COLOR_STATS = Color.black;
	
	/*
	 * Different types of logs.
	 * The default color mappings are set in setXXXColorsDefault methods below.
	 */
	public static final int ALARM_NUM_FIELDS = 7; // fields as displayed in LogViewerTable
	public static final int ALARM_TS = 0; // d
	public static final int ALARM_NAME = 1; // alarm_name
	public static final int ALARM_ID = 2; // alarm_id
	public static final int ALARM_TYPE = 3; // alarm_type
	public static final int ALARM_MSG = 4; // msg
	public static final int ALARM_REPEAT = 5; // repeat
	public static final int ALARM_DETAILS = 6; // details
	/**
	 * Indexed by the ALARM_* constants. When showFieldNames is set, getRowStrings(AlarmLogEntry)
	 * prints an entry from this array followed by "=" before the value.
	 */
	public static final String[] ALARM_FIELD_NAMES = { "d", "alarm_name", "alarm_id" , "alarm_type" ,"msg",
		"repeat", "details"
	};
	/**
	 * Same order and length as ALARM_FIELD_NAMES, giving readable labels for the same indexes.
	 */
	public static final String[] ALARM_FIELD_DISPLAY_NAMES = { "date", "alarm name", "alarm id" , "alarm type" ,"message",
		"repeat", "details"
	};
	/**
	 * Shared by all panels. setAlarmColorsDefault fills it first, then loadPrefs replaces any slot
	 * that has a stored override.
	 */
	public static Color[] colorsAlarm = new Color[ALARM_NUM_FIELDS]; // One for each field in space-separated log entry
	
	public static final int TRAFFIC_NUM_FIELDS = 16; // fields as displayed in LogViewerTable
	public static final int TRAFFIC_TS = 0; // d
	public static final int TRAFFIC_DISP = 1; // disp
	public static final int TRAFFIC_SRCIP = 2; // src_ip
	public static final int TRAFFIC_DSTIP = 3; // dst_ip
	public static final int TRAFFIC_PR = 4; // pr
	public static final int TRAFFIC_SRCPORT = 5; // src_port
	public static final int TRAFFIC_DSTPORT = 6; // dst_port
	public static final int TRAFFIC_SRCINTF = 7; // src_intf
	public static final int TRAFFIC_DSTINTF = 8; // dst_intf
	public static final int TRAFFIC_MSG = 9; // msg
	public static final int TRAFFIC_PCKTLEN = 10; // pckt_len
	public static final int TRAFFIC_TTL = 11; // ttl
	public static final int TRAFFIC_POLICY = 12; // policy
	public static final int TRAFFIC_PROXYACT = 13; // proxy_action
	public static final int TRAFFIC_REPEAT = 14; // repeat
	public static final int TRAFFIC_DETAILS = 15; // details
	/**
	 * Indexed by the TRAFFIC_* constants; only names from TRAFFIC_SRCIP through TRAFFIC_REPEAT are
	 * ever printed as labels.
	 */
	public static final String[] TRAFFIC_FIELD_NAMES = { "d", "disp", "src_ip", "dst_ip" ,"pr", "src_port", "dst_port",
		"src_intf", "dst_intf" ,"msg", "pckt_len", "ttl", "policy", "proxy_action", "repeat", "details"
	};
	public static final String[] TRAFFIC_FIELD_DISPLAY_NAMES = { "date", "disposition", "source ip" , "destination ip" ,"protocol",
		"source port", "destination port", "source interface", "destination interface","message", "packet length", "time to live",
		"policy", "proxy action", "repeat", "details"
	};
	/**
	 * getRowColors(TrafficLogEntry) picks between this palette and the deny palette with
	 * le.isAllow().
	 */
	public static Color[] colorsTrafficAllow = new Color[TRAFFIC_NUM_FIELDS]; // One for each field in a space-separated Allow log entry
	public static Color[] colorsTrafficDeny = new Color[TRAFFIC_NUM_FIELDS]; // One for each field in a space-separated Deny log entry
	
	public static final int EVENT_NUM_FIELDS = 5; // fields as displayed in LogViewerTable
	public static final int EVENT_TS = 0; // d
	public static final int EVENT_PROCID = 1; // proc_id
	public static final int EVENT_MSG = 2; // msg
	public static final int EVENT_REPEAT = 3; // repeat
	public static final int EVENT_DETAILS = 4; // details
	/**
	 * Event and debug entries use the same five-slot layout, each with its own constants and color
	 * array.
	 */
	public static final String[] EVENT_FIELD_NAMES = { "d", "proc_id" ,"msg", "repeat", "details"
	};
	public static final String[] EVENT_FIELD_DISPLAY_NAMES = { "date", "proc id" ,"message", "repeat", "details"
	};
	public static Color[] colorsEvent = new Color[EVENT_NUM_FIELDS]; // One for each field in space-separated log entry

	public static final int DEBUG_NUM_FIELDS = 5; // fields as display in LogViewerTable
	public static final int DEBUG_TS = 0; // d
	public static final int DEBUG_PROCID = 1; // proc_id
	public static final int DEBUG_MSG = 2; // msg
	public static final int DEBUG_REPEAT = 3; // repeat
	public static final int DEBUG_DETAILS = 4; // details
	public static final String[] DEBUG_FIELD_NAMES = { "d", "proc_id" ,"msg", "repeat", "details"
	};
	public static final String[] DEBUG_FIELD_DISPLAY_NAMES = { "date", "proc id" ,"message", "repeat", "details"
	};
	public static Color[] colorsDebug = new Color[DEBUG_NUM_FIELDS]; // One for each field in space-separated log entry
	
	public static final int STATS_NUM_FIELDS = 5; // fields as display in LogViewerTable;
	public static final int STATS_TS = 0; // d
	public static final int STATS_DEVICE = 1; // device
	public static final int STATS_BYTES_IN = 2; // in_octets
	public static final int STATS_BYTES_OUT = 3; // out_octets
	public static final int STATS_DETAILS = 4; // details
	/**
	 * Stats rows have no repeat slot, so getRowStrings(StatsLogEntry) never prints a repeat value.
	 */
	public static final String[] STATS_FIELD_NAMES = { "d", "device" ,"in_octets", "out_octets", "details"
	};
	public static final String[] STATS_FIELD_DISPLAY_NAMES = { "date", "device" ,"bytes in", "bytes out", "details"
	};
	public static Color[] colorsStats = new Color[STATS_NUM_FIELDS]; // One for each field in space-separated log entry

	
	/**
	 * Construction order matters. The components that initState touches must exist before it runs,
	 * and the settings panel is created last.
	 */
	public LogViewerPanel(Appliance appl, VclassApplianceDetailFrame parentFrame) {
		super(appl, parentFrame, Resource.getString("LogViewerPanel.title"));
		
		setColorsDefault(); // default first, in case no preference settings are loaded.
		// Must follow setColorsDefault: loadPrefs uses each current array color as the fallback
		// for its key. It also fills cbxSearch, which initState reads afterwards.
		loadPrefs();
		buildPanel();
		// initState dereferences lvTable, the toggle buttons and the search menu items, so it only
		// works once those components have been created.
		initState();

		lvSettingPnl = new LogViewerSettingsPanel(this);
	}

	@Override
	protected JPanel getTopPane() {
		// Left group of mutually exclusive view toggles, horizontal glue, then the search combo,
		// search button and clear button.
		JToolBar btnPane = new JToolBar();
		btnPane.setFloatable(false);
		// An X-axis BoxLayout lets the horizontal glue added later push the search controls to the
		// right edge.
		btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
		
		// Left group - view filter GUI
		btnAllLogs = new JToggleButton();
		btnAllLogs.setToolTipText(Resource.getString("LogViewerPanel.view.all"));
		ImageIcon image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/all_logs.png"));
		// InsetsIcon pads the image by DEFAULT_INSETS, and the rollover ShadowedIcon draws a gray
		// copy 2 px down and right. ShadowedIcon casts its argument to ImageIcon, so it must be
		// given one.
		btnAllLogs.setIcon(new InsetsIcon(image));
		btnAllLogs.setRolloverEnabled(true);
		btnAllLogs.setRolloverIcon(new ShadowedIcon(image));
		// Each toggle only changes the view type; the current search string and mode are passed
		// along unchanged by setViewFilter.
		btnAllLogs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.ALL);
			}
		});
		btnPane.add(btnAllLogs);

		btnTraffic = new JToggleButton();
		btnTraffic.setToolTipText(Resource.getString("LogViewerPanel.view.traffic"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/traffic.png"));
		btnTraffic.setIcon(new InsetsIcon(image));
		btnTraffic.setRolloverEnabled(true);
		btnTraffic.setRolloverIcon(new ShadowedIcon(image));
		btnTraffic.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.TRAFFIC);
			}
		});
		btnPane.add(btnTraffic);

		btnAlarm = new JToggleButton();
		btnAlarm.setToolTipText(Resource.getString("LogViewerPanel.view.alarm"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/alarm.png"));
		btnAlarm.setIcon(new InsetsIcon(image));
		btnAlarm.setRolloverEnabled(true);
		btnAlarm.setRolloverIcon(new ShadowedIcon(image));
		btnAlarm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.ALARM);
			}
		});
		btnPane.add(btnAlarm);

		btnEvent = new JToggleButton();
		btnEvent.setToolTipText(Resource.getString("LogViewerPanel.view.event"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/event.png"));
		btnEvent.setIcon(new InsetsIcon(image));
		btnEvent.setRolloverEnabled(true);
		btnEvent.setRolloverIcon(new ShadowedIcon(image));
		btnEvent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.EVENT);
			}
		});
		btnPane.add(btnEvent);
		
		btnDebug = new JToggleButton();
		btnDebug.setToolTipText(Resource.getString("LogViewerPanel.view.debug"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/debug.png"));
		btnDebug.setIcon(new InsetsIcon(image));
		btnDebug.setRolloverEnabled(true);
		btnDebug.setRolloverIcon(new ShadowedIcon(image));
		btnDebug.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.DEBUG);
			}
		});
		btnPane.add(btnDebug);
		
		btnStats = new JToggleButton();
		btnStats.setToolTipText(Resource.getString("LogViewerPanel.view.stats"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/stats.png"));
		btnStats.setIcon(new InsetsIcon(image));
		btnStats.setRolloverEnabled(true);
		btnStats.setRolloverIcon(new ShadowedIcon(image));
		btnStats.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewFilter(LogType.STATS);
			}
		});
		btnPane.add(btnStats);

		// The group makes the six toggles mutually exclusive. initState selects the toggle for the
		// loaded view filter directly, without firing these listeners.
		ButtonGroup bgrp = new ButtonGroup();
		bgrp.add(btnAllLogs);
		bgrp.add(btnTraffic);
		bgrp.add(btnAlarm);
		bgrp.add(btnEvent);
		bgrp.add(btnDebug);
		bgrp.add(btnStats);

		// Right group - search GUI
		
		btnPane.add(Box.createHorizontalGlue());
		
		// Editable, so typed text becomes the selected item. The listener also runs when btnSearch
		// or a search-mode menu item calls cbxSearch.actionPerformed.
		cbxSearch.setEditable(true);
		cbxSearch.setPreferredSize(new Dimension(120,20));
		cbxSearch.setMaximumSize(new Dimension(140,20));
		cbxSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String selectedStr = cbxSearch.getSelectedItem().toString();
				// The filter is applied before the history is updated, so an empty string also
				// clears the search. Empty strings are never added to the history.
				setSearchFilter(selectedStr);
				if (selectedStr.length() > 0) {
					boolean insert = true;
					int count = cbxSearch.getItemCount();
					// Linear duplicate check, cheap because the list never holds more than
					// MAX_SEARCH_HISTORY non-empty entries plus the empty one loadPrefs may add.
					for (int i=0; i<count; i++) {
						String str = cbxSearch.getItemAt(i).toString();
						if (selectedStr.equals(str)) {
							insert = false;
							break;
						}
					}
					if (insert) {
						// Newest search goes to index 0. For example, with [e,d,c,b,a] and a new
						// "f", the list grows to six and the last is removed, leaving [f,e,d,c,b].
						cbxSearch.insertItemAt(selectedStr, 0);
						if (cbxSearch.getItemCount() > MAX_SEARCH_HISTORY) {
							cbxSearch.removeItemAt(cbxSearch.getItemCount()-1);
						}
					}
				}
			}
	    });
		btnPane.add(cbxSearch);
		btnPane.add(Box.createHorizontalStrut(5));

		btnSearch = new JXSplitButton();
		btnSearch.setToolTipText(Resource.getString("LogViewerPanel.searchFilterLogs"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/search.png"));
		if(image!=null) {
			btnSearch.setIcon(new InsetsIcon(image));
			btnSearch.setRolloverEnabled(true);
			btnSearch.setRolloverIcon(new ShadowedIcon(image));
		}
		btnSearch.setDropDownMenu(createSearchMenu());
		// A click sends the event through the combo's own action handling, so whatever is in the
		// combo editor is applied just as if Enter had been pressed.
		btnSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbxSearch.actionPerformed(new ActionEvent(btnSearch,
						ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		btnPane.add(btnSearch);
		btnPane.add(Box.createHorizontalStrut(5));
		
		btnClear = new JButton();
		btnClear.setRolloverEnabled(true);
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empties the combo text, then applies an empty filter explicitly, so the filter
				// is cleared whether or not the combo fires its own listener.
				cbxSearch.setSelectedItem("");
				setSearchFilter("");
			}
		});
		btnClear.setToolTipText(Resource.getString("LogViewerPanel.clearSeachFilter"));
		image = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/cancel_x.png"));
		if(image!=null) {
			btnClear.setIcon(new InsetsIcon(image));
			btnClear.setRolloverEnabled(true);
			btnClear.setRolloverIcon(new ShadowedIcon(image));
		}
		btnPane.add(btnClear);
		btnPane.add(Box.createHorizontalStrut(5));
		
		/* 
		 * Log viewer panel
		 */
		
		lvTable = new LogViewerTable(this);
		// Kept in a field because refreshData and tabSelected read its viewport width and vertical
		// scroll bar.
		tableScrollPane = new JScrollPane(lvTable);
		detailPane = new LogDetailPanel(this);
		JScrollPane bottomPane = new JScrollPane(detailPane);
		JSplitPane lvPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, bottomPane);

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.add(btnPane, BorderLayout.NORTH);
		mainPane.add(tableScrollPane, BorderLayout.CENTER);
		return mainPane;
	}
	
	@Override
	public void tabSelected() {
		super.tabSelected();
		// Each time the tab is shown, the table's minimum column width is resized to the current
		// viewport width.
		lvTable.setMinColWidth(tableScrollPane.getViewport().getWidth());
	}
	
	/**
	 * Builds the search button's drop-down: two radio items in one group, each setting
	 * isSearchFilter and then rerunning the current search through the combo.
	 */
	private JPopupMenu createSearchMenu() {
		JPopupMenu pMenu = new JPopupMenu();
		
		highlightMenuItem = new JRadioButtonMenuItem(Resource.getString("LogViewerPanel.highlightResults"));
		filterMenuItem = new JRadioButtonMenuItem(Resource.getString("LogViewerPanel.filterResults"));
		
		highlightMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selecting highlight means matches are marked rather than used to hide other
				// rows, so the flag becomes false.
				isSearchFilter = !highlightMenuItem.isSelected();
				cbxSearch.actionPerformed(new ActionEvent(highlightMenuItem,
						ActionEvent.ACTION_PERFORMED, ""));
			}
		});
		filterMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isSearchFilter = filterMenuItem.isSelected();
				cbxSearch.actionPerformed(new ActionEvent(filterMenuItem,
						ActionEvent.ACTION_PERFORMED, ""));
			}
		});

		ButtonGroup grp = new ButtonGroup();
		grp.add(highlightMenuItem);
		grp.add(filterMenuItem);
		
		pMenu.add(highlightMenuItem);
		pMenu.add(filterMenuItem);
		
		// Reflects the isSearchFilter value that loadPrefs has already loaded; initState later
		// sets both items explicitly.
		filterMenuItem.setSelected(isSearchFilter);
		
		return pMenu;
	}
	
	private void initState() {
		/* 
		 * Initialize display preferences 
		 */
		lvTable.setBackground(tpBackground);
		backgroundChanged();

		/* 
		 * Initialize view filters
		 */
		switch(viewFilter) {
			case ALL: btnAllLogs.setSelected(true); break;
			case TRAFFIC: btnTraffic.setSelected(true); break;
			case ALARM: btnAlarm.setSelected(true); break;
			case EVENT: btnEvent.setSelected(true); break;
			case DEBUG: btnDebug.setSelected(true); break;
			case STATS: btnStats.setSelected(true); break;
			default: btnAllLogs.setSelected(true);
		}
		
		// Pushes the loaded view type, search string and mode to the table once, so the first rows
		// appear already filtered.
		setViewFilter(viewFilter);
		// Uses the combo selection restored by loadPrefs, which can be the empty string.
		setSearchFilter(cbxSearch.getSelectedItem().toString());
		filterMenuItem.setSelected(isSearchFilter);
		highlightMenuItem.setSelected(!isSearchFilter);
	}

	/**
	 * Calls SwingUtilities.invokeAndWait, which throws an Error when called on the event dispatch
	 * thread, so this must run on another thread.
	 */
	@Override
	protected void refreshData() throws Exception
	{
		lvTable.setMinColWidth(tableScrollPane.getViewport().getWidth());

		// getLogs returns an empty vector rather than throwing on fetch errors, so a failed poll
		// just changes nothing.
		Vector<LogEntry> newLogs = getLogs();
		if (newLogs.size()>0) {
			// Bottom edge of the visible part. For example, with value 800, visible amount 200 and
			// maximum 1000, this gives 1000, equal to the maximum, which means the view was at the
			// bottom.
			final int vsbarVal = tableScrollPane.getVerticalScrollBar().getValue() + tableScrollPane.getVerticalScrollBar().getVisibleAmount();
			final int vsbarOldMax = tableScrollPane.getVerticalScrollBar().getMaximum();
			// Both reading the top row and appending run on the event dispatch thread. Waiting
			// ensures removedRows and visibleRow are set before they are copied below.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The row at y equal to the scroll value is the topmost visible row.
					// rowAtPoint gives -1 when there is none, and the view index is converted to a
					// model index so it stays valid if sorting reorders rows.
					visibleRow = lvTable.rowAtPoint(new Point(0, tableScrollPane.getVerticalScrollBar().getValue()));
					if (visibleRow < 0) visibleRow = 0;
					else visibleRow = lvTable.convertRowIndexToModel(visibleRow);
					
					// Sorting is switched on only in zoom-out view, where getLogsZoomOut
					// concatenates several members' entries.
					lvTable.setSorting(((VclassAppliance)appl).isZoomOutView());
					removedRows = lvTable.appendData(newLogs);
				}
			});
			final int removedRowsLocal = removedRows;
			final int visibleRowLocal = visibleRow;
			// Queued after the append so the scroll bar maximum already reflects the new rows when
			// it is read.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					int visibleRow = visibleRowLocal;
					int vsbarMax = tableScrollPane.getVerticalScrollBar().getMaximum();
					// if the scroll pane was showing the bottom, scroll to the bottom again
					if (vsbarVal == vsbarOldMax &&
						(vsbarVal != vsbarMax || (vsbarVal == vsbarMax && removedRowsLocal > 0))) {
						tableScrollPane.getVerticalScrollBar().setValue(tableScrollPane.getVerticalScrollBar().getMaximum());
					}
					// in case rows have been removed at the top, adjust the visible row
					else if (removedRowsLocal > 0) {
						// Keeps the same entry in view: if the top row was model 50 and 10 rows
						// were removed above it, it is now model 40. convertRowIndexToView returns
						// -1 for a row hidden by the filter, hence the second clamp.
						visibleRow = visibleRow - removedRowsLocal;
						if (visibleRow < 0) visibleRow = 0;
						visibleRow = lvTable.convertRowIndexToView(visibleRow);
						if (visibleRow < 0) visibleRow = 0;
						lvTable.scrollRectToVisible(lvTable.getCellRect(visibleRow, 0, true));
					}
				}
			});
		}
	}
	
	/**
	 * Left empty; all table updates happen in refreshData.
	 */
	@Override
	protected void refreshUI()
	{
	}
	
	@Override
	public void appConnectedUI() {
		isConnected = true;
	}

	@Override
	public void appDisconnectedUI() {
		isConnected = false;
	}
	
	public VclassApplianceDetailFrame getParentFrame() {
		return (VclassApplianceDetailFrame) parentFrame;
	}

	public SettingPanel getSettingPanel() {
		return lvSettingPnl;
	}

	public boolean isConnected() {
		return isConnected;
	}
	
	public Appliance getAppliance() {
		return appl;
	}

	/* 
	 * Methods for interacting with the log viewer table
	 */
	public void repaintTable() {
		lvTable.repaintTable();
	}

	/**
	 * Only the first selected entry is shown. Null or an empty array clears the detail pane but
	 * leaves the settings panel's last selection untouched.
	 */
	public void setSelectedEntry(LogEntry[] entries) {
		if (entries != null && entries.length != 0) {
			detailPane.setDetailData(entries[0], true);
			lvSettingPnl.setLogSelection(entries[0]);
		}
		else {
			detailPane.setDetailData(null, true);
		}
	}
	
	/*
	 * Methods for interacting with the log entries
	 */
	
	private void setViewFilter(LogType type) {
		// Both setters store their own part and then hand the table the full set: type, search
		// text, filter-or-highlight mode and the static regex flag.
		viewFilter = type;
		lvTable.setViewFilter(type, searchStr, isSearchFilter, useRegexFiltering);
	}

	private void setSearchFilter(String str) {
		searchStr = str;
		lvTable.setViewFilter(viewFilter, searchStr, isSearchFilter, useRegexFiltering);
	}
	
	/**
	 * Reapplies the stored search with the current static settings, for example after
	 * useRegexFiltering changes.
	 */
	public void refilter() {
		setSearchFilter(searchStr);
	}
	
	public LogType getViewFilter() {
		return viewFilter;
	}
	
	public int getMaxLogEntries() {
		return maxLogEntries;
	}

	/**
	 * Returns tpBackground only while displayLogsInColor is set; otherwise plain white.
	 */
	public Color getBackgroundColor() {
		if (showLogsInColor())
			return tpBackground;
		else
			return Color.white;
	}

	public boolean showLogsInColor() {
		return displayLogsInColor;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public Font getLogFont() {
		return MSSANSSERIF;
	}

	/**
	 * The background is set at once, while the repaint is queued on the event dispatch thread.
	 */
	public void backgroundChanged() {
		lvTable.setBackground(getBackgroundColor());
		// repaint later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lvTable.repaint();
			}});
	}
	
	/*
	 * Methods for manipulating styled documents
	 */
	
	/*
	 * Applies the default log font attributes to the given style.
	 */
	public static void setFontSpacing(SimpleAttributeSet style) {
		StyleConstants.setFontSize(style, TMONITOR_FONT_SIZE);
		StyleConstants.setSpaceAbove(style, TMONITOR_SPACE_ABOVE);
		StyleConstants.setSpaceBelow(style, TMONITOR_SPACE_BELOW);
		StyleConstants.setLineSpacing(style, TMONITOR_LINE_SPACING);
		StyleConstants.setFontFamily(style, LogViewerPanel.MSSANSSERIF.getFamily());
	}
	
	/* 
	 * Returns getRowStrings(le, 0) as a string with no spaces in between
	 */
	public String getAllData(LogEntry le) {
		// Fragments already carry their trailing spaces, so plain concatenation reads as a spaced
		// line; for example, ["a ", "b ", "c"] becomes "a b c".
		String[] strs = getRowStrings(le, 0);
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<strs.length; i++) buf.append(strs[i]);
		return buf.toString();
	}
	
	/* 
	 * Returns an array of objects that will make up a single row.
	 * The array also accounts for the known types (LogType enum) 
	 */
	public String[] getRowStrings(LogEntry le, int colId) {
		// Chooses the builder by runtime type. Any other LogEntry subclass gets an empty list
		// before the zoom-out origin step.
		ArrayList<String> strs;
			if (le instanceof TrafficLogEntry)
				strs = getRowStrings((TrafficLogEntry)le);
			else if (le instanceof EventLogEntry)
				strs = getRowStrings((EventLogEntry)le);
			else if (le instanceof AlarmLogEntry)
				strs = getRowStrings((AlarmLogEntry)le);
			else if (le instanceof DebugLogEntry)
				strs = getRowStrings((DebugLogEntry)le);
			else if (le instanceof StatsLogEntry)		
				strs = getRowStrings((StatsLogEntry)le);
			else
				strs = new ArrayList<String>();
		handleClusterRowStrings(strs, le);
		return strs.toArray(new String[]{});
	}
	
	/**
	 * For the same entry and settings, this returns exactly as many items as getRowStrings, so
	 * index i of each list belongs together. Every "name=" label is paired with the type's DETAILS
	 * color.
	 */
	public Color[] getRowColors(LogEntry le, int colId) {
		ArrayList<Color> colors;
			if (le instanceof TrafficLogEntry)
				colors = getRowColors((TrafficLogEntry)le);
			else if (le instanceof DebugLogEntry)
				colors = getRowColors((DebugLogEntry)le);
			else if (le instanceof EventLogEntry)
				colors = getRowColors((EventLogEntry)le);
			else if (le instanceof AlarmLogEntry)
				colors = getRowColors((AlarmLogEntry)le);
			else if (le instanceof StatsLogEntry)
				colors = getRowColors((StatsLogEntry)le);
			else
				colors = new ArrayList<Color>();
			
		handleClusterRowColors(colors, le);
		return colors.toArray(new Color[]{});
	}
	
	/**
	 * Reads appl.isZoomOutView() on every call. When true, it inserts the entry's origin after the
	 * timestamp, shifting the remaining fragments one place.
	 */
	private void handleClusterRowStrings(ArrayList<String> strs, LogEntry le) {
		if ( appl.isZoomOutView() ) {
			// insert the entry's origin after the timestamp
			strs.add(1, le.orig + " ");
		}
	}
	
	/**
	 * Mirrors handleClusterRowStrings by giving the origin the timestamp's color, so strings and
	 * colors stay the same length.
	 */
	private void handleClusterRowColors(ArrayList<Color> colors, LogEntry le) {
		if ( appl.isZoomOutView() ) {
			// insert color for the origin
			colors.add(1, colors.get(0));
		}
	}
	
	public ArrayList<String> getRowStrings(TrafficLogEntry le) {
		// With showFieldNames off and repeat 0, this yields 15 fragments: the timestamp,
		// disposition and 12 value fields, then the details. With both on, 13 labels and the
		// repeat are added, for 29, so the capacity of 30 is enough.
		ArrayList<String> strs = new ArrayList<String>(30);
		
		// Timestamp and disposition never get a "name=" label, even with showFieldNames set.
		strs.add(le.get(TRAFFIC_TS) + " ");
		strs.add(le.get(TRAFFIC_DISP) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_SRCIP]+"=");
		strs.add(le.get(TRAFFIC_SRCIP) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_DSTIP]+"=");
		strs.add(le.get(TRAFFIC_DSTIP) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_PR]+"=");
		strs.add(le.get(TRAFFIC_PR) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_SRCPORT]+"=");
		strs.add(le.get(TRAFFIC_SRCPORT) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_DSTPORT]+"=");
		strs.add(le.get(TRAFFIC_DSTPORT) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_SRCINTF]+"=");
		strs.add(le.get(TRAFFIC_SRCINTF) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_DSTINTF]+"=");
		strs.add(le.get(TRAFFIC_DSTINTF) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_MSG]+"=");
		strs.add(le.get(TRAFFIC_MSG) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_PCKTLEN]+"=");
		strs.add(le.get(TRAFFIC_PCKTLEN) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_TTL]+"=");
		strs.add(le.get(TRAFFIC_TTL) + " ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_POLICY]+"=");
		// The policy value is shown in parentheses.
		strs.add("("+le.get(TRAFFIC_POLICY) + ") ");
		if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_PROXYACT]+"=");
		strs.add(le.get(TRAFFIC_PROXYACT) + " ");
		// Repeat appears only for entries with repeat > 0; its label is added only in that case
		// too.
		if (le.repeat > 0) {
			if (showFieldNames) strs.add(TRAFFIC_FIELD_NAMES[TRAFFIC_REPEAT]+"=");
			strs.add(le.get(TRAFFIC_REPEAT) + " ");
		}
		// Details come last and get no trailing space.
		strs.add(le.getDetails());
		return strs;
	}
	
	public ArrayList<Color> getRowColors(TrafficLogEntry le) {
		ArrayList<Color> colors = new ArrayList<Color>(30);
		// The allow and deny branches emit the same sequence of slots and differ only in which
		// palette they read.
		if (le.isAllow()) {
			colors.add(colorsTrafficAllow[TRAFFIC_TS]);
			colors.add(colorsTrafficAllow[TRAFFIC_DISP]);
			// Color for the "src_ip=" label added by getRowStrings, taken from the details slot
			// rather than from the field's own color.
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_SRCIP]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_DSTIP]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_PR]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_SRCPORT]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_DSTPORT]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_SRCINTF]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_DSTINTF]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_MSG]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_PCKTLEN]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_TTL]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_POLICY]);
			if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficAllow[TRAFFIC_PROXYACT]);
			if (le.repeat > 0) {
				if (showFieldNames) colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
				colors.add(colorsTrafficAllow[TRAFFIC_REPEAT]);
			}
			colors.add(colorsTrafficAllow[TRAFFIC_DETAILS]);
		}
		else { // deny entry
			colors.add(colorsTrafficDeny[TRAFFIC_TS]);
			colors.add(colorsTrafficDeny[TRAFFIC_DISP]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_SRCIP]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_DSTIP]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_PR]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_SRCPORT]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_DSTPORT]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_SRCINTF]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_DSTINTF]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_MSG]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_PCKTLEN]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_TTL]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_POLICY]);
			if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
			colors.add(colorsTrafficDeny[TRAFFIC_PROXYACT]);
			if (le.repeat > 0) {
				if (showFieldNames) colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
				colors.add(colorsTrafficDeny[TRAFFIC_REPEAT]);
			}
			colors.add(colorsTrafficDeny[TRAFFIC_DETAILS]);
		}
		return colors;
	}
	
	public ArrayList<String> getRowStrings(EventLogEntry le) {
		// Follows the traffic layout on a smaller scale: at most 7 fragments (timestamp, proc id,
		// label and message, label and repeat, details), within the capacity of 8.
		ArrayList<String> strs = new ArrayList<String>(8);
		strs.add(le.get(EVENT_TS) + " ");
		strs.add(le.get(EVENT_PROCID) + " ");
		if (showFieldNames) strs.add(EVENT_FIELD_NAMES[EVENT_MSG]+"=");
		strs.add(le.get(EVENT_MSG) + " ");
		if (le.repeat > 0) {
			if (showFieldNames) strs.add(EVENT_FIELD_NAMES[EVENT_REPEAT]+"=");
			strs.add(le.get(EVENT_REPEAT) + " ");
		}
		strs.add(le.getDetails());
		return strs;
	}
	
	/**
	 * Same slot order as getRowStrings(EventLogEntry); labels take the EVENT_DETAILS color.
	 */
	public ArrayList<Color> getRowColors(EventLogEntry le) {
		ArrayList<Color> colors = new ArrayList<Color>(8);
		colors.add(colorsEvent[EVENT_TS]);
		colors.add(colorsEvent[EVENT_PROCID]);
		if (showFieldNames) colors.add(colorsEvent[EVENT_DETAILS]);
		colors.add(colorsEvent[EVENT_MSG]);
		if (le.repeat > 0) {
			if (showFieldNames) colors.add(colorsEvent[EVENT_DETAILS]);
			colors.add(colorsEvent[EVENT_REPEAT]);
		}
		colors.add(colorsEvent[EVENT_DETAILS]);
		return colors;
	}
	
	public ArrayList<String> getRowStrings(AlarmLogEntry le) {
		// Name, id, type and message, with labels on every field except the first two. The maximum
		// is 11 fragments: 7 values plus 4 labels.
		ArrayList<String> strs = new ArrayList<String>(12);
		strs.add(le.get(ALARM_TS) + " ");
		strs.add(le.get(ALARM_NAME) + " ");
		if (showFieldNames) strs.add(ALARM_FIELD_NAMES[ALARM_ID]+"=");
		strs.add(le.get(ALARM_ID) + " ");
		if (showFieldNames) strs.add(ALARM_FIELD_NAMES[ALARM_TYPE]+"=");
		strs.add(le.get(ALARM_TYPE) + " ");
		if (showFieldNames) strs.add(ALARM_FIELD_NAMES[ALARM_MSG]+"=");
		strs.add(le.get(ALARM_MSG) + " ");
		if (le.repeat > 0) {
			if (showFieldNames) strs.add(ALARM_FIELD_NAMES[ALARM_REPEAT]+"=");
			strs.add(le.get(ALARM_REPEAT) + " ");
		}
		strs.add(le.getDetails());
		return strs;
	}
	
	/**
	 * Slot order matches getRowStrings(AlarmLogEntry) case by case, including the optional repeat
	 * pair.
	 */
	public ArrayList<Color> getRowColors(AlarmLogEntry le) {
		ArrayList<Color> colors = new ArrayList<Color>(12);
		colors.add(colorsAlarm[ALARM_TS]);
		colors.add(colorsAlarm[ALARM_NAME]);
		if (showFieldNames) colors.add(colorsAlarm[ALARM_DETAILS]);
		colors.add(colorsAlarm[ALARM_ID]);
		if (showFieldNames) colors.add(colorsAlarm[ALARM_DETAILS]);
		colors.add(colorsAlarm[ALARM_TYPE]);
		if (showFieldNames) colors.add(colorsAlarm[ALARM_DETAILS]);
		colors.add(colorsAlarm[ALARM_MSG]);
		if (le.repeat > 0) {
			if (showFieldNames) colors.add(colorsAlarm[ALARM_DETAILS]);
			colors.add(colorsAlarm[ALARM_REPEAT]);
		}
		colors.add(colorsAlarm[ALARM_DETAILS]);
		return colors;
	}
	
	/**
	 * Same structure as the event builder, using the DEBUG_* indexes and field names.
	 */
	public ArrayList<String> getRowStrings(DebugLogEntry le) {
		ArrayList<String> strs = new ArrayList<String>(8);
		strs.add(le.get(DEBUG_TS) + " ");
		strs.add(le.get(DEBUG_PROCID) + " ");
		if (showFieldNames) strs.add(DEBUG_FIELD_NAMES[DEBUG_MSG]+"=");
		strs.add(le.get(DEBUG_MSG) + " ");
		if (le.repeat > 0) {
			if (showFieldNames) strs.add(DEBUG_FIELD_NAMES[DEBUG_REPEAT]+"=");
			strs.add(le.get(DEBUG_REPEAT) + " ");
		}
		strs.add(le.getDetails());
		return strs;
	}
	
	/**
	 * Matches getRowStrings(DebugLogEntry) slot for slot.
	 */
	public ArrayList<Color> getRowColors(DebugLogEntry le) {
		ArrayList<Color> colors = new ArrayList<Color>(8);
		colors.add(colorsDebug[DEBUG_TS]);
		colors.add(colorsDebug[DEBUG_PROCID]);
		if (showFieldNames) colors.add(colorsDebug[DEBUG_DETAILS]);
		colors.add(colorsDebug[DEBUG_MSG]);
		if (le.repeat > 0) {
			if (showFieldNames) colors.add(colorsDebug[DEBUG_DETAILS]);
			colors.add(colorsDebug[DEBUG_REPEAT]);
		}
		colors.add(colorsDebug[DEBUG_DETAILS]);
		return colors;
	}
	
	public ArrayList<String> getRowStrings(StatsLogEntry le) {
		// At most 7 fragments: timestamp, device, two labelled byte counts and details. There is
		// no repeat branch.
		ArrayList<String> strs = new ArrayList<String>(8);
		strs.add(le.get(STATS_TS) + " ");
		strs.add(le.get(STATS_DEVICE) + " ");
		if (showFieldNames) strs.add(STATS_FIELD_NAMES[STATS_BYTES_IN]+"=");
		strs.add(le.get(STATS_BYTES_IN) + " ");
		if (showFieldNames) strs.add(STATS_FIELD_NAMES[STATS_BYTES_OUT]+"=");
		strs.add(le.get(STATS_BYTES_OUT) + " ");
		strs.add(le.getDetails());
		return strs;
	}
	
	/**
	 * The two optional label colors come before the bytes-in and bytes-out values, matching
	 * getRowStrings(StatsLogEntry).
	 */
	public ArrayList<Color> getRowColors(StatsLogEntry le) {
		ArrayList<Color> colors = new ArrayList<Color>(8);
		colors.add(colorsStats[STATS_TS]);
		colors.add(colorsStats[STATS_DEVICE]);
		if (showFieldNames) colors.add(colorsStats[STATS_DETAILS]);
		colors.add(colorsStats[STATS_BYTES_IN]);
		if (showFieldNames) colors.add(colorsStats[STATS_DETAILS]);
		colors.add(colorsStats[STATS_BYTES_OUT]);
		colors.add(colorsStats[STATS_DETAILS]);
		return colors;
	}
	
	/**
	 * ALL and any other type without its own case get black.
	 */
	public Color getLogTypeColor(LogType type) {
		switch(type) {
			case TRAFFIC: return colorForegroundTraffic;
			case ALARM: return colorForegroundAlarm;
			case EVENT: return colorForegroundEvent;
			case DEBUG: return colorForegroundDebug;
			case STATS: return colorForegroundStats;
			default: return Color.black;
		}
	}
	
	/*
	 * Color mappings defaults
	 */
	private void setColorsDefault() {
		setAlarmColorsDefault(colorsAlarm);
		setTrafficAllowColorsDefault(colorsTrafficAllow);
		setTrafficDenyColorsDefault(colorsTrafficDeny);
		setEventColorsDefault(colorsEvent);
		setDebugColorsDefault(colorsDebug);
		setStatsColorsDefault(colorsStats);
	}
	
	/**
	 * Takes the target array as a parameter, so it can fill any array with at least
	 * ALARM_NUM_FIELDS slots. Color(int) uses only the low 24 bits and makes the color opaque, so
	 * the high byte of each literal has no effect.
	 */
	public static void setAlarmColorsDefault(Color[] colorsAlarm) {
		colorsAlarm[ALARM_TS] = new Color(0xffffffff);
		colorsAlarm[ALARM_NAME] = new Color(0xff00cccc);
		colorsAlarm[ALARM_ID] = new Color(0xff66ffff);
		colorsAlarm[ALARM_TYPE] = new Color(0xff66ffff);
		colorsAlarm[ALARM_MSG] = new Color(0xff33ffff);
		colorsAlarm[ALARM_REPEAT] = new Color(0xff33ffff);
		colorsAlarm[ALARM_DETAILS] = new Color(0xff999999);
	}

	/**
	 * Writes all TRAFFIC_NUM_FIELDS slots of the given array, including the details slot used for
	 * labels.
	 */
	public static void setTrafficAllowColorsDefault(Color[] colorsTraffic) {
		colorsTraffic[TRAFFIC_TS] = new Color(0xff00ff00);
		colorsTraffic[TRAFFIC_DISP] = new Color(0xff99ff00);
		colorsTraffic[TRAFFIC_SRCIP] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTIP] = new Color(0xffffff66);
		colorsTraffic[TRAFFIC_PR] = new Color(0xff00ff33);
		colorsTraffic[TRAFFIC_SRCPORT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTPORT] = new Color(0xff66da00);
		colorsTraffic[TRAFFIC_SRCINTF] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTINTF] = new Color(0xffffff66);
		colorsTraffic[TRAFFIC_MSG] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_PCKTLEN] = new Color(0xff99ff00);
		colorsTraffic[TRAFFIC_TTL] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_POLICY] = new Color(0xff00ff33);
		colorsTraffic[TRAFFIC_PROXYACT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_REPEAT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DETAILS] = new Color(0xff999999);
	}
	
	/**
	 * Same slot coverage as the allow defaults, writing a separate palette for deny entries.
	 */
	public static void setTrafficDenyColorsDefault(Color[] colorsTraffic) {
		colorsTraffic[TRAFFIC_TS] = new Color(0xffff3300);
		colorsTraffic[TRAFFIC_DISP] = new Color(0xffff3300);
		colorsTraffic[TRAFFIC_SRCIP] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTIP] = new Color(0xffffff66);
		colorsTraffic[TRAFFIC_PR] = new Color(0xffff4c00);
		colorsTraffic[TRAFFIC_SRCPORT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTPORT] = new Color(0xffff3300);
		colorsTraffic[TRAFFIC_SRCINTF] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DSTINTF] = new Color(0xffffff66);
		colorsTraffic[TRAFFIC_MSG] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_PCKTLEN] = new Color(0xffff3300);
		colorsTraffic[TRAFFIC_TTL] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_POLICY] = new Color(0xffff3300);
		colorsTraffic[TRAFFIC_PROXYACT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_REPEAT] = new Color(0xffffffff);
		colorsTraffic[TRAFFIC_DETAILS] = new Color(0xff999999);
	}
	
	/**
	 * Writes all five event slots; the debug and stats defaults below follow the same pattern.
	 */
	public static void setEventColorsDefault(Color[] colorsEvent) {
		colorsEvent[EVENT_TS] = new Color(0xffffffff);
		colorsEvent[EVENT_PROCID] = new Color(0xff00cccc);
		colorsEvent[EVENT_MSG] = new Color(0xffffffff);
		colorsEvent[EVENT_REPEAT] = new Color(0xffffffff);
		colorsEvent[EVENT_DETAILS] = new Color(0xff999999);
	}
	
	public static void setDebugColorsDefault(Color[] colorsDebug) {
		colorsDebug[DEBUG_TS] = new Color(0xffffffff);
		colorsDebug[DEBUG_PROCID] = new Color(0xff00cccc);
		colorsDebug[DEBUG_MSG] = new Color(0xffcccccc);
		colorsDebug[DEBUG_REPEAT] = new Color(0xffcccccc);
		colorsDebug[DEBUG_DETAILS] = new Color(0xff999999);
	}
	
	public static void setStatsColorsDefault(Color[] colorsStats) {
		colorsStats[STATS_TS] = new Color(0xffffffff);
		colorsStats[STATS_DEVICE] = new Color(0xff00cccc);
		colorsStats[STATS_BYTES_IN] = new Color(0xffcccccc);
		colorsStats[STATS_BYTES_OUT] = new Color(0xffcccccc);
		colorsStats[STATS_DETAILS] = new Color(0xff999999);
	}
	
	/*
	 * Methods for loading and persisting preferences
	 */
	
	/* 
	 * Loads persistent data
	 */
	private void loadPrefs() {
		// Key prefix shared with savePref; the two methods must use the same key names for
		// preferences to round-trip.
		String prefix = "fsm.tmonitor.";
		
		// Each lookup falls back to the compile-time default when the key is missing.
		maxLogEntries = Top.getPrefByInt(prefix+"maxLogEntries", MAX_LOG_ENTRIES);
		displayLogsInColor = Top.getPrefByBoolean(prefix+"displayLogsInColor", DISPLAY_LOGS_IN_COLOR);
		showFieldNames = Top.getPrefByBoolean(prefix+"showFieldNames", SHOW_FIELD_NAMES);
		useRegexFiltering = Top.getPrefByBoolean(prefix+"useRegexFiltering", USE_REGEX_FILTERING);
		
		String viewFilterStr = Top.getPref(prefix+"viewFilter", "ALL");
    	// "ALL" is handled directly. Any other stored name is resolved by creating a LogType
    	// instance and reading its type.
    	if (viewFilterStr.equals("ALL")) viewFilter = LogType.ALL;
    	else viewFilter = LogType.createInstance(viewFilterStr).type;
    	
    	isSearchFilter = Top.getPrefByBoolean(prefix+"isSearchFilter", true);
    	
    	String mruSearchList = Top.getPref(prefix+"searchList", "");
    	// StringTokenizer skips empty tokens, so the leading ";" that savePref writes, as in
    	// ";foo;bar", yields just "foo" and "bar".
    	StringTokenizer st = new StringTokenizer(mruSearchList, ";");
		while (st.hasMoreTokens()) {
			String str = (String)st.nextElement();
			if (str.length() > 0) cbxSearch.addItem(str);
		}

		String selectedStr = Top.getPref(prefix+"searchStr", "");
		// An empty item is added when no search was saved, so the blank selection below matches a
		// real entry; an editable combo also accepts text that is not in its list.
		if (selectedStr.length() == 0) cbxSearch.addItem("");
		cbxSearch.setSelectedItem(selectedStr);

		// The background is stored as an int RGB, so its alpha is not kept.
		int bkgRGB = Top.getPrefByInt(prefix+"tpBackground", TP_BACKGROUND.getRGB()); tpBackground = new Color(bkgRGB);

		for (int ii = 0; ii < ALARM_NUM_FIELDS; ii++) {
			// The fallback is the current default, so a missing key leaves the slot unchanged. A
			// new Color is created only when the stored value differs.
			int fldRGB = Top.getPrefByInt(prefix + "colorsAlarm." + ii, colorsAlarm[ii].getRGB());
			if (fldRGB != colorsAlarm[ii].getRGB())
				colorsAlarm[ii] = new Color(fldRGB);
		}
		for (int ii = 0; ii < TRAFFIC_NUM_FIELDS; ii++) {
			int fldRGB = Top.getPrefByInt(prefix + "colorsTrafficAllow." + ii, colorsTrafficAllow[ii].getRGB());
			if (fldRGB != colorsTrafficAllow[ii].getRGB())
				colorsTrafficAllow[ii] = new Color(fldRGB);
		}
		for (int ii = 0; ii < TRAFFIC_NUM_FIELDS; ii++) {
			int fldRGB = Top.getPrefByInt(prefix + "colorsTrafficDeny." + ii, colorsTrafficDeny[ii].getRGB());
			if (fldRGB != colorsTrafficDeny[ii].getRGB())
				colorsTrafficDeny[ii] = new Color(fldRGB);
		}
		for (int ii = 0; ii < EVENT_NUM_FIELDS; ii++) {
			int fldRGB = Top.getPrefByInt(prefix + "colorsEvent." + ii, colorsEvent[ii].getRGB());
			if (fldRGB != colorsEvent[ii].getRGB())
				colorsEvent[ii] = new Color(fldRGB);
		}
		for (int ii = 0; ii < DEBUG_NUM_FIELDS; ii++) {
			int fldRGB = Top.getPrefByInt(prefix + "colorsDebug." + ii, colorsDebug[ii].getRGB());
			if (fldRGB != colorsDebug[ii].getRGB())
				colorsDebug[ii] = new Color(fldRGB);
		}
		for (int ii = 0; ii < STATS_NUM_FIELDS; ii++) {
			int fldRGB = Top.getPrefByInt(prefix + "colorsStats." + ii, colorsStats[ii].getRGB());
			if (fldRGB != colorsStats[ii].getRGB())
				colorsStats[ii] = new Color(fldRGB);
		}
	}
	
	/**
	 * Writes every preference that loadPrefs reads, under the same keys.
	 */
	public void savePref() {
		String prefix = "fsm.tmonitor.";
		Top.setPref(prefix+"maxLogEntries", maxLogEntries);
		Top.setPref(prefix+"displayLogsInColor", displayLogsInColor);
		Top.setPref(prefix+"showFieldNames", showFieldNames);
		Top.setPref(prefix+"useRegexFiltering", useRegexFiltering);

		Top.setPref(prefix+"viewFilter", LogType.getTypeStr(viewFilter));
    	Top.setPref(prefix+"isSearchFilter", isSearchFilter);
    	
    	// Builds a leading-separator list; for example, items ["", "x", "y"] give ";x;y". Empty
    	// items are left out.
    	String mruSearchList = "";
    	int count = cbxSearch.getItemCount();
    	for (int i=0; i<count; i++) {
    		String str = (String)cbxSearch.getItemAt(i);
    		if (str.length() > 0) mruSearchList = mruSearchList + ";" + str;
    	}
    	Top.setPref(prefix+"searchList", mruSearchList);
		// The selected text is saved separately from the history, so a search not yet in the list
		// is still restored.
		Top.setPref(prefix+"searchStr", cbxSearch.getSelectedItem().toString());

		Top.setPref(prefix+"tpBackground", tpBackground.getRGB());

		for (int ii = 0; ii < ALARM_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsAlarm." + ii, colorsAlarm[ii].getRGB());
		for (int ii = 0; ii < TRAFFIC_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsTrafficAllow." + ii, colorsTrafficAllow[ii].getRGB());
		for (int ii = 0; ii < TRAFFIC_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsTrafficDeny." + ii, colorsTrafficDeny[ii].getRGB());
		for (int ii = 0; ii < EVENT_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsEvent." + ii, colorsEvent[ii].getRGB());
		for (int ii = 0; ii < DEBUG_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsDebug." + ii, colorsDebug[ii].getRGB());
		for (int ii = 0; ii < STATS_NUM_FIELDS; ii++)
			Top.setPref(prefix + "colorsStats." + ii, colorsStats[ii].getRGB());
	}
	
	/*
	 * Retrieving log list from appliance
	 */
	
	private Vector<LogEntry> getLogs() {
		try {
			// A different serial number resets logSeq, so the next poll asks for the full log
			// again. logSeqMap used in zoom-out view is not reset here.
			if (!appl.rt_serialNumber.equals(serialNumber)) {
				logSeq = 0;
				serialNumber = appl.rt_serialNumber;
			}
			
			String returnData = "";
			Vector<LogEntry> newLogs;

			// Three sources: XML-RPC per cluster member in zoom-out view, XML-RPC for the single
			// appliance, or the CLI log cache.
			if (((VclassAppliance)appl).usesXmlRpc()) {
				if (((VclassAppliance)appl).isZoomOutView() ) {
					newLogs = getLogsZoomOut();
				} else {
					newLogs = getLogsXmlRpc();
				}
			} else {
				// Asks only for lines after the last one seen; for example, logSeq 42 produces
				// "show log-cache sequence 43". With logSeq 0 the whole cache is requested.
				String newLogSeq = " sequence " + (logSeq + 1);
				if (0 == logSeq) {
					newLogSeq = "";
				}

				CliMessage msg =
						DAgentManagerCommand.getCliMessageCommand(appl.id,
								"show log-cache"+newLogSeq);

				RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(
						Top.getSid(), msg);

				returnData = (String) ro.getData();
				newLogs = new Vector<LogEntry>(500);
				// logSeq changes only after a successful parse, so an exception thrown earlier
				// leaves it as it was.
				logSeq = parseLogs(newLogs, returnData, logSeq);
			}

			return newLogs;
		}
		catch(Exception e) {
			// Any failure is logged and turned into an empty result, so refreshData appends
			// nothing for this poll.
			EZLogger.println("Error fetching new log entries:");
			EZLogger.printStackTrace(e);
			return new Vector<LogEntry>();
		}
	}

	private Vector<LogEntry> getLogsXmlRpc() throws Exception {
		String returnData = "";
		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/syslog/xml");
		//Fetch all logs the first time, so set request seq to -1. Else get everything since previous seq.
		if (logSeq == 0) { 
			request.addParam("seq", -1);
		}
		else {
			request.addParam("seq", logSeq + 1);
		}
		// The count parameter is sent as -1 on every request.
		request.addParam("cnt", -1);
		// Asks for the raw, compressed result rather than XML, so the log lines are read from
		// getRawResult.
		request.setXmlResponse(false);
		request.setCompressResponse(true);
		XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		returnData = response.getRawResult();

		// Responses of 100 characters or fewer are treated as empty.
		if (returnData.length() > 100) {
			int i = returnData.indexOf("<xml>");
			int j = returnData.lastIndexOf("\n</xml>");
			// Extraction requires "<xml>" after the first character and a final "\n</xml>".
			// Otherwise the raw text is parsed whole, and parseLogs keeps only lines that start
			// with "<".
			if (i > 0 && j > 0) {
				// Skips the six characters of "<xml>\n"; for example, "hd<xml>\nL1\nL2\n</xml>"
				// yields "L1\nL2".
				returnData = returnData.substring(i + "<xml>\n".length(), j);
			}
		} else {
			// nothing returned
			returnData = "";
		}
		Vector<LogEntry> newLogs = new Vector<LogEntry>(500);
		logSeq = parseLogs(newLogs, returnData, logSeq);

		return newLogs;
	}

	// retrieve logs if the appl.isZoomOutView()
	private Vector<LogEntry> getLogsZoomOut() throws Exception {
		// Fetch logs from all members of vclass cluster
		Vector<LogEntry> newLogs = new Vector<LogEntry>(500);
		Vector<LogEntry> memberLogs = new Vector<LogEntry>(500);
		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
		XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        // Each element is a jdom Element whose member_id and role children are read below.
        List memberList = response.getList("/cluster/info/member_list/member");

		Iterator i = memberList.iterator();
		while( i.hasNext()) {
			Element member = (Element) i.next();
            String id = member.getChildText("member_id");
            String role = member.getChildText("role");

            // only members with role 1 to 4 are queried
            if ( "1".equals(role) || "2".equals(role) || "3".equals(role) || "4".equals(role) ) {
	            // Known members keep their last sequence number. New members start at 0, so their
	            // whole log is fetched.
	            Object seqNum = logSeqMap.get(id);
	            // save log seq for current member ids, remove stale/old ids
	            if (seqNum != null) {
					tmpSeqMap.put(id, (Long)seqNum);
	            } else {
					tmpSeqMap.put(id, (long)0);
				}
            }
		}

		// Replacing the map with the rebuilt copy drops members that have left the cluster or no
		// longer have a queried role, along with their sequence numbers.
		logSeqMap.clear();
		logSeqMap = (HashMap<String, Long>)tmpSeqMap.clone();
		tmpSeqMap.clear();

		Iterator<String> iter = logSeqMap.keySet().iterator();
		while ( iter.hasNext() ) {
			String returnData = "";
			String id = iter.next();
			request = WgXmlRpcRequest.createStatusRequest("/syslog/xml");
			request.setXmlResponse(false);
			request.setCompressResponse(true);
			long seqNum = logSeqMap.get(id);

			//Fetch all logs the first time, so set request seq to -1. Else get everything since previous seq.
			if (seqNum == 0) {
				request.addParam("seq", -1);
			} else {
				request.addParam("seq", seqNum + 1);
			}
			request.addParam("cnt", -1);

			String data = null;
			// A failed member request is logged and leaves data null. That member then parses an
			// empty string, and its sequence number stays the same.
			try {
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, msg, true, false, id);
				response = (WgXmlRpcResponse) ro.getData();
				data = response.getRawResult();
			}
			catch (Exception e) {
				EZLogger.printStackTrace(e);
			}

			// shorter responses carry no log entries
			if (data != null && data.length() > 74) {
				int i1 = data.indexOf("<xml>");
				int j = data.lastIndexOf("\n</xml>");
				// Same extraction as getLogsXmlRpc, but with a different length threshold and
				// applied per member.
				if (i1 > 0 && j > 0) {
					returnData = data.substring(i1 + "<xml>\n".length(), j);
				}
			}

			// The vector is reused, so it is cleared first. That way parseLogs's first element is
			// this member's own newest line.
			memberLogs.clear();
			seqNum = parseLogs(memberLogs, returnData, seqNum);
			// Members' entries are simply concatenated, in member iteration order, without merging
			// by time.
			newLogs.addAll(memberLogs);
			logSeqMap.put(id, seqNum);
			// With logSeq at 0, switching back to single-appliance view makes the next
			// getLogsXmlRpc request everything with seq -1.
			logSeq = 0;
		}

		return newLogs;
	}
	
	/**
	 * Returns the sequence number to resume from, or prevSeqNum when nothing was parsed. Entries
	 * are added to newLogs in reverse line order.
	 */
	private long parseLogs(Vector newLogs, String returnData, long prevSeqNum) {
		long newSeqNum = prevSeqNum;
		
		// The formatter is static and shared, so its time zone is set to the appliance's zone
		// before each batch is formatted.
		timeStampFormat.setTimeZone(appl.rt_time.getTimeZone());
		
		StringTokenizer letokens = new StringTokenizer(returnData, "\n");
		while(letokens.hasMoreTokens()) {
			String aline = letokens.nextToken();
			// Only lines starting with "<" are parsed, and lines starting with "<FWAllowEnd" are
			// skipped as well.
			if ( ! aline.startsWith("<") || aline.startsWith("<FWAllowEnd"))
				continue;
			
			LogEntry logEntry = parseLogEntry(aline);
			// parseLogEntry returns null for lines without a log_type field; they are skipped.
			if (logEntry != null)
				// each parsed entry is put at the front, so the last parsed line comes first
				newLogs.add(0, logEntry);
				
		}
		
		if (newLogs.size() > 0) {
			// Because each entry was inserted at the front, the first element is the response's
			// last parsed line.
			LogEntry lastEntry = (LogEntry)newLogs.firstElement();
			// with XML-RPC the sequence number of the first entry is always taken
			if ( ((VclassAppliance)appl).usesXmlRpc() || lastEntry.seqNum > logSeq ) {
				// For CLI appliances, this moves only forward past logSeq; for example, with
				// logSeq 42 a last line numbered 57 gives 57, while 40 would keep 42.
				newSeqNum = lastEntry.seqNum;
			}
		}
		return newSeqNum;
	}
	
	private LogEntry parseLogEntry(String rawLE)
	{
		// Lines without a log_type value are logged and dropped before any entry object is
		// created.
		String logTypeStr = LogEntry.getLogField("log_type", rawLE);
		if(Utils.isNullOrEmpty(logTypeStr))
		{
			EZLogger.println("Invalid log entry - no log_type field: " + rawLE);
			return null;
		}
		// The log_type string chooses the LogEntry subclass, and that subclass then parses the
		// rest of the raw line itself.
		LogEntry entry = LogEntry.LogType.createInstance(logTypeStr);
		entry.parseRawLog(rawLE);
		
		// A raw timestamp of 0 leaves the entry's timestamp text as the subclass left it; any
		// other value is formatted in the appliance's time zone.
		if (entry.timestampRaw != 0) {
			entry.timestamp = timeStampFormat.format(entry.timestampRaw);
		}

		return entry;
	}
	

	/*
	 * Miscellaneous classes
	 */
	class ShadowedIcon implements Icon {
		private int shadowWidth = 2;
		private int shadowHeight = 2; 
		private Icon icon;
		private Icon shadow;
		public ShadowedIcon(Icon icon) {
			this.icon = icon;
			// The constructor casts to ImageIcon, so passing any other Icon throws
			// ClassCastException.
			this.shadow = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)icon).getImage()));
		}
			
		public ShadowedIcon(Icon icon, int shadowWidth, int shadowHeight) {
			this(icon);
			this.shadowWidth = shadowWidth;
			this.shadowHeight = shadowHeight;
		}
	
		public int getIconHeight() {
			return icon.getIconHeight() + shadowHeight;
		}
		public int getIconWidth() {
			return icon.getIconWidth() + shadowWidth;
		}

		public void paintIcon(Component c,Graphics g,int x,int y) {
			shadow.paintIcon(c, g, x + shadowWidth, y + shadowHeight);
			icon.paintIcon(c, g, x, y);
		}
	}
	
	/**
	 * Shared default padding: 2 px on the top and left, none on the bottom and right.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(2, 2, 0, 0);
	
	/**
	 * Pads another icon by fixed insets; for example, a 16x16 icon with the default insets reports
	 * 18x18 and is painted at x+2, y+2.
	 */
	class InsetsIcon implements Icon {
		Icon icon;
		Insets insets;
		
		public InsetsIcon(Icon icon) {
			this(icon, null);
		}
		
		public InsetsIcon(Icon icon, Insets insets) {
			this.icon = icon;
			// Null insets fall back to DEFAULT_INSETS; that object is shared, not copied.
			this.insets = (insets == null ? DEFAULT_INSETS : insets);
		}

		public int getIconHeight() {
			return icon.getIconHeight() + insets.top + insets.bottom;
		}

		public int getIconWidth() {
			return icon.getIconWidth() + insets.left + insets.right;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			icon.paintIcon(c, g, x + insets.left, y + insets.top);
		}
	}
}
