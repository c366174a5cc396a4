/*
 * Orders timestamp strings in time order by parsing both with LogViewerPanel.timeStampFormat. If
 * either fails to parse, the stack trace is logged and the pair counts as equal.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.util.EZLogger;

import java.util.Comparator;
import java.util.Date;

class DateTimeStrComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		try {
			Date d1 = LogViewerPanel.timeStampFormat.parse((String) o1);
			Date d2 = LogViewerPanel.timeStampFormat.parse((String) o2);
			return d1.compareTo(d2);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			return 0;
		}
	}
}
