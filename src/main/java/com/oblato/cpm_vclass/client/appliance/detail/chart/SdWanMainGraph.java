package com.oblato.cpm_vclass.client.appliance.detail.chart;

/**
 * Handles DataModel for SDWAN graph.
 */
public class SdWanMainGraph extends MainGraph {

    // The performance metric type
    private SdWanPanel.PerformanceMetricType m_performanceMetricType = SdWanPanel.PerformanceMetricType.LOSS;

    /**
     * Retrieves the performance metric type
     *
     * @return metric type
     */
    public SdWanPanel.PerformanceMetricType getMetricType() {
        // Starts as LOSS, so SdWanScale uses percent units until a setting panel applies another
        // type.
        return m_performanceMetricType;
    }

    /**
     * Sets the performance metric type
     *
     * @param p_performanceMetricType the new metric type
     */
    public void setMetricType(SdWanPanel.PerformanceMetricType p_performanceMetricType) {
        // SdWanScale reads this on every rescale, so a change takes effect at the next
        // setAutoScale or setCustomScaleNum call.
        m_performanceMetricType = p_performanceMetricType;
    }
}
