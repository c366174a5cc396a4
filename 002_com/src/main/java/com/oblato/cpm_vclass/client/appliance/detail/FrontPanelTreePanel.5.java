package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

class FrontPanelTreePanel extends JPanel {
  private FrontPanel frontPanel;

  class StatusTreeModel extends DefaultTreeModel {
    private StatusTreeNode nInterfaces;
    private StatusTreeNode nCerts;
    private StatusTreeNode nBoVpn;

    /**
     * Inserts the given interface info into the interfaces tree node. The node
     * is placed before the first logical interface with a higher id or before
     * the first vlan node. Wireless interface ids are shifted back by their
     * offset before they are compared.
     *
     * @param node
     *          The node to insert.
     * @param ifInfo
     *          The interface info from which the node was created.
     * @return The index of the inserted node.
     */
    protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.InterfaceInfo ifInfo) {
      long ifId = ifInfo.id;
      // Wireless ids are shifted down by WIRELESS_ID_OFFSET + 10 so they sort among the wired ids
      // rather than after them. The same shift is applied to each existing node below, so both
      // sides of the comparison use one scale.
      if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo)
        ifId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);

      int i;
      for (i = 0; i < nInterfaces.getChildCount(); i++) {
        StatusTreeNode n = (StatusTreeNode) nInterfaces.getChildAt(i);
        if (n.getUserObject() instanceof FrontPanel.InterfaceInfo) {
          long nId = ((FrontPanel.InterfaceInfo) n.getUserObject()).id;
          if ((FrontPanel.InterfaceInfo) n.getUserObject() instanceof FrontPanel.WirelessInterfaceInfo)
            nId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
          // Stops before the first higher logical interface (type 201) or at the first vlan node
          // (type 221), so plain interfaces always stay ahead of the vlan block. Nodes whose user
          // object is not an InterfaceInfo are skipped and never end the scan.
          if (((n.type == 201) && (ifId < nId)) || (n.type == 221))
            break;
        }
      }

      nInterfaces.insert(node, i);
      nodesWereInserted(nInterfaces, new int[] { i });
      return i;
    }

    /**
     * Inserts the given VLAN Bridge or VLAN Aggregation info into the
     * interfaces tree node, ordered by id among the other vlan nodes.
     * 
     * @param node
     *          The node to insert.
     * @param vlanInfo
     *          The vlan bridge / vlan aggregation info from which the node was
     *          created.
     * @return The index of the inserted node.
     */
    protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.VlanBridgeLaInfo vlanInfo) {
      int i;
      for (i = 0; i < nInterfaces.getChildCount(); i++) {
        StatusTreeNode n = (StatusTreeNode) nInterfaces.getChildAt(i);
        // Only vlan bridge (221) and vlan aggregation (251) nodes are compared, so a new vlan node
        // can never land ahead of a plain interface whose id happens to be higher. With no larger
        // vlan id, it is appended at the end.
        if (((n.type == 221) || (n.type == 251)) && (vlanInfo.id < ((FrontPanel.VlanBridgeLaInfo) n.getUserObject()).id))
          break;
      }

      nInterfaces.insert(node, i);
      nodesWereInserted(nInterfaces, new int[] { i });
      return i;
    }

    /**
     * Sets the wireless radio info for the interfaces tree. This method is very
     * similar to setTunnel(), see it for more documentation.
     *
     * @param wirelessRadioInfo
     *          The wireless radio info to set.
     */
    protected void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo) {
      // Index 0 is where the wireless radio node (type 1201) is kept. getChildAt throws rather
      // than returning null when nInterfaces has no children, so the null checks below never see
      // an empty parent.
      StatusTreeNode node = (StatusTreeNode) nInterfaces.getChildAt(0);

      if (wirelessRadioInfo == null) {
        if ((node != null) && (node.type == 1201)) {
          nInterfaces.remove(0);
          nodesWereRemoved(nInterfaces, new int[] { 0 }, new Object[] { node });
        }
      } else if (!wirelessRadioInfo.enabled) {
        if ((node != null) && (node.type == 1201)) {
          // A disabled radio keeps only its parent node. Children are removed from index 0 one at
          // a time, with one event each, so every event index matches the tree at the moment it
          // fires.
          while (node.getChildCount() > 0) {
            Object child = node.getChildAt(0);
            node.remove(0);
            nodesWereRemoved(node, new int[] {0}, new Object[] { child });
          }
          node.setUserObject(wirelessRadioInfo);
          nodeChanged(node);
        } else {
          StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, 1201);
          nInterfaces.insert(newNode, 0);
          nodesWereInserted(nInterfaces, new int[] { 0 });
        }
      } else {
        if ((node != null) && (node.type == 1201)) {
          node.setUserObject(wirelessRadioInfo);
          if (node.getChildCount() > 0) {
            // Do not remove the nodes.
            // We just update the userobject and do a nodeChanged().
            for (int i = 0; i < node.getChildCount(); i++) {
              StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
              childNode.setUserObject(wirelessRadioInfo);
              nodeChanged(childNode);
            }
          } else {
            node.insert(new StatusTreeNode(wirelessRadioInfo, 1202), 0);

            node.insert(new StatusTreeNode(wirelessRadioInfo, 1203), 1);

            node.insert(new StatusTreeNode(wirelessRadioInfo, 1204), 2);

            node.insert(new StatusTreeNode(wirelessRadioInfo, 1205), 3);

            nodesWereInserted(node, new int[] { 0, 1, 2, 3 });
          }
          nodeChanged(node);
        } else {
          StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, 1201);

          // The radio node always carries exactly four children in fixed order (types 1202 to
          // 1205); the update branch above relies on this to refresh them in place.
          newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1202), 0);

          newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1203), 1);

          newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1204), 2);

          newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1205), 3);

          nInterfaces.insert(newNode, 0);
          nodesWereInserted(nInterfaces, new int[] { 0 });
        }
      }
    }

    /**
     * Sets the dns servers info for the interface tree. This method is very
     * similar to setTunnel(), see it for more documentation.
     *
     * @param dnsServers
     *          The dns servers to set.
     */
    protected void setDNSServer(Vector<String> dnsServers) {
      // Id -1 means the DNS node is matched only by its type, 1501; there is at most one per
      // interfaces tree.
      StatusTreeNode node = findNode(nInterfaces, -1L, 1501);

      if (node == null) {
        if (dnsServers != null && dnsServers.size() > 0) {
          StatusTreeNode newNode = new StatusTreeNode(dnsServers, 1501);

          for (int i = 0; i < dnsServers.size(); i++) {
            newNode.insert(new StatusTreeNode(dnsServers.get(i), 1502), i);
          }

          insertDNSServerNode(newNode);
        }
      } else {
        if ((dnsServers == null) || (dnsServers.size() == 0)) {
          removeNodeFromParent(node);
        } else {
          if (node.getChildCount() > dnsServers.size()) {
            // Surplus children are trimmed from the end backwards. Removing from the back leaves
            // the lower indices valid while the loop runs, and each event names the index the
            // child had when it was removed.
            for (int i = node.getChildCount() - 1; i >= dnsServers.size(); i--) {
              StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
              node.remove(i);
              nodesWereRemoved(node, new int[] { i }, new Object[] {childNode});
            }
          }

          // Existing rows are reused in order and only the shortfall is appended. For example,
          // going from 3 servers to 5 updates rows 0-2 and inserts rows 3 and 4.
          for (int i = 0; i < dnsServers.size(); i++) {
            String ip = dnsServers.get(i);
            if (i < node.getChildCount()) {
              StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
              childNode.setUserObject(ip);
              nodeChanged(childNode);
            } else {
              node.insert(new StatusTreeNode(ip, 1502), i);
              nodesWereInserted(node, new int[] { i });
            }
          }
          nodeChanged(node);
        }
      }
    }

    /**
     * Inserts the given DNS server node into the node list in the appropriate
     * position. The position depends on the types of the first two interface
     * nodes.
     * 
     * @param node The DNS node to be added.
     * @return The index inserted into the tree.
     */
    protected int insertDNSServerNode(StatusTreeNode node) {
      int index = 0;
      // The DNS node goes after the wireless radio node (1201) and after up to two nodes of type
      // 1001. For example, children [1201, 1001, ...] give index 2, and [1001, x, ...] gives 1.
      // When the tree has fewer than two children, it always goes at index 0.
      if (nInterfaces.getChildCount() > 1) {
        StatusTreeNode firstChild = (StatusTreeNode) nInterfaces.getChildAt(0);
        if (firstChild.type == 1201 || firstChild.type == 1001) {
          index = 1;
        }
        StatusTreeNode secondChild = (StatusTreeNode) nInterfaces.getChildAt(1);
        if (secondChild.type == 1001) {
          index = 2;
        }
      }
      nInterfaces.insert(node, index);
      nodesWereInserted(nInterfaces, new int[] { index });
      return index;
    }
    
    
    /**
     * Sets the given certificate info in the certificate tree. See
     * setTunnelList() for an in-depth explanation of the update algorithm.
     * 
     * @param certInfos
     *          The status info for the certs.
     */
    protected void setCertList(FrontPanel.CertInfo[] certInfos) {
      // Null is rejected because it cannot be told apart from an empty list; an empty array
      // removes every cert.
      if (certInfos == null)
        throw new IllegalArgumentException("certInfos cannot be null");

      // Check for certs that no longer exist and remove them
      removeMissingNodes(nCerts, certInfos, 301);

      // Check to see which certs need to be added or updated
      for (int i = 0; i < certInfos.length; i++) {
        setCert(certInfos[i]);
      }
    }

    /**
     * Sets the given cert node in the cert tree. This method is very similar to
     * setTunnel(), see it for more documentation.
     * 
     * @param certInfo
     *          The status info for the cert.
     */
    protected void setCert(FrontPanel.CertInfo certInfo) {
      StatusTreeNode oldNode = findNode(nCerts, certInfo.id, 301, true);

      if (oldNode == null) {
        StatusTreeNode newNode = new StatusTreeNode(certInfo, 301);
        // Pending certs get no detail rows. The rows are added later, in the update branch, once
        // the cert is no longer pending.
        if (!certInfo.pending) {
          newNode.insert(new StatusTreeNode(certInfo, 302), 0);
          newNode.insert(new StatusTreeNode(certInfo, 303), 1);
        }
        insertCertNode(newNode, certInfo);
      } else {
        oldNode.setUserObject(certInfo);

        // Adds the two detail rows only when a cert stops being pending. A cert that goes back to
        // pending keeps its existing rows.
        if (!certInfo.pending && oldNode.getChildCount() == 0) {
          oldNode.insert(new StatusTreeNode(certInfo, 302), 0);
          oldNode.insert(new StatusTreeNode(certInfo, 303), 1);
        }
        
        // Update child nodes
        Enumeration e = oldNode.children();
        while (e.hasMoreElements()) {
          StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
          childNode.setUserObject(certInfo);
          nodeChanged(childNode);
        }

        nodeChanged(oldNode);
      }
    }

    /**
     * Inserts the certificate such that they are sorted alphabetically.
     * 
     * @param node
     *          The node to add.
     * @param certInfo
     *          The cert info for the cert.
     * @return An int index of where the node was inserted.
     */
    protected int insertCertNode(StatusTreeNode node, FrontPanel.CertInfo certInfo) {
      int i;
      for (i = 0; i < nCerts.getChildCount(); i++) {
        StatusTreeNode n = (StatusTreeNode) nCerts.getChildAt(i);
        // Using <= places a new cert ahead of any existing cert whose name is equal when case is
        // ignored.
        if (certInfo.name.compareToIgnoreCase(((FrontPanel.CertInfo) n.getUserObject()).name) <= 0)
          break;
      }
      nCerts.insert(node, i);
      nodesWereInserted(nCerts, new int[] { i });
      return i;
    }

    /**
     * Sets the given bovpn gateway list in the bovpn tree. See setTunnelList()
     * for an in-depth explanation of the update algorithm.
     * 
     * @param globalError
     *          Error message that is not associated with a particular BOVPN gw.
     * @param bovpnGwInfos
     *          The status info for the bovpn gateways.
     */
    protected void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError, FrontPanel.BovpnGwInfo[] bovpnGwInfos) {
      if (bovpnGwInfos == null)
        throw new IllegalArgumentException("bovpnGwInfos cannot be null");

      // Check for bovpn gws that no longer exist and remove them
      removeMissingNodes(nBoVpn, bovpnGwInfos, 401);

      // Check to see which bovpn gws need to be added or updated
      for (int i = 0; i < bovpnGwInfos.length; i++) {
        setBovpnGw(bovpnGwInfos[i]);
      }

      // Add or remove the global (appliance-wide) error message node
      if (globalError != null) {
        StatusTreeNode newNode = new StatusTreeNode(globalError, 422);
        nBoVpn.insert(newNode, 0);
        nodesWereInserted(nBoVpn, new int[] { 0 });
      } else {
        if (nBoVpn.getChildCount() > 0 && ((StatusTreeNode) nBoVpn.getChildAt(0)).getType() == 422) {
          StatusTreeNode oldNode = (StatusTreeNode) nBoVpn.getChildAt(0);
          nBoVpn.remove(oldNode);
          nodesWereRemoved(nBoVpn, new int[] { 0 }, new Object[] { oldNode });
        }
      }
    }

    /**
     * Sets an individual bovpn gateway node in the bovpn tree. Basically, this
     * method is very similar to setTunnel(). See it for more documentation.
     * However, it has the additional task of checking whether the "Getting
     * tunnel info..." node should be added or removed.
     * 
     * @param bovpnGwInfo
     *          The status info for the bovpn gw.
     */
    protected void setBovpnGw(FrontPanel.BovpnGwInfo bovpnGwInfo) {
      StatusTreeNode oldNode = findNode(nBoVpn, bovpnGwInfo.id, 401, true);

      if (oldNode == null) { // Bovpn gw has not been added to the tree yet
        StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);
        if (bovpnGwInfo.enabled && (bovpnGwInfo.numActiveTunnels != 0)) {
          // Display "<Getting tunnel info...>"
          newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
        }
        insertBovpnGwNode(newNode, bovpnGwInfo);
      } else {
        // First check to see if we need to remove the node and re-add it
        // (to display or remove the "Getting tunnel data..." info)
        boolean needReAdd = false;

        // Check whether the "getting tunnel info..." node should be added or
        // removed
        FrontPanel.BovpnGwInfo oldGwInfo = (FrontPanel.BovpnGwInfo) oldNode.getUserObject();

        // A negative configured-tunnel count is treated as 0, but a negative active count still
        // adds in. For example, active -1 with 0 configured gives a total of -1, which still
        // counts as "no tunnels".
        int oldNumTuns = oldGwInfo.numActiveTunnels + (oldGwInfo.numConfTunnels > 0 ? oldGwInfo.numConfTunnels : 0); 
        int newNumTuns = bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numConfTunnels > 0 ? bovpnGwInfo.numConfTunnels : 0); 
        if ((oldNumTuns <= 0) && (newNumTuns > 0)) {
          // need to add the "getting data..." node
          needReAdd = true;
        } else if ((oldNumTuns > 0) && (newNumTuns <= 0)) {
          // need to remove the "getting data..." node
          needReAdd = true;
        }

        // Crossing between zero and non-zero tunnels rebuilds the node rather than editing it. Its
        // expanded state is also cleared, so the new node does not reopen with stale children.
        if (needReAdd) {
          int index = nBoVpn.getIndex(oldNode);
          nBoVpn.remove(oldNode);
          nodesWereRemoved(nBoVpn, new int[] { index }, new Object[] { oldNode });
          removeExpandedBovpnGwNode(bovpnGwInfo.id);

          StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);

          // An active count of -1 still gets the placeholder row, because the count is unknown
          // rather than zero.
          if ((bovpnGwInfo.numActiveTunnels > 0) || (bovpnGwInfo.numActiveTunnels == -1)) {
            // Display "<Getting tunnel info...>"
            newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
          }

          insertBovpnGwNode(newNode, bovpnGwInfo);
        } else {
          // If there are no active tunnels, replace the "<Getting tunnel
          // info...>" child node with a "No Tunnels" child node
          if (bovpnGwInfo.numActiveTunnels == 0 && oldNode.getChildCount() == 1) {
            StatusTreeNode node = (StatusTreeNode) oldNode.getChildAt(0);
            if (node.getType() == 20001) {
              node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled) ? Resource
                  .getString("FrontPanelTreePanel.noConfTunnels") : Resource
                  .getString("FrontPanelTreePanel.noActiveTunnels"));
              nodeChanged(node);
            }

            oldNode.setUserObject(bovpnGwInfo);
            nodeChanged(oldNode);
          } else {
            oldNode.setUserObject(bovpnGwInfo);
            nodeChanged(oldNode);
          }
        }

        // This runs on oldNode even after a re-add has already detached it, so the inserted child
        // and its event go to a node that is no longer in the tree.
        if ((oldNode.getChildCount() == 0) && bovpnGwInfo.enabled) {
          // Insert "Getting tunnel info..." child node
          oldNode.insert(new StatusTreeNode(Resource
              .getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
          nodesWereInserted(oldNode, new int[] { 0 });
        }

        // A disabled gateway loses all of its children. Removal runs from index 0, with one event
        // per child.
        if (!bovpnGwInfo.enabled) {
          while (oldNode.getChildCount() > 0) {
            Object child = oldNode.getChildAt(0);
            oldNode.remove(0);
            nodesWereRemoved(oldNode, new int[] { 0 }, new Object[] {child});
          }
        }
      }
    }

    /**
     * Inserts the given bovpn gw node into the bovpn tree. Gateways without a
     * virtual interface come before gateways with one. In each group, the
     * gateways are sorted alphabetically.
     * 
     * @param node
     *          The bovpn gw node to add.
     * @param bovpnGwInfo
     *          The status info for the bovpn gw.
     * @return The int index of where the node was inserted.
     */
    protected int insertBovpnGwNode(StatusTreeNode node, FrontPanel.BovpnGwInfo bovpnGwInfo) {
      int i;
      for (i = 0; i < nBoVpn.getChildCount(); i++) {
        StatusTreeNode n = (StatusTreeNode) nBoVpn.getChildAt(i);
        FrontPanel.BovpnGwInfo tmpGwInfo = (FrontPanel.BovpnGwInfo) n.getUserObject();
        // Gateways without a virtual interface sort ahead of those with one. Within each group the
        // order is by name, ignoring case; for example, a non-vif "b" lands before a vif "a".
        if ((!bovpnGwInfo.vifEnabled || tmpGwInfo.vifEnabled)
            && ((!bovpnGwInfo.vifEnabled && tmpGwInfo.vifEnabled) || (bovpnGwInfo.gwName
                .compareToIgnoreCase(tmpGwInfo.gwName) <= 0)))
          break;
      }
      nBoVpn.insert(node, i);
      nodesWereInserted(nBoVpn, new int[] { i });
      return i;
    }

    /**
     * Given a list of l/r pairs, this method will update the tree to match the
     * list.
     * 
     * Note: One lr pair may have multiple tunnels.
     * 
     * This method will perform the following:
     * <ol>
     * <li>Removes the l/r pairs in the tree whose id is not in the incoming
     * list.
     * <li>If the lr pair list is empty and the gateway node has one child, that
     * child is set to read 'No Active Tunnels' or 'No Configured Tunnels'.
     * <li>Otherwise each lr pair in the list is added or updated.
     * <li>Finally the gateway's error messages are updated.
     * </ol>
     * 
     * @param lrPairInfos
     *          The list of l/r pairs to update.
     * @param bovpnGwId
     *          The id of the bovpn gateway to which the list of l/r pairs
     *          apply.
     */
    protected void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
      if (lrPairInfos == null)
        throw new IllegalArgumentException("lrPairInfos cannot be null");

      StatusTreeNode bovpnGwNode = findNode(nBoVpn, bovpnGwId, 401, true);

      if (bovpnGwNode == null) {
        EZLogger
            .println("Error: While updating l/r pair list, unable to find bovpn gw (id=" + bovpnGwId + "); update aborted");
        return;
      }

      FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo) bovpnGwNode.getUserObject();

      // Check for l/r pairs that no longer exist and remove them
      removeMissingNodes(bovpnGwNode, lrPairInfos, 402);

      // Check to see which l/r pairs need to be added or updated
      if (lrPairInfos.length == 0) {
        // If we do not have any lr pairs and there is one child, turn it
        // into the 'no active tunnels' info.
        if (bovpnGwNode.getChildCount() == 1) {
          StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(0);
          // The child is relabelled if it is the placeholder, or if there are no gateway error
          // messages. A lone error node is left as it is while errors exist.
          if ((node.getType() == 20001)
              || (bovpnGwInfo.errMsgList == null || bovpnGwInfo.errMsgList.length == 0)) {
            node.setType(20001);
            node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled) ? Resource
              .getString("FrontPanelTreePanel.noConfTunnels") : Resource
              .getString("FrontPanelTreePanel.noActiveTunnels"));
            nodeChanged(node);
          }
        }
      } else {
        for (int i = 0; i < lrPairInfos.length; i++) {
          // The gateway's vif flag decides whether pairs are built as plain tunnels or vif
          // tunnels. All pairs under one gateway therefore use the same layout.
          if ( ! bovpnGwInfo.vifEnabled) {
            setTunnel(lrPairInfos[i], bovpnGwNode);
          } else {
            setVifTunnel(lrPairInfos[i], bovpnGwNode);
          }
        }
      }

      // Now update the error messages list
      updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, bovpnGwInfo.vifEnabled ? 425 : 423);
    }

    /**
     * Sets an individual tunnel node in the tunnel tree. If the LR Pair id is
     * already in the tree, this method will simply replace the user object of
     * the node and its children (doesn't affect any other node). If the LR Pair
     * id is not in the tree, this method will add it to the tree.
     * 
     * Note that if this is the first LR Pair node to be added to the bovpn tree
     * (for a particular BOVPN gw), the "<Getting tunnel info...>" node must
     * be removed.
     * 
     * @param lrPairInfo
     *          Info about the tunnel.
     * @param bovpnGwNode
     *          The parent bovpn gw node.
     */
    protected void setTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
      // Keep track of whether this is the first LR Pair node to be added to the
      // tree (meaning we'll have to remove the '<Getting tunnel info...>' node)
      boolean removeLastNode = false;
      // A lone 20001 child is the placeholder, and it is removed once the first real pair has been
      // inserted.
      if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == 20001)
        removeLastNode = true;

      StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, 402, true);
      if (oldNode != null) {
        FrontPanel.LRPairInfo oldLrPairInfo = (FrontPanel.LRPairInfo) oldNode.getUserObject();

        // First check to see if we need to remove the node and re-add it
        // (only if the status or number of tunnels changed)
        boolean needReAdd = false;
        if (lrPairInfo.active != oldLrPairInfo.active) {
          // Status changed
          needReAdd = true;
        } else if ((lrPairInfo.tunnelIds == null && oldLrPairInfo.tunnelIds != null)
            || (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds == null)) {
          needReAdd = true;
        } else if (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds != null
            && lrPairInfo.tunnelIds.length != oldLrPairInfo.tunnelIds.length) {
          needReAdd = true;
        }

        if (needReAdd) {
          // Check if we need to add back '<Getting tunnel info...>'
          if (bovpnGwNode.getChildCount() == 1) {
            bovpnGwNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001),
                1);
            nodesWereInserted(bovpnGwNode, new int[] { 1 });
            removeLastNode = true;
          }

          // Remove and re-add
          bovpnGwNode.remove(oldNode);
          // The event always reports index 0, whatever position oldNode actually held.
          nodesWereRemoved(bovpnGwNode, new int[] { 0 }, new Object[] { oldNode });
          oldNode = null;
        }
      }

      if (oldNode == null) {
        // Node is not in the tree
        StatusTreeNode newNode = new StatusTreeNode(lrPairInfo, 402);
        if (lrPairInfo.active) {
          newNode.insert(new StatusTreeNode(lrPairInfo, 403), 0);
          newNode.insert(new StatusTreeNode(lrPairInfo, 404), 1);

          // With exactly one tunnel, its details are shown inline. The rows shown depend on
          // whether the appliance uses XML-RPC (418-419 instead of 409-411).
          if (lrPairInfo.tunnelInfos.length == 1) {
            newNode.insert(new StatusTreeNode(lrPairInfo, 405), 2);
            newNode.insert(new StatusTreeNode(lrPairInfo, 406), 3);
            newNode.insert(new StatusTreeNode(lrPairInfo, 407), 4);
            newNode.insert(new StatusTreeNode(lrPairInfo, 408), 5);
            if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc()) {
              newNode.insert(new StatusTreeNode(lrPairInfo, 418), 6);
              newNode.insert(new StatusTreeNode(lrPairInfo, 419), 7);
            } else {
              newNode.insert(new StatusTreeNode(lrPairInfo, 409), 6);
              newNode.insert(new StatusTreeNode(lrPairInfo, 410), 7);
              newNode.insert(new StatusTreeNode(lrPairInfo, 411), 8);
            }
          } else {
            // With several tunnels, the pair's rows take indices 0-2 and each tunnel follows as a
            // 412 subtree. For example, the third tunnel is placed at index 5.
            newNode.insert(new StatusTreeNode(lrPairInfo, 408), 2);
            FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
            for (int i = 0; i < tunnelList.length; i++) {
              StatusTreeNode tNode;
              tNode = new StatusTreeNode(tunnelList[i], 412);

              tNode.insert(new StatusTreeNode(tunnelList[i], 413), 0);
              tNode.insert(new StatusTreeNode(tunnelList[i], 414), 1);
              tNode.insert(new StatusTreeNode(tunnelList[i], 415), 2);
              tNode.insert(new StatusTreeNode(tunnelList[i], 416), 3);
              tNode.insert(new StatusTreeNode(tunnelList[i], 417), 4);

              // Each tunnel subtree has five fixed rows, 413 to 417; the update path later
              // refreshes them in this same order.
              newNode.insert(tNode, 3 + i);
            }
          }
        } else if ((lrPairInfo.errMsgList != null) && (lrPairInfo.errMsgList.length > 0)) {
          for (int i = 0; i < lrPairInfo.errMsgList.length; i++) {
            newNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 424), i);
          }
        }

        insertTunnelNode(bovpnGwNode, newNode, lrPairInfo);

        // By this point the placeholder is assumed to sit at index 0, so whatever is at index 0
        // after the insert is what gets removed.
        if (removeLastNode) {
          StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(0);
          bovpnGwNode.remove(n);
          nodesWereRemoved(bovpnGwNode, new int[] { 0 }, new Object[] { n });
        }
      } else {
        // Compare old traffic and recent traffic, so that the icon
        // can show the direction of the traffic.
        lrPairInfo.iconState = 0;
        if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalSentBytes != lrPairInfo.totalSentBytes) {
          lrPairInfo.iconState++;
        }

        if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalRecvBytes != lrPairInfo.totalRecvBytes) {
          lrPairInfo.iconState += 2;
        }

        // Just replace the user object of the node and its children, but
        // don't remove
        oldNode.setUserObject(lrPairInfo);
        if (lrPairInfo.active) {
          FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);

          // Now go through and update the children, but don't add/remove
          int i = 0;
          Enumeration e = oldNode.children();
          while (e.hasMoreElements()) {
            StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
            if (childNode.type == 412) {
              // Child is actually a tunnel node, and it has children which are
              // of fixed order.
              // So use the TunnelInfo and not LRPairInfo for the UserObject.
              Enumeration ee = childNode.children();
              while (ee.hasMoreElements()) {
                StatusTreeNode childChildNode = (StatusTreeNode) ee.nextElement();
                // 412 nodes are matched to the sorted tunnel list by position. This relies on the
                // tunnel count being unchanged; a change in count forces a re-add earlier in this
                // method.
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
          // An inactive pair has only error-message children (424), so those are refreshed instead
          // of the tunnel rows.
          updateBovpnErrors(lrPairInfo.errMsgList, oldNode, 424);
        }
        nodeChanged(oldNode);
      }
    }
  }
}
