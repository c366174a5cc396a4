package com.welnofen.cpm.util;

public class UtilResources
{
    /**
     * The wrapped bundle is loaded once, when this class is initialised.
     */
    public static final RmiConstResourceBundle  rmiConst = new RmiConstResourceBundle(RSResourceBundle.getBundle("com.welnofen.cpm.util.resources.properties.rmiConst"));

    public static class RmiConstResourceBundle extends RSResourceBundle {
        RmiConstResourceBundle(RSResourceBundle  rsResourceBundle) {
            // Only the underlying bundle is taken over from the loaded instance.
            _resource = rsResourceBundle._resource;
        }

        /**
        *  Used to display a rmiConst.PUBLIC_IF_TYPE_n value to the user in a GUI.<br>
        *  Gets the string associated with key PUBLIC_IF_TYPE_n in the resource.properties file.<br>
        *  The value is typically used in the GUI.
        **/
        public String  getString_PUBLIC_IF_TYPE(int  n)
            {
            // For example, n = 2 looks up the key PUBLIC_IF_TYPE_2.
            return getString("PUBLIC_IF_TYPE_" + n);
            }

        /**
        *  Used to display a rmiConst.INTERFACE_TYPE_n value to the user in a GUI.<br>
        *  Gets the string associated with key INTERFACE_TYPE_n in the resource.properties file.<br>
        *  The value is typically used in the GUI.
        **/
        public String  getString_INTERFACE_TYPE(int  n)
            {
            return getString("INTERFACE_TYPE_" + n);
            }
        }
}
