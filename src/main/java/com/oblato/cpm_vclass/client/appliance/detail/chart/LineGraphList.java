package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps each graph in at most one of the two lists when moved through moveToShow or moveToUnshow;
 * addToShow and addToUnshow only prevent duplicates within one list.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class LineGraphList implements Cloneable {
	/**
	 * Containing the LineGraph selected to be shown
	 */
	private Vector showList = new Vector();

	/**
	 * Containing the LineGraph selected to be invisible
	 */
	private Vector unshowList = new Vector();

	public LineGraphList() {
	}

	public int getListCount() {
		return showList.size() + unshowList.size();
	}

	public boolean isInLists(Object p_item) {
		return showList.contains(p_item) || unshowList.contains(p_item);
	}

	public boolean isInShowLists(Object p_item) {
		return showList.contains(p_item);
	}

	public boolean isInUnshowLists(Object p_item) {
		return unshowList.contains(p_item);
	}

	public List getItemsInLists() {
		List returnList = new ArrayList();
		returnList.addAll(showList);
		returnList.addAll(unshowList);
		return returnList;
	}

	// Returns the live Vector, not a copy; callers iterating it see later changes.
	public Vector getShowList() {
		return showList;
	}

	public Vector getUnshowList() {
		return unshowList;
	}

	public synchronized void addToShow(Object p_item) {
		if (!(showList.contains(p_item))) {
			showList.addElement(p_item);
		}
	}

	public synchronized void addToUnshow(Object p_item) {
		if (!(unshowList.contains(p_item))) {
			unshowList.addElement(p_item);
		}
	}

	// Does nothing unless the item is shown and not already hidden, so an item can't end up in
	// both lists this way.
	public synchronized void moveToUnshow(Object p_item) {
		if (showList.contains(p_item)) {
			if (!unshowList.contains(p_item)) {
				showList.removeElement(p_item);
				unshowList.addElement(p_item);
			}
		}
	}

	// Mirror of moveToUnshow: only an item that is hidden and not yet shown is moved.
	public synchronized void moveToShow(Object p_item) {
		if (!showList.contains(p_item)) {
			if (unshowList.contains(p_item)) {
				unshowList.removeElement(p_item);
				showList.addElement(p_item);
			}
		}
	}

	/**
	 * clean up all lists
	 */
	public synchronized void cleanup() {
		showList.removeAllElements();
		unshowList.removeAllElements();
	}

	/**
	 * Clone Object. Make a deep copy of showList and unshowList.
	 * 
	 * @return LineGraphList
	 * @exception CloneNotSupportedException
	 *                Any of the <code>LineGraph</code> objects in showList or unshowList does not support the <code>clone</code>
	 *                method.
	 */
	@Override
	public synchronized Object clone() throws CloneNotSupportedException {
		// Every element must be a LineGraph or the cast throws; each element is cloned, so the
		// copy shares no LineGraph with this list.
		LineGraphList newList = (LineGraphList) super.clone();
		int i;

		// deep copy showList
		newList.showList = new Vector();

		LineGraph tmpItem;

		for (i = 0; i < showList.size(); i++) {
			tmpItem = (LineGraph) showList.elementAt(i);
			newList.showList.addElement((LineGraph) tmpItem.clone());
		}

		// deep copy unshowList
		newList.unshowList = new Vector();

		for (i = 0; i < unshowList.size(); i++) {
			tmpItem = (LineGraph) unshowList.elementAt(i);
			newList.unshowList.addElement((LineGraph) tmpItem.clone());
		}

		return newList;
	}
}
