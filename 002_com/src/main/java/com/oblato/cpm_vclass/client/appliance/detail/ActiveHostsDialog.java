/*
 * Shows, in a modal dialog, the IP addresses listed in an appliance's firewall user status, and
 * lets the user delete some or all of them. doRefresh runs once from the constructor after the
 * components are built, and again from the Refresh button. It asks the appliance agent for the
 * firewall user count and list in one XML-RPC status request, then fills a single-column table
 * with the sorted addresses. A zero limit swaps the table for an explanatory text card. Delete and
 * Delete All pass the chosen addresses, or null, to DeleteHostAction along with this dialog.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.DeleteHostAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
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
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

public class ActiveHostsDialog extends CDialog
{
	/**
	 * Passed on to DeleteHostAction together with the appliance.
	 */
	private CFrame parentFrame;
	private Appliance appl;

	private JPanel cards;
	private JButton btnRefresh;
	private JButton btnDelete;
	private JButton btnFlush;
	private JButton btnClose;
	private JLabel lblCount;
	private JTable tblHosts;
	private DefaultTableModel tblModel;
	/**
	 * Holds the one column name, reused on every refresh; the table header is removed, so the name
	 * is never displayed.
	 */
	private Vector columnVector;

	private final static String LIMITED_STR = "limited";    // used for displaying active user list
	private final static String UNLIMITED_STR = "unlimited";

	public ActiveHostsDialog(CFrame frame, Appliance appl)
	{
		super(frame, Resource.getString("ActiveHostsDialog.title"), true);
		parentFrame = frame;
		this.appl = appl;

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// jbInit must run before doRefresh, which uses the buttons, table and cards it creates;
		// any exception is only printed, so construction still completes.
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

	/* component initialization */
	private void jbInit()
	{
		JPanel unlimitedPane = new JPanel(new BorderLayout());
		// Text shown on the unlimited card in place of the host table.
		JTextArea txtUnlimited = new JTextArea(Resource.getString("ActiveHostsDialog.unlimited"));
		txtUnlimited.setLineWrap(true);
		txtUnlimited.setWrapStyleWord(true);
		txtUnlimited.setEditable(false);
		txtUnlimited.setFont(this.getFont());
		unlimitedPane.add(txtUnlimited, BorderLayout.CENTER);
		JScrollPane unlimitedSPane = new JScrollPane(unlimitedPane);

		/* Action buttons */
		btnRefresh = new JButton(Resource.getString("ActiveHostsDialog.refresh"));
		btnRefresh.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doRefresh();
			}
		});

		btnDelete = new JButton(Resource.getString("ActiveHostsDialog.delete"));
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDelete();
			}
		});

		btnFlush = new JButton(Resource.getString("ActiveHostsDialog.deleteAll"));
		btnFlush.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDeleteAll();
			}
		});

		// Reads as 0 of 0 until the first successful refresh sets the real numbers.
		lblCount = new JLabel(Resource.getString("ActiveHostsDialog.count", "0", "0"));

		/* Table */
		columnVector = new Vector();
		columnVector.add("hidden");
		// All cells are read-only, so rows can only be selected, never edited.
		tblModel = new DefaultTableModel()
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		tblHosts = new JTable(tblModel);
		tblHosts.setShowGrid(false);
		tblHosts.setFillsViewportHeight(true);
		tblHosts.setTableHeader(null);

		tblHosts.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent le)
			{
				// Intermediate events during a drag selection are skipped; Delete is enabled only
				// while at least one row is selected.
				if (le.getValueIsAdjusting())
					return;
				int[] rows = tblHosts.getSelectedRows();
				btnDelete.setEnabled(rows.length > 0);
			}
		});
		final JScrollPane tblPane = new JScrollPane(tblHosts);

		// The two cards are keyed by LIMITED_STR and UNLIMITED_STR, and doRefresh chooses which
		// one is visible.
		cards = new JPanel(new CardLayout());
		cards.add(tblPane, LIMITED_STR);
		cards.add(unlimitedSPane, UNLIMITED_STR);

		/* Main Panel */
		JPanel hostListPane = new JPanel(new GridBagLayout());
		hostListPane.setBorder(BorderFactory.createTitledBorder(Resource
				.getString("ActiveHostsDialog.title")));
		hostListPane.add(new JLabel(Resource.getString("ActiveHostsDialog.table.label")),
				new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		hostListPane.add(cards, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		hostListPane
				.add(lblCount, new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 0, 7, 0), 0, 0));
		hostListPane.add(btnRefresh, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));
		hostListPane.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
		hostListPane.add(btnDelete, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		hostListPane.add(btnFlush, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		/* Close button */
		btnClose = new JButton(Resource.getString("ActiveHostsDialog.close"));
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

		getContentPane().add(mainPane);
	}

	public void doRefresh()
	{
		boolean unlimited = false;    // initialize value- we don't know this yet 
		try
		{
			// Every action is disabled while the request runs; finally restores Refresh and the
			// table, but Delete stays off until the selection changes again.
			btnRefresh.setEnabled(false);
			btnDelete.setEnabled(false);
			btnFlush.setEnabled(false);
			tblHosts.setEnabled(false);

			// Both status paths are fetched in one request, so the count and the list come from
			// the same response.
			WgXmlRpcRequest memberRequest =
					WgXmlRpcRequest.createStatusRequest(new String[]{"/firewall/fw_users/count",
							"/firewall/fw_users/list"});
			DAgentManagerCommand.XmlRpcMessage msg =
					DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, memberRequest);

			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse fwUserList = (WgXmlRpcResponse) ro.getData();

			// A limit of 0 means no limit: the text card is shown and the count is cleared. The
			// return still runs finally, where unlimited keeps Delete All disabled.
			int limit = fwUserList.getInt("/firewall/fw_users/count/limit");
			if (limit == 0)
			{
				CardLayout cl = ((CardLayout) cards.getLayout());
				cl.show(cards, UNLIMITED_STR);
				lblCount.setText("");
				unlimited = true;
				return;
			}
			else
			{
				CardLayout cl = ((CardLayout) cards.getLayout());
				cl.show(cards, LIMITED_STR);
			}

			int count = fwUserList.getInt("/firewall/fw_users/count/in_use");

			// Each element's text is one host IP address.
			List hostList = fwUserList.getList("/firewall/fw_users/list/user/ip");
			Vector<AuthListPanel.IPString> newHostList =
					new Vector<AuthListPanel.IPString>(hostList.size());
			for (Iterator i = hostList.iterator(); i.hasNext(); /* */)
			{
				Element host = (Element) i.next();
				String ip = host.getText();
				newHostList.add(new AuthListPanel.IPString(ip));
			}
			// Sorted by IPString's natural ordering, which Collections.sort requires it to have.
			Collections.sort(newHostList);

			Vector data = new Vector();
			for (Object obj : newHostList)
			{
				Vector row = new Vector();
				row.add(obj);
				data.add(row);
			}

			// Each row holds a single cell containing the IPString; doDelete reads it back through
			// toString.
			tblModel.setDataVector(data, columnVector);
			tblModel.fireTableDataChanged();

			// For example, an in_use count of 3 and a limit of 10 fill the two placeholders of the
			// count message.
			lblCount.setText(Resource.getString("ActiveHostsDialog.count", count, limit));
		}
		catch (Exception e)
		{
			// On failure the table keeps its previous contents, and finally still enables Refresh,
			// the table and Delete All.
			EZLogger.printStackTrace(e);
		}
		finally
		{
			btnRefresh.setEnabled(true);
			tblHosts.setEnabled(true);

			// if list is unlimited - do not enable flush 
			if (!unlimited)
				btnFlush.setEnabled(true);
		}
	}

	private void doDelete()
	{
		// No row sorter is set, so the selected view rows index the model directly.
		int[] rows = tblHosts.getSelectedRows();
		Vector<String> hosts = new Vector<String>(rows.length);
		for (int i = 0; i < rows.length; i++)
			hosts.add(tblModel.getValueAt(rows[i], 0).toString());

		// Builds the action with the selected addresses and runs it at once with a synthesized
		// event, instead of attaching it to a button.
		new DeleteHostAction(appl, parentFrame, this, hosts).actionPerformed(new ActionEvent(btnFlush,
				ActionEvent.ACTION_PERFORMED, Resource.getString("ActiveHostsDialog.deleteAll")));
	}

	private void doDeleteAll()
	{
		// Passes null instead of an address list; this is the only call that does so.
		new DeleteHostAction(appl, parentFrame, this, null).actionPerformed(new ActionEvent(btnFlush,
				ActionEvent.ACTION_PERFORMED, Resource.getString("ActiveHostsDialog.deleteAll")));
	}
}
