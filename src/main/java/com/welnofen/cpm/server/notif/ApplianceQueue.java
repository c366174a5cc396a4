package com.welnofen.cpm.server.notif;

import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.util.EZLogger;

/**
 * This class represents a queue of Notif objects obtained from
 * a particular appliance.
 *
 * @see Notif
 */
public class ApplianceQueue {

    /**
     * Together with domainId this decides equals and hashCode; -1 for both marks the queue for
     * unknown senders in the drop log.
     */
    long applId;
    long domainId;
    // Indicates that a Notif is currently being processed
    boolean busy = false;
    /**
     * head is the slot last written and tail the slot last read; both stay in 0..queue.length-1.
     */
    int head=0;
    int tail=0;
    // Indicates that the queue is full.  head == tail indicates that
    // the queue is either full, or empty.  This flag is used to
    // differentiate between the two states.
    boolean full=false;
    /**
     * Drops counted within the current window; the window restarts after ten minutes with no drop.
     */
    int droppedNotifCount = 0;
    long lastDroppedNotifTime = 0;

    Notif[] queue;

    private static final long NOTIF_COUNTER_TIME = 10*60*1000; // 10 minutes

    /**
     * Constructor with default value for percentage of
     * configured queue size for a particular appliance.
     *
     * @param  applId The id for the appliance that this
     *               queue is associated with.
     * @param  domainId The id for the domain that this
     *               queue is associated with.
     */
    public ApplianceQueue(long applId, long domainId) {
        // 100 percent gives the full configured queue size.
        this(applId, domainId, 100);
    }

    /**
     * Constructor.
     *
     * @param  applId The id for the appliance that this
     *            queue is associated with.
     * @param  domainId The id for the domain that this
     *            queue is associated with.
     * @param  percent The percentage of the
     *         configured queue size for the new
     *         queue.
     */
    public ApplianceQueue(long applId, long domainId, int percent) {
        this.applId = applId;
        this.domainId = domainId;
        // Example: a configured size of 200 at 50 percent gives 100 slots; the cast truncates any
        // fraction.
        double factor = percent/100.0;
        queue = new Notif[(int)(ServerParameter.getNotifQueueSize()*factor)];
    }

    /**
     * Adds a Notif to the end of the queue.  If queue is full,
     * the Notif is not added.
     *
     * @param n the Notif to place in the queue.
     * @return true if the Notif was added.
     */
    public synchronized boolean enqueue(Notif n) {
        if(!full) {
            // head moves before the write, so the first notif lands in slot 1 and slot 0 is filled
            // only after wrapping; every slot is still used, so capacity equals queue.length.
            head++;

            // Wrap head around the end of the array.
            head %= queue.length;
            queue[head] = n;

            // head == tail means either full or empty.
            full = head == tail;

            return true;
        }
        // The notif is dropped here and only counted.
        long currTime = System.currentTimeMillis();
        // More than ten minutes since the last drop starts a fresh count.
        if (lastDroppedNotifTime + NOTIF_COUNTER_TIME < currTime) {
            droppedNotifCount = 1;
        } else {
            droppedNotifCount++;
        }
        // Logging is thinned out: drops 1 to 3, 10, 20, 50 and then every hundredth are logged, so
        // a flood does not flood the log.
        if (droppedNotifCount < 4 ||
            droppedNotifCount == 10 ||
            droppedNotifCount == 20 ||
            droppedNotifCount == 50 ||
            droppedNotifCount % 100 == 0) {
            // n.getIpa() is only logged for a known appliance.
            if (applId == -1 && domainId == -1) {
                EZLogger.println("NotifQueue Full (unknownHBQueue): " + droppedNotifCount + " dropped events since the last "+ (NOTIF_COUNTER_TIME/60/1000) + " minutes without a drop.");
            } else {
                EZLogger.println("NotifQueue Full (" + n.getIpa() + "): " + droppedNotifCount + " dropped events since the last "+ (NOTIF_COUNTER_TIME/60/1000) + " minutes without a drop.");
            }
        }
        // Each drop pushes the window out, so the count resets only after a quiet ten minutes.
        lastDroppedNotifTime = currTime;
        return false;
    }

    /**
     * Removes a Notif from the front of the queue.
     *
     * @return The Notif that was at the front of the queue.
     */
    public synchronized Notif dequeue() {
        // Empty is head == tail with full cleared; head == tail with full set means every slot is
        // waiting.
        if(head == tail && !full) {
            return null;
        }
        tail++;
        // If there was a full queue, then incrementing tail
        // caused it to be not full, so set full flag to false.
        full = false;
        // Wraps tail, then reads that slot; it is cleared so the queue holds no reference to a
        // handed-out notif.
        Notif n = queue[tail %= queue.length];
        queue[tail] = null;
        return n;
    }

    /**
     * Returns true if the queue is empty.
     *
     * @return true if queue is empty.
     */
    public synchronized boolean isEmpty() {
        return head == tail && !full;
    }

    /**
     * Equality operator.  Two queues are equal if they are
     * associated with the same appliance and domain.
     *
     * @return true if both ApplianceQueues are equivalent.
     */
    public boolean equals(Object o) {
        if (o == null) { return false; }
        if (!(o instanceof ApplianceQueue)) { return false; }

        ApplianceQueue aq = (ApplianceQueue) o;

        if (this.applId != aq.applId) { return false; }
        if (this.domainId != aq.domainId) { return false; }

        return true;
    }

    /**
     * Returns hash code; two queues that are equal will have identical
     * hash codes.
     *
     * @return hashcode for this object.
     */
    public int hashCode() {
        // Folds each long into an int by XOR of its high and low halves; equal id pairs always
        // give equal hashes.
        int result = 17;    // Start with a non-zero constant.
        // For all data fields, compute a hash code.
        result = 37 * result + (int)(applId ^ (applId >>> 32));
        result = 37 * result + (int)(domainId ^ (domainId >>> 32));
        // Return the hash code result.
        return result;
    }
}
