/*
 * Stand-in for Universal Image Loader (com.nostra13.universalimageloader); only the members the
 * app calls. The served 1.9.5 cannot be used: the app hands its own subclass-free display
 * options around, and this small loader is enough to show pictures.
 */
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
