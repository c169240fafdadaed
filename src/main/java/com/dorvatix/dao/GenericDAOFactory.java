/*
 * Creates data-access objects by reflection from a package segment and a simple class name, and
 * keeps one instance per name for reuse. The public getters each fix the package segment and route
 * through getFromCache, which builds the object on first request and returns the stored one
 * afterward. Relational objects live in one map and MongoDB-backed objects in another. close()
 * starts a fresh relational map, so the next requests build new instances.
 */
package com.dorvatix.dao;

import com.dorvatix.db.GenericDBConnection;
import com.dorvatix.db.GenericMongoConnection;
import com.dorvatix.logging.DILogger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class GenericDAOFactory {

    /**
     * Both maps are keyed by the simple class name only. Equal names in two packages therefore
     * share one entry, and whichever package is asked first decides the class.
     */
    private static Map<String, GenericDBConnection> genericDaoMap = new HashMap<>();
    private static Map<String, GenericMongoConnection> genericMongoMap = new HashMap<>();

    public static final String BASE_PACKAGE_NAME = "com.dorvatix.dao.";
    public static final String FILES_PACKAGE_NAME = "files";
    public static final String POSTPROCESS_PACKAGE_NAME = "postprocess";
    public static final String FILTERING_PACKAGE_NAME = "filtering";
    public static final String RULES_PACKAGE_NAME = "rules";
    public static final String INTEGRATION_PACKAGE_NAME = "integrations";
    public static final String STATS_PACKAGE_NAME = "stats";
    private static final String DB_UPDATE_NAME = "dbupdater";

    public static final String REPORT_NAME = "reports";

    private GenericDAOFactory() {
    }

    public static GenericDBConnection getFilterDAO(String name, int threadId) {
        return getDAO(FILTERING_PACKAGE_NAME, name, threadId);
    }

    public static GenericMongoConnection getFilesDAO(String name, int threadId) {
        // The cast throws a ClassCastException if the named class is not a GenericMongoConnection.
        // Files classes built through getDBFilesDAO are kept in the other map.
        return (GenericMongoConnection) getFromCache(genericMongoMap, FILES_PACKAGE_NAME, name, threadId);
    }

    public static GenericDBConnection getDBFilesDAO(String name, int threadId) {
        return getDAO(FILES_PACKAGE_NAME, name, threadId);
    }

    public static GenericMongoConnection getPostProcessDAO(String name, int threadId) {
        return (GenericMongoConnection) getFromCache(genericMongoMap, POSTPROCESS_PACKAGE_NAME, name, threadId);
    }

    public static GenericDBConnection getRuleDAO(String name, int threadId) {
        return getDAO(RULES_PACKAGE_NAME, name, threadId);
    }

    public static GenericDBConnection getReportDAO(String name, int threadId) {
        return getDAO(REPORT_NAME, name, threadId);
    }

    public static GenericDBConnection getIntegrationDAO(String name, int threadId) {
        return getDAO(INTEGRATION_PACKAGE_NAME, name, threadId);
    }

    public static GenericDBConnection getDBUpdaterDAO(String name, int threadId) {
        return getDAO(DB_UPDATE_NAME, name, threadId);
    }

    public static GenericDBConnection getStatsDAO(String name, int threadId) {
        return getDAO(STATS_PACKAGE_NAME, name, threadId);
    }

    private static GenericDBConnection getDAO(String packageName, String name, int threadId) {
        return (GenericDBConnection) getFromCache(genericDaoMap, packageName, name, threadId);
    }

    /**
     * The class name is BASE_PACKAGE_NAME + packageName + "." + name, e.g. ("rules", "Name") gives
     * com.dorvatix.dao.rules.Name. The class needs a constructor taking an Integer.
     */
    private static synchronized Object getFromCache(Map map, String packageName, String name, int threadId) {
        // threadId is used only when the object is first built. Later calls with the same name get
        // the stored object whatever threadId they pass.
        if (!map.containsKey(name)) {
            try {
                // A null packageName drops the segment and its dot, so the name Foo would give
                // com.dorvatix.dao.Foo.
                String className = BASE_PACKAGE_NAME + (packageName != null ? packageName + "." : "") + name;
                Class c = Class.forName(className);
                map.put(name, c.getDeclaredConstructor(Integer.class).newInstance(threadId));
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException ex) {
                // On any failure nothing is stored, so the call returns null and the next call for
                // that name tries again.
                new DILogger(GenericDAOFactory.class.getName()).error("Error getting DAO " + name + " from cache", ex);
            }
        }
        return map.get(name);
    }

    public static void close() {
        // Only the relational map is replaced; objects kept in genericMongoMap stay in use.
        genericDaoMap = new HashMap<>();
    }
}
