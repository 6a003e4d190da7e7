/*
 * Lets the caller pull response bytes into a buffer and ask whether the body is complete.
 */
package network.core;

public interface ResponseStream {
   int read(byte[] buffer);

   boolean isCompleted();
}
