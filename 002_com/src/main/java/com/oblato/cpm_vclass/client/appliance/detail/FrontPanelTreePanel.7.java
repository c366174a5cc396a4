package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class FrontPanelTreePanel extends JPanel {
	private JTree statusTree;
	private FrontPanel frontPanel;

	class StatusTreeModel extends DefaultTreeModel {
		private StatusTreeNode fbRoot;
		private StatusTreeNode nWarnings;
		private StatusTreeNode nSslvpn;
		private StatusTreeNode nPptp;
		private StatusTreeNode nL2tp;
		private StatusTreeNode nSecRpt;
		private boolean hideExpiredServiceWarnings = false;
		private Vector expiredFeatureWarningList = new Vector<>();

		protected void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
			if (sslInfos == null)
				throw new IllegalArgumentException("sslInfos cannot be null");

			// Stale users are removed before updates, so the insert indexes computed next reflect
			// the final child set.
			removeMissingNodes(nSslvpn, sslInfos, 601);

			for (int i = 0; i < sslInfos.length; i++)
				setSslUser(sslInfos[i]);
		}

		protected void setSslUser(FrontPanel.SslVpnUserInfo sslInfos) {
			StatusTreeNode oldNode = findNode(nSslvpn, sslInfos.id,
											  601);

			if (oldNode == null) {
				// New users get a fixed set of three detail rows, types 602 to 604, under the user
				// node.
				StatusTreeNode newNode = new StatusTreeNode(sslInfos,
						601);
				newNode.insert(new StatusTreeNode(sslInfos,
						602), 0);
				newNode.insert(new StatusTreeNode(sslInfos,
						603), 1);
				newNode.insert(new StatusTreeNode(sslInfos,
						604), 2);

				insertSslUserNode(newNode, sslInfos);
			} else {
				FrontPanel.SslVpnUserInfo oldUserInfo
					= (FrontPanel.SslVpnUserInfo)oldNode.getUserObject();

				// 1 = bytes sent changed, 2 = bytes received changed
				sslInfos.iconState = 0;
				if (oldUserInfo.sentBytes != sslInfos.sentBytes)
					sslInfos.iconState += 1;
				if (oldUserInfo.recvBytes != sslInfos.recvBytes)
					sslInfos.iconState += 2;

				// The node and all of its child rows share one info object. Each row is notified
				// separately so its renderer repaints.
				oldNode.setUserObject(sslInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(sslInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		protected int insertSslUserNode(StatusTreeNode node,
				FrontPanel.SslVpnUserInfo sslUserInfo) {

			int i;
 			String displayName
				= sslUserInfo.name + " - " + sslUserInfo.assignedIp;

			for (i = 0; i < nSslvpn.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nSslvpn.getChildAt(i);

				String stg = ((FrontPanel.SslVpnUserInfo)n.getUserObject()).name +
							 " - " + ((FrontPanel.SslVpnUserInfo)n.getUserObject()).assignedIp;
				// Children are kept sorted case-insensitively by "name - ip". A new node goes
				// before the first entry that is equal or greater, so duplicates land ahead of
				// existing ones.
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nSslvpn.insert(node, i);
			nodesWereInserted(nSslvpn, new int[]{i});

			return i;
		}

		protected void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
			if (pptpInfos == null)
				throw new IllegalArgumentException("pptpInfos cannot be null");

			removeMissingNodes(nPptp, pptpInfos, 701);

			for (int i = 0; i < pptpInfos.length; i++)
				setPptpUser(pptpInfos[i]);
		}

		protected void setPptpUser(FrontPanel.PPTPVpnUserInfo pptpInfos) {
			StatusTreeNode oldNode = findNode(nPptp, pptpInfos.getId(),
											  701);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(pptpInfos,
						701);
				newNode.insert(new StatusTreeNode(pptpInfos,
						702), 0);
				newNode.insert(new StatusTreeNode(pptpInfos,
						703), 1);
				newNode.insert(new StatusTreeNode(pptpInfos,
						704), 2);

				insertPptpUserNode(newNode, pptpInfos);
			} else {
				FrontPanel.PPTPVpnUserInfo oldUserInfo
					= (FrontPanel.PPTPVpnUserInfo)oldNode.getUserObject();

				pptpInfos.iconState = 0;
				if (oldUserInfo.sentBytes != pptpInfos.sentBytes)
					pptpInfos.iconState += 1;
				if (oldUserInfo.recvBytes != pptpInfos.recvBytes)
					pptpInfos.iconState += 2;

				oldNode.setUserObject(pptpInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(pptpInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		protected int insertPptpUserNode(StatusTreeNode node,
				FrontPanel.PPTPVpnUserInfo pptpUserInfo) {

			int i;
			String displayName
				= pptpUserInfo.getName() + " - " + pptpUserInfo.assignedIp;

			for (i = 0; i < nPptp.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nPptp.getChildAt(i);

				String stg = ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).getName() +
							 " - " + ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).assignedIp;
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nPptp.insert(node, i);
			nodesWereInserted(nPptp, new int[]{i});

			return i;
		}

		protected void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {
			if (l2tpInfos == null)
				throw new IllegalArgumentException("l2tpInfos cannot be null");
			
			// An absent L2TP branch silently ignores updates. This is checked after the null
			// check, so a null argument still throws.
			if (nL2tp == null){
				return;
			}

			removeMissingNodes(nL2tp, l2tpInfos, 1301);

			for (int i = 0; i < l2tpInfos.length; i++)
				setL2tpUser(l2tpInfos[i]);
		}

		protected void setL2tpUser(FrontPanel.L2TPUserInfo l2tpInfos) {
			StatusTreeNode oldNode = findNode(nL2tp, l2tpInfos.getId(),
											  1301);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(l2tpInfos,
					1301);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1302), 0);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1303), 1);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1304), 2);

				insertL2tpUserNode(newNode, l2tpInfos);
			} else {
				FrontPanel.L2TPUserInfo oldUserInfo = (FrontPanel.L2TPUserInfo)oldNode.getUserObject();

				l2tpInfos.iconState = 0;
				if (oldUserInfo.sentBytes != l2tpInfos.sentBytes)
					l2tpInfos.iconState += 1;
				if (oldUserInfo.recvBytes != l2tpInfos.recvBytes)
					l2tpInfos.iconState += 2;

				oldNode.setUserObject(l2tpInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(l2tpInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		protected int insertL2tpUserNode(StatusTreeNode node,
				FrontPanel.L2TPUserInfo l2tpUserInfo) {

			int i;
			String displayName
				= l2tpUserInfo.getName() + " - " + l2tpUserInfo.assignedIp;

			for (i = 0; i < nL2tp.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nL2tp.getChildAt(i);

				String stg = ((FrontPanel.L2TPUserInfo)n.getUserObject()).getName() +
							 " - " + ((FrontPanel.L2TPUserInfo)n.getUserObject()).assignedIp;
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nL2tp.insert(node, i);
			nodesWereInserted(nL2tp, new int[]{i});

			return i;
		}

		protected void setAVInfo(String avInfo) {
			if (avInfo == null)
				throw new IllegalArgumentException("avInfo cannot be null");

			StatusTreeNode avNode = findNode(nSecRpt, -1, 801);

			if (avNode == null) {
				avNode = new StatusTreeNode(avInfo, 801);
				// Each security report has a fixed slot: 0 AV, 1 IPS, 2 spam, 3 WB, 4 RA, 5 DLP, 6
				// APT. insert throws if the earlier slots are not yet filled.
				nSecRpt.insert(avNode, 0);

				nodesWereInserted(nSecRpt, new int[]{0});
			} else {
				avNode.setUserObject(avInfo);
			}

			nodeChanged(avNode);
		}

		protected void setIPSInfo(String ipsInfo) {
			if (ipsInfo == null)
				throw new IllegalArgumentException("ipsInfo cannot be null");

			StatusTreeNode ipsNode = findNode(nSecRpt, -1, 802);

			if (ipsNode == null) {
				ipsNode = new StatusTreeNode(ipsInfo, 802);
				nSecRpt.insert(ipsNode, 1);

				nodesWereInserted(nSecRpt, new int[]{1});
			} else {
				ipsNode.setUserObject(ipsInfo);
			}

			nodeChanged(ipsNode);
		}

		protected void setSpamInfo(String spamInfo) {
			if (spamInfo == null)
				throw new IllegalArgumentException("spamInfo cannot be null");

			StatusTreeNode spamNode = findNode(nSecRpt, -1, 803);

			if (spamNode == null) {
				spamNode = new StatusTreeNode(spamInfo, 803);
				nSecRpt.insert(spamNode, 2);

				nodesWereInserted(nSecRpt, new int[]{2});
			} else {
				spamNode.setUserObject(spamInfo);
			}

			nodeChanged(spamNode);
		}

		protected void setWbInfo(String wbInfo) {
			if (wbInfo == null)
				throw new IllegalArgumentException("wbInfo cannot be null");

			StatusTreeNode wbNode = findNode(nSecRpt, -1, 804);

			if (wbNode == null) {
				wbNode = new StatusTreeNode(wbInfo, 804);
				nSecRpt.insert(wbNode, 3);

				nodesWereInserted(nSecRpt, new int[]{3});
			} else {
				wbNode.setUserObject(wbInfo);
			}

			nodeChanged(wbNode);
		}

		protected void setRaInfo(String raInfo) {
			if (raInfo == null)
				throw new IllegalArgumentException("raInfo cannot be null");

			StatusTreeNode raNode = findNode(nSecRpt, -1, 805);

			if (raNode == null) {
				raNode = new StatusTreeNode(raInfo, 805);
				nSecRpt.insert(raNode, 4);

				nodesWereInserted(nSecRpt, new int[]{4});
			} else {
				raNode.setUserObject(raInfo);
			}

			nodeChanged(raNode);	    	
		}

		protected void setDlpInfo(String dlpInfo) {
			if (dlpInfo == null)
				throw new IllegalArgumentException("dlpInfo cannot be null");

			StatusTreeNode dlpNode = findNode(nSecRpt, -1, 806);

			if (dlpNode == null) {
				dlpNode = new StatusTreeNode(dlpInfo, 806);
				nSecRpt.insert(dlpNode, 5);

				nodesWereInserted(nSecRpt, new int[]{5});
			} else {
				dlpNode.setUserObject(dlpInfo);
			}

			nodeChanged(dlpNode);
		}

		protected void setAptInfo(String aptInfo) {
			if (aptInfo == null)
				throw new IllegalArgumentException("aptInfo cannot be null");

			StatusTreeNode aptNode = findNode(nSecRpt, -1, 807);

			if (aptNode == null) {
				aptNode = new StatusTreeNode(aptInfo, 807);
				nSecRpt.insert(aptNode, 6);

				nodesWereInserted(nSecRpt, new int[]{6});
			} else {
				aptNode.setUserObject(aptInfo);
			}

			nodeChanged(aptNode);
		}

		/**
		 * Stores the flag, then replays the saved unfiltered expired-service list, so toggling the
		 * flag never loses entries.
		 */
		protected void refreshExpiredServiceWarnings(boolean hideWarnings) {
			hideExpiredServiceWarnings = hideWarnings;
			setWarnings(expiredFeatureWarningList, 2);
		}

		protected void setWarnings(Vector warnings, int warningType) {
			if (warningType == 2) {
				// The unfiltered list is copied before filtering so that
				// refreshExpiredServiceWarnings can rebuild from it later. Filtering removes
				// entries from the caller's vector itself, so the caller's vector shrinks.
				expiredFeatureWarningList = new Vector<>(warnings);
				if (hideExpiredServiceWarnings) {
					for (int i = 0; i < warnings.size(); i++) {
						String text = ((WarningData)warnings.get(i)).displayText;
						for (String feature : serviceFeatureList) {
							if (text.indexOf(feature) >= 0) {
								// The index is stepped back after a removal so the element that
								// slides into slot i is still checked.
								warnings.remove(i--);
								break;
							}
						}

					}
				}
				VclassApplianceDetailFrame frame =
					(VclassApplianceDetailFrame)(VclassApplianceDetailFrame)frontPanel.getParentFrame();
				// The renew button is hidden only while warnings are hidden and the license is not
				// almost expired. When warnings are shown, the button appears if the license is
				// expired or almost expired. In any other case its state is left alone.
				if(hideExpiredServiceWarnings && !frame.isRenewLicenseAlmostExpired()) {
					frame.showRenewLicenseButton(false);
				} else if (!hideExpiredServiceWarnings && (frame.isRenewLicenseExpired() || frame.isRenewLicenseAlmostExpired())) {
					frame.showRenewLicenseButton(true);
				}
			}
			int i;
			TreeNode n;
			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			// The warnings branch is created lazily with a provisional count. The count is
			// recomputed below once its children are known.
			if (nWarnings == null) {
				nWarnings = new StatusTreeNode(Resource.getString(
 							"FrontPanelTreePanel.warnings") +
										   " (" + numWarnings + ")",
					2);
				insertRoot = true;
			} else {
				warningPath = new TreePath (nWarnings.getPath());
				// Expansion state is captured before children change, so the branch can be
				// re-expanded afterwards.
				if (statusTree.isExpanded(warningPath))
					expanded = true;
			}

			String dataStr = "";

			switch (warningType) {
			case 1:
				setWarnings(warnings, 901, dataStr, 0, -1);
				break;
			case 2:
				setWarnings(warnings, 902,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.expiredService"), 1,
					905);
				break;
			case 3:
				setWarnings(warnings, 903,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.almostExpiredService"), 2,
					906);
				break;
			case 4:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					907);
				break;
			case 5:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					908);
				break;
			case 6:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					909);
				break;
			case 7:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				}
				setWarnings(warnings, 910, dataStr, 4, -1);
				break;
			case 8:
				setWarnings(warnings, 911,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.dynroute"), 5,
					912);
				break;
			case 9:
				setWarnings(warnings, 913, "", 0, -1);
				break;
			case 10:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				}
				setWarnings(warnings, 914, dataStr, 6, -1);
				break;
			case 11:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					915);
				break;
			case 12:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				} 
				setWarnings(warnings, 916, dataStr, 0, -1);
				break;
			case 13:
				if (warnings.size() > 0) {
					dataStr = ((WarningData)warnings.get(0)).displayText;
				} 
				setWarnings(warnings, 917, dataStr, 0, -1);
				break;					
			default:
				EZLogger.println("Unknown warning type: " + warningType);

				// An unknown type returns before touching the tree. A newly built nWarnings is
				// then never inserted, and the field keeps that node.
				return;
			}

			// An empty warnings branch is detached so the tree never shows an empty header. It is
			// assumed to sit at index 0 of fbRoot, because that is the only place it is inserted.
			if (nWarnings.getChildCount() == 0) {
				if (insertRoot == false) {
					fbRoot.remove(nWarnings);
					nodesWereRemoved(fbRoot, new int[]{0},
									 new Object[]{nWarnings});
				}

				nWarnings = null;
			} else if (insertRoot == true) {
				fbRoot.insert(nWarnings, 0);
				nodesWereInserted(fbRoot, new int[]{0});
			}

			// Flat warning types (913, 901, 910, 914, 916, 917) sit directly under the branch and
			// count once each. Group nodes contribute their child count instead. For example, one
			// 901 entry plus a 902 group holding 3 entries gives "(4)".
			if (nWarnings != null) {
				// Single-entry warning types count once; grouped ones count their children
				numWarnings = 0;
				for (i = 0; i < nWarnings.getChildCount(); i++) {
					n = nWarnings.getChildAt(i);
					if (((StatusTreeNode)n).getType() == 913 ||
							((StatusTreeNode)n).getType() == 901 ||
							((StatusTreeNode)n).getType() == 910 ||
							((StatusTreeNode)n).getType() == 914 ||
							((StatusTreeNode)n).getType() == 916 ||
							((StatusTreeNode)n).getType() == 917)	{
						numWarnings += 1;
					} else {
						numWarnings += n.getChildCount();
					}
				}
				nWarnings.setUserObject(Resource.getString(
					"FrontPanelTreePanel.warnings") + " (" + numWarnings + ")");

				nodeChanged(nWarnings);
				if (expanded) {
					statusTree.expandPath(warningPath);
				}
			}
		}

		protected void setWarnings(Vector warnings, int rootNodeType,
				String rootName, int rootIndex, int warningNodeType) {

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			StatusTreeNode rootNode;

			// checkNegativeIds is false and the id is -1, so the first child of this type matches
			// on type alone. The user object is never cast to HasIdName here, which matters
			// because group nodes hold plain strings.
			rootNode = findNode(nWarnings, -1, rootNodeType, false);

			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();
			if (rootNode == null) {
				rootNode = new StatusTreeNode(rootName, rootNodeType);
				insertRoot = true;
			} else {
				warningPath = new TreePath (rootNode.getPath());
				if (statusTree.isExpanded(warningPath))
					expanded = true;
			}

			// Every grouped entry of this type is cleared before the list is rebuilt. The empty id
			// array makes removeMissingNodes drop all matching children, so the incoming vector
			// fully replaces the old entries rather than merging with them.
			if (warningNodeType == -1)
				removeMissingNodes(nWarnings, new Utils.HasIdName[0], rootNodeType);
			else
				removeMissingNodes(rootNode, new Utils.HasIdName[0],
								   warningNodeType);

			for (int i = 0; i < numWarnings; i++) {
				WarningData wData = (WarningData)warnings.elementAt(i);

				StatusTreeNode node;

				if (warningNodeType == -1) {
					node = new StatusTreeNode(wData, rootNodeType);
					insertWarningNode(nWarnings, node, wData);
				} else {
					node = new StatusTreeNode(wData, warningNodeType);
					insertWarningNode(rootNode, node, wData);
				}
			}

			// A group node left with no children is taken out of the warnings branch. Its current
			// index is looked up again first, because siblings may have shifted since rootIndex
			// was chosen as a default.
			if (rootNode.getChildCount() == 0 && warningNodeType != -1) {
				if (insertRoot == false) {
					rootIndex = nWarnings.getIndex(rootNode);
					nWarnings.remove(rootNode);
					nodesWereRemoved(nWarnings, new int[]{rootIndex},
									 new Object[]{rootNode});
				}

				rootNode = null;
			} else if (insertRoot == true && warningNodeType != -1) {
				// The preferred slot is clamped to the current child count. Earlier groups may be
				// absent, and inserting past the end would throw.
				if (rootIndex > nWarnings.getChildCount())
					rootIndex = nWarnings.getChildCount();

				nWarnings.insert(rootNode, rootIndex);
				nodesWereInserted(nWarnings, new int[]{rootIndex});
			}

			if (insertRoot == false && rootNode != null) {
				rootNode.setUserObject(rootName);
				nodeChanged(rootNode);
				if (expanded) {
					statusTree.expandPath(warningPath);
				}
			}
		}

		protected int insertWarningNode(StatusTreeNode rootNode,
				StatusTreeNode node, WarningData wData) {

			int i;

			for (i = 0; i < rootNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)rootNode.getChildAt(i);

				if (n.getUserObject() instanceof WarningData) {
					WarningData warningData = (WarningData)n.getUserObject();

					// Children are kept in ascending WarningData.type order. A new node goes after
					// existing nodes of the same type, so equal types keep their arrival order. A
					// non-warning child ends the scan, and the new node is placed before it.
					if (wData.type < warningData.type)
						break;
				} else {
					break;
				}
			}

			rootNode.insert(node, i);
			nodesWereInserted(rootNode, new int[]{i});

			return i;
		}

		protected StatusTreeNode findNode(StatusTreeNode root, long id,
				int type) {

			return findNode(root, id, type, false);
		}

		protected StatusTreeNode findNode(StatusTreeNode root, long id,
				int type, boolean checkNegativeIds) {

			Enumeration e = root.children();

			while (e.hasMoreElements()) {
				StatusTreeNode node = (StatusTreeNode)e.nextElement();

				if (node.type == type) {
					// With a negative id and checkNegativeIds false, the first node of the given
					// type is returned without reading its user object. Otherwise the user object
					// must implement Utils.HasIdName or the cast throws.
					if ((checkNegativeIds == false && id < 0) ||
					    ((Utils.HasIdName)node.getUserObject()).getId() == id)
						return node;
				}
			}

			return null;
		}

		/**
		 * Remove child nodes of the given type whose ids are not in the array.
		 */
		private void removeMissingNodes(StatusTreeNode root,
				Utils.HasIdName[] nodes, int type) {
			int i, j;
			StatusTreeNode n;
			StatusTreeNode node;

			Vector removedIndecies = new Vector();
			Vector removedNodes = new Vector();

			// Indexes are collected in ascending order, as nodesWereRemoved requires, and they
			// refer to positions before any removal takes place.
			for (i = 0; i < root.getChildCount(); i++) {
				n = (StatusTreeNode)root.getChildAt(i);

				if (n.type == type) {
					for (j = 0; j < nodes.length; j++) {
						if (nodes[j].getId() == ((Utils.HasIdName)n.getUserObject())
																  .getId())
							break;
					}

					if (j == nodes.length) {
						removedIndecies.add(new Integer(i));
						removedNodes.add(n);
					}
				}
			}

			if (removedIndecies.size() > 0) {
				int[] indecies = new int[removedIndecies.size()];

				for (i = 0; i < indecies.length; i++) {
					indecies[i] = ((Integer)removedIndecies.elementAt(i))
																.intValue();
					node = (StatusTreeNode)removedNodes.elementAt(i);
					// Removal is done by node rather than by index, because each removal shifts
					// the positions of later children.
					root.remove(node);
					// Removing a gateway node (type 401) also drops its id from the
					// expanded-gateway record.
					if (node.type == 401) {
						long id =
							((FrontPanel.BovpnGwInfo)node.getUserObject()).id;
						removeExpandedBovpnGwNode(id);
					}
				}

				nodesWereRemoved(root, indecies, removedNodes.toArray());
			}
		}
	}
}
