/*
 * Holds a graph's line entries in two vectors, shown and hidden, and moves entries between them
 * without duplicating them. The add and move methods are synchronized, but the getters return the
 * live vectors themselves, so callers see later changes and can change them directly. clone()
 * builds new vectors filled with each entry's own clone, so a settings panel can edit a copy
 * without touching the original entries.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.util.Vector;

public class LineGraphList implements Cloneable
{
        private Vector showList;
        private Vector unshowList;

        public LineGraphList()
        {
                showList = new Vector();
                unshowList = new Vector();
        }

        public Vector getShowList()
        {
                return showList;
        }

        public Vector getUnshowList()
        {
                return unshowList;
        }

        /**
         * Adds only if the entry is not already shown; it does not check the hidden list.
         */
        public synchronized void addToShow(Object obj)
        {
                if (!showList.contains(obj))
                 showList.addElement(obj);
        }

        public synchronized void addToUnshow(Object obj)
        {
                if (!unshowList.contains(obj))
                 unshowList.addElement(obj);
        }

        /**
         * Acts only when the entry is shown and not already hidden; otherwise it does nothing. A
         * moved entry goes to the end of the hidden list, so its earlier position is lost.
         */
        public synchronized void moveToUnshow(Object obj)
        {
                if (showList.contains(obj) && !unshowList.contains(obj))
                {
                        showList.removeElement(obj);
                        unshowList.addElement(obj);
                }
        }

        /**
         * Mirror of moveToUnshow: it requires the entry to be hidden and not shown, and appends it
         * to the end of the shown list.
         */
        public synchronized void moveToShow(Object obj)
        {
                if (!showList.contains(obj) && unshowList.contains(obj))
                {
                        unshowList.removeElement(obj);
                        showList.addElement(obj);
                }
        }

        public synchronized void cleanup()
        {
                showList.removeAllElements();
                unshowList.removeAllElements();
        }

        /**
         * The shallow super.clone() copy would share both vectors, so each is replaced with a new
         * vector of per-entry clones. Every element must be a LineGraph or the cast throws.
         */
        public synchronized Object clone() throws CloneNotSupportedException
        {
                LineGraphList list = (LineGraphList) super.clone();

                list.showList = new Vector();
                for (int i = 0; i < showList.size(); i++)
                {
                        list.showList.addElement(((LineGraph) showList.elementAt(i)).clone());
                }

                list.unshowList = new Vector();
                for (int i = 0; i < unshowList.size(); i++)
                {
                        list.unshowList.addElement(((LineGraph) unshowList.elementAt(i)).clone());
                }

                return list;
        }
}
