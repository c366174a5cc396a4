package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.plugin.AbstractPluginCenter;
import com.welnofen.cpm.util.plugin.PluginClassLoader;

import java.net.MalformedURLException;
import java.rmi.server.RMIClassLoader;
import java.rmi.server.RMIClassLoaderSpi;

/**
 * The plugin ClassLoader provider. If a class load request has a codebase that
 * is not the null, this provider will try to load it using the class loader
 * the plugin center provides for that codebase, falling back to the default
 * RMI provider otherwise.
 */
public class RMIPluginClassLoaderSpi extends RMIClassLoaderSpi {
    
    /** The real provider. */
    RMIClassLoaderSpi defaultProvider = RMIClassLoader.getDefaultProviderInstance();
    
    /**
     * Loads the class.
     *
     * @param codeBase the code base
     * @param name the name of the class
     * @param defaultLoader the default class loader, not used
     *
     * @return the class loaded
     *
     * @throws MalformedURLException the malformed URL exception
     * @throws ClassNotFoundException the ClassNotFoundException
     * @see java.rmi.server.RMIClassLoaderSpi#loadClass(
     *          java.lang.String, java.lang.String, java.lang.ClassLoader)
     */
    public Class loadClass(String codeBase, String name, ClassLoader defaultLoader) 
    throws MalformedURLException, ClassNotFoundException {
    	// Ignores defaultLoader; the codebase alone chooses between the plugin loader and the
    	// default provider's loader.
    	ClassLoader loader = getClassLoader(codeBase);

        /*
         * For an object array type name such as [Lcom.example.Foo;, the element
         * class is loaded first through the same loader, so that the element
         * type is resolved by the plugin loader rather than the default one.
         */
        if (name.startsWith("[L") && name.endsWith(";")) {
            // Removes "[L" and ";" from the name, so "[Lcom.x.Foo;" loads "com.x.Foo". The result
            // is discarded; the call only resolves the element class through this loader. Names
            // with more than one "[" do not match this prefix.
            loader.loadClass(name.substring(2, name.length() - 1));
        }
        
        // Any ClassNotFoundException from this loader reaches the caller without retrying the
        // default provider.
        return Class.forName(name, false, loader);
    }

    /**
     * Loads the proxy class.
     *
     * @param codeBase the code base
     * @param interfaces the array of interfaces
     * @param defaultLoader the default class loader
     *
     * @return the class
     *
     * @throws MalformedURLException the malformed URL exception
     * @throws ClassNotFoundException the class not found exception
     * 
     * @see java.rmi.server.RMIClassLoaderSpi#loadProxyClass(
     *          java.lang.String, java.lang.String[], java.lang.ClassLoader)
     */
    public Class loadProxyClass(String codeBase, String[] interfaces, ClassLoader defaultLoader) 
    throws MalformedURLException, ClassNotFoundException {
        // Proxy classes always use the default provider, even for plugin codebases.
        return defaultProvider.loadProxyClass(codeBase, interfaces, defaultLoader);
    }

    /**
     * Gets the class loader.
     *
     * @param codeBase the code base
     *
     * @return the class loader
     *
     * @throws MalformedURLException the malformed URL exception
     * 
     * @see java.rmi.server.RMIClassLoaderSpi#getClassLoader(
     *          java.lang.String)
     */
    public ClassLoader getClassLoader(String codeBase) throws MalformedURLException {
        ClassLoader retVal = null;
        
        // A null codebase never reaches the plugin center.
        if (codeBase != null) {
            AbstractPluginCenter pluginCenter = AbstractPluginCenter.getAbstractInstance();
            // Before a plugin center exists, every codebase falls back to the default provider.
            if (pluginCenter != null)
                retVal = pluginCenter.getClassLoaderFor(codeBase);
        }
        
        // use the RMI provider in the anomaly case
        if (retVal == null)
            retVal = defaultProvider.getClassLoader(codeBase);
            
        // Never null here unless the default provider itself returns null.
        return retVal;
    }

    /**
     * Gets the class annotation.
     *
     * @param cl the cl
     *
     * @return the class annotation for the class
     * 
     * @see java.rmi.server.RMIClassLoaderSpi#getClassAnnotation(Class)
     */
    public String getClassAnnotation(Class cl) {
        // Only classes loaded by a PluginClassLoader are checked for a plugin keyword.
        String retVal = null;
        
        // Classes loaded by the plugin loader are annotated with their
        // plugin keyword so it will be sent to the client.
        if (cl.getClassLoader() instanceof PluginClassLoader) {
            AbstractPluginCenter pluginCenter = AbstractPluginCenter.getAbstractInstance();
            
            if (pluginCenter != null)
                retVal = pluginCenter.getPluginKeywordFor(cl);
        }
        
        // use the RMI provider in the anomaly case
        if (retVal == null) {
            // Also used when the plugin center has no keyword for the class.
            retVal = defaultProvider.getClassAnnotation(cl);
        }
        
        // The value returned here is the codebase that getClassLoader receives on the other side,
        // which maps it back to the same loader.
        return retVal;
    }
}
