/*
 * Holds an appliance's identity and basic attributes as a Serializable record, copied field by
 * field through setBasicData.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;
import com.welnofen.cpm.util.Utils;

import java.io.Serializable;

public class DApplianceBasicInfo implements Serializable,Cloneable,Utils.HasIdName {
public long id;
public long domainId;
public long tdId;
public long groupId;
public int type;
public String name;
public String model;
public String version;

/**
 * A new instance gets groupId 1 and empty, non-null strings.
 */
public DApplianceBasicInfo() {
	groupId = 1; name = ""; model = ""; version = "";
}

public long getId()
{
    return id;
}

public String getName()
{
    return name;
}

public DApplianceBasicInfo(DApplianceBasicInfo basic)
{
    setBasicData(basic);
}

/**
 * The cast selects the copy-constructor overload rather than this one.
 */
public DApplianceBasicInfo(DApplianceConfigInfo config)
{
    this((DApplianceBasicInfo)config);
}


/**
 * Copies references only, so Strings are shared; a null basic throws NullPointerException.
 */
public void setBasicData(DApplianceBasicInfo basic)
{
    id        = basic.id       ;
    domainId  = basic.domainId ;
    tdId      = basic.tdId     ;
    groupId   = basic.groupId  ;
    type      = basic.type     ;
    name      = basic.name     ;
    model     = basic.model    ;
    version   = basic.version  ;
}


public String toString()
{
    return ObjectAnalyzer.toString(this);
}
}
