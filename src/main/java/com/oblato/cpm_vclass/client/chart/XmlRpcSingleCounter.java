/*
 * Base counter that reads one number at xpath/fieldName from the agent with an XML-RPC status
 * request and turns it into a rate, a difference or a scaled raw value. setRaw, setDiff and
 * setRate decide which types typeComboBox offers. setChartConfig maps the chosen text back to
 * type, and the data container saves it. poll keeps the last reading and its time for the next
 * call, so rate and difference depend on the previous successful poll.
 */
package com.oblato.cpm_vclass.client.chart;

import com.welnofen.cpm.client.chart.AbstractCounter;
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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class XmlRpcSingleCounter extends AbstractCounter {

	/**
	 * Holds RATE, DIFF or RAW and indexes TYPE_STR, so the constants and the array order must
	 * match.
	 */
	protected int type;

	protected static final int RATE = 0;

	protected static final int DIFF = 1;

	protected static final int RAW = 2;

	protected static final String TYPE_STR[] = { Resource.getString("SnmpSingleCounter.rate"),
			Resource.getString("SnmpSingleCounter.diff"), Resource.getString("SnmpSingleCounter.raw") };

	protected JComboBox typeComboBox;

	/**
	 * Position in the type combo box, which can differ from type: with only diff and raw offered,
	 * raw is at position 1 while type is 2.
	 */
	protected int typeIndex;

	protected boolean raw;

	protected boolean diff;

	protected boolean rate;

	protected String xpath;

	protected String fieldName;

	protected double lastVal;

	/**
	 * Zero means no earlier poll, so the first rate or difference is 0.
	 */
	protected long lastPoll = 0;

	public Double poll() {
		if (!appl.isInContact())
			return null;

		double val = 0.0;
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);

			DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, command);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			val = response.getDouble(xpath + "/" + fieldName);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			return null;
		}

		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}

	protected Double computeValue(int type, double val, double lastVal, long lastPoll) {
		Double retVal = null;
		switch (type) {
		case RATE:
			if (lastPoll == 0) {
				retVal = new Double(0.0);
			} else {
				// Whole seconds by integer division, with less than one second counted as 1; a
				// reading of 1500 after 1000 over 5 seconds gives 100.0.
				long pollDiff = (System.currentTimeMillis() - lastPoll) / 1000;
				if (pollDiff <= 0)
					pollDiff = 1;
				retVal = new Double((val - lastVal) / pollDiff);
			}
			// A drop below the last reading, such as a reset counter, gives 0 instead of a
			// negative value.
			if (retVal < 0) // wrap around
			{
				retVal = new Double(0.0);
			}

			break;

		case DIFF:
			if (lastPoll == 0) {
				retVal = new Double(0.0);
			} else {
				retVal = new Double(val - lastVal);
			}
			if (retVal < 0) // wrap around
			{
				retVal = new Double(0.0);
			}

			break;

		case RAW:
			// Only raw readings are multiplied by scale.
			retVal = new Double(val * scale);
			break;

		default:
			// An unknown type yields null, which poll returns as no value.
			EZLogger.println("SnmpSingleCounter.poll(): Unknown counter type " + type);
		}

		return retVal;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public void setFieldName(String fielName) {
		this.fieldName = fielName;
	}

	public void setRaw(String raw) {
		this.raw = new Boolean(raw).booleanValue();
	}

	public void setDiff(String diff) {
		this.diff = new Boolean(diff).booleanValue();
	}

	public void setRate(String rate) {
		this.rate = new Boolean(rate).booleanValue();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	/**
	 * @return String
	 * 
	 *         Presenting the different types of names for data types
	 */
	public String getName() {
		if (type == RATE) {
			return name + " / Sec";
		} else if (raw && diff) {
			return name + " (" + TYPE_STR[type] + ")";
		}

		return name;
	}

	/**
	 * set config
	 */
	protected void setChartConfig() {
		super.setChartConfig();

		String ts = (String) typeComboBox.getSelectedItem();

		int i;
		// If the text matches nothing, i ends at 3 and computeValue takes its default branch.
		for (i = 0; i < TYPE_STR.length && !(TYPE_STR[i]).equals(ts); i++)
			;

		setType(i);
		setTypeIndex(typeComboBox.getSelectedIndex());
	}

	/**
	 * Launch chart to show counter value
	 * 
	 * @param showWindow
	 */
	public void createChart(boolean showWindow) {
		try {
			RTChartManager.getInstance(appl).createChart((Counter) clone(), showWindow);
		} catch (Exception e) {
			CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
		}
	}

	protected int buildMainConfigPane(JPanel pane, int startY, GridBagLayout gridbag) {
		JLabel typeLbl = new JLabel(Resource.getString("SnmpSingleCounter.type") + " ");
		gridbag.setConstraints(typeLbl, new GridBagConstraints(0, startY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(typeLbl);

		typeComboBox = createTypeComboBox();
		gridbag.setConstraints(typeComboBox, new GridBagConstraints(1, startY, 0, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pane.add(typeComboBox);

		// Do not show type if there is only one option
		if ((raw == true && diff == true) || (raw == true && rate == true) || (diff == true && rate == true))
			;
		else {
			typeLbl.setVisible(false);
			typeComboBox.setVisible(false);
		}

		return startY + 1;
	}

	protected JComboBox createTypeComboBox() {
		JComboBox cb = new JComboBox();
		// Items are added in the order rate, diff, raw, so combo positions shift when a type is
		// off.
		if (rate)
			cb.addItem(TYPE_STR[RATE]);
		if (diff)
			cb.addItem(TYPE_STR[DIFF]);
		if (raw)
			cb.addItem(TYPE_STR[RAW]);
		// The check runs after the items are added, and the error is thrown only when all three
		// types are off.
		if (raw == false && diff == false && rate == false) {
			throw new IllegalArgumentException("Either Raw, Diff or Rate must be true.");
		}
		return cb;
	}

	public DataContainer createDataContainer() {
		DataContainer counterDc = super.createDataContainer();
		// Only type is saved; typeIndex is not restored by createCounter.
		counterDc.addElement("type", getType());
		return counterDc;
	}

	public boolean createCounter(DataContainer counterDc) {
		if (!super.createCounter(counterDc))
			return false;
		try {
			setType(counterDc.getInt("type"));
			return true;
		} catch (Exception e) {
			EZLogger.println("Error creating counter from data container");
			EZLogger.printStackTrace(e);
			return false;
		}
	}

}
