package com.welnofen.cpm.client.common;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The project's table, and the base of CSortableJTable.
 */
public class CTable extends JTable {

    public CTable() {
    }

    /**
     * Only subclasses can pass a model; other callers use the empty constructor.
     */
    protected CTable(TableModel model) {
        super(model);
    }
}
