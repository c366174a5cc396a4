/*
 * Checked exception carrying a numeric error code and an optional user object next to its message.
 * toString returns only the message, without the class name.
 */
package com.welnofen.cpm.rmi;

public class CpmException extends Exception {
    private int errId;
    private Object userObject = null;
    
    public CpmException(int id) {
        super("Error Code: " + id);
        errId = id;
    }
    
    /**
     * Message-only errors get code -1.
     */
    public CpmException(String errMsg) {
        super(errMsg);
        errId = -1;
    }
    
    public CpmException(int id, String errMsg) {
        // Delegates with a null user object.
        this(id, errMsg, null);
    }   
    
    public CpmException(int id, String errMsg, Object userObject) {
        super(errMsg);
        errId = id;
        
        this.userObject = userObject;
    }

    public int getErrorCode() {
        return errId;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public Object getUserObject() {
        return userObject;
    }
    
    public String toString() {
        return getMessage();
    }
}
