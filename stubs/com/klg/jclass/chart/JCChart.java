/*
 * Stand-in for the chart library (com.klg.jclass.chart) that the performance console uses: a
 * small line/area chart of one data source, drawn by JCChart.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A chart of one data view (series 0) against an x and a y axis, below an optional header
 * component.
 */
public class JCChart extends JComponent {

    /** Chart types: a line through the points, or the area under it filled. */
    public static final int PLOT = 0;
    public static final int AREA = 8;

    private static final int LEFT = 70, RIGHT = 15, TOP = 10, BOTTOM = 45;
    private static final Color LINE_COLOR = new Color(0x2050a0);
    private static final Color FILL_COLOR = new Color(0x2050a0 | 0x60000000, true);

    private ChartDataView view = new ChartDataView(this);
    private JCChartArea chartArea = new JCChartArea();
    private JCDefaultChartLabelManager labelManager = new JCDefaultChartLabelManager();
    private JComponent header;

    public JCChart() {
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(Color.white);
        setToolTipText("");
    }

    /**
     * In this stub the index is ignored and every index returns the same single view. JClass Chart
     * instead keeps a list of data views and returns the one at that index, so a second view asked
     * for here comes back as the first.
     */
    public ChartDataView getDataView(int index) {
        return view;
    }

    public JCChartArea getChartArea() {
        return chartArea;
    }

    public void setChartLabelManager(JCDefaultChartLabelManager manager) {
        labelManager = manager;
    }

    public void setHeader(JComponent header) {
        if (this.header != null) {
            remove(this.header);
        }
        this.header = header;
        add(header, BorderLayout.NORTH);
        revalidate();
    }

    public JComponent getHeader() {
        return header;
    }

    private int plotTop() {
        return TOP + (header != null && header.isVisible() ? header.getHeight() : 0);
    }

    /** The points drawn: {x, y} of series 0, as many as both series hold. */
    private double[][] points() {
        ChartDataModel m = view.getDataSource();
        if (m == null || m.getNumSeries() == 0) {
            return new double[][] {new double[0], new double[0]};
        }
        double[] x = m.getXSeries(0), y = m.getYSeries(0);
        int n = Math.min(x == null ? 0 : x.length, y == null ? 0 : y.length);
        double[] px = new double[n], py = new double[n];
        System.arraycopy(x, 0, px, 0, n);
        System.arraycopy(y, 0, py, 0, n);
        return new double[][] {px, py};
    }

    private static double[] minMax(double[] v) {
        double lo = v.length > 0 ? v[0] : 0, hi = v.length > 0 ? v[0] : 1;
        for (double d : v) {
            lo = Math.min(lo, d);
            hi = Math.max(hi, d);
        }
        return new double[] {lo, hi};
    }

    protected void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        JCAxis xAxis = chartArea.getXAxis(0), yAxis = chartArea.getYAxis(0);
        // Only series 0 of the data source is read and drawn in this stub, and any other series is
        // skipped. JClass Chart plots every series of each data view, each with its own chart
        // style.
        double[][] p = points();
        double[] xr = xAxis.range(minMax(p[0])[0], minMax(p[0])[1]);
        double[] yr = yAxis.range(minMax(p[1])[0], minMax(p[1])[1]);
        int x0 = LEFT, y0 = getHeight() - BOTTOM, top = plotTop();
        int w = Math.max(1, getWidth() - LEFT - RIGHT), h = Math.max(1, y0 - top);

