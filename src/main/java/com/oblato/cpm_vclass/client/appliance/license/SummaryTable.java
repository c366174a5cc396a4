/*
 * Read-only table with one row per distinct license for a cluster-enabled appliance, showing
 * model, serial, signature and edition columns. LicenseFrame passes each fetched list to
 * setSummaryLicList, which replaces the rows in the inner model and fires a full data change.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class SummaryTable extends JTable{
    /**
     * Used only for its firmware name when building the edition column.
     */
    private Appliance appl;

    public SummaryTable (Appliance appliance) {
        super();
        this.appl = appliance;

        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);  // Set column widths proportionally
        setModel(new SummaryTableModel());
        setFocusable(false);

        setShowHorizontalLines(true);
        setShowVerticalLines(true);

    }

    public void setSummaryLicList(Vector summaryLicList) {
        ((SummaryTableModel)getModel()).setSummaryLicList( summaryLicList);
    }


    private class SummaryTableModel extends AbstractTableModel {

        public final String [] columnNames = {Resource.getString("LicenseFrame.model.column"), Resource.getString("LicenseFrame.serial.column"), Resource.getString("LicenseFrame.signature.column"), Resource.getString("LicenseFrame.edition.column")};
        private Vector summarylicenseList = new Vector();

        public SummaryTableModel(Vector summarylicenseList) {
            super();
	    this.setSummaryLicList(summarylicenseList);
        }

        public SummaryTableModel() {
           this(new Vector());
        }

        /**
         * Rebuilds the rows from fv and skips any license equal to one already added, so a list of
         * A, B, A gives two rows; null just empties the table.
         */
        public void setSummaryLicList(Vector fv) {
            if (fv != null) {
                summarylicenseList.clear();
                for (int i=0; i<fv.size(); i++) {
                    DApplianceLicense license = (DApplianceLicense)fv.get(i);

                     if (!summarylicenseList.contains(license)) {
                         summarylicenseList.add(license);
                     }
                }
            }
            else {
                summarylicenseList.clear();
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            return summarylicenseList.size();
        }

        public String getColumnName(int c) {
           return columnNames[c];
        }

        public Object getValueAt(int row, int col) {
           DApplianceLicense license = (DApplianceLicense)summarylicenseList.get(row);
           switch (col) {
               case 0:
                    return VclassAppliance.getModelName(license.model);
                case 1:
                    return license.serialNumber;
                case 2:
                    return license.signature;
                case 3:
                    // The edition defaults to Pro and drops the suffix only when FW_STD is
                    // licensed, whereas the label view in LicenseFrame checks for the Pro features
                    // instead.
                    String edition = ((VclassAppliance)appl).getFirmwareName() + " Pro";
                    if ( license.features.contains("FW_STD")) {
                        edition = ((VclassAppliance)appl).getFirmwareName();
                    }
                    return edition;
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
}
