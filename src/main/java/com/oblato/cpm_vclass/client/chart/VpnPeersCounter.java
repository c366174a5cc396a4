/*
 * Charts a number taken from a list in an XML-RPC status reply from the agent, either summed over
 * all entries or for one entry picked in a combo box. refreshPane calls getTable, which fetches
 * the list under xpath and stores each entry's name with its ike policy texts in paramMap.
 * mapTable then fills the combo box and maps combo positions to names in valMap. createChart turns
 * the chosen position into paramValue (the policies joined by ';', or null for the sum of all) and
 * then clones the counter into a chart. Each later poll sends paramValue with the xpathSA request
 * and passes the result through computeValue.
 */
package com.oblato.cpm_vclass.client.chart;

import com.welnofen.cpm.client.chart.Counter;
import com.welnofen.cpm.client.chart.RTChartConfigFrame;
import com.welnofen.cpm.client.chart.RTChartManager;
import com.welnofen.cpm.client.chart.Resource;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Counter summing VPN peer statistics obtained over XML-RPC.
 */
public class VpnPeersCounter extends XmlRpcSingleCounter {

	/**
	 * Name of the child list under xpath that getTable reads the entries from.
	 */
	protected String listName;

	/**
	 * Request parameter under which poll sends paramValue.
	 */
	protected String paramName;

	protected String indexName;

	// request parameter value, the selected entry's ike policies joined by ';'
	protected String paramValue;

	/**
	 * Localized label with a trailing space added by setListLabel; buildMainConfigPane relies on
	 * that space when it cuts the label down for the refresh button.
	 */
	protected String listLabel;

	/**
	 * In poll, "-1" adds every item; any other value adds only items whose dirParam child text
	 * equals it.
	 */
	protected String dirValue;

	protected String dirParam;

	protected String totalfieldName = null;

	/**
	 * Path of the status request in poll; listNameSA is appended to it to reach the items that are
	 * summed.
	 */
	protected String xpathSA = null;

	protected String listNameSA = null;

	// Sum of all indices
	protected boolean total;

	/**
	 * With total set and this false, only the sum of all entries is charted and no entry combo box
	 * is built.
	 */
	protected boolean individual;

	/**
	 * Combo position (Integer) to entry name, shifted by one when the sum item holds position 0.
	 */
	protected Hashtable valMap = new Hashtable();

	/**
	 * Entry name to ArrayList of its ike policy texts, rebuilt on each getTable call.
	 */
	protected Hashtable paramMap = new Hashtable();

	// Combobox of list entries
	protected JComboBox indexComboBox;

	/**
	 * Set by createChart; true means paramValue is null and the reply covers all entries.
	 */
	protected boolean sum;

	/**
	 * Text of the selected combo item; getName appends it, the data file name contains it, and it
	 * is saved as "table-index".
	 */
	protected String tableIndexStr;

	/**
	 * Selected combo position, captured in setChartConfig and used by createChart as the valMap
	 * key.
	 */
	protected int tableIndex;

	/**
	 * When false, poll returns null and createChart leaves paramValue as it was.
	 */
	protected boolean pollable = true;

	public VpnPeersCounter() {
		super();
	}

	public void setXpathSA(String xpathSA) {
		this.xpathSA = xpathSA;
	}

	public void setTotalFieldName(String totalfieldName) {
		this.totalfieldName = totalfieldName;
	}

	public void setDirValue(String dirValue) {
		this.dirValue = dirValue;
	}

	public void setDirParam(String dirParam) {
		this.dirParam = dirParam;
	}

	public void setListNameSA(String listNameSA) {
		this.listNameSA = listNameSA;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setListLabel(String listLabel) {
		this.listLabel = Resource.getString(listLabel) + " ";
	}

	public void setTotal(String total) {
		// new Boolean(String) is true only for "true" in any case; null or any other text gives
		// false.
		this.total = new Boolean(total).booleanValue();
	}

	public void setIndividual(String individual) {
		this.individual = new Boolean(individual).booleanValue();
	}

	public boolean isInIndexCombobox(String item) {
		// Needs indexComboBox, which only buildMainConfigPane creates.
		int index = ((DefaultComboBoxModel) indexComboBox.getModel()).getIndexOf((Object) item);
		return (index >= 0);
	}

	public void setIndexComboboxItem(String item) {
		((DefaultComboBoxModel) indexComboBox.getModel()).setSelectedItem((Object) item);
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public String getTableIndexStr() {
		return tableIndexStr;
	}

	public void setTableIndexStr(String tableIndexStr) {
		this.tableIndexStr = tableIndexStr;
	}

	public boolean isPollable() {
		return pollable;
	}

	public void setPollable(boolean pollable) {
		this.pollable = pollable;
	}

	public boolean isValid() {
		return isPollable();
	}

	/**
	 * poll counter value
	 * 
	 * @return null on error or when not pollable
	 */
	public Double poll() {
		if (!appl.isInContact())
			return null;

		if (!pollable)
			return null;

		double val = 0.0;
		try {
			// Both dirValue and each item's dirParam child must be present when filtering; a
			// missing one throws and poll returns null.
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpathSA);
			request.addParam(paramName, paramValue);

			DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, command);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			// sum the field over all items of the list
			List responseList = response.getList(xpathSA + "/" + listNameSA);
			for (Iterator i = responseList.iterator(); i.hasNext();) {
				Element elem = (Element) i.next();
				// Example: items with fieldName 3 (direction "in") and 5 ("out"); dirValue "in"
				// gives 3, "-1" gives 8.
				if (dirValue.equals("-1"))
					val += getDouble(elem, fieldName);
				else {
					String dParam = elem.getChildText(dirParam);
					if (dParam.equals(dirValue))
						val += getDouble(elem, fieldName);
				}
			}
		} catch (Exception e) {
			// Failed polls leave lastVal and lastPoll unchanged, so the next delta spans back to
			// the last good poll.
			EZLogger.printStackTrace(e);
			return null;
		}

		// computeValue must get the previous reading before lastVal and lastPoll are overwritten,
		// or rate and difference would always be zero.
		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}

