package com.oblato.cpm_vclass.client.appliance.detail;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Read-only entries table whose rows are drawn by the given renderer. A click on a column header
 * sorts the model by that column; a second click on the same column reverses the order. The
 * sorted column shows the model's up or down icon.
 */
class EntriesTable extends SSOEntriesTable {

    private TableCellRenderer cellRenderer;

    public EntriesTable(final EntryTableModel model, TableCellRenderer cellRenderer) {
        super(model);
        this.cellRenderer = cellRenderer;

        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        getTableHeader().setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = headerRenderer.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                if (comp instanceof JLabel) {
                    ((JLabel) comp).setIcon(model.getColumnIcon(convertColumnIndexToModel(column)));
                    ((JLabel) comp).setHorizontalTextPosition(SwingConstants.LEADING);
                }
                return comp;
            }
        });
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
                if (col < 0) return;
                model.sortAsc = (col == model.sortCol) ? !model.sortAsc : true;
                model.sortCol = col;
                model.doColumnSort(model.sortCol, model.sortAsc);
                model.fireTableDataChanged();
                getTableHeader().repaint();
            }
        });
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        return cellRenderer;
    }

    /**
     * Entries model that can reorder its rows by one column.
     */
    public abstract static class EntryTableModel extends SSOEntriesTable.EntryTableModel {
        public abstract void doColumnSort(int sortCol, boolean sortAsc);
    }
}
