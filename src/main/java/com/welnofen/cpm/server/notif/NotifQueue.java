package com.welnofen.cpm.server.notif;

import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;
import com.welnofen.cpm.util.threadpool.Task;
import com.welnofen.cpm.util.threadpool.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the central queueing location for all
 * asynchronous notifications from Appliances and
 * routers of the java CPM framework.  It provides
 * a central queue of Notification objects which are
 * published to all interested listener objects.
 */
public class NotifQueue implements NotifConst {

    /**
     * Read by dispatchers only through a clone taken under this object's lock.
     */
    private Vector listeners;
    // All ApplianceQueues that still have Notif objects to be processed.
    // Elements are added and removed by the enqueue() and dequeue() methods.
    private Vector applianceQueues;
    // A pool of threads that dispatches queued notification events to
    // the listeners.
    private ThreadPool threadPool;
    // A lookup table from notification type to appliance type so that
    // the notification gets dispatched to the appropriate plugin.
    private Hashtable notifApplianceTypeTbl = new Hashtable();

    private Hashtable notifTypeTbl = new Hashtable();

    /**
     * Instantiates a Notification Dispatching Queue.
     */
    public NotifQueue() {
        // listeners and applianceQueues will resize as needed.  Setting
        // the capacity here is just being conservative with memory and
        // augmentation resources.
        listeners = new Vector(2, 2);
        // Doubles as the monitor that the processor waits on for new work.
        applianceQueues = new Vector();

        // The number of threads can be configured.  The formula for the default
        // is arbitrary.  It gives one thread per ten appliances, but never less
        // than three threads.
        // Ceiling operator is used so N/10 is never truncated.
        int max = Math.max(3, (ServerParameter.getNoWorker()+9) / 10);
        threadPool = new ThreadPool(3, max);

        // Every plugin claims its notif types now; the first plugin to claim a type keeps it.
        int count = ServerPluginCenter.getServerPluginCount();
        for (int i = 0; i < count; ++i) {
            int[] atypes = ServerPluginCenter.getServerPlugin(i).
                getApplianceTypes();
            for (int j = 0; j < atypes.length; ++j) {
                int[] ntypes = ServerPluginCenter.getServerPlugin(i).
                    getApplianceNotifTypes(atypes[j]);
                for (int k = 0; k < ntypes.length; ++k) {
                    registerApplianceType(atypes[j], ntypes[k]);
                }
            }
        }
    }

    /**
     * The socket is bound when the receiver is built, so a port already in use fails here before
     * either thread starts.
     */
    public void startThreads() throws SocketException {
        ( new NotifReceiver()).start();
        ( new NotifProcessor()).start();
    }

    /**
     * Registers the appliance type that handles a notification type.
     * When NotifQueue receives a packet of a registered notification
     * type, the plugin for that appliance type is asked to interpret it.
     * A notification type that is already registered is not replaced.
     */
    public void registerApplianceType ( int applianceType, int notifType) {
        Integer nType = new Integer(notifType);
        // The first registration wins; later claims are only logged.
        if( notifApplianceTypeTbl.containsKey( nType)) {
            EZLogger.println("Plugin " + applianceType + " is trying to register " + notifType + ", but that has already been registered by plugin " + notifApplianceTypeTbl.get(nType));
            return;
        }
        notifApplianceTypeTbl.put( nType, new Integer(applianceType));
    }

