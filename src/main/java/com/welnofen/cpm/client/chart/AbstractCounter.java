package com.welnofen.cpm.client.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.cmm.DataContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base for chart counters: holds the poll, window and save-to-file settings, builds the shared
 * config pane and writes sampled values to an optional CSV or XML data file.
 */
public abstract class AbstractCounter extends DefaultMutableTreeNode implements Counter {

	protected Appliance appl;

	protected String counterPath;

	protected String name;

	protected String description;

    protected String nameEnglish;
    
	protected String windowName;

	protected long interval; // poll interval in s

	protected JButton refreshButton;

	protected double scale = 1.0; // a counter defined without a Scale charts its values as they come

	protected long windowNumber;

	protected boolean saveData;

	protected boolean saveXml;

	private RTChartManager.PollComboBox pollBox;

	private RTChartManager.WindowComboBox winBox;

	protected JCheckBox cbxSaveData;

	protected JTextField txtDataFileName;

	protected JButton btnBrowse;

	protected JRadioButton rbtnSaveXml;

	protected JRadioButton rbtnSaveCsv;

	protected String dataFilename;

	private RandomAccessFile dataFile = null;

	/**
	 * Two-digit year and 12-hour "hh" with no AM/PM marker, so names made in the morning and the
	 * afternoon at the same clock time collide. These formats are shared statics and
	 * SimpleDateFormat is not thread-safe.
	 */
	protected static final SimpleDateFormat dataFileDateFormat = new SimpleDateFormat(
			"yyMMddhhmmss");

	protected static final SimpleDateFormat dataHeaderDateFormat = new SimpleDateFormat(
			"MM/dd/yyyy hh:mm:ssz");

	protected static final SimpleDateFormat dataDateFormat = new SimpleDateFormat(
			"HH:mm:ss");

	private JPanel configPanel = null;

	public AbstractCounter() {
	};

	public void setCounterPath(String counterPath) {
		this.counterPath = counterPath;
	}

	public String getCounterPath() {
		return counterPath;
	}

	/**
	 * The name is stored localized for display, while nameEnglish comes from the root bundle so
	 * generated file names do not depend on the user's locale. Throws MissingResourceException if
	 * the key is absent from the root bundle.
	 */
	public void setName(String name) {
		this.name = Resource.getString(name);
		String strResourceID = "com.welnofen.cpm.client.chart.Resource";
		Locale l = Locale.ROOT;
		ResourceBundle b = ResourceBundle.getBundle(strResourceID, l);
		this.nameEnglish = b.getString(name);
	}

	public String getName() {
		return name;
	}

