package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.util.EZLogger;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The frames derived from CApplFrame is managed by this class
 *  Accessing to instance is done by CApplObjectCenter.getInstance
 *  When closing frame, deregister should be executed with delete function.
 */
public class CApplObjectCenter {

    protected static String APPL_RELATED_DELETE_REASON = "The appliance is going to be deleted";
    protected static String APPL_MUST_CONTACTED_DELETE_REASON = "Lost contact to the appliance";
    /**
     * No limit unless setMaxObjects is called for a class.
     */
    protected static int MAX_INSTATNCES = Integer.MAX_VALUE;

    /**
     * Nested tables per class name: appliance key to instance.
     */
    protected static Hashtable allObjects = new Hashtable(); // key = class name , value = <Appl Id, Appl related obj>


    protected static Hashtable objectsMaxNum = new Hashtable();
    /**
     * Per class, keys in creation order; the first element is the oldest, which is the one
     * evicted.
     */
    protected static Hashtable objectsAvailable = new Hashtable();
    protected static Vector applRelatedObjects = new Vector(); // class names ( added by registerApplRelated( class ) )
    protected static Vector applMustContactedObjects = new Vector(); // class names ( added by registerApplMustContacted ( Class) )

    public static void setMaxObjects(String className, int max){
        objectsMaxNum.put(className, new Integer(max));
    }

    /**
     * When appliance id is changed, use this function.
     */
    public static void changeKey( String className, Object newKey, Object oldKey ){
        Hashtable instancesHash = getAllObjects(className);
        Vector  instancesVector = getObjectsAvailable(className);
        // Renames the key in both the table and the order list so eviction still finds the
        // instance.
        Object o = instancesHash.get( oldKey );
        if( o != null ){
            instancesHash.remove( oldKey );
            instancesHash.put( newKey, o );
        }

        int index = instancesVector.indexOf( oldKey );
        if( index >= 0 ){
            instancesVector.setElementAt( newKey, index );
        }
    }

    /**
     * Get a object by className. if not exists make new one.
     * The key should override hashCode or be an identifier number.
     */
    public static Object getInstance(String className, Class<?> objClass,
                                     Object key, Class<?>[] paramClasses, Object[] parameters) throws Exception{
        EZLogger.println("CApplObjectCenter.getInstance:" + className + " key:"+ key.toString());
        Hashtable instancesHash = getAllObjects( className );
        Vector instancesVector = getObjectsAvailable( className );

        // An existing instance is returned as is; the limit is checked only when a new one is
        // created.
        Object instance = instancesHash.get(key);
        if ( instance == null ) {
            // getDeclaredConstructor finds only a constructor declared on objClass itself with
            // exactly these parameter types.
            Constructor<?> constructor = objClass.getDeclaredConstructor(paramClasses);
            instance = constructor.newInstance(parameters);
            instancesHash.put(key, instance );

            // A missing limit is stored as MAX_INSTATNCES on first use.
            Integer maxInstance = (Integer) objectsMaxNum.get( className );
            if( maxInstance == null ){
                maxInstance = new Integer(MAX_INSTATNCES);
                objectsMaxNum.put(className, maxInstance );
            }

            // drop the oldest instance when the limit is reached
            if( instancesVector.size() >= maxInstance.intValue() ){
                Object objKey = instancesVector.remove(0);
                Object hashObj = instancesHash.get( objKey );
                if( hashObj != null ){
                    instancesHash.remove(objKey );
                    if (hashObj instanceof Window) {
                        ((Window) hashObj).dispose();
                    }
                }
            }
            instancesVector.addElement( key );
        }
        return instance;
    }

    /**
     * When object is not used any more delete it.
     * If window object is disposed.
     */
    protected static void deleteInstance(String className, Object key, String reason ){
        Hashtable instancesHash = getAllObjects( className );
        Vector instancesVector = getObjectsAvailable( className );
        Object f = instancesHash.get(key );
        if( f != null ){
            // Removed from the table before forceClose, since forceClose calls dispose, and a
            // frame's applianceDeleted calls back into deletion.
            instancesHash.remove(key );
            if (f instanceof CApplFrame) {
            	((CApplFrame)f).forceClose(reason);
            } else if (f instanceof Window) {
                ((Window)f).dispose();
            }
            // Key absent from the table means nothing is closed and the order list is left as is.
            instancesVector.remove(key );
        }
    }

    /**
     * for the hashtable of each class names for CApplFrame classes
     */
    public static Hashtable getAllObjects( String className ){
        // Creates and stores an empty table on first access, so callers never get null.
        Hashtable instancesHash = (Hashtable) allObjects.get(className );
        if (instancesHash == null ){
            instancesHash = new Hashtable();
            allObjects.put(className, instancesHash);
        }
        return instancesHash;
    }
    public static Vector getObjectsAvailable( String className ){
        Vector instancesVector = (Vector) objectsAvailable.get(className );
        if( instancesVector == null ){
            instancesVector = new Vector();
            objectsAvailable.put(className, instancesVector );
        }
        return instancesVector;
    }

    public static void registerApplRelated( String className ){
        if (!applRelatedObjects.contains(className ))  {
            EZLogger.println("CApplObjectCenter.Register Class:"+className);
            applRelatedObjects.addElement(className );
        }
    }
    public static void removeApplRelated( String className ){
        if (applRelatedObjects.contains(className ))  {
            applRelatedObjects.removeElement(className );
        }
    }

    /**
     * Registers a class whose instances are closed when contact to the appliance is lost.
     */
    public static void registerApplMustContacted( String className ){
        if( !applMustContactedObjects.contains( className ) ){
            applMustContactedObjects.addElement( className );
        }
    }
    public static void removeApplMustContacted( String className ){
        if( applMustContactedObjects.contains( className ) ){
            applMustContactedObjects.removeElement( className );
        }
    }

    /**
     * Moves the instances of all appliance related classes from oldKey to newKey.
     */
    public static void changedKeyForAppl(Object newKey, Object oldKey ){
        // Only classes passed to registerApplRelated move; other keys stay as they were.
        for( int i= 0 ; i< applRelatedObjects.size(); i++ ){
            String className = applRelatedObjects.elementAt(i).toString();
            changeKey(  className, newKey, oldKey );
        }
    }

    /**
     * Closes the instances of all appliance related classes for the given key.
     */
    public static void deleteInstanceForAppl(Object key ){
        for( int i= 0 ; i< applRelatedObjects.size(); i++ ){
            String className = applRelatedObjects.elementAt(i).toString();
            deleteInstance(  className, key, APPL_RELATED_DELETE_REASON );
        }
    }

    /**
     * Closes the instances of all classes that need contact to the appliance.
     */
    public static void deleteInstanceApplMustContacted(Object key ){
        // Only classes passed to registerApplMustContacted are closed, and each gets the
        // lost-contact reason, so a visible frame shows that message.
        for( int i= 0 ; i< applMustContactedObjects.size(); i++ ){
            String className = applMustContactedObjects.elementAt(i).toString();
            deleteInstance(  className, key, APPL_MUST_CONTACTED_DELETE_REASON );
        }
    }
}
