/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * The data a chart draws: for each series the x values and the y values.
 */
public interface ChartDataModel {

    int getNumSeries();

    double[] getXSeries(int series);

    double[] getYSeries(int series);
}
