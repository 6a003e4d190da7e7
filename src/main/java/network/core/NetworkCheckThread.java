/*
 * Runs the network check off the caller's thread and reports the outcome to the monitor's
 * finishListener. It first reads the connect status for the monitor's connectType. A background
 * app is then reported at once, whatever the status. A connected network starts the connect tasks,
 * and a connected network is the only status that gets no direct notifyFinish here.
 */
package network.core;

import anet.channel.GlobalAppRuntimeInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class NetworkCheckThread extends Thread {
   final NetworkMonitor monitor;

   NetworkCheckThread(NetworkMonitor monitor) {
      this.monitor = monitor;
   }

   @Override
   public void run() {
      // 0 = unconnected, 1 = unauthorized, 2 = connected
      int connectStatus = this.monitor.checkConnectStatus(this.monitor.connectType);
      // The double negation leaves the value unchanged, so this branch is taken exactly when the
      // app is in the background.
      if(!!GlobalAppRuntimeInfo.isAppBackground()) {
         NetworkMonitor.notifyFinish(this.monitor.finishListener, "BACKGROUND ACTIVITY");
      } else if(connectStatus == 2) {
         // A fresh map is made before any task starts, so results from an earlier check are not
         // mixed into this run.
         this.monitor.connections = new ConcurrentHashMap();
         // The same latch goes to the tasks and to the ConnectWorker, so the worker can wait on it
         // while the tasks count it down.
         CountDownLatch latch = new CountDownLatch(21);
         this.monitor.startConnectTasks(latch);
         (new NetworkMonitor.ConnectWorker(this.monitor.finishListener, latch)).start();
      } else if(connectStatus == 1) {
         NetworkMonitor.notifyFinish(this.monitor.finishListener, "NETWORK_UNAUTHROIZED");
      } else if(connectStatus == 0) {
         // A status other than 0, 1 or 2 matches no branch, and no finish message is sent.
         NetworkMonitor.notifyFinish(this.monitor.finishListener, "NETWORK_UNCONNECTED");
      }

   }
}
