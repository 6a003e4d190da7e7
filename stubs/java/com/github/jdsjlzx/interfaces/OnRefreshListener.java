/*
 * Stand-in for com.github.jdsjlzx.interfaces.OnRefreshListener (jdsjlzx/LRecyclerView), which no
 * registry serves.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
