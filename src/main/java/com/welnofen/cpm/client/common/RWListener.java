/*
 * Receives the read/write state that LockControl pushes whenever its lock flag is refreshed.
 */
package com.welnofen.cpm.client.common;

public interface RWListener {
    void setReadWrite(boolean readWrite);
}
