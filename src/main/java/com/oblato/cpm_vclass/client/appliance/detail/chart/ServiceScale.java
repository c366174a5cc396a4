/*
 * Scale used by service graphs either for connection counts or for bandwidth. Two lazily built
 * static lists, one per kind, each hold a shared auto scale and a custom scale. setAutoScale and
 * setCustomScaleNum compute the numeric limit and its label, and bandwidth labels show the value
 * divided by 1000 with a kbps suffix.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * Due to one data model could be used as different types, such as connections or bandwidth,
 * and each type has its own scale units, this helper is needed for auto-scaling and custom scaling
 */
public class ServiceScale extends Scale {
    public static int BASE_CONNECTION_SCALE = 10;
    public static int DEFAULT_CUSTOM_SCALE = 50;

    /**
     * Built on the first getScaleList call for its kind and reused afterwards, so every caller
     * shares the same Scale objects.
     */
    private static Vector connScaleList = null;

    private static Vector bwScaleList = null;

    private static ServiceScale autoScaleConn = new ServiceScale(AUTO_SCALE_NAME, null, 0, true);

    private static ServiceScale autoScaleBw = new ServiceScale(AUTO_SCALE_NAME, null, 0, false);

    private boolean connScale = true; // true, if connections; false, if bandwidth

    public static Scale getAutoScale(boolean connScale) {
        return (connScale ? autoScaleConn : autoScaleBw);
    }

    public static Vector getScaleList(boolean connScale) {
        if (connScale) {
            if (connScaleList == null) {
                connScaleList = new Vector();
                connScaleList.addElement(autoScaleConn);
                connScaleList.addElement(new ServiceScale(CUSTOM_SCALE_NAME, "50", DEFAULT_CUSTOM_SCALE, true));
            }
            return connScaleList;
        } else {
            if (bwScaleList == null) {
                bwScaleList = new Vector();
                bwScaleList.addElement(autoScaleBw);
                // The bandwidth custom default is 50 * 1000 = 50000 raw units, labelled as 50 kbps
                // to match the division by 1000 in the setters.
                bwScaleList.addElement(new ServiceScale(CUSTOM_SCALE_NAME, "50 " + Resource.getString("chart.kbps"), DEFAULT_CUSTOM_SCALE * 1000, false));
            }
            return bwScaleList;
        }
    }

    public ServiceScale() {
    }

    public ServiceScale(String name, String scaleStr, long scaleNum, boolean connScale) {
        super(name, scaleStr, scaleNum);
        this.connScale = connScale;
    }

    public void setConnScale(boolean b) {
        connScale = b;
    }

    public boolean isConnScale() {
        return connScale;
    }

    public static String getDetailStr(long l) {
        // Example: 12345 becomes 12.345 kbps with up to three fraction digits; separators follow
        // the default locale.
        double d = l / 1000.;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(3);
        return nf.format(d) + " " + Resource.getString("chart.kbps");
    }

    public void setAutoScale(Object obj) {
        if (obj != null) {
            long largest = ((Long) obj).longValue();
            // Doubles from 10 until the limit exceeds the largest value: largest 35 steps 10, 20,
            // 40 and gives 40, while a largest of exactly 40 gives 80; zero or negative values
            // keep 10.
            long scale = BASE_CONNECTION_SCALE;
            while (scale <= largest) {
                scale *= 2;
            }
            scaleNum = scale;
            scaleStr = String.valueOf(scale);
        } else {
            scaleNum = BASE_CONNECTION_SCALE;
            scaleStr = String.valueOf(BASE_CONNECTION_SCALE);
        }

        // For bandwidth the plain number label is replaced, rounded to whole kbps: a scale of
        // 20480 gives 20 kbps and a scale of 40 gives 0 kbps.
        if (!connScale) {
            double d = scaleNum / 1000.;
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(0);
            scaleStr = nf.format(d) + " " + Resource.getString("chart.kbps");
        }
    }

    /**
     * Connection scales use the inherited handling; bandwidth scales store num unchanged and label
     * it as num/1000 rounded to whole kbps, e.g. 50000 gives 50 kbps.
     */
    public void setCustomScaleNum(long num) {
        if (connScale) {
            super.setCustomScaleNum(num);
        } else {
            scaleNum = num;
            double d = scaleNum / 1000.;
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(0);
            scaleStr = nf.format(d) + " " + Resource.getString("chart.kbps");
        }
    }
}
