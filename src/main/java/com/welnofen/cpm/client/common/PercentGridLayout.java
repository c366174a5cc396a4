/*
 * Lays out a container's children in a fixed grid whose rows and columns each take a set fraction
 * of the available space. Children are placed in row-major order by their index in the container,
 * so cell (r, c) holds child r * ncols + c, and constraints passed to add are ignored. The
 * preferred and minimum sizes sum the widest child of each column and the tallest of each row plus
 * gaps and insets, while layoutContainer ignores child sizes and divides the container by the
 * fractions.
 */
package com.welnofen.cpm.client.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class PercentGridLayout implements LayoutManager {
    private int hgap, vgap; 
    /**
     * Fractions of the space left after gaps, not percentages out of 100; 0.25 gives a quarter.
     * They are used as given, so fractions summing to 1.0 fill the space exactly and other sums
     * leave a gap or run past the edge.
     */
    private double[] rowPercents, colPercents; 

    public PercentGridLayout(int rows, int cols) {
        this(rows, cols, 0, 0);
    }

    public PercentGridLayout(int rows, int cols, int hgap, int vgap) {
        setRows(rows);
        setColumns(cols);
        setHgap(hgap);
        setVgap(vgap);
    }

    public PercentGridLayout(int rows, double[] colPercents){
        this(rows, colPercents, 0, 0);
    }

    public PercentGridLayout(int rows, double[] colPercents,
                             int hgap, int vgap){
        setRows(rows);
        setColumns(colPercents);
        setHgap(hgap);
        setVgap(vgap);
    }

    public PercentGridLayout(double[] rowPercents, double[] colPercents){
        this(rowPercents, colPercents, 0, 0);
    }

    public PercentGridLayout(double[] rowPercents, double[] colPercents,
                             int hgap, int vgap) {
        setRows(rowPercents);
        setColumns(colPercents);
        setHgap(hgap);
        setVgap(vgap);
    }

    public int getRows(){
        return rowPercents.length;
    }

    /**
     * Splits rows evenly: 4 rows gives 0.25 each, and 0 rows gives an empty array.
     */
    public void setRows(int rows){
        rowPercents = new double[rows];
        double p = 1.0/rows;
        for (int i = 0; i < rowPercents.length; i++) {
            rowPercents[i] = p;
        }
    }

    /**
     * Copies the values so later changes to the caller's array do not alter the layout.
     */
    public void setRows(double[] rowPercents){
        this.rowPercents = new double[rowPercents.length];
        for (int i = 0; i < rowPercents.length; i++) {
            this.rowPercents[i] = rowPercents[i];
        }
    }

    public int getColumns(){
        return colPercents.length;
    }

    public void setColumns(int cols){
        colPercents = new double[cols];        
        double p = 1.0/cols;
        for (int i = 0; i < colPercents.length; i++) {
            colPercents[i] = p;
        }
    }

    public void setColumns(double[] colPercents){
        this.colPercents = new double[colPercents.length];
        for (int i = 0; i < colPercents.length; i++) {
            this.colPercents[i] = colPercents[i];
        }
    }

    public int getHgap(){
        return hgap;
    }

    public void setHgap(int hgap){
        this.hgap = hgap;
    }

    public int getVgap(){
        return vgap;
    }

    public void setVgap(int vgap){
        this.vgap = vgap;
    }

    /**
     * No-op because a child's cell comes from its index in the container, not from a name.
     */
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent) {
        // Holding the tree lock keeps the child list steady while it is read, as AWT expects of
        // layout managers.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rowPercents.length;
            int ncols = colPercents.length;
            
            int maxW = 0, w = 0;
            // With 2 columns whose widest children are 50 and 80, hgap 5 and no insets, the width
            // is 50 + 80 + 1 * 5 = 135; cells past the last child add nothing.
            for (int c = 0; c < ncols; c++) {
                w = 0;
                for (int r = 0; r < nrows; r++) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        Component comp = parent.getComponent(i);
                        Dimension d = comp.getPreferredSize();
                        if (d.width > w)
                            w = d.width;
                    }
                }
                maxW += w;
            }
            int maxH = 0, h = 0;
            for (int r = 0; r < nrows; r++) {
                h = 0;
                for (int c = 0; c < ncols; c++) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        Component comp = parent.getComponent(i);
                        Dimension d = comp.getPreferredSize();
                        if (d.height > h)
                            h = d.height;
                    }
                }
                maxH += h;
            }
            return new Dimension(insets.left + insets.right + maxW + (ncols -1)*hgap, 
                                 insets.top + insets.bottom + maxH + (nrows -1)*vgap);
        }
    }

    /**
     * Same sums as preferredLayoutSize, but built from each child's minimum size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rowPercents.length;
            int ncols = colPercents.length;

            int maxW = 0, w = 0;
            for (int c = 0; c < ncols; c++) {
                w = 0;
                for (int r = 0; r < nrows; r++) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        Component comp = parent.getComponent(i);
                        Dimension d = comp.getMinimumSize();
                        if (d.width > w)
                            w = d.width;
                    }
                }
                maxW += w;
            }

            int maxH = 0, h = 0;
            for (int r = 0; r < nrows; r++) {
                h = 0;
                for (int c = 0; c < ncols; c++) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        Component comp = parent.getComponent(i);
                        Dimension d = comp.getMinimumSize();
                        if (d.height > h)
                            h = d.height;
                    }
                }
                maxH += h;
            }
            return new Dimension(insets.left + insets.right + maxW + (ncols -1)*hgap, 
                                 insets.top + insets.bottom + maxH + (nrows -1)*vgap);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rowPercents.length;
            int ncols = colPercents.length;

            if (ncomponents == 0)
                return;

            int parentW = parent.getWidth() - (insets.left + insets.right);
            int parentH = parent.getHeight() - (insets.top + insets.bottom);

            int w = 0, h = 0;
            for (int c = 0, x = insets.left; c < ncols; c++) {
                for (int r = 0, y = insets.top; r < nrows; r++) {
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        // Each cell's size is the space left after the gaps times its fraction,
                        // cut to an int: width 210, 3 columns, hgap 5 and fraction 0.5 give (210 -
                        // 10) * 0.5 = 100. Children past rows * cols are never reached and keep
                        // their old bounds.
                        w = (int)((parentW - (ncols -1) * hgap) * colPercents[c]);
                        h = (int)((parentH - (nrows -1) * vgap) * rowPercents[r]);
                        parent.getComponent(i).setBounds(x, y, w, h);
                    }
                    // y and x move past the cell just sized plus the gap, so cells line up left to
                    // right and top to bottom starting at the insets.
                    y += h + vgap;
                }
                x += w+hgap;
            }
        }
    }

    public String toString() {
        return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap +
            ",rows=" + rowPercents.length + ",cols=" + colPercents.length + "]";
    }
    
}
