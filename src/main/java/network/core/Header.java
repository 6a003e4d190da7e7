/*
 * A single header entry, read as a key and a value.
 */
package network.core;

public interface Header {
   String getKey();

   String getValue();
}
