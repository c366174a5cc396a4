/*
 * Supplies the shared behaviour for actions that open the performance chart frame. The action's
 * name comes from the package resource bundle. Swing never calls the two-argument actionPerformed
 * itself: subclasses call it with the appliance to chart, and it fetches that appliance's frame,
 * sets the appliance on it and shows it.
 */
package com.welnofen.cpm.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.chart.PerformanceConsoleFrame;
import com.oblato.uiutil.LocalizeUtils;
import com.oblato.uiutil.WgResourceBundleLoader;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public abstract class AbstractRTChartsConfigAction extends AbstractAction {
    
    private static ResourceBundle res =
        WgResourceBundleLoader.getBundle(
            "com.welnofen.cpm.client.appliance.action.Resource");

    public AbstractRTChartsConfigAction() {
        super(
            LocalizeUtils.getResStr(res,
                "AbstractRTChartsConfigAction.name"));
    }

    public void actionPerformed(ActionEvent e, Appliance appl) throws Exception {
        PerformanceConsoleFrame cf = PerformanceConsoleFrame.getInstance(appl);
        cf.setAppliance(appl);

        //finally, show it
        cf.showFrame();
    }
}
