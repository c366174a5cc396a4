// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): a failure
// talking to the appliance. Types as callers test them: 0/8/16/32 communication failure (16: the
// appliance can't be reached), 1 bad or missing data, 2 session invalid, 4 not found / "no sid
// yet", 100 read-write access held by another admin (user object: [name, source IP]), 101
// conflict, 128 login rejected, 130 not supported, 131 appliance error (user object: Integer code).
package com.oblato.util.comm.cmm;

public class MessangerException extends Exception {

    private int type;
    private Object userObject;

    public MessangerException(String msg, int type) {
        this(msg, type, null);
    }

    public MessangerException(String msg, int type, Object userObject) {
        super(msg);
        this.type = type;
        this.userObject = userObject;
    }

    public int getType() {
        return type;
    }

    public Object getUserObject() {
        return userObject;
    }
}
