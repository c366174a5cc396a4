package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.util.comm.cmm.DataContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * @see	RTChartManager
 * @see	RTChartFrame
 * @see	RTChartManager.PollComboBox
 */
public class PerformanceConsoleFrame
            extends CFrame implements CounterListener {

    /*
        PREFERENCE KEYS FOR SAVING COUNTERS IN SETTINGS
    */
    private static final String COUNTER_PREF_STRING = "perfConsole.activeCounters";
    private static final Color COLOR_DARK_RED = new Color(128, 0, 0);

    /*
        CUSTOM MEMBER VARIABLES
    */
    // CHART TABLE HEADER
    private static final String CHARTHEADER_NAME_STR =
            Resource.getString("PerformanceConsoleFrame.chartName");
    private static final int	CHARTHEADER_NAME_INDEX = 0;
    private static final String CHARTHEADER_WINNAME_STR =
            Resource.getString("PerformanceConsoleFrame.windowName");
    private static final int	CHARTHEADER_WINNAME_INDEX = 1;
    private static final String CHARTHEADER_INTERVAL_STR =
            Resource.getString("PerformanceConsoleFrame.pollInterval");
    private static final int	CHARTHEADER_INTERVAL_INDEX = 2;
    private static final String CHARTHEADER_DATAFILE_STR =
            Resource.getString("PerformanceConsoleFrame.dataFile");
    private static final int	CHARTHEADER_DATAFILE_INDEX = 3;

    // FLAGS
    private boolean	loadingCounters; // TRUE WHILE LOADING COUNTERS

    // COMMON UNNAMED VARIABLES
    private JButton btnClose;
    private AddCounterAction	addCounterAction; // NEEDED FROM A DIFFERENT CLASS TO UPDATE UI
    private DeleteCounterAction deleteCounterAction; // NEEDED FROM A DIFFERENT CLASS TO UPDATE UI
    private RTChartManager.PollComboBox pollBox;
    private JLabel	lblLoading;
    private CSortableJTable		counterTbl;
    private CounterModel		counterModel;

    // the current active appliance for this frame
    private Appliance appl;

    // Class variables
    // set when the frame is being force-closed; a warning is shown if charts exist
    private boolean forceClose = false;

    /*
        CREATORS
    */
    private static Hashtable frames = new Hashtable();
    /**
     * A static method that returns a single instance of this class for the given
     * Appliance
     * @param appl The Appliance for which this instance should be created
     * @return	The PerformanceConsoleFrame associated with the Appliance
     * @see Appliance
     */
    static public synchronized PerformanceConsoleFrame getInstance(Appliance appl) {
        PerformanceConsoleFrame frame = getFrame(appl.id);
        if(frame == null) {
            frame = new PerformanceConsoleFrame(appl);
            frames.put(appl.id, frame);
        }
        frame.setForceClose(false);
        return(frame);
    }
    /**
     * Return a performance console for the specific appliance.  Don't create a
     * new frame.
     * @param appId The Appliance id
     * @return The performance console frame for the appl.
     */
    static public PerformanceConsoleFrame getFrame(Long appId) {
        return (PerformanceConsoleFrame)frames.get(appId);
    }
    /**
     * Hide the performance console frame for the specific appliance, if one exists.
     * @param app The Appliance
     */
    static public void deleteForAppl(Appliance app) {
        PerformanceConsoleFrame frame = getFrame(app.id);
        if(frame != null) {
            // The frame is only hidden, not disposed of, and stays in the frames table for reuse
            // by getInstance.
            frame.doCancel();
        }
    }
    /**
     * Constructor.  Builds the frame for the given appliance.
     * @param appl The Appliance object associated with this instance
     */
    protected PerformanceConsoleFrame(Appliance appl) {
        super(Resource.getString("PerformanceConsoleFrame.title"));

        // save off vars
        this.appl = appl;

        // setup actions
        this.addCounterAction = new AddCounterAction();
        this.deleteCounterAction = new DeleteCounterAction();

        // setup menu bar
        JMenuBar mainMenuBar = new JMenuBar();
        JMenu	menu;
        JMenuItem menuItem;

        // FILE
        menu = new JMenu(Resource.getString("PerformanceConsoleFrame.file"));
        menu.add(this.addCounterAction);
        menu.add(this.deleteCounterAction);
        menu.addSeparator();
        menu.add(new AbstractAction(Resource.getString("PerformanceConsoleFrame.close")) {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        mainMenuBar.add(menu);

        // HELP
        menu = new JMenu(Resource.getString("PerformanceConsoleFrame.help"));
        menuItem = new JMenuItem(Resource.getString("PerformanceConsoleFrame.pcHelp") +
                "...");
        HelpManager.registerHelpKey(menuItem);
        menu.add(menuItem);
        mainMenuBar.add(menu);

        // setup menu bar buttons
        JButton btnAddCounter = new JButton(this.addCounterAction);
        btnAddCounter.setIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/common/images/GenericAdd16.gif")));
        btnAddCounter.setToolTipText(Resource.getString("PerformanceConsoleFrame.addChart"));
        btnAddCounter.setText("");

        JButton btnDeleteCounter = new JButton(this.deleteCounterAction);
        btnDeleteCounter.setIcon(new ImageIcon(
            CUtil.getImage("com/welnofen/cpm/client/common/images/GenericDelete16.gif")));
        btnDeleteCounter.setToolTipText(Resource.getString("PerformanceConsoleFrame.deleteChart"));
        btnDeleteCounter.setText("");

        this.pollBox = new RTChartManager.PollComboBox();
        this.pollBox.setToolTipText(Resource.getString("PerformanceConsoleFrame.changeInterval"));
        this.pollBox.setMinimumSize(new Dimension(110, 21));
        this.pollBox.setMaximumSize(new Dimension(110, 21));

        JToolBar		toolBar = new JToolBar();
        toolBar.add(btnAddCounter);
        toolBar.add(btnDeleteCounter);
        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalStrut(9));
        toolBar.add(this.pollBox);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        this.lblLoading = new JLabel(Resource.getString("PerformanceConsoleFrame.loading") + "...");
        this.lblLoading.setForeground(COLOR_DARK_RED);
        this.lblLoading.setVisible(false);

        // handler to update the changed interval for all selected counters
        this.pollBox.addPopupMenuListener(new PopupMenuListener() {
            // Closing the poll-interval popup applies the chosen interval to every selected
            // counter, even when the chosen value is unchanged. The manager is told about each
            // change so it can update polling and the table.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // get all selected counters
                Vector counters = getSelectedCounters();

                // update all counters to latest poll interval
                Enumeration en = counters.elements();
                while (en.hasMoreElements()) {
                    Counter c = (Counter)en.nextElement();

                    c.setInterval(pollBox.getInterval());
                    RTChartManager.getInstance(appl).counterChanged(c);
                }

            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
        });

        // chart list
        this.counterModel = new CounterModel();
        this.counterTbl = new CounterTable(this.counterModel);
        this.counterTbl.setDefaultRenderer(Object.class, new CounterRenderer());
        JScrollPane tblScrollPane = new JScrollPane(this.counterTbl);

        // when a new counter is selected, select its interval in the combo box
        ListSelectionModel lsm = this.counterTbl.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate drag events are ignored and only the final selection is acted on.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                deleteCounterAction.setEnabled(!lsm.isSelectionEmpty());
                pollBox.setEnabled(!lsm.isSelectionEmpty());

                // get all selected counters
                if (!lsm.isSelectionEmpty()) {
                    Vector v = getSelectedCounters();

                    // The combo box follows a counter's interval only when exactly one row is
                    // selected. With several rows selected it keeps its last value.
                    if (v.size() == 1) {
                        Counter c = (Counter)v.elementAt(0);
                        pollBox.setSelectedIndex(
                                RTChartManager.PollComboBox.getIntervalIndex(c.getInterval()));
                    }
                }
            }
        });

        // if a counter is clicked twice...
        this.counterTbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Point		origin = e.getPoint();
                int			row = counterTbl.rowAtPoint(origin);
                int			col = counterTbl.columnAtPoint(origin);

                // if click on component?
                if ((col > -1) && (row > -1)) {
                    // if a double click?
                    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
                        if (e.getClickCount() == 2) {
                            // bring up all the selected charts
                            Vector v = getSelectedCounters();
                            Enumeration en = v.elements();
                            while (en.hasMoreElements()) {
                                RTChartFrame cf = RTChartManager.getInstance(appl).
                                        getChartFrame((Counter)en.nextElement());

                                // A selected counter may have no chart frame, and such counters
                                // are skipped.
                                if (cf != null) {
                                    cf.setVisible(true);
                                }
                            }
                        }
                    }
                }
            }
        });

        this.btnClose = new JButton(Resource.getString("PerformanceConsoleFrame.close"));
        this.btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });

        // main pane
        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        mainPane.add(toolBar, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        mainPane.add(this.lblLoading, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        mainPane.add(new JLabel(Resource.getString("PerformanceConsoleFrame.configuredCharts") + ":"),
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 1, 3, 0), 0, 0));
        mainPane.add(tblScrollPane, new GridBagConstraints(0, 2, 0, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 10, 0), 0, 0));
        mainPane.add(Box.createHorizontalStrut(5), new GridBagConstraints(0, 3, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        mainPane.add(this.btnClose, new GridBagConstraints(2, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // show
        setJMenuBar(mainMenuBar);
        getContentPane().add(mainPane);
        pack();
        this.setTitle(Resource.getString("PerformanceConsoleFrame.title"));
        this.setIconImage(CUtil.getImage("com/welnofen/cpm/client/appliance/images/ChartsConfig16-enabled.png"));
        this.setSize(new Dimension(650, 435));
        // The width is 460 plus 8.
        mainPane.setMinimumSize(new Dimension(460 + 8, 144));
        this.snapToCenter();
        this.deleteCounterAction.setEnabled(false);
        this.pollBox.setEnabled(false);

        // register as interested in managing counters
        RTChartManager.getInstance(appl).addCounterListener(this);
    }

    public void setAppliance(Appliance appl) {
        this.appl = appl;
        this.setTitle(Resource.getString("PerformanceConsoleFrame.title") +
                " - " + appl.manageViaIp);
    }

    /*
        ACTIONS
    */
    /**
     * Shows the frame.
     */
    public void showFrame() { setVisible(true); }
    /**
     * Hides the frame.
     */
    public void doCancel() { setVisible(false); }
    /**
     * Calls the setVisible method, forcing the window to close.
     */
    public void forceClose() { this.forceClose = true; setVisible(false); }
    /**
     * Mutator method for the forceClose Class variable.
     */
    public void setForceClose(boolean forceClose) { this.forceClose = forceClose; }

    public void setVisible(boolean visible) {
        // The visibility before this call is recorded so that saved charts are restored only on a
        // hidden-to-shown transition. Calling setVisible(true) on a frame already showing does not
        // reload them a second time.
        boolean wasVisible = isVisible();

        if (!visible) {
            // save before we close any charts
            saveCounterConfig();

            // warn about existing charts before closing
            if (this.forceClose && getNumCounters() > 0 && CDialog.confirm_yes_no(this,
                    Resource.getString("PerformanceConsoleFrame.warning.close"),
                    Resource.getString("PerformanceConsoleFrame.warning.close.title")) != 0) {
                return;
            }

            // hide all chart frames (does not clear data)
            RTChartManager.getInstance(this.appl).closeAllChartFrames();
        }

        super.setVisible(visible);

        if (visible && !wasVisible) {
            // restore saved charts
            restoreCounterConfig();
        }
    }

    /**
     * Return the selected rows (charts) of the counter table (chart table) as an instance of Counter objects.
     *
     * @return The vector (of Counter objects)
     */
    public Vector getSelectedCounters() {
        Vector result = new Vector();
        int[] selectedRows = this.counterTbl.getSelectedRows();

        for (int i = 0; i < selectedRows.length; i++) {
            int selectedRow = selectedRows[i];
            Object o = this.counterModel.getCounterAt(selectedRow);

            result.addElement(o);
        }
        return (result);
    }

    /**
     * Returns the number of counters.
     * @return	The number of counters
     */
    public int getNumCounters() {
        return this.counterModel.getRowCount();
    }

    /**
     * Updates the table.
     * @param	data a Vector of counters
     */
    public void refreshTable(Vector data) {
        this.counterModel.refresh(data);
    }

    /**
     * The callback method for when a counter is added.
     */
    public void counterAdded(Counter counter, RTChartFrame cf) {
        // The chart manager's listeners can receive events for counters of other appliances, so
        // only events whose appliance id matches this frame's appliance update the table. Ids are
        // compared by value, not by Long identity.
        if (counter.getAppliance().id.longValue() ==  this.appl.id.longValue()) {
            this.counterModel.addCounter(counter);
        }
    }
    /**
     * The callback method for when a counter is deleted.
     */
    public void counterRemoved(Counter counter, RTChartFrame cf) {
        if (counter.getAppliance().id.longValue() ==  this.appl.id.longValue()) {
            this.counterModel.deleteCounter(counter);
        }
    }
    /**
     * The callback method for when a counter is changed.
     */
    public void counterChanged(Counter counter, RTChartFrame cf) {
        if (counter.getAppliance().id.longValue() ==  this.appl.id.longValue()) {
            this.counterModel.updateCounter(counter);
        }
    }

    /*
        INNER CLASSES
    */
    /**
     * When a user wants to add a counter.
     */
    class AddCounterAction extends AbstractAction {
        public AddCounterAction() {
            super(Resource.getString("PerformanceConsoleFrame.addChart") +
                    "...");
        }

        public void actionPerformed(ActionEvent e) {
            RTChartConfigFrame cf = RTChartConfigFrame.getInstance(appl);
            cf.showFrame();
        }
    }

    /**
     * Delete a counter.
     */
    class DeleteCounterAction extends AbstractAction {
        public DeleteCounterAction() {
            super(Resource.getString("PerformanceConsoleFrame.deleteChart"));
        }

        public void actionPerformed(ActionEvent e) {
            // get all selected counters
            Vector v = getSelectedCounters();
            String messageStr = "";

            if (v.size() == 1) {
                messageStr = Resource.getString("PerformanceConsoleFrame.warning.delete.single");
            } else {
                messageStr = Resource.getString("PerformanceConsoleFrame.warning.delete.multiple");
            }
            // Any answer other than yes (return value 0) cancels the delete. Each counter is
            // removed through the manager, which calls counterRemoved back to update this table.
            if (CDialog.confirm_yes_no(PerformanceConsoleFrame.this, messageStr,
                    Resource.getString("PerformanceConsoleFrame.warning.delete.title")) != 0) {
                return;
            }

            // remove all counters
            Enumeration en = v.elements();
            while (en.hasMoreElements()) {
                RTChartManager.getInstance(appl).removeCounter((Counter)en.nextElement());
            }
        }
    }

    /**
     * Custom table for viewing counters.
     */
    class CounterTable extends CSortableJTable {
        //                      	Chart Name		Window Name	Interval	Data File
        private final int[] 	COL_WIDTH =		{206, 			130,		81,			620};

        public CounterTable(DefaultTableModel model) {
            // Auto-resize is off so that the wide data-file column scrolls horizontally instead of
            // squeezing the other columns.
            super(model, JTable.AUTO_RESIZE_OFF, true);

            // custom columns widths and renderer
            TableColumnModel colModel = getColumnModel();
            int columns = model.getColumnCount();

            for (int i = 0; i < columns; i++) {
                if (COL_WIDTH[i] > 0) {
                    TableColumn column = colModel.getColumn(i);
                    column.setPreferredWidth(COL_WIDTH[i]);
                }
            }

            // set header text alignment
            setHeaderTextAlignment(SwingConstants.LEFT);

            // disable user column reordering
            this.getTableHeader().setReorderingAllowed(false);
        }

        protected void sort(DefaultTableModel model, int colIndex, boolean ascending) {
            // Sorting reorders the model's own data Vector in place, so row indexes used for
            // selection and rendering refer to the sorted order.
            Collections.sort(((CounterModel)model).getBatches(),
                    new CounterSorter(((CounterModel)model), colIndex, ascending));
        }

        // Implementation of the Comparator interface (for sorting)
        class CounterSorter implements Comparator {
            private int colIndex;
            private boolean ascending;
            private CounterModel model;
            private Collator collator;

            CounterSorter(CounterModel model, int colIndex, boolean ascending) {
                this.colIndex = colIndex;
                this.ascending = ascending;
                this.model = model;
                this.collator = Collator.getInstance();
            }

            public int compare(Object first, Object second) {
                Counter c1 = (Counter)first;
                Counter c2 = (Counter)second;
                Object o1 = model.getValueAt(c1, colIndex);
                Object o2 = model.getValueAt(c2, colIndex);

                // Empty strings are treated as null, and nulls sort after all values whatever the
                // direction.
                if (o1 instanceof String) {
                    if (((String)o1).length() == 0) {
                        o1 = null;
                    }
                }
                if (o2 instanceof String) {
                    if (((String)o2).length() == 0) {
                        o2 = null;
                    }
                }

                // The displayed interval is formatted text, so sorting uses the raw seconds
                // instead. Otherwise "10 min" could sort before "2 min".
                if (colIndex == CHARTHEADER_INTERVAL_INDEX) {
                    // get the durations themselves for sort order, not key ranges
                    o1 = new Long(c1.getInterval());
                    o2 = new Long(c2.getInterval());
                }

                // Treat empty strs like nulls
                if (o1 == null && o2 == null) {
                    // Both are empty or null
                    return 0;
                } else if (o1 == null) {
                    // o1 is empty or null. Total: o1 is greater.
                    return 1;
                } else if (o2 == null) {
                    // o2 is empty or null; o1 is not. Total: o1 sorts first
                    return -1;
                } else if (o1 instanceof String && o2 instanceof String) {
                    if (ascending) {
                        return collator.compare(o1, o2);
                    } else {
                        return collator.compare(o2, o1);
                    }
                } else {
                    // Otherwise, compare as Comparable if possible
                    if (o1 instanceof Comparable && o2 instanceof Comparable) {
                        if (ascending) {
                            return (((Comparable)o1).compareTo(o2));
                        } else {
                            return (((Comparable)o2).compareTo(o1));
                        }
                    } else {
                        // Convert to String and compare
                        if (ascending) {
                            return collator.compare(o1.toString(), o2.toString());
                        } else {
                            return collator.compare(o2.toString(), o1.toString());
                        }
                    }
                }
            }
        }
    }

    class CounterModel extends DefaultTableModel {
        // instance variables
        private String[] columnNames = { CHARTHEADER_NAME_STR, CHARTHEADER_WINNAME_STR,
                CHARTHEADER_INTERVAL_STR, CHARTHEADER_DATAFILE_STR };
        private Vector data = new Vector();

        // TableModel methods

        public int getColumnCount() {
            return this.columnNames.length;
        }

        public int getRowCount() {
            if (this.data == null) {
                return 0;
            }
            return this.data.size();
        }

        public String getColumnName(int col) {
            return this.columnNames[col];
        }

        // Custom methods

        /**
         * @return	A Vector of Counter objects
         */
        public Vector getBatches() {
            return this.data;
        }

        public void refresh(Vector v) {
            // The caller's Vector is adopted, not copied, so later changes by either side are
            // shared. With an empty Vector the event range becomes 0 to -1.
            this.data = v;

            // notify listeners, then re-sort
            fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
            counterTbl.sortAllRowsBy();
        }

        public void addCounter(Counter counter) {
            this.data.add(counter);

            // notify listeners, then re-sort
            fireTableDataChanged();
            counterTbl.sortAllRowsBy();
        }

        public void deleteCounter(Counter counter) {
            // Rows are only removed here, with no re-sort, because removing a row leaves the
            // remaining order sorted.
            this.data.remove(counter);
            fireTableDataChanged();
        }

        public void updateCounter(Counter counter) {
            // re-sort
            counterTbl.sortAllRowsBy();
        }

        public Counter getCounterAt(int row) {
            return (Counter)this.data.elementAt(row);
        }

        // Custom

        public Object getValueAt(int row, int col) {
            Counter counter = (Counter)this.data.elementAt(row);

            return getValueAt(counter, col);
        }

        /**
         * TableModel method
         */
        public Object getValueAt(Counter counter, int col) {
            switch (col) {
            case CHARTHEADER_NAME_INDEX:
                // Every cell is prefixed with a space as left padding, except in the
                // unknown-column case.
                return (" " + counter.getName());

            case CHARTHEADER_WINNAME_INDEX:
                return (" " + RTChartFrame.WINDOW_TITLE_BASE + " " +
                        counter.getWindowNumber());

            case CHARTHEADER_INTERVAL_INDEX:
                // An invalid counter shows "<invalid>" in place of its interval, and the renderer
                // also draws the whole row in red.
                if (counter.isValid()) {
                    return (" " + AbstractCounter.secsToStr(counter.getInterval()));
                }
                return (" <invalid>");

            case CHARTHEADER_DATAFILE_INDEX:
                return (counter.getDataFilename() == null ? " <" +
                        Resource.getString("PerformanceConsoleFrame.none") + ">"
                        : " " + counter.getDataFilename());

            default:
                return ("<Unknown Column>");
            }
        }

        public boolean isCellEditable(int r, int c) {
            return (false);
        }
    }

    class CounterRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);

            // make invalid counters use a red font
            if (!counterModel.getCounterAt(row).isValid()) {
                if (isSelected) {
                    c.setForeground(Color.red);
                } else {
                    c.setForeground(COLOR_DARK_RED);
                }
            } else {
                if (isSelected) {
                    c.setForeground(table.getSelectionForeground());
                } else {
                    c.setForeground(table.getForeground());
                }
            }

            return c;
        }
    }

    /**
     * Start the creation of a thread for asynchronously populating the counter config table
     * and restoring the counter data from the last used counters.
     */
    private void restoreCounterConfig() {
        // setup to load from file in the background
        this.loadingCounters = true;
        // Two threads start here: this one animates the loading label every 250 ms until the
        // loader below clears loadingCounters, then re-enables the table and the add action. Its
        // loop ends only when the loader thread sets the flag to false, so the loader must clear
        // it on every exit path.
        new Thread(new Runnable() {
            public void run() {
                // wait until done loading
                addCounterAction.setEnabled(false);
                lblLoading.setVisible(true);
                counterTbl.setEnabled(false);

                int state = 0;
                String[] STATES = { "...", "...", "", "", ".", ".", "..", ".." };
                while (loadingCounters) {
                    try { Thread.sleep(250); } catch (Exception e) {}

                    if (state == STATES.length) {
                        state = 0;
                    }
                    lblLoading.setText(Resource.getString("PerformanceConsoleFrame.loading") +
                            STATES[state++]);
                }
                counterTbl.setEnabled(true);
                lblLoading.setVisible(false);
                addCounterAction.setEnabled(true);

                // if no counters were loaded, and we're visible, the show counter config
                // panel automatically
                if (RTChartManager.getInstance(appl).getCounterList().isEmpty() && isVisible()) {
                    new AddCounterAction().actionPerformed(new ActionEvent(this,
                            ActionEvent.ACTION_PERFORMED, ""));
                }
            }
        }).start();
        // This loader thread sets loadingCounters to false after loadCounterConfig returns, and
        // that method catches its own exceptions. Moving the flag reset, or letting an exception
        // escape first, would leave the animation thread spinning forever with the table disabled.
        new Thread(new Runnable() {
            public void run() {
                loadCounterConfig();
                loadingCounters = false;
            }
        }).start();
    }

    /**
     * Read the counters stored in a preference key that represent the charts that previously
     * existed.  Set them up to show in the window exactly how they had previously
     * been.
     */
    private void loadCounterConfig() {
        // Preferences are keyed per appliance name. If nothing has been saved for this appliance,
        // nothing is restored and the loader simply returns, which still clears the loading flag.
        String value = Top.getPref(COUNTER_PREF_STRING + "." + this.appl.name);
        if (value == null) {
            return;
        }

        Vector counters = new Vector();

        // convert string into DataContainer
        try {
            DataContainer dc = DataContainer.parseString(value);
            Vector winNumList = new Vector(); // the list of unique window numbers (Longs) for the counters
            // save the table as it will be re-loaded for each new snmp table index, then re-set upon
            // completion as the user will have just typed it in
            VariableBinding[][] policyVbs = null;
            VariableBinding[][] peerVbs = null;
            VariableBinding[][] tunnelVbs = null;

            // restore active counters
            DataContainer counterList = dc.getDataContainer("active-counters");
            for (int i = 0; i < counterList.size(); i++) {
                DataContainer counterDc = counterList.getDataContainer(i);
                String path = counterDc.getString("path");
                String name = counterDc.getString("name");

                Counter c = RTChartConfigFrame.getInstance(this.appl).findCounterInTree(
                        "A" + path, name);
                // A saved counter whose path and name are no longer in the tree is logged and
                // dropped. The rest of the saved set still loads.
                if (c == null) {
                    EZLogger.println("Unable to find saved counter '" + path + "/" + name + "'.");
                    // don't add the counter - it's not valid
                } else {
                    // clone the object - so we don't hose the cached one
                    c = (Counter)((AbstractCounter)c).clone();

                    c.createCounter(counterDc);
                    counters.add(c);
                }
            }

            // collect the unique window numbers
            Enumeration e = counters.elements();
            while (e.hasMoreElements()) {
                // Window numbers are boxed as Long so that contains and indexOf compare them by
                // value.
                Long winNum = new Long(((Counter)e.nextElement()).getWindowNumber());

                if (!winNumList.contains(winNum)) {
                    winNumList.add(winNum);
                }
            }
            Collections.sort(winNumList);

            // map the window numbers (longs) to consecutive ints
            Collections.sort(counters, new CounterWindowComparator());
            Vector createdWins = new Vector();
            for (int i = 0; i < counters.size(); i++) {
                Counter c = (Counter)counters.elementAt(i);

                // set appliance for which this counter applies
                c.setAppliance(this.appl);

                // setup counter:
                // remap window names to unique ints
                int winNum = winNumList.indexOf(new Long(
                        ((Counter)counters.elementAt(i)).getWindowNumber())) + 1;
                String winName = RTChartFrame.WINDOW_TITLE_BASE + " " + winNum;

                // create new chart frame, if needed
                if (!createdWins.contains(new Integer(winNum))) {
                    // add window to manager
                    RTChartManager.getInstance(this.appl).createAndAddChartFrame(this.appl, winNum);
                    createdWins.add(new Integer(winNum));
                }

                // if this an snmp table counter?
                if (c instanceof SnmpTableSingleCounter) {
                    // The saved table index is read before the config panel is built and the table
                    // is mapped, because those steps can reset it. It is written back after they
                    // finish.
                    String indexStr = ((SnmpTableSingleCounter)c).getTableIndexStr();
                    c.getConfigPanel();

                    // create the custom dropdown index list panel
                    if (c instanceof InterfaceCounter) {
                        // can refresh the table on-the-fly
                        c.refreshPane();
                    } else {
                        if (c instanceof PolicyCounter) {
                            // update table only once for policy usage
                            if (policyVbs == null) {
                                policyVbs = ((PolicyCounter)c).getRules();
                            }
                            ((PolicyCounter)c).mapRules(policyVbs);
                            ((PolicyCounter)c).saveRules();
                        } else {
                            // if a peer table
                            if ("V".equals(((SnmpTableSingleCounter)c).getCounterPath())) {
                                // update the table only once for peer usage
                                if (peerVbs == null) {
                                    peerVbs = ((SnmpTableSingleCounter)c).getTable();
                                }
                                ((SnmpTableSingleCounter)c).mapTable(peerVbs);
                            }

                            // if a tunnel table
                            if ("T".equals(((SnmpTableSingleCounter)c).getCounterPath())) {
                                // update the table only once for tunnel usage
                                if (tunnelVbs == null) {
                                    tunnelVbs = ((SnmpTableSingleCounter)c).getTable();
                                }
                                ((SnmpTableSingleCounter)c).mapTable(tunnelVbs);
                            }
                        }
                    }

                    // restore the saved table index
                    ((SnmpTableSingleCounter)c).setTableIndexStr(indexStr);
                    // if selected counter is not in the index combo box
                    if (!((SnmpTableSingleCounter)c).isInIndexCombobox(((SnmpTableSingleCounter)c).getTableIndexStr())) {
                        // do not allow polling
                        ((SnmpTableSingleCounter)c).setPollable(false);
                    } else {
                        ((SnmpTableSingleCounter)c).setIndexComboboxItem(((SnmpTableSingleCounter)c).getTableIndexStr());
                    }
                }
                c.setWindowNumber(winNum);
                ((AbstractCounter)c).setWindowName(winName);

                // its ok to start the chart
                ((AbstractCounter)c).createChart(false); // do not show yet
            }
            // The next new chart window number is set one past the highest remapped number. With
            // three distinct saved windows, the next chart opens as window 4.
            RTChartManager.getInstance(this.appl).setChartNumber(winNumList.size() + 1);

            // show the windows - that have charts
            // run to accomodate swing's thread model
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // do nothing if this window is no long visible
                    if (!isVisible()) {
                        return;
                    }

                    RTChartManager.getInstance(appl).closeEmptyChartFrames();
                    Collection chartFrames = RTChartManager.getInstance(appl).getAllChartFrames();
                    Iterator i = chartFrames.iterator();
                    while (i.hasNext()) {
                        RTChartFrame cf = (RTChartFrame)i.next();
                        cf.reShow();
                        cf.start();
                    }
                    toFront();
                    i = RTChartManager.getInstance(appl).getCounterList().iterator();

                    while (i.hasNext()) {
                        RTChartManager.getInstance(appl).counterChanged((Counter)i.next());
                    }
                }
            });
        } catch (Exception e) {
            EZLogger.println("Error loading saved counter configs.");
            EZLogger.printStackTrace(e);
        }
    }

    private void saveCounterConfig() {
        DataContainer dc = new DataContainer();

        // save active counters
        DataContainer counterList = new DataContainer();
        Set cl = RTChartManager.getInstance(appl).getCounterList();
        Iterator i = cl.iterator();

        while (i.hasNext()) {
            Counter c = (Counter)i.next();

            // Only this appliance's counters are written under this appliance's preference key.
            if (c.getAppliance().id.longValue() == this.appl.id.longValue()) {
                DataContainer counterDc = c.createDataContainer();

                // add to list
                counterList.addElement("", counterDc);
            }
        }
        dc.addElement("active-counters", counterList);

        // save as string to preference file
        Top.setPref(COUNTER_PREF_STRING + "." + this.appl.name, dc.toString());
        // Preferences are written to storage on every hide, not just stored in memory.
        Top.savePreference();
    }

    // this really only needs to group by window number
    class CounterWindowComparator implements java.util.Comparator {
        public int compare(Object o1, Object o2) {
            // The difference of the two window numbers is cast to int. This gives the correct sign
            // only while the numbers stay within int range of each other.
            return (int)(((Counter)o1).getWindowNumber() - ((Counter)o2).getWindowNumber());
        }

        public boolean equals(Object obj) {
            return (obj instanceof CounterWindowComparator);
        }
    }
}
