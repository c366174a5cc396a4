package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasDomain implements Serializable {

    public long id;
    public String domainName;

    /**
     * Expected values are ACE or LOCAL; nothing here enforces that.
     */
    public String dbType; // ACE, LOCAL

    /**
     * Meaningful for ACE domains; userGrpId and userGrpName belong with LOCAL domains.
     */
    public long rsId; // associated ACE radius server id
    public String rsName; // associated ACE radius server name

    /**
     * associated local user group id.
     */
    public long userGrpId;
    /**
     * associated local user group name.
     */
    public String userGrpName;

    /**
     * associated ACE server group id.
     */
    public long serverGrpId;
    /**
     * associated ACE server group name.
     */
    public String serverGrpName;

    /**
     * The field-based output includes both the ids and the names.
     */
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
