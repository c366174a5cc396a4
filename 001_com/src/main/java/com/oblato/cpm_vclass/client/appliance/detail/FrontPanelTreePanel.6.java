package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.util.EZLogger;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

class FrontPanelTreePanel extends JPanel {


    /*************    Tree-Managment Methods    ****************/

    class StatusTreeModel extends  DefaultTreeModel {
        /**
         * Node to store information about the interfaces
         */
        private StatusTreeNode nInterfaces;

        /**
         * Node to store information about the certs
         */
        private StatusTreeNode nCerts;

        /**
         * Node to store information about the BOVPN Gateways
         */
        private StatusTreeNode nBoVpn;


        /**
         * Inserts a new node for the interface in the appropriate position in the
         * tree.  Handles both physical and wireless interfaces.
         *
         * @param node  the node to insert
         * @param ifInfo  the information about the interface
         * @return  the index the node was inserted into
         */
        protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.InterfaceInfo ifInfo) {
            // Ids are compared after wireless ids are brought onto the same scale as the other
            // interfaces. Every node already in the list gets the same adjustment at line 54, so
            // both sides of the comparison match.
            long ifId = ifInfo.id;

            // Wireless interface ids carry the wireless offset; take it off so
            // they are ordered together with the other interfaces.
            if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo) {
                ifId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
            }

