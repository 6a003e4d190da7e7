/*
 * Ways to send a Request: asynchronously through a Future with an optional handler and listener,
 * synchronously, or by getConnection.
 */
package network.core;

import android.os.Handler;

import java.util.concurrent.Future;

public interface RequestSender {
   Future<Response2> asyncSend(Request request, Object context, Handler handler, Listener listener);

   Response2 syncSend(Request request, Object context);

   anetwork.channel.aidl.a_2 getConnection(Request request, Object context);
}
