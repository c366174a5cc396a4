package com.oblato.cpm_vclass.client.appliance.detail;

/**
 * One item of the front panel's warnings tree. Items are ordered by type; the tree shows
 * displayText and calls the listener, when there is one, on a click.
 */
public class WarningData {
    public int type;
    public String displayText;
    public Object userData;
    public WarningClickListener listener;

    public WarningData(int type, String displayText) {
        this.type = type;
        this.displayText = displayText;
    }

    /**
     * The listener and userData constructors each set only their own field, so the other one stays
     * null.
     */
    public WarningData(int type, String displayText, WarningClickListener listener) {
        this(type, displayText);
        this.listener = listener;
    }

    public WarningData(int type, String displayText, Object userData) {
        this(type, displayText);
        this.userData = userData;
    }

    /**
     * The tree shows an item through this text.
     */
    public String toString() {
        return displayText;
    }

    /**
     * Called when the user clicks the warning.
     */
    public interface WarningClickListener {
        void warningClicked();
    }
}
