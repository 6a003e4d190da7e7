package com.jaltalor.platform.ui.album;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * The item view factory of the album category lists.
 */
public abstract class DefaultViewFactory extends BaseRecyclerAdapter.ViewFactory {
}
