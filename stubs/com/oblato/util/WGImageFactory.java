/* Stand-in for the appliance maker's image factory: loads icons from the classpath and caches them. */
package com.oblato.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;

public class WGImageFactory {

    private static final WGImageFactory instance = new WGImageFactory();

    private final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    public static WGImageFactory getInstance() {
        return instance;
    }

    /**
     * The icon at a classpath path such as "com/x/images/a.gif", or null when there is none.
     */
    public synchronized ImageIcon getImage(String path) {
        if (!cache.containsKey(path)) {
            URL url = WGImageFactory.class.getClassLoader().getResource(path);
            cache.put(path, url == null ? null : new ImageIcon(url));
        }
        return cache.get(path);
    }
}
