/*
 * Shows a modal dialog that lists the proxy auto-configuration files on the server reached through
 * rsServer, with a checkbox column for each file's active state. The constructor loads the names
 * with two /proxy/pac/list requests, builds the Swing layout, wires the listeners, fills the table
 * and starts a keep-alive thread. pacList is the shared state: each handler edits it, and
 * refreshTable copies it into the table model on the event thread. Add, clone and edit open
 * ProxyAutoConfigurationPropDialog with pacList, while activation clicks and removal send their
 * own requests. Closing or cancelling disposes the dialog and calls logout, which clears the
 * heartbeat flag when a session id is present.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;

public class ProxyAutoConfigurationDialog extends UtilDialog
{
    /**
     * Server handle passed to every request; logout treats a null value or an empty session id as
     * having no session to end.
     */
    private RSServer rsServer = null;
    /**
     * Loop flag for the heartbeat thread; set true just before that thread starts and cleared by
     * logout.
     */
    private boolean runningThread = false;

    /**
     * Working copy of the server's PAC files, one PACObj per name; handlers change it and
     * refreshTable mirrors it into tm, so the table rows follow its order.
     */
    private ArrayList<PACObj> pacList = new ArrayList<PACObj>();

    private JScrollPane scp = new JScrollPane();
    private MyTableModel tm = new MyTableModel();
    private JTable table = new JTable( tm );

    /**
     * Upper bound checked by handleAdd and handleClone: with 10 entries already listed, both show
     * the maxFiles error and open no dialog.
     */
    private static int MAX_PAC_FILES = 10;
    private static String title = Resource.getString("ProxyAutoConfigurationDialog.title");

    private JButton btnAdd = new JButton( Resource.getString("ProxyAutoConfigurationDialog.add") );
    private JButton btnClone = new JButton( Resource.getString("ProxyAutoConfigurationDialog.clone") );
    private JButton btnEdit = new JButton( Resource.getString("ProxyAutoConfigurationDialog.edit") );
    private JButton btnRemove = new JButton( Resource.getString("ProxyAutoConfigurationDialog.remove") );
    private JButton btnClose = new JButton( Resource.getString("ProxyAutoConfigurationDialog.close") );

    // +----------------------------------------------------------------------------------------------
    // | Public
    // +----------------------------------------------------------------------------------------------
    /**
     * Set rsServer
     *
     * @param val
     *            RSServer
     */
    public void setRSServer( RSServer val )
    {
        this.rsServer = val;
    }

    /**
     * Get rsServer
     *
     * @return RSServer
     */
    public RSServer getRSServer()
    {
        return this.rsServer;
    }

    // +----------------------------------------------------------------------------------------------
    // | Constructor
    // +----------------------------------------------------------------------------------------------
    /**
     * ProxyAutoConfigurationDialog - constructor
     *
     * @param frame
     *            Frame
     * @param rsServer
     *            RSServer
     */
    public ProxyAutoConfigurationDialog( Frame frame, RSServer rsServer )
    {
        super( frame, ProxyAutoConfigurationDialog.title, true );

        // Order matters: data is fetched before the UI exists, the table is filled only after the
        // listeners are attached, and the heartbeat starts last; any throwable from these steps is
        // logged and shown, and the steps after it are skipped.
        try
        {
            this.rsServer = rsServer;

            initData();

            initUI();
            initialize();

            refreshTable();

            initializeState();
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    // +----------------------------------------------------------------------------------------------
    // | Private Methods
    // +----------------------------------------------------------------------------------------------
    /**
     * initUI
     */
    private void initUI()
    {
        JPanel pnlMain = createMainPanel();
        JPanel pnlButton = createButtonPanel();

        JPanel pnlRoot = new JPanel();
        // A 16 pixel vertical gap separates the table area from the Close row at the bottom.
        pnlRoot.setLayout( new BorderLayout(0, 16) );
        pnlRoot.setBorder( new EmptyBorder(12,12,11,11) );
        getContentPane().add( pnlRoot, BorderLayout.CENTER );
        pnlRoot.add( pnlMain, BorderLayout.CENTER );
        pnlRoot.add( pnlButton, BorderLayout.SOUTH );

        // pack sizes the window from the preferred sizes set in createMainPanel, so those must be
        // set before this call.
        pack();
        this.setResizable( true );
    }

    /**
     * createMainPanel
     *
     * @return JPanel
     */
    private JPanel createMainPanel()
    {
        JPanel retPanl = new JPanel( new BorderLayout(5,5) );

        // Table
        scp.setPreferredSize( new Dimension( 500, 300 ) );
        scp.getViewport().add( table, null );
        retPanl.add( scp, BorderLayout.CENTER );

        // Although a range can be selected, the handlers act only on getSelectedRow, which gives
        // the first selected row.
        table.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );

        // Set up column
        TableColumn column = table.getColumnModel().getColumn( 0 );
        // Column 0 holds Boolean values, so the stock Boolean editor and renderer draw it as a
        // checkbox the user can click.
        column.setCellEditor( table.getDefaultEditor ( Boolean.class ) );
        column.setCellRenderer( table.getDefaultRenderer( Boolean.class ) );

        TableColumnModel colmodel = table.getColumnModel();
        // Widths come from the model: 50 for the active column and 200 for the name column.
        for( int i = 0; i < table.getColumnCount(); i++ )
        {
            colmodel.getColumn(i).setPreferredWidth( tm.getColumnWidth(i) );
        }

        // Buttons on right
        JPanel pnlButtons = new JPanel();
        // Four rows for the four side buttons, 5 pixels apart; placing this grid NORTH in a
        // BorderLayout keeps the buttons at their preferred height instead of stretching them.
        pnlButtons.setLayout( new GridLayout(4,1,0,5) );
        pnlButtons.add( btnAdd );
        pnlButtons.add( btnClone );
        pnlButtons.add( btnEdit );
        pnlButtons.add( btnRemove );

        JPanel borderButtons = new JPanel( new BorderLayout() );
        borderButtons.add( pnlButtons, BorderLayout.NORTH );
        retPanl.add( borderButtons, BorderLayout.EAST );

        // Layout
        scp.setMinimumSize( new Dimension( 250, 300 ) );
        // This replaces the 500 by 300 preferred size set earlier, so the table opens 250 pixels
        // wide.
        scp.setPreferredSize( new Dimension( 250, 300 ) );

        scp.getViewport().setBackground( Color.white );

        // Button matchWidth
        JButton[ ] btns =
        {
            this.btnAdd,
            this.btnClone,
            this.btnEdit,
            this.btnRemove
        };
        // Widest preferred width of the four side buttons, starting from 1; for widths 60, 72, 55
        // and 80, every button is then given width 80 with its own height.
        int wd = 1;
        for (JButton btn : btns)
        {
            wd = Math.max(wd, btn.getPreferredSize().width );
        }


        for(JButton btn : btns)
        {
            btn.setPreferredSize( new Dimension( wd, btn.getPreferredSize().height ) );
        }

        return retPanl;
    }

    /**
     * createButtonPanel
     *
     * @return JPanel
     */
    private JPanel createButtonPanel()
    {
        JPanel retPanl = new JPanel();
        // Right-aligned flow with no gaps keeps the Close button in the lower right corner.
        FlowLayout layout = new FlowLayout();
        retPanl.setLayout( layout );
        layout.setAlignment( FlowLayout.RIGHT );
        layout.setHgap( 0 );
        layout.setVgap( 0 );

        // One row and 0 columns lets the grid gain a column for each added button, 5 pixels apart.
        GridLayout gridLayout = new GridLayout();
        gridLayout.setRows( 1 );
        gridLayout.setColumns( 0 );
        gridLayout.setHgap( 5 );

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout( gridLayout );

        pnlButtons.add( btnClose, null );

        retPanl.add( pnlButtons, null );

        return retPanl;
    }

    /**
     * initData
     */
    private void initData()
    {
        // Cleared first so that a failed request leaves an empty list rather than stale entries.
        pacList.clear();

        try
        {
            // The first request, sent without parameters, returns every PAC file name as a
            // pac_files/file element; each one becomes an inactive PACObj.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest( "/proxy/pac/list" );
            Messanger m = Messanger.processMessage( this.rsServer, request );
            WgXmlRpcResponse response = m.getXmlRpcResponse();

            List list = response.getList( "pac_files/file" );
            Iterator iter = list.iterator();
            while( iter.hasNext() )
            {
                Element se = (Element)iter.next();
                String name = se.getText();
                PACObj obj = new PACObj();
                obj.setName( name );
                pacList.add( obj );
            }

            // The second request, with active=1, returns only the active names; each is matched to
            // its entry through indexOf, which relies on PACObj.equals comparing names only.
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put( "active", "1" );
            request = WgXmlRpcRequest.createActionRequest( "/proxy/pac/list", params );
            m = Messanger.processMessage( this.rsServer, request );
            response = m.getXmlRpcResponse();
            list = response.getList( "pac_files/file" );
            iter = list.iterator();
            while( iter.hasNext() )
            {
                Element se = (Element)iter.next();
                String name = se.getText();
                int index = pacList.indexOf( new PACObj( name ) );
                // Example: full list a, b, c and active list b gives index 1, so b is marked
                // active; an active name missing from the full list yields -1 and is skipped.
                if ( index > -1 )
                {
                    PACObj obj = pacList.get( index );
                    obj.setActive( true );
                }
            }
        }
        catch( Throwable e )
        {
            // Errors from either request are shown but not rethrown, so the constructor goes on
            // and displays whatever was read before the failure.
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * Update the pacList in tm, and then fire the event.
     *
     * @exception throwable
     */
    private void refreshTable() throws Throwable
    {
        // The model update is posted to the event dispatch thread, so the rows change after this
        // method has returned.
        SwingUtilities.invokeLater( () ->
        {
            synchronized( tm ) {
                tm.setData( pacList );
                tm.fireTableDataChanged();
            }
        } );
    }

    /**
     * initialize
     */
    private void initialize()
    {
        // Handle PAC List table
        table.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e)
            {
                // A single click on the active column sends that row's current model value to the
                // server and, only on success, copies it into the matching PACObj; a double click
                // opens the edit dialog for the selected row.
                if( e.getClickCount() == 1 )
                {
                    int columnIndex = table.columnAtPoint( e.getPoint() );
                    int rowIndex = table.rowAtPoint( e.getPoint() );
                    if( columnIndex == 0 )
                    {
                        // Active ?
                        String name = (String)table.getModel().getValueAt( rowIndex, 1 );
                        Boolean active = (Boolean)table.getModel().getValueAt( rowIndex, 0 );

                        if( handleActive( active.booleanValue(), name ) == 0 )
                        {
                            // Entries are matched by name, and the first equal name wins.
                            Iterator iter = pacList.iterator();
                            while( iter.hasNext() )
                            {
                                PACObj obj = (PACObj)iter.next();
                                if ( obj.getName().equals( name ) )
                                {
                                    obj.setActive( active );
                                    break;
                                }
                            }
                        }
                    }
                }
                else if( e.getClickCount() == 2 )
                {
                    handleEdit();
                }
            }
            // Button states are refreshed on release, after the click has changed the selection.
            public void mouseReleased( MouseEvent e )
            {
                guiComponentsState();
            }
        } );
        table.addKeyListener( new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                try
                {
                    // The Delete key removes the selected file, with the same confirmation as the
                    // Remove button.
                    if( e.getKeyCode() == KeyEvent.VK_DELETE )
                    {
                        handleRemove();
                    }
                }
                catch(Throwable ex)
                {
                    EZLogger.printStackTrace( ex );
                    CDialog.error(getParent(),  ex.getMessage() );
                }
            }

            public void keyReleased( KeyEvent e )
            {
                guiComponentsState();
            }
        } );

        table.getSelectionModel().addListSelectionListener
        (
            e ->
            {
                // Do nothing while the selection is adjusting
                if (e.getValueIsAdjusting() )
                {
                    return;
                }

                guiComponentsState();
            }
        );

        // Close
        btnClose.addActionListener
        (
            e ->
            {
                // Close disposes the window, reports return code 0 and ends the server session
                // through logout.
                dispose();
                returnCode = 0;
                logout();
            }
        );

        // Add
        btnAdd.addActionListener( e -> handleAdd() );

        // Clone
        btnClone.addActionListener( e -> handleClone() );

        // Edit
        btnEdit.addActionListener( e -> handleEdit() );

        // Remove
        btnRemove.addActionListener( e -> handleRemove() );
    }

    /**
     * Sets return code 2 instead of the 0 used by Close, then disposes the window and logs out in
     * the same order.
     */
    protected void cancelAction()
    {
        returnCode = 2;
        dispose();
        logout();
    }

    /**
     * logout
     */
    private void logout()
    {
        try
        {
            // With no server or an empty session id there is nothing to end, and the heartbeat
            // flag is left unchanged.
            if( this.rsServer == null || this.rsServer.getSid() == null || this.rsServer.getSid().length() == 0 )
            {
                return;
            }

            // Clearing the flag ends the heartbeat loop at its next check, which can come up to 20
            // seconds later because the check follows the sleep.
            runningThread = false;
            CommCmm.logout( this.rsServer );
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * initializeState
     */
    private void initializeState()
    {
        // Button states are set before any selection exists, so clone, edit and remove start
        // disabled.
        guiComponentsState();

        // Start the heartbeat
        Thread tr = new Thread( () -> {
            while( runningThread )
            {
                // Keep the session alive
                try
                {
                    // A status request for /system/version is sent only to keep the session alive;
                    // its response is fetched but not used.
                    WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest( "/system/version" );

                    Messanger m = Messanger.processMessage( rsServer, request );
                    WgXmlRpcResponse response = m.getXmlRpcResponse();
                }
                catch( Throwable e )
                {
                    EZLogger.printStackTrace( e );
                    CDialog.error(this.getParent(),  e.getMessage() );
                }

                // Sleep 20 seconds
                try
                {
                    // 20000 ms gives one request every 20 seconds plus the request time; an
                    // interrupted sleep is ignored and the loop goes on.
                    Thread.sleep( 20000 );
                }
                catch( Throwable e )
                {
                }
            }
        });

        // The flag is set before start; otherwise the thread could read false and leave the loop
        // at once.
        runningThread = true;
        tr.start();
    }

    /**
     * guiComponentsState
     */
    private void guiComponentsState()
    {
        // Check the table first
        if( table.getRowCount() == 0 )
        {
            btnClone.setEnabled( false );
            btnEdit.setEnabled( false );
            btnRemove.setEnabled( false );
            return;
        }

        int rowSelected = table.getSelectedRow();
        // The buttons need a selected row that also exists in pacList; with 3 files, row 2 enables
        // them, and row -1 or 3 disables them.
        if( rowSelected >= 0 && rowSelected < pacList.size() )
        {
            btnClone.setEnabled( true );
            btnEdit.setEnabled( true );
            btnRemove.setEnabled( true );
        }
        else
        {
            btnClone.setEnabled( false );
            btnEdit.setEnabled( false );
            btnRemove.setEnabled( false );
        }
    }

    /**
     * handleActive
     *
     * @param active
     *            boolean
     * @param name
     *            String
     * @return int 0: Successful / 1: Failed
     */
    private int handleActive( boolean active, String name )
    {
        try
        {
            // The file parameter names the PAC file, and the requested state picks the action
            // path: true gives /proxy/pac/active.
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put( "file", name );

            String action = active ? "/proxy/pac/active" : "/proxy/pac/inactive";
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest( action, params);
            request.setXmlResponse( false );
            // No response body is read; reaching the return means only that the call did not
            // throw.
            Messanger.processMessage( this.rsServer, request );

            return 0;
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
            // Failures are already shown here, so the caller only checks for 0 and leaves pacList
            // unchanged on 1.
            return 1;
        }
    }

    /**
     * handleAdd
     */
    private void handleAdd()
    {
        if( pacList.size() >= MAX_PAC_FILES )
        {
            UtilDialog.error( this, Resource.getString("ProxyAutoConfigurationDialog.maxFiles"), title );
            return;
        }

        try
        {
            // A null entry and a false flag open the property dialog for a new file, and the
            // dialog receives pacList itself.
            ProxyAutoConfigurationPropDialog dialog = new ProxyAutoConfigurationPropDialog( this, pacList, null, false, this.rsServer );
            dialog.snapToCenter( this );
            dialog.setVisible( true );
            // Only return code 0 with a PACObj result adds an entry; any other result leaves the
            // list as it is.
            if( dialog.getReturnCode() == 0 )
            {
                Object retObj = dialog.getUserObject();
                if( retObj instanceof PACObj )
                {
                    pacList.add( (PACObj) retObj );
                    refreshTable();
                    guiComponentsState();
                }
                guiComponentsState();
            }
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * handleClone
     */
    private void handleClone()
    {
        if( pacList.size() >= MAX_PAC_FILES )
        {
            UtilDialog.error( this, Resource.getString("ProxyAutoConfigurationDialog.maxFiles"), title );
            return;
        }

        try
        {
            // The selection must be a real row within pacList, otherwise nothing happens.
            int rowSelected = table.getSelectedRow();
            if( rowSelected == -1 )
            {
                return;
            }

            if( rowSelected >= pacList.size() )
            {
                return;
            }

            // Get the data
            String name = (String)table.getModel().getValueAt( rowSelected, 1 );
            PACObj entry = null;
            Iterator iter = pacList.iterator();
            while( iter.hasNext() )
            {
                PACObj obj = (PACObj)iter.next();
                if( obj.getName().equals( name ) )
                {
                    entry = obj;
                    break;
                }
            }

            ProxyAutoConfigurationPropDialog dialog = new ProxyAutoConfigurationPropDialog( this, pacList, entry, true, this.rsServer );
            dialog.snapToCenter( this );
            dialog.setVisible( true );
            if( dialog.getReturnCode() == 0 )
            {
                Object retObj = dialog.getUserObject();
                if( retObj instanceof PACObj )
                {
                    pacList.add( (PACObj) retObj );
                    refreshTable();
                    guiComponentsState();
                }
            }
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * handleEdit
     */
    private void handleEdit()
    {
        try
        {
            int rowSelected = table.getSelectedRow();
            if( rowSelected == -1 )
            {
                return;
            }

            if( rowSelected >= pacList.size() )
            {
                return;
            }

            // Get the data
            String name = (String)table.getModel().getValueAt( rowSelected, 1 );
            PACObj entry = null;
            Iterator iter = pacList.iterator();
            while( iter.hasNext() )
            {
                PACObj obj = (PACObj)iter.next();
                if( obj.getName().equals( name ) )
                {
                    entry = obj;
                    break;
                }
            }
            // Edit passes the found entry with flag false and adds nothing on success; it only
            // rebuilds the rows from pacList.
            ProxyAutoConfigurationPropDialog dialog = new ProxyAutoConfigurationPropDialog( this, pacList, entry, false, this.rsServer );
            dialog.snapToCenter( this );
            dialog.setVisible( true );
            if( dialog.getReturnCode() == 0 )
            {
                refreshTable();
                guiComponentsState();
            }
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * handleRemove
     */
    private void handleRemove()
    {
        try
        {
            int rowSelected = table.getSelectedRow();
            if( rowSelected == -1 )
            {
                return;
            }

            if( rowSelected >= pacList.size() )
            {
                return;
            }

            // Get the data
            String name = (String)table.getModel().getValueAt( rowSelected, 1 );

            // Confirmation
            int ret = UtilDialog.confirm_yes_no( this, Resource.getString("ProxyAutoConfigurationDialog.removeMsg" ), title );
            // Any answer other than 0 from the yes/no prompt cancels before a request is sent.
            if( ret != 0 )
            {
                return;
            }

            // Remove the PAC
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put( "file", name );
            // The server deletion comes first; if it throws, the catch shows the error and the
            // entry stays in pacList.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest( "/proxy/pac/delete", params );
            request.setXmlResponse( false );
            Messanger.processMessage( this.rsServer, request );

            // Update the table
            Iterator iter = pacList.iterator();
            while( iter.hasNext() )
            {
                PACObj obj = (PACObj)iter.next();
                if( obj.getName().equals( name ) )
                {
                    // The break right after remove is required: advancing this iterator after the
                    // list has changed would throw ConcurrentModificationException.
                    pacList.remove( obj );
                    break;
                }
            }
            refreshTable();
            guiComponentsState();
        }
        catch( Throwable e )
        {
            EZLogger.printStackTrace( e );
            CDialog.error(this.getParent(),  e.getMessage() );
        }
    }

    /**
     * Name and active flag of one PAC file; two instances are equal when their names are equal,
     * whatever their active flags, which is what indexOf in initData relies on.
     */
    public static class PACObj
    {
        private String name = "";
        private boolean active = false;

        public PACObj()
        {
        }

        public PACObj( String name )
        {
            this.name = name;
        }

        public void setName( String val )
        {
            this.name = val;
        }

        public String getName()
        {
            return this.name;
        }

        public boolean isActive()
        {
            return active;
        }

        public void setActive( boolean active )
        {
            this.active = active;
        }

        public boolean equals( Object obj )
        {
            if( !( obj instanceof PACObj ) )
            {
                return false;
            }

            PACObj anotherObj = (PACObj)obj;
            // A null name here throws NullPointerException; the default name is empty, but setName
            // and the constructor store whatever they receive.
            if( !this.name.equals( anotherObj.name ) )
            {
                return false;
            }
            return true;
        }

        /**
         * Copies both fields into a fresh PACObj, so changing the copy leaves the original
         * untouched.
         */
        public Object clone()
        {
            PACObj theClone = new PACObj();
            theClone.setName( this.getName() );
            theClone.setActive( this.isActive() );
            return theClone;
        }
    }

    /**
     * Table model whose rows are two-element vectors, active flag then name, rebuilt from the
     * dialog's pacList on each setData call.
     */
    private class MyTableModel extends DefaultTableModel
    {
        private String columnNames[] = {
            Resource.getString( "ProxyAutoConfigurationDialog.col.active" ),
            Resource.getString( "ProxyAutoConfigurationDialog.col.name" ) };

        private int columnWidths[] =
        {
            50, 200
        };

        /**
         * setData
         *
         * @param v
         *            ArrayList
         */
        public void setData( ArrayList v )
        {
            // Replacing dataVector drops all old rows without notifying listeners, so callers must
            // fire a change event afterwards, as refreshTable does.
            dataVector = new Vector();
            Iterator iter = pacList.iterator();
            while( iter.hasNext() )
            {
                PACObj obj = (PACObj)iter.next();

                Vector rowData = new Vector();
                // The flag is autoboxed to Boolean, which matches the Boolean editor and renderer
                // on column 0.
                rowData.addElement( obj.active );
                rowData.addElement( obj.name );

                dataVector.addElement( rowData );
            }
        }

        /**
         * getColumnName
         *
         * @param col
         *            int
         * @return String
         */
        public String getColumnName( int col )
        {
            return columnNames[ col ];
        }

        /**
         * getColumnCount
         *
         * @return int
         */
        public int getColumnCount()
        {
            return columnNames.length;
        }

        /**
         * getColumnWidth
         *
         * @param col
         *            int
         * @return int
         */
        public int getColumnWidth( int col )
        {
            // Columns outside 0 to 1 get width 0 instead of an index exception.
            if( col < 0 )
            {
                return 0;
            }

            if( col >= columnNames.length )
            {
                return 0;
            }

            return columnWidths[ col ];
        }

        /**
         * isCellEditable
         *
         * @param row
         *            int
         * @param column
         *            int
         * @return boolean
         */
        public boolean isCellEditable( int row, int column )
        {
            // Only the active checkbox column can be edited in place; name cells stay read-only.
            if( column == 0 )
            {
                return true;
            }

            return false;
        }
    }

}
