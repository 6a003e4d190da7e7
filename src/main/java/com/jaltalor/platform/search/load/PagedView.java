/*
 * Paged list view: showData replaces content, appendData adds a later page.
 */
package com.jaltalor.platform.search.load;

public interface PagedView<T> {

    void showLoading();

    void showData(T content);

    void appendData(T content);

    void showError(String errorMessage);

    void hideLoading();
}
