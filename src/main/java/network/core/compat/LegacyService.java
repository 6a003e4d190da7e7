/*
 * Deprecated service built on d_2 from a context and 0.
 */
package network.core.compat;

import android.content.Context;

import anetwork.channel.aidl.o.d_2;

@Deprecated
public class LegacyService extends d_2 {
   public LegacyService(Context context) {
      super(context, 0);
   }
}
