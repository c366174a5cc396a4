/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * The plot area's axes: one x axis and one y axis (the vertical axis the values are read on).
 */
public class JCChartArea {

    private JCAxis xAxis = new JCAxis();
    private JCAxis yAxis = new JCAxis();

    /**
     * Any index gives the one x axis here; JClass can hold several.
     */
    public JCAxis getXAxis(int index) {
        return xAxis;
    }

    public JCAxis getYAxis(int index) {
        return yAxis;
    }

    public JCAxis getVertActionAxis() {
        return yAxis;
    }
}
