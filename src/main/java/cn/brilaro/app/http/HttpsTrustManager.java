/*
 * Holds nothing but a private constructor, so it can neither be instantiated nor configured.
 */
package cn.brilaro.app.http;

/**
 * HTTPS trust of the app's own calls. The app keeps the platform's default trust (the system's
 * certificate store), so there is nothing to set up here.
 */
public final class HttpsTrustManager {
    private HttpsTrustManager() {
    }
}
