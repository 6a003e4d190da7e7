/*
 * Wraps a status lookup as a Callable, so it can run on an executor and give its result through a
 * Future.
 */
package network.core;

import android.content.Context;

import java.util.concurrent.Callable;

class MonitorCallable implements Callable<Integer> {
   final NetworkMonitor monitor;
   final Context context;

   MonitorCallable(NetworkMonitor monitor, Context context) {
      this.monitor = monitor;
      this.context = context;
   }

   @Override
   public Integer call() throws Exception {
      // Boxes the int status from getNetworkStatus; any exception it throws passes to whoever
      // calls Future.get.
      return Integer.valueOf(this.monitor.getNetworkStatus(this.context));
   }
}
