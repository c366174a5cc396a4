/*
 * Builds the log viewer's settings panel. It holds a spinner for the buffer size in thousands of
 * lines, three display checkboxes, six tabs of per-field text colors, a background color, a
 * restore button and a styled sample line for each log kind. Edits go only to this panel's own
 * fields and copies of the color arrays. LogViewerPanel's static settings change only when apply()
 * copies the changed values across, sets LogViewerPanel.prefsChanged and asks the viewer to
 * repaint or refilter. reset() works the other way and reloads the working copies, and every color
 * edit rebuilds three views from the arrays: the HTML list entries, the SimpleAttributeSet styles
 * and the sample document.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CColorButton;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CNumberSpinner;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.detail.SettingPanel;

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
 * Serves as its own listener for the checkboxes and buttons, the six field lists and the sample
 * pane's focus. actionPerformed and valueChanged find the right branch by comparing the event
 * source with these fields, so any new control must be added to those comparisons.
 */
public class LogViewerSettingsPanel extends SettingPanel
	implements ActionListener ,ListSelectionListener, FocusListener
{
	/**
	 * Layout values shared by every field-color tab. The list, label and button take horizontal
	 * and vertical weights 0.8, 0 and 0.2, so the list gets most of the extra space.
	 */
	private static final double FLD_SCP_WEIGHT		= 0.8;
	private static final double FLD_LBL_WEIGHT		= 0;
	private static final double FLD_BTN_WEIGHT		= 0.2;
	private static final int    FLD_LBL_INSET			= 5;
	private static final int    FLD_BTN_INSET			= 5;
	private static final int    FLD_BTN_IPADX			= 0;
	private static final int    FLD_BTN_IPADY			= 0;

	/**
	 * The spinner range is in thousands of lines. apply() multiplies by 1000, so the top value 25
	 * becomes 25000 entries.
	 */
	private static final int MIN_LOG_BUF_K_LINES = 1;
	private static final int MAX_LOG_BUF_K_LINES = 25;

	private JPanel jpMaxEntries 	 = new JPanel();
	private JPanel jpDisplayColor 	 = new JPanel();
	private JPanel jpLogTabs		 = new JPanel();
	private JPanel jpBkground 		 = new JPanel();
	private JPanel jpBkgroundReset	 = new JPanel();
	private JPanel jpSample 		 = new JPanel();

	private JCheckBox jchkbColor = new JCheckBox(Resource.getString("LogViewerSettingsPanel.showLogsInColor"));
	private JCheckBox jchkbHeader = new JCheckBox(Resource.getString("LogViewerSettingsPanel.showFieldNames"));
	private JCheckBox jchkbRegex = new JCheckBox(Resource.getString("LogViewerSettingsPanel.regexFiltering"));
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
	 * Each Vector backs one JList and holds one HTML string per field. The sizes 7, 16, 16, 5, 5
	 * and 5 match the color and style arrays and the field counts passed to formatSample.
	 * JList(Vector) reads the vector directly, which is why an in-place set() followed by
	 * repaint() shows up in the list.
	 */
	Vector vFldsAlarm = new Vector(7);
	Vector vFldsTrafficAllow = new Vector(16);
	Vector vFldsTrafficDeny = new Vector(16);
	Vector vFldsEvent = new Vector(5);
	Vector vFldsDebug = new Vector(5);
	Vector vFldsStats = new Vector(5);

	private JLabel lblAlarmFldColor = new JLabel( Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnAlarmFldColor = new CColorButton(20, 10);
	private JLabel lblTrafficAllowFldColor = new JLabel(Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnTrafficAllowFldColor = new CColorButton(20, 10);
	private JLabel lblTrafficDenyFldColor = new JLabel(Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnTrafficDenyFldColor = new CColorButton(20, 10);
	private JLabel lblEventFldColor = new JLabel(Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnEventFldColor = new CColorButton(20, 10);
	private JLabel lblDebugFldColor = new JLabel(Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnDebugFldColor = new CColorButton(20, 10);
	private JLabel lblStatsFldColor = new JLabel(Resource.getString("LogViewerSettingsPanel.textColor")+":");
	private CColorButton btnStatsFldColor = new CColorButton(20, 10);

	private CTextArea lblMaxEntriesDesc = new CTextArea(Resource.getString("LogViewerSettingsPanel.maxLogDescr"));
	private JLabel lblMaxEntries1 = new JLabel(Resource.getString("LogViewerSettingsPanel.maxLogs")+":");
	private JLabel lblMaxEntries2 = new JLabel(Resource.getString("LogViewerSettingsPanel.thousandRange", MIN_LOG_BUF_K_LINES, MAX_LOG_BUF_K_LINES));
	private JPanel jpMaxEntriesSelection = new JPanel();
	private CNumberSpinner spnrMaxEntries;

	private JLabel lblBkColor = new JLabel(Resource.getString("LogViewerSettingsPanel.backgroundColor")+":");
	private CColorButton btnBkColor = new CColorButton(20, 10);
	private JButton btnReset = new JButton(Resource.getString("LogViewerSettingsPanel.restoreDefaults"));

	/**
	 * The inner SampleDocument's insertText also reads this panel's sampleSPane and tpattr, so it
	 * only works once jbInit has created the scroll pane.
	 */
	private SampleDocument sampleDoc = new SampleDocument();
	private JTextPane sampleTPane = new JTextPane(sampleDoc);

	private JPanel jpSampleTextPane = new JPanel(new BorderLayout());
	private JScrollPane sampleSPane;
	/**
	 * Scroll positions saved before the sample is rebuilt and restored by a later Runnable. They
	 * are static, so every instance of this panel shares them.
	 */
	private static int vsbarVal = 0;
	private static int hsbarVal = 0;

	/**
	 * Paragraph attributes for the sample text. LogViewerPanel.setFontSpacing fills them at the
	 * end of jbInit, and insertText applies them again after each rebuild.
	 */
	private SimpleAttributeSet tpattr = new SimpleAttributeSet();

	/**
	 * Held in thousands. reset() loads it from LogViewerPanel.maxLogEntries / 1000, so the spinner
	 * created in jbInit starts at 1 until reset() runs.
	 */
	private int maxEntries 				   = 1;
	/**
	 * Each display option has a committed value and a tmp value. The checkboxes change only the
	 * tmp value, and apply() commits it when the two differ.
	 */
	private boolean displayLogsInColor	   = LogViewerPanel.displayLogsInColor;
	private boolean tmpDisplayLogsInColor  = displayLogsInColor;
	private boolean showFieldNames		   = LogViewerPanel.showFieldNames;
	private boolean tmpShowFieldNames	   = showFieldNames;
	private boolean useRegexFiltering	   = LogViewerPanel.useRegexFiltering;
	private boolean tmpUseRegexFiltering   = useRegexFiltering;
	/**
	 * The working background color. It is compared with LogViewerPanel.tpBackground in apply() and
	 * only copied there on change.
	 */
	private Color textBkgroundColor      = LogViewerPanel.tpBackground;

	/**
	 * Starting list selections used by jbInit. Later selection state lives in the JLists
	 * themselves.
	 */
	private int alarmFldSelected = 0;
	private int trafficAllowFldSelected = 0;
	private int trafficDenyFldSelected = 0;
	private int eventFldSelected = 0;
	private int debugFldSelected = 0;
	private int statsFldSelected = 0;

	/**
	 * Working colors, one slot per field. They are filled from LogViewerPanel's static arrays,
	 * edited here and copied back slot by slot in apply().
	 */
	private Color[] colorsAlarm = new Color[7];
	private Color[] colorsTrafficAllow = new Color[16];
	private Color[] colorsTrafficDeny = new Color[16];
	private Color[] colorsEvent = new Color[5];
	private Color[] colorsDebug = new Color[5];
	private Color[] colorsStats = new Color[5];

	/**
	 * Foreground styles built from the color arrays by resetLogStyle. formatSample uses them to
	 * draw each sample field.
	 */
	private SimpleAttributeSet[] alarmStyles = new SimpleAttributeSet[7];
	private SimpleAttributeSet[] trafficAllowStyles = new SimpleAttributeSet[16];
	private SimpleAttributeSet[] trafficDenyStyles = new SimpleAttributeSet[16];
	private SimpleAttributeSet[] eventStyles = new SimpleAttributeSet[5];
	private SimpleAttributeSet[] debugStyles = new SimpleAttributeSet[5];
	private SimpleAttributeSet[] statsStyles = new SimpleAttributeSet[5];

	/**
	 * Separator for the sample strings. StringTokenizer treats each character of it as a delimiter
	 * and merges runs of them. For example "$##$abc$##$ $##$" yields "abc" and " ", so sample
	 * fields must not contain '$' or '#'.
	 */
	public final static String DLMTR = "$##$";

	private LogViewerPanel lvPane;

	/**
	 * Keeps the viewer so apply() can call its repaint and refilter methods, then builds the whole
	 * UI.
	 */
	public LogViewerSettingsPanel(LogViewerPanel lvPane)
	{
		this.lvPane = lvPane;
		jbInit();
	}

	/**
	 * Commits each pending edit to LogViewerPanel's static settings, setting prefsChanged for
	 * every change. It then repaints once for any display or color change and refilters only when
	 * the regex option changed.
	 */
	public void apply()
	{
		boolean disInColorChanged = false;
		boolean bkgroundChanged = false;
		boolean fldColorChanged = false;
		boolean filteringChanged = false;

		// If the spinner returns something other than an Integer, the current value is kept and no
		// change is recorded.
		int tmpMaxEntries = maxEntries;
		Object maxEntriesValObj = spnrMaxEntries.getValue();
		if (maxEntriesValObj instanceof Integer) {
			tmpMaxEntries = (Integer)maxEntriesValObj;
		}
		// For example, a spinner value of 5 against a stored 1 sets LogViewerPanel.maxLogEntries
		// to 5000.
		if (tmpMaxEntries != maxEntries){
			LogViewerPanel.maxLogEntries = tmpMaxEntries*1000;
			maxEntries = tmpMaxEntries;
			LogViewerPanel.prefsChanged = true;
		}

		if (tmpDisplayLogsInColor != displayLogsInColor){
			displayLogsInColor = tmpDisplayLogsInColor;
			LogViewerPanel.displayLogsInColor = tmpDisplayLogsInColor;
			disInColorChanged = true;
			LogViewerPanel.prefsChanged = true;
		}
		// The field-names toggle shares disInColorChanged with the color toggle, so both lead to
		// the same repaint path below.
		if (tmpShowFieldNames != showFieldNames){
			showFieldNames = tmpShowFieldNames;
			LogViewerPanel.showFieldNames = tmpShowFieldNames;
			disInColorChanged = true;
			LogViewerPanel.prefsChanged = true;
		}
		if (tmpUseRegexFiltering != useRegexFiltering){
			useRegexFiltering = tmpUseRegexFiltering;
			LogViewerPanel.useRegexFiltering = tmpUseRegexFiltering;
			filteringChanged = true;
			LogViewerPanel.prefsChanged = true;
		}

		// copyColors takes the target first, so here LogViewerPanel's arrays are overwritten in
		// place from the working arrays, slot by slot.
		if(logFldColorChanged()) {
			copyColors(LogViewerPanel.colorsAlarm, colorsAlarm);
			copyColors(LogViewerPanel.colorsTrafficAllow, colorsTrafficAllow);
			copyColors(LogViewerPanel.colorsTrafficDeny, colorsTrafficDeny);
			copyColors(LogViewerPanel.colorsEvent, colorsEvent);
			copyColors(LogViewerPanel.colorsDebug, colorsDebug);
			copyColors(LogViewerPanel.colorsStats, colorsStats);
			fldColorChanged = true;
			LogViewerPanel.prefsChanged = true;
		}

		if (textBkgroundColor != LogViewerPanel.tpBackground){
			LogViewerPanel.tpBackground = textBkgroundColor;
			bkgroundChanged = true;
			LogViewerPanel.prefsChanged = true;
		}

		// Background, field colors, color mode and field names all need the table redrawn. Regex
		// filtering instead needs the rows re-evaluated, which is handled separately below.
		if (bkgroundChanged || fldColorChanged || disInColorChanged ){
			this.lvPane.backgroundChanged();

			this.lvPane.repaintTable();
		}
		if (filteringChanged) {
			lvPane.refilter();
		}
	}

	/**
	 * Throws away unapplied edits. The spinner and background come from LogViewerPanel, while the
	 * checkboxes come from this panel's committed fields. Integer division turns 12500 entries
	 * into 12 in the spinner.
	 */
	public void reset()
	{
		maxEntries = LogViewerPanel.maxLogEntries / 1000;
		spnrMaxEntries.setValue(maxEntries);
		jchkbColor.setSelected(displayLogsInColor);
		jchkbHeader.setSelected(showFieldNames);
		jchkbRegex.setSelected(useRegexFiltering);
		tmpDisplayLogsInColor = displayLogsInColor;
		tmpShowFieldNames = showFieldNames;
		tmpUseRegexFiltering = useRegexFiltering;

		textBkgroundColor = LogViewerPanel.tpBackground;
		this.btnBkColor.setColor(textBkgroundColor);

		// Reloads the working colors and styles before colorChanged redraws the lists, buttons and
		// sample from them.
		copyLogFieldsColorsFromTMPanel();

		colorChanged();

	}

	/**
	 * containValidValue is treated as returning null for a valid entry. Any message is shown with
	 * the field label, and focus goes back to the spinner so the user can correct it.
	 */
	public boolean checkValid() {
		String msg = spnrMaxEntries.containValidValue();
		if (msg != null) {
			CDialog.error(this, Resource.getString("LogViewerSettingsPanel.maxLogs")+" "+msg);
			spnrMaxEntries.requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Builds every widget in dependency order. Colors are loaded first, then the HTML vectors that
	 * the JLists wrap, then the backgrounds of the finished lists. The sample is built only after
	 * its scroll pane exists.
	 */
	private void jbInit()
	{
		jpAlarm.setName(Resource.getString("LogViewerSettingsPanel.type.alarm"));
		jpAlarm.setLayout(new GridBagLayout());
		jpTrafficAllow.setName(Resource.getString("LogViewerSettingsPanel.type.trafficAllowed"));
		jpTrafficAllow.setLayout(new GridBagLayout());
		jpTrafficDeny.setName(Resource.getString("LogViewerSettingsPanel.type.trafficDenied"));
		jpTrafficDeny.setLayout(new GridBagLayout());

		jpEvent.setName(Resource.getString("LogViewerSettingsPanel.type.event"));
		jpEvent.setLayout(new GridBagLayout());

		jpDebug.setName(Resource.getString("LogViewerSettingsPanel.type.debug"));
		jpDebug.setLayout(new GridBagLayout());
		jpStats.setName(Resource.getString("LogViewerSettingsPanel.type.performance"));
		jpStats.setLayout(new GridBagLayout());

		// The list strings and each tab's button color are both read from the working colors, so
		// these must be loaded first.
		copyLogFieldsColorsFromTMPanel();

		// The vectors must hold their strings before each JList wraps them.
		setLogFieldsLists();
		lstAlarm = new JList(vFldsAlarm);
		lstAlarm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstAlarm.setSelectedIndex(alarmFldSelected);
		lstAlarm.addListSelectionListener(this);
		JScrollPane spAlarm = new JScrollPane(lstAlarm);
		btnAlarmFldColor.setColor(colorsAlarm[alarmFldSelected]);
		btnAlarmFldColor.addActionListener(this);

		// Each tab puts the list, label and button at gridx 0, 1 and 2. A gridheight of 0 is
		// GridBagConstraints.REMAINDER, so each spans the rest of the column.
		jpAlarm.add(spAlarm, new GridBagConstraints(
					0, 0, 1, 0
					, FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
					, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpAlarm.add(lblAlarmFldColor, new GridBagConstraints(
					1, 0, 1, 0
					, FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
					, GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpAlarm.add(btnAlarmFldColor, new GridBagConstraints(
					2, 0, 1, 0
					, FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
					, GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstTrafficAllow = new JList(vFldsTrafficAllow);
		lstTrafficAllow.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstTrafficAllow.setSelectedIndex(trafficAllowFldSelected);
		lstTrafficAllow.addListSelectionListener(this);
		JScrollPane spTrafficAllow = new JScrollPane(lstTrafficAllow);
		btnTrafficAllowFldColor.setColor(colorsTrafficAllow[trafficAllowFldSelected]);
		btnTrafficAllowFldColor.addActionListener(this);
		jpTrafficAllow.add(spTrafficAllow, new GridBagConstraints(
										   0, 0, 1, 0
										   , FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
										   , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpTrafficAllow.add(lblTrafficAllowFldColor, new GridBagConstraints(
										  1, 0, 1, 0
										  , FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
										  , GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpTrafficAllow.add(btnTrafficAllowFldColor, new GridBagConstraints(
										  2, 0, 1, 0
										  , FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
										  , GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstTrafficDeny = new JList(vFldsTrafficDeny);
		lstTrafficDeny.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstTrafficDeny.setSelectedIndex(trafficDenyFldSelected);
		lstTrafficDeny.addListSelectionListener(this);
		JScrollPane spTrafficDeny = new JScrollPane(lstTrafficDeny);
		btnTrafficDenyFldColor.setColor(colorsTrafficDeny[trafficDenyFldSelected]);
		btnTrafficDenyFldColor.addActionListener(this);
		jpTrafficDeny.add(spTrafficDeny, new GridBagConstraints(
										   0, 0, 1, 0
										   , FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
										   , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpTrafficDeny.add(lblTrafficDenyFldColor, new GridBagConstraints(
										  1, 0, 1, 0
										  , FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
										  , GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpTrafficDeny.add(btnTrafficDenyFldColor, new GridBagConstraints(
										  2, 0, 1, 0
										  , FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
										  , GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstEvent = new JList(vFldsEvent);
		lstEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstEvent.setSelectedIndex(eventFldSelected);
		lstEvent.addListSelectionListener(this);
		JScrollPane spEvent = new JScrollPane(lstEvent);
		btnEventFldColor.setColor(colorsEvent[eventFldSelected]);
		btnEventFldColor.addActionListener(this);
		jpEvent.add(spEvent, new GridBagConstraints(
									   0, 0, 1, 0
									   , FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
									   , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpEvent.add(lblEventFldColor, new GridBagConstraints(
							  1, 0, 1, 0
							  , FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
							  , GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpEvent.add(btnEventFldColor, new GridBagConstraints(
						  2, 0, 1, 0
						  , FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
						  , GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));

		lstDebug = new JList(vFldsDebug);
		lstDebug.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstDebug.setSelectedIndex(debugFldSelected);
		lstDebug.addListSelectionListener(this);
		JScrollPane spDebug = new JScrollPane(lstDebug);
		btnDebugFldColor.setColor(colorsDebug[debugFldSelected]);
		btnDebugFldColor.addActionListener(this);
		jpDebug.add(spDebug, new GridBagConstraints(
									   0, 0, 1, 0
									   , FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
									   , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpDebug.add(lblDebugFldColor, new GridBagConstraints(
							  1, 0, 1, 0
							  , FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
							  , GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpDebug.add(btnDebugFldColor, new GridBagConstraints(
						  2, 0, 1, 0
						  , FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
						  , GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpDebug.add(btnDebugFldColor, new GridBagConstraints(
						  3, 0, 1, 0
						  , 0.2, 0.2, GridBagConstraints.WEST
						  , GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		lstStats = new JList(vFldsStats);
		lstStats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstStats.setSelectedIndex(statsFldSelected);
		lstStats.addListSelectionListener(this);
		JScrollPane spStats = new JScrollPane(lstStats);
		btnStatsFldColor.setColor(colorsStats[statsFldSelected]);
		btnStatsFldColor.addActionListener(this);
		jpStats.add(spStats, new GridBagConstraints(
									   0, 0, 1, 0
									   , FLD_SCP_WEIGHT, FLD_SCP_WEIGHT, GridBagConstraints.WEST
									   , GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jpStats.add(lblStatsFldColor, new GridBagConstraints(
							  1, 0, 1, 0
							  , FLD_LBL_WEIGHT, FLD_LBL_WEIGHT, GridBagConstraints.WEST
							  , GridBagConstraints.NONE, new Insets(0, FLD_LBL_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpStats.add(btnStatsFldColor, new GridBagConstraints(
						  2, 0, 1, 0
						  , FLD_BTN_WEIGHT, FLD_BTN_WEIGHT, GridBagConstraints.WEST
						  , GridBagConstraints.NONE, new Insets(0, FLD_BTN_INSET, 0, 0), FLD_BTN_IPADX, FLD_BTN_IPADY));
		jpStats.add(btnStatsFldColor, new GridBagConstraints(
						  3, 0, 1, 0
						  , 0.2, 0.2, GridBagConstraints.WEST
						  , GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// All six lists now exist, so they can take the working background color.
		setLogFieldsListsBkground();

		// JTabbedPane.add(Component) uses each panel's name, set above, as the tab title. The
		// order here fixes the indices 0 to 5 that setLogSelection relies on.
		tbpLogs.add(jpAlarm);
		tbpLogs.add(jpTrafficAllow);
		tbpLogs.add(jpTrafficDeny);
		tbpLogs.add(jpEvent);
		tbpLogs.add(jpDebug);
		tbpLogs.add(jpStats);

		jpMaxEntries.setLayout(new BorderLayout());
		jpMaxEntries.setBorder(CBorder.createTitledBorder0505(Resource.getString("LogViewerSettingsPanel.maxLogMessages")));

		// Step 1 within MIN_LOG_BUF_K_LINES and MAX_LOG_BUF_K_LINES, starting from the current
		// maxEntries.
		spnrMaxEntries = new CNumberSpinner(maxEntries,MIN_LOG_BUF_K_LINES,MAX_LOG_BUF_K_LINES,1);
		jpMaxEntriesSelection.setLayout(new GridBagLayout());
		jpMaxEntriesSelection.add(lblMaxEntries1, new GridBagConstraints(
					  0, 0, 1, 1, 0.0, 0.0
					  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 2, 0), 0, 0));
		jpMaxEntriesSelection.add(spnrMaxEntries, new GridBagConstraints(
					  1, 0, 2, 1, 0.0, 0.0
					  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 2, 2, 0), 0, 0));
		jpMaxEntriesSelection.add(lblMaxEntries2, new GridBagConstraints(
					  3, 0, 1, 1, 0.1, 0.0
					  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 2, 0), 0, 0));
		// The description text sits above the label, spinner and range hint.
		jpMaxEntries.add(lblMaxEntriesDesc, BorderLayout.NORTH);
		jpMaxEntries.add(jpMaxEntriesSelection, BorderLayout.SOUTH);

		jpDisplayColor.setLayout(new GridBagLayout());
		// The checkboxes start from the committed values. Their action events change only the tmp
		// fields.
		jchkbColor.setSelected(displayLogsInColor);
		jchkbColor.addActionListener(this);
		jpDisplayColor.add(jchkbColor, new GridBagConstraints(
					  0, 0, 1, 1, 1.0, 0.0
					  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jchkbHeader.setSelected(showFieldNames);
		jchkbHeader.addActionListener(this);
		jpDisplayColor.add(jchkbHeader, new GridBagConstraints(
		1, 0, 1, 1, 1.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jchkbRegex.setSelected(useRegexFiltering);
		jchkbRegex.addActionListener(this);
		jpDisplayColor.add(jchkbRegex, new GridBagConstraints(
		2, 0, 1, 1, 1.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		jpLogTabs.setLayout(new GridBagLayout());

		jpLogTabs.add(tbpLogs, new GridBagConstraints(
		0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		jpBkground.setLayout(new GridBagLayout());
		jpBkground.add(lblBkColor, new GridBagConstraints(
		0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		btnBkColor.setColor(textBkgroundColor);
		btnBkColor.addActionListener(this);
		jpBkground.add(btnBkColor, new GridBagConstraints(
		1, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));

		// The background picker is on the left and the restore-defaults button on the right.
		jpBkgroundReset.setLayout(new BorderLayout());
		jpBkgroundReset.add(jpBkground, BorderLayout.WEST);
		jpBkgroundReset.add(btnReset, BorderLayout.EAST);
		btnReset.addActionListener(this);

		jpSample.setLayout(new BorderLayout());
		jpSample.setBorder(CBorder.createTitledBorder0505(Resource.getString("LogViewerSettingsPanel.sample")));

		// The sample is read-only and its caret and selection are hidden. The focus listener below
		// hides them again on each focus change.
		sampleTPane.setEditable(false);
		sampleTPane.setBackground(textBkgroundColor);
		sampleTPane.setCaretPosition(0);
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
		sampleTPane.setCaretPosition(0);

		sampleTPane.addFocusListener(this);

		sampleTPane.setParagraphAttributes(tpattr, true);
		jpSampleTextPane.add(sampleTPane, BorderLayout.CENTER);
		// The text pane sits in a BorderLayout panel, and that panel is placed in the scroll pane,
		// which insertText reads for its scroll positions.
		sampleSPane = new JScrollPane(jpSampleTextPane);
		sampleSPane.setPreferredSize(new Dimension(100, 100));
		jpSample.add(sampleSPane);
		// Builds the first sample. sampleSPane must already be set because insertText reads its
		// scroll bars.
		setSampleTextPane();
 
 
		// The settings groups are stacked in rows 0 to 4. The tabs and the sample split the extra
		// height 0.25 to 0.75.
		this.setLayout(new GridBagLayout());

		this.add(jpMaxEntries,new GridBagConstraints(
			0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jpDisplayColor,new GridBagConstraints(
			0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jpLogTabs,new GridBagConstraints(
			 0, 2, 1, 1, 1.0, 0.25
			 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jpBkgroundReset,new GridBagConstraints(
			0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(jpSample,new GridBagConstraints(
			 0, 4, 1, 1, 1.0, 0.75
			 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Fills tpattr after the first sample is built. Every later rebuild in insertText applies
		// the filled attributes.
		LogViewerPanel.setFontSpacing(tpattr);

	}

	/**
	 * Switches to the tab for the log's kind. Traffic logs go to tab 1 or 2 according to
	 * isAllow(), and kinds not listed leave the current tab selected.
	 */
	public void setLogSelection(LogEntry log) {
		switch (log.type) {
		case ALARM: {
			tbpLogs.setSelectedIndex(0);
		} break;
		case TRAFFIC: {
			// allowed and denied traffic have separate tabs
			TrafficLogEntry tlei = (TrafficLogEntry)log;
			if (tlei.isAllow()) {
				tbpLogs.setSelectedIndex(1);
			}
			else {
				tbpLogs.setSelectedIndex(2);
			}
		} break;
		case EVENT: {
			tbpLogs.setSelectedIndex(3);
		} break;
		case DEBUG: {
			tbpLogs.setSelectedIndex(4);
		} break;
		case STATS: {
			tbpLogs.setSelectedIndex(5);
		} break;
		default:
		break;
		}
	}

	/**
	 * Returns true at the first log kind whose working colors differ from LogViewerPanel's,
	 * without checking the rest.
	 */
	private boolean logFldColorChanged() {
		if (!sameColors(colorsAlarm, LogViewerPanel.colorsAlarm)) {
				return true;
		}

		if (!sameColors(colorsTrafficAllow, LogViewerPanel.colorsTrafficAllow)) {
			return true;
		}
		if (!sameColors(colorsTrafficDeny, LogViewerPanel.colorsTrafficDeny)) {
			return true;
		}

		if (!sameColors(colorsEvent, LogViewerPanel.colorsEvent)) {
			return true;
		}
		if (!sameColors(colorsDebug, LogViewerPanel.colorsDebug)) {
			return true;
		}
		if (!sameColors(colorsStats, LogViewerPanel.colorsStats)) {
			return true;
		}
		return false;
	}
	/**
	 * Uses Color.equals, which compares color values, so re-picking the same color as a new object
	 * does not count as a change.
	 */
	private boolean sameColors(Color[] colors1, Color[] colors2) {
		if (colors1.length != colors2.length) {
			return false;
		}
		for (int ii = 0; ii < colors1.length; ii++) {
			 if (!colors1[ii].equals(colors2[ii])) {
				return false;
			}
		}
		return true;
	}

	// Appends one paragraph of styled sample fields, one style per field.
	private void formatSample(String stext
			, int numfields
			, SimpleAttributeSet[] fieldstyles
			, Vector elmtspecsV
			) {
         // The end tag closes the current paragraph and the start tag opens a new one, so each
         // call's fields form their own line.
         elmtspecsV.add(new DefaultStyledDocument.ElementSpec(null,DefaultStyledDocument.ElementSpec.EndTagType));
         elmtspecsV.add(new DefaultStyledDocument.ElementSpec(null,DefaultStyledDocument.ElementSpec.StartTagType));
         StringTokenizer stknzr = new StringTokenizer(stext,DLMTR);
         // Reads exactly numfields tokens, and extra tokens are ignored. Fewer tokens would make
         // nextToken throw NoSuchElementException.
         for (int ii = 0; ii < numfields; ii++) {
         	String fld = stknzr.nextToken();
         	String fieldSeparator = " ";
		 	// Fields are joined with one space, and the last one ends with a newline that finishes
		 	// the paragraph.
		 	if (numfields == ii+1) {
		 		fieldSeparator = "\n";
			}
         	// The length fld.length()+1 covers the field plus its separator. For example "17"
         	// becomes "17 " with length 3, all drawn in that field's style.
         	elmtspecsV.add(new DefaultStyledDocument.ElementSpec(
				fieldstyles[ii],DefaultStyledDocument.ElementSpec.ContentType
				,(fld+fieldSeparator).toCharArray(),0,fld.length()+1));
         }
	}

	/**
	 * Builds one styled paragraph per log kind, in tab order, from the current style arrays, then
	 * replaces the sample document's content with it.
	 */
	private void setSampleTextPane() {
		Vector elmtspecsV = new Vector();
		String stext = "";

		long sysTime = System.currentTimeMillis();
		Date toDay = new Date(sysTime);
		// With the first five characters removed below, the shown timestamp has the form MM-dd
		// HH:mm:ss.
		final SimpleDateFormat dformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = dformatter.format(toDay);

		// drop the year
		timestamp = timestamp.substring(5);

		// The trailing single-space tokens pad each record to its field count. A space is not a
		// delimiter, so each " " comes back as its own token. The alarm record is 5 real fields
		// plus 2 blanks, giving 7.
		stext = DLMTR+timestamp+DLMTR+"DDOS_ATTACK_DST"+DLMTR+"17"+DLMTR+"popup"+DLMTR
		+ "Denial-of-Service attacks (>100) for destination 203.0.113.10/255.255.255.255 detected on device 0, interface 0."+DLMTR+" "+DLMTR+" "+DLMTR;
		formatSample(stext, 7, alarmStyles, elmtspecsV);

		stext = DLMTR+timestamp+DLMTR+"Allow"+DLMTR+"192.168.219.15"+DLMTR+"10.10.16.211"+DLMTR+"https"+DLMTR+"4805"+DLMTR+"443"+DLMTR
		+"0-Trusted"+DLMTR+"1-Private"+DLMTR+"firewall pass"+DLMTR+"100"+DLMTR+"10"+DLMTR+"(PRIVATE_HTTPS)"+DLMTR+" "+DLMTR+" "+DLMTR+" "+DLMTR;
		formatSample(stext, 16, trafficAllowStyles, elmtspecsV);

		stext = DLMTR+timestamp+DLMTR+"Deny"+DLMTR+"10.10.32.10"+DLMTR+"203.0.113.209"+DLMTR+"netbios-ns"+DLMTR+"137"+DLMTR+"137"+DLMTR
		+"0-Trusted"+DLMTR+"2-External"+DLMTR+"firewall block"+DLMTR+"78"+DLMTR+"126"+DLMTR+"(Outgoing Deny-00)"+DLMTR+" "+DLMTR+" "+DLMTR+" "+DLMTR;
		formatSample(stext, 16, trafficDenyStyles, elmtspecsV);

		stext = DLMTR+timestamp+DLMTR+"cmm_server"+DLMTR+"admin log out"+DLMTR+" "+DLMTR+" "+DLMTR;
		formatSample(stext, 5, eventStyles, elmtspecsV);

		stext = DLMTR+timestamp+DLMTR+"mia"+DLMTR+"Remove user logoff, SA deleted."+DLMTR+" "+DLMTR+" " +DLMTR;
		formatSample(stext, 5, debugStyles, elmtspecsV);

		// This string yields 6 tokens, but only the first 5 are read.
		stext = DLMTR+timestamp+DLMTR+"wan"+DLMTR+"321532"+DLMTR+"3423551"+DLMTR+" " + DLMTR+" "+DLMTR;
		formatSample(stext, 5, statsStyles, elmtspecsV);

		// Everything above only collects ElementSpecs. The document changes only in this single
		// call.
		sampleDoc.insertText(elmtspecsV);
	}

	/**
	 * Colors must be copied before styles, because resetStyles builds each style from the color
	 * arrays.
	 */
	private void copyLogFieldsColorsFromTMPanel() {
		resetColorsToTMPanel();
		resetStyles();
	}

	/**
	 * Copies references from LogViewerPanel's arrays. Color objects are immutable, so the two
	 * sides diverge only when a slot is reassigned.
	 */
	private void resetColorsToTMPanel() {
		copyColors(colorsAlarm, LogViewerPanel.colorsAlarm);
		copyColors(colorsTrafficAllow, LogViewerPanel.colorsTrafficAllow);
		copyColors(colorsTrafficDeny, LogViewerPanel.colorsTrafficDeny);
		copyColors(colorsEvent, LogViewerPanel.colorsEvent);
		copyColors(colorsDebug, LogViewerPanel.colorsDebug);
		copyColors(colorsStats, LogViewerPanel.colorsStats);
	}

	/**
	 * Copies from colorsB into colorsA over colorsA's length, so colorsB must be at least as long.
	 */
	private void copyColors(Color[] colorsA, Color[] colorsB) {
		for (int ii = 0; ii < colorsA.length; ii++) {
			colorsA[ii] = colorsB[ii];
		}
	}

	private void resetStyles()
	{
		resetLogStyle(alarmStyles, colorsAlarm);
		resetLogStyle(trafficAllowStyles, colorsTrafficAllow);
		resetLogStyle(trafficDenyStyles, colorsTrafficDeny);
		resetLogStyle(eventStyles, colorsEvent);
		resetLogStyle(debugStyles, colorsDebug);
		resetLogStyle(statsStyles, colorsStats);
	}


	/**
	 * Each call makes fresh attribute sets, so sample text already inserted keeps the styles it
	 * was built with until the sample is rebuilt.
	 */
	private void resetLogStyle( SimpleAttributeSet[] styles, Color[] colors) {
		for (int ii = 0; ii < colors.length; ii++) {
			styles[ii] = new SimpleAttributeSet();
			StyleConstants.setForeground(styles[ii], colors[ii]);
		}
	}
	/**
	 * Allowed and denied traffic share the same field names but keep separate color arrays.
	 */
	private void setLogFieldsLists() {
		setALogFieldsList(vFldsAlarm, 7, LogViewerPanel.ALARM_FIELD_DISPLAY_NAMES, colorsAlarm);
		setALogFieldsList(vFldsTrafficAllow, 16, LogViewerPanel.TRAFFIC_FIELD_DISPLAY_NAMES, colorsTrafficAllow);
		setALogFieldsList(vFldsTrafficDeny, 16, LogViewerPanel.TRAFFIC_FIELD_DISPLAY_NAMES, colorsTrafficDeny);
		setALogFieldsList(vFldsEvent, 5
			, LogViewerPanel.EVENT_FIELD_DISPLAY_NAMES, colorsEvent);
		setALogFieldsList(vFldsDebug, 5, LogViewerPanel.DEBUG_FIELD_DISPLAY_NAMES, colorsDebug);
		setALogFieldsList(vFldsStats, 5, LogViewerPanel.STATS_FIELD_DISPLAY_NAMES, colorsStats);
	}
	// Fills the list entries with field names rendered as HTML in their own color.
	private void setALogFieldsList(Vector vFlds, int numFlds, String[] fldNames, Color[] colors) {
		// Each channel becomes two hex digits by zero-padding. For example Color(255, 8, 0) gives
		// "ff", "08" and "00", so the font color is #ff0800.
		for (int ii = 0; ii < numFlds; ii++) {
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
			String strBlue =Integer.toHexString(intBlue);
			if (strBlue.length() < 2) {
				strBlue = "0" + strBlue;
			}
			// The first fill appends and later fills overwrite, so each vector stays at numFlds
			// entries.
			if (vFlds.size() <= ii) {
				vFlds.add("<HTML><BODY><FONT COLOR=\"#"+strRed +strGreen+strBlue+ "\">"+fldNames[ii]+"</FONT></BODY></HTML>");
			}
			else {
				vFlds.set(ii, "<HTML><BODY><FONT COLOR=\"#"+strRed +strGreen+strBlue+ "\">"+fldNames[ii]+"</FONT></BODY></HTML>");
			}
		}
	}


	/**
	 * Lists share the sample's background so their colored field names read the same way as in the
	 * log view.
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
	 * Redraws everything from the working colors. For each list it keeps the current selection,
	 * using 0 when none is selected, passes the rebuilt vector back in and shows the selected
	 * field's color on its button. It then rebuilds styles and the sample.
	 */
	private void colorChanged() {
		btnBkColor.setColor(textBkgroundColor);

		setLogFieldsLists();
		int selIdx = lstAlarm.getSelectedIndex();
		if (selIdx < 0) {
			selIdx = 0;
		}
		// setListData is given the same vector again so the JList drops its old model and shows
		// the rebuilt strings.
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


		resetStyles();

		setSampleTextPane();
		sampleTPane.setBackground(textBkgroundColor);
	}
	/**
	 * Handles every button and checkbox. Checkbox and color changes affect only this panel's
	 * working state and preview, and LogViewerPanel sees them only after apply().
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object actSrc = ae.getSource();

		if (actSrc.equals(jchkbColor)) {
			tmpDisplayLogsInColor = jchkbColor.isSelected();
			return;
		}

		if (actSrc.equals(jchkbHeader)) {
			tmpShowFieldNames = jchkbHeader.isSelected();
			return;
		}
		if (actSrc.equals(jchkbRegex)) {
			tmpUseRegexFiltering = jchkbRegex.isSelected();
			return;
		}

		// A new background is shown at once on the button, the sample and the lists, but it is
		// committed only by apply().
		if (actSrc.equals(btnBkColor)) {
			Color cBkg = JColorChooser.showDialog(this, Resource.getString("LogViewerSettingsPanel.colorDialog.background"), textBkgroundColor);
			if (null == cBkg) { // do nothing when cancelled
				return;
			}
			if (cBkg == textBkgroundColor) { // same color, nothing to update
				return;
			}
			textBkgroundColor = cBkg;

			btnBkColor.setColor(textBkgroundColor);
			sampleTPane.setBackground(textBkgroundColor);

			setLogFieldsListsBkground();

			return;
		}

		// Any of the six field-color buttons goes to processFldCBtnClicked with that tab's list,
		// arrays, vector and names.
		Object fldCBtn = sourceFldCBtn(actSrc);
		if ( fldCBtn!= null) {
			if (fldCBtn.equals(btnAlarmFldColor)) {
				processFldCBtnClicked(btnAlarmFldColor, lstAlarm, colorsAlarm, alarmStyles, vFldsAlarm
					, Resource.getString("LogViewerSettingsPanel.type.alarm")
					, LogViewerPanel.ALARM_FIELD_DISPLAY_NAMES
				);
			}
			else if (fldCBtn.equals(btnTrafficAllowFldColor)) {
				processFldCBtnClicked(btnTrafficAllowFldColor, lstTrafficAllow, colorsTrafficAllow, trafficAllowStyles, vFldsTrafficAllow
					, Resource.getString("LogViewerSettingsPanel.type.trafficAllowed")
					, LogViewerPanel.TRAFFIC_FIELD_DISPLAY_NAMES
				);
			}
			else if (fldCBtn.equals(btnTrafficDenyFldColor)) {
				processFldCBtnClicked(btnTrafficDenyFldColor, lstTrafficDeny, colorsTrafficDeny, trafficDenyStyles, vFldsTrafficDeny
					, Resource.getString("LogViewerSettingsPanel.type.trafficDenied")
					, LogViewerPanel.TRAFFIC_FIELD_DISPLAY_NAMES
				);
			}
			else if (fldCBtn.equals(btnEventFldColor)) {
				processFldCBtnClicked(btnEventFldColor, lstEvent, colorsEvent, eventStyles, vFldsEvent
					, Resource.getString("LogViewerSettingsPanel.type.event")
					, LogViewerPanel.EVENT_FIELD_DISPLAY_NAMES
				);
			}
			else if (fldCBtn.equals(btnDebugFldColor)) {
				processFldCBtnClicked(btnDebugFldColor, lstDebug, colorsDebug, debugStyles, vFldsDebug
					, Resource.getString("LogViewerSettingsPanel.type.debug")
					, LogViewerPanel.DEBUG_FIELD_DISPLAY_NAMES
				);
			}
			else if (fldCBtn.equals(btnStatsFldColor)) {
				processFldCBtnClicked(btnStatsFldColor, lstStats, colorsStats, statsStyles, vFldsStats
					, Resource.getString("LogViewerSettingsPanel.type.performance")
					, LogViewerPanel.STATS_FIELD_DISPLAY_NAMES
				);
			}

			return;
		}

		// Black background, and the working arrays are passed to LogViewerPanel's default setters.
		// LogViewerPanel's own arrays are not touched here, so apply() is still needed to commit
		// the change.
		if (actSrc.equals(btnReset)) {
			textBkgroundColor = Color.black;
			LogViewerPanel.setAlarmColorsDefault(colorsAlarm);
			LogViewerPanel.setTrafficAllowColorsDefault(colorsTrafficAllow);
			LogViewerPanel.setTrafficDenyColorsDefault(colorsTrafficDeny);
			LogViewerPanel.setEventColorsDefault(colorsEvent);
			LogViewerPanel.setDebugColorsDefault(colorsDebug);
			LogViewerPanel.setStatsColorsDefault(colorsStats);
			colorChanged();
			return;
		}
		return;
	}


	/**
	 * Maps an event source to its field-color button, or returns null so actionPerformed can go on
	 * to the remaining checks.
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
			else if (actSrc.equals(btnEventFldColor) ) {
				return btnEventFldColor;
			}
			else if (actSrc.equals(btnDebugFldColor) ) {
				return btnDebugFldColor;
			}
			else if (actSrc.equals(btnStatsFldColor) ) {
				return btnStatsFldColor;
			}
			return null;

	}
	/**
	 * Opens a color chooser for the selected field and stores the result in that field's slot. It
	 * then rewrites only that list entry's HTML and rebuilds the styles and sample.
	 */
	private void processFldCBtnClicked(final CColorButton btnFldColor,final JList lstFlds, final Color[] colorsFlds, final SimpleAttributeSet[] fldStyles, final Vector vFlds
		, final String logName, final String[] fldNames) {
		int fldIdx = lstFlds.getSelectedIndex();
		// The dialog title uses the field name with its first letter capitalized, so "protocol"
		// becomes "Protocol".
		String fldName = fldNames[fldIdx].substring(0, 1).toUpperCase()+fldNames[fldIdx].substring(1);
		Color cFld = JColorChooser.showDialog(this, Resource.getString("LogViewerSettingsPanel.colorDialog.field", logName, fldName)
			, colorsFlds[fldIdx]);
		if (null == cFld) { // do nothing when cancelled
			return;
		}
		if (cFld == colorsFlds[fldIdx]) { // same color, nothing to update
			return;
		}
		colorsFlds[fldIdx] = cFld;
		btnFldColor.setColor(colorsFlds[fldIdx]);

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
		String strBlue =Integer.toHexString(intBlue);
		if (strBlue.length() < 2) {
			strBlue = "0" + strBlue;
		}
		String fldHtml = "<HTML><BODY><FONT COLOR=\"#"+strRed +strGreen+strBlue+ "\">"+fldNames[fldIdx]+"</FONT></BODY></HTML>";
		// Replacing the vector entry and calling repaint() is enough, because JList(Vector) reads
		// the vector directly.
		vFlds.set(fldIdx, fldHtml);
		lstFlds.repaint();

		// Styles are rebuilt from the colors before the sample, because the sample takes its
		// styles from these arrays.
		resetStyles();
		setSampleTextPane();
		sampleTPane.setBackground(textBkgroundColor);
	}

	/**
	 * Keeps each tab's color button showing the color of its list's selected field. An index of -1
	 * means no selection and leaves the button as it is.
	 */
	public void valueChanged(ListSelectionEvent lse)
	{
		Object lstSrc = lse.getSource();

		if (lstSrc.equals(lstAlarm)) {
			int selIdx = lstAlarm.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnAlarmFldColor.setColor(colorsAlarm[selIdx]);
		}
		else if (lstSrc.equals(lstTrafficAllow)) {
			int selIdx = lstTrafficAllow.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}

			btnTrafficAllowFldColor.setColor(colorsTrafficAllow[selIdx]);
		}
		else if (lstSrc.equals(lstTrafficDeny)) {
			int selIdx = lstTrafficDeny.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}

			btnTrafficDenyFldColor.setColor(colorsTrafficDeny[selIdx]);
		}
		else if (lstSrc.equals(lstEvent)) {
			int selIdx = lstEvent.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnEventFldColor.setColor(colorsEvent[selIdx]);
		}
		else if (lstSrc.equals(lstDebug)) {
			int selIdx = lstDebug.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnDebugFldColor.setColor(colorsDebug[selIdx]);
		}
		else if (lstSrc.equals(lstStats)) {
			int selIdx = lstStats.getSelectedIndex();
			if (selIdx < 0) {
				return;
			}
			btnStatsFldColor.setColor(colorsStats[selIdx]);
		}
	}

	// keep the caret of the read-only sample hidden
	public void focusGained(FocusEvent e)
	{
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
	}

	/**
	 * Hidden again on focus loss too, so the caret stays hidden whichever way focus moves.
	 */
	public void focusLost(FocusEvent e)
	{
		sampleTPane.getCaret().setVisible(false);
		sampleTPane.getCaret().setSelectionVisible(false);
	}

	/**
	 * A non-static inner class, so it can reach the panel's sampleDoc, sampleSPane and tpattr.
	 */
	class SampleDocument extends DefaultStyledDocument
	{

		// Replaces the document content while keeping the scroll position.
		public void insertText(Vector elmtspecsV) {
			try {
				vsbarVal = 0;
				hsbarVal = 0;
				// Positions are read only when there is old content to scroll. The first build
				// restores them to 0.
				if (sampleDoc.getLength() > 0) {
					vsbarVal = sampleSPane.getVerticalScrollBar().getValue();
					hsbarVal = sampleSPane.getHorizontalScrollBar().getValue();
				}

				remove(0,getLength());

                  // toArray allocates a new ElementSpec array when the vector holds more than one
                  // element. The cast gives the type that insert(int, ElementSpec[]) needs.
                  ElementSpec[] especs = new ElementSpec[1];
                  ElementSpec[] vespecs = (ElementSpec[])elmtspecsV.toArray(especs);
                  insert(0, vespecs);
                  // The final false merges tpattr into the existing paragraph attributes instead
                  // of replacing them.
                  setParagraphAttributes(0, getLength(), tpattr, false);
				// Runs after the current event so the scroll bars are set once the pane has taken
				// in the new content.
				SwingUtilities.invokeLater(new Runnable()
		        {
		            public void run()
		            {
		                sampleSPane.getVerticalScrollBar().setValue(vsbarVal);
		                sampleSPane.getHorizontalScrollBar().setValue(hsbarVal);
		            }
		        });
	
			}
			catch (Exception exc) {
				// Failures while removing or inserting are logged, and the rest of the panel keeps
				// running.
				EZLogger.printStackTrace(exc);
			}
		}

	}

}
