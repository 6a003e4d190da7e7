/*
 * Extends Sortable with a setter, so a view's sort position can be assigned after the view is
 * built.
 */
package com.jaltalor.platform.dynamicpage.model;

/**
 * A view of the dynamic home page that carries the sort position of the data it shows, so header
 * views and list items can be kept in their source order.
 */
public interface PlayableHost extends Sortable {

    void setSourceSort(int sourceSort);
}
