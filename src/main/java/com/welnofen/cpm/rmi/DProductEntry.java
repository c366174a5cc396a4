/*
 * Pairs an entry line with its parsed product object; equality uses only the content text.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.BaseProductEntry;

import java.io.Serializable;

public class DProductEntry implements Serializable {
    public long id;     // database unique Id
    public long applId;  // appliance Id
    public String content; // line of parsed strings
    // in product object.
    public BaseProductEntry productEntry;    // corresponding product object.


    /**
     * Equal only when both contents are non-null and equal; two null contents still compare
     * unequal.
     */
    public boolean equals(Object obj) {
        DProductEntry dPe = (DProductEntry) obj;

        if (content != null
                && dPe.content != null) {
            return content.equals(dPe.content);
        }

        return false;
    }


    /**
     * Takes the other entry's text and, when both the text and the parsed object exist, re-parses
     * it so productEntry matches the new content.
     */
    public void copy(DProductEntry dPe) {
        content = dPe.content;

        if (content != null
                && productEntry != null) {
            productEntry.parseEntry(content);
        }
    }

}
