package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.HOCPanel;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm.util.ipHelper.IpHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Dialog to hold the filter criteria for the host watch screen
 */
@SuppressWarnings("serial")
public class FilterDialog extends CDialog
{
	private HostWatchFrame hwFrame;

	private CheckBoxListPane policyPane;
	private EditableListPane leftHostsPane;
	private EditableListPane rightHostsPane;
	private EditableListPane portPane;
	private EditableListPane userPane;

	private HOCPanel hocPane;
	
	
	/** dialog constructor */
	public FilterDialog(HostWatchFrame hwFrame)
	{
		// Passing true makes the dialog modal, so setVisible(true) below blocks until the dialog
		// closes and the return code can then be read in this same constructor.
		super(hwFrame, Resource.getString("FilterDialog.title"), true);

		this.hwFrame = hwFrame;

		// other components
		boolean fromToView = hwFrame.fromToView();
		// In the from/to view the first tab filters by service names; otherwise it filters by
		// policy names.
		Vector policyFilter =  fromToView? hwFrame.getServiceFilterList(): 
									     hwFrame.getPolicyFilterList();
		policyPane = new CheckBoxListPane(fromToView, policyFilter);
		leftHostsPane = new EditableListPane(EditableListPane.TYPE_LEFT_HOSTS,  
				hwFrame.getLeftHostsFilterList(), fromToView, hwFrame.getSelectedIfIndex());
		rightHostsPane = new EditableListPane(EditableListPane.TYPE_RIGHT_HOSTS, 
				hwFrame.getRightHostsFilterList(), fromToView, hwFrame.getSelectedIfIndex());
		portPane = new EditableListPane(EditableListPane.TYPE_PORTS, hwFrame.getPortsFilterList());
		userPane = new EditableListPane(EditableListPane.TYPE_USERS, hwFrame.getUsersFilterList());

		// ok/cancel button panel
		hocPane = new HOCPanel(this);

		// construct the dialog
		hocPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tabPane.add(policyPane, policyPane.getTitleStr());
		tabPane.add(leftHostsPane, 	  leftHostsPane.getTitleStr());
		tabPane.add(rightHostsPane,   rightHostsPane.getTitleStr());
		tabPane.add(portPane, 		  portPane.getTitleStr());
		tabPane.add(userPane, 		  userPane.getTitleStr());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabPane, 	  BorderLayout.CENTER);
		getContentPane().add(hocPane, 	  BorderLayout.SOUTH);

		pack();
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		snapToCenter(hwFrame);
		// This call blocks because the dialog is modal; the filter lists below are written back
		// only after it returns.
		setVisible(true);
		
