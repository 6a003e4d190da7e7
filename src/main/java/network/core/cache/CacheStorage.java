/*
 * Contract for caches that store full entries by key, with their body, validators, times and
 * headers.
 */
package network.core.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface CacheStorage {
   void put(String key, CacheStorage.CacheEntry entry);

   CacheStorage.CacheEntry get(String key);

   void clear();

   /**
    * One stored response: its body, etag, times in epoch milliseconds and the header lists.
    */
   public static class CacheEntry implements Serializable {
      public byte[] data;
      public String etag;
      public long storeTime;
      public long expireTime;
      public long softExpireTime;
      public Map<String, List<String>> headers;

      public CacheEntry() {
         // Starts as the shared immutable empty map; callers must replace it before adding
         // headers.
         this.headers = Collections.EMPTY_MAP;
      }

      public boolean isFresh() {
         // Inclusive check; an entry with expireTime left at 0 is never fresh.
         return System.currentTimeMillis() <= this.expireTime;
      }
   }
}
