/*
 * Fetches the VM host file from a cloud appliance through an XML-RPC request to its agent, hands
 * the text to VmHostInfo, parses it as Java properties and fills a two column read-only table with
 * the names sorted alphabetically. The table model is changed only on the Swing event thread, and
 * rows have no details frame.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ADFrame;
import com.welnofen.cpm.client.appliance.detail.AbstractTablePanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.VmHostInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the VM host information of a cloud appliance: the entries of the VM host file that the
 * appliance gives, one name and value per row.
 */
public class VmInformationPanel extends AbstractTablePanel {

	public VmInformationPanel(Appliance appl, ApplianceDetailFrame parentFrame) {
		super(appl, parentFrame, Resource.getString("VmInformationPanel.title"));
	}

	@Override
	protected AbstractTableModel createTableModel() {
		// Starts with no rows; refreshTable fills it. No cell can be edited.
		DefaultTableModel model = new DefaultTableModel(new Object[] {Resource.getString("VmInformationPanel.name"),
				Resource.getString("VmInformationPanel.value")}, 0) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		return model;
	}

	@Override
	protected void refreshTable() {
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createDownloadCloudVmhostFileRequest();
			DAgentManagerCommand.XmlRpcMessage command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, command);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
			// Without result bytes the table keeps its current rows.
			if (response.getResultBytes() == null)
				return;
			String content = new String(response.getResultBytes(), StandardCharsets.UTF_8);
			// The license view reads the licence model from the same file.
			VmHostInfo.init(content);
			Properties p = new Properties();
			// Properties syntax applies: e.g. a line "mem=4096" gives name mem and value 4096, and
			// a name given twice keeps its last value.
			p.load(new StringReader(content));

			final Vector<Vector<String>> rows = new Vector<Vector<String>>();
			// The TreeSet orders names alphabetically, so rows keep a stable order between
			// refreshes.
			for (String name : new TreeSet<String>(p.stringPropertyNames())) {
				Vector<String> row = new Vector<String>();
				row.add(name);
				row.add(p.getProperty(name));
				rows.add(row);
			}
			SwingUtilities.invokeLater(() -> {
				DefaultTableModel model = (DefaultTableModel) tm;
				// Old rows are cleared before the new ones are added, so a refresh replaces the
				// table rather than adding to it.
				model.setRowCount(0);
				for (Vector<String> row : rows)
					model.addRow(row);
			});
		} catch (Exception e) {
			// On any failure the error is logged and the table stays as it was.
			EZLogger.printStackTrace(e);
		}
	}

	@Override
	protected boolean supportsDetailsButton() {
		return false;
	}

	@Override
	protected void setDetailsButtonEnabled(boolean val) {
	}

	@Override
	protected ADFrame createDetailsFrame(int row) {
		return null;
	}
}
