/*
 * Gives static access to one lazily built plugin center whose base class is told to use
 * client_plugin.conf as its config file. Every static method calls getInstance and passes the
 * result of the matching base-class call through, casting single plugins to IClientPlugin. A
 * registered plugin that does not implement IClientPlugin fails that cast with ClassCastException.
 */
package com.welnofen.cpm.client.plugin;

import com.welnofen.cpm.util.plugin.AbstractPluginCenter;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

import java.util.Vector;

public class ClientPluginCenter extends AbstractPluginCenter {

	@Override
	protected String getConfigFileName() {
		return "client_plugin.conf";
	}

	private static ClientPluginCenter instance = null;
	
	/**
	 * Synchronized so two threads making the first call cannot build two centers.
	 */
	private static synchronized ClientPluginCenter getInstance() {
		if (null == instance) {
			instance = new ClientPluginCenter();
		}
		
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only place an instance is made.
	 */
	private ClientPluginCenter() {
		super();
	}
	
	public static int getClientPluginCount() {
		return getInstance().getPluginCount();
	}
	
	public static IClientPlugin getClientPlugin(int i) {
		return (IClientPlugin) getInstance().getPlugin(i);
	}
	
	public static Vector getContactableClientPlugins() {
		return getInstance().getContactablePlugins();
	}
	
	/**
	 * Passes on PluginNotFoundException from the base lookup by appliance type.
	 */
	public static IClientPlugin getClientPluginFor(int applType) throws PluginNotFoundException {
		return (IClientPlugin) getInstance().getPluginFor(applType);
	}
	
	public static IClientPlugin getClientPluginFor(String keyword) throws PluginNotFoundException {
		return (IClientPlugin) getInstance().getPluginFor(keyword);
	}
	
	public static IClientPlugin registerClientPlugin(String className) {
		return (IClientPlugin) getInstance().registerPlugin(className);
	}
	
}
