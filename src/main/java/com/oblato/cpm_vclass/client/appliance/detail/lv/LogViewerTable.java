package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.appliance.detail.lv.LogEntry.LogType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The log list of the log viewer: one row per log entry, oldest at the top, each drawn in the
 * field colors of its type. Rows can be limited to one log type and to the entries that match
 * the search text, or the matching entries can be highlighted instead.
 */
class LogViewerTable extends JTable {

	private static final int COL_ICON = 0;
	private static final int COL_LOG = 1;

	private LogViewerPanel lvp;
	private Vector<LogEntry> rows = new Vector<LogEntry>();
	private LogTableModel model = new LogTableModel();
	private TableRowSorter<LogTableModel> sorter = new TableRowSorter<LogTableModel>(model);

	private LogType viewType = LogType.ALL;
	private String searchStr = "";
	private boolean isSearchFilter = true;
	private Pattern searchPattern;
	private boolean sorting = false;

	private int minColWidth = 0;
	private int maxTextWidth = 0;

	public LogViewerTable(LogViewerPanel lvp) {
		this.lvp = lvp;
		setModel(model);
		setTableHeader(null);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		setFont(lvp.getLogFont());
		// The 2 extra pixels keep glyphs of the font height from touching the next row.
		setRowHeight(getFontMetrics(lvp.getLogFont()).getHeight() + 2);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		TableColumn iconCol = getColumnModel().getColumn(COL_ICON);
		// The icon column is fixed at 20 pixels; updateColWidth takes these 20 off minColWidth so
		// both columns together fill the view.
		iconCol.setMinWidth(20);
		iconCol.setMaxWidth(20);
		getColumnModel().getColumn(COL_LOG).setCellRenderer(new LogCellRenderer());

		// In the cluster view the members' entries are merged in time order.
		final DateTimeStrComparator dateCmp = new DateTimeStrComparator();
		sorter.setComparator(COL_LOG, new java.util.Comparator<LogEntry>() {
			public int compare(LogEntry le1, LogEntry le2) {
				return dateCmp.compare(le1.timestamp, le2.timestamp);
			}
		});
		sorter.setSortable(COL_ICON, false);
		// Without this, appended rows would stay unsorted in the cluster view until the sort keys
		// are set again.
		sorter.setSortsOnUpdates(true);
		setRowSorter(sorter);

		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Reports only settled selections, not every step of a drag.
				if (!e.getValueIsAdjusting()) {
					LogViewerTable.this.lvp.setSelectedEntry(getSelectedEntries());
				}
			}
		});
	}

	public LogEntry[] getSelectedEntries() {
		int[] viewRows = getSelectedRows();
		LogEntry[] entries = new LogEntry[viewRows.length];
		for (int i = 0; i < viewRows.length; i++) {
			// Selected rows are view indexes; sorting and filtering make them differ from indexes
			// into rows.
			entries[i] = rows.get(convertRowIndexToModel(viewRows[i]));
		}
		return entries;
	}

	/**
	 * Adds the new entries (given newest first) at the bottom, then drops the oldest rows past the
	 * panel's maximum.
	 *
	 * @return the number of rows removed from the top
	 */
	public int appendData(Vector<LogEntry> newLogs) {
		if (newLogs.isEmpty()) return 0;
		int first = rows.size();
		// Walking backwards puts the newest entry at the bottom.
		for (int i = newLogs.size() - 1; i >= 0; i--) {
			LogEntry le = newLogs.get(i);
			rows.add(le);
			// The width only grows here; dropped rows do not shrink it until repaintTable.
			maxTextWidth = Math.max(maxTextWidth, textWidth(le));
		}
		// The insert is announced before trimming, so both events match the rows as they are at
		// that moment.
		model.fireTableRowsInserted(first, rows.size() - 1);

		// For example, 990 rows plus 30 new with a maximum of 1000 gives 20, and rows 0 to 19 are
		// dropped.
		int removed = rows.size() - lvp.getMaxLogEntries();
		if (removed > 0) {
			rows.subList(0, removed).clear();
			model.fireTableRowsDeleted(0, removed - 1);
		} else {
			removed = 0;
		}
		updateColWidth();
		return removed;
	}

	/**
	 * Shows only the entries of one type (ALL for every type). A non-empty search text either
	 * filters the rows or highlights the matching ones; it is a regular expression when useRegex
	 * is set, plain text otherwise.
	 */
	public void setViewFilter(LogType type, String str, boolean isFilter, boolean useRegex) {
		viewType = type;
		searchStr = (str == null) ? "" : str;
		isSearchFilter = isFilter;
		searchPattern = null;
		if (searchStr.length() > 0) {
			try {
				// Plain text is quoted, so "a.b" matches only a literal dot.
				searchPattern = Pattern.compile(useRegex ? searchStr : Pattern.quote(searchStr));
			} catch (PatternSyntaxException e) {
				// An invalid regular expression falls back to a literal search instead of failing.
				searchPattern = Pattern.compile(Pattern.quote(searchStr));
			}
		}
		// Setting a new filter makes the sorter filter all rows again; the identifier is the model
		// index.
		sorter.setRowFilter(new RowFilter<LogTableModel, Integer>() {
			public boolean include(Entry<? extends LogTableModel, ? extends Integer> entry) {
				LogEntry le = rows.get(entry.getIdentifier());
				if (viewType != LogType.ALL && le.type != viewType) return false;
				// In highlight mode every row of the chosen type passes.
				return !isSearchFilter || matches(le);
			}
		});
		// Highlights can change without any row change, so the table is redrawn.
		repaint();
	}

	private boolean matches(LogEntry le) {
		// With no search text every entry matches.
		return searchPattern == null || searchPattern.matcher(lvp.getAllData(le)).find();
	}

	/**
	 * Turns the time order on (cluster view) or off (arrival order).
	 */
	public void setSorting(boolean sort) {
		if (sort == sorting) return;
		sorting = sort;
		if (sort) {
			sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(COL_LOG, SortOrder.ASCENDING)));
		} else {
			// Null sort keys bring back model order, which is arrival order.
			sorter.setSortKeys(null);
		}
	}

	/**
	 * The log column is at least this wide, so it fills the visible width.
	 */
	public void setMinColWidth(int width) {
		if (width == minColWidth) return;
		minColWidth = width;
		updateColWidth();
	}

	/**
	 * Redraws every row after a change of colors or of the field-name setting.
	 */
	public void repaintTable() {
		maxTextWidth = 0;
		for (LogEntry le : rows) {
			maxTextWidth = Math.max(maxTextWidth, textWidth(le));
		}
		updateColWidth();
		repaint();
	}

	private int textWidth(LogEntry le) {
		FontMetrics fm = getFontMetrics(lvp.getLogFont());
		return fm.stringWidth(lvp.getAllData(le));
	}

	private void updateColWidth() {
		// With minColWidth 800 and text 500 pixels wide, the result is max(780, 510) = 780.
		int width = Math.max(minColWidth - 20, maxTextWidth + 10);
		TableColumn col = getColumnModel().getColumn(COL_LOG);
		// Skipped when unchanged, to avoid a column relayout on every append.
		if (col.getPreferredWidth() != width) {
			col.setPreferredWidth(width);
			col.setWidth(width);
		}
	}

	private class LogTableModel extends AbstractTableModel {
		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Class<?> getColumnClass(int col) {
			return (col == COL_ICON) ? Icon.class : LogEntry.class;
		}

		public Object getValueAt(int row, int col) {
			LogEntry le = rows.get(row);
			return (col == COL_ICON) ? le.getIcon() : le;
		}
	}

	/**
	 * Draws an entry's fields each in its color; without colors the whole row takes the color of
	 * its log type.
	 */
	private class LogCellRenderer extends MultiColorLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			LogEntry le = (LogEntry) value;
			String[] strs = lvp.getRowStrings(le, column);
			Color[] colors;
			if (lvp.showLogsInColor()) {
				colors = lvp.getRowColors(le, column);
			} else {
				// One color per string, all in the type color.
				colors = new Color[strs.length];
				Arrays.fill(colors, lvp.getLogTypeColor(le.type));
			}
			StringBuffer fullStr = new StringBuffer();
			for (int i = 0; i < strs.length; i++) fullStr.append(strs[i]);
			setText(fullStr.toString(), strs, colors);
			setFont(lvp.getLogFont());
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else if (!isSearchFilter && searchPattern != null && matches(le)) {
				setBackground(lvp.getHighlightColor());
			} else {
				setBackground(table.getBackground());
			}
			return this;
		}
	}
}
