/*
 * Stand-in for api.util.ApiUrls, a renamed class of the Xiami music open SDK that no registry
 * serves: the host of the music library's API (api.client.HttpClient builds http://HOST/sdk). The
 * host is the one the tree keeps in app.util.XiamiUrls.
 */
package api.util;

import app.util.XiamiUrls;

public class ApiUrls {
    public static final String API_HOST = XiamiUrls.API_HOST;
}
