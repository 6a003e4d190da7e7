/*
 * Subclasses ApiServices.ServiceFactory under a new name, so the static getters inherited from it
 * can be called through ApiClient.ApiServices.
 */
package com.jaltalor.platform.api;

/**
 * Another name of ApiServices: ApiClient.ApiServices.getXxxService() gives the same clients as
 * ApiServices.ServiceFactory.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static class ApiServices extends com.jaltalor.platform.api.ApiServices.ServiceFactory {
    }
}
