/*
 * Base for search-result fragments: requestRecommendList passes the search key to the parent
 * SearchFragment's showNoResult, and subclasses implement onRecommendListLoaded.
 */
package com.jaltalor.platform.ui.search;

import com.jaltalor.platform.albumdetail.LayoutHolder;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.util.Logger;

/**
 * 搜索结果
 */
public abstract class SearchResultBaseFragment<SV extends LayoutHolder> extends BaseBindingFragment<SV> {

    /**
     * 请求加载推荐列表
     * @param searchKey 搜索关键词
     */
    public void requestRecommendList(String searchKey) {
        // The parent must be a SearchFragment, or this cast throws ClassCastException; with no
        // parent the request is only logged.
        if (null != getParentFragment()) {
            ((SearchFragment) getParentFragment()).showNoResult(searchKey);
        } else {
            Logger.logError("startLoadRecommendList getParentFragment is null");
        }
    }

    /**
     * 加载推荐列表
     * @param searchKey 搜索关键词
     */
    public abstract void onRecommendListLoaded(String searchKey);
}
