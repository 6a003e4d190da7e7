/*
 * Single-method callback, so callers may pass a lambda for item taps.
 */
package cn.brilaro.app.adapter;

import android.view.View;

/**
 * Click on an item of a wrapped recycler list, reported with the item's position in the data.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
