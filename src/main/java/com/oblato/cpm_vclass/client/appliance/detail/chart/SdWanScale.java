package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * Due to the graph having multiple metrics, and each metric having its own respective
 * scale units, a scale helper is required for the auto-scaling and custom scaling
 */
public final class SdWanScale extends Scale {
    //Values for the custom scale
    private static int DEFAULT_CUSTOM_SCALE = 50;

    // The scales
    private static Vector<SdWanScale> s_autoScaleList = new Vector<>();
    /**
     * Both scales are static and shared by every SDWAN graph; their scaleNum and scaleStr are
     * overwritten in place each time they are rescaled.
     */
    private static SdWanScale s_sdWanAutoScale = new SdWanScale(AUTO_SCALE_NAME, null, 0);
    private static SdWanScale s_sdWanCustomScale = new SdWanScale(CUSTOM_SCALE_NAME, "50", DEFAULT_CUSTOM_SCALE);

    /**
     * Set by getScaleList and read by both setters, so getScaleList must run before any scale is
     * set, or the metric lookup dereferences null.
     */
    private static SdWanMainGraph s_sdWanMainGraph;

    /**
     * Retrieves the scale list
     *
     * @param p_mainGraph the main graph to get the scale for
     * @return the scale list
     */
    public static Vector getScaleList(MainGraph p_mainGraph) {
        // Each call rebinds the shared scales to the latest graph, so with several graphs the
        // units follow whichever graph asked last.
        s_sdWanMainGraph = (SdWanMainGraph) p_mainGraph;
        // Filled only once, so repeated calls return the same two entries in the same order: auto
        // at index 0, custom at index 1.
        if (s_autoScaleList.isEmpty()) {
            s_autoScaleList.addElement(s_sdWanAutoScale);
            s_autoScaleList.addElement(s_sdWanCustomScale);
        }
        return s_autoScaleList;
    }

    /**
     * Retrieves the auto scale
     *
     * @return the auto scale
     */
    static SdWanScale getAutoScale() {
        return s_sdWanAutoScale;
    }

    /**
     * Constructor
     *
     * @param p_name     the given name
     * @param p_scaleStr the string value
     * @param p_scaleNum the number value
     */
    private SdWanScale(String p_name, String p_scaleStr, long p_scaleNum) {
        super(p_name, p_scaleStr, p_scaleNum);
    }

    /**
     * Sets the auto-scale values
     *
     * @param p_obj the largest value, or null
     */
    public void setAutoScale(Object p_obj) {
        String postfixString = "";
        double divisor = 1.;
        boolean clipScale = false;

        // Depending on the metric type, the correct units must be used and displayed
        switch (s_sdWanMainGraph.getMetricType()) {
            // For loss, the limit is 100% and the units are percent
            case LOSS:
                postfixString = "%";
                clipScale = true;
                break;
            // For latency and jitter, the values are divided by 1000 and the units are milliseconds
            case LATENCY:
            case JITTER:
                postfixString = "ms";
                divisor = 1000.;
                break;
            // Otherwise, fall back to default settings
            default:
                break;
        }

        int BASE_CONNECTION_SCALE = 10;
        if (p_obj != null) {
            // Values are raw units: percent for loss, microseconds for latency and jitter, hence
            // the divide by 1000 below.
            long largest = ((Long) p_obj).longValue();
            long scale = 10;
            // While the initial scale is less than the maximum value, double the range
            while (scale <= largest) {
                scale *= 2;
            }
            // If the scale is too large, clip the scale to its maximum scale of 100%
            if (clipScale) {
                // Loss cannot exceed 100%, so 160 is cut to 100.
                scale = Math.min(scale, 100);
            }

            // Use the given units to convert and display the scale
            double scaleDouble = scale / divisor;
            scaleNum = scale;
            scaleStr = "[" + s_sdWanMainGraph.getMetricType().getMetric() + "] " + scaleDouble + postfixString;
        } else {
            // Used as default, if no other scale is detected
            scaleNum = 10;
            scaleStr = String.valueOf(BASE_CONNECTION_SCALE);
        }
    }

    /**
     * Sets the custom-scale value
     *
     * @param p_num number for custom-scale
     */
    public void setCustomScaleNum(long p_num) {
        String postfixString = "";
        double divisor = 1.;

        // Depending on the metric type, the units needs to be set
        switch (s_sdWanMainGraph.getMetricType()) {
            // For loss, the units are in percent
            case LOSS:
                postfixString = "%";
                break;
            // For latency and jitter, the units are in milliseconds
            case LATENCY:
            case JITTER:
                postfixString = "ms";
                divisor = 1000.;
                break;
            // Otherwise, fall back to default settings
            default:
                break;
        }

        // No clipping here, so a custom loss scale may exceed 100%.
        scaleNum = p_num;
        double d = scaleNum / divisor;

        // The formatted value is overwritten by the next line, so the shown label keeps the
        // unrounded double, e.g. "[Latency] 2.5ms".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(0);
        scaleStr = nf.format(d) + " ";
        scaleStr = "[" + s_sdWanMainGraph.getMetricType().getMetric() + "] " + String.valueOf(d) + postfixString;
    }

}
