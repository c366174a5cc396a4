/*
 * Shows an appliance's blocked IP list in a sortable table and lets the user add runtime entries,
 * change one entry's expiration, delete runtime entries and export the table as text. refreshTable
 * merges static entries read from the appliance configuration, given expiration 0, with runtime
 * entries fetched by an agent command. It then replaces the model rows on the Swing event thread
 * and restores the selection by IP text. Each row keeps its source Site object, which the sorters,
 * button enablement, dialog and actions read back. Add and change go through a modal dialog and
 * then an action that sends a command; change and delete reload the whole table on success, while
 * add inserts the returned site. Blocks that read or replace rows synchronize on tm so they
 * exclude one another.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ADFrame;
import com.welnofen.cpm.client.appliance.detail.AbstractTablePanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CIPTextField;
import com.welnofen.cpm.client.common.CPairComboBox;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.CmmMessage;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.XmlRpcMessage;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo.BlockedSite;
import com.oblato.uiutil.DualIPv4IPv6HostField;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

/**
 * Plugs into the base table panel's lifecycle by overriding its table, model, refresh, button and
 * connection hooks; the Add/Change/Delete buttons replace the usual details view.
 */
public class BlockedIPPanel extends AbstractTablePanel
{
    JButton btnAdd;
    JButton btnChgExpiration;
    JButton btnDelete;
    /**
     * Holds the most recently opened add/change dialog; doAdd and doChgExpiration each build a new
     * one, so field values never carry over between uses.
     */
    AddRuntimeBlockedSiteDialog dlgAddBckSite = null;
    /**
     * Starts true, so Add, Change and Delete stay disabled until appConnected clears it.
     */
    boolean isDisconnected = true;
    /**
     * Built in getTopPane; cpyItem is re-enabled or disabled on each right click according to the
     * current selection.
     */
    private JPopupMenu pMenu;
    private JMenuItem cpyItem;
    private JMenuItem sallItem;
    private JMenuItem exportItem;
    
