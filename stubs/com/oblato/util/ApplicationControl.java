/*
 * Stand-in for the appliance maker's application-control list: a cache of categories and
 * applications by id, loaded from the list file the appliance gives, in XML:
 * <app_list version="..."><category><cat_id/><cat_name/><app><app_id/><app_name/></app>...</category>...</app_list>
 * Two lists are kept, the generic one and the reduced ("XTM2") one. The lists live in memory only.
 */
package com.oblato.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ApplicationControl {

    private static final ApplicationControl instance = new ApplicationControl();

    private final AppList gen = new AppList();
    private final AppList xtm2 = new AppList();

    public static class CategoryInfo {
        private final int id;
        private final String name;
        private final Map<Integer, ApplicationInfo> apps = new HashMap<Integer, ApplicationInfo>();

        CategoryInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getCat_ID() {
            return id;
        }

        public String getCat_Name() {
            return name;
        }
    }

    public static class ApplicationInfo {
        private final String name;

        ApplicationInfo(String name) {
            this.name = name;
        }

        public String getApp_Name() {
            return name;
        }
    }

    private static class AppList {
        String version = "";
        Map<Integer, CategoryInfo> categories = new HashMap<Integer, CategoryInfo>();

        synchronized void load(String content) throws Exception {
            Element root = new SAXBuilder().build(new StringReader(content)).getRootElement();
            Map<Integer, CategoryInfo> cats = new HashMap<Integer, CategoryInfo>();
            for (Iterator i = root.getChildren("category").iterator(); i.hasNext();) {
                Element c = (Element) i.next();
                CategoryInfo cat = new CategoryInfo(Integer.parseInt(c.getChildTextTrim("cat_id")), c.getChildText("cat_name"));
                for (Iterator j = c.getChildren("app").iterator(); j.hasNext();) {
                    Element a = (Element) j.next();
                    cat.apps.put(Integer.valueOf(a.getChildTextTrim("app_id")), new ApplicationInfo(a.getChildText("app_name")));
                }
                cats.put(cat.id, cat);
            }
            categories = cats;
            version = root.getAttributeValue("version", "");
        }
    }

    public static ApplicationControl instance() {
        return instance;
    }

    public String getVersionGen() {
        return gen.version;
    }

    public String getVersionXTM2() {
        return xtm2.version;
    }

    /** Loads the generic list; updateMetadataFile is moot here, as nothing is kept on disk. */
    public void loadAppsFromApplianceGen(String content, boolean updateMetadataFile) throws Exception {
        gen.load(content);
    }

    public void loadAppsFromApplianceXTM2(String content, boolean updateMetadataFile) throws Exception {
        xtm2.load(content);
    }

    public CategoryInfo getCategoryEntryGen(int catId) {
        return gen.categories.get(catId);
    }

    public ApplicationInfo getApplicationEntryGen(int catId, int appId) {
        CategoryInfo cat = gen.categories.get(catId);
        return cat == null ? null : cat.apps.get(appId);
    }
}
