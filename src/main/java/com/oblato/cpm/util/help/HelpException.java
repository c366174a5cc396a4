package com.oblato.cpm.util.help;

/**
 * The help map could not be read.
 */
public class HelpException extends Exception {

    /**
     * The cause holds the underlying read failure.
     */
    public HelpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
