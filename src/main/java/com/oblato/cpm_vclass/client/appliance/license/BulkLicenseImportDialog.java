/*
 * Lets the user pick licenses from a bulk import, install them on the appliances whose serial
 * numbers match, and watch each row's progress. The constructor stores the license entries, builds
 * and shows the window, then pairs each entry with the first connectable appliance that has the
 * same serial. Each pairing becomes a RowObject, which at once starts a background check that
 * marks it not installable if the license is already on the appliance or the appliance is out of
 * contact. The Install button runs a worker thread that sends each checked, installable row in
 * table order, and Cancel interrupts it between rows. Row threads push status changes to the table
 * through updateTable.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CMainFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BulkLicenseImportDialog extends CMainFrame
{
	private JTable table;
	private BulkLicenseTableModel tableModel;

	/**
	 * The Cancel button also marks a run in progress: it is enabled from the start of an install
	 * run until the run ends or Cancel is pressed, and the Close handler reads it to decide
	 * whether to ask first.
	 */
	private JButton cancelButton = new JButton(Resource
			.getString("ChangePasswordsDialog.cancel.txt")), closeButton = new JButton(Resource
			.getString("DebugLogDialog.button.close")), installButton = new JButton(Resource
			.getString("BulkLicenseImportDialog.button.install")), selectAllButton = new JButton(
			Resource.getString("BulkLicenseImportDialog.button.select")), clearAllButton = new JButton(
			Resource.getString("BulkLicenseImportDialog.button.clear"));

	/**
	 * Read by createAndSetRowObjects, so it must be set before refresh; the no-argument
	 * constructor leaves it null and never calls refresh.
	 */
	private Vector licenseEntries;
	/**
	 * Holds the most recent install worker for Cancel; another Install press replaces the
	 * reference without stopping the earlier thread.
	 */
	private InstallLicenseThread installThread = null;
	private BulkLicenseImport parent_ = null;

	public BulkLicenseImportDialog()
	{
		setupUI();
	}

	/**
	 * Order matters: setupUI creates tableModel and refresh fills it, so the window is already
	 * visible when the rows arrive.
	 */
	public BulkLicenseImportDialog(BulkLicenseImport parent, Vector licenses)
	{
		parent_ = parent;
		setIconImage(VclassClientPlugin.getInstance().getImage("BulkLicense16.gif"));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.licenseEntries = licenses;

		setupUI();
		refresh();
	}

	public void refresh()
	{
		createAndSetRowObjects();
	}

	private void setupUI()
	{
		this.setTitle(Resource.getString("BulkLicenseImportDialog.title"));

		JPanel mainPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		mainPanel.setLayout(new BorderLayout());

		// Bottom Panel
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(gridbag);
		JPanel installcancelPanel = new JPanel();
		installcancelPanel.add(installButton);
		installcancelPanel.add(selectAllButton);
		installcancelPanel.add(clearAllButton);
		installcancelPanel.add(cancelButton);
		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1.0;
		bottomPanel.add(installcancelPanel, gc);
		gc.gridx = 1;
		gc.weightx = 0.0;
		gc.insets = new Insets(0, 0, 0, 20);
		bottomPanel.add(closeButton, gc);
		gc.insets = new Insets(0, 0, 0, 0);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		// Center Panel
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(gridbag);

		tableModel = new BulkLicenseTableModel();
		table = new JTable(tableModel);
		setColumnSize();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setPreferredScrollableViewportSize(new Dimension(700, 300));

		JScrollPane tablePane = new JScrollPane(table);
		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		centerPanel.add(tablePane, gc);
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		getContentPane().add(mainPanel);

		// The frame is packed and shown before the listeners below are attached.
		pack();
		snapToCenter();
		setVisible(true);

		// Add Listeners
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// While a run is under way the user is asked first; only an explicit No keeps the
				// window open, and dismissing the prompt goes on to close.
				if (cancelButton.isEnabled())
				{
					int answer = JOptionPane.showConfirmDialog(BulkLicenseImportDialog.this,
							Resource.getString("BulkLicenseImportDialog.lic.install"), Resource
									.getString("BulkLicenseImportDialog.import"),
							JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.NO_OPTION)
					{
						return;
					}
				}
				// A synthetic WINDOW_CLOSING event sends this close through the same listeners as
				// a title-bar close, including the one that clears BulkLicenseImport.mainDialog_.
				BulkLicenseImportDialog.this.processWindowEvent(new WindowEvent(
						BulkLicenseImportDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});

		installButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each press starts a fresh worker over the current rows, and rows already marked
				// not installable by an earlier run are skipped.
				installThread = new InstallLicenseThread();
				installThread.start();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (installThread != null)
				{
					// The interrupt only sets the flag that the worker polls between rows, so a
					// send that is already under way still completes.
					installThread.interrupt();
				}

				cancelButton.setEnabled(false);
			}
		});
		cancelButton.setEnabled(false);

		selectAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tableModel.setInstallSelected(true);
			}
		});

		clearAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tableModel.setInstallSelected(false);
			}
		});

		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				BulkLicenseImport.mainDialog_ = null;
			}
		});
	}

	/**
	 * Widths follow the seven FIELD_NAMES columns in order, and the Install column is capped at
	 * 50. With auto-resize off the widths total 890, more than the 700-pixel viewport, so the
	 * table scrolls sideways.
	 */
	private void setColumnSize()
	{
		TableColumnModel columnModel = table.getColumnModel();

		TableColumn column;

		column = columnModel.getColumn(0);
		column.setPreferredWidth(50);
		column.setMaxWidth(50);
		column = columnModel.getColumn(1);
		column.setPreferredWidth(120);
		column = columnModel.getColumn(2);
		column.setPreferredWidth(120);
		column = columnModel.getColumn(3);
		column.setPreferredWidth(100);
		column = columnModel.getColumn(4);
		column.setPreferredWidth(100);
		column = columnModel.getColumn(5);
		column.setPreferredWidth(100);
		column = columnModel.getColumn(6);
		column.setPreferredWidth(300);

	}

	/**
	 * Each license entry is matched to the first connectable appliance whose serial equals the
	 * entry's serial, and entries with no match get no row. Building a RowObject starts its check
	 * thread, so every refresh launches one background query per matched entry and then replaces
	 * all table data.
	 */
	public void createAndSetRowObjects()
	{
		Vector appls = Top.getApplianceList().getConnectableAppliances();
		Vector rowObjects = new Vector();

		for (int i = 0; i < licenseEntries.size(); i++)
		{
			BulkLicenseImport.LicenseEntry le = (BulkLicenseImport.LicenseEntry) licenseEntries
					.elementAt(i);

			for (int j = 0; j < appls.size(); j++)
			{
				Appliance appl = (Appliance) appls.elementAt(j);

				if (le.serial_.equals(appl.rt_serialNumber))
				{
					RowObject ro = new RowObject(this, appl, le);
					rowObjects.addElement(ro);
					break;
				}

			}
		}

		tableModel.setData(rowObjects);
	}

	/**
	 * Called from RowObject threads after they change a row's flags or status; it redraws every
	 * row.
	 */
	public void updateTable()
	{
		tableModel.fireTableDataChanged();
	}

	//
	// Inner Class: Install all licenses selected.
	//
	class InstallLicenseThread extends Thread
	{
		public void run()
		{
			cancelButton.setEnabled(true);
			Enumeration en = tableModel.getData().elements();

			// Thread.interrupted is static, so it tests and clears the running worker's own flag
			// once per row; after Cancel the loop stops before the next row.
			while (!this.interrupted() && en.hasMoreElements())
			{
				RowObject ro = (RowObject) en.nextElement();

				// Skips rows the user unchecked and rows that a check thread marked as already
				// installed or out of contact.
				if (ro.toBeInstalled_ && (!ro.notInstallable_))
				{
					ro.sendLicense();
				}
			}

			// Done
			cancelButton.setEnabled(false);
		}
	}

	//
	// Inner Class: Table Model
	//
	public class BulkLicenseTableModel extends AbstractTableModel
	{
		private Vector data = new Vector();
		private final String[] FIELD_NAMES = { "Install", "Serial Number", "Appliance Name",
				"License Name", "License ID", "Expiration Date", "Status" };

		public void setData(Vector v)
		{
			data = v;
			fireTableDataChanged();
		}

		public Vector getData()
		{
			return data;
		}

		public int getColumnCount()
		{
			return FIELD_NAMES.length;
		}

		public int getRowCount()
		{
			return data.size();
		}

		public String getColumnName(int col)
		{
			return FIELD_NAMES[col];
		}

		public Object getValueAt(int row, int col)
		{
			RowObject ro = (RowObject) data.elementAt(row);
			switch (col)
			{
			case 0:
				// The box shows as checked only when the row is both selected and installable, so
				// Select All cannot make a blocked row look selected.
				return ro.toBeInstalled_ & !ro.notInstallable_;
			case 1:
				return ro.le_.serial_;
			case 2:
				return ro.appl_.getDisplayedName();
			case 3:
				return ro.le_.name_;
			case 4:
				return ro.le_.id_;
			case 5:
				return ro.le_.expiration_;
			case 6:
				return ro.status_;
			default:
				return "Bad";
			}
		}

		public Class getColumnClass(int col)
		{
			Class ret = Object.class;

			switch (col)
			{
			case 0:
				ret = Boolean.class;
				break;
			default:
				ret = String.class;
				break;
			}
			return ret;
		}

		/**
		 * Width hints for each column, falling back to 60 for an index outside 0 to 6.
		 */
		public int getPreferredWidth(int col)
		{
			int ret = 60;

			switch (col)
			{
			case 0:
				ret = 80;
				break;
			case 1:
				ret = 200;
				break;
			case 2:
				ret = 200;
				break;
			case 3:
				ret = 200;
				break;
			case 4:
				ret = 200;
				break;
			case 5:
				ret = 200;
				break;
			case 6:
				ret = 300;
				break;
			}
			return ret;
		}

		public boolean isCellEditable(int row, int col)
		{
			if (col == 0)
			{
				RowObject ro = (RowObject) data.elementAt(row);
				return true & !ro.notInstallable_;
			}
			else
			{
				return false;
			}
		}

		/**
		 * The value is ignored and the flag is flipped. This still matches the checkbox edit: only
		 * installable rows are editable, and there column 0 shows toBeInstalled_ exactly, so
		 * clicking a checked row turns it false.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			RowObject ro = (RowObject) data.elementAt(row);
			ro.toBeInstalled_ = !ro.toBeInstalled_;
			fireTableCellUpdated(row, col);
		}

		/**
		 * Sets the flag on every row, installable or not; blocked rows still show as unchecked,
		 * and the install loop skips them.
		 */
		public void setInstallSelected(boolean value)
		{
			if (data == null)
			{
				return;
			}
			for (int row = 0; row < data.size(); row++)
			{
				RowObject ro = (RowObject) data.elementAt(row);
				ro.toBeInstalled_ = value;
			}
			fireTableDataChanged();
		}

	}

	//
	// Main
	//
	public static void main(String[] args)
	{
		new BulkLicenseImportDialog();
	}

	//
	// Inner Class: Row Object
	//
	public class RowObject
	{
		BulkLicenseImportDialog parent_;

		Appliance appl_;

		BulkLicenseImport.LicenseEntry le_;

		/**
		 * Rows start out selected; notInstallable_ is only ever set to true, never cleared, and
		 * status_ holds the text shown in the Status column.
		 */
		public boolean toBeInstalled_ = true;

		public boolean notInstallable_ = false;

		public String status_ = "";

		public RowObject(BulkLicenseImportDialog parent, Appliance appl,
				BulkLicenseImport.LicenseEntry le)
		{
			parent_ = parent;
			appl_ = appl;
			le_ = le;
			// The check starts in the constructor, so a row can look installable until its thread
			// finishes.
			CheckLicenseThread clt = new CheckLicenseThread();
			clt.start();

		}

		//
		// Inner Class: Get appliance license information.
		//
		class CheckLicenseThread extends Thread
		{
			/**
			 * The installed check runs first and overwrites status_, so the out-of-contact note
			 * appended next survives. For example, an installed license on an unreachable
			 * appliance shows "[License Already Installed][Appliance Not In Contact]".
			 */
			public void run()
			{
				// Check to see if this license has already been installed.
				// If so, mark it as not installable.
				checkIfLicenseHasBeenInstalled(true);

				// Is appliance in contact?
				if (!appl_.isInContact())
				{
					notInstallable_ = true;
					status_ += "[Appliance Not In Contact]";
				}
				parent_.updateTable();
			}
		}

		//
		// Install one single license.
		//
		public void sendLicense()
		{
			// Status moves from "Start Sending License" to "License sent" or an error text, and
			// the re-check below overwrites it only if the appliance now lists this license ID.
			status_ = "Start Sending License";
			parent_.updateTable();

			try
			{ // Send current license
				ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
						DAgentManagerCommand.getUploadNewLicenseCommand(appl_.id,
								le_.actualLicense_.toString()));
				status_ = "License sent";
			}
			catch (Exception ex)
			{
				status_ = "Error adding license: " + ex.toString();
				EZLogger.println(status_);
			}
			parent_.updateTable();
			// A re-check with firstTime false turns a confirmed send into the success status and
			// marks the row not installable, so later runs skip it.
			checkIfLicenseHasBeenInstalled(false);
			parent_.updateTable();

		}

		//
		// Check if this license has been installed.
		//
		private void checkIfLicenseHasBeenInstalled(boolean firstTime)
		{
			try
			{
				RObject r = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
						DAgentManagerCommand.getGetApplianceLicensesCommand(appl_.id));
				Vector list = (Vector) r.getData();
				for (int i = 0; i < list.size(); i++)
				{
					DApplianceLicense al = (DApplianceLicense) list.elementAt(i);

					if (al.licenseId.equals(le_.id_))
					{
						notInstallable_ = true;
						if (firstTime)
						{
							status_ = "[License Already Installed]";
						}

						else
						{
							status_ = "[License Successfully Installed]";
						}
					}
				}
			}
			catch (Exception e)
			{}
		}
	}

}
