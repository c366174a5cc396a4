/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * A data source that reports its changes through a ChartDataManager.
 */
public interface ChartDataManageable {

    ChartDataManager getChartDataManager();
}
