package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.ClearBovpnErrorAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.action.UnlockSimCardAction;
import com.oblato.cpm_vclass.client.appliance.detail.lv.TaskDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class FrontPanelTreePanel extends JPanel
{
    class TreePopupMenu extends JPopupMenu
    {
        public TreePopupMenu()
        {
            add(((VclassApplianceDetailFrame) frontPanel.getParentFrame())
                .getHideExpiredWarningsPopupItem());
            addSeparator();

            add(rekeyTunnelAction);
            add(rekeyAllTunnelsAction);
            add(clearBovpnErrorAction);
            add(vpnDiagnosticsAction);
            addSeparator();
            add(logoffUserAction);
            addSeparator();
            add(clusterMemberAction);
        }
    }

    class VpnDiagnosticsAction extends AbstractAction
    {
        private Appliance  appl;
        private CFrame     parentFrame;
        private String     gatewayName = null;

        public VpnDiagnosticsAction(Appliance appl, CFrame parentFrame)
        {
            super(Resource.getString("FrontPanelTreePanel.vpnDiagnostics"));
            this.appl        = appl;
            this.parentFrame = parentFrame;
        }

        public void setGateway(String gatewayName)
        {
            this.gatewayName = gatewayName;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (gatewayName == null)
            {
                throw new IllegalArgumentException("Gateway name cannot be null.");
            }

            // Create and show the VPN diagnostics report dialog.
            new TaskDialog(parentFrame, false, appl, gatewayName).setVisible(true);
        }
    }

    // Non-GUI components.
    private FrontPanel              frontPanel;

    // GUI components.
    private StatusTreeModel         statusTreeModel;
    private JTree                   statusTree;
    private TreePopupMenu           popupMenu;
    private RekeyBovpnTunnelAction  rekeyAllTunnelsAction;
    private RekeyBovpnTunnelAction  rekeyTunnelAction;
    private ClearBovpnErrorAction   clearBovpnErrorAction;
    private VpnDiagnosticsAction    vpnDiagnosticsAction;
    private LogoffUserAction        logoffUserAction;
    private ConnectToClusterMemberAction clusterMemberAction;
    private UnlockSimCardAction unlockSimCardAction;
    private JMenuItem unlockSimMenu;
    private JPopupMenu.Separator unlockSimSeparator;

    // Miscellaneous.
    private boolean                 isConnected      = false;
    /**
     * Copy-on-write list of expanded BOVPN gateway IDs: every change builds a new array and
     * reassigns the field, so a reader holding the old array never sees it change. A duplicate ID
     * is possible if treeExpanded fires twice for the same gateway, and one collapse then removes
     * every copy of that ID.
     */
    private long[]                  expandedBovpnGws = new long[0]; // IDs of BOVPN GW info nodes which are expanded

    // Color for tree background.
    private static final Color TREE_BACKGROUND_COLOR = Color.white;

    /**
     * Certificate dates are formatted in GMT, set in the constructor. SimpleDateFormat is not
     * thread-safe, so this instance is for single-thread use.
     */
    private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

    public FrontPanelTreePanel(FrontPanel frontPanel, JPopupMenu pMenu)
    {
        this.frontPanel = frontPanel;

        this.certDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));

        setBorder(BorderFactory.createEtchedBorder());
        setPreferredSize(new Dimension(490, 460));
        setLayout(new BorderLayout());

        statusTreeModel = new StatusTreeModel();
        statusTree = new JTree(statusTreeModel);
        statusTree.setBackground(TREE_BACKGROUND_COLOR);
        statusTree.setCellRenderer(new StatusTreeCellRenderer());
        statusTree.setRootVisible(true);
        statusTree.setShowsRootHandles(true);
        statusTree.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeCollapsed(TreeExpansionEvent e)
            {
                StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

                // BOVPN gateway node
                if (n.type == 401)
                {
                    long id = ((FrontPanel.BovpnGwInfo) n.getUserObject()).id;
                    
                    // This also resets the gateway's tunnel count to -1 through frontPanel, but
                    // only when the ID was recorded as expanded.
                    removeExpandedBovpnGwNode(id);

                    // Replace the tunnels with a placeholder until the next expansion.
                    n.removeAllChildren();
                    // The placeholder child keeps the node expandable, so the user can expand it
                    // again and trigger a fresh fetch in treeExpanded.
                    n.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);

                    // nodeStructureChanged is needed because children were replaced, not just
                    // edited. Without it, JTree would keep showing the stale tunnel rows.
                    statusTreeModel.nodeStructureChanged(n);
                }
            }

            public void treeExpanded(TreeExpansionEvent e)
            {
                StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

                if (n.type == 401)
                {
                    // Remember the expanded BOVPN gateway.
                    synchronized (expandedBovpnGws)
                    {
                        long id = ((FrontPanel.BovpnGwInfo) n.getUserObject()).id;

                        // Grows the array by one and appends the ID. With IDs {5, 9} and id 12,
                        // the result is {5, 9, 12}.
                        long[] newExpandedGws = new long[expandedBovpnGws.length + 1];
                        System.arraycopy(expandedBovpnGws, 0, newExpandedGws, 0,
                            expandedBovpnGws.length);
                        newExpandedGws[expandedBovpnGws.length] = id;
                        expandedBovpnGws = newExpandedGws;
                    }
    
                    // Tunnel data is fetched only when the gateway is expanded, and the wait
                    // cursor covers that fetch. The finally block restores the default cursor even
                    // if the refresh throws.
                    try
                    {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // The data refresh must come before the UI refresh, which builds the child
                        // tunnel nodes from the refreshed data. nodeChanged then repaints the
                        // gateway row.
                        frontPanel.refreshTunnelListData((FrontPanel.BovpnGwInfo) n.getUserObject());
                        frontPanel.refreshTunnelListUI((FrontPanel.BovpnGwInfo) n.getUserObject());
                        statusTreeModel.nodeChanged(n);
                    } finally
                    {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }

                // Called for every expansion, not only for BOVPN gateway nodes.
                statusTreeModel.expandWarnings(e);
            }
        });

        JScrollPane scrollPane = new JScrollPane(statusTree);
        add(scrollPane, BorderLayout.CENTER);

        ClearBovpnErrorAction.SuccessListener successListener =
            new ClearBovpnErrorAction.SuccessListener()
        {
            public void success()
            {
                // Collapse the parent BOVPN element.
                TreePath path = statusTree.getSelectionPath();

                if (path == null)
                {
                    EZLogger.println(
                        "No tree nodes selected after clearing the BOVPN errors.");
                    return;
                }

                StatusTreeNode gwNode = null;
                TreePath gwNodePath = null;

                // The selection may be a tunnel, error or other node under a gateway. This walks
                // up the ancestors to the nearest node of type 401, or to the root if there is
                // none.
                while (path != null)
                {
                    DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) path.getLastPathComponent();

                    if (node instanceof StatusTreeNode)
                    {
                        if (((StatusTreeNode) node).getType() == 401)
                        {
                            gwNode = (StatusTreeNode) node;
                            gwNodePath = path;
                            break;
                        }
                    }

                    path = path.getParentPath();
                }

                if (gwNodePath != null)
                {
                    FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo) gwNode.getUserObject();
                    // Clearing the cached errors before collapsing makes sure the next expansion
                    // does not show them again. The collapse itself triggers treeCollapsed, which
                    // swaps in the placeholder.
                    bovpnGwInfo.errMsgList = null;

                    statusTree.collapsePath(gwNodePath);
                } else
                {
                    EZLogger.println(
                        "Unable to find parent BOVPN gateway node to collapse " +
                        "after clearing errors.");
                }
            }
        };

        rekeyAllTunnelsAction =
            new RekeyBovpnTunnelAction(frontPanel.getAppliance(), frontPanel.getParentFrame(), true);
        rekeyTunnelAction =
            new RekeyBovpnTunnelAction(frontPanel.getAppliance(), frontPanel.getParentFrame(), false);
        clearBovpnErrorAction =
            new ClearBovpnErrorAction(frontPanel.getAppliance(), frontPanel.getParentFrame(),
            successListener);
        vpnDiagnosticsAction =
            new VpnDiagnosticsAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
        logoffUserAction =
            new LogoffUserAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
        clusterMemberAction =
            new ConnectToClusterMemberAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
        unlockSimCardAction =
            new UnlockSimCardAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

        // The SIM-unlock separator and item are added after TreePopupMenu builds the fixed
        // entries, so they always appear at the end of the menu. Their visibility is switched per
        // popup in maybeShowPopup.
        unlockSimSeparator = new JPopupMenu.Separator();
        popupMenu = new TreePopupMenu();
        popupMenu.add(unlockSimSeparator);
        unlockSimMenu = popupMenu.add(unlockSimCardAction);

        statusTree.addMouseListener(new MouseAdapter()
        {
            // The popup is checked on both press and release because isPopupTrigger is true on
            // different events on different platforms.
            public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void maybeShowPopup(MouseEvent me)
            {
                // No context menu at all when the appliance cannot force a rekey.
                if (me.isPopupTrigger() && 
                      ((VclassAppliance) frontPanel.getAppliance()).canForceRekey())
                {
                    // Uses the current selection, not the node under the pointer. A right-click on
                    // an unselected row acts on whatever was selected before.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    statusTree.getLastSelectedPathComponent();

                    // Rekey All Tunnels shall always be enabled when connected.
                    rekeyAllTunnelsAction.setEnabled(isConnected);

                    // Initially have other actions to be disabled.
                    clusterMemberAction.setEnabled(false);
                    rekeyTunnelAction.setEnabled(false);
                    clearBovpnErrorAction.setEnabled(false);
                    logoffUserAction.setEnabled(false);
                    vpnDiagnosticsAction.setEnabled(false);

                    unlockSimSeparator.setVisible(false);
                    unlockSimMenu.setVisible(false);
                    unlockSimCardAction.setEnabled(false);

                    if (isConnected && node != null && node instanceof StatusTreeNode)
                    {
                        Object nodeInfo = node.getUserObject();
                        int    type     = ((StatusTreeNode) node).getType();

                        // Gateway-level rekey is only offered over XML-RPC. Tunnel ID 0 together
                        // with a gateway name selects whole-gateway mode, and the action is
                        // enabled only if the gateway itself is enabled.
                        if (type == 401 && ((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
                        {
                            rekeyTunnelAction.setTunnelId(0L);
                            rekeyTunnelAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
                            rekeyTunnelAction.setEnabled(((FrontPanel.BovpnGwInfo) nodeInfo).enabled);

                            if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors())
                            {
                                clearBovpnErrorAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
                                clearBovpnErrorAction.setEnabled(((FrontPanel.BovpnGwInfo) nodeInfo).enabled);
                            }

                            if (((VclassAppliance) frontPanel.getAppliance()).supportsVpnDiagReport())
                            {
                                vpnDiagnosticsAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
                                vpnDiagnosticsAction.setEnabled(true);
                            }
                        } else if (type == 412)
                        {
                            // Only active tunnels can be rekeyed. XML-RPC appliances identify the
                            // tunnel by IPsec name and SPIs, while others use the numeric tunnel
                            // ID.
                            if (((FrontPanel.TunnelInfo) nodeInfo).active)
                            {
                                if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
                                {
                                    rekeyTunnelAction.setTunnelId(0L);
                                    rekeyTunnelAction.setTunnelInfo(
                                        ((FrontPanel.TunnelInfo) nodeInfo).ipsecName,
                                        ((FrontPanel.TunnelInfo) nodeInfo).spiIn,
                                        ((FrontPanel.TunnelInfo) nodeInfo).spiOut);

                                    if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors())
                                    {
                                        clearBovpnErrorAction.setTunnel(
                                            ((FrontPanel.TunnelInfo) nodeInfo).ipsecName);
                                        clearBovpnErrorAction.setEnabled(true);
                                    }
                                } else
                                {
                                    rekeyTunnelAction.setTunnelId(((FrontPanel.TunnelInfo) nodeInfo).id);
                                }

                                // The gateway is cleared so that a gateway name left over from an
                                // earlier gateway popup does not turn this into a gateway-wide
                                // rekey.
                                rekeyTunnelAction.setGateway(null);
                                rekeyTunnelAction.setEnabled(true);
                            }
                        } else if (type == 402)
                        {
                            FrontPanel.LRPairInfo lrPairNode = (FrontPanel.LRPairInfo) nodeInfo;

                            // A pair with no tunnel list can only have its errors cleared. This
                            // needs error support, and the pair must be active or have at least
                            // one error message.
                            if (((FrontPanel.LRPairInfo) nodeInfo).tunnelInfos == null)
                            {
                                if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors()
                                    && (lrPairNode.active || lrPairNode.errMsgList != null &&
                                         lrPairNode.errMsgList.length > 0))
                                {
                                    clearBovpnErrorAction.setTunnel(lrPairNode.name);
                                    clearBovpnErrorAction.setEnabled(true);
                                }
                            } else if (lrPairNode.tunnelInfos.length == 1 && lrPairNode.active)
                            {
                                if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
                                {
                                    rekeyTunnelAction.setTunnelId(0L);
                                    rekeyTunnelAction.setTunnelInfo(
                                        lrPairNode.tunnelInfos[0].ipsecName,
                                        lrPairNode.tunnelInfos[0].spiIn,
                                        lrPairNode.tunnelInfos[0].spiOut);
                                } else
                                {
                                    rekeyTunnelAction.setTunnelId(lrPairNode.tunnelInfos[0].id);
                                }

                                rekeyTunnelAction.setGateway(null);
                                rekeyTunnelAction.setEnabled(true);
                            }
                        } else if (type == 423 ||
                                    type == 424 || 
                                    type == 425 ||
                                    type == 426)
                        {
                            FrontPanel.ErrorMessageInfo errorInfo =
                                (FrontPanel.ErrorMessageInfo) nodeInfo;
                            clearBovpnErrorAction.setMessageInfo(errorInfo.gwName,
                                errorInfo.tunnelName, errorInfo.idStr, errorInfo.rawMsgStr);
                            clearBovpnErrorAction.setEnabled(true);
                        } else if (type == 501)
                        {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 701)
                        {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 601)
                        {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 1301)
                        {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 1101)
                        {
                            clusterMemberAction.setUserObj(nodeInfo);
                            clusterMemberAction.setEnabled(true);
                        } else if (type == 1601 ||
                            type == 1602 ||
                            type == 1603 ||
                            type == 1604 ||
                            type == 1605 ||
                            type == 1606 ||
                            type == 1607 ||
                            type == 1608)
                        {
                            unlockSimSeparator.setVisible(true);
                            unlockSimMenu.setVisible(true);
                            unlockSimCardAction.setEnabled(true);
                        }

                        // The zoom-in view overrides everything above and turns the state-changing
                        // actions back off. Clear-error, diagnostics and cluster-member actions
                        // are left as set.
                        if (((VclassAppliance)frontPanel.getAppliance()).isZoomInView()) {
                            rekeyTunnelAction.setEnabled(false);
                            rekeyAllTunnelsAction.setEnabled(false);
                            logoffUserAction.setEnabled(false);
                            unlockSimCardAction.setEnabled(false);
                        }
                    }

                    // The menu is shown even when not connected or when nothing is selected; all
                    // node-specific entries are disabled in that case.
                    popupMenu.show(statusTree, me.getPoint().x, me.getPoint().y);
                }
            }
        });

        // Single selection is required because the popup and the clear-error success handler both
        // act on one selection path.
        statusTree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setConnected(boolean val)
    {
        this.isConnected = val;
    }

    /**
     * Returns a copy, so callers cannot change the internal list; the copy is a snapshot taken
     * under the lock.
     */
    public long[] getExpandedBovpnGws()
    {
        synchronized (expandedBovpnGws)
        {
            long[] copy = new long[expandedBovpnGws.length];
            System.arraycopy(expandedBovpnGws, 0, copy, 0, expandedBovpnGws.length);
            return copy;
        }
    }

    private void removeExpandedBovpnGwNode(long id)
    {
        synchronized (expandedBovpnGws)
        {
            // The first pass only checks that the ID is present, which avoids allocating a shorter
            // array when it is not. An empty list or an unknown ID leaves the list unchanged.
            boolean found = false;

            for (int i = 0; i < expandedBovpnGws.length; i++)
            {
                if (expandedBovpnGws[i] == id)
                {
                    found = true;
                    frontPanel.setBovpnGwNumTunnels(id, -1);
                    break;
                }
            }
    
            if (found)
            {
                // The size is length minus one, which is exact only if the ID occurs once. A
                // duplicate ID would make the copy loop write past the end of the new array.
                long[] newExpandedGws = new long[expandedBovpnGws.length - 1];
                int j = 0;
                for (int i = 0; i < expandedBovpnGws.length; i++)
                {
                    if (expandedBovpnGws[i] != id)
                    {
                        newExpandedGws[j++] = expandedBovpnGws[i];
                    }
                }
                expandedBovpnGws = newExpandedGws;
            }
        }
    }

    /**
     * Call this function if an error occurs while refreshing data in the tree.
     */
    public void setRefreshError(String errMsg)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setRefreshError(errMsg);
    }

    public void setBasicInfo(FrontPanel.BasicInfo basicInfo)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setBasicInfo(basicInfo);
    }
    
    public void setClusterInfo(FrontPanel.ClusterInfo clusterInfo)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setClusterInfo(clusterInfo);
    }
    
    public void setHaInfo(FrontPanel.HaInfo haInfo)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setHaInfo(haInfo);
    }

    public void setGateway(String gateway)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setGateway(gateway);
    }

    public void setSystemMode(FrontPanel.SystemMode systemMode)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setSystemMode(systemMode);
    }

    public void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        if (ifInfos == null)
        {
            throw new IllegalArgumentException("ifInfos cannot be null");
        }

        // Filter out LINK_NA.
        FrontPanel.InterfaceInfo[] newIfInfos = null;

        // Count total LINK_NA status.
        int naNum = 0;

        for (int i = 0; i < ifInfos.length; i++)
        {
            // Interfaces with LINK_NA status are removed before they reach the model. For example,
            // 6 interfaces with 2 of them LINK_NA give a 4-element array in the original order. If
            // none are LINK_NA, the array passed in is used as is.
            if (ifInfos[i].status == FrontPanel.InterfaceInfo.LINK_NA)
            {
                naNum++;
            }
        }
        
        // Filter out LINK_NA.
        if (naNum > 0)
        {
            newIfInfos = new FrontPanel.InterfaceInfo[ifInfos.length - naNum];
            int idx = 0;
            for (int i = 0; i < ifInfos.length; i++)
            {
                if (ifInfos[i].status != FrontPanel.InterfaceInfo.LINK_NA)
                {
                    newIfInfos[idx] = ifInfos[i];
                    idx++;
                }
            }
            
            // Assign ifInfos to new filtered IF list.
            ifInfos = newIfInfos;
        }

        statusTreeModel.setInterfaceList(ifInfos, vlanBrLaInfos);
    }

    public void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
    {
        if (statusTreeModel == null)
        {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }
        
        statusTreeModel.setWirelessRadioInfo(wirelessRadioInfo);
    }
}
