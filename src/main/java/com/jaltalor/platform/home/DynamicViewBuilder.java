/*
 * Builds a fixed list of views for a dynamic page: the default view group, created once and reused
 * on later calls, followed by a fresh divider whose spacing comes from bannerCount. getViews
 * rebuilds the group order on each call and looks up or creates each group's views through
 * createViews.
 */
package com.jaltalor.platform.home;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.view.DefaultView;
import com.jaltalor.platform.dynamicpage.view.DividerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicViewBuilder {
    // View group identifier of the default view group
    private static final int TYPE_DEFAULT = 1912602624;

    private final int bannerCount;
    /**
     * Views per group type, kept for the builder's lifetime, so every getViews call returns the
     * same DefaultView instance.
     */
    private Map<Integer, List<View>> viewCache = new HashMap<>();
    private List<Integer> viewIds = new ArrayList<>();
    /**
     * Never changed in the code here, so the default group is always included.
     */
    private boolean showHeader = true;
    private Context context;

    public DynamicViewBuilder(Context context, int bannerCount) {
        this.context = context;
        this.bannerCount = bannerCount;
    }

    private List<View> buildDefaultViews() {
        List<View> viewList = new ArrayList<>();
        DefaultView defaultView = new DefaultView(getContext());
        HeaderViewModel.setMatchWidth(defaultView);
        viewList.add(defaultView);
        return viewList;
    }

    private Context getContext() {
        return context;
    }

    public List<View> getViews() {
        viewIds.clear();
        if (showHeader) {
            viewIds.add(TYPE_DEFAULT);
        }
        List<View> resultList = new ArrayList<>();
        for (int viewType : viewIds) {
            List<View> viewList = viewCache.get(viewType);
            if (viewList == null) {
                viewList = createViews(viewType);
                viewCache.put(viewType, viewList);
            }
            if (viewList != null) {
                for (View view : viewList) {
                    resultList.add(view);
                }
            }
        }
        // A count of zero or less adds no divider; a positive count adds a new DividerView on each
        // call, spaced by SpacingItem(bannerCount).
        if (bannerCount > 0) {
            DividerView dividerView = new DividerView(getContext());
            dividerView.bindItem(0, new SpacingItem(bannerCount));
            resultList.add(dividerView);
        }

        return resultList;
    }

    private List<View> createViews(int viewType) {
        switch (viewType) {
            case TYPE_DEFAULT:
                return buildDefaultViews();
        }
        return null;
    }
}
