/*
 * Shows an appliance's active license features in four columns: feature name, value, expiration
 * date and days remaining, with icons and red text flagging features near or past expiry.
 * setFeatures passes the list to the inner model, which sorts it and drops features that are not
 * for display. packColumns then sizes the columns or, for a pay-as-you-go license, hides the date
 * and status columns. One shared renderer, attached to every column in the constructor, reads each
 * row's feature back from the model to choose its icon and color.
 */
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

class FeatureTable extends JTable
{
  /**
   * The display texts are read from the resource bundle once, when the class loads.
   */
  private static String ENABLED = Resource.getString("ActiveFeatureDialog.enable");

  private static String DISABLED = Resource.getString("ActiveFeatureDialog.disable");

  private static String UNLIMITED = Resource.getString("ActiveFeatureDialog.unlim");

  private TableCellRenderer cellRenderer = null;

  private Appliance appl;

  /**
   * Set at construction; packColumns uses it to decide whether the date and status columns are
   * hidden rather than sized.
   */
  private boolean isPayAsYouGoLicense = false;

  public FeatureTable(Appliance appl, boolean isPayAsYouGoLicense)
  {
    super();
    this.appl = appl;
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    this.isPayAsYouGoLicense = isPayAsYouGoLicense;
    // setModel builds the four columns from the model, so the renderers can only be attached after
    // it.
    setModel(new FeatureTableModel());
    createCellRenderer();
    setFocusable(false);
    setShowHorizontalLines(true);
    setShowVerticalLines(true);
  }

  private void createCellRenderer()
  {
    if (cellRenderer == null)
    {
      cellRenderer = new FeatureTableCellRenderer();
    }
    for (int i = 0; i < getColumnCount(); i++)
    {
      getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
    }
  }

  public void packColumns()
  {
    if (isPayAsYouGoLicense)
    {
      hideColumnsForFireboxCloudPayAsYouGoLicenseModel();
    }
    else
    {
      // Column 0 gets a wider pad than the others, and every other column is locked to its packed
      // width.
      packColumn(0, 20);
      packColumn(1, 8);
      packColumn(2, 8);
      packColumn(3, 8);
    }
  }

