package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FrontPanelTreePanel extends JPanel {

    /**
     * The tree model for the status tree
     */
    private StatusTreeModel statusTreeModel;

    /**
     * The status tree.
     */
    private JTree statusTree;

	/**
	 * an instance of the frontpanel
	 */
	private FrontPanel frontPanel;

	/**
	 * a lock on the warnings to make sure that whenever setWarnings is
	 * called nothing else gets written on top of it.
	 */
	private static final Object WARNING_LOCK = new WarningLock();

	
    public void setWirelessDualRadioInfo(FrontPanel.WirelessRadioInfo wireless24gRadioInfo, FrontPanel.WirelessRadioInfo wireless5gRadioInfo) {
    	// Each delegating setter fails fast with IllegalArgumentException while the model is
    	// unset, rather than dereferencing null.
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setWirelessDualRadioInfo(wireless24gRadioInfo, wireless5gRadioInfo);
    }
    
    public void setDNSServer(Vector<String> dnsServers){
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}
    	
    	statusTreeModel.setDNSServer(dnsServers);
    }
    
    /**
     * Set the certificate list
     */
    public void setCertList(FrontPanel.CertInfo[] certInfos) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setCertList(certInfos);
    }

    /**
     * Set the bovpn list
     */
    public void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError,
							   FrontPanel.BovpnGwInfo[] bovpnGwInfos)
    {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setBovpnGwList(globalError, bovpnGwInfos);
    }

    /**
     * Set the tunnel list
     */
    public void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setTunnelList(lrPairInfos, bovpnGwId);
    }

    /**
     * Set the tls list
     */
    public void setBovpnTlsList(FrontPanel.BovpnTlsInfo[] bovpnTlsInfos) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setBovpnTlsList(bovpnTlsInfos);
    }

    /**
     * Set the muvpn list
     */
    public void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setRasUserList(rasInfos);
    }

    /**
     * Set the sslvpn list
     */
    public void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

    	statusTreeModel.setSslUserList(sslInfos);
    }
    
    /**
     * Set the pptp list
     */
    public void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setPptpUserList(pptpInfos);
    }
    
    public void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setL2tpUserList(l2tpInfos);
    }


    /**
     * Sets the AV info
     */
    public void setAVInfo(String avInfo) {
    	if (avInfo == null) {
    		throw new IllegalArgumentException("avInfo cannot be null");
    	}

    	// Only the string is checked here. A null model still fails, with NullPointerException
    	// instead of IllegalArgumentException.
    	statusTreeModel.setAVInfo(avInfo);
    }

 	/**
     * Sets the IAV info
     */
    public void setIAVInfo(String iavInfo) {
    	// Unlike the sibling setters, a null iavInfo is passed through unchecked.
    	statusTreeModel.setIAVInfo(iavInfo);
    }
    /**
     * Sets the IPS info
     */
    public void setIPSInfo(String ipsInfo) {
		if (ipsInfo == null) {
    		throw new IllegalArgumentException("ipsInfo cannot be null");
    	}

    	statusTreeModel.setIPSInfo(ipsInfo);
    }

    public void setSpamInfo(String spamInfo){
    	if (spamInfo == null) {
    		throw new IllegalArgumentException("spamInfo cannot be null");
    	}
    	statusTreeModel.setSpamInfo(spamInfo);
    }
    
    public void setWbInfo (String wbInfo){
    	if (wbInfo == null) {
    		throw new IllegalArgumentException("wbInfo cannot be null");
    	}
    	statusTreeModel.setWbInfo(wbInfo);
    }
    
    public void setRaInfo (String raInfo){
    	if (raInfo == null) {
    		throw new IllegalArgumentException("raInfo cannot be null");
    	}
    	statusTreeModel.setRaInfo(raInfo);
    }
    
    public void setGeoInfo (String geoInfo){
    	if (geoInfo == null) {
    		throw new IllegalArgumentException("geoInfo cannot be null");
    	}
    	statusTreeModel.setGeoInfo(geoInfo);
    }
    
    public void setDlpInfo (String dlpInfo){
    	if (dlpInfo == null) {
    		throw new IllegalArgumentException("dlpInfo cannot be null");
    	}
    	statusTreeModel.setDlpInfo(dlpInfo);
    }
    
    public void setAptInfo (String aptInfo){
    	if (aptInfo == null) {
    		throw new IllegalArgumentException("aptInfo cannot be null");
    	}
    	statusTreeModel.setAptInfo(aptInfo);
    }
    
    public void setAppControlInfo (String appControlInfo){
    	if (appControlInfo == null) {
    		throw new IllegalArgumentException("appControlInfo cannot be null");
    	}
    	statusTreeModel.setAppControlInfo(appControlInfo);
    }

    /**
     * Sets server information of the mgmt ssl vpn.
     */    
    protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setMgmtSslVpnServer(serverInfo);
    }

    /**
     * Sets client information of the mgmt ssl vpn tunnel.
     */    
    protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setMgmtSslVpnClient(clientInfo);
    }


    /**
     * calls out to check whether to refresh the service warnings
     * upon getting a detail status update.
     */
    public void refreshExpiredServiceWarnings (boolean hideExpiredServiceWarnings) {
    	if (statusTreeModel == null) {
    		throw new IllegalArgumentException("statusTreeModel cannot be null");
    	}

		// Warning refreshes and warning sets hold the same static lock, so neither can interleave
		// with the other. Because the lock is static, it is shared across every panel instance.
		synchronized (WARNING_LOCK) {
			statusTreeModel.refreshExpiredServiceWarnings ( hideExpiredServiceWarnings);
		}
    }


    /**
     * setwarnings.
     */
    public void setWarnings(Vector warnings, int warningType) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// This holds the lock shared with refreshExpiredServiceWarnings, so a full warning set is
		// never overwritten partway through.
		synchronized (WARNING_LOCK) {
			statusTreeModel.setWarnings(warnings, warningType);
		}
    }


	/*
	 * reset the front panel with the given interface, bovpn and muvpn data
	 */
	public void clearTraffic(FrontPanel.InterfaceInfo[] ifInfos,
    						 FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos,
     						 FrontPanel.ErrorMessageInfo globalBovpnError,
     						 FrontPanel.BovpnGwInfo[] bovpnGwInfos,
     						 FrontPanel.RasVpnUserInfo[] rasInfos)
	{
 	    // This resets interfaces, BOVPN gateways and MUVPN users in that order. Each call rejects
 	    // a missing model.
 	    setInterfaceList(ifInfos, vlanBrLaInfos);
        setBovpnGwList(globalBovpnError, bovpnGwInfos);
        setRasUserList(rasInfos);
        // Tunnel lists are pushed per gateway only after the gateway list itself is set, and
        // gateways with null lrPairInfos are skipped. A null bovpnGwInfos array throws here.
        for (int i = 0; i < bovpnGwInfos.length; i++) {
            if (bovpnGwInfos[i].lrPairInfos != null) {
                setTunnelList(bovpnGwInfos[i].lrPairInfos, bovpnGwInfos[i].id);
            }
        }
	}

    /**
     * Sets the LTE modem info
     */
    public void setLteModemInfo(FrontPanel.LteModemInfo lteModemInfo) {
        if (statusTreeModel == null) {
            throw new IllegalArgumentException("statusTreeModel cannot be null");
        }

        statusTreeModel.setLteModemInfo(lteModemInfo);
    }


	/**
	 * The status tree model for the products.
	 * This makes sure we always have a root
	 */
	class StatusTreeModel extends DefaultTreeModel {
        /**
         * The root node.
         */
        private StatusTreeNode fbRoot;
		/**
		 * Child nodes are created lazily in setBasicInfo. Optional ones stay null when the
		 * appliance lacks the feature.
		 */
		private StatusTreeNode nWarnings;
		private StatusTreeNode nInterfaces;
		private StatusTreeNode nCerts;
		private StatusTreeNode nBoVpn;
		private StatusTreeNode nMuvpn;
		private StatusTreeNode nMuvpnIkev2;
		private StatusTreeNode nSslvpn;
        private StatusTreeNode nPptp;
        private StatusTreeNode nL2tp;
		private StatusTreeNode nSecRpt;
        private StatusTreeNode nMgmtSslVpnServer;
        private StatusTreeNode nMgmtSslVpnClient;

		//true if expired service warnings are to be hidden
		private boolean hideExpiredServiceWarnings = false;
		//holds a list of strings of features whose expired warning has already been added to the detail warnings..
		private Vector expiredFeatureWarningList = new Vector();

		//holds the list of feature names for which warnings will get generated
		String[] serviceFeatureList = {DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_LIVESECURITY)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)
												       ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT_TRIAL), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT)
												       
											 };


		/**
		 * Class constructor
		 */
		protected StatusTreeModel() {
			// The root starts with placeholder text until basic info replaces its user object, so
			// the tree always has a root.
			super(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.neverContacted"), 1));
			fbRoot = (StatusTreeNode)getRoot();
		}

		/**
		 * Expand all children of the warnings node when it is expanded
		 */
		protected void expandWarnings(TreeExpansionEvent e) {
			TreePath path = e.getPath();
			// Only expansion of the warnings node itself triggers this. Each direct child is
			// expanded in turn, and deeper levels are left alone.
			if (path.getLastPathComponent() == nWarnings) {
				for (int i = 0; i < nWarnings.getChildCount(); i++) {
					statusTree.expandPath(path.pathByAddingChild(nWarnings.getChildAt(i)));
				}
			}
		}

		/**
		 * Set an error message as the text of the root node
		 */
		protected void setRefreshError(String errMsg) {
			// The error text replaces the root's user object, including any basicInfo set earlier,
			// until the next setBasicInfo.
			fbRoot.setUserObject(errMsg);
			nodeChanged(fbRoot);
		}

		/**
		 * Sets the basic information
		 */
		protected void setBasicInfo(FrontPanel.BasicInfo basicInfo) {
			if (basicInfo == null) {
				throw new IllegalArgumentException("basicInfo cannot be null");
			}

            // frontPanel.getAppliance() is cast to VclassAppliance, so a different appliance type
            // fails here with ClassCastException before the tree is touched.
            boolean supportsL2TP = ((VclassAppliance)frontPanel.getAppliance()).supportsL2TP();
            boolean supportsPPTP = ((VclassAppliance)frontPanel.getAppliance()).supportsPPTP();
            boolean supportsMuvpnIkev2 = ((VclassAppliance)frontPanel.getAppliance()).supportsMobileIkev2();

			fbRoot.setUserObject(basicInfo);
			// Both 0 and 1 children count as a first-time build, because a warnings node may
			// already sit under the root before any basic info has arrived. With 2 or more
			// children the node set is assumed to exist, and only the PPTP and L2TP nodes are
			// added or removed.
			if ((fbRoot.getChildCount() == 0) || (fbRoot.getChildCount() == 1)) {
                // setup the data the first time... could have been the warnings
				nInterfaces = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.interfaces"), 4);
				nCerts = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.certs"), 5);
				nBoVpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.bovpn"), 6);
				nMuvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn"), 7);

                if ( supportsMuvpnIkev2 ) {
                    nMuvpnIkev2 = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn_ikev2"), 15);
                }

                if (((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
                    nSslvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.sslvpn"), 8);
                    nMgmtSslVpnServer = new StatusTreeNode(null, 13);
                    nMgmtSslVpnClient = new StatusTreeNode(null, 14);
                }

                // This is cleared so the later branch that adds or removes nodes sees null
                // whenever PPTP was not inserted here. nL2tp gets no such reset and keeps any
                // earlier value.
                nPptp = null;
                
                if(supportsPPTP) {
                    nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), 9);
                }
                
                if(supportsL2TP) {
                    nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);
                }

                nSecRpt = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.securityServices"), 11);
				// New nodes go after whatever the root already holds. If one warnings child is
				// present, the offset is 1, so interfaces land at index 1 and certs at index 2.
				int offset = fbRoot.getChildCount();
				fbRoot.insert(nInterfaces, 0+offset);
				fbRoot.insert(nCerts, 1+offset);
				fbRoot.insert(nBoVpn, 2+offset);
				fbRoot.insert(nMuvpn, 3+offset);
				// The optional nodes share the slot 4+offset, and offset is bumped after each one
				// that is inserted. With all of them present, IKEv2, SSL VPN, PPTP and L2TP take
				// consecutive indices, and security services comes last.
				if ( supportsMuvpnIkev2 ) {
				    fbRoot.insert(nMuvpnIkev2, 4+offset);
				    offset++ ;
				}
				if (((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
                    fbRoot.insert(nSslvpn, 4+offset);
                    offset++ ;
				}

                if (supportsPPTP) {
                    fbRoot.insert(nPptp, 4+offset);
                    offset++ ;
                }
                
                if(supportsL2TP) {
                    fbRoot.insert(nL2tp, 4+offset);
                    offset++;
                }

				fbRoot.insert(nSecRpt, 4+offset);
				// A full structure event is needed because several children were inserted without
				// individual insertion notifications.
				nodeStructureChanged(fbRoot);
			} else {
                /*
                 * dynamically add / remove supported protocols according
                 * to current active features
                 */
                if(supportsPPTP) {
                    if(nPptp == null) {
                        // The new PPTP node goes right after the SSL VPN node. If nSslvpn was
                        // never created or is not a child, getIndex returns -1, so the insert
                        // lands at index 0.
                        int prevIndex = fbRoot.getIndex(nSslvpn);
                        nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), 9);
                        fbRoot.insert(nPptp, prevIndex + 1);
                        nodeStructureChanged(fbRoot);
                    }
                } else {
                    if(nPptp != null) {
                        fbRoot.remove(nPptp);
                        nPptp = null;
                        nodeStructureChanged(fbRoot);
                    }
                }
                
                // L2TP is only ever added on this path. When support goes away the existing node
                // is left in the tree.
                if(supportsL2TP) {
                    if(nL2tp == null) {
                        int prevIndex;
                        // L2TP follows PPTP when PPTP is shown, otherwise it follows SSL VPN. PPTP
                        // has already been reconciled above, so nPptp reflects the current feature
                        // state.
                        if(nPptp != null) {
                            prevIndex = fbRoot.getIndex(nPptp);
                        }
                        else {
                            prevIndex = fbRoot.getIndex(nSslvpn);
                        }
                        nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);
                        fbRoot.insert(nL2tp, prevIndex + 1);
                        nodeStructureChanged(fbRoot);
                    }
                }

				// The structure is unchanged here, so only the root's own display is refreshed to
				// show the new basicInfo.
				nodeChanged(fbRoot);
			}
		}
}
}
