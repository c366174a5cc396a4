package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;

/**
 * To implement a combo box model for (integer,string) pairs
 *
 */
public class CPairListModel extends DefaultListModel implements ComboBoxModel {
    protected Object selectedObject;

    public CPairListModel() {
        // The model is always empty at construction, so in practice selectedObject starts as null.
        if (this.getSize() > 0) {
            this.selectedObject = this.getElementAt(0);
        }
    }

    // begin implement ComboBoxModel
    /*
     * Set the value of the selected item. The selected item may be null.
     * 
     */
    public void setSelectedItem(Object anObject) {
        // An event is fired only when the selection actually changes, including changes to or from
        // null. The index pair -1, -1 tells combo box listeners that the selection changed rather
        // than the items.
        if ((this.selectedObject != null && !this.selectedObject.equals(anObject))
                || (this.selectedObject == null && anObject != null)) {
            this.selectedObject = anObject;
            this.fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * Returns the selected item
     * 
     * @return The selected item or <code>null</code> if there is no selection
     */
    public Object getSelectedItem() {
        return this.selectedObject;
    }

    // end implement ComboBoxModel

    /**
     * load the model with (integer,string) pairs
     * 
     * @param keys
     *            integer keys of the pairs
     * @param strs
     *            strings of the pairs
     */
    public void setItems(int[] keys, String[] strs) {
        // Extra strings beyond keys.length are ignored; if strs is shorter, strs[i] throws.
        EZLogger.cpmassert(keys.length == strs.length,
                "keys and strs don't have the same length");
        this.removeAllElements();
        for (int i = 0; i < keys.length; i++) {
            this.addElement(new Pair(keys[i], strs[i]));
        }
        // addElement already sends an add event for each item; this extra event covers the whole
        // range after the reload.
        this.fireContentsChanged(this, 0, this.size());
    }

    /**
     * Pair is an inner class, so each instance holds a reference to its enclosing model.
     */
    public class Pair {
        public int getInt() {
            return this.i_key;
        }

        public Pair(int k, String s) {
            this.i_key = k;
            this.str = s;
        }

        /**
         * The string is what the list and combo box renderers display.
         */
        public String toString() {
            return this.str;
        }

        int i_key;
        String str;
    }

    public int getKeyAt(int index) {
        return ((Pair) this.elementAt(index)).getInt();
    }

    /**
     * A linear scan that returns the first match, so a duplicate key resolves to its earliest
     * index.
     */
    public int indexOf(int key) {
        for (int i = 0; i < this.size(); i++) {
            if (((Pair) this.elementAt(i)).getInt() == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the index of the pair whose string equals the given object.
     * 
     * @param str
     * @see java.util.Vector#indexOf(java.lang.Object)
     */
    public int indexOf(Object str) {
        // Matching is done against each pair's display string. This overload is chosen when an
        // Object or String is passed; an int argument goes to the key overload.
        for (int i = 0; i < this.size(); i++) {
            if (((Pair) this.elementAt(i)).toString().equals(str)) {
                return i;
            }
        }
        return -1;
    }

    public String getStringAt(int index) {
        return ((Pair) this.elementAt(index)).toString();
    }

    /**
     * 
     * @param key
     * @return string of the pair with the given key
     */
    public String getStringByKey(int key) {
        // An unknown key gives index -1, and elementAt(-1) then throws.
        int index = indexOf(key);
        return getStringAt(index);
    }
}
