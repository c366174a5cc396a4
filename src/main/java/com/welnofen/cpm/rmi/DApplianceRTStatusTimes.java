package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Heartbeat and healthcheck timestamps, zero until first set.
 */
public class DApplianceRTStatusTimes implements Serializable{

    public long lastHB=0;//(calendar) the latest heartbeat time
    public long nextHB=0;//(calendar) the expected next heartbeat time
    public long lastHS=0;//(calendar) the latest healthcheck time
    public long nextHS=0;//(calendar) the expected next healthcheck time
    public long status[];
}
