/*
 * Class loader for one plugin that reads class bytes and resources either from a directory or from
 * inside a jar, chosen by whether the constructor's path ends with the file separator. Parent
 * delegation comes from ClassLoader, so findClass and findResource run only for names the parent
 * cannot supply. AbstractPluginCenter attaches the plugin with setPlugin once it is registered.
 */
package com.welnofen.cpm.util.plugin;

import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class PluginClassLoader extends java.lang.ClassLoader
    {
    private String path;
    private boolean usingJar;
    private IPlugin plugin;

    void setPlugin(IPlugin plugin)
        {
        this.plugin = plugin;
        }

    public IPlugin getPlugin()
        {
        return plugin;
        }

    public PluginClassLoader(String path)
        {
        super();
        this.path = Utils.escapeURL(path);
        // Tested on the raw path before escaping: a path ending in the separator reads loose class
        // files, while one such as x/x.jar reads a jar.
        this.usingJar = !path.endsWith(File.separator);
        }

    /**
     * The copy keeps the same path and jar setting, and it carries no plugin.
     */
    public Object clone()
        {
        PluginClassLoader copy = new PluginClassLoader(path);
        // The constructor escapes its argument again, so the stored value is assigned back
        // directly.
        copy.path = path;
        copy.usingJar = usingJar;
        return copy;
        }

    public String getPath()
        {
        return path;
        }

    public URL getResource(String name)
        {
        return super.getResource(name);
        }

    public boolean isUsingJar()
        {
        return usingJar;
        }

    protected Class findClass(String className)
            throws ClassNotFoundException
        {
        try
            {
            byte[] classData = loadClassData(className);
            return defineClass(className, classData, 0, classData.length);
            }
        catch  (Exception e)
            {
            // Any failure, such as a missing file or bad bytes, surfaces as ClassNotFoundException
            // carrying only the class name.
            throw new ClassNotFoundException(className);
            }
        }

    protected URL findResource(String name)
        {
        String urlName;
        if (usingJar)
            urlName = "jar:file:///" + path + "!/" + name;
        else
            urlName = "file:///" + path + name;

        try
            {
            // The URL is opened once to check that the resource exists, so a missing name yields
            // null.
            URL url = new URL(urlName);
            url.openStream().close();
            return url;

            }
        catch (Exception e)
            {
            EZLogger.println("can't find resource " + urlName);
            return null;
            }
        }

    private byte[] loadClassData(String className) throws Exception
        {
        String cPath = className.replace('.', '/');
        // For a.b.C this reads a/b/C.class; the directory form relies on path ending with a
        // separator.
        URL fileUrl = usingJar ?
            new URL("jar:file:///" + path + "!/" + cPath + ".class") :
            new URL("file:///" + path + cPath + ".class");
        InputStream is = fileUrl.openStream();
        try
            {
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are read one at a time through the buffered stream, and the input stream is
            // closed afterwards.
            for (int c = bis.read(); c != -1; c = bis.read())
                out.write(c);
            return out.toByteArray();
            }
        finally
            {
            is.close();
            }
        }
    }