        // grid, ticks and labels
        g.setStroke(new BasicStroke(1f));
        if (yAxis.getFont() != null) {
            g.setFont(yAxis.getFont());
        }
        FontMetrics fm = g.getFontMetrics();
        for (double v = yr[0]; v <= yr[1] + yr[2] / 1000; v += yr[2]) {
            int y = y0 - (int) Math.round((v - yr[0]) / (yr[1] - yr[0]) * h);
            g.setColor(Color.lightGray);
            if (yAxis.isGridVisible()) {
                g.drawLine(x0, y, x0 + w, y);
            }
            g.setColor(Color.black);
            g.drawLine(x0 - 4, y, x0, y);
            if (yAxis.getAnnotationMethod() == JCAxis.VALUES) {
                String s = yAxis.label(v);
                g.drawString(s, x0 - 6 - fm.stringWidth(s), y + fm.getAscent() / 2);
            }
        }
        if (xAxis.getFont() != null) {
            g.setFont(xAxis.getFont());
        }
        fm = g.getFontMetrics();
        for (double v = xr[0]; v <= xr[1] + xr[2] / 1000; v += xr[2]) {
            int x = x0 + (int) Math.round((v - xr[0]) / (xr[1] - xr[0]) * w);
            g.setColor(Color.lightGray);
            if (xAxis.isGridVisible()) {
                g.drawLine(x, top, x, y0);
            }
            g.setColor(Color.black);
            g.drawLine(x, y0, x, y0 + 4);
            if (xAxis.getAnnotationMethod() == JCAxis.VALUES) {
                String s = xAxis.label(v);
                g.drawString(s, x - fm.stringWidth(s) / 2, y0 + 6 + fm.getAscent());
            }
        }
        g.drawLine(x0, top, x0, y0);
        g.drawLine(x0, y0, x0 + w, y0);
        JCAxisTitle title = xAxis.getTitle();
        if (title != null && title.getText() != null) {
            if (title.getFont() != null) {
                g.setFont(title.getFont());
            }
            fm = g.getFontMetrics();
            g.drawString(title.getText(), x0 + (w - fm.stringWidth(title.getText())) / 2,
                getHeight() - fm.getDescent() - 2);
        }

        // the series
        int n = p[0].length;
        Polygon line = new Polygon();
        for (int i = 0; i < n; i++) {
            line.addPoint(x0 + (int) Math.round((p[0][i] - xr[0]) / (xr[1] - xr[0]) * w),
                y0 - (int) Math.round((p[1][i] - yr[0]) / (yr[1] - yr[0]) * h));
        }
        g.clipRect(x0, top, w + 1, h + 1);
        if (n > 1 && view.getChartType() == AREA) {
            Polygon area = new Polygon(line.xpoints, line.ypoints, n);
            area.addPoint(line.xpoints[n - 1], y0);
            area.addPoint(line.xpoints[0], y0);
            g.setColor(FILL_COLOR);
            g.fillPolygon(area);
        }
        g.setColor(LINE_COLOR);
        g.setStroke(new BasicStroke(1.5f));
        g.drawPolyline(line.xpoints, line.ypoints, n);
        JCChartStyle style = view.getChartStyle(0);
        if (style.getSymbolShape() != JCChartStyle.NONE) {
            int s = Math.max(1, style.getSymbolSize());
            for (int i = 0; i < n; i++) {
                g.fillRect(line.xpoints[i] - s / 2, line.ypoints[i] - s / 2, s, s);
            }
        }
        g.dispose();
    }

    /**
     * With auto labels on, the label of the point nearest the mouse.
     */
    public String getToolTipText(MouseEvent e) {
        double[][] p = points();
        int n = p[0].length;
        if (!view.isAutoLabel() || n == 0) {
            return null;
        }
        double[] xr = chartArea.getXAxis(0).range(minMax(p[0])[0], minMax(p[0])[1]);
        int w = Math.max(1, getWidth() - LEFT - RIGHT);
        double x = xr[0] + (e.getX() - LEFT) * (xr[1] - xr[0]) / w;
        int best = 0;
        for (int i = 1; i < n; i++) {
            if (Math.abs(p[0][i] - x) < Math.abs(p[0][best] - x)) {
                best = i;
            }
        }
        return labelManager.createAutoLabelText(view, 0, best);
    }
}
