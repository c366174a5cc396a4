/* Stand-in for the appliance maker's install-path utility: hands on to the project's RuntimeEnv. */
package com.oblato.wgpr.builtins;

import com.welnofen.cpm.RuntimeEnv;
import java.io.File;

public class Path {

    public static final int INSTALL = 0;
    public static final int APPDATA_COMMON = 1;
    public static final int APPDOCS = 2;

    /** The directory, or null when it is unknown. */
    public static String getPath(int which) {
        switch (which) {
            case INSTALL: return RuntimeEnv.getInstallTopDir();
            case APPDATA_COMMON: return RuntimeEnv.getAppDataCommonTopDir();
            case APPDOCS: return RuntimeEnv.getAppDocsTopDir();
            default: return null;
        }
    }

    /** A file in the directory, or null when the directory is unknown. */
    public static String getPath(int which, String fileName) {
        String dir = getPath(which);
        return dir == null ? null : dir + File.separator + fileName;
    }
}
