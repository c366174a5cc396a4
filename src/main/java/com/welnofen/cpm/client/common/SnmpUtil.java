/*
 * Reads SNMP tables and columns from an appliance through the agent manager, sending each request
 * with the console session id and the appliance id and reading the reply as an SnmpPDU. The
 * GetNext-based methods send one request at a time. getColumn follows a single column, getColumns
 * and the getTable overloads without a start index follow several columns in step, and getRow
 * builds one row by walking each column in turn. The GetBulk-based getTable and getTablePlus
 * overloads fetch many rows per request and hand each row to a listener, and their array-returning
 * overloads gather those rows through an adapter. getLongFromVariable turns a numeric SNMP value
 * into a long.
 */
package com.welnofen.cpm.client.common;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Counter64;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.UnsignedInteger32;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This is a utility class that provides various SNMP functions.
 * Some other SNMP functions can be found in <code>com.welnofen.cpm.util.snmp.SnmpPDU</code>.
 *
 * @see com.welnofen.cpm.util.snmp.SnmpPDU
 */
public class SnmpUtil {

   /**
    * Walks one column with repeated GetNext requests, feeding each returned OID into the next
    * request. The walk stops on a nonzero error status, when the agent returns the OID it was
    * asked for, or when the returned OID no longer matches the first length-1 components of the
    * start OID. For a start of ...1.0 that prefix is ...1, so the first OID of the next column
    * ends the walk, and that binding is not kept.
    */
   public static VariableBinding[] getColumn(Appliance appl, OID oid) throws RemoteException, CpmException {

      // A copy is walked so the caller's OID stays unchanged as the prefix reference for the
      // column check.
      OID currOid = new OID(oid.toString());

      Vector<VariableBinding> bindings = new Vector<VariableBinding>();
      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      while (true) {
         // get an SNMP GetNext Request
         SnmpPDU req = new SnmpPDU(-95, new SnmpVarBind(currOid));
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();
         if (resp.getErrorStatus().getValue() != 0)
            break;
         VariableBinding varBind = resp.getVariableBinding(0);
         if (currOid.equals(varBind.getOid()))
            break;			// end of table
         currOid = varBind.getOid();
         // check if go out of column
         if (oid.leftCompare(oid.length() - 1, currOid) != 0)
            break;
         bindings.add(varBind);
      }
      VariableBinding[] bindArray = new VariableBinding[bindings.size()];
      System.arraycopy(bindings.toArray(), 0, bindArray, 0, bindArray.length);
      return bindArray;
   }

   /**
    * Passing -1 removes the row limit, so the walk runs until one of the end conditions in the
    * three-argument overload is met.
    */
   public static VariableBinding[][] getColumns(Appliance appl, VariableBinding[] vbs) throws RemoteException, CpmException {
      return getColumns(appl, vbs, -1);
   }

   /**
    * Walks several columns together, one GetNext per row, and each response's binding list becomes
    * the next request. Only the first binding is checked for end of table and against the first
    * column's prefix, so the other columns just follow along. A rows value of -1 means unlimited;
    * zero or any other negative value sends no request and yields an empty array.
    */
   public static VariableBinding[][] getColumns(Appliance appl, VariableBinding[] vbs, int rows) throws RemoteException, CpmException {

      VariableBinding[] currOids = vbs;
      OID oid = new OID(vbs[0].getOid().toString());

      Vector<VariableBinding[]> bindings = new Vector<VariableBinding[]>();
      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      for (int i = 0; i < rows || rows == -1; i++) {

         // get an SNMP GetNext Request
         SnmpPDU req = new SnmpPDU(-95, currOids);
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();
         if (resp.getErrorStatus().getValue() != 0)
            break;

         VariableBinding varBind = resp.getVariableBinding(0);
         if (currOids[0].getOid().equals(varBind.getOid()))
            break;        // end of table

         currOids = resp.getVariableBindingList();
         // check if go out of column
         if (oid.leftCompare(oid.length() - 1, currOids[0].getOid()) != 0)
            break;
         bindings.add(resp.getVariableBindingList());
      }
      // Each row is copied into an array as wide as vbs, so a shorter response leaves the trailing
      // entries null.
      VariableBinding[][] bindArray = new VariableBinding[bindings.size()][vbs.length];
      for (int i = 0; i < bindArray.length; i++) {
         VariableBinding[] vb = bindings.elementAt(i);
         System.arraycopy(vb, 0, bindArray[i], 0, vb.length);
      }
      return bindArray;
   }

