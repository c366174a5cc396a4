/* Stand-in for com.netaphor.snmp.PDU: an SNMP PDU (type, error fields, bindings) as a data model. */
package com.netaphor.snmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PDU implements Serializable {
    private static final String[] ERRORS = { "noError", "tooBig", "noSuchName", "badValue",
        "readOnly", "genErr", "noAccess", "wrongType", "wrongLength", "wrongEncoding", "wrongValue",
        "noCreation", "inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
        "authorizationError", "notWritable", "inconsistentName" };

    int type = -96;
    private Integer32 errorStatus = new Integer32(0);
    private Integer32 errorIndex = new Integer32(0);
    private Integer32 nonRepeaters = new Integer32(0);
    private Integer32 maxRepetitions = new Integer32(0);
    private OctetString contextEngineID = new OctetString();
    private OctetString contextName = new OctetString();
    private Address peerAddress;
    private final List<VariableBinding> bindings = new ArrayList<VariableBinding>();

    public int getType() {
        return type;
    }

    public int length() {
        return bindings.size();
    }

    public VariableBinding getVariableBinding(int index) {
        return bindings.get(index);
    }

    public VariableBinding[] getVariableBindingList() {
        return bindings.toArray(new VariableBinding[0]);
    }

    public void setVariableBindingList(VariableBinding[] list) {
        bindings.clear();
        for (VariableBinding vb : list) {
            bindings.add(vb);
        }
    }

    public void append(VariableBinding vb) {
        bindings.add(vb);
    }

    public void removeVariableBinding(int index) {
        bindings.remove(index);
    }

    public Integer32 getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(Integer32 errorStatus) {
        this.errorStatus = errorStatus;
    }

    public String toStringErrorStatus() {
        int s = errorStatus.getValue();
        return (s >= 0 && s < ERRORS.length) ? ERRORS[s] : "error " + s;
    }

    public Integer32 getErrorIndex() {
        return errorIndex;
    }

    public void setErrorIndex(Integer32 errorIndex) {
        this.errorIndex = errorIndex;
    }

    public Integer32 getNonRepeaters() {
        return nonRepeaters;
    }

    public void setNonRepeaters(Integer32 nonRepeaters) {
        this.nonRepeaters = nonRepeaters;
    }

    public Integer32 getMaxRepetitions() {
        return maxRepetitions;
    }

    public void setMaxRepetitions(Integer32 maxRepetitions) {
        this.maxRepetitions = maxRepetitions;
    }

    public OctetString getContextEngineID() {
        return contextEngineID;
    }

    public void setContextEngineID(OctetString contextEngineID) {
        this.contextEngineID = contextEngineID;
    }

    public OctetString getContextName() {
        return contextName;
    }

    public void setContextName(OctetString contextName) {
        this.contextName = contextName;
    }

    /** The address the PDU came from; null for a PDU built locally. */
    public Address getPeerAddress() {
        return peerAddress;
    }

    void setPeerAddress(Address peerAddress) {
        this.peerAddress = peerAddress;
    }
}
