package com.oblato.cpm_vclass.client.plugin;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.HelpConst;
import com.welnofen.cpm.client.plugin.DClientPluginInfo;
import com.welnofen.cpm.client.plugin.IClientPlugin;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.VclassMgmtSettingsPanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.client.appliance.license.BulkLicenseImport;
import com.oblato.cpm_vclass.client.help.VclassHelpConst;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.util.plugin.VclassPlugin;
import com.oblato.uiutil.WgResourceBundleLoader;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Client-side plugin; a single instance is shared through getInstance, and the constructor is
 * private so no other copies are made.
 */
public class VclassClientPlugin extends VclassPlugin implements IClientPlugin
{
	/**
	 * Runs once when the class loads, so the help constants are registered before any instance
	 * exists.
	 */
	static		//Register the plugin's help constants
	{
		HelpConst.addHelpConst(1, VclassHelpConst.getInstance());
	}
	
	/**
	 * Built when the instance is constructed, so getString and getImage run here. A missing bundle
	 * entry yields the placeholder text, not an exception.
	 */
	private DClientPluginInfo pluginInfo = new DClientPluginInfo(
			getString("common", "name"), 
			getString("common", "description"), 
			new ImageIcon(getImage("VclassAppliance100.gif")));
	private static CReflectiveAction bulkLicenseImportAction;
	
	private static VclassClientPlugin instance;
	
	/**
	 * Lazy creation without synchronization; concurrent first calls from different threads could
	 * each construct an instance.
	 */
	public static VclassClientPlugin getInstance()
	{
		if (instance == null)
		{
			instance = new VclassClientPlugin();
		}
		
		return instance;
	}
	
	/**
	 * Get an image from a filename.
	 * 
	 * @param fileName the filename to use
	 * @return the image, or null if the image cannot be loaded
	 */
	public Image getImage(String fileName)
	{
		try
		{
			URL url = this.getClass().getClassLoader().getResource("resources/images/" + fileName);
			// A missing resource is only logged. The null URL is still passed to the toolkit, and
			// whatever that returns is given back to the caller.
			if (url == null)
			{
				EZLogger.println("ClientPlugin.getImage", "Unable to load image: " + fileName);
			}
			return Toolkit.getDefaultToolkit().getImage(url);
		}
		catch (Exception e)
		{
			EZLogger.println("ImageLoader fail to load:" + fileName);
			return null;
		}
	}
	
	/**
	 * Returns the specified String from the
	 * specified properties resource bundle.  If the property or the bundle
	 * cannot be found, an error is logged and a placeholder message is returned.
	 * 
	 * @param bundle the bundle to get it from
	 * @param id the id to look up
	 * @return the String
	 */
	public String getString(String bundle, String id)
	{
		return getStringX(bundle, id, true);
	}
	
	/**
	 * Returns the specified String from the
	 * specified properties resource bundle.  This call returns a blank string if
	 * it is not found
	 * 
	 * @param bundle the bundle to get it from
	 * @param id the id to look up
	 * @return the String, or an empty string if not found
	 */
	public String getStringIfFound(String bundle, String id)
	{
		return getStringX(bundle, id, false);
	}
	
	/**
	 * Both failure paths depend on required: true logs and returns a visible placeholder string,
	 * false returns an empty string silently.
	 */
	private String getStringX(String bundle, String id,	boolean required)
	{
		try
		{
			ResourceBundle resource;
			resource = WgResourceBundleLoader.getBundle("resources/" + bundle);
			
			// The inner catch handles a missing key, and the outer catch handles a missing bundle.
			// Both throw MissingResourceException, so the nesting tells them apart.
			try
			{
				return resource.getString(id);
			}
			catch (MissingResourceException e)
			{
				if (required)
				{
					EZLogger.println("[Localization Error] \"" + id + "\" not found in localization file \"" + bundle + "\".");
					return "Missing localization id " + id;
				}
				else
				{
					return "";
				}
			}	
		}
		catch (MissingResourceException e)
		{
			if (required)
			{
				EZLogger.println("[Localization Error] localization file \"" + bundle + "\" not found.");
				EZLogger.println(e);
				return "Missing Localization File " + bundle;
			}
			else
			{
				return "";
			}
			
		}
	}

	private VclassClientPlugin()
	{
		//allow private hidden construction
	}
	
	@Override
	public String getPluginVersion() 
	{
		return "1.0";
	}

	@Override
	public String getRequiredBaseVersion()
	{
		return "5.0";
	}

	@Override
	public int[] getApplianceTypes()
	{
		return applianceTypes;
	}

	@Override
	public DClientPluginInfo getClientPluginInfo()
	{
		return pluginInfo;
	}

	@Override
	public Appliance createNewAppliance(DApplianceBasicInfo basicInfo)
	{
		return new VclassAppliance(basicInfo);
	}

	@Override
	public DApplianceMgmtSettings createDApplianceMgmtSettings()
	{
		return new DVclassApplianceMgmtSettings();
	}

	@Override
	public void setMgmtPassword(DApplianceMgmtSettings mgmtSettings, String passwd)
	{
		((DVclassApplianceMgmtSettings) mgmtSettings).rsPassword = passwd;
	}

	@Override
	public void setMgmtInfo(DApplianceMgmtSettings mgmtSettings, String userId, String passwd, String domain)
	{
		((DVclassApplianceMgmtSettings) mgmtSettings).userId = userId;
		((DVclassApplianceMgmtSettings) mgmtSettings).rsPassword = passwd;
		((DVclassApplianceMgmtSettings) mgmtSettings).domain = domain;
	}

	@Override
	public JPanel getBottomMgmtSettingsPanel(Appliance app, JFrame parent)
	{
		return new VclassMgmtSettingsPanel((VclassAppliance)app, parent);
	}

	@Override
	public ApplianceDetailFrame getApplianceDetailFrame(Appliance appl)
	{
		return new VclassApplianceDetailFrame(appl);
	}

	@Override
	public JMenu getApplianceMenuFor(int appType)
	{
		return null;
	}

	@Override
	public JToolBar getApplianceToolBarFor(int appType)
	{
		return null;
	}

	@Override
	public void applianceSelected(Appliance[] appls)
	{
		
	}

	@Override
	public String getCounterPackageName()
	{
		return "com.oblato.cpm_vclass.client.chart";
	}

	@Override
	public String[] getCounterXmlVersions()
	{
		// A new array is built on each call, so callers may modify it without affecting later
		// results.
		String[] tc = {"8.0", "9.0", "9.1", "11.0"};
		return tc;
	}
	
	/**
	 * Created once on first request and held in a static field, so every caller gets the same
	 * action object.
	 */
	@Override
	public CReflectiveAction getBulkLicenseImportAction()
	{
		if (bulkLicenseImportAction == null)
		{
			bulkLicenseImportAction =
				new CReflectiveAction("Install Bulk Licenses ...", this, "doBulkLicenseImport");
		}
		return bulkLicenseImportAction;
	}
	
	/**
	 * Must stay public because it is called reflectively by name from the bulk license import
	 * action.
	 */
	public void doBulkLicenseImport()
	{
		BulkLicenseImport.getInstance().begin();
	}
}
