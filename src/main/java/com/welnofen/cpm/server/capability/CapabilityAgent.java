/*
 * Keeps a static registry of capability agents keyed by appliance type and routes runtime
 * capability fetches and product-entry parsing to the agent registered for an appliance's type.
 * Subclasses supply the per-type fetching and parsing.
 */
package com.welnofen.cpm.server.capability;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;

import java.util.Hashtable;

public abstract class CapabilityAgent {
	/**
	 * Shared by all callers; Hashtable synchronizes each put and get, and registering a second
	 * agent for the same type replaces the first.
	 */
	private static Hashtable agentTable = new Hashtable();
	
	public static void addAgent(int applType, CapabilityAgent agent) {
		agentTable.put(new Integer(applType), agent);
	}

	public static CapabilityAgent getAgent(int applType) {
		return (CapabilityAgent)agentTable.get(new Integer(applType));
	}

	/**
	 * A missing agent is an error here, carrying the appliance name, while the domain and
	 * appliance ids are passed on to the agent.
	 */
	public static Object refresh(int capType, Appliance appl) throws Exception {
		CapabilityAgent agent = CapabilityAgent.getAgent(appl.type);
		if (agent == null) {
			throw new CpmException("No Capability Agent found for appliance "+appl.name);
		}
		return agent.getRTCapability(capType, appl.domainId, appl.id);
	}

	/**
	 * Unlike refresh, a missing agent yields null after logging instead of throwing.
	 */
	public static BaseProductEntry parseProductEntry(int applType, String content) {
		CapabilityAgent agent = getAgent(applType);
		if (agent != null) {
			return agent.parseProductEntry(content);
		} else {
			EZLogger.println("CapabilityAgent.parseProductEntry(): No agent found");
			return null;
		}
	}
	
	public abstract Object getRTCapability(int capabilityType, long domainId, long applId) throws Exception;
	
	public abstract BaseProductEntry parseProductEntry(String content);
}
