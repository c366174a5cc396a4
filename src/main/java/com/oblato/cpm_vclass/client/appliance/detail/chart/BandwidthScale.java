/*
 * Supplies the chart's bandwidth scales: one shared auto scale whose range is picked from the data
 * peak, a custom scale, and fixed link-speed presets in bits per second. The list holds the same
 * autoScale object that setAutoX2 and setAutoX3 retarget, so those calls change the entry already
 * in the list.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * The static autoScale below is built after the X2/X3 constants are assigned. Its base
 * therefore starts as the X3 base until setAutoX2 or setAutoX3 runs.
 */
public class BandwidthScale extends Scale {
	public static long DEFAULT_CUSTOM_SCALE = 300000;
	private static Vector scaleList = null;
	private static BandwidthScale autoScale;
	public static Scale getAutoScale() { return autoScale; }
	public static void setAutoX2() {
		autoScale.autoScaleBaseName = X2_AUTO_SCALE_BASE_NAME;
		autoScale.autoScaleBaseNum = X2_AUTO_SCALE_BASE_NUM;
	}
	public static void setAutoX3() {
		autoScale.autoScaleBaseName = X3_AUTO_SCALE_BASE_NAME;
		autoScale.autoScaleBaseNum = X3_AUTO_SCALE_BASE_NUM;
	}
	// base of the auto scale: 100 Mbps for X2, 1000 Mbps for X3
	public static String X2_AUTO_SCALE_BASE_NAME = "100" + Resource.getString("chart.mbps");
	public static long X2_AUTO_SCALE_BASE_NUM = 100000000L;
	public static String X3_AUTO_SCALE_BASE_NAME = "1000" + Resource.getString("chart.mbps");
	public static long X3_AUTO_SCALE_BASE_NUM = 1000000000L;	
	static {
		autoScale = new BandwidthScale(AUTO_SCALE_NAME, null, 0);
	}
	// auto scale steps, in percent of the base
	public static double[] AUTO_SCALE_RANGES = { 0.00125, 0.0025, 0.005, 0.0125, 0.025, 0.05, 0.125, 0.25, 0.5, 1.25, 2.5, 5, 12.5, 25, 50 };
	
	public BandwidthScale() { super(); }
	public BandwidthScale(String name, String detail, long num) {
		super(name, detail, num);
	}
	public static Vector getScaleList() {
		// The list is built on the first call only, and later calls return the same vector. The
		// auto scale is first, and the custom scale, using DEFAULT_CUSTOM_SCALE as read at that
		// moment, is second.
		if (scaleList == null) {
			scaleList = new Vector();
			scaleList.addElement(autoScale);
			scaleList.addElement(new BandwidthScale(CUSTOM_SCALE_NAME, Resource.getString("BandwidthScale.scale.300k"), 
							DEFAULT_CUSTOM_SCALE));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.14kModem"), 
							Resource.getString("BandwidthScale.scale.14k"), 14400));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.28kModem"), 
							Resource.getString("BandwidthScale.scale.28k"), 28800));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.33kModem"), 
							Resource.getString("BandwidthScale.scale.33k"), 33600));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.56kModem"), 
							Resource.getString("BandwidthScale.scale.56k"), 56000));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.isdn1B"), 
							Resource.getString("BandwidthScale.scale.64k"), 64000));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.isdn2B"), 
							Resource.getString("BandwidthScale.scale.128k"), 128000));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.t1"), 
							Resource.getString("BandwidthScale.scale.1M"), 1544000));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.ethernet10"), 
							Resource.getString("BandwidthScale.scale.10M"), 10000000));
			scaleList.addElement(new BandwidthScale(Resource.getString("BandwidthScale.scale.ethernet100"), 
							Resource.getString("BandwidthScale.scale.100M"), 100000000));
		}
		return scaleList;
	}
	public static String getDetailStr(long scaleNum) {
		// Divides by 1000 and keeps up to three decimals in the default locale's format. For
		// example, 14400 gives 14.4 and 1544000 gives 1,544 in a US locale, followed by the kbps
		// label.
		double d = ((double) scaleNum) / ((double) 1000);
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(3);
		return nf.format(d) + " " + Resource.getString("chart.kbps");
	}
	// Configure this scale for the provided auto scale value
	public void setAutoScale(Object obj) {
		// The argument must be a Long or null; a null peak skips the search.
		Long maxNum = (Long) obj;
		if (maxNum != null) {
			double full = 0;
			long range = 0;
			long maxScale = 0;
			// Each entry is a percent of the base, so range is base times percent over 100. With
			// the 1000 Mbps base and a peak of 3,000,000, step 0.25 gives 2,500,000, which does
			// not exceed the peak, while 0.5 gives 5,000,000 and wins, labelling the scale 0.5% of
			// the base. The test is strict, so a peak equal to a range moves on to the next step.
			for (int i=0; i<AUTO_SCALE_RANGES.length; i++) {
				full = AUTO_SCALE_RANGES[i]*autoScaleBaseNum;
				range = (long)((full / (double) 100));
				if (maxNum < range) {
					maxScale = range;
					this.scaleNum = maxScale;
					this.scaleStr = AUTO_SCALE_RANGES[i] + "% of " + autoScaleBaseName;
					return;
				}
			}
		}
		// This is reached when the peak is null or at least 50% of the base; the scale then spans
		// the whole base.
		this.scaleNum = autoScaleBaseNum;
		this.scaleStr = autoScaleBaseName;
	}
	private String autoScaleBaseName = X3_AUTO_SCALE_BASE_NAME;
	private long autoScaleBaseNum = X3_AUTO_SCALE_BASE_NUM;
	public String getChartBottomStr() {
		if (isAutoScale()) { 
			// not likely but may happen if the autoScaleBaseName is not set
			if (autoScaleBaseName == null) autoScaleBaseName = X3_AUTO_SCALE_BASE_NAME;
			return "0% of " + autoScaleBaseName;
		} else {
			return "0 " + Resource.getString("chart.kbps");
		}
	}
	public void setCustomScaleNum(long newNum) {
		scaleNum = newNum;
		scaleStr = getDetailStr(newNum);
	}
}
