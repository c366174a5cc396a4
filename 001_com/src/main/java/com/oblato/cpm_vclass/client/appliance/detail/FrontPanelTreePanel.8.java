package com.oblato.cpm_vclass.client.appliance.detail;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

class FrontPanelTreePanel extends JPanel {

    class StatusTreeModel extends DefaultTreeModel {

        private StatusTreeNode fbRoot;

        private StatusTreeNode nBoVpn;

        private StatusTreeNode nMuvpn;
        private StatusTreeNode nMuvpnIkev2;
        private StatusTreeNode nSslvpn;
        private StatusTreeNode nPptp;

        private StatusTreeNode nMgmtSslVpnServer;
        private StatusTreeNode nMgmtSslVpnClient;

        private void updateBovpnTlsNode(StatusTreeNode oldNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {

            FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = (FrontPanel.BovpnTlsInfo) oldNode.getUserObject();

            if (oldBovpnTlsInfo.isEnabled()) {
                //old is enabled

                if (!bovpnTlsInfo.isEnabled()) {
                    // The bVPN TLS is disabled

                    if (oldBovpnTlsInfo.isActive()) {
                        //old is active, new is nonactive, remove all nodes

                        oldBovpnTlsInfo.copy(bovpnTlsInfo);

                        // Always remove index 0 and report it one at a time, so each event names
                        // an index that is still right after the earlier removals.
                        while (oldNode.getChildCount() > 0) {
                            Object child = oldNode.getChildAt(0);
                            oldNode.remove(0);
                            nodesWereRemoved(oldNode, new int[]{0}, new Object[]{child});
                        }
                    } else {
                        // old is nonactive
                        oldBovpnTlsInfo.copy(bovpnTlsInfo);
                    }
                } else {
                    // The BOVPN TLS is enabled

                    if (oldBovpnTlsInfo.isActive()) {
                        //old is active

                        if (!bovpnTlsInfo.isActive()) {
                            // new is nonactive, remove all childnodes
                            oldBovpnTlsInfo.copy(bovpnTlsInfo);

                            // Same drain as above: one removal event per child, always at index 0.
                            while (oldNode.getChildCount() > 0) {
                                Object child = oldNode.getChildAt(0);
                                oldNode.remove(0);
                                nodesWereRemoved(oldNode, new int[]{0}, new Object[]{child});
                            }
                        } else {
                            // new is active

                            updateContentOfExistingBovpnTlsNode(oldNode, bovpnTlsInfo);
                        }
                    } else { // old is nonactive
                        // new is active, insert child nodes

                        if (bovpnTlsInfo.isActive()) {
                            // new is active

                            setNewBovpnTlsChildNodes(oldNode, bovpnTlsInfo);
                        }
                    }
                }
            } else { // old is disabled

                // Only enabled and status are copied here, not the whole object, while the node
                // stays without children.
                if (bovpnTlsInfo.isEnabled()) {
                    // new is enabled
                    oldBovpnTlsInfo.enabled = true;

                    if (!bovpnTlsInfo.isActive()) {
                        // new is nonactive
                        oldBovpnTlsInfo.status = bovpnTlsInfo.status;
                    } else {
                        // The child nodes built here hold the new info, while this node keeps its
                        // old user object with enabled set.
                        setNewBovpnTlsChildNodes(oldNode, bovpnTlsInfo);
                    }
                }
            }
        }

        private void updateContentOfExistingBovpnTlsNode(StatusTreeNode oldNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
            FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = (FrontPanel.BovpnTlsInfo) oldNode.getUserObject();
            oldBovpnTlsInfo.copy(bovpnTlsInfo);

            nodeChanged(oldNode);

            StatusTreeNode remRouteNode = null;
            StatusTreeNode locRouteNode = null;
            // Every child points at the new info; the route root nodes are found by type while
            // passing over them.
            for (int i = 0; i < oldNode.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) oldNode.getChildAt(i);
                n.setUserObject(bovpnTlsInfo);

                // 435: remote route root, 437: local route root
                if (n.getType() == 435) {
                    remRouteNode = n;
                }
                if (n.getType() == 437) {
                    locRouteNode = n;
                }
            }

            if (remRouteNode != null) {
                // Stale routes are removed first, so setRoute below only updates or inserts
                // entries that are still listed.
                removeMissingNodes(remRouteNode, bovpnTlsInfo.remRouteList, 436);
                if (bovpnTlsInfo.remRouteList != null && bovpnTlsInfo.remRouteList.length > 0) {
                    for (int i = 0; i < bovpnTlsInfo.remRouteList.length; i++) {
                        setRoute(remRouteNode, bovpnTlsInfo.remRouteList[i]);
                    }
                }
            }
            if (locRouteNode != null) {
                removeMissingNodes(locRouteNode, bovpnTlsInfo.localRouteList, 438);
                if (bovpnTlsInfo.localRouteList != null && bovpnTlsInfo.localRouteList.length > 0) {
                    for (int i = 0; i < bovpnTlsInfo.localRouteList.length; i++) {
                        setRoute(locRouteNode, bovpnTlsInfo.localRouteList[i]);
                    }
                }
            }
            nodeChanged(oldNode);

            // reload is sent after the finer change events, so views rebuild this whole subtree.
            reload(oldNode);
        }

