package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.common.CErrorHandler;

import java.util.Vector;

/**
 * Settings dialog for the SDWAN graph; the chart type combo picks the performance metric instead
 * of a graph type.
 */
public class SdWanSettingPanel extends ChartSettingPanel {

    // The performance metric types
    private static final String[] PERFORMANCE_METRICS = {
            Resource.getString("SdWanSettingPanel.loss"),
            Resource.getString("SdWanSettingPanel.jitter"),
            Resource.getString("SdWanSettingPanel.latency")
    };

    // The main graph
    private SdWanMainGraph m_sdWanMainGraph;

    // The graph's panel
    private SdWanPanel m_sdWanPanel;

    /**
     * Constructor
     *
     * @param p_mainGraph the given main graph
     * @param p_sdWanPanel the graph's panel
     */
    public SdWanSettingPanel(MainGraph p_mainGraph, SdWanPanel p_sdWanPanel) {
        // The metric names fill the chart type combo in this order: loss, jitter, latency.
        super(p_mainGraph, PERFORMANCE_METRICS);
        m_sdWanPanel = p_sdWanPanel;
        m_sdWanMainGraph = (SdWanMainGraph) p_mainGraph;
        chartTypeLabel.setText(Resource.getString("SdWanSettingPanel.chart.type"));

        // The kbps label and the view panel do not apply to SDWAN metrics.
        lblKbps.setVisible(false);
        jPanel2.setVisible(false);
    }

    /**
     * Takes the line graph list for temporary manipulation
     */
    protected void cloneGraphLists() {
        try {
            // Unlike other panels this keeps the live list rather than a copy, so edits in the
            // dialog affect the graph before apply or cancel.
            clonedGraphList = m_sdWanMainGraph.getLineGraphList();
        } catch (Exception e) {
        }
        tempBkColor = m_sdWanMainGraph.getBkColor();
    }

    /**
     * Retrieves the scale and units list
     *
     * @return scale list
     */
    public Vector getScales() {
        // This also rebinds SdWanScale to this panel's graph.
        return SdWanScale.getScaleList(mainGraph);
    }

    /**
     * Reset the references as changes are canceled
     */
    public void resetView() {
        super.resetView();
        SdWanScale s = (SdWanScale) m_sdWanMainGraph.getScale();
        if (s.isAutoScale()) {
            // Indices rely on getScaleList order: 0 is auto, 1 is custom.
            cbxScale.setSelectedIndex(0);
        } else {
            cbxScale.setSelectedIndex(1);
        }

        // Retrieve the metric type and set to the combo box
        SdWanPanel.PerformanceMetricType metricType = m_sdWanMainGraph.getMetricType();
        // Selects by display string, so getMetric must return the same text used in
        // PERFORMANCE_METRICS.
        cbxChartType.setSelectedItem(metricType.getMetric());
    }

    /**
     * Switches the view to custom view
     */
    protected void setCustomSelection() {
        super.setCustomSelection();
        Scale s = (Scale) cbxScale.getSelectedItem();
        if (s != null && s.isCustomScale()) {
            txfCustomScale.setText(getCustomScaleStr(s.scaleNum));
        }
    }

    /**
     * Applies the changes to the graph list
     */
    protected void applyGraphList() {
    }

    /**
     * Retrieves the custom scale value. Converts the strings into integer
     *
     * @param p_string the string
     * @return the long
     */
    protected long getCustomScaleValue(String p_string) {
        // Integer.parseInt throws on non-numeric text or on values beyond int range, although the
        // return type is long.
        return Integer.parseInt(p_string);
    }

    /**
     * Retrieves the custom-scale string from a long
     *
     * @param p_customScaleValue the scale value
     * @return string
     */
    protected String getCustomScaleStr(long p_customScaleValue) {
        return String.valueOf(p_customScaleValue);
    }

    /**
     * Ensures the combo box and text box that accepts input shows a valid selection
     *
     * @return true if valid. Err message displayed otherwise
     */
    public boolean checkValid() {
        try {
            Scale s = (Scale) cbxScale.getSelectedItem();
            if (s != null && s.isCustomScale()) {
                long customScaleNum;
                if (txfCustomScale.getText().trim().length() == 0) {
                    // An empty field becomes -1 so it fails the range check below.
                    customScaleNum = -1;
                } else {
                    customScaleNum = Long.parseLong(txfCustomScale.getText());
                }
                // Allowed range is 5 to 100000 inclusive; a failed assertion or parse error is
                // caught and returns false.
                CErrorHandler.cpmassert(this, customScaleNum >= 5 && customScaleNum <= 100000,
                        Resource.getString("ServiceSettingPanel.error.customScale")
                                + " 5 - 100000.");
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Apply the changes in the dialog to the main graph
     */
    public void apply() {
        super.apply();

        // Switch to the appropriate metric type
        String selectedMetric = (String) cbxChartType.getSelectedItem();
        // Sets the metric before updateGraphType so the panel rebuilds with the new units.
        m_sdWanMainGraph.setMetricType(SdWanPanel.PerformanceMetricType.convertToPerformanceMetricType(
                selectedMetric));
        m_sdWanPanel.updateGraphType();
    }
}
