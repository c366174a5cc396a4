package com.oblato.cpm_vclass.client.appliance.detail;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.util.Enumeration;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Swing panel holding a status tree model whose nodes mirror front panel data (cluster, HA, LTE
 * modem, gateway, system mode, interfaces); each setter adds, removes or refreshes nodes and fires
 * the matching model events so an attached JTree repaints.
 */
class FrontPanelTreePanel extends JPanel {

        private FrontPanel frontPanel;

        class StatusTreeModel extends DefaultTreeModel {

        private StatusTreeNode fbRoot;
        private StatusTreeNode nInterfaces;

        /**
         * Adds, removes or refreshes the single cluster node (type 12) under the root according to
         * clusterInfo.enabled, then syncs member children to clusterInfo.memberInfo.
         */
        protected void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {
            // get the existing node in the tree. There should be only one
            StatusTreeNode clusterNode = findNode(fbRoot, -1, 12);

            if (clusterInfo.enabled && clusterNode == null) { // insert a new cluster node
                clusterNode = new StatusTreeNode(clusterInfo, 12);
                if (((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()){
                    // Zoom-out view gives each member a type 1101 node with a fixed row of detail
                    // children; optional rows appear only when the appliance reports support, and
                    // the 1107 child is always last whatever optional rows were added.
                    for (int i=0; i<clusterInfo.memberInfo.size(); i++) {
                        int idx = 0;
                        StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1102), idx);
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1103), ++idx);
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1104), ++idx);
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1105), ++idx);
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1108), ++idx);
                        if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()){
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1109), ++idx);
                        }
                        if (((VclassAppliance)frontPanel.getAppliance()).supportsTDR()){
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1110), ++idx);
                        }
                        if (((VclassAppliance)frontPanel.getAppliance()).supportsDNSWatch()){
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1112), ++idx);
                        }
                        if (((VclassAppliance)frontPanel.getAppliance()).supportsWGCloud()){
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1111), ++idx);
                        }
                        memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1107), ++idx);
                        // Plain insert is used here because the whole cluster node is announced
                        // once by insertClusterNode; this loop fires no events of its own.
                        clusterNode.insert(memberNode, i);
                    }
                } else {
                    for (int i=0; i<clusterInfo.memberInfo.size(); i++) {
                        clusterNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106), i);
                    }
                }
                insertClusterNode(clusterNode);
            } else if (!clusterInfo.enabled && clusterNode != null) { // delete the cluster node
                removeClusterNode(clusterNode);
                // Cleared so the update block below is skipped for a node that is no longer in the
                // tree.
                clusterNode = null;
            }

            if (clusterNode != null) {
                clusterNode.setUserObject(clusterInfo);
                if (clusterNode.getChildCount() > clusterInfo.memberInfo.size()) {
                    // Trims from the end so the indices of earlier members stay valid during
                    // removal; e.g. 5 children and 3 members removes children 4 and 3, keeping 0
                    // to 2.
                    for (int i=clusterNode.getChildCount(); i>clusterInfo.memberInfo.size(); i--) {
                        removeNodeFromParent((DefaultMutableTreeNode)clusterNode.getChildAt(i - 1));
                    }
                } else if (clusterNode.getChildCount() < clusterInfo.memberInfo.size()) {
                    if (((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()){
                        // Only members beyond the current child count are built, so members
                        // already present keep their existing child layout even if the view mode
                        // or supported features changed since they were created.
                        for (int i=clusterNode.getChildCount(); i<clusterInfo.memberInfo.size(); i++) {
                            int idx = 0;
                            StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1102), idx);
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1103), ++idx);
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1104), ++idx);
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1105), ++idx);
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1108), ++idx);
                            if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()){
                                memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1109), ++idx);
                            }
                            if (((VclassAppliance)frontPanel.getAppliance()).supportsTDR()){
                                memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1110), ++idx);
                            }
                            if (((VclassAppliance)frontPanel.getAppliance()).supportsDNSWatch()) {
                                memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1112), ++idx);
                            }
                            if (((VclassAppliance)frontPanel.getAppliance()).supportsWGCloud()) {
                                memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1111), ++idx);
                            }
                            memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1107), ++idx);
                            // Unlike the build path above, the cluster node is already in the tree
                            // here, so insertNodeInto is needed to notify listeners of each new
                            // member.
                            insertNodeInto(memberNode, clusterNode, i);
                        }
                    } else {
                        for (int i=clusterNode.getChildCount(); i<clusterInfo.memberInfo.size(); i++) {
                            insertNodeInto(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106), clusterNode, i);
                        }
                    }
                }

                // Every member node, old or new, takes the current member info by position, so
                // child i always shows memberInfo element i; this relies on the count having been
                // matched just above.
                for (int i=0; i<clusterNode.getChildCount(); i++) {
                    // set user objects for child nodes
                    StatusTreeNode memberNode = (StatusTreeNode)clusterNode.getChildAt(i);
                    memberNode.setUserObject(clusterInfo.memberInfo.get(i));
                    for (int j=0; j<memberNode.getChildCount(); j++) {
                        StatusTreeNode childNode = (StatusTreeNode)memberNode.getChildAt(j);
                        childNode.setUserObject(clusterInfo.memberInfo.get(i));
                        nodeChanged(childNode);
                    }
                    nodeChanged(memberNode);
                }
                nodeChanged(clusterNode);
            }
        }

        /**
         * Inserts the cluster node under the root, after the leading children of type 2.
         *
         * @param node cluster node
         * @return the index where the node is inserted.
         */
        protected int insertClusterNode(StatusTreeNode node) {

            // compute the index for inserting the cluster node
            int i;
            for (i=0; i<fbRoot.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode)fbRoot.getChildAt(i);
                if (n.type != 2) {
                    break;
                }
            }

            fbRoot.insert(node, i);
            nodesWereInserted(fbRoot, new int[] { i });
            return i;
        }

        protected void removeClusterNode(StatusTreeNode clusterNode) {
            removeNodeFromParent(clusterNode);
        }

        /**
         * Same add/remove/update pattern as the cluster node, for the HA node (type 3) with three
         * fixed children.
         */
        protected void setHaInfo(FrontPanel.HaInfo haInfo) {
        	StatusTreeNode haNode = findNode(fbRoot, -1, 3);

            // add, remove or update HA node
        	if (haInfo.isEnabled && haNode == null) { // insert a new HA node
        		haNode = new StatusTreeNode(haInfo, 3);
        		haNode.insert(new StatusTreeNode(haInfo, 101), 0);
        		haNode.insert(new StatusTreeNode(haInfo, 102), 1);
        		haNode.insert(new StatusTreeNode(haInfo, 103), 2);
        		insertHaNode(haNode);
        	} else if (!haInfo.isEnabled && haNode != null) { // remove the HA node
        		// haNode is not cleared after removal, so the update block below still sets user
        		// objects and fires nodeChanged on the detached node.
        		removeHaNode(haNode);
        	}

            // set the user objects of nodes
            if (haNode != null) {
	            haNode.setUserObject(haInfo);

	            for (Enumeration e = haNode.children(); e.hasMoreElements();) {
	                StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
	                childNode.setUserObject(haInfo);
	                nodeChanged(childNode);
	            }
	            nodeChanged(haNode);
            }
        }

        /**
         * Works only when some interface node carries modem InterfaceInfo; otherwise nothing
         * changes. A null lteModemInfo removes the LTE node (type 1601).
         */
        protected void setLteModemInfo(FrontPanel.LteModemInfo lteModemInfo) {
            // retrieve the modem interface node and the LTE node
            StatusTreeNode modemInterfaceNode = null;
            StatusTreeNode lteModemNode = null;

            // Only the first modem interface found is used.
            for (Enumeration e = nInterfaces.children(); e.hasMoreElements();) {
                StatusTreeNode node = (StatusTreeNode)e.nextElement();
                Object userObj = node.getUserObject();
                if (userObj instanceof FrontPanel.InterfaceInfo &&
                    ((FrontPanel.InterfaceInfo)userObj).isModem) {

                    modemInterfaceNode = node;
                    break;
                }
            }

            if (modemInterfaceNode != null) {
                // look for the LTE modem node.
                lteModemNode = findNode(modemInterfaceNode, -1, 1601);

                // Add/remove/update the LTE node
                if (lteModemInfo == null) { // remove the existing LTE node
                    if (lteModemNode != null) {
                        // Index is read before removal because nodesWereRemoved needs the child's
                        // former position.
                        int idx = modemInterfaceNode.getIndex(lteModemNode);
                        modemInterfaceNode.remove(lteModemNode);
                        nodesWereRemoved(modemInterfaceNode,
                                         new int [] { idx },
                                         new Object [] { lteModemNode });
                    }
                    return;
                } else if (lteModemNode == null) { // insert a new LTE node
                    lteModemNode = new StatusTreeNode(lteModemInfo, 1601);
                    modemInterfaceNode.add(lteModemNode);
                    nodeStructureChanged(modemInterfaceNode);
                }

                // Update LTE node with info
                lteModemNode.removeAllChildren();
                final String lteConfigStatus =
                    lteModemInfo.enabled? Resource.getString("FrontPanelTreePanel.lte.enabled") :
                                          Resource.getString("FrontPanelTreePanel.lte.disabled");

                String lteSimCardStatus;
                // A status of -1 takes priority over a connection of 1, and that in turn over the
                // ready check, so a locked modem never reads as connected.
                if (lteModemInfo.status == -1)
                    lteSimCardStatus = Resource.getString("FrontPanelTreePanel.lte.locked");
                else if (lteModemInfo.connection == 1)
                    lteSimCardStatus = Resource.getString("FrontPanelTreePanel.lte.connected");
                else
                    lteSimCardStatus = (lteModemInfo.status == 1)?
                        Resource.getString("FrontPanelTreePanel.lte.ready") :
                        Resource.getString("FrontPanelTreePanel.lte.notReady");

                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.status",
                                                                          lteConfigStatus,
                                                                          lteSimCardStatus),
                                                       1602), 0);

                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.signalType",
                                                                          lteModemInfo.signalType),
                                                       1603), 1);

                // signalStrength is used directly as an array index, so it must lie within
                // LTE_SIGNAL_STRENGTH_STR or this throws.
                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.signalStrength",
                                                                          LTE_SIGNAL_STRENGTH_STR[lteModemInfo.signalStrength]),
                                                       1604), 2);

                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.provider",
                                                                          lteModemInfo.provider),
                                                       1605), 3);

                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.apn",
                                                                          lteModemInfo.apn),
                                                       1606), 4);

                lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.firmware",
                                                                          lteModemInfo.firmwareVer),
                                                       1607), 5);

                // The IMEI row is optional; when present it is always the seventh child at index
                // 6.
                if (lteModemInfo.imeiNumber != null) {
                    lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.imei",
                                                                              lteModemInfo.imeiNumber),
                                                           1608), 6);
                }

                nodeStructureChanged(lteModemNode);
            }
        }

        /**
         * Same position rule as insertClusterNode: after the leading run of type 2 children, or at
         * the end when all are type 2.
         */
        protected int insertHaNode(StatusTreeNode node) {
            // compute the index for inserting the HA node
            int i;
            for (i = 0; i < fbRoot.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode)fbRoot.getChildAt(i);
                if (n.type != 2) {
                    break;
                }
            }

            fbRoot.insert(node, i);
            nodesWereInserted(fbRoot, new int[] { i });
            return i;
        }

        protected void removeHaNode(StatusTreeNode haNode) {
            removeNodeFromParent(haNode);
        }

        /**
         * A null gateway means no gateway node (type 104); a non-null value inserts one or updates
         * the existing one.
         */
        protected void setGateway(String gateway) {
            StatusTreeNode oldNode = findNode(nInterfaces, -1, 104);

            if (oldNode == null && gateway != null) { // insert a new gateway node
                StatusTreeNode newNode = new StatusTreeNode(gateway, 104);
                insertGatewayNode(newNode);
            } else if (oldNode != null && gateway == null) { // remove the existing gateway node
                removeNodeFromParent(oldNode);
            } else if (oldNode != null) {// update the gateway information
                oldNode.setUserObject(gateway);
                nodeChanged(oldNode);
            }
        }

        /**
         * Inserts the node as the first child of the interfaces node, or as the second
         * child when there is more than one child and the first one is of type 1201.
         * @param node node to insert
         * @return the index where the node is inserted.
         */
        protected int insertGatewayNode(StatusTreeNode node) {

            // compute the index for inserting the gateway node
            int i = 0;
            // A type 1201 first child keeps its leading place only when at least one other child
            // exists; with a single child the new node goes in front even if that child is type
            // 1201.
            if (nInterfaces.getChildCount() > 1) {
                StatusTreeNode firstChild = (StatusTreeNode)nInterfaces.getChildAt(0);
                if ( firstChild.type == 1201 ) {
                    i = 1;
                }
            }

            nInterfaces.insert(node, i);
            nodesWereInserted(nInterfaces, new int[] { i });
            return i;
        }

        /**
         * Mode 0 means no system mode node (type 1001); any other mode inserts it with two
         * children or refreshes it. It is placed by insertGatewayNode, not insertSystemModeNode.
         */
        protected void setSystemMode(FrontPanel.SystemMode systemMode) {
            StatusTreeNode oldNode = findNode(nInterfaces, -1, 1001);

            if (oldNode == null && systemMode.mode != 0) {
                StatusTreeNode newNode = new StatusTreeNode(systemMode, 1001);
                newNode.insert(new StatusTreeNode(systemMode, 1003), 0);
                newNode.insert(new StatusTreeNode(systemMode, 1004), 1);
                insertGatewayNode(newNode);
            } else if (oldNode != null && systemMode.mode == 0) {
                removeNodeFromParent(oldNode);
            } else if (oldNode != null) {
                oldNode.setUserObject(systemMode);
                for (Enumeration e = oldNode.children(); e.hasMoreElements();) {
                    StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
                    childNode.setUserObject(systemMode);
                    nodeChanged(childNode);
                }
                nodeChanged(oldNode);
            }
        }

        protected int insertSystemModeNode(StatusTreeNode node) {
            int i = 0;

            nInterfaces.insert(node, i);
            nodesWereInserted(nInterfaces, new int[] { i });
            return i;
        }

        /**
         * Drops interface, VLAN/bridge/LA (221) and 251 nodes whose info no longer appears before
         * adding or updating the rest. ifInfos must be non-null; vlanBrLaInfos is also read
         * without a null check.
         */
        protected void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos) {
            if (ifInfos == null) {
                throw new IllegalArgumentException("ifInfos cannot be null");
            }

            removeMissingNodes(nInterfaces, ifInfos, 201);
            removeMissingNodes(nInterfaces, vlanBrLaInfos, 221);
            removeMissingNodes(nInterfaces, vlanBrLaInfos, 251);

            for (int i=0; i<ifInfos.length; i++) {
                setInterface(ifInfos[i]);
            }

            for (int i=0; i<vlanBrLaInfos.length; i++) {
                // The cast picks the SecPPPoEInfo overload of setInterface at compile time;
                // without it the general overload would handle those entries.
                if (vlanBrLaInfos[i] instanceof FrontPanel.SecPPPoEInfo) {
                    setInterface((FrontPanel.SecPPPoEInfo)vlanBrLaInfos[i]);
                } else {
                    setInterface(vlanBrLaInfos[i]);
                }
            }

            // The interfaces node takes the mode of the first interface; with an empty array its
            // user object is left unchanged.
            if (ifInfos.length > 0) {
                nInterfaces.setUserObject(ifInfos[0].mode);
                nodeChanged(nInterfaces);
            }
        }
    }
}
