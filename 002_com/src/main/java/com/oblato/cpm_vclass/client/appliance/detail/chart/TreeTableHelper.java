/*
 * Makes a JTree paint and behave as one column of a JTable. The helper installs itself as renderer
 * and editor of that column and returns the shared tree for each row. Mouse events that would
 * start an edit are instead forwarded to the tree, with x shifted to tree coordinates, so clicks
 * expand and collapse nodes. Each expansion or collapse fires a table data change, and table row
 * selection is copied into the tree selection. The tree's cell renderer wraps the old one so cells
 * span the table width, use the table row height and take the table colours. With a null table
 * nothing is set up.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The {@link TreeTableHelper} associate a JTree with a JTable.
 */
public class TreeTableHelper extends AbstractCellEditor implements
		TableCellRenderer, TableCellEditor, TreeExpansionListener, ListSelectionListener {

	/**
	 * The table in a table-tree relationship.
	 */
	protected JTable table = null;

	/** A subclass of JTree. */
	protected TableTreeRender tree;

	/**
	 * Index of the column that shows the tree; it is also used for the click offset and by the
	 * tooltip manager.
	 */
	protected int treeColumn = 0;

	protected TreeTableTooltipManager tooltipManager;

	public TreeTableHelper(JTable table) {
		this(table, null);
	}

	public TreeTableHelper(JTable table, TableTreeRender tree) {
		this(table, tree, 0);
	}

	/**
	 * Basic constructor. Other Constructors call this one. If the table is
	 * null nothing is set up; if the tree is null a default one is created.
	 * Registers to listen for tree expansion events, and installs this helper
	 * as renderer and editor of the table's tree column.
	 * 
	 * @param tree
	 *            The JTree that this TreeTableHelper represents.
	 * @param table
	 *            The table that is associated with the tree.
	 * @param treeColumn
	 *            The table column that shows the tree.
	 */
	public TreeTableHelper(JTable table, TableTreeRender tree, int treeColumn) {
		// All fields are set before init because initTree and initTable read the table and column.
		this.table = table;
		this.tree = tree;
		this.treeColumn = treeColumn;
		init();
	}

	protected void init() {
		// With a null table the tree and tooltip manager stay as given, possibly null.
		if (table == null) {
			return;
		}

		// initTree runs first because initTable's resize listener and the installed renderer use
		// the tree.
		initTree();
		initTable();
		tooltipManager = new TreeTableTooltipManager(table,treeColumn);
	}

	protected void initTree() {
		if (tree == null) {
			tree = new TableTreeRender();
		}

		// The old renderer is captured before replacement so the new one delegates to it; reading
		// it afterwards would return the wrapper itself and recurse without end.
		final TreeCellRenderer oldTreeCellRender = this.tree.getCellRenderer();
		this.tree.setCellRenderer(new DefaultTreeCellRenderer() {

			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean isSelected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {

				Component c = ((oldTreeCellRender).getTreeCellRendererComponent(
						tree, value, isSelected, expanded, leaf,
						row, hasFocus));

				if (TreeTableHelper.this.table != null) {
					int w = TreeTableHelper.this.table.getWidth();
					int h = TreeTableHelper.this.table.getRowHeight();
					// Each tree cell is made as wide as the table and as tall as a table row, for
					// example 400 x 18 for a 400-pixel table with 18-pixel rows.
					c.setPreferredSize(new Dimension(w, h));
				}
				
				if(isSelected){
					c.setForeground(TreeTableHelper.this.table.getSelectionForeground());
					c.setBackground(TreeTableHelper.this.table.getSelectionBackground());
				}else{
					c.setForeground(TreeTableHelper.this.table.getForeground());
					c.setBackground(TreeTableHelper.this.table.getBackground());
				}

				return c;
			}

		});
		// Single selection matches valueChanged, which mirrors only one table row.
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// With the root hidden, tree row 0 is the first child; valueChanged and the resize
		// listener use table row numbers directly as tree rows.
		this.tree.setRootVisible(false);
		this.tree.setEditable(false);
		this.tree.setRowHeight(table.getRowHeight());
		this.tree.addTreeExpansionListener(this);
	}

	protected void initTable() {
		TableColumn column = this.table.getColumnModel().getColumn(treeColumn);
		column.setCellRenderer(this);
		column.setCellEditor(this);

		this.table.getSelectionModel().addListSelectionListener(this);
		// After a resize, nodeChanged on each shown node makes the tree re-ask the renderer, whose
		// preferred width follows the table width. The loop stops at the first table row with no
		// tree path.
		table.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				super.componentResized(e);
				int row = table.getRowCount();
				DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
				for(int i=0;i<row;i++){
					TreePath path = tree.getPathForRow(i);
					if( path == null ){
						break;
					}
					TreeNode node = (TreeNode)path.getLastPathComponent();
					treeModel.nodeChanged(node);
				}				
			}
		});
	}

	// /////////////////////////////////////////////////////////////////////////////
	// TableCellRenderer
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Stores the rendered row in the tree's client properties and returns the
	 * tree as renderer.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, final int row, int column) {

		// The row index is stored under "TreeTable.row" before the same tree component is returned
		// for every row.
		tree.putClientProperty("TreeTable.row", row);
		return tree;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// TableCellEditor
	// /////////////////////////////////////////////////////////////////////////////

	public Object getCellEditorValue() {
		return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		return tree;
	}

	/**
	 * Returns false so the table never enters edit mode; the event is only passed on to the tree.
	 */
	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) e;
			// The offset is the x of the tree column; for example, a column starting at 120 with a
			// click at table x 150 gives tree x 30.
			int offset = table.getCellRect(0, treeColumn, true).x;
			MouseEvent treeEvent = new MouseEvent(tree, me.getID(), me.getWhen(),
					me.getModifiers(), me.getX() - offset, me.getY(),
					me.getClickCount(), me.isPopupTrigger(), me.getButton());
			tree.dispatchEvent(treeEvent);
		}

		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// TreeExpansionListener
	// /////////////////////////////////////////////////////////////////////////////

	public void treeExpanded(TreeExpansionEvent event) {
		((DefaultTableModel) table.getModel()).fireTableDataChanged();
	}

	/**
	 * Like treeExpanded, this requires the table model to be a DefaultTableModel, otherwise the
	 * cast throws.
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		((DefaultTableModel) table.getModel()).fireTableDataChanged();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// ListSelectionListener
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * The selection on the table has changed; update the tree selection to
	 * match
	 */
	public void valueChanged(ListSelectionEvent e) {
		tree.clearSelection();
		// When no table row is selected, getSelectedRow returns -1.
		tree.setSelectionRow(table.getSelectedRow());
	}
	
	public JTable getTable(){
		return table;
	}
	
	public int getTreeColumn(){
		return treeColumn;
	}

	public TreeTableTooltipManager getTooltipManager() {
		return tooltipManager;
	}

	public void setTooltipManager(TreeTableTooltipManager tooltipManager) {
		this.tooltipManager = tooltipManager;
	}
}
