/*
 * Counts the items in the xpathSA reply whose dirParam child equals dirValue, instead of summing a
 * field. It reuses the parent's configuration, entry selection and paramValue, and the count then
 * goes through computeValue like any other reading.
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

/**
 * count running VPN tunnels / SAs
 */
public class VpnPeersSACounter extends VpnPeersCounter {

	public VpnPeersSACounter() {
		super();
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
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpathSA);
			request.addParam(paramName, paramValue);

			DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, command);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			// count the items whose direction matches
			List responseList = response.getList(xpathSA + "/" + listNameSA);
			for (Iterator i = responseList.iterator(); i.hasNext();) {
				Element elem = (Element) i.next();
				String dParam = elem.getChildText(dirParam);
				// There is no "-1" wildcard here; such an item must literally carry that text.
				// Example: three items, two with direction "in" and dirValue "in", give 2. A
				// missing child throws and poll returns null.
				if (dParam.equals(dirValue))
					val += 1;
			}
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			return null;
		}

		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}
}
