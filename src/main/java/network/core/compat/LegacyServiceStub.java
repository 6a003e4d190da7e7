/*
 * Deprecated binder stub for the three request calls.
 */
package network.core.compat;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.h_2;
import anetwork.channel.aidl.k_2;
import anetwork.channel.aidl.n;

@Deprecated
public class LegacyServiceStub extends n.a_2 {
   public LegacyServiceStub() {
   }

   /**
    * Each of the three methods here returns null for any request, so a caller of this stub gets no
    * handle, no response and no connection.
    */
   @Override
   @Deprecated
   public h_2 asyncSend(ParcelableRequest request, k_2 callback) {
      return null;
   }

   @Override
   @Deprecated
   public NetworkResponse syncSend(ParcelableRequest request) {
      return null;
   }

   @Override
   @Deprecated
   public anetwork.channel.aidl.a_2 getConnection(ParcelableRequest request) throws RemoteException {
      return null;
   }
}