	public void setDescription(String descr) {
		this.description = descr;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Any unparsable or null input leaves the scale at 1.0 instead of keeping the previous value.
	 */
	public void setScale(String scaleStr) {

		scale = 1.0;
		try {
			scale = Double.parseDouble(scaleStr);
		} catch (Exception ex) {
			// ignore scale parsing error
		}

	}

	public double getScale() {

		return scale;

	}

	public void setWindowName(String windowName) {
		this.windowName = windowName;
	}

	public String getWindowName() {
		return windowName;
	}

	public long getWindowNumber() {
		return windowNumber;
	}

	public void setWindowNumber(long windowNumber) {
		this.windowNumber = windowNumber;
	}

	/**
	 * Requires getTopPane() to have run first; winBox is null before that.
	 */
	public void setWindowIndex(int winIndex) {
		winBox.setSelectedIndex(winIndex);
	}

	/**
	 * Get polling interval in seconds.
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * @param i :
	 *            Poll interval in second
	 */
	public void setInterval(long i) {
		interval = i;
	}

	public void setSaveData(boolean saveData) {
		this.saveData = saveData;
	}

	public boolean getSaveData() {
		return saveData;
	}

	public void setDataFilename(String dataFilename) {
		this.dataFilename = dataFilename;
	}

	public String getDataFilename() {
		return dataFilename;
	}

	public boolean getSaveXml() {
		return saveXml;
	}

	public void setSaveXml(boolean saveXml) {
		this.saveXml = saveXml;
	}

	public boolean isValid() {
		return true;
	}

	public void setAppliance(Appliance appl) {
		this.appl = appl;
	}

	public Appliance getAppliance() {
		return appl;
	}

	public String toString() {
		return name;
	}

	/**
	 * Builds a new panel on every call and replaces the stored one, which also re-creates all the
	 * widgets the setChartConfig step reads.
	 */
	public JPanel getConfigPanel() {

		configPanel = new JPanel();
		configPanel.setLayout(new BorderLayout());
		configPanel.add(getBottomPane(), BorderLayout.SOUTH);
		configPanel.add(getTopPane(), BorderLayout.CENTER);

		return configPanel;

	}

	/**
	 * isValid() is always true here, so the invalid branch runs only when a subclass overrides it.
	 */
	public String getInstanceName() {

		if (isValid()) {
			return "(" + secsToStr(interval) + ")";
		} else {
			return "<" + Resource.getString("AbstractCounter.invalidCounter")
					+ ">";
		}

	}
	
	public abstract void createChart(boolean questionnable);
	
	public void createChart() {
		createChart(true);
	}

	/**
	 * Copies the widget state into the fields. When saving is off, the filename is cleared so no
	 * stale path is kept or persisted.
	 */
	protected void setChartConfig() {

		// set chart window
		setWindowName((String) winBox.getSelectedItem());
		// set poll interval
		setInterval(pollBox.getInterval());

		setDataFilename(txtDataFileName.getText());

		setSaveXml(rbtnSaveXml.isSelected());
		setSaveData(cbxSaveData.isSelected());

		if (!getSaveData()) {
			dataFilename = null;
			txtDataFileName.setText("");
		}

	}

	/**
	 * Opens lazily and only once per file. The header is written only for a new file, so appending
	 * to an existing file reuses its header. "rws" makes each write synchronous on disk. Open
	 * failures are logged only; dataFile then stays null.
	 */
	private void openDataFile() {

		// open data file for write
		// one more step will be done on save data.
		if (saveData) {

			try {

				if (dataFile == null) {

					File f = new File(dataFilename);

					boolean fileExists = f.exists();

					dataFile = new RandomAccessFile(f, "rws");

					if (!fileExists) {

						if (saveXml)
							// write header
							writeDataFileHeaderXml(dataFile);

						else
							writeDataFileHeaderCsv(dataFile);

					}

				}

			} catch (IOException e) {

				EZLogger
						.println("Error opening counter data file for write:");
				EZLogger.printStackTrace(e);

			}

		}

	}

	/**
	 * Called per sample. If the open failed, the write below gets a null file and the
	 * NullPointerException is logged, not thrown.
	 */
	public void saveDataIfNeeded(double value) {

		if (saveData) {

			try {

				openDataFile();

				if (saveXml)
					// write data
					writeDataFileDataXml(dataFile, value);
				else
					writeDataFileDataCsv(dataFile, value);

			} catch (Exception e) {

				EZLogger.println("Error writing to counter data file:");
				EZLogger.printStackTrace(e);

			}

		}

	}

	/**
	 * Closes the data file, if one is open.
	 */
	public void closeDataFile() {

		if (dataFile != null) {

			try {

				dataFile.close();
				// Reset only on a successful close; after a failed close, the next open reuses the
				// same handle.
				dataFile = null;

			} catch (Exception e) {
				EZLogger.println("Error closing Performance Chart data file: "
						+ e);
			}

		}

	}

	/**
	 * Turning saving on always resets the format to XML and fills in a fresh generated name, which
	 * matches the .xml extension.
	 */
	protected void doSaveDataChanged(boolean saveData) {

		txtDataFileName.setEnabled(saveData);

		btnBrowse.setEnabled(saveData);

		// xml option.
		rbtnSaveXml.setSelected(saveData);
		rbtnSaveXml.setEnabled(saveData);
		rbtnSaveCsv.setEnabled(saveData);

		// set file name when enabled
		if (saveData) {
			txtDataFileName.setText(createDataFilename());
		}

	}

	/**
	 * Perform action when the User click on OK button of chart configuration.
	 * 
	 * @return true if chart has been created. False otherwise.
	 */
	public boolean doCreateChartAction() {

		setChartConfig();

		// prepare for chart saving..
		// based on setSaveData (by user config pane)
		// data file will be open.

		dataFile = null;

		if (getSaveData()) {

			File f = new File(getDataFilename());

			if (f.exists()) {

				String msg = Resource.getString(
						"AbstractCounter.warning.exists", getDataFilename());

				Object[] values = { Resource.getString(
						"AbstractCounter.warning.overwrite"),
						Resource.getString("AbstractCounter.warning.append"),
						Resource.getString("AbstractCounter.warning.cancel") };

				// Choice 0 overwrites, 1 appends, 2 cancels. Closing the dialog returns -1 and is
				// treated as cancel.
				int ret = JOptionPane.showOptionDialog(configPanel, msg,
						Resource.getString("AbstractCounter.confirm"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, values, values[0]);

				if (ret == 0) {
					// Deleting the file makes openDataFile see it as new, so it writes a fresh
					// header.
					f.delete();
				} else if (ret == 1) {
					// append - do nothing
				} else if (ret == 2) {
					return false; // cancelled
				} else
					return false; // cancelled

			}

			openDataFile();

		}

		createChart();

		return true;

	}

	/**
	 * Splits the current path on the platform separator so the chooser opens in that directory
	 * with that file preselected.
	 */
	protected void doBtnBrowseAction() {

		String filePathName = txtDataFileName.getText();

		int index = filePathName.lastIndexOf(File.separatorChar);

		String filePath;

		String fileName;

		if (index >= 0) {

			filePath = filePathName.substring(0, index);

			fileName = filePathName.substring(index + 1);

		}

		else {

			filePath = "";

			fileName = filePathName;

		}

		JFileChooser fc = new JFileChooser();

		fc.setCurrentDirectory(new File(filePath));

		fc.setSelectedFile(new File(fileName));

		int result = fc.showDialog(configPanel,
				Resource.getString("AbstractCounter.saveAs"));

		if (result == JFileChooser.APPROVE_OPTION) {

			File file = fc.getSelectedFile();

			String name = file.getAbsolutePath();

			txtDataFileName.setText(name);

		}

	}

	/**
	 * Creates the GUI components that show the window selection and poll
	 * interval comboboxes, and the save-to-file options.
	 * <p>
	 * A subclass may add more components to the pane it returns by overriding
	 * the buildMainConfigPane() method. If the subclass has refreshable GUI
	 * components, it should override the refreshPane() method to reflect the
	 * current value for those widgets.
	 * 
	 * @return a JPanel containing the chart window selection and poll interval
	 *         comboboxes and the save-to-file options.
	 */

	protected JPanel getTopPane() {

		GridBagLayout gridbag = new GridBagLayout();

		GridBagConstraints gc = new GridBagConstraints();

		JPanel pane = new JPanel();

		pane.setLayout(gridbag);

		// Rows are numbered by pre-incrementing, so -1 makes the first row 0.
		int lastY = -1; // gridbay row

		// chart window name
		JLabel winLbl = new JLabel(Resource
				.getString("AbstractCounter.chartWindow")
				+ " ");
		gridbag.setConstraints(winLbl, new GridBagConstraints(0, ++lastY, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		pane.add(winLbl);

		// poll interval
		JLabel pollLbl = new JLabel(Resource
				.getString("AbstractCounter.pollInterval")
				+ " ");
		gridbag.setConstraints(pollLbl, new GridBagConstraints(0, ++lastY, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		
		pane.add(pollLbl);

		winBox = RTChartManager.getInstance(appl).getWindowComboBox();
		winBox.setSelectedIndex(0);
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the combobox spans the rest of row 0.
		// pollBox below does the same on row lastY (row 1).
		gridbag.setConstraints(winBox, new GridBagConstraints(1, 0, 0, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		pane.add(winBox);

		pollBox = new RTChartManager.PollComboBox();
		// Index 3 is the default poll-interval entry.
		pollBox.setSelectedIndex(3);
		gridbag.setConstraints(pollBox,
				new GridBagConstraints(1, lastY, 0, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		pane.add(pollBox);

		// put main configure pane here..
		lastY = buildMainConfigPane(pane, ++lastY, gridbag);

		// add some space
		Component pad = Box.createVerticalStrut(5);
		gridbag.setConstraints(pad, new GridBagConstraints(0, ++lastY, 0, 1,
				1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(pad);

		// cbx save to file

		gc.gridy = ++lastY;
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.insets = new Insets(8, 0, 0, 0);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.WEST;

		cbxSaveData = new JCheckBox(Resource
				.getString("AbstractCounter.saveToFile"));
		gridbag.setConstraints(cbxSaveData, gc);
		pane.add(cbxSaveData);

		cbxSaveData.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				doSaveDataChanged(cbxSaveData.isSelected());
			}

		});

		// browse pane
		JPanel browsePane = new JPanel(new GridBagLayout());

		btnBrowse = new JButton(Resource
				.getString("AbstractCounter.browse")
				+ "...");
		txtDataFileName = new JTextField();

		browsePane.add(btnBrowse, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));

		browsePane.add(txtDataFileName, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		btnBrowse.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				doBtnBrowseAction();
			}

		});

		txtDataFileName.setEditable(false);

		gc.gridy = ++lastY;
		gc.gridx = 0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(0, 22, 0, 0);
		gridbag.setConstraints(browsePane, gc);
		pane.add(browsePane);

		// btn save as xml
		gc.gridy = ++lastY;
		gc.gridx = 0;
		gc.gridwidth = GridBagConstraints.REMAINDER;

		gc.insets = new Insets(0, 18, 0, 0);

		rbtnSaveXml = new JRadioButton(Resource
				.getString("AbstractCounter.saveAsXml"));

		gridbag.setConstraints(rbtnSaveXml, gc);
		pane.add(rbtnSaveXml);

		rbtnSaveXml.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// change file extension.

				String fname = txtDataFileName.getText();

				// Swaps only a trailing ".csv"; other extensions are left unchanged. The CSV
				// listener mirrors this.
				if (fname.endsWith(".csv"))
					txtDataFileName.setText(fname.substring(0,
							fname.length() - 4)
							+ ".xml");

			}

		});

		// btn save as csv
		gc.gridy = ++lastY;
		gc.gridx = 0;
		gc.insets = new Insets(0, 18, 0, 0);
		rbtnSaveCsv = new JRadioButton(Resource
				.getString("AbstractCounter.saveAsCsv"));
		gridbag.setConstraints(rbtnSaveCsv, gc);
		pane.add(rbtnSaveCsv);

		rbtnSaveCsv.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// change file extension.

				String fname = txtDataFileName.getText();

				if (fname.endsWith(".xml"))
					txtDataFileName.setText(fname.substring(0,
							fname.length() - 4)
							+ ".csv");

			}

		});

		// add some space
		++lastY;
		gc.gridy = lastY;
		gc.gridx = 0;
		gc.insets = new Insets(0, 0, 0, 0);

		pad = Box.createVerticalStrut(20);
		gridbag.setConstraints(pad, gc);
		pane.add(pad);

		// The group makes XML and CSV mutually exclusive.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbtnSaveXml);
		btnGroup.add(rbtnSaveCsv);

		// default.
		cbxSaveData.setSelected(false);
		rbtnSaveXml.setSelected(true);

		// Applies the initial disabled state to the file widgets to match the unchecked box.
		doSaveDataChanged(cbxSaveData.isSelected());

		return pane;
	}

