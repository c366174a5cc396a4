package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * The EObject class defines the event object posted to a
 * client.
 */
public class EObject implements Serializable {
    
    /** The event type. */
    private int type;
    
    /** The timestamp of the event. */
    private long time;
    
    /** The event data. */
    private Object data;
    
    /**
     * Lets a receiver recognize events caused by its own session.
     */
    private long srcSid;
    
    /**
     * Constructs an event object.
     *
     * @param type the event type
     * @param time the timestamp
     * @param data the data
     * @param srcSid Session id of the source client that cause the change.
     */
    public EObject(int type, long time, Object data, long srcSid) {
        // All fields are set once here; with no setters, the event is read-only after
        // construction.
        this.type = type;
        this.time = time;
        this.data = data;
        this.srcSid = srcSid;
    }
    
    /**
     * Gets the event type.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }
    
    /**
     * Gets the event time.
     *
     * @return the time
     */
    public long getTime() {
        return time;
    }
    
    /**
     * Gets the event data.
     *
     * @return the data
     */
    public Object getData() {
        return data;
    }
    
    /**
     * Gets the source session id. Source session id represents the session ID of the
     * client that causes the change.
     * @return Source session ID.
     */
    public long getSrcSid() {
        return srcSid;
    }
}
