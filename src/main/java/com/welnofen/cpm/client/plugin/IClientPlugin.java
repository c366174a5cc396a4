/*
 * Declares what each client plugin supplies beyond IPlugin: its plugin info, factories for
 * appliances and management settings, and Swing panels, frames, menus and toolbars for appliances.
 * It also covers handling of the current selection, the counter package name and XML versions, and
 * a bulk license import action. ClientPluginCenter hands out plugins as this type.
 */
package com.welnofen.cpm.client.plugin;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.util.plugin.IPlugin;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public interface IClientPlugin extends IPlugin {
	
	public DClientPluginInfo getClientPluginInfo();

	public Appliance createNewAppliance(DApplianceBasicInfo appInfo);
	
	public DApplianceMgmtSettings createDApplianceMgmtSettings();
	
	/**
	 * Returns nothing, so any change must land in the settings object passed in.
	 */
	public void setMgmtPassword(DApplianceMgmtSettings mgmtSettings, String newPassword);
	
	public void setMgmtInfo(DApplianceMgmtSettings mgmtSettings, String masterUsername, String clientUsername, String clientPassword);
	
	public JPanel getBottomMgmtSettingsPanel(Appliance appl, JFrame parent);
	
	public ApplianceDetailFrame getApplianceDetailFrame(Appliance appl);

	public JMenu getApplianceMenuFor(int applianceMultiIndex);

	public JToolBar getApplianceToolBarFor(int applianceMultiIndex);
	
	/**
	 * Gets the whole current selection at once as an array.
	 */
	public void applianceSelected(Appliance[] selectedAppls);
	
	/* XML specific */
	public String getCounterPackageName();
	
	public String[] getCounterXmlVersions();	

    public CReflectiveAction getBulkLicenseImportAction();
    
}
