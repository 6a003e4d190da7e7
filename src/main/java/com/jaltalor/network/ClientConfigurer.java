/*
 * HttpClientManager.client() hands a fresh builder to configure once for each client it builds,
 * and the implementation adds its settings to that builder.
 */
package com.jaltalor.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up the OkHttp client of an HttpClientManager.
 */
public interface ClientConfigurer {
    void configure(OkHttpClient.Builder builder);

    /** Timeouts of 15 s and the ParamsInterceptor. */
    class DefaultClientConfigurer implements ClientConfigurer {
        @Override
        public void configure(OkHttpClient.Builder builder) {
            // Each call adds a new ParamsInterceptor instance to the builder's interceptor list.
            builder.connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new ParamsInterceptor());
        }
    }
}
