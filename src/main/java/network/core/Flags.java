/*
 * Bit flags for request events, which can be combined with bitwise OR.
 */
package network.core;

public class Flags {
   /**
    * Equals 31, which covers all four named flags (1|2|4|8 = 15) plus bit 16.
    */
   public static final byte ALL = 31;
   public static final byte FINISH = 1;
   public static final byte PROGRESS = 2;
   public static final byte HEADER = 4;
   public static final byte STREAM = 8;
}
