/*
 * View contract for a paged track list: first page, appended pages, loading, end and error states.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

public interface PagedListView {
    void showLoading();

    void showFirstPage(List<Track> paidTracks);

    void showError(String errorMsg);

    /**
     * 断定最后一页
     */
    void hideLoading();

    void appendPage(List<Track> paidTracks);
}
