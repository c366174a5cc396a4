/*
 * Describes a chart's vertical range: scaleNum is the value drawn at the top edge, while name and
 * scaleStr label it in menus and on the chart.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public abstract class Scale {
	public static String getBandwidthStr(long valuekbps) {
		return "100 " + Resource.getString("chart.kbps");
	}

	public static String AUTO_SCALE_NAME = Resource.getString("Scale.autoScale");
	public static String CUSTOM_SCALE_NAME = Resource.getString("Scale.customScale");
	public String name;
	public String scaleStr;
	public long scaleNum = 1000;

	public boolean isAutoScale() {
		// Auto and custom modes are recognized only by comparing name with the localized names, so
		// name must be non-null.
		return name.equals(AUTO_SCALE_NAME);
	}

	public boolean isCustomScale() {
		return name.equals(CUSTOM_SCALE_NAME);
	}

	public void setCustomScaleNum(long p_num) {
		scaleNum = p_num;
		scaleStr = String.valueOf(p_num);
	}

	/**
	 * adjusts the scale to fit the given largest value
	 */
	public abstract void setAutoScale(Object largest);

	public String getMenuStr() {
		if (isAutoScale() || isCustomScale()) {
			return name;
		}
		// Fixed scales also show their range, so name "X" with scaleStr "10" gives "X [10]".
		return name + " [" + scaleStr + "]";
	}

	public String getChartStr() {
		return (scaleStr == null ? "" : scaleStr) + " " + "[" + name + "]";
	}

	public String getChartBottomStr() {
		return "0";
	}

	public String toString() {
		return isCustomScale() ? name : this.getMenuStr();
	}

	public Scale(String p_name, String p_str, long p_num) {
		this.name = p_name;
		this.scaleStr = p_str;
		this.scaleNum = p_num;
	}

	public Scale() {
		super();
	}
}
