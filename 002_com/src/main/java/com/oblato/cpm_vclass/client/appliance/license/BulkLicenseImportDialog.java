package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CMainFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Window listing each imported license matched to a connectable appliance by serial number, with a
 * checkbox per row and a background thread that uploads the checked ones.
 */
public class BulkLicenseImportDialog extends CMainFrame 
{
  private JTable table;
  private BulkLicenseTableModel tableModel;
  private JButton cancelButton = new JButton(Resource.getString("ChangePasswordsDialog.cancel.txt"));
  private JButton closeButton = new JButton(Resource.getString("DebugLogDialog.button.close"));
  private JButton installButton = new JButton(Resource.getString("BulkLicenseImportDialog.button.install"));
  private JButton selectAllButton = new JButton(Resource.getString("BulkLicenseImportDialog.button.select"));
  private JButton clearAllButton = new JButton(Resource.getString("BulkLicenseImportDialog.button.clear"));
  private Vector licenseEntries;
  private InstallLicenseThread installThread = null;
  private BulkLicenseImport parent_=null;
  
  
  /** Creates a new instance of BulkLicenseImportDialog */
  public BulkLicenseImportDialog() {
    setupUI();    
  }
  
  /**
   * The window is shown and the rows built before this returns, and every row starts its own check
   * thread, so the table keeps filling in after construction.
   */
  public BulkLicenseImportDialog(BulkLicenseImport parent, Vector licenses)
  {
    parent_=parent;
    setIconImage(VclassClientPlugin.getInstance().getImage("BulkLicense16.gif"));

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    licenseEntries=licenses;
    setupUI();
    refresh();
  }
    
