/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartDataSupport implements ChartDataManager {

    /** Event type: all data changed. */
    public static final int RELOAD = 12;

    private ChartDataModel source;
    private List<ChartDataView> views = new CopyOnWriteArrayList<ChartDataView>();

    public ChartDataSupport(ChartDataModel source) {
        this.source = source;
    }

    public void addView(ChartDataView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Redraws the charts of every view of the source.
     */
    public void fireChartDataEvent(int type, int series, int point) {
        for (ChartDataView view : views) {
            if (view.getDataSource() == source) {
                view.getChart().repaint();
            }
        }
    }
}
