/*
 * Decides for a request, from its URL and headers, whether a registered cache should be used.
 */
package network.core.cache;

import java.util.Map;

public interface CacheHandler {
   boolean handleCache(String url, Map<String, String> headers);
}
