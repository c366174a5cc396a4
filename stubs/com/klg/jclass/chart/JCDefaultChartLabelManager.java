/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

import java.text.NumberFormat;

/**
 * Makes the text of a point's auto label: " (x, y) ".
 */
public class JCDefaultChartLabelManager {

    public String createAutoLabelText(ChartDataView view, int series, int point) {
        ChartDataModel m = view.getDataSource();
        NumberFormat f = NumberFormat.getInstance();
        f.setGroupingUsed(false);
        f.setMaximumFractionDigits(2);
        return " (" + f.format(m.getXSeries(series)[point]) + ", "
            + f.format(m.getYSeries(series)[point]) + ") ";
    }
}
