/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * Makes the text of an axis label.
 */
public interface JCLabelGenerator {

    Object makeLabel(double value, int precision);
}
