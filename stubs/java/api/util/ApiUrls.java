/*
 * Stand-in for api.util.ApiUrls, a renamed class of the Xiami music open SDK that no registry
 * serves: the host of the music library's API (api.client.HttpClient builds http://HOST/sdk).
 */
package api.util;

public class ApiUrls {
    public static final String API_HOST = "spark.api.selvanix.com";
}
