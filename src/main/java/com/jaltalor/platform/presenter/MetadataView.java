package com.jaltalor.platform.presenter;

import com.jaltalor.platform.api.content.MetadataResponse;

import java.util.List;

/**
 * Receives the result of a metadata load; showError may get a null message.
 */
public interface MetadataView {

    void showMetadata(List<MetadataResponse.MetadataNode> results);

    void showError(String msg);
}