	/**
	 * set config
	 */
	protected void setChartConfig() {
		super.setChartConfig();

		// The combo box is null in sum-only mode, where buildMainConfigPane does not build it.
		if (indexComboBox != null) {
			setTableIndex(indexComboBox.getSelectedIndex());
			setTableIndexStr(indexComboBox.getSelectedItem().toString());
		}
	}

	/**
	 * Launch chart to show counter value
	 */
	public void createChart(boolean showWindow) {
		sum = false;
		int selIndex = 0;

		// Sum-only mode clears tableIndexStr so getName adds no entry suffix; otherwise position 0
		// is the sum item when total is set.
		if (total && !individual) {
			sum = true;
			setTableIndexStr(null);
		} else {
			selIndex = getTableIndex();
			if (selIndex == 0 && total)
				sum = true;
		}
		if (sum && pollable)
			paramValue = null;
		if (!sum && pollable) {
			// Needs mapTable and getTable to have filled valMap and paramMap for this position; a
			// missing entry makes gatewayList null and throws.
			String selectedName = (String) valMap.get(new Integer(selIndex));
			// Example: with the sum item, entries A and B appear as "<sum>", A, B; picking B gives
			// position 2, valMap name "B" and its policy list.
			ArrayList gatewayList = (ArrayList) paramMap.get(selectedName);
			StringBuilder builder = new StringBuilder();
			// Policies p1 and p2 give "p1;p2"; an empty list gives "".
			for (int i = 0; i < gatewayList.size(); i++) {
				builder.append(gatewayList.get(i) + ";");
			}
			if (builder.length() > 0)
				builder.deleteCharAt(builder.length() - 1);
			paramValue = builder.toString();
		}

		try {
			// paramValue is set before cloning so the charted counter uses this selection.
			RTChartManager.getInstance(appl).createChart((Counter) clone(), showWindow);
		} catch (Exception e) {
			CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
		}
	}

