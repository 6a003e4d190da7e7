/*
 * Builds sequence numbers from an optional prefix and suffix, with a counter that is shared across
 * threads.
 */
package network.core.util;

import java.util.concurrent.atomic.AtomicInteger;

public class SeqNoGenerator {
   private static AtomicInteger seqCounter = new AtomicInteger(0);
   private static final int MAX_SEQ = 2147483647;

   public SeqNoGenerator() {
   }

   /**
    * For example, createSeqNo("ab", "x") on the first call gives "ab.x1". A null suffix gives
    * "ab." and does not move the counter, and two nulls give "".
    */
   public static String createSeqNo(String prefix, String suffix) {
      StringBuilder sb = new StringBuilder(16);
      if(prefix != null) {
         sb.append(prefix).append('.');
      }

      if(suffix != null) {
         // The mask clears the sign bit, so after the counter wraps to Integer.MIN_VALUE the
         // number shown goes back to 0 and never becomes negative.
         sb.append(suffix).append(seqCounter.incrementAndGet() & 2147483647);
      }

      return sb.toString();
   }
}
