/*
 * Exposes one shared action whose name is read from the package resource bundle. The private
 * constructor records each new object in the static field. getInstance creates the object on its
 * first call, while the field is still null, and returns that same object on every later call.
 */
package com.welnofen.cpm.client.appliance.action;

import com.oblato.uiutil.LocalizeUtils;
import com.oblato.uiutil.WgResourceBundleLoader;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public class SynchronizeClockApplianceAction extends AbstractAction {
    private static ResourceBundle res =
        WgResourceBundleLoader.getBundle(
            "com.welnofen.cpm.client.appliance.action.Resource");

    //static class var
    private static SynchronizeClockApplianceAction me;
    
    private SynchronizeClockApplianceAction()
    {
        super(
            LocalizeUtils.getResStr(res,
                "SynchronizeClockApplianceAction.name"));

        me = this;
    }
    
    public static SynchronizeClockApplianceAction getInstance()
    {
        if (me == null)
        {
            me = new SynchronizeClockApplianceAction();
        }
        
        return me;
    }
    
    public void actionPerformed(ActionEvent e)
    {
    }
}
