/*
 * Groups the listener interfaces a request can register, each extending Listener, so one request
 * can get stream, response-code, finish and progress events, each paired with the caller's context
 * object.
 */
package network.core;

import java.util.List;
import java.util.Map;

public class Callbacks {
   public interface InputStreamCallback extends Listener {
      void onInputStreamGet(anetwork.channel.aidl.j_2 byteArrayInputStream, Object context);
   }

   public interface ResponseCodeCallback extends Listener {
      /**
       * Gets the status code and the header map, keyed by name with every value for that name; the
       * meaning of the boolean it returns is up to the caller that reads it.
       */
      boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
   }

   public interface FinishCallback extends Listener {
      void onFinished(Events.FinishInfo finishInfo, Object context);
   }

   public interface DataCallback extends Listener {
      void onDataReceived(Events.ProgressInfo progressInfo, Object context);
   }
}
