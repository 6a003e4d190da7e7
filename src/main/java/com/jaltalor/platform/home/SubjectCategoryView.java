package com.jaltalor.platform.home;

import com.jaltalor.platform.model.albumdetail.StyleListResponse;

import java.util.List;

/**
 * View for the paged list of subject categories.
 */
public interface SubjectCategoryView {
    /** The first answer arrived; pages name it onLoadComplete or showLoading. */
    default void onLoadComplete() {
        showLoading();
    }

    default void showLoading() {
    }

    default void showError(String error) {
    }

    /** A failed load; pages name it showCategoryError or showError. */
    default void showCategoryError(String error) {
        showError(error);
    }

    void showMore(List<StyleListResponse.StyleItem> list);

    void showFirstPage(List<StyleListResponse.StyleItem> list);

    void showEnd();
}
