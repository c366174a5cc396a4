/*
 * Shows an appliance's cached log entries (traffic, alarm, event, debug and stats) in a read-only
 * styled text pane that grows as entries arrive and is trimmed to a configurable cap. refreshData
 * polls the appliance with a "show log-cache" CLI command that resumes after the last sequence
 * number seen, and parks the raw lines in logsV under REFRESH_LOCK. refreshUI then hands them to
 * the inner document, which parses the quoted attributes, colors them per field and keeps a parsed
 * copy in logsindoc so lines can later be recolored or inspected. Clicks highlight a line, and the
 * popup offers copy, clear, settings and, for traffic, ping, trace route and block. Colors and
 * limits go through preferences.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.action.BlockIpAction;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

/**
 * The panel is the ActionListener for the plain-text popup items (Copy All, Copy Selection, Clear
 * Traffic Monitor) and the text pane's FocusListener, which keeps the caret hidden.
 */
public class TrafficMonitorPanel extends DefaultADPanel implements
		ActionListener, FocusListener {
	// ///////////////
	// Styling constants and related members
	// ///////////////
	public static final int MAX_LOG_ENTRIES = 1000;
	public static final boolean DISPLAY_LOGS_IN_COLOR = true;
	public static final Color TP_BACKGROUND = Color.black;
	/**
	 * The size, spacing and family values below are written into tpattr by setFontSpacing and are
	 * later applied as paragraph attributes to the document.
	 */
	public static final int TMONITOR_FONT_SIZE = 12;
	public static final float TMONITOR_LINE_SPACING = 0;
	public static final float TMONITOR_SPACE_ABOVE = (float) -1.0; /* -1 */
	public static final float TMONITOR_SPACE_BELOW = -(float) 0.0;
	public static final Font MSSANSSERIF = new Font("Microsoft Sans Serif",
			Font.PLAIN, TMONITOR_FONT_SIZE);

	/**
	 * Paragraph attributes built in the constructor; getTopPane sets them on the pane, and the
	 * color-mode append path and the line rebuilds reapply them over the whole document with
	 * replace=false so newly inserted paragraphs get the same spacing.
	 */
	SimpleAttributeSet tpattr = new SimpleAttributeSet();

	public static boolean prefsChanged = false;

	/**
	 * These settings are static, so one value is shared by every panel instance; getPrefs
	 * overwrites them from preferences and savePref writes them back.
	 */
	public static int maxLogEntries = MAX_LOG_ENTRIES;
	public static boolean displayLogsInColor = DISPLAY_LOGS_IN_COLOR;
	public static Color tpBackground = TP_BACKGROUND;

	/**
	 * STYLE_BW carries the black foreground used for all text in black-and-white mode, and
	 * STYLE_BW_HILITE the white foreground of a selected line in that mode; setStyles fills both.
	 */
	public static final SimpleAttributeSet STYLE_BW = new SimpleAttributeSet();
	public static final SimpleAttributeSet STYLE_BW_HILITE = new SimpleAttributeSet();

	// work on hiliting
	public static final Color HILITE_COLOR = Color.blue.brighter();
	public static final Color LITE_HILITE_COLOR = Color.blue.darker();

	// ///////////////
	// CONFIGURATION Constants and related members
	// ///////////////

	// /////
	// alarm
	public static final int ALARM_NUM_FIELDS = 7;
	// The indexes are as follows:
	// * 0: datetime
	// * 1: alarm_name
	// * 2: alarm_id
	// * 3: alarm_type
	// * 4: msg
	// * 5: repeat
	// * 6: details

	private static final int ALARM_TS = 0;
	private static final int ALARM_NAME = 1;
	private static final int ALARM_ID = 2;
	private static final int ALARM_TYPE = 3;
	private static final int ALARM_MSG = 4;
	private static final int ALARM_REPEAT = 5;
	private static final int ALARM_DETAILS = 6;

	/**
	 * Attribute names looked up in a raw entry by getLogField, in display order; index i also
	 * selects the display name, color and style at position i, so these arrays must stay in the
	 * same order. Only the first ALARM_NUM_FIELDS - 1 names are read as attributes; the last slot,
	 * "details", receives whatever getOptionalFields collects, and its style colors that text.
	 */
	public static final String[] ALARM_FIELD_NAMES = { "d", "alarm_name",
			"alarm_id", "alarm_type", "msg", "repeat", "details" };

	/**
	 * Human-readable labels at the same indexes as the attribute names; the parsing and painting
	 * here go by the attribute names, not by these.
	 */
	public static final String[] ALARM_FIELD_DISPLAY_NAMES = { "date",
			"alarm name", "alarm id", "alarm type", "message", "repeat",
			"details" };

	/**
	 * colorsAlarm[i] is the foreground for alarm field i; setStyles(SimpleAttributeSet[], Color[])
	 * rebuilds alarmStyles[i] from it, so a changed color shows only after resetStyles and a
	 * rebuild of the lines. Both arrays are static and shared.
	 */
	public static SimpleAttributeSet[] alarmStyles = new SimpleAttributeSet[ALARM_NUM_FIELDS];
	public static Color[] colorsAlarm = new Color[ALARM_NUM_FIELDS];

	// /////
	// traffic
	public static final int TRAFFIC_NUM_FIELDS = 16;
	// The indexes are as follows:
	// * 0: ts
	// * 1: disp
	// * 2: srcip
	// * 3: dstip
	// * 4: pr
	// * 5: srcport
	// * 6: dstport
	// * 7: srcintf
	// * 8: dstintf
	// * 9: msg
	// * 10: pckt_len
	// * 11: ttl
	// * 12: policy
	// * 13: proxy action
	// * 14: repeat
	// * 15: details

	private static final int TRAFFIC_TS = 0;
	private static final int TRAFFIC_DISP = 1;
	private static final int TRAFFIC_SRCIP = 2;
	private static final int TRAFFIC_DSTIP = 3;
	private static final int TRAFFIC_PR = 4;
	private static final int TRAFFIC_SRCPORT = 5;
	private static final int TRAFFIC_DSTPORT = 6;
	private static final int TRAFFIC_SRCINTF = 7;
	private static final int TRAFFIC_DSTINTF = 8;
	private static final int TRAFFIC_MSG = 9;
	private static final int TRAFFIC_PCKTLEN = 10;
	private static final int TRAFFIC_TTL = 11;
	private static final int TRAFFIC_POLICY = 12;
	private static final int TRAFFIC_PROXYACT = 13;
	private static final int TRAFFIC_REPEAT = 14;
	private static final int TRAFFIC_DETAILS = 15;

	/**
	 * Index 1, "disp", decides the coloring of a traffic entry: "allow" in any letter case picks
	 * trafficAllowStyles, anything else, including a missing value, picks trafficDenyStyles. Index
	 * 12, "policy", is shown wrapped in parentheses.
	 */
	public static final String[] TRAFFIC_FIELD_NAMES = { "d", "disp", "src_ip",
			"dst_ip", "pr", "src_port", "dst_port", "src_intf", "dst_intf",
			"msg", "pckt_len", "ttl", "policy", "proxy_action", "repeat",
			"details" };

	public static final String[] TRAFFIC_FIELD_DISPLAY_NAMES = { "date",
			"disposition", "source ip", "destination ip", "protocol",
			"source port", "destination port", "source interface",
			"destination interface", "message", "packet length",
			"time to live", "policy", "proxy action", "repeat", "details" };

	/**
	 * Traffic has two parallel color and style sets, one for allowed and one for denied entries,
	 * each with TRAFFIC_NUM_FIELDS slots; the disposition chooses between them per entry.
	 */
	public static SimpleAttributeSet[] trafficAllowStyles = new SimpleAttributeSet[TRAFFIC_NUM_FIELDS];
	public static Color[] colorsTrafficAllow = new Color[TRAFFIC_NUM_FIELDS];

	public static SimpleAttributeSet[] trafficDenyStyles = new SimpleAttributeSet[TRAFFIC_NUM_FIELDS];
	public static Color[] colorsTrafficDeny = new Color[TRAFFIC_NUM_FIELDS];

	// /////
	// event
	public static final int EVENT_NUM_FIELDS = 5;
	// The indexes are as follows:
	// * 0: dt
	// * 1: procid
	// * 2: msg
	// * 3: repeat
	// * 4: details

	private static final int EVENT_TS = 0;
	private static final int EVENT_PROCID = 1;
	private static final int EVENT_MSG = 2;
	private static final int EVENT_REPEAT = 3;
	private static final int EVENT_DETAILS = 4;

	/**
	 * Events follow the alarm layout rule: proc_id, msg and repeat are read by name and the final
	 * slot gathers leftover attributes. Debug entries use the same list of attribute names with
	 * their own colors.
	 */
	public static final String[] EVENT_FIELD_NAMES = { "d", "proc_id", "msg",
			"repeat", "details" };

	public static final String[] EVENT_FIELD_DISPLAY_NAMES = { "date",
			"proc id", "message", "repeat", "details" };
	public static SimpleAttributeSet[] eventStyles = new SimpleAttributeSet[EVENT_NUM_FIELDS];
	public static Color[] colorsEvent = new Color[EVENT_NUM_FIELDS];

	// /////
	// debug
	public static final int DEBUG_NUM_FIELDS = 5;
	// The indexes are as follows:
	// * 0: dt
	// * 1: procid
	// * 2: msg
	// * 3: repeat
	// * 4: details

	private static final int DEBUG_TS = 0;
	private static final int DEBUG_PROCID = 1;
	private static final int DEBUG_MSG = 2;
	private static final int DEBUG_REPEAT = 3;
	private static final int DEBUG_DETAILS = 4;

	public static final String[] DEBUG_FIELD_NAMES = { "d", "proc_id", "msg",
			"repeat", "details" };

	public static final String[] DEBUG_FIELD_DISPLAY_NAMES = { "date",
			"proc id", "message", "repeat", "details" };
	public static SimpleAttributeSet[] debugStyles = new SimpleAttributeSet[DEBUG_NUM_FIELDS];
	public static Color[] colorsDebug = new Color[DEBUG_NUM_FIELDS];

	// /////
	// stats
	public static final int STATS_NUM_FIELDS = 5;
	// The indexes are as follows:
	// * 0: datetime
	// * 1: device
	// * 2: bytes in
	// * 3: bytes out
	// * 4: details

	private static final int STATS_TS = 0;
	private static final int STATS_DEVICE = 1;
	private static final int STATS_BYTES_IN = 2;
	private static final int STATS_BYTES_OUT = 3;
	private static final int STATS_DETAILS = 4;

	/**
	 * Stats entries are recognized by a log_type starting with "pe"; their counters come from the
	 * in_octets and out_octets attributes.
	 */
	public static final String[] STATS_FIELD_NAMES = { "d", "device",
			"in_octets", "out_octets", "details" };

	public static final String[] STATS_FIELD_DISPLAY_NAMES = { "date",
			"device", "bytes in", "bytes out", "details" };
	public static SimpleAttributeSet[] statsStyles = new SimpleAttributeSet[STATS_NUM_FIELDS];
	public static Color[] colorsStats = new Color[STATS_NUM_FIELDS];

	/**
	 * White-foreground style applied with replace=true over a selected line in color mode; this
	 * wipes the per-field colors of that line until restoreLine rebuilds it from logsindoc.
	 */
	private SimpleAttributeSet hiliteStyle = new SimpleAttributeSet();
	/**
	 * logSeq is the highest sequence number received, or 0 before anything was fetched, and
	 * getLogs asks only for entries after it; rt_serialNumber is the appliance serial that number
	 * belongs to, and a different serial on appl restarts the sequence from 0.
	 */
	long logSeq = 0;
	String rt_serialNumber = "";

	/**
	 * doc, tp and sp are static and assigned in getTopPane, so the static repaintBackground and
	 * repaintTM act on the pane that was built most recently.
	 */
	private static TrafficMonitorDocument doc;
	private LinePainter lptr, liteLptr;
	/**
	 * Serializes the batch handoff between refreshData and refreshUI, the static repaint methods
	 * and the click and popup handling, so the document and logsindoc are not changed while one of
	 * these is reading offsets from them. The instance is a private empty class used only as a
	 * monitor.
	 */
	private static final Object REFRESH_LOCK = new RefreshLock();

	private static class RefreshLock {
	}

	// JComponents we display
	JPanel jp;
	private static JTextPane tp;
	private static JScrollPane sp;
	private JScrollBar vsbar;

	/**
	 * Scroll state recorded before the document changes and read afterwards by the Runnable queued
	 * through invokeLater. The flags note whether the view was at the top, at the bottom, or had
	 * no vertical scroll bar at all (visible amount equal to the maximum); that decides where the
	 * view goes back. They are static and shared by appendLines and both repaint methods.
	 */
	private static int vsbarVal = 0; /* scroll bar position */
	private static int hsbarVal = 0;
	private static boolean vsbarNotVisible = true;
	private static boolean vsbarAtTop = true;
	private static boolean vsbarAtBtm = false;
	private static boolean hsbarAtLft = true;
	private static boolean hsbarAtRgt = false;
	/**
	 * Start offset of the selected line, or -1 with no selection. appendLines shifts both by the
	 * characters removed from the top, and removeAllHiLites resets them to -1.
	 */
	private int firstMouseLoc = -1;
	private int lastSelLine = -1;

	/**
	 * Rebuilt by setupPMenus on each popup trigger; refreshData skips fetching while it is
	 * showing.
	 */
	private JPopupMenu pMenu;
	private JMenu sipMenu, dipMenu;
	private JMenuItem sipMCpyItem, sipMPingItem, sipMTraceRouteItem,
			sipMBlockItem;
	private JMenuItem dipMCpyItem, dipMPingItem, dipMTraceRouteItem,
			dipMBlockItem;
	private JMenuItem cpyItem, clrItem, cpyAllItem;
	private JMenuItem sttngsItem;
	/**
	 * Returned by getSettingPanel; setSettingsPaneLogSelection tells it which log type was under
	 * the mouse when the popup opened.
	 */
	private TrafficMonitorSettingPanel tmSettingPnl;
	private VclassApplianceDetailFrame parentFrame;

	JPanel tPane;

	/**
	 * Raw lines fetched by refreshData and waiting for refreshUI; refreshUI swaps in an empty
	 * Vector after appending so a batch is appended once.
	 */
	private Vector logsV;
	/**
	 * Starts true, so the ping, trace route and block actions in the popup stay disabled until
	 * appConnectedUI runs.
	 */
	private boolean isDisconnected = true;

	/**
	 * The order of the calls matters: defaults are set first so getPrefs can use them as fallbacks
	 * for missing keys, and getPrefs runs before setStyles so the styles are built from the loaded
	 * colors. The setting panel is created before buildPanel.
	 */
	public TrafficMonitorPanel(Appliance appl,
			VclassApplianceDetailFrame parentFrame) {

		super(appl, parentFrame, "Traffic Monitor");
		this.parentFrame = parentFrame;
		this.setFontSpacing(tpattr);
		this.setColorsDefault();
		this.getPrefs();
		this.setStyles();
		tmSettingPnl = new TrafficMonitorSettingPanel();
		buildPanel();

	}

	/**
	 * Builds the view stack: the text pane inside a BorderLayout panel, inside the scroll pane,
	 * inside a padded outer panel. The document and both line painters are created here, so the
	 * static repaint methods and the document's highlight code need this to have run. The
	 * background is white in black-and-white mode and the configured color otherwise.
	 */
	@Override
	public JPanel getTopPane() {

		// text pane
		doc = new TrafficMonitorDocument();
		tp = new JTextPane(doc);
		tp.setEditable(false);

		if (!displayLogsInColor) {
			tp.setBackground(Color.white);
		} else {
			tp.setBackground(TrafficMonitorPanel.tpBackground);
		}

		tp.setSelectedTextColor(Color.white);
		tp.setParagraphAttributes(tpattr, true);
		tp.setFont(MSSANSSERIF);

		// install the custom text pane UI
		CustomTextPaneUI.initialize();
		TextUI myTUI = (TextUI) CustomTextPaneUI.createUI(tp);
		tp.setUI(myTUI);
		tp.setBorder(BorderFactory.createEmptyBorder());

		// work on hiliting
		lptr = new LinePainter(tp, HILITE_COLOR);
		liteLptr = new LinePainter(tp, LITE_HILITE_COLOR);

		jp = new JPanel(new BorderLayout());
		jp.add(tp, BorderLayout.CENTER);
		sp = new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		vsbar = sp.getVerticalScrollBar();
		// Both bars move 100 pixels per arrow click.
		vsbar.setUnitIncrement(100);
		sp.getHorizontalScrollBar().setUnitIncrement(100);

		// Add listener for popup menus
		tp.addMouseListener(new PopupListener());
		tp.addFocusListener(this);
		tp.getCaret().setVisible(false);
		tp.getCaret().setSelectionVisible(false);

		tPane = new JPanel();
		tPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tPane.setLayout(new BorderLayout());
		tPane.add(sp, BorderLayout.CENTER);

		tPane.setPreferredSize(new Dimension(600, 500));
		sp.setPreferredSize(new Dimension(600, 500));

		return tPane;

	}

	@Override
	public void enableRefresh(boolean refreshEnabled) {
		super.enableRefresh(refreshEnabled);
	}

	/**
	 * Polling step. It returns early while the popup or the setting dialog is showing, so the
	 * document is left unchanged while a menu built from a clicked line, or the dialog, is open.
	 * The fetched batch replaces logsV under the lock, so refreshUI has to consume each batch
	 * before the next fetch.
	 */
	@Override
	public void refreshData() throws Exception {
		// dont read new data if we are displaying the popup menu
		if ((pMenu != null) && pMenu.isShowing()) {
			return;
		}

		if (parentFrame.isSettingDialogShowing()) {
			return;
		}

		synchronized (REFRESH_LOCK) {
			logsV = getLogs();
		}

	}

	@Override
	protected void refreshUI() {
		synchronized (REFRESH_LOCK) {
			// update the UI
			try {
				doc.appendLines(logsV);
			} catch (Exception appexc) {
				CErrorHandler
						.doException(
								parentFrame,
								"refreshUI()",
								appexc,
								"Error in appending Traffic Logs file.");
			}
			logsV = new Vector();
		}
	}

	@Override
	protected void appDisconnectedUI() {
		this.isDisconnected = true;
	}

	@Override
	protected void appConnectedUI() {
		this.isDisconnected = false;
	}

	/**
	 * Fetches raw entries newer than logSeq. Example: with logSeq 0 the command is "show
	 * log-cache"; if the last kept line carries seq="42", logSeq becomes 42 and the next call
	 * sends "show log-cache sequence 43".
	 */
	private Vector getLogs() throws Exception {
		Vector logsRaw = new Vector();

		// A different appliance serial means the old sequence number no longer applies, so the
		// next request fetches the whole cache.
		if (!this.appl.rt_serialNumber.equals(this.rt_serialNumber)) {
			logSeq = 0;
			rt_serialNumber = appl.rt_serialNumber;
		}
		// build request
		String newLogSeq = " sequence " + (logSeq + 1);
		if (0 == logSeq) {
			newLogSeq = "";
		}
		DAgentManagerCommand.CliMessage msg = DAgentManagerCommand.getCliMessageCommand(this.appl.id, "show log-cache"
				+ newLogSeq);
		// Execute command
		String returnData = "";
		RObject ro;
		// The reply's data is a String holding one entry per text line.
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

		returnData = (String) ro.getData();

		// tokenize input to separate into 'LE'
		StringTokenizer letokens = new StringTokenizer(returnData, "\n");
		while (letokens.hasMoreTokens()) {
			String aline = letokens.nextToken();
			// skip lines that do not start with character <
			if (!aline.startsWith("<")) {
				continue;
			}
			logsRaw.add(aline);

		}
		// save logSeq
		if (logsRaw.size() > 0) {
			String lastline = (String) logsRaw.lastElement();
			String seqStr = getLogField("seq", lastline);
			long seqno = Long.parseLong(seqStr);
			if (seqno > logSeq) {
				logSeq = seqno;
			}
		}
		return logsRaw;
	}

	/**
	 * Returns the value of the first name="..." attribute in the raw entry, or "" when the
	 * attribute is absent. Example: for fName "seq" and the entry <e log_type="tr" seq="42">, it
	 * finds seq=", skips the name length plus 2 for =", and returns the text up to the next double
	 * quote, "42". Only msg values have their XML entities turned back into characters.
	 */
	private String getLogField(String fName, String rawLE) {
		int fldLoc = rawLE.indexOf(fName + "=\"");
		if (-1 == fldLoc) {
			// this field is optional
			return "";
		}
		String fldSubstr = rawLE.substring(fldLoc + fName.length() + 2);
		int fldLastDigLoc = fldSubstr.indexOf("\"");
		if (-1 == fldLastDigLoc) {
			CpmException formatE = new CpmException("Log entry '" + rawLE
					+ "' has incorrect format.");
			CErrorHandler
					.doException(
							parentFrame,
							"getLogField()", formatE, "Error in parsing downloaded Traffic Logs file.");
		}
		String fldStr = fldSubstr.substring(0, fldLastDigLoc);
		if (fName.equals("msg")) {
			fldStr = restoreEscapedString(fldStr);
		}
		return fldStr;
	}

	/**
	 * Turns the XML entity forms back into characters. "&amp;" is replaced after the other
	 * entities, so "&amp;lt;" becomes "&lt;" and not "<".
	 */
	private String restoreEscapedString(String fldStr) {
		// A null or whitespace-only string comes back unchanged.
		if ((null == fldStr) || (fldStr.trim().equals(""))) {
			return fldStr;
		}
		String newStr = fldStr.replaceAll("&apos;", "'");
		newStr = newStr.replaceAll("&lt;", "<");
		newStr = newStr.replaceAll("&gt;", ">");
		newStr = newStr.replaceAll("&amp;", "&");
		newStr = newStr.replaceAll("&quot;", "\"");
		return newStr;
	}

	public SettingPanel getSettingPanel() {
		return tmSettingPnl;
	}

	// ////////////////////////////////
	// Preferences related methods
	// ////////////////////////////////
	public void savePref() {
		// Writes the settings under the "fsm.tmonitor." prefix, with one key per field color
		// holding its getRGB() int; for example the alarm message color, index 4, goes to
		// "fsm.tmonitor.colorsAlarm.4". getPrefs reads the same keys, so key names and field order
		// must stay in step between the two.
		final String prefix = "fsm.tmonitor.";
		// Settings
		Top.setPref(prefix + "maxLogEntries", maxLogEntries);
		Top.setPref(prefix + "displayLogsInColor", displayLogsInColor);
		Top.setPref(prefix + "tpBackground", tpBackground.getRGB());

		//
		// Colors
		//
		// alarms
		for (int ii = 0; ii < TrafficMonitorPanel.ALARM_NUM_FIELDS; ii++) {
			Top
					.setPref(prefix + "colorsAlarm." + ii,
							colorsAlarm[ii].getRGB());
		}
		// Traffic Allowed
		for (int ii = 0; ii < TrafficMonitorPanel.TRAFFIC_NUM_FIELDS; ii++) {
			Top.setPref(prefix + "colorsTrafficAllow." + ii,
					colorsTrafficAllow[ii].getRGB());
		}
		// Traffic Denied
		for (int ii = 0; ii < TrafficMonitorPanel.TRAFFIC_NUM_FIELDS; ii++) {
			Top.setPref(prefix + "colorsTrafficDeny." + ii,
					colorsTrafficDeny[ii].getRGB());
		}
		// Events
		for (int ii = 0; ii < TrafficMonitorPanel.EVENT_NUM_FIELDS; ii++) {
			Top
					.setPref(prefix + "colorsEvent." + ii,
							colorsEvent[ii].getRGB());
		}
		// Debugs
		for (int ii = 0; ii < TrafficMonitorPanel.DEBUG_NUM_FIELDS; ii++) {
			Top
					.setPref(prefix + "colorsDebug." + ii,
							colorsDebug[ii].getRGB());
		}
		// Stats
		for (int ii = 0; ii < TrafficMonitorPanel.STATS_NUM_FIELDS; ii++) {
			Top
					.setPref(prefix + "colorsStats." + ii,
							colorsStats[ii].getRGB());
		}
	}

	/**
	 * Loads settings using the current values as fallbacks; since the constructor has already set
	 * the defaults, a missing key leaves the default in place. Example: a stored maxLogEntries of
	 * 2000 is kept, while 1500 is replaced by 1000.
	 */
	private void getPrefs() {
		final String prefix = "fsm.tmonitor.";

		// Settings
		TrafficMonitorPanel.maxLogEntries = Top.getPrefByInt(prefix
				+ "maxLogEntries", MAX_LOG_ENTRIES);
		if ((TrafficMonitorPanel.maxLogEntries != MAX_LOG_ENTRIES)
				&& (TrafficMonitorPanel.maxLogEntries != MAX_LOG_ENTRIES * 2)
				&& (TrafficMonitorPanel.maxLogEntries != MAX_LOG_ENTRIES * 3)) {
			TrafficMonitorPanel.maxLogEntries = MAX_LOG_ENTRIES;
		}
		TrafficMonitorPanel.displayLogsInColor = Top.getPrefByBoolean(prefix
				+ "displayLogsInColor", DISPLAY_LOGS_IN_COLOR);
		int bkgRGB = Top.getPrefByInt(prefix + "tpBackground",
				TP_BACKGROUND.getRGB());
		// The stored int is rebuilt into a Color with the same RGB value.
		TrafficMonitorPanel.tpBackground = new Color(bkgRGB);

		//
		// Colors
		//
		// alarms
		int fldRGB;
		for (int ii = 0; ii < TrafficMonitorPanel.ALARM_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsAlarm." + ii,
					colorsAlarm[ii].getRGB());
			// A new Color replaces the array slot only when the stored value differs from the
			// current one.
			if (fldRGB != colorsAlarm[ii].getRGB()) {
				colorsAlarm[ii] = new Color(fldRGB);
			}
		}
		// Traffic Allowed
		for (int ii = 0; ii < TrafficMonitorPanel.TRAFFIC_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsTrafficAllow." + ii,
					colorsTrafficAllow[ii].getRGB());
			if (fldRGB != colorsTrafficAllow[ii].getRGB()) {
				colorsTrafficAllow[ii] = new Color(fldRGB);
			}
		}
		// Traffic Denied
		for (int ii = 0; ii < TrafficMonitorPanel.TRAFFIC_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsTrafficDeny." + ii,
					colorsTrafficDeny[ii].getRGB());
			if (fldRGB != colorsTrafficDeny[ii].getRGB()) {
				colorsTrafficDeny[ii] = new Color(fldRGB);
			}
		}
		// Events
		for (int ii = 0; ii < TrafficMonitorPanel.EVENT_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsEvent." + ii,
					colorsEvent[ii].getRGB());
			if (fldRGB != colorsEvent[ii].getRGB()) {
				colorsEvent[ii] = new Color(fldRGB);
			}
		}
		// Debugs
		for (int ii = 0; ii < TrafficMonitorPanel.DEBUG_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsDebug." + ii,
					colorsDebug[ii].getRGB());
			if (fldRGB != colorsDebug[ii].getRGB()) {
				colorsDebug[ii] = new Color(fldRGB);
			}
		}
		// Stats
		for (int ii = 0; ii < TrafficMonitorPanel.STATS_NUM_FIELDS; ii++) {
			fldRGB = Top.getPrefByInt(prefix + "colorsStats." + ii,
					colorsStats[ii].getRGB());
			if (fldRGB != colorsStats[ii].getRGB()) {
				colorsStats[ii] = new Color(fldRGB);
			}
		}
	}

	/**
	 * Fills all six color arrays with their defaults; the constructor calls this before getPrefs.
	 */
	private void setColorsDefault() {
		// call default routines for all colors
		setAlarmColorsDefault(colorsAlarm);
		setTrafficAllowColorsDefault(colorsTrafficAllow);
		setTrafficDenyColorsDefault(colorsTrafficDeny);
		setEventColorsDefault(colorsEvent);
		setDebugColorsDefault(colorsDebug);
		setStatsColorsDefault(colorsStats);
	}

	/**
	 * Writes the font size, the spacing values and the font family into the given attribute set;
	 * the constructor applies it to tpattr.
	 */
	public static void setFontSpacing(SimpleAttributeSet style) {
		StyleConstants.setFontSize(style, TMONITOR_FONT_SIZE);
		StyleConstants.setSpaceAbove(style, TMONITOR_SPACE_ABOVE);
		StyleConstants.setSpaceBelow(style, TMONITOR_SPACE_BELOW);
		StyleConstants.setLineSpacing(style, TMONITOR_LINE_SPACING);
		StyleConstants.setFontFamily(style, TrafficMonitorPanel.MSSANSSERIF
				.getFamily());
	}

	/**
	 * Sets the fixed foregrounds of the black-and-white styles and the selection style, then
	 * builds the per-field styles from the color arrays.
	 */
	private void setStyles() {
		// Set the Style constants and resets all styles
		StyleConstants.setForeground(STYLE_BW, Color.black);
		StyleConstants.setForeground(STYLE_BW_HILITE, Color.white);
		StyleConstants.setForeground(this.hiliteStyle, Color.white);
		resetStyles();
	}

	/**
	 * Each call creates new attribute sets from the current colors, so new colors reach existing
	 * text only when lines are rebuilt; repaintColors calls this before rebuilding the whole
	 * document.
	 */
	private void resetStyles() {
		setStyles(alarmStyles, colorsAlarm);
		setStyles(trafficAllowStyles, colorsTrafficAllow);
		setStyles(trafficDenyStyles, colorsTrafficDeny);
		setStyles(eventStyles, colorsEvent);
		setStyles(debugStyles, colorsDebug);
		setStyles(statsStyles, colorsStats);
	}

	/**
	 * styles and colors must have the same length; each slot gets a fresh set whose only attribute
	 * is the foreground color at the same index.
	 */
	private void setStyles(SimpleAttributeSet[] styles, Color[] colors) {
		for (int ii = 0; ii < styles.length; ii++) {
			styles[ii] = new SimpleAttributeSet();
			StyleConstants.setForeground(styles[ii], colors[ii]);
		}
	}

	//
	// CONFIGURATION COLORS
	//

	// Default foreground colors are configured for:
	// alarm
	// allowed traffic
	// denied traffic
	// event
	// debug
	// stats

	public static void setAlarmColorsDefault(Color[] colorsAlarm) {
		// defaults for all alarm fields on a BLACK background
		colorsAlarm[0] = new Color(0xFFFFFF);
		colorsAlarm[1] = new Color(0x00CCCC);
		colorsAlarm[2] = new Color(0x66FFFF);
		colorsAlarm[3] = new Color(0x66FFFF);
		colorsAlarm[4] = new Color(0x33FFFF);
		colorsAlarm[5] = new Color(0x33FFFF);
		colorsAlarm[6] = new Color(0x999999);
	}

	/**
	 * Public and static so the defaults can be written into any array with at least
	 * TRAFFIC_NUM_FIELDS slots; index i colors field i of TRAFFIC_FIELD_NAMES.
	 * setTrafficDenyColorsDefault fills the deny set the same way.
	 */
	public static void setTrafficAllowColorsDefault(Color[] colorsTraffic) {
		// defaults for all traffic allow fields on a BLACK background
		colorsTraffic[0] = new Color(0x00FF00);
		colorsTraffic[1] = new Color(0x99FF00);
		colorsTraffic[2] = new Color(0xFFFFFF);
		colorsTraffic[3] = new Color(0xFFFF66);
		colorsTraffic[4] = new Color(0x00FF33);
		colorsTraffic[5] = new Color(0xFFFFFF);
		colorsTraffic[6] = new Color(0x66DA00);
		colorsTraffic[7] = new Color(0xFFFFFF);
		colorsTraffic[8] = new Color(0xFFFF66);
		colorsTraffic[9] = new Color(0xFFFFFF);
		colorsTraffic[10] = new Color(0x99FF00);
		colorsTraffic[11] = new Color(0xFFFFFF);
		colorsTraffic[12] = new Color(0x00FF33);
		colorsTraffic[13] = new Color(0xFFFFFF);
		colorsTraffic[14] = new Color(0xFFFFFF);
		colorsTraffic[15] = new Color(0x999999);
	}

	public static void setTrafficDenyColorsDefault(Color[] colorsTraffic) {
		// defaults for all traffic deny fields on a BLACK background
		colorsTraffic[0] = new Color(0xFF3300);
		colorsTraffic[1] = new Color(0xFF3300);
		colorsTraffic[2] = new Color(0xFFFFFF);
		colorsTraffic[3] = new Color(0xFFFF66);
		colorsTraffic[4] = new Color(0xFF4C00);
		colorsTraffic[5] = new Color(0xFFFFFF);
		colorsTraffic[6] = new Color(0xFF3300);
		colorsTraffic[7] = new Color(0xFFFFFF);
		colorsTraffic[8] = new Color(0xFFFF66);
		colorsTraffic[9] = new Color(0xFFFFFF);
		colorsTraffic[10] = new Color(0xFF3300);
		colorsTraffic[11] = new Color(0xFFFFFF);
		colorsTraffic[12] = new Color(0xFF3300);
		colorsTraffic[13] = new Color(0xFFFFFF);
		colorsTraffic[14] = new Color(0xFFFFFF);
		colorsTraffic[15] = new Color(0x999999);
	}

	public static void setEventColorsDefault(Color[] colorsEvent) {
		// defaults for all event fields on a BLACK background
		colorsEvent[0] = new Color(0xFFFFFF);
		colorsEvent[1] = new Color(0x00CCCC);
		colorsEvent[2] = new Color(0xFFFFFF);
		colorsEvent[3] = new Color(0xFFFFFF);
		colorsEvent[4] = new Color(0x999999);
	}

	public static void setDebugColorsDefault(Color[] colorsDebug) {
		// defaults for all debug fields on a BLACK background
		colorsDebug[0] = new Color(0xFFFFFF);
		colorsDebug[1] = new Color(0x00CCCC);
		colorsDebug[2] = new Color(0xCCCCCC);
		colorsDebug[3] = new Color(0xCCCCCC);
		colorsDebug[4] = new Color(0x999999);
	}

	public static void setStatsColorsDefault(Color[] colorsStats) {
		// defaults for all stats fields on a BLACK background
		colorsStats[0] = new Color(0xFFFFFF);
		colorsStats[1] = new Color(0x00CCCC);
		colorsStats[2] = new Color(0xCCCCCC);
		colorsStats[3] = new Color(0xCCCCCC);
		colorsStats[4] = new Color(0x999999);
	}

	/**
	 * Reads the address back from a submenu label: for "Source IP Address: a.b.c.d" it returns
	 * everything after the first ": ", here "a.b.c.d". Labels built in setupPMenus must keep the
	 * address as the only text after that separator.
	 */
	private static String getMenuIP(String menuText) {
		int ipIdx0 = menuText.indexOf(": ");
		return menuText.substring(ipIdx0 + 2);
	}

	/**
	 * Called by name through CReflectiveAction, so renaming this method breaks its menu item; the
	 * address taken from the source submenu label goes onto the system clipboard.
	 */
	public void doCopySrcIP() {
		String ipStr = getMenuIP(this.sipMenu.getText());
		Clipboard sysclip = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection ssip = new StringSelection(ipStr);
		sysclip.setContents(ssip, ssip);
		return;
	}

	/**
	 * The ping runs on a new thread so the round trip to the appliance does not hold up the menu
	 * action.
	 */
	public void doPingSrcIP() {
		String ipStr = getMenuIP(this.sipMenu.getText());
		// ping
		PingThread pingthrd = new PingThread(ipStr);
		new Thread(pingthrd).start();
		return;
	}

	public void doTraceSrcIP() {
		String ipStr = getMenuIP(this.sipMenu.getText());
		// trace source
		TraceRouteThread tracethrd = new TraceRouteThread(ipStr);
		new Thread(tracethrd).start();
		return;
	}

	/**
	 * Same as doCopySrcIP but reads the destination submenu label.
	 */
	public void doCopyDstIP() {
		String ipStr = getMenuIP(this.dipMenu.getText());
		Clipboard sysclip = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection ssip = new StringSelection(ipStr);
		sysclip.setContents(ssip, ssip);
		return;
	}

	public void doPingDstIP() {
		String ipStr = getMenuIP(this.dipMenu.getText());
		// ping
		PingThread pingthrd = new PingThread(ipStr);
		new Thread(pingthrd).start();
		return;
	}

	public void doTraceDstIP() {
		String ipStr = getMenuIP(this.dipMenu.getText());
		// trace
		TraceRouteThread tracethrd = new TraceRouteThread(ipStr);
		new Thread(tracethrd).start();
		return;
	}

	/**
	 * Moves the highlight that starts at loffset0 from lptr1 to lptr2; the end is loffset1 - 1 so
	 * the line's trailing newline is left out, matching hiliteLine. A failure to add the new
	 * highlight is only logged, and the old one is already gone by then.
	 */
	public void switchHilite(int loffset0, int loffset1, LinePainter lptr1,
			LinePainter lptr2) {
		// remove this highlight from current list
		lptr1.removeHighlight(loffset0);

		// add highlight to the new list
		try {
			lptr2.addHighlight(loffset0, loffset1 - 1);
		} catch (Exception exc) {
			EZLogger
					.println("TrafficMonitorPanel.switchHilite() caught exception:");
			EZLogger.printStackTrace(exc);
		}
	}

	/**
	 * Repaints the background in black-white or color mode switches.
	 */
	public static void repaintBackground() {
		// Used when the pane switches between color and black-and-white background: records the
		// scroll state, changes only the background and queues putting the view back once layout
		// has settled. Text colors are untouched; repaintTM also rebuilds the text.
		synchronized (REFRESH_LOCK) {
			// get the scrollbar position
			vsbarVal = 0;
			hsbarVal = 0;
			if (tp.getDocument().getLength() > 0) {
				vsbarVal = sp.getVerticalScrollBar().getValue();
				hsbarVal = sp.getHorizontalScrollBar().getValue();
			}
			vsbarNotVisible = false;
			// The visible amount equals the maximum when the whole document fits in the view, so
			// no vertical scroll bar is needed.
			if (sp.getVerticalScrollBar().getVisibleAmount() == sp
					.getVerticalScrollBar().getMaximum()) {
				vsbarNotVisible = true;
			}
			vsbarAtTop = false;
			vsbarAtBtm = false;
			// Top wins over bottom. Example: with maximum 2000, visible amount 500 and value 1500
			// the view counts as at the bottom, so after the change it is moved to the new maximum
			// and keeps following the end of the log.
			if (sp.getVerticalScrollBar().getMinimum() == vsbarVal) {
				vsbarAtTop = true;
			} else
				if ((vsbarVal + sp.getVerticalScrollBar().getVisibleAmount()) == sp
						.getVerticalScrollBar().getMaximum()) {
				vsbarAtBtm = true;
			}
			hsbarAtLft = false;
			hsbarAtRgt = false;
			if (sp.getHorizontalScrollBar().getMinimum() == hsbarVal) {
				hsbarAtLft = true;
			} else
				if ((hsbarVal + sp.getHorizontalScrollBar().getVisibleAmount()) == sp
						.getHorizontalScrollBar().getMaximum()) {
				hsbarAtRgt = true;
			}

			if (!displayLogsInColor) {
				tp.setBackground(Color.white);
			} else {
				tp.setBackground(TrafficMonitorPanel.tpBackground);
			}

			// Deferred so the scroll bars reflect the new layout. If there was no vertical bar
			// before and one is needed now, the view jumps to the bottom.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (vsbarNotVisible) {
						if (sp.getVerticalScrollBar().getVisibleAmount() != sp
								.getVerticalScrollBar().getMaximum()) {
							vsbarAtBtm = true;
							vsbarAtTop = false;
						}
					}
					if (vsbarAtTop) {
						sp.getVerticalScrollBar().setValue(0);
					} else if (vsbarAtBtm) {
						sp.getVerticalScrollBar().setValue(
								sp.getVerticalScrollBar().getMaximum());
					} else {
						sp.getVerticalScrollBar().setValue(vsbarVal);
					}

					if (hsbarAtLft) {
						sp.getHorizontalScrollBar().setValue(0);
					} else if (hsbarAtRgt) {
						sp.getHorizontalScrollBar().setValue(
								sp.getHorizontalScrollBar().getMaximum());
					} else {
						sp.getHorizontalScrollBar().setValue(hsbarVal);
					}
				}
			});
		} // Sync
	}

	/**
	 * Same scroll capture and restore as repaintBackground, plus doc.repaintDoc(), which rebuilds
	 * every line in the current colors or in black and white and re-marks the selected line.
	 */
	public static void repaintTM() {
		synchronized (REFRESH_LOCK) {
			// get the scrollbar position
			vsbarVal = 0;
			hsbarVal = 0;
			if (tp.getDocument().getLength() > 0) {
				vsbarVal = sp.getVerticalScrollBar().getValue();
				hsbarVal = sp.getHorizontalScrollBar().getValue();
			}
			vsbarNotVisible = false;
			if (sp.getVerticalScrollBar().getVisibleAmount() == sp
					.getVerticalScrollBar().getMaximum()) {
				vsbarNotVisible = true;
			}
			vsbarAtTop = false;
			vsbarAtBtm = false;
			if (sp.getVerticalScrollBar().getMinimum() == vsbarVal) {
				vsbarAtTop = true;
			} else
				if ((vsbarVal + sp.getVerticalScrollBar().getVisibleAmount()) == sp
						.getVerticalScrollBar().getMaximum()) {
				vsbarAtBtm = true;
			}
			hsbarAtLft = false;
			hsbarAtRgt = false;
			if (sp.getHorizontalScrollBar().getMinimum() == hsbarVal) {
				hsbarAtLft = true;
			} else
				if ((hsbarVal + sp.getHorizontalScrollBar().getVisibleAmount()) == sp
						.getHorizontalScrollBar().getMaximum()) {
				hsbarAtRgt = true;
			}

			if (!displayLogsInColor) {
				tp.setBackground(Color.white);
			} else {
				tp.setBackground(TrafficMonitorPanel.tpBackground);
			}

			doc.repaintDoc();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (vsbarNotVisible) {
						if (sp.getVerticalScrollBar().getVisibleAmount() != sp
								.getVerticalScrollBar().getMaximum()) {
							vsbarAtBtm = true;
							vsbarAtTop = false;
						}
					}
					if (vsbarAtTop) {
						sp.getVerticalScrollBar().setValue(0);
					} else if (vsbarAtBtm) {
						sp.getVerticalScrollBar().setValue(
								sp.getVerticalScrollBar().getMaximum());
					} else {
						sp.getVerticalScrollBar().setValue(vsbarVal);
					}

					if (hsbarAtLft) {
						sp.getHorizontalScrollBar().setValue(0);
					} else if (hsbarAtRgt) {
						sp.getHorizontalScrollBar().setValue(
								sp.getHorizontalScrollBar().getMaximum());
					} else {
						sp.getHorizontalScrollBar().setValue(hsbarVal);
					}

				}
			});
		} // Sync
	}

	/**
	 * Tells the setting panel the log type on the given line: "xx" for the trailing empty line or
	 * any line past the stored entries, "tra" or "trd" for allowed or denied traffic, otherwise
	 * the stored type string. Index 2 of a stored entry is the disposition because index 0 holds
	 * the type.
	 */
	private void setSettingsPaneLogSelection(int line) {
		String logType = "xx";

		if (line >= doc.logsindoc.size()) {
			tmSettingPnl.setLogSelection(logType);
			return;
		}

		Vector logE = null;
		try {
			logE = (Vector) doc.logsindoc.get(line);
			logType = (String) logE.get(0);
		} catch (Exception exc) {
			EZLogger.println("Failed to find line #" + line
					+ " in the log buffer (buffer size " + doc.logsindoc.size()
					+ ") doc has "
					+ tp.getDocument().getDefaultRootElement().getElementCount()
					+ " elements.");
			EZLogger.printStackTrace(exc);
		}

		if (logType.equals("tr")) {
			// check if allowed or denied traffic
			String disp = (String) logE.get(2);
			if (disp.equalsIgnoreCase("allow")) {
				logType = "tra";
			} else {
				logType = "trd";
			}
		}
		tmSettingPnl.setLogSelection(logType);

		return;
	}

	/**
	 * A plain click selects a line; the popup trigger is checked on both press and release because
	 * Swing platforms differ on which event carries it.
	 */
	class PopupListener extends MouseAdapter {
		public void mouseClicked(MouseEvent me) {
			doHilite(me);
		}

		public void mousePressed(MouseEvent me) {
			maybeShowPopup(me);
		}

		public void mouseReleased(MouseEvent me) {
			maybeShowPopup(me);
		}

		/**
		 * Maps the click point to a document offset and from there to the paragraph index, which
		 * is also the entry's index in logsindoc.
		 */
		private void doHilite(MouseEvent me) {
			synchronized (REFRESH_LOCK) {
				// get starting location
				int mouseLoc = tp.viewToModel(me.getPoint());

				// find the line element that was clicked
				int line = tp.getDocument().getDefaultRootElement()
						.getElementIndex(mouseLoc);

				// check if an empty line is selected
				if ((line + 1) == tp.getDocument().getDefaultRootElement()
						.getElementCount()) {
					doc.removeAllHiLites();
					lastSelLine = -1;
					firstMouseLoc = -1;
					return;
				}

				// in case there are no previously selected areas, make this the
				// "base" for the selection
				if (-1 == firstMouseLoc) {
					Element lineElement = tp.getDocument()
							.getDefaultRootElement().getElement(line);
					firstMouseLoc = lineElement.getStartOffset();
					doc.hiliteLine(lineElement, lptr);
					lastSelLine = lineElement.getStartOffset();
					return;
				}

				// Otherwise the old highlight is removed first, which also restores that line's
				// colors, so lptr marks at most one line after this.
				doc.removeAllHiLites();

				// set the new selection
				Element lineElement = tp.getDocument()
						.getDefaultRootElement().getElement(line);
				doc.hiliteLine(lineElement, lptr);
				firstMouseLoc = lineElement.getStartOffset();
				lastSelLine = lineElement.getStartOffset();

				// The caret is placed at the click point; it stays hidden.
				tp.setCaretPosition(tp.viewToModel(me.getPoint()));
			} // sync
		}

		private void maybeShowPopup(MouseEvent me) {
			if (me.isPopupTrigger()) {
				// The menu is built under the lock so it describes the document as it is when
				// shown.
				synchronized (REFRESH_LOCK) {
					// allow the setting panel to know which line the user has
					// selected
					setupPMenus(me);

					pMenu.show(me.getComponent(), me.getPoint().x, me
							.getPoint().y);
				}
			}
		}
	}

	/**
	 * Builds one of three menus: a short one for the trailing empty line, a generic one when the
	 * clicked line has no stored entry, and the full one, which adds source and destination
	 * submenus when the entry is traffic.
	 */
	private void setupPMenus(MouseEvent me) {
		pMenu = new JPopupMenu();

		int mouseLoc = tp.viewToModel(me.getPoint());
		// find the line element that was clicked
		int line = tp.getDocument().getDefaultRootElement().getElementIndex(
				mouseLoc);

		// allow the setting panel to know which line the user has selected
		setSettingsPaneLogSelection(line);

		// check if an empty line is selected
		if ((line + 1) == tp.getDocument().getDefaultRootElement()
				.getElementCount()) {
			// build popup
			this.pMenu = new JPopupMenu();
			// Copy All and Clear are offered only when the document holds more than the single
			// empty paragraph.
			if (tp.getDocument().getDefaultRootElement().getElementCount() > 1) {
				this.cpyAllItem = pMenu.add("Copy All");
				cpyAllItem.addActionListener(this);
				pMenu.add(new JPopupMenu.Separator());
				this.clrItem = pMenu.add("Clear Traffic Monitor");
				clrItem.addActionListener(this);
				pMenu.add(new JPopupMenu.Separator());
			}
			this.sttngsItem = pMenu.add(parentFrame.getSettingsAction());
			return;
		}

		Element lineElement = tp.getDocument().getDefaultRootElement()
				.getElement(line);
		int lineSOffset = lineElement.getStartOffset();

		// get the selected log line
		Vector logE = null;
		// The paragraph index of the line's start offset selects the stored entry; a failed lookup
		// is logged and a menu without Copy Selection or address submenus is shown.
		try {
			logE = (Vector) doc.logsindoc.get(tp.getDocument()
					.getDefaultRootElement().getElementIndex(lineSOffset));
		} catch (Exception exc) {
			EZLogger.println("Failed to find line #"
					+ tp.getDocument().getDefaultRootElement().getElementIndex(
							lineSOffset) + " starting at " + lineSOffset
					+ " in the log buffer (buffer size " + doc.logsindoc.size()
					+ ") doc has "
					+ tp.getDocument().getDefaultRootElement()
							.getElementCount() + " elements.");
			EZLogger.printStackTrace(exc);

			// build popup
			this.cpyAllItem = this.pMenu.add("Copy All");
			cpyAllItem.addActionListener(this);
			pMenu.add(new JPopupMenu.Separator());
			this.clrItem = pMenu.add("Clear Traffic Monitor");
			clrItem.addActionListener(this);
			pMenu.add(new JPopupMenu.Separator());
			this.sttngsItem = pMenu.add(parentFrame.getSettingsAction());
			return;
		}
		String srcip = "";
		String dstip = "";
		String selLogtype = (String) logE.get(0);

		// Stored indexes 3 and 4 are src_ip and dst_ip, field indexes 2 and 3 shifted by the
		// leading type string. The address is written into the submenu label, where getMenuIP
		// later reads it.
		if (selLogtype.startsWith("tr")) {
			srcip = (String) logE.get(3);
			dstip = (String) logE.get(4);

			// Each CReflectiveAction calls the named public method on this panel when chosen.
			CReflectiveAction cpySrcIPAct = new CReflectiveAction("Copy Source IP Address", this, "doCopySrcIP");
			this.sipMCpyItem = new JMenuItem(cpySrcIPAct);
			CReflectiveAction pingSrcIPAct = new CReflectiveAction("Ping", this, "doPingSrcIP");
			this.sipMPingItem = new JMenuItem(pingSrcIPAct);
			CReflectiveAction traceSrcIPAct = new CReflectiveAction("Trace Route", this, "doTraceSrcIP");
			this.sipMTraceRouteItem = new JMenuItem(traceSrcIPAct);
			this.sipMenu = new JMenu("Source IP Address: " + srcip);
			sipMenu.add(this.sipMCpyItem);
			sipMenu.addSeparator();
			sipMenu.add(this.sipMPingItem);
			sipMenu.add(this.sipMTraceRouteItem);
			CReflectiveAction cpyDstIPAct = new CReflectiveAction("Copy Destination IP Address", this, "doCopyDstIP");
			this.dipMCpyItem = new JMenuItem(cpyDstIPAct);
			CReflectiveAction pingDstIPAct = new CReflectiveAction("Ping", this, "doPingDstIP");
			this.dipMPingItem = new JMenuItem(pingDstIPAct);
			CReflectiveAction traceDstIPAct = new CReflectiveAction("Trace Route", this, "doTraceDstIP");
			this.dipMTraceRouteItem = new JMenuItem(traceDstIPAct);
			this.dipMenu = new JMenu("Destination IP Address: " + dstip);
			dipMenu.add(this.dipMCpyItem);
			dipMenu.addSeparator();
			dipMenu.add(this.dipMPingItem);
			dipMenu.add(this.dipMTraceRouteItem);

			BlockIpAction srcBlockAction = new BlockIpAction(parentFrame, appl, srcip, srcip);
			sipMenu.add(srcBlockAction);
			BlockIpAction dstBlockAction = new BlockIpAction(parentFrame, appl, dstip, dstip);
			dipMenu.add(dstBlockAction);
			this.pMenu.add(sipMenu);
			this.pMenu.add(dipMenu);
			pMenu.add(new JPopupMenu.Separator());

			// When disconnected, ping, trace route and block are disabled; copying an address
			// stays available.
			if (this.isDisconnected) {
				pingSrcIPAct.setEnabled(false);
				traceSrcIPAct.setEnabled(false);
				srcBlockAction.setEnabled(false);
				pingDstIPAct.setEnabled(false);
				traceDstIPAct.setEnabled(false);
				dstBlockAction.setEnabled(false);
			}
		}

		// Build popup
		this.cpyItem = pMenu.add("Copy Selection");
		cpyItem.addActionListener(this);
		this.cpyAllItem = pMenu.add("Copy All");
		cpyAllItem.addActionListener(this);
		pMenu.add(new JPopupMenu.Separator());
		this.clrItem = pMenu.add("Clear Traffic Monitor");
		clrItem.addActionListener(this);
		pMenu.add(new JPopupMenu.Separator());
		this.sttngsItem = pMenu.add(parentFrame.getSettingsAction());
		return;
	}

	// /////////////////////////////////////
	// FocusListener methods
	// /////////////////////////////////////
	public void focusGained(FocusEvent e) {
		// The caret and selection are hidden again on both focus changes, leaving the line
		// painters as the only selection cue.
		tp.getCaret().setVisible(false);
		tp.getCaret().setSelectionVisible(false);
	}

	public void focusLost(FocusEvent e) {
		tp.getCaret().setVisible(false);
		tp.getCaret().setSelectionVisible(false);
	}

	// /////////////////////////////////////
	// ActionListeners
	// /////////////////////////////////////
	public void actionPerformed(ActionEvent ae) {
		// Dispatches on the action command, which for items created through pMenu.add(String) is
		// their label, so the labels in setupPMenus and the strings here must match.
		String actName = ae.getActionCommand();
		// check if Copy All menu item is selected
		if (actName.equals("Copy All")) {
			Clipboard sysclip = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			try {
				// Takes everything but the last character, which drops the final entry's newline.
				// Example: a document "a\nb\n" of length 4 yields "a\nb".
				String selectedText = doc.getText(0, doc.getLength() - 1);
				StringSelection ssip = new StringSelection(selectedText);
				sysclip.setContents(ssip, ssip);
			} catch (Exception exc) {
				EZLogger
						.println("Failed to getText() from the Traffic Monitor Panel.");
				EZLogger.printStackTrace(exc);
				CErrorHandler
						.doException(
								parentFrame,
								"actionPerformed()", exc, "Error in getting text from Traffic Monitor Panel.");
			}
			return;
		}

		if (actName.equals("Copy Selection")) {
			// The line start offsets are sorted and each line is copied with its newline; the last
			// character of the joined text is then dropped. getSelLines currently supplies a
			// single offset.
			TreeSet sLines = new TreeSet(doc.getSelLines());

			StringBuffer selTxtStrBuf = new StringBuffer(sLines.size() * 100);

			Iterator linesItr = sLines.iterator();
			while (linesItr.hasNext()) {
				Integer loffset0Int = (Integer) linesItr.next();
				int loffset0 = loffset0Int.intValue();
				Element lElmt = tp.getDocument().getDefaultRootElement()
						.getElement(
								tp.getDocument().getDefaultRootElement()
										.getElementIndex(loffset0));
				int loffset1 = lElmt.getEndOffset();
				String lstr = "";
				try {
					lstr = doc.getText(loffset0, loffset1 - loffset0);
				} catch (Exception exc) {
					continue;
				}
				selTxtStrBuf.append(lstr);
			}

			Clipboard sysclip = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			String selectedText = selTxtStrBuf.toString();
			StringSelection ssip = new StringSelection(selectedText
					.substring(0, selectedText.length() - 1));
			sysclip.setContents(ssip, ssip);
			return;
		}

		// Clear
		if (actName.equals("Clear Traffic Monitor")) {
			// Clears highlights, parsed entries, selection and all text through the document's
			// removeAll.
			doc.removeAll();
			return;
		}
	}

	/**
	 * Invariant: paragraph i of the document matches logsindoc entry i. A stored entry is a Vector
	 * holding the type string, the numFields - 1 named values and the optional-details text,
	 * numFields + 1 items in all. Appending, trimming and rebuilding keep the two aligned; the
	 * trailing empty paragraph has no entry.
	 */
	class TrafficMonitorDocument extends DefaultStyledDocument {
		Vector logsindoc = new Vector();
		Vector logsnew = new Vector();
		/**
		 * newLinesBuf collects a black-and-white batch and newElmtSpecs a color batch; each is
		 * flushed into the document and emptied at the end of its append method.
		 */
		StringBuffer newLinesBuf = new StringBuffer();

		Vector newElmtSpecs = new Vector();
		DefaultStyledDocument.ElementSpec[] especs = new DefaultStyledDocument.ElementSpec[1];

		/**
		 * Elements highlighted through hiliteLineLite, tracked so the lite painter is cleared only
		 * when it holds something.
		 */
		Vector literLines = new Vector();

		/**
		 * Highlights are dropped before the text, since the painters hold offsets into it; the
		 * selection offsets are reset to -1 as well.
		 */
		public void removeAll() {
			// clear highlights
			lptr.removeAllHiLites();
			if (literLines.size() > 0) {
				liteLptr.removeAllHiLites();
				this.literLines.clear();
			}

			// remove document
			logsindoc.clear();
			firstMouseLoc = -1;
			lastSelLine = -1;
			try {
				remove(0, getLength());
			} catch (Exception exc) {
				EZLogger.printStackTrace(exc);
				CErrorHandler.doException(parentFrame, "removeAll()", exc,
						"Error in clearing Traffic Monitor.");
			}
			return;
		}

		/**
		 * A one-element Vector with lastSelLine, which is -1 when nothing is selected.
		 */
		public Vector getSelLines() {
			Vector selLines = new Vector(1);
			selLines.add(new Integer(lastSelLine));
			return selLines;
		}

		public boolean isLineSelected(int loffset0) {
			if (lastSelLine == loffset0) {
				return true;
			}
			return false;
		}

		/**
		 * An empty batch changes nothing. Otherwise it records the scroll state, trims the oldest
		 * entries to stay within maxLogEntries, appends in color or black and white, and queues a
		 * scroll restore that keeps the same entry at the top unless the view was at the top or
		 * bottom.
		 */
		public void appendLines(Vector lines) throws CpmException {
			if (lines.size() < 1) {
				return;
			}

			// get the scrollbar position
			vsbarVal = 0;
			hsbarVal = 0;
			if (this.getLength() > 0) {
				vsbarVal = sp.getVerticalScrollBar().getValue();
				hsbarVal = sp.getHorizontalScrollBar().getValue();
			}
			vsbarNotVisible = false;
			if (sp.getVerticalScrollBar().getVisibleAmount() == sp
					.getVerticalScrollBar().getMaximum()) {
				vsbarNotVisible = true;
			}
			vsbarAtTop = false;
			vsbarAtBtm = false;
			if (sp.getVerticalScrollBar().getMinimum() == vsbarVal) {
				vsbarAtTop = true;
			} else
				if ((vsbarVal + sp.getVerticalScrollBar().getVisibleAmount()) == sp
						.getVerticalScrollBar().getMaximum()) {
				vsbarAtBtm = true;
			}
			hsbarAtLft = false;
			hsbarAtRgt = false;
			if (sp.getHorizontalScrollBar().getMinimum() == hsbarVal) {
				hsbarAtLft = true;
			} else
				if ((hsbarVal + sp.getHorizontalScrollBar().getVisibleAmount()) == sp
						.getHorizontalScrollBar().getMaximum()) {
				hsbarAtRgt = true;
			}

			// do we need to remove lines ?
			int maxLines = maxLogEntries;
			int origLogsinDoc = logsindoc.size();
			int numToDelete = origLogsinDoc + lines.size() - maxLines;

			// Save the location of the top-most line of the TP, and the X-offset
			// of the TP's left edge--for later x,y calculation.
			JViewport origViewport = sp.getViewport();
			int origX = (int) origViewport.getViewPosition().getX();
			int topLineLoc = tp.viewToModel(origViewport.getViewPosition());
			int topLineIdx = tp.getDocument().getDefaultRootElement()
					.getElementIndex(topLineLoc);
			Element origTElmt = tp.getDocument().getDefaultRootElement()
					.getElement(topLineIdx);
			// The start and end offsets are summed here and halved below to get the middle of the
			// line; for a line from 100 to 140 that is offset 120.
			int origTOffset = origTElmt.getStartOffset()
					+ origTElmt.getEndOffset();
			Rectangle origTLineRec = null;
			try {
				origTLineRec = tp.modelToView(origTOffset / 2);
			} catch (BadLocationException e) {
			}

			// Remove enough lines to stay under the maximum for all lines.
			if (numToDelete > 0) {
				// Deletions come from existing entries first and only the remainder from the front
				// of the new batch.
				int dExisting = numToDelete;
				if (numToDelete > origLogsinDoc) {
					dExisting = origLogsinDoc;
				}

				int dNew = numToDelete - dExisting;

				if (dExisting > 0) {
					boolean hasHiLite = false;
					// If the selected line falls among the deleted ones, all highlights are
					// removed first, which also resets lastSelLine to -1.
					if (lastSelLine >= 0) {
						int sElmtIdx = this
								.getDefaultRootElement()
								.getElementIndex(
										lastSelLine);
						if (sElmtIdx < dExisting) {
							hasHiLite = true;
						}
					}
					if (hasHiLite) {
						this.removeAllHiLites();
					}

					for (int rr = 0; rr < dExisting; rr++) {
						this.logsindoc.remove(0);
					}

					try {
						int fmouse = firstMouseLoc;
						int lmouse = lastSelLine;

						// The removed text runs from offset 0 to the end of the last deleted
						// paragraph.
						Element lastChldToDelete = this
								.getDefaultRootElement().getElement(
										dExisting - 1);
						int delEndOffset = lastChldToDelete.getEndOffset();
						remove(0, delEndOffset);

						// A surviving selection keeps pointing at the same line by shifting its
						// offsets; for example a selection at 500 with 300 characters removed
						// moves to 200.
						if (lmouse != -1) {
							fmouse = fmouse - delEndOffset;
							lmouse = lmouse - delEndOffset;

							int selIdx = this.getDefaultRootElement()
									.getElementIndex(lmouse);
							this.getDefaultRootElement().getElement(selIdx);
							firstMouseLoc = fmouse;
							lastSelLine = lmouse;
						}
					} catch (Exception pruneExc) {
						CErrorHandler.doException(parentFrame,
								"appendLines()", pruneExc,
								"Error in removing obsolete log entries.");
					}
				}

				// Skipped new lines are removed from the caller's Vector itself.
				if (dNew > 0) {
					for (int nn = 0; nn < dNew; nn++) {
						lines.remove(0);
					}
				}

				// Alter the pointer to the topline in the textpane to reflect
				// the deleted block
				if ((dNew > 0) || (dExisting > topLineIdx)) {
					topLineIdx = -1;
				} else {
					topLineIdx -= dExisting;
				}
			}

			if (!displayLogsInColor) {
				appendLinesInBW(lines);
			} else {
				appendLinesInColors(lines);
			}

			// scroll back to where the cursor was

			// Find the new location of the old topline of the TP, and save it
			double yDelta = 0;
			if (topLineIdx < 0) /* top was cut off */
			{
				vsbarAtTop = true;
				vsbarAtBtm = false;
			} else {
				// yDelta is how far the anchored line moved up; for example if it sat at y 900 and
				// now sits at y 450, yDelta is 450.
				try {
					Element tElmt = tp.getDocument().getDefaultRootElement()
							.getElement(topLineIdx);
					int tOffset = tElmt.getStartOffset() + tElmt.getEndOffset();
					Rectangle tLineRec = tp.modelToView(tOffset / 2);
					Element t2Elmt = tp.getDocument().getDefaultRootElement()
							.getElement((topLineIdx + 1));
					int t2Offset = t2Elmt.getStartOffset();
					if (null != origTLineRec) {
						yDelta = origTLineRec.getY() - tLineRec.getY();
					}
				} catch (BadLocationException ble) {
				}
			}

			final int fyDelta = (int) yDelta;

			// Deferred so the scroll range includes the appended text.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (vsbarNotVisible) {
						if (sp.getVerticalScrollBar().getVisibleAmount() != sp
								.getVerticalScrollBar().getMaximum()) {
							vsbarAtBtm = true;
							vsbarAtTop = false;
						}
					}
					if (vsbarAtTop) {
						sp.getVerticalScrollBar().setValue(0);
					} else if (vsbarAtBtm) {
						sp.getVerticalScrollBar().setValue(
								sp.getVerticalScrollBar().getMaximum());
					} else {
						// Subtracting yDelta keeps the same entry at the top of the view after
						// lines above it were removed.
						sp.getVerticalScrollBar().setValue(
								vsbarVal - fyDelta);
					}

					if (hsbarAtLft) {
						sp.getHorizontalScrollBar().setValue(0);
					} else if (hsbarAtRgt) {
						sp.getHorizontalScrollBar().setValue(
								sp.getHorizontalScrollBar().getMaximum());
					} else {
						sp.getHorizontalScrollBar().setValue(hsbarVal);
					}
				}
			});

		}

		/**
		 * Classifies each entry by the prefix of its log_type and queues its element specs; an
		 * entry without log_type is logged and skipped, adding neither a paragraph nor a stored
		 * entry. A type with no known prefix throws CpmException out of the method. The whole
		 * batch is inserted at the end of the document in one call.
		 */
		private void appendLinesInColors(Vector lines) throws CpmException {
			for (int ii = 0; ii < lines.size(); ii++) {
				String rawLE = (String) lines.get(ii);
				String logtype = getLogField("log_type", rawLE);
				if (Utils.isNullOrEmpty(logtype)) {
					EZLogger.println("Invalid log entry - no log_type field: "
							+ rawLE);
				} else if (logtype.startsWith("tr")) {
					String disp = getLogField(
							TrafficMonitorPanel.TRAFFIC_FIELD_NAMES[TRAFFIC_DISP],
							rawLE);
					if (disp.equalsIgnoreCase("allow")) {
						appendLogEntry(logtype, TRAFFIC_NUM_FIELDS,
								TrafficMonitorPanel.TRAFFIC_FIELD_NAMES,
								TrafficMonitorPanel.trafficAllowStyles, rawLE);
					} else {
						appendLogEntry(logtype, TRAFFIC_NUM_FIELDS,
								TrafficMonitorPanel.TRAFFIC_FIELD_NAMES,
								TrafficMonitorPanel.trafficDenyStyles, rawLE);
					}
				} else if (logtype.startsWith("al")) {
					appendLogEntry(logtype, ALARM_NUM_FIELDS,
							TrafficMonitorPanel.ALARM_FIELD_NAMES,
							TrafficMonitorPanel.alarmStyles, rawLE);
				} else if (logtype.startsWith("ev")) {
					appendLogEntry(logtype, EVENT_NUM_FIELDS,
							TrafficMonitorPanel.EVENT_FIELD_NAMES,
							TrafficMonitorPanel.eventStyles, rawLE);
				} else if (logtype.startsWith("db")) {
					appendLogEntry(logtype, DEBUG_NUM_FIELDS,
							TrafficMonitorPanel.DEBUG_FIELD_NAMES,
							TrafficMonitorPanel.debugStyles, rawLE);
				} else if (logtype.startsWith("pe")) {
					appendLogEntry(logtype, STATS_NUM_FIELDS,
							TrafficMonitorPanel.STATS_FIELD_NAMES,
							TrafficMonitorPanel.statsStyles, rawLE);
				} else {
					throw new CpmException("Invalid log type in log entry "
							+ rawLE);
				}
			}

			DefaultStyledDocument.ElementSpec[] especs = new DefaultStyledDocument.ElementSpec[1];
			DefaultStyledDocument.ElementSpec[] vespecs = (DefaultStyledDocument.ElementSpec[]) newElmtSpecs
					.toArray(especs);

			// Actually put text in the document
			try {
				insert(this.getLength(), vespecs);
				this.setParagraphAttributes(0, this.getLength(), tpattr, false);
				newElmtSpecs.clear();
			} catch (Exception exc) {
				CErrorHandler.doException(parentFrame,
						"appendLinesInColors()", exc,
						"Error in appending downloaded Traffic Logs file.");
			}
		}

		/**
		 * Builds the batch as one string and inserts it with STYLE_BW; traffic uses a single field
		 * list here because black and white has no allow or deny colors.
		 */
		private void appendLinesInBW(Vector lines) throws CpmException {
			for (int ii = 0; ii < lines.size(); ii++) {
				String rawLE = (String) lines.get(ii);
				String logtype = getLogField("log_type", rawLE);
				if (Utils.isNullOrEmpty(logtype)) {
					EZLogger.println("Invalid log entry - no log_type field: "
							+ rawLE);
				} else if (logtype.startsWith("tr")) {
					appendLogEntryInBW(logtype, TRAFFIC_NUM_FIELDS,
							TrafficMonitorPanel.TRAFFIC_FIELD_NAMES, rawLE);
				} else if (logtype.startsWith("al")) {
					appendLogEntryInBW(logtype, ALARM_NUM_FIELDS,
							TrafficMonitorPanel.ALARM_FIELD_NAMES, rawLE);
				} else if (logtype.startsWith("ev")) {
					appendLogEntryInBW(logtype, EVENT_NUM_FIELDS,
							TrafficMonitorPanel.EVENT_FIELD_NAMES, rawLE);
				} else if (logtype.startsWith("db")) {
					appendLogEntryInBW(logtype, DEBUG_NUM_FIELDS,
							TrafficMonitorPanel.DEBUG_FIELD_NAMES, rawLE);
				} else if (logtype.startsWith("pe")) {
					appendLogEntryInBW(logtype, STATS_NUM_FIELDS,
							TrafficMonitorPanel.STATS_FIELD_NAMES, rawLE);
				} else {
					throw new CpmException("Invalid log type in log entry "
							+ rawLE);
				}
			}

			// Actually put text in the document
			try {
				this.insertString(this.getLength(), newLinesBuf.toString(),
						TrafficMonitorPanel.STYLE_BW);
				newLinesBuf.setLength(0);
			} catch (Exception insrtexc) {
				CErrorHandler.doException(parentFrame, "appendLinesInBW()",
						insrtexc,
						"Error in appending downloaded Traffic Logs file.");
			}
		}

		/**
		 * Collects every attribute that is neither among the first numFields - 1 field names nor a
		 * reserved tag, as name="value" pairs each followed by a space. Example: an event entry
		 * with d, log_type, proc_id, msg, repeat, seq and foo="bar" yields foo="bar" followed by a
		 * space. The last field name, "details", is not in the list, so a details attribute is
		 * kept here.
		 */
		private String getOptionalFields(String logType, int numFields,
				String[] fieldNames, String rawLE) {
			Vector tagNames = new Vector();
			for (int ii = 0; ii < (numFields - 1); ii++) {
				tagNames.add(fieldNames[ii]);
			}
			// add reserved tags
			tagNames.add("seq");
			tagNames.add("log_type");
			tagNames.add("msg_id");
			tagNames.add("orig");
			tagNames.add("pri");
			tagNames.add("rc");

			// parse string
			int fromIdx = 0;
			String optionalText = "";

			// The scan stops when no further =" is found, when no space precedes it, or when
			// fromIdx becomes -1 from a missing closing quote.
			while (fromIdx >= 0) {
				int equalIdx = rawLE.indexOf("=\"", fromIdx);
				if (-1 == equalIdx) {
					fromIdx = equalIdx; // -1
					continue;
				}

				// The tag name is the text between the last space before =" and the =" itself.
				int tagIdx = rawLE.lastIndexOf(" ", equalIdx);
				if (-1 == tagIdx) {
					fromIdx = tagIdx;
					continue;
				}

				String tagName = rawLE.substring(tagIdx + 1, equalIdx);
				int bText = equalIdx + 2;
				int eText = rawLE.indexOf("\"", bText);
				if (!tagNames.contains(tagName)) {
					optionalText += tagName + "=\""
							+ rawLE.substring(bText, eText) + "\" ";
				}
				fromIdx = eText;
			}
			// A single space stands for no details; appendLogEntry checks for exactly this value
			// and draws it in the background color.
			if (optionalText.equals("")) {
				optionalText = " ";
			}
			// De-escape in case there is something like &lt;
			optionalText = restoreEscapedString(optionalText);
			return optionalText;
		}

		/**
		 * Appends the entry's text to newLinesBuf and its parsed copy to logsindoc; fields are
		 * separated by one space and the details text ends the line with a newline. A traffic
		 * policy of "5" is shown as "(5)".
		 */
		private void appendLogEntryInBW(String logType, int numFields,
				String[] fieldNames, String rawLE) {
			Vector formattedLE = new Vector();
			formattedLE.add(logType);
			for (int ii = 0; ii < (numFields - 1); ii++) {
				String nextField = getLogField(fieldNames[ii], rawLE);
				if (logType.startsWith("tr") && fieldNames[ii].equals("policy")) {
					// add parenthesis
					nextField = "(" + nextField + ")";
				}
				String fieldSeparator = " ";
				newLinesBuf.append(nextField + fieldSeparator);
				formattedLE.add(nextField);
			}

			// extra fields as details
			String optionalText = getOptionalFields(logType, numFields,
					fieldNames, rawLE);
			newLinesBuf.append(optionalText + "\n");
			formattedLE.add(optionalText);
			logsindoc.add(formattedLE);
		}

		/**
		 * The EndTag and StartTag pair closes the current paragraph and opens a new one, so each
		 * entry becomes its own paragraph element and keeps the element-to-entry alignment.
		 */
		private void appendLogEntry(String logType, int numFields,
				String[] fieldNames, SimpleAttributeSet[] logStyles,
				String rawLE) {
			newElmtSpecs.add(new DefaultStyledDocument.ElementSpec(null,
					DefaultStyledDocument.ElementSpec.EndTagType));
			newElmtSpecs.add(new DefaultStyledDocument.ElementSpec(null,
					DefaultStyledDocument.ElementSpec.StartTagType));

			Vector formattedLE = new Vector();
			formattedLE.add(logType);
			for (int ii = 0; ii < (numFields - 1); ii++) {
				String nextField = getLogField(fieldNames[ii], rawLE);
				if (logType.startsWith("tr") && fieldNames[ii].equals("policy")) {
					// add parenthesis
					nextField = "(" + nextField + ")";
				}
				String fieldSeparator = " ";
				// Each content spec covers the value plus its separator, hence length
				// nextField.length() + 1.
				newElmtSpecs.add(new DefaultStyledDocument.ElementSpec(
						logStyles[ii], DefaultStyledDocument.ElementSpec.ContentType,
						(nextField + fieldSeparator).toCharArray(), 0,
						nextField.length() + 1));
				formattedLE.add(nextField);
			}

			// extra fields as details
			String optionalText = getOptionalFields(logType, numFields,
					fieldNames, rawLE);

			// check if the details string contains text
			if (optionalText.equals(" ")) {
				// in case there are no details, invisible text
				SimpleAttributeSet optionalStyle = new SimpleAttributeSet();
				StyleConstants.setForeground(optionalStyle, tpBackground);
				newElmtSpecs.add(new DefaultStyledDocument.ElementSpec(
						optionalStyle, DefaultStyledDocument.ElementSpec.ContentType,
						(optionalText + "\n").toCharArray(), 0,
						optionalText.length() + 1));
			} else {
				newElmtSpecs.add(new DefaultStyledDocument.ElementSpec(
						logStyles[numFields - 1],
						DefaultStyledDocument.ElementSpec.ContentType,
						(optionalText + "\n").toCharArray(), 0,
						optionalText.length() + 1));
			}
			formattedLE.add(optionalText);
			logsindoc.add(formattedLE);
		}

		/**
		 * Returns the start offsets of the lines spanned by the two offsets, in either order; an
		 * empty range gives an empty Vector. A line starting exactly at selEnd is left out, so a
		 * range ending at the start of a line does not include that line.
		 */
		public Vector getSelectedLines(int selStart, int selEnd) {
			Vector lns = new Vector();
			if (selStart == selEnd) {
				return lns;
			}

			int l0 = this.getDefaultRootElement().getElementIndex(selStart);
			int l1 = this.getDefaultRootElement().getElementIndex(selEnd);

			int xLine = l1;
			if (l0 > l1) {
				l1 = l0;
				l0 = xLine;
			}

			for (int ii = l0; ii <= l1; ii++) {
				Element lineElement = this.getDefaultRootElement().getElement(ii);
				if (lineElement.getStartOffset() != selEnd) {
					lns.add(new Integer(lineElement.getStartOffset()));
				}
			}
			return lns;
		}

		/**
		 * Recolors the whole line, newline included, with the white selection style for the
		 * current mode, and adds a painter highlight up to the character before the newline.
		 * Returns the highlight tag, or null for the empty document or a bad offset.
		 */
		public Object hiliteLine(Element lineElement, LinePainter lptr) {
			int lineOffset0 = lineElement.getStartOffset();
			int lineOffset1 = lineElement.getEndOffset();
			// ignore a single empty line
			if ((0 == lineOffset0) && (0 == (lineOffset1 - 1))) {
				return null;
			}
			if (TrafficMonitorPanel.displayLogsInColor) {
				setCharacterAttributes(lineOffset0, lineOffset1 - lineOffset0,
						hiliteStyle, true);
			} else {
				setCharacterAttributes(lineOffset0, lineOffset1 - lineOffset0,
						TrafficMonitorPanel.STYLE_BW_HILITE, true);
			}
			try {
				Highlighter.Highlight curHL = (Highlighter.Highlight) lptr
						.addHighlight(lineOffset0, lineOffset1 - 1);
				return curHL;
			} catch (BadLocationException ble) {
				return null;
			}
		}

		/**
		 * Same as hiliteLine but uses the given lite painter and records the element in literLines
		 * so removeAllHiLites knows to clear that painter.
		 */
		public Object hiliteLineLite(Element lineElement, LinePainter liteLptr) {
			int lineOffset0 = lineElement.getStartOffset();
			int lineOffset1 = lineElement.getEndOffset();
			// ignore a single empty line
			if ((0 == lineOffset0) && (0 == (lineOffset1 - 1))) {
				return null;
			}

			this.literLines.add(lineElement);
			if (TrafficMonitorPanel.displayLogsInColor) {
				setCharacterAttributes(lineOffset0, lineOffset1 - lineOffset0,
						hiliteStyle, true);
			} else {
				setCharacterAttributes(lineOffset0, lineOffset1 - lineOffset0,
						TrafficMonitorPanel.STYLE_BW_HILITE, true);
			}
			try {
				Highlighter.Highlight curHL = (Highlighter.Highlight) liteLptr
						.addHighlight(lineOffset0, lineOffset1 - 1);
				return curHL;
			} catch (BadLocationException ble) {
				return null;
			}
		}

		/**
		 * Undoes hiliteLine's recoloring: in black and white the line gets STYLE_BW back, in color
		 * it is rebuilt from its stored entry with the styles for its type and disposition.
		 */
		private void restoreLine(Element lineElement) {
			int lineOffset0 = lineElement.getStartOffset();

			int lineOffset1 = lineElement.getEndOffset();

			// ignore a single empty line
			if ((0 == lineOffset0) && (0 == (lineOffset1 - 1))) {
				return;
			}

			if (!displayLogsInColor) {
				setCharacterAttributes(lineOffset0, lineOffset1 - lineOffset0,
						TrafficMonitorPanel.STYLE_BW, true);
				return;
			}

			// The paragraph index of the line's start selects the stored entry.
			Vector logE = (Vector) this.logsindoc.get(this
					.getDefaultRootElement().getElementIndex(lineOffset0));
			String logtype = (String) logE.get(0);

			if (logtype.startsWith("tr")) {
				// check if allowed or denied traffic
				String disp = (String) logE.get(2);
				if (disp.equalsIgnoreCase("allow")) {
					repaintLine(logtype, TRAFFIC_NUM_FIELDS,
							TrafficMonitorPanel.TRAFFIC_FIELD_NAMES,
							TrafficMonitorPanel.trafficAllowStyles, logE,
							lineOffset0, lineOffset1);
				} else {
					repaintLine(logtype, TRAFFIC_NUM_FIELDS,
							TrafficMonitorPanel.TRAFFIC_FIELD_NAMES,
							TrafficMonitorPanel.trafficDenyStyles, logE,
							lineOffset0, lineOffset1);
				}
			}

			if (logtype.startsWith("al")) {
				repaintLine(logtype, ALARM_NUM_FIELDS,
						TrafficMonitorPanel.ALARM_FIELD_NAMES,
						TrafficMonitorPanel.alarmStyles, logE, lineOffset0,
						lineOffset1);
			}

			if (logtype.startsWith("ev")) {
				repaintLine(logtype, EVENT_NUM_FIELDS,
						TrafficMonitorPanel.EVENT_FIELD_NAMES,
						TrafficMonitorPanel.eventStyles, logE, lineOffset0,
						lineOffset1);
			}

			if (logtype.startsWith("db")) {
				repaintLine(logtype, DEBUG_NUM_FIELDS,
						TrafficMonitorPanel.DEBUG_FIELD_NAMES,
						TrafficMonitorPanel.debugStyles, logE, lineOffset0,
						lineOffset1);
			}

			if (logtype.startsWith("pe")) {
				repaintLine(logtype, STATS_NUM_FIELDS,
						TrafficMonitorPanel.STATS_FIELD_NAMES,
						TrafficMonitorPanel.statsStyles, logE, lineOffset0,
						lineOffset1);
			}
			return;
		}

		/**
		 * Replaces the line's text with freshly styled content built from the stored entry and
		 * returns the new paragraph element, or null if the edit fails.
		 */
		private Element repaintLine(String logType, int numFields,
				String[] fieldNames, SimpleAttributeSet[] logStyles,
				Vector logE, int lineOffset0, int lineOffset1) {
			// One EndTag, one StartTag and one content spec per field, numFields in all, the last
			// being the details text; stored values are read from index ff + 1 because index 0
			// holds the type.
			DefaultStyledDocument.ElementSpec elmtSpecs[] = new DefaultStyledDocument.ElementSpec[2 + numFields];

			elmtSpecs[0] = new DefaultStyledDocument.ElementSpec(null,
					DefaultStyledDocument.ElementSpec.EndTagType);

			elmtSpecs[1] = new DefaultStyledDocument.ElementSpec(null,
					DefaultStyledDocument.ElementSpec.StartTagType);

			for (int ff = 0; ff < numFields; ff++) {
				String nextfield = (String) logE.get(ff + 1);
				if (ff != (numFields - 1)) {
					elmtSpecs[ff + 2] = new DefaultStyledDocument.ElementSpec(
							logStyles[ff],
							DefaultStyledDocument.ElementSpec.ContentType,
							(nextfield + " ").toCharArray(), 0,
							nextfield.length() + 1);
				} else {
					// check if there are details
					if (nextfield.equals(" ")) {
						// in case there are no details, invisible text
						SimpleAttributeSet optionalStyle = new SimpleAttributeSet();
						StyleConstants.setForeground(optionalStyle,
								tpBackground);
						elmtSpecs[ff + 2] = new DefaultStyledDocument.ElementSpec(
								optionalStyle,
								DefaultStyledDocument.ElementSpec.ContentType,
								(nextfield + "\n").toCharArray(), 0,
								nextfield.length() + 1);
					} else {

						elmtSpecs[ff + 2] = new DefaultStyledDocument.ElementSpec(
								logStyles[ff],
								DefaultStyledDocument.ElementSpec.ContentType,
								(nextfield + "\n").toCharArray(), 0,
								nextfield.length() + 1);
					}
				}
			}

			// The old text is removed before inserting at the same offset, so the line keeps its
			// position and the paragraph count is unchanged.
			try {
				remove(lineOffset0, lineOffset1 - lineOffset0);
				insert(lineOffset0, elmtSpecs);
				this.setParagraphAttributes(0, this.getLength(), tpattr, false);
				int newIdx = this.getDefaultRootElement().getElementIndex(
						lineOffset0);
				return this.getDefaultRootElement().getElement(newIdx);
			} catch (Exception exc) {
				CErrorHandler.doException(parentFrame, "repaintLine()", exc,
						"Error in painting a Log Entry.");
			}
			return null;
		}

		/**
		 * Order matters: the painters are cleared first, then the selected line is restored while
		 * lastSelLine still locates it, and only then are the selection offsets reset.
		 */
		public void removeAllHiLites() {
			lptr.removeAllHiLites();
			if (literLines.size() > 0) {
				liteLptr.removeAllHiLites();
				this.literLines.clear();
			}
			if (lastSelLine >= 0) {
				Element lineElement = this.getDefaultRootElement().getElement(
						this.getDefaultRootElement().getElementIndex(
								lastSelLine));
				restoreLine(lineElement);
			}

			firstMouseLoc = -1;
			lastSelLine = -1;
			return;
		}

		/**
		 * Rebuilding the text resets the selection through removeAllHiLites, so the offsets are
		 * saved first and the same line is highlighted again afterwards.
		 */
		public void repaintDoc() {
			int fmouse = firstMouseLoc;
			int lmouse = lastSelLine;
			if (!displayLogsInColor) {
				repaintBlackAndWhite();
			} else {
				repaintColors();
			}

			if (lmouse != -1) {
				int selIdx = this.getDefaultRootElement().getElementIndex(
						lmouse);
				Element selElmt = this.getDefaultRootElement().getElement(
						selIdx);
				this.hiliteLine(selElmt, lptr);
				firstMouseLoc = fmouse;
				lastSelLine = lmouse;
			}
			return;
		}

		/**
		 * Keeps the text as it is and reinserts it with one black-and-white style.
		 */
		private void repaintBlackAndWhite() {
			try {
				String doctext = getText(0, getLength());
				// remove highlights
				removeAllHiLites();
				// remove document
				remove(0, getLength());
				insertString(0, doctext, TrafficMonitorPanel.STYLE_BW);
			} catch (Exception exc) {
				CErrorHandler.doException(parentFrame,
						"repaintBlackAndWhite()", exc,
						"Error in repainting Log Entries.");
			}

			return;
		}

		/**
		 * Rebuilds every paragraph from logsindoc with freshly built styles, so changed colors or
		 * a switch back to color mode reach all existing lines.
		 */
		private void repaintColors() {
			Vector elmtSpecVtr = new Vector(20 * logsindoc.size());

			resetStyles();
			SimpleAttributeSet[] logEStyles = TrafficMonitorPanel.alarmStyles;
			for (int ii = 0; ii < logsindoc.size(); ii++) {
				elmtSpecVtr.add(new DefaultStyledDocument.ElementSpec(null,
						DefaultStyledDocument.ElementSpec.EndTagType));

				elmtSpecVtr.add(new DefaultStyledDocument.ElementSpec(null,
						DefaultStyledDocument.ElementSpec.StartTagType));

				Vector aline = (Vector) logsindoc.get(ii);
				int numfields = aline.size() - 1;
				String nextfield = (String) aline.get(0);
				// Types are matched exactly against the two-letter names here; an unrecognized
				// type keeps the styles of the previous entry, starting from alarmStyles.
				if (nextfield.equals("al")) {
					logEStyles = TrafficMonitorPanel.alarmStyles;
				} else if (nextfield.equals("tr")) {
					// check if allowed or denied traffic
					String disp = (String) aline.get(2);
					if (disp.equalsIgnoreCase("allow")) {
						logEStyles = TrafficMonitorPanel.trafficAllowStyles;
					} else {
						logEStyles = TrafficMonitorPanel.trafficDenyStyles;
					}
				} else if (nextfield.equals("ev")) {
					logEStyles = TrafficMonitorPanel.eventStyles;
				} else if (nextfield.equals("db")) {
					logEStyles = TrafficMonitorPanel.debugStyles;
				} else if (nextfield.equals("pe")) {
					logEStyles = TrafficMonitorPanel.statsStyles;
				}

				// numfields is the stored size minus the type, which equals the field count; if it
				// exceeds the style array it is logged and cut down to the number of styles.
				if (numfields > logEStyles.length) {
					String thisLine = "$$$$";
					for (int kk = 0; kk < aline.size(); kk++) {
						thisLine += (String) aline.get(kk) + "$$$$";
					}
					EZLogger
							.println("Internal Error (repaintColors()): wrong number of fields in cached log entry - "
									+ thisLine
									+ "\n"
									+ "log type is "
									+ nextfield
									+ " numfields is " + numfields);
					numfields = logEStyles.length;
				}

				for (int jj = 0; jj < numfields; jj++) {
					nextfield = (String) aline.get(jj + 1);
					if (jj != (numfields - 1)) {
						elmtSpecVtr.add(new DefaultStyledDocument.ElementSpec(
								logEStyles[jj],
								DefaultStyledDocument.ElementSpec.ContentType,
								(nextfield + " ").toCharArray(), 0,
								nextfield.length() + 1));
					} else {
						elmtSpecVtr.add(new DefaultStyledDocument.ElementSpec(
								logEStyles[jj],
								DefaultStyledDocument.ElementSpec.ContentType,
								(nextfield + "\n").toCharArray(), 0,
								nextfield.length() + 1));
					}
				}
			}
			DefaultStyledDocument.ElementSpec[] especs = new DefaultStyledDocument.ElementSpec[1];
			DefaultStyledDocument.ElementSpec[] vspecs = (DefaultStyledDocument.ElementSpec[]) elmtSpecVtr
					.toArray(especs);

			try {
				// remove highlights
				removeAllHiLites();
				// remove document
				remove(0, getLength());
				insert(0, vspecs);
				this.setParagraphAttributes(0, this.getLength(), tpattr, false);
				elmtSpecVtr.clear();
			} catch (Exception exc) {
				CErrorHandler.doException(parentFrame, "repaintColors()", exc,
						"Error in repainting Log Entries.");
			}
			return;
		}
	}

	/**
	 * painting code for hilite lines.
	 * 
	 */
	class LinePainter extends DefaultHighlighter.DefaultHighlightPainter {
		private JTextComponent component;
		private Highlighter highlighter;
		private Vector hilites = new Vector();
		/**
		 * hilites and hilitesOffsets are parallel: index i of each describes the same highlight.
		 */
		private Vector hilitesOffsets = new Vector();

		public LinePainter(Color color) {
			super(color);
		}

		/**
		 * Highlights are registered with this component's highlighter; the one-argument
		 * constructor leaves component and highlighter unset.
		 */
		public LinePainter(JTextComponent component, Color color) {
			super(color);
			this.component = component;
			this.highlighter = component.getHighlighter();
		}

		/**
		 * Registers the range with the highlighter using this painter and records the tag and its
		 * start offset at the same index.
		 */
		private Object addHighlight(int offset0, int offset1)
				throws BadLocationException {
			// get the highlight, add it to our list and save the offset
			Object hiliteObj = highlighter.addHighlight(offset0, offset1, this);
			hilites.add(hiliteObj);
			hilitesOffsets.add(new Integer(offset0));
			return hiliteObj;
		}

		// remove specific highlight from the list
		private void removeHighlight(Object hlite) {
			hilites.remove(hlite);
			highlighter.removeHighlight(hlite);
		}

		// remove it from the list and from the highlighter
		// because of incremental doc appends, we have to re-search
		// for the original highlight offset, hence the double list checking
		public void removeHighlight(int offset0) {
			// Finds the first saved start offset equal to offset0 and removes the entry at that
			// index from both lists and from the highlighter; an unknown offset does nothing.
			int idxObj = -1;
			for (int ii = 0; ii < hilitesOffsets.size(); ii++) {
				int savedOffset = ((Integer) hilitesOffsets.get(ii)).intValue();
				if (savedOffset == offset0) {
					idxObj = ii;
					break;
				}
			}
			if (-1 == idxObj) {
				return;
			}
			hilitesOffsets.remove(idxObj);
			Object hiliteObj = hilites.get(idxObj);
			removeHighlight(hiliteObj);
		}

		private void removeAllHiLites() {
			for (int ii = 0; ii < hilites.size(); ii++) {
				Highlighter.Highlight hlite = (Highlighter.Highlight) hilites
						.get(ii);
				highlighter.removeHighlight(hlite);
			}
			hilites.clear();
			hilitesOffsets.clear();
			return;
		}

		// this line painter does not account for offs1 so we just
		// paint the entire line full width.
		public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds,
				JTextComponent c, View view) {
			// Uses the rectangle of the character at offs0, stretched from x 0 to the component's
			// width, so a single row is filled; a bad offset paints nothing and returns null.
			try {
				Rectangle r = c.modelToView(offs0);
				// highlight entire line
				r.x = 0;
				r.width = c.getSize().width;
				g.setColor(getColor());
				g.fillRect(r.x, r.y, r.width, r.height);
				return r;
			} catch (BadLocationException e) {
			}
			return null;
		}

		// paints the highlight across the full width of the line
		public void paint(Graphics g, int offs0, int offs1, Shape bounds,
				JTextComponent c) {
			// Without a color of its own the painter falls back to the component's selection
			// color; it fills from x 0 across the width of the bounds at the height of the offs0
			// row.
			Rectangle alloc = bounds.getBounds();

			try {
				TextUI mapper = c.getUI();
				Rectangle p0 = mapper.modelToView(c, offs0);

				// set the color for the background
				Color color = getColor();
				if (color == null) {
					g.setColor(c.getSelectionColor());
				} else {
					g.setColor(color);
				}

				g.fillRect(0, p0.y, alloc.width, p0.height);
			} catch (BadLocationException e) {
			}
		}
	}

	/**
	 * Sends "ping 1" with the address to the appliance as a CLI command and shows the reply in an
	 * info dialog titled with the address; any failure is logged and shown in an error dialog.
	 */
	class PingThread extends Thread {
		String iptoping;

		PingThread(String iptoping) {
			this.iptoping = iptoping;
		}

		public void run() {
			DAgentManagerCommand.CliMessage msg = DAgentManagerCommand.getCliMessageCommand(appl.id, "ping 1 " + iptoping);
			try {
				RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

				String returnData = (String) ro.getData();
				CDialog.info(TrafficMonitorPanel.this, returnData, "Ping "
						+ iptoping);
			} catch (Exception exc) {
				EZLogger.println("Exception caught in Ping " + iptoping + ".");
				EZLogger.printStackTrace(exc);
				CDialog.error(TrafficMonitorPanel.this, exc.getMessage(),
						"Ping " + iptoping);
			}
			return;
		}
	}

	/**
	 * Sends "traceroute" with the address to the appliance and shows the reply the same way as
	 * PingThread.
	 */
	class TraceRouteThread extends Thread {
		String iptotrace;

		TraceRouteThread(String iptotrace) {
			this.iptotrace = iptotrace;
		}

		public void run() {
			DAgentManagerCommand.CliMessage msg = DAgentManagerCommand.getCliMessageCommand(appl.id, "traceroute "
					+ iptotrace);
			try {
				RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

				String returnData = (String) ro.getData();
				CDialog.info(TrafficMonitorPanel.this, returnData,
						"Trace Route " + iptotrace);
			} catch (Exception exc) {
				EZLogger.println("Exception caught in Trace Route " + iptotrace
						+ ".");
				EZLogger.printStackTrace(exc);
				CDialog.error(TrafficMonitorPanel.this, exc.getMessage(),
						"Trace Route " + iptotrace);
			}
			return;
		}
	}
}
