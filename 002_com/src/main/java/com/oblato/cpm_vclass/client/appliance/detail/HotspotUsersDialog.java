/*
 * Shows the hotspot user sessions of one appliance in a modal dialog and lets the user disconnect
 * the selected sessions or all of them. The constructor builds the Swing layout and then loads the
 * list once, and the Refresh button repeats that load. Each load sends a compressed XML-RPC status
 * request for "/authentication/list" through AgentCommandUtil. It turns every returned user
 * element into a row of session id, user name, IP and MAC, and replaces the table data. Disconnect
 * and clear collect session ids from model column 0 and pass them to LogoffUserAction, with this
 * dialog registered as its refresh callback.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

/**
 * Implements UserRefreshCallback so that a LogoffUserAction started here can reload this dialog
 * through doRefresh(Object).
 */
public class HotspotUsersDialog extends CDialog implements LogoffUserAction.UserRefreshCallback
{
	private CFrame parentFrame;
	private Appliance appl;
	private JButton btnRefresh;
	private JButton btnDelete;
	private JButton btnClear;
	private JButton btnClose;
	private JLabel lblCount;
    private JTable tblHosts;
    private DefaultTableModel tblModel;
    /**
     * The same header list is passed to every setDataVector call, so the column identifiers
     * "session_id" and userNameHeader can always be looked up with getColumn.
     */
    private Vector columnVector;

    private static final String userNameHeader =  Resource.getString("HotspotUsersDialog.userName");
    /**
     * Zero means the user name column's widths have not been saved yet; they are saved only the
     * first time the column is hidden.
     */
    private int columnUserNameMaxWidth;
    private int columnUserNameMinWidth;