    /**
     * Adds a NotifListener to the list of interested entities.
     * If the listener is already in the list, this method
     * has no effect.
     *
     * @param  l  A NotifListener that will handle publications
     *            from this queue.
     */
    public synchronized void addNotifListener(NotifListener l) {
        // Duplicates are refused so that no listener gets the same notif twice.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Removes a NotifListener from the queue.
     * If l is not in the queue, this method has
     * no effect.
     *
     * @param  l  The NotifListener to remove.
     */
    public synchronized void removeNotifListener(NotifListener l) {
        listeners.removeElement(l);
    }

    /**
     * Adds a Notif to the ApplianceQueue for the
     * appliance that issued n.  If no ApplianceQueue
     * is found, the Notif is not added.
     *
     * @param  n  The Notif to place in the queue.
     * @return  true if the Notif was added
     */
    public boolean enqueue(Notif n) {
        // Notifs from an appliance with no queue are dropped.
        ApplianceQueue applQueue = NetAgent.getQueueFromNotif(n);
        if (applQueue == null) {
            EZLogger.println("NotifQueue.enqueue(): Appliance queue not found for notif: (" + n + ")");
            return false;
        }
        boolean success = applQueue.enqueue(n);
        if (!success) {
            EZLogger.println("NotifQueue.enqueue(): applQueue.enqueue(" + n + ") failed.");
            return false;
        }

        // Only queues not already being serviced are scheduled, so each appliance queue sits in
        // applianceQueues at most once.
        this.enqueue(applQueue);    // Will be added if appl not busy and not empty.
        return true;
    }

    /**
     * Adds an ApplianceQueue to the queue of ApplianceQueues
     * if it is not busy and is not empty.
     *
     * @param  applQueue  The ApplianceQueue to place in the
     *                    queue.
     */
    public void enqueue(ApplianceQueue applQueue) {
        // The check and the busy flag are set under the queue's own lock, so the receiver and a
        // finishing dispatcher cannot both schedule it.
        synchronized (applQueue) {
            if (!applQueue.isEmpty() && !applQueue.busy) {
                applQueue.busy = true;
                synchronized (applianceQueues) {
                    applianceQueues.add(applQueue);
                    applianceQueues.notify();
                }
            }
        }
    }

    /**
     * Removes an ApplianceQueue from the front of the
     * queue of ApplianceQueues.
     *
     * @return  The ApplianceQueue that was at the front of
     *          the queue.
     * @exception InterruptedException
     */
    public ApplianceQueue dequeue() throws InterruptedException {
        // Blocks the caller until some appliance queue has work.
        synchronized (applianceQueues) {
            while (applianceQueues.size() == 0) {
                applianceQueues.wait();
            }
            return (ApplianceQueue) applianceQueues.remove(0);
        }
    }

    /**
     * A thread that listens for datagram packets containing a notification.
     * For every notification, it identifies the plugin for that notification;
     * this plugin interprets the notification and constructs a notification object.
     */
    private class NotifReceiver extends Thread {
        private DatagramSocket socket = null;
        private boolean moreNotif = true;

        NotifReceiver() throws SocketException
        {
            super( "NotifReceiver");
            // Binds the configured UDP port; a SocketException here stops construction.
            socket = new DatagramSocket( ServerParameter.getSocketPort());
            setDaemon( true);
       }

        public void run() {
            // Datagrams longer than 2048 bytes are cut short by receive, and the plugin sees only
            // this prefix.
            byte[] buf = new byte[2048]; // Max notification size.
            Notif n;
            while (moreNotif) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    // Reads only the received length, not the whole reused buffer.
                    ByteArrayInputStream bis = new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
                    DataInputStream dis = new DataInputStream(bis);
                    try {
                        // What kind of Notif is it?
                        int type;
                        // The first four bytes, big-endian, give the notif type that picks the
                        // plugin.
                        type = dis.readInt();
                        // Find the plugin that handles this notification type.
                        Integer plugin = (Integer) notifApplianceTypeTbl.get(new Integer(type));
                        if (plugin != null) {
                            try {
                                // The plugin reads the rest of the packet; a null result is
                                // skipped silently.
                                n = ServerPluginCenter.getServerPluginFor(plugin).createNotif(type, dis, packet);
                                if (n != null) {
                                    enqueue(n);
                                }
                            } catch (PluginNotFoundException pnfe) {
                                EZLogger.println("Error processing notif.  Plugin for "
                                                 + plugin + " not found.");
                            }
                        } else {
                            EZLogger.println("Received unknown notif type " + type
                                             + " from " + packet.getAddress());
                        }
                    } catch (IOException pe) {
                        EZLogger.println("Error reading notif from "
                                         + packet.getAddress() + ": " + pe);
                    }
                    dis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                    moreNotif = false;
                }
            }
            socket.close();
        }    // run()

    }    // class NotifReceiver

    /**
     * This thread serves as the consumer for Notif objects
     * produced by the NotifReceiver.
     */
    private class NotifProcessor extends Thread {

        public NotifProcessor() {
            super("NotifProcessor");
            setDaemon(true);
        }

        public void run() {
            Notif n;
            ApplianceQueue applQueue;
            try {
                // Each scheduled queue yields one notif; the queue stays busy until its dispatcher
                // finishes, which keeps one appliance's notifs in order.
                while ((applQueue = dequeue()) != null) {
                    n = applQueue.dequeue();
                    // Every dispatched notif is logged.
                    EZLogger.println(n);
                    threadPool.execute( new NotifDispatcher( applQueue, n));
                }
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
            }
            // An exception was thrown within the above loop.  If this warning gets
            // logged repeatedly, it could indicate a serious problem with the Server
            // (or related classes).
            EZLogger.println("Warning: NotifQueue.NotifProcessor has stopped.");
        }
    }

    /**
     * This class represents a handler that can dispatch Notif objects to
     * the listeners.  One of these objects is handed off to the ThreadPool
     * for processing.
     */
    private class NotifDispatcher extends Task {
        private ApplianceQueue applQueue;
        private Notif n;

        public NotifDispatcher(ApplianceQueue applQueue, Notif n) {
            this.applQueue = applQueue;
            this.n = n;
        }

        public void run() {
            try {
                Vector tl;
                // The clone lets listeners be added or removed during dispatch without disturbing
                // this loop.
                synchronized (NotifQueue.this) { // Make private copy in a synchronized way.
                    tl = (Vector) listeners.clone();
                }

                // Send the Notif n to each listener.
                int size = tl.size();
                if (size > 0) {
                    for (int i = 0; i < size; ++i) {
                        NotifListener listener = (NotifListener)tl.elementAt(i);
                        // Types without a case, such as the CRYPTO_ values, reach no listener.
                        try {
                        switch(n.getType()) {
                            case HEART_BEAT:
                                listener.heartBeatReceived( (HeartBeat)n);
                                break;
                            case ALARM_NOTIF:
                                listener.alarmReceived( (AlarmNotif)n);
                                break;
                            case PORT_STATUS_NOTIF:
                                listener.portStatusReceived((PortStatusNotif) n);
                                break;
                            case HA_STATUS_NOTIF:
                                listener.haStatusReceived((HaStatusNotif) n);
                                break;
                            case CMM_RESTARTED_NOTIF:
                                listener.cmmRestartedReceived((CmmRestartedNotif) n);
                                break;
                        }
                        } catch (Exception le) {
                            EZLogger.printStackTrace(le);
                        }
                    }
                }
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
            }
            // Must come after dispatch; clearing busy lets enqueue schedule the queue again if
            // notifs arrived meanwhile.
            applQueue.busy = false;
            enqueue(applQueue);   // ApplianceQueue may still contain Notifs.
        }    // run

    }    // class NotifDispatcher
}