   /**
    * Builds one row by running a full getColumn walk for each column and taking its rowIndex-th
    * entry, or null when that column has fewer rows. Each column costs a complete walk.
    */
   public static VariableBinding[] getRow(Appliance appl, OID oid, int numCols, int rowIndex) throws RemoteException, CpmException {
      VariableBinding[] binding = new VariableBinding[numCols];
      OID currOid = new OID(oid.toString());
      for (int i = 0; i < numCols; i++) {
         VariableBinding[] tmpBind = getColumn(appl, currOid);
         if (rowIndex >= tmpBind.length)
            binding[i] = null;
         else
            binding[i] = tmpBind[rowIndex];
         // Steps to the next column by adding one to the second-to-last component, so a start
         // ending in ...3.0 moves to ...4.0.
         int end = currOid.getAt(currOid.length() - 2);
         currOid.setAt(currOid.length() - 2, end + 1);
      }
      return binding;
   }

   /**
    * Sends exactly numRows GetNext requests, each built from the previous response's bindings, and
    * stores every response whatever it contains. It checks neither the error status nor the column
    * prefix.
    */
   public static VariableBinding[][] getTable(Appliance appl, OID oid, int numCols,
                                              int numRows) throws RemoteException, CpmException {
      VariableBinding[][] bind = new VariableBinding[numRows][numCols];
      VariableBinding[] vbs = new VariableBinding[numCols];
      OID currOid = new OID(oid.toString());
      // Builds numCols start bindings, one per adjacent column, using the same second-to-last
      // component step as getRow.
      for (int i = 0; i < vbs.length; i++) {
         vbs[i] = new SnmpVarBind(new OID(currOid.toString()));
         int end = currOid.getAt(currOid.length() - 2);
         currOid.setAt(currOid.length() - 2, end + 1);
      }
      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      for (int i = 0; i < bind.length; i++) {
         SnmpPDU req = new SnmpPDU(-95, vbs);
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();
         System.arraycopy(resp.getVariableBindingList(), 0, bind[i], 0, vbs.length);
         vbs = resp.getVariableBindingList();
      }
      return bind;
   }


   /**
    * Sets up the columns the same way as the numRows overload, but walks until one of the end
    * conditions below is met and returns only the stored rows.
    */
   public static VariableBinding[][] getTable(Appliance appl, OID oid, int numCols) throws RemoteException, CpmException {
      VariableBinding[] vbs = new VariableBinding[numCols];
      OID currOid = new OID(oid.toString());
      for (int i = 0; i < vbs.length; i++) {
         vbs[i] = new SnmpVarBind(new OID(currOid.toString()));
         int end = currOid.getAt(currOid.length() - 2);
         currOid.setAt(currOid.length() - 2, end + 1);
      }

      Vector<VariableBinding[]> v = new Vector<VariableBinding[]>();
      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      while (true) {
         SnmpPDU req = new SnmpPDU(-95, vbs);
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();
         // The walk ends as soon as the first column of a GetNext response no longer shares the
         // prefix of the starting OID, leaving out its last component. That response is not
         // stored. An error status or a first OID equal to the requested one also ends the walk.
         OID orgOid = req.getVariableBinding(0).getOid();
         OID newOid = resp.getVariableBinding(0).getOid();
         if (resp.getErrorStatus().getValue() != 0 || orgOid.equals(newOid)
               || orgOid.leftCompare(oid.length() - 1, newOid) != 0) {
            VariableBinding[][] bind = new VariableBinding[v.size()][numCols];
            for (int i = 0; i < bind.length; i++)
               bind[i] = v.elementAt(i);
            return bind;
         }
         v.add(resp.getVariableBindingList());
         vbs = resp.getVariableBindingList();
      }
   }

