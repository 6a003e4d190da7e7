package com.jaltalor.platform.presenter;

import com.jaltalor.platform.api.content.MetadataResponse;

import java.util.List;

/**
 * Receives the result of a metadata load; showError may get a null message.
 */
public interface MetadataView {

    void showMetadata(List<MetadataResponse.MetadataNode> results);

    default void showError(String msg) {
    }

    /** A failed load; pages name it showMetadataError or showError. */
    default void showMetadataError(String msg) {
        showError(msg);
    }
}