		// read return code
		if (getReturnCode() == 0)
		{
			// set the new filter settings 
			if (fromToView) {
				// In the from/to view the service selection is stored as it is, and the matching
				// policy names are derived from it so both filters stay consistent.
				hwFrame.setServiceFilterList(policyPane.getFilterList());
				hwFrame.setPolicyFilterList(policyPane.getTranslatedPolicyList());
			}
			else {
				hwFrame.setPolicyFilterList(policyPane.getFilterList());
				// Outside the from/to view the service filter is cleared to null, which means no
				// service filtering.
				hwFrame.setServiceFilterList(null); 
			}
			hwFrame.setLeftHostFilterList(leftHostsPane.getFilterList());
			hwFrame.setRightHostsFilterList(rightHostsPane.getFilterList());
			hwFrame.setPortsFilterList(portPane.getFilterList());
			hwFrame.setUsersFilterList(userPane.getFilterList());
			// trigger the actual filtering
			hwFrame.applyNewFilters();
		}
	} // FilterDialog constructor



	
	/**
	 * Class to implement a check-box list by using a JTable widget.
	 */
	class CheckBoxListPane extends JPanel 
	{
		private String titleStr;
		private JCheckBox cbxAll;
		private Vector filterVector;
		private PolicyListTableModel model;
		
		/** constructor */
		public CheckBoxListPane(boolean inOutView, Vector filterV)
		{
			super();
			
			filterVector = filterV;
			if (inOutView)
				titleStr = Resource.getString("FilterDialog.policyList");
			else
				titleStr = Resource.getString("FilterDialog.ruleList");
			
			// A null incoming vector means show-all mode: every row starts checked and the "show"
			// box starts selected.
			boolean displayAll = false;
			// if null - this list is in show all mode
			if (filterVector == null) {
				displayAll = true;
				filterVector = new Vector();
			}
			
			cbxAll = new JCheckBox(Resource.getString("FilterDialog.show"));
			cbxAll.setSelected(displayAll);
			JPanel listPane   = new JPanel(new BorderLayout());
			// get the actual selection
			Vector names = inOutView? hwFrame.getAllServiceNames(): hwFrame.getAllPolicyNames();
			TableData[][] data = new TableData[names.size()][1];
			for (int i=0; i<names.size(); i++) {
				String name = (String) names.elementAt(i);
				// A row is checked when its name was in the previous filter, or when the list was
				// in show-all mode.
				data[i][0] = new TableData(filterVector.contains(name) || displayAll, name);
			}
			// the model for policy filtering
			model = new PolicyListTableModel(data);
			// create the table
			JTable filterTable = new JTable(model);
			// Without a header the table looks like a plain check-box list.
			filterTable.setTableHeader(null);
			filterTable.setShowGrid(false);
			TableColumn column = filterTable.getColumnModel().getColumn(0);
			column.setCellRenderer(new PolicyListCellRenderer());
			column.setCellEditor(new PolicyListCellEditor());
			JScrollPane filterScrollPane = new JScrollPane(filterTable);
			filterScrollPane.getViewport().setBackground(Color.white);
			listPane.setBorder(BorderFactory.createTitledBorder(
					inOutView? Resource.getString("FilterDialog.policies"): Resource.getString("FilterDialog.rules")));
			listPane.add(filterScrollPane, BorderLayout.CENTER);
			
			// set the preferred sizes
			filterScrollPane.setPreferredSize(new Dimension(350, 275));
			
			// construct the current pane
			this.setLayout(new BorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.add(cbxAll, BorderLayout.NORTH);
			this.add(listPane, BorderLayout.CENTER);

			// add the later listener
			cbxAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Toggling "show" checks or unchecks every row. Each setValueAt call also
					// updates cbxAll, which lands back on the same state.
					for (int i = 0; i<model.getRowCount(); i++)
						model.setValueAt(new Boolean(cbxAll.isSelected()), i, 0);
				}
			});
		}

		/** @return list title */
		public String getTitleStr() {
			return titleStr;
		}
		
		/** @return list of filters*/
		public Vector getFilterList() {
			// check if show all mode
			if (cbxAll.isSelected())
				// return null, to show that we are showing all hosts
				return null;

			// The vector passed in is cleared and refilled in place, so the caller's original list
			// object is changed as well.
			filterVector.clear();
			for (int i = 0; i < model.getRowCount(); i++)
			{
				if (((Boolean)model.getValueAt(i, 0)).booleanValue())
					filterVector.add(model.getStringAt(i, 0));
				}
			return filterVector;
		} // getFilterList

		/** @return list of filters -  translated policy names from service icons */
		public Vector getTranslatedPolicyList() {
			// check if shall return nulls
			if (cbxAll.isSelected())
				// check if show all mode - return null, to show that we are showing all hosts
				return null;
			
			// This reads filterVector as it was last filled. It only reflects the current checks
			// if getFilterList ran first, which the constructor ensures.
			Vector pVector = new Vector();
			Enumeration e = filterVector.elements();
			while (e.hasMoreElements()) {
				String name  = (String) e.nextElement();
				// A service with no mapped policies (null) adds nothing. Duplicates from services
				// that share a policy are kept.
				Vector v = hwFrame.getPoliciesForServiceIcon(name);
				if (v!=null) {
					Enumeration ee = v.elements();
					while (ee.hasMoreElements())
						pVector.add(ee.nextElement());
				}
			}
			return pVector;
		} // getTranslatedPolicyList

		
     /**
		  * Table cell renderer for the check-box list.
		  */
		class PolicyListCellRenderer extends JCheckBox implements TableCellRenderer
		{
		
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{
				// A new check box is built for each paint call, so renderer state never carries
				// over between rows.
				JCheckBox cbx = new JCheckBox(((PolicyListTableModel)table.getModel()).getStringAt(row, column));
				cbx.setSelected(((Boolean)((PolicyListTableModel)table.getModel()).getValueAt(row, column)).booleanValue());
				cbx.setBackground(Color.white);
				return cbx;
			}
		} // inner class
		
		/**
		 * Table cell editor for the check-box list.
		 */
		class PolicyListCellEditor extends DefaultCellEditor
		{
			public PolicyListCellEditor()
			{
				// A fresh check box is used per editor. The text and selection are overwritten for
				// each edited row.
				super(new JCheckBox());
			}

			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,	int column) 
			{
					JCheckBox cbx = (JCheckBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);

					cbx.setText(((PolicyListTableModel)table.getModel()).getStringAt(row, column));
					cbx.setSelected(((Boolean)((PolicyListTableModel)table.getModel()).getValueAt(row, column)).booleanValue());
					cbx.setBackground(Color.white);
					return cbx;
			}
		} // inner class
		
		/**
		 * Table model for the check-box list.
		 */
		class PolicyListTableModel extends AbstractTableModel
		{
			private String[] columnNames = { Resource.getString("FilterDialog.col.name")};
			private TableData[][] data;
			
			public PolicyListTableModel(TableData[][] data) {
				this.data = data;
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public int getRowCount() {
				return data.length;
			}

			public String getColumnName(int col) {
				return columnNames[col];
			}

			public Object getValueAt(int row, int col) {
				return data[row][col].getValueObject();
			}

			public String getStringAt(int row, int col) {
				return data[row][col].name;
			}

			/*
			* JTable uses this method to determine the default renderer/editor for each cell.
			* If we didn't implement this method, then the last column would contain text
			* ("true"/"false"), rather than a check box.
			*/
			public Class getColumnClass(int c) {
				// This reads row 0 to find the column class, so an empty name list would throw
				// here.
				return getValueAt(0, c).getClass();
			}

			/*
			* Don't need to implement this method unless your table's editable.
			*/
			public boolean isCellEditable(int row, int col) {
				return true;
			}

			/*
			* Don't need to implement this method unless your table's data can change.
			*/
			public void setValueAt(Object value, int row, int col) 
			{
				data[row][col].setValueObject((Boolean)value);
				
				boolean val = ((Boolean)value).booleanValue();
				
				if (val) {
					int i;
					// This scans for the first unchecked row. If none is found (i reaches the
					// length), every row is checked and "show" is turned on automatically.
					for (i=0; i<data.length && data[i][0].value; i++);
					if (i==data.length)
						cbxAll.setSelected(true);
				}
				else {
						// Unchecking any single row leaves show-all mode.
						cbxAll.setSelected(false);
				}
				
				fireTableCellUpdated(row, col);
			}
		} // inner class

		/**
		 * Class to represent a cell data - value and text.
		 */
		class TableData
		{
			public boolean value;
			public String name;
			
			public TableData(boolean value, String name) {
				this.value = value;
				this.name = name;
			}
			
			public Boolean getValueObject() {
				return new Boolean(value);
			}
			
			public void setValueObject(Boolean value) {
				this.value = value;
			}
		} // inner class TableData
	} // class CheckBoxListPane


	
	/**
	 * Generic panel to represent a list that can add/remove items.
	 */
	class EditableListPane extends JPanel
	{
		public static final int TYPE_LEFT_HOSTS  = 0;
		public static final int TYPE_RIGHT_HOSTS = 1;
		public static final int TYPE_PORTS       = 2; 
		public static final int TYPE_USERS       = 3;
		
		public final String[] IN_OUT_TITLE_STR = {
				Resource.getString("FilterDialog.left.hosts"), 
				Resource.getString("FilterDialog.other.hosts"), 
				Resource.getString("FilterDialog.ports"),
				Resource.getString("FilterDialog.auth.users") };

		public final String[] DESCR_STR      = {
				Resource.getString("FilterDialog.hosts"),
				Resource.getString("FilterDialog.hosts"),
				Resource.getString("FilterDialog.ports"),
				Resource.getString("FilterDialog.auth.users") };

		public final String[] DESCR_STR_SINGLE      = {
				Resource.getString("FilterDialog.hosts"),
				Resource.getString("FilterDialog.host"),
				Resource.getString("FilterDialog.port"),
				Resource.getString("FilterDialog.auth.user") };

		private int type;
		private String titleStr;
		private JComponent txtNew;
		private DefaultListModel listModel;
		private Vector filterVector;
		private JCheckBox cbxAll;
		
		/** constructor */
		public EditableListPane(int type, Vector filterList)
		{
			this(type, filterList, true, -1);
		}
		public EditableListPane(int type, Vector filterV, boolean inOutView, int ifIndex)
		{
			super();
			
			// set the type
			this.type = type;
			filterVector = filterV;
			
			// set the title
			if (type == TYPE_LEFT_HOSTS) {
				// The left-hosts title is prefixed with the selected interface's name. The short
				// constructor passes -1 for the index.
				titleStr = hwFrame.getIfName(ifIndex) + " " + Resource.getString("FilterDialog.hosts");
			}
			else
				titleStr = IN_OUT_TITLE_STR[type];
			
			// check if show all mode
			boolean displayAll = false;
			if (filterVector == null) {
				// display all!
				displayAll = true;
				
				// init the vector
				filterVector = new Vector();
			}
			
			// create the list object for filtering
			listModel = new DefaultListModel();
			// The JList is created from the vector, then switched to listModel. After this,
			// listModel and filterVector are kept in step by hand.
			final JList filterList = new JList(filterVector);
			filterList.setModel(listModel);
			
			// create the buttons
			final JButton btnAdd = new JButton(Resource.getString("FilterDialog.button.add"));
			final JButton btnRemove = new JButton(Resource.getString("FilterDialog.button.remove"));
			
			// set these buttons state
			filterList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if( !e.getValueIsAdjusting()) {
						if( filterList.getSelectedIndex() == -1) {
							btnRemove.setEnabled(false);
						}
						else {
							btnRemove.setEnabled(true);
						}
					}
				}
			});
			
			// the "show all" checkbox panel
			cbxAll = new JCheckBox(Resource.getString("FilterDialog.show"));
			cbxAll.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					filterList.setEnabled(!cbxAll.isSelected());
					btnAdd.setEnabled(!cbxAll.isSelected());
					btnRemove.setEnabled(false);
					txtNew.setEnabled(!cbxAll.isSelected());
				}
			});
			// setSelected does not fire the action listener, so the initial enabled states are set
			// explicitly at the end of the constructor.
			cbxAll.setSelected(displayAll);
			
			// set title and border for the list
			JPanel listPane      = new JPanel(new BorderLayout());
			JScrollPane filterScrollPane = new JScrollPane(filterList);
			listPane.setBorder(BorderFactory.createTitledBorder(DESCR_STR[type]));
			listPane.add(filterScrollPane, BorderLayout.CENTER);
			
			// create buttons panel
			JPanel btnPane  = new JPanel();
			btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
			btnPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			btnPane.add(new JLabel(DESCR_STR_SINGLE[type] + ":"));
			btnPane.add(Box.createHorizontalStrut(5));
			// create the new-value control 
			if (type != TYPE_LEFT_HOSTS  && type != TYPE_RIGHT_HOSTS)
				if (type == TYPE_PORTS)
					txtNew = new CTextField(2);
				else
					txtNew = new JTextField();
			else
				txtNew = new JTextField();
			
			btnPane.add(txtNew);
			btnPane.add(Box.createHorizontalGlue());
			btnPane.add(Box.createHorizontalStrut(15));
			
			// Add the add/remove buttons
			btnAdd.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) 
				{
					// The cast holds because both branches above create a JTextField, or
					// CTextField as a subclass of it presumably.
					String newItem = ((JTextField)txtNew).getText();
					// if a host is added check validity
					if (type != TYPE_LEFT_HOSTS  && type != TYPE_RIGHT_HOSTS  
							|| IpHelper.isValidIp(newItem) || IpHelper.isNetwork(newItem) 
							|| IpHelper.isValidRange(newItem))
					{
						// Duplicate entries are ignored silently.
						if (!filterVector.contains(newItem))
						{
							// Insert sort the new addition alphabetically
							// to the currently displayed list on FilterDialog (JList)
							int index = 0;
							for (index=0; index < filterVector.size(); index++)
							{
								String filterVectorAtI = filterVector.elementAt(index).toString();
								int lexicalResult = filterVectorAtI.compareTo(newItem);
								if (lexicalResult > 0) break;
							}

							listModel.add(index, newItem);
							// Then add it to the block filter list
							filterVector.add(index, newItem);
						}
						// A non-empty list leaves show-all mode, and an emptied list returns to
						// it.
						if (listModel.size() > 0) cbxAll.setSelected(false);
						else cbxAll.setSelected(true);
					}
					else {
						JOptionPane.showMessageDialog(FilterDialog.this, 
								Resource.getString("FilterDialog.specify.ip"),
								Resource.getString("FilterDialog.invalid.host"),
								JOptionPane.ERROR_MESSAGE);
						}
				}
			});
			btnPane.add(btnAdd);
			btnPane.add(Box.createHorizontalStrut(5));
			btnRemove.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// remove all selected items
					Object[] items = filterList.getSelectedValuesList().toArray();
					for (int i=0; i<items.length; i++) {
						listModel.removeElement(items[i]);
						// The item is removed from both lists so they keep the same contents.
						filterVector.remove(items[i]);
					}
					if (listModel.size() > 0) cbxAll.setSelected(false);
					else cbxAll.setSelected(true);
				}
			});
			btnPane.add(btnRemove);
			// add buttons panel
			listPane.add(btnPane, BorderLayout.SOUTH);
			
			// construct the current pane
			this.setLayout(new BorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.add(cbxAll, BorderLayout.NORTH);
			this.add(listPane, BorderLayout.CENTER);
			
		    // init the values
            for (int i=0; i<filterVector.size(); i++) {
			         // This fills the visible list from the starting filter. It is empty in
			         // show-all mode.
			         listModel.add(i, filterVector.elementAt(i));
            }
            
            // init
            filterList.setEnabled(!cbxAll.isSelected());
            btnAdd.setEnabled(!cbxAll.isSelected());
            btnRemove.setEnabled(false);
            txtNew.setEnabled(!cbxAll.isSelected());
            // lets allow the add button to be pressed on enter
            // but remove this property as soon as possible ...
            txtNew.addFocusListener(new FocusListener() {
         			public void focusGained(FocusEvent e)
         			{
         				// While the text field has focus, Enter presses Add instead of OK.
         				FilterDialog.this.getRootPane().setDefaultButton(btnAdd);
         			}
         			
         			public void focusLost(FocusEvent e) 
         			{
         				// The default button goes back to OK when focus leaves the field.
         				FilterDialog.this.getRootPane().setDefaultButton(hocPane.getOkButton());
         			}
            });
		} // EditableListPane constructor

		/** @return list title */
		public String getTitleStr() {
			return titleStr;
		}

		/** @return filter list */
		public Vector getFilterList() {
			// check if shall return nulls
			if (filterVector.size() == 0 || cbxAll.isSelected())
				// check if show all mode - return null, to show that we are showing all hosts
				return null;
			
			return filterVector;
			
		} // getFilterList
	} // class EditableListPane

} // class FilterDialog
