package com.oblato.cpm_vclass.client.appliance.detail;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

class FrontPanelTreePanel extends JPanel {

// Tree model that keeps the front panel status tree in step with tunnel, VPN user
// and SSL VPN data.
class StatusTreeModel extends DefaultTreeModel {
    private StatusTreeNode fbRoot;

    // BOVPN
    private StatusTreeNode nBoVpn;

    // MUVPN
    private StatusTreeNode nMuvpn;

    // MGMT SSL VPN
    private StatusTreeNode nMgmtSslVpnServer;
    private StatusTreeNode nMgmtSslVpnClient;

    // === Modify tree model ==========
    protected void setVifTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
	boolean removeLastNode = false;
	// A lone child of type 20001 is treated as a placeholder and dropped at the end, after real
	// rows have been added ahead of it.
	if (bovpnGwNode.getChildCount() == 1
		&& ((StatusTreeNode)bovpnGwNode.getChildAt(0)).type == 20001)
	    removeLastNode = true;

	StatusTreeNode oldNode;
	StatusTreeNode routesNode = null;
	FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();
	oldNode = findNode(bovpnGwNode, lrPairInfo.id, 403, true);
	if (oldNode == null) {
	    if (lrPairInfo.active) {
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 403), 0);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 404), 1);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 405), 2);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 406), 3);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 407), 4);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 418), 5);
		bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 419), 6);

		// BOVPN routes
		routesNode = new StatusTreeNode(bovpnGwInfo, 420);
		bovpnGwNode.insert(routesNode, 7);

		nodesWereInserted(bovpnGwNode, new int[] {0, 1, 2, 3, 4, 5, 6, 7});
	    } else {
		// if error on BovpnGwInfo
		if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
		    for (int i = 0; i < bovpnGwInfo.errMsgList.length; i++)
			bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo.errMsgList[i], 425), i /*Insert at top*/);
		}
		if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
		    for (int i = 0; i < lrPairInfo.errMsgList.length; i++)
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 426), i /*Insert at top*/);
		}
	    }
	} else {
	    // If has BovpnGwInfo error
	    boolean hasError = false;
	    if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
		updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, 425);
		hasError = true;
	    }
	    // If has LRPairInfo error
	    if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
		updateBovpnErrors(lrPairInfo.errMsgList, bovpnGwNode, 426);
		hasError = true;
	    }
	    // No errors: remove any error nodes
	    if (!hasError) {
		for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
		    StatusTreeNode node = (StatusTreeNode)bovpnGwNode.getChildAt(i);
		    if (node.getType() == 425 || node.getType() == 426) {
			bovpnGwNode.remove(i);
			nodesWereRemoved(bovpnGwNode, new int[] {i}, new Object[] {node});
			// Step back so the row that slid into index i after the removal is checked too.
			i--;
		    }
		}
	    }
	    // Every non-error row is repointed at fresh data. Routes rows show gateway info; all other
	    // rows show the pair.
	    Enumeration e = bovpnGwNode.children();
	    while (e.hasMoreElements()) {
		oldNode = (StatusTreeNode)e.nextElement();
		if (oldNode.getType() != 425 && oldNode.getType() != 426) {
		    if (oldNode.type == 420)
			oldNode.setUserObject(bovpnGwInfo);
		    else
			oldNode.setUserObject(lrPairInfo);
		    nodeChanged(oldNode);
		}
	    }
	}

	// BOVPN routes
	if (bovpnGwNode != null && bovpnGwNode.getChildCount() > 7) {
	    routesNode = (StatusTreeNode)bovpnGwNode.getChildAt(7);
	    if (routesNode != null && routesNode.type == 420) {
		if (routesNode.getChildCount() != bovpnGwInfo.VifRoutesInfo.length) {
		    routesNode.removeAllChildren();
		    for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
			routesNode.insert(new StatusTreeNode(bovpnGwInfo.VifRoutesInfo[i], 421), i);
		    }
		    nodeStructureChanged(routesNode);
		} else {
		    for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
			StatusTreeNode n = (StatusTreeNode)routesNode.getChildAt(i);
			n.setUserObject(bovpnGwInfo.VifRoutesInfo[i]);
			nodeChanged(n);
		    }
		}
	    }
	}

	// Removes the last child, where the placeholder ends up once rows have been inserted before
	// it.
	if (removeLastNode && bovpnGwNode.getChildCount() > 0) {
	    int index = bovpnGwNode.getChildCount() - 1;
	    StatusTreeNode n = (StatusTreeNode)bovpnGwNode.getChildAt(index);
	    bovpnGwNode.remove(n);
	    nodesWereRemoved(bovpnGwNode, new int[] {index}, new Object[] {n});
	}
    }

    /**
     * Places a tunnel row (402) among its peers in sorted order and returns its index. The sort
     * key puts errors first ("a"), then active rows ("b"), then inactive rows ("c"), then local
     * IP, remote IP, protocol and ports, ignoring case. Rows of other types are skipped. The new
     * row goes before the first one whose key is equal or greater, so it lands ahead of any ties.
     */
    protected int insertTunnelNode(StatusTreeNode peerNode, StatusTreeNode node, FrontPanel.LRPairInfo lrPairInfo) {
	int i = 0;

	for (; i < peerNode.getChildCount(); i++) {
	    boolean hasErr1, hasErr2;

	    StatusTreeNode n = (StatusTreeNode)peerNode.getChildAt(i);
	    if (n.type == 402) {
		FrontPanel.LRPairInfo tmpLrpInfo = (FrontPanel.LRPairInfo)n.getUserObject();

		String state1, state2;
		hasErr1 = (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0);
		if (hasErr1)
		    state1 = "a"; // Error first
		else
		    state1 = lrPairInfo.active ? "b" : "c";
		hasErr2 = (tmpLrpInfo.errMsgList != null && tmpLrpInfo.errMsgList.length > 0);
		if (hasErr2)
		    state2 = "a"; // Error first
		else
		    state2 = tmpLrpInfo.active ? "b" : "c";

		String cmpStr1 = state1 +
			" " + lrPairInfo.localIp + " " + lrPairInfo.remoteIp +
			" " + lrPairInfo.protocol + " " + lrPairInfo.remotePort + " " + lrPairInfo.localPort;
		String cmpStr2 = state2 +
			" " + tmpLrpInfo.localIp + " " + tmpLrpInfo.remoteIp +
			" " + tmpLrpInfo.protocol + " " + tmpLrpInfo.remotePort + " " + tmpLrpInfo.localPort;

		if (cmpStr1.compareToIgnoreCase(cmpStr2) <= 0)
		    break;
	    }
	}

	peerNode.insert(node, i);
	nodesWereInserted(peerNode, new int[] {i});
	return i;
    }

    /**
     * Returns a sorted copy of the tunnel list, newest createTime first, and leaves the pair's own
     * array unchanged.
     */
    private FrontPanel.TunnelInfo[] getSortedTunnelList(FrontPanel.LRPairInfo lrPairInfo) {
	FrontPanel.TunnelInfo[] tunnelList = new FrontPanel.TunnelInfo[lrPairInfo.tunnelInfos.length];
	System.arraycopy(lrPairInfo.tunnelInfos, 0, tunnelList, 0, lrPairInfo.tunnelInfos.length);
	Arrays.sort(tunnelList, new Comparator <FrontPanel.TunnelInfo>() {
		public int compare(FrontPanel.TunnelInfo t1, FrontPanel.TunnelInfo t2) {
		    if (t1.createTime > t2.createTime)
			return -1;
		    else if (t1.createTime < t2.createTime)
			return 1;
		    else
			return 0;
		}
		// This overload does not override Comparator.equals and is never used by the sort.
		public boolean equals(FrontPanel.TunnelInfo t1, FrontPanel.TunnelInfo t2) {
		    return t1.createTime == t2.createTime;
		}
	    }
	);

	return tunnelList;
    }

    /**
     * Reconciles error rows at the top of rootNode so exactly errorList.length rows of
     * errorNodeType lead the children, reusing existing ones. Leading rows of type 20001 or
     * errorNodeType count as reusable; counting stops at the first other type. Example: 1 reusable
     * row and 3 errors inserts 2 at index 0, then all 3 are retyped and refilled in order.
     */
    private void updateBovpnErrors(FrontPanel.ErrorMessageInfo[] errorList, StatusTreeNode rootNode, int errorNodeType) {
	if (errorList != null && errorList.length > 0) {
	    int i;
	    int numErrors = errorList.length;
	    StatusTreeNode node;

	    // Get free nodes
	    int numFreeNodes = 0;
	    for (numFreeNodes = 0; numFreeNodes < rootNode.getChildCount(); numFreeNodes++) {
		node = (StatusTreeNode)rootNode.getChildAt(numFreeNodes);
		if (node.getType() != 20001
			&& node.getType() != errorNodeType)
		    break;
	    }

	    if (numFreeNodes > numErrors) { // remove extra
		for (i = 0; i < numFreeNodes - numErrors; i++) {
		    node = (StatusTreeNode)rootNode.getChildAt(0);
		    rootNode.remove(0);
		    nodesWereRemoved(rootNode, new int[] {0/* Delete at top */}, new Object[] {node});
		}
	    } else if (numFreeNodes < numErrors) { // Insert extra
		for (i = 0; i < numErrors - numFreeNodes; i++) {
		    rootNode.insert(new StatusTreeNode(errorList[i], errorNodeType), 0 /*INSERT at top*/);
		    nodesWereInserted(rootNode, new int[] {0});
		}
	    }
	    // Runs after the count matches, so rows 0..numErrors-1 are exactly the reusable rows plus
	    // any just inserted.
	    for (i = 0; i < numErrors; i++) { // Modify
		node = (StatusTreeNode)rootNode.getChildAt(i);
		node.setType(errorNodeType); // Reused nodes may have had another type
		node.setUserObject(errorList[i]);
		nodeChanged(node);
	    }
	} else { // Remove all error nodes
	    for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
		StatusTreeNode node = (StatusTreeNode)rootNode.getChildAt(i);
		if (node.getType() == errorNodeType) {
		    rootNode.remove(i);
		    nodesWereRemoved(rootNode, new int[] {i}, new Object[] {node});
		}
	    }
	}
    }

    /**
     * A null server detaches the server node from the tree, though its user object is still set to
     * null. A non-null server attaches the node right after the BOVPN node.
     */
    protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
	FrontPanel.MgmtSslVpnServerInfo oldServerInfo = (FrontPanel.MgmtSslVpnServerInfo)nMgmtSslVpnServer.getUserObject();
	nMgmtSslVpnServer.setUserObject(serverInfo);

	if (serverInfo == null) {
	    if (nMgmtSslVpnServer.getParent() != null) {
		StatusTreeNode parentNode = (StatusTreeNode)nMgmtSslVpnServer.getParent();
		int index = parentNode.getIndex(nMgmtSslVpnServer);
		parentNode.remove(index);
		nodesWereRemoved(parentNode, new int[] {index}, new Object[] {nMgmtSslVpnServer});
	    }
	    return;
	} else if (nMgmtSslVpnServer.getParent() == null) {
	    synchronized (fbRoot) {
		int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
		fbRoot.insert(nMgmtSslVpnServer, insertIndex); // Right after bovpn
		nodesWereInserted(fbRoot, new int[] {insertIndex});
	    }
	}

	// Check iconState update
	if (oldServerInfo != null) {
	    for (int i = 0; i < serverInfo.tunnelInfoList.size(); i++) {
		FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = serverInfo.tunnelInfoList.get(i);
		int index = oldServerInfo.tunnelInfoList.indexOf(tunnelInfo);
		tunnelInfo.iconState = 0;
		if (index != -1) {
		    FrontPanel.MgmtSslVpnTunnelInfo oldTunnelInfo = oldServerInfo.tunnelInfoList.get(index);
		    if (oldTunnelInfo.totalSentBytes != tunnelInfo.totalSentBytes)
			tunnelInfo.iconState += 1;
		    if (oldTunnelInfo.totalRecvBytes != tunnelInfo.totalRecvBytes)
			tunnelInfo.iconState += 2;
		}
	    }
	}

	// The first three children are fixed rows, and tunnel rows (1406) follow them. The networks
	// list is the fixed row at index 2.
	int fixNodeNum = 3;
	if (nMgmtSslVpnServer.getChildCount() == 0) {
	    nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1402));
	    nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1403));
	    nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1404));
	    nodesWereInserted(nMgmtSslVpnServer, new int[] {0, 1, 2});
	} else {
	    for (int i = 0; i < fixNodeNum; i++)
		((StatusTreeNode)nMgmtSslVpnServer.getChildAt(i)).setUserObject(serverInfo);
	    nodesChanged(nMgmtSslVpnServer, new int[] {0, 1, 2});
	}

	updateChildNodesByUserObjectList(
		nMgmtSslVpnServer, fixNodeNum, 1406,
		serverInfo.tunnelInfoList);
	StatusTreeNode nNetworkList = (StatusTreeNode)nMgmtSslVpnServer.getChildAt(2);
	updateChildNodesByUserObjectList(
		nNetworkList, 0, 1418,
		serverInfo.networkInfoList);

	// Update tunnel details
	for (int i = fixNodeNum; i < nMgmtSslVpnServer.getChildCount(); i++) {
	    StatusTreeNode nTunnel = (StatusTreeNode)nMgmtSslVpnServer.getChildAt(i);
	    FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)nTunnel.getUserObject();
	    if (nTunnel.getChildCount() == 0 && tunnelInfo.active) {
		nTunnel.add(new StatusTreeNode(tunnelInfo, 1407));
		nTunnel.add(new StatusTreeNode(tunnelInfo, 1408));
		nTunnel.add(new StatusTreeNode(tunnelInfo, 1409));
		nTunnel.add(new StatusTreeNode(tunnelInfo, 1410));
		nodesWereInserted(nTunnel, new int[] {0, 1, 2, 3});
	    } else if (tunnelInfo.active) {
		for (int j = 0; j < nTunnel.getChildCount(); j++) {
		    StatusTreeNode node = (StatusTreeNode)nTunnel.getChildAt(j);
		    node.setUserObject(tunnelInfo);
		    nodeChanged(node);
		}
	    } else {
		nTunnel.removeAllChildren();
		nodeStructureChanged(nTunnel);
	    }
	}
    }

    /**
     * The fixed layout is four tunnel rows, then three client rows, and the networks list (1417)
     * must stay last because getLastChild later finds it there.
     */
    protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
	if (clientInfo == null) {
	    if (nMgmtSslVpnClient.getParent() != null) {
		StatusTreeNode parentNode = (StatusTreeNode)nMgmtSslVpnClient.getParent();
		int index = parentNode.getIndex(nMgmtSslVpnClient);
		parentNode.remove(index);
		nodesWereRemoved(parentNode, new int[] {index}, new Object[] {nMgmtSslVpnClient});
	    }
	    return;
	} else if (nMgmtSslVpnClient.getParent() == null) {
	    synchronized (fbRoot) {
		int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
		fbRoot.insert(nMgmtSslVpnClient, insertIndex); // Right after bovpn
		nodesWereInserted(fbRoot, new int[] {insertIndex});
	    }
	}

	FrontPanel.MgmtSslVpnClientInfo oldClientInfo = (FrontPanel.MgmtSslVpnClientInfo)nMgmtSslVpnClient.getUserObject();
	if (oldClientInfo != null) {
	    // iconState is added to without being reset here, so bits already set on the incoming
	    // object stay set.
	    if (oldClientInfo.tunnelInfo.totalSentBytes != clientInfo.tunnelInfo.totalSentBytes)
		clientInfo.tunnelInfo.iconState += 1;
	    if (oldClientInfo.tunnelInfo.totalRecvBytes != clientInfo.tunnelInfo.totalRecvBytes)
		clientInfo.tunnelInfo.iconState += 2;
	}
	nMgmtSslVpnClient.setUserObject(clientInfo);
	FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = clientInfo.tunnelInfo;
	StatusTreeNode nNetworkList = null;

	if (nMgmtSslVpnClient.getChildCount() == 0) {
	    nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1411));
	    nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1412));
	    nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1413));
	    nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1414));
	    nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1415));
	    nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1416));
	    nNetworkList = new StatusTreeNode(clientInfo, 1417);
	    nMgmtSslVpnClient.add(nNetworkList);
	} else {
	    for (int i = 0; i < 4; i++) {
		StatusTreeNode node = (StatusTreeNode)nMgmtSslVpnClient.getChildAt(i);
		node.setUserObject(tunnelInfo);
	    }
	    for (int i = 4; i < 7; i++) {
		StatusTreeNode node = (StatusTreeNode)nMgmtSslVpnClient.getChildAt(i);
		node.setUserObject(clientInfo);
	    }
	    nodesChanged(nMgmtSslVpnClient, new int[] {0, 1, 2, 3, 4, 5, 6});
	    nNetworkList = (StatusTreeNode)nMgmtSslVpnClient.getLastChild();
	}

	updateChildNodesByUserObjectList(
		nNetworkList, 0, 1418,
		clientInfo.networkInfoList);
    }

    /**
     * Makes the children from index offset onward mirror userObjList one to one. Existing rows are
     * refilled in place, extra rows are appended, and surplus rows are cut from the end. Example:
     * offset 3, 5 children, list of 4 refills 2 rows and appends 2 at indexes 5 and 6. Children
     * before offset are never touched.
     */
    protected void updateChildNodesByUserObjectList(StatusTreeNode parentNode, int offset, int childNodeType, List userObjList) {
	int nodeNum = userObjList.size() - (parentNode.getChildCount() - offset);
	int oldChildNodeCount = parentNode.getChildCount() - offset;
	int newChildNodeCount = userObjList.size();
	int reUseNodeCount = oldChildNodeCount > newChildNodeCount ? newChildNodeCount : oldChildNodeCount;

	for (int i = 0; i < reUseNodeCount; i++) {
	    StatusTreeNode node = (StatusTreeNode)parentNode.getChildAt(i+offset);
	    node.setUserObject(userObjList.get(i));
	    nodeChanged(node);
	}

	if (nodeNum > 0) {
	    int startIndex = oldChildNodeCount;
	    int[] insertedIndex = new int[userObjList.size() - oldChildNodeCount];
	    for (int i = 0; i < insertedIndex.length; i++) {
		insertedIndex[i] = parentNode.getChildCount();
		parentNode.add(new StatusTreeNode(userObjList.get(i+startIndex), childNodeType));
	    }
	    nodesWereInserted(parentNode, insertedIndex);
	}
	else if (nodeNum < 0) {
	    // Surplus rows begin right after the last kept row. Each removal shifts the next one into
	    // startIndex, so the same index is read and removed every time, while the reported indexes
	    // run upward as they were before removal.
	    int startIndex = userObjList.size() + offset;
	    int[] deletedIndex = new int[parentNode.getChildCount() - startIndex];
	    Object[] deletedObj = new Object[deletedIndex.length];

	    for (int i = 0; i < deletedIndex.length; i++) {
		deletedIndex[i] = startIndex+i;
		deletedObj[i] = parentNode.getChildAt(startIndex);
		parentNode.remove(startIndex);
	    }
	    nodesWereRemoved(parentNode, deletedIndex, deletedObj);
	}
    }

    /**
     * Drops MUVPN user rows that are no longer listed, then adds or refreshes each listed user.
     */
    protected void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
	if (rasInfos == null)
	    throw new IllegalArgumentException("rasInfos cannot be null");

	removeMissingNodes(nMuvpn, rasInfos, 501);

	for (int i = 0; i < rasInfos.length; i++)
	    setRasUser(rasInfos[i]);
    }

    protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfos) {
	StatusTreeNode oldNode = findNode(nMuvpn, rasInfos.id, 501);

	if (oldNode == null) {
	    StatusTreeNode newNode = new StatusTreeNode(rasInfos, 501);
	    newNode.insert(new StatusTreeNode(rasInfos, 502),  0);
	    newNode.insert(new StatusTreeNode(rasInfos, 503),  1);
	    newNode.insert(new StatusTreeNode(rasInfos, 504),  2);
	    insertRasUserNode(newNode, rasInfos);
	} else {
	    // Compares against the previous user object to flag traffic changes: 1 means sent bytes
	    // changed and 2 means received bytes changed.
	    rasInfos.iconState = 0;
	    if (((FrontPanel.RasVpnUserInfo)oldNode.getUserObject()).sentBytes != rasInfos.sentBytes)
		rasInfos.iconState += 1;
	    if (((FrontPanel.RasVpnUserInfo)oldNode.getUserObject()).recvBytes != rasInfos.recvBytes)
		rasInfos.iconState += 2;
	    oldNode.setUserObject(rasInfos);
	    Enumeration e = oldNode.children();
	    while (e.hasMoreElements()) {
		StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
		childNode.setUserObject(rasInfos);
		nodeChanged(childNode);
	    }
	    nodeChanged(oldNode);
	}
    }

    /**
     * Inserts a user row in case-insensitive order of "name - assignedIp", ahead of any equal
     * entries, and returns its index.
     */
    protected int insertRasUserNode(StatusTreeNode node, FrontPanel.RasVpnUserInfo rasUserInfo) {
	String displayName = rasUserInfo.name + " - " + rasUserInfo.assignedIp;
	int i = 0;
	for (; i < nMuvpn.getChildCount(); i++) {
	    StatusTreeNode n = (StatusTreeNode)nMuvpn.getChildAt(i);
	    String stg = (((FrontPanel.RasVpnUserInfo)n.getUserObject()).name + " - "
		    + ((FrontPanel.RasVpnUserInfo)n.getUserObject()).assignedIp);

	    if (displayName.compareToIgnoreCase(stg) <= 0)
		break;
	}
	nMuvpn.insert(node, i);
	nodesWereInserted(nMuvpn, new int[] { i });
	return i;
    }

    }
}
