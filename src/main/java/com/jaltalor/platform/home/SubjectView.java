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

    void showError(String errorMessage);

    void showItems(List<T> items);
}
