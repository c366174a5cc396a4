package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Has no fields, so only its type is sent.
 */
public class DTempIP implements Serializable {
    // This is an object that represents a temporary ip. It may include an
    // id, timeout period, created time, etc.
    
}
