/*
 * Keeps one shared, static registry of live client objects, grouped by a class-name string and
 * looked up by a caller-chosen key. getInstance builds an object by reflection on a miss and caps
 * how many each class name may hold by dropping the oldest key. changeKey and deleteInstance work
 * on the same per-class table and key list together. The class names registered as
 * appliance-related or must-contact let one appliance key be re-keyed or closed across every
 * registered class at once.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.util.EZLogger;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

public class CApplObjectCenter {
   /**
    * Passed to CApplFrame.forceClose by deleteInstanceForAppl.
    */
   protected static String APPL_RELATED_DELETE_REASON = "The appliance is going to be deleted";
   /**
    * Passed to CApplFrame.forceClose by deleteInstanceApplMustContacted.
    */
   protected static String APPL_MUST_CONTACTED_DELETE_REASON = "Lost contact to the appliance";
   /**
    * Default cap stored for a class name on its first creation when setMaxObjects was never
    * called.
    */
   protected static int MAX_INSTATNCES = Integer.MAX_VALUE;

   //hash of objects that have registered
   protected static Hashtable allObjects = new Hashtable();
   //number of max objects  for every type
   protected static Hashtable objectsMaxNum = new Hashtable();
   //key of objects
   protected static Hashtable objectsAvailable = new Hashtable();

   //classes related to appliance
   protected static Vector applRelatedObjects = new Vector();

   //classes that must contacts the appl to exist
   protected static Vector applMustContactedObjects = new Vector();

   //root window
   protected static Container rootWindow;

   //methods
   public static void setMaxObjects(String className, int max) {
      // Only later creations are checked against a new cap, and each creation evicts at most one
      // key, so lowering the cap does not trim existing objects at once.
      objectsMaxNum.put(className, new Integer(max));
   }

   /**
    * Moves an object to a new key in both the table and the key list, keeping its list position
    * and so its place in the eviction order.
    */
   public static void changeKey(String className, Object newKey, Object oldKey) {
      Hashtable instancesHash = getAllObjects(className);
      Vector instancesVector = getObjectsAvailable(className);
      Object o = instancesHash.get(oldKey);

      //save to the hash
      if (o != null) {
         instancesHash.remove(oldKey);
         instancesHash.put(newKey, o);
      }
      //save to the vector
      int ix = instancesVector.indexOf(oldKey);
      // A key missing from the list is skipped, so no position is written.
      if (ix >= 0) {
         instancesVector.setElementAt(newKey, ix);
      }
   }

   public static void registerRootWindow(Container instance) {
      rootWindow = instance;
   }

   public static Container getRootWindow() {
      return rootWindow;
   }

   public static Object getInstance(String className, Class objClass, Object key, Class paramClasses[], Object paramaters[])
         throws Exception {

      EZLogger.println("CApplObjectCenter.getInstance:" + className + " key:" + key.toString());

      Hashtable instancesHash = getAllObjects(className);
      Vector instancesVector = getObjectsAvailable(className);

      //try to get instance of an object
      Object instance = instancesHash.get(key);

      // A hit returns the stored object, ignores objClass and the arguments, and does not reorder
      // the key list.
      if (instance == null) { //not found, create new instance
         // Reflection errors and constructor exceptions pass to the caller, and nothing is stored
         // for the key.
         Constructor constructor = objClass.getDeclaredConstructor(paramClasses);
         instance = constructor.newInstance(paramaters);
         instancesHash.put(key, instance);

         //check n the number of instances exceed the max limit
         Integer maxInstance = (Integer) objectsMaxNum.get(className);
         if (maxInstance == null) {
            maxInstance = new Integer(MAX_INSTATNCES);
            objectsMaxNum.put(className, maxInstance);
         }

         // The new key is not yet in the list, so with a cap of 2 and keys [a,b], creating c
         // evicts a and leaves [b,c].
         if (instancesVector.size()
               >= maxInstance.intValue()) { //need to remove the oldest frame if there are too many.
            // Index 0 holds the earliest created key still present, because keys are only
            // appended.
            Object objKey = instancesVector.remove(0);
            Object hashObj = instancesHash.get(objKey);
            if (hashObj != null) {
               instancesHash.remove(objKey);
               if (hashObj instanceof Window) {
                  ((Window) hashObj).dispose();
               }
            }
         }

         //the last used order
         instancesVector.addElement(key);
      }

      return instance;
   }

   /**
    * Removes the object from both the table and the key list; a key with no stored object does
    * nothing.
    */
   protected static void deleteInstance(String className, Object key, String reason) {
      Hashtable instancesHash = getAllObjects(className);
      Vector instancesVector = getObjectsAvailable(className);

      //try to get instance of an object
      Object f = instancesHash.get(key);

      if (f != null) {

         instancesHash.remove(key);
         // The CApplFrame test comes first, so such a frame is closed with the reason rather than
         // by a plain dispose.
         if (f instanceof CApplFrame) {
            ((CApplFrame) f).forceClose(reason);
         } else if (f instanceof Window) {
            ((Window) f).dispose();
         }
         instancesVector.remove(key);
      }
   }

   /**
    * Creates and stores an empty table for an unknown class name, so callers never get null.
    */
   public static Hashtable getAllObjects(String className) {
      Hashtable instancesHash = (Hashtable) allObjects.get(className);
      if (instancesHash == null) {
         instancesHash = new Hashtable();
         allObjects.put(className, instancesHash);
      }

      return instancesHash;
   }

   /**
    * Same lazy creation as getAllObjects for the key list that fixes eviction order.
    */
   public static Vector getObjectsAvailable(String className) {
      Vector instancesVector = (Vector) objectsAvailable.get(className);
      if (instancesVector == null) {
         instancesVector = new Vector();
         objectsAvailable.put(className, instancesVector);
      }
      return instancesVector;
   }

   ////Appliance related classes
   public static void registerApplRelated(String className) {
      // The contains check stops a class name being listed twice, which would make the loops below
      // process it twice.
      if (!applRelatedObjects.contains(className)) {
         EZLogger.println("CApplObjectCenter.Register Class:" + className);
         applRelatedObjects.addElement(className);
      }
   }

   public static void removeApplRelated(String className) {
      if (applRelatedObjects.contains(className)) {
         applRelatedObjects.removeElement(className);
      }
   }

   ////Must contacts the appliance to exist
   public static void registerApplMustContacted(String className) {
      if (!applMustContactedObjects.contains(className)) {
         applMustContactedObjects.addElement(className);
      }
   }

   public static void removeApplMustContacted(String className) {
      if (applMustContactedObjects.contains(className)) {
         applMustContactedObjects.removeElement(className);
      }
   }

   /**
    * Only appliance-related class names are re-keyed; the must-contact list is not walked here.
    */
   public static void changedKeyForAppl(Object newKey, Object oldKey) {
      for (int i = 0; i < applRelatedObjects.size(); i++) {
         String className = applRelatedObjects.elementAt(i).toString();
         changeKey(className, newKey, oldKey);
      }
   }

   public static void deleteInstanceForAppl(Object key) {
      for (int i = 0; i < applRelatedObjects.size(); i++) {
         String className = applRelatedObjects.elementAt(i).toString();
         deleteInstance(className, key, APPL_RELATED_DELETE_REASON);
      }
   }

   public static void deleteInstanceApplMustContacted(Object key) {
      for (int i = 0; i < applMustContactedObjects.size(); i++) {
         String className = applMustContactedObjects.elementAt(i).toString();
         deleteInstance(className, key, APPL_MUST_CONTACTED_DELETE_REASON);
      }
   }
}
