package com.welnofen.cpm.client.common;

import com.welnofen.cpm.client.common.lockable.LockableJComboBox;
import com.welnofen.cpm.util.EZLogger;

/**
 * This is to implement a combo box of integer to String mapping
 *
 */
public class CPairComboBox extends LockableJComboBox {
	/**
	 * This field is initialised after the super constructor has installed the CPairListModel, so
	 * the cast always sees that model.
	 */
	protected CPairListModel _model = (CPairListModel) this.getModel();

	public CPairComboBox() {
		super(new CPairListModel());
	}

	public CPairComboBox(int[] keys, String[] strs) {
		this();
		setItems(keys, strs);
	}

	/**
	 * @param keys
	 * @param strs
	 */
	public void setItems(int[] keys, String[] strs) {
		_model.setItems(keys, strs);
		// With no keys there is nothing to select, and setSelectedIndex(0) would fail on an empty
		// list.
		if (keys.length == 0) {
			return;
		}
		this.setSelectedIndex(0);
	}

	/**
	 * Pairs can only be loaded through setItems; the method is final so subclasses cannot reopen
	 * this path.
	 */
	public final void addItem(Object item) {
		EZLogger.cpmassert(false,
				"CPairComboBox shouldn't be called by addItem()");
	}

	/**
	 * Get the selected integer from the combo box
	 *
	 * @return the selected integer, -1 means bad index
	 */
	public int getSelectedKey() {
		if (_model.size() == 0) {
			return -1;
		}
		// No selection gives -1, the same result as an empty list, so callers cannot tell the two
		// cases apart.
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
		// A key that is not present gives -1, and setSelectedIndex(-1) then clears the selection.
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
