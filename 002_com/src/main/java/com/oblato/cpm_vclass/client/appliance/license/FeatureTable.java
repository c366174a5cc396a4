package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Custom JTable used to display feature data.
 */
class FeatureTable extends JTable {

  /**
   * Read once when the class loads, so these labels do not follow later resource changes.
   */
  private static String ENABLED = Resource.getString("ActiveFeatureDialog.enable");
  private static String DISABLED = Resource.getString("ActiveFeatureDialog.disable");
  private static String UNLIMITED = Resource.getString("ActiveFeatureDialog.unlim");
  private TableCellRenderer cellRenderer = null;
  private Appliance appl;

  /**
   * Creates an instance of the table.
   */
  public FeatureTable(Appliance appl) {
    this.appl = appl;
    setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    setModel(new FeatureTableModel());
    createCellRenderer();
    setFocusable(false);
    setShowHorizontalLines(true);
    setShowVerticalLines(true);
  }

  /**
   * Creates a new instance of the cell renderer and assigns it to
   * each column.
   */
  private void createCellRenderer() {
    if (cellRenderer == null) {
      cellRenderer = new FeatureTableCellRenderer();
    }
    for (int i = 0; i < getColumnCount(); i++) {
      getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
    }
  }

  /**
   * Pack all the columns to their optimal size.
   */
  public void packColumns() {
    // The feature-name column gets extra padding because its cells also carry an icon.
    packColumn(0, 20);
    packColumn(1, 8);
    packColumn(2, 8);
    packColumn(3, 8);
  }

