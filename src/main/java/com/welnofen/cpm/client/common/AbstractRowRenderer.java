package com.welnofen.cpm.client.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class is for Table cell renderer. It sets the background color from
 * getCellColor and draws border lines around the cells of a selected row.
 */
public abstract class AbstractRowRenderer extends DefaultTableCellRenderer {

    /*** these settings are commonly used when children overwrite getCellColor */

    public static Color c_ignored; // for mark_ignored item

    public static Color c_dontcare;

    public static Color c_unknown;

    public static Color c_normal;

    public static Color c_info;

    public static Color c_admin;

    public static Color c_warning;

    public static Color c_error;

    public static Color c_critical;

    /**
     * The initializer runs before the static block, so every entry here starts as null;
     * setDefaultColors fills the slots, and its index order must match severityNames.
     */
    public static Color[] severityColors = { c_dontcare, c_unknown, c_normal,
            c_info, c_admin, c_warning, c_error, c_critical };

    public static String[] severityNames;

    static {

        // Must run before anything reads severityColors, since the array is created holding nulls.
        setDefaultColors();

        // the order in "severityNames" matches the order in "severityColors"
        severityNames = new String[]{"Don't Care", "Unknown", "Normal", "Informational", "Administrative","Warning", 
                "Error", "Critical"};
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Clearing the colors lets the look and feel supply defaults again;
        // getTableCellRendererComponent sets them explicitly for every cell.
        setForeground(null);
        setBackground(null);
    }

    /**
     * defines a border subclass to allow setting of column/row parameters
     */
    class RowBorder extends LineBorder {

        private int column;

        private int numColumns;

        public RowBorder(Color c, int thick) {
            super(c, thick);
        }

        /**
         * sets the column number and total number of columns to be used for
         * color border determination
         */
        public void setColumn(int col, int numCols) {
            column = col;
            numColumns = numCols;
        }

        /**
         * overrides the standard drawing routine to draw the top and bottom
         * lines, and the vertical line only on the left edge of the first
         * column or the right edge of the last column
         */
        public void paintBorder(Component c, Graphics g, int x, int y,
                int width, int height) {
            Color oldColor = g.getColor();
            g.setColor(lineColor);
            // Each pass draws one pixel ring further inside, so a thickness of 0 draws nothing,
            // which is how the unselected border stays invisible.
            for (int i = 0; i < thickness; i++) {
                if (!roundedCorners) {
                    g.drawLine(x, y + i, width - i - i + 1, y + i);
                    g.drawLine(x, y + (height - i - i) - 1, width - i - i + 1,
                            y + (height - i - i) - 1);
                    // Only the outer edges of the row get a vertical line, so a selected row reads
                    // as one box across all its cells.
                    if (column == 0) {
                        g.drawLine(x, y, x, y + (height - i - i));
                    } else if (column == numColumns - 1) {
                        g.drawLine(width - i - i - 1, y, width - i - i - 1, y
                                + (height - i - i));
                    }
                } else {
                    g.drawRoundRect(x + i, y + i, width - i - i - 1, height
                            - i - i - 1, thickness, thickness);
                }
            }
            g.setColor(oldColor);
        }
    }

    protected TableModel tableModel;

    private RowBorder selectedBorder = new RowBorder(Color.black, 1);

    private RowBorder unSelectedBorder = new RowBorder(Color.black, 0);

    /**
     * gets the background color of the cell at the given row and column.
     */
    protected abstract Color getCellColor(int row, int column);

    public AbstractRowRenderer(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        if (isSelected) {
            // The column count is read from the model on every call, because this single border
            // object is shared by all cells and must be reset each time.
            selectedBorder.setColumn(column, tableModel.getColumnCount());
            setBorder(selectedBorder);
        } else {
            setBorder(unSelectedBorder);
        }

        // The color is looked up per cell, so a subclass can color by row, by column or by both.
        Color bgColorToUse = getCellColor(row, column);
        setBackground(bgColorToUse);
        setForeground(Color.black);

        // A null value shows as empty text rather than the string "null".
        if (value != null) {
            setText(value.toString());
        } else {
            setText(""); // for items with no value
        }
        return this;
    }

    public static void setDefaultColors() {

        // Positions 0 to 7 map to Don't Care through Critical; a shorter array would throw
        // ArrayIndexOutOfBoundsException here.
        Color[] colors = getDefaultColors();

        c_ignored = Color.white;

        c_dontcare = colors[0];
        severityColors[0] = c_dontcare;
        c_unknown = colors[1];
        severityColors[1] = c_unknown;
        c_normal = colors[2];
        severityColors[2] = c_normal;
        c_info = colors[3];
        severityColors[3] = c_info;
        c_admin = colors[4];
        severityColors[4] = c_admin;
        c_warning = colors[5];
        severityColors[5] = c_warning;
        c_error = colors[6];
        severityColors[6] = c_error;
        c_critical = colors[7];
        severityColors[7] = c_critical;
    }

    /**
     * A new array is returned on each call, so callers may change it without altering the
     * defaults.
     */
    public static Color[] getDefaultColors() {
        return new Color[] { Color.lightGray, /* dont care: grey */
        Color.lightGray, /* unknown: grey */
        Color.green, /* normal: green, */
        Color.magenta, /* informational: magenta */
        Color.cyan, /* administrative: cyan */
        Color.yellow, /* warning: yellow */
        Color.orange, /* error: orange, */
        Color.red /* critital: red, */
        };
    }

}