        private void setRoute(StatusTreeNode rootRouteNode, FrontPanel.RouteInfo routeInfo) {
            // A remote route root (435) takes route nodes of 436, and a local one (437) takes 438.
            int routeNodeDataType = 436;

            if (rootRouteNode.getType() == 437) {
                routeNodeDataType = 438;
            }

            StatusTreeNode oldNode = findNode(rootRouteNode, routeInfo.id, routeNodeDataType, true);

            if (oldNode == null) {
                StatusTreeNode newNode = new StatusTreeNode(routeInfo, routeNodeDataType);
                insetRouteNode(rootRouteNode, newNode, routeInfo);
            } else {
                oldNode.setUserObject(routeInfo);
                nodeChanged(oldNode);
            }
        }

        /**
         * Inserts before the first child whose ip is equal or greater, ignoring case, so children
         * stay sorted by ip. With no such child the node goes at the end.
         */
        private int insetRouteNode(StatusTreeNode rootRouteNode, StatusTreeNode node, FrontPanel.RouteInfo routeInfo) {
            int i;

            for (i = 0; i < rootRouteNode.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) rootRouteNode.getChildAt(i);

                if (routeInfo.ip.compareToIgnoreCase(((FrontPanel.RouteInfo) n.getUserObject()).ip) <= 0) {
                    break;
                }
            }

            rootRouteNode.insert(node, i);
            nodesWereInserted(rootRouteNode, new int[]{i});
            return i;
        }

        protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
            // The old info is read before it is replaced, because it is needed below to work out
            // the traffic icon state.
            FrontPanel.MgmtSslVpnServerInfo oldServerInfo = (FrontPanel.MgmtSslVpnServerInfo) nMgmtSslVpnServer.getUserObject();

            nMgmtSslVpnServer.setUserObject(serverInfo);

            // A null serverInfo takes the node out of the tree. Its children stay attached, and
            // the node is added back on a later non-null call.
            if (serverInfo == null) {
                //that means its disabled

                if (nMgmtSslVpnServer.getParent() != null) {
                    StatusTreeNode parentNode = (StatusTreeNode) nMgmtSslVpnServer.getParent();
                    int index = parentNode.getIndex(nMgmtSslVpnServer);
                    parentNode.remove(index);
                    nodesWereRemoved(parentNode, new int[]{index}, new Object[]{nMgmtSslVpnServer});
                }
                //if serverInfo is null return. There is no need to go further in this method
                return;
            }

            // node MgmtSslVpnServer is not in tree
            if (nMgmtSslVpnServer.getParent() == null) {
                // The node goes right after the BOVPN node. If nBoVpn is not a child, getIndex
                // gives -1 and the insert index is 0.
                synchronized (fbRoot) {
                    int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
                    fbRoot.insert(nMgmtSslVpnServer, insertIndex);
                    nodesWereInserted(fbRoot, new int[]{insertIndex});
                }
            }

