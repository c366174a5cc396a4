/*
 * Binds the chart action to one appliance and one parent frame, both given at construction. Each
 * Swing event opens the charts for that appliance, and any exception is passed to the shared error
 * handler with the parent frame as owner.
 */
package com.welnofen.cpm.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CErrorHandler;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class RTChartsConfigDetailAction extends AbstractRTChartsConfigAction {

    private Appliance appl;
    private Frame parent;
    
    public RTChartsConfigDetailAction(Appliance appl, Frame parent) {
        this.appl = appl;
        this.parent = parent;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        try {
            actionPerformed(e, this.appl);
        } catch (Exception excp) {
            //handle the exception
            CErrorHandler.doException(
                this.parent,
                "",
                excp);
        }
    }
}
