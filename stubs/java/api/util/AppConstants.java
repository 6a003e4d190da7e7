/*
 * Stand-in for api.util.AppConstants, a renamed class of the Xiami music open SDK that no registry
 * serves: the base of the User-Agent that api.client.HttpClient sends.
 */
package api.util;

public class AppConstants {
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android)";
}
