/*
 * Stand-in for the appliance maker's model table: answers hardware questions by model name from a
 * properties table, the classpath resource com/oblato/util/model_info.properties, or the file named
 * by the system property "model.info". Without a table every model has no extra hardware.
 * Keys: models=A,B   A.family=tag,...   A.features=tag,...   A.wifiChipset=NXP   A.maxSsid=4
 * A.maxBps=1000000000   A.if.<index>=display name   serial.<serial number prefix>=A
 * Family tags: yakima, richland, xedge, cloud, genericv, genericv2, reducedappcontrol.
 * Feature tags: wireless, dualwifi, wifi6, wirelessradio, usb, lte, gwc, dlp, swapintfs.
 */
package com.oblato.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ModelInfo {

    private static Properties table;

    private static synchronized Properties table() {
        if (table == null) {
            table = new Properties();
            String file = System.getProperty("model.info");
            try (InputStream in = file != null ? new FileInputStream(file)
                    : ModelInfo.class.getClassLoader().getResourceAsStream("com/oblato/util/model_info.properties")) {
                if (in != null)
                    table.load(in);
            } catch (Exception e) {
                System.err.println("model table not read: " + e);
            }
        }
        return table;
    }

    private static boolean has(String model, String key, String tag) {
        return model != null && Arrays.asList(table().getProperty(model + "." + key, "").split("\\s*,\\s*")).contains(tag);
    }

    private static int number(String model, String key) {
        return Integer.parseInt(table().getProperty(model + "." + key, "0").trim());
    }

    /** The model whose serial number prefix (longest match) starts this serial number, or null. */
    public static String getModelName(String serialNumber) {
        String model = null;
        int len = 0;
        for (String key : table().stringPropertyNames()) {
            String prefix = key.startsWith("serial.") ? key.substring(7) : null;
            if (prefix != null && serialNumber != null && serialNumber.startsWith(prefix) && prefix.length() > len) {
                model = table().getProperty(key).trim();
                len = prefix.length();
            }
        }
        return model;
    }

    public static List<ProductInfo> getProductList() {
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        for (String model : table().getProperty("models", "").split("\\s*,\\s*"))
            if (!model.isEmpty())
                list.add(new ProductInfo(model, Long.parseLong(table().getProperty(model + ".maxBps", "0").trim())));
        return list;
    }

    public static String getInterfaceDispName(String model, int ifIndex) {
        return table().getProperty(model + ".if." + ifIndex);
    }

    public static String getApplianceWiFiChipset(String model) {
        return table().getProperty(model + ".wifiChipset");
    }

    public static int getMaxSsidNum(String model) {
        return number(model, "maxSsid");
    }

    public static boolean isYakima(String model) { return has(model, "family", "yakima"); }
    public static boolean isRichlandFirebox(String model) { return has(model, "family", "richland"); }
    public static boolean isXEdgeFirebox(String model) { return has(model, "family", "xedge"); }
    public static boolean isCloud(String model) { return has(model, "family", "cloud"); }
    public static boolean isReducedAppControl(String model) { return has(model, "family", "reducedappcontrol"); }
    public static boolean isGenericXtmV(String serialNumber) { return has(getModelName(serialNumber), "family", "genericv"); }
    public static boolean isGenericFireboxV(String serialNumber) { return has(getModelName(serialNumber), "family", "genericv2"); }

    public static boolean hasWireless(String model) { return has(model, "features", "wireless"); }
    public static boolean hasDualWiFi(String model) { return has(model, "features", "dualwifi"); }
    public static boolean supportsWiFi6(String model) { return has(model, "features", "wifi6"); }
    public static boolean supportsWirelessRadioSettings(String model) { return has(model, "features", "wirelessradio"); }
    public static boolean hasUsbPort(String model) { return has(model, "features", "usb"); }
    public static boolean supportsLteModem(String model) { return has(model, "features", "lte"); }
    public static boolean supportsGWC(String model) { return has(model, "features", "gwc"); }
    public static boolean supportsDLP(String model) { return has(model, "features", "dlp"); }
    public static boolean supportSwapIntfs(String model) { return has(model, "features", "swapintfs"); }
}
