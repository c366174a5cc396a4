/*
 * JTree that paints one row of itself: paint reads the row index from the PROP_TREE_ROW client
 * property, which must hold an Integer, and shifts drawing up by that many row heights, so row 3
 * at height 16 moves up 48 pixels.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

class TableTreeRender extends JTree {
    /**
     * Client property key holding the row rendered by the tree.
     */
    public static final String PROP_TREE_ROW = "TreeTable.row";

    public TableTreeRender() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        setShowsRootHandles(true);
    }

    public TableTreeRender(TreeModel treeModel) {
        super(treeModel);
    }

    public void paint(Graphics p_graphics) {
        int row;
        row = ((Integer) getClientProperty(PROP_TREE_ROW)).intValue();
        Graphics g = getComponentGraphics(p_graphics);
        g.translate(0, -row * getRowHeight());
        super.paint(g);
    }
}
