package com.welnofen.cpm.util.plugin;

public interface IPlugin
    {
    /**
     * Gets the version of the Plugin.
     *
     * @return The plugin version.
     */
    String getPluginVersion();

    /**
     * The minimum base version of RS VPN needed for this plugin to work.
     * <br>
     * If base version is not compatible, your plugin will not be loaded.
     *
     * @return The base version of RS VPN.
     */
    String getRequiredBaseVersion();

    /**
     * Gets the appliance types managed by this plugin.
     *
     * @return An array of the supported appliance types.
     */
    int[] getApplianceTypes();

    /**
     * Keyword is the Customized Appliance Type.
     *
     * @return The keyword.
     */
    String getKeyword();

    /**
     * Returns if plugin supports Contact Appliance
     *
     * @return Returns true if supports.
     */
    boolean isContactable();
    }
