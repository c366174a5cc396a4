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

class FrontPanelTreePanel extends JPanel
{
	private JTree statusTree;
	private FrontPanel frontPanel;

	class StatusTreeModel extends DefaultTreeModel
	{
		private StatusTreeNode fbRoot;

		private StatusTreeNode nWarnings;
		private StatusTreeNode nPptp;
		private StatusTreeNode nL2tp;
		private StatusTreeNode nSecRpt;

		private boolean hideExpiredServiceWarnings = false;
		private Vector expiredFeatureWarningList = new Vector();

		protected int insertPptpUserNode(StatusTreeNode node, FrontPanel.PPTPVpnUserInfo pptpUserInfo)
		{
			int i = 0;
			String displayName = pptpUserInfo.getName() + " - " +  pptpUserInfo.assignedIp;
			String stg = "";

			// Keep the children sorted by "name - ip", ignoring case. The new node goes before the
			// first child that compares equal or greater, or at the end if there is none.
			for (i = 0; i < this.nPptp.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)this.nPptp.getChildAt(i);
				stg = ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).getName() + " - " + ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0)
				{

					break;
				}
			 }

			 this.nPptp.insert(node, i);
			this.nodesWereInserted(this.nPptp, new int[]{i});
			return i;
		 }

		protected void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpUserInfo)
		{
			// A null array is rejected. An empty array removes every L2TP user node.
			if (l2tpUserInfo == null) throw new IllegalArgumentException("l2tpInfos cannot be null");

			// Nothing to update when there is no L2TP root node.
			if (nL2tp == null) return;

			// Drop users no longer reported, then update or add each user that is still present.
			removeMissingNodes(this.nL2tp, l2tpUserInfo, 1301);
			for (int i = 0; i < l2tpUserInfo.length; i++)
			{
				setL2tpUser(l2tpUserInfo[i]);
			}
		}

		protected void setL2tpUser(FrontPanel.L2TPUserInfo l2tpInfos)
		{
			StatusTreeNode oldNode = findNode(this.nL2tp, l2tpInfos.getId(), 1301);

			if (oldNode == null)
			{
				StatusTreeNode newNode = new StatusTreeNode(l2tpInfos, 1301);
				// Each new user node gets its three detail children, in this fixed order, before
				// it is inserted into the tree.
				newNode.insert(new StatusTreeNode(l2tpInfos, 1302), 0);
				newNode.insert(new StatusTreeNode(l2tpInfos, 1303), 1);
				newNode.insert(new StatusTreeNode(l2tpInfos, 1304), 2);
				insertL2tpUserNode (newNode, l2tpInfos);
			}
			else {
				// iconState is a bit mask from 0 to 3. Bit value 1 marks changed sent bytes and
				// bit value 2 marks changed received bytes, compared with the previous sample.
				l2tpInfos.iconState = 0;
				if (((FrontPanel.L2TPUserInfo)oldNode.getUserObject()).sentBytes != l2tpInfos.sentBytes)
					l2tpInfos.iconState++;
				if (((FrontPanel.L2TPUserInfo)oldNode.getUserObject()).recvBytes != l2tpInfos.recvBytes)
					l2tpInfos.iconState +=2;
				oldNode.setUserObject(l2tpInfos);
				// The three child nodes share the same user object as their parent, so each one is
				// updated and repainted.
				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(l2tpInfos);
					this.nodeChanged(childNode);
				}
				this.nodeChanged(oldNode);
			}
		}

		protected int insertL2tpUserNode(StatusTreeNode node, FrontPanel.L2TPUserInfo l2tpUserInfo)
		{
			int i = 0;
			String displayName = l2tpUserInfo.getName() + " - " + l2tpUserInfo.assignedIp;
			String stg = "";

			// Uses the same sorted insertion as the PPTP list.
			for (i = 0; i < this.nL2tp.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)this.nL2tp.getChildAt(i);
				stg = ((FrontPanel.L2TPUserInfo)n.getUserObject()).getName() + " - " + ((FrontPanel.L2TPUserInfo)n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}

			this.nL2tp.insert(node, i);
			this.nodesWereInserted(this.nL2tp, new int[]{i});
			return i;
		}

		protected void setAVInfo(String avInfo)
		{
			if (avInfo == null) throw new IllegalArgumentException("avInfo cannot be null");

			// A negative id means the first 801 child is reused, so at most one such node exists
			// under the security report node.
			StatusTreeNode avNode = findNode(this.nSecRpt, -1, 801);
			if (avNode == null)
			{
				avNode = new StatusTreeNode(avInfo, 801);
				this.nSecRpt.add(avNode);
				// The node is appended at the end, so its index is childCount - 1.
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				avNode.setUserObject(avInfo);
			}

			this.nodeChanged(avNode);
		}


		protected void setIAVInfo(String iavInfo)
		{
			// Unlike the other security report setters, a null or empty value is ignored here and
			// throws nothing.
			if (iavInfo != null && !iavInfo.isEmpty())
			{
				StatusTreeNode iavNode = findNode(this.nSecRpt, -1, 810);
				if (iavNode == null)
				{
					iavNode = new StatusTreeNode(iavInfo, 810);
					this.nSecRpt.add(iavNode);
					this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
				}
				else
				{
					iavNode.setUserObject(iavInfo);
				}

				this.nodeChanged(iavNode);
			}
		}


		protected void setIPSInfo(String ipsInfo)
		{
			if (ipsInfo == null) throw new IllegalArgumentException("ipsInfo cannot be null");

			StatusTreeNode ipsNode =findNode(this.nSecRpt, -1, 802);
			if (ipsNode == null)
			{
				ipsNode = new StatusTreeNode(ipsInfo, 802);
				this.nSecRpt.add(ipsNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				ipsNode.setUserObject(ipsInfo);
			}

			this.nodeChanged(ipsNode);
		}


		protected void setSpamInfo(String spamInfo)
		{
			if (spamInfo == null) throw new IllegalArgumentException("spamInfo cannot be null");

			StatusTreeNode spamNode =findNode(this.nSecRpt, -1, 803);
			if (spamNode == null)
			{
				spamNode = new StatusTreeNode(spamInfo, 803);
				this.nSecRpt.add(spamNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				spamNode.setUserObject(spamInfo);
			}

			this.nodeChanged(spamNode);
		}


		protected void setWbInfo(String wbInfo)
		{
			if (wbInfo == null) throw new IllegalArgumentException("wbInfo cannot be null");

			StatusTreeNode wbNode =findNode(this.nSecRpt, -1, 804);
			if (wbNode == null)
			{
				wbNode = new StatusTreeNode(wbInfo, 804);
				this.nSecRpt.add(wbNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				wbNode.setUserObject(wbInfo);
			}

			this.nodeChanged(wbNode);
		}


		protected void setRaInfo(String raInfo)
		{
			if (raInfo == null) throw new IllegalArgumentException("raInfo cannot be null");

			StatusTreeNode raNode = findNode(this.nSecRpt, -1, 805);
			if (raNode == null)
			{
				raNode = new StatusTreeNode(raInfo, 805);
				this.nSecRpt.add(raNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				raNode.setUserObject(raInfo);
			}

			this.nodeChanged(raNode);
		}

		protected void setGeoInfo(String geoInfo)
		{
			if (geoInfo == null) throw new IllegalArgumentException("geoInfo cannot be null");

			StatusTreeNode geoNode = findNode(this.nSecRpt, -1, 809);
			if (geoNode == null)
			{
				geoNode = new StatusTreeNode(geoInfo, 809);
				this.nSecRpt.add(geoNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				geoNode.setUserObject(geoInfo);
			}

			this.nodeChanged(geoNode);
		}


		protected void setDlpInfo(String dlpInfo)
		{
			if (dlpInfo == null) throw new IllegalArgumentException("dlpInfo cannot be null");

			StatusTreeNode dlpNode = findNode(this.nSecRpt, -1, 806);
			if (dlpNode == null)
			{
				dlpNode = new StatusTreeNode(dlpInfo, 806);
				this.nSecRpt.add(dlpNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				dlpNode.setUserObject(dlpInfo);
			}

			this.nodeChanged(dlpNode);
		}


		protected void setAptInfo(String aptInfo)
		{
			if (aptInfo == null) throw new IllegalArgumentException("aptInfo cannot be null");

			StatusTreeNode aptNode = findNode(this.nSecRpt, -1, 807);
			if (aptNode == null)
			{
				aptNode = new StatusTreeNode(aptInfo, 807);
				this.nSecRpt.add(aptNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				aptNode.setUserObject(aptInfo);
			}

			this.nodeChanged(aptNode);
		}


		protected void setAppControlInfo(String appControlInfo)
		{
			if (appControlInfo == null) throw new IllegalArgumentException("appControlInfo cannot be null");

			StatusTreeNode appControlNode = findNode(this.nSecRpt, -1, 808);
			if (appControlNode == null)
			{
				appControlNode = new StatusTreeNode(appControlInfo, 808);
				this.nSecRpt.add(appControlNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				appControlNode.setUserObject(appControlInfo);
			}

			this.nodeChanged(appControlNode);
		}


		protected void refreshExpiredServiceWarnings(boolean hideWarnings)
		{
			this.hideExpiredServiceWarnings = hideWarnings;
			// Replays the stored list so the hide setting takes effect without waiting for new
			// data.
			this.setWarnings(this.expiredFeatureWarningList, 2);
		}


		/**
		 * This is a generic function to update warnings based on warning type
		 * @param warnings
		 * @param warningType
		 */
		protected void setWarnings(Vector warnings, int warningType)
		{
			String text = "";

			if (warningType == 2)
			{
				// Keep an unfiltered copy before filtering, so refreshExpiredServiceWarnings can
				// show the hidden entries again later. The filter below removes entries from the
				// caller's vector itself.
				this.expiredFeatureWarningList = new Vector(warnings);

				if (this.hideExpiredServiceWarnings)
				{
					for (int i = 0; i < warnings.size(); i++)
					{
						text = ((WarningData)warnings.get(i)).displayText;

						for (String feature : serviceFeatureList)
						{
							if (text.indexOf(feature) >= 0)
							{
								// Step i back after the removal so the element that shifts into
								// slot i is still checked.
								warnings.remove(i--);
								break;
							}
						}
					}
				 }

				// Keep the renew license button visible for an almost expired license,
				// even when the expired service warnings are hidden.
				 VclassApplianceDetailFrame frame = (VclassApplianceDetailFrame)frontPanel.getParentFrame();
				 // Hiding the warnings also hides the renew button, unless the license is almost
				 // expired. When the warnings are shown, the button appears for an expired or
				 // almost expired license.
				 if (hideExpiredServiceWarnings == true && frame.isRenewLicenseAlmostExpired() == false)
				 {
					 frame.showRenewLicenseButton(false);
				 }
				 else if (hideExpiredServiceWarnings == false && (frame.isRenewLicenseExpired() || frame.isRenewLicenseAlmostExpired()) )
				 {
					frame.showRenewLicenseButton(true);
				 }
			}

			int numWarnings = 0;
			if (warnings != null)
			{
				numWarnings = warnings.size();
			}

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			if (this.nWarnings == null)
			{
				this.nWarnings =
						new StatusTreeNode(Resource.getString("FrontPanelTreePanel.warnings") + " (" + numWarnings + ")", 2);
				insertRoot = true;
			}
			else
			{
				// Save the expansion state before the children change. It is restored at the end,
				// after the node-changed events.
				warningPath = new TreePath(this.nWarnings.getPath());
				if (statusTree.isExpanded(warningPath))
				{
					expanded = true;
				}
			}

			String dataStr = "";
			// Some warning types use the text of their first warning as the root name
			switch (warningType)
			{
				// Types 1, 7, 9, 10, 12 and 13 pass -1, so their leaves go straight under the
				// warnings node. Types 4, 5, 6 and 11 all share group node 904 but use different
				// leaf types.
				case 1:
					setWarnings(warnings, 901,
									"", 0, -1);
					break;

				case 2:
					setWarnings(warnings, 902,
									Resource.getString("FrontPanelTreePanel.warnings.expiredService"), 1,
									905);
					break;

				case 3:
					setWarnings(warnings, 903,
									Resource.getString("FrontPanelTreePanel.warnings.almostExpiredService"), 2,
									906);
					break;

				case 4:
					setWarnings(warnings, 904,
									Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									907);
					break;

				case 5:
					setWarnings(warnings, 904,
									Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									908);
					break;

				case 6:
					setWarnings(warnings, 904,
							Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
							909);
					break;

				case 7:
					// Use the first warning's text as the root name. The name stays empty when the
					// list is empty.
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, 910,
									dataStr, 4, -1);
					break;

				case 8:
					setWarnings(warnings, 911,
									Resource.getString("FrontPanelTreePanel.warnings.dynroute"), 5,
									912);
					break;

				case 9:
					setWarnings(warnings, 913,
									"", 0, -1);
					break;

				case 10:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, 914,
									dataStr, 6,  -1);
					break;

				case 11:
					setWarnings(warnings, 904,
									   Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									   915);
				break;

				case 12:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, 916,
									dataStr, 0,  -1);
					break;

				case 13:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, 917,
									dataStr, 0,  -1);
					break;

				// An unknown type changes nothing in the tree. A warnings node created just above
				// stays detached.
				default:
					EZLogger.println("Unknown warning type: " + warningType);
					return;
			}

			// An empty warnings node is dropped. It is reported as removed at index 0 because that
			// is where it is always inserted.
			if (this.nWarnings.getChildCount() == 0)
			{
				if (!insertRoot)
				{
					this.fbRoot.remove(this.nWarnings);
					this.nodesWereRemoved(this.fbRoot, new int[]{0}, new Object[]{this.nWarnings});
				}
				this.nWarnings = null;
			}
			else
			{
				if (insertRoot)
				{
					this.fbRoot.insert(this.nWarnings, 0);
					this.nodesWereInserted(fbRoot, new int[]{0});
				}
			}

			if (this.nWarnings != null)
			{
				int num = 0;
				for (int i = 0; i < this.nWarnings.getChildCount(); i++)
				{
					TreeNode n = this.nWarnings.getChildAt(i);

					// These types are single warnings placed straight under the warnings node, so
					// each counts as one. The other children are group nodes and add their child
					// count. For example, one 901 node plus a 902 group with 3 leaves gives "(4)".
					if (((StatusTreeNode)n).getType() == 901 ||
						((StatusTreeNode)n).getType() == 913 ||
						((StatusTreeNode)n).getType() == 910 ||
						((StatusTreeNode)n).getType() == 914 ||
						((StatusTreeNode)n).getType() == 916 ||
						((StatusTreeNode)n).getType() == 917
						)
					{
						++num;
					}
					else
					{
						num += n.getChildCount();
					}
				}

				this.nWarnings.setUserObject(Resource.getString("FrontPanelTreePanel.warnings") + " (" + num + ")");
				this.nodeChanged(this.nWarnings);

				if (expanded)
				{
					statusTree.expandPath(warningPath);
				}
			}
		}


		/**
		 * @param warnings
		 * @param rootNodeType
		 * @param rootName
		 * @param rootIndex Where the root node should get inserted if it is not already present
		 * @param warningNodeType Type of the leaf nodes under the root node, or -1 to put the
		 *        leaf nodes directly under the warnings node with type rootNodeType.
		 *        Leaf nodes are made up of type WarningData
		 */
		protected void setWarnings(Vector warnings, int rootNodeType, String rootName, int rootIndex, int warningNodeType)
		{
			StatusTreeNode rootNode = findNode(this.nWarnings, -1, rootNodeType, false);

			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			if (rootNode == null)
			{
				rootNode = new StatusTreeNode(rootName, rootNodeType);
				insertRoot = true;
			}
			else
			{
				warningPath = new TreePath(rootNode.getPath());
				if (statusTree.isExpanded(warningPath))
				{
					expanded = true;
				}
			}

			if (warningNodeType == -1)
			{
				// An empty id list removes every node of the given type, so each call rebuilds the
				// warnings of that type from the vector passed in.
				this.removeMissingNodes(this.nWarnings, new Utils.HasIdName[0], rootNodeType);
			}
			else
			{
				this.removeMissingNodes(rootNode, new Utils.HasIdName[0], warningNodeType);
			}

			for (int i = 0; i < numWarnings; i++)
			{
				WarningData wData = (WarningData)warnings.elementAt(i);
				if (warningNodeType == -1)
				{
					StatusTreeNode node = new StatusTreeNode(wData, rootNodeType);
					insertWarningNode(this.nWarnings, node, wData);
				}
				else
				{
					StatusTreeNode node = new StatusTreeNode(wData, warningNodeType);
					insertWarningNode(rootNode, node, wData);
				}
			}

			// With warningNodeType -1 there is no group node, so rootNode is never inserted or
			// removed.
			if (rootNode.getChildCount() == 0 && warningNodeType != -1)
			{
				if (!insertRoot)
				{
					// Find the current index before removing the node, because it is needed for
					// the removal event.
					rootIndex = this.nWarnings.getIndex(rootNode);
					this.nWarnings.remove(rootNode);
					this.nodesWereRemoved(this.nWarnings, new int[]{rootIndex}, new Object[]{rootNode});
				}
				rootNode = null;
			}
			else
			{
				if (insertRoot && warningNodeType != -1)
				{
					// Clamp the preferred position so insert stays within bounds. For example,
					// rootIndex 3 with 2 existing children inserts at 2.
					if (rootIndex > this.nWarnings.getChildCount())
					{
						rootIndex = this.nWarnings.getChildCount();
					}
					this.nWarnings.insert(rootNode, rootIndex);
					this.nodesWereInserted(this.nWarnings, new int[]{rootIndex});
				}
			}

			// An existing group node keeps its place; only its label is refreshed and its
			// expansion state restored.
			if (!insertRoot && rootNode != null)
			{
				rootNode.setUserObject(rootName);
				this.nodeChanged(rootNode);

				if (expanded)
				{
					statusTree.expandPath(warningPath);
				}
			}
		}


		/**
		 * Insert node in sorted order based on type of data
		 */
		protected int insertWarningNode(StatusTreeNode rootNode, StatusTreeNode node, WarningData wData)
		{
			int i = 0;

			for (i = 0; i < rootNode.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)rootNode.getChildAt(i);
				// Leaves are ordered by ascending WarningData.type. A new leaf goes after leaves
				// of equal type and before the first child that does not hold WarningData, so
				// leaves stay ahead of group nodes.
				if (!(n.getUserObject() instanceof WarningData) ||
						wData.type < ((WarningData)n.getUserObject()).type)
				{
					break;
				}
			 }

			rootNode.insert(node, i);
			this.nodesWereInserted(rootNode, new int[]{i});
			return i;
		 }


		protected StatusTreeNode findNode(StatusTreeNode root, long id, int type)
		{
			return findNode(root, id, type, false);
		}

		// A negative id matches the first node of the given type, unless checkNegativeIds is set.
		protected StatusTreeNode findNode(StatusTreeNode root, long id, int type, boolean checkNegativeIds)
		{
			StatusTreeNode node = null;
			Enumeration e = root.children();
			while (e.hasMoreElements())
			{
				node = (StatusTreeNode)e.nextElement();

				if (node.type == type && ((((!checkNegativeIds) && id < 0) || ((Utils.HasIdName)node.getUserObject()).getId() == id)))
				{
				   return node;
				}
			}
			return null;
		}


		private void removeMissingNodes(StatusTreeNode root, Utils.HasIdName[] nodes, int type)
		{
			// Find missing nodes
			int i = 0;
			int j = 0;
			Vector removedIndecies = new Vector();
			Vector removedNodes = new Vector();
			for (i = 0; i < root.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)root.getChildAt(i);
				// Only children of the given type are compared; nodes of other types are left in
				// place.
				if (n.type != type)
					continue;
				for (j = 0; j < nodes.length; j++)
				{
					if (nodes[j].getId() == ((Utils.HasIdName)n.getUserObject()).getId())
						break;
				}
				if (j == nodes.length)
				{ // No node registered, so this is missing.

					// Indices are recorded before any removal, in ascending order, which is what
					// nodesWereRemoved expects.
					removedIndecies.add(new Integer(i));
					removedNodes.add(n);
				}
			}

			if (removedIndecies.size() > 0)
			{// Remove missing nodes
				int[] indecies = new int[removedIndecies.size()];
				for (i = 0; i < indecies.length; i++)
				{
					indecies[i] = ((Integer)removedIndecies.elementAt(i)).intValue();

					StatusTreeNode node = ((StatusTreeNode)removedNodes.elementAt(i));
					root.remove(node);
					// For a 401 node, also forget its saved expansion state, keyed by gateway id.
					if (node.type == 401)
					{
						long id = ((FrontPanel.BovpnGwInfo)node.getUserObject()).id;
						removeExpandedBovpnGwNode(id);
					}
				}

				this.nodesWereRemoved(root, indecies, removedNodes.toArray());
			}
		}
	}

}
