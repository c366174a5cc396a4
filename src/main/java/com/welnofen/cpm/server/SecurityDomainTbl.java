/*
 * Keeps security domains in a static in-memory Vector, loaded once from securityDomain.dat when
 * the class initializes. After each change through add, delete or update, the whole list is
 * rewritten to that file. add rejects duplicate names, and ids come from a counter that starts one
 * past the last loaded entry's id, or at 1. getAll returns the list itself rather than a copy, so
 * changes made through it skip validation and are not written to the file.
 */
package com.welnofen.cpm.server;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.util.EZLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SecurityDomainTbl
{
  private static Vector list;
  private static long id;
  
  private final static String fileName = "securityDomain.dat";
  
  /**
   * Any read failure resets to an empty list with ids starting at 1. This includes a missing file
   * and an empty saved list, where size - 1 = -1 makes get throw.
   */
  static
  {
    try
    {
      FileInputStream fis = new FileInputStream( fileName );
      ObjectInputStream ois = new ObjectInputStream( fis );
      list = (Vector)ois.readObject();
      fis.close();
      if (list == null)
      {
        throw new CpmException("object read in is empty");
      }
      int size = list.size();
      // Only the last element is checked: entries with ids 1, 2, 5 give a next id of 6, and a
      // higher id earlier in the list would not be seen.
      SecurityDomain app = (SecurityDomain) list.get( size - 1 );
      id = app.id + 1;
    } 
    catch ( Exception e )
    {
      EZLogger.println("can't read the original data - start over");
      list = new Vector();
      id = 1;
    }
  }

  /**
   * Trims the name in place on the caller's object and rejects any existing entry with exactly
   * that name. It then assigns the counter value, writes the file and returns the id. If the write
   * throws, the entry stays in the list but the counter is not advanced.
   */
  public static long add( SecurityDomain app ) throws CpmException
  {
    if ( app.name == null || app.name.trim().length() == 0 )
    {
      throw new CpmException("the name cannot be empty");
    }
    app.name = app.name.trim();
    boolean match = false;
    for ( int i = 0 ; i < list.size(); i ++ )
    {
      SecurityDomain entry = (SecurityDomain)list.get( i );
      if ( app.name.equals( entry.name) )
      {
        match = true;
        break;
      }
    }

    if ( match )
      throw new CpmException("Entry already exist");

    app.id = id;
    list.add( app );
    exportData();
    // The post-increment returns the id just assigned, for example 6, and leaves the counter at 7
    // for the next add.
    return id ++;
  }
  
  /**
   * Removes the first entry with this id and writes the file; when nothing matches, nothing is
   * written and CpmException is thrown.
   */
  public static void delete( long id ) throws CpmException
  {
    boolean match = false;
    for ( int i = 0 ; i < list.size(); i ++ )
    {
      SecurityDomain entry = ( SecurityDomain )list.get( i );
      if ( id == entry.id)
      {
        match = true;
        list.remove( i );
        exportData();
        break;
      }
    }
    
    if ( !match )
      throw new CpmException ("Entry not found");
  }
  
  public static void delete( String name ) throws CpmException
  {
    // getIdFromName trims the name before matching. delete(id) has already written the file, so
    // the write below repeats it.
    long id = getIdFromName(name);
    delete(id);
    exportData();
  }
  
  public static SecurityDomain get( long id ) throws CpmException
  {
    for ( int i = 0 ; i < list.size(); i ++ )
    {
      SecurityDomain entry = ( SecurityDomain )list.get( i );
      if ( id == entry.id )
        return entry;
    }
    throw new CpmException ("Entry not found");
  }

  /**
   * Unlike getIdFromName, the name is compared without trimming, so " a " does not find an entry
   * named "a".
   */
  public static SecurityDomain get( String name ) throws CpmException
  {
    if ( name == null || name.trim().length() == 0 )
    {
      throw new CpmException("the name cannot be empty");
    }

    for ( int i = 0 ; i < list.size(); i ++ )
    {
      SecurityDomain entry = ( SecurityDomain )list.get( i );
      if ( name.equals( entry.name) ) 
        return entry;
    }
    
    throw new CpmException ("Entry not found");
  }
  
  /**
   * Unlike add, this stores the name untrimmed. Renaming an entry to its own current name passes,
   * because the id found for that name equals existing.id.
   */
  public static void update( SecurityDomain app ) throws CpmException 
  {
    if ( app.name == null || app.name.trim().length() == 0 )
    {
      throw new CpmException("the name cannot be empty");
    }
    // Throws if the id is unknown, so the replacement loop below always finds a slot.
    SecurityDomain existing = get( app.id );
    boolean conflict = false;
    try 
    {
      // the new name must not belong to another entry
      long id = getIdFromName(app.name);
      if ( id != existing.id )
        conflict = true;
    }
    catch (Exception e )
    {}
    // An exception from getIdFromName means no entry has that name, so it is swallowed and the
    // update goes ahead.
    if ( conflict )
    {
      throw new CpmException("The name conflicts with existing entry");
    }
    for ( int i = 0 ; i < list.size(); i++ )
    {
      SecurityDomain entry = ( SecurityDomain )list.get( i );
      if (  app.id == entry.id )
      {
        list.set( i, app );
        exportData();
        return;
      }
    }
  }
  
  /**
   * Returns the live list that the other methods change and write out.
   */
  public static Vector getAll() throws CpmException
  {
    return list;
  }
  
  public static String getNameFromId( long id ) throws CpmException
  {
    SecurityDomain app = get( id );
    return app.name;
  }

  public static long getIdFromName( String name ) throws CpmException
  {
   if ( name == null || name.trim().length() == 0 )
    {
      throw new CpmException("the searched name is empty");
    }

    String s = name.trim();

    for ( int i = 0 ; i < list.size(); i ++ )
    {
      SecurityDomain entry = ( SecurityDomain )list.get( i );
      if ( s.equals( entry.name) ) 
        return entry.id;
    }
    
    throw new CpmException ("Entry not found for name: " + name);
  }
  
  /**
   * Writes the whole list over the file each time. An I/O error is logged and rethrown as
   * CpmException, and the in-memory change it was saving stays in place.
   */
  protected static void exportData() throws CpmException
  {
    try
    {
      FileOutputStream fos = new FileOutputStream( fileName );
      ObjectOutputStream oos = new ObjectOutputStream( fos );
      oos.writeObject(list);
      oos.flush();
      fos.close();
    }
    catch (Exception e)
    {
      EZLogger.println("exportData: " + e.toString());
      throw new CpmException("Can't write to file for storage");
    }
  }
}
