/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

import java.awt.Font;

/**
 * An axis title; the chart draws it centred beyond the axis labels.
 */
public class JCAxisTitle {

    private String text;
    private Font font;

    public JCAxisTitle(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    /**
     * The chart always places the title beyond the axis labels.
     */
    public void setPlacement(int placement) {
    }
}
