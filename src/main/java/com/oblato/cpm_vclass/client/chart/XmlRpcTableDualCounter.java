/*
 * Charts the ratio fieldName / fieldName1 on each poll. In sum mode it adds both fields over every
 * list item and divides the totals; otherwise it asks for one entry using paramName and paramValue
 * and reads both fields directly. The ratio then goes through computeValue.
 */
package com.oblato.cpm_vclass.client.chart;

import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class XmlRpcTableDualCounter extends XmlRpcTableSingleCounter {

	protected String fieldName1;

	public void setFieldName1(String fielName) {
		this.fieldName1 = fielName;
	}

	/**
	 * Poll the ratio of the two fields.
	 * 
	 * @return null on error
	 */
	public Double poll() {
		if (!appl.isInContact())
			return null;

		double val1 = 0.0;
		double val2 = 0.0;
		double val = 0.0;
		try {

			if (sum) {
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);

				DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, command);
				WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

				List responseList = response.getList(xpath + "/" + listName); // every item of the list
				for (Iterator i = responseList.iterator(); i.hasNext();) {
					Element elem = (Element) i.next();
					// Totals are divided after the loop, so this is a ratio of sums: items (4, 2)
					// and (6, 3) give 10 / 5 = 2.0.
					val1 += getDouble(elem, fieldName);
					val2 += getDouble(elem, fieldName1);
				}
			} else {
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
				request.addParam(paramName, paramValue);

				DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, command);
				WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

				val1 = response.getDouble(xpath + "/" + listName + "/" + fieldName);
				val2 = response.getDouble(xpath + "/" + listName + "/" + fieldName1);
			}

			// A zero denominator leaves the ratio at 0 instead of dividing.
			if (val2 != 0)
				val = (val1 / val2);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			return null;
		}

		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}

	/**
	 * A missing or unparsable child counts as 0, so an item without a denominator adds nothing to
	 * val2.
	 */
	private double getDouble(Element elem, String name) {
		String val = elem.getChildText(name);
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
		return 0;
	}
}