   public static VariableBinding[][] getTable(Appliance appl, OID[] oids, String startIndex,
                                              int numRows, int maxBulkSize,
                                              int rowSizeEstimate) throws RemoteException, CpmException {
      // Collects rows through the listener-based overload. The vector holds each row array as it
      // is delivered, and the result reuses those arrays.
      final Vector<VariableBinding[]> v = new Vector<VariableBinding[]>();
      int numCols = oids.length;
      SnmpDataAdapter listener = new SnmpDataAdapter() {
         @Override
         public void dataReceived(final VariableBinding[] data) {
            v.add(data);
         }
      };
      SnmpUtil.getTable(appl, listener, oids, startIndex, numRows,
              maxBulkSize, rowSizeEstimate);
      VariableBinding[][] bind = new VariableBinding[v.size()][numCols];
      for (int i = 0; i < bind.length; i++)
         bind[i] = v.elementAt(i);
      return bind;
   }

   /**
    * Walks a table with GetBulk requests, passes each row to the listener as soon as its response
    * is parsed, and returns the number of rows delivered. A numRows of zero or less means no row
    * limit.
    */
   public static int getTable(Appliance appl, SnmpDataListener listener,
                              OID[] oids, String startIndex, int numRows,
                              int maxBulkSize, int rowSizeEstimate) throws RemoteException, CpmException {

      int numCols = oids.length;
      VariableBinding[] vbs = new VariableBinding[numCols];
      for (int i = 0; i < numCols; i++)
         vbs[i] = new SnmpVarBind(oids[i] + startIndex);

      if (rowSizeEstimate <= 0)
         rowSizeEstimate = 30;
      // limit repetitions so a response stays within about 1460 bytes
      int maxRep = 1460 / rowSizeEstimate;
      if (maxBulkSize > 0 && maxBulkSize < maxRep)
         maxRep = maxBulkSize;

      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      SnmpPDU req = new SnmpPDU(-91, vbs); // SNMP GetBulkRequest
      // With no non-repeaters the response is laid out row by row: row i occupies bindings
      // i*numCols through i*numCols+numCols-1.
      req.setNonRepeaters(new Integer32(0));
      int rows = 0;
      boolean keepGoing = true;
      while (keepGoing) {
         int rep = maxRep;
         // Caps the last batch at the rows still wanted. With numRows 100 and 48 per request the
         // batches are 48, 48 and 4, then rep reaches 0 and the loop ends.
         if (numRows > 0 && numRows - rows < rep)
            rep = numRows - rows;
         if (rep == 0)
            break;
         req.setMaxRepetitions(new Integer32(rep));
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();

         for (int i = 0; i < rep; i++) {
            OID newOid = resp.getVariableBinding(i * numCols).getOid();
            // A row ends the walk when its first binding leaves the full prefix of the first
            // column OID; that row and the rest of the batch are dropped.
            if (oids[0].leftCompare(oids[0].length(), newOid) != 0) {
               keepGoing = false;
               break;
            }
            VariableBinding[] row = new VariableBinding[numCols];
            for (int j = 0; j < numCols; j++)
               row[j] = resp.getVariableBinding(i * numCols + j);
            rows++;
            // The last accepted row becomes the next request's bindings, so the following GetBulk
            // resumes right after it.
            vbs = row;
            listener.dataReceived(row);
         }

         req.setVariableBindingList(vbs);
      }

      return rows;
   }

