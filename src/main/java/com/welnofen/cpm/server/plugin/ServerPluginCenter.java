/*
 * Wraps one lazily created plugin center behind static methods that cast plugins from the
 * inherited registry to IServerPlugin, and names server_plugin.conf through the getConfigFileName
 * hook.
 */
package com.welnofen.cpm.server.plugin;

import com.welnofen.cpm.util.plugin.AbstractPluginCenter;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

/**
 * Plugin center class is the entry point to work with all configures server plugin.
 */
public class ServerPluginCenter extends AbstractPluginCenter {

    protected String getConfigFileName() {
        return "server_plugin.conf";
    }

    private static ServerPluginCenter instance = null;

    /**
     * Synchronized so concurrent first calls create just one instance; every static accessor goes
     * through it.
     */
    private static synchronized ServerPluginCenter getInstance() {
        if (instance == null) {
            instance = new ServerPluginCenter();
        }

        return instance;
    }

    private ServerPluginCenter() {
    } //Enforces Singleton

    public static int getServerPluginCount() {
        return getInstance().getPluginCount();
    }

    public static IServerPlugin getServerPlugin(int index) {
        return (IServerPlugin) getInstance().getPlugin(index);
    }

    public static IServerPlugin getServerPluginFor(int applianceType)
        throws PluginNotFoundException {
        // Throws PluginNotFoundException when no plugin matches the type; the cast throws
        // ClassCastException if the matching plugin does not implement IServerPlugin.
        return (IServerPlugin) getInstance().getPluginFor(applianceType);
    }

    public static IServerPlugin registerServerPlugin(String pluginClassFullName) {
        return (IServerPlugin) getInstance().registerPlugin(pluginClassFullName);
    }
}
