// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): the payload of
// a CMM message, an ordered list of named values (names may repeat; list items have empty names).
// Values are Integer, Long, String or a nested DataContainer. The text form, written by toString and
// read by parseString, is the one the project's simulator writes: (name=I:1)(name=S:text)
// (list=(=(a=S:x))(=S:HA)); longs are written L:, an empty list is (name=).
package com.oblato.util.comm.cmm;

import java.io.Serializable;
import java.util.ArrayList;

public class DataContainer implements Serializable {

    private ArrayList names = new ArrayList();
    private ArrayList values = new ArrayList();
    private boolean compressionRequired;

    public void addElement(String name, int value) {
        add(name, Integer.valueOf(value));
    }

    public void addElement(String name, long value) {
        add(name, Long.valueOf(value));
    }

    public void addElement(String name, String value) {
        add(name, value);
    }

    public void addElement(String name, DataContainer value) {
        add(name, value);
    }

    private void add(String name, Object value) {
        names.add(name == null ? "" : name);
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    /** Position of the first entry with that name, -1 when there is none. */
    public int indexOf(String name) {
        return names.indexOf(name);
    }

    /** Replaces the value at the position indexOf gave for that name. */
    public void setElement(String name, int index, int value) throws DataNotFoundException {
        set(name, index, Integer.valueOf(value));
    }

    public void setElement(String name, int index, String value) throws DataNotFoundException {
        set(name, index, value);
    }

    private void set(String name, int index, Object value) throws DataNotFoundException {
        if (index < 0 || index >= names.size() || !names.get(index).equals(name))
            throw new DataNotFoundException("No element " + name + " at " + index);
        values.set(index, value);
    }

    public String getString(String name) throws DataNotFoundException {
        return str(get(name), name);
    }

    public String getString(int i) throws DataNotFoundException {
        return str(get(i), "#" + i);
    }

    public int getInt(String name) throws DataNotFoundException {
        return (int) num(get(name), name);
    }

    public int getInt(int i) throws DataNotFoundException {
        return (int) num(get(i), "#" + i);
    }

    public long getLong(String name) throws DataNotFoundException {
        return num(get(name), name);
    }

    public long getLong(int i) throws DataNotFoundException {
        return num(get(i), "#" + i);
    }

    public DataContainer getDataContainer(String name) throws DataNotFoundException {
        return dc(get(name), name);
    }

    public DataContainer getDataContainer(int i) throws DataNotFoundException {
        return dc(get(i), "#" + i);
    }

    /** Asks the appliance to compress a file it sends back for this request. */
    public void setCompressionRequired(boolean b) {
        compressionRequired = b;
    }

    public boolean isCompressionRequired() {
        return compressionRequired;
    }

    private Object get(String name) throws DataNotFoundException {
        int i = names.indexOf(name);
        if (i < 0)
            throw new DataNotFoundException("Element not found: " + name);
        return values.get(i);
    }

    private Object get(int i) throws DataNotFoundException {
        if (i < 0 || i >= values.size())
            throw new DataNotFoundException("No element at position " + i);
        return values.get(i);
    }

    private static String str(Object v, String name) throws DataNotFoundException {
        if (v instanceof DataContainer)
            throw new DataNotFoundException("Element is a list: " + name);
        return v.toString();
    }

    private static long num(Object v, String name) throws DataNotFoundException {
        if (v instanceof Number)
            return ((Number) v).longValue();
        return Long.parseLong(str(v, name).trim());
    }

    private static DataContainer dc(Object v, String name) throws DataNotFoundException {
        if (!(v instanceof DataContainer))
            throw new DataNotFoundException("Element is not a list: " + name);
        return (DataContainer) v;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            sb.append('(').append(names.get(i)).append('=');
            if (v instanceof DataContainer)
                sb.append(v);
            else
                sb.append(v instanceof Integer ? "I:" : v instanceof Long ? "L:" : "S:").append(v);
            sb.append(')');
        }
        return sb.toString();
    }

    /** Reads the text form; text that does not follow it ends the parse where it stops. */
    public static DataContainer parseString(String s) {
        DataContainer dc = new DataContainer();
        parse(s == null ? "" : s, 0, dc);
        return dc;
    }

    // Reads entries from pos up to a closing bracket or the end; returns the position reached.
    private static int parse(String s, int pos, DataContainer dc) {
        while (pos < s.length() && s.charAt(pos) == '(') {
            int eq = s.indexOf('=', pos);
            if (eq < 0)
                return s.length();
            String name = s.substring(pos + 1, eq);
            pos = eq + 1;
            if (pos >= s.length() || s.charAt(pos) == '(' || s.charAt(pos) == ')') {
                DataContainer sub = new DataContainer();
                pos = parse(s, pos, sub);
                dc.add(name, sub);
            } else {
                // A value ends at the ')' that closes its entry: one followed by '(' or ')' or the end.
                int end = pos;
                while ((end = s.indexOf(')', end)) >= 0 && end + 1 < s.length()
                       && s.charAt(end + 1) != '(' && s.charAt(end + 1) != ')')
                    end++;
                if (end < 0)
                    end = s.length();
                String text = s.length() > pos + 1 && s.charAt(pos + 1) == ':' ? s.substring(pos + 2, end) : s.substring(pos, end);
                char tag = s.charAt(pos);
                try {
                    dc.add(name, tag == 'I' ? (Object) Integer.valueOf(text.trim())
                                 : tag == 'L' ? (Object) Long.valueOf(text.trim()) : text);
                } catch (NumberFormatException e) {
                    dc.add(name, text);
                }
                pos = end;
            }
            pos++; // the entry's ')'
        }
        return pos;
    }
}
