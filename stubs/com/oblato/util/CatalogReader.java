/* Stand-in for the appliance maker's catalog reader: only its comparison of dotted firmware versions. */
package com.oblato.util;

public class CatalogReader {

    /**
     * Compares dotted versions such as "11.5" and "11.10.2" part by part (numbers by value, a
     * missing part counts as 0). Returns <0, 0 or >0. null or "" is the lowest version.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("[.]");
        String[] b = v2 == null ? new String[0] : v2.trim().split("[.]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String pa = i < a.length ? a[i] : "0", pb = i < b.length ? b[i] : "0";
            int c = Long.compare(number(pa), number(pb));
            if (c == 0)
                c = pa.replaceFirst("^[0-9]+", "").compareTo(pb.replaceFirst("^[0-9]+", ""));
            if (c != 0)
                return c;
        }
        return 0;
    }

    /** The leading digits of a part as a number, 0 if none. */
    private static long number(String part) {
        String digits = part.replaceFirst("^([0-9]*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
