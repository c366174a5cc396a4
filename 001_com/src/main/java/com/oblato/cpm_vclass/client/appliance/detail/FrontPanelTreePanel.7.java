package com.oblato.cpm_vclass.client.appliance.detail;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.stream.IntStream;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

class FrontPanelTreePanel extends JPanel {
    private FrontPanel frontPanel;

    /**
     * This class does the work for inserting, updating, removing elements from the FrontPanelTreePanel's tree.
     */
    class StatusTreeModel extends DefaultTreeModel {
        private StatusTreeNode nBoVpn;

        protected void setTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
            boolean removeLastNode = false;

            // A gateway whose only child is the 20001 placeholder text node gets that placeholder
            // removed once a real tunnel node has been added.
            if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == 20001) {
                removeLastNode = true;
            }

            StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, 402, true);

            if (oldNode != null) {
                FrontPanel.LRPairInfo oldLrPairInfo = ((FrontPanel.LRPairInfo) oldNode.getUserObject());
                // A change in active state or in the number of tunnel ids alters the set of child
                // rows, so the node is rebuilt rather than updated in place.
                if (lrPairInfo.active != oldLrPairInfo.active ||
                        (lrPairInfo.tunnelIds == null && oldLrPairInfo.tunnelIds != null) ||
                        (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds == null) ||
                        (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds != null &&
                                lrPairInfo.tunnelIds.length != oldLrPairInfo.tunnelIds.length)) {
                    // When the old node is the gateway's only child, a placeholder is added first
                    // so the gateway never goes briefly childless between the remove and the
                    // reinsert; removeLastNode makes sure it is dropped again.
                    if (bovpnGwNode.getChildCount() == 1) {
                        // Insert tunnel text node
                        bovpnGwNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 1);
                        nodesWereInserted(bovpnGwNode, new int[]{1});
                        removeLastNode = true;
                    }

                    // The index must be read before the remove, since nodesWereRemoved needs the
                    // position the node held.
                    int oldIndex = bovpnGwNode.getIndex(oldNode);
                    bovpnGwNode.remove(oldNode);
                    nodesWereRemoved(bovpnGwNode, new int[]{oldIndex}, new Object[]{oldNode});
                    oldNode = null;
                }
            }

            if (oldNode == null) {
                StatusTreeNode newNode = new StatusTreeNode(lrPairInfo, 402);
                int i;
                if (lrPairInfo.active) {
                    newNode.insert(new StatusTreeNode(lrPairInfo, 403), 0);
                    newNode.insert(new StatusTreeNode(lrPairInfo, 404), 1);
                    // A single tunnel is shown as flat detail rows under the pair; with several
                    // tunnels each one gets its own 412 subtree, placed after the three leading
                    // rows at index 3 onward.
                    if (lrPairInfo.tunnelInfos.length == 1) {
                        newNode.insert(new StatusTreeNode(lrPairInfo, 405), 2);
                        newNode.insert(new StatusTreeNode(lrPairInfo, 406), 3);
                        newNode.insert(new StatusTreeNode(lrPairInfo, 407), 4);
                        newNode.insert(new StatusTreeNode(lrPairInfo, 408), 5);
                        // XML-RPC appliances show two rows (418, 419) in place of the three (409
                        // to 411), so the child count differs by appliance kind.
                        if(((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc() ) {
                            newNode.insert(new StatusTreeNode(lrPairInfo, 418), 6);
                            newNode.insert(new StatusTreeNode(lrPairInfo, 419), 7);
                        } else {
                            newNode.insert(new StatusTreeNode(lrPairInfo, 409), 6);
                            newNode.insert(new StatusTreeNode(lrPairInfo, 410), 7);
                            newNode.insert(new StatusTreeNode(lrPairInfo, 411), 8);
                        }
                    } else {
                        newNode.insert(new StatusTreeNode(lrPairInfo, 408), 2);

                        FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
                        for (i=0; i<tunnelList.length; i++) {
                            StatusTreeNode tNode = new StatusTreeNode(tunnelList[i], 412);
                            tNode.insert(new StatusTreeNode(tunnelList[i], 413), 0);
                            tNode.insert(new StatusTreeNode(tunnelList[i], 414), 1);
                            tNode.insert(new StatusTreeNode(tunnelList[i], 415), 2);
                            tNode.insert(new StatusTreeNode(tunnelList[i], 416), 3);
                            tNode.insert(new StatusTreeNode(tunnelList[i], 417), 4);
                            newNode.insert(tNode, 3+i);
                        }
                    }
                } else if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
                    for (i=0; i<lrPairInfo.errMsgList.length; i++) {
                        newNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 424), i);
                    }
                }

                // The new node is inserted in sorted order before the placeholder is removed, so
                // the placeholder is still child 0 at that point only if the sort put the new node
                // after it.
                insertTunnelNode(bovpnGwNode, newNode, lrPairInfo);

                if (removeLastNode) {
                    StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(0);
                    bovpnGwNode.remove(n);
                    nodesWereRemoved(bovpnGwNode, new int[]{0}, new Object[]{n});
                }
            } else {
                // Also change the icon if the data has changed
                lrPairInfo.iconState = 0;
                // Translate the sent and recvd bytes changes into icon state
                if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalSentBytes != lrPairInfo.totalSentBytes)
                    lrPairInfo.iconState++;
                if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalRecvBytes != lrPairInfo.totalRecvBytes)
                    lrPairInfo.iconState += 2;

                oldNode.setUserObject(lrPairInfo);
                if (lrPairInfo.active) {
                    // Tunnel subtrees are matched to the sorted list by position, so this relies
                    // on the node having as many 412 children as tunnelInfos has entries; that
                    // holds here because a change in count takes the rebuild path above.
                    FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
                    int i=0;
                    Enumeration e = oldNode.children();
                    while (e.hasMoreElements()) {
                        StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
                        if (childNode.type == 412) {
                            Enumeration ee = childNode.children();
                            while (ee.hasMoreElements()) {
                                StatusTreeNode childChildNode = (StatusTreeNode) ee.nextElement();
                                childChildNode.setUserObject(tunnelList[i]);
                                nodeChanged(childChildNode);
                            }
                            childNode.setUserObject(tunnelList[i]);
                            nodeChanged(childNode);
                            i++;
                        } else {
                            childNode.setUserObject(lrPairInfo);
                            nodeChanged(childNode);
                        }
                    }
                } else {
                    updateBovpnErrors(lrPairInfo.errMsgList, oldNode, 424);
                }
                nodeChanged(oldNode);
            }
        }

        /**
         * Places the pair's detail rows directly under the gateway node instead of under a 402
         * node, with optional 427 and 420 rows taken from the gateway info.
         */
        protected void setVifTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
            boolean removeLastNode = false;

            if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == 20001) {
                removeLastNode = true;
            }

            StatusTreeNode routesNode=null;
            FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();
            StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, 403, true);
            if (oldNode == null) {
                int i=0;
                if (lrPairInfo.active) {
                    if(bovpnGwInfo.vifProto>0) {
                        bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo, 427), i++);
                    }
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 403), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 404), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 405), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 406), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 407), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 418), i++);
                    bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 419), i++);
                    routesNode = new StatusTreeNode(bovpnGwInfo, 420);
                    bovpnGwNode.insert(routesNode, i);
                    // Children 0 through i were all inserted in this pass, so a single
                    // notification covers the whole range; for example with a 427 row i ends at 8,
                    // giving indices 0 to 8.
                    nodesWereInserted(bovpnGwNode, IntStream.rangeClosed(0,i).toArray());
                } else {
                    // Gateway errors are inserted first and pair errors are then inserted at the
                    // top, so pair errors (426) end up above gateway errors (425).
                    if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
                        for (i = 0; i < bovpnGwInfo.errMsgList.length; i++) {
                            bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo.errMsgList[i], 425), i);
                        }
                    }
                    if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
                        for (i = 0; i < lrPairInfo.errMsgList.length; i++) {
                            bovpnGwNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 426), i);
                        }
                    }
                }
            } else {
                boolean hasError = false;

                if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
                    updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, 425);
                    hasError = true;
                }

                if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
                    updateBovpnErrors(lrPairInfo.errMsgList, bovpnGwNode, 426);
                    hasError = true;
                }

                // The loop steps i back after each removal because the following children shift
                // down one place.
                if (!hasError) {
                    // Remove gw and tunnel errors if they exist but no errors have been sent
                    for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
                        StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(i);
                        if (node.getType() == 425 || node.getType() == 426) {
                            bovpnGwNode.remove(i);
                            nodesWereRemoved(bovpnGwNode, new int[]{i}, new Object[]{node});
                            i--;
                        }
                    }
                }

                Enumeration e = bovpnGwNode.children();
                while(e.hasMoreElements()) {
                    oldNode = (StatusTreeNode) e.nextElement();
                    if (oldNode.getType() == 425 || oldNode.getType() == 426) {
                        continue;
                    }
                    if (oldNode.type == 420 || oldNode.type== 427) {
                        oldNode.setUserObject(bovpnGwInfo);
                    } else {
                        oldNode.setUserObject(lrPairInfo);
                    }
                    nodeChanged(oldNode);
                }
            }

            // Error rows sit above the detail rows, so when no 427 row exists vifProtoIndex ends
            // up as the number of leading error rows, which is where a new 427 row belongs.
            int vifProtoIndex=0;
            boolean hadVifProto=false;
            for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
                StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(i);
                if (node.getType() == 425 || node.getType() == 426) {
                    vifProtoIndex++;
                } else if (node.getType() == 427) {
                    hadVifProto=true;
                    vifProtoIndex = i;
                    break;
                }
            }

            boolean hasVifProto=(bovpnGwInfo.vifProto>0);

            if(hadVifProto && hasVifProto==false) {
                StatusTreeNode vifProtoNode = (StatusTreeNode) bovpnGwNode.getChildAt(vifProtoIndex);
                bovpnGwNode.remove(vifProtoIndex);
                nodesWereRemoved(bovpnGwNode, new int[]{vifProtoIndex}, new Object[]{vifProtoNode});
            } else if(hadVifProto==false && hasVifProto) {
                bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo, 427), vifProtoIndex);
                nodesWereInserted(bovpnGwNode, new int[]{vifProtoIndex});
            }

            // The routes row follows seven detail rows, or eight when a 427 row leads; this index
            // assumes no error rows are present, and the type check below skips the update
            // otherwise.
            int vifRoutesIndex=7;
            if(hasVifProto) {
                vifRoutesIndex=8;
            }
            if (bovpnGwNode != null && bovpnGwNode.getChildCount()> vifRoutesIndex ) {
                routesNode = (StatusTreeNode) bovpnGwNode.getChildAt(vifRoutesIndex);
                if(routesNode!=null && routesNode.type==420) {
                    // Route rows are matched by position, so a change in count rebuilds them all
                    // and sends one structure change.
                    if (routesNode.getChildCount() != bovpnGwInfo.VifRoutesInfo.length) {
                        // easier to just remove them all and recreate
                        routesNode.removeAllChildren();
                        for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
                            routesNode.insert(new StatusTreeNode(bovpnGwInfo.VifRoutesInfo[i], 421), i);
                        }
                        nodeStructureChanged(routesNode);
                    } else {
                        for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
                            StatusTreeNode routeNode = (StatusTreeNode) routesNode.getChildAt(i);
                            routeNode.setUserObject(bovpnGwInfo.VifRoutesInfo[i]);
                            nodeChanged(routeNode);
                        }
                    }
                }
            }

            // Unlike setTunnel, the placeholder is removed from the last position, because the
            // detail rows were inserted in front of it.
            if (removeLastNode && bovpnGwNode.getChildCount()>0) {
                int index = bovpnGwNode.getChildCount()-1;
                StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(index);
                bovpnGwNode.remove(n);
                nodesWereRemoved(bovpnGwNode, new int[]{index}, new Object[]{n});
            }
        }

        /**
         * Returns the index where node was put: before the first 402 sibling whose sort key is not
         * greater, ignoring case. The key begins with a state letter: a for errors, b for active,
         * c otherwise. So pairs with errors come first, then active pairs, then inactive ones, and
         * after that the order follows the addresses, protocol and ports. Non-402 siblings are
         * passed over, so when no match is found the node goes to the end.
         */
        protected int insertTunnelNode(StatusTreeNode peerNode, StatusTreeNode node, FrontPanel.LRPairInfo lrPairInfo) {
            int i;

            for (i=0; i<peerNode.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) peerNode.getChildAt(i);
                if (n.type == 402) {
                    String cmpStr1;
                    String cmpStr2;
                    boolean hasErr1;
                    boolean hasErr2;
                    FrontPanel.LRPairInfo tmpLrpInfo = (FrontPanel.LRPairInfo) n.getUserObject();
                    String state1;
                    hasErr1 = lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0;
                    if (hasErr1) {
                        state1 = "a";
                    } else if (lrPairInfo.active) {
                        state1 = "b";
                    } else {
                        state1 = "c";
                    }
                    String state2;
                    hasErr2 = tmpLrpInfo.errMsgList != null && tmpLrpInfo.errMsgList.length > 0;
                    if (hasErr2) {
                        state2 = "a";
                    } else if (tmpLrpInfo.active) {
                        state2 = "b";
                    } else {
                        state2 = "c";
                    }
                    cmpStr1 = state1 + " " + lrPairInfo.localIp + " " + lrPairInfo.remoteIp + " " + lrPairInfo.protocol + " " + lrPairInfo.remotePort+" "+lrPairInfo.localPort;
                    cmpStr2 = state2 + " " + tmpLrpInfo.localIp + " " + tmpLrpInfo.remoteIp + " " + tmpLrpInfo.protocol + " " + tmpLrpInfo.remotePort+" "+tmpLrpInfo.localPort;
                    if (cmpStr1.compareToIgnoreCase(cmpStr2) <= 0) {
                        break;
                    }
                }
            }

            peerNode.insert(node, i);
            nodesWereInserted(peerNode, new int[]{i});

            return i;
        }

        /**
         * Sorts a copy by createTime, newest first, leaving the array in lrPairInfo in its
         * original order.
         */
        private FrontPanel.TunnelInfo[] getSortedTunnelList(FrontPanel.LRPairInfo lrPairInfo) {
            FrontPanel.TunnelInfo[] tunnelList = new FrontPanel.TunnelInfo[lrPairInfo.tunnelInfos.length];
            System.arraycopy(lrPairInfo.tunnelInfos, 0, tunnelList, 0, lrPairInfo.tunnelInfos.length);
            Arrays.sort(tunnelList, new Comparator<FrontPanel.TunnelInfo>() {
                @Override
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
            });
            return tunnelList;
        }

        /**
         * Brings the error nodes of the given type below rootNode in line with errorList.
         *
         * Leading text and error nodes are reused, surplus ones are removed and missing ones are
         * inserted at the top. With no errors, all error nodes of the given type are removed.
         *
         * @param errorList  the current errors, may be null
         * @param rootNode  the node holding the error nodes
         * @param errorNodeType  the node type used for the errors
         */
        private void updateBovpnErrors(FrontPanel.ErrorMessageInfo[] errorList, StatusTreeNode rootNode, int errorNodeType) {
            if (errorList != null && errorList.length > 0) {
                int numErrors = errorList.length;
                int numFreeNodes;

                // count the leading nodes that can hold an error
                for (numFreeNodes = 0; numFreeNodes < rootNode.getChildCount(); numFreeNodes++) {
                    StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(numFreeNodes);
                    if (node.getType() != 20001 && node.getType() != errorNodeType) {
                        break;
                    }
                }

                // Surplus leading nodes are taken from the top, and missing ones are inserted at
                // the top. The loop below then retypes and refills the first numErrors children,
                // which is how 20001 placeholder nodes become error nodes.
                if (numFreeNodes > numErrors) {
                    for (int i = 0; i < numFreeNodes - numErrors; i++) {
                        StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(0);
                        rootNode.remove(0);
                        nodesWereRemoved(rootNode, new int[]{0}, new Object[]{node});
                    }
                } else if (numFreeNodes < numErrors) {
                    for (int i = 0; i < numErrors - numFreeNodes; i++) {
                        rootNode.insert(new StatusTreeNode(errorList[i], errorNodeType), 0);
                        nodesWereInserted(rootNode, new int[]{0});
                    }
                }

                for (int i = 0; i < numErrors; i++) {
                    StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(i);
                    node.setType(errorNodeType);
                    node.setUserObject(errorList[i]);
                    nodeChanged(node);
                }
                return;
            }

            // no errors, so remove any error nodes of this type
            for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
                StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(i);
                if (node.getType() == errorNodeType) {
                    rootNode.remove(i);
                    nodesWereRemoved(rootNode, new int[]{i}, new Object[]{node});
                }
            }
        }

        /**
         * Sets the list of BOVPN TLS tunnels.
         *
         * If there are no BOVPN TLS tunnels (zero length array length passed in)
         * any nodes representing BOVPN TLS tunnels will be removed.
         *
         * @param bovpnTlsInfos  the list of current BOVPN TLS tunnels
         * @exception IllegalArgumentException  if bovpnTlsInfos is null
         */
        protected void setBovpnTlsList(FrontPanel.BovpnTlsInfo[] bovpnTlsInfos) {
            // removeMissingNodes runs first so that 428 nodes for tunnels no longer listed are
            // gone before the remaining tunnels are updated or added.
            if (bovpnTlsInfos == null) {
                throw new IllegalArgumentException("bovpnTlsInfos cannot be null");
            }

            // if additional nodes exist, remove them; clean-up
            removeMissingNodes(nBoVpn, bovpnTlsInfos, 428);

            // iterate through the list
            for (int i = 0; i < bovpnTlsInfos.length; i++) {
                setBovpnTls(bovpnTlsInfos[i]);
            }
        }

        /**
         * Sets the BOVPN TLS tunnel.
         *
         * If no such tunnel exists, this tunnel will be added.
         *
         * @param bovpnTlsInfo  the state of the tunnel
         */
        protected void setBovpnTls(FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
            StatusTreeNode oldNode = findNode(nBoVpn, bovpnTlsInfo.id, 428, true);
            if (oldNode == null) {
                setNewBovpnTlsNode(bovpnTlsInfo);
            } else {
                FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = ((FrontPanel.BovpnTlsInfo) oldNode.getUserObject());
                updateBovpnTlsNode(oldNode, bovpnTlsInfo);
            }
        }

        /**
         * Inserts the node into the tree based on information contained within. The new node must not exist with
         * nBoVpn in order for this method to function properly.
         *
         * The new node is placed before the first BOVPN TLS node whose name is not less than its own,
         * ignoring case.
         *
         * @param bovpnTlsInfo  the state of the tunnel
         */
        private void setNewBovpnTlsNode(FrontPanel.BovpnTlsInfo bovpnTlsInfo) {

            StatusTreeNode newNode = new StatusTreeNode(bovpnTlsInfo, 428);

            // Only an enabled, active tunnel gets detail rows, so a disabled tunnel shows as a
            // bare node.
            if (bovpnTlsInfo.enabled && bovpnTlsInfo.isActive()) {
                setNewBovpnTlsChildNodes(newNode, bovpnTlsInfo);
            }

            // insert the new node (even if tunnel is disabled)
            insertBovpnTlsNode(newNode, bovpnTlsInfo);
        }

        /**
         *  Creates the appropriate child nodes below the BOVPN TLS node
         *
         *
         * @param newNode  The node to which children will be added
         * @param bovpnTlsInfo  the state of the tunnel
         */
        private void setNewBovpnTlsChildNodes(StatusTreeNode newNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo){
            // copy the state into the node's user object
            FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = ((FrontPanel.BovpnTlsInfo) newNode.getUserObject());
            // newNode was built with bovpnTlsInfo itself as its user object, so in this path the
            // copy is from that object onto itself.
            oldBovpnTlsInfo.copy(bovpnTlsInfo);

            int index = 0;

            // detail rows; some of them only in server or client mode
            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 433), index++);

            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 432), index++);

            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 434), index++);

            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 430), index++);

            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 429), index++);

            // The mode is compared with the exact strings "Server Mode" and "Client Mode", so any
            // other value adds neither mode-specific row.
            if (bovpnTlsInfo.mode.equals("Server Mode")) {
                newNode.insert(new StatusTreeNode(bovpnTlsInfo, 439), index++);
            }

            if (bovpnTlsInfo.mode.equals("Server Mode")) {
                newNode.insert(new StatusTreeNode(bovpnTlsInfo, 441), index++);
            }

            newNode.insert(new StatusTreeNode(bovpnTlsInfo, 431), index++);

            if (bovpnTlsInfo.mode.equals("Client Mode")) {
                newNode.insert(new StatusTreeNode(bovpnTlsInfo, 440), index++);
            }

            // local routes
            if (bovpnTlsInfo.localRouteList != null && bovpnTlsInfo.localRouteList.length > 0){
                StatusTreeNode localRouteNode = new StatusTreeNode(bovpnTlsInfo,437);
                for (int j = 0 ; j < bovpnTlsInfo.localRouteList.length; j++){
                    localRouteNode.insert(new StatusTreeNode(bovpnTlsInfo.localRouteList[j], 438), j);
                }

                newNode.insert(localRouteNode, index++);
            }

            // remote routes
            if (bovpnTlsInfo.remRouteList != null && bovpnTlsInfo.remRouteList.length > 0){
                StatusTreeNode remRouteNode = new StatusTreeNode(bovpnTlsInfo,435);
                for (int j = 0 ; j < bovpnTlsInfo.remRouteList.length; j++){
                    remRouteNode.insert(new StatusTreeNode(bovpnTlsInfo.remRouteList[j], 436), j);
                }

                newNode.insert(remRouteNode, index++);
            }

            // make sure we actually let the tree know something changed in here
            nodeChanged(newNode);
            // reload is needed because the children were added without any insert notifications
            // while the node may already be in the tree.
            reload(newNode);
        }

        /**
         * Inserts the node into the tree based on information contained within
         *
         * The new node is placed before the first BOVPN TLS node whose name is not less than its own,
         * ignoring case.
         *
         * @param node  the new node being added
         * @param bovpnTlsInfo  the current state of the node to be added
         */
        private int insertBovpnTlsNode(StatusTreeNode node, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
            int i;

            for (i=0; i<nBoVpn.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode) nBoVpn.getChildAt(i);
                if (n.getType() == 428) {
                    // Only 428 siblings take part in the ordering, so other kinds of children
                    // under nBoVpn do not affect where the node goes.
                    if (bovpnTlsInfo.name.compareToIgnoreCase(((FrontPanel.BovpnTlsInfo) n.getUserObject()).name) <= 0) {
                        break;
                    }
                }
            }

            nBoVpn.insert(node, i);
            nodesWereInserted(nBoVpn, new int[]{i});

            return i;
        }
    }
}
