package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * The DSessionMessage data object containing the message to be sent to a client. 
 */
public class DSessionMessage implements Serializable {
    
    /** The message text. */
    public String message;
    
    /** Whether the message is modal. */
    public boolean modal;
    
    /** Constructs an empty message which is not modal. */
    public DSessionMessage() {
        // Uses an empty string rather than null, so message is never null when this constructor is
        // used.
        this("", false);
    }
    
    /** 
     * Constructs a message which is not modal.
     * 
     * @see #DSessionMessage(String, boolean)
     */
    public DSessionMessage(String message) {
        // Delegates so every constructor sets both fields in one place.
        this(message, false);
    }
    
    /** 
     * Constructs a message which can be a modal one.
     * 
     * @param message The message text.
     * @param modal Whether the message is modal. 
     */
    public DSessionMessage(String message, boolean modal) {
        // The text is stored as given; a null argument stays null.
        this.message = message;
        this.modal = modal;
    }
}
