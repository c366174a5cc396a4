package com.welnofen.cpm.client.common;

/**
 * Thrown when a field fails its check; the user has already been told.
 */
public class CInvalidFieldException extends Exception {

    /**
     * No message or cause is kept; callers act on the exception type alone.
     */
    public CInvalidFieldException() {
    }
}
