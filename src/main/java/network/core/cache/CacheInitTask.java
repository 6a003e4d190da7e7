/*
 * Builds and initializes a CacheStore, then registers it with CacheRegistry together with a
 * WeexCacheHandler.
 */
package network.core.cache;

final class CacheInitTask implements Runnable {
   @Override
   public void run() {
      try {
         CacheStore store = new CacheStore();
         store.initialize();
         // Registration happens only after initialize returns, so a store that failed to start is
         // never added.
         CacheRegistry.addCache(store, new WeexCacheHandler(this), 1);
      } catch (Exception e) {
      }

   }
}
