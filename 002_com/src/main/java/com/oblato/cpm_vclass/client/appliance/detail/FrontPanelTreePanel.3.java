package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FrontPanelTreePanel extends JPanel {
	private StatusTreeModel statusTreeModel;
	private JTree           statusTree;
	private FrontPanel frontPanel;

	private static final Object WARNING_LOCK = new WarningLock();
	
	/**
	 * @param ipsInfo ipsInfo cannot be null
	 */
	public void setIPSInfo(String ipsInfo){
		if(ipsInfo == null)
			throw new IllegalArgumentException("ipsInfo cannot be null");

		statusTreeModel.setIPSInfo(ipsInfo);
	}

	/**
	 * @param spamInfo spamInfo cannot be null
	 */
	public void setSpamInfo(String spamInfo){
		if(spamInfo == null)
			throw new IllegalArgumentException("spamInfo cannot be null");

		statusTreeModel.setSpamInfo(spamInfo);
	}

	/**
	 * @param wbInfo wbInfo cannot be null
	 */
	public void setWbInfo(String wbInfo){
		if(wbInfo == null)
			throw new IllegalArgumentException("wbInfo cannot be null");

		statusTreeModel.setWbInfo(wbInfo);
	}

	/**
	 * @param raInfo raInfo cannot be null
	 */
	public void setRaInfo(String raInfo){
		if(raInfo == null)
			throw new IllegalArgumentException("raInfo cannot be null");

		statusTreeModel.setRaInfo(raInfo);
	}

	/**
	 * @param dlpInfo dlpInfo cannot be null
	 */
	public void setDlpInfo(String dlpInfo){
		if(dlpInfo == null)
			throw new IllegalArgumentException("dlpInfo cannot be null");

		statusTreeModel.setDlpInfo(dlpInfo);
	}

	public void setAptInfo(String aptInfo) {
		if (aptInfo == null)
			throw new IllegalArgumentException("aptInfo cannot be null");
		statusTreeModel.setAptInfo(aptInfo);
	}

	protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
		if(statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		statusTreeModel.setMgmtSslVpnServer(serverInfo);
	}

	protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
		if(statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		statusTreeModel.setMgmtSslVpnClient(clientInfo);
	}

	public void refreshExpiredServiceWarnings(boolean hideExpiredServiceWarnings) {
		if (statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		// Warning updates and expired-service refreshes share one static lock, so across every
		// panel instance the two never interleave on a warning list.
		synchronized(WARNING_LOCK) {
			statusTreeModel.refreshExpiredServiceWarnings(hideExpiredServiceWarnings);
		}
	}
	
	
	public void setWarnings(Vector warnings, int warningType) {
		if (statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		synchronized(WARNING_LOCK) {
			statusTreeModel.setWarnings(warnings, warningType);
		}
	}
	
	public void clearTraffic(FrontPanel.InterfaceInfo[] ifInfos,
							 FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos,
							 FrontPanel.ErrorMessageInfo globalBovpnError,
							 FrontPanel.BovpnGwInfo[] bovpnGwInfos,
							 FrontPanel.RasVpnUserInfo[] rasInfos){
		setInterfaceList(ifInfos, vlanBrLaInfos);
		setBovpnGwList(globalBovpnError, bovpnGwInfos);
		setRasUserList(rasInfos);
		// Throws NullPointerException if bovpnGwInfos is null, although setBovpnGwList is called
		// with it first; gateways without pair infos are skipped.
		for(int i = 0; i < bovpnGwInfos.length; i++) {
			if(bovpnGwInfos[i].lrPairInfos != null)
				setTunnelList(bovpnGwInfos[i].lrPairInfos, bovpnGwInfos[i].id);
		}
	}

	class StatusTreeModel extends DefaultTreeModel{
		private StatusTreeNode fbRoot,
		nWarnings,
		nInterfaces,
		nCerts,
		nBoVpn,
		nMuvpn,
		nSslvpn,
		nPptp,
		nL2tp,
		nSecRpt,
		nMgmtSslVpnServer,
		nMgmtSslVpnClient;

		private boolean hideExpiredServiceWarnings = false;

		private Vector expiredFeatureWarningList = new Vector();

		String[] serviceFeatureList= {
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_LIVESECURITY),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT)
		};

		protected StatusTreeModel() {
			// The root starts with the "never contacted" text and type 1; setBasicInfo later
			// replaces its user object with the BasicInfo.
			super(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.neverContacted"), 1));
			fbRoot = (StatusTreeNode)getRoot();
		}

		protected void expandWarnings(TreeExpansionEvent e){
			TreePath path = e.getPath();
			// Only expansion of the warnings node itself triggers this, and then each warning
			// child is opened one level so its details show at once.
			if(path.getLastPathComponent() == nWarnings){
				for(int i = 0; i < nWarnings.getChildCount(); i++){
					statusTree.expandPath(path.pathByAddingChild(nWarnings.getChildAt(i)));
				}
			}
		}

		protected void setRefreshError(String errmn){
			fbRoot.setUserObject(errmn);
			nodeChanged(fbRoot);
		}

		protected void setBasicInfo(FrontPanel.BasicInfo basicInfo){
			if(basicInfo == null)
				throw new IllegalArgumentException("basicInfo cannot be null");

			boolean supportsL2TP = ((VclassAppliance)frontPanel.getAppliance()).supportsL2TP();
			fbRoot.setUserObject(basicInfo);


			// One or zero children means the tree still holds only the initial placeholder state
			// (or one node inserted ahead, such as HA or cluster), so the fixed category nodes are
			// built once here and later calls only refresh the root text.
			if(fbRoot.getChildCount() == 0 ||
					fbRoot.getChildCount() ==  1){
				//Firebox is being contacted for the first time; populate the nodes
				nInterfaces = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.interfaces"), 4);

				nCerts = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.certs"), 5);
				nBoVpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.bovpn"), 6);
				nMuvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn"), 7);

				if(((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					nSslvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.sslvpn"), 8);
					nMgmtSslVpnServer = new StatusTreeNode(null, 13);
					nMgmtSslVpnClient = new StatusTreeNode(null, 14);
				}

				nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), 9);
				if(supportsL2TP)
					nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);

				nSecRpt = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.securityServices"), 11);

				// Category nodes go after any children already present, so a node inserted earlier
				// (for example HA at index 0) stays first; with one existing child, nInterfaces
				// lands at index 1.
				int offset = fbRoot.getChildCount();

				fbRoot.insert(nInterfaces, 0 + offset);
				fbRoot.insert(nCerts, 1 + offset);
				fbRoot.insert(nBoVpn, 2 + offset);
				fbRoot.insert(nMuvpn, 3 + offset);
				// Each optional node shifts every later index by one; with SSL VPN and L2TP both
				// present and offset 0, PPTP lands at 5, L2TP at 6 and security services at 7.
				if(((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					fbRoot.insert(nSslvpn, 4 + offset);
					offset++;
				}
				fbRoot.insert(nPptp, 4 + offset);
				if(supportsL2TP) {
					fbRoot.insert(nL2tp, 5 + offset);
					offset ++;
				}
				fbRoot.insert(nSecRpt, 5 + offset);

				nodeStructureChanged(fbRoot);
			}else{
				// L2TP support can appear after the first population, so the node is slotted
				// directly after PPTP instead of rebuilding the tree.
				if(supportsL2TP && nL2tp == null){
					int pptpIndex = fbRoot.getIndex(nPptp);
					nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);
					fbRoot.insert(nL2tp, pptpIndex + 1);
					nodeStructureChanged(fbRoot);                	
				}
				else
					nodeChanged(fbRoot);
			}
		}

		protected void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {
			// Type 12 marks the cluster node; -1 is passed as the second argument to findNode here
			// and for the HA, gateway and system mode lookups.
			StatusTreeNode clusterNode = findNode(fbRoot, -1, 12);

			if (clusterInfo.enabled && clusterNode == null) {
				clusterNode = new StatusTreeNode(clusterInfo, 12);
				// Zoomed-out view gives each member a node with its own detail children; otherwise
				// a member is a single leaf of type 1106.
				if(((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()) {
					for (int i = 0; i < clusterInfo.memberInfo.size(); i++) {
						StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1102),0 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1103),1 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1104),2 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1105),3 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1108),4 );

						// With the dimension command, detail 1109 comes before 1107, so 1107 sits
						// at index 6 instead of 5.
						if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()) {
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1109),5 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),6 );
						} else {
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),5 );
						}
						clusterNode.insert(memberNode, i);
					}
				} else {
					for (int i = 0; i < clusterInfo.memberInfo.size(); i++) {
						clusterNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106), i);
					}	
				}
				// The new node is inserted with its members already attached, so the size check
				// below finds no difference on this first call.
				insertClusterNode(clusterNode);
			} else if (!clusterInfo.enabled && clusterNode != null) {
				removeClusterNode(clusterNode);
				clusterNode = null;
			}

			if (clusterNode != null) {
				clusterNode.setUserObject(clusterInfo);
				// Surplus members are removed from the end backwards so the indexes still to be
				// visited do not move; 5 children and 3 members removes indexes 4 then 3.
				if (clusterNode.getChildCount() > clusterInfo.memberInfo.size()) {
					for (int i = clusterNode.getChildCount(); i > clusterInfo.memberInfo.size(); i--)
						removeNodeFromParent((DefaultMutableTreeNode) clusterNode.getChildAt(i-1));
				} else if (clusterNode.getChildCount() < clusterInfo.memberInfo.size()) {
					if(((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()) {
						// Missing members are appended at their own index, so existing children
						// keep their positions and only the new tail is reported as inserted.
						for (int i = clusterNode.getChildCount(); i < clusterInfo.memberInfo.size(); i++) {
							StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1102),0 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1103),1 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1104),2 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1105),3 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1108),4 );
							if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()) {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1109),5 );
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),6 );
							} else {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),5 );
							}

							insertNodeInto(memberNode,
									clusterNode,
									i);
						}
					} else {
						for (int i = clusterNode.getChildCount(); i < clusterInfo.memberInfo.size(); i++) {
							insertNodeInto(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106),
									clusterNode,
									i);
						}	
					}
				}

				// Every member and detail child is pointed at the latest member info by position,
				// which assumes child i always corresponds to memberInfo entry i.
				for (int i = 0; i < clusterNode.getChildCount(); i++) {
					StatusTreeNode memberNode = (StatusTreeNode) clusterNode.getChildAt(i);
					memberNode.setUserObject(clusterInfo.memberInfo.get(i));

					for (int j = 0; j < memberNode.getChildCount(); j++) {
						StatusTreeNode childNode = (StatusTreeNode) memberNode.getChildAt(j);
						childNode.setUserObject(clusterInfo.memberInfo.get(i));
						nodeChanged(childNode);
					}
					nodeChanged(memberNode);        
				}         

				nodeChanged(clusterNode);
			}
		}

		protected int insertClusterNode(StatusTreeNode clusterNode) {
			int i;
			// The new node goes after the leading run of type 2 children, that is before the first
			// child of any other type, or at the end if all are type 2.
			for (i = 0; i < fbRoot.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode) fbRoot.getChildAt(i);
				if (node.type != 2)
					break;
			}
			fbRoot.insert(clusterNode, i);
			nodesWereInserted(fbRoot, new int[] {i});
			return i;
		}

		protected void removeClusterNode(StatusTreeNode clusterNode) {
			removeNodeFromParent(clusterNode);
		}

		protected void setHaInfo(FrontPanel.HaInfo haInfo) {
			StatusTreeNode haNode = findNode(fbRoot, -1, 3);

			// HA children 101 to 103 are created only once; later calls only swap in the new
			// HaInfo on the node and its children.
			if (haInfo.isEnabled && haNode == null) {
				haNode = new StatusTreeNode(haInfo, 3);
				haNode.insert(new StatusTreeNode(haInfo,101),0 );
				haNode.insert(new StatusTreeNode(haInfo,102),1 );
				haNode.insert(new StatusTreeNode(haInfo,103),2 );
				insertHaNode(haNode);
			} else if (!haInfo.isEnabled && haNode != null) {
				// After removal haNode still refers to the detached node, so the update below runs
				// on a node no longer in the tree.
				removeHaNode(haNode);
			}

			if (haNode != null) {
				haNode.setUserObject(haInfo);

				Enumeration enumeration = haNode.children();
				while (enumeration.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) enumeration.nextElement();
					childNode.setUserObject(haInfo);
					nodeChanged(childNode);
				}

				nodeChanged(haNode);
			}            
		}

		protected int insertHaNode(StatusTreeNode haNode) {
			int i;
			for (i = 0; i < fbRoot.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode) fbRoot.getChildAt(i);
				if (node.type != 2)
					break;
			}
			fbRoot.insert(haNode, i);
			nodesWereInserted(fbRoot, new int[] {i});
			return i;
		}

		protected void removeHaNode(StatusTreeNode haNode) {
			removeNodeFromParent(haNode);
		}

		protected void setGateway(String gateway) {
			StatusTreeNode oldNode = findNode(nInterfaces, -1, 104);
			// A null gateway means no gateway node: one is added when it appears, removed when it
			// goes away, and otherwise its text is refreshed.
			if (oldNode == null && gateway != null) {
				StatusTreeNode newNode = new StatusTreeNode(gateway, 104);
				insertGatewayNode(newNode);
			} else if (oldNode != null && gateway == null) {
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {
				oldNode.setUserObject(gateway);
				nodeChanged(oldNode);
			}            
		}

		protected int insertGatewayNode(StatusTreeNode gatewayNode) {
			int i = 0;

			// The gateway goes first under interfaces unless the first child is type 1201, in
			// which case it goes second; with only one child it always goes first.
			if (nInterfaces.getChildCount() > 1) {
				StatusTreeNode firstNode = (StatusTreeNode) nInterfaces.getChildAt(0);
				if (firstNode.type == 1201)
					i++;
			}

			nInterfaces.insert(gatewayNode, i);
			nodesWereInserted(nInterfaces, new int[] {i});
			return i;
		}

		protected void setSystemMode(FrontPanel.SystemMode systemMode) {
			StatusTreeNode oldNode = findNode(nInterfaces, -1, 1001);
			// Mode 0 means no system mode node; any other mode adds one with two detail children,
			// placed by the same rule as the gateway node.
			if (oldNode == null && systemMode.mode != 0) {
				StatusTreeNode newNode = new StatusTreeNode(systemMode, 1001);
				newNode.insert(new StatusTreeNode(systemMode, 1003), 0);
				newNode.insert(new StatusTreeNode(systemMode, 1004), 1);
				insertGatewayNode(newNode);
			} else if (oldNode != null && systemMode.mode == 0) {
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {
				oldNode.setUserObject(systemMode);
				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(systemMode);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}                        
		}

		protected int insertSystemModeNode(StatusTreeNode systemModeNode) {
			int i = 0;
			nInterfaces.insert(systemModeNode, i);
			nodesWereInserted(nInterfaces, new int[] {i});
			return i;
		}

		protected void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos){
			if(ifInfos == null)
				throw new IllegalArgumentException("ifInfos cannot be null");


			//node removal
			removeMissingNodes(nInterfaces, ifInfos, 201);
			// Stale nodes are removed before the current entries are applied, so interfaces that
			// disappeared drop out; VLAN/bridge/LA infos are checked against two node types, 221
			// and 251.
			removeMissingNodes(nInterfaces, vlanBrLaInfos, 221);
			removeMissingNodes(nInterfaces, vlanBrLaInfos, 251);

			for(int i = 0; i < ifInfos.length; i++)
				setInterface(ifInfos[i]);

			for(int i = 0; i < vlanBrLaInfos.length; i++) {
				// PPPoE entries are cast so that the setInterface overload for that class is
				// chosen; overloads are picked at compile time, not by the runtime type.
				if(vlanBrLaInfos[i] instanceof FrontPanel.SecPPPoEInfo)
					setInterface((FrontPanel.SecPPPoEInfo)vlanBrLaInfos[i]);
				else
					setInterface(vlanBrLaInfos[i]);
			}

			// The interfaces node shows the mode of the first interface; with an empty list its
			// previous text is kept.
			if(ifInfos.length > 0){
				nInterfaces.setUserObject(ifInfos[0].mode);
				nodeChanged(nInterfaces);
			}       
		}

	}
}
