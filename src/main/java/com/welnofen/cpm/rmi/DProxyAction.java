package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Base of the proxy action data structures.
 */
public abstract class DProxyAction implements Serializable, Cloneable {

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, because the class implements Cloneable; wrapping lets clone declare no
            // checked exception.
            throw new InternalError(e);
        }
    }
}
