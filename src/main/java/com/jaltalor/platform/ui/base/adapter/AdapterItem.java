package com.jaltalor.platform.ui.base.adapter;

/**
 * An entry of a {@link BaseListAdapter}; its item type picks the item view.
 */
public interface AdapterItem extends Item {
}