            if (oldServerInfo != null) {
                //calculate iconState of all tunnels
                for (int i = 0; i < serverInfo.tunnelInfoList.size(); i++) {
                    FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = serverInfo.tunnelInfoList.get(i);

                    // indexOf uses equals on the tunnel info, so a tunnel is matched with its old
                    // entry only as far as that equals allows.
                    int index = oldServerInfo.tunnelInfoList.indexOf(tunnelInfo);

                    // iconState: 0 means no change, +1 means bytes sent changed, +2 means bytes
                    // received changed, so 3 means both changed.
                    tunnelInfo.iconState = 0;//no change

                    if (index != -1) {
                        FrontPanel.MgmtSslVpnTunnelInfo oldTunnelInfo = oldServerInfo.tunnelInfoList.get(index);
                        if (oldTunnelInfo.totalSentBytes != tunnelInfo.totalSentBytes) {
                            tunnelInfo.iconState++;
                        }
                        if (oldTunnelInfo.totalRecvBytes != tunnelInfo.totalRecvBytes) {
                            tunnelInfo.iconState += 2;
                        }
                    }
                }
            }

            // Children 0 to 2 are the fixed nodes (1402, 1403, 1404). Tunnel nodes always start at
            // index 3, so this count has to match the fixed nodes added below.
            int fixNodeNum = 3; // fixed child nodes before the tunnel nodes

