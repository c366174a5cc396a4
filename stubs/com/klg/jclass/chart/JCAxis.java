/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

import java.awt.Font;
import java.math.BigDecimal;

/**
 * An axis: its range and tick spacing (fixed, or fitted to the data when left to default), its
 * grid lines, and its labels (annotation VALUES draws value labels, NONE none).
 */
public class JCAxis {

    public static final int VALUES = 0;
    public static final int NONE = 1;

    private double min, max, numSpacing;
    private boolean minIsDefault = true, maxIsDefault = true, numSpacingIsDefault = true;
    private boolean gridVisible = false;
    private Font font;
    private JCAxisTitle title;
    private int annotationMethod = VALUES;
    private int precision = 0;
    private JCLabelGenerator labelGenerator;

    public void setMin(double min) {
        this.min = min;
        minIsDefault = false;
    }

    public void setMax(double max) {
        this.max = max;
        maxIsDefault = false;
    }

    public void setNumSpacing(double numSpacing) {
        this.numSpacing = numSpacing;
        numSpacingIsDefault = false;
    }

    public void setMinIsDefault(boolean b) {
        minIsDefault = b;
    }

    public void setMaxIsDefault(boolean b) {
        maxIsDefault = b;
    }

    public void setNumSpacingIsDefault(boolean b) {
        numSpacingIsDefault = b;
    }

    public void setGridVisible(boolean b) {
        gridVisible = b;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setTitle(JCAxisTitle title) {
        this.title = title;
    }

    public JCAxisTitle getTitle() {
        return title;
    }

    public void setAnnotationMethod(int method) {
        annotationMethod = method;
    }

    public int getAnnotationMethod() {
        return annotationMethod;
    }

    /**
     * The chart always draws the axis at the plot's left or bottom edge.
     */
    public void setPlacement(int placement) {
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setLabelGenerator(JCLabelGenerator generator) {
        labelGenerator = generator;
    }

    /**
     * The range and spacing used for data from dataMin to dataMax: the fixed ones, else from
     * dataMin (or 0 when the data stays above it) up to a round spacing of about five ticks.
     * Returns {min, max, spacing}.
     */
    double[] range(double dataMin, double dataMax) {
        double lo = minIsDefault ? Math.min(0, dataMin) : min;
        double hi = maxIsDefault ? dataMax : max;
        if (hi <= lo) {
            hi = lo + 1;
        }
        double step = numSpacingIsDefault ? niceStep((hi - lo) / 5) : numSpacing;
        if (maxIsDefault) {
            hi = lo + Math.ceil((hi - lo) / step - 1e-9) * step;
        }
        return new double[] {lo, hi, step};
    }

    private static double niceStep(double raw) {
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / mag;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * mag;
    }

    String label(double value) {
        if (labelGenerator != null) {
            return String.valueOf(labelGenerator.makeLabel(value, precision));
        }
        return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
