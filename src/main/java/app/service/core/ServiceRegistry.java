package app.service.core;

import app.service.core.http.ServiceConfig;
import app.service.core.rest.ServiceModule;

import java.util.HashMap;
import java.util.Map;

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

    final Map<String, ServiceModule> modules = new HashMap<>();

    final Map<String, ServiceConfig> services = new HashMap<>();

    private ServiceRegistry() {
    }

    /**
     * Throws NullPointerException if no module was registered under this tag.
     */
    public static <T> T resolveModule(String tag, Class<T> tClass) {
        return getInstance().findModule(tag).getService(tClass);
    }

    public ServiceModule findModule(String tag) {
        return modules.get(tag);
    }

    /**
     * Registering an existing tag replaces the earlier module.
     */
    public void registerModule(String tag, ServiceModule m) {
        modules.put(tag, m);
    }

}
