/*
 * Caches peer names by number for one appliance status, refreshing the whole cache from the
 * appliance on a miss.
 */
package com.welnofen.cpm.server.status;

import com.welnofen.cpm.server.net.NetAgent;

import java.util.Hashtable;

public class RTInstances {

	DApplianceStatus statusRoot;	
	Hashtable peerTable;	

	public RTInstances(DApplianceStatus statusRoot){
			this.statusRoot = statusRoot;
			peerTable = new Hashtable(5, 5);
	}
	
	public String getPeerName(int sn){
		Integer sno = new Integer(sn);

		String name = (String) peerTable.get(sno);
		if(name==null){			
			//We need to go and look it up from the appliance.
			peerTable = NetAgent.getInstance().getPeerInstances(statusRoot.ipAddr);
			name = (String) peerTable.get(sno);
		}
		return name;
		

	} 


}
