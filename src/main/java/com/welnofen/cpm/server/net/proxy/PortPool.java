package com.welnofen.cpm.server.net.proxy;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.server.ServerParameter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A class which provides the services to maintain the pool of available ports.
 *  Actually, this is a singleton design pattern.
 *
 */
public class PortPool {

    /**
     * Created lazily in getInstance; that method is synchronized so two callers cannot build two
     * pools.
     */
    private static PortPool instance = null;

    /**
     * Provide access to a resource which can be used by only one thread at one time
     */
    public static synchronized PortPool getInstance() {
        if (instance == null) {
            instance = new PortPool();
        }
        return instance;
    }

    private Hashtable portsPool = new Hashtable();  // Maintain the data structure to hold the ports being used
    /**
     * Port to the ProxyService listening on it; it holds an entry only while a service runs.
     */
    private Hashtable threadPool = new Hashtable(); // Maintain the data structure to hold the threads running services on each specific port
    private Vector availablePorts; // Maintian a data structure (loaded from the server parameters) to hold the available ports to be used

    /*
     * Construtor to initialize the data structure to maintain the available ports
     */
     public PortPool() {
       // Create the vector of available ports
      availablePorts = (Vector) ServerParameter.getProxyPorts().clone();
    }

    /**
     * Check the availability of ports and return an available port number
     */
    public synchronized int getAvailablePort(long sid, String destAppl) throws CpmException {
      String key = String.valueOf(sid)+" "+destAppl;  // get the key to the portsPool
      // Repeat requests for the same session and destination get the same port, and no second
      // service is started.
      if (this.portsPool.containsKey(key)) {
          return ((Integer)this.portsPool.get(key)).intValue(); // return the saved port for the specific hashKey
      }
      if (availablePorts.size() > 0) {    // check whether there are ports available in the portsPool
          // Ports are taken from the front and returned at the back, so a freed port is reused
          // last.
          Integer port = (Integer)availablePorts.elementAt(0); // choose the port
          this.portsPool.put(key,port); // put the chosen portNumber into portsPool
          this.availablePorts.removeElementAt(0);
          try {
             // The port is already reserved at this point; a failure must hand it back, as the
             // catch below does.
             initProxyService(port, destAppl); // initialize the ProxyService class
          } catch (IOException ioe) {
             // undo the allocation so the key is not mapped to a port without a service
             this.portsPool.remove(key);
             this.availablePorts.addElement(port);
             throw new CpmException(-203, "Failed to allocate the Proxy Port.");
          }
         return port.intValue();
      } else { // no entry available in portsPool
         throw new CpmException(-201, "No Proxy Port available.");
      }
    }

    /**
     * release the assigned port for specific hashKey
     */
    public synchronized void releasePort(long sid, String destAppl) {
       String key = String.valueOf(sid)+" "+destAppl;  // get the key to the portsPool
       // An unknown key is ignored, so releasing twice does nothing.
       if (this.portsPool.containsKey(key)) {
           Integer port = (Integer) this.portsPool.get(key);
           releasePort(port);
       }
    }

    /**
     * Release the given port and stop the service running on it
     */
    public synchronized void releasePort(int port) {
      releasePort(new Integer(port));
    }

    /**
     * Not synchronized itself; only called from the synchronized release methods.
     */
    private void releasePort(Integer port) {
       // Checks the values (ports), not the keys, so a port that is not in use is not added back
       // twice.
       if (this.portsPool.contains(port)) {
         Enumeration keyList = portsPool.keys();
         while(keyList.hasMoreElements()) {
             Object key = keyList.nextElement();
             Integer value = (Integer) portsPool.get(key);
             if (value.equals(port)) {
                 portsPool.remove(key);
                 // Only one key can hold a given port, so the search stops at the first match.
                 break;
             }
         }
         // put the port back into ports vector
         this.availablePorts.addElement(port);
         // stop the thread running service
         stopProxyService(port);
       }
    }

    private void initProxyService(Integer port,String destHost) throws IOException {
       ProxyService service = new  ProxyService(port.intValue(),destHost);
       service.start();
       this.threadPool.put(port, service);  // add the running thread of ProxyService to threadPool
 }

    private void stopProxyService(Integer port) {
        if (this.threadPool.containsKey(port)) {
            ProxyService service = (ProxyService) this.threadPool.get(port);
            service.stopThread(); // stops the service thread and its monitor
            this.threadPool.remove(port); //  remove the running thread of ProxyService from threadPool
        }
    }

}
