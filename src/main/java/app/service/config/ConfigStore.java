/*
 * Keeps the latest config in one shared instance. setConfig replaces the whole object, and the
 * volatile field lets any thread see the newest one. Before any fetch, clientId is empty.
 */
package app.service.config;

import com.google.gson.annotations.SerializedName;

/**
 * The app's config from the open API.
 */
public class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private volatile Config config = new Config();

    public static ConfigStore getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        @SerializedName("client_id")
        public String clientId = "";
    }
}
