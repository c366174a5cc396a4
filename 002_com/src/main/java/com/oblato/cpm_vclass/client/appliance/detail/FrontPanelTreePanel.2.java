package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.ClearBovpnErrorAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class FrontPanelTreePanel extends JPanel {

    /**
     * Parent front panel.
     */
    private FrontPanel frontPanel = null;

    /**
     * Tree panel
     */
    private StatusTreeModel statusTreeModel = null;
    private JTree statusTree = null;
    private TreePopupMenu popupMenu = null;

    /**
     * Popup menu
     */
    class TreePopupMenu extends JPopupMenu {
        public TreePopupMenu() {
            // The parent frame must be a VclassApplianceDetailFrame, or this cast throws. The
            // action fields used below must already be built before this menu is created, because
            // add() is given their current values.
            add(((VclassApplianceDetailFrame)frontPanel.getParentFrame()).getHideExpiredWarningsPopupItem());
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
    } // End of class TreePopupMenu

    /**
     * Actions
     */
    private RekeyBovpnTunnelAction rekeyAllTunnelsAction = null;
    private RekeyBovpnTunnelAction rekeyTunnelAction = null;
    private ClearBovpnErrorAction clearBovpnErrorAction = null;
    private VpnDiagnosticsAction vpnDiagnosticsAction = null;
    private LogoffUserAction logoffUserAction = null;
    private ConnectToClusterMemberAction clusterMemberAction = null;

    private boolean isConnected = false;

    private long[] expandedBovpnGws = new long[0];			// List of expanded BOVPN gateways in the tree

    /**
     * Constants
     */
    private static final Color TREE_BACKGROUND_COLOR = Color.white;					// Background color

    private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");	// Certificate date format (GMT)

    /**
     * ************************ private class FrontPanelTreePanel.VpnDiagnosticsAction
     * ********************************
     *
     * This action opens the VPN diagnostics task dialog for a BOVPN gateway.
     *
     * @method actionPerformed
     */
    class VpnDiagnosticsAction extends AbstractAction {
        private Appliance appl;
        private CFrame parentFrame;
        private String gatewayName = null;

        public VpnDiagnosticsAction(Appliance appl, CFrame parentFrame)
        {
            super(Resource.getString("FrontPanelTreePanel.vpnDiagnostics"));
            this.appl = appl;
            this.parentFrame = parentFrame;
        }

        public void setGateway(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public void actionPerformed(ActionEvent e) {
            // Only the popup sets the gateway, and only for a gateway node on an appliance that
            // supports the diagnostics report. The action is enabled only in that case.
            if (gatewayName == null) {
                throw new IllegalArgumentException("Gateway name cannot be null.");
            }
            // The false argument is passed through to TaskDialog unchanged.
            TaskDialog newDialog = new TaskDialog(this.parentFrame, false, this.appl, gatewayName);
            newDialog.setVisible(true);
        }
    } // End of class FrontPanelTreePanel.VpnDiagnosticsAction

    /**
     * **************************** public constructor
     * FrontPanelTreePanel.FrontPanelTreePanel
     * *****************************
     *
     * This constructor sets default values and sets up the GUI.
     *
     */
    public FrontPanelTreePanel(FrontPanel frontPanel, JPopupMenu pMenu) {

        this.frontPanel = frontPanel;
        // The format prints a "z" zone, so fixing it to a zero-offset GMT zone makes certificate
        // dates read the same whatever the client's local zone is.
        this.certDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));

        // Setup GUI components.
        setBorder(BorderFactory.createEtchedBorder());
        setPreferredSize(new Dimension(490, 460));
        setLayout(new BorderLayout());

        statusTreeModel = new StatusTreeModel();
        statusTree = new JTree(statusTreeModel);
        statusTree.setBackground(TREE_BACKGROUND_COLOR);
        statusTree.setCellRenderer(new StatusTreeCellRenderer());
        statusTree.setRootVisible(true);
        statusTree.setShowsRootHandles(true);
        statusTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) {
                StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

                if (n.getType() == 401) { // Nodes of this type represent BOVPN gateways
                    long id = ((FrontPanel.BovpnGwInfo)n.getUserObject()).id;

                    removeExpandedBovpnGwNode(id);

                    // On collapse, the real tunnel children are replaced by a single placeholder
                    // node, so the node still shows an expand handle. The next expansion then
                    // reloads fresh tunnel data instead of showing stale entries.
                    n.removeAllChildren();
                    n.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
                    // Without this event the JTree would keep drawing the old children, because
                    // they were removed directly from the node and the model was not told.
                    statusTreeModel.nodeStructureChanged(n);
                }
            }

            public void treeExpanded(TreeExpansionEvent e) {
                StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

                if (n.getType() == 401) { // Nodes of this type represent BOVPN gateways
                    // Copy-on-write: a new array one longer replaces the old, so a copy handed out
                    // by getExpandedBovpnGws is never changed later. Expanding the same gateway
                    // twice without a collapse in between stores its id twice.
                    synchronized (expandedBovpnGws) {
                        long id = ((FrontPanel.BovpnGwInfo)n.getUserObject()).id;

                        // Add the BOVPN gateway id to the list of expanded BOVPN gateway.
                        long[] newExpandedGws = new long[expandedBovpnGws.length + 1];
                        System.arraycopy(expandedBovpnGws, 0, newExpandedGws, 0, expandedBovpnGws.length);
                        newExpandedGws[expandedBovpnGws.length] = id;
                        expandedBovpnGws = newExpandedGws;
                    }

                    // Data is fetched first and the UI is rebuilt from it second. The finally
                    // block restores the cursor even if either call throws.
                    try {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        frontPanel.refreshTunnelListData((FrontPanel.BovpnGwInfo)n.getUserObject());
                        frontPanel.refreshTunnelListUI((FrontPanel.BovpnGwInfo)n.getUserObject());
                    } finally {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }

                // Update the warning subnodes of the expanded node.
                statusTreeModel.expandWarnings(e);
            }
        });
        JScrollPane scrollPane = new JScrollPane(statusTree);
        add(scrollPane, BorderLayout.CENTER);

        // Setup actions
        ClearBovpnErrorAction.SuccessListener successListener = new ClearBovpnErrorAction.SuccessListener() {
            public void success() {
                // Only single selection is allowed, so this is the one node that was
                // right-clicked. It may be a tunnel node or an error node beneath a gateway.
                TreePath path = statusTree.getSelectionPath(); // Tunnel/Tunnel-error node when this action was issued.
                StatusTreeNode gwNode = null;
                TreePath gwNodePath = null;
                if (path == null) {
                    EZLogger.println("No tree nodes selected after clearing the BOVPN errors.");
                } else {
                    // Find the BOVPN gateway node to collapse.
                    while (path != null) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

                        if (node instanceof StatusTreeNode) {
                            if (((StatusTreeNode)node).getType() == 401) {
                                gwNode = (StatusTreeNode)node;
                                gwNodePath = path;
                                break;
                            }
                        }
                        path = path.getParentPath();
                    }
                    if (gwNodePath == null) {
                        EZLogger.println("Unable to find parent BOVPN gateway node to collapse after clearing errors.");
                    } else {
                        FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)gwNode.getUserObject();
                        // The gateway's cached errors are dropped before collapsing. Collapsing
                        // fires treeCollapsed, which removes the id from the expanded list and
                        // puts back the placeholder child.
                        bovpnGwInfo.errMsgList = null;
                        statusTree.collapsePath(gwNodePath);
                    }
                }
            } // End of function ClearBovpnErrorAction.SuccessListener.success
        };

        rekeyAllTunnelsAction = new RekeyBovpnTunnelAction(frontPanel.getAppliance(),
                frontPanel.getParentFrame(), true);
        rekeyTunnelAction = new RekeyBovpnTunnelAction(frontPanel.getAppliance(),
                frontPanel.getParentFrame(), false);

        clearBovpnErrorAction = new ClearBovpnErrorAction(frontPanel.getAppliance(),
                frontPanel.getParentFrame(), successListener);

        vpnDiagnosticsAction = new VpnDiagnosticsAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

        logoffUserAction = new LogoffUserAction(frontPanel.getAppliance(),
                frontPanel.getParentFrame());

        clusterMemberAction = new ConnectToClusterMemberAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

        // Right-click popup menu for the status tree
        popupMenu = new TreePopupMenu();

        statusTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Both press and release are checked because isPopupTrigger is true on press on
                // some platforms and on release on others.
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void maybeShowPopup(MouseEvent me) {
                // If the appliance cannot force a rekey, the popup is never shown at all, so the
                // logoff, cluster and diagnostics items are hidden too.
                if (me.isPopupTrigger() && (((VclassAppliance)frontPanel.getAppliance()).canForceRekey())) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)statusTree.getLastSelectedPathComponent();

                    // Every item is first reset to disabled. Only the branch for the selected node
                    // type turns on the items that apply, so no state is carried over from an
                    // earlier right-click.
                    rekeyAllTunnelsAction.setEnabled(isConnected);
                    clusterMemberAction.setEnabled(false);
                    rekeyTunnelAction.setEnabled(false);
                    clearBovpnErrorAction.setEnabled(false);
                    logoffUserAction.setEnabled(false);
                    vpnDiagnosticsAction.setEnabled(false);

                    // When disconnected, or when nothing is selected, the menu still opens but
                    // every item stays disabled.
                    if (isConnected && node != null && node instanceof StatusTreeNode) {
                        Object nodeInfo = node.getUserObject();
                        int type = ((StatusTreeNode)node).getType();

                        if (type == 401 && ((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
                            // A tunnel id of 0 together with a gateway name means rekey by
                            // gateway. The XML-RPC path is the only one that supports rekeying a
                            // whole gateway from its node.
                            rekeyTunnelAction.setTunnelId(0);
                            rekeyTunnelAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
                            rekeyTunnelAction.setEnabled(((FrontPanel.BovpnGwInfo)nodeInfo).enabled);

                            if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
                                clearBovpnErrorAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
                                clearBovpnErrorAction.setEnabled(((FrontPanel.BovpnGwInfo)nodeInfo).enabled);
                            }
                            if (((VclassAppliance)frontPanel.getAppliance()).supportsVpnDiagReport()) {
                                vpnDiagnosticsAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
                                vpnDiagnosticsAction.setEnabled(true);
                            }
                        } else if (type == 412) {
                            // Inactive tunnels leave rekey disabled.
                            if (((FrontPanel.TunnelInfo)nodeInfo).active) {
                                if (((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
                                    rekeyTunnelAction.setTunnelId(0);
                                    // XML-RPC appliances identify a tunnel by its IPsec name and
                                    // SPI pair, with the id set to 0. Other appliances use the
                                    // numeric tunnel id at the else branch below.
                                    rekeyTunnelAction.setTunnelInfo(((FrontPanel.TunnelInfo)nodeInfo).ipsecName, ((FrontPanel.TunnelInfo) nodeInfo).spiIn, ((FrontPanel.TunnelInfo) nodeInfo).spiOut);

                                    if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
                                        clearBovpnErrorAction.setTunnel(((FrontPanel.TunnelInfo)nodeInfo).ipsecName);
                                        clearBovpnErrorAction.setEnabled(true);
                                    }
                                } else {
                                    rekeyTunnelAction.setTunnelId(((FrontPanel.TunnelInfo)nodeInfo).id);
                                }
                                // The gateway is cleared so that a gateway name left over from an
                                // earlier right-click is not sent along with the tunnel data.
                                rekeyTunnelAction.setGateway(null);
                                rekeyTunnelAction.setEnabled(true);
                            }
                        } else if (type == 402) { // Find out whether to enable the force rekey menu by checking
                            // if there is only one tunnel and that tunnel is active.
                            FrontPanel.LRPairInfo lrPairNode = (FrontPanel.LRPairInfo)nodeInfo;

                            // With no tunnels, rekey has nothing to act on. Only clearing errors
                            // is offered, and only when the pair is active or has at least one
                            // error message.
                            if (((FrontPanel.LRPairInfo)nodeInfo).tunnelInfos == null) { // If there are no tunnels below this node.
                                if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
                                    if (lrPairNode.active || (lrPairNode.errMsgList != null && lrPairNode.errMsgList.length > 0)) {
                                        clearBovpnErrorAction.setTunnel(lrPairNode.name);
                                        clearBovpnErrorAction.setEnabled(true);
                                    }
                                }
                            } else if (lrPairNode.tunnelInfos.length == 1 && lrPairNode.active) {
                                if (((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
                                    rekeyTunnelAction.setTunnelId(0);
                                    rekeyTunnelAction.setTunnelInfo(lrPairNode.tunnelInfos[0].ipsecName, lrPairNode.tunnelInfos[0].spiIn, lrPairNode.tunnelInfos[0].spiOut);
                                } else {
                                    rekeyTunnelAction.setTunnelId(lrPairNode.tunnelInfos[0].id);
                                }
                                rekeyTunnelAction.setGateway(null);
                                rekeyTunnelAction.setEnabled(true);
                            }
                        } else if (type == 423 ||
                                type == 424 ||
                                type == 425 ||
                                type == 426) { // BOVPN error nodes
                            FrontPanel.ErrorMessageInfo errorInfo = (FrontPanel.ErrorMessageInfo)nodeInfo;
                            clearBovpnErrorAction.setMessageInfo(errorInfo.gwName, errorInfo.tunnelName, errorInfo.idStr, errorInfo.rawMsgStr);
                            clearBovpnErrorAction.setEnabled(true);
                        } else if (type == 501) {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 701) {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 601) {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 1301) {
                            logoffUserAction.setUserObj(nodeInfo);
                            logoffUserAction.setEnabled(true);
                        } else if (type == 1101) {
                            clusterMemberAction.setUserObj(nodeInfo);
                            clusterMemberAction.setEnabled(true);
                        }

                        // In the 'View cluster member' mode, the following actions don't apply.
                        if (((VclassAppliance)frontPanel.getAppliance()).isZoomInView()) {
                            rekeyTunnelAction.setEnabled(false);
                            rekeyAllTunnelsAction.setEnabled(false);
                            logoffUserAction.setEnabled(false);
                        }
                    }

                    // The menu opens at the mouse point, in the tree's own coordinates.
                    popupMenu.show(statusTree, me.getPoint().x, me.getPoint().y);
                }
            } // End of function FrontPanelTreePanel.maybeShowPopup
        });

        // Single selection is relied on by the popup and by the clear-error success handler, which
        // both read one selected path.
        statusTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    } // End of public constructor FrontPanelTreePanel.FrontPanelTreePanel

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setConnected
     * ******************************
     *
     * This function sets if device is connected or not.
     * 
     */
    public void setConnected(boolean val) {
        isConnected = val;
    } // End of function FrontPanelTreePanel.setConnected

    /**
     * ***************************** public function
     * FrontPanelTreePanel.getExpandedBovpnGws
     * ******************************
     *
     * This function returns a list of BOVPN gateways whose node
     * is currently expanded in the tree.
     */
    public long[] getExpandedBovpnGws() {
        // A copy is returned under the lock, so callers can keep the array without seeing later
        // changes.
        long[] copy = null;
        synchronized (expandedBovpnGws) {
            copy = new long[expandedBovpnGws.length];
            System.arraycopy(expandedBovpnGws, 0, copy, 0, expandedBovpnGws.length);
        }
        return copy;
    } // End of function FrontPanelTreePanel.getExpandedBovpnGws

    /**
     * ***************************** private function
     * FrontPanelTreePanel.removeExpandedBovpnGwNode
     * ******************************
     *
     * This function removes an expanded BOVPN gateway node from the
     * list. This is called when a node in the list is collapsed.
     */
    private void removeExpandedBovpnGwNode(long id) {
        // The lock is on the array object, and that object is replaced below. Threads that locked
        // the old array and threads that lock the new one do not exclude each other, so the lock
        // only covers callers that read the field before the swap.
        synchronized (expandedBovpnGws) {
            boolean found = false;

            for (int i = 0; i < expandedBovpnGws.length; i++) {
                if (expandedBovpnGws[i] == id) {
                    found = true;
                    // Called once, while the lock is held, for the first matching entry only. A
                    // gateway whose id is absent from the list leaves its tunnel count unchanged.
                    frontPanel.setBovpnGwNumTunnels(id, -1);
                    break;
                }
            }

            if (found) {
                // Safe only because "found" proved at least one match, so the length is at least
                // 1. If the id appears more than once, every copy is dropped, the new array keeps
                // unused zero slots at its end, and those zeros then look like expanded gateway
                // ids.
                long [] newExpandedGws = new long[expandedBovpnGws.length - 1];
                int j = 0;

                for (int i = 0; i < expandedBovpnGws.length; i++) {
                    if (expandedBovpnGws[i] != id) {
                        newExpandedGws[j++] = expandedBovpnGws[i];
                    }
                }

                expandedBovpnGws = newExpandedGws;
            }
        }
    } // End of function FrontPanelTreePanel.removeExpandedBovpnGwNode

    /**
     * ***************************** PUBLIC METHODS TO OUTSIDERS
     * ******************************
     *
     * This part includes various public functions that can be called by
     * outsiders to set various kinds of information.
     *
     */

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setRefreshError
     * ******************************
     *
     * This function passes a refresh error to the tree model.
     *
     * @param	errMsg		possible error received while refreshing data
     *
     */
    public void setRefreshError(String errMsg) {

        // statusTreeModel is set in the constructor and never set to null, so in practice this
        // check does not fire.
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setRefreshError(errMsg);
    } // End of function FrontPanelTreePanel.setRefreshError

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setBasicInfo
     * ******************************
     *
     * This function sets the basic information list.
     *
     * @param	basicInfo	basic information list
     *
     */
    public void setBasicInfo(FrontPanel.BasicInfo basicInfo) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setBasicInfo(basicInfo);
    } // End of function FrontPanelTreePanel.setBasicInfo

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setClusterInfo
     * ******************************
     *
     * This function sets the cluster information list.
     *
     * @param	clusterInfo	cluster information list
     *
     */
    public void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setClusterInfo(clusterInfo);
    } // End of function FrontPanelTreePanel.setClusterInfo

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setHaInfo
     * ******************************
     *
     * This function sets the high-availability information list.
     *
     * @param	haInfo	High-availability information list
     *
     */
    public void setHaInfo(FrontPanel.HaInfo haInfo) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setHaInfo(haInfo);
    } // End of function FrontPanelTreePanel.setHaInfo

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setGateway
     * ******************************
     *
     * This function sets the default gateway.
     *
     * @param	gateway	default gateway
     *
     */
    public void setGateway(String gateway) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setGateway(gateway);
    } // End of function FrontPanelTreePanel.setGateway

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setSystemMode
     * ******************************
     *
     * This function sets the system mode.
     *
     * @param	systemMode	system mode information
     *
     */
    public void setSystemMode(FrontPanel.SystemMode systemMode) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setSystemMode(systemMode);
    } // End of function FrontPanelTreePanel.setSystemMode

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setInterfaceList
     * ******************************
     *
     * This function sets the physical interface info list as well as the VLAN, bridge and link aggregation interfaces.
     *
     * @param	ifInfos			physical interface info list
     * @param	vlanBrLaInfos	VLAN bridge link aggregation interface information list
     *
     */
    public void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setInterfaceList(ifInfos, vlanBrLaInfos);
    } // End of function FrontPanelTreePanel.setInterfaceList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setWirelessRadioInfo
     * ******************************
     *
     * This function sets the wireless RF info list.
     *
     * @param	wirelessRadioInfo	wireless RF information entry list
     *
     */
    public void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setWirelessRadioInfo(wirelessRadioInfo);
    } // End of function FrontPanelTreePanel.setWirelessRadioInfo

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setDNSServer
     * ******************************
     *
     * This function sets the DNS server info list.
     *
     * @param	dnsServers		DNS server list
     *
     */
    public void setDNSServer(Vector<String> dnsServers) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setDNSServer(dnsServers);
    } // End of function FrontPanelTreePanel.setDNSServer

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setCertList
     * ******************************
     *
     * This function sets the certificate info list.
     *
     * @param	certInfos		certificate information
     *
     */
    public void setCertList(FrontPanel.CertInfo[] certInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setCertList(certInfos);
    } // End of function FrontPanelTreePanel.setCertList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setBovpnGwList
     * ******************************
     *
     * This function sets the BOVPN gateway info list.
     *
     * @param	globalError		global BOVPN error
     * @param	bovpnGwInfos	BOVPN gateway info list
     *
     */
    public void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError, FrontPanel.BovpnGwInfo[] bovpnGwInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setBovpnGwList(globalError, bovpnGwInfos);
    } // End of function FrontPanelTreePanel.setBovpnGwList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setTunnelList
     * ******************************
     *
     * This function sets the BOVPN tunnel list.
     *
     * @param	lrPairInfos		tunnel pair information.
     * @param	bovpnGwId		identifier of the BOVPN gateway whose member tunnels are specified in lrPairInfos
     *
     */
    public void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setTunnelList(lrPairInfos, bovpnGwId);
    } // End of function FrontPanelTreePanel.setTunnelList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setRasUserList
     * ******************************
     *
     * This function sets the RAS user list.
     *
     * @param	rasInfos		RAS user entries list
     *
     */
    public void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setRasUserList(rasInfos);
    } // End of function FrontPanelTreePanel.setRasUserList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setSslUserList
     * ******************************
     *
     * This function sets the SSL VPN user list.
     *
     * @param	sslInfos		SSL VPN user entry list
     *
     */
    public void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setSslUserList(sslInfos);
    } // End of function FrontPanelTreePanel.setSslUserList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setPptpUserList
     * ******************************
     *
     * This function sets the PPTP user list.
     *
     * @param	pptpInfos		PPTP entry list
     *
     */
    public void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setPptpUserList(pptpInfos);
    } // End of function FrontPanelTreePanel.setPptpUserList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setL2tpUserList
     * ******************************
     *
     * This function sets the L2TP user list.
     *
     * @param	l2tpInfos		L2TP user entry list
     *
     */
    public void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {

        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setL2tpUserList(l2tpInfos);
    } // End of function FrontPanelTreePanel.setL2tpUserList

    /**
     * ***************************** public function
     * FrontPanelTreePanel.setAVInfo
     * ******************************
     *
     * This function sets the AV info.
     *
     * @param	avInfo			AV information
     *
     */
    public void setAVInfo(String avInfo) {

        // Unlike the other setters, this checks its argument instead of the model.
        if (avInfo == null) {
            throw new IllegalArgumentException("avInfo cannot be null");
        }

        statusTreeModel.setAVInfo(avInfo);
    } // End of function FrontPanelTreePanel.setAVInfo

} // End of public class FrontPanelTreePanel
