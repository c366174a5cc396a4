package com.welnofen.cpm.client.common;

/**
 * A digits-only field holding a whole number; an empty or unreadable entry reads as the minimum.
 */
public class WholeNumberField extends CTextField {

    private int min;

    public WholeNumberField(int value, int min, int columns) {
        super(DIGITS);
        this.min = min;
        setColumns(columns);
        setValue(value);
    }

    public int getValue() {
        try {
            // Entries below min are raised to min. Text too long for an int throws here, so it
            // also reads as min.
            return Math.max(min, Integer.parseInt(getText()));
        } catch (NumberFormatException e) {
            return min;
        }
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }
}
