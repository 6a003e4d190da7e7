/*
 * Read-only views of a download's progress and of its final outcome, passed to DataCallback and
 * FinishCallback.
 */
package network.core;

import network.core.statistic.StatisticData;

public class Events {
   public interface ProgressInfo {
      int getIndex();

      int getSize();

      int getTotal();

      String getDesc();

      byte[] getBytedata();
   }

   public interface FinishInfo {
      int getHttpCode();

      String getDesc();

      StatisticData getStatisticData();
   }
}
