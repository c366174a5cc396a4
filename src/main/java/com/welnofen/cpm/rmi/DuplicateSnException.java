package com.welnofen.cpm.rmi;

/** Indicate whether there are duplicated servers that can not be resolved */
public class DuplicateSnException extends CpmException {

    /**
     * Passes only a message, with no error code.
     */
    public DuplicateSnException(String errMsg) {
        super(errMsg);
    }

}
