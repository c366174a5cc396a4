package com.welnofen.cpm.client.common;

/**
 * A top-level window of its own, with no title until it sets one.
 */
public class CMainFrame extends CFrame {

    public CMainFrame() {
        // An empty title rather than null, until the frame sets its own.
        super("");
    }
}
