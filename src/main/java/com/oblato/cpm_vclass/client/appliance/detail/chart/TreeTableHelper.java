/*
 * Makes one JTable column display a JTree, with a single tree component serving as both renderer
 * and editor for that column. The tree is tagged with the row being painted through the client
 * property TreeTable.row. Expanding or collapsing the tree refreshes the table model, and table
 * selection is mirrored onto the tree. Mouse events on the column are forwarded to the tree, and a
 * table resize marks every visible tree node changed so rows are laid out at the new width. With a
 * null table, init wires nothing.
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

public class TreeTableHelper extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, TreeExpansionListener, ListSelectionListener {
	
	protected JTable table = null;
	protected TableTreeRender tree;
	protected int treeColumn = 0;
	protected TreeTableTooltipManager tooltipManager;
	
	public TreeTableHelper(JTable table) {
		this(table, null);
	}
	
	public TreeTableHelper(JTable table, TableTreeRender tree) {
		this(table, tree, 0);
	}
	
	public TreeTableHelper(JTable table, TableTreeRender tree, int treeColumn) {
		this.table = table;
		this.tree = tree;
		this.treeColumn = treeColumn;
		init();
	}
	
	protected void init() {
		// A null table leaves the column, listeners and tooltip manager unset, and tree keeps
		// whatever was passed in.
		if(table == null) {
			return;
		}
		
		initTree();
		initTable();
		
		tooltipManager = new TreeTableTooltipManager(table, treeColumn);
	}
	
	protected void initTree() {
		if(tree == null) {
			tree = new TableTreeRender();
		}
		
		// The previous renderer still builds each component; this wrapper then sizes it to the
		// table width and row height and copies the table's selection or normal colours so tree
		// rows match table rows.
		final TreeCellRenderer oldTreeCellRender = tree.getCellRenderer();
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value,
					boolean isSelected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				
				Component c = oldTreeCellRender.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
				
				if(TreeTableHelper.this.table != null) {
					int w = TreeTableHelper.this.table.getWidth();
					int h = TreeTableHelper.this.table.getRowHeight();
					c.setPreferredSize(new Dimension(w, h));
				}
				
				if(isSelected) {
					c.setForeground(TreeTableHelper.this.table.getSelectionForeground());
					c.setBackground(TreeTableHelper.this.table.getSelectionBackground());
				}
				else {
					c.setForeground(TreeTableHelper.this.table.getForeground());
					c.setBackground(TreeTableHelper.this.table.getBackground());
				}
				return c;
			}
		});
		
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setRootVisible(false);
		tree.setEditable(false);
		// Tree rows use the table's row height so the two line up row for row.
		tree.setRowHeight(table.getRowHeight());
		tree.addTreeExpansionListener(this);
	}
	
	protected void initTable() {
		// treeColumn must be a valid column index in the table's column model.
		TableColumn column = table.getColumnModel().getColumn(treeColumn); 
		column.setCellRenderer(this); 
		column.setCellEditor(this); 
		table.getSelectionModel().addListSelectionListener(this);
		table.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				
				// Notify the tree model of every visible node so the rows are laid out again
				int row = table.getRowCount();
				
				// The tree model must be a DefaultTreeModel or this cast fails.
				DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
				// Stops at the first row with no tree path, since the table can have more rows
				// than the tree shows.
				for(int i = 0; i < row; ++i) {
					TreePath path = tree.getPathForRow(i);
					if(path == null) {
						break;
					}
					TreeNode node = (TreeNode) path.getLastPathComponent();
					treeModel.nodeChanged(node);
				}
			}
		});
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The same tree instance is returned for every row; only this property tells it which row
		// is being painted.
		tree.putClientProperty("TreeTable.row", row);
		return tree;
	
	}
	
	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		return tree;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		// Forwarding mouse events lets clicks reach the tree, for example to expand a node, while
		// returning false keeps the table from starting an edit.
		if( e instanceof MouseEvent)
		{
			MouseEvent me = (MouseEvent)e;
			// Send the mouse event to the tree
			tree.dispatchEvent(me);
		}
		return false;
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		((DefaultTableModel)table.getModel()).fireTableDataChanged();
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		((DefaultTableModel)table.getModel()).fireTableDataChanged();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		tree.clearSelection();
		// The table row index is used directly as the tree row index.
		tree.setSelectionRow(table.getSelectedRow());
	}

	public JTable getTable() {
		return table;
	}

	public int getTreeColumn() {
		return treeColumn;
	}

	public TreeTableTooltipManager getTooltipManager() {
		return tooltipManager;
	}

	public void setTooltipManager(TreeTableTooltipManager tooltipManager) {
		this.tooltipManager = tooltipManager;
	}
	
}
