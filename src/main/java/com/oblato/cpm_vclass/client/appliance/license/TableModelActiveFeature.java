/*
 * Table model that turns DApplianceActiveFeature entries into read-only rows of feature name,
 * capacity, status and expiration text. Lists passed to setActiveFeatureList lose their FW_PRO and
 * FW_STD entries first, while the constructor stores its vector as given.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class TableModelActiveFeature extends AbstractTableModel {

    /**
     * Capacity value meaning unlimited, and the status codes compared with each feature's status
     * field in getValueAt.
     */
    public static long CAPACITY_UNLIMITED_INT = 0;
    public static int STATUS_ENABLED = 1;
    public static int STATUS_EXPIRED = 2;
    public static int STATUS_DISABLED = 3;

    public final String [] columnNames = {Resource.getString("ActiveFeatureDialog.col.feature"),Resource.getString("ActiveFeatureDialog.col.cap"),Resource.getString("ActiveFeatureDialog.col.stat"),Resource.getString("ActiveFeatureDialog.col.exp")};
    private SimpleDateFormat formater = new SimpleDateFormat(Resource.getString("ActiveFeatureDialog.datetime.format"));
    private Vector activeFeatureList; //of DApplianceActiveFeature

    public TableModelActiveFeature(Vector v) {
       super();
       activeFeatureList = v;
    }

    public TableModelActiveFeature() {
       this(new Vector());
    }

    /**
     * Filters in place: FW_PRO and FW_STD entries are removed from the caller's own vector, and i
     * steps back so the element shifted into the freed slot is checked too. For FW_PRO, X, FW_STD
     * the loop ends with X alone.
     */
    public void setActiveFeatureList(Vector v) {
        DApplianceActiveFeature feature;
        for (int i=0; i<v.size(); i++) {
            feature = (DApplianceActiveFeature)v.elementAt(i);

            if ("FW_PRO".equals(feature.feature) || "FW_STD".equals(feature.feature) ) {
                 v.remove(feature);
                 i--;
            }
        }

        activeFeatureList = v;
        fireTableDataChanged();
    }

    public int getRowCount() {
       return activeFeatureList.size();
    }

    public String getColumnName(int c) {
       return columnNames[c];
    }

    public DApplianceActiveFeature getApplianceActiveFeature(int row) {
       return (DApplianceActiveFeature)activeFeatureList.elementAt(row);
    }

    public Vector getApplianceActiveFeatureList() {
       return activeFeatureList;
    }

    public Object getValueAt(int row, int col) {
       DApplianceActiveFeature applActiveFeature = getApplianceActiveFeature(row);
       switch (col) {
          case 0:
               return applActiveFeature.feature;
          // capacityStr wins when set; otherwise 0 shows as unlimited and any other number is
          // returned as a Long.
          case 1:
               if (applActiveFeature.capacityStr != null) {
                   return applActiveFeature.capacityStr;
               }
               else if (applActiveFeature.capacity == CAPACITY_UNLIMITED_INT) {
                   return Resource.getString("ActiveFeatureDialog.unlim");
               }
               else {
                   return new Long(applActiveFeature.capacity);
               }
          case 2:
               // Status 1 shows as enabled and 2 as expired; every other value, including 3, shows
               // as disabled.
               if (applActiveFeature.status == STATUS_ENABLED) {
                  return Resource.getString("ActiveFeatureDialog.enable");
               }
               else if (applActiveFeature.status == STATUS_EXPIRED) {
                   return Resource.getString("ActiveFeatureDialog.expire");
               }
               else
                 return Resource.getString("ActiveFeatureDialog.disable");
          case 3:
               // expiration holds seconds since the epoch, with 0 meaning it never expires; it is
               // scaled to milliseconds for Date, so 86400 becomes 86,400,000 ms, one day after
               // the epoch.
               if (applActiveFeature.expiration == 0) {
                  return Resource.getString("ActiveFeatureDialog.never.expire");
               }
               return formater.format(new Date(applActiveFeature.expiration*1000L));
          default:
               return null;
       }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
