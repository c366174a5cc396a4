/*
 * Relays TCP traffic: it accepts clients on a local port and opens a connection to destHost on
 * port 443 for each one, then copies bytes both ways on two threads. run handles one client at a
 * time, because serve blocks until both copy threads end. A MonitorThread started in the
 * constructor checks every interval whether any connection arrived, and if none did, asks PortPool
 * to release the port. That release calls stopThread, which stops both loops.
 */
package com.welnofen.cpm.server.net.proxy;

import com.welnofen.cpm.util.EZLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ProxyService extends Thread {

   public static int DEFAULT_HTTPS_PORT = 443;  // default https port for CPM communication
   /**
    * 30 * 60 * 1000 ms, which is 30 minutes between idle checks.
    */
   public static long DEFAULT_MONITOR_TIME = 30*60*1000;     // default time interval for MonitorThread
   ServerSocket serverSocket;
   int serverPort;
   String destHost;
   /**
    * Set by stopThread; run and MonitorThread both read it to end their loops.
    */
   boolean isStop = false;
   /**
    * Set on each accepted connection and cleared by the monitor after each check, so it records
    * whether any client connected during the last interval.
    */
   boolean hasTraffic = false;
   MonitorThread monitorThread;

   public ProxyService(int port,String dest) throws IOException{
      // Binding here makes the constructor throw IOException when the port cannot be opened, which
      // PortPool catches to undo the allocation.
      this.serverSocket = new ServerSocket(port);
      this.serverPort = port;
      this.destHost = dest;
      this.monitorThread = new MonitorThread();
      this.monitorThread.start();
   }

   public void run() {
        while(!this.isStop){
            Socket client = null;
            try{
                client = this.serverSocket.accept();
                this.hasTraffic = true; // A connection is made, this is a Sign that port is actually used for service
                InputStream input_stream = client.getInputStream();
                OutputStream output_stream = client.getOutputStream();
                String clientIp = client.getInetAddress().getHostAddress();
                // serve returns only after both copy threads finish, so the next accept waits for
                // this client to disconnect.
                serve(input_stream, output_stream,clientIp);
            }catch (InterruptedIOException e) {
            } catch(IOException e){
                // Closing serverSocket in stopThread makes accept throw, which lands here; the
                // loop then sees isStop and exits.
                EZLogger.println("Socket has been closed.");
            }
        }
   }

   public void stopThread() {
       this.isStop = true;
       // interrupt does not unblock accept on a plain ServerSocket; closing the socket below is
       // what makes accept return.
       interrupt();
       try {
          this.serverSocket.close();
       } catch (IOException ieo) {
       }
       if (this.monitorThread != null) {
          this.monitorThread.stopMonitoring();
       }
   }

   public void resetHasTraffic() {
       this.hasTraffic = false;
   }

   public void serve(InputStream in,OutputStream out,String clientIp) {
      final InputStream from_client = in;
      final OutputStream to_client = out;
      Socket server = null;
      InputStream from_server = null;
      final OutputStream to_server;
      try {
          EZLogger.println(clientIp + " -> "+ this.destHost);
          // Each client gets its own connection to destHost on port 443. If that fails, the
          // client's input is closed and the client is dropped.
          server = new Socket(this.destHost,DEFAULT_HTTPS_PORT);
          from_server = server.getInputStream();
          to_server = server.getOutputStream();
      }  catch (Exception e) {
          try {
                in.close();
          }catch (IOException ex) {
            // ignore problems with errors
          }
          return;
      }
      final Socket final_server = server;
      final InputStream final_from_server = from_server;
      Thread[] threads = new Thread[2];
      // Copies in 2048-byte chunks until the client ends its stream. The finally closes the server
      // socket and client streams, which makes the other thread's blocking read fail and end too.
      Thread c2s = new Thread() { // Client-to-server
            public void run() {
              int bytes_read;
              byte[] request = new byte[2048];
              try {
                  while ((bytes_read = from_client.read(request)) != -1) {
                      to_server.write(request, 0, bytes_read);
                      to_server.flush();
                  }
              } catch (IOException e) {
              } finally {
                  // the client closed the connection or there was an error, we
                  // now close both connection.
                  try {
                      final_server.close();
                      to_client.close();
                      from_client.close();
                  }catch (IOException e) {
                      EZLogger.println("IO Error while closing sockets and streams: " + e);
                  }
              }
          }
      };

      Thread s2c = new Thread() {  // Server-to-client
            public void run() {
                 int bytes_read;
                 byte[] response = new byte[2048];
                 try {
                     while ((bytes_read = final_from_server.read(response)) != -1) {
                         to_client.write(response, 0, bytes_read);
                         to_client.flush();
                     }
                 } catch (IOException e) {
                 } finally {
                     // the server closed the connection or there was an error, we
                     // now close both connection.
                     try {
                         final_server.close();
                         to_client.close();
                         from_client.close();
                      }catch (IOException e) {
                         EZLogger.println("IO Error while closing sockets and streams: " + e);
                      }
                 }
              }
         };
      threads[0] = c2s;
      threads[1] = s2c;
      c2s.start();
      s2c.start();
   // Wait for both threads to die.
      try {
         c2s.join();
         s2c.join();
      } catch (InterruptedException e) { }
   }

   class MonitorThread extends Thread {
      boolean monitorStop = false;
      public void run(){
         while (!this.monitorStop) {
              try {
                  sleep(DEFAULT_MONITOR_TIME);
              } catch (InterruptedException ie) {
              }
              // The port is kept if the service was stopped or saw a connection since the last
              // check; otherwise PortPool releases it, which calls stopThread on this service.
              if ((isStop || hasTraffic)) {
                  resetHasTraffic();
              } else {
                  // release port if no service for port during DEFAULT_MONITOR_TIME
                  PortPool.getInstance().releasePort(serverPort);
              }
          }
       }
       public void stopMonitoring() {
         this.monitorStop = true;
       }
   }

}
