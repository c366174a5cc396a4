/*
 * Shows the hotspot users currently signed on to one appliance in a modal, read-only table and
 * lets the operator disconnect the selected users or all of them. The constructor builds the
 * widgets in jbInit and then runs doRefresh once, so the dialog opens already filled. doRefresh
 * asks the appliance agent for its authentication list, rebuilds the table model and hides columns
 * the appliance cannot fill. doDelete and doDeleteAll collect session ids from the model and hand
 * them to LogoffUserAction, which can call back into doRefresh(Object) to reload. Every row keeps
 * its session id in model column 0, which is removed from the visible column model.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Element;

public class HotspotUsersDialog extends CDialog implements LogoffUserAction.UserRefreshCallback {
 
    /**
     * Kept so it can be passed to LogoffUserAction as the owner frame of the logoff action.
     */
    private CFrame parentFrame;
    /**
     * The appliance queried and acted on; doRefresh casts it to VclassAppliance to check which
     * optional columns it supports.
     */
    private Appliance appl;
    private JButton btnRefresh;
    private JButton btnDelete;
    private JButton btnClear;
    private JButton btnClose;
    private JLabel lblCount;
    private JTable tblHosts;
    /**
     * Holds one Vector per user in columnVector order, including the session id column that the
     * table view hides.
     */
    private DefaultTableModel tblModel;
    /**
     * Model column headers, reused on every setDataVector call so each rebuilt model keeps the
     * same columns in the same order.
     */
    private Vector columnVector;
    
    /**
     * These header strings are also the keys doRefresh passes to JTable.getColumn to find the
     * columns it hides or restores.
     */
    private static final String strHotspotName = Resource.getString("HotspotUsersDialog.hotspotName");
    private static final String strUserName  =    Resource.getString("HotspotUsersDialog.userName");

    /**
     * Bounds a column had before doRefresh first hid it; zero means none were captured yet.
     * Example: a column with min 15 and max 200 when first hidden saves 15 and 200 and is set to
     * 0/0/0; a later refresh that finds the feature supported and the max at 0 restores min 15 and
     * max 200 at its preferred width.
     */
    private int columnUserNameMaxWidth;
    private int columnUserNameMinWidth;
    private int columnHotspotNameMaxWidth;
    private int columnHotspotNameMinWidth;

    
    /**
     * Exceptions from building the layout or from the first refresh are printed and the dialog is
     * still created; doRefresh also catches and logs its own failures.
     */
    public HotspotUsersDialog(CFrame parent, Appliance appl) {
        super(parent, Resource.getString("HotspotUsersDialog.title"), true);
        
        parentFrame = parent;
        this.appl = appl;

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        try {
            jbInit();
            pack();
            doRefresh();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Must run before doRefresh, which uses btnRefresh, tblHosts and tblModel created here.
     */
    private void jbInit() {
        btnRefresh = new JButton(Resource.getString("VclassApplianceDetailFrame.refresh"));
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRefresh();
            }
        });

        btnDelete = new JButton(Resource.getString("HotspotUsersDialog.disconnect"));
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDelete();
            }
        });

        btnClear = new JButton(Resource.getString("VclassApplianceDetailFrame.clear"));
        btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDeleteAll();
            }
        });

        // Shows zero until the first successful refresh replaces the text with the real count.
        lblCount = new JLabel(Resource.getString("HotspotUsersDialog.count", "0"));

        // column 0 is reserved for sessionId
        tblModel = new DefaultTableModel() {
            // Returning false for every cell makes the table read-only, so no cell editor ever
            // starts.
            public boolean isCellEditable(int row, int column) { return false; }
        };
        columnVector = new Vector();
        // The session id must come first: doDelete and doDeleteAll read it as model column 0, and
        // doRefresh adds row values in this same order.
        columnVector.add("session_id");
        columnVector.add(strHotspotName);
        columnVector.add(strUserName);
        columnVector.add(Resource.getString("AuthListPanel.ipaddresss"));
        columnVector.add(Resource.getString("HotspotUsersDialog.macAddr"));
        tblModel.setDataVector(new Vector(), columnVector);
        tblModel.fireTableDataChanged();

        tblHosts = new JTable(tblModel);
        tblHosts.setShowGrid(false);
        tblHosts.setFillsViewportHeight(true);

        tblHosts.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent le) {
                // Intermediate events during a drag-selection are skipped, so Disconnect is
                // toggled only once the selection settles.
                if (le.getValueIsAdjusting()) {
                    return;
                }

                int[] rows = tblHosts.getSelectedRows();
                // Disconnect is usable only while at least one row is selected.
                btnDelete.setEnabled(rows.length > 0);
            }
        });

        // remove the sessionId column
        tblHosts.getColumnModel().removeColumn(tblHosts.getColumn("session_id"));

        JScrollPane tblPane = new JScrollPane(tblHosts);
        
        JPanel hostListPane = new JPanel(new GridBagLayout());
        hostListPane.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(Resource.getString("HotspotUsersDialog.title")),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label, the table and the count
        // each span the whole row.
        hostListPane.add(new JLabel(Resource.getString("HotspotUsersDialog.table.label")),
                         new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 0, 0));
        // Weights of 1.0 in both directions let the table take all extra space when the dialog is
        // resized.
        hostListPane.add(tblPane,
                         new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
        hostListPane.add(lblCount,
                         new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(3, 0, 7, 0), 0, 0));
        hostListPane.add(btnRefresh,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 0, 0));
        // The glue and Disconnect share cell (1,3): the glue takes the spare width while the
        // button is anchored to the cell's east edge, keeping it apart from Refresh.
        hostListPane.add(Box.createHorizontalGlue(),
                         new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        hostListPane.add(btnDelete,
                         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 0, 0));

        btnClose = new JButton(Resource.getString("VclassApplianceDetailFrame.close"));
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposes the dialog, the same effect DISPOSE_ON_CLOSE gives the window's close
                // box.
                dispose();
            }
        });
        
        JPanel closePane = new JPanel(new BorderLayout());
        closePane.add(btnClose, BorderLayout.EAST);

        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.add(hostListPane, BorderLayout.CENTER);
        mainPane.add(closePane, BorderLayout.SOUTH);
        mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        closePane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        getContentPane().add(mainPane);
    }

    /**
     * Runs synchronously on the calling thread, so the dialog waits until sendCommand returns
     * before the table changes.
     */
    public void doRefresh() {
        // Stays 0 if the request fails, which leaves Clear disabled in the finally block.
        int count = 0;
        
        try {
            // Controls are off while the request is in flight so no second refresh or logoff
            // starts from stale rows; the finally block turns them back on.
            btnRefresh.setEnabled(false);
            btnDelete.setEnabled(false);
            btnClear.setEnabled(false);
            tblHosts.setEnabled(false);
            
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/authentication/list");
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            
            // we are just interested in hotspot users
            request.addParam("type", new Integer(7));
            request.setCompressResponse(true);
            
            // A null reply or a payload that is not a WgXmlRpcResponse throws below and is logged
            // by the catch block, leaving the previous rows in place.
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);

            WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
            // Each list element is a JDOM user element whose child values are read by name below.
            List userList = response.getList("/authentication/list/user");
            count = userList.size();
            
            Vector data = new Vector();
            Iterator i = userList.iterator();

            while (i.hasNext()) {
                Vector row = new Vector();

                Element user = (Element)i.next();

                String sessionId = VclassAppliance.getString(user, "session_id");
                String hotspotName = VclassAppliance.getString(user, "hotspot_name");
                String userName = VclassAppliance.getString(user, "user_id");
                String ipAddr = VclassAppliance.getString(user, "user_ip");
                String macAddr = VclassAppliance.getString(user, "user_mac");

                // The order must match columnVector, with the session id first.
                row.add(sessionId);
                row.add(hotspotName);
                row.add(userName);
                row.add(ipAddr);
                row.add(macAddr);

                data.add(row);
            }

            // Replacing the data vector makes the JTable rebuild its columns from the model, so
            // the session id column reappears with default widths; that is why the hiding below
            // and the removal after it are repeated on every refresh.
            tblModel.setDataVector(data, columnVector);
            // JTable.getColumn throws IllegalArgumentException when no column has this header; the
            // catch block then logs it and the count label is not updated.
            TableColumn userNameColumn = tblHosts.getColumn(strUserName);

            if (!((VclassAppliance)appl).supportsHotspotUserName()) {
            	// disable the user name column
            	if (userNameColumn.getMaxWidth() > 0) {
            		// Bounds are saved only the first time, so later hides keep the values needed
            		// to restore the column.
            		if (columnUserNameMaxWidth == 0) {
            			columnUserNameMaxWidth = userNameColumn.getMaxWidth();
        				columnUserNameMinWidth = userNameColumn.getMinWidth();
            		}

            		// Widths of 0 with resizing off hide the column while it stays in the model
            		// and the column model.
            		setColumnWidth(userNameColumn, 0, 0, 0, false);
            	}     		
        	} else {
        		// A max width of 0 marks a column this dialog hid earlier; it is restored with the
        		// saved bounds now that the appliance supports user names.
        		if (userNameColumn.getMaxWidth() == 0) {
        			setColumnWidth(userNameColumn,
        				userNameColumn.getPreferredWidth(),
        				columnUserNameMinWidth,
        				columnUserNameMaxWidth,
        				true);
            	}
            }

            TableColumn hotspotNameColumn = tblHosts.getColumn(strHotspotName);

            // Same hide-and-restore logic as for the user name column, driven by whether the
            // appliance supports multiple hotspots.
            if (!((VclassAppliance)appl).supportsMultipleHotspots()) {
            	// disable the hotspot name column
            	if (hotspotNameColumn.getMaxWidth() > 0) {
            		if (columnHotspotNameMaxWidth == 0) {
            			columnHotspotNameMaxWidth = hotspotNameColumn.getMaxWidth();
        				columnHotspotNameMinWidth = hotspotNameColumn.getMinWidth();
            		}

            		setColumnWidth(hotspotNameColumn, 0, 0, 0, false);
            	}     		
        	} else {
        		if (hotspotNameColumn.getMaxWidth() == 0) {
        			setColumnWidth(hotspotNameColumn,
            			hotspotNameColumn.getPreferredWidth(),
        				columnHotspotNameMinWidth,
        				columnHotspotNameMaxWidth,
        				true);
            	}
            }

            tblModel.fireTableDataChanged();

            // remove the sessionId column
            tblHosts.getColumnModel().removeColumn(tblHosts.getColumn("session_id"));

            // Updated only after a successful refresh; on failure the label keeps its previous
            // count.
            lblCount.setText(Resource.getString("HotspotUsersDialog.count", Integer.valueOf(count)));
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        } finally {
            // Disconnect is left disabled here; the selection listener turns it back on once rows
            // are selected.
            btnRefresh.setEnabled(true);
            tblHosts.setEnabled(true);
            btnClear.setEnabled(count != 0);
        }
    }

    /**
     * Used for both the user name and hotspot name columns despite the parameter name. The width
     * is set after both bounds so it is clamped into them; with 0, 0, 0 the column collapses.
     */
    private void setColumnWidth(TableColumn userNameColumn, int width, int minWidth, int maxWidth,
                                boolean isResizable)
    {
        userNameColumn.setMinWidth(minWidth);
        userNameColumn.setMaxWidth(maxWidth);
        userNameColumn.setWidth(width);
        userNameColumn.setResizable(isResizable);
    }

    /**
     * Callback entry for LogoffUserAction; the argument is ignored and the list is read again from
     * the appliance.
     */
    public void doRefresh(Object hostList) { doRefresh(); }

    private void doDelete() {
        // get the current selection
        int[] rows = tblHosts.getSelectedRows();
        Vector<String> hosts = new Vector<String>(rows.length);

        // obtain the selected row's leading column
        for (int i = 0; i < rows.length; i++) {
            // The selected view rows are used directly as model rows, which holds because the
            // table has no sorter or filter. Column 0 here is the model's hidden session id, not
            // the first visible column.
            hosts.add(tblModel.getValueAt(rows[i], 0).toString());
        }

        // reuse the logoff command
        LogoffUserAction loAction = new LogoffUserAction(appl, parentFrame, hosts);
        // Registers this dialog so the action can call doRefresh(Object) to reload the list after
        // the logoff.
        loAction.setRefreshCallback(this);
        // The action runs directly with a synthetic event whose source is the Disconnect button
        // and whose command is its label.
        loAction.actionPerformed(new ActionEvent(
            btnDelete,
            ActionEvent.ACTION_PERFORMED,
            Resource.getString("HotspotUsersDialog.disconnect")));
    }

    private void doDeleteAll() {
        // Takes every row in the model whatever is selected; an empty model gives an empty list of
        // ids.
        Vector dataV = tblModel.getDataVector();
        Vector<String> hosts = new Vector<String>(dataV.size());

        // obtain the leading column
        for (Enumeration e = dataV.elements(); e.hasMoreElements();) {
            Vector row = (Vector)e.nextElement();
            // Column 0 holds the session id string that doRefresh put first in each row.
            hosts.add((String)row.get(0));
        }
        
        // reuse the logoff command
        LogoffUserAction loAction = new LogoffUserAction(appl, parentFrame, hosts);
        loAction.setRefreshCallback(this);
        loAction.actionPerformed(new ActionEvent(
            btnClear,
            ActionEvent.ACTION_PERFORMED,
            Resource.getString("VclassApplianceDetailFrame.clear")));
    }
}
