/*
 * Base for detail panels that show a single JTable with an optional details window. The
 * constructors hand off to buildPanel. getTopPane creates the model and then the table, and wires
 * mouse and selection listeners that track selectedRow and toggle the details button. refresh runs
 * the subclass's refreshTable on a new thread, with a "refreshing" label shown meanwhile. When
 * disableRefreshBtnWhilePolling is set, the refresh button is also disabled and a wait cursor
 * shown during that run.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractTablePanel extends AbstractADPanel
{
	protected AbstractTableModel tm;
    protected JTable table;    
    /**
     * Last row reported by the selection listener; the double-click handler opens details for this
     * row, not for the row under the pointer.
     */
    protected int selectedRow;    
            
    private String tableLabel;
    protected String panelName = null;
    /**
     * When false, refresh leaves the cursor and the refresh button alone and only toggles the
     * "refreshing" label.
     */
    protected boolean disableRefreshBtnWhilePolling = true;
        
    public AbstractTablePanel(Appliance appl,ApplianceDetailFrame parentFrame,String tableLabel)
    {        
    	super(appl,parentFrame);    	
    	this.tableLabel = tableLabel;
    	panelName = tableLabel;
    	buildPanel();
    }

    /**
     * Unlike the three-argument constructor, this one leaves panelName null and sets mode before
     * buildPanel runs.
     */
    public AbstractTablePanel(Appliance appl,ApplianceDetailFrame parentFrame,String tableLabel, int mode)
    {        
    	super(appl,parentFrame);    	
    	this.tableLabel = tableLabel;
    	this.mode = mode;
    	buildPanel();
    }
    
    public JPanel getTopPane()
    {                        
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel topPane = new JPanel();                    
    	topPane.setBorder( ApplianceDetailFrame.compoundBorder );        	    
        topPane.setLayout( gridbag );        
                
        // Column 0 stacks three rows: the title, the table (row 1, the only row with weighty, so
        // it takes all extra height) and a 10-pixel strut.
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1;
        gc.ipadx = 3;
        gc.ipady = 3; 
        gc.gridx = 0;
        gc.gridy = 0;
        NameLabel titleLabel = new NameLabel(tableLabel);
        gridbag.setConstraints( titleLabel, gc );        
        topPane.add( titleLabel );
        
        //create table
        tm = createTableModel();
        table = createTable();
        table.setPreferredScrollableViewportSize( new Dimension( 500, 55 ) );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
              
        JScrollPane scrollPane = new JScrollPane( table );        
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.addMouseListener( new MouseAdapter() 
        {
            public void mouseClicked( MouseEvent e ) 
            {
                Point origin = e.getPoint();
                int row = table.rowAtPoint( origin );
                int col = table.columnAtPoint( origin );
                // rowAtPoint and columnAtPoint return -1 for clicks outside the cells, so this
                // check skips clicks on empty table area.
                if ( col > -1 && row > -1 )
                {   
                	// left-button double click opens the details frame
                	if ( supportsDetailsButton() && 0 != ( e.getModifiers() & 0x10 ) )
                    {
                        if ( 2 == e.getClickCount() )
                        {
                        	// createDetailsFrame may return null, meaning no frame is shown for
                        	// that row.
                        	ADFrame detailFrame = createDetailsFrame( selectedRow );
	                        if ( null!=detailFrame )
	                            detailFrame.showFrame();
	                    }
                    }
                }
            }
        } );
        
        ListSelectionModel rowSM = table.getSelectionModel();        
        rowSM.addListSelectionListener( new ListSelectionListener() 
        {
            public void valueChanged( ListSelectionEvent e ) 
            {
                // Ignore extra messages
                if ( e.getValueIsAdjusting() ) return;
 
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // An emptied selection disables the details button but keeps the old selectedRow
                // value.
                if ( lsm.isSelectionEmpty() ) 
                {                	
                    setDetailsButtonEnabled( false );                
                }
                else
                {                    
                    selectedRow = lsm.getMinSelectionIndex();                    
                    setDetailsButtonEnabled( true );                    
                }
            }
        } );
                    
        gc.gridy = 1;        
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;        
        gridbag.setConstraints( scrollPane, gc );
        topPane.add( scrollPane );
        
        gc.gridy = 2;        
        gc.weighty = 0;
        gc.fill = GridBagConstraints.NONE;
        Component pad1 = Box.createHorizontalStrut( 10 );
        gridbag.setConstraints( pad1, gc );
        topPane.add( pad1 );        
              
        return topPane;
    } 
    
    /**
     * Returns as soon as the worker starts. The finally block clears the label, and when
     * disableRefreshBtnWhilePolling is set it also restores the cursor and button even if
     * refreshTable throws.
     */
    public synchronized void refresh()
    {                           		        
    	refreshingLabel.setText( " (" + Resource.getString("AbstractTablePanel.refreshing") + "...)" );
    	
    	if( disableRefreshBtnWhilePolling )
    		refreshButton.setEnabled( false );        		
        refreshTimeLabel.setToolTipText( ApplianceDetailFrame.getRefreshToolTipStr() );
        
        new Thread( new Runnable()
        {
        	public void run()
        	{
        		try
        		{
	                if ( disableRefreshBtnWhilePolling )
	                	setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	                	                	                
	                refreshTable();
        		}
	            finally
	            {
	            	refreshingLabel.setText( "" );
	            	if( disableRefreshBtnWhilePolling )
	                {
	                	setCursor( Cursor.getDefaultCursor() );
	                	refreshButton.setEnabled( true );
	                }
	            }
        	}
        }).start();
    }                    
    
    protected JTable createTable()
    {
    	return new JTable( tm );
    }

    protected abstract AbstractTableModel createTableModel();
    protected abstract boolean supportsDetailsButton();
    protected abstract void setDetailsButtonEnabled( boolean val );
    
    protected abstract void refreshTable();
    protected abstract ADFrame createDetailsFrame( int row );
    
}
