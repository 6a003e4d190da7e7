/*
 * Callbacks for category loading: the loaded list, or the empty state.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.content.CategoryResponse;

import java.util.List;

public interface CategoryView {

    void showCategories(List<CategoryResponse.Category2> records);

    void showEmpty();
}
