package com.jaltalor.platform.home;

import com.jaltalor.platform.model.albumdetail.StyleListResponse;

import java.util.List;

/**
 * View for the paged list of subject categories.
 */
public interface SubjectCategoryView {
    void showLoading();

    void showError(String error);

    void showMore(List<StyleListResponse.StyleItem> list);

    void showFirstPage(List<StyleListResponse.StyleItem> list);

    void showEnd();
}