    /**
     * Constructor.
     *
     * @param   appl         the associated appliance
     * @param   parentFrame  the frame containing this panel
    */
    public BlockedIPPanel(
        Appliance appl, ApplianceDetailFrame parentFrame)
    {
        super(appl, parentFrame, Resource.getString("BlockedIPPanel.title"));
        disableRefreshBtnWhilePolling = false;

        // Multiple intervals are allowed so Delete can act on several rows at once; Change is
        // still limited to a single runtime row by setDetailsButtonEnabled.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
        
        // One renderer is registered as the default for the class of each column, giving every
        // cell 3 pixels of left and right padding without changing anything else about the default
        // look.
        TableCellRenderer render = new DefaultTableCellRenderer() { 
        	@Override
        	public Component getTableCellRendererComponent(
        		JTable table, Object value, boolean isSelected, 
                boolean hasFocus, int row, int col) { 
        		Component c = super.getTableCellRendererComponent(table, value, 
        			isSelected, hasFocus, row, col); 
        		((JLabel) c).setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3)); 
        		return c; 
        	}
        }; 
        for (int i = table.getColumnCount() - 1; i >= 0; i--)
        	table.setDefaultRenderer(table.getColumnClass(i), render); 
        // The header's default renderer is cast to JLabel so its text can be left aligned and
        // padded to line up with the cell text.
        TableCellRenderer renderer = 
        	table.getTableHeader().getDefaultRenderer(); 
        JLabel lbl = (JLabel) renderer; 
        lbl.setHorizontalAlignment(SwingConstants.LEFT); 
        lbl.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3)); 
        
    }

    @Override
    public JPanel getTopPane() {
    	// The popup is built here, after the base class has created the table, and is attached to
    	// both the table and its parent container so a right click below the last row also opens
    	// it.
    	JPanel topPane = super.getTopPane();
    	pMenu = new JPopupMenu(); 
    	cpyItem = pMenu.add(Resource.getString("VclassApplianceDetailFrame.copySelected")) ; 
    	cpyItem.addActionListener(new ActionListener() { 
    		public void actionPerformed(ActionEvent e) { 
    			// Reuses the table's own "copy" action from its ActionMap, so the copied text has
    			// the same format as the keyboard copy shortcut.
    			Action copy = table.getActionMap().get("copy"); 
    			ActionEvent ae = new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""); 
    			copy.actionPerformed(ae); 
    		}
    	}); 
    	sallItem = pMenu.add(Resource.getString("VclassApplianceDetailFrame.selectAll")) ; 
    	sallItem.addActionListener(new ActionListener() { 
    		public void actionPerformed(ActionEvent e) { 
    			table.selectAll(); 
    			table.requestFocus(); 
    		}
    	}); 
    	
    	pMenu.add(new JPopupMenu.Separator()); 
    	exportItem = pMenu.add(Resource.getString("VclassApplianceDetailFrame.export")); 
    	exportItem.addActionListener(new ActionListener() { 
    		public void actionPerformed(ActionEvent e) { 
    				doExport(); 
    		}
    	}); 
        
    	MouseAdapter popupAdapter = new MouseAdapter() { 
    		public void mouseClicked(MouseEvent me) { 
    			// The modifiers must equal BUTTON3_MASK exactly, so only a plain right click opens
    			// the menu; a right click with Shift or Ctrl held is ignored.
    			if (me.getModifiers() != me.BUTTON3_MASK)
    				return; 
    			// Copy Selected is disabled when nothing is selected; Select All and Export stay
    			// enabled.
    			cpyItem.setEnabled(table.getSelectedRowCount() > 0);
    			pMenu.show( 
    				table.getParent(), 
    				me.getPoint().x, me.getPoint().y); 
    		}
    	}; 
    	table.addMouseListener(popupAdapter); 
    	table.getParent().addMouseListener(popupAdapter); 
    	return topPane; 
    }
    
    @Override
    protected JTable createTable()
    {
        // The custom table sorts the IP and Expiration columns by the Site objects held in each
        // row; the cast holds because createTableModel returns a DefaultTableModel subclass.
        MySortableJTable ct = new MySortableJTable((DefaultTableModel)tm);
        ct.setAutoSizeColumns(true);
        ct.setAutoSizeRows(true);
        ct.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        ct.setColumnSelectionAllowed(false);
        return ct;
    }

    @Override
    protected AbstractTableModel createTableModel()
    {
        return new BlockedIPTableModel();
    }

    /**
     * Derived classes should override this and return true to display a
     * 'Details' button.
     * @return  true if a details button appears on this tab, otherwise false.
    */
    @Override
    protected boolean supportsDetailsButton()
    {
        return true;
    }

    /**
     * Enables or disables the details button (if there is one).
     * @param   val  true to enable, false to disable.
    */
    @Override
    protected void setDetailsButtonEnabled(boolean val)
    {
    	// Delete is enabled when at least one selected row is a runtime entry, and Change only
    	// when exactly one is; static rows (expiration 0) are skipped. Example: expirations [0,
    	// 300] leave both flags true, while [300, 600] reach the second non-zero row with
    	// deleteEnable already set, so chgEnable is reset and the loop stops.
    	boolean chgEnable = false;
    	boolean deleteEnable = false;
    	
    	if (val) {
	        synchronized (tm)
	        {
	        	
	            // Sorting reorders the model's data vector itself, so the view row indexes
	            // returned here are also model indexes.
	            int[] selectedRows = table.getSelectedRows();
	            if (selectedRows.length < 0)
	                return;
	
	            for (int row: selectedRows ) {
	            	// An int argument selects the public getExpiration(int), which returns the raw
	            	// value; the private getExpiration(long) returns display text instead.
	            	long expiration = ((BlockedIPTableModel)tm).getExpiration(row);
	            	if (expiration == 0) {
	            		continue;
	            	}
	            	else {
	            		if (deleteEnable) {
	            			chgEnable = false;
	            			break;
	            		}
	            		else {
	            			chgEnable = true;
	            			deleteEnable = true;
	            		}
	            	}
	            } 
	        }
    	}
    	
    	// Add depends only on the connection state and on the appliance not being in the zoom-in
    	// view; all three buttons are disabled in that view regardless of the selection.
    	VclassAppliance vAppl = (VclassAppliance)appl;
    	boolean isZoomIn = vAppl.isZoomInView(); 
    	
    	// btnAdd, btnChgExpiration and btnDelete are created in getDetailsButton, which must have
    	// run before this method is called.
    	btnAdd.setEnabled(!isDisconnected && !isZoomIn);
    	btnChgExpiration.setEnabled(!isDisconnected && !isZoomIn && val && chgEnable);
    	btnDelete.setEnabled(!isDisconnected && !isZoomIn && val && deleteEnable);
    }

    /**
     * Refreshes the static and runtime blocked sites from the appliance
     * and keeps the current selection.
    */
    @SuppressWarnings("unchecked")
	@Override
    protected void refreshTable()
    {
    	synchronized (tm) {
    		try { 
    			// The selection is remembered by displayed IP text rather than row index, because
    			// the rows are replaced and re-sorted below and the indexes will not survive.
    			int[] selectedRows = table.getSelectedRows();
    			String[] selectedIps = new String[selectedRows.length];
    			for (int i=0; i<selectedRows.length; i++) {
    				selectedIps[i] = ((BlockedIPTableModel)tm).getIpStr(selectedRows[i]);
    			}
    		
				final VclassAppliance vAppl = (VclassAppliance)appl;
				// Static IPs
				final Vector<BlockedSite.Site> v = new Vector<BlockedSite.Site>();
				
				// Static entries come from configuration elements; ip-type selects which child
				// holds the address and whether a second value, a mask or a range end, is read
				// into site.mask.
				List pfBlockedIpList = vAppl.getPFBlockedIpList();
				if (pfBlockedIpList != null) {
					Iterator ite = pfBlockedIpList.iterator();
					while (ite.hasNext()) {
						Element element = (Element)ite.next();
						BlockedSite.Site site = new BlockedSite.Site();
						// Integer.parseInt throws on a missing or non-numeric ip-type, which
						// aborts the whole refresh through the generic catch below.
						site.ipType = Integer.parseInt(element.getChildText("ip-type"));
						if (site.ipType == 1) {
							site.ip = element.getChildText("host-ip-addr");
						}
						else if (site.ipType == 2) {
							site.ip = element.getChildText("ip-network-addr");
							site.mask = element.getChildText("ip-mask");
						}
						else if (site.ipType == 5) {
							site.ip = element.getChildText("host-ip6-addr");
						}
						else if (site.ipType == 6) {
							site.ip = element.getChildText("start-ip6-addr");
							site.mask = element.getChildText("end-ip6-addr");
						}
						else if (site.ipType == 4) {
							site.ip = element.getChildText("ip6-network-addr");
						}
						else if (site.ipType == 7) {
							// entries of type 7 are not listed
							continue;
						}
						else {
							// Any ip-type not handled above is read as a start/end pair, which
							// createIpStr shows as "start - end".
							site.ip = element.getChildText("start-ip-addr");
							site.mask = element.getChildText("end-ip-addr");
						}
						// Static entries get expiration 0; setDetailsButtonEnabled, doDelete and
						// the dialog use that value to tell them from runtime entries, and the
						// model shows it as "never".
						site.source = Resource.getString("BlockedIPPanel.admin");
						site.reasonStr = Resource.getString("BlockedIPPanel.staticip");
						site.expiration = 0;
						v.addElement(site);
					}
				}

				// Dynamic IPs
				RObject obj = AgentCommandUtil.sendCommand(appl, 
					DAgentManagerCommand.getGetRuntimeBlockedSites(appl.id.longValue(), vAppl.supportsFQDN()));
				// Runtime entries are fetched with a command built from the appliance id and its
				// FQDN support, then appended after the static ones; the table is re-sorted before
				// display anyway.
				v.addAll((Vector<BlockedSite.Site>)obj.getData());

				// The model is replaced on the Swing event thread; v and selectedIps are final
				// locals, so the runnable can still read them after this method returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						synchronized (tm)
						{
							((BlockedIPTableModel)tm).setData(v);
							((BlockedIPTableModel)tm).fireTableDataChanged();
							((CSortableJTable)table).sortAllRowsBy();
							
							// Each remembered IP text is looked up again after sorting; getIpIndex
							// returns the first row with exactly that text.
							table.getSelectionModel().clearSelection();
							for (String selectedIp : selectedIps) {
								int row = ((BlockedIPTableModel)tm).getIpIndex(selectedIp);
								table.getSelectionModel().addSelectionInterval(row, row);
							}


						}
					}
				});				
			} 
			catch (CpmException e) {
				// CpmException codes 1001 and 1002 are dropped without logging; other agent errors
				// are logged without a dialog, while any other exception is logged and also shown
				// to the user.
				int ec = e.getErrorCode(); 
				if (ec != 1001 && ec != 1002)
					doError(e, false); 
			} 
			catch (Exception e) {
				doError(e, true);
			}
		}
    }

	@Override
	protected ADFrame createDetailsFrame(int selRow)
	{
	    // No details frame exists for this tab; the buttons from getDetailsButton take the place
	    // of a details view.
	    return null;
	}

	@Override
    protected Component getDetailsButton()
    {
        // Creates the three buttons that the enablement logic refers to; the leading glue
        // right-aligns them, and 4-pixel struts separate them.
        btnAdd = new JButton(Resource.getString("BlockedIPPanel.add"));
        btnChgExpiration = new JButton(Resource.getString("BlockedIPPanel.changeExpiration"));
        btnDelete = new JButton(Resource.getString("BlockedIPPanel.delete"));
        btnAdd.setMargin(new Insets(0, 4, 0, 4));
        btnChgExpiration.setMargin(new Insets(0, 4, 0, 4));
        btnDelete.setMargin(new Insets(0, 4, 0, 4));

        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(btnAdd);
        box.add(Box.createHorizontalStrut(4));
        box.add(btnChgExpiration);
        box.add(Box.createHorizontalStrut(4));
        box.add(btnDelete);

        btnAdd.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               doAdd();
           }
        });
        btnChgExpiration.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               doChgExpiration();
           }
        });
        btnDelete.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               doDelete();
           }
        });
        
        // Change and Delete start disabled until a qualifying selection exists; Add's state is
        // left to setDetailsButtonEnabled.
        btnDelete.setEnabled(false);
        btnChgExpiration.setEnabled(false);
        
        return box;
    }

    @Override
    public void appDisconnected()
    {
        super.appDisconnected();
        
        // The flag is set before the call so that setDetailsButtonEnabled disables all three
        // buttons, including Add.
        isDisconnected = true;
        setDetailsButtonEnabled(false);
    }
    
	@Override
    public void appConnected()
    {
        super.appConnected();
        
        // Passing true lets the current selection decide Change and Delete once the connection is
        // back.
        isDisconnected = false; 
        setDetailsButtonEnabled(true);
    }

	private void doExport() {
		
	    // The chooser is subclassed so that saving over an existing file asks for confirmation
	    // first; answering No returns without approving, which keeps the dialog open for another
	    // choice.
	    JFileChooser fc = new JFileChooser() {
			@Override
	    	public void approveSelection(){
	    		File f = getSelectedFile(); 
	    				
	    		if(f.exists() && getDialogType() == SAVE_DIALOG){
	    			//to replace a existing file?
	    			int ret = JOptionPane.showConfirmDialog(this, 
	    				Resource.getString("VclassApplianceDetailFrame.replaceFile"), 
	    				Resource.getString("VclassApplianceDetailFrame.confirmSave"), 
	    				JOptionPane.YES_NO_OPTION);
	    			
	    			if (ret == JOptionPane.YES_OPTION ) {
	    				super.approveSelection();
	    			}
	    			else {
	    				return;
	    			}
	    		}
	    		else{
	    			super.approveSelection();
	    		}		
	    	}    			
	    };
		
	    CUtil.CFileFilter filter = new CUtil.CFileFilter("txt","Text Files"); 
	    fc.setFileFilter(filter); 
	    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fc.setSelectedFile(new File("blocked_sites.txt"));
	    
		int ret = fc.showSaveDialog(this); 
		if (ret == JFileChooser.APPROVE_OPTION) {
		    try { 
				String fPath = fc.getSelectedFile().getAbsolutePath();  
				File saveFile = new File(fPath); 
				// FileWriter truncates an existing file; the chooser subclass has already asked
				// whether to replace it.
				BufferedWriter out = new BufferedWriter(new FileWriter(saveFile)); 
			  
				// Writes tab-separated text: one header line of column names, then the rows joined
				// by CRLF, with no line break after the last row. Only four columns are written,
				// because getColumnCount stops before the Site object kept at index 4.
				synchronized (tm) { 
					int rows = tm.getRowCount(); 
					int cols = tm.getColumnCount();  
					
					for (int i=0;i<cols;i++) { 
						if (i!=0) 
							out.write("\t"); 
						out.write(tm.getColumnName(i)); 
					} 
					out.write("\r\n"); 
					
					for (int i=0;i<rows;i++) { 
						if (i!=0) out.write("\r\n"); 
						for (int j=0;j < cols; j++) { 
							if (j!=0) out.write("\t"); 
							// Cells hold the strings built by createRowData, so toString writes
							// the displayed text, including "never" or the formatted expiration.
							out.write(tm.getValueAt(i, j).toString()); 
						} 
					} 
					
					out.close();
					CDialog.info(this, Resource.getString("BlockedIPPane.export.success"), Resource.getString("VclassApplianceDetailFrame.success") );
				} 
			}
		    catch (Exception e){
				// A failure is passed to the standard exception handler and also reported in an
				// error dialog with the exception message.
				CErrorHandler.doException(this, "Export Blocked Sites", e);
				CDialog.error(this, Resource.getString("BlockedIPPane.export.fail")+" "+e.getMessage());
			}
		} 
	}
	
    public void doAdd()
    {
        try
        {
            // A fresh dialog is built each time; setData(null) puts it in add mode with empty,
            // editable address fields.
            dlgAddBckSite = new AddRuntimeBlockedSiteDialog();
            
            dlgAddBckSite.setData(null);
            dlgAddBckSite.snapToCenter(BlockedIPPanel.this);
            dlgAddBckSite.setVisible(true);
            // Only a return code of 0 continues; the action then sends the new site to the
            // appliance, with btnAdd as the event source.
            if (dlgAddBckSite.getReturnCode() == 0)
            {
               new AddBlockedSiteAction(appl, parentFrame, 
                   dlgAddBckSite.getData()).actionPerformed(new ActionEvent(btnAdd,
                   	ActionEvent.ACTION_PERFORMED,
                   	Resource.getString("BlockedIPPanel.addSite")));
            }
        }
        catch (Exception ex)
        {
            CErrorHandler.doException(BlockedIPPanel.this, ex);
        }
    }
       
    public void doChgExpiration()
    {
        try
        {
            dlgAddBckSite = new AddRuntimeBlockedSiteDialog();
            
            synchronized (tm)
            {
                // The assertion rejects -1, meaning no selection, and any index past the end of
                // the model before the row is read.
                int selectedIndex = table.getSelectedRow();
                CErrorHandler.cpmassert(BlockedIPPanel.this,
                    selectedIndex > -1 && selectedIndex < ((BlockedIPTableModel)tm).getRowCount(),
                    Resource.getString("BlockedIPPanel.error.update"));
                
                // The dialog receives the Site object stored in the row itself, so doOk writes the
                // new expiration into that same object.
                dlgAddBckSite.setData(((BlockedIPTableModel)tm).getSiteAt(selectedIndex));
            }

            dlgAddBckSite.snapToCenter(BlockedIPPanel.this);
            dlgAddBckSite.setVisible(true);
            if (dlgAddBckSite.getReturnCode() == 0)
            {
               // ChangeBlockedSiteAction sends the edited site and reloads the whole table on
               // success.
               new ChangeBlockedSiteAction(appl, parentFrame,
                   dlgAddBckSite.getData()).actionPerformed(new ActionEvent(btnChgExpiration,
                    ActionEvent.ACTION_PERFORMED,
                    Resource.getString("BlockedIPPanel.changeExpiration")));
            }
        }
        catch (Exception ex)
        {
            CErrorHandler.doException(BlockedIPPanel.this, ex);
        }
    }
    
    public void doDelete()
    {
        Object[] selectedIps = null;
        int[] selectedIndexes = null;
        
        synchronized (tm)
        {
            selectedIndexes = table.getSelectedRows();
            // The Site objects are collected while holding the model lock so they match the
            // selection even if a refresh replaces the rows afterwards.
            // Static entries (expiration 0) are not runtime entries and are left out.
            Vector<Object> runtimeSites = new Vector<Object>();
            
            for (int i=0;i<selectedIndexes.length;i++)
            {
                BlockedSite.Site site = 
                    ((BlockedIPTableModel)tm).getSiteAt(selectedIndexes[i]);
                
                if (site.expiration != 0)
                    runtimeSites.addElement(site);
            }
            selectedIps = runtimeSites.toArray();
        }
        
        
        try
        {
            // The empty-selection check happens after the snapshot; cpmassert is expected to
            // throw, so nothing is sent when no runtime rows are selected.
            CErrorHandler.cpmassert(BlockedIPPanel.this,
                selectedIps.length > 0,
                Resource.getString("BlockedIPPanel.error.delete"));
            
            // All selected runtime sites go out in one delete command; on success the action
            // reloads the table.
            new DeleteBlockedSiteAction(appl, parentFrame,selectedIps).actionPerformed(
                new ActionEvent(btnDelete, ActionEvent.ACTION_PERFORMED,
                Resource.getString("BlockedIPPanel.deleteSite")));
        }
        catch (Exception ex)
        {
            CErrorHandler.doException(BlockedIPPanel.this, ex);
        }
    }
    
    public static String createIpStr(Object obj)
    {
        BlockedSite.Site site = (BlockedSite.Site)obj;
        
        if (site.ipType == 1 ||
        		site.ipType == 5 ||
        		site.ipType == 4) {
            return site.ip;
        }
        else if (site.ipType == 2) {
            return site.ip + " / " + site.mask;
        }
        else {
        	return site.ip + " - " + site.mask;
        }
    }
    

    /**
     * Sortable table with its own sorting of the IP and expiration columns.
    */ 
    class MySortableJTable extends CSortableJTable { 
		public MySortableJTable(DefaultTableModel tm) { 
			super(tm, 0, false); 
		}

		/**
		 * Columns 0 (IP) and 3 (Expiration) are sorted by comparing the Site objects, by address
		 * through IpHelper and by numeric expiration, instead of the display strings; other
		 * columns use the base sort.
		 */
		protected void sort(DefaultTableModel model,
			int colIndex,
			boolean ascending) { 
		            		
			if (colIndex == 0 || colIndex == 3){
				// Selected rows are remembered as their row vectors before the data vector is
				// reordered, then found again with indexOf, which uses Vector equality and so
				// matches the first row with equal contents.
				int[] rows = getSelectedRows();
				Object[] selData = new Object[rows.length];
			    for (int i=0;i<rows.length;i++){
			        selData[i] = model.getDataVector().elementAt(rows[i]);
			    }
		            		
			    if (colIndex == 0)
			        Collections.sort(model.getDataVector(), new IPSorter(ascending));
			    if (colIndex == 3)
			        Collections.sort(model.getDataVector(), new ExpirationSorter(ascending));

			    getSelectionModel().clearSelection();
			    for (Object data: selData) {
			        int row = model.getDataVector().indexOf(data);
			        getSelectionModel().addSelectionInterval(row, row);
			    }
			} 
			else{
				super.sort(model, colIndex, ascending);
			}                		
		}          
	}

    
    /**
     * Each row vector holds the IP text, source, reason and expiration text, plus the Site object
     * at index 4; getColumnCount reports four columns, so the Site stays hidden but can be read
     * back by getSiteAt and the sorters.
     */
    class BlockedIPTableModel extends DefaultTableModel
    {
        private String[] columnNames = new String[]
        {
            Resource.getString("BlockedIPPanel.blockIp"),
            Resource.getString("BlockedIPPanel.trigger"),
            Resource.getString("BlockedIPPanel.reason"),
            Resource.getString("BlockedIPPanel.expiration"),
        };

        /**
         * Uses a 12-hour clock with an AM/PM marker followed by month/day/year; only the
         * non-XML-RPC expiration path uses it.
         */
        private SimpleDateFormat formater = new SimpleDateFormat(
        	"hh:mmaa, MM/dd/yyyy");
        
        public BlockedIPTableModel()
        {
        }

        @SuppressWarnings("unchecked")
        public void setData(Vector v)
        {
            // Swaps in a new data vector without firing an event; the caller fires
            // fireTableDataChanged afterwards, as refreshTable does.
            dataVector = new Vector<>();
            for (int i=0;i<v.size();i++)
            {
                dataVector.addElement(createRowData(v.elementAt(i)));
            }
        }

        @Override
        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.length;
        }

        private Vector createRowData(Object obj)
        {
            BlockedSite.Site site = (BlockedSite.Site)obj;
            Vector<Object> rowData = new Vector<Object>();

            rowData.addElement(BlockedIPPanel.createIpStr(obj));
            rowData.addElement(site.source);
            rowData.addElement(site.reasonStr);
            rowData.addElement(getExpiration(site.expiration));
            rowData.addElement(obj);

            return rowData;
        }

        public void addElement(Object obj)
        {
            // Used by AddBlockedSiteAction to show a newly added site without a full reload; a
            // full data-changed event is fired.
            dataVector.addElement(createRowData(obj));
            fireTableDataChanged();
        }

        public void updateElement(Object obj, int index)
        {
            // Replaces one row and notifies listeners for that row only.
            dataVector.setElementAt(createRowData(obj), index);
            fireTableRowsUpdated(index, index);
        }
        
        public void deleteElement(int index)
        {
            // Removes one row and notifies listeners for that row only.
            dataVector.remove(index);
            fireTableRowsDeleted(index, index);
        }

        public BlockedSite.Site getSiteAt(int row)
        {
            Vector v = dataVector.elementAt(row);
            return (BlockedSite.Site)v.elementAt(4);
        }
        public String getIpStr(int row)
        {
            Vector v = dataVector.elementAt(row);
            return v.elementAt(0).toString();
        }

        public long getExpiration(int row)
        {
            BlockedSite.Site site = getSiteAt(row);

            return site.expiration;
        }
        public int getIpIndex(String ipStr)
        {
            // Linear search on the IP text; returns the first matching row, or -1 when no row
            // matches.
            for (int i=0;i<dataVector.size();i++){
                Vector v = dataVector.elementAt(i);
                if (ipStr.equals(v.elementAt(0)))
                    return i;
            }
            return -1;
        }
        
        private String getExpiration(long r)
        {
            // 0 means the entry never expires. For XML-RPC appliances the value is treated as a
            // duration in seconds; otherwise it is treated as seconds since the epoch and
            // multiplied by 1000 for Date.
            if (r == 0)
                return Resource.getString("BlockedIPPanel.never");
            
        	if (((VclassAppliance)appl).usesXmlRpc()) {
        		return getElapsedTimeStr(r);
        	}
        	else {
        		return formater.format(new Date(r*1000));
        	}
        }
        
        @Override
        public boolean isCellEditable(int row, int col)
        {
           return false; 
        }
        
        private String getElapsedTimeStr(long r) {
        	// Splits seconds into days, hours, minutes and seconds. Example: 90061 gives 1 day
        	// (86400), leaving 3661; then 1 hour, leaving 61; then 1 minute, leaving 1 second.
        	long days = r/(24*60*60);
        	r -= days*60*60*24;
        	long hours = r/(60*60);
        	r -= hours*60*60;
        	long mins = r/(60);
        	r -= mins*60;
        	
        	String str = Resource.getString("BlockedIPPanel.expireAfter.value", 
        			days,hours,mins,r);
        	
        	return str;
        }
    }
    
    class PaddedTableCellRenderer extends DefaultTableCellRenderer
    {
       public PaddedTableCellRenderer()
       {
          // Applies the same 3-pixel left and right padding as the renderer set up in the
          // constructor.
          setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
       }
    }

    class ExpirationSorter implements java.util.Comparator
    {
        boolean ascending;
        
        ExpirationSorter(boolean ascending)
        {
            this.ascending = ascending;
        }
        
        /**
         * Reads the Site object from the last element of each row and compares raw expirations, so
         * static entries (0) come first in ascending order; descending order swaps the less and
         * greater results.
         */
        public int compare(Object a, Object b) {
            Vector v1 = (Vector)a;
            Vector v2 = (Vector)b;
            
            BlockedSite.Site o1 = (BlockedSite.Site)v1.get(v1.size()-1);
            BlockedSite.Site o2 = (BlockedSite.Site)v2.get(v2.size()-1);
            
            int equalValue = 0;
            int lessValue = -1;
            int greaterValue = 1;

            if (!ascending)
            {
                lessValue = 1;
                greaterValue = -1;
            }
            
            if (o1.expiration == o2.expiration)
                return equalValue;
            
            if (o1.expiration > o2.expiration)
                return greaterValue;
            
            return lessValue;
        }
    }
    
    class IPSorter implements java.util.Comparator
    {
        boolean ascending;
        
        IPSorter(boolean ascending)
        {
            this.ascending = ascending;
        }
        
        /**
         * Rows with identical IP text are equal. Otherwise IpHelper.compareAddr decides by
         * address; if it reports equal or fails (logged, result stays 0), the IP texts are
         * compared lexically, so a network and a range that start at the same address still get an
         * order.
         */
        public int compare(Object a, Object b) {
            Vector v1 = (Vector)a;
            Vector v2 = (Vector)b;
            
            BlockedSite.Site o1 = (BlockedSite.Site)v1.get(v1.size()-1);
            BlockedSite.Site o2 = (BlockedSite.Site)v2.get(v2.size()-1);
            
            String s1 = createIpStr(o1);
            String s2 = createIpStr(o2);
            if (s1.equals(s2))
                return 0;
            
            int equalValue = 0;
            int lessValue = -1;
            int greaterValue = 1;

            if (!ascending)
            {
                lessValue = 1;
                greaterValue = -1;
            }
            
            int result = 0;
            try {
				result = IpHelper.compareAddr(o1.ip, o2.ip);
			} catch (IpHelperException e) {
				EZLogger.println("Error comparing addresses " + o1.ip +
						", " + o2.ip + ": " + e);
			}
			if (result == 0) {
	            if (s1.compareTo(s2) == 0)
	                return equalValue;
	            
	            if (s1.compareTo(s2) > 0)
	                return greaterValue;
	            
	            return lessValue;				
			}
			else {
				if (result > 0)
					return greaterValue;
				
				return lessValue;
			}
        }
    }

    public class AddRuntimeBlockedSiteDialog extends CDialog
    {
    	/**
    	 * Upper bound in seconds for the amount multiplied by the unit; it is also inserted into
    	 * the validation message.
    	 */
    	private static final long MAX_EXPIRATION = 4294967294L;
    	
        public String timeStrs[] =
                {
                Resource.getString("BlockedIPPanel.hours"),
                Resource.getString("BlockedIPPanel.minutes"),
                Resource.getString("BlockedIPPanel.seconds")
                };

            /**
             * timeValues[i] is the number of seconds in the unit named by timeStrs[i]; setItems
             * pairs them so getSelectedKey returns the multiplier. For example, 2 with Minutes
             * gives 120.
             */
            public int timeValues[] = {60 * 60, 60, 1};
    
        private JPanel panel1 = new JPanel();
        private JPanel pnlMain = new JPanel();
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
        private HOCPanel hocPanel = new HOCPanel(this);
        private BorderLayout borderLayout1 = new BorderLayout();
        
        /**
         * Both address fields always exist, but getIpTextField places only one in the dialog;
         * getIp and isValidIp read that same field.
         */
        private CIPTextField txfIp = new CIPTextField();
        private DualIPv4IPv6HostField txfIpv6 = new DualIPv4IPv6HostField();
        private JLabel lblIp = new JLabel(Resource.getString("BlockedIPPanel.ipAddr") + " ");
        
        private JLabel lblExpiration = new JLabel(Resource.getString("BlockedIPPanel.expireAfter") + " ");
        private CTextField txfExpiration = new CTextField(2);
        private CPairComboBox cbxTime = new CPairComboBox();
        
        private JLabel lblMsg = new JLabel();
        
        /**
         * null in add mode; in change mode, the Site taken from the table row, which doOk updates
         * in place.
         */
        BlockedSite.Site site;
        
        public AddRuntimeBlockedSiteDialog()
        {
            super(parentFrame, Resource.getString("BlockedIPPanel.addDialog.title"), true);
            
            try
            {
                jbInit();
                pack();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    
        private void jbInit() throws Exception
        {
            // Lays out a grid: the description spans three columns in row 0, the address label and
            // field are in row 1, and the expiration label, amount field and unit box are in row
            // 2; hocPanel sits below with a 30-pixel gap.
            pnlMain.setLayout(borderLayout1);
            borderLayout1.setVgap(30);
            panel1.setLayout(gridBagLayout1);
            
            getContentPane().add(pnlMain);
            pnlMain.add(hocPanel, BorderLayout.SOUTH);
            pnlMain.add(panel1, BorderLayout.CENTER);
            
            lblMsg.setText("<html>"+Resource.getString("BlockedIPPanel.addDialog.descr")+"</html>");
            
            panel1.add(lblMsg, new GridBagConstraints(0, 0, 3, 1, 0.2, 0.5
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            
            panel1.add(lblIp, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.5
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel1.add(getIpTextField(appl), new GridBagConstraints(1, 1, 1, 1, 0.8, 0.5
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            
            panel1.add(lblExpiration, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            panel1.add(txfExpiration, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.5
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
            panel1.add(cbxTime, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.5
            		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            cbxTime.setItems(timeValues, timeStrs);
            
            
            pnlMain.setBorder(CBorder.createDialogBorder());
        }
        
        public void setData(BlockedSite.Site site)
        {
            // null switches to add mode with empty, editable address fields; a Site switches to
            // change mode with the address fixed. The amount always starts empty with the first
            // unit, hours, and for a static entry (expiration 0) both expiration controls are
            // disabled.
            this.site = site;
            boolean isNever = false;
            
            if (site == null)
            {
                setTitle(Resource.getString("BlockedIPPanel.addDialog.title"));
                
                txfIp.setIpStr("");
                txfIpv6.setText("");
            }
            else
            {
                setTitle(Resource.getString("BlockedIPPanel.editDialog.title"));
                
                txfIp.setIpStr(site.ip);
                txfIpv6.setText(site.ip);
                
                if (site.expiration == 0)
                    isNever = true;
            }
            
            txfExpiration.setText("");
            txfExpiration.setEditable(!isNever);
            cbxTime.setSelectedIndex(0);
            cbxTime.setEnabled(!isNever);
            
            txfIp.setEditable(site==null);
            txfIpv6.setEditable(site==null);
        }
        
        @Override
        public void doOk() {
            try{
                // Checks run in order: address, non-empty amount, then amount times unit within
                // MAX_EXPIRATION. A failing check is expected to throw into the catch, so
                // super.doOk is skipped and the dialog stays open.
                CErrorHandler.cpmassert(this,
                        isValidIp(),
                        Resource.getString("BlockedIPPanel.error.ip"));
                CErrorHandler.cpmassert(this,
                        !txfExpiration.getText().equals(""),
                        Resource.getString("BlockedIPPanel.error.interval"));
                CErrorHandler.cpmassert(this,
                        isValidExpiration(txfExpiration.getText(), cbxTime.getSelectedKey()),
                        MessageFormat.format(Resource.getString("BlockedIPPanel.error.expiration"), MAX_EXPIRATION)) ;
                
                if (site == null){
                    site = new BlockedSite.Site();
                    site.ip = getIp();
                }   
                
                // Expiration is stored in seconds: 5 with Hours gives 5 * 3600 = 18000. For a new
                // site, only ip and expiration are set here.
                site.expiration = Long.parseLong(txfExpiration.getText()) * cbxTime.getSelectedKey();
                
                super.doOk();
            }
            catch (Exception ex){
                CErrorHandler.doException(this, ex);
            }
        }
        
        public BlockedSite.Site getData()
        {
            return site;
        }
        
        private Component getIpTextField(Appliance appl) {
        	// IPv6-capable appliances get the dual field; others get the IPv4 field.
        	if (((VclassAppliance)appl).supportsIpv6BlockedSites()) {
        		return txfIpv6;
        	}
        	else {
        		return txfIp; 
        	}
        }
        
        private String getIp() {
        	if ((((VclassAppliance)appl).supportsIpv6BlockedSites())) {
        		return txfIpv6.getText();
        	}
        	else {
        		return txfIp.getIpStr();
        	}
        }
        
        private boolean isValidIp() {
        	if ((((VclassAppliance)appl).supportsIpv6BlockedSites())) {
        		// IpHelper.isValidHostIP signals a valid address by returning null; in IPv6 mode
        		// an address passes if it is valid IPv6 or a valid IPv4 host address.
        		return IpHelper.isValidIPv6(txfIpv6.getText()) || IpHelper.isValidHostIP(txfIpv6.getText()) == null;
        	}
        	else {
        		return IpHelper.isValidHostIP(txfIp.getIpStr()) == null;
        	}
        }
        
        
        private boolean isValidExpiration(String expStr, int key)
        {
            // A non-numeric amount makes parseLong throw; the exception is logged and the value
            // counts as invalid. Example: 2 with Hours gives 7200, within the limit.
            try{
                long exp = Long.parseLong(expStr) * key;
                if (exp <= MAX_EXPIRATION)
                    return true;
            }
            catch (Exception e){
                EZLogger.printStackTrace(e);
                return false;
            }
            return false;
        }
    }
    
	private void doError(Throwable t, boolean showDialog)
    {
        // Logs the message and stack trace with the panel name in quotes when it is known, and
        // shows an error dialog only when showDialog is true.
        String name = "";
        
        if (panelName != null)
            name = "'" + panelName + "'";
        
        EZLogger.println("An error occurred while refreshing the "
            + name + " data: " + t.getMessage());
        EZLogger.printStackTrace(t);
        
        if (showDialog)
            CDialog.error(this, Resource.getString("BlockedIPPanel.error.refresh", name)
            		+ ":\n" + t.getMessage());
    }

    class AddBlockedSiteAction extends AbstractApplianceAction
    {
       private BlockedSite.Site site;
       
       public AddBlockedSiteAction(Appliance appl, CFrame parent, BlockedSite.Site site)
       {
          super(Resource.getString("BlockedIPPanel.addSite") + "...", appl, parent);
          
          this.site = site;
       }

       
       @SuppressWarnings("unchecked")
       protected void action(Appliance appl, CFrame frame) throws Exception
       {
    	   // Before sending, the address is compared with every address of this client machine's
    	   // network interfaces and then with the appliance's own interfaces; either match asks
    	   // for confirmation, and any answer other than Yes cancels the add.
    	   boolean found = false;
           Enumeration<NetworkInterface> infList = NetworkInterface.getNetworkInterfaces();
           while (infList.hasMoreElements() && !found)
           {
               Enumeration<InetAddress> addrList = infList.nextElement().getInetAddresses();
               while (addrList.hasMoreElements() && !found)
               {
                   String ip = addrList.nextElement().getHostAddress();
                   if (site.ip.equals(ip))
                       found = true;
               }
           }
           
           if (found)
           {
               if (JOptionPane.showConfirmDialog(BlockedIPPanel.this.parentFrame, Resource.getString("BlockedIPPanel.addSite.confirm.pc", site.ip) + " " + Resource.getString("BlockedIPPanel.addSite.confirm.descr"), 
                   Resource.getString("BlockedIPPanel.addSite.confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                   return;
           }
           
           // isFireboxIp returns the name of the matching appliance interface, or null; lookup
           // errors also give null, so the add then goes ahead without this prompt.
           String ifName = isFireboxIp(appl, site.ip);
           if (ifName != null)
           {
               if (JOptionPane.showConfirmDialog(BlockedIPPanel.this.parentFrame, Resource.getString("BlockedIPPanel.addSite.confirm.fb", site.ip, ifName) + "\n" + Resource.getString("BlockedIPPanel.addSite.confirm.descr"), 
                   Resource.getString("BlockedIPPanel.addSite.confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                   return;
           }

          // The response is either a String, where non-empty text is an error message and empty
          // text means nothing to report, or an RObject whose data is the site as returned by the
          // appliance.
          Object resp = processRwRmi(frame, appl, Resource.getString("BlockedIPPanel.addSite"),
        		  DAgentManagerCommand.getAddRuntimeBlockedSite(appl.id, site));
          if (resp != null)
          {
             if (resp instanceof String)
             {
                 if (((String) resp).length() != 0)
                     CDialog.error(frame, resp, Resource.getString("BlockedIPPanel.addSite.error"));
             }
             else
             {
            	 synchronized (tm) {
            		 
            		 // The returned site replaces the local one and is added only if getIpIndex
            		 // finds no row whose IP text equals site.ip; for single-address types those
            		 // texts match, which prevents a duplicate row.
            		 site = (BlockedSite.Site)((RObject)resp).getData();
            		 if (site!=null && ((BlockedIPTableModel)tm).getIpIndex(site.ip) == -1) {
            			 ((BlockedIPTableModel)tm).addElement(site);
            		 }
            	 }
             }
          }
       }
       
       private String isFireboxIp(Appliance appl, String ip)
       {
    	   // Chooses the XML-RPC or the CMM query according to the appliance's protocol; both
    	   // return the name of the interface that has the address, or null.
    	   if (((VclassAppliance)appl).usesXmlRpc()) {
    		   return isFireboxIpXmlRpc(appl, ip);
    	   }
    	   else {
    		   return isFireboxIpCmm(appl, ip);
    	   }
       }
       
       @SuppressWarnings("unchecked")
       private String isFireboxIpCmm(Appliance appl, String ip)
       {
           DataContainer dcIn, dcInfConf, dcInf;
           CmmMessage msg;
           RObject ro;
           
           // check ip address against interface list
           try
           {
               // The first query lists the physical interfaces; only the first phy-if-num entries
               // of if-list are checked against the address.
               dcIn = new DataContainer();
               dcIn.addElement("info-type", 2);
               msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 100);

               ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
               dcInfConf = (DataContainer)ro.getData();
               
               int numPhysInf = dcInfConf.getInt("phy-if-num");
               dcInfConf = dcInfConf.getDataContainer("if-list");
               for (int i=0;i<numPhysInf;i++)
               {
                   dcInf = dcInfConf.getDataContainer(i);
                          
                   String tmpIp = dcInf.getString("ip");
                   if (ip.equals(tmpIp))
                   {
                      return dcInf.getString("if-name"); 
                   }
               }
               
               // VLAN interfaces are checked next; a vlan-info-num of 0 or less skips the list,
               // and a match returns the VLAN's name.
               dcIn = new DataContainer();
               dcIn.addElement("vlanId", 0);
               msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 971);

               ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
               DataContainer dcVlanInfConf = (DataContainer)ro.getData();
               int numVlanInf = dcVlanInfConf.getInt("vlan-info-num");

               if (numVlanInf > 0)
               {
                   dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
                   for (int i=0;i<numVlanInf;i+=1)
                   {
                       DataContainer dcVlan = dcVlanInfConf.getDataContainer(i);
                       
                       String tmpIp = dcVlan.getString("ip");
                       if (ip.equals(tmpIp))
                       {
                          return dcVlan.getString("name"); 
                       }
                   }
               }
           } 
           catch (Exception e)
           {
               // A failure in either query is logged and returns null, the same result as no
               // match.
               EZLogger.printStackTrace(e);
           }
           
           return null;
       }

    }
    
    /**
     * Looks up the appliance interface that has the given address.
     *
     * @param appl  the appliance to query
     * @param ip    the address to look for
     * @return the interface name, or null if no interface has the address
     */
    @SuppressWarnings("unchecked")
	private String isFireboxIpXmlRpc (Appliance appl, String ip) {
        // Requests the interface list status and returns the name of the first interface element
        // whose ip child equals the address; any error is logged and returns null.
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/network/interface_list");
            XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
            
            List ifInfoList = response.getList("/network/interface_list/interface");
            Iterator i = ifInfoList.iterator();
            while (i.hasNext()) {
            	Element se = (Element)i.next();
            	String tmpIp = se.getChildText("ip");
                if (ip.equals(tmpIp))
                {
                   return se.getChildText("name"); 
                }            	
            }
        }
        catch (Exception e) {
        	EZLogger.printStackTrace(e);
        }     
    	return null;
    }

    class ChangeBlockedSiteAction extends AbstractApplianceAction
    {
       private BlockedSite.Site site;
       
       public ChangeBlockedSiteAction(Appliance appl, CFrame parent, BlockedSite.Site site)
       {
          super(Resource.getString("BlockedIPPanel.updateSite") + "...", appl, parent);
          
          this.site = site;
       }

       protected void action(Appliance appl, CFrame frame) throws Exception
       {
    	   Object resp;

    	   // Sends the edited site, which is the same object as the table row; a non-String
    	   // response reloads the whole table through refreshTable instead of updating one row.
    	   resp = processRwRmi(frame, appl, Resource.getString("BlockedIPPanel.updateSite"), 
    			   DAgentManagerCommand.getUpdateRuntimeBlockedSite(appl.id, site));
    	   if (resp != null) {
    		   if (resp instanceof String) {
    			   if (((String) resp).length() != 0)
    				   CDialog.error(frame, resp, Resource.getString("BlockedIPPanel.updateSite.error"));
    		   }
    		   else{
    			   refreshTable();
    		   }           
    	   }           
       }
    }
    
    class DeleteBlockedSiteAction extends AbstractApplianceAction
    {
        private BlockedSite.Site[] selectedIps;
        
        public DeleteBlockedSiteAction(Appliance appl, CFrame parent, Object[] selectedIps)
        {
            super(Resource.getString("BlockedIPPanel.deleteSite"), appl, parent);
            
            // Copies the Object array into a Site array; System.arraycopy throws
            // ArrayStoreException for any element that is not a Site, and doDelete passes only
            // Site objects.
            this.selectedIps = new BlockedSite.Site[selectedIps.length];
            System.arraycopy(selectedIps, 0, this.selectedIps, 0, selectedIps.length);
        }

        protected void action(Appliance appl, CFrame frame) throws Exception
        {
            Object resp;

            // Removes all given sites with one command; the response handling follows the same
            // String-or-result rules as the change action.
            resp = processRwRmi(frame, appl, Resource.getString("BlockedIPPanel.deleteSites"), 
         		   DAgentManagerCommand.getDeleteRuntimeBlockedSite(appl.id, selectedIps));
            if (resp != null) {
         	   if (resp instanceof String) {
         		   if (((String) resp).length() != 0)
         			   CDialog.error(frame, resp, Resource.getString("BlockedIPPanel.deleteSite.error"));
         	   }
         	   else{
         		   refreshTable();
         	   }           
            }           
      }
    }   
}
