package com.welnofen.cpm.client.common;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table over a DefaultTableModel whose rows are sorted when a column header is clicked: a click
 * on the sorted column turns the order around. Subclasses plug in their own order by overriding
 * sort. Columns and rows can be fitted to their contents.
 */
public class CSortableJTable extends CTable {

    private int sortColIndex;
    private boolean ascending;
    private boolean autoSizeColumns = false;
    private boolean autoSizeRows = false;

    public CSortableJTable(DefaultTableModel model) {
        // No column is sorted at the start, and the first sort is ascending.
        this(model, -1, true);
    }

    /**
     * @param sortColIndex the model column sorted at first, -1 for none
     */
    public CSortableJTable(TableModel model, int sortColIndex, boolean ascending) {
        super(model);
        setAutoCreateColumnsFromModel(false); // columns a caller removes stay removed when the model's structure changes
        this.sortColIndex = sortColIndex;
        this.ascending = ascending;

        // The header renderer from the look and feel is captured before it is replaced, so the
        // wrapper below can delegate to it.
        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        // a label, as callers set its alignment and border; they are handed on to the look's renderer
        getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
            { setHorizontalAlignment(SwingConstants.CENTER); setBorder(null); }
            // The wrapper is never painted itself. Its alignment, and its border if one is set,
            // are copied onto the label that the delegate returns, so a null border keeps the
            // look's own border.
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = headerRenderer.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
                if (c instanceof JLabel) {
                    JLabel l = (JLabel) c;
                    l.setHorizontalAlignment(getHorizontalAlignment());
                    if (getBorder() != null)
                        l.setBorder(getBorder());
                    l.setHorizontalTextPosition(SwingConstants.LEADING);
                    // The icon goes only on the sorted column. The test uses model indexes, so the
                    // icon stays on the same data after columns are dragged.
                    l.setIcon(convertColumnIndexToModel(column) != getSortColIndex() ? null
                        : UIManager.getIcon(CSortableJTable.this.ascending ? "Table.ascendingSortIcon"
                            : "Table.descendingSortIcon"));
                }
                return c;
            }
        });

        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = getTableHeader().columnAtPoint(e.getPoint());
                if (col >= 0) {
                    int modelCol = convertColumnIndexToModel(col);
                    // Clicking the sorted column reverses the order; clicking any other column
                    // starts ascending.
                    setColNumSort(modelCol, modelCol == getSortColIndex() ? !CSortableJTable.this.ascending : true);
                    sortAllRowsBy();
                }
            }
        });
    }

    /**
     * Sets the sorted model column and the order, without sorting.
     */
    public void setColNumSort(int colIndex, boolean ascending) {
        // Only the header is repainted here, so the rows change only when sortAllRowsBy is called.
        this.sortColIndex = colIndex;
        this.ascending = ascending;
        getTableHeader().repaint();
    }

    public int getSortColIndex() {
        return sortColIndex;
    }

    /**
     * The cast relies on the renderer set in the constructor, which is a DefaultTableCellRenderer
     * and so a JLabel.
     */
    public void setHeaderTextAlignment(int alignment) {
        ((JLabel) getTableHeader().getDefaultRenderer()).setHorizontalAlignment(alignment);
        getTableHeader().repaint();
    }

    public void setAutoSizeColumns(boolean autoSize) {
        autoSizeColumns = autoSize;
        fitToContents();
    }

    public void setAutoSizeRows(boolean autoSize) {
        autoSizeRows = autoSize;
        fitToContents();
    }

    /**
     * Sorts the rows again by the current column and order, e.g. after the data was refreshed.
     */
    public void sortAllRowsBy() {
        // The constructor accepts any TableModel, but only a DefaultTableModel exposes row vectors
        // that can be sorted.
        if (sortColIndex < 0 || !(getModel() instanceof DefaultTableModel)) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) getModel();
        // The stored column may no longer exist after the model's columns were reduced.
        if (sortColIndex >= model.getColumnCount()) {
            return;
        }
        sort(model, sortColIndex, ascending);
        // This event makes the view reread every row, and through tableChanged it also refits the
        // sizes.
        model.fireTableDataChanged();
    }

    /**
     * Sorts the model's rows by one column: values of one Comparable kind by their own order,
     * others by their text; empty cells first.
     */
    protected void sort(DefaultTableModel model, final int colIndex, final boolean ascending) {
        // Collections.sort is stable, so rows with equal values keep their order. Sorting by B and
        // then by A therefore gives rows ordered by A, and by B within equal A values.
        Collections.sort((Vector) model.getDataVector(), new Comparator() {
            public int compare(Object r1, Object r2) {
                Object v1 = ((Vector) r1).get(colIndex);
                Object v2 = ((Vector) r2).get(colIndex);
                int rc;
                if (v1 == null || v2 == null) {
                    // Null counts as 0 and a value as 1, so a null cell against "x" gives 0 - 1 =
                    // -1. Nulls come first when ascending and last when descending, and two nulls
                    // are equal.
                    rc = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
                } else if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
                    rc = ((Comparable) v1).compareTo(v2);
                } else {
                    rc = v1.toString().compareToIgnoreCase(v2.toString());
                }
                return ascending ? rc : -rc;
            }
        });
    }

    /**
     * This is also reached from the JTable constructor, while both auto-size flags are still
     * false, so nothing is fitted at that point.
     */
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        fitToContents();
    }

    /**
     * Fits the column widths and row heights to the header and cells, as far as switched on.
     */
    private void fitToContents() {
        if (autoSizeColumns) {
            for (int c = 0; c < getColumnCount(); c++) {
                TableColumn column = getColumnModel().getColumn(c);
                TableCellRenderer hr = column.getHeaderRenderer() != null
                    ? column.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
                // The header is measured with row -1, the index used for header cells.
                int width = hr.getTableCellRendererComponent(this, column.getHeaderValue(),
                    false, false, -1, c).getPreferredSize().width;
                for (int r = 0; r < getRowCount(); r++) {
                    width = Math.max(width,
                        prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().width);
                }
                // A column is widened by the intercell spacing plus 4 pixels. For example, a
                // widest cell of 80 with spacing 1 gives a width of 85.
                column.setPreferredWidth(width + getIntercellSpacing().width + 4);
            }
        }
        if (autoSizeRows) {
            for (int r = 0; r < getRowCount(); r++) {
                // The height starts at 1 because setRowHeight rejects heights below 1, for
                // instance in a row where every cell is empty.
                int height = 1;
                for (int c = 0; c < getColumnCount(); c++) {
                    height = Math.max(height,
                        prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().height);
                }
                // Rows already at the right height are skipped, which avoids a needless relayout.
                if (height != getRowHeight(r)) {
                    setRowHeight(r, height);
                }
            }
        }
    }
}
