/*
 * Serializable record of a security domain's name, numeric id and description. The setters turn
 * null strings into empty ones, but the fields are package-visible, so SecurityDomainTbl reads and
 * assigns them directly without going through the setters.
 */
package com.welnofen.cpm.server;

import com.welnofen.cpm.rmi.Const;

import java.io.Serializable;

public class SecurityDomain implements Serializable, Const
{

  String name;
  long id;
  String description;

  /**
   * A new table starts issuing ids at 1, so the default id 0 does not match an entry assigned in a
   * fresh table.
   */
  public SecurityDomain()
  {
    this.name = "";
    this.id = 0;
    this.description = "";
  }

  public SecurityDomain( String name, long id, String desc )
  {
    setName( name );
    setId( id );
    setDescription( desc );
  }

  // getter method
  public String getName()
  {
    return name;
  }

  public long getId()
  {
    return id;
  }

  public String getDescription()
  {
    return description;
  }

  // setter method
  public void setName( String name )
  {
    this.name = (name == null) ? "" : name;
  }

  public void setId (long id )
  {
    this.id = id;
  }

  public void setDescription( String desc )
  {
    this.description = (desc == null ) ? "" : desc;
  }
}
