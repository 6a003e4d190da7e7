/*
 * Lets the byte-only ByteCache act as a CacheStorage. get turns stored bytes into an entry that
 * looks like a 200 response and never expires. put keeps only the entry's data, so headers, etag
 * and times are not saved.
 */
package network.core.cache;

import java.util.Arrays;
import java.util.HashMap;

final class CacheAdapter implements CacheStorage {
   final ByteCache cache;

   CacheAdapter(ByteCache cache) {
      this.cache = cache;
   }

   @Override
   public CacheStorage.CacheEntry get(String url) {
      CacheStorage.CacheEntry entry = null;
      byte[] data = this.cache.get(url);
      if(data != null) {
         entry = new CacheStorage.CacheEntry();
         // Long.MAX_VALUE, so isFresh is always true, because currentTimeMillis can never be
         // larger.
         entry.expireTime = 9223372036854775807L;
         entry.data = data;
         // A new HashMap is needed, because the default headers map from Collections.EMPTY_MAP is
         // immutable and put on it would throw.
         entry.headers = new HashMap();
         // The null key holds the status line, as the headers map from HttpURLConnection does.
         entry.headers.put(null, Arrays.asList(new String[]{"HTTP/1.1 200 OK"}));
         entry.headers.put("Cache-Control", Arrays.asList(new String[]{"no-store"}));
      }

      return entry;
   }

   @Override
   public void put(String url, CacheStorage.CacheEntry entry) {
      this.cache.put(url, entry.data);
   }

   @Override
   public void clear() {
   }
}
