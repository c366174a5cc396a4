/*
 * Holds QoS settings with both weights defaulting to 1; toString returns only the inherited name
 * field.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DQos extends DTdObject implements Serializable {
    public String description = "";
    public int type;
    public long bandwidthWeight = 1;
    public long wredWeight = 1;
    public long numUnit;
    public long bucketSize;


    public String toString() {
        return this.name;
    }

}
