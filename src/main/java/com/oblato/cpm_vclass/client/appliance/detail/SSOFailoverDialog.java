/*
 * Shows the single sign-on agents known to an appliance and lets the user force a failover to a
 * standby agent. The constructor fetches data from the appliance, builds the layout, wires the
 * listeners and then sets the initial enabled state. doRefresh fills a shared entry list that the
 * table model, the tooltip listener, the state logic and the failover handler all index by row
 * number. Failover runs through an appliance action that sends the command and refreshes the
 * dialog when the reply is not a string. guiComponentsState recomputes which controls are enabled
 * after every selection change and refresh.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.CatalogReader;
import com.oblato.util.WGImageFactory;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdom.Element;

public class SSOFailoverDialog extends UtilDialog {

	private static final long serialVersionUID = 1L;
	
    /**
     * Minimum and preferred size, in pixels, of the scroll pane that holds the agent table.
     */
    private static int mainTableWidth = 620;
    private static int mainTableHeight = 120;
    private static String title = Resource.getString("SSOFailoverDialog.ui.titleTxt");
    private static String topDescrTxt = Resource.getString("SSOFailoverDialog.ui.descrTxt");
    private static String topDescrNotEnabledTxt = Resource.getString("SSOFailoverDialog.ui.topDescrNotEnabledTxt");
    private static String tableColumnIpAddr = Resource.getString("SSOFailoverDialog.ui.tableColumnIpAddr");
    private static String tableColumnVersion = Resource.getString("SSOFailoverDialog.ui.tableColumnVersion");
    private static String tableColumnLastConnected = Resource.getString("SSOFailoverDialog.ui.tableColumnLastConnected");
    private static String tableColumnStatus = Resource.getString("SSOFailoverDialog.ui.tableColumnStatus");
    private static String tableColumnDescription = Resource.getString("SSOFailoverDialog.ui.tableColumnDescription");
    private static String connecting = Resource.getString("SSOFailoverDialog.ui.connecting");
    private static String connected = Resource.getString("SSOFailoverDialog.ui.connected");
    private static String standby = Resource.getString("SSOFailoverDialog.ui.standby");
    private static String unreachable = Resource.getString("SSOFailoverDialog.ui.unreachable");
    private static String incompatible = Resource.getString("SSOFailoverDialog.ui.incompatible");
    private static String unknown = Resource.getString("SSOFailoverDialog.ui.unknown");
    private static String refreshBtn = Resource.getString("SSOFailoverDialog.ui.refreshBtn");
    private static String manuallyFailoverDescrTxt = Resource.getString("SSOFailoverDialog.ui.manuallyFailoverDescrTxt");
    private static String closeBtn = Resource.getString("SSOFailoverDialog.ui.closeBtn");
    private static String failoverBtn = Resource.getString("SSOFailoverDialog.ui.failoverBtn");
    private static String tipsText = Resource.getString("SSOFailoverDialog.ui.tipsText");
    private static String mouseOverTipsText = Resource.getString("SSOFailoverDialog.ui.mouseOverTipsText");
        
    /**
     * Codes for the parsed connection_status value; getConnectionStatusDisplay maps 0 to 4 to
     * their labels and any other number to the unknown label.
     */
    private static int CONNECTING = 0;
    private static int CONNECTED = 1;
    private static int STANDBY = 2;
    private static int UNREACHABLE = 3;
    private static int INCOMPATIBLE = 4;
    /**
     * Enabled flag from the last refresh; 0 puts the dialog into its not-enabled state, and any
     * other value enables the agent controls.
     */
    private int ssoEnabled = 0;
	
    /**
     * Model index of the status column, which the tooltip listener checks.
     */
    private static int COLUMN_CONNECTION_STATUS = 3;
    
    private Appliance appl;

    /**
     * Entries parsed by the last refresh, in the order the response lists them.
     */
    private ArrayList<SSOFailoverObj> allUserEntries = new ArrayList<SSOFailoverObj>();
    /**
     * After each refresh this refers to the same list object as allUserEntries, not a copy; the
     * model, the listeners and the failover handler read rows from it.
     */
    private ArrayList<SSOFailoverObj> clonedUserEntries = new ArrayList<SSOFailoverObj>();
    
    private JLabel lblDescr = new JLabel(topDescrTxt);
    private JLabel lblDescrNotEnabled = new JLabel(topDescrNotEnabledTxt);
    private JScrollPane scpEntries = new JScrollPane();
    /**
     * createMainPanel replaces this with a new table before the dialog is shown, so the listeners
     * that initialize adds attach to that later instance.
     */
    private JTable tblEntries = new SSOEntriesTable(new MyTableModel());
    private JLabel lblAgentIcon = new JLabel(tipsText);
    private JButton btnRefresh = new JButton(refreshBtn);
    private JButton btnFailover = new JButton(failoverBtn);
    private JLabel lblManuallyFailover = new JLabel(manuallyFailoverDescrTxt);
    private JButton btnClose = new JButton(closeBtn);

    /**
     * The refresh runs first so that ssoEnabled and the entries exist before the layout and state
     * are set. A failure in any step is logged and shown in an error dialog, and the dialog may
     * then be only partly built.
     */
    public SSOFailoverDialog(Frame frame, Appliance appl, boolean modal) {
        super(frame, title, modal);

        try {
            this.appl = appl;
            doRefresh();
            initUI();
            initialize();
    	    initializeState();
    	    HelpManager.registerHelpKey(this);	
    	    
        } catch (Throwable ex) {
            EZLogger.printStackTrace(ex);
            CDialog.error(this.getParent(), ex.getMessage());
        }
    }

    private void initUI() {
        JPanel pnlMain = createMainPanel();
        JPanel pnlButton = createButtonPanel();

        JPanel pnlRoot = new JPanel(new GridBagLayout());
        pnlRoot.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        getContentPane().add(pnlRoot, BorderLayout.CENTER);

        // The main panel takes all vertical growth (weighty 1), while the button row only
        // stretches horizontally.
        pnlRoot.add(pnlMain, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        pnlRoot.add(pnlButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

        pack();
        setResizable(true);
    }

    private JPanel createMainPanel() {
        JPanel mainPanl = new JPanel(new GridBagLayout());
        mainPanl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(topDescrTxt), BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        JPanel topPanl = new JPanel(new BorderLayout(5, 5));
        topPanl.add(lblDescrNotEnabled, BorderLayout.WEST);

        tblEntries = new SSOEntriesTable(new MyTableModel());
        // Without a row sorter, view rows equal model rows, and the listeners rely on this when
        // they use a view row to index the entry list.
        tblEntries.setAutoCreateRowSorter(false);
        scpEntries.getViewport().add(tblEntries, null);

        lblDescr.setFocusable(false);
        scpEntries.setMinimumSize(new Dimension(mainTableWidth, mainTableHeight));
        scpEntries.setPreferredSize(new Dimension(mainTableWidth, mainTableHeight));
        scpEntries.getViewport().setBackground(Color.white);
        
        JPanel pnlFailover = new JPanel(new GridBagLayout());
        pnlFailover.add(btnFailover, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 3), 0, 0));
        pnlFailover.add(lblManuallyFailover, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 3, 3, 0), 0, 0));
        // Glue in column 2 with weightx 2 absorbs the extra width, so the failover button and its
        // label stay at the left.
        pnlFailover.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 1, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        lblAgentIcon.setIcon(WGImageFactory.getInstance().getImage("com/oblato/vpm/images/infoSmall.png"));

        mainPanl.add(topPanl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 0, 0));
        mainPanl.add(scpEntries, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 3, 3), 0, 0));
        mainPanl.add(pnlFailover, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 0, 0));
        // The tips label is placed at grid row 4; nothing occupies row 3, so that row takes no
        // space.
        mainPanl.add(lblAgentIcon, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 3, 3), 0, 0));

        return mainPanl;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanl = new JPanel(new BorderLayout(5, 5));

        JPanel pnlLeft = new JPanel();
        FlowLayout leftLayout = new FlowLayout();
        pnlLeft.setLayout(leftLayout);
        leftLayout.setAlignment(FlowLayout.LEFT);
        leftLayout.setHgap(0);
        leftLayout.setVgap(0);
        
        JPanel pnlRight = new JPanel();
        FlowLayout rightLayout = new FlowLayout();
        pnlRight.setLayout(rightLayout);
        rightLayout.setAlignment(FlowLayout.RIGHT);
        rightLayout.setHgap(0);
        rightLayout.setVgap(0);
        
        // for buttons
        GridLayout gridLayout = new GridLayout();
        // One GridLayout instance is shared by both button panels: it has one row, 0 columns (as
        // many columns as there are components) and a 5-pixel gap.
        gridLayout.setRows(1);
        gridLayout.setColumns(0);
        gridLayout.setHgap(5);

        JPanel leftButtons = new JPanel();
        leftButtons.add(btnHelp, null);
        leftButtons.setLayout(gridLayout);

        JPanel rightButtons = new JPanel();
        rightButtons.add(btnRefresh, null);
        rightButtons.add(btnClose, null);
        rightButtons.setLayout(gridLayout);
        
        pnlLeft.add(leftButtons, null);
        // A width cap of 65535 leaves the width effectively unbounded while the height is limited
        // to 47.
        pnlLeft.setMaximumSize(new Dimension(65535, 47));
        pnlRight.add(rightButtons, null);
        pnlRight.setMaximumSize(new Dimension(65535, 47));
        buttonPanl.add(pnlLeft, BorderLayout.WEST);
        buttonPanl.add(pnlRight, BorderLayout.EAST);

        return buttonPanl;
    }

    /**
     * Sends a status request for the SSO info path, reads the enabled flag and, when it is
     * nonzero, builds one entry per ssoagent element, with its rowid set to its list position. If
     * sending or reading fails before the clear, the previous entries remain. If parsing fails
     * partway, for example on a non-numeric connection_status, the entries parsed so far remain.
     * In both cases the error is logged and shown.
     */
    private void doRefresh() {
    	try {
    		List ssoFailoverList = null;
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/authentication/sso/info");
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
            ssoEnabled = response.getInt("/authentication/sso/info/enabled");
            
            allUserEntries.clear();
            if (ssoEnabled != 0) {
            	ssoFailoverList = response.getList("/authentication/sso/info/list/ssoagent");
            	SSOFailoverObj newEntry = null;
            	Element lockedUserElement = null;
            	String ip = "";
            	String version = "";
            	String last_connected_time = "";
            	int connection_status = 0;
            	String description = "";
                for (int i = 0; i < ssoFailoverList.size(); i++) {
                	lockedUserElement = (Element)ssoFailoverList.get(i);
                	ip = lockedUserElement.getChildText("ip");
                	version = lockedUserElement.getChildText("version");
                	last_connected_time = lockedUserElement.getChildText("last_connected_time");
                	connection_status = Integer.parseInt(lockedUserElement.getChildText("connection_status"));
                	description = lockedUserElement.getChildText("description");
                	newEntry = new SSOFailoverObj(ip, version, last_connected_time, connection_status, description);
                	newEntry.setRowid(i);
                	allUserEntries.add(newEntry);
                }
            }
        } catch (Throwable ex) {
            EZLogger.printStackTrace(ex);
            CDialog.error(this.getParent(), ex.getMessage());
        }
        // This runs even after a failure, so the model reads the list that was just filled or
        // kept.
        clonedUserEntries = allUserEntries;
    }

    private void initialize() {
    	// Each selection change recomputes the enabled states, which switches the failover button
    	// on or off for the newly selected row.
    	tblEntries.getSelectionModel().addListSelectionListener(e -> {
    		guiComponentsState();
        });
        btnRefresh.addActionListener(e-> handleRefresh());
        btnFailover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 // handleFailover returns 0 only after the action has run, and
				 // JOptionPane.OK_OPTION is 0, so returnCode is set only then. No selection, a No
				 // answer or an error returns 1 and leaves returnCode unchanged.
				 if (handleFailover() != JOptionPane.OK_OPTION) {
	                    return;
	             }
				 returnCode = JOptionPane.OK_OPTION;
			}
		});
        btnClose.addActionListener(e-> closeAction());
        
        tblEntries.addMouseMotionListener(new MouseMotionAdapter() {
        	@Override
        	public void mouseMoved(MouseEvent e) {
        	    Point p = e.getPoint();
        	    // View rows index clonedUserEntries directly, which works because no row sorter is
        	    // installed; over empty space the row is -1 and the previous tooltip stays.
        	    // Example: hovering over the status cell of an entry with status 4 shows the
        	    // incompatibility tip, and any other cell clears it.
        	    int row = tblEntries.rowAtPoint(p);
        	    int col = tblEntries.columnAtPoint(p);
        	    if (row != -1) {
        	    	SSOFailoverObj entry = clonedUserEntries.get(row);
            	    if (col == COLUMN_CONNECTION_STATUS && entry.getConnectionStatus()==INCOMPATIBLE) {
            	    	tblEntries.setToolTipText(mouseOverTipsText);
            	    }else{
                        tblEntries.setToolTipText(null);
                    }
        	    }
        	}
        });
    }

    protected void closeAction() {
        dispose();
        returnCode = JOptionPane.OK_OPTION;
    }
    
    private void initializeState() {
        guiComponentsState();
    }
    
    /**
     * With SSO disabled, everything except Help and Close is disabled and the not-enabled label is
     * shown. With SSO enabled, the table is enabled only when it has rows, and failover is enabled
     * only for a selected row whose status is standby (2) and whose version comparison against
     * "12.2" gives zero or more.
     */
    private void guiComponentsState() {
    	btnHelp.setEnabled(true);
        btnClose.setEnabled(true);
        
    	if (ssoEnabled == 0) {
    		lblDescr.setEnabled(false);
            lblDescrNotEnabled.setVisible(true);
    		scpEntries.setEnabled(false);
    		tblEntries.setEnabled(false);
    		lblAgentIcon.setEnabled(false);
    		btnRefresh.setEnabled(false);
    		btnFailover.setEnabled(false);
    		lblManuallyFailover.setEnabled(false);
    	}else{
    		lblDescr.setEnabled(true);
            lblDescrNotEnabled.setVisible(false);
    		lblAgentIcon.setEnabled(true);
    		btnRefresh.setEnabled(true);
    		lblManuallyFailover.setEnabled(true);
    		// The row count comes from the model, so it is the size of clonedUserEntries.
    		if(tblEntries.getRowCount() == 0) {
                scpEntries.setEnabled(false);
                tblEntries.setEnabled(false);                
                
            } else if(tblEntries.getRowCount() != 0) {
                scpEntries.setEnabled(true);
                tblEntries.setEnabled(true);
                int rowSelected = tblEntries.getSelectedRow();
                if (rowSelected != -1) {
	                SSOFailoverObj entry = clonedUserEntries.get(rowSelected);
	                int compare = 0;
	                // If compareVersion throws, compare stays 0, so only the standby check decides
	                // whether the button is enabled.
	                try{
	                	compare = CatalogReader.compareVersion(entry.getVersion(), "12.2"); //the version we support failover 
	                }catch(Exception e){
	                	e.printStackTrace();
	                }
		    		if (entry.getConnectionStatus() == STANDBY && compare >= 0) {
		    			btnFailover.setEnabled(true);
			    	}else{
			    		btnFailover.setEnabled(false);
			    	}
                }else{
                	btnFailover.setEnabled(false);
                }
            }
    	}
    }
    
    /**
     * Clearing the selection fires the selection listener and leaves no row selected, so the
     * failover button ends up disabled. It also drops any old index that may lie beyond the new,
     * possibly shorter list.
     */
    private void handleRefresh() {
    	doRefresh();
    	tblEntries.clearSelection();
    	this.tblEntries.repaint();
    	this.tblEntries.revalidate();
    	guiComponentsState();
    }
    
    /**
     * Asks the user to confirm a failover to the selected agent's IP, then runs the failover
     * action. Returns 0 once the action has been started, and 1 when nothing is selected, the user
     * declines or an exception is thrown.
     */
    private int handleFailover() {
        try {
        	int rowSelected = tblEntries.getSelectedRow();
        	if (rowSelected == (-1)) {
        	    return (1);
        	}      
        	SSOFailoverObj entry = clonedUserEntries.get(rowSelected);
        	String confirmFailoverMsg = Resource.getString("SSOFailoverDialog.msg.areYouSureToFaioverMsg",entry.getIpAddr());
        	int ret = CDialog.confirm_yes_no(this, confirmFailoverMsg, title);
            if(ret == JOptionPane.NO_OPTION) 
                return (1);
            
            // The owner is cast to CFrame; if the owner is not one, the ClassCastException goes to
            // the catch below and is reported like any other error.
            new SSOAction(appl, (CFrame) this.getOwner(), entry.getIpAddr())
				.actionPerformed(new ActionEvent(this.btnFailover,ActionEvent.ACTION_FIRST,Resource.getString("UsbDriveDialog.backup")));       
        } catch (Throwable ex) {
            EZLogger.printStackTrace(ex);
            CDialog.error(this.getParent(), ex.getMessage());
            return (1);
        }

        return (0);
    }
    
    /**
     * Sends the failover command for one agent IP through the appliance action framework.
     */
    public class SSOAction extends AbstractApplianceAction {

    	private String ipAddr;
    	
        public SSOAction(Appliance appl, CFrame parent,  String ipAddr) {            
            super(Resource.getString("UsbDriveDialog.restore.title"), appl, parent);
            this.ipAddr = ipAddr;
        }

        @Override
        protected void action(Appliance appl, CFrame frame) throws Exception {            
            // A non-empty string reply is shown as an error, and an empty string or a null reply
            // does nothing. Any other reply refreshes this dialog's list and controls.
            Object resp = processRwRmi(frame, appl, Resource.getString("SSOFailoverDialog.ui.titleTxt"), //$NON-NLS-1$
            		DAgentManagerCommand.getSSOFailoverCommand(appl.id.longValue(), ipAddr));
            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, resp, Resource.getString("SSOFailoverDialog.ui.titleTxt"));
                    }
                } else{
                    SSOFailoverDialog.this.handleRefresh();
                }
            }//end if (resp != null)
        }//end action()

    }//end SSOAction
        
    
    
    /**
     * Maps the entry list onto five columns: IP, version, last connected, status and description.
     * The preferred widths 25, 25, 50, 25 and 50 are applied by the table, and an out-of-range
     * column index gives width 0 and an empty name.
     */
    private class MyTableModel extends SSOEntriesTable.EntryTableModel {

        private String[] columnNames = {tableColumnIpAddr, tableColumnVersion, tableColumnLastConnected, tableColumnStatus, tableColumnDescription};
        private int[] columnWidths = {25, 25, 50, 25, 50};

        @Override
        public int getColumnCount() {
        	return columnNames.length;
        }

        @Override
        public int getColumnWidth(int col) {
            if (col < 0) {
                return 0;
            }

            if (col >= columnNames.length) {
                return 0;
            }

            return columnWidths[col];
        }

        @Override
        public String getColumnName(int col) {
            if (col < 0) {
                return "";
            }

            if (col >= columnNames.length) {
                return "";
            }

            return columnNames[col];
        }

        @Override
        public int getRowCount() {
            return clonedUserEntries.size();
        }

        @Override
        synchronized public Object getValueAt(int row, int col) {
            if (row >= clonedUserEntries.size()) {
                return null;
            }

            SSOFailoverObj entry = clonedUserEntries.get(row);
            if (entry != null) {
            	if(col == 0)
            		return entry.getIpAddr();
            	else if(col==1)
            		return entry.getVersion();
            	else if(col==2)
            		return entry.getLastConnectedTime();
            	else if(col==3)
                	return entry.getConnectionStatusDisplay();
                else if(col==4)
                	return entry.getDescription();
            }
            return null;
        }
    }
    
    /**
     * Holds one agent row. Setters replace null strings with "", so entries built with the
     * five-argument constructor never return null for ip, version, time or description. The
     * no-argument constructor leaves every field except ipAddr null until it is set.
     */
    public static class SSOFailoverObj implements Cloneable {

    	private String ipAddr = "";
    	private String version;
        private String lastConnectedTime;
        private int connectionStatus;
        private String description;
        /**
         * This is -1 until setRowid is called; doRefresh sets it to the entry's position in the
         * response list.
         */
        private int rowid = -1;
        
        public SSOFailoverObj() {
        }

        public SSOFailoverObj(String ipAddr, String version, String lastConnectedTime, int connectionStatus, String description) {
        	setIpAddr(ipAddr);
        	setVersion(version);
        	setLastConnectedTime(lastConnectedTime);
        	setConnectionStatus(connectionStatus);
        	setDescription(description);
        }
        
        public String getLastConnectedTime() {
            return lastConnectedTime;
        }


        public void setLastConnectedTime(String lastConnectedTime) {
        	if (lastConnectedTime == null) {
                lastConnectedTime = "";
            }
            this.lastConnectedTime = lastConnectedTime;
        }

        public int getConnectionStatus() {
            return connectionStatus;
        }
        
        public void setConnectionStatus(int connectionStatus) {
        	this.connectionStatus = connectionStatus;
        }
        
        /**
         * Example: status 2 gives the standby text, and status 7 gives the unknown text.
         */
        public String getConnectionStatusDisplay() {
        	if (getConnectionStatus() == CONNECTING) {
        		return connecting;
        	}else if (getConnectionStatus() == CONNECTED) {
            	return connected;
            } else if (getConnectionStatus() == STANDBY)
            	return standby;
            else if (getConnectionStatus() == UNREACHABLE)
            	return unreachable;
            else if (getConnectionStatus() == INCOMPATIBLE)
            	return incompatible;
            else
            	return unknown;
        }

        public String getDescription() {
            return description;
        }
        
        public void setDescription(String description) {
            if (description == null)
                description = "";
            this.description = description;
        }
        
        public void setRowid(int val) {
            this.rowid = val;
        }
        public int getRowid() {
            return this.rowid;
        }
                
        /**
         * Copies every field through the setters, so null strings in the source become "" in the
         * clone.
         */
        public Object clone() {
        	SSOFailoverObj theClone = new SSOFailoverObj();
            theClone.setConnectionStatus(connectionStatus);
            theClone.setDescription(description);
            theClone.setIpAddr(ipAddr);
            theClone.setLastConnectedTime(lastConnectedTime);
            theClone.setVersion(version);
            theClone.setRowid(getRowid());
            return theClone;
        }

		public String getIpAddr() {
			return ipAddr;
		}

		public void setIpAddr(String ipAddr) {
			if (ipAddr == null)
				ipAddr = "";
			this.ipAddr = ipAddr;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			if (version == null)
				version = "";
			this.version = version;
		}

    }
}//end class
