package com.welnofen.cpm.client.appliance;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Drag-and-drop payload carrying only appliance ids, not the Appliance objects themselves.
 */
public class ApplianceInfo implements Transferable, Serializable {
    public static final DataFlavor APPLIANCE_FLAVOR =
            new DataFlavor(ApplianceInfo.class, "Appliance Info");

    // Array of supported flavors
    static DataFlavor[] flavors = {
            APPLIANCE_FLAVOR
    };
    private long[] appIds;

    public ApplianceInfo(long[] ids) {
        appIds = new long[ids.length];
        // Defensive copy so later changes to the caller's array do not alter the payload; ids must
        // be non-null.
        System.arraycopy(ids, 0, appIds, 0, ids.length);
    }

    public long[] getApplianceIds() {
        // Returns the internal array, so callers can still modify the payload through it.
        return appIds;
    }

    /**
     * Returns whether the requested flavor is supported by this object.
     */
    public boolean isDataFlavorSupported(DataFlavor df) {
        return (df.equals(APPLIANCE_FLAVOR));
    }

    /**
     * If the data was requested in the "appliance info" flavor,
     * return the appliance.
     */
    public Object getTransferData(DataFlavor df)
            throws UnsupportedFlavorException, IOException {
        // Returns this object itself; receivers read the ids through getApplianceIds.
        if (df.equals(APPLIANCE_FLAVOR))
            return this;
        else
            throw new UnsupportedFlavorException(df);
    }

    /**
     * Returns an array of DataFlavor objects indicating the flavors the data
     * can be provided in.  The array should be ordered according to preference
     * for providing the data (from most richly descriptive to least descriptive).
     */
    public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array, so a caller changing it affects every instance.
        return flavors;
    }


    /**
     * The system calls this for us.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * The system calls this for us.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }
}
