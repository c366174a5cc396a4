/*
 * Discovers plugins at construction time by scanning each subdirectory of the plugin folder under
 * RuntimeEnv.getCpmDir() and reading the subclass-named config file there. The class that file
 * names is loaded from the system classpath, the directory's class files or its jar. buildLoader
 * resolves the class, and buildPlugin gets the instance through its static getInstance(), drops it
 * on an appliance-type conflict, and otherwise records it in the plugin list, the contactable list
 * and the type table. Lookups by keyword, appliance type or class loader then read those three
 * shared collections.
 */
package com.welnofen.cpm.util.plugin;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.util.EZLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the abstract base class for the Plugin Center. The derived class
 * should override the getConfigFileName() to provide the File Name to load plugins.
 */
public abstract class AbstractPluginCenter
    {
    /**
     * Every registered plugin in registration order; getPluginFor(String) searches it front to
     * back, so the earliest registered plugin with a given keyword wins.
     */
    private Vector plugins;
    /**
     * Subset of plugins whose isContactable() returned true when they were registered.
     */
    private Vector contactablePlugins;
    /**
     * Maps each Integer appliance type to the one plugin that claimed it first; a later plugin
     * claiming any of the same types is not registered at all.
     */
    private Hashtable typeToPluginTable;

    /**
     * IPlugin looked up by name; buildPlugin uses it to check that a loaded class implements the
     * interface.
     */
    private Class cIPlugin;



    /**
     * Called from the constructor through buildLoader, before a subclass's own field initializers
     * have run, so an override should return a constant rather than read instance fields.
     */
    protected abstract String getConfigFileName();

    /**
     * Set only at the end of the constructor, so it keeps its previous value (null at first) while
     * plugins load, and the most recently constructed center replaces any earlier one.
     */
    private static AbstractPluginCenter instance = null;
    public static AbstractPluginCenter getAbstractInstance()
        {
        return instance;
        }

    /**
     * Protected Constructor
     */
    protected AbstractPluginCenter()
        {
        try
            {
            cIPlugin = Class.forName("com.welnofen.cpm.util.plugin.IPlugin");
            }
        catch (ClassNotFoundException e)
            {
            EZLogger.println("Internal Error: " + e);
            }

        plugins = new Vector();
        contactablePlugins = new Vector();
        typeToPluginTable = new Hashtable();

        // Loading runs after the collections exist because buildPlugin writes into them.
        buildLoaders();

        instance = this;
        }

    /**
     * Gives the loader of the plugin object found by keyword, or null when no plugin has that
     * keyword; a plugin loaded from the system classpath yields the system loader, not a
     * PluginClassLoader.
     */
    public ClassLoader getClassLoaderFor(String keyword)
        {
        try
            {
            return getPluginFor(keyword).getClass().getClassLoader();
            }
        catch (PluginNotFoundException e)
            {
            return null;
            }
        }

    public IPlugin getPluginFor(String keyword)
        throws PluginNotFoundException
        {
        // Linear scan in registration order; a miss throws instead of returning null.
        for (int i=0; i<plugins.size(); i++)
            {
            IPlugin plugin = (IPlugin) plugins.get(i);
            if (plugin.getKeyword().equals(keyword))
                return plugin;
            }

        throw new PluginNotFoundException(keyword);
        }

    public String getPluginKeywordFor(Class cl)
        {
        String keyword = null;
        ClassLoader loader = cl.getClassLoader();
        // Only classes defined by a PluginClassLoader map back to a plugin; classes from any other
        // loader give null.
        if (loader instanceof PluginClassLoader)
            {
            PluginClassLoader pluginLoader = (PluginClassLoader) loader;
            IPlugin plugin = pluginLoader.getPlugin();
            keyword = plugin.getKeyword();
            }
        return keyword;
        }

    /**
     * Register a plugin using the full class name provided.
     */
    public IPlugin registerPlugin(String className)
        {
        IPlugin plugin = null;
        try
            {
            // Loads through the system class loader and passes buildPlugin a null loader, so the
            // plugin counts as coming from the classpath and className stands in the jar-path slot
            // of its log messages.
            Class cPlugin = ClassLoader.getSystemClassLoader()
                    .loadClass(className);
            plugin = buildPlugin(cPlugin, null, className);
            }
        catch (Exception e)
            {
            EZLogger.println("Internal Error: " + e);
            }
        // Null when loading threw; otherwise whatever buildPlugin returned.
        return plugin;
        }

    /**
     * Returns the internal vector itself, so callers see later registrations and share its
     * contents.
     */
    protected Vector getContactablePlugins()
        {
        return contactablePlugins;
        }

    protected int getPluginCount()
        {
        return plugins.size();
        }

    protected Object getPlugin(int i)
        {
        return plugins.get(i);
        }

    protected IPlugin getPluginFor(int applType)
        throws PluginNotFoundException
        {
        // Only types recorded by a registered plugin are present; an unknown type throws rather
        // than returning null.
        Object o = typeToPluginTable.get(new Integer(applType));
        if (o != null)
            return (IPlugin) o;
        else
            throw new PluginNotFoundException(applType);
        }

    private void buildLoaders()
        {
        // scan the sub directories of the plugin dir
        String pluginDirName =
            RuntimeEnv.getCpmDir() + File.separator + "plugin";
        File pluginDir = new File(pluginDirName);

        // A missing or non-directory plugin folder leaves all three collections empty.
        if (pluginDir.exists() && pluginDir.isDirectory())
            {
            // Only subdirectories are kept, and they are loaded from the last listed to the first;
            // since the first plugin to claim an appliance type keeps it, a directory later in
            // listFiles order takes priority, and listFiles itself promises no order.
            File[] dirs = pluginDir.listFiles(new FileFilter() {
                public boolean accept(File pathname)
                    {
                    if (pathname.isDirectory())
                        return true;
                    return false;
                    }
                }
            );

            // load the directories in reverse order
            for (int i=dirs.length-1; i>=0 ; i--)
                buildLoader(dirs[i]);
            }
        }

    private void buildLoader(File dir)
        {
        // reads the configuration file
        String className;
        String jar;

        // The file name comes from the subclass; a subdirectory without that file is logged and
        // skipped.
        File confFile = new File(dir, getConfigFileName());
        if (!confFile.exists())
            {
            EZLogger.println("Plugin Config file "
                + confFile.toString()
                + " not found."
                );
            return;
            }
        else
            {
            try
                {
                Properties properties = new Properties();
                properties.load(new FileInputStream(confFile));

                // first load the class, by trying the classpath, and the
                // class file first, and then trying the jar file
                className = properties.getProperty("class");
                // The empty default means the checks below need no null test.
                jar = properties.getProperty("jar", "");

                // A missing jar property gives an empty string, the same as a jar that does not
                // exist.
                if (jar.trim().length() != 0)
                    {
                    File jarFile = new File(dir, jar);
                    if (!jarFile.exists())
                        jar = "";
                    }

                // pluginDir ends with a separator, so a loader built on it reads loose class
                // files; with separator / and jar x.jar, dir /cpm/plugin/x gives jarPath
                // /cpm/plugin/x/x.jar, which the loader treats as a jar.
                String pluginDir = dir.toString() + File.separator;
                String jarPath = pluginDir + jar;
                PluginClassLoader loader = null;
                Class cPlugin = null;
                try
                    {
                    // Attempts run in order: system classpath, then class files in the directory,
                    // then the jar; loader stays null only when this first attempt succeeds, which
                    // tells buildPlugin the class came from the classpath.
                    cPlugin = Class.forName(className);
                    EZLogger.println("Using System ClassLoader");
                    }
                catch (ClassNotFoundException firstError)
                    {
                    try
                        {
                        loader = new PluginClassLoader(pluginDir);
                        cPlugin = loader.loadClass(className);
                        EZLogger.println("Using class files for "
                            + pluginDir
                            );
                        }
                    catch (ClassNotFoundException secondError)
                        {
                        try
                            {
                            // When no jar was configured or found, jarPath equals pluginDir, so
                            // this repeats the directory lookup.
                            loader = new PluginClassLoader(jarPath);
                            cPlugin = loader.loadClass(className);
                            EZLogger.println("Using jar for "
                                + pluginDir
                                );
                            }
                        catch (ClassNotFoundException thirdError)
                            {
                            // Rethrown to the outer handler, which logs it and skips this
                            // directory.
                            throw thirdError;
                            }
                        }
                    }

                // this will do the following:
                // 0. determine if cPlugin is derived form IPlugin
                // 1. call static method getInstance() to get plugin
                // 2. add the plugin to vector "plugins"
                // 3. add the plugin to vector "contactablePlugins", if that is
                // the case
                // 4. update the location table
                buildPlugin(cPlugin, loader, jarPath);
                }
            catch (FileNotFoundException e)
                {
                EZLogger.println(
                    "Internal Error: should not reach here, already handled by exist():"
                    + e
                    );
                }
            catch (IOException e)
                {
                EZLogger.println("Error in reading plugin conf file: " + e);
                }
            catch (ClassNotFoundException e)
                {
                EZLogger.println("Error in loading the class: " + e);
                }
            }
        }

    private IPlugin buildPlugin(
        Class cPlugin,
        PluginClassLoader loader,
        String jarPath
        )
        {
        IPlugin plugin = null;
        try
            {
            // Classes that do not implement IPlugin are rejected before any reflection on them,
            // returning null.
            if (!cIPlugin.isAssignableFrom(cPlugin))
                {
                EZLogger.println("Error: The class in the "
                    + getConfigFileName()
                    + " is not derived from "
                    + cIPlugin.getName()
                    );
                return plugin;
                }

            // call the static getInstance() method to get the plugin object
            Method method =
                cPlugin.getDeclaredMethod(
                    "getInstance",
                    (Class[]) null
                    );
            // getDeclaredMethod finds only a getInstance declared on this class itself, not an
            // inherited one, and a null receiver works only for a static method.
            plugin = (IPlugin) method.invoke(
                null,
                (Object[]) null
            );

            if (!canSupport(
                RuntimeEnv.getVersion(),
                plugin.getRequiredBaseVersion()
                )
            )
                {
                EZLogger.println(jarPath
                    + " uses plugin version "
                    + plugin.getPluginVersion()
                    + ", but this CPM "
                    + RuntimeEnv.getVersion()
                    + " cannot support it"
                    );
                return plugin;
                }

            // check if there is a conflict
            int applTypes[] = plugin.getApplianceTypes();
            Object conflict = null;
            Integer typeObj = null;
            // Stops at the first appliance type already in the table and leaves typeObj on it for
            // the message; for types {3, 5} with 5 taken, 3 finds nothing and the loop stops on 5.
            for (int i = 0;
                i < applTypes.length && conflict == null;
                i++
                )
                {
                typeObj = new Integer(applTypes[i]);
                conflict = typeToPluginTable.get(typeObj);
                }

            // On a conflict the plugin goes into no collection and its loader gets no plugin,
            // though the instance is still returned.
            if (conflict != null)
                {
                ClassLoader conflictCL = conflict.getClass().getClassLoader();
                String conflictLoaderPath = "classpath";
                if (conflictCL instanceof PluginClassLoader)
                    {
                    conflictLoaderPath
                        = ((PluginClassLoader) conflictCL).getPath();
                    }

                String thisLoaderPath = "classpath";
                if (loader != null)
                    {
                    thisLoaderPath = loader.getPath();
                    }

                EZLogger.println(thisLoaderPath
                    + "supports appliance type "
                    + typeObj.intValue()
                    + ", and conflicts with "
                    + conflictLoaderPath
                    );
                }
            else
                {
                // link the loader, the plugin and the plugin lists together
                if (loader != null)
                    {
                    // Linking the loader to its plugin is what lets getPluginKeywordFor map a
                    // class back to its keyword.
                    loader.setPlugin(plugin);
                    }
                plugins.add(plugin);
                if (plugin.isContactable())
                    {
                    contactablePlugins.add(plugin);
                    }

                // update the location table as follows
                for (int j = 0; j < applTypes.length; j++)
                    {
                    // Every listed type is mapped, so an empty type array registers the plugin for
                    // keyword lookups only.
                    typeObj = new Integer(applTypes[j]);
                    typeToPluginTable.put(typeObj, plugin);
                    }

                EZLogger.println(
                    "Plugin Loaded: "
                    + (loader != null ? jarPath : "from classpath")
                    );
                }
            }
        catch (NoSuchMethodException e)
            {
            EZLogger.println("Missing static getInstance(): " + e);
            }
        catch (SecurityException e)
            {
            EZLogger.println(
                "Security Exception when geting static getInstance(): "
                + e
                );
            }
        catch (InvocationTargetException e)
            {
            EZLogger.println(
                "Error in invoking the getInstnace() method: " + e
                );
            }
        catch (IllegalAccessException e)
            {
            EZLogger.println("Error in instantiating the class: " + e);
            }

        // Null when the class was rejected or getInstance failed; otherwise the instance, whether
        // or not it was registered.
        return plugin;
        }

    /**
     * Returns true for every version pair, so the version check in buildPlugin passes for all
     * plugins.
     */
    private boolean canSupport(String cpmVersion, String pluginVersion)
        {
        return true;
        }
    }
