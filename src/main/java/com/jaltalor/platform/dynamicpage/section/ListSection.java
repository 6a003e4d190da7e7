/*
 * Carries the category tags plus the outer RecyclerView that ClassifyTagView scrolls after
 * expanding. Both are stored as passed, and the list is kept by reference.
 */
package com.jaltalor.platform.dynamicpage.section;

import android.support.v7.widget.RecyclerView;

import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.platform.dynamicpage.model.BaseItem;

import java.util.List;

/**
 * 分区：分类标签列表(内嵌布局)。
 */
public class ListSection extends BaseItem {

    public final List<CategoryResponse.Category2> items;
    public RecyclerView recyclerView;

    public ListSection(List<CategoryResponse.Category2> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getViewType() {
        return 2305;
    }

}
