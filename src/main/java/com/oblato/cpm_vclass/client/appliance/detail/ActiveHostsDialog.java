/*
 * Modal dialog that asks the appliance, in a single XML-RPC status request, for its firewall user
 * count and user list, and shows the sorted host IPs in a one-column, read-only table. When the
 * reported limit is 0, it shows the unlimited-message card instead of the table. The constructor
 * builds the widgets and then refreshes at once, and the Refresh button repeats that fetch. Delete
 * and Delete All build a DeleteHostAction with the chosen host strings (or null) and this dialog.
 * Each refresh disables the buttons first and re-enables them in a finally block.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.DeleteHostAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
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
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

/**
 * Displays the active hosts on the appliance and allows hosts to be deleted.
 * 
 *  When the appliance reports no host limit, a message saying so is shown instead of the host list.
 *  
 */
public class ActiveHostsDialog extends CDialog {
	
	/**
	 * Kept only so it can be handed to DeleteHostAction along with this dialog.
	 */
	private CFrame parentFrame;
    private Appliance appl;
	
	/**
	 * Uses CardLayout: the table scroll pane is stored under LIMITED_STR and the unlimited text
	 * under UNLIMITED_STR, and doRefresh switches between them.
	 */
	private JPanel cards;
	
    private JButton btnRefresh;
    private JButton btnDelete;
    private JButton btnFlush;
    private JButton btnClose;
    private JLabel lblCount;
    private JTable tblHosts;
    private DefaultTableModel tblModel;
    
    /**
     * Holds one column identifier that is passed to setDataVector on every refresh; the name never
     * shows because the table header is removed.
     */
    private Vector columnVector;

	private static final String LIMITED_STR = "limited";
    private static final String UNLIMITED_STR = "unlimited";

	
	public ActiveHostsDialog(CFrame frame, Appliance appl) {
		super(frame, Resource.getString("ActiveHostsDialog.title"), true);
		
		this.parentFrame = frame;
        this.appl = appl;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// jbInit must run before doRefresh, because doRefresh uses the buttons, table and cards it
		// creates. Any exception is only printed, so the dialog is still returned.
		try {
			jbInit();
			pack();
			doRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void jbInit() {
    	// put the unlimited message into a panel
    	JPanel unlimitedPane = new JPanel(new BorderLayout());
    	// A non-editable, word-wrapping text area in the dialog's font is used so that a long
    	// message wraps instead of being cut off.
    	JTextArea txtUnlimited = new JTextArea(Resource.getString("ActiveHostsDialog.unlimited"));
    	txtUnlimited.setLineWrap(true);
    	txtUnlimited.setWrapStyleWord(true);
    	txtUnlimited.setEditable(false);
    	txtUnlimited.setFont(getFont());
    	unlimitedPane.add(txtUnlimited, BorderLayout.CENTER);
    	
    	JScrollPane unlimitedSPane = new JScrollPane(unlimitedPane);

    	
    	btnRefresh = new JButton(Resource.getString("ActiveHostsDialog.refresh"));
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRefresh();
            }
        });
        
