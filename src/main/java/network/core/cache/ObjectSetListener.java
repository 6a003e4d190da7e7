/*
 * Callback for a cache set operation that ignores its result.
 */
package network.core.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

final class ObjectSetListener implements IAVFSCache.OnObjectSetCallback {
   public void onObjectSetCallback(String s, boolean b) {
   }
}