	protected int buildMainConfigPane(JPanel pane, int startY, GridBagLayout gridbag) {
		// The type combo box is always built because the parent's setChartConfig reads it, even
		// when no type row is shown.
		typeComboBox = createTypeComboBox();

		// The parent's type row is added only when at least two of raw, diff and rate are enabled.
		if ((raw && diff) || (raw && rate) || (diff && rate)) {
			startY = super.buildMainConfigPane(pane, startY, gridbag);
		}

		// Sum-only mode shows no entry row, so indexComboBox stays null.
		if (total && !individual)
			return startY;

		refreshButton.setEnabled(true);

		JLabel listLbl = new JLabel(listLabel);
		gridbag.setConstraints(listLbl, new GridBagConstraints(0, startY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(listLbl);

		indexComboBox = new JComboBox();
		gridbag.setConstraints(indexComboBox, new GridBagConstraints(1, startY, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(indexComboBox);

		// Dropping the last two characters removes the added space and one more; a resource text
		// "Gateway:" becomes "Gateway".
		refreshButton.setText(Resource.getString("SnmpTableSingleCounter.refreshList",
				listLabel.substring(0, listLabel.length() - 2)));
		refreshButton.setVisible(true);

		indexComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard skips reading the selection while the combo box is empty.
				if (indexComboBox.getItemCount() > 0)
					setTableIndexStr(indexComboBox.getSelectedItem().toString());

				// if users change index, we should update auto create file name
				txtDataFileName.setText(createDataFilename());
			}
		});

		return startY + 1;
	}

	/**
	 * Refresh the table list. The underlying implementation calls
	 * mapTable(names) to change the list.
	 */
	public void refreshPane() {
		// Without individual entries there is nothing to list, so the button is disabled instead.
		if (!individual) {
			refreshButton.setEnabled(false);
			return;
		}

		indexComboBox.removeAllItems();

		// The sum item goes first so that position 0 matches the offset in mapTable and the sum
		// check in createChart.
		if (total) {
			indexComboBox.addItem("<" + Resource.getString("SnmpTableSingleCounter.sumOfAll") + ">");
		}

		if (individual) {
			mapTable(getTable());
		}

		if (indexComboBox.getItemCount() > 0) {
			setTableIndexStr(indexComboBox.getSelectedItem().toString());
		}
	}

	/**
	 * Get table from CPM agent
	 * 
	 * @return array of names
	 */
	public String[] getTable() {

		try {
			// Cleared first so names from an earlier refresh do not remain; on failure an empty
			// array is returned.
			paramMap.clear();
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
			DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, command);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			List list = response.getList(xpath + "/" + listName);

			String names[] = new String[list.size()];

			Element elem = null;
			Element child = null;
			for (int i = 0; i < names.length; i++) {
				elem = (Element) list.get(i);
				// Each entry needs "name" and "ike_policy_list" children; a missing one throws and
				// the whole table comes back empty.
				child = elem.getChild("name");
				names[i] = child.getText();

				child = elem.getChild("ike_policy_list");
				List contentLst = child.getChildren();
				ArrayList gatewayList = new ArrayList();
				for (int j = 0; j < contentLst.size(); j++) {
					elem = (Element) contentLst.get(j);
					gatewayList.add(elem.getText());
				}
				// A repeated name replaces the earlier entry's policy list.
				paramMap.put(names[i], gatewayList);

			}

			return names;
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
		return new String[0];
	}

	/**
	 * Set table name to index map
	 * 
	 * @param names
	 */
	public void mapTable(String[] names) {
		// Example: total set and names [A, B, A] give valMap {1: A, 2: B} and combo items A, B
		// after the sum item.
		int t = total ? 1 : 0;
		valMap.clear();
		Vector uniqueNames = new Vector();
		for (int i = 0; i < names.length; i++) {
			// Duplicate names appear once in the combo box, and valMap keys follow the combo
			// positions.
			if (!uniqueNames.contains(names[i])) {
				valMap.put(new Integer(uniqueNames.size() + t), names[i]);
				uniqueNames.add(names[i]);
			}
		}

		for (Enumeration e = uniqueNames.elements(); e.hasMoreElements();) {
			indexComboBox.addItem(e.nextElement());
		}

		// Nothing available
		if (names.length == 0) {
			indexComboBox.removeAllItems();
			indexComboBox.addItem("<" + Resource.getString("SnmpTableSingleCounter.noneAvailable") + ">");
		}
	}

	public String getName() {
		String stg = name;

		if (type == RATE) {
			stg += " / Sec";
		} else if (raw && diff)
			stg += " (" + TYPE_STR[type] + ")";

		// Example: "Bytes / Sec" with entry B selected becomes "Bytes / Sec - B".
		if (getTableIndexStr() != null && !(getTableIndexStr().trim().equals(""))) {
			stg = stg + " - " + getTableIndexStr();
		}

		return stg;
	}

	protected String createDataFilename() {
		// The name is the first character of counterPath, the first character of each nameEnglish
		// word that can start a Java identifier, the entry text and the date.
		String fname = counterPath.substring(0, 1);

		fname += "_";
		StringTokenizer st = new StringTokenizer(nameEnglish);
		while (st.hasMoreTokens()) {
			String str = st.nextToken().substring(0, 1);
			if (Character.isJavaIdentifierStart(str.charAt(0)))
				fname += str;
		}

		fname += "_" + getTableIndexStr();

		fname += "_" + dataFileDateFormat.format(new Date());

		String dir = RTChartManager.getInstance(appl).getDataFileDir();
		// Creates the directory before the file is written; the result is not checked.
		new File(dir).mkdirs();

		String suffix;
		if (rbtnSaveXml.isSelected())
			suffix = ".xml";
		else
			suffix = ".csv";

		return (dir + File.separator + fname + suffix);
	}

	public DataContainer createDataContainer() {
		DataContainer counterDc = super.createDataContainer();

		String tiStr = getTableIndexStr();
		// An empty string is written for a null entry so "table-index" is always present for
		// createCounter to read back.
		if (tiStr != null && tiStr.length() > 0) {
			counterDc.addElement("table-index", tiStr);
		} else {
			counterDc.addElement("table-index", "");
		}

		return counterDc;
	}

	public boolean createCounter(DataContainer counterDc) {
		if (!super.createCounter(counterDc))
			return false;

		try {
			setTableIndexStr(counterDc.getString("table-index"));
			return true;

		} catch (Exception e) {
			EZLogger.println("Error creating counter from data container");
			EZLogger.printStackTrace(e);
			return false;
		}
	}

	/**
	 * A missing or non-numeric child is logged and counts as 0.0, so one bad item does not stop
	 * the sum.
	 */
	private double getDouble(Element elem, String name) {
		String val = elem.getChildText(name);
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
		return 0.0;
	}

}
