package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

/**
 * Type-of-service settings sent over RMI.
 */
public class DTos implements Serializable {
    public long id;
    public String name = "";
    public int tosType; // use IPSEC or use specified value
    public boolean doOutboundTos; // if use IPSEC, no effect for this flag
    /**
     * Ignored when tosType selects IPSEC; otherwise holds TOS flags combined with bitwise OR.
     */
    public int outboundTosValue; // use ORed value of TOS_XX. No effect if
                                    // use IPSEC
    public boolean doInboundTos; // if use IPSEC, no effect for this flag
    public int inboundTosValue; // use ORed value of TOS_XX. No effect if
                                        // use IPSEC
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
