/*
 * Stand-in for the appliance maker's VM host info: parses the VM host file the appliance gives
 * (lines "key=value"; the key license_model holds the licence model, e.g. PayAsYouGo) and keeps it.
 */
package com.oblato.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class VmHostInfo {

    private static VmData vmData;

    public static class VmData {
        private final Properties values;

        VmData(Properties values) {
            this.values = values;
        }

        public String getLicenseModel() {
            return values.getProperty("license_model");
        }
    }

    public static synchronized void init(String content) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(content));
            vmData = new VmData(p);
        } catch (IOException e) {
            vmData = null;
        }
    }

    public static synchronized boolean isAvailable() {
        return vmData != null;
    }

    public static synchronized VmData getVmData() {
        return vmData;
    }
}
