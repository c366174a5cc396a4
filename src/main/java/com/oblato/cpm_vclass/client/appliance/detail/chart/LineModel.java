/*
 * Holds a bounded, newest-first list of values: adding beyond the cap drops the oldest, so with
 * the default 100 the 101st add evicts the first one added. Iteration walks a copy taken under the
 * lock, so later adds don't disturb a drawing pass, and out-of-range indices return null.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.util.Iterator;
import java.util.LinkedList;

public class LineModel {
	public static int DEFAULT_MAX_NUM_ELEMENTS = 100;
	private int maxNumElements = DEFAULT_MAX_NUM_ELEMENTS;

	private LinkedList elements = new LinkedList();

	public LineModel() {
	}

	public int getMaxNumElements() {
		return maxNumElements;
	}

	public void setMaxNumElements(int p_maxNum) {
		maxNumElements = p_maxNum;
	}

	public synchronized void addNewElement(Object p_element) {
		elements.addFirst(p_element);
		if (elements.size() > maxNumElements) {
			elements.removeLast();
		}
	}

	public synchronized int size() {
		return elements.size();
	}

	public synchronized Iterator getIterator() {
		LinkedList cloneList = (LinkedList) elements.clone();

		return cloneList.listIterator(0);
	}

	public synchronized Object getElementAt(int p_index) {
		if (p_index < 0 || p_index >= elements.size()) {
			return null;
		}
		return elements.get(p_index);
	}
	
	public synchronized void clearAll() {
		elements = new LinkedList();
	}

}
