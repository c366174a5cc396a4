package com.oblato.cpm_vclass.client.appliance.detail;

import java.util.Enumeration;
import java.util.Iterator;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FrontPanelTreePanel extends JPanel {

    private JTree statusTree;

    class StatusTreeModel extends DefaultTreeModel {

        private StatusTreeNode nInterfaces;

        /**
         * Builds the subtree of an interface node the first time it is seen. On later calls it
         * reconciles the existing subtree with the new info and fires model events, so the view
         * updates without a full reload.
         */
        protected void setInterface(FrontPanel.InterfaceInfo ifInfo) {
            StatusTreeNode oldNode =
                findNode(nInterfaces, ifInfo.id, 201);

            // Child order for a new node: 203 (type 2, mode 0), 202 (mode 0 and not VLAN, bridge
            // or LA), 204, the IPv6 group 207, 205, 206, then the secondary-networks group. This
            // is built before the model knows about the node, so no events are fired until
            // insertInterfaceNode.
            if (oldNode == null) {
                // no children yet
                ifInfo.iconState = 0;
                StatusTreeNode newNode = new StatusTreeNode(ifInfo, 
                                                            201);
                int i = 0;
                if (ifInfo.licensed && ifInfo.enabled) {
                    if (ifInfo.type == 2 && 
                        ifInfo.mode == 0) {
                        newNode.insert(new StatusTreeNode(ifInfo, 
                                                          203), 
                                       i++);
                    }
                    if (ifInfo.mode == 0 &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
                        newNode.insert(new StatusTreeNode(ifInfo, 
                                                          202), 
                                       i++);
                    }

                    newNode.insert(new StatusTreeNode(ifInfo, 204), 
                                   i++);

                    // Add IPv6 details to the tree model
                    if((ifInfo.ipv6Addr != null && ! ifInfo.ipv6Addr.isEmpty())
                        || ifInfo.ipv6AssignType != null) {

                        StatusTreeNode ipv6AddrNode = new StatusTreeNode(ifInfo, 207);
                        newNode.insert(ipv6AddrNode, i++);

                        // Add the "assign type" child node
                        ipv6AddrNode.add(new StatusTreeNode(ifInfo, 208));
                        
                        if(ifInfo.ipv6Prefix != null) {
                            ipv6AddrNode.add(new StatusTreeNode(ifInfo, 210));
                        }

                        if(ifInfo.ipv6Addr != null) {
                            for(Iterator iter = ifInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
                                ipv6AddrNode.add(new StatusTreeNode(iter.next(), 209));
                            }
                        }

                    }

                    newNode.insert(new StatusTreeNode(ifInfo, 
                                                      205), 
                                   i++);
                    newNode.insert(new StatusTreeNode(ifInfo, 
                                                      206), 
                                   i++);


                    if (ifInfo.secondaryNets != null) {
                        StatusTreeNode secNode = new StatusTreeNode(Resource.
                                                                    getString("FrontPanelTreePanel.secondaryNets"),
                                                                    27);
                        int j = 0;
                        String str;
                        for (Enumeration e = ifInfo.secondaryNets.elements(); 
                             e.hasMoreElements(); ) {
                            str = (String)e.nextElement();
                            secNode.insert(new StatusTreeNode(str, 28), 
                                           j++);
                        }
                        newNode.insert(secNode, i++);
                    }


                }
                insertInterfaceNode(newNode, ifInfo);

            }
            else {

                ifInfo.iconState = 0;
                if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).sentBytes !=
                    ifInfo.sentBytes) {
                    ifInfo.iconState++;
                }
                if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).recvBytes !=
                    ifInfo.recvBytes) {
                    ifInfo.iconState += 2;
                }

                // interface became licensed and enabled: add its detail nodes
                if (oldNode.getChildCount() == 0 && ifInfo.licensed && ifInfo.enabled) {
                    int i = 0;
                    if (ifInfo.type == 2 && 
                        ifInfo.mode == 0) {
                        oldNode.insert(new StatusTreeNode(ifInfo, 203), i++);
                    }
                    if (ifInfo.mode == 0 &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                        ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
                        oldNode.insert(new StatusTreeNode(ifInfo, 202), i++);
                    }
                    oldNode.insert(new StatusTreeNode(ifInfo, 204), i++);
                    oldNode.insert(new StatusTreeNode(ifInfo, 205), i++);
                    oldNode.insert(new StatusTreeNode(ifInfo, 206), i++);
                    if (ifInfo.type == 2 && 
                        ifInfo.mode == 0) {
                        // The indexes reported to the model must match exactly what was just
                        // inserted. So the same conditions are tested again: 5 nodes when 203 and
                        // 202 were both added, 4 when only 202 was, 3 when there are just the
                        // fixed nodes.
                        nodesWereInserted(oldNode, new int[] { 0, 1, 2, 3, 4 });
                    } else if (ifInfo.mode == 0 &&
                               ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                               ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                               ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
                        nodesWereInserted(oldNode, new int[] { 0, 1, 2, 3 });
                    } else {
                        nodesWereInserted(oldNode, new int[] { 0, 1, 2 });
                    }
                }
                // interface is no longer licensed or enabled: drop its detail nodes
                else if (oldNode.getChildCount() > 0 && (!ifInfo.licensed || !ifInfo.enabled)) {
                    while (oldNode.getChildCount() > 0) {
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                    }
                }

                // Get the IPv6 address

                int offset = 0;
                boolean isExpanded;
                // A type of -1 is passed as the id to findNode, which here seems to mean matching
                // on type alone.
                StatusTreeNode ipv6AddrNode = findNode(oldNode, -1, 207);

                // Unlike the initial build, an IPv6 node on an existing interface also needs the
                // interface to be enabled.
                if (ifInfo.enabled && ((ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty())
                        || ifInfo.ipv6AssignType != null)) {

                    int insertAt;
                    isExpanded = false;
                    // Index of node 205, where a new IPv6 node goes so that it sits before 205 and
                    // 206, as in the initial build. findNode is expected to find 205 here; when it
                    // is absent, getIndex returns -1 and the insert would fail.
                    insertAt = oldNode.getIndex(findNode(oldNode, -1, 205));

                    if(ipv6AddrNode != null) {

                        // Remember the expansion state before the children are rebuilt.
                        // nodeStructureChanged collapses the node, and that state is used to
                        // expand it again below.
                        isExpanded = statusTree.isExpanded(new TreePath(ipv6AddrNode.getPath()));
                        ipv6AddrNode.removeAllChildren();

                    } else {
                        // insert the ipv6AddrNode in the appropriate place
                        ipv6AddrNode = new StatusTreeNode(ifInfo, 207);
                        oldNode.insert(ipv6AddrNode, insertAt);
                        nodesWereInserted(oldNode, new int[] { insertAt });
                    }
                    
                    // Add the "assign type" child node
                    ipv6AddrNode.add(new StatusTreeNode(ifInfo, 208));
                        
                    if(ifInfo.ipv6Prefix != null) {
                        ipv6AddrNode.add(new StatusTreeNode(ifInfo, 210));
                    }

                    if(ifInfo.ipv6Addr != null) {
                        for(Iterator iter = ifInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
                            ipv6AddrNode.add(new StatusTreeNode(iter.next(), 209));
                        }
                    }

                    // The IPv6 children were changed directly, not through the model, so the whole
                    // subtree is reported at once.
                    nodeStructureChanged(ipv6AddrNode);
                    if(isExpanded) {
                        statusTree.expandPath(new TreePath(ipv6AddrNode.getPath()));
                    }
                    // Marks the IPv6 node as present, so the child-count checks below count one
                    // extra node.
                    offset = 1;

                } else {

                    if (ipv6AddrNode != null) {
                        removeNodeFromParent(ipv6AddrNode);
                    }

                }

                StatusTreeNode secNetNode = findNode(oldNode, -1, 27);
                // Child counts stand in for which optional nodes exist: the fixed set is 204, 205
                // and 206 (three), plus 202 when mode is 0 and the type allows it, plus 203 for
                // type 2. offset adds one when the IPv6 node is present, and secNetNode adds one
                // more. For example, type 2 with IPv6 and no secondary networks but without 203
                // yet has 202, 204, 207, 205 and 206, so the count is 4+1 and 203 is inserted at
                // index 0.
                if (ifInfo.type == 2 && 
                    ((oldNode.getChildCount() == (4+offset) && secNetNode == null) || 
                     (secNetNode != null && oldNode.getChildCount() == (5+offset)))
                    ) {
                    // node inserted
                    oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);
                    nodesWereInserted(oldNode, new int[] { 0 });
                } else if (ifInfo.type != 2 && 
                           ( (oldNode.getChildCount() == (5+offset) && secNetNode == null) || 
                             (secNetNode != null && oldNode.getChildCount() == (6+offset))
                             )
                           ) {
                    // node removed
                    removeNodeFromParent((DefaultMutableTreeNode)
                                         oldNode.getChildAt(0));
                }
                // With mode not 0, node 202 must go. For type 2, a count of 5+offset means both
                // 203 and 202 sit at indexes 0 and 1, so index 0 is removed twice. A count of
                // 4+offset means only one of them is left, so one removal.
                if (ifInfo.mode != 0) {
                    if (ifInfo.type == 2 && 
                        ((oldNode.getChildCount() == (5+offset) && secNetNode == null) || 
                         (secNetNode != null && oldNode.getChildCount() == (6+offset)))
                        ) {
                        removeNodeFromParent((DefaultMutableTreeNode)
                                             oldNode.getChildAt(0));

                        removeNodeFromParent((DefaultMutableTreeNode)
                                             oldNode.getChildAt(0));
                    } else if (ifInfo.type == 2 && 
                               ((oldNode.getChildCount() == (4+offset) && secNetNode == null) || 
                                (secNetNode != null && oldNode.getChildCount() == (5+offset)))
                               ) {
                        removeNodeFromParent((DefaultMutableTreeNode)
                                             oldNode.getChildAt(0));
                    } else if (ifInfo.type != 2 &&
                               ((oldNode.getChildCount() == (4+offset) && secNetNode == null) ||
                                (secNetNode != null && oldNode.getChildCount() == (5+offset)))
                               ) {
                        removeNodeFromParent((DefaultMutableTreeNode)
                                             oldNode.getChildAt(0));
                    }
                } else {
                    // With mode 0 and a count of 3+offset, only the fixed nodes remain. For type
                    // 2, 203 goes back at index 0 and 202 at index 1, keeping the same order that
                    // is used when the node is first built.
                    if (ifInfo.type == 2 && 
                        ((oldNode.getChildCount() == (3+offset) && secNetNode == null) || 
                         (secNetNode != null && oldNode.getChildCount() == (4+offset)))
                        ) {
                        // node inserted
                        oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);

                        // node inserted
                        oldNode.insert(new StatusTreeNode(ifInfo, 202), 1);
                        nodesWereInserted(oldNode, new int[] { 0,1 });
                    } else if (ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                               ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                               ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
                        if (ifInfo.type != 2 &&
                            ((oldNode.getChildCount() == (3+offset) && secNetNode == null) ||
                             (secNetNode != null && oldNode.getChildCount() == (4+offset)))
                            ) {
                            // node inserted
                            oldNode.insert(new StatusTreeNode(ifInfo, 202), 0);
                            nodesWereInserted(oldNode, new int[] { 0 });
                        }
                    } else if (oldNode.getChildCount() == (4+offset)) {
                        removeNodeFromParent((DefaultMutableTreeNode)
                                             oldNode.getChildAt(0));
                    }
                }

                // Get the secondary networks
                if (secNetNode != null && ifInfo.secondaryNets != null &&
                    ifInfo.licensed && ifInfo.enabled &&
                    secNetNode.getChildCount() == ifInfo.secondaryNets.size()) {
                    StatusTreeNode tmp;
                    for (int j = 0; j < secNetNode.getChildCount(); j++) {
                        tmp = (StatusTreeNode)secNetNode.getChildAt(j);
                        tmp.setUserObject(ifInfo.secondaryNets.elementAt(j));
                        nodeChanged(tmp);
                    }
                } else {
                    if (secNetNode != null) {
                        removeNodeFromParent(secNetNode);
                    }
                    if (ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled) {
                        StatusTreeNode secNode = new StatusTreeNode(Resource.
                                                                    getString("FrontPanelTreePanel.secondaryNets"),
                                                                    27);
                        int j = 0;
                        String str;
                        for (Enumeration e = ifInfo.secondaryNets.elements(); 
                             e.hasMoreElements(); ) {
                            str = (String)e.nextElement();
                            secNode.insert(new StatusTreeNode(str, 
                                                              28), 
                                           j++);
                        }
                        oldNode.insert(secNode, oldNode.getChildCount());
                        // The group was appended at the end, so its index is the child count minus
                        // one.
                        nodesWereInserted(oldNode, new int[] { oldNode.getChildCount()-1 });
                    }
                }

                // main node
                oldNode.setUserObject(ifInfo);
                // under nodes
                for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
                    // Change flags for the icon. Bit 1 is set when sentBytes changed, and bit 2
                    // when recvBytes changed. For example, when both changed, iconState is 3.
                    StatusTreeNode tmp = (StatusTreeNode)e.nextElement();
                    tmp.setUserObject(ifInfo);
                    nodeChanged(tmp);
                }
                nodeChanged(oldNode);
            }
        }

        /**************************** VLAN/Bridge\LA Start ************************************/

        protected void setInterface(FrontPanel.VlanBridgeLaInfo vlanInfo) {

            // The member group is put back at index 3. This assumes the children before it are
            // 227, 222 and the IPv6 node, or some other set of exactly three.
            final int MEMBER_ROOT_NODE_INDEX = 3;
            int j;

            StatusTreeNode oldNode = findNode(nInterfaces, vlanInfo.id, 221);

            if (oldNode == null) {
                // no children yet
                vlanInfo.iconState = 0;
                StatusTreeNode newNode = new StatusTreeNode(vlanInfo, 221);
                int i = 0;

                if (vlanInfo.type == 2) {
                    newNode.insert(new StatusTreeNode(vlanInfo, 227), i++);
                }
                // Node 222 is skipped when an LA-kind entry has a VLAN or bridge type.
                if (! (vlanInfo.getIfType().equals(FrontPanel.VlanBridgeLaType.LA)
                       && (vlanInfo.type == FrontPanel.InterfaceInfo.TYPE_VLAN ||
                           vlanInfo.type == FrontPanel.InterfaceInfo.TYPE_BRIDGE))) {
                    newNode.insert(new StatusTreeNode(vlanInfo, 222), i++);
                }

                // Add IPv6 details to the tree model
                if(
                   (vlanInfo.ipv6Addr != null && ! vlanInfo.ipv6Addr.isEmpty()) ||
                   vlanInfo.ipv6AssignType != null) {

                    StatusTreeNode ipv6AddrNode = new StatusTreeNode(vlanInfo, 228);
                    newNode.insert(ipv6AddrNode, i++);

                    // Add the "assign type" child node
                    ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 229));

                    if(vlanInfo.ipv6Prefix != null) {
                        ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 231)); 
                    }

                    if(vlanInfo.ipv6Addr != null) {
                        for(Iterator iter = vlanInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
                            ipv6AddrNode.add(new StatusTreeNode(iter.next(),
                                                                230));
                        }
                    }
                }

                newNode.insert(new StatusTreeNode(vlanInfo, 223), i++);
                newNode.insert(new StatusTreeNode(vlanInfo, 224), i++);

                if (vlanInfo.members != null) {
                    StatusTreeNode rootNode = new StatusTreeNode(vlanInfo, 225);

                    j = 0;
                    for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
                        rootNode.insert(new StatusTreeNode(member, 226), j++);
                    }
                    newNode.insert(rootNode, i++);
                }

                if (vlanInfo.secondaryNets != null) {
                    StatusTreeNode secNode = new StatusTreeNode(Resource.
                                                                getString("FrontPanelTreePanel.secondaryNets"),
                                                                27);
                    j = 0;
                    for (Enumeration e = vlanInfo.secondaryNets.elements();
                         e.hasMoreElements(); ) {
                        String str = (String)e.nextElement();
                        secNode.insert(new StatusTreeNode(str, 28),
                                       j++);
                    }
                    newNode.insert(secNode, i++);
                }
                insertInterfaceNode(newNode, vlanInfo);

            } else {

                vlanInfo.iconState = 0;
                if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).sentBytes !=
                    vlanInfo.sentBytes) {
                    vlanInfo.iconState++;
                }
                if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).recvBytes !=
                    vlanInfo.recvBytes) {
                    vlanInfo.iconState += 2;
                }

                // Get the VLAN gateway interface node
                StatusTreeNode vlanGatewayIntNode = null;

                // Gateway node 227 is added only at index 0, so only the first child needs
                // checking.
                if(oldNode.getChildCount() > 0) {
                    StatusTreeNode dummyNode  = (StatusTreeNode) oldNode.getChildAt(0);
                    if(dummyNode.getType() == 227)
                        vlanGatewayIntNode = dummyNode;
                }

                if (vlanInfo.type == 2) {
                    if(vlanGatewayIntNode == null) {
                        // node inserted
                        oldNode.insert(new StatusTreeNode(vlanInfo, 227), 0);
                        nodesWereInserted(oldNode, new int[] { 0 });
                    }
                }
                else if (vlanInfo.type != 2){
                     if(vlanGatewayIntNode != null) {
                         removeNodeFromParent(vlanGatewayIntNode);
                     }
                }

                // Get the IPv6 address

                StatusTreeNode ipv6AddrNode = findNode(oldNode, -1, 228);         

                // Rebuild the ipv6AddrNode if IPv6 addresses or an assign type are present, otherwise remove it
                if (
                    (vlanInfo.ipv6Addr != null && ! vlanInfo.ipv6Addr.isEmpty()) ||
                    vlanInfo.ipv6AssignType != null) {

                    boolean isExpanded = false;
                    // New IPv6 nodes go before node 223, matching the order of the initial build.
                    int insertAt = oldNode.getIndex(findNode(oldNode, -1, 223)); 

                    if(ipv6AddrNode != null) {

                        isExpanded = statusTree.isExpanded(new TreePath(ipv6AddrNode.getPath()));
                        ipv6AddrNode.removeAllChildren();

                    } else {
                        // insert the ipv6AddrNode in the appropriate place
                        ipv6AddrNode = new StatusTreeNode(vlanInfo, 228);
                        oldNode.insert(ipv6AddrNode, insertAt);
                        nodesWereInserted(oldNode, new int[] { insertAt });
                    }

                    // Add the "assign type" child node
                    ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 229));

                    if(vlanInfo.ipv6Prefix != null) {
                        ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 231)); 
                    }

                    if(vlanInfo.ipv6Addr != null) {
                        for(Iterator iter = vlanInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
                            ipv6AddrNode.add(new StatusTreeNode(iter.next(),
                                                                230));
                        }
                    }

                    nodeStructureChanged(ipv6AddrNode);

                    if(isExpanded) {
                        statusTree.expandPath(new TreePath(ipv6AddrNode.getPath()));
                    }

                } else {

                    if (ipv6AddrNode != null) {
                        removeNodeFromParent(ipv6AddrNode);
                    }

                }

                // Get the members
                StatusTreeNode d;
                StatusTreeNode memberNode = findNode(oldNode, -1, 225);
                // Member nodes are updated in place only when the member count is the same.
                // Otherwise the whole group is replaced.
                if(memberNode != null && vlanInfo.members != null
                   && memberNode.getChildCount() == vlanInfo.members.length) {
                    memberNode.setUserObject(vlanInfo);
                    for(j = 0; j < memberNode.getChildCount(); ++j) {
                        d = (StatusTreeNode) memberNode.getChildAt(j);
                        d.setUserObject(vlanInfo.members[j]);
                        nodeChanged(d);
                    }
                }
                else {
                    if (memberNode != null) {
                        removeNodeFromParent(memberNode);
                    }

                    if (vlanInfo.members != null) {
                        StatusTreeNode rootNode = new StatusTreeNode(vlanInfo, 225);
                        j = 0;
                        for (FrontPanel.VlanBridgeLaInfo.Member m : vlanInfo.members) {
                            StatusTreeNode s;
                            s = new StatusTreeNode(m, 226);
                            rootNode.insert(s, j++);
                        }
                        oldNode.insert(rootNode, MEMBER_ROOT_NODE_INDEX);
                        nodesWereInserted(oldNode, new int[] { MEMBER_ROOT_NODE_INDEX });
                    }
                }

                // Get the secondary networks
                StatusTreeNode secNetNode = findNode(oldNode, -1, 27);

                if (secNetNode != null && vlanInfo.secondaryNets != null 
                    && secNetNode.getChildCount() == vlanInfo.secondaryNets.size()) {
                    StatusTreeNode sec;

                    for (int i = 0; i < secNetNode.getChildCount(); i++) {
                        sec = (StatusTreeNode)secNetNode.getChildAt(i);
                        sec.setUserObject(vlanInfo.secondaryNets.elementAt(i));
                        nodeChanged(sec);
                    }
                } else {
                    if (secNetNode != null) {
                        removeNodeFromParent(secNetNode);
                    }

                    if (vlanInfo.secondaryNets != null) {
                        StatusTreeNode secNode = new StatusTreeNode(Resource.
                                                                    getString("FrontPanelTreePanel.secondaryNets"),
                                                                    27);
                        int i = 0;
                        String str;
                        for (Enumeration e = vlanInfo.secondaryNets.elements(); 
                             e.hasMoreElements(); ) {
                            str = (String)e.nextElement();
                            secNode.insert(new StatusTreeNode(str, 
                                                              28), 
                                           i++);
                        }
                        oldNode.insert(secNode, oldNode.getChildCount());
                        nodesWereInserted(oldNode, new int[] { oldNode.getChildCount()-1 });
                    }
                }

                // main node
                oldNode.setUserObject(vlanInfo);
                // under nodes
                for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
                    StatusTreeNode tmp = (StatusTreeNode)e.nextElement();
                    tmp.setUserObject(vlanInfo);
                    nodeChanged(tmp);
                }
                nodeChanged(oldNode);
            }

        }

        /***************************  VLAN/Bridge\LA End ***************************************/

        protected void setInterface(FrontPanel.SecPPPoEInfo secPPPoEInfo) {
            StatusTreeNode d;
            StatusTreeNode oldNode = findNode(nInterfaces, secPPPoEInfo.id, 251);

            if (oldNode == null) {
                // no children yet
                secPPPoEInfo.iconState = 0;
                StatusTreeNode newNode = new StatusTreeNode(secPPPoEInfo, 251);
                int i = 0;
                newNode.insert(new StatusTreeNode(secPPPoEInfo, 256), i++);
                if (secPPPoEInfo.type == 2) {
                    newNode.insert(new StatusTreeNode(secPPPoEInfo, 255), i++);
                }
                newNode.insert(new StatusTreeNode(secPPPoEInfo, 222), i++);
                newNode.insert(new StatusTreeNode(secPPPoEInfo, 253), i++);
                newNode.insert(new StatusTreeNode(secPPPoEInfo, 254), i++);
                insertInterfaceNode(newNode, secPPPoEInfo);
            }
            else {

                secPPPoEInfo.iconState = 0;
                if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).sentBytes !=
                    secPPPoEInfo.sentBytes) {
                    secPPPoEInfo.iconState++;
                }
                if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).recvBytes !=
                    secPPPoEInfo.recvBytes) {
                    secPPPoEInfo.iconState += 2;
                }
                // The child count tells whether node 255 is there. The base set is 256, 222, 253
                // and 254 (four), and type 2 adds 255. Node 255 goes in at index 0, although the
                // initial build puts it after 256.
                if (secPPPoEInfo.type == 2 &&
                    oldNode.getChildCount() == 4 ) {
                    // node inserted
                    oldNode.insert(new StatusTreeNode(secPPPoEInfo, 255), 0);
                    nodesWereInserted(oldNode, new int[] { 0 });
                } else if (secPPPoEInfo.type != 2 && 
                           oldNode.getChildCount() == 5 ) {
                    // node removed
                    removeNodeFromParent((DefaultMutableTreeNode)
                                         oldNode.getChildAt(0));
                }

                // main node
                oldNode.setUserObject(secPPPoEInfo);
                // under nodes
                for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
                    d = (StatusTreeNode)e.nextElement();
                    d.setUserObject(secPPPoEInfo);
                    nodeChanged(d);
                }
                nodeChanged(oldNode);
            }
        }
        
    }

}
