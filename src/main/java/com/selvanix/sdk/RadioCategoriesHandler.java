/*
 * Handles the radio-categories reply. Once sdk.isResponseValid accepts it, the whole data element
 * is parsed as a list of RadioCategory, not a member of it. callback then gets that list, or null,
 * with the original status code.
 */
package com.selvanix.sdk;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.RadioCategoriesCallback;
import com.selvanix.music.model.RadioCategory;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;

import java.util.List;

/**
 * Turns the radio answer (an array of categories) into the category list for the caller.
 */
class RadioCategoriesHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final RadioCategoriesCallback callback;

    RadioCategoriesHandler(XiamiSDK sdk, RadioCategoriesCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonElementParser<RadioCategory> parser = new JsonElementParser<RadioCategory>(RadioCategory.class);
            // Unlike the other list handlers, here the data itself must be the array. There is no
            // getAsJsonObject step and no named member.
            List<RadioCategory> items = JsonUtils.parseList(response.getData(), parser);
            callback.onResponse(statusCode, items);
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
