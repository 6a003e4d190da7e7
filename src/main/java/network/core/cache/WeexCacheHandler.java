/*
 * Marks a request as cacheable only when the f-refer header equals "weex".
 */
package network.core.cache;

import java.util.Map;

class WeexCacheHandler implements CacheHandler {
   final CacheInitTask initTask;

   WeexCacheHandler(CacheInitTask initTask) {
      this.initTask = initTask;
   }

   @Override
   public boolean handleCache(String url, Map<String, String> headers) {
      return "weex".equals(headers.get("f-refer"));
   }
}
