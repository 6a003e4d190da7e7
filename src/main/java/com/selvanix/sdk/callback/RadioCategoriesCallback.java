/*
 * Single-method listener receiving a status code and the list of radio categories.
 */
package com.selvanix.sdk.callback;

import com.selvanix.music.model.RadioCategory;

import java.util.List;

/**
 * Gets the radio categories. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface RadioCategoriesCallback {
    void onResponse(int code, List<RadioCategory> data);
}
