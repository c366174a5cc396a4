package com.welnofen.cpm.client.common;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field whose document takes only certain characters (an allowed or a forbidden set) and
 * at most a given number of them.
 */
public class CTextField extends JTextField {

    /** Type for the int constructor: digits only. */
    public static final int DIGITS = 2;

    private static final String DIGIT_CHARS = "0123456789";

    private String chars;
    private boolean allow;
    private int maxLen;

    /**
     * @param type DIGITS takes digits only; any other type takes any text.
     */
    public CTextField(int type) {
        // Any type other than DIGITS gives an empty set with allow false, so no character is
        // filtered.
        this(type == DIGITS ? DIGIT_CHARS : "", type == DIGITS, 0);
    }

    public CTextField(String chars, boolean allow) {
        this(chars, allow, 0);
    }

    /**
     * @param chars the characters filtered
     * @param allow true if only chars may be typed, false if chars may not be typed
     * @param maxLen the maximum length, 0 for none
     */
    public CTextField(String chars, boolean allow, int maxLen) {
        this.chars = chars;
        this.allow = allow;
        this.maxLen = maxLen;
        setDocument(new FilterDoc());
    }

    private class FilterDoc extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
            if (str == null) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // A character is kept when its membership matches allow: with allow true only
                // listed characters pass, and with allow false listed characters are dropped.
                if ((chars.indexOf(c) >= 0) == allow) {
                    sb.append(c);
                }
            }
            if (maxLen > 0 && getLength() + sb.length() > maxLen) {
                // The excess is cut from the end of the inserted text. For example, with maxLen 5,
                // an existing length of 3 and an insert of "1234", only "12" goes in.
                sb.setLength(Math.max(0, maxLen - getLength()));
            }
            // When nothing is left after filtering, no insert happens, so pasting text made only
            // of filtered characters changes nothing.
            if (sb.length() > 0) {
                super.insertString(offs, sb.toString(), a);
            }
        }
    }
}
