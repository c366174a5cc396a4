package com.oblato.cpm_vclass.client.appliance.detail;

import java.util.Enumeration;
import java.util.Iterator;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FrontPanelTreePanel extends JPanel 
{
	//---------------------
    //    FIELDS
    //---------------------
    private JTree statusTree;

    // Inner class that represents the model for the status tree
    class  StatusTreeModel extends DefaultTreeModel
    {
        /**
         * This is the parent that findNode searches when looking up existing interface nodes by id
         * and node type.
         */
        private StatusTreeNode       nInterfaces;

        /**
         * Interface nodes are matched by id and node type 201. An unknown id builds a full
         * subtree, and a known id is updated in place.
         */
        protected void setInterface(FrontPanel.InterfaceInfo ifInfo)
        {
            StatusTreeNode oldNode = findNode(nInterfaces, ifInfo.id, 201);

            if (oldNode == null) {
                // A new node has no earlier sample to compare against, so it starts with no
                // traffic flags.
                ifInfo.iconState = 0; // there is no way the traffic will show yet

                StatusTreeNode newNode = new StatusTreeNode(ifInfo, 201);
                int    i=0;

                // Unlicensed or disabled interfaces get a bare node with no children.
                if (ifInfo.licensed && ifInfo.enabled) {
                    if (ifInfo.type == 2 && ifInfo.mode == 0)
                            newNode.insert(new StatusTreeNode(ifInfo, 203), i++);

                    if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                                            ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                                            ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA)
                            newNode.insert(new StatusTreeNode(ifInfo, 202), i++);

                    newNode.insert(new StatusTreeNode(ifInfo, 204), i++);

                    // An IPv6 node is shown if there are addresses or only an assignment type. The
                    // address list is walked only when it is not null.
                    if (ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty() || ifInfo.ipv6AssignType != null) {
                        StatusTreeNode ipv6Node = new StatusTreeNode(ifInfo, 207);
                        newNode.insert(ipv6Node, i++);
                        ipv6Node.add(new StatusTreeNode(ifInfo, 208));
                        if (ifInfo.ipv6Prefix != null) {
                            ipv6Node.add(new StatusTreeNode(ifInfo, 210));
                        }
                        if (ifInfo.ipv6Addr != null) {
                            Iterator  iter = ifInfo.ipv6Addr.iterator();
                            while (iter.hasNext()) {
                                ipv6Node.add(new StatusTreeNode(iter.next(), 209));
                            }
                        }
                    }
                    newNode.insert(new StatusTreeNode(ifInfo, 205), i++);
                    newNode.insert(new StatusTreeNode(ifInfo, 206), i++);

                    if (ifInfo.secondaryNets != null) {
                        StatusTreeNode       secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), 27);
                        int                  j = 0;
                        Enumeration         e = ifInfo.secondaryNets.elements();

                        while (e.hasMoreElements()) {
                            String network = (String)e.nextElement();

                            secondaryNetNode.insert(new StatusTreeNode(network, 28), j++);
                        }
                        newNode.insert(secondaryNetNode, i++);
                    }
                }
                insertInterfaceNode(newNode, ifInfo);
            }
            else {
                ifInfo.iconState = 0;

                // iconState works as two flags set against the previous sample held in the old
                // node: 1 when sentBytes changed and 2 when recvBytes changed. Both changing gives
                // 3, and neither gives 0. It is reset first because ifInfo is a fresh object.
                if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).sentBytes != ifInfo.sentBytes) 
                    ifInfo.iconState++;
                if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).recvBytes != ifInfo.recvBytes) 
                    ifInfo.iconState += 2;

                // Add the sub-nodes if none are present and the interface is licensed and enabled

                if (oldNode.getChildCount() == 0 && ifInfo.licensed && ifInfo.enabled) {
                    int    i=0;

                    if (ifInfo.type == 2 && ifInfo.mode == 0) 
                        oldNode.insert(new StatusTreeNode(ifInfo, 203), i++);
                    if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                                            ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                                            ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) 
                        oldNode.insert(new StatusTreeNode(ifInfo, 202), i++);

                    oldNode.insert(new StatusTreeNode(ifInfo, 204), i++);
                    oldNode.insert(new StatusTreeNode(ifInfo, 205), i++);
                    oldNode.insert(new StatusTreeNode(ifInfo, 206), i++);

                    // The index arrays must match exactly how many nodes were inserted above: 5
                    // with 203 and 202, 4 with 202 only, and 3 otherwise.
                    if (ifInfo.type == 2 && ifInfo.mode == 0)
                        nodesWereInserted(oldNode, new int [] {0, 1, 2, 3, 4});
                    else if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
                                                 ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
                                                 ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA)
                        nodesWereInserted(oldNode, new int [] {0, 1, 2, 3});
                    else
                        nodesWereInserted(oldNode, new int [] {0, 1, 2});
                }
                else if (oldNode.getChildCount() > 0 && (!ifInfo.licensed || !ifInfo.enabled)) {
                    // remove all child nodes
                    while (oldNode.getChildCount() > 0) 
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                }

                int ipv6Offset  = 0;
                StatusTreeNode    oldIpv6Node = findNode(oldNode, -1, 207);

                if (ifInfo.enabled && (ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty() || ifInfo.ipv6AssignType != null)) {

                    boolean isExpanded = false;
                    // The IPv6 node is placed just before the 205 node, as it is when the subtree
                    // is first built. If no 205 node exists this index depends on getIndex's
                    // result for a missing child.
                    int     index      = oldNode.getIndex(findNode(oldNode, -1, 205));

                    if (oldIpv6Node != null) {
                        // The expansion state is read before the children are cleared, so it can
                        // be restored after nodeStructureChanged rebuilds the view of this
                        // subtree.
                        isExpanded = statusTree.isExpanded(new TreePath(oldIpv6Node.getPath()));
                        oldIpv6Node.removeAllChildren();
                    }
                    else {
                        oldIpv6Node = new StatusTreeNode(ifInfo, 207);
                        oldNode.insert(oldIpv6Node, index);
                        nodesWereInserted(oldNode, new int [] {index});
                    }
                    oldIpv6Node.add(new StatusTreeNode(ifInfo, 208));
                    if (ifInfo.ipv6Prefix != null) {
                        oldIpv6Node.add(new StatusTreeNode(ifInfo, 210));
                    }
                    if (ifInfo.ipv6Addr != null) {
                        Iterator     iter = ifInfo.ipv6Addr.iterator();
                        while (iter.hasNext()) {
                            oldIpv6Node.add(new StatusTreeNode(iter.next(), 209));
                        }
                    }
                    // Children were added with add() and no per-node event was fired, so one
                    // structure change tells the tree about them all.
                    nodeStructureChanged(oldIpv6Node);

                    if (isExpanded)
                        statusTree.expandPath(new TreePath(oldIpv6Node.getPath()));

                    // Every count check below has to include the IPv6 node when one is present.
                    ipv6Offset  = 1;
                }
                else if (oldIpv6Node != null) {
                    removeNodeFromParent(oldIpv6Node);
                }

                // Add or remove the type 203 node to follow the interface type
                StatusTreeNode	  oldSecNetNode = findNode(oldNode, -1, 27);

                // The expected child counts come from the build order. A mode 0 physical interface
                // has 202, 204, 205 and 206, which is 4 children, and type 2 adds 203 to make 5.
                // An IPv6 node adds ipv6Offset (1) and a secondary nets node adds 1 more. A count
                // of 4+ipv6Offset without secondary nets therefore means 203 is missing.
                if (ifInfo.type == 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
                                         oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
                    oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);
                    nodesWereInserted(oldNode, new int [] {0});
                }
                else if (ifInfo.type != 2 && (oldNode.getChildCount() == 5+ipv6Offset && oldSecNetNode == null ||
                                              oldSecNetNode != null && oldNode.getChildCount() == 6+ipv6Offset)) {
                    // Only reached when the count shows a leftover 203 node. It was always
                    // inserted at index 0, so removing child 0 drops it.
                    removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                }

                // Add or remove the leading nodes to follow the interface mode
                if (ifInfo.mode != 0) {
                    // Leaving mode 0 removes the leading 203/202 nodes, which are recognised only
                    // by the child counts below. Any change to the build order must keep these
                    // counts in step.
                    if (ifInfo.type == 2 && (oldNode.getChildCount() == 5+ipv6Offset && oldSecNetNode == null ||
                                             oldSecNetNode != null && oldNode.getChildCount() == 6+ipv6Offset)) {
                        // remove the first two child nodes
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                        // Child 0 is removed twice because the removal shifts 202 down to index 0.
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                    }
                    else if (ifInfo.type == 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
                                                  oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
                        // remove the first child node
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                    }
                    else if (ifInfo.type != 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
                                                  oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
                        // remove the first child node
                        removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                    }
                }
                else {
                    // Returning to mode 0 restores the leading nodes. 203 goes in at 0 first so
                    // that 202 lands at 1, the same order a new node gets.
                    if (ifInfo.type == 2 && (oldNode.getChildCount() == 3+ipv6Offset && oldSecNetNode == null ||
                                             oldSecNetNode != null && oldNode.getChildCount() == 4+ipv6Offset)) {
                        // insert the type 203 and 202 nodes at the top
						                oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);
                        oldNode.insert(new StatusTreeNode(ifInfo, 202), 1);
                        nodesWereInserted(oldNode, new int [] {0, 1});
                    }
                    else if (ifInfo.type == FrontPanel.InterfaceInfo.TYPE_VLAN || 
                             ifInfo.type == FrontPanel.InterfaceInfo.TYPE_BRIDGE ||
                             ifInfo.type == FrontPanel.InterfaceInfo.TYPE_LA) {
                        // remove the first child node of a VLAN, bridge or LA interface
                        if (oldNode.getChildCount() == 4+ipv6Offset) {
                            removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                        }
                    }
                    else if ((ifInfo.type != 2 && (oldNode.getChildCount() == 3+ipv6Offset && oldSecNetNode == null ||
                                                   oldSecNetNode != null && oldNode.getChildCount() == 4+ipv6Offset))) {
                        // insert the type 202 node at the top
                        oldNode.insert(new StatusTreeNode(ifInfo, 202), 0);
                        nodesWereInserted(oldNode, new int [] {0});
                    }
                }

                // Update the secondary nets node text if needed

                if (oldSecNetNode != null && ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled &&
                    oldSecNetNode.getChildCount() == ifInfo.secondaryNets.size()) {

                    for(int i=0; i<oldSecNetNode.getChildCount(); i++) {
                        StatusTreeNode   netNode = (StatusTreeNode)oldSecNetNode.getChildAt(i);

                        netNode.setUserObject(ifInfo.secondaryNets.elementAt(i));
                        nodeChanged(netNode);
                    }
                }
                else {
                    // rebuild the secondary nets subtree if it changed
                    if (oldSecNetNode != null)  {
                        removeNodeFromParent(oldSecNetNode);
                    }
                    if (ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled) {
                        StatusTreeNode   secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), 27);
                        int              j = 0;
                        Enumeration     e = ifInfo.secondaryNets.elements();

                        while (e.hasMoreElements()) {
                            String network = (String)e.nextElement();

                            secondaryNetNode.insert(new StatusTreeNode(network, 28), j++);
                        }
                        // The secondary nets node always goes last, so the event index is the new
                        // count minus 1.
                        oldNode.insert(secondaryNetNode, oldNode.getChildCount());
                        nodesWereInserted(oldNode, new int [] {oldNode.getChildCount()-1});
                    }
                }
                // The user object is replaced only here, after the byte counters above and any
                // IPv6 node handling have used it. Doing it earlier would compare ifInfo with
                // itself and iconState would always stay 0.
                oldNode.setUserObject(ifInfo);

                // update the direct children, skipping nodes of type 1601

                Enumeration e = oldNode.children();

                while (e.hasMoreElements()) {
                    StatusTreeNode  child = (StatusTreeNode)e.nextElement();

                    // Type 1601 children keep their own user object and are not overwritten with
                    // ifInfo.
                    if (child.type == 1601) continue;

                    child.setUserObject(ifInfo);
                    nodeChanged(child);
                }
                nodeChanged(oldNode);
            }
        }

        /**
         * VLAN, bridge and LA entries use node type 221 and follow the same lookup, build and
         * update pattern.
         */
        protected void setInterface(FrontPanel.VlanBridgeLaInfo vlanInfo)
        {
            // The member node is reinserted at this fixed position and not at its old one. The
            // index must stay within the current child count.
            final int       MEMBER_ROOT_NODE_INDEX  = 3;

            StatusTreeNode  oldNode                 = findNode(nInterfaces, vlanInfo.id, 221);

            if (oldNode == null) {

                vlanInfo.iconState = 0; // there is no way the traffic will show when just loaded

                StatusTreeNode        newNode = new StatusTreeNode(vlanInfo, 221);
                int                   i = 0;
                if (vlanInfo.type == 2) {
                    newNode.insert(new StatusTreeNode(vlanInfo, 227), i++);
                } 

                if (!vlanInfo.getIfType().equals(FrontPanel.VlanBridgeLaType.LA) ||
                     (vlanInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN && vlanInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE)) {

                    newNode.insert(new StatusTreeNode(vlanInfo, 222), i++);
                }

                if (vlanInfo.ipv6Addr != null && !vlanInfo.ipv6Addr.isEmpty() || vlanInfo.ipv6AssignType != null) {

                    StatusTreeNode ipv6Node = new StatusTreeNode(vlanInfo, 228);
                    newNode.insert(ipv6Node, i++);
                    ipv6Node.add(new StatusTreeNode(vlanInfo, 229));
                    if (vlanInfo.ipv6Prefix != null) {
                        ipv6Node.add(new StatusTreeNode(vlanInfo, 231));
                    }
                    if (vlanInfo.ipv6Addr != null) {
                        Iterator  iter = vlanInfo.ipv6Addr.iterator();
                        while (iter.hasNext()) {
                            ipv6Node.add(new StatusTreeNode(iter.next(), 230));
                        }
                    }
                }

                newNode.insert(new StatusTreeNode(vlanInfo, 223), i++);
                newNode.insert(new StatusTreeNode(vlanInfo, 224), i++);

                if (vlanInfo.members != null) {
                    StatusTreeNode    memberNode = new StatusTreeNode(vlanInfo, 225);
                    int               j = 0;

                    for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
                        memberNode.insert(new StatusTreeNode(member, 226), j++);
                    }
                    newNode.insert(memberNode, i++);
                }

                if (vlanInfo.secondaryNets != null) {
                    StatusTreeNode    secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), 27);
                    int               j = 0;
                    Enumeration      e = vlanInfo.secondaryNets.elements();

                    while (e.hasMoreElements()) {
                        String network = (String)e.nextElement();

                        secondaryNetNode.insert(new StatusTreeNode(network, 28), j++);
                    }
                    newNode.insert(secondaryNetNode, i++);
                }
                insertInterfaceNode(newNode, vlanInfo);
            }
            else {
                vlanInfo.iconState = 0;

                // The same flag scheme applies: 1 means the sent count changed and 2 means the
                // received count changed.
                if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).sentBytes != vlanInfo.sentBytes) {
                    vlanInfo.iconState++; 
                }
                if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).recvBytes != vlanInfo.recvBytes) {
                    vlanInfo.iconState += 2; 
                }

                StatusTreeNode  gwNode = null;

                // Node 227 is recognised only in the first position, where it is always inserted.
                if (oldNode.getChildCount() > 0) {
                    final StatusTreeNode firstNode = (StatusTreeNode)oldNode.getChildAt(0);

                    if (firstNode.getType() == 227)
                         gwNode = firstNode;
                }
                // The 227 node is added or removed so that its presence matches type 2.
                if (vlanInfo.type == 2) {

                    if (gwNode == null) {
                        oldNode.insert(new StatusTreeNode(vlanInfo, 227), 0);
                        nodesWereInserted(oldNode, new int [] {0});
                    }

                } else if (vlanInfo.type != 2 && gwNode != null) {
                    removeNodeFromParent(gwNode);
                }

                StatusTreeNode oldIpv6Node = findNode(oldNode, -1, 228);

                if (vlanInfo.ipv6Addr != null && !vlanInfo.ipv6Addr.isEmpty() || vlanInfo.ipv6AssignType != null) {

                    boolean isExpanded = false;
                    int     index      = oldNode.getIndex(findNode(oldNode, -1, 223));

                    if (oldIpv6Node != null) {
                        isExpanded = statusTree.isExpanded(new TreePath(oldIpv6Node.getPath()));
                        oldIpv6Node.removeAllChildren();
                    }
                    else {
                        oldIpv6Node = new StatusTreeNode(vlanInfo, 228);
                        oldNode.insert(oldIpv6Node, index);
                        nodesWereInserted(oldNode, new int [] {index});
                    }
                    oldIpv6Node.add(new StatusTreeNode(vlanInfo, 229));
                    if (vlanInfo.ipv6Prefix != null) {
                        oldIpv6Node.add(new StatusTreeNode(vlanInfo, 231));
                    }
                    if (vlanInfo.ipv6Addr != null) {
                        Iterator     iter = vlanInfo.ipv6Addr.iterator();
                        while (iter.hasNext()) {
                            oldIpv6Node.add(new StatusTreeNode(iter.next(), 230));
                        }
                    }
                    nodeStructureChanged(oldIpv6Node);

                    if (isExpanded)
                        statusTree.expandPath(new TreePath(oldIpv6Node.getPath()));

                }
                else if (oldIpv6Node != null) {
                    removeNodeFromParent(oldIpv6Node);
                }

                StatusTreeNode oldMemberNode = findNode(oldNode, -1, 225);

                // Member nodes are updated in place only when the number of members is unchanged.
                // Otherwise the member subtree is rebuilt.
                if (oldMemberNode != null && vlanInfo.members != null && oldMemberNode.getChildCount() == vlanInfo.members.length) {

                    oldMemberNode.setUserObject(vlanInfo);
                    for(int i = 0; i < oldMemberNode.getChildCount(); i++) {

                        StatusTreeNode   memberNode = (StatusTreeNode)oldMemberNode.getChildAt(i);

                        memberNode.setUserObject(vlanInfo.members[i]);
                        nodeChanged(memberNode);
                    }

                } else {

                    // rebuild the member node if it changed
                    if (oldMemberNode != null)  {
                        removeNodeFromParent(oldMemberNode);
                    }
                    if (vlanInfo.members != null) {
                        StatusTreeNode    memberNode = new StatusTreeNode(vlanInfo, 225);
                        int               j = 0;

                        for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
                            memberNode.insert(new StatusTreeNode(member, 226), j++);
                        }
                        oldNode.insert(memberNode, MEMBER_ROOT_NODE_INDEX);
                        nodesWereInserted(oldNode, new int [] {MEMBER_ROOT_NODE_INDEX});
                    }
                }

                StatusTreeNode oldSecNetNode = findNode(oldNode, -1, 27);

                if (oldSecNetNode != null && vlanInfo.secondaryNets != null &&
                    oldSecNetNode.getChildCount() == vlanInfo.secondaryNets.size()) {

                    for(int i=0; i<oldSecNetNode.getChildCount(); i++) {

                        StatusTreeNode netNode = (StatusTreeNode)oldSecNetNode.getChildAt(i);

                        netNode.setUserObject(vlanInfo.secondaryNets.elementAt(i));
                        nodeChanged(netNode);
                    }
                }
                else {
                    // rebuild the secondary nets subtree if it changed
                    if (oldSecNetNode != null)  {
                        removeNodeFromParent(oldSecNetNode);
                    }
                    if (vlanInfo.secondaryNets != null) {
                        StatusTreeNode    secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), 27);
                        int               j = 0;
                        Enumeration      e = vlanInfo.secondaryNets.elements();

                        while (e.hasMoreElements()) {
                            String network = (String)e.nextElement();

                            secondaryNetNode.insert(new StatusTreeNode(network, 28), j++);
                        }
                        oldNode.insert(secondaryNetNode, oldNode.getChildCount());
                        nodesWereInserted(oldNode, new int [] {oldNode.getChildCount()-1});
                    }
                }

                oldNode.setUserObject(vlanInfo);
                // update the direct children with the new data

                Enumeration e = oldNode.children();

                // Unlike the physical interface case, every direct child, including the member and
                // secondary nets roots, gets vlanInfo as its user object.
                while (e.hasMoreElements()) {
                    StatusTreeNode  child = (StatusTreeNode)e.nextElement();

                    child.setUserObject(vlanInfo);
                    nodeChanged(child);
                }
                nodeChanged(oldNode);
            }
        }

        /**
         * Secondary PPPoE entries use node type 251 and have a fixed child layout, with 255
         * present only for type 2.
         */
        protected void setInterface(FrontPanel.SecPPPoEInfo secPPPoEInfo)
        {
            StatusTreeNode   oldNode = findNode(nInterfaces, secPPPoEInfo.id, 251);

            if (oldNode == null) {
                secPPPoEInfo.iconState = 0; // there is no way the traffic will show yet

                StatusTreeNode newNode = new StatusTreeNode(secPPPoEInfo, 251);
                int    i=0;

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

                // The previous sample is still the old node's user object at this point. It is
                // replaced only after these comparisons.
                if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).sentBytes != secPPPoEInfo.sentBytes) {
                    secPPPoEInfo.iconState++; 
                }
                if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).recvBytes != secPPPoEInfo.recvBytes) {
                    secPPPoEInfo.iconState += 2; 
                }
                // Without 255 the node has 4 children (256, 222, 253, 254). A count of 4 with type
                // 2 means 255 must be added, and 5 without type 2 means it must go.
                if (secPPPoEInfo.type == 2 && oldNode.getChildCount() == 4) {
                    // 255 is inserted at index 0, ahead of 256, while a new node has it after 256.
                    // The removal in the next branch likewise takes child 0.
                    oldNode.insert(new StatusTreeNode(secPPPoEInfo, 255), 0);
                    nodesWereInserted(oldNode, new int [] {0});
                }
                else if (secPPPoEInfo.type != 2 && oldNode.getChildCount() == 5) {
                    removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
                }
                oldNode.setUserObject(secPPPoEInfo);
                // update the direct children with the new data

                 Enumeration e = oldNode.children();

                while (e.hasMoreElements()) {
                    StatusTreeNode  child = (StatusTreeNode)e.nextElement();

                    child.setUserObject(secPPPoEInfo);
                    nodeChanged(child);
                }
                nodeChanged(oldNode);
            }
        }
    }
}
