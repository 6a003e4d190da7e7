/*
 * Thread that hands one message to a finish listener, so the listener runs on its own thread and
 * not on the thread that calls start.
 */
package network.core;

final class FinishNotifyThread extends Thread {
   final NetworkMonitor.FinishListener callback;
   final String message;

   FinishNotifyThread(NetworkMonitor.FinishListener callback, String message) {
      this.callback = callback;
      this.message = message;
   }

   @Override
   public void run() {
      this.callback.onFinished(this.message);
   }
}
