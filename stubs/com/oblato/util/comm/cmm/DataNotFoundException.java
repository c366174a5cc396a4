// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): thrown when
// a name, position or xpath is missing from a reply.
package com.oblato.util.comm.cmm;

public class DataNotFoundException extends Exception {

    public DataNotFoundException(String msg) {
        super(msg);
    }
}
