/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

/**
 * How a series' points are marked: shape NONE draws no marks, any other shape a square of the
 * given size.
 */
public class JCChartStyle {

    public static final int NONE = 0;

    private int symbolShape = NONE;
    private int symbolSize = 4;

    public void setSymbolShape(int shape) {
        symbolShape = shape;
    }

    public int getSymbolShape() {
        return symbolShape;
    }

    public void setSymbolSize(int size) {
        symbolSize = size;
    }

    public int getSymbolSize() {
        return symbolSize;
    }
}
