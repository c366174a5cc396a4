package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;

import javax.swing.JList;

/**
 * This is to implement a list of integer to String mapping
 *
 */
public class CPairList extends JList {
	/**
	 * The field is initialised after super(new CPairListModel()) has run, so the cast always
	 * succeeds.
	 */
	protected CPairListModel _model = (CPairListModel) this.getModel();

	public CPairList() {
		super(new CPairListModel());
	}

	public CPairList(int[] keys, String[] strs) {
		this();
		setItems(keys, strs);
	}

	/**
	 * @param keys
	 * @param strs
	 */
	public void setItems(int[] keys, String[] strs) {
		_model.setItems(keys, strs);
	}

	/**
	 * Not supported; items are set with setItems()
	 *
	 * @param item
	 */
	public final void addItem(Object item) {
		EZLogger.cpmassert(false,
				"CPairList shouldn't be called by addItem()");
	}

	/**
	 * Get the selected integer from the list
	 *
	 * @return the selected integer, -1 means bad index
	 */
	public int getSelectedKey() {
		if (_model.size() == 0) {
			return -1;
		}
		// With nothing selected this returns -1, the same value as for an empty list.
		if (this.getSelectedIndex() < 0) {
			return -1;
		} else {
			return _model.getKeyAt(this.getSelectedIndex());
		}

	}

	/**
	 * Set the selected item to this.key
	 *
	 * @param key
	 *            the key that is to be selected
	 */
	public void setSelectedKey(int key) {
		// An unknown key gives -1, which clears the selection.
		int idx = _model.indexOf(key);
		this.setSelectedIndex(idx);
	}

	public int getIndexByKey(int e) {
		return _model.indexOf(e);
	}

	public int getIndexByStr(String e) {
		return _model.indexOf(e);
	}

	/**
	 * Get String by key
	 * 
	 * @param key
	 *            the key
	 * @return string associated with given key
	 */
	public String getStringByKey(int key) {
		return _model.getStringByKey(key);
	}
}
