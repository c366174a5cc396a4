/*
 * Provides a read-only, single-selection table and an abstract model that subclasses fill with
 * column names, widths, row count and cell values. The constructor stores the model and then runs
 * initialize, which installs the model and sets each column's preferred width from the model's
 * getColumnWidth. The model's sort column and direction only decide which header icon
 * getColumnIcon returns.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.WGImageFactory;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

class SSOEntriesTable extends JTable {

    private EntryTableModel tableModel;

    public SSOEntriesTable(EntryTableModel model) {
        tableModel = model;

        initialize();
    }

    /**
     * Any failure while configuring, such as a width lookup throwing, is logged and swallowed, so
     * the table is still built with whatever settings were applied before the failure.
     */
    private void initialize() {
        try {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setShowGrid(false);
            setIntercellSpacing(new Dimension(0, 0));
            setModel(tableModel);
            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                getColumnModel().getColumn(i).setPreferredWidth(tableModel.getColumnWidth(i));
            }
        } catch (Throwable ex) {
            EZLogger.printStackTrace(ex);
        }
    }

    public abstract static class EntryTableModel extends AbstractTableModel {
        ImageIcon COLUMN_UP = null;
        ImageIcon COLUMN_DOWN = null;
        int sortCol = -1;
        boolean sortAsc = true;

        /**
         * If loading an image throws, the exception is ignored and the remaining icon fields stay
         * null, so getColumnIcon can return null even for the sort column.
         */
        public EntryTableModel() {
            try{
                COLUMN_UP = WGImageFactory.getInstance().getImage("com/oblato/uiutil/images/sorted_ascend.gif");
                COLUMN_DOWN = WGImageFactory.getInstance().getImage("com/oblato/uiutil/images/sorted_descend.gif"); 
            }catch(Exception e){
            }
        }

        public int getSortCol() {
            return this.sortCol;
        }

        public boolean isSortAsc() {
            return this.sortAsc;
        }

        @Override
        public abstract int getColumnCount();

        public abstract int getColumnWidth(int col);

        @Override
        public abstract String getColumnName(int col);

        @Override
        public abstract int getRowCount();

        /**
         * The column class is taken from row 0, falling back to Object on an empty model or when
         * row 0 holds null in that column.
         */
        public Class getColumnClass(int col) {
            if (getRowCount() == 0) {
                return Object.class;
            }
            Object obj = getValueAt(0, col);
            return obj == null ? Object.class : obj.getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        /**
         * With sortCol at its initial -1, no column index matches and every column gets null; a
         * matching column gets the up icon when ascending and the down icon otherwise.
         */
        public Icon getColumnIcon(int column) {
            if (column == sortCol) {
                return sortAsc ? COLUMN_UP : COLUMN_DOWN;
            }
            return null;
        }

        @Override
        public abstract Object getValueAt(int row, int col);
    }
}
