/*
 * Old cache that stores raw bytes by key; HttpCache.setCache wraps it in a CacheAdapter.
 */
package network.core.cache;

@Deprecated
public interface ByteCache {
   void put(String key, byte[] data);

   byte[] get(String key);
}
