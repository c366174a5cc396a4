package com.welnofen.cpm.client.plugin;

import javax.swing.ImageIcon;

/**
 * What a client plugin tells about itself: its name, description and icon.
 */
public class DClientPluginInfo {

    protected String name;
    protected String description;
    protected ImageIcon icon;

    /**
     * The three values are stored as given; none is checked for null or copied.
     */
    public DClientPluginInfo(String name, String description, ImageIcon icon) {
        this.name = name;
        this.description = description;
        this.icon = icon;
    }
}