        btnDelete = new JButton(Resource.getString("ActiveHostsDialog.delete"));
        btnDelete.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		doDelete();
        	}
        });

        btnFlush = new JButton(Resource.getString("ActiveHostsDialog.deleteAll"));
        btnFlush.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		doDeleteAll();
        	}
        });

        // Shows zeros until the first successful refresh replaces the text.
        lblCount = new JLabel(Resource.getString("ActiveHostsDialog.count", "0", "0"));
        
        columnVector = new Vector();
        columnVector.add("hidden");
      
        // Every cell reports itself as not editable, so the table only selects rows and never
        // opens a cell editor.
        tblModel = new DefaultTableModel() {
        	public boolean isCellEditable(int row, int column) {
        		return false;
        	}
        };

        tblHosts = new JTable(tblModel);
        tblHosts.setShowGrid(false);
        tblHosts.setFillsViewportHeight(true);
        tblHosts.setTableHeader(null);
        tblHosts.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        	public void valueChanged(ListSelectionEvent le) {
        		// Intermediate drag events are skipped, so Delete is enabled only once a selection
        		// of at least one row has settled.
        		if ( le.getValueIsAdjusting() ) return;
        	
        		int[] rows = tblHosts.getSelectedRows();
        		
        		btnDelete.setEnabled(rows.length>0);
        	}
        });

        JScrollPane tblPane = new JScrollPane(tblHosts);
                                           
		// CardLayout shows the first card added, so the table is visible until a refresh reports a
		// limit of 0.
		cards = new JPanel(new CardLayout());
		cards.add(tblPane, LIMITED_STR);
		cards.add(unlimitedSPane, UNLIMITED_STR);
        
        JPanel hostListPane = new JPanel(new GridBagLayout());
        hostListPane.setBorder(BorderFactory.createTitledBorder(Resource.getString("ActiveHostsDialog.title")));
        
        // add the label at the top
        hostListPane.add(new JLabel(Resource.getString("ActiveHostsDialog.table.label")), new GridBagConstraints(0,0,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        // Weights of 1,1 with BOTH fill let the card panel take all extra space when the dialog is
        // resized.
        hostListPane.add(cards, new GridBagConstraints(0,1,0,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        hostListPane.add(lblCount, new GridBagConstraints(0,2,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(3,0,7,0),0,0));

        hostListPane.add(btnRefresh, new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        hostListPane.add(Box.createHorizontalGlue(), new GridBagConstraints(1,3,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
        // The glue and btnDelete share cell (1,3). The glue's weightx widens that column, and the
        // EAST anchor puts Delete at its right edge, beside btnFlush.
        hostListPane.add(btnDelete, new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        hostListPane.add(btnFlush, new GridBagConstraints(2,3,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        
        
        btnClose = new JButton(Resource.getString("ActiveHostsDialog.close"));
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        JPanel closePane = new JPanel(new BorderLayout());
        closePane.add(btnClose, BorderLayout.EAST);

        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.add(hostListPane, BorderLayout.CENTER);
        mainPane.add(closePane, BorderLayout.SOUTH);
        
        mainPane.setBorder(BorderFactory.createEmptyBorder(7,7,7,7));
        closePane.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
        
        
        getContentPane().add(mainPane);
    }

    public void doRefresh() {
    	// Read in the finally block so that Delete All stays disabled when the appliance has no
    	// limit.
    	boolean unlimited = false;
    	try {
    		btnRefresh.setEnabled(false);
    		btnDelete.setEnabled(false);
    		btnFlush.setEnabled(false);
    		tblHosts.setEnabled(false);

            // One request fetches both subtrees: count supplies limit and in_use, and list
            // supplies the user IPs.
            WgXmlRpcRequest memberRequest = WgXmlRpcRequest.createStatusRequest(
                    new String[]{"/firewall/fw_users/count", "/firewall/fw_users/list"});

            
            // The request is wrapped for this appliance's id and sent through AgentCommandUtil.
            // The returned data is cast to WgXmlRpcResponse, so any other payload type ends up in
            // the catch below.
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, memberRequest);
            
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            
            WgXmlRpcResponse fwUserList = (WgXmlRpcResponse) ro.getData();
            
            int limit = fwUserList.getInt("/firewall/fw_users/count/limit");
            
            // A limit of 0 means unlimited. The message card is shown, the count is blanked and
            // the method returns. The finally block still re-enables Refresh and the table, but
            // not Delete All. Rows from an earlier refresh stay in the model, hidden behind the
            // card.
            if ( limit == 0 ) {
            	CardLayout cl = (CardLayout)(cards.getLayout());
                cl.show(cards, UNLIMITED_STR);
                
                lblCount.setText("");

                unlimited = true;

            	return;
            }
            else {
            	CardLayout cl = (CardLayout)(cards.getLayout());
                cl.show(cards, LIMITED_STR);
            }
            
            // The in-use figure comes straight from the appliance and is not derived from the size
            // of the list.
            int count = fwUserList.getInt("/firewall/fw_users/count/in_use");
            
            List hostList = fwUserList.getList("/firewall/fw_users/list/user/ip");
            // The text of each ip element is wrapped in AuthListPanel.IPString. Collections.sort
            // then orders the hosts by that class's natural ordering.
            Vector<AuthListPanel.IPString> newHostList = new Vector<AuthListPanel.IPString>(hostList.size());
            
            Iterator i = hostList.iterator();
            
            while ( i.hasNext() ) {
            	Element host = (Element) i.next();
            	
            	String ip = host.getText();
            	
            	newHostList.add(new AuthListPanel.IPString(ip));
            }
            
            
            Collections.sort(newHostList);            
            Vector data = new Vector(); 
            
            // Each row is a single-cell Vector holding the IPString object. doDelete reads it back
            // through toString.
            for ( Object obj : newHostList ) {
            	Vector row = new Vector();
            	row.add(obj);
            	
            	data.add(row);
            }
            
            // Replacing the data vector discards all old rows and any selection, so Delete remains
            // disabled until the user selects again.
            tblModel.setDataVector(data, columnVector);
            tblModel.fireTableDataChanged();

            // For example, in_use 3 and limit 10 fill the count message with 3 and 10.
            lblCount.setText(Resource.getString("ActiveHostsDialog.count", count, limit));    		
    	}
    	catch ( Exception e ) { 
    		EZLogger.printStackTrace(e);
    	}
    	finally {
    		btnRefresh.setEnabled(true);
    		tblHosts.setEnabled(true);
    		// Delete is not re-enabled here; it comes back only through the selection listener.
    		if ( !unlimited ) btnFlush.setEnabled(true);
    	}        

    }

    /**
     * Collects the displayed text of every selected row. For example, selected rows {0, 2} give
     * the IPs shown in the first and third rows, in sorted table order.
     */
    private void doDelete() {
    	int[] rows = tblHosts.getSelectedRows();
    	
    	Vector<String> hosts = new Vector<String>(rows.length);
    	
    	for ( int i=0 ; i < rows.length ; i++ ) {
    		String host = tblModel.getValueAt(rows[i], 0).toString();
    		
    		hosts.add(host);
    	}
    	    	
    	DeleteHostAction action = new DeleteHostAction(appl, parentFrame, this, hosts);
    	
        ActionEvent evt = new ActionEvent( btnFlush, ActionEvent.ACTION_PERFORMED, Resource.getString("ActiveHostsDialog.deleteAll"));
    	
    	action.actionPerformed(evt);
    }
    
    private void doDeleteAll() {
        // Passes null in place of a host list, which is what separates this path from doDelete.
        DeleteHostAction action = new DeleteHostAction(appl, parentFrame, this, null);
    	
        ActionEvent evt = new ActionEvent( btnFlush, ActionEvent.ACTION_PERFORMED, Resource.getString("ActiveHostsDialog.deleteAll"));
    	
    	action.actionPerformed(evt);
    }
}