            int i;
            for (i = 0; i < nInterfaces.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode)nInterfaces.getChildAt(i);
                if (n.getUserObject() instanceof FrontPanel.InterfaceInfo) {            
                    long nId = ((FrontPanel.InterfaceInfo)n.getUserObject()).id;        
                    if ((FrontPanel.InterfaceInfo)n.getUserObject() instanceof FrontPanel.WirelessInterfaceInfo) {
                        nId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
                    }
                    
                    // The new interface goes before the first type-201 node with a larger id, or
                    // before the first type-221 node, whichever comes first. Type-221 nodes
                    // therefore always stay after the interfaces. Children whose user object is
                    // not an InterfaceInfo are stepped over. If nothing matches, i ends at
                    // getChildCount() and the node is appended.
                    if ((n.type == 201 && ifId < nId) || n.type == 221) // insert here, otherwise we goto the next iteration of the loop
                        break;
                }
            }
        
            // The insert must come before the event so the model and any listeners agree on index
            // i.
            nInterfaces.insert(node, i);
            nodesWereInserted(nInterfaces, new int[]{i});
            return i;
        }


        /**
         * Inserts a new node for the VLAN interface in the appropriate position in the
         * tree.
         *
         * @param node  the node to insert
         * @param vlanInfo  the information about the VLAN
         * @return  the index the node was inserted into
         */
        protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.VlanBridgeLaInfo vlanInfo) {
            // Insert before the first node of type 221 or 251 with a larger id
            int i;
            for (i = 0; i < nInterfaces.getChildCount(); i++) {
                StatusTreeNode n = (StatusTreeNode)nInterfaces.getChildAt(i);

                // This cast assumes every type-221 or type-251 child holds a VlanBridgeLaInfo.
                // Other node types never stop the loop, so a VLAN with the largest id is appended
                // at the end.
                if ( ( n.type == 221 ||
                        n.type == 251 ) &&
                        vlanInfo.id <
                        ((FrontPanel.VlanBridgeLaInfo)n.getUserObject()).id )
                    break;
            }

            nInterfaces.insert(node, i);
            nodesWereInserted(nInterfaces, new int[] {i});
            return i;
        }

        /**
         * Sets the Wireless Radio information.
         * New object: puts into the Wireless branch of the tree
         * Existing object: updates the data and redisplays the node
         *
         * @param wirelessRadioInfo - The WirelessRadioInfo object to be set
         */
        protected void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
        {
            // get the first node from the tree
            StatusTreeNode node = (StatusTreeNode)nInterfaces.getChildAt(0);
            // The single-radio node is only ever kept at index 0 of the interface list. So only
            // the first child is checked, and inserts and removals use index 0.
            if(wirelessRadioInfo == null)
            {
              if ( node != null && node.type == 1201 )
              {
                nInterfaces.remove(0);
                nodesWereRemoved(nInterfaces, new int[] {0}, new Object[] { node });
              }
            } else if ( !wirelessRadioInfo.enabled )
            {
              // A disabled radio keeps its 1201 node but has no children. An enabled radio always
              // has the four detail children 1202 to 1205.
              if(node == null || node.type != 1201)
              {
                StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,1201);
                nInterfaces.insert(newNode, 0);
                nodesWereInserted(nInterfaces, new int[] {0});
              } else {
                // Children are removed one at a time from index 0, and one event is fired per
                // removal, so every event reports index 0 against the list as it stands at that
                // moment.
                while ( node.getChildCount() > 0 )
                {
                  Object child = node.getChildAt(0);
                  node.remove(0);
                  nodesWereRemoved(node, new int[] { 0 } , new Object[] { child });
                }
  
                node.setUserObject(wirelessRadioInfo);
                nodeChanged(node);
              }
            } else
            if(node == null || node.type != 1201) {
              // this is the first radio info being received
              StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,1201);
              // The children are built before the parent joins the tree, so the single insert
              // event for index 0 covers them too.
              newNode.insert((new StatusTreeNode(wirelessRadioInfo,1202)), 0);
              newNode.insert((new StatusTreeNode(wirelessRadioInfo,1203)),1);
              newNode.insert((new StatusTreeNode(wirelessRadioInfo,1204)),2);
              newNode.insert((new StatusTreeNode(wirelessRadioInfo,1205)),3);
              nInterfaces.insert(newNode, 0);
              nodesWereInserted(nInterfaces, new int[] {0});
            } else {
              // The parent's user object is replaced first, so both the children and the parent
              // redraw from the same info.
              node.setUserObject(wirelessRadioInfo);
              if ( node.getChildCount() > 0 ) {
                // if the node has already been expanded, update its children
                for(int i = 0; i < node.getChildCount(); i++) {
                  StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
                  childNode.setUserObject(wirelessRadioInfo);
                  nodeChanged(childNode);
                }
              } else {
                // if the node has not been expanded,create the children nodes.
                node.insert((new StatusTreeNode(wirelessRadioInfo,1202)),0);
                node.insert((new StatusTreeNode(wirelessRadioInfo,1203)),1);
                node.insert((new StatusTreeNode(wirelessRadioInfo,1204)),2);
                node.insert((new StatusTreeNode(wirelessRadioInfo,1205)),3);
                nodesWereInserted(node, new int[] {0,1,2,3});
              }
              nodeChanged(node);
            }
        }

        /**
         * Sets the Wireless Radio information for both radio bands.
         * New object: puts into the Wireless branch of the tree
         * Existing object: updates the data and redisplays the node
         *
         * @param wireless24gRadioInfo - The 2.4GHz WirelessRadioInfo object to be set
         * @param wireless5gRadioInfo - The 5GHz WirelessRadioInfo object to be set
         */
        protected void setWirelessDualRadioInfo(FrontPanel.WirelessRadioInfo wireless24gRadioInfo, FrontPanel.WirelessRadioInfo wireless5gRadioInfo)
        {
            // Judge the radio band
            // if wireless24gRadioInfo|wireless5gRadioInfo is null, remove it from the tree.

            if(wireless5gRadioInfo == null)
            {
                // Radio nodes are told apart by band string. "5" and "2.4" must match the band
                // values carried in WirelessRadioInfo.
                removeWirelessRadioInfoNodeFromInterfaceRootNode("5");
            }
            else if (!wireless5gRadioInfo.enabled)
            {
                // disable 5G radio interface
                disableWirelessRadioInfoNodeFromInterfaceRootNode(wireless5gRadioInfo);
            }
            else
            {
                // update 5G radio interface info
                updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wireless5gRadioInfo);
            }

            // The 5GHz band is handled first. Every new radio node is inserted at index 0, so when
            // both bands are new, the 2.4GHz node ends up first and the 5GHz node second.
            if(wireless24gRadioInfo == null)
            {
                removeWirelessRadioInfoNodeFromInterfaceRootNode("2.4");
            }
            else if (!wireless24gRadioInfo.enabled)
            {
                // disable 2.4G radio interface
                disableWirelessRadioInfoNodeFromInterfaceRootNode(wireless24gRadioInfo);
            }
            else
            {
                // update 2.4G radio interface info
                updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wireless24gRadioInfo);
            }
        }


        private void disableWirelessRadioInfoNodeFromInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
        {
            StatusTreeNode node = null;
            for(int i = 0; i < nInterfaces.getChildCount(); i++)
            {
                StatusTreeNode nd = (StatusTreeNode)nInterfaces.getChildAt(i);
                // Only the 1201 node with the same band is taken. The other band's radio node is
                // left alone.
                if (nd != null && nd.type == 1201) {
                    FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) nd.getUserObject();
                    if (winfo.band.equals(wirelessRadioInfo.band)) {
                        node = nd;
                        break;
                    }
                }
            }

            // Found: the detail children are dropped and the node is kept as a disabled
            // placeholder. Not found: a childless 1201 node is added at index 0.
            if (node != null){
                while (node.getChildCount() > 0) {
                    Object child = node.getChildAt(0);
                    node.remove(0);
                    nodesWereRemoved(node, new int[]{0}, new Object[]{child});
                }

                node.setUserObject(wirelessRadioInfo);
                nodeChanged(node);
            } else {
                StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, 1201);
                nInterfaces.insert(newNode, 0);
                nodesWereInserted(nInterfaces, new int[]{0});
            }
        }


        private void removeWirelessRadioInfoNodeFromInterfaceRootNode(String band)
        {
            for(int i = 0; i < nInterfaces.getChildCount(); i++)
            {
                StatusTreeNode node = (StatusTreeNode)nInterfaces.getChildAt(i);
                // Only the first radio node of the given band is removed. The method returns at
                // once, so the loop index is never used after the removal shifts the children.
                if(node != null && node.type == 1201)
                {
                    FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) node.getUserObject();
                    if(winfo.band.equals(band))
                    {
                        nInterfaces.remove(i);
                        nodesWereRemoved(nInterfaces, new int[] {i}, new Object[] { node });
                        return;
                    }
                }
            }
        }

        private void insertWirelessRadioInfoNodeInFrontOfInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
        {
            StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,1201);
            newNode.insert((new StatusTreeNode(wirelessRadioInfo,1202)), 0);
            newNode.insert((new StatusTreeNode(wirelessRadioInfo,1203)),1);
            newNode.insert((new StatusTreeNode(wirelessRadioInfo,1204)),2);
            newNode.insert((new StatusTreeNode(wirelessRadioInfo,1205)),3);
            // The radio node always goes to the front of the interface list, ahead of interface,
            // VLAN and DNS nodes.
            nInterfaces.insert(newNode, 0);
            nodesWereInserted(nInterfaces, new int[] {0});
        }


        private void updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
        {
            StatusTreeNode node = null;
            for(int i = 0; i < nInterfaces.getChildCount(); i++)
            {
                StatusTreeNode nd = (StatusTreeNode)nInterfaces.getChildAt(i);
                if (nd != null && nd.type == 1201) {
                    FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) nd.getUserObject();
                    if (winfo.band.equals(wirelessRadioInfo.band)) {
                        node = nd;
                        break;
                    }
                }
            }

            // An existing node is updated in place. This keeps its position and any expansion
            // state the tree holds for it.
            if (node != null){
                node.setUserObject(wirelessRadioInfo);
                if ( node.getChildCount() > 0 ) {
                    // if the node has already been expanded, update it
                    for(int i = 0; i < node.getChildCount(); i++) {
                        StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
                        childNode.setUserObject(wirelessRadioInfo);
                        nodeChanged(childNode);
                    }
                } else {
                    // if the node has not been expanded,create the children nodes.
                    node.insert((new StatusTreeNode(wirelessRadioInfo, 1202)),0);
                    node.insert((new StatusTreeNode(wirelessRadioInfo, 1203)),1);
                    node.insert((new StatusTreeNode(wirelessRadioInfo, 1204)),2);
                    node.insert((new StatusTreeNode(wirelessRadioInfo, 1205)),3);
                    nodesWereInserted(node, new int[] {0,1,2,3});
                }
                nodeChanged(node);
            } else {
                insertWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wirelessRadioInfo);
            }
        }


        /**
         * Begins/updates the DNS client status node.
         * @param dnsServers list of DNS servers configured
         */
        protected void setDNSServer(Vector<String> dnsServers) {
            // The DNS node is looked up by type 1501 alone, with -1 as its id.
            StatusTreeNode node = findNode(nInterfaces, -1L, 1501);

            // We'll set it up with all Dns Server nodes included but collapsed.

            if (node == null) {
                // no dns node yet. add new node if the list is not empty
                if(dnsServers != null && dnsServers.size() > 0) {
                    StatusTreeNode newNode = new StatusTreeNode(dnsServers, 1501);

                    for (int i = 0; i < dnsServers.size(); i++)
                        newNode.insert(new StatusTreeNode(dnsServers.get(i), 1502), i);

                    // insert the dnsServer Node in the right place in the tree
                    insertDNSServerNode(newNode);
                }

            } else if (dnsServers == null || dnsServers.size() == 0) {
                // Someone removed the DNS servers.  Delete the node
                removeNodeFromParent(node);

            } else {
                // The dns client node exists and we have servers.  Is the count the same?
                if (node.getChildCount() > dnsServers.size()) {

                    // Surplus children are removed from the highest index down. Each removal then
                    // leaves the indices below it, and the ones still to be removed, unchanged.
                    for (int i = node.getChildCount() - 1; i >= dnsServers.size(); i--) {
                        StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
                        node.remove(i);
                        nodesWereRemoved(node, new int[] { i }, new Object[] { childNode });
                    }
                }

                // Go through and set each DNS server
                for (int i=0; i<dnsServers.size(); ++i) {
                    String ip = dnsServers.get(i);

                    // Existing children are reused in order. Server i always shows in child i, and
                    // only the servers beyond the old count get new nodes.
                    if (i < node.getChildCount() ) {
                        StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
                        childNode.setUserObject(ip);
                        nodeChanged(childNode);

                    } else {// more servers than child nodes: add a node for this one
                        node.insert( new StatusTreeNode( ip, 1502 ), i);
                        nodesWereInserted( node, new int[] { i } );
                    }
                }

                nodeChanged(node);
            }
        }

        /**
         * Inserts a new node for the DNS client status in the appropriate
         * position of the tree
         *
         * @param node the node to insert
         * @return  the index the node was inserted into
         */
        protected int insertDNSServerNode(StatusTreeNode node) {
            // The DNS node goes after a leading wireless radio node and nodes of type 1001
            int index=0;
            // The DNS node goes after a leading radio node or type-1001 nodes. For example,
            // children [1201, 1001, ...] give index 2, and [1001, 201, ...] give index 1. With one
            // child or none, the node goes to index 0.
            if (nInterfaces.getChildCount() > 1)  {
                StatusTreeNode firstChild = (StatusTreeNode)nInterfaces.getChildAt(0);
                if (firstChild.type == 1201 || firstChild.type == 1001) {
                    index = 1;
                }

                StatusTreeNode secondChild = (StatusTreeNode)nInterfaces.getChildAt(1);
                if (secondChild.type == 1001) {
                    index = 2;
                }
            }

            nInterfaces.insert(node, index);
            nodesWereInserted(nInterfaces, new int[] {index});
            return index;
        }


        /**
         * Sets certificate list to the given list.  Removes, adds, and updates as
         * necessary.
         *
         * @param certInfos the new list of certs
         */
        protected void setCertList(FrontPanel.CertInfo[] certInfos) {
            // A null list is rejected. An empty array removes every cert node.
            if (certInfos == null)
                throw new IllegalArgumentException("certInfos cannot be null");

            // First remove old certs
            removeMissingNodes(nCerts, certInfos, 301);

            for (int i=0; i<certInfos.length; ++i)
                setCert(certInfos[i]);
        }


        /**
         * Adds or updates the node for the given certificate.
         *
         * @param certInfo cert to set
         */
        protected void setCert(FrontPanel.CertInfo certInfo) {
            // Check to see if we have an old node with this id
            StatusTreeNode oldNode = findNode(nCerts, certInfo.id, 301, true);

            if (oldNode == null) {
                // This must be new, add it
                StatusTreeNode newNode = new StatusTreeNode(certInfo, 301);
                // A pending cert gets no fingerprint (302) or serial number (303) children. They
                // are added by the later update that arrives once it is no longer pending.
                if (!certInfo.pending) {
                    newNode.insert(new StatusTreeNode(certInfo, 302), 0);
                    newNode.insert(new StatusTreeNode(certInfo, 303), 1);
                }
                insertCertNode(newNode, certInfo);
            } else {
                // we have the node, update it!
                // This also includes updating the info on the children
                oldNode.setUserObject(certInfo);

                // Children are added only when none exist, so repeated updates never duplicate the
                // 302 and 303 nodes.
                if (!certInfo.pending && oldNode.getChildCount() == 0) {
                    // We need to add children: fingerprint and s/n
                    oldNode.insert(new StatusTreeNode(certInfo, 302), 0);
                    oldNode.insert(new StatusTreeNode(certInfo, 303), 1);
                }

                // Every child shares the parent's info object, so each one is refreshed with the
                // new cert.
                Enumeration e = oldNode.children();
                while (e.hasMoreElements()) {
                    StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
                    childNode.setUserObject(certInfo);
                    nodeChanged(childNode);
                }

                nodeChanged(oldNode);
            }
        }


        /**
         * Inserts a new node for the Cert in the appropriate position in the tree.
         *
         * @param node  the node to insert
         * @param certInfo the info about the cert
         * @return  the index the node was inserted into
         */
        protected int insertCertNode(StatusTreeNode node, FrontPanel.CertInfo certInfo) {
            // Certs are organized alphabetically
            int i;
            // Names are compared without regard to case, and a tie goes before the existing node.
            // For example, inserting "beta" into [Alpha, Beta, Gamma] gives index 1.
            for (i=0; i<nCerts.getChildCount(); ++i)
                if (certInfo.name.compareToIgnoreCase(((FrontPanel.CertInfo)((StatusTreeNode)nCerts.getChildAt(i)).getUserObject()).name)<=0) // we've found the first one after us...
                    break;

            nCerts.insert(node, i);
            nodesWereInserted(nCerts, new int[] {i});
            return i;
        }


        /**
         * Sets BOVPN Gateway list to the given list.  Removes, adds, and updates as
         * necessary.
         *
         * @param globalError the new error if we couldn't get the list of tunnels
         * @param bovpnGwInfos  the new list of bovpn gws
         */
        protected void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError,
                                      FrontPanel.BovpnGwInfo[] bovpnGwInfos) {
            // A null list is rejected. An empty array removes every gateway node, although a
            // global error node may still be added.
            if (bovpnGwInfos == null)
                throw new IllegalArgumentException("bovpnGwInfos cannot be null");

            // First remove old BOVPN Gateways
            removeMissingNodes(nBoVpn, bovpnGwInfos, 401);

            for (int i=0; i<bovpnGwInfos.length; ++i)
                setBovpnGw(bovpnGwInfos[i]);

            // We need to state the fact that unable to get tunnels
            if (globalError != null) {
                // The error node is inserted after the gateways are updated, so it stays at index
                // 0. It is only ever looked for at index 0.
                StatusTreeNode newNode = new StatusTreeNode(globalError, 422);
                nBoVpn.insert(newNode, 0);
                nodesWereInserted(nBoVpn, new int[] {0});
            } else if (nBoVpn.getChildCount() > 0 && ((StatusTreeNode)nBoVpn.getChildAt(0)).getType() == 422) {
                StatusTreeNode oldNode = (StatusTreeNode)nBoVpn.getChildAt(0);
                nBoVpn.remove(oldNode);
                nodesWereRemoved(nBoVpn, new int[] { 0 }, new Object[] { oldNode });
            }            
        }


        /**
         * Adds or updates the node for the given BOVPN Gateway.
         *
         * @param bovpnGwInfo the bovpn gw to set
         */
        protected void setBovpnGw(FrontPanel.BovpnGwInfo bovpnGwInfo) {
            // Check to see if we have an old node with this id
            StatusTreeNode oldNode = findNode(nBoVpn, bovpnGwInfo.id, 401, true);

            if (oldNode == null) {
                // This must be new, add it
                StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);
                // A new enabled gateway with active tunnels starts with a "getting tunnel info"
                // placeholder (20001) until the tunnel list arrives.
                if (bovpnGwInfo.enabled && bovpnGwInfo.numActiveTunnels != 0) {
                    newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
                                                      20001),0);
                }
                insertBovpnGwNode(newNode, bovpnGwInfo);

            } else {
                // If the number of tunnels goes to or from 0, rebuild the gateway node
                FrontPanel.BovpnGwInfo oldGwInfo  = (FrontPanel.BovpnGwInfo)oldNode.getUserObject();
                // Negative configured-tunnel counts count as 0. For example, 2 active and 3
                // configured give 5, while 2 active and -1 configured give 2.
                int oldNumTuns = oldGwInfo.numActiveTunnels + (oldGwInfo.numConfTunnels > 0 ? oldGwInfo.numConfTunnels : 0);
                int newNumTuns = bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numConfTunnels > 0 ? bovpnGwInfo.numConfTunnels : 0);
                // Only a change between none and some tunnels rebuilds the node. Other changes
                // update it in place.
                if ((oldNumTuns <= 0 && newNumTuns > 0) ||
                    (oldNumTuns > 0 && newNumTuns <= 0)) {
                    // We've gone from 0 to some or some to 0, need to repush the node...
                    int index = nBoVpn.getIndex(oldNode);
                    nBoVpn.remove(oldNode);
                    nodesWereRemoved(nBoVpn, new int[] { index }, new Object[] { oldNode } );
                    // Expansion state kept for this gateway id is dropped along with the old node.
                    removeExpandedBovpnGwNode(bovpnGwInfo.id);
                    StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);
                    // An active count of -1 is treated like active tunnels, so the placeholder is
                    // shown.
                    if (bovpnGwInfo.numActiveTunnels > 0 || bovpnGwInfo.numActiveTunnels == -1) {
                        newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
                                                              20001), 0);
                    }
                    insertBovpnGwNode(newNode, bovpnGwInfo);

                } else if (bovpnGwInfo.numActiveTunnels == 0 && oldNode.getChildCount() == 1) {
                    StatusTreeNode node = (StatusTreeNode)oldNode.getChildAt(0);
                    if (node.getType() == 20001) {
                        node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled ?
                                            Resource.getString("FrontPanelTreePanel.noConfTunnels") :
                                            Resource.getString("FrontPanelTreePanel.noActiveTunnels")));
                        nodeChanged(node);
                    }
                    oldNode.setUserObject(bovpnGwInfo);
                    nodeChanged(oldNode);
                } else {
                    // We have that node, update it!
                    oldNode.setUserObject(bovpnGwInfo);
                    nodeChanged(oldNode);
                }

                // Special case, we might now be necessary to show the "Getting Status" node
                if (oldNode.getChildCount() == 0 && bovpnGwInfo.enabled) {
                    oldNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
                                                      20001),0);
                    nodesWereInserted(oldNode, new int[] {0});
                }

                // Special case, need to collapse and remove lr pair nodes if disabled
                if (!bovpnGwInfo.enabled) {
                    while ( oldNode.getChildCount() > 0 ) {
                        Object child = oldNode.getChildAt(0);
                        oldNode.remove(0);
                        nodesWereRemoved( oldNode, new int[] { 0 } , new Object[] { child } );
                    }
                }
            }
        }


        /**
         * Inserts a new node for the BOVPN Gateway in the appropriate position in
         * the tree.
         *
         * @param node  the node to insert
         * @param bovpnGwInfo the info about the bovpn gw
         * @return  the index the node was inserted into
         */
        protected int insertBovpnGwNode(StatusTreeNode node, FrontPanel.BovpnGwInfo bovpnGwInfo) {
            // Bovpn Gws are organized in a group for Policy Based and then VIF...
            // both sets are organized alphabetically
            int i;
            for (i=0; i<nBoVpn.getChildCount(); ++i) {
                StatusTreeNode n = (StatusTreeNode)nBoVpn.getChildAt(i);

                Object userObj = n.getUserObject();

                // Children holding BovpnTlsInfo stop the search, so a gateway never goes below
                // them. Every other child is expected to hold a BovpnGwInfo.
                if (userObj instanceof FrontPanel.BovpnTlsInfo) // bovpn TLS status info nodes stay below the gateways
                    break;

                FrontPanel.BovpnGwInfo tmpGwInfo = (FrontPanel.BovpnGwInfo)userObj;

                // Policy-based gateways come before VIF gateways, and each group is sorted by name
                // without regard to case. With children [policy a, policy c, vif a], a new policy
                // "b" goes to index 1. A new VIF "b" goes to index 3, after vif a.
                if ((!bovpnGwInfo.vifEnabled || tmpGwInfo.vifEnabled) && // policy-based should go first, then vif...
                    ((!bovpnGwInfo.vifEnabled && tmpGwInfo.vifEnabled) || // a policy-based gw goes before any vif gw
                    bovpnGwInfo.gwName.compareToIgnoreCase(tmpGwInfo.gwName)<=0)) // we've found the first one after us...
                    break;
            }

            nBoVpn.insert(node, i);
            nodesWereInserted(nBoVpn, new int[] {i});
            return i;
        }


        /**
         * Sets an L/R pair node to the given list.  Removes, adds, and updates 
         * child nodes (local subnets and remote subnets) as necessary.
         *
         * @param lrPairInfos  list of l/r pair status messages
         * @param bovpnGwId  the sender of the message
         */
        protected void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
            // A null list is rejected. An empty array means the gateway currently has no tunnels.
            if (lrPairInfos == null)
                throw new IllegalArgumentException("lrPairInfos cannot be null");

            StatusTreeNode bovpnGwNode = findNode(nBoVpn, bovpnGwId, 401, true);
            // Tunnel updates for a gateway that is not in the tree are logged and dropped.
            if (bovpnGwNode == null) {
                // Didn't find the Gw node!  Stop!
                EZLogger.println("Error: While updating l/r pair list, unable to find bovpn gw (id=" + bovpnGwId + "); update aborted");
                return;
            }
            FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();

            // Pairs no longer reported are removed before the remaining ones are set, so the
            // setters only add or refresh.
            removeMissingNodes(bovpnGwNode, lrPairInfos, 402);

            // Special case for numTunnels = 0
            if ( lrPairInfos.length == 0 ) {
                // We will also need to set the child node in case the gateway name did not change
                // Only set the child if it is the first child node.  If we're here that means there
                // are no tunnels... If the first node is of a different type, it's an error node
                // and that gets set below...
                if (bovpnGwNode.getChildCount() == 1) {
                    StatusTreeNode node = (StatusTreeNode)bovpnGwNode.getChildAt(0);

                    // With no errors to show, a lone child is turned back into the 20001 message
                    // node. A lone error node is kept and refreshed by updateBovpnErrors below.
                    if (node.getType() == 20001 || bovpnGwInfo.errMsgList == null || bovpnGwInfo.errMsgList.length==0) {
                        node.setType(20001);
                        node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled ?
                                            Resource.getString("FrontPanelTreePanel.noConfTunnels") :
                                            Resource.getString("FrontPanelTreePanel.noActiveTunnels")));
                        nodeChanged(node);
                    }
                }

            } else {

                // Go through and set each L/R Pair
                for (int i=0; i<lrPairInfos.length; ++i)
                    if (!bovpnGwInfo.vifEnabled)
                        setTunnel(lrPairInfos[i], bovpnGwNode);
                    else
                        setVifTunnel(lrPairInfos[i],bovpnGwNode);
            }

            // VIF gateways and policy-based gateways use different error node types, 425 and 423.
            // The type passed here has to match the gateway's kind.
            updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, bovpnGwInfo.vifEnabled ?
                              425 :
                              423);
        }



    }

}