	protected JPanel getBottomPane() {

		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		refreshButton = new JButton(Resource
				.getString("AbstractCounter.refresh"));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				refreshPane();
			}
		});
		// Hidden and disabled by default; subclasses that support refreshPane may show it.
		refreshButton.setVisible(false);
		refreshButton.setEnabled(false);
		pane.add(refreshButton, BorderLayout.WEST);
		return pane;
	}

	/**
	 * Add main configuration gui component.
	 * <p>
	 * Implement this so that the user can change counter-related properites,
	 * while creating new chart.
	 * 
	 * @param pane :
	 *            The pane to add the gui components
	 * @param startY :
	 *            The starting y (row)
	 * @param gridbag :
	 *            the layout manager
	 * @return new ending y (row).
	 */
	protected int buildMainConfigPane(JPanel pane, int startY,
			GridBagLayout gridbag) {

		return startY - 1;
	}

	/**
	 * A method that is called to refresh the pane based on a change outside of
	 * the pane, such as by an auxilliary configuration window (such as the
	 * counter configuration window that may be displayed when doing a drag and
	 * drop).
	 * 
	 * Chart subclasses which need to reflect a change of the config but does
	 * not create a totally new chart, such as a change to the set of counters,
	 * should implement this method.
	 */
	public void refreshPane() {

	}

	/**
	 * Name pattern: first char of the path, "_", the initials of the English name's words that can
	 * start a Java identifier, "_", timestamp, ".xml". For example, path "/a", name "Active
	 * Connections" gives "/_AC_<yyMMddhhmmss>.xml". Throws if counterPath is empty.
	 */
	protected String createDataFilename() {

		String fname = counterPath.substring(0, 1); // first character of
					    // counter path

		fname += "_";

        StringTokenizer st = new StringTokenizer(nameEnglish);

		while (st.hasMoreTokens()) {

			String str = st.nextToken().substring(0, 1);

			if (Character.isJavaIdentifierStart(str.charAt(0)))
				fname += str;

		}

		fname += ("_" + dataFileDateFormat.format(new Date()));

		String dir = RTChartManager.getInstance(appl).getDataFileDir();

		// make dir
		new File(dir).mkdirs();

		return dir + File.separator + fname + ".xml";

	}

	/**
	 * The closing tag is written right away so the file stays well-formed. Each data write then
	 * overwrites that tag.
	 */
	protected void writeDataFileHeaderXml(RandomAccessFile fos)
			throws IOException {

		String header = "<CounterData Counter_Name=\"" + getName()
				+ "\" Firebox_IP=\"" + appl.getName() + "\" Start_Date=\""
				+ dataHeaderDateFormat.format(new Date()) + "\">\n";

		String footer = "</CounterData>";

		fos.write(header.getBytes());

		fos.write(footer.getBytes());

	}

	protected void writeDataFileDataXml(RandomAccessFile fos, double value)
			throws IOException {

		// Seeks to just before the trailing closing tag, assumed to be the last bytes of the file.
		// Because getBytes uses the platform charset, the tag's char length equals its byte length
		// only for single-byte encodings of ASCII.
		long taglen = "</CounterData>".length();

		long pos = Math.max(fos.getChannel().size() - taglen, 0);

		fos.getChannel().position(pos);

		String line = "   <data Time=\"" + dataDateFormat.format(new Date())
                + "\" Value=\"" + formatValue(value) + "\"/>" + "\n"
				+ "</CounterData>";

		fos.write(line.getBytes());

	}

	protected void writeDataFileHeaderCsv(RandomAccessFile fos)
			throws IOException {

		String header = "#";

		header += appl.getName() + ": ";

		header += getName();

		header += " (" + dataHeaderDateFormat.format(new Date()) + ")" + "\n";

		fos.write(header.getBytes());

	}

	protected void writeDataFileDataCsv(RandomAccessFile fos, double value)
			throws IOException {

		// Always appends at the end, regardless of the current file pointer.
		fos.getChannel().position(fos.getChannel().size());

		String line = dataDateFormat.format(new Date()) + ", "
				+ formatValue(value) + "\n";

		fos.write(line.getBytes());
	}

	/**
	 * Formats the double as necessary for addition into the chart data file.
	 * <p>
	 * Values not in exponent notation are cut to at most two decimal places.
	 * 
	 * @param val
	 *            the value to format
	 * @return the formatted value
	 */
	protected String formatValue(double val) {

        String stg = String.valueOf(val);

        int dot = stg.indexOf(".");
        if (stg.indexOf("E") < 0 && dot < stg.length() - 2) {
	    stg = stg.substring(0, dot + 3);
        }

		return stg;

	}

	/**
	 * save-xml and save-filename are written only when saving is on; createCounter reads them
	 * under the same condition.
	 */
	public DataContainer createDataContainer() {

		DataContainer counterDc = new DataContainer();

		// set counter path
		counterDc.addElement("path", getCounterPath());

		// set counter name
		counterDc.addElement("name", getName());

		// set chart window index
		counterDc.addElement("window", getWindowNumber());

		// set polling interval
		counterDc.addElement("poll", getInterval());

		// save-data
		counterDc.addElement("save-data", getSaveData() ? 1 : 0);

		if (getSaveData()) {

			counterDc.addElement("save-xml", getSaveXml() ? 1 : 0);

			counterDc.addElement("save-filename", getDataFilename());

		}

		return counterDc;

	}

	/**
	 * Path and name are not restored here. Any missing key or read error is logged and returns
	 * false, possibly after some fields were already set.
	 */
	public boolean createCounter(DataContainer counterDc) {

		try {

			// set chart window
			setWindowNumber(counterDc.getInt("window"));

			// set polling interval
			setInterval(counterDc.getLong("poll"));

			// save-data
			setSaveData(counterDc.getInt("save-data") == 1 ? true : false);

			if (getSaveData()) {

				// save-xml
				setSaveXml(counterDc.getInt("save-xml") == 1 ? true : false);

				// save-filename
				setDataFilename(counterDc.getString("save-filename"));

			} else {

				// no save.
				setDataFilename(null);

			}

		} catch (Exception e) {
			EZLogger.println("Error creating counter from data container");
			EZLogger.printStackTrace(e);
			return false;
		}

		return true;
	}

	/**
	 * Units are truncated, not rounded: 90 gives "1 minute" and 7200 gives "2 hours". Zero and
	 * negative values use the singular form.
	 */
	public static String secsToStr(long secs) {
		if (secs < 60) {
			long val = secs;
			if (val > 1)
				return val + " "
						+ Resource.getString("RTChartManager.seconds");
			return val + " " + Resource.getString("RTChartManager.second");
		} else if (secs < 60 * 60) {
			long val = secs / 60;
			if (val > 1)
				return val + " "
						+ Resource.getString("RTChartManager.minutes");
			return val + " " + Resource.getString("RTChartManager.minute");
		} else if (secs < 60 * 60 * 24) {
			long val = secs / (60 * 60);
			if (val > 1)
				return val + " " + Resource.getString("RTChartManager.hours");
			return val + " " + Resource.getString("RTChartManager.hour");
		} else {
			long val = secs / (60 * 60 * 24);
			if (val > 1)
				return val + " " + Resource.getString("RTChartManager.days");
			return val + " " + Resource.getString("RTChartManager.day");
		}
	}

}
