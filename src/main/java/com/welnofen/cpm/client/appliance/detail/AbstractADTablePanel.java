/*
 * Builds a paged SNMP table view: a titled scroll pane over a caller-supplied JTable plus a
 * control strip holding a row-count field, a start-index field and first/next arrow buttons. Each
 * control leads to doGet through refresh, doFirst or doNext. doGet clears the table and fetches up
 * to the requested row count on a background thread, and the subclass receives each batch through
 * appendTableData. When the fetch ends, the start field is rewritten from getCurrentStartIndex,
 * and Next is enabled only if a full page came back. Subclasses supply the OIDs, the index naming
 * and the index arithmetic; decInt, incInt, decIp and incIp are helpers for that arithmetic.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.netaphor.snmp.OID;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.SnmpDataAdapter;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class AbstractADTablePanel extends AbstractADPanel
{
	protected CTextField txtStart = new CTextField("0123456789.", true);
	protected CTextField txtCount = new CTextField(2);
	protected BasicArrowButton btnNext, btnFirst;
	/**
	 * Start index and row count of the last requested page; getRowCount falls back to oldRowCount
	 * when the count field is blank, zero or unparsable.
	 */
	protected String oldStartIndex;
	protected int oldRowCount;
	/**
	 * Monitor handed to every SynchronizedRefreshThread this panel starts, so all of its fetches
	 * share one object.
	 */
	protected Object lock = new Object();
	
    public AbstractADTablePanel()
    {
    }       

    public AbstractADTablePanel( Appliance appl )
    {
        super( appl );
    }        
    
    public AbstractADTablePanel(Appliance appl,ApplianceDetailFrame parentFrame)
    {
    	this(appl, parentFrame, 1 );
    }

    public AbstractADTablePanel(Appliance appl,ApplianceDetailFrame parentFrame, int mode)
    {    	
    	super(appl,parentFrame,mode);    	
    }   

    public JPanel getTablePane( JTable table, String title, String name )
    {
    	return getTablePane( table, title, name, 15 );
    }
        
    /**
     * Must be called before any paging method, because it creates btnNext and btnFirst, which
     * doGet dereferences, and it seeds oldRowCount as the count fallback. The control strip sits
     * in grid columns 0 to 6 of a single row.
     */
    public JPanel getTablePane( JTable table, String title, String name, int rowCount )
    {    	
    	oldRowCount = rowCount;
    	oldStartIndex = "0";
    	
    	JPanel topPane = new JPanel( new BorderLayout() );
    	topPane.setBorder( ApplianceDetailFrame.compoundBorder );

    	NameLabel titleLabel = new NameLabel(title);
    	topPane.add( titleLabel, BorderLayout.NORTH );
    	
    	JScrollPane scrollPane = new JScrollPane( table );    	      	    	       
            	    	    	
        topPane.add( scrollPane, BorderLayout.CENTER );
                       
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel btnPane = new JPanel( gridbag );
        btnPane.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
                                        
        // Column 0 is a strut with weightx 1 and horizontal fill; it absorbs the spare width so
        // the remaining controls hug the right edge.
        gc.gridy = 0;
        gc.gridx = 0;
        gc.weighty = 0;
        gc.weightx = 1;
        gc.gridwidth = 1;        
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.EAST;
        
        Component pad = Box.createHorizontalStrut( 5 );
        gridbag.setConstraints( pad, gc );
        btnPane.add( pad );
        
        gc.gridx = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;
        gc.insets = new Insets( 0, 0, 0, 0 );
        NameLabel lbl1 = new NameLabel( "Display" );
        gridbag.setConstraints( lbl1, gc );
        btnPane.add( lbl1 );
                
        gc.gridx = 2;
        gc.insets = new Insets( 0, 5, 0, 5 );
        txtCount.setText( String.valueOf( oldRowCount ) );
        txtCount.setColumns( 3 );
        // Pressing Enter in either text field runs refresh; the action is bound by the method name
        // string, so renaming refresh, doFirst or doNext silently breaks the buttons.
        txtCount.addActionListener( new CReflectiveAction( this, "refresh" ) );
        gridbag.setConstraints( txtCount, gc );
        btnPane.add( txtCount );
                 
        gc.gridx = 3;
        gc.insets = new Insets( 0, 0, 0, 0 );
        // For example, name "Sessions" with index name "ID" gives the label "sessions starting
        // with 'ID'=".
        NameLabel lbl2 = new NameLabel( name.toLowerCase() + 
					" starting with '" + getStartIndexName() + "'=" );
        gridbag.setConstraints( lbl2, gc );
        btnPane.add( lbl2 );
	
        gc.gridx = 4;
        gc.insets = new Insets( 0, 5, 0, 5 );
        txtStart.setText( String.valueOf( oldStartIndex ) );
        txtStart.setColumns( 3 );
        txtStart.addActionListener( new CReflectiveAction( this, "refresh" ) );	            
        gridbag.setConstraints( txtStart, gc );
        btnPane.add( txtStart );
        
        // A west arrow with two extra vertical lines at x=3 and x=4 drawn beside the triangle,
        // giving a "go to first" bar glyph. The line colour follows the enabled state, and the
        // previous Graphics colour is restored afterwards.
        btnFirst = new BasicArrowButton( BasicArrowButton.WEST ) {
            public void paintTriangle( Graphics g, int x, int y, 
                                int size, int direction, boolean isEnabled ) 
            {
            	super.paintTriangle( g, x, y, size, direction, isEnabled );
                Color oldColor = g.getColor();
                if (isEnabled) {
                    g.setColor(UIManager.getColor("controlDkShadow"));                    
                } else {
                    g.setColor(UIManager.getColor("controlShadow"));
                }
                g.drawLine( 4, 4, 4, getSize().height - 6 );
                g.drawLine( 3, 4, 3, getSize().height - 6 );
                g.setColor(oldColor);
            }
            
        };
        
        gc.gridx = 5;
        gc.insets = new Insets( 0, 5, 0, 0 );
	btnFirst.addActionListener( new CReflectiveAction( this, "doFirst" ) );
	btnFirst.setToolTipText( "First " + name );
        gridbag.setConstraints( btnFirst, gc );
        btnPane.add( btnFirst );
        
        gc.gridx = 6;
        gc.insets = new Insets( 0, 5, 0, 5 );                
        btnNext = new BasicArrowButton( BasicArrowButton.EAST );        
        btnNext.addActionListener( new CReflectiveAction( this, "doNext" ) );
        btnNext.setToolTipText( "Next " + name );
        gridbag.setConstraints( btnNext, gc );
        btnPane.add( btnNext );

        topPane.add( btnPane, BorderLayout.SOUTH );
        return topPane;    	    	
    }
    
    /**
     * Re-reads both fields and fetches again. It is synchronized, but doGet only starts a thread,
     * so the lock covers scheduling rather than the fetch itself.
     */
    public synchronized void refresh()
    {                
    	String startIndex = getStartIndex();
    	
    	int rowCount = getRowCount();	    	    	   
    	doGet( startIndex, rowCount );
    }
    
    protected String getStartIndex()
    {
    	// The displayed index goes through the subclass's decStartIndex before it is used as the
    	// fetch start.
    	String startIndex = txtStart.getText().trim();
    	return decStartIndex( startIndex);
    }

    /**
     * Only useful when a subclass overrides getStartIndexPrev; the base version returns null.
     */
    public void doPrev()
    {    	    	   
    	String startIndex = getStartIndexPrev();
    	
    	int rowCount = getRowCount();	    	    	   
    	doGet( startIndex, rowCount );
    }
    
    public void doNext()
	{    	
    	String startIndex = getStartIndexNext();
    	
    	int rowCount = getRowCount();    	
    	    
    	doGet( startIndex, rowCount );	    	    	    	    	
	}

    public void doFirst() 
    {    	    	    
        doGet( "0", getRowCount());
    }

    /**
     * Disables Refresh and Next before the worker starts. The worker clears the table, then
     * streams rows into it through the listener, and finally restores the UI. oldStartIndex and
     * oldRowCount are updated right after the thread starts, without waiting for the fetch to
     * finish.
     */
    protected void doGet(final String startIndex, final int rowCount )
    {
    	refreshButton.setEnabled( false );
    	btnNext.setEnabled( false );    	
    	
    	new Thread( new SynchronizedRefreshThread( lock )
    	{
    		public void refresh()
    		{        			                        				
				// rows starts equal to rowCount, so if getTable throws, the finally block still
				// re-enables Next.
				int rows = rowCount;				    	
				try
				{		    					
					setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

					refreshTimeLabel.setToolTipText( ApplianceDetailFrame.getRefreshToolTipStr() );
	
	    			// Empties the table first, so rows from the previous page don't mix with the
	    			// newly appended batches.
	    			setTableData( new VariableBinding[0][0] );
			    	
	    			SnmpDataAdapter listener = new SnmpDataAdapter() 
	    			{
	    				public void dataReceived(VariableBinding[] data) 
	    				{
	    					appendTableData(data);
	    				}	    				
	    			};
	    			
	    			rows = SnmpUtil.getTable( appl, listener, getTableOIDs(), 
								"." + startIndex, rowCount, rowCount, getRowSizeEstimate());
	    							    			
				} 
				catch (Exception e) 
				{
					CDialog.error( AbstractADTablePanel.this, 
									"An error occurred while getting table info: " + e );
					EZLogger.printStackTrace( e );
				} 
				finally
				{					
		        	setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		        	refreshButton.setEnabled( true );
		        	// A short page (rows below rowCount) is taken as the end of the table, so Next
		        	// stays disabled.
		        	btnNext.setEnabled( rows==rowCount );
		        	txtStart.setText( getCurrentStartIndex() );
				}
        	}
    	}).start() ;
    	oldStartIndex = startIndex;
    	oldRowCount = rowCount;                						
    }
	
    /**
     * For example, "abc", "" or "0" all yield oldRowCount (say 15), and the field is rewritten to
     * "15". Any other integer is returned as parsed.
     */
    protected int getRowCount()
    {
    	int rowCount = 0;
    	try 
    	{
			rowCount = Integer.parseInt( txtCount.getText().trim() );
		} 
    	catch ( Exception e ) 
		{			
		}
		if( 0 == rowCount )
		{
			rowCount = oldRowCount;
			txtCount.setText( String.valueOf(rowCount) );
		}
		return rowCount;
    }
	
	/**
	 * For example, "5" gives "4", while "1", "0" or "-3" give "0". Non-numeric input is returned
	 * unchanged.
	 */
	protected String decInt( String str )
	{		
		try
		{
			int i = Integer.parseInt( str );
			if (i<=1)
				return String.valueOf(0);
			return String.valueOf( i-1 );			
		}
		catch(Exception e)
		{
			return str;
		}		
	}

	/**
	 * For example, "5" gives "6"; non-numeric input is returned unchanged.
	 */
	protected String incInt( String str )
	{
		try
		{
			int i = Integer.parseInt( str );
			return String.valueOf( i+1 );
		}
		catch(Exception e)
		{
			return str;
		}
	}

	protected String decIp( String str )
	{			
		StringTokenizer st = new StringTokenizer(str,".");
		if(st.countTokens()!=4)
			return String.valueOf("0");
		long i = 0;
		i |= Long.parseLong(st.nextToken());  i <<= 8;
		i |= Long.parseLong(st.nextToken());  i <<= 8;
		i |= Long.parseLong(st.nextToken());  i <<= 8;
		i |= Long.parseLong(st.nextToken());
		if( i != 0 )
			i--;
		String newStr = ((i&~0xffffffL)>>24) + "." + 
						((i&0xff0000)>>16) + "." + 
						((i&0xff00)>>8) + "." + 
						(i&0xff);
		return newStr;	
	}

	protected String incIp( String str )
	{
		StringTokenizer st = new StringTokenizer(str,".");
		if(st.countTokens()!=4)
			return String.valueOf("0");
		long i = 0;
		i |= Long.parseLong(st.nextToken()); i <<= 8;
		i |= Long.parseLong(st.nextToken()); i <<= 8;
		i |= Long.parseLong(st.nextToken()); i <<= 8;
		i |= Long.parseLong(st.nextToken());
		i++;
		String newStr = ((i&~0xffffffL)>>24) + "." + 
						((i&0xff0000)>>16) + "." + 
						((i&0xff00)>>8) + "." + 
						(i&0xff);
		return newStr;	
	}

    protected abstract String getStartIndexName();
	protected abstract String getCurrentStartIndex();	
	protected abstract String getStartIndexNext();
	protected String getStartIndexPrev()
	{
		return null;
	}
	protected abstract String decStartIndex( String startIndex );	
    protected abstract void setTableData( VariableBinding[][] data );
	protected abstract void appendTableData( VariableBinding[] data );	
	protected abstract OID[] getTableOIDs();
	protected abstract int getRowSizeEstimate();
}
