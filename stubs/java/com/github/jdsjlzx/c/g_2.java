/*
 * Stand-in for the obfuscated name of LRecyclerView's refresh listener (jdsjlzx, c.g), which no
 * registry serves: the same contract as interfaces.OnRefreshListener.
 */
package com.github.jdsjlzx.c;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public interface g_2 extends OnRefreshListener {
}
