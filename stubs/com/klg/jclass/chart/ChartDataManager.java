/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * Tells the views of a data source when its data changed.
 */
public interface ChartDataManager {

    void addView(ChartDataView view);
}