	public HotspotUsersDialog(CFrame frame, Appliance appl)
	{
		super(frame, Resource.getString("HotspotUsersDialog.title"), true);
		parentFrame = frame;
		this.appl = appl;

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// jbInit must run before doRefresh, because doRefresh uses the buttons, label and table it
		// creates; any failure is only printed and the dialog is still built.
		try
		{
			jbInit();
			pack();
			doRefresh();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void jbInit()
	{
		btnRefresh = new JButton(Resource.getString("VclassApplianceDetailFrame.refresh"));
		btnRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doRefresh();
			}
		});
		btnDelete = new JButton(Resource.getString("HotspotUsersDialog.disconnect"));
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDelete();
			}
		});
		btnClear = new JButton(Resource.getString("VclassApplianceDetailFrame.clear"));
		btnClear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDeleteAll();
			}
		});
		lblCount = new JLabel(Resource.getString("HotspotUsersDialog.count", "0"));

		// The model is read-only, so rows change only through setDataVector in doRefresh.
		tblModel = new DefaultTableModel()
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		columnVector = new Vector();
		columnVector.add("session_id");
		columnVector.add(userNameHeader);
		columnVector.add(Resource.getString("AuthListPanel.ipaddresss"));
        columnVector.add(Resource.getString("HotspotUsersDialog.macAddr"));

        tblModel.setDataVector(new Vector(), columnVector);
        tblModel.fireTableDataChanged();

        tblHosts = new JTable(tblModel);
        tblHosts.setShowGrid(false);
        tblHosts.setFillsViewportHeight(true);
        tblHosts.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent event)
			{
				// Intermediate events during a drag selection are skipped; Disconnect is enabled
				// only while at least one row is selected.
				if(event.getValueIsAdjusting())
				{
					return;
				}

				int rows[] = tblHosts.getSelectedRows();

				btnDelete.setEnabled(rows.length > 0);
			}
		});
        // This removes the column from the view only, and the model still holds the session id in
        // column 0 for doDelete and doDeleteAll.
        tblHosts.getColumnModel().removeColumn(tblHosts.getColumn("session_id"));

		JScrollPane tblPane = new JScrollPane(tblHosts);

		JPanel hostListPane = new JPanel(new GridBagLayout());
		hostListPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(Resource.getString("HotspotUsersDialog.title")),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label, table and count each
		// span the rest of their row.
		hostListPane.add(new JLabel(Resource.getString("HotspotUsersDialog.table.label")),
			new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		hostListPane.add(tblPane,
			new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		hostListPane.add(lblCount,
			new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 0, 7, 0), 0, 0));

		hostListPane.add(btnRefresh,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// The glue and the Disconnect button share cell (1,3); the glue takes the spare width
		// while the button is anchored east.
		hostListPane.add(Box.createHorizontalGlue(),
			new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		hostListPane.add(btnDelete,
			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		btnClose = new JButton(Resource.getString("VclassApplianceDetailFrame.close"));
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel closePane = new JPanel(new BorderLayout());
		closePane.add(btnClose, BorderLayout.EAST);

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.add(hostListPane, BorderLayout.CENTER);
		mainPane.add(closePane, BorderLayout.SOUTH);
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		closePane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		this.getContentPane().add(mainPane);
	}

	public void doRefresh()
	{
	    int count = 0;

		try
		{
			// Controls stay disabled during the remote call; the finally block re-enables Refresh
			// and the table, but Disconnect stays off until the selection changes again.
			btnRefresh.setEnabled(false);
			btnDelete.setEnabled(false);
			btnClear.setEnabled(false);
            tblHosts.setEnabled(false);

			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/authentication/list");
			DAgentManagerCommand.XmlRpcMessage message = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

			request.addParam("type", Integer.valueOf(7));

			request.setCompressResponse(true);
			RObject result = AgentCommandUtil.sendCommand(appl, message);

			WgXmlRpcResponse response = (WgXmlRpcResponse)result.getData();
			List userList = response.getList("/authentication/list/user");

			// For example, three user elements give count 3, three rows and a label showing 3; if
			// an exception happens before this line, count stays 0.
			count = userList.size();

			Vector data = new Vector();
			for(Iterator iterator = userList.iterator(); iterator.hasNext();)
			{
				Vector row = new Vector();
				Element user = (Element)iterator.next();
				String sessionId = VclassAppliance.getString(user,"session_id");
				String userName = VclassAppliance.getString(user,"user_id");
				String ipAddr = VclassAppliance.getString(user, "user_ip");
				String macAddr = VclassAppliance.getString(user, "user_mac");
				row.add(sessionId);
				row.add(userName);
				row.add(ipAddr);
				row.add(macAddr);
				data.add(row);
			}

            // setDataVector fires a structure change, so JTable recreates all columns with default
            // widths, including session_id; the hide/show and removal steps below must therefore
            // run after every reload.
            tblModel.setDataVector(data, columnVector);

			if(!((VclassAppliance)appl).supportsHotspotUserName()) {
			    // we don't support the "user" string in the hotspot...so hide the column
                TableColumn userNameColumn = tblHosts.getColumn(userNameHeader);
			    // A freshly recreated column has the default maximum width Integer.MAX_VALUE, so
			    // this check passes after each reload.
			    if (userNameColumn.getMaxWidth() > 0) { // don't need to hide something that is already hidden
			        // first save the current values
                    if(columnUserNameMaxWidth == 0) { // we only want to do this once
                        columnUserNameMaxWidth = userNameColumn.getMaxWidth();
                        columnUserNameMinWidth = userNameColumn.getMinWidth();
                    }

                    // then set 0's to effectively hide
                    userNameColumn.setMinWidth(0);
                    userNameColumn.setMaxWidth(0);
                    userNameColumn.setWidth(0);
                    userNameColumn.setResizable(false);
                }
            } else {
			    // we support the user name in the hotspot...show the user column
                TableColumn userNameColumn = tblHosts.getColumn(userNameHeader);
                // This runs only when the column is at width 0, so the saved widths are nonzero
                // here because hiding saved them first.
                if (userNameColumn.getMaxWidth() == 0) { // don't need to do something that is already done
                    userNameColumn.setMinWidth(columnUserNameMinWidth);
                    userNameColumn.setMaxWidth(columnUserNameMaxWidth);
                    userNameColumn.setWidth(userNameColumn.getPreferredWidth());
                    userNameColumn.setResizable(true);
                }
            }

            tblModel.fireTableDataChanged();
            // The session_id column was recreated by setDataVector above, so it must be removed
            // from the view again; getColumn throws if it is missing, and that exception is caught
            // below.
            tblHosts.getColumnModel().removeColumn(tblHosts.getColumn("session_id"));

			lblCount.setText(Resource.getString("HotspotUsersDialog.count", Integer.valueOf(count)));
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
		finally
		{
			btnRefresh.setEnabled(true);
            tblHosts.setEnabled(true);
			// Clear is enabled only when the last load returned at least one user, so doDeleteAll
			// is not reached with an empty table through this button.
			btnClear.setEnabled(count != 0);
		}
	}

	/**
	 * This is the callback entry point; the argument is ignored and the list is reloaded from the
	 * appliance.
	 */
	public void doRefresh(Object hostList)
	{
		doRefresh();
	}

	private void doDelete()
	{
		int idx[] = tblHosts.getSelectedRows();
		Vector<String> names = new Vector<String>(idx.length);

		for(int lcv = 0; lcv < idx.length; lcv++)
		{
			// Selected row indices are passed straight to the model, and column 0 is the hidden
			// session id, so names holds session ids rather than user names.
			names.add(tblModel.getValueAt(idx[lcv], 0).toString());
		}

		LogoffUserAction loAction = new LogoffUserAction(appl, parentFrame, names);

		loAction.setRefreshCallback(this);
		// The action is run directly with a synthetic event whose source is the Disconnect button.
		loAction.actionPerformed(new ActionEvent(btnDelete, ActionEvent.ACTION_PERFORMED, Resource.getString("HotspotUsersDialog.disconnect")));
	}

	private void doDeleteAll()
	{
		// Each row in the model's data vector is a Vector whose element 0 is the session id String
		// stored by doRefresh; an empty model gives an empty names list.
		Vector temp = tblModel.getDataVector();
		Vector<String> names = new Vector<String>(temp.size());

		for(Enumeration e = temp.elements(); e.hasMoreElements();)
		{
			names.add((String)((Vector)e.nextElement()).get(0));
		}

		LogoffUserAction loAction = new LogoffUserAction(appl, parentFrame, names);

		loAction.setRefreshCallback(this);
		loAction.actionPerformed(new ActionEvent(btnClear, ActionEvent.ACTION_PERFORMED, Resource.getString("VclassApplianceDetailFrame.clear")));
	}
}
