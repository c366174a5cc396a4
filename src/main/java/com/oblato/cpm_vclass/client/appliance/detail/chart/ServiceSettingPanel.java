/*
 * Settings panel for service graphs, offering connections or bandwidth, a scale and, in in/out
 * view, whether the service or the policy line list is edited. cloneGraphLists copies both lists
 * of the ServiceMainGraph. resetView and the view combo switch the show and hide lists between
 * those copies, and applyGraphList writes both copies and the policy flag back to the graph. apply
 * updates the connections mode and clears the panel's graph when that mode changes, then runs the
 * inherited apply.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ServiceSettingPanel extends ChartSettingPanel {

    public static String SERVICE_VIEW = Resource.getString("ServiceSettingPanel.policy");
    public static String POLICY_VIEW = Resource.getString("ServiceSettingPanel.rule");
    /**
     * The view combo shows these names, and resetViewSelection and applyGraphList compare the
     * selection with SERVICE_VIEW to choose a list.
     */
    public static String[] viewNames = {SERVICE_VIEW, POLICY_VIEW};
    /**
     * Index 0 means connections and index 1 bandwidth; getScales, getCustomScaleValue,
     * getCustomScaleStr, checkValid and apply all rely on this order.
     */
    private static final String[] GRAPH_TYPE_STR = {Resource.getString("ServiceSettingPanel.connections"),
            Resource.getString("ServiceSettingPanel.badwidth")};

    private ServiceMainGraph serviceMainGraph;
    private LineGraphList clonedServiceList;
    private LineGraphList clonedPcyList;
    private ServicePanel servicePanel;
    private JLabel lblView = new JLabel(Resource.getString(
            "ServiceSettingPanel.showConnsBy") + ": ");
    private JComboBox cbxView;

    public ServiceSettingPanel(MainGraph m, ServicePanel servicePanel) {
        super(m, GRAPH_TYPE_STR);
        this.servicePanel = servicePanel;
        serviceMainGraph = (ServiceMainGraph) m;
        lblKbps.setText(Resource.getString("ServiceSettingPanel.connections") + " ");
        lblItemPosition.setText(Resource.getString("ServiceSettingPanel.showLabelAs") + ": ");
        cbxView = new JComboBox(viewNames);
        cbxView.setBorder(CBorder.createInsideLeftEdgeBorder(cbxView.getBorder()));
        // Changing the view only swaps the displayed lists to the other cloned copy; the graph is
        // untouched until applyGraphList runs.
        cbxView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                resetViewSelection();
            }
        });
        jPanel2.add(lblView, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        jPanel2.add(cbxView, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    }

    public Vector getScales() {
        // The chart type combo selects which static ServiceScale list is offered; it must have a
        // selected item, since toString is called on it.
        return ServiceScale.getScaleList(GRAPH_TYPE_STR[0].equals(
                cbxChartType.getSelectedItem().toString()));
    }

    protected void cloneGraphLists() {
        try {
            // The dialog edits these copies and applyGraphList writes them back; if cloning
            // throws, the exception is ignored and the fields keep what they held before the
            // failing call.
            clonedServiceList = (LineGraphList) serviceMainGraph.getSvcLineGraphList().clone();
            clonedPcyList = (LineGraphList) serviceMainGraph.getPcyLineGraphList().clone();
        } catch (Exception e) {
        }
        // Same rule as ServiceMainGraph.getLineGraphList, so the edited copy matches the list the
        // graph currently shows.
        if (serviceMainGraph.isInOutView() && !serviceMainGraph.isPolicyView()) {
            clonedGraphList = clonedServiceList;
        } else {
            clonedGraphList = clonedPcyList;
        }
        tempBkColor = serviceMainGraph.getBkColor();
    }

    public void resetViewSelection() {
        // Needs cloneGraphLists to have filled both copies first, since their show and hide lists
        // are read here.
        if (cbxView.getSelectedItem().equals(SERVICE_VIEW)) {
            lstShow.setListData(clonedServiceList.getShowList());
            lstNotShow.setListData(clonedServiceList.getUnshowList());
            clonedGraphList = clonedServiceList;
        } else {
            lstShow.setListData(clonedPcyList.getShowList());
            lstNotShow.setListData(clonedPcyList.getUnshowList());
            clonedGraphList = clonedPcyList;
        }
    }

    public void resetView() {
        super.resetView();
        ServiceScale s = (ServiceScale) serviceMainGraph.getScale();
        if (s.isAutoScale()) {
            cbxScale.setSelectedIndex(0);
        } else {
            cbxScale.setSelectedIndex(1);
        }
        // The service/policy choice is offered only in in/out view; outside it, the policy entry
        // is selected below.
        lblView.setVisible(serviceMainGraph.isInOutView());
        cbxView.setVisible(serviceMainGraph.isInOutView());
        if (serviceMainGraph.isInOutView() && !serviceMainGraph.isPolicyView()) {
            cbxView.setSelectedItem(SERVICE_VIEW);
        } else {
            cbxView.setSelectedItem(POLICY_VIEW);
        }

        // Loads the show and hide lists of the selected view from the cloned copies.
        resetViewSelection();
    }

    protected void setCustomSelection() {
        super.setCustomSelection();
        Scale s = (Scale) cbxScale.getSelectedItem();
        // The combo holds the bandwidth scales; for connections (index 0) the plain count of the
        // connection scale at the same position is shown, as apply takes it from getScales().
        // Selected items without a custom flag are skipped.
        if (s.isCustomScale() && cbxChartType.getSelectedIndex() == 0) {
            s = (Scale) getScales().elementAt(cbxScale.getSelectedIndex());
            txfCustomScale.setText(getCustomScaleStr(s.scaleNum));
        }
    }

    protected void applyGraphList() {
        if (cbxView.getSelectedItem().equals(SERVICE_VIEW)) {
            serviceMainGraph.setPolicyView(false);
        } else {
            serviceMainGraph.setPolicyView(true);
        }
        // Both copies are written back whatever view is selected, so edits made in either view
        // while the panel was open are kept.
        serviceMainGraph.setPcyLineGraphList(clonedPcyList);
        serviceMainGraph.setSvcLineGraphList(clonedServiceList);
    }

    protected long getCustomScaleValue(String s) {
        // Connection counts are parsed as plain integers, while bandwidth uses the inherited
        // conversion; a non-numeric string throws NumberFormatException.
        if (cbxChartType.getSelectedIndex() == 0) {
            return Integer.parseInt(s);
        }
        return super.getCustomScaleValue(s);
    }

    protected String getCustomScaleStr(long v) {
        if (cbxChartType.getSelectedIndex() == 0) {
            return String.valueOf(v);
        }
        return super.getCustomScaleStr(v);
    }

    public boolean checkValid() {
        try {
            Scale s = (Scale) cbxScale.getSelectedItem();
            // An auto scale needs no typed value, so it passes at once; a null selection throws
            // here and the catch returns false.
            if (!s.isCustomScale()) {
                return true;
            }
            // For connections an empty field becomes -1 so that it falls outside the 5 to 100000
            // range given to cpmassert; a parse error such as "12a" is caught below and gives
            // false.
            if (cbxChartType.getSelectedIndex() == 0) {
                long customScaleNum;
                if (txfCustomScale.getText().trim().length() == 0) {
                    customScaleNum = -1;
                } else {
                    customScaleNum = Long.parseLong(txfCustomScale.getText());
                }
                CErrorHandler.cpmassert(this, customScaleNum >= 5 && customScaleNum <= 100000,
                        Resource.getString("ServiceSettingPanel.error.customScale") + " 5 - 100000.");
                return true;
            } else {
                return super.checkValid();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void apply() {
        // The mode is stored before the inherited apply runs, so that apply already sees the new
        // connections or bandwidth mode.
        boolean showConnections = (cbxChartType.getSelectedIndex() == 0);
        if (((ServiceMainGraph) mainGraph).showConnections() != showConnections) {
            ((ServiceMainGraph) mainGraph).setShowConnections(showConnections);
            servicePanel.clearGraph();
        }
        super.apply();
    }
}
