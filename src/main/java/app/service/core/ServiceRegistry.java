/*
 * A process-wide singleton that maps string tags to Retrofit instances. registerModule stores
 * them, and resolveModule looks one up and creates a service interface from it, so a tag must be
 * registered before it is resolved.
 */
package app.service.core;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ServiceRegistry {
    public static String zenvaRioTag = "anti-addiction";
    public static String openServiceTag = "taptap_open_service";
    public static String identifyTag = "identify";

    private static class SingletonHolder {
        // 静态初始化器，由JVM来保证线程安全
        static ServiceRegistry instance = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A later registration under the same tag replaces the earlier one, and the map has no
     * synchronization.
     */
    final Map<String, Retrofit> modules = new HashMap<>();

    final Map<String, OkHttpClient> services = new HashMap<>();

    private ServiceRegistry() {
    }

    public static <T> T resolveModule(String tag, Class<T> tClass) {
        // An unregistered tag makes findModule return null, so create then throws
        // NullPointerException.
        return getInstance().findModule(tag).create(tClass);
    }

    public Retrofit findModule(String tag) {
        return modules.get(tag);
    }

    public void registerModule(String tag, Retrofit m) {
        modules.put(tag, m);
    }

}