   /**
    * Array form of the listener-based getTablePlus. Each returned row has oids.length + 1
    * bindings, with the extra OID's value last.
    */
   public static VariableBinding[][] getTablePlus(Appliance appl, OID[] oids,
                                                  OID plus, String startIndex, int numRows, int maxBulkSize, int rowSizeEstimate)
           throws RemoteException, CpmException {
      final Vector<VariableBinding[]> v = new Vector<VariableBinding[]>();
      int numCols = oids.length + 1;
      SnmpDataAdapter listener = new SnmpDataAdapter() {
         @Override
         public void dataReceived(final VariableBinding[] data) {
            v.add(data);
         }
      };
      SnmpUtil.getTablePlus(appl, listener, oids, plus, startIndex, numRows,
              maxBulkSize, rowSizeEstimate);

      VariableBinding[][] bind = new VariableBinding[v.size()][numCols + 1];
      for (int i = 0; i < bind.length; i++)
         bind[i] = v.elementAt(i);
      return bind;
   }

   /**
    * Works like the listener-based getTable, but adds plus as one more repeating binding after the
    * table columns. Rows are sliced with realNumCols, and only the first column decides where the
    * table ends.
    */
   public static int getTablePlus(Appliance appl, SnmpDataListener listener,
                                  OID[] oids, OID plus, String startIndex,
                                  int numRows, int maxBulkSize, int rowSizeEstimate) throws RemoteException, CpmException {
      int numCols = oids.length;
      int realNumCols = numCols + 1;
      VariableBinding[] vbs = new VariableBinding[realNumCols];
      for (int i = 0; i < numCols; i++)
         vbs[i] = new SnmpVarBind(oids[i] + startIndex);
      vbs[numCols] = new SnmpVarBind(plus);

      if (rowSizeEstimate <= 0)
         rowSizeEstimate = 30;
      // limit repetitions so a response stays within about 1460 bytes
      int maxRep = 1460 / rowSizeEstimate;
      if (maxBulkSize > 0 && maxBulkSize < maxRep)
         maxRep = maxBulkSize;

      IAgentManager agentMgr = ManagerCenter.getAgentManager();
      SnmpPDU req = new SnmpPDU(-91, vbs); // SNMP GetBulkRequest
      req.setNonRepeaters(new Integer32(0));

      int rows = 0;
      boolean keepGoing = true;
      while (keepGoing) {
         int rep = maxRep;
         if (numRows > 0 && numRows - rows < rep)
            rep = numRows - rows;
         if (rep == 0)
            break;
         req.setMaxRepetitions(new Integer32(rep));
         RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id, req);
         SnmpPDU resp = (SnmpPDU) ro.getData();

         for (int i = 0; i < rep; i++) {
            OID newOid = resp.getVariableBinding(i * realNumCols).getOid();
            if (oids[0].leftCompare(oids[0].length(), newOid) != 0) {
               keepGoing = false;
               break;
            }
            VariableBinding[] row = new VariableBinding[realNumCols];
            for (int j = 0; j < realNumCols; j++)
               row[j] = resp.getVariableBinding(i * realNumCols + j);
            rows++;
            vbs = row;
            listener.dataReceived(row);
         }
         // The resent last row includes the plus binding, so with no non-repeaters the extra OID
         // is also stepped forward on every repetition of the next request.
         req.setVariableBindingList(vbs);
      }

      return rows;
   }

   /**
    * Reads the value of any of the five listed integer, counter or gauge types into a long. Any
    * other type, or null, yields 0.
    */
   public static long getLongFromVariable(Variable v) {
      long val = 0;
      if (v instanceof Integer32)
         val = ((Integer32) v).getValue();
      else if (v instanceof UnsignedInteger32)
         val = ((UnsignedInteger32) v).getValue();
      else if (v instanceof Counter)
         val = ((Counter) v).getValue();
      else if (v instanceof Counter64)
         val = ((Counter64) v).getValue();
      else if (v instanceof Gauge)
         val = ((Gauge) v).getValue();
      return val;
   }

}