  /**
   * Pack a column to it's optimal size.
   *
   * @param col   The column to be packed
   * @param pad   The padding to be added to the column
   */
  public void packColumn(int col, int pad) {
    // An out-of-range column index is ignored instead of throwing.
    if (getColumnModel().getColumnCount() > col) {
      TableColumn column = getColumnModel().getColumn(col);
      TableCellRenderer renderer = column.getHeaderRenderer();

      if (renderer == null) {
        // No renderer found.  Set it to default
        renderer = getTableHeader().getDefaultRenderer();
      }
      
      Component comp = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, 0);
      int width = comp.getPreferredSize().width;
      int hwidth = width;
      for (int i = 0; i < getRowCount(); i++) {
        renderer = getCellRenderer(i, col);
        comp = renderer.getTableCellRendererComponent( this, getValueAt(i, col), false, false, i, col);
        width = Math.max(width, comp.getPreferredSize().width);
      }
      // Padding is added unless the header is wider than every cell by at least pad. For example,
      // header 100, widest cell 95, pad 8: the gap of 5 is under 8, so the width becomes 103.
      if (width > hwidth || (hwidth - width) < pad) {
        width += pad;
      }
      column.setPreferredWidth(width);
      // Every column except the first is fixed to its packed width; the first keeps only a
      // preferred width, so auto-resize can stretch it.
      if (col != 0) {
        column.setMaxWidth(width);
        column.setMinWidth(width);
      }
      column.setResizable(false);
    }
  }

  /**
   * Sets the features to be listed in the table.
   * 
   * @param featureList  The list of features 
   */
  public void setFeatures(Vector featureList) {
    ((FeatureTableModel) getModel()).setFeatures(featureList);
    // Columns are packed again after every data change so the fixed widths fit the new content.
    packColumns();
  }

  /**
   * A custom TableModel for providing data to the table.
   */
  private class FeatureTableModel extends AbstractTableModel {

    // Column names
    public final String[] columnNames = {
      Resource.getString("ActiveFeatureDialog.col.feature"),
      Resource.getString("LicenseFrame.col.value"),
      Resource.getString("ActiveFeatureDialog.col.exp"),
      Resource.getString("ActiveFeatureDialog.col.stat")
    };

    // Capacity values
    public long CAPACITY_UNLIMITED_INT = 0;

    // Status values
    public int STATUS_ENABLED = 1;
    public int STATUS_EXPIRED = 2;
    public int STATUS_DISABLED = 3;

    // List of license features maintained as vector
    private Vector featureList = new Vector();

    /**
     * Creates an instance of the model with the desired features.
     * 
     * @param featureList The features to be loaded
     */
    public FeatureTableModel(Vector featureList) {
      setFeatures(featureList);
    }

    /**
     * Creates an empty instance of the model.
     */
    public FeatureTableModel () {
      this(new Vector());
    }

    /**
     * Sets the feature list for the model and sorts the list.
     * 
     * @param fv  The Vector of features
     */
    public void setFeatures(Vector fv) {
      if (fv != null) {
        // Sorting depends on the features' natural ordering; the caller's Vector itself is left
        // unchanged.
        DApplianceActiveFeature[] flist = (DApplianceActiveFeature[]) fv.toArray(new DApplianceActiveFeature[0]);
        Arrays.sort(flist);
        featureList.clear();

        for (int i=0; i<flist.length; i++) {

          // Skip legacy old features
          if (flist[i].feature.equals("FW_PRO")||
              flist[i].feature.equals("FW_STD")||
              flist[i].feature.equals("EDGE_PRO")||
              flist[i].feature.equals("EDGE_STD")) {
            continue;
          }


          // This cast assumes the appliance is a VclassAppliance; any other type throws
          // ClassCastException.
          if(flist[i].feature.equals(DApplianceActiveFeature.FEATURE_N_3DES)&&!((VclassAppliance)appl).show3Des())
            continue;

          featureList.add(flist[i]);
        }
      } else {
        featureList.clear();
      }
      fireTableDataChanged();
    }

    /**
     * Gets the total number of feature rows.
     */
    public int getRowCount() {
      return featureList.size();
    }

    /**
     * Gets the column name to be used in the view.
     */
    public String getColumnName(int c) {
      return columnNames[c];
    }

    /**
     * Gets a pointer to the feature in the specified row.
     * 
     * @param row Row number
     * @return Pointer to feature
     */
    public DApplianceActiveFeature getFeature(int row) {
      return (DApplianceActiveFeature) featureList.elementAt(row);
    }

    /**
     * Gets the value of the proper table cell.
     */
    public Object getValueAt(int row, int col) {
      DApplianceActiveFeature feature = getFeature(row);
      switch (col) {
        // Feature
        case 0:
          return DApplianceActiveFeature.getStringByType(feature.feature);
          // Capacity
        case 1: {
          String capacity = "";
          if (feature.capacityStr != null) {
            capacity = feature.capacityStr;
          } else if (feature.status == STATUS_EXPIRED || feature.status == STATUS_DISABLED) {
            capacity = DISABLED;
          } else {
            if (feature.capacity == CAPACITY_UNLIMITED_INT) {
              capacity = UNLIMITED;
            } else if (feature.capacity == 1L) {
              capacity = ENABLED;
            } else {
              capacity = feature.capacity + "";
            }
          }
          return capacity;
        }
        // Expiration
        case 2: {
          String expire = "";
          // Zero means the feature never expires, negative means expired, and a positive value is
          // seconds since the epoch, so it is multiplied by 1000 for milliseconds.
          if (feature.expiration == 0) {
            expire = Resource.getString("LicenseFrame.never");
          } else if (feature.expiration < 0) {
            expire = Resource.getString("LicenseFrame.expired");
          } else {
            expire = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Long.valueOf(feature.expiration * 1000));
          }
          return expire;
        }
        // Status
        case 3: {
          String status = "";
          // Features that never expire have an empty status. The day count is measured from the
          // appliance's own clock, not the local one.
          if (feature.expiration != 0) {
            if (feature.status == STATUS_EXPIRED) {
              status = Resource.getString("ActiveFeatureDialog.expire");
            } else {
              long days = DApplianceActiveFeature.expiresInDays(appl.rt_time.getTimeInMillis(),feature.expiration);
              status = NumberFormat.getIntegerInstance().format(days) + " days";
            }
          }
          return status;
        }
      }
      return null;
    }

    /**
     * Gets the number of columns in the table.
     */
    public int getColumnCount() {
      return columnNames.length;
    }

    /**
     * Tells if we can edit the specified row and column.
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }
  };

  /**
   * A custom renderer for the table.
   */
  private class FeatureTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Default background and foreground colors
      component.setForeground(Color.BLACK);
      component.setBackground(Color.WHITE);
      // Renderer components are reused across cells, so the icon, colour and border have to be
      // reset on every call.
      component.setIcon(null);

      // Load icons
      ImageIcon warn = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance/images/warning.png"));
      ImageIcon enabled = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance/images/allwd-2-small.png"));
      ImageIcon expired = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance/images/dnied-2-small.png"));

      // Current feature
      DApplianceActiveFeature f = ((FeatureTableModel) table.getModel()).getFeature(row);

      if (column == 0) { // Feature Name
        component.setIcon(enabled);
        component.setIconTextGap(8);

      } else { // All Other Columns
        // Left padding
        component.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
      }

      // Features expiring within 90 days get a warning icon, and those at zero days or less get
      // red text and the expired icon in column 0.
      if (f != null && f.expiration != 0) {
        long days = DApplianceActiveFeature.expiresInDays(appl.rt_time.getTimeInMillis(), f.expiration);
        // Color text and add icons if 90 days or less
        if (days <= 90) {
          // Icon
          if (column == 0) {
            component.setIcon(warn);
            component.setIconTextGap(7);
          }
          // Text color
          if (days <= 0) {
            component.setForeground(Color.RED);
            if (column == 0) {
              component.setIcon(expired);
            }
          } else if (column == 0) {
            component.setIcon(warn);
            component.setIconTextGap(7);
          }
        }
      }

      return component;
    }
  }
}
