/*
 * Checked exception thrown when no registered plugin matches an appliance type or keyword; its
 * constructors are package-private.
 */
package com.welnofen.cpm.util.plugin;

public class PluginNotFoundException
    extends Exception
    {
    PluginNotFoundException(int applType)
        {
        super("Plugin for appliance Type "
            + applType
            + " is not found."
            );
        }

    PluginNotFoundException(String keyword)
        {
        super("Plugin for keyword "
            + keyword
            + " is not found."
            );
        }
    }