            // node MgmtSslVpnServer has no children
            // create child nodes if there are no child nodes
            if (nMgmtSslVpnServer.getChildCount() == 0) {
                nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1402));
                nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1403));
                nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1404)); //2 Network list

                nodesWereInserted(nMgmtSslVpnServer, new int[]{0, 1, 2});
            } else {
                for (int i = 0; i < fixNodeNum; i++) {
                    ((StatusTreeNode) nMgmtSslVpnServer.getChildAt(i)).setUserObject(serverInfo);
                }

                nodesChanged(nMgmtSslVpnServer, new int[]{0, 1, 2});
            }

            // set tunnel info
            updateChildNodesByUserObjectList(nMgmtSslVpnServer,
                    fixNodeNum,
                    1406,
                    serverInfo.tunnelInfoList);

            // Set network list
            StatusTreeNode nNetworkList =
                    (StatusTreeNode) nMgmtSslVpnServer.getChildAt(2);

            // The network list node is child 2; its children are all list-backed, so the offset is
            // 0.
            updateChildNodesByUserObjectList(nNetworkList,
                    0,
                    1418,
                    serverInfo.networkInfoList);

            for (int i = fixNodeNum; i < nMgmtSslVpnServer.getChildCount(); i++) {
                StatusTreeNode nTunnel = (StatusTreeNode) nMgmtSslVpnServer.getChildAt(i);

                FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo =
                        (FrontPanel.MgmtSslVpnTunnelInfo) nTunnel.getUserObject();

                // Tunnel detail leaves are only built once a tunnel is active. An inactive tunnel
                // loses them, and they are built again when it becomes active.
                if (nTunnel.getChildCount() == 0 && tunnelInfo.active) {
                    //lazy loading
                    //insert 4 leave nodes
                    nTunnel.add(new StatusTreeNode(tunnelInfo, 1407));
                    nTunnel.add(new StatusTreeNode(tunnelInfo, 1408));
                    nTunnel.add(new StatusTreeNode(tunnelInfo, 1409));
                    nTunnel.add(new StatusTreeNode(tunnelInfo, 1410));
                    nodesWereInserted(nTunnel, new int[]{0, 1, 2, 3});
                } else {
                    if (tunnelInfo.active) {
                        for (int j = 0; j < nTunnel.getChildCount(); j++) {
                            StatusTreeNode node = (StatusTreeNode) nTunnel.getChildAt(j);
                            node.setUserObject(tunnelInfo);
                            nodeChanged(node);
                        }
                    } else {
                        //tunnel is not active
                        nTunnel.removeAllChildren();
                        // A structure change is sent because all the children were dropped at once
                        // without a removal event for each.
                        nodeStructureChanged(nTunnel);
                    }
                }
            }
        }

        protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
            if (clientInfo == null) {
                //that means its disabled

                if (nMgmtSslVpnClient.getParent() != null) {
                    StatusTreeNode parentNode = (StatusTreeNode) nMgmtSslVpnClient.getParent();
                    int index = parentNode.getIndex(nMgmtSslVpnClient);
                    parentNode.remove(index);
                    nodesWereRemoved(parentNode, new int[]{index}, new Object[]{nMgmtSslVpnClient});
                }

                return;
            }

            // node MgmtSslVpnClient is not in tree
            if (nMgmtSslVpnClient.getParent() == null) {
                synchronized (fbRoot) {
                    // The client node is also put right after BOVPN. If both nodes are added, the
                    // one added later sits directly after BOVPN.
                    int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
                    fbRoot.insert(nMgmtSslVpnClient, insertIndex);
                    nodesWereInserted(fbRoot, new int[]{insertIndex});
                }
            }

            // Read after the insert and before setUserObject, so it still holds the previous
            // poll's info.
            FrontPanel.MgmtSslVpnClientInfo oldClientInfo =
                    (FrontPanel.MgmtSslVpnClientInfo) nMgmtSslVpnClient.getUserObject();

            // Unlike the server and user paths, iconState is not reset to 0 here, so the result
            // builds on whatever value the new info already has.
            if (oldClientInfo != null) {
                if (oldClientInfo.tunnelInfo.totalSentBytes != clientInfo.tunnelInfo.totalSentBytes) {
                    clientInfo.tunnelInfo.iconState++;
                }
                if (oldClientInfo.tunnelInfo.totalRecvBytes != clientInfo.tunnelInfo.totalRecvBytes) {
                    clientInfo.tunnelInfo.iconState += 2;
                }
            }

            nMgmtSslVpnClient.setUserObject(clientInfo);

            FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = clientInfo.tunnelInfo;

            StatusTreeNode nNetworkList = null;

            // node MgmtSslVpnClient has no children
            // create child nodes if there are no child nodes
            // there should be 7 child nodes
            if (nMgmtSslVpnClient.getChildCount() == 0) {
                // Indices 0 to 3 show the tunnel info, 4 to 6 show the client info, and 6 is the
                // network list. The else branch depends on exactly this layout of 7 children.
                nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1411)); //0
                nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1412)); //1
                nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1413)); //2
                nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1414)); //3

                nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1415));
                nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1416));

                nNetworkList = new StatusTreeNode(clientInfo, 1417);
                nMgmtSslVpnClient.add(nNetworkList);//6
            } else {
                for (int i = 0; i < 4; i++) {
                    StatusTreeNode node = (StatusTreeNode) nMgmtSslVpnClient.getChildAt(i);
                    node.setUserObject(tunnelInfo);
                }
                for (int i = 4; i < 7; i++) {
                    StatusTreeNode node = (StatusTreeNode) nMgmtSslVpnClient.getChildAt(i);
                    node.setUserObject(clientInfo);
                }
                nodesChanged(nMgmtSslVpnClient, new int[]{0, 1, 2, 3, 4, 5, 6});
                // getLastChild is the network list only while the client node has exactly the 7
                // fixed children.
                nNetworkList = (StatusTreeNode) nMgmtSslVpnClient.getLastChild();
            }

            updateChildNodesByUserObjectList(nNetworkList,
                    0,
                    1418,
                    clientInfo.networkInfoList);
        }

        protected void updateChildNodesByUserObjectList(StatusTreeNode parentNode,
                int offset,
                int childNodeType,
                List userObjList) {
            // > 0 means new obj is more, add new nodes
            // < 0 means new obj is less, remove node that is not in the new obj list
            int nodeNum =
                    userObjList.size() - (parentNode.getChildCount() - offset);

            int oldChildNodeCount = parentNode.getChildCount() - offset;
            int newChildNodeCount = userObjList.size();

            // The first min(old, new) nodes keep their place and only get a new user object, so
            // list order, not identity, decides which node shows which object.
            int reUseNodeCount =
                    oldChildNodeCount > newChildNodeCount ? newChildNodeCount : oldChildNodeCount;

            //update userobjects of nodes
            for (int i = 0; i < reUseNodeCount; i++) {
                StatusTreeNode node = (StatusTreeNode) parentNode.getChildAt(i + offset);
                node.setUserObject(userObjList.get(i));
                nodeChanged(node);
            }

            if (nodeNum > 0) {
                int startIndex = oldChildNodeCount;

                // New nodes take the list items after the reused ones, appended after every
                // existing child.
                int[] insertedIndex = new int[userObjList.size() - oldChildNodeCount];

                // createNewNodes
                for (int i = 0; i < insertedIndex.length; i++) {
                    // Recorded before add, so each entry is the index the appended child lands on.
                    insertedIndex[i] = parentNode.getChildCount();
                    parentNode.add(new StatusTreeNode(userObjList.get(i + startIndex),
                            childNodeType));
                }

                nodesWereInserted(parentNode, insertedIndex);
            } else if (nodeNum < 0) {
                int startIndex = userObjList.size() + offset;

                // Nodes past startIndex are always taken from startIndex, because each removal
                // shifts the later children down. deletedIndex still records the positions they
                // held before any removal, which is the form nodesWereRemoved expects. Example:
                // offset 3, four tunnel nodes, list of two gives startIndex 5, children 3..6, so
                // indices 5 and 6 are removed and reported.
                int deletedIndex[] = new int[parentNode.getChildCount() - startIndex];
                Object[] deletedObj = new Object[deletedIndex.length];

                for (int i = 0; i < deletedIndex.length; i++) {
                    deletedIndex[i] = i + startIndex;
                    deletedObj[i] = parentNode.getChildAt(startIndex);
                    parentNode.remove(startIndex);
                }
                nodesWereRemoved(parentNode, deletedIndex, deletedObj);
            }
        }

        protected void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
            if (rasInfos == null) {
                throw new IllegalArgumentException("rasInfos cannot be null");
            }

            // Stale users are removed from both roots. Each user is then placed by type, so an
            // IKEv2 user goes to the IKEv2 root only when that root exists.
            removeMissingNodes(nMuvpn, rasInfos, 501);
            if (nMuvpnIkev2 != null) {
                removeMissingNodes(nMuvpnIkev2, rasInfos, 501);
            }
            for (int i = 0; i < rasInfos.length; i++) {
                setRasUser(rasInfos[i]);
            }
        }

        protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfo) {
            if (rasInfo.type == FrontPanel.RasVpnUserInfo.TYPE_IKEV2 && nMuvpnIkev2 != null) {
                setRasUser(rasInfo, nMuvpnIkev2);
            } else {
                setRasUser(rasInfo, nMuvpn);
            }
        }

        protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfos, StatusTreeNode rootNode) {
            // Users are matched by id within node type 501 under the given root only.
            StatusTreeNode oldNode = findNode(rootNode, rasInfos.id, 501);

            if (oldNode == null) {
                // A new user node gets its three detail children (502 to 504) before it is
                // inserted, so one insert event covers all of them.
                StatusTreeNode newNode = new StatusTreeNode(rasInfos, 501);

                newNode.insert(new StatusTreeNode(rasInfos, 502), 0);
                newNode.insert(new StatusTreeNode(rasInfos, 503), 1);
                newNode.insert(new StatusTreeNode(rasInfos, 504), 2);

                insertRasUserNode(rootNode, newNode, rasInfos);
            } else {
                // The new info always starts from 0, so the icon shows only changes since the
                // previous update.
                rasInfos.iconState = 0;

                if (((FrontPanel.RasVpnUserInfo) oldNode.getUserObject()).sentBytes != rasInfos.sentBytes) {
                    rasInfos.iconState++;
                }

                if (((FrontPanel.RasVpnUserInfo) oldNode.getUserObject()).recvBytes != rasInfos.recvBytes) {
                    rasInfos.iconState += 2;
                }

                oldNode.setUserObject(rasInfos);

                Enumeration e = oldNode.children();

                while (e.hasMoreElements()) {
                    StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
                    childNode.setUserObject(rasInfos);
                    nodeChanged(childNode);
                }

                nodeChanged(oldNode);
            }
        }

        protected int insertRasUserNode(StatusTreeNode rootNode, StatusTreeNode node,
                FrontPanel.RasVpnUserInfo rasUserInfo) {
            // Users are sorted by "name - assignedIp", ignoring case; a new user goes before the
            // first entry that is equal or greater.
            String displayName = rasUserInfo.name + " - " + rasUserInfo.assignedIp;

            int i;

            for (i = 0; i < rootNode.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) rootNode.getChildAt(i);

                String stg = ((FrontPanel.RasVpnUserInfo) n.getUserObject()).name + " - "
                        + ((FrontPanel.RasVpnUserInfo) n.getUserObject()).assignedIp;

                if (displayName.compareToIgnoreCase(stg) <= 0) {
                    break;
                }
            }

            rootNode.insert(node, i);
            nodesWereInserted(rootNode, new int[]{i});
            return i;
        }

        protected void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
            if (sslInfos == null) {
                throw new IllegalArgumentException("sslInfos cannot be null");
            }

            // The SSL root is used directly; unlike PPTP there is no null check, so nSslvpn must
            // already be set.
            removeMissingNodes(nSslvpn, sslInfos, 601);

            for (int i = 0; i < sslInfos.length; i++) {
                setSslUser(sslInfos[i]);
            }
        }

        protected void setSslUser(FrontPanel.SslVpnUserInfo sslInfos) {
            StatusTreeNode oldNode = findNode(nSslvpn, sslInfos.id, 601);

            if (oldNode == null) {
                StatusTreeNode newNode = new StatusTreeNode(sslInfos, 601);

                newNode.insert(new StatusTreeNode(sslInfos, 602), 0);
                newNode.insert(new StatusTreeNode(sslInfos, 603), 1);
                newNode.insert(new StatusTreeNode(sslInfos, 604), 2);

                insertSslUserNode(newNode, sslInfos);
            } else {
                sslInfos.iconState = 0;

                if (((FrontPanel.SslVpnUserInfo) oldNode.getUserObject()).sentBytes != sslInfos.sentBytes) {
                    sslInfos.iconState++;
                }

                if (((FrontPanel.SslVpnUserInfo) oldNode.getUserObject()).recvBytes != sslInfos.recvBytes) {
                    sslInfos.iconState += 2;
                }

                oldNode.setUserObject(sslInfos);

                Enumeration e = oldNode.children();

                while (e.hasMoreElements()) {
                    StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
                    childNode.setUserObject(sslInfos);
                    nodeChanged(childNode);
                }

                nodeChanged(oldNode);
            }
        }

        protected int insertSslUserNode(StatusTreeNode node, FrontPanel.SslVpnUserInfo sslUserInfo) {
            String displayName = sslUserInfo.name + " - " + sslUserInfo.assignedIp;

            int i;

            for (i = 0; i < nSslvpn.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) nSslvpn.getChildAt(i);

                String stg = ((FrontPanel.SslVpnUserInfo) n.getUserObject()).name + " - "
                        + ((FrontPanel.SslVpnUserInfo) n.getUserObject()).assignedIp;

                if (displayName.compareToIgnoreCase(stg) <= 0) {
                    // insert it here
                    break;
                }
            }

            nSslvpn.insert(node, i);
            nodesWereInserted(nSslvpn, new int[]{i});
            return i;
        }

        /**
         * A null array is rejected even when the PPTP node does not exist yet.
         */
        protected void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
            if (pptpInfos == null) {
                throw new IllegalArgumentException("pptpInfos cannot be null");
            }

            // the PPTP node may not exist yet
            if (nPptp == null) {
                return;
            }

            removeMissingNodes(nPptp, pptpInfos, 701);

            for (int i = 0; i < pptpInfos.length; i++) {
                setPptpUser(pptpInfos[i]);
            }
        }

        protected void setPptpUser(FrontPanel.PPTPVpnUserInfo pptpInfos) {
            // nPptp is only checked in setPptpUserList. A direct call needs the PPTP node to be
            // present.
            StatusTreeNode oldNode = findNode(nPptp, pptpInfos.getId(), 701);

            if (oldNode == null) {
                StatusTreeNode newNode = new StatusTreeNode(pptpInfos, 701);

                newNode.insert(new StatusTreeNode(pptpInfos, 702), 0);
                newNode.insert(new StatusTreeNode(pptpInfos, 703), 1);
                newNode.insert(new StatusTreeNode(pptpInfos, 704), 2);

                insertPptpUserNode(newNode, pptpInfos);
            } else {
                pptpInfos.iconState = 0;

                if (((FrontPanel.PPTPVpnUserInfo) oldNode.getUserObject()).sentBytes != pptpInfos.sentBytes) {
                    pptpInfos.iconState++;
                }

                if (((FrontPanel.PPTPVpnUserInfo) oldNode.getUserObject()).recvBytes != pptpInfos.recvBytes) {
                    pptpInfos.iconState += 2;
                }

                oldNode.setUserObject(pptpInfos);

                Enumeration e = oldNode.children();

                while (e.hasMoreElements()) {
                    StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
                    childNode.setUserObject(pptpInfos);
                    nodeChanged(childNode);
                }

                nodeChanged(oldNode);
            }
        }

    }  // StatusTreeModel
}  // FrontPanelTreePanel
