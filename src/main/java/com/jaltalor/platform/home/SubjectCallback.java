/*
 * Result contract for SubjectCategoryLoader: the category list on success, or an error message,
 * which is null after a transport failure.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.response.recommend.RecommendCategoryResponse;

import java.util.List;

public interface SubjectCallback {
    void onLoaded(List<RecommendCategoryResponse.Category2> result);

    void onError(String msg);
}
