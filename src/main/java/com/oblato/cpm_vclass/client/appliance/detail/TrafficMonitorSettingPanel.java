/*
 * Settings page for the Traffic Monitor where the user picks the maximum number of log messages,
 * colored or plain display, a text color for each field of six log types, and a background color,
 * with a live sample. Edits first go into this object's own state: the tmp fields, the local color
 * arrays and textBkgroundColor. They reach the static fields of TrafficMonitorPanel only through
 * apply(), and reset() copies those static values back. Field color edits all follow one chain:
 * update a color array, rebuild the HTML list entries, rebuild the SimpleAttributeSet styles, then
 * regenerate the sample document. jbInit() runs from the constructor and creates the lists, combo
 * box and scroll pane that every other method uses.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CColorButton;
import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Registers itself as the listener for its own combo box, checkbox, buttons, field lists and
 * sample pane, so each handler tells controls apart by event source.
 */
public class TrafficMonitorSettingPanel extends SettingPanel implements
		ActionListener, ListSelectionListener, FocusListener {
	/**
	 * Layout values shared by the six field tabs: weightx 0.8 for the list and 0.2 for the button,
	 * with 0.0 for the label, give the list four fifths of any extra width.
	 */
	private static final double FLD_SCP_WEIGHT = 0.8;
	private static final double FLD_LBL_WEIGHT = 0.0;
	private static final double FLD_BTN_WEIGHT = 0.2;
	private static final int FLD_LBL_INSET = 5;
	private static final int FLD_BTN_INSET = 5;
	private static final int FLD_BTN_IPADX = 0;
	private static final int FLD_BTN_IPADY = 0;


	//<editor-fold>---- local variables
	private JPanel jpMaxEntries = new JPanel();
	private JPanel jpDisplayColor = new JPanel();
	private JPanel jpLogTabs = new JPanel();
	private JPanel jpBkground = new JPanel();
	private JPanel jpBkgroundReset = new JPanel();
	private JPanel jpSample = new JPanel();

	private JCheckBox jchkbColor = new JCheckBox("Show Logs in Color");

	private JTabbedPane tbpLogs = new JTabbedPane();

	private JPanel jpAlarm = new JPanel();
	private JPanel jpTrafficAllow = new JPanel();
	private JPanel jpTrafficDeny = new JPanel();
	private JPanel jpEvent = new JPanel();
	private JPanel jpDebug = new JPanel();
	private JPanel jpStats = new JPanel();

	private JList lstAlarm;
	private JList lstTrafficAllow;
	private JList lstTrafficDeny;
	private JList lstEvent;
	private JList lstDebug;
	private JList lstStats;

	/**
	 * Display strings for each tab's JList, which reads straight from these Vectors, so setting an
	 * entry and repainting updates the list. Capacities match the field counts 7, 16, 16, 5, 5 and
	 * 5 used by setLogFieldsLists.
	 */
	Vector vFldsAlarm = new Vector(7);
	Vector vFldsTrafficAllow = new Vector(16);
	Vector vFldsTrafficDeny = new Vector(16);
	Vector vFldsEvent = new Vector(5);
	Vector vFldsDebug = new Vector(5);
	Vector vFldsStats = new Vector(5);

	private JLabel lblAlarmFldColor = new JLabel("Text Color:");
	private CColorButton btnAlarmFldColor = new CColorButton(20, 10);
	private JLabel lblTrafficAllowFldColor = new JLabel("Text Color:");
	private CColorButton btnTrafficAllowFldColor = new CColorButton(20, 10);
	private JLabel lblTrafficDenyFldColor = new JLabel("Text Color:");
	private CColorButton btnTrafficDenyFldColor = new CColorButton(20, 10);
	private JLabel lblEventFldColor = new JLabel("Text Color:");
	private CColorButton btnEventFldColor = new CColorButton(20, 10);
	private JLabel lblDebugFldColor = new JLabel("Text Color:");
	private CColorButton btnDebugFldColor = new CColorButton(20, 10);
	private JLabel lblStatsFldColor = new JLabel("Text Color:");
	private CColorButton btnStatsFldColor = new CColorButton(20, 10);

	private JLabel lblMaxEntriesDesc = new JLabel("<html><body><p>"
			+ "Set the maximum number of log messages the Traffic Monitor keeps on the Management Station."
			+ "</p></body></html>");
	private JLabel lblMaxEntries1 = new JLabel("Maximum Log Messages:");
	private JLabel lblMaxEntries2 = new JLabel("thousand");
	private JPanel jpMaxEntriesSelection = new JPanel();
	/**
	 * Created in jbInit; combo index i stands for (i+1) thousand messages.
	 */
	private JComboBox cbbMaxEntries;

	private JLabel lblBkColor = new JLabel("Background Color:");
	private CColorButton btnBkColor = new CColorButton(20, 10);

	private JButton btnReset = new JButton("Restore Defaults");

	private SampleDocument sampleDoc = new SampleDocument();
	private JTextPane sampleTPane = new JTextPane(sampleDoc);
	private JPanel jpSampleTextPane = new JPanel(new BorderLayout());
	/**
	 * Created in jbInit; SampleDocument.insertText reads its scroll bars to keep the view in
	 * place.
	 */
	private JScrollPane sampleSPane;
	/**
	 * Scroll offsets saved before the sample is rebuilt and restored afterwards; they are static,
	 * so every instance of this panel shares them.
	 */
	private static int vsbarVal = 0;
	private static int hsbarVal = 0;

	/**
	 * Paragraph attributes filled by TrafficMonitorPanel.setFontSpacing and merged into the whole
	 * sample after each rebuild.
	 */
	private SimpleAttributeSet tpattr = new SimpleAttributeSet();

	/**
	 * maxEntriesSelIdx and displayLogsInColor hold the last applied values, and the tmp fields
	 * hold what the user has picked since; apply() commits a setting only when the two differ.
	 */
	private int maxEntriesSelIdx = 0;
	private int tmpMaxEntriesSelIdx = 0;
	private boolean displayLogsInColor = TrafficMonitorPanel.displayLogsInColor;
	private boolean tmpDisplayLogsInColor = TrafficMonitorPanel.displayLogsInColor;
	/**
	 * Working background, taken from TrafficMonitorPanel.tpBackground at construction, changed by
	 * the chooser or Restore Defaults, and written back only by apply().
	 */
	private Color textBkgroundColor = TrafficMonitorPanel.tpBackground;
	/**
	 * Initial selected row of each field list, read only while jbInit builds the lists.
	 */
	private int alarmFldSelected = 0;
	private int trafficAllowFldSelected = 0;
	private int trafficDenyFldSelected = 0;
	private int eventFldSelected = 0;
	private int debugFldSelected = 0;
	private int statsFldSelected = 0;

	/**
	 * Working per-field colors, one slot per field of each log type. The matching
	 * TrafficMonitorPanel arrays need the same lengths, because copyColors reads the source at
	 * every index of the destination and is used in both directions.
	 */
	private Color[] colorsAlarm = new Color[7];
	private Color[] colorsTrafficAllow = new Color[16];
	private Color[] colorsTrafficDeny = new Color[16];
	private Color[] colorsEvent = new Color[5];
	private Color[] colorsDebug = new Color[5];
	private Color[] colorsStats = new Color[5];

	/**
	 * Foreground-only text styles built from the color arrays by resetLogStyle, one per sample
	 * field.
	 */
	private SimpleAttributeSet[] alarmStyles = new SimpleAttributeSet[7];
	private SimpleAttributeSet[] trafficAllowStyles = new SimpleAttributeSet[16];
	private SimpleAttributeSet[] trafficDenyStyles = new SimpleAttributeSet[16];
	private SimpleAttributeSet[] eventStyles = new SimpleAttributeSet[5];
	private SimpleAttributeSet[] debugStyles = new SimpleAttributeSet[5];
	private SimpleAttributeSet[] statsStyles = new SimpleAttributeSet[5];

	/**
	 * Field separator for the sample strings. StringTokenizer treats it as the character set '$'
	 * and '#', so sample field text must not contain either character.
	 */
	public static final String DLMTR = "$##$";

	//</editor-fold>

	//<editor-fold>---- methods
	public TrafficMonitorSettingPanel() {
		// Builds every component, and inside jbInit copies the working colors from
		// TrafficMonitorPanel before the lists are filled.
		jbInit();	// init controls
	}

	@Override
	public void apply() {
		// These flags record which display settings changed so the repaint step below can pick the
		// lighter refresh when it can.
		boolean disInColorChanged = false;
		boolean bkgroundChanged = false;
		boolean fldColorChanged = false;

		// Combo index to message limit: index 0 gives 1000, and index 2 gives (2+1)*1000 = 3000.
		if (tmpMaxEntriesSelIdx != maxEntriesSelIdx) {
			TrafficMonitorPanel.maxLogEntries =
				(tmpMaxEntriesSelIdx + 1) * 1000;
			maxEntriesSelIdx = tmpMaxEntriesSelIdx;
			TrafficMonitorPanel.prefsChanged = true;
		}
		if (tmpDisplayLogsInColor != displayLogsInColor) {
			displayLogsInColor = tmpDisplayLogsInColor;
			TrafficMonitorPanel.displayLogsInColor = tmpDisplayLogsInColor;
			disInColorChanged = true;
			TrafficMonitorPanel.prefsChanged = true;
		}
		// Colors are copied element by element into TrafficMonitorPanel's existing arrays, so
		// later edits to the working arrays here stay out of them until the next apply.
		if (logFldColorChanged()) {
			copyColors(TrafficMonitorPanel.colorsAlarm, colorsAlarm);
			copyColors(TrafficMonitorPanel.colorsTrafficAllow, colorsTrafficAllow);
			copyColors(TrafficMonitorPanel.colorsTrafficDeny, colorsTrafficDeny);
			copyColors(TrafficMonitorPanel.colorsEvent, colorsEvent);
			copyColors(TrafficMonitorPanel.colorsDebug, colorsDebug);
			copyColors(TrafficMonitorPanel.colorsStats, colorsStats);
			fldColorChanged = true;
			TrafficMonitorPanel.prefsChanged = true;
		}
		if (textBkgroundColor != TrafficMonitorPanel.tpBackground) {
			TrafficMonitorPanel.tpBackground = textBkgroundColor;
			bkgroundChanged = true;
			TrafficMonitorPanel.prefsChanged = true;
		}

		// A field color change or a color-mode change repaints the whole monitor. A
		// background-only change calls repaintBackground, and only while logs are shown in color.
		if (bkgroundChanged || fldColorChanged || disInColorChanged) {
			if (fldColorChanged || disInColorChanged) {
				TrafficMonitorPanel.repaintTM();
			}
			else if (displayLogsInColor) {
				TrafficMonitorPanel.repaintBackground();
			}
		}
	}

	@Override
	public void reset() {
		// Maps the committed limit back to a combo index; any value other than 1000, 2000 or 3000
		// falls back to index 0, the 1000 entry.
		switch(TrafficMonitorPanel.maxLogEntries) {
			case 1000:
				maxEntriesSelIdx = 0;
				break;
			case 2000:
				maxEntriesSelIdx = 1;
				break;
			case 3000:
				maxEntriesSelIdx = 2;
				break;
			default:
				maxEntriesSelIdx = 0;
		}
		cbbMaxEntries.setSelectedIndex(maxEntriesSelIdx);
		// displayLogsInColor is the last applied value, so reset drops an unapplied checkbox
		// toggle; tmpDisplayLogsInColor is set back to the same value.
		jchkbColor.setSelected(displayLogsInColor);
		tmpDisplayLogsInColor = displayLogsInColor;
		// Drops a background choice that was never applied.
		textBkgroundColor = TrafficMonitorPanel.tpBackground;
		btnBkColor.setColor(textBkgroundColor);

		// Restores the committed field colors and styles. colorChanged then rebuilds the lists,
		// buttons and sample from them.
		copyLogFieldsColorsFromTMPanel();

		colorChanged();
	}

	@Override
	public boolean checkValid() {
		// Every setting on this page comes from a fixed combo list, a checkbox or a color chooser,
		// and this method always reports valid.
		return true;
	}

	/**
	 * Builds the panel in dependency order: working colors first, then the HTML field strings,
	 * then the lists and buttons that show them, and last the sample that uses the styles.
	 */
	private void jbInit() {
		//<editor-fold>--------------------- set properties
		//<editor-fold>-> tabbed panes
		jpAlarm.setName("Alarm");
		// Each panel's name becomes its tab title when it is added to tbpLogs, because
		// JTabbedPane.add(Component) uses the component's name.
		jpAlarm.setLayout(new GridBagLayout());
		jpTrafficAllow.setName("Traffic Allowed");
		jpTrafficAllow.setLayout(new GridBagLayout());
		jpTrafficDeny.setName("Traffic Denied");
		jpTrafficDeny.setLayout(new GridBagLayout());
		jpEvent.setName("Event");
		jpEvent.setLayout(new GridBagLayout());
		jpDebug.setName("Debug");
		jpDebug.setLayout(new GridBagLayout());
		jpStats.setName("Performance");
		jpStats.setLayout(new GridBagLayout());

		// Must come before setLogFieldsLists, which reads the color arrays to build the HTML
		// strings.
		copyLogFieldsColorsFromTMPanel();

		setLogFieldsLists();

		lstAlarm = new JList(vFldsAlarm);
		lstAlarm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects a row so the color button always has a field to edit; processFldCBtnClicked
		// indexes by the selected row.
		lstAlarm.setSelectedIndex(alarmFldSelected);
		lstAlarm.addListSelectionListener(this);
		JScrollPane spAlarm =  new JScrollPane(lstAlarm);
		btnAlarmFldColor.setColor(colorsAlarm[alarmFldSelected]);
		btnAlarmFldColor.addActionListener(this);
		// gridheight 0 is GridBagConstraints.REMAINDER, so each component in the single-row tab is
		// the last one in its column.
		jpAlarm.add(spAlarm, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpAlarm.add(lblAlarmFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpAlarm.add(btnAlarmFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstTrafficAllow = new JList(vFldsTrafficAllow);
		lstTrafficAllow.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstTrafficAllow.setSelectedIndex(trafficAllowFldSelected);
		lstTrafficAllow.addListSelectionListener(this);
		JScrollPane spTrafficAllow =  new JScrollPane(lstTrafficAllow);
		btnTrafficAllowFldColor.setColor(colorsTrafficAllow[trafficAllowFldSelected]);
		btnTrafficAllowFldColor.addActionListener(this);
		jpTrafficAllow.add(spTrafficAllow, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpTrafficAllow.add(lblTrafficAllowFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpTrafficAllow.add(btnTrafficAllowFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstTrafficDeny = new JList(vFldsTrafficDeny);
		lstTrafficDeny.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstTrafficDeny.setSelectedIndex(trafficDenyFldSelected);
		lstTrafficDeny.addListSelectionListener(this);
		JScrollPane spTrafficDeny =  new JScrollPane(lstTrafficDeny);
		btnTrafficDenyFldColor.setColor(colorsTrafficDeny[trafficDenyFldSelected]);
		btnTrafficDenyFldColor.addActionListener(this);
		jpTrafficDeny.add(spTrafficDeny, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpTrafficDeny.add(lblTrafficDenyFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpTrafficDeny.add(btnTrafficDenyFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstEvent = new JList(vFldsEvent);
		lstEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstEvent.setSelectedIndex(eventFldSelected);
		lstEvent.addListSelectionListener(this);
		JScrollPane spEvent =  new JScrollPane(lstEvent);
		btnEventFldColor.setColor(colorsEvent[eventFldSelected]);
		btnEventFldColor.addActionListener(this);
		jpEvent.add(spEvent, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpEvent.add(lblEventFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpEvent.add(btnEventFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstDebug = new JList(vFldsDebug);
		lstDebug.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstDebug.setSelectedIndex(debugFldSelected);
		lstDebug.addListSelectionListener(this);
		JScrollPane spDebug =  new JScrollPane(lstDebug);
		btnDebugFldColor.setColor(colorsDebug[debugFldSelected]);
		btnDebugFldColor.addActionListener(this);
		jpDebug.add(spDebug, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpDebug.add(lblDebugFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpDebug.add(btnDebugFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpDebug.add(btnDebugFldColor, new GridBagConstraints(3, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstStats = new JList(vFldsStats);
		lstStats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstStats.setSelectedIndex(statsFldSelected);
		lstStats.addListSelectionListener(this);
		JScrollPane spStats =  new JScrollPane(lstStats);
		btnStatsFldColor.setColor(colorsStats[statsFldSelected]);
		btnStatsFldColor.addActionListener(this);
		jpStats.add(spStats, new GridBagConstraints(0, 0, 1, 0,
				FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		jpStats.add(lblStatsFldColor, new GridBagConstraints(1, 0, 1, 0,
				FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0),
				0, 0));
		jpStats.add(btnStatsFldColor, new GridBagConstraints(2, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpStats.add(btnStatsFldColor, new GridBagConstraints(3, 0, 1, 0,
				FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0),
				FLD_BTN_IPADX, FLD_BTN_IPADY));

		// The lists exist only from this point, so their backgrounds can't be set any earlier.
		setLogFieldsListsBkground();

		tbpLogs.add(jpAlarm);
		tbpLogs.add(jpTrafficAllow);
		tbpLogs.add(jpTrafficDeny);
		tbpLogs.add(jpEvent);
		tbpLogs.add(jpDebug);
		tbpLogs.add(jpStats);
		//</editor-fold>

		jpMaxEntries.setLayout(new BorderLayout());
		jpMaxEntries.setBorder(CBorder.createTitledBorder0505(
				"Maximum Log Messages"));
		// The entries count thousands of messages; apply turns the selected index into
		// (index+1)*1000.
		Vector maxEntries = new Vector();
		maxEntries.add("1 ");
		maxEntries.add("2 ");
		maxEntries.add("3 ");
		//<editor-fold>-> max drop down field
		cbbMaxEntries = new JComboBox(maxEntries);
		cbbMaxEntries.setPreferredSize(new Dimension(40, 20));
		cbbMaxEntries.setBorder(CBorder.createInsideLeftEdgeBorder(
				cbbMaxEntries.getBorder()));
		// maxEntriesSelIdx is still 0 here, so the combo starts on the first entry until reset()
		// loads the committed limit.
		cbbMaxEntries.setSelectedIndex(maxEntriesSelIdx);
		// A combo change only sets tmpMaxEntriesSelIdx; nothing is committed before apply().
		cbbMaxEntries.addActionListener(this);
		//</editor-fold>

		jpMaxEntriesSelection.setLayout(new GridBagLayout());
		jpMaxEntriesSelection.add(lblMaxEntries1, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		jpMaxEntriesSelection.add(cbbMaxEntries, new GridBagConstraints(1, 0, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		jpMaxEntriesSelection.add(lblMaxEntries2, new GridBagConstraints(3, 0, 1, 1,
				0.1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
				0, 0));
		jpMaxEntries.add(lblMaxEntriesDesc, BorderLayout.NORTH);
		jpMaxEntries.add(jpMaxEntriesSelection, BorderLayout.SOUTH);

		//<editor-fold>-> display color checkbox
		// color / black-and-white checkbox
		jpDisplayColor.setLayout(new GridBagLayout());
		jchkbColor.setSelected(displayLogsInColor);
		jchkbColor.addActionListener(this);
		// gridwidth and gridheight 0 mean REMAINDER, making the checkbox the last component in
		// both its row and its column.
		jpDisplayColor.add(jchkbColor, new GridBagConstraints(0, 0, 0, 0,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		//</editor-fold>

		// tabbed log field panes
		jpLogTabs.setLayout(new GridBagLayout());
		jpLogTabs.add(tbpLogs, new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));

		//<editor-fold>-> background color and sample text area
		// bkground color button and reset button
		jpBkground.setLayout(new GridBagLayout());
		jpBkground.add(lblBkColor, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		btnBkColor.setColor(textBkgroundColor);
		btnBkColor.addActionListener(this);
		// VERTICAL fill stretches the color swatch to the height of its label.
		jpBkground.add(btnBkColor, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0),
				0, 0));
		jpBkgroundReset.setLayout(new BorderLayout());
		jpBkgroundReset.add(jpBkground, BorderLayout.WEST);
		jpBkgroundReset.add(btnReset, BorderLayout.EAST);
		btnReset.addActionListener(this);
		jpSample.setLayout(new BorderLayout());
		jpSample.setBorder(CBorder.createTitledBorder0505("Sample"));
		// Read-only preview: the caret and selection are hidden here and again on every focus
		// change through focusGained and focusLost.
		sampleTPane.setEditable(false);
		sampleTPane.setBackground(textBkgroundColor);
		sampleTPane.setCaretPosition(0);
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
		sampleTPane.setCaretPosition(0);
		sampleTPane.addFocusListener(this);
		// setFontSpacing fills tpattr, which SampleDocument merges into each regenerated sample
		// again.
		TrafficMonitorPanel.setFontSpacing(tpattr);
		sampleTPane.setParagraphAttributes(tpattr, true);
		jpSampleTextPane.add(sampleTPane, BorderLayout.CENTER);
		// Both scroll bars are always present, and insertText saves and restores their positions
		// across rebuilds.
		sampleSPane = new JScrollPane(jpSampleTextPane, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sampleSPane.setPreferredSize(new Dimension(100, 100));
		jpSample.add(sampleSPane);
		//<editor-fold>-> text pane parameters
		setSampleTextPane();
		//</editor-fold>
		//</editor-fold>

		//<editor-fold>-------------- aggregate panel
		this.setLayout(new GridBagLayout());
		// Five stacked rows: limit, color checkbox, field tabs, background controls and sample.
		// Only the tabs row, with weight 1.0, takes extra space.
		this.add(jpMaxEntries, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		this.add(jpDisplayColor, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		this.add(jpLogTabs, new GridBagConstraints(0, 2, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		this.add(jpBkgroundReset, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
		this.add(jpSample, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));
		//</editor-fold>

	}

	/**
	 * Picks the field tab from a log type prefix: "al" gives 0, "tra" gives 1, "trd" gives 2, "ev"
	 * gives 3 and "db" gives 4. Any other prefix leaves the current tab selected, and a null
	 * argument throws NullPointerException.
	 */
	public void setLogSelection(String logType) {
		if (logType.startsWith("al")) {
			tbpLogs.setSelectedIndex(0);
		}
		else if (logType.startsWith("tra")) {
			tbpLogs.setSelectedIndex(1);
		}
		else if (logType.startsWith("trd")) {
			tbpLogs.setSelectedIndex(2);
		}
		else if (logType.startsWith("ev")) {
			tbpLogs.setSelectedIndex(3);
		}
		else if (logType.startsWith("db")) {
			tbpLogs.setSelectedIndex(4);
		}
	}

	/**
	 * Checks the working colors against the committed ones for each log type and returns true at
	 * the first log that differs.
	 */
	private boolean logFldColorChanged() {
		if (! sameColors(colorsAlarm, TrafficMonitorPanel.colorsAlarm)) {
			return true;
		}
		else if (! sameColors(colorsTrafficAllow,
												TrafficMonitorPanel.colorsTrafficAllow))
		{
			return true;
		}
		else if (! sameColors(colorsTrafficDeny,
												TrafficMonitorPanel.colorsTrafficDeny))
		{
			return true;
		}
		else if (! sameColors(colorsEvent, TrafficMonitorPanel.colorsEvent)) {
			return true;
		}
		else if (! sameColors(colorsDebug, TrafficMonitorPanel.colorsDebug)) {
			return true;
		}
		else if (! sameColors(colorsStats, TrafficMonitorPanel.colorsStats)) {
			return true;
		}
		return false;
	}

	/**
	 * Arrays of different lengths count as different. Otherwise elements are compared with
	 * Color.equals, so two distinct Color objects with the same RGBA count as equal.
	 */
	private boolean sameColors(Color[] colors1, Color[] colors2) {
		if (colors1.length != colors2.length) {
			return false;
		}
		for (int ii=0; ii<colors1.length; ++ii) {
			if (! colors1[ii].equals(colors2[ii])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sample Document class handles text pane to display sample text
	 */
	class SampleDocument extends DefaultStyledDocument {
		/**
		 * Replaces the whole document with the given element specs while keeping the scroll
		 * position. The vector must hold only ElementSpec objects, or the toArray call fails with
		 * ArrayStoreException.
		 */
		public void insertText(Vector elmtspecsV)
		{
			try {
				vsbarVal = 0;
				hsbarVal = 0;
				// keep components in same position if not first time
				if (sampleDoc.getLength() > 0) {
					// Positions are saved only when there is earlier text; the first fill starts
					// at 0, 0.
					vsbarVal = sampleSPane.getVerticalScrollBar().getValue();
					hsbarVal =
						sampleSPane.getHorizontalScrollBar().getValue();
				}
				remove(0, getLength());
				DefaultStyledDocument.ElementSpec[] especs =
					new DefaultStyledDocument.ElementSpec[1];
				// toArray allocates a larger array when the vector holds more than one spec, which
				// is always true for the vector setSampleTextPane builds.
				especs =
					(DefaultStyledDocument.ElementSpec[]) elmtspecsV.toArray(
						especs);
				insert(0, especs);
				// The false argument merges tpattr into the existing paragraph attributes instead
				// of replacing them.
				setParagraphAttributes(0, getLength(), tpattr, false);

				// put invokeLater here because it involves updating GUI
				SwingUtilities.invokeLater(new Runnable() {
					// Queued on the event thread so the scroll bars are set after the insert has
					// been handled. The runnable reads the static offsets when it runs, not when
					// it is queued.
					@Override
					public void run() {
						sampleSPane.getVerticalScrollBar().setValue(vsbarVal);
						sampleSPane.getHorizontalScrollBar().setValue(hsbarVal);
					}
				});
			}
			catch (Exception exc) {
				// A BadLocationException or cast failure is logged, and the sample keeps whatever
				// state it had reached when the step failed.
				EZLogger.printStackTrace(exc);
			}
		}
	}

	/**
	 * Appends one log line to elmtspecsV: EndTag then StartTag close the current paragraph and
	 * open a new one, followed by one content run per field in that field's style. Only the first
	 * numfields tokens are used, and stext must hold at least that many or nextToken throws
	 * NoSuchElementException.
	 */
	private void formatSample(String stext, int numfields,
			SimpleAttributeSet[] fieldstyles, Vector elmtspecsV)
	{
		elmtspecsV.add(new DefaultStyledDocument.ElementSpec(
			null, DefaultStyledDocument.ElementSpec.EndTagType));
		elmtspecsV.add(new DefaultStyledDocument.ElementSpec(
			null, DefaultStyledDocument.ElementSpec.StartTagType));

		StringTokenizer stknzr = new StringTokenizer(stext, DLMTR);
		for (int ii=0; ii<numfields; ++ii) {
			String fld = stknzr.nextToken();
			// Each run is the token plus one separator character, hence the length fld.length()+1;
			// the last field ends with a newline instead of a space. In the performance sample,
			// "wan" becomes "wan " with 4 characters, and the fifth token " " becomes " \n".
			String fieldSeparator = " ";
			if (numfields == ii + 1) {
				fieldSeparator = "\n";
			}
			elmtspecsV.add(new DefaultStyledDocument.ElementSpec(
				fieldstyles[ii], DefaultStyledDocument.ElementSpec.ContentType,
				(fld + fieldSeparator).toCharArray(),
				0, fld.length() + 1));
		}
	}

	/**
	 * Builds one sample line per log type, in tab order, into a single spec vector and loads it
	 * with one insertText call, so the whole sample is replaced at once.
	 */
	private void setSampleTextPane() {
		Vector elmtspecsV = new Vector();
		String stext = "";
		long sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		SimpleDateFormat dformatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
		String timestamp = dformatter.format(toDay);
		// The pattern starts with a four-digit year and a dash, so substring(5) keeps "MM-dd
		// HH:mm:ss", which contains neither '$' nor '#'.
		timestamp = timestamp.substring(5);  // skip year for compacting
		// Alarm Log sample
		stext = DLMTR + timestamp + DLMTR +
			"DDOS_ATTACK_DST" + DLMTR +
			"17" + DLMTR +
			"popup" + DLMTR +
			"Denial-of-Service attacks (>100) for destination 203.0.113.10/255.255.255.255 detected on device 0, interface 0." + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		// The leading DLMTR yields no empty token, because StringTokenizer skips delimiters before
		// the first token. The 7 tokens here match the 7 alarm styles, with the two " " tokens
		// filling the trailing fields.
		formatSample(stext, 7, alarmStyles, elmtspecsV);
		// Traffic Allowed Log sample
		stext = DLMTR + timestamp + DLMTR +
			"Allow" + DLMTR +
			"192.168.219.15" + DLMTR +
			"10.10.16.211" + DLMTR +
			"https" + DLMTR +
			"4805" + DLMTR +
			"443" + DLMTR +
			"0-Trusted" + DLMTR +
			"1-Private" + DLMTR +
			"firewall pass" + DLMTR +
			"100" + DLMTR +
			"10" + DLMTR +
			"(PRIVATE_HTTPS)" + DLMTR +
			" " + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		// 16 tokens: the timestamp, 12 values and three blanks, one per trafficAllowStyles slot.
		// Spaces inside a value such as "firewall pass" don't split it, since space is not a
		// delimiter here.
		formatSample(stext, 16, trafficAllowStyles, elmtspecsV);
		// Traffic Denied Log sample
		stext = DLMTR + timestamp + DLMTR +
			"Deny" + DLMTR +
			"10.10.32.10" + DLMTR +
			"203.0.113.209" + DLMTR +
			"netbios-ns" + DLMTR +
			"137" + DLMTR +
			"137" + DLMTR +
			"0-Trusted" + DLMTR +
			"2-External" + DLMTR +
			"firewall block" + DLMTR +
			"78" + DLMTR +
			"126" + DLMTR +
			"(Outgoing Deny-00)" + DLMTR +
			" " + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		// Same 16-token layout as the allowed sample, styled with the denied-traffic colors.
		formatSample(stext, 16, trafficDenyStyles, elmtspecsV);
		// Event Log sample
		stext = DLMTR + timestamp + DLMTR +
			"cmm_server" + DLMTR +
			"admin log out" + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		// The event and debug samples each supply exactly 5 tokens for their 5 styles.
		formatSample(stext, 5, eventStyles, elmtspecsV);
		// Debug Log sample
		stext = DLMTR + timestamp + DLMTR +
			"mia" + DLMTR +
			"Remove user logoff, SA deleted." + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		formatSample(stext, 5, debugStyles, elmtspecsV);
		// Performance Log sample
		stext = DLMTR + timestamp + DLMTR +
			"wan" + DLMTR +
			"321532" + DLMTR +
			"3423551" + DLMTR +
			" " + DLMTR +
			" " + DLMTR;
		// Six tokens are supplied, but only the first five are consumed, matching the five stats
		// styles.
		formatSample(stext, 5, statsStyles, elmtspecsV);

		sampleDoc.insertText(elmtspecsV);
	}

	/**
	 * Colors must be copied before the styles are rebuilt, because resetLogStyle reads them.
	 */
	private void copyLogFieldsColorsFromTMPanel() {
		resetColorsToTMPanel();
		resetStyles();
	}

	private void resetColorsToTMPanel() {
		copyColors(colorsAlarm, TrafficMonitorPanel.colorsAlarm);
		copyColors(colorsTrafficAllow, TrafficMonitorPanel.colorsTrafficAllow);
		copyColors(colorsTrafficDeny, TrafficMonitorPanel.colorsTrafficDeny);
		copyColors(colorsEvent, TrafficMonitorPanel.colorsEvent);
		copyColors(colorsDebug, TrafficMonitorPanel.colorsDebug);
		copyColors(colorsStats, TrafficMonitorPanel.colorsStats);
	}

	/**
	 * Copies element references from colorsB into colorsA. The loop runs over colorsA's length, so
	 * colorsB must be at least as long.
	 */
	private void copyColors(Color[] colorsA, Color[] colorsB) {
		for (int ii=0; ii<colorsA.length; ++ii) {
			colorsA[ii] = colorsB[ii];
		}
	}

	private void resetStyles() {
		resetLogStyle(alarmStyles, colorsAlarm);
		resetLogStyle(trafficAllowStyles, colorsTrafficAllow);
		resetLogStyle(trafficDenyStyles, colorsTrafficDeny);
		resetLogStyle(eventStyles, colorsEvent);
		resetLogStyle(debugStyles, colorsDebug);
		resetLogStyle(statsStyles, colorsStats);
	}

	/**
	 * Builds fresh attribute sets that hold only a foreground color, one per color slot; styles
	 * must be at least as long as colors.
	 */
	private void resetLogStyle(SimpleAttributeSet[] styles, Color[] colors) {
		for (int ii=0; ii<colors.length; ++ii) {
			styles[ii] = new SimpleAttributeSet();
			StyleConstants.setForeground(styles[ii], colors[ii]);
		}
	}

	/**
	 * Both traffic lists use the same display names but have separate color arrays.
	 */
	private void setLogFieldsLists() {
		setALogFieldsList(vFldsAlarm, 7,
			TrafficMonitorPanel.ALARM_FIELD_DISPLAY_NAMES, colorsAlarm);
		setALogFieldsList(vFldsTrafficAllow, 16,
			TrafficMonitorPanel.TRAFFIC_FIELD_DISPLAY_NAMES, colorsTrafficAllow);
		setALogFieldsList(vFldsTrafficDeny, 16,
			TrafficMonitorPanel.TRAFFIC_FIELD_DISPLAY_NAMES, colorsTrafficDeny);
		setALogFieldsList(vFldsEvent, 5,
			TrafficMonitorPanel.EVENT_FIELD_DISPLAY_NAMES, colorsEvent);
		setALogFieldsList(vFldsDebug, 5,
			TrafficMonitorPanel.DEBUG_FIELD_DISPLAY_NAMES, colorsDebug);
		setALogFieldsList(vFldsStats, 5,
			TrafficMonitorPanel.STATS_FIELD_DISPLAY_NAMES, colorsStats);
	}

	/**
	 * Builds HTML entries so the JList renders each name in its field color. Each component is
	 * padded to two hex digits: RGB (10, 200, 255) gives "0a", "c8" and "ff", so "#0ac8ff".
	 */
	private void setALogFieldsList(Vector vFlds, int numFlds,
			String[] fldNames, Color[] colors) {
		for (int ii=0; ii<numFlds; ++ii) {
			int intRed = colors[ii].getRed();
			String strRed = Integer.toHexString(intRed);
			if (strRed.length() < 2) {
				strRed = "0" + strRed;
			}
			int intGreen = colors[ii].getGreen();
			String strGreen = Integer.toHexString(intGreen);
			if (strGreen.length() < 2) {
				strGreen = "0" + strGreen;
			}
			int intBlue = colors[ii].getBlue();
			String strBlue = Integer.toHexString(intBlue);
			if (strBlue.length() < 2) {
				strBlue = "0" + strBlue;
			}
			// use html as intermediary to provide correct coloration
			if (vFlds.size() <= ii) {
				// The first call fills the empty vector, and later calls overwrite entries in
				// place, so the Vector the JList reads stays the same object.
				vFlds.add(
					"<HTML><BODY><FONT COLOR=\"#" +
					strRed + strGreen + strBlue + "\">" +
					fldNames[ii] + "</FONT>" +
					"</BODY></HTML>");
			}
			else {
				vFlds.set(ii,
					"<HTML><BODY><FONT COLOR=\"#" +
					strRed + strGreen + strBlue + "\">" +
					fldNames[ii] + "</FONT>" +
					"</BODY></HTML>");
			}
		}
	}

	/**
	 * Gives every field list the working background, the same one the sample pane shows.
	 */
	private void setLogFieldsListsBkground() {
		lstAlarm.setBackground(textBkgroundColor);
		lstTrafficAllow.setBackground(textBkgroundColor);
		lstTrafficDeny.setBackground(textBkgroundColor);
		lstEvent.setBackground(textBkgroundColor);
		lstDebug.setBackground(textBkgroundColor);
		lstStats.setBackground(textBkgroundColor);
	}

	/**
	 * Refreshes everything from the working colors and background: the background button, the HTML
	 * entries, each list and its color button, the list backgrounds, the styles and the sample.
	 */
	private void colorChanged() {
		// reset background display
		btnBkColor.setColor(textBkgroundColor);

		setLogFieldsLists();
		// setListData replaces the model and clears the selection, so the row is read first and
		// selected again afterwards; -1, meaning no selection, falls back to row 0.
		int selIdx = lstAlarm.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstAlarm.setListData(vFldsAlarm);
		lstAlarm.setSelectedIndex(selIdx);
		btnAlarmFldColor.setColor(colorsAlarm[selIdx]);
		selIdx = lstTrafficAllow.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstTrafficAllow.setListData(vFldsTrafficAllow);
		lstTrafficAllow.setSelectedIndex(selIdx);
		btnTrafficAllowFldColor.setColor(colorsTrafficAllow[selIdx]);
		selIdx = lstTrafficDeny.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstTrafficDeny.setListData(vFldsTrafficDeny);
		lstTrafficDeny.setSelectedIndex(selIdx);
		btnTrafficDenyFldColor.setColor(colorsTrafficDeny[selIdx]);
		selIdx = lstEvent.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstEvent.setListData(vFldsEvent);
		lstEvent.setSelectedIndex(selIdx);
		btnEventFldColor.setColor(colorsEvent[selIdx]);
		selIdx = lstDebug.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstDebug.setListData(vFldsDebug);
		lstDebug.setSelectedIndex(selIdx);
		btnDebugFldColor.setColor(colorsDebug[selIdx]);
		selIdx = lstStats.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		lstStats.setListData(vFldsStats);
		lstStats.setSelectedIndex(selIdx);
		btnStatsFldColor.setColor(colorsStats[selIdx]);

		setLogFieldsListsBkground();

		//<editor-fold>-> sample text pane
		resetStyles();

		setSampleTextPane();
		sampleTPane.setBackground(textBkgroundColor);
		//</editor-fold>
	}

	/**
	 * Dispatches by event source. The combo box and checkbox only record pending values, and the
	 * color and reset buttons change working state and the preview; none of these branches writes
	 * to TrafficMonitorPanel.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		Object actSrc = ae.getSource();

		if (actSrc.equals(cbbMaxEntries)) {
			tmpMaxEntriesSelIdx = cbbMaxEntries.getSelectedIndex();
			return;
		}

		if (actSrc.equals(jchkbColor)) {
			tmpDisplayLogsInColor = jchkbColor.isSelected();
			return;
		}

		if (actSrc.equals(btnBkColor)) {
			Color cBkg = JColorChooser.showDialog(this,
				"Traffic Monitor Background Color", textBkgroundColor);
			// A null result means the chooser was cancelled, and nothing changes.
			if (null == cBkg) {
				return;
			}
			if (cBkg == textBkgroundColor) {
				return;
			}
			textBkgroundColor = cBkg;
			// A background change only recolors the button, the sample pane and the lists; styles
			// and sample text stay as they are.
			btnBkColor.setColor(textBkgroundColor);
			sampleTPane.setBackground(textBkgroundColor);
			setLogFieldsListsBkground();
			return;
		}

		// A non-null result means one of the six field color buttons fired; otherwise the event is
		// checked against the reset button.
		Object fldCBtn = sourceFldCBtn(actSrc);
		if (null != fldCBtn) {
			if (fldCBtn.equals(btnAlarmFldColor)) {
				processFldCBtnClicked(btnAlarmFldColor, lstAlarm,
					colorsAlarm, alarmStyles, vFldsAlarm, "Alarm",
					TrafficMonitorPanel.ALARM_FIELD_DISPLAY_NAMES);
			}
			else if (fldCBtn.equals(btnTrafficAllowFldColor)) {
				processFldCBtnClicked(btnTrafficAllowFldColor, lstTrafficAllow,
					colorsTrafficAllow, trafficAllowStyles, vFldsTrafficAllow,
					"Traffic Allowed",
					TrafficMonitorPanel.TRAFFIC_FIELD_DISPLAY_NAMES);
			}
			else if (fldCBtn.equals(btnTrafficDenyFldColor)) {
				processFldCBtnClicked(btnTrafficDenyFldColor, lstTrafficDeny,
					colorsTrafficDeny, trafficDenyStyles, vFldsTrafficDeny,
					"Traffic Denied",
					TrafficMonitorPanel.TRAFFIC_FIELD_DISPLAY_NAMES);
			}
			else if (fldCBtn.equals(btnEventFldColor)) {
				processFldCBtnClicked(btnEventFldColor, lstEvent,
					colorsEvent, eventStyles, vFldsEvent, "Event",
					TrafficMonitorPanel.EVENT_FIELD_DISPLAY_NAMES);
			}
			else if (fldCBtn.equals(btnDebugFldColor)) {
				processFldCBtnClicked(btnDebugFldColor, lstDebug,
					colorsDebug, debugStyles, vFldsDebug, "Debug",
					TrafficMonitorPanel.DEBUG_FIELD_DISPLAY_NAMES);
			}
			else if (fldCBtn.equals(btnStatsFldColor)) {
				processFldCBtnClicked(btnStatsFldColor, lstStats,
					colorsStats, statsStyles, vFldsStats, "Performance",
					TrafficMonitorPanel.STATS_FIELD_DISPLAY_NAMES);
			}
			return;
		}

		if (actSrc.equals(btnReset)) {
			// Restore Defaults loads black and the default field colors into the working state
			// only. The limit and the color checkbox are untouched, and apply() is still needed to
			// commit.
			textBkgroundColor = Color.black;
			TrafficMonitorPanel.setAlarmColorsDefault(colorsAlarm);
			TrafficMonitorPanel.setTrafficAllowColorsDefault
				(colorsTrafficAllow);
			TrafficMonitorPanel.setTrafficDenyColorsDefault
				(colorsTrafficDeny);
			TrafficMonitorPanel.setEventColorsDefault(colorsEvent);
			TrafficMonitorPanel.setDebugColorsDefault(colorsDebug);
			TrafficMonitorPanel.setStatsColorsDefault(colorsStats);
			colorChanged();
			return;
		}
	}

	/**
	 * Returns the field color button that matches the event source, or null when the source is
	 * none of the six.
	 */
	private Object sourceFldCBtn(Object actSrc) {
		if (actSrc.equals(btnAlarmFldColor)) {
			return btnAlarmFldColor;
		}
		else if (actSrc.equals(btnTrafficAllowFldColor)) {
			return btnTrafficAllowFldColor;
		}
		else if (actSrc.equals(btnTrafficDenyFldColor)) {
			return btnTrafficDenyFldColor;
		}
		else if (actSrc.equals(btnEventFldColor)) {
			return btnEventFldColor;
		}
		else if (actSrc.equals(btnDebugFldColor)) {
			return btnDebugFldColor;
		}
		else if (actSrc.equals(btnStatsFldColor)) {
			return btnStatsFldColor;
		}
		return null;
	}

	/**
	 * Asks for a new color for the selected field, stores it, rewrites that one list entry and
	 * regenerates the sample. It needs a selected row, because fldIdx indexes both fldNames and
	 * colorsFlds.
	 */
	private void processFldCBtnClicked(CColorButton btnFldColor, JList lstFlds,
			Color[] colorsFlds, SimpleAttributeSet[] fldStyles, Vector vFlds,
			String logName, String[] fldNames) {
		int fldIdx = lstFlds.getSelectedIndex();
		// Only the first letter is upper-cased for the dialog title, so a name "port" becomes
		// "Port".
		String fldName = fldNames[fldIdx].substring(0, 1).toUpperCase() +
			fldNames[fldIdx].substring(1);
		Color cFld = JColorChooser.showDialog(this,
			"Traffic Monitor " + logName + " Log " + fldName + " Field Color",
			colorsFlds[fldIdx]);
		if (null == cFld) {
			return;
		}
		if (cFld == colorsFlds[fldIdx]) {
			return;
		}
		colorsFlds[fldIdx] = cFld;
		btnFldColor.setColor(colorsFlds[fldIdx]);
		// Same two-digit hex encoding as setALogFieldsList; keep the two alike so an entry rebuilt
		// here matches one built there.
		int intRed = colorsFlds[fldIdx].getRed();
		String strRed = Integer.toHexString(intRed);
		if (strRed.length() < 2) {
			strRed = "0" + strRed;
		}
		int intGreen = colorsFlds[fldIdx].getGreen();
		String strGreen = Integer.toHexString(intGreen);
		if (strGreen.length() < 2) {
			strGreen = "0" + strGreen;
		}
		int intBlue = colorsFlds[fldIdx].getBlue();
		String strBlue = Integer.toHexString(intBlue);
		if (strBlue.length() < 2) {
			strBlue = "0" + strBlue;
		}
		String fldHtml =
			"<HTML><BODY><FONT COLOR=\"#" +
			strRed + strGreen + strBlue + "\">" +
			fldNames[fldIdx] + "</FONT>" +
			"</BODY></HTML>";
		// Only one entry is rewritten, then the list is repainted. The JList reads this Vector, so
		// no setListData is needed and the selection stays.
		vFlds.set(fldIdx, fldHtml);
		lstFlds.repaint();

		//<editor-fold>-> sample text pane
		resetStyles();

		// Styles were rebuilt from all arrays just above, so the regenerated sample shows the new
		// color.
		setSampleTextPane();
		sampleTPane.setBackground(textBkgroundColor);
		//</editor-fold>
	}

	/**
	 * Keeps each tab's color button showing the color of the field just selected. A negative
	 * index, as when setListData clears the selection in colorChanged, is ignored.
	 */
	@Override
	public void valueChanged(ListSelectionEvent lse) {
		Object lstSrc = lse.getSource();

		if (lstSrc.equals(lstAlarm)) {
			int selIdx = lstAlarm.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnAlarmFldColor.setColor(colorsAlarm[selIdx]);
			return;
		}
		if (lstSrc.equals(lstTrafficAllow)) {
			int selIdx = lstTrafficAllow.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnTrafficAllowFldColor.setColor(colorsTrafficAllow[selIdx]);
			return;
		}
		if (lstSrc.equals(lstTrafficDeny)) {
			int selIdx = lstTrafficDeny.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnTrafficDenyFldColor.setColor(colorsTrafficDeny[selIdx]);
			return;
		}
		if (lstSrc.equals(lstEvent)) {
			int selIdx = lstEvent.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnEventFldColor.setColor(colorsEvent[selIdx]);
			return;
		}
		if (lstSrc.equals(lstDebug)) {
			int selIdx = lstDebug.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnDebugFldColor.setColor(colorsDebug[selIdx]);
			return;
		}
		if (lstSrc.equals(lstStats)) {
			int selIdx = lstStats.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnStatsFldColor.setColor(colorsStats[selIdx]);
			return;
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Hides the caret and selection again whenever the read-only sample gains focus.
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
	}

	@Override
	public void focusLost(FocusEvent e) {
		// The same hiding on focus loss keeps the sample free of a caret in both states.
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
	}
	//</editor-fold>
}
