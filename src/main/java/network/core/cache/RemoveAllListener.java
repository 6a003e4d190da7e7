/*
 * Callback for removing all cache objects that ignores its result.
 */
package network.core.cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

final class RemoveAllListener implements IAVFSCache.OnAllObjectRemoveCallback {
   public void onAllObjectRemoveCallback(boolean b) {
   }
}