  public void refresh()
  {
    createAndSetRowObjects();
  }
  
  
  private void setupUI ()
  {
    // main panel
    setTitle(Resource.getString("BulkLicenseImportDialog.title"));
    JPanel mainPanel = new JPanel ();
    GridBagLayout gridbag = new GridBagLayout ();
    GridBagConstraints gc = new GridBagConstraints ();
    mainPanel.setLayout (new BorderLayout ());
    
    // bottom panel
    JPanel bottomPanel = new JPanel ();
    bottomPanel.setLayout (gridbag);
    JPanel installcancelPanel = new JPanel ();
    installcancelPanel.add(installButton);
    installcancelPanel.add(selectAllButton);
    installcancelPanel.add(clearAllButton);
    installcancelPanel.add(cancelButton);
    
    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.weightx = 1.0;
    bottomPanel.add (installcancelPanel, gc);
    
    gc.gridx = 1;
    gc.weightx = 0.0;
    gc.insets = new Insets (0,0,0,20);
    bottomPanel.add (closeButton, gc);
    gc.insets = new Insets (0,0,0,0);
    
    mainPanel.add (bottomPanel, BorderLayout.SOUTH);

    
    // centerPanel
    JPanel centerPanel = new JPanel ();
    centerPanel.setLayout (gridbag);

    
    tableModel = new BulkLicenseTableModel ();
    table = new JTable (tableModel);
    setColumnSize ();
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setPreferredScrollableViewportSize (new Dimension (700, 300));
    JScrollPane tablePane = new JScrollPane (table);
    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    centerPanel.add (tablePane, gc);
    
    
    mainPanel.add (centerPanel, BorderLayout.CENTER);
    
    getContentPane ().add (mainPanel);
    
    pack ();
    snapToCenter ();
    
    // The window becomes visible before any button listener is attached, so a click in that short
    // gap has no effect.
    setVisible (true);

    
    closeButton.addActionListener (new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
          // The cancel button is enabled only while the install thread runs, so its state stands
          // for "installing" and triggers the confirm prompt.
          if(cancelButton.isEnabled()) // licenses are being installed
          {
             int answer = JOptionPane.showConfirmDialog(BulkLicenseImportDialog.this,Resource.getString("BulkLicenseImportDialog.lic.install"),
                                                        Resource.getString("BulkLicenseImportDialog.import"), JOptionPane.YES_NO_OPTION);
             if(answer==JOptionPane.NO_OPTION) 
               return;
          }
             
          // Closing goes through the window-closing event so the listener below clears the
          // parent's reference to this dialog.
          processWindowEvent(new WindowEvent(BulkLicenseImportDialog.this, WindowEvent.WINDOW_CLOSING));
        }
    });
    
    installButton.addActionListener (new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
          // Nothing disables this button while an install runs, so each click starts another
          // thread over the same rows.
          installThread = new InstallLicenseThread();
          installThread.start();
          
        }
    });
    
   cancelButton.addActionListener (new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
          // Interrupting only stops the loop between rows; a license upload already in progress
          // still runs to completion.
          if(installThread!=null)
            installThread.interrupt();
          
          cancelButton.setEnabled(false);
        }
    });
    cancelButton.setEnabled(false); //initially disabled
    
    selectAllButton.addActionListener (new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
          tableModel.setInstallSelected(true);
          
        }
    });
    
    clearAllButton.addActionListener (new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
          tableModel.setInstallSelected(false);
        }
    });

    
    addWindowListener (new WindowAdapter ()
    {
        public void windowClosing (WindowEvent e)
        {
          // Only the reference held by the parent is cleared; disposal itself comes from the
          // default close operation.
          com.oblato.cpm_vclass.client.appliance.license.BulkLicenseImport bli = parent_;
          bli.mainDialog_=null;
          return ;
        }
    });


  }
  
  
  /**
   * Column indices 0 to 6 must match the model's seven field names; fewer columns would throw
   * here.
   */
  private void setColumnSize ()
  {
    TableColumnModel columnModel = table.getColumnModel ();
    TableColumn column = columnModel.getColumn (0);
    
    column.setPreferredWidth (50);
    column.setMaxWidth (50);
    
    column = columnModel.getColumn (1);
    column.setPreferredWidth (120);
    
    column = columnModel.getColumn (2);
    column.setPreferredWidth (120);
    
    column = columnModel.getColumn (3);
    column.setPreferredWidth (100);

    column = columnModel.getColumn (4);
    column.setPreferredWidth (100);
    
    column = columnModel.getColumn (5);
    column.setPreferredWidth (100);
    
    column = columnModel.getColumn (6);
    column.setPreferredWidth (300);
    
    
  }
  
  
  /**
   * Licenses whose serial matches no connectable appliance get no row, and each license matches at
   * most the first appliance with its serial.
   */
  public void createAndSetRowObjects()
  {
    Vector appls=Top.getApplianceList().getConnectableAppliances();
    Vector rowObjects=new Vector();
   
    for(int i=0;i<licenseEntries.size();i++)
    {
      BulkLicenseImport.LicenseEntry le= ((BulkLicenseImport.LicenseEntry)licenseEntries.elementAt(i));
      for(int j=0;j<appls.size();j++)
      {   
        Appliance appl=(Appliance)appls.elementAt(j);
        if(le.serial_.equals(appl.rt_serialNumber))
        {
          
          RowObject ro = new RowObject(this,appl,le);
          rowObjects.addElement(ro);
          break;
        }
      }  
    }
    
    tableModel.setData(rowObjects);
  }
  
  /**
   * Called from worker threads as well as the event thread.
   */
  public void updateTable()
  {
    tableModel.fireTableDataChanged();
  }
  
  
  class InstallLicenseThread extends Thread
  {
     public void run()
     {
         // Button state is changed from this worker thread rather than the event thread.
         cancelButton.setEnabled(true);
         Enumeration en= tableModel.getData().elements();
         // Interrupted status is checked once per row, so cancel takes effect before the next
         // license is sent.
         while(!interrupted()&&en.hasMoreElements())
         {
           RowObject ro = (RowObject)en.nextElement();
           // Rows that were already installed or whose appliance is out of contact are skipped
           // even when checked.
           if(ro.toBeInstalled_&&!ro.notInstallable_)
           {
             ro.sendLicense();
           }
         }
         cancelButton.setEnabled(false);
     }
         
  }
        
  
  
  public class BulkLicenseTableModel extends AbstractTableModel
  {
    private Vector data = new Vector ();
    private final String[] FIELD_NAMES = {
      "Install",
      "Serial Number",
      "Appliance Name",
      "License Name",
      "License ID",
      "Expiration Date",
      "Status"
    };
    
    public void setData (Vector v)
    {
      data = v;
      fireTableDataChanged ();
    }
    
    public Vector getData ()
    {
      return data;
    }
    
    
    public int getColumnCount ()
    {
      return FIELD_NAMES.length;
    }
    
    public int getRowCount ()
    {
      return data.size ();
    }
    
    public String getColumnName (int col)
    {
      return FIELD_NAMES[col];
    }
    
    public Object getValueAt (int row, int col)
    {
      RowObject ro = (RowObject)data.elementAt (row);
      switch(col)
      {
        case 0:
          // A row shows as checked only when it is both selected and installable, so unchecking
          // disabled rows needs no extra state.
          return Boolean.valueOf(ro.toBeInstalled_&!ro.notInstallable_);
        case 1:
           return ro.le_.serial_;
        case 2:
          return ro.appl_.getDisplayedName();
        case 3:
          return ro.le_.name_;
        case 4:
          return ro.le_.id_;
        case 5:
          return ro.le_.expiration_;
        case 6:
          return ro.status_;
      }
      return "Bad";
    }
    
    
    /**
     * Returning Boolean for column 0 makes the table draw and edit it as a checkbox.
     */
    public Class getColumnClass(int col) 
    { 
        Class ret;
        switch (col)
        { 
            case 0: 
                ret = Boolean.class;
                break;
              default:
                ret=String.class;
                break;
        }
        return ret;
    }
    
    
    
    /**
     * These widths are separate from the ones setColumnSize applies to the table columns.
     */
    public int getPreferredWidth (int col)
    {
      int ret = 60;
      switch (col)
      {
        case 0:
          ret =80;
          break;
        case 1:
          ret = 200;
          break;
        case 2:
          ret = 200;
          break;
        case 3:
          ret = 200;
          break;
        case 4:
          ret = 200;
          break;
        case 5:
          ret = 200;
          break;
        case 6:
          ret = 300;
          break;
      }
      return ret;
}
      
   
    public boolean isCellEditable(int row, int col) 
    {
      // Only the checkbox column is editable, and only for rows that can still be installed.
      if(col==0)
      {
        RowObject ro = (RowObject)data.elementAt (row);
        boolean ret=true;
        ret&=!ro.notInstallable_;
        return ret;
      }
        return false;
    }
     
    public void setValueAt(Object value, int row, int col)
    {
       RowObject ro = (RowObject)data.elementAt (row);
       // The incoming value is ignored and the flag is toggled; this relies on each checkbox edit
       // arriving exactly once.
       ro.toBeInstalled_ = (!ro.toBeInstalled_);
       fireTableCellUpdated(row, col);
    }
    
    public void setInstallSelected(boolean value)
    {
       // Rows marked not installable are also changed, but column 0 keeps showing them unchecked.
       if(data==null) return;
       for(int row = 0; row < data.size (); row++)
       {
         RowObject ro = (RowObject)data.elementAt (row);
         ro.toBeInstalled_ = value;
       }
       fireTableDataChanged();
    }

  }
  
  
  
  public static void main (String[] args)
  {
    new BulkLicenseImportDialog ();
  }
  
  public class RowObject 
  {
    BulkLicenseImportDialog parent_;
    Appliance appl_;
    BulkLicenseImport.LicenseEntry le_;
    /**
     * Rows start selected, so pressing Install with no changes sends every installable license.
     */
    public boolean toBeInstalled_ =true;
    public boolean notInstallable_ =false;
    public String status_ ="";
    
    public RowObject(BulkLicenseImportDialog parent, Appliance appl, BulkLicenseImport.LicenseEntry le)
    {
      parent_=parent;
      appl_=appl;
      le_=le;
      
      // Each row queries its appliance on its own thread; the status and flags are written without
      // synchronization while the table reads them.
      CheckLicenseThread clt = new CheckLicenseThread();
      clt.start();
    }
    
    class CheckLicenseThread extends Thread
    {
      public void run()
      {
        // A license already on the appliance is shown as already installed and blocked before the
        // user can send it again.
        checkIfLicenseHasBeenInstalled(true);
        
        if(!appl_.isInContact())
        {
          notInstallable_=true;
          status_+="[Appliance Not In Contact]";
        }
        
        parent_.updateTable();
      }
      
    }
    
    public void sendLicense()
    {
      status_="Start Sending License";
      parent_.updateTable();
      try
      {
        ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),DAgentManagerCommand.getUploadNewLicenseCommand(appl_.id, le_.actualLicense_.toString()));
        status_="License sent";
      }
      catch(Exception ex)
      {
        status_="Error adding license: "+ex.toString();
        EZLogger.println(status_);
      }
      
      parent_.updateTable();
      
      checkIfLicenseHasBeenInstalled(false);
      parent_.updateTable();
    }
    
    /**
     * The same license-ID lookup serves both the pre-check and the confirmation after sending, and
     * firstTime only picks the status text. Failures are swallowed, so the row keeps its earlier
     * status.
     */
    private void checkIfLicenseHasBeenInstalled(boolean firstTime)
    {
       try
       {
          RObject r=  ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),DAgentManagerCommand.getGetApplianceLicensesCommand(appl_.id));
          Vector list = (Vector)r.getData();
         
          for(int i=0;i<list.size();i++)
          {
             DApplianceLicense al=(DApplianceLicense)list.elementAt(i);
             // A match sets notInstallable_, and it is never cleared.
             if(al.licenseId.equals(le_.id_)) //license have been installed; disable
             {
               notInstallable_=true;
               if(firstTime)
               {
                  status_="[License Already Installed]";
               }
               else
               {
                 status_="[License Successfully Installed]";
               }
             }
          }
        
        }
        catch(Exception e)
        {
          //do nothing
        }
    }
  
  }
}
