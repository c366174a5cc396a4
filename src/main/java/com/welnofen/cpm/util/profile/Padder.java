package com.welnofen.cpm.util.profile;

/**
 * Static helpers that pad strings to a minimum width; strings already at or above the width are
 * returned unchanged.
 */
public class Padder {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /**
     * Return a string made of a certain number of blanks
     * @param size
     */
    public static String padding(int size) {
        return pad("", ' ', size, RIGHT);
    }

    /**
     * Add blanks to the left of the string.
     */
    public static String padL(String s, int size) {
        return pad(s, ' ', size, LEFT);
    }

    /**
     * Add blanks to the right of the string
     */
    public static String padR(String s, int size) {
        return pad(s, ' ', size, RIGHT);
    }

    public static String pad(String s, char fill, int size, int position) {
        // A null string counts as length 0, so pad(null, ' ', 3, LEFT) returns three blanks; with
        // size <= 0 a null input is returned as null.
        int more = size - (s == null ? 0 : s.length());
        if (more > 0) {
            char[] padding = new char[more];
            for (int i=0; i<more; i++) {
                padding[i] = fill;
            }
            String p = new String(padding);

            if (s == null || s.length() == 0) {
                s = p;
            }
            else {
                // Any position other than LEFT pads on the right.
                if (position == LEFT) {
                    s = p + s;
                }
                else {
                    s += p;
                }
            }
        }

        return s;
    }
}
