/*
 * Lets adapters bind any item view through bind. The defaults forward bind to bindData, then to
 * bindItem, so overriding any one of them receives the call.
 */
package com.jaltalor.platform.ui.base.adapter;

/**
 * A view that shows one item of an adapter. The adapters call {@link #bind}; item views name their
 * binding method bind, bindData or bindItem, so each name hands on to the next and a view
 * overrides the one it uses.
 */
public interface ItemBinder<T> {

    default void bind(int position, T item) {
        bindData(position, item);
    }

    default void bindData(int position, T item) {
        bindItem(position, item);
    }

    /**
     * End of the chain. With no override, binding does nothing.
     */
    default void bindItem(int position, T item) {
    }
}
