package com.jaltalor.platform.home;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;

import java.util.List;

/**
 * View for one subject, typed by the item kind it shows.
 */
public interface SubjectView<T> {
    /**
     * @return true, intercepted. false, otherwise.
     */
    boolean interceptResult(AlbumEntityResponse.AlbumEntity entry);

    default void showError(String errorMessage) {
    }

    /**
     * A failed load. Pages name their handler onLoadError or showSubjectError; each hands on to
     * the next, and the last to showError.
     */
    default void onLoadError(String errorMessage) {
        showSubjectError(errorMessage);
    }

    default void showSubjectError(String errorMessage) {
        showError(errorMessage);
    }

    void showItems(List<T> items);
}
