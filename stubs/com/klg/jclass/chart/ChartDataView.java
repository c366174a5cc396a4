/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * One data source shown on a chart: how it is drawn and against which axes.
 */
public class ChartDataView {

    private JCChart chart;
    private ChartDataModel source;
    private int chartType = JCChart.PLOT;
    private JCChartStyle style = new JCChartStyle();
    private boolean autoLabel = false;

    ChartDataView(JCChart chart) {
        this.chart = chart;
    }

    public void setDataSource(ChartDataModel source) {
        this.source = source;
        if (source instanceof ChartDataManageable) {
            ((ChartDataManageable) source).getChartDataManager().addView(this);
        }
        chart.repaint();
    }

    public ChartDataModel getDataSource() {
        return source;
    }

    public JCChart getChart() {
        return chart;
    }

    public JCAxis getXAxis() {
        return chart.getChartArea().getXAxis(0);
    }

    public JCAxis getYAxis() {
        return chart.getChartArea().getYAxis(0);
    }

    /**
     * @param type JCChart.PLOT (a line) or JCChart.AREA (the area under the line filled)
     */
    public void setChartType(int type) {
        chartType = type;
        chart.repaint();
    }

    public int getChartType() {
        return chartType;
    }

    /**
     * Every series shares one style in this stub; JClass gives each series its own style.
     */
    public JCChartStyle getChartStyle(int series) {
        return style;
    }

    /**
     * With auto labels on, the chart's tooltip names the point under the mouse.
     */
    public void setAutoLabel(boolean autoLabel) {
        this.autoLabel = autoLabel;
    }

    public boolean isAutoLabel() {
        return autoLabel;
    }
}
