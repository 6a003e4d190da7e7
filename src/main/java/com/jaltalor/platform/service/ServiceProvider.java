/*
 * Lazily creates one HTTP client from the application context and builds request services on it,
 * caching each service by its interface name. Because the cache key ignores the endpoint, a later
 * call with the same class but another endpoint gets the first service.
 */
package com.jaltalor.platform.service;

import android.app.Application;

import com.jaltalor.network.ClientConfigurer;
import com.jaltalor.network.HttpClientManager;
import com.jaltalor.platform.util.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

public final class ServiceProvider {
    private Map<String, Object> cache = new HashMap<>();
    private static ServiceProvider instance;
    private HttpClientManager client;

    private ServiceProvider() {
        Application application = AppContextProvider.getApplication();
        client = new HttpClientManager(application, false);
        client.setConfigurer(new ClientConfigurer.DefaultClientConfigurer());
    }

    public static ServiceProvider getInstance() {
        if (null == instance) {
            instance = new ServiceProvider();
        }
        return instance;
    }

    public <T> T getService(Class<T> c, String endpoint) {
        Object cachedService = cache.get(c.getName());
        if (null != cachedService) {
            return (T) cachedService;
        }

        // Built once per class name; later calls with that class return the cached object.
        Object result = client.createRequestBuilder(endpoint).build().create(c);
        cache.put(c.getName(), result);

        return (T) result;
    }
}
