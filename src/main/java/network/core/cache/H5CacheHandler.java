/*
 * Accepts requests marked wv_h5 in f-refer that look like images, by URL or by Accept header.
 */
package network.core.cache;

import java.net.URL;
import java.util.Map;

final class H5CacheHandler implements CacheHandler {
   @Override
   public boolean handleCache(String url, Map<String, String> headers) {
      // The constant is on the left, so a missing f-refer header gives false and does not throw.
      if(!"wv_h5".equals(headers.get("f-refer"))) {
         return false;
      } else {
         try {
            String extension = anet.channel.util.a_2.a(new URL(url));
            // The result of a_2.a is matched as is against the lowercase set, so "JPG" falls
            // through to the Accept check.
            if(extension != null && HttpCache.IMAGE_SUFFIXES.contains(extension)) {
               return true;
            } else {
               String accept = headers.get("Accept");
               return accept != null && accept.contains("image/");
            }
         } catch (Exception e) {
            // A malformed URL, or any other failure, counts as a miss.
            return false;
         }
      }
   }
}