  /**
   * Fits a column to the widest of its header and its rendered cells, and ignores an index past
   * the column count. Width starts at the header width and is never below hwidth, so any positive
   * pad is always added: a 60 header with a 90 cell and pad 8 gives 98, and a 60 header with
   * narrower cells gives 68.
   */
  public void packColumn(int col, int pad)
  {
    if (getColumnModel().getColumnCount() > col)
    {
      TableColumn column = getColumnModel().getColumn(col);
      TableCellRenderer renderer = column.getHeaderRenderer();
      if (renderer == null)
      {
        renderer = getTableHeader().getDefaultRenderer();
      }
      Component comp = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false,
          false, 0, 0);
      int width = comp.getPreferredSize().width;
      int hwidth = width;
      for (int i = 0; i < getRowCount(); i++)
      {
        renderer = getCellRenderer(i, col);
        comp = renderer.getTableCellRendererComponent(this, getValueAt(i, col), false, false, i,
            col);
        width = Math.max(width, comp.getPreferredSize().width);
      }
      if (width > hwidth || hwidth - width < pad)
  	{
       width += pad;
  	}
      column.setPreferredWidth(width);
      // Column 0 keeps its free minimum and maximum, so under AUTO_RESIZE_ALL_COLUMNS spare width
      // can flow only into it.
      if (col != 0)
  	{
       column.setMaxWidth(width);
        column.setMinWidth(width);
  	}
      column.setResizable(false);
    }
  }

  /**
   * Zero minimum, maximum and preferred widths collapse columns 2 and 3 while they stay in the
   * model, and doLayout reflows the remaining two.
   */
  private void hideColumnsForFireboxCloudPayAsYouGoLicenseModel()
  {
    TableColumn column = getColumnModel().getColumn(2);
    hideColumn(column);

    column = getColumnModel().getColumn(3);
    hideColumn(column);

    this.doLayout();
  }

  private void hideColumn(TableColumn column)
  {
    column.setMinWidth(0);
    column.setMaxWidth(0);
    column.setPreferredWidth(0);
  }

  /**
   * Packing after each update keeps the column widths matched to the new rows.
   */
  public void setFeatures(Vector featureList)
  {
    ((FeatureTableModel) getModel()).setFeatures(featureList);
    packColumns();
  }

  private class FeatureTableCellRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
      // The renderer component is reused across cells, so colors and icon are reset on each call
      // before this cell's state is applied.
      JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, column);
      component.setForeground(Color.BLACK);
      component.setBackground(Color.WHITE);
      component.setIcon(null);
      ImageIcon warn = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance/images/"
          + "warning.png"));
      ImageIcon enabled = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance"
          + "/images/allwd-2-small.png"));
      ImageIcon expired = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/appliance"
          + "/images/dnied-2-small.png"));
      DApplianceActiveFeature f = ((FeatureTableModel) table.getModel()).getFeature(row);

      // Column 0 gets the enabled icon by default, and the other columns get a 4-pixel left inset.
      if (column == 0)
      {
        component.setIcon(enabled);
        component.setIconTextGap(8);
      }
      else
  	{
       component.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
  	}

      // expiration
      if ((f != null) && (f.expiration != 0))
      {
        long days = DApplianceActiveFeature.expiresInDays(f.left);
        if (days <= 90)
        {
          if (column == 0)
          {
            component.setIcon(warn);
            component.setIconTextGap(7);
          }
          if (days <= 0)
          {
            component.setForeground(Color.RED);
            if (column == 0)
  		{
             component.setIcon(expired);
  		}
          }
          else
          {
            if (column == 0)
            {
              component.setIcon(warn);
              component.setIconTextGap(7);
            }
          }
        }
      }
      return component;
    }
  }

  private class FeatureTableModel extends AbstractTableModel
  {
    public final String[] columnNames = {
        Resource.getString("ActiveFeatureDialog.col.feature"),
        Resource.getString("LicenseFrame.col.value"),
        Resource.getString("ActiveFeatureDialog.col.exp"),
        Resource.getString("ActiveFeatureDialog.col.stat") };

    /**
     * A capacity of 0 means unlimited, and the status codes 1 to 3 are compared against each
     * feature's status.
     */
    public long CAPACITY_UNLIMITED_INT = 0L;

    public int STATUS_ENABLED = 1;

    public int STATUS_EXPIRED = 2;

    public int STATUS_DISABLED = 3;

    private Vector featureList = new Vector();

    public FeatureTableModel(Vector featureList)
    {
      super();
      setFeatures(featureList);
    }

    public FeatureTableModel()
    {
      this(new Vector());
    }

    /**
     * A null list empties the table. Otherwise features are sorted by their natural order, the
     * four FW_ and EDGE_ features are dropped, and the 3DES feature is dropped only when show3Des
     * is false. The VclassAppliance cast is evaluated only for that one feature.
     */
    public void setFeatures(Vector fv)
    {
      if (fv != null)
      {
        DApplianceActiveFeature[] flist = (DApplianceActiveFeature[]) fv.
            toArray(new DApplianceActiveFeature[0]);
        Arrays.sort(flist);
        featureList.clear();
        for (int i = 0; i < flist.length; i++)
        {
          if (!(flist[i].feature.equals("FW_PRO")
              || flist[i].feature.equals("FW_STD")
              || flist[i].feature.equals("EDGE_PRO")
              || flist[i].feature.equals("EDGE_STD")
              || (flist[i].feature.equals(DApplianceActiveFeature.FEATURE_N_3DES)
                    && !((VclassAppliance) appl).show3Des())))
          {
            featureList.add(flist[i]);
          }
        }
      }
      else
      {
        featureList.clear();
      }
      fireTableDataChanged();
    }

    public int getRowCount()
    {
      return featureList.size();
    }

    public String getColumnName(int c)
    {
      return columnNames[c];
    }

    public DApplianceActiveFeature getFeature(int row)
    {
      return (DApplianceActiveFeature) featureList.elementAt(row);
    }

    public Object getValueAt(int row, int col)
    {
      DApplianceActiveFeature feature = getFeature(row);
      switch (col)
      {
        case 0:
          return DApplianceActiveFeature.getStringByType(feature.feature);
        case 1:
        {
          // capacityStr is used when present. Otherwise an expired or disabled feature shows the
          // disabled text, and an active one shows unlimited for 0, enabled for 1 and the plain
          // number for anything else, so 250 shows "250".
          String capacity = "";
          if (feature.capacityStr != null)
          {
            capacity = feature.capacityStr;
          }
          else
          {
            if ((feature.status == STATUS_EXPIRED)
                || (feature.status == STATUS_DISABLED))
            {
              capacity = DISABLED;
            }
            else
            {
              if (feature.capacity == CAPACITY_UNLIMITED_INT)
              {
                capacity = UNLIMITED;
              }
              else if (feature.capacity == 1)
              {
                capacity = FeatureTable.ENABLED;
              }
              else
              {
                capacity = feature.capacity + "";
              }
            }
          }
          return capacity;
        }
        case 2:
        {
          String expire = "";
          // A positive expiration is treated as seconds, moved back 3600 and scaled to
          // milliseconds, so 1,000,000 formats the medium-style date of 996,400,000 ms.
          if (feature.expiration == 0)
          {
            expire = Resource.getString("LicenseFrame.never");
          }
          else if (feature.expiration < 0)
          {
            expire = Resource.getString("LicenseFrame.expired");
          }
          else
          {
            expire = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
                new Long(1000 * (feature.expiration - 3600)));
          }
          return expire;
        }
        case 3:
        {
          String status = "";
          // A non-expiring feature leaves the status empty; any other shows the expired text or
          // the days left with locale grouping, such as "1,200 days".
          if (feature.expiration != 0)
          {
            if (feature.status == STATUS_EXPIRED)
            {
              status = Resource.getString("ActiveFeatureDialog.expire");
            }
            else
            {
              status = NumberFormat.getIntegerInstance().format
                  (DApplianceActiveFeature.expiresInDays(feature.left))
                  + " days";
            }
          }
          return status;
        }
        default:
          return null;
      }
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }
  }
}
