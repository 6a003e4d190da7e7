/*
 * Registers an old ByteCache for wv_h5 image requests, using the suffix set that H5CacheHandler
 * reads.
 */
package network.core.cache;

import java.util.HashSet;
import java.util.Set;

@Deprecated
public class HttpCache {
   static Set<String> IMAGE_SUFFIXES = new HashSet();

   public HttpCache() {
   }

   public static void setCache(ByteCache cache) {
      // A null cache is ignored and nothing is registered.
      if(cache != null) {
         CacheRegistry.addCache(new CacheAdapter(cache), new H5CacheHandler(), -1);
      }
   }

   static {
      IMAGE_SUFFIXES.add("jpg");
      IMAGE_SUFFIXES.add("gif");
      IMAGE_SUFFIXES.add("png");
      IMAGE_SUFFIXES.add("webp");
   }
}
